/*
 * Checks the app-open ad manager's cold and hot splash flows under Robolectric by recording each
 * listener call with its zone id. Each test starts from a fresh manager, as a new process would.
 * Tests advance the main looper by set amounts to reach the delayed hot preload, the retry after a
 * failed load and, with an instrumented clock, the expiry of a cached hot ad. The last test checks
 * the per-zone request limit.
 */
package com.jh.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.pdragon.common.UserApp;
import com.pdragon.common.act.WelcomeAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    private final List<String> calls = new ArrayList<String>();
    private AppOpenAdManager manager;
    private WelcomeAct welcomeAct;

    private final AppOpenAdManager.SplashAdListener listener = new AppOpenAdManager.SplashAdListener() {
        public void onAdLoad(String adZoneId) { calls.add("onAdLoad " + adZoneId); }
        public void onReceiveAdSuccess(String adZoneId) { calls.add("onReceiveAdSuccess " + adZoneId); }
        public void onClickAd(String adZoneId) { calls.add("onClickAd " + adZoneId); }
        public void onShowAd(String adZoneId) { calls.add("onShowAd " + adZoneId); }
        public void onCloseAd(String adZoneId) { calls.add("onCloseAd " + adZoneId); }
        public void onReceiveAdFailed(String adZoneId, String error) { calls.add("onReceiveAdFailed " + adZoneId); }
    };

    @Before
    public void setUp() {
        welcomeAct = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        launch();
    }

    /** A launch of the app: a new process holds a new manager. */
    private void launch() {
        // The instance field is reachable from this package; clearing it drops the previous
        // manager so the next getInstance builds a new one.
        AppOpenAdManager.instance = null;
        manager = AppOpenAdManager.getInstance();
        manager.setRequest(new AdRequest.Builder().build());
        manager.initSplash(UserApp.curApp(), listener);
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void coldSplashShowsOnTheNextLaunch() {
        idleFor(Duration.ZERO);
        // The first launch stores 5 under key_splash_load_time and makes no listener call, so no
        // cold ad shows on that launch.
        assertEquals(5, UserApp.curApp().getSharePrefParamIntValue("key_splash_load_time", 0));
        assertTrue(calls.isEmpty());

        launch();
        // A cold show needs the welcome activity registered through initSartAct and passed to the
        // show call.
        manager.initSartAct(welcomeAct);
        manager.showSplashAppOpenAd(welcomeAct);
        idleFor(Duration.ZERO);
        assertEquals(Arrays.asList("onAdLoad splash_cold", "onReceiveAdSuccess splash_cold",
                "onShowAd splash_cold", "onCloseAd splash_cold"), calls);
        String events = ShadowLog.getLogsForTag("BaseActivityHelper").toString();
        for (String type : new String[] {"loaded", "showad", "show"}) {
            // Each timing event must print its type as the first entry of the params map in the
            // log line.
            assertTrue(events, events.contains("ads_admob_splash_time {type=" + type + ","));
        }
    }

    @Test
    public void hotSplashPreloadsShowsOnceAndLoadsTheNext() {
        // The hot preload has not begun after 9 seconds and has finished one second later.
        idleFor(Duration.ofSeconds(9));
        assertTrue(calls.isEmpty());
        idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("onAdLoad splash_hot", "onReceiveAdSuccess splash_hot"), calls);

        calls.clear();
        manager.showHotSplashAppOpenAd(welcomeAct);
        // The second call fails at once, before the first call's show that the looper runs later;
        // the close then starts the next hot load.
        manager.showHotSplashAppOpenAd(welcomeAct);
        idleFor(Duration.ZERO);
        assertEquals(Arrays.asList("onReceiveAdFailed splash_hot", "onShowAd splash_hot", "onCloseAd splash_hot",
                "onAdLoad splash_hot", "onReceiveAdSuccess splash_hot"), calls);
    }

    @Test
    public void coldSplashShowsOnlyWhenAllowedOnAWelcomeAct() {
        launch();
        // Given the application instead of a registered welcome activity, the cold ad loads but
        // never shows.
        manager.showSplashAppOpenAd(UserApp.curApp());
        idleFor(Duration.ZERO);
        assertEquals(Arrays.asList("onAdLoad splash_cold", "onReceiveAdSuccess splash_cold"), calls);

        calls.clear();
        launch();
        manager.initSartAct(welcomeAct);
        // With the time-out set first, the load begins but success is never reported, even after
        // five seconds.
        manager.setrequestTimeOut();
        manager.showSplashAppOpenAd(welcomeAct);
        idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onAdLoad splash_cold"), calls);
    }

    @Test
    public void hotShowWithoutAnAdReportsFailureAndLoads() {
        manager.showHotSplashAppOpenAd(welcomeAct);
        // Showing before the preload has an ad reports failure and starts a load.
        idleFor(Duration.ZERO);
        assertEquals(Arrays.asList("onReceiveAdFailed splash_hot", "onAdLoad splash_hot",
                "onReceiveAdSuccess splash_hot"), calls);
    }

    @Test
    public void hotShowWithNoHotZoneDoesNothing() {
        // With no hot zone, even the failure callback stays silent.
        manager.mHotSplashConfig = null;
        manager.showHotSplashAppOpenAd(welcomeAct);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failedHotShowLoadsTheNext() {
        idleFor(Duration.ofSeconds(10));
        calls.clear();
        // Calling the hot callback directly with a show failure counts as a close and loads the
        // next ad.
        manager.hotSplashFullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(0, "internal error"));
        idleFor(Duration.ZERO);
        assertEquals(Arrays.asList("onCloseAd splash_hot", "onAdLoad splash_hot",
                "onReceiveAdSuccess splash_hot"), calls);
    }

    /**
     * The instrumented clock lets four hours of looper time age the ad cached at ten seconds.
     */
    @Test
    @Config(instrumentedPackages = "com.jh")
    public void hotAdCachedOverFourHoursIsExpired() {
        idleFor(Duration.ofSeconds(10));
        calls.clear();
        idleFor(Duration.ofHours(4).plusMinutes(1));
        manager.showHotSplashAppOpenAd(welcomeAct);
        idleFor(Duration.ZERO);
        // Past four hours the cached ad is treated as absent: failure first, then a fresh load.
        assertEquals(Arrays.asList("onReceiveAdFailed splash_hot", "onAdLoad splash_hot",
                "onReceiveAdSuccess splash_hot"), calls);
    }

    @Test
    public void failedHotLoadIsRetriedAfterAMinute() {
        com.jh.b.g badZone = new com.jh.b.g();
        badZone.adzId = "splash_hot";
        badZone.adzUnionType = 1;
        // Union type 1 takes the ad unit id from adzUnionIdVals, here one that fails to load.
        badZone.adzUnionIdVals = "not-an-ad-unit";
        manager.mHotSplashConfig = badZone;
        idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("onAdLoad splash_hot", "onReceiveAdFailed splash_hot"), calls);
        idleFor(Duration.ofSeconds(59));
        assertEquals(2, calls.size());
        // The retry comes exactly 60 seconds after the failure and adds another load and failure.
        idleFor(Duration.ofSeconds(1));
        assertEquals(4, calls.size());
    }

    @Test
    public void requestLimitRefusesAFullZoneAndNoZone() {
        com.jh.b.g zone = new com.jh.b.g();
        // Counts are kept per adzId, so this id keeps the limit apart from the splash zones'
        // counts.
        zone.adzId = "limited_zone";
        zone.reqMaxNum = 2;
        com.jh.g.e limit = com.jh.g.e.getInstance();
        assertTrue(limit.canBaseConfigReqMaxNum(zone));
        assertTrue(limit.canBaseConfigReqMaxNum(zone));
        assertFalse(limit.canBaseConfigReqMaxNum(zone));
        assertFalse(limit.canBaseConfigReqMaxNum(null));
    }
}
