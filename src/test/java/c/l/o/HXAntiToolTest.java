/*
 * Exercises HXAntiTool through its static API under Robolectric, with LocalServices running and
 * AntiConfigService reset before and after every test so each starts from the service's default
 * answers. The initialize helper builds the SDK from AppConfigManager's key and base URL, then
 * pumps the main looper until configCallBack has fired and returns its smId and config pair. Tests
 * change service flags or force failures between initialize calls and then read the SDK's static
 * getters, so the most recent initialize decides what they return. Other tests feed MotionEvents,
 * read SharedPreferences or call AesUtils directly after one initialize.
 */
package c.l.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.privetix.appconfig.AppConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import device.identity.IdObserver;
import device.identity.IdReporter;
import localserver.AntiConfigService;
import localserver.LocalServices;

/** The anti SDK as the app calls it, against its replacement config service. */
@RunWith(RobolectricTestRunner.class)
public class HXAntiToolTest {
    /**
     * Sent as the device status and expected back verbatim from the service; it is also reused as
     * the plaintext in the encryption test.
     */
    private static final String STATUS = "{\"ir\":\"0\",\"ie\":\"1\"}";
    /**
     * Every configCallBack appends one {smId, config} pair here; initialize clears it first, so a
     * size of 1 means exactly one callback per initialize.
     */
    private final List<String[]> answers = new ArrayList<>();
    private Application app;

    /**
     * Polls up to 500 times at 10 ms (about 5 s), idling the Robolectric main looper each round so
     * posted callbacks can run; on timeout it returns quietly and the caller's assertions fail
     * instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Initializes the SDK as the app does and waits for configCallBack. */
    private String[] initialize() throws InterruptedException {
        // Clearing first keeps the previous call's answer from satisfying the wait below.
        answers.clear();
        HXAntiTool.initialize(new HXAntiTool.Builder().setAppKey(AppConfigManager.getInstance().getSMKEY())
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl()).setChannel("base")
                .setDeviceStatus(STATUS).setContext(app).build(),
                (smId, config) -> answers.add(new String[]{smId, config}), null);
        await(() -> !answers.isEmpty());
        // A second callback within the wait would mean the SDK answered twice for one initialize.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Services must be up before initialize, because the SDK's base URL points at them.
        LocalServices.start();
        // Flags and failures set through AntiConfigService by an earlier test would otherwise
        // change this test's answers.
        AntiConfigService.reset();
    }

    @After
    public void tearDown() {
        AntiConfigService.reset();
    }

    @Test
    public void configRoundTripSetsTheFlagsAndReachesConfigCallBack() throws InterruptedException {
        String[] on = initialize();
        // The service records the device status it received, proving the builder's status travels
        // unchanged.
        assertEquals(STATUS, AntiConfigService.lastDeviceStatus());
        // With default flags the smId starts with "D" and the config carries req_perm_flag false,
        // show_delay 0 and all three flags on.
        assertTrue(on[0].startsWith("D"));
        Map<String, Object> config = JSON.parseObject(on[1]);
        assertEquals(Boolean.FALSE, config.get("req_perm_flag"));
        assertEquals(0, config.get("show_delay"));
        assertTrue(HXAntiTool.getCkFlag() && HXAntiTool.isYSDKShow() && HXAntiTool.getDIRFlag());

        // Turning off sm_flag as well makes the next callback carry an empty smId, and the other
        // three flags read false after re-initializing.
        for (String flag : new String[]{"sm_flag", "ck_flag", "ysdk_flag", "dir_flag"}) {
            AntiConfigService.set(flag, "false");
        }
        String[] off = initialize();
        assertEquals("", off[0]);
        assertFalse(HXAntiTool.getCkFlag() || HXAntiTool.isYSDKShow() || HXAntiTool.getDIRFlag());
    }

    @Test
    public void failedRequestTakesOnErrorAndKeepsTheFlags() throws InterruptedException {
        initialize();
        // The next config request answers HTTP 500; the SDK still calls back, with a smId and a
        // null config, and the flags from the earlier success stay on.
        AntiConfigService.failWith(500);
        String[] failed = initialize();
        assertTrue(failed[0].startsWith("D"));
        assertNull(failed[1]);
        assertTrue(HXAntiTool.getCkFlag() && HXAntiTool.isYSDKShow());
    }

    @Test
    public void requestTDIdAnswersTheBlackBox() throws InterruptedException {
        initialize();
        String blackBox = HXAntiTool.getBlack_box();
        // The black box is "td" followed by 32 more characters, 34 in all; it is passed as the
        // failure message so a wrong value shows itself.
        assertTrue(blackBox, blackBox.startsWith("td") && blackBox.length() == 34);
    }

    @Test
    public void requestHSDidWaitsForTheIdThenAnswersAtOnce() throws InterruptedException {
        // Clearing the cached id forces getBd_did to wait instead of answering from the cache.
        IdReporter.cachedDeviceId = null;
        List<String> ids = new ArrayList<>();
        HXAntiTool.getBd_did(ids::add);
        // No id exists yet, so the callback must not have run.
        assertTrue(ids.isEmpty());
        // What initHS starts once a licence is configured: the analytics SDK registers the device.
        InitConfig init = new InitConfig("hs-app-local", "base");
        init.setAutoStart(true);
        AppLog.init(app, init);
        // Once AppLog has registered the device and IdObserver is attached, the pending callback
        // receives AppLog's did.
        AppLog.addDataObserver(new IdObserver());
        await(() -> !ids.isEmpty());
        assertEquals(AppLog.getDid(), ids.get(0));
        // Now the id is cached, so this second request answers synchronously; the assertion
        // follows with no wait.
        HXAntiTool.getBd_did(ids::add);
        assertEquals(List.of(ids.get(0), ids.get(0)), ids);
    }

    @Test
    public void videoCountCountsPerDayInUserData() throws InterruptedException {
        initialize();
        String date = HXAntiTool.getActivityData();
        assertTrue(date.matches("\\d{4}-\\d{2}-\\d{2}"));
        // Two calls return 1 and then 2, yet file_user_data holds 3 for the date, so the stored
        // count runs one ahead of the last returned value.
        assertEquals(1, HXAntiTool.getActivityNumByDate(date));
        assertEquals(2, HXAntiTool.getActivityNumByDate(date));
        assertEquals(3, app.getSharedPreferences("file_user_data", Context.MODE_PRIVATE).getInt(date, 0));
    }

    @Test
    public void touchIsRecordedOnlyWhileCkFlagIsOn() throws InterruptedException {
        initialize();
        List<Map<String, String>> gestures = new ArrayList<>();
        HXAntiTool.MCallBack keep = values -> gestures.add(new HashMap<>(values));
        // Each step is {action, x}, and y is 2x: down at (5,10), moves at (10,20) and (12,24), up
        // at (15,30); the gesture is reported once on up as amx [10,12], amy [20,24], adx 5 and
        // auy 30.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_MOVE, 12},
                {MotionEvent.ACTION_UP, 15}};
        for (int[] step : steps) {
            HXAntiTool.registerMListener(MotionEvent.obtain(0, 0, step[0], step[1], step[1] * 2, 0), keep);
        }
        assertEquals(1, gestures.size());
        assertEquals("[10,12]", gestures.get(0).get("amx"));
        assertEquals("[20,24]", gestures.get(0).get("amy"));
        assertEquals("5", gestures.get(0).get("adx"));
        assertEquals("30", gestures.get(0).get("auy"));

        // After ck_flag is off and the SDK re-initialized, the same four events add no gesture.
        AntiConfigService.set("ck_flag", "false");
        initialize();
        for (int[] step : steps) {
            HXAntiTool.registerMListener(MotionEvent.obtain(0, 0, step[0], step[1], step[1] * 2, 0), keep);
        }
        assertEquals(1, gestures.size());
    }

    @Test
    public void nativeEncryptionRoundTripsSignsAndTheSignatureCheckFails() throws InterruptedException {
        initialize();
        // The signature is 22 URL-safe base64 characters, the same for the same inputs and
        // different when only the key changes.
        String signed = AesUtils.getSignature("client", "key-a", "1");
        assertTrue(signed, signed.matches("[A-Za-z0-9_-]{22}"));
        assertEquals(signed, AesUtils.getSignature("client", "key-a", "1"));
        assertNotEquals(signed, AesUtils.getSignature("client", "key-b", "1"));

        String sealed = AesUtils.encrypt(STATUS);
        assertNotEquals(STATUS, sealed);
        // Two encryptions of one text differ, so encryption is randomized, yet decrypt still
        // recovers it; decrypting with another secret does not.
        assertNotEquals(sealed, AesUtils.encrypt(STATUS));
        assertEquals(STATUS, AesUtils.decrypt(sealed));
        assertNotEquals(STATUS, AesUtils.decryptBase64Aes(sealed, "another-secret"));
        // The test app's signing does not pass the signature check.
        assertFalse(AesUtils.isValidSign(app));

        // This second AesUtils needs initAes with a context before its static encrypt and decrypt
        // round-trip.
        com.g.is.AesUtils.getInstance().initAes(app);
        assertEquals("report text", com.g.is.AesUtils.decrypt(com.g.is.AesUtils.encrypt("report text")));
        assertFalse(com.g.is.AesUtils.isValidSign(app));
    }
}
