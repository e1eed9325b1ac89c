package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the video ads shown per day, kept in the SDK's preferences under the day's date.
 */
public class UnionRewardAdCountUtils {

    public static synchronized void addRewardAdCount() {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        String key = key();
        helper.putLong(key, helper.getLong(key, 0) + 1);
    }

    private static String key() {
        return "reward_ad_count_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
