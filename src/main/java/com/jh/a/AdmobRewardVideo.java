/*
 * Wraps a Google Mobile Ads rewarded video as a subclass of x, driven by the zone and platform
 * configs given to the constructor. startRequestAd takes the ad unit id from the first
 * comma-separated field of adIdVals. On the UI thread it builds a fresh RewardedAd, hooks
 * paid-event reporting and starts the load. The load callback sets the shared loaded flag, records
 * the mediation adapter name and the load time, then notifies the base class. isLoaded combines
 * that flag with a one-hour expiry check, and startShowAd shows the ad with adCallback, which
 * forwards each show event to the base notify methods.
 */
package com.jh.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobRewardVideo extends x {

    // 渠道常量
    public static final int ADPLAT_ID = 108;

    /**
     * Replaced on every request and nulled by onFinishClearCache; the load callback treats null as
     * a request that no longer counts.
     */
    private RewardedAd mVideoAd = null;
    private RewardItem item;
    /**
     * True only between a successful load and the ad opening; a new request or a failed load
     * clears it.
     */
    private boolean loaded = false;

    // 超过这个时间 isloaded false
    private static long ONE_HOUR_TIME = 1L * 60 * 60 ;
    // 获取广告的时间 用于判断缓存广告是否过期
    private long mVideoLoadedTime = 0 ;

    // 视频缓存
    private String mVideoLoadName = "";

    /**
     * Kept in a field rather than a local so the runnable posted to the UI thread can read it.
     */
    private String mPid ;

    // 创建广告实例
    public AdmobRewardVideo(Context context, com.jh.b.h adzconfig, com.jh.b.a platconfig, com.jh.d.i listener) {
        super(context, adzconfig, platconfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("\u5e7f\u544a\u5f00\u59cb" );

        String adIdAndKey = adPlatConfig.adIdVals;
        String[] adIdAndKeyValues = adIdAndKey.split(",");
        // adIdVals needs at least two comma-separated fields, e.g. "unit,key", though only the
        // first is used; "unit" alone splits to length 1 and the request is refused.
        if (adIdAndKeyValues .length < 2) {
            return false;
        }
        // Reset before the asynchronous load so isLoaded reports false until this request's
        // callback answers.
        loaded = false;

         mPid = adIdAndKeyValues [0];

        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity, because runOnUiThread and show both cast it.
        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 以防再次请求，将原先的清理
                if (mVideoAd!=null){
                mVideoAd  = null;
                }

                log("RewardedVideo:\u521d\u59cb\u5316Video");
                mVideoAd = new RewardedAd(ctx, mPid);


                mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        com.jh.g.c.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        // Only positive micro amounts are reported, tagged with the adapter name
                        // captured at load time and the SDK's precision type.
                        if (adValue!= null && adValue.getValueMicros()>0){
                            //admob 上报
                            c.getInstance().reportAppPurchase(adValue.getValueMicros(),
                                    adPlatConfig.platId, adzConfig.adzCode,
                                    mVideoLoadName, adValue.getPrecisionType() );
                        }
                    }
                });

                mVideoAd.loadAd(getRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        log("RewardedVideoLoaded");
                        // requestTimeOut has cleared the ad: a load that answers after it is dropped.
                        if (mVideoAd == null) {
                            return;
                        }
                        loaded = true;

                        if(mVideoAd.getResponseInfo()!=null){
                            // With no response info, mVideoLoadName keeps its previous value,
                            // which starts as "".
                            mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                        }
                        log(" Loaded name : " + mVideoLoadName);

                        //判断缓存里的name ，只有为Admob适配器时才上报数据
                        if (!TextUtils.equals(mVideoLoadName,c.ADMOB_ADAPTER_NAME )){
                            // A load time of 0 makes isReadyShow skip its expiry test, so an ad
                            // from another adapter never expires here.
                            canReportData = false;
                            mVideoLoadedTime = 0;
                        }else {
                            // Seconds since the epoch, the same unit as ONE_HOUR_TIME.
                            canReportData = true;
                            // 记录 当前广告调用 load成功的时间
                            mVideoLoadedTime = System.currentTimeMillis()/1000;
                        }

                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {

                        loaded = false;

                        log("RewardedVideoAdFailedToLoad = " + adError.getCode() );
                        notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode() );

                    }
                });
                // Read right after loadAd is started, not inside the load callback.
                item = mVideoAd.getRewardItem();
            }
        });

        // True only means the request was posted; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        if (mVideoAd != null) {
            log("startShowAd");
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the SDK reports the ad as not loaded, nothing is shown and no callback
                    // fires.
                    if (mVideoAd.isLoaded()) {
                        // The third argument is the SDK's immersive-mode flag.
                        mVideoAd.show((Activity) ctx, adCallback, true);
                    }
                }
            });

        }
    }

    /**
     * Example: loaded at 1000 s and checked at 4700 s gives 3700 > 3600, so false; a load time of
     * 0 always yields true.
     */
    private boolean isReadyShow(){
        // 获取当前的时间
        long curTime = System.currentTimeMillis()/1000;
        // 获取过期的时间差
        long elapsedTime = curTime - mVideoLoadedTime;
        com.jh.g.c.LogE( "isLoaded time : " +elapsedTime);
        // 过期算法
        if (mVideoLoadedTime != 0 && elapsedTime > ONE_HOUR_TIME) {
            com.jh.g.c.LogE( "isLoaded over time  ");
            return false;
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded && isReadyShow();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mVideoAd != null){
            mVideoAd = null;
        }
        if (adCallback != null){
            adCallback = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            log( "onRewardedAdOpened");

            // 如果展示出来广告 isloaded 置位 false
            loaded = false;

            // Opening the ad clears loaded (above), so isLoaded turns false for the rest of this
            // ad's life.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            log( "onRewardedAdClosed");

            notifyCloseVideoAd();
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            // User earned reward.
            log("onUserEarnedReward:"  +reward.getType() + reward.getAmount()  );

            // The reward is reported with an empty string, then completion follows.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            // Ad failed to display
            log("onRewardedAdFailedToShow:" + adError.getCode());

            // A failed show is reported as a start followed by a close, the same pair of events a
            // shown-then-closed ad produces.
            notifyVideoStarted();
            notifyCloseVideoAd();
        }
    };

    private AdRequest getRequest() {
        Bundle extras = new Bundle();
        // When GDPRHelper says the SDK needs no init for this context, "npa"="1" is sent through
        // the AdMobAdapter extras, the SDK's request for non-personalized ads.
        if (!GDPRHelper.getInstance().needInitSDK(ctx)){
            extras.putString("npa", "1");
        }
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                 .build();
    }
    /**
     * 打印日志
     */
    private void log(String msg) {
        // Prefixes the platform id so logs from several platforms can be told apart.
        msg = adPlatConfig.platId + "------" + "Admob Video " + msg;
        com.jh.g.c.LogDByDebug( msg );
    }


}
