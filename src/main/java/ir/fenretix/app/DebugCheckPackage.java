/*
 * Registers one native module, a DebugCheckModule built on the React context, with React Native
 * and adds no view managers. React Native asks the package for both lists.
 */
package ir.fenretix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The debug checks' package: one module on app.security's debug checks, no view managers.
 */
public class DebugCheckPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module bound to the given context, inside an immutable
        // one-element list.
        return Collections.singletonList(new DebugCheckModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
