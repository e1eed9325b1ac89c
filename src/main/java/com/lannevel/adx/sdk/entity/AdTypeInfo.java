/*
 * Holds the choice made for one ad request: which network and unit to load, with the layer's
 * price, position, valid time and slot type, read and written through plain getters and setters.
 * Strings start as "" or "0", so reading them before any setter gives a value instead of null,
 * except placementId and videoAdType.
 */
package com.lannevel.adx.sdk.entity;

/**
 * The network and unit chosen for one request, with the layer's price and position.
 */
public class AdTypeInfo {
    private String unitId = "";
    private String placementId;
    private String source = "";
    private String videoAdType;
    /**
     * Price kept as a string, like the config layer's cpm; "0" stands until a layer's cpm is set.
     */
    private String cpm = "0";
    private String rpm = "0";
    private int wf_sort;
    private long valid_time;
    private int st;
    private int screenType;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getScreenType() {
        return screenType;
    }
}
