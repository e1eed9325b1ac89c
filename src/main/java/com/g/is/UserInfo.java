package com.g.is;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The user the game has told the app about (UnityInteractHelper.setUserInfo), as a JSON object;
 * its fields go into each report.
 */
public class UserInfo {
    private final JSONObject fields;

    private UserInfo(JSONObject fields) {
        this.fields = fields;
    }

    /**
     * Null for empty text or text that is not a JSON object.
     */
    public static UserInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject fields = JSON.parseObject(json);
            return fields == null ? null : new UserInfo(fields);
        } catch (RuntimeException e) {
            return null;
        }
    }

    JSONObject toJson() {
        return fields;
    }
}
