package com.valdanor.advert;

import com.valdanor.amiibo.AdvertData;

/**
 * Holds the one ad served to an advert; the engine fills it once the ad service answered.
 */
public class AdvertManager {

    private volatile AdvertData advertData;

    public AdvertManager() {
    }

    public AdvertData getAdvertData() {
        return advertData;
    }

    public void setAdvertData(AdvertData advertData) {
        this.advertData = advertData;
    }
}
