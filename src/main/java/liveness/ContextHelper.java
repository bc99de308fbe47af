package liveness;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Locale and activity helpers for the SDK's screens.
 */
public abstract class ContextHelper {

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Makes the locale the process default, so formatting matches the screens' language.
     */
    public static void setLocale(Locale locale) {
        Locale.setDefault(locale);
    }

    /**
     * The activity a view's context wraps, or null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lays the activity out in its locale's direction (right to left for Persian).
     */
    public static void prepareActivity(Activity activity) {
        if (activity == null)
            return;
        Configuration configuration = activity.getResources().getConfiguration();
        activity.getWindow().getDecorView().setLayoutDirection(configuration.getLayoutDirection());
        setLocale(getLocale(activity));
    }
}
