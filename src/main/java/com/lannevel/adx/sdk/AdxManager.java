package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionConfigBackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad config: fetched from the config service ("liquid/config" under the base URL), cached as
 * "liquid_ad_config", and read by the SDK per slot (layers, bidding entries, rules) and as switches.
 * Until a config is there every slot has no layers.
 */
public class AdxManager {
    public static final String CONFIG_KEY = "liquid_ad_config";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AdSetting.Data.As as;
    private String userId = "";

    /**
     * Asks the config service for the config. On an answer it is applied and cached and the listener
     * gets the answer slot ids; otherwise the cached config (if any) is applied and the listener gets
     * onFailed. The listener is called on the main thread and may be null.
     */
    public void uploadConfig(final UnionConfigBackListener listener) {
        AdTool tool = AdTool.getAdTool();
        HttpUrl base = HttpUrl.parse(tool.getBaseUrl());
        if (base == null) {
            fail(listener, "no base url");
            return;
        }
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(tool.getContext());
        UnionCustomController controller = tool.getCustomController();
        HttpUrl url = base.newBuilder().addPathSegments("liquid/config")
                .addQueryParameter("app", tool.getContext().getPackageName())
                .addQueryParameter("did", tool.getDeviceId())
                .addQueryParameter("channel", tool.getChannel())
                .addQueryParameter("smid", controller == null ? "" : controller.getDevSmid())
                .addQueryParameter("oaid", controller == null ? "" : controller.getDevOaid())
                .addQueryParameter("user_id", userId)
                .addQueryParameter("local_used_time", String.valueOf(helper.getLong("local_used_time", 0)))
                .addQueryParameter("agreement_time", String.valueOf(helper.getLong("agreement_time", 0)))
                .build();
        tool.getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body().string();
                    final AdSetting setting = parse(body);
                    if (!response.isSuccessful() || setting == null) {
                        fail(listener, "http " + response.code());
                        return;
                    }
                    SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString(CONFIG_KEY, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            as = setting.getData().getAs();
                            BLogger.d("UAD_LOG", "ad config loaded");
                            if (listener != null) {
                                listener.onSuccess(as.getSid_n(), as.getSid_f());
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(listener, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final UnionConfigBackListener listener, String reason) {
        BLogger.e("UAD_LOG", "ad config request failed: " + reason);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdSetting cached = parse(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString(CONFIG_KEY));
                if (cached != null && as == null) {
                    as = cached.getData().getAs();
                }
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /** Returns null unless the text is a config with code 0 and its "as" part. */
    private static AdSetting parse(String text) {
        try {
            AdSetting setting = JSON.parseObject(text, AdSetting.class, Feature.SupportNonPublicField);
            if (setting != null && setting.getCode() == 0 && setting.getData() != null && setting.getData().getAs() != null) {
                return setting;
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "bad ad config: " + e.getMessage());
        }
        return null;
    }

    /** Keeps the user id for the next config request and asks for the config again with it. */
    public void setUserInfo(Context context, String userId, UnionConfigBackListener listener) {
        this.userId = userId == null ? "" : userId;
        uploadConfig(listener);
    }

    public String getAdUnionId() {
        return as == null || as.getUid() == null ? "" : as.getUid();
    }

    public boolean isWaterfullEnable() {
        return as != null && as.getWfe() == 1;
    }

    public boolean isShowBack() {
        return as != null && as.getSb() == 1;
    }

    public boolean isCloseCallBack() {
        return as != null && as.getCcb() == 1;
    }

    public boolean isVivoEnable() {
        return as != null && as.getVve() == 1;
    }

    public boolean isClose() {
        return as != null && as.getCls() == 1;
    }

    public List<Long> getSlotIdBuff() {
        return as == null || as.getSids() == null ? null : new ArrayList<>(as.getSids());
    }

    public long getBiddingSlotId() {
        return as == null ? -1 : as.getBsid();
    }

    public long getHighestSlotId() {
        return as == null ? -1 : as.getHsid();
    }

    public long getOtherAdSlotId() {
        return as == null ? -1 : as.getOsid();
    }

    public double getHighPriceCpm() {
        return as == null ? 0 : as.getHp();
    }

    public String getAppId(String source) {
        AdSetting.Data.As.App app = getApp(source);
        return app == null ? "" : app.getAi();
    }

    /** The app key or secret the config gives for a network. */
    public String getAppKey(String source) {
        AdSetting.Data.As.App app = getApp(source);
        return app == null ? "" : app.getAk();
    }

    private AdSetting.Data.As.App getApp(String source) {
        if (as != null && as.getApps() != null) {
            for (AdSetting.Data.As.App app : as.getApps()) {
                if (app.getId() != null && app.getId().equals(source)) {
                    return app;
                }
            }
        }
        return null;
    }

    /** The networks the config gives app ids for. */
    public List<String> getAppSources() {
        List<String> sources = new ArrayList<>();
        if (as != null && as.getApps() != null) {
            for (AdSetting.Data.As.App app : as.getApps()) {
                sources.add(app.getId());
            }
        }
        return sources;
    }

    private AdSetting.Data.As.Wf getWf(long slotId) {
        if (as != null && as.getWf() != null) {
            for (AdSetting.Data.As.Wf wf : as.getWf()) {
                if (wf.getSid() == slotId) {
                    return wf;
                }
            }
        }
        return null;
    }

    /** The slot's waterfall layers, top first, as a new list; null for a slot without layers. */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null || wf.getSo() == null ? null : new ArrayList<>(wf.getSo());
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null || wf.getBso() == null ? null : new ArrayList<>(wf.getBso());
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null || wf.getBson() == null ? null : new ArrayList<>(wf.getBson());
    }

    public int getWfSlotType(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 0 : wf.getSt();
    }

    public int getWfReqCount(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 1 : wf.getRc();
    }

    public boolean wfIsBf(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf != null && wf.getBf() == 1;
    }

    public int getCacheSize(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 1 : wf.getCs();
    }

    public long getRetryDelayTime(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 0 : wf.getRdt();
    }

    public long getSlotTimeout(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 3000 : wf.getTo();
    }

    public int getSlotPosition(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 3 : wf.getPos();
    }

    public int getFetchCount(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf == null ? 1 : wf.getFc();
    }

    public boolean isBiddingRetry(long slotId) {
        AdSetting.Data.As.Wf wf = getWf(slotId);
        return wf != null && wf.getRty() == 1;
    }

    /**
     * The layer a slot loads from when it does not go down its waterfall: its top layer. A slot
     * without layers gets an empty choice (no source, no unit id), which no network fills.
     */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        List<AdSetting.Data.As.Wf.So> list = getWfSoList(slotId);
        return list == null || list.isEmpty() ? new AdTypeInfo() : toAdTypeInfo(list.get(0));
    }

    /** A layer as the choice of a request. */
    public static AdTypeInfo toAdTypeInfo(AdSetting.Data.As.Wf.So so) {
        AdTypeInfo info = new AdTypeInfo();
        info.setSource(so.getId());
        info.setUnitId(so.getSi());
        info.setPlacementId(so.getPi());
        info.setVideoAdType(so.getVat());
        info.setCpm(so.getCpm());
        info.setRpm(so.getRpm());
        info.setWf_sort(so.getPos());
        info.setValid_time(so.getVt());
        info.setSt(so.getSt());
        return info;
    }

    public String chooseAdSource(long slotId) {
        return chooseAdTypeInfo(slotId).getSource();
    }

    /** The unit id of the slot's first layer from that network, or "". */
    public String getAdUnitId(long slotId, String source) {
        List<AdSetting.Data.As.Wf.So> list = getWfSoList(slotId);
        if (list != null) {
            for (AdSetting.Data.As.Wf.So so : list) {
                if (so.getId() != null && so.getId().equals(source)) {
                    return so.getSi();
                }
            }
        }
        return "";
    }

    private AdSetting.Data.As.Wf.So getSo(long slotId, String unitId) {
        List<AdSetting.Data.As.Wf.So> list = getWfSoList(slotId);
        if (list != null) {
            for (AdSetting.Data.As.Wf.So so : list) {
                if (so.getSi() != null && so.getSi().equals(unitId)) {
                    return so;
                }
            }
        }
        return null;
    }

    /** The fixed cpm the config gives for the slot's layer with this unit id, or "". */
    public String getEcpm(long slotId, String unitId) {
        AdSetting.Data.As.Wf.So so = getSo(slotId, unitId);
        return so == null || so.getEv() == null ? "" : so.getEv();
    }

    /** The cpm rate the config gives for the slot's layer with this unit id, or 0. */
    public double getEcpmsx(long slotId, String unitId) {
        AdSetting.Data.As.Wf.So so = getSo(slotId, unitId);
        return so == null ? 0 : so.getSx();
    }

    /** The cpm rule type ("et") of the slot's layer with this unit id, or null. */
    public String getEcpmType(long slotId, String unitId) {
        AdSetting.Data.As.Wf.So so = getSo(slotId, unitId);
        return so == null ? null : so.getEt();
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String source) {
        if (as != null && as.getBdr() != null) {
            for (AdSetting.Data.As.Bdr bdr : as.getBdr()) {
                if (bdr.getId() != null && bdr.getId().equals(source)) {
                    return bdr;
                }
            }
        }
        return null;
    }

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        return as == null ? null : as.getBrc();
    }

    /**
     * A random bidding entry of the new bidding slot from another network than the given one; the
     * given network's own entry when no other is there.
     */
    public AdSetting.Data.As.Wf.Bso chooseRandSource(String source) {
        AdSetting.Data.As.Brc brc = getBiddingRequestControl();
        List<AdSetting.Data.As.Wf.Bso> list = brc == null ? null : getBsoListNew(brc.getSid());
        List<AdSetting.Data.As.Wf.Bso> others = new ArrayList<>();
        AdSetting.Data.As.Wf.Bso same = null;
        if (list != null) {
            for (AdSetting.Data.As.Wf.Bso bso : list) {
                if (TextUtils.equals(bso.getId(), source)) {
                    same = bso;
                } else {
                    others.add(bso);
                }
            }
        }
        return others.isEmpty() ? same : others.get(new Random().nextInt(others.size()));
    }
}
