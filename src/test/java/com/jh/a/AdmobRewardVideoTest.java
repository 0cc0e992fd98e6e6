/*
 * Drives one rewarded-video adapter under Robolectric, appending each listener event to a list so
 * a test can assert their exact order. Load and show answers arrive on the main looper, so each
 * test idles it between steps. The cases cover ids that fail to parse or to load, the one-hour
 * expiry, a second show, the time-out, and the GDPR helper's consent check.
 */
package com.jh.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.ads.consent.GDPRHelper;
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
public class AdmobRewardVideoTest {

    /**
     * Ad unit id and key joined by a comma, the pid,key form that the platform config takes.
     */
    private static final String AD_ID = "ca-app-pub-1000000000000000/2000000001,key";

    private final List<String> calls = new ArrayList<String>();
    private WelcomeAct activity;

    private final com.jh.d.i listener = new com.jh.d.i() {
        public void onReceiveAdSuccess(x adapter) { calls.add("loaded"); }
        public void onReceiveAdFailed(x adapter, String error) { calls.add("failed " + error); }
        public void onVideoStarted(x adapter) { calls.add("started"); }
        public void onCloseVideoAd(x adapter) { calls.add("closed"); }
        public void onVideoRewarded(x adapter, String reward) { calls.add("rewarded"); }
        public void onVideoCompleted(x adapter) { calls.add("completed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WelcomeAct.class).setup().get();
    }

    private AdmobRewardVideo newVideo(String adIdVals) {
        com.jh.b.h zone = new com.jh.b.h();
        zone.adzCode = "video_zone";
        com.jh.b.a plat = new com.jh.b.a();
        plat.platId = AdmobRewardVideo.ADPLAT_ID;
        plat.adIdVals = adIdVals;
        return new AdmobRewardVideo(activity, zone, plat, listener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowAndRewardReportRevenue() {
        AdmobRewardVideo video = newVideo(AD_ID);
        // The request only starts here; the ad counts as loaded once the looper has delivered the
        // answer.
        assertTrue(video.startRequestAd());
        assertFalse(video.isLoaded());
        idle();
        assertTrue(video.isLoaded());

        video.startShowAd();
        idle();
        // One show yields the full sequence, with the close last, and uses up the loaded ad.
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "completed", "closed"), calls);
        assertFalse(video.isLoaded());

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("BaseActivityHelper");
        assertEquals(1, events.size());
        String event = events.get(0).msg;
        assertTrue(event, event.startsWith("onNewEvent ads_admob_paid_value "));
        // value=0.0125 is the paid value divided by 1,000,000, so the event carried 12,500 micros.
        for (String param : new String[] {"value=0.0125", "platId=108", "adzCode=video_zone",
                "adapter=" + c.ADMOB_ADAPTER_NAME, "precision=1"}) {
            assertTrue(event, event.contains(param));
        }
    }

    @Test
    public void badIdsFailTheRequest() {
        // Without the comma there is no key, so the request is refused at once and the listener is
        // not called.
        assertFalse(newVideo("ca-app-pub-1000000000000000/2000000001").startRequestAd());

        // An id of the wrong form still passes the split, so the request starts and the failure
        // arrives later with the load error code.
        assertTrue(newVideo("not-an-ad-unit,key").startRequestAd());
        idle();
        assertEquals(Arrays.asList("failed RewardedVideoAdFailedToLoad = 1"), calls);
    }

    /**
     * Instrumenting com.jh makes time read by classes in that package follow the idled looper.
     */
    @Test
    @Config(instrumentedPackages = "com.jh")
    public void anAdLoadedOverAnHourAgoIsNotLoaded() {
        // Robolectric's clock starts near 0, and a load time of 0 s never expires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AdmobRewardVideo video = newVideo(AD_ID);
        video.startRequestAd();
        idle();
        // Loaded at one minute, the ad is still loaded 59 minutes later and no longer after 61, so
        // expiry falls between those marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertTrue(video.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(video.isLoaded());
    }

    @Test
    public void aFailedShowGivesStartedThenClosed() {
        AdmobRewardVideo video = newVideo(AD_ID);
        video.startRequestAd();
        idle();
        video.startShowAd();
        // Both shows are queued before the looper runs; the second, on an ad already shown, gives
        // started and closed with no reward.
        video.startShowAd();
        idle();
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "completed", "closed", "started", "closed"), calls);
    }

    @Test
    public void afterTheTimeOutNothingShows() {
        AdmobRewardVideo video = newVideo(AD_ID);
        video.startRequestAd();
        idle();
        // After the time-out, a loaded ad neither shows nor calls the listener.
        video.requestTimeOut();
        video.startShowAd();
        idle();
        assertEquals(Arrays.asList("loaded"), calls);

        AdmobRewardVideo late = newVideo(AD_ID);
        late.startRequestAd();
        // A time-out before the load answers drops the answer: no loaded event and no cached ad.
        late.requestTimeOut();
        idle();
        assertFalse(late.isLoaded());
        assertEquals(Arrays.asList("loaded"), calls);
    }

    @Test
    public void consentUnderGdpr() {
        GDPRHelper helper = GDPRHelper.getInstance();
        assertTrue(helper.needInitSDK(activity));
        // commit writes synchronously, so the next needInitSDK call reads the new value; purpose 1
        // is the first character of the consent string.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0110").commit();
        assertFalse(helper.needInitSDK(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "1110").commit();
        assertTrue(helper.needInitSDK(activity));
    }
}
