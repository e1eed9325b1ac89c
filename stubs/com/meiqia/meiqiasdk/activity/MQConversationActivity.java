/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): its conversation screen, a plain screen that names the customer and the group the chat
 * goes to, and tells the app's lifecycle callback (MQConfig) each step.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.function.Consumer;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("客服 " + getIntent().getStringExtra(MQIntentBuilder.SCHEDULED_GROUP) + "\n"
                + getIntent().getSerializableExtra(MQIntentBuilder.CLIENT_INFO));
        setContentView(text);
        tell(callback -> callback.onActivityCreated(this, savedInstanceState));
    }

    @Override
    protected void onStart() {
        super.onStart();
        tell(callback -> callback.onActivityStarted(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tell(callback -> callback.onActivityResumed(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        tell(callback -> callback.onActivityPaused(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        tell(callback -> callback.onActivityStopped(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tell(callback -> callback.onActivitySaveInstanceState(this, outState));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tell(callback -> callback.onActivityDestroyed(this));
    }

    /** Hands a lifecycle step to the app's callback, when it set one. */
    private void tell(Consumer<MQActivityLifecycleCallback> step) {
        MQActivityLifecycleCallback callback = MQConfig.getActivityLifecycleCallback();
        if (callback != null) {
            step.accept(callback);
        }
    }
}
