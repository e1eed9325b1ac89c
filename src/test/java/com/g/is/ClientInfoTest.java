/*
 * Checks the com.g.is client-info helpers under Robolectric once CUtils.init has run: the version
 * and channel read from the test APK, the operator code derived from DeviceProfile.simOperator,
 * and an IMEI that is read once and kept until AConfig.resetStatus.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.common.DeviceProfile;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CUtils.init takes the application context before any AConfig or channel helper is used.
        CUtils.init(app);
    }

    @Test
    public void versionAndChannelComeFromTheApk() {
        // Version name 1.0.2 and code 102 are read from the test APK's own manifest.
        assertEquals("1.0.2", AConfig.getClientVersion());
        assertEquals(102, AConfig.getClientVersionCode());
        // The test APK carries no walle channel.
        assertEquals("no_sign", AppChannelUtils.getChannelName(app));
        assertEquals("no_sign", AppChannelUtil.getChannelName(app));
    }

    @Test
    public void operatorFollowsTheSimPrefix() {
        DeviceProfile profile = DeviceProfile.getInstance();
        // Pairs of SIM operator and expected code; both an unlisted operator (46011) and null give
        // the empty string.
        String[][] cases = {{"46002", "yd"}, {"46007", "yd"}, {"46006", "lt"}, {"46003", "dx"}, {"46011", ""}, {null, ""}};
        for (String[] c : cases) {
            profile.simOperator = c[0];
            // The operator is passed as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], AConfig.getOperator());
        }
    }

    @Test
    public void imeiIsReadOnceUntilReset() {
        // Without READ_PHONE_STATE the device id could not be read at all.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceProfile.getInstance().imei = null;
        AConfig.resetStatus();
        shadowOf(tm).setDeviceId(null);
        assertNull(AConfig.getIMEI());
        shadowOf(tm).setDeviceId("861234567890123");
        // The null from the first read is kept even though the device now reports an id; only
        // resetStatus makes AConfig read again.
        assertNull(AConfig.getIMEI());
        AConfig.resetStatus();
        assertEquals("861234567890123", AConfig.getIMEI());
    }
}
