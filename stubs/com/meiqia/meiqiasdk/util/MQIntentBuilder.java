/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): builds the intent that opens its conversation screen.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String UPDATE_CLIENT_INFO = "updateClientInfo";
    public static final String SCHEDULED_GROUP = "scheduledGroup";
    public static final String SCHEDULE_RULE = "scheduleRule";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(CUSTOMIZED_ID, customizedId);
        return this;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(CLIENT_INFO, clientInfo);
        return this;
    }

    public MQIntentBuilder updateClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(UPDATE_CLIENT_INFO, clientInfo);
        return this;
    }

    public MQIntentBuilder setScheduledGroup(String group) {
        intent.putExtra(SCHEDULED_GROUP, group);
        return this;
    }

    public MQIntentBuilder setScheduleRule(MQScheduleRule rule) {
        intent.putExtra(SCHEDULE_RULE, rule.name());
        return this;
    }

    public Intent build() {
        return intent;
    }
}
