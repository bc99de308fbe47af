/*
 * Stand-in: Expo's ApplicationLifecycleDispatcher (npm expo, whose Android host runtime is not served here). It hands the
 * application's create and configuration-change events to the lifecycle listeners of the Expo module packages that
 * autolinking lists; the tree holds no Expo module package, so there is no listener to call.
 */
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {
  private ApplicationLifecycleDispatcher() {}

  public static void onApplicationCreate(Application application) {}

  public static void onConfigurationChanged(Application application, Configuration newConfig) {}
}
