/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): the answer to its init.
 */
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
