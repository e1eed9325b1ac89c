package com.lannevel.adx.sdk;

/**
 * Told when the click on an ADX download ad hands its app link to the system.
 */
public interface LiquidAdDownloadListener {
    void onDownloadStart(String url);
}
