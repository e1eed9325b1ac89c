/*
 * Stand-in for the tongdun device-fingerprint SDK (not served; its service can't be had here).
 * init makes the device's "black box" from what it is given (environment, app name, package and
 * Android ID) and tells the option's callback; onEvent answers it ("" before init).
 */
package cn.tongdun.android.shell;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.tongdun.android.shell.inter.FMCallback;

public final class FMAgent {
    private static volatile String blackBox = "";

    private FMAgent() {
    }

    public static void init(Context context, TDOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (option.production ? "product" : "sandbox") + "|" + option.appName + "|"
                + context.getPackageName() + "|" + androidId;
        blackBox = "td" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (option.callback != null) {
            option.callback.onEvent(blackBox);
        }
    }

    public static String onEvent(Context context) {
        return blackBox;
    }

    public static class Builder {
        private final TDOption option = new TDOption();

        public Builder production(boolean production) {
            option.production = production;
            return this;
        }

        public Builder appName(String appName) {
            option.appName = appName;
            return this;
        }

        public Builder callback(FMCallback callback) {
            option.callback = callback;
            return this;
        }

        public TDOption build() {
            return option;
        }
    }
}
