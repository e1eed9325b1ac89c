package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.Comparator;

/**
 * Orders cached ads by their price, highest first, so the head of a cache is the best ad.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    /** The price an ad was loaded at (not the one reported to the app); 0 when unknown. */
    public static double cpmOf(Object ad) {
        AdInfo info = null;
        if (ad instanceof UnionRewardVideoAd) {
            info = ((UnionRewardVideoAd) ad).getAdInfo(AdTool.getAdTool().getAdxManager().getAdUnionId());
        } else if (ad instanceof UnionFullScreenVideoAd) {
            info = ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            info = ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            info = ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            info = ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            info = ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            info = ((UnionDrawVideoAd) ad).getAdInfo();
        }
        try {
            return Double.parseDouble(info.getCpm());
        } catch (Exception e) {
            return 0;
        }
    }
}
