package com.lannevel.union.sdk;

/**
 * Told when the ad config arrived (with its normal and forced answer slot ids) or could not be had.
 */
public interface UnionConfigBackListener {
    void onSuccess(long sid_n, long sid_f);

    void onFailed();
}
