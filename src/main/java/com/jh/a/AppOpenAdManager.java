/*
 * Loads and shows Google app open ads for two splash zones: a cold one at startup and a hot one
 * cached for later shows. getInstance returns the singleton. initSplash must run first, since it
 * sets the context and the Handler that every timeout and reload uses, then starts both loads;
 * setRequest supplies the AdRequest used by both. The cold path races its load against a timer,
 * and the mSplashBack latch lets only the first of success, failure or timeout reach the listener.
 * The hot path loads ten seconds after init, caches the ad, retries each minute while nothing is
 * cached and reloads after every show. Listeners are kept per zone id, and load times are sent as
 * events to BaseActivityHelper.
 */
package com.jh.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.act.WelcomeAct;

import java.util.HashMap;
import java.util.List;

/**
 * Loads and shows app open ads.
 */
public class AppOpenAdManager {

    private static String TAG = "AppOpenAdManager ";

    /**
     * Milliseconds: 4 x 60 x 60 x 1000 ms = 4 hours. It is compared against System.currentTimeMillis
     * differences.
     */
    private static long FOUR_HOUR_TIME = 4L * 60 * 60 * 1000;
    /** Preference key for the splash load timeout. */
    private static final String KEY_SPLASH_LOAD_TIME = "key_splash_load_time";

    /**
     * Callbacks carry the zone id; initSplash registers the same listener for both the cold and
     * the hot zone.
     */
    public interface SplashAdListener {
        public void onAdLoad(String adZoneId);

        public void onReceiveAdSuccess(String adZoneId);

        public void onClickAd(String adZoneId);

        public void onShowAd(String adZoneId);

        public void onCloseAd(String adZoneId);

        public void onReceiveAdFailed(String adZoneId, String error);

    }

    private AdRequest mAdRequest ;

    /**
     * Every AppOpenAd.load call passes this request, so set it before initSplash.
     */
    public void setRequest(AdRequest request){
        mAdRequest = request;
    }

    /**
     * Replaces any listener already mapped to the zone.
     */
    public void setDbtListener(String adZoneId, SplashAdListener listener) {
        setListener(adZoneId, listener);
    }


    private void setListener(String adZoneId, SplashAdListener listener) {
        listenerMap.put(adZoneId, listener);
    }

    /**
     * One listener per zone id; a later put for the same id replaces the earlier one.
     */
    HashMap<String, SplashAdListener> listenerMap = new HashMap<String, SplashAdListener>();

    /**
     * Returns null for an unknown zone, so every caller checks the result before calling it.
     */
    private SplashAdListener getListener(String adZone) {
        if (listenerMap.containsKey(adZone))
            return listenerMap.get(adZone);
        else
            return null;
    }

    private Context mContext;
    static AppOpenAdManager instance;

    /**
     * The second null check inside the lock stops two racing first calls from each creating an
     * instance.
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Start of the most recent load, written by both loadSplash and loadAppOpenAd, so each elapsed
     * time counts from whichever load started last.
     */
    private long mTime;
    /**
     * Latch for the cold splash: the timeout, a load success, a load failure or setrequestTimeOut
     * sets it, and whichever comes later returns without telling the listener.
     */
    private boolean mSplashBack = false;
    /**
     * new Handler() binds to the calling thread's Looper, so initSplash must run on a thread that
     * has one.
     */
    private Handler mHandler;

    /**
     *
     * @param cxt 一些初始化，不展示广告
     */
    public void initSplash(Context cxt, SplashAdListener listener) {
         // Used for both loads, and for the cold ad also as the Activity it is shown on.
         mContext = cxt;
        mHandler =new Handler();

        loadSplash(listener);
        loadHotSplash(listener);

    }

    /**
     * Runs after outTime seconds, e.g. 5 gives 5000 ms; it reopens the latch, so it must run
     * before the load it guards.
     */
    private void startTimeOut(int outTime){
        com.jh.g.c.LogDByDebug("setSplashTimeOut ");
         mSplashBack =false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.jh.g.c.LogDByDebug("setSplashTimeOut mSplashBack : " + mSplashBack);

                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("type","request");
                // mTime is set just after this is scheduled, so the value is roughly the whole
                // wait.
                eventParams.put("value",(System.currentTimeMillis() - mTime));
                BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);
                // The timing event above is logged either way; only an unanswered request reports
                // "splash_time_out".
                if (mSplashBack == false) {
                     mSplashBack = true;
                    if (getListener(mSplashConfig.adzId) != null && mSplashConfig!=null) {
                        getListener(mSplashConfig.adzId).onReceiveAdFailed(mSplashConfig.adzId, "splash_time_out");
                    }
                }

            }
        },outTime*1000);
    }

    /**
     * Closes the latch from outside, so a later cold result or timeout is dropped without a
     * listener call.
     */
    public void setrequestTimeOut() {
        if (!mSplashBack) {
            mSplashBack = true;
        }
    }


    /**
     * Cold zone (splash config index 0); null when none is configured, and loadSplash then stops
     * early.
     */
    public com.jh.b.g mSplashConfig;
    /**
     * Hot zone (splash config index 1).
     */
    public com.jh.b.g mHotSplashConfig;


    /**
     * ADMOB平台的开屏配置
     * @return
     */
    private String getAppIdPid(com.jh.b.g splashConfig) {
        // Union type 1 uses the zone's own id string; type 0 takes the first platform entry whose
        // platId is 108 or whose platId divided by 100 is 108, e.g. 10805/100 = 108; any other
        // type leaves the string empty.
        String unionIdVals = "";
        if (splashConfig.adzUnionType == 1)
        {
            unionIdVals = splashConfig.adzUnionIdVals;
        }
        else if(splashConfig.adzUnionType == 0)
        {
            List<com.jh.b.a> adPlatDistribConfigs = splashConfig.adPlatDistribConfigs;
            for(int i = 0; i < adPlatDistribConfigs.size(); i++)
            {
                com.jh.b.a adPlatConfig = adPlatDistribConfigs.get(i);
                // 平台id号
                if (adPlatConfig != null && (adPlatConfig.platId == AdmobRewardVideo.ADPLAT_ID || adPlatConfig.platId/100 == AdmobRewardVideo.ADPLAT_ID)) {
                    unionIdVals = adPlatConfig.adIdVals;
                    break;
                }
            }
        }
        log("getAppIdPid unionIdVals : " + unionIdVals);
        // A null id string yields "0"; otherwise the first comma field is returned, e.g. "a,b"
        // gives "a".
        if (unionIdVals == null)
        {
            return "0";
        }
        String[] vals = unionIdVals.split(",");
        if (vals.length == 0)
        {
            return "0";
        }
        String pid = vals[0];
        log("getAppIdPid pid : " + pid);
        return pid;
    }

    /**
     * 开屏广告
     */
    private void loadSplash(SplashAdListener listener) {
        // Timeout saved by the previous launch at the end of this method; the stored default is 0,
        // so the first launch only records the value and loads no cold ad.
        int loadTime = UserApp.curApp().getSharePrefParamIntValue(KEY_SPLASH_LOAD_TIME,0);

        log("loadSplash loadTime : " + loadTime);


        mSplashConfig = com.jh.f.a.getInstance().getSplashConfig(com.jh.configmanager.a.ADS_TYPE_SPLASH, 0);

        if (mSplashConfig == null) {
            return;
        }

        if(!com.jh.g.e.getInstance().canBaseConfigReqMaxNum(mSplashConfig)) {
            return;
        }

        if( loadTime > 0) {
            setListener(mSplashConfig.adzId, listener);
            // onAdLoad is sent only for union type 1.
            if (getListener(mSplashConfig.adzId) != null && mSplashConfig.adzUnionType == 1) {
                getListener(mSplashConfig.adzId).onAdLoad(mSplashConfig.adzId);
            }
            int reqTime = 5;
            // Values 1 to 8 are used as seconds; anything larger falls back to 5, e.g. 12 gives 5.
            if(loadTime >= 1 && loadTime <= 8) {
                reqTime = loadTime;
            }
            startTimeOut(reqTime);


            mTime = System.currentTimeMillis();
            AppOpenAd.load(mContext, getAppIdPid(mSplashConfig) , mAdRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, splashLoadCallback);
            log( "loadSplash AppOpenAd.load : " );

        }
        // 记录初始配置的加载时间
        int outTime = (int) mSplashConfig.reqOutTime;
        // A reqOutTime of 3.0 is stored as 5; other values are truncated, e.g. 4.7 gives 4. The
        // stored value governs the next launch, not this one.
        if (mSplashConfig.reqOutTime != 3.0) {
            outTime = (int) mSplashConfig.reqOutTime;
        } else {
            outTime = 5;
        }
        UserApp.curApp().setSharePrefParamIntValue(KEY_SPLASH_LOAD_TIME, outTime);

    }

    /**
     * Only replaces the context; showSplash needs it to be a WelcomeAct.
     */
    public void initSartAct (Context context){
        mContext = context;
    }


    private boolean mCanShowSplash = false;
    /**
     * Only raises the flag; the cold ad is shown from its load callback, so it appears only if it
     * loads after this call.
     */
    public void showSplashAppOpenAd ( Context context){
        mCanShowSplash = true;
    }


    AppOpenAd.AppOpenAdLoadCallback splashLoadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                    // Called when an app open ad has loaded.

                    long elapsedTime = (System.currentTimeMillis() - mTime);
                    log( "loadSplash onAppOpenAdLoaded time : " + elapsedTime);

                    HashMap<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("type","loaded");
                    eventParams.put("value",elapsedTime);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);
                    // The timeout or setrequestTimeOut already answered, so the ad is dropped
                    // after its timing event is logged.
                    if (mSplashBack == true) {
                        return;
                    }

                    if (getListener(mSplashConfig.adzId) != null) {
                        getListener(mSplashConfig.adzId).onReceiveAdSuccess(mSplashConfig.adzId);
                    }

                    // Closed after the listener has heard of success, so the pending timeout does
                    // nothing.
                    mSplashBack = true;

                    log( "loadSplash \u5f00\u5c4f \u6210\u529f " );
                    log( "loadSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd );

                    // showSplash can still decline to show, even though the listener was already
                    // told of success.
                    showSplash(appOpenAd);

                    // The map is reused, and "showad" is logged even when showSplash declined.
                    eventParams.put("type","showad");
                    eventParams.put("value",elapsedTime);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);

                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error.

                    long elapsedTime = (System.currentTimeMillis() - mTime);
                    log( "loadSplash onAppOpenAdFailedToLoad time : " + elapsedTime);
                    log( "loadSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);


                    if (mSplashBack == true) {
                        return;
                    }
                    // Closing the latch here silences the pending timeout for this load.
                    mSplashBack = true;

                    if (getListener(mSplashConfig.adzId) != null) {
                        getListener(mSplashConfig.adzId).onReceiveAdFailed(mSplashConfig.adzId, "onAppOpenAdLoaded \u8bf7\u6c42\u5f00\u5c4f\u5931\u8d25");
                    }

                    HashMap<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("type","failed");
                    eventParams.put("value",elapsedTime);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);

                }
            };

    private void showSplash(AppOpenAd ad) {

        log( "showSplash mCanShowSplash : " + mCanShowSplash );
        // Only show on the welcome screen once showing is allowed.
        if (mContext  == null ||!(mContext instanceof WelcomeAct)) {
            return;
        }
        if ( !mCanShowSplash) {
            return;
        }

        // The cast holds because of the WelcomeAct check above.
        ad.show((Activity) mContext, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                long elapsedTime = (System.currentTimeMillis() - mTime);
                log( "loadSplash fullScreenContentCallback onAdShowedFullScreenContent : " );
                if (getListener(mSplashConfig.adzId) != null) {
                    getListener(mSplashConfig.adzId).onShowAd(mSplashConfig.adzId);
                }

                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("type","show");
                eventParams.put("value",elapsedTime);
                BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);

            }

            @Override
            public void onAdDismissedFullScreenContent() {

                log( "loadSplash fullScreenContentCallback onAdDismissedFullScreenContent : " );
                // Called when fullscreen content is dismissed.
                if (getListener(mSplashConfig.adzId) != null) {
                    getListener(mSplashConfig.adzId).onCloseAd(mSplashConfig.adzId);
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.

                long elapsedTime = (System.currentTimeMillis() - mTime);

                log( "loadSplash fullScreenContentCallback adError : " + adError );
                if (getListener(mSplashConfig.adzId) != null) {
                    // A failed show reaches the listener as a close, with no onShowAd before it.
                    getListener(mSplashConfig.adzId).onCloseAd(mSplashConfig.adzId);
                }

                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("type","showfail");
                eventParams.put("value",elapsedTime);
                BaseActivityHelper.onNewEvent("ads_admob_splash_time", eventParams);

            }
        });

    }



    /**----------------------------- 热开屏-----------------------------*/
    private AppOpenAd mAppOpenAd;

    private long mHotSplashLoadedTime = 0;
    private void loadHotSplash (SplashAdListener listener){

        mHotSplashConfig = com.jh.f.a.getInstance().getSplashConfig(com.jh.configmanager.a.ADS_TYPE_SPLASH, 1);
        // Stops before any listener is registered or load scheduled when the request-count check
        // fails.
        if(!com.jh.g.e.getInstance().canBaseConfigReqMaxNum(mHotSplashConfig)) {
            return;
        }

        if (mHotSplashConfig != null){
            setListener(mHotSplashConfig.adzId, listener);

            // The first hot load starts 10 s after init. Every reload posts this same runnable, so
            // removeCallbacks elsewhere cancels any pending one.
            mHandler.postDelayed(loadAppOpenAdRunnable,10*1000);
        }
    }
    private Runnable loadAppOpenAdRunnable = new Runnable() {
        @Override
        public void run() {
            com.jh.g.c.LogDByDebug("loadHotSplash loadAppOpenAdRunnable run" );
            loadAppOpenAd();
        }
    };
    private void loadAppOpenAd() {
        log("loadHotSplash loadAppOpenAd  " );
        if (getListener(mHotSplashConfig.adzId) != null) {
            getListener(mHotSplashConfig.adzId).onAdLoad(mHotSplashConfig.adzId);
        }
        // Overwrites the start time that the cold path also reads.
        mTime = System.currentTimeMillis();
        AppOpenAd.load(mContext, getAppIdPid(mHotSplashConfig), mAdRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, hotSplashLoadCallback);
    }
    AppOpenAd.AppOpenAdLoadCallback hotSplashLoadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                    // Called when an app open ad has loaded.

                    long elapsedTime = (System.currentTimeMillis() - mTime);
                    log( "loadHotSplash onAppOpenAdLoaded time : " + elapsedTime);
                    log( "loadHotSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd );

                    // Replaces any ad cached before.
                    mAppOpenAd = appOpenAd;

                    if (getListener(mHotSplashConfig.adzId) != null) {
                        getListener(mHotSplashConfig.adzId).onReceiveAdSuccess(mHotSplashConfig.adzId);
                    }
                    // Milliseconds, the unit compared against FOUR_HOUR_TIME when showing.
                    mHotSplashLoadedTime = System.currentTimeMillis();
                    log( "loadHotSplash \u70ed\u5f00\u5c4f \u7f13\u5b58 mHotSplashLoadedTime : " + mHotSplashLoadedTime );
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error.
                    long elapsedTime = (System.currentTimeMillis() - mTime);
                    log( "loadHotSplash onAppOpenAdFailedToLoad time : " + elapsedTime);
                    log( "loadHotSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);


                    if (getListener(mHotSplashConfig.adzId) != null) {
                        getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig.adzId,"onAppOpenAdLoaded \u8bf7\u6c42\u70ed\u5f00\u5c4f\u5931\u8d25");
                    }

                    // Retries after 60 s only when nothing is cached; a cached ad stays usable
                    // after a failed reload.
                    if (mAppOpenAd == null){

                        // Removing first keeps at most one reload pending.
                        mHandler.removeCallbacks(loadAppOpenAdRunnable);
                        mHandler.postDelayed(loadAppOpenAdRunnable,60*1000);

                    }
                }
            };



    public  void showHotSplashAppOpenAd(Context context){
        // The settings hold no hot splash zone.
        if (mHotSplashConfig == null) {
            return;
        }

        log( "showHotSplashAppOpenAd System.currentTimeMillis() : " + System.currentTimeMillis() );
        log( "showHotSplashAppOpenAd mHotSplashLoadedTime : " + mHotSplashLoadedTime );

        // mHotSplashLoadedTime starts at 0, so a show before any hot load finishes takes this
        // branch and triggers an immediate load. The same happens when the cached ad is older than
        // four hours.
        if(System.currentTimeMillis() - mHotSplashLoadedTime > FOUR_HOUR_TIME){
            // Example: loaded at T and shown at T + 4 h + 1 ms gives a difference over 14,400,000,
            // so failure is reported and a reload starts at once; the stale ad stays in mAppOpenAd
            // until a new load replaces it.
            if (getListener(mHotSplashConfig.adzId) != null) {
                getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig.adzId,"\u8d85\u65f6\u5c55\u793a\u70ed\u5f00\u5c4f\u5931\u8d25");
            }

            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            // A delay of 0 runs the load on the handler's thread once the current work returns.
            mHandler.postDelayed(loadAppOpenAdRunnable,0);
        }else {

            Log.d (TAG, "showHotSplashAppOpenAd mAppOpenAd : " + mAppOpenAd );

            if (mAppOpenAd != null){
                // context must be an Activity for this cast.
                mAppOpenAd.show((Activity) context,hotSplashFullScreenCallback);
                // Each cached ad is shown at most once. The next ad is loaded only when the
                // current one is dismissed or fails to show.
                mAppOpenAd = null;
            }else {
                // Reached within the four-hour window once the cached ad has already been shown
                // and no new one has loaded.
                if (getListener(mHotSplashConfig.adzId) != null) {
                    getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig.adzId,"\u8bf7\u6c42\u5c55\u793a\u70ed\u5f00\u5c4f\u5931\u8d25");
                }
            }

        }

    }

    /**
     * Every event is forwarded to the hot zone's listener, and both ends of a show trigger the
     * next load.
     */
    FullScreenContentCallback hotSplashFullScreenCallback  = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d (TAG, "fullScreenContentCallback onAdShowedFullScreenContent : " );
            if (getListener(mHotSplashConfig.adzId) != null) {
                getListener(mHotSplashConfig.adzId).onShowAd(mHotSplashConfig.adzId);
            }


        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d (TAG, "fullScreenContentCallback onAdDismissedFullScreenContent : " );
            // Called when fullscreen content is dismissed; preload the next ad.
            if (getListener(mHotSplashConfig.adzId) != null) {
                getListener(mHotSplashConfig.adzId).onCloseAd(mHotSplashConfig.adzId);
            }


            // Preloads the next hot ad right after dismissal. A show failure does the same.
            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            mHandler.postDelayed(loadAppOpenAdRunnable,0);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.d (TAG, "fullScreenContentCallback adError : " + adError );
            if (getListener(mHotSplashConfig.adzId) != null) {
                getListener(mHotSplashConfig.adzId).onCloseAd(mHotSplashConfig.adzId);
            }

            // Same preload as after a dismissal, so a failed show does not leave the cache empty.
            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            mHandler.postDelayed(loadAppOpenAdRunnable,0);
        }
    };



    /**
     * 打印日志
     */
    private void log(String msg) {
        // Tags every message with the class tag.
        msg = TAG + msg;
        com.jh.g.c.LogDByDebug(msg);
    }
}
