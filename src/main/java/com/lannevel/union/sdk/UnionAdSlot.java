/*
 * Carries one ad request from the app's fields, set through the Builder, to the network loaders,
 * which read the layer fields that AdShowDispatcher.apply writes onto the slot just before a load.
 * Every field is a primitive or a String, so clone gives a copy whose setters never touch the
 * original.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: the app's slot and view size, and the layer the SDK picked for it (network unit,
 * price, position, switches). Requests running in parallel each work on a clone.
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    /**
     * Defaults to 1 when the app's Builder leaves it unset.
     */
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private int orientation;
    private boolean isForce;
    private int slotType;
    private int screenType;
    /**
     * Starts as "" rather than null and is overwritten from the chosen layer's unit id before a
     * load.
     */
    private String unitId = "";
    private String placementId;
    private String appId;
    private String wf_switch = "0";
    private String wf_sort = "";
    private long valid_time;
    /**
     * Prices stay strings as the config gives them; readers parse them, and
     * AdStatus.canRequestHighPrice treats a string that doesn't parse as below the threshold.
     */
    private String cpm = "0";
    private String rpm = "0";
    private String cache_time = "0";
    private String is_fs = "0";
    private int rty_cn;
    private int req_count = 1;
    /**
     * Wall-clock milliseconds stamped by AdShowDispatcher.apply when a layer's load starts; stays
     * 0 until then.
     */
    private long startFetchTime;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean highSlot;
    private boolean otherAD;
    private boolean useLiquidOnly;

    /**
     * A shallow Object.clone: since the fields are primitives and Strings, the copy is fully
     * separate, which lets parallel requests each rewrite their own layer fields.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only marks that impossible path.
            throw new AssertionError(e);
        }
    }

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** "0" a single network, "1" a waterfall layer, "2" a bidding entry. */
    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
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

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    /** "1" when the layer is a full-screen video. */
    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    /** 1 for a retry request. */
    public int getRty_cn() {
        return rty_cn;
    }

    /**
     * AdStatus.shouldRequestSerially tests for exactly 1, so any other value, 0 included, makes it
     * false.
     */
    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public boolean isBidding() {
        return bidding;
    }

    /**
     * A bidding or high-price slot makes AdStatus.shouldRequestOnce true, so that scene fetches
     * one ad.
     */
    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public void setHighSlot(boolean highSlot) {
        this.highSlot = highSlot;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    /** Only the ADX service's own ads are asked for. */
    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    /**
     * The Builder sets only the app's fields (slot id, count, view size, template, orientation,
     * force, type); the layer fields keep their defaults until apply fills them.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.isForce = isForce;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        /**
         * Returns the Builder's single instance, so later setter calls on the same Builder still
         * change a slot already built.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
