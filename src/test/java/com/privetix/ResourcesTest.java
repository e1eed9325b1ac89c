package com.privetix;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;

import com.dornevan.unityplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void antiDialogHasTheViewsDialogHelperFills() {
        Context context = RuntimeEnvironment.getApplication();
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        assertNotNull(dialog.findViewById(R.id.title));
        assertNotNull(dialog.findViewById(R.id.tv_desc));
        assertNotNull(dialog.findViewById(R.id.tv_btn));
    }
}
