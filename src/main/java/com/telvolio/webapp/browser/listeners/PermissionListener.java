/*
 * Result of a runtime permission request, keyed by its request code.
 */
package com.telvolio.webapp.browser.listeners;

import java.util.List;

public interface PermissionListener {

    void onGranted(int requestCode);

    void onDenied(List<String> deniedPermission, int requestCode);

}
