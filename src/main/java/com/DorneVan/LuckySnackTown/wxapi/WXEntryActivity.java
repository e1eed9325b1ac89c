/*
 * Receives WeChat's callbacks through the open SDK handler built in onCreate and reports each step
 * as an app event. The IWXAPI made in onCreate is reused by onNewIntent, so onCreate must have run
 * first. The screen closes itself once a request or response has been handled.
 */
package com.DorneVan.LuckySnackTown.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privetix.report.AppReportHandler;
import com.privetix.report.BDEventConstants;
import com.privetix.utils.WxUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * The screen WeChat opens to answer the app (<application id>.wxapi.WXEntryActivity). A sign-in
 * answer goes on to the launcher activity as the "wx_login" local broadcast with its "code".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppReportHandler.onEvent(BDEventConstants.WX_LOGIN_PAGE, null);
        api = new WxUtils(this).getApi();
        // handleIntent returns false when the intent holds no WeChat message; no callback will
        // then come to close the screen, so it closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent delivered to this already open
        // screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        AppReportHandler.onEvent(BDEventConstants.WX_LOGIN_REQ, null);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("err_code", String.valueOf(resp.errCode));
        AppReportHandler.onEvent(BDEventConstants.WX_LOGIN_STATUS, params);
        // Every response is reported with its err_code above, but only a successful sign-in answer
        // carries a code, so failed, cancelled or other kinds of answers stop here.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("wx_login");
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
