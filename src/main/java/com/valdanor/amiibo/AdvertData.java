package com.valdanor.amiibo;

import org.json.JSONObject;

/**
 * One ad as the ad service answers it.
 */
public class AdvertData {

    private final String adId;
    private final String title;
    private final String description;
    private final String templateId;
    private final String deepLink;
    private final int price;
    private final int duration;

    public AdvertData(JSONObject json) {
        adId = json.optString("ad_id");
        title = json.optString("title");
        description = json.optString("desc");
        templateId = json.optString("template_id");
        deepLink = json.optString("deep_link");
        price = json.optInt("price");
        duration = json.optInt("duration", 5);
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * 竞价价格; 0 for an ad served without a bid (waterfall).
     */
    public int getPrice() {
        return price;
    }

    /**
     * Seconds the ad plays: the splash countdown, the reward video's length.
     */
    public int getDuration() {
        return duration;
    }
}
