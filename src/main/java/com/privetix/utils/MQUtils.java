/*
 * Opens the Meiqia customer-service chat from the current activity and reports how long it stays
 * open. Each startMQ overload first sends a use_mq_time event with type 1 and builds client info
 * tied to the device ID. It then starts the conversation activity and installs a lifecycle
 * callback. On destroy, that callback reports the elapsed milliseconds with type 0 and closes the
 * Meiqia service. The second overload differs only in adding user_id to the client info.
 */
package com.privetix.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.g.is.AConfig;
import com.privetix.report.AppReportHandler;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.imageloader.MQGlideImageLoader4;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MQUtils {
    /**
     * A non-empty organizationTag sends the chat to that group under REDIRECT_GROUP. An empty or
     * null tag leaves the group routing unset.
     */
    public static void startMQ(String organizationTag, String nickName, String avatar, String gender) {
        HashMap<String, String> params = new HashMap();
        params.put("type", "1");
        AppReportHandler.onEvent("use_mq_time", params);
        // The image loader is set globally on MQImage before the intent is built, so each call
        // replaces it with a new instance.
        MQImage.setImageLoader(new MQGlideImageLoader4());
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", nickName);
        clientInfo.put("avatar", avatar);
        clientInfo.put("device_id", AConfig.getDeviceID());

        // Any gender other than exactly "man" or "woman", including null, gets the unknown label.
        // The three labels are Chinese for unknown, male and female.
        String genderStr = "未知";
        if ("man".equals(gender)) {
            genderStr = "男";
        } else if ("woman".equals(gender)) {
            genderStr = "女";
        }

        clientInfo.put("gender", genderStr);
        // The device ID is used as the customized ID, so visits from one device share one ID
        // whoever is logged in.
        String deviceID = AConfig.getDeviceID();

        Intent intent;
        if (TextUtils.isEmpty(organizationTag)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(deviceID)
                    .setClientInfo(clientInfo).updateClientInfo(clientInfo)
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(deviceID)
                    .setClientInfo(clientInfo).updateClientInfo(clientInfo)
                    .setScheduledGroup(organizationTag)
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }

        // Precondition: ActivityManagerUtils must report a current activity here. Both the intent
        // builder and startActivity use it without a null check.
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);
        // startTime is taken after startActivity returns and captured by the callback below. The
        // reported duration therefore runs from launch until the conversation activity is
        // destroyed.
        long startTime = System.currentTimeMillis();

        // Each call installs a new callback that holds its own startTime. Only onActivityCreated
        // and onActivityDestroyed report anything.
        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {
                AppReportHandler.onEvent("use_mq_on_create", null);
            }

            @Override
            public void onActivityStarted(MQConversationActivity activity) {
            }

            @Override
            public void onActivityResumed(MQConversationActivity activity) {
            }

            @Override
            public void onActivityPaused(MQConversationActivity activity) {
            }

            @Override
            public void onActivityStopped(MQConversationActivity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(MQConversationActivity activity) {
                // Example: a chat opened at 1000000 ms and destroyed at 1090000 ms reports
                // duration "90000".
                long useTime = System.currentTimeMillis() - startTime;
                HashMap<String, String> params = new HashMap();
                params.put("duration", String.valueOf(useTime));
                params.put("type", "0");
                AppReportHandler.onEvent("use_mq_time", params);
                // Closing the service in the destroy callback ties the Meiqia connection to the
                // life of the conversation screen.
                MQManager.getInstance(activity).closeMeiqiaService();
                AppReportHandler.onEvent("use_mq_on_destroy", null);
            }
        });
    }

    /**
     * Same flow as the overload above, except that user_id is added to the client info, so the
     * chat record carries the account as well as the device.
     */
    public static void startMQ(String organizationTag, String nickName, String avatar, String gender, String user_id) {
        HashMap<String, String> params = new HashMap();
        params.put("type", "1");
        AppReportHandler.onEvent("use_mq_time", params);
        MQImage.setImageLoader(new MQGlideImageLoader4());
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", nickName);
        clientInfo.put("avatar", avatar);
        // user_id is stored as given, including null.
        clientInfo.put("user_id", user_id);
        clientInfo.put("device_id", AConfig.getDeviceID());

        String genderStr = "未知";
        if ("man".equals(gender)) {
            genderStr = "男";
        } else if ("woman".equals(gender)) {
            genderStr = "女";
        }

        clientInfo.put("gender", genderStr);
        String deviceID = AConfig.getDeviceID();

        Intent intent;
        if (TextUtils.isEmpty(organizationTag)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(deviceID)
                    .setClientInfo(clientInfo).updateClientInfo(clientInfo)
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(deviceID)
                    .setClientInfo(clientInfo).updateClientInfo(clientInfo)
                    .setScheduledGroup(organizationTag)
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }

        // Needs a current activity, exactly like the first overload.
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);
        // Captured by the destroy callback below, so each call measures its own session.
        long startTime = System.currentTimeMillis();

        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {
                AppReportHandler.onEvent("use_mq_on_create", null);
            }

            @Override
            public void onActivityStarted(MQConversationActivity activity) {
            }

            @Override
            public void onActivityResumed(MQConversationActivity activity) {
            }

            @Override
            public void onActivityPaused(MQConversationActivity activity) {
            }

            @Override
            public void onActivityStopped(MQConversationActivity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(MQConversationActivity activity) {
                // Milliseconds from launch until this conversation activity is destroyed, sent as
                // text together with type 0.
                long useTime = System.currentTimeMillis() - startTime;
                HashMap<String, String> params = new HashMap();
                params.put("duration", String.valueOf(useTime));
                params.put("type", "0");
                AppReportHandler.onEvent("use_mq_time", params);
                MQManager.getInstance(activity).closeMeiqiaService();
                AppReportHandler.onEvent("use_mq_on_destroy", null);
            }
        });
    }

    private static int getAgeByBirth(String birth) {
        int age = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date birthDay = sdf.parse(birth);
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);

            Calendar born = Calendar.getInstance();
            born.setTime(birthDay);

            if (born.after(cal)) {
                return 0;
            }
            age = cal.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
            int dayOfBornYear = born.get(Calendar.DAY_OF_YEAR);
            if (dayOfYear > dayOfBornYear) {
                age++;
            }
        } catch (Exception e) {
        }
        return age;
    }
}
