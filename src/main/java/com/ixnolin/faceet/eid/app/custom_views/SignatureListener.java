/*
 * Empty interface; SignatureDrawerView passes an instance of it to its DrawerView.
 */
package com.ixnolin.faceet.eid.app.custom_views;

public interface SignatureListener {
}
