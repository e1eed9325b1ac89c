/*
 * Turns one bid into a splash ad view with a countdown skip button. getView inflates the splash
 * layout, reports fill and show to the tracker, and loads the first asset's image with Glide. It
 * then starts a countdown that ends with onAdSkip about waitTime ms later. A click on the image or
 * on the skip button cancels both the countdown and the pending skip before telling the listener.
 * The listener fields are read when each callback fires, so onAdShow reaches only a listener set
 * before getView. Each getView call builds a new view, reports fill and show again and starts a
 * new timer.
 */
package com.lannevel.adx.sdk.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdActionUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.CountDownTimerUtils;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {

    private static final String TAG = "SplashAdImpl";

    private AdItem.Bid bid;
    private LiquidAdDownloadListener downloadListener;
    private LiquidSplashAd.InteractionListener interactionListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public View getView() {
        if (bid == null) {
            return null;
        }
        // waitTime is in milliseconds; the first label truncates it to whole seconds, so 5000 and
        // 5500 both show 5.
        final long waitTime = bid.getSlotWaitTime();
        final View view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView jumpButton = view.findViewById(R.id.splash_jump_button);
        final String textFormat = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        jumpButton.setText(Html.fromHtml(TextUtils.isEmpty(textFormat) ? "" :
                String.format(textFormat, TimeUnit.MILLISECONDS.toSeconds(waitTime))));
        // Fill and show are reported before the image loads, so they count even if the image later
        // fails.
        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);

        // Only the first asset is used, falling back to img2; admnative must be non-null with at
        // least one asset, or this line throws.
        AdItem.Bid.Admnative.Assets.Img image = bid.getAdmnative().getAssets().get(0).getImg();
        if (image == null) {
            image = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (image != null) {
            Glide.with(imageView.getContext())
                    .load(image.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)  //占位图设置
                    .error(R.drawable.ad_splash_default_bg)         //加载错误图设置
                    .into(imageView);   //目标ImageView控件
        }
        // Holds the timed onAdSkip, so a click or skip in the last second can remove it.
        final Handler skipHandler = new Handler(Looper.getMainLooper());
        // The timer runs one second short of waitTime, with one tick per second; the missing
        // second is covered by the 1000 ms delayed post in onFinish. For waitTime 5000 the timer
        // runs 4000 ms and onAdSkip fires at about 5000 ms.
        final CountDownTimerUtils countDownTimer =
                new CountDownTimerUtils(waitTime - 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounding absorbs tick jitter and the +1 makes up for the shortened
                        // timer: about 3000 ms left shows 4, and about 1000 ms left shows 2,
                        // before onFinish shows 1.
                        int second = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                        Log.d(TAG, "waitTime:" + waitTime + " Second=" + second +
                                "millisUntilFinished:" + millisUntilFinished);
                        String finalText = "";
                        if (!TextUtils.isEmpty(textFormat)) {
                            finalText = String.format(textFormat, second);
                        }
                        jumpButton.setText(Html.fromHtml(finalText));
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "waitTime:" + waitTime + "Second=1" + "CountDownTimer onFinish");
                        // The timed path reports timeover, not skip; skip is tracked only when the
                        // button is pressed.
                        jumpButton.setText(Html.fromHtml(String.format(textFormat, 1)));
                        LiquidAdTracker.timeover(bid);
                        skipHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (interactionListener != null) {
                                    interactionListener.onAdSkip();
                                }
                            }
                        }, 1000);
                    }
                };
        countDownTimer.start();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending onAdSkip is cleared as well, or a click in the last second would
                // still be followed by a skip callback.
                countDownTimer.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                // The click is reported to the listener before handleAdClick runs with the
                // download listener current at click time.
                AdActionUtils.handleAdClick(imageView, bid, 0, downloadListener);
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiquidAdTracker.skip(bid);
                countDownTimer.cancel();
                // Removing the queued skip here keeps a press in the last second from giving
                // onAdSkip twice.
                skipHandler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });
        // onAdShow fires before the view is returned, so the listener gets a view that has not
        // been attached yet.
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        Log.d(TAG, "Show ADX splash ad(slotId=" + bid.getSlotId() + ")");
        return view;
    }

    @Override
    public int getType() {
        // Returns 0 when there is no bid or its action fails the validity check.
        if ((bid != null) && AdActionUtils.isActionValid(bid)) {
            return bid.getAction();
        } else {
            return 0;
        }

    }

    @Override
    public String getUuid() {
        // Returns null whenever the bid fails the validity check, which getExtraInfo also uses.
        if (AdActionUtils.isBidValid(bid)) {
            return bid.getUuid();
        } else {
            return null;
        }
    }

    @Override
    public String getExtraInfo() {
        if (AdActionUtils.isBidValid(bid)) {
            return bid.getExtraInfo();
        } else {
            return null;
        }
    }

    @Override
    public void setInteractionListener(LiquidSplashAd.InteractionListener listener) {
        // Replacing the listener after getView sends all later click and skip events to the new
        // one.
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

}
