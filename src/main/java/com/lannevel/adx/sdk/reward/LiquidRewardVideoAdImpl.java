/*
 * Builds a new view on each showRewardVideoAd call, adds it to the activity's content root and
 * drives it with a countdown. The listener set beforehand receives show, click, complete, reward
 * and close calls. close is the one path that removes the view and reports onAdClose. Trackers
 * tell the ad service about the show, click and skip.
 */
package com.lannevel.adx.sdk.reward;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdActionUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.CountDownTimerUtils;

import java.util.concurrent.TimeUnit;

/**
 * The ADX reward video: shown over the activity as the bid's image with a countdown of the video's
 * length. At the end the video is complete, the reward verified and the ad closes; the button
 * closes it before that without a reward.
 */
public class LiquidRewardVideoAdImpl implements LiquidRewardVideoAd {
    private final AdItem.Bid bid;
    private InteractionListener listener;

    public LiquidRewardVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public String getId() {
        return bid.getId();
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, boolean waterfallValid) {
        if (activity == null) {
            return;
        }
        final ViewGroup root = activity.findViewById(android.R.id.content);
        // Inflated with attachToRoot false so the layout params come from root; nothing appears
        // until addView below.
        final View view = LayoutInflater.from(activity).inflate(R.layout.ad_view_type_splash, root, false);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView button = view.findViewById(R.id.splash_jump_button);
        final String format = activity.getString(R.string.splash_ad_jump);
        // Takes the first asset's image; a bid without admnative gives a null URL, which Glide
        // fails to load, so the default background shows.
        AdItem.Bid.Admnative.Assets.Img image = bid.getAdmnative() == null ? null : bid.getAdmnative().getAssets().get(0).getImg();
        Glide.with(activity).load(image == null ? null : image.getUrl())
                .placeholder(R.drawable.ad_splash_default_bg).error(R.drawable.ad_splash_default_bg).into(imageView);
        // Counts down the bid's duration (15000 ms unless the bid sets another) in one-second
        // ticks.
        final CountDownTimerUtils timer = new CountDownTimerUtils(bid.getDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adds one so the label never reads 0 while time is left: with 14300 ms left,
                // toSeconds gives 14 and the button shows 15.
                button.setText(Html.fromHtml(String.format(format, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)));
            }

            @Override
            public void onFinish() {
                // The reward only reaches the listener here, when the countdown runs out; the skip
                // button cancels the timer first, so a skip never gets here.
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify();
                }
                close(root, view);
            }
        };
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(0);
                }
                // No download listener is passed, so a download click only opens the link;
                // handleAdClick also sends the click tracker.
                AdActionUtils.handleAdClick(imageView, bid, 0, null);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiquidAdTracker.skip(bid);
                // Cancelling before close keeps a pending tick or finish from running after the
                // view is gone and from granting the reward.
                timer.cancel();
                close(root, view);
            }
        });
        root.addView(view);
        LiquidAdTracker.show(bid);
        if (listener != null) {
            listener.onAdShow();
        }
        // Started last, after the view is attached and the show is reported, so the first tick
        // finds the button on screen.
        timer.start();
    }

    /**
     * Shared by the finish and skip paths.
     */
    private void close(ViewGroup root, View view) {
        root.removeView(view);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
