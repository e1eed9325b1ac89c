package com.valdanor.amiibo;

/**
 * 广告参数: the advert (slot) id the ad service is asked about.
 */
public class AdvertParam {

    private final String id;

    public AdvertParam(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
