/*
 * Walks through the app's calls into the ad code under Robolectric, printing each listener event
 * to standard output instead of asserting. The splash part runs two launches on one manager, with
 * ten seconds of looper time after each so loads and the hot preload can finish. It then shows a
 * hot ad as if the app came back to the front. The rewarded part loads a video and shows it only
 * if it loaded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.jh.a.AdmobRewardVideo;
import com.jh.a.AppOpenAdManager;
import com.jh.a.x;
import com.pdragon.common.UserApp;
import com.pdragon.common.act.WelcomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's example: the app's part, under Robolectric. Run it with
 * mvn -B test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    /**
     * Load and show answers are posted to the main looper, so nothing is delivered until this runs
     * it.
     */
    private static void runMainLooper(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void run() {
        WelcomeAct welcomeAct = Robolectric.buildActivity(WelcomeAct.class).setup().get();

        // App open ads: two launches, then the app comes back to the front.
        AppOpenAdManager splash = AppOpenAdManager.getInstance();
        // Set once; the same manager and request serve every launch below, since the singleton is
        // never reset here.
        splash.setRequest(new AdRequest.Builder().build());
        AppOpenAdManager.SplashAdListener splashListener = new AppOpenAdManager.SplashAdListener() {
            public void onAdLoad(String adZoneId) { System.out.println("splash onAdLoad " + adZoneId); }
            public void onReceiveAdSuccess(String adZoneId) { System.out.println("splash onReceiveAdSuccess " + adZoneId); }
            public void onClickAd(String adZoneId) { System.out.println("splash onClickAd " + adZoneId); }
            public void onShowAd(String adZoneId) { System.out.println("splash onShowAd " + adZoneId); }
            public void onCloseAd(String adZoneId) { System.out.println("splash onCloseAd " + adZoneId); }
            public void onReceiveAdFailed(String adZoneId, String error) {
                System.out.println("splash onReceiveAdFailed " + adZoneId + " " + error);
            }
        };
        System.out.println("-- first launch");
        splash.initSplash(UserApp.curApp(), splashListener);
        runMainLooper(Duration.ofSeconds(10));
        System.out.println("-- next launch");
        // The first launch stored the state that lets this one show the cold splash on the welcome
        // activity passed to initSartAct.
        splash.initSplash(UserApp.curApp(), splashListener);
        splash.initSartAct(welcomeAct);
        splash.showSplashAppOpenAd(welcomeAct);
        runMainLooper(Duration.ofSeconds(10));
        System.out.println("-- back to the front");
        // The ten seconds just run cover the hot preload delay, so a cached hot ad is there to
        // show.
        splash.showHotSplashAppOpenAd(welcomeAct);
        runMainLooper(Duration.ZERO);

        // Rewarded video.
        System.out.println("-- rewarded video");
        com.jh.b.h videoConfig = new com.jh.b.h();
        videoConfig.adzCode = "video_zone";
        com.jh.b.a platConfig = new com.jh.b.a();
        platConfig.platId = AdmobRewardVideo.ADPLAT_ID;
        // Ad unit id and key separated by a comma; without the key the request is refused at once.
        platConfig.adIdVals = "ca-app-pub-1000000000000000/2000000001,key";
        AdmobRewardVideo video = new AdmobRewardVideo(welcomeAct, videoConfig, platConfig, new com.jh.d.i() {
            public void onReceiveAdSuccess(x adapter) { System.out.println("video loaded"); }
            public void onReceiveAdFailed(x adapter, String error) { System.out.println("video failed " + error); }
            public void onVideoStarted(x adapter) { System.out.println("video started"); }
            public void onCloseVideoAd(x adapter) { System.out.println("video closed"); }
            public void onVideoRewarded(x adapter, String reward) { System.out.println("video rewarded"); }
            public void onVideoCompleted(x adapter) { System.out.println("video completed"); }
        });
        video.startRequestAd();
        runMainLooper(Duration.ZERO);
        // The show is skipped when the load failed or has not answered yet.
        if (video.isLoaded()) {
            video.startShowAd();
            runMainLooper(Duration.ZERO);
        }
    }
}
