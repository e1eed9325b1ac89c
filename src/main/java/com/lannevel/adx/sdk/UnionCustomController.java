package com.lannevel.adx.sdk;

/**
 * Device ids the app hands to the ad SDK for its config and ad requests.
 */
public interface UnionCustomController {
    String getDevSmid();

    String getDevOaid();
}
