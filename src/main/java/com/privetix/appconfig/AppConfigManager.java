/*
 * Loads the app_config.properties resource next to this class once, into a lazily created single
 * instance, and serves its entries by fixed keys. The string getters return the raw value, or an
 * empty string when the key is absent. The slot id getters parse the trimmed value as an int and
 * fall back to 0. If the resource is missing or unreadable, the table stays empty, so every getter
 * returns its default instead of failing.
 */
package com.privetix.appconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings (slot ids, service addresses and keys), read from app_config.properties
 * beside this class.
 */
public class AppConfigManager {
    /**
     * Volatile so that the unlocked first check in getInstance, on any thread, sees either null or
     * a fully built instance.
     */
    private static volatile AppConfigManager instance;
    private final Properties properties = new Properties();

    private AppConfigManager() {
        // The name is resolved relative to this class's package. A null stream means the resource
        // is absent, and the settings stay empty.
        try (InputStream in = AppConfigManager.class.getResourceAsStream("app_config.properties")) {
            if (in != null) {
                // Read through a UTF-8 reader, so non-ASCII values are decoded as UTF-8 rather
                // than the Latin-1 that Properties uses for a raw stream.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    private String get(String key) {
        return properties.getProperty(key, "");
    }

    /** A slot id setting as a number; 0 when missing. */
    private int getInt(String key) {
        try {
            // A missing key (empty text), non-numeric text or a number beyond int range all throw
            // here and yield 0. For example, " 42 " gives 42 after trim, while "99999999999" gives
            // 0.
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public int getSplashSlotId() {
        return getInt("splash_slot_id");
    }

    public int getHotSplashSlotId() {
        return getInt("hot_splash_slot_id");
    }

    public int getRewardSlotId() {
        return getInt("reward_slot_id");
    }

    public int getForceAnswerSlotId() {
        return getInt("force_answer_slot_id");
    }

    public int getAnswerSlotId() {
        return getInt("answer_slot_id");
    }

    public int getFullScreenSlotId() {
        return getInt("full_screen_slot_id");
    }

    public int getInsertSlotId() {
        return getInt("insert_slot_id");
    }

    public int getImgSlotId() {
        return getInt("img_slot_id");
    }

    public int getBannerSlotId() {
        return getInt("banner_slot_id");
    }

    public String getSMKEY() {
        return get("sm_key");
    }

    public String getHuoShanSafeSDK() {
        return get("huoshan_safe_sdk");
    }

    public String getHuoShanSDKLicenseStr() {
        return get("huoshan_sdk_license");
    }

    public String getMQAppKey() {
        return get("mq_app_key");
    }

    public String getMQGroupId() {
        return get("mq_group_id");
    }

    public String getWxAppId() {
        return get("wx_app_id");
    }

    public String getBuglyAppID() {
        return get("bugly_app_id");
    }

    public String getSlsProject() {
        return get("sls_project");
    }

    public String getSlsLogStoreName() {
        return get("sls_log_store");
    }
}
