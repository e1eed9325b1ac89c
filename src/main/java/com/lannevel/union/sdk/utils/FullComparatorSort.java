package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Orders cached full-screen videos by their price, highest first.
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        return Double.compare(ComparatorSort.cpmOf(b), ComparatorSort.cpmOf(a));
    }
}
