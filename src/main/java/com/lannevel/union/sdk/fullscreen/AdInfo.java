package com.lannevel.union.sdk.fullscreen;

/**
 * What the SDK knows of one loaded ad: its slot and network unit, its price and place in the
 * waterfall, the config's cpm rule for it, its bidding state and the values its reports carry.
 */
public class AdInfo {
    private long slotId;
    private long originSlotId;
    private String unitId = "";
    private String source = "";
    private String appId;
    private String cpm = "0";
    private String adxCpm = "0";
    private String cpmType;
    private String wfSwitch = "0";
    private String wfSort = "";
    private long validTime;
    private String closeFlag = "0";
    private boolean app;
    private String appPackageName = "";
    private int proType;
    private String dsp = "";
    private String traceId = "";
    private String preloadedId = "";
    private String preloadFlag = "0";
    private long fetchDuration;
    private String cacheTime = "0";
    private int status;
    private boolean marked;
    private boolean newBidding;
    private boolean biddingAd;
    private boolean waterfallValid;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    public long getSlotId() {
        return slotId;
    }

    public long getAdSlotId() {
        return slotId;
    }

    /** The slot the app asked for, when the ad was cached under a bidding, high price or 06 slot. */
    public long getOriginSlotId() {
        return originSlotId;
    }

    public long getOriginalSlotId() {
        return originSlotId;
    }

    public void setOriginSlotId(long originSlotId) {
        this.originSlotId = originSlotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdUnitId() {
        return unitId;
    }

    public String getSourceUnitId() {
        return unitId;
    }

    public String getAdId() {
        return unitId;
    }

    public String getSource() {
        return source;
    }

    public void setAdSource(String source) {
        this.source = source;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The layer's price, or the price the network bid. */
    public String getCpm() {
        return cpm;
    }

    public String getAdCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    /** The price the ADX service answered with. */
    public String getAdxCpm() {
        return adxCpm;
    }

    public void setAdxCpm(String adxCpm) {
        this.adxCpm = adxCpm;
    }

    /** The config's cpm rule: "0" or "2" scale by a rate, others take a fixed value. */
    public String getCpmType() {
        return cpmType;
    }

    public String getEcpmType() {
        return cpmType;
    }

    public void setCpmType(String cpmType) {
        this.cpmType = cpmType;
    }

    public String getWfSwitch() {
        return wfSwitch;
    }

    public void setWfSwitch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public String getWfSort() {
        return wfSort;
    }

    public void setWfSort(String wfSort) {
        this.wfSort = wfSort;
    }

    /** How long the ad stays usable after loading, in ms; 0 for the default. */
    public long getValidTime() {
        return validTime;
    }

    public long getExpireTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    public boolean isApp() {
        return app;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAdKey() {
        return appPackageName;
    }

    public int getProType() {
        return proType;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getPreloadedId() {
        return preloadedId;
    }

    public void setPreloadedId(String preloadedId) {
        this.preloadedId = preloadedId;
    }

    public String getPreloadFlag() {
        return preloadFlag;
    }

    public void setPreloadFlag(String preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public long getFetchDuration() {
        return fetchDuration;
    }

    public void setFetchDuration(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** The bidding state, one of AdStatus WON, CACHED, MARKED, or 0. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isNewBidding() {
        return newBidding;
    }

    public void setNewBidding(boolean newBidding) {
        this.newBidding = newBidding;
    }

    public void setBiddingAd(boolean biddingAd) {
        this.biddingAd = biddingAd;
    }

    /** Taken from a waterfall cache while still valid. */
    public boolean isWaterfallValid() {
        return waterfallValid;
    }

    public void setWaterfallValid(boolean waterfallValid) {
        this.waterfallValid = waterfallValid;
    }
}
