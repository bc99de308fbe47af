/*
 * Declares a single callback that receives an Android Bundle to handle.
 */
package app.events;

import android.os.Bundle;

public interface BundleHandler {
  void onBundle(Bundle bundle);
}
