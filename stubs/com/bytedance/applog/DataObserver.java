/*
 * Stand-in for the bytedance applog analytics SDK's observer (not served): told the device and
 * install ids once the SDK has them.
 */
package com.bytedance.applog;

public interface DataObserver {
    void onIdLoaded(String did, String iid);
}
