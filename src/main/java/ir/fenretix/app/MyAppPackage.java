/*
 * Registers FaceetModule with React Native: each createNativeModules call builds a new
 * FaceetModule for the given context.
 */
package ir.fenretix.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAppPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext)
  {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new FaceetModule(reactContext));
    return modules;
  }
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, since this package provides no native UI components.
    return Collections.emptyList();
  }
}
