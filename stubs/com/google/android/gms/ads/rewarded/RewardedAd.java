// Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves).
// A load answers later on the main looper: loaded for an ad unit id of AdMob's form, else failed
// with code 1 (invalid request). A loaded ad shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Simulates loading and showing a rewarded ad with no network or screen, ignoring the request,
 * context and activity; show fires opened, a paid event, the reward and closed in one posted step,
 * whereas the real SDK displays a full-screen ad until the user dismisses it.
 */
public class RewardedAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPaidEventListener paidEventListener;
    private RewardItem rewardItem;
    private ResponseInfo responseInfo;
    private boolean shown = false;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
                    return;
                }
                rewardItem = new RewardItem("reward", 1);
                responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
                callback.onRewardedAdLoaded();
            }
        });
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoaded() {
        return rewardItem != null && !shown;
    }

    public void show(Activity activity, final RewardedAdCallback callback, boolean immersive) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded()) {
                    callback.onRewardedAdFailedToShow(new AdError(shown ? 1 : 2,
                            shown ? "The ad has already been shown." : "The ad is not ready."));
                    return;
                }
                shown = true;
                callback.onRewardedAdOpened();
                if (paidEventListener != null) {
                    // Precision type 1: estimated.
                    paidEventListener.onPaidEvent(new AdValue(1, 12500));
                }
                callback.onUserEarnedReward(rewardItem);
                callback.onRewardedAdClosed();
            }
        });
    }
}
