/*
 * A plain holder: each field is set and read on its own, with no checks, and the price is kept
 * apart from the price inside the bid answer.
 */
package com.lannevel.union.sdk.fullscreen;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * One mbridge bid answer kept until the slot's ads are cached, with the unit it was for.
 */
public class BidResult {
    private BidResponsed bidResponsed;
    private String placementId;
    private String unitId;
    /**
     * Defaults to "0", so a result whose price was never set reads as a zero price rather than
     * null.
     */
    private String price = "0";

    public BidResponsed getBidResponsed() {
        return bidResponsed;
    }

    public void setBidResponsed(BidResponsed bidResponsed) {
        this.bidResponsed = bidResponsed;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
