package com.privetix.utils;

public class StringUtil {

    /**
     * True for a string holding at least one character.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
