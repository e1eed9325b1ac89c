/*
 * Shows a non-cancelable native dialog, built from layout dialog_anti, on the Activity held by
 * ActivityManagerUtils. Both methods return false and show nothing when there is no current
 * Activity. The button dismisses the dialog. On a logout outcome it also reports U_CLOSE_APP
 * through AppReportHandler.onEvent and sends a local "logout" broadcast.
 */
package com.privetix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornevan.unityplayer.R;
import com.g.is.CUtils;
import com.privetix.report.AppReportHandler;
import com.privetix.report.BDEventConstants;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class DialogHelper {

    /**
     * 防沉迷弹窗
     */
    public static boolean showATDialog(final AntiAddictRet ret) {
        final Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        // 这里直接使用原生的弹出框
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        // Back presses and outside touches do nothing, so the button is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        // Title and message come straight from the AntiAddictRet result.
        title.setText(ret.title);
        TextView desc = dialog.findViewById(R.id.tv_desc);
        desc.setText(ret.content);
        View btnOK = dialog.findViewById(R.id.tv_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Any other result type only dismisses the dialog.
                if (ret.type == AntiAddictRet.TYPE_LOGOUT) {
                    // This goes through onEvent, so on first entry the event is cached instead of
                    // sent.
                    AppReportHandler.onEvent(BDEventConstants.U_CLOSE_APP, null);
                    Intent in = new Intent("logout");
                    LocalBroadcastManager.getInstance(CUtils.getApplicationContext()).sendBroadcast(in);
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 防沉迷弹窗
     */
    public static boolean showATDialog() {
        // Same dialog with a fixed title and message, and here every tap on the button leads to
        // logout.
        final Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        // 这里直接使用原生的弹出框
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("游戏温馨提示");
        TextView desc = dialog.findViewById(R.id.tv_desc);
        desc.setText("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录游戏");
        View btnOK = dialog.findViewById(R.id.tv_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppReportHandler.onEvent(BDEventConstants.U_CLOSE_APP, null);
                Intent in = new Intent("logout");
                LocalBroadcastManager.getInstance(CUtils.getApplicationContext()).sendBroadcast(in);
            }
        });
        dialog.show();
        return true;
    }
}
