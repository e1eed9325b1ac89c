/*
 * Sorts mbridge bid answers highest price first by comparing b before a; a missing answer or an
 * unparsable price counts as 0, so it sorts after every positive price.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.fullscreen.BidResult;

import java.util.Comparator;

/**
 * Orders mbridge bid answers by price, highest first.
 */
public class MtgComparatorSort implements Comparator<BidResult> {

    @Override
    public int compare(BidResult a, BidResult b) {
        return Double.compare(priceOf(b), priceOf(a));
    }

    private static double priceOf(BidResult result) {
        try {
            return Double.parseDouble(result.getPrice());
        } catch (Exception e) {
            return 0;
        }
    }
}
