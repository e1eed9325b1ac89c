/*
 * Replacement for EasyProtector (com.lahm.library), not served: told when the app seems to run
 * inside a virtual (cloning) app.
 */
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
