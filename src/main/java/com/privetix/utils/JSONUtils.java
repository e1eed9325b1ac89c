/*
 * Parses a JSON string into a map with fastjson, returning null for empty input or for any text
 * that fails to parse or cast.
 */
package com.privetix.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JSONUtils {

    public static Map<String, Object> getExtraMap(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Map<String, Object> map = null;
        try {
            map = (Map<String, Object>) JSON.parse(value);
        } catch (Exception e) {
        }
        return map;
    }
}
