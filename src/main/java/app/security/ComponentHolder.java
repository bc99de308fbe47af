/*
 * Builds one InstallIdStore and one SystemPropertyReader from a Context and returns those same
 * instances from its getters, which AppEnvironmentImpl.getInstance reads.
 */
package app.security;

import android.content.Context;

public class ComponentHolder {
    public final InstallIdStore store;
    public final SystemPropertyReader propertyReader;

    public ComponentHolder(Context context) {
        this.store = new InstallIdStore(context);
        this.propertyReader = new SystemPropertyReader(context);
    }

    public SystemPropertyReader getPropertyReader() {
        return propertyReader;
    }

    public InstallIdStore getStore() {
        return store;
    }
}
