/*
 * Sends logging through one switch, isDebug, which starts false, so every method here writes
 * nothing until some code sets it to true. debug and e add the current epoch milliseconds to each
 * message, and trace prints a full stack trace between separator lines.
 */
package com.privetix.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;

/**
 * 类描述：日志输出
 */
public class LogOut {
    /**
     * Public, static and mutable, so changing it at runtime turns output on or off for every
     * caller at once.
     */
    public static boolean isDebug = false;
    protected static final String TAG = "Debug";

    public static void e(String tag, String err) {
        if (isDebug) {
            Log.e(tag, err + "  time: " + System.currentTimeMillis());
        }
    }

    // 在这里统一控制日志的输出
    public static void debug(String err) {
        if (isDebug) {
            Log.d(TAG, err + "  time: " + System.currentTimeMillis());
        }
    }

    // 在这里统一控制日志的输出
    public static void debug(String tag, String err) {
        if (isDebug) {
            Log.d(tag, err + "  time: " + System.currentTimeMillis());
        }
    }

    // 跟踪执行流程
    public static void trace(String err) {
        // A fresh Throwable is created only to capture the caller's stack, so the printed trace
        // shows the execution path rather than a real error.
        trace(err, new Throwable());
    }

    // 跟踪执行流程
    public static void trace(Throwable tr) {
        trace(null, tr);
    }

    // 跟踪执行流程
    public static void trace(String err, Throwable tr) {
        // Null throwables and UnknownHostException are dropped before the debug check, so
        // network-lookup failures never print a trace, even in debug.
        if (tr == null || tr instanceof UnknownHostException) {
            return;
        }

        if (!isDebug) {
            return;
        }

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        tr.printStackTrace(printWriter);
        String stacktrace = result.toString();
        // A null or empty message is replaced by a fixed banner line.
        err = err == null || err.equals("") ? "出错了!!==================================" : err;
        Log.e(TAG, "==================================");
        Log.e(TAG, err);
        Log.e(TAG, stacktrace);
        Log.e(TAG, "-----------------------------------");
    }


    public static void i(String tag, String err) {
    }
}
