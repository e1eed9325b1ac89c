/*
 * Bootstraps several third-party risk and attribution SDKs and gathers device and touch signals
 * for the host app. initialize builds one shared instance, starts a background device-info
 * collection, then posts the encrypted device status to the "adConfig" service; the reply's flags
 * decide which SDKs start and are stored in static fields. getMSG, registerMListener and the
 * sensor sampler read those static flags, so each does nothing useful until a successful config
 * response has set them. Touch data builds up across calls in ProbeState's shared collections and
 * is handed to the caller on each finger-up.
 */
package c.l.o;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.MotionEvent;

import c.l.hxantisdk.RequestHelper;

import cn.shuzilm.core.Main;
import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.TDOption;
import cn.tongdun.android.shell.inter.FMCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.mobsec.metasec.ml.MSConfig;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;

import device.probe.ConfigHttpCallback;
import device.probe.DeviceInfoCollector;
import device.probe.PriorityThread;
import device.probe.ProbeState;
import device.identity.IdObserver;
import device.identity.IdReporter;
import device.identity.SensorSampler;
import app.device.net.ConfigService;
import app.device.net.DeviceInfo;
import app.device.net.DomainConfig;
import app.device.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HXAntiTool {
    private static final String TAG = "HXAntiTool";
    /**
     * Returned by getAppId; nothing in this class assigns it.
     */
    private static String appId = "not_init";
    private static HXAntiTool antiTool = null;
    /**
     * The four flags start false and are set only in the config success callback, so they stay
     * false after a failed request.
     */
    private static boolean dir_flag = false;
    private static boolean ysdk_flag = false;
    private static boolean tly_flag = false;
    private static boolean ck_flag = false;
    private Config mConfig;

    /**
     * Gives the day as yyyy-MM-dd, the key getActivityNumByDate counts under.
     */
    public static String getActivityData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns the stored count for the key and then stores count plus one, so the first call for a
     * day returns 1 and saves 2, and the next returns 2. The read and the write are separate
     * steps, so two callers racing can get the same number. It also reports a "watchAd" event to
     * the MSManager for IdReporter.appId. That needs initHS to have run, and any exception there
     * is swallowed without affecting the returned count.
     */
    public static int getActivityNumByDate(String time) {

        SharedPreferences prefs = MultiprocessSharedPreferences.getSharedPreferences(getAntiTool().getContext(), "file_user_data", Context.MODE_PRIVATE);

        // An absent key counts as 1, not 0.
        int num = prefs.getInt(time, 1);

        SharedPreferences.Editor editor = MultiprocessSharedPreferences.getSharedPreferences(getAntiTool().getContext(), "file_user_data", Context.MODE_PRIVATE).edit();
        editor.putInt(time, num + 1);
        editor.apply();
        try {
            MSManager manager = MSManagerUtils.get(IdReporter.appId);
            manager.setBDDeviceID(IdReporter.cachedDeviceId);
            manager.report("watchAd");
        } catch (Exception ignored) {
        }
        return num;
    }

    /**
     * Answers at once if IdReporter already holds a device id. Otherwise it parks the callback in
     * IdReporter's single callback field, so a later call made before the id arrives replaces an
     * earlier waiting one. A null callback is ignored.
     */
    public static void getBd_did(HSCallBack hsCallBack) {
        if (hsCallBack != null) {
            if (!TextUtils.isEmpty(IdReporter.cachedDeviceId)) {
                hsCallBack.onHSCallBack(IdReporter.cachedDeviceId);
            } else {
                IdReporter.callback = hsCallBack;
            }
        }
    }

    /**
     * Sampled re-collection: (int)(10 * Math.random()) is 0 to 9, and only 0, 1 or 2 pass, so
     * roughly 3 calls in 10 start a background collection. It returns at once while dir_flag is
     * false, which covers every call before a successful config reply.
     */
    public static void getMSG(MSGCallBack callBack) {
        if (!dir_flag) {
            return;
        }
        int num = (int) (10 * Math.random());
        if (num <= 2) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    DeviceInfoCollector.collectDeviceInfo(callBack);
                }
            };
            new PriorityThread(runnable, "ThreadPriorityFactory" + "-" + "report", Process.THREAD_PRIORITY_BACKGROUND).start();
        }
    }


    /**
     * Order matters here. AES is initialised from the context before the device status is
     * encrypted below, and the base URL is set before the config request goes out. The device-info
     * collection started by requestMSG runs in parallel with the request.
     */
    private void init(Config config, ConfigCallBack configCallBack, MSGCallBack callBack) {
        this.mConfig = config;
        AesUtils.getInstance().initAes(mConfig.context);
        requestMSG(callBack);
        DomainConfig.baseUrl = config.baseUrl;
        // Double-checked creation, so concurrent initialisations share one RequestHelper.
        if (RequestHelper.instance == null) {
            synchronized (RequestHelper.class) {
                if (RequestHelper.instance == null) {
                    RequestHelper.instance = new RequestHelper();
                }
            }
        }
        RequestHelper helper = RequestHelper.instance;
        RequestHelper.ConfigCallback resultCallback = new RequestHelper.ConfigCallback() {
            @Override
            public void onSuccess(RequestHelper.ConfigEntity configEntity, String response) {
                // With sm_flag the config callback is delayed until the query id arrives and gets
                // that id. Without it the callback fires at once with an empty id.
                if (configEntity.sm_flag) {
                    initSM(configCallBack, response);
                } else {
                    if (configCallBack != null) {
                        configCallBack.configCallBack("", response);
                    }
                }
                if (configEntity.td_flag) {
                    initTD();
                }
                if (configEntity.hs_flag) {
                    initHS();
                }
                tly_flag = configEntity.tly_flag;
                ck_flag = configEntity.ck_flag;
                ysdk_flag = configEntity.ysdk_flag;
                dir_flag = configEntity.dir_flag;

                // The sampler's running switch follows tly_flag on every config reply, so a reply
                // with the flag off stops any sampling.
                SensorSampler.getInstance(antiTool.getContext()).running = tly_flag;
            }

            @Override
            public void onError(int code, String message) {
                initSM(configCallBack, null);
                initTD();
            }
        };
        // The body is a JSON object whose "data" field holds the AES-encrypted device status
        // (empty when none was configured). sign_type is sent as a separate parameter map.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign_type", "3");
        JSONObject data = new JSONObject();
        try {
            data.put("data", AesUtils.encrypt(getAntiTool().getDeviceStatus()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        ((ConfigService) ApiClient.instance.services.get("adConfig")).requestConfig(body, params)
                .enqueue(new ConfigHttpCallback(helper, resultCallback));
    }

    private void initHS() {
        // Runs only when both the id and the license are non-empty; otherwise none of the AppLog
        // or MSManager setup happens.
        if (TextUtils.isEmpty(mConfig.hsLicense) || TextUtils.isEmpty(mConfig.hsId)) {
            return;
        }
        Context context = mConfig.context;
        String channel = mConfig.channel;
        String hsId = mConfig.hsId;
        String hsLicense = mConfig.hsLicense;
        // These statics are what getActivityNumByDate and getBd_did later read through IdReporter.
        IdReporter.appId = hsId;
        IdReporter.license = hsLicense;
        InitConfig init = new InitConfig(hsId, channel);
        init.setUriConfig(0);
        init.setAbEnable(true);
        init.setAutoStart(true);
        AppLog.init(context.getApplicationContext(), init);
        AppLog.addDataObserver(new IdObserver());
        // The did and iid are read right after AppLog.init and passed into the MSConfig below as
        // they are at that moment.
        String did = AppLog.getDid();
        String iid = AppLog.getIid();
        @SuppressWarnings("ConstantConditions") MSConfig config =
                new MSConfig.Builder(IdReporter.appId, IdReporter.license)
                        .setBDDeviceID(did)
                        .setClientType(1)
                        .setChannel(channel)
                        .setInstallID(iid)
                        .build();
        MSManagerUtils.init(context.getApplicationContext(), config);
    }

    /**
     * Initialises the SDK with the configured app key, then asks for a query id using the channel
     * and device id. The config callback fires from that asynchronous answer, carrying the query
     * id and the original response. Exceptions are printed and the callback is then never called.
     */
    private void initSM(final ConfigCallBack configCallBack, final String response) {
        try {
            Main.init(getAntiTool().getContext(), getAntiTool().getAppKey());
            Main.getQueryID(getAntiTool().getContext(), getAntiTool().getChannel(), DeviceInfo.Holder.INSTANCE.getDeviceId(), 1, queryID -> {
                if (configCallBack != null) {
                    configCallBack.configCallBack(queryID, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts one background collection, unlike getMSG, which samples and depends on
     * dir_flag.
     */
    private void requestMSG(final MSGCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DeviceInfoCollector.collectDeviceInfo(callBack);
            }
        };
        new PriorityThread(runnable, "ThreadPriorityFactory" + "-" + "report", Process.THREAD_PRIORITY_BACKGROUND).start();
    }

    /**
     * Starts the SDK in production mode, with the channel as app name and an event callback that
     * ignores its messages. getBlack_box relies on this having run.
     */
    private void initTD() {
        TDOption option = new FMAgent.Builder()
                .production(true)
                .appName(getChannel())
                .callback(new FMCallback() {
                    @Override
                    public void onEvent(String message) {
                    }
                })
                .build();
        FMAgent.init(getContext(), option);
    }

    /**
     * Lazily creates the shared instance by calling initialize with a default config: debug off,
     * channel "base", everything else unset.
     */
    public static HXAntiTool getAntiTool() {
        if (antiTool == null) {
            Config config = new Builder().setDebug(false).setChannel("base").build();
            initialize(config, null, null);
        }
        return antiTool;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Reads the SDK's current token for the stored context.
     */
    public static String getBlack_box() {
        return FMAgent.onEvent(getAntiTool().getContext());
    }

    public static boolean getCkFlag() {
        return ck_flag;
    }

    public static boolean getDIRFlag() {
        return dir_flag;
    }

    public static boolean isYSDKShow() {
        return ysdk_flag;
    }

    /**
     * Creates the singleton before validating, then requires a context and a non-empty baseUrl.
     * Both failures are reported as NullPointerException. Calling it again re-runs init on the
     * same instance with the new config, repeating the network request and the SDK setup.
     */
    public static void initialize(Config config,
                                  ConfigCallBack configCallBack, MSGCallBack callBack) {
        if (antiTool == null) {
            synchronized (HXAntiTool.class) {
                if (antiTool == null) {
                    antiTool = new HXAntiTool();
                }
            }
        }
        if (config.context == null) {
            throw new NullPointerException("context is null");
        }
        if (TextUtils.isEmpty(config.baseUrl)) {
            throw new NullPointerException("baseUrl is null");
        }
        antiTool.init(config, configCallBack,callBack);
    }

    /**
     * A null context is silently ignored, and so is one in unRegisterListener. Whether sampling
     * actually produces data also depends on the running switch set from tly_flag.
     */
    public static void registerListener(Context context, SensorCallBack callBack) {
        if (context == null) {
            return;
        }
        SensorSampler.getInstance(context).start(callBack);
    }

    /**
     * Collects one gesture across calls into the shared ProbeState collections. DOWN stores the
     * start point, each MOVE appends x to moveListX and y to moveListY, and UP adds the summary,
     * calls back and clears everything; CANCEL only clears. The event must not be null, even when
     * ck_flag is off. The collections are not synchronized, so events are expected from one
     * thread.
     */
    public static void registerMListener(MotionEvent event, final MCallBack mCallBack) {
        Map<String, String> values = ProbeState.values;
        List<Integer> moveListX = ProbeState.moveListX;
        List<Integer> moveListY = ProbeState.moveListY;
        // The shared collections are looked up before the flag check, but nothing is recorded
        // while ck_flag is false.
        if (!getCkFlag()) {
            return;
        }

        int x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, not view-relative, and are truncated to
                // int.
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                values.put("adx", Integer.toString(x));
                values.put("ady", Integer.toString(y));
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                moveListX.add(x);
                moveListY.add(y);
                break;
            case MotionEvent.ACTION_UP:
                // The move lists are serialised as JSON arrays. For example, moves at x = 10 then
                // 12 give amx "[10,12]".
                values.put("amx", JSONArray.parseArray(JSON.toJSONString(moveListX)).toString());
                values.put("amy", JSONArray.parseArray(JSON.toJSONString(moveListY)).toString());
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                values.put("aux", Integer.toString(x));
                values.put("auy", Integer.toString(y));
                values.put("timestamp", System.currentTimeMillis() + "");
                // Tool type and touch axes are recorded only from API 14 on, using the pointer
                // that caused this action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    int pointerIndex = event.getActionIndex();
                    values.put("tool_type", "" + event.getToolType(pointerIndex));

                    // 面积的长轴
                    values.put("major", "" + event.getTouchMajor(pointerIndex));

                    // 面积的短轴
                    values.put("minor", "" + event.getTouchMinor(pointerIndex));
                }

                // 设备ID
                values.put("touch_deviceId", "" + event.getDeviceId());

                // 触发源， 是触摸屏，键盘，鼠标等
                values.put("touch_source", "" + event.getSource());

                // 触摸面积大小
                values.put("touch_size", "" + event.getSize());

                // 压力
                values.put("touch_pressure", "" + event.getPressure());

                // 方向
                values.put("touch_orientation", "" + event.getOrientation());

                // 输入设备相关信息
                try {
                    InputDevice device = event.getDevice();
                    // A labeled block lets a null device record "NULL" and skip the rest without
                    // leaving the try.
                    device: {
                        if (device == null) {
                            values.put("inputdevice_id", "NULL");
                            break device;
                        }

                        values.put("inputdevice_id", String.format("%s;%d;%s;%d;%d", device.getName(), device.getId(), device.getDescriptor(), device.getVendorId(), device.getProductId()));
                        values.put("inputdevice_info", String.format("%d;%d", device.getSources(), device.getKeyboardType()));

                        KeyCharacterMap characterMap = device.getKeyCharacterMap();
                        if (characterMap == null) {
                            values.put("key_character_info", "NULL");
                        } else {
                            values.put("key_character_info", String.format("%d;%d;%d", characterMap.getKeyboardType(), characterMap.getModifierBehavior(), characterMap.describeContents()));
                        }

                        InputDevice.MotionRange pressureRange = device.getMotionRange(MotionEvent.AXIS_PRESSURE);
                        InputDevice.MotionRange sizeRange = device.getMotionRange(MotionEvent.AXIS_SIZE);
                        InputDevice.MotionRange touchMajorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
                        InputDevice.MotionRange touchMinorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
                        InputDevice.MotionRange orientationRange = device.getMotionRange(MotionEvent.AXIS_ORIENTATION);

                        // -6 marks an axis the device doesn't report, so an absent range can be
                        // told apart from a real range of 0.
                        float pressureMin = (pressureRange == null ? -6.f : pressureRange.getMin());
                        float pressureMax = (pressureRange == null ? -6.f : pressureRange.getMax());
                        float sizeMin = (sizeRange == null ? -6.f : sizeRange.getMin());
                        float sizeMax = (sizeRange == null ? -6.f : sizeRange.getMax());
                        float touchMajorMin = (touchMajorRange == null ? -6.f : touchMajorRange.getMin());
                        float touchMajorMax = (touchMajorRange == null ? -6.f : touchMajorRange.getMax());
                        float touchMinorMin = (touchMinorRange == null ? -6.f : touchMinorRange.getMin());
                        float touchMinorMax = (touchMinorRange == null ? -6.f : touchMinorRange.getMax());
                        float orientationMin = (orientationRange == null ? -6.f : orientationRange.getMin());
                        float orientationMax = (orientationRange == null ? -6.f : orientationRange.getMax());

                        // The field order is major, minor, size, pressure, orientation, each as
                        // min;max with two decimals, which is not the order of the variables
                        // above.
                        values.put("axis_info", String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f", touchMajorMin, touchMajorMax, touchMinorMin, touchMinorMax, sizeMin, sizeMax, pressureMin, pressureMax, orientationMin, orientationMax));

                    }
                } catch (Exception e) {
                    // Any exception replaces only inputdevice_id; keys written before the failure
                    // stay in the map.
                    values.put("inputdevice_id", "Error");
                }

                // The callback gets the shared map itself, which is cleared right after it
                // returns, so a callback must copy whatever it needs during the call.
                if (mCallBack != null) {
                    mCallBack.onMCallBack(values);
                }

                moveListX.clear();
                moveListY.clear();
                values.clear();
                break;
            // Cancel drops a half-collected gesture so it does not leak into the next one.
            case MotionEvent.ACTION_CANCEL:
                moveListX.clear();
                moveListY.clear();
                values.clear();
                break;
        }
    }

    public static void unRegisterListener(Context context) {
        if (context == null) {
            return;
        }
        // Passes true to the sampler's stop.
        SensorSampler.getInstance(context).stop(true);
    }

    /**
     * Falls back to an empty string before initialisation or when no key was set.
     */
    public String getAppKey() {
        if (mConfig != null && mConfig.appKey != null) {
            return mConfig.appKey;
        } else {
            return "";
        }
    }


    public String getChannel() {
        if (mConfig != null && !TextUtils.isEmpty(mConfig.channel)) {
            return mConfig.channel;
        } else {
            return "";
        }
    }


    public Context getContext() {
        if (mConfig != null && mConfig.context != null) {
            return mConfig.context;
        } else {
            return null;
        }
    }


    public String getDeviceStatus() {
        if (mConfig != null && !TextUtils.isEmpty(mConfig.deviceStatus)) {
            return mConfig.deviceStatus;
        } else {
            return "";
        }
    }


    /**
     * Unlike the other getters, this returns null when a config exists but has no OAID, and an
     * empty string only when there is no config.
     */
    public String getOAID() {
        if (mConfig != null) {
            if (mConfig.oaid != null) {
                return mConfig.oaid;
            } else {
                return null;
            }
        } else {
            return "";
        }
    }

    public boolean isDebug() {
        if (mConfig != null) {
            return mConfig.isDebug;
        } else {
            return false;
        }
    }


    public interface ConfigCallBack {

        /**
         * smId is the query id, or an empty string when sm_flag is off. config is the raw
         * response, which is null on the failure path.
         */
        void configCallBack(String smId, String config);

    }

    public interface HSCallBack {
        void onHSCallBack(String bd_did);
    }

    public interface MSGCallBack {
        void onMSGCallBack(Map<String, String> values);
    }

    public interface SensorCallBack {
        void onSensorCallBack(HashMap<String, String> map);
    }

    public interface MCallBack {
        void onMCallBack(Map<String, String> values);
    }

    /**
     * Has a private constructor, so it is created only through Builder.build; nothing here changes
     * it after init stores it.
     */
    public static class Config {
        private String appKey;
        private boolean isDebug;
        private Context context;
        private String channel;
        private String oaid;
        private String hsId;
        private String hsLicense;
        private String baseUrl;
        private String deviceStatus;

        private Config() {
        }

    }

    public static class Builder {
        private String appKey;
        private boolean isDebug;
        private Context context;
        private String channel;
        private String oaid;
        private String hsId;
        private String hsLicense;
        private String baseUrl;
        private String deviceStatus;

        /**
         * Copies the builder's current values, so calling a setter after build does not change an
         * already built Config.
         */
        public Config build() {
            Config config = new Config();
            config.isDebug = isDebug;
            config.appKey = appKey;
            config.channel = channel;
            config.context = context;
            config.oaid = oaid;
            config.hsId = hsId;
            config.hsLicense = hsLicense;
            config.baseUrl = baseUrl;
            config.deviceStatus = deviceStatus;
            return config;
        }


        public Builder setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
            return this;
        }

        public Builder setHSID(String id) {
            this.hsId = id;
            return this;
        }

        public Builder setHSLicense(String key) {
            this.hsLicense = key;
            return this;
        }

        public Builder setOAID(String oaid) {
            this.oaid = oaid;
            return this;
        }
    }
}
