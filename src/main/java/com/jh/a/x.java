/*
 * Holds the context, zone config, platform config and listener that each video adapter gets when
 * it is built, and declares the request, show, pause, resume and time-out steps a subclass
 * supplies. The notify helpers pass each event to the listener with this adapter as the first
 * argument, so one listener can serve many adapters.
 */
package com.jh.a;

import android.content.Context;

/**
 * Base of the video adapters: keeps the zone and platform configs and passes each event on to the
 * listener.
 */
public abstract class x {

    protected Context ctx;
    protected com.jh.b.h adzConfig;
    protected com.jh.b.a adPlatConfig;
    protected com.jh.d.i listener;

    // 只有Admob适配器的广告才上报数据
    protected boolean canReportData = false;

    /**
     * No argument is checked here; a null listener makes every notify helper throw
     * NullPointerException.
     */
    public x(Context context, com.jh.b.h adzConfig, com.jh.b.a adPlatConfig, com.jh.d.i listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    /**
     * Ends the adapter's work and clears what it cached.
     */
    public void finish() {
        // finish adds nothing to onFinishClearCache, so a subclass's cleanup there is the whole of
        // it.
        onFinishClearCache();
    }

    protected void notifyRequestAdSuccess() {
        listener.onReceiveAdSuccess(this);
    }

    protected void notifyRequestAdFail(String error) {
        listener.onReceiveAdFailed(this, error);
    }

    protected void notifyVideoStarted() {
        listener.onVideoStarted(this);
    }

    protected void notifyCloseVideoAd() {
        listener.onCloseVideoAd(this);
    }

    protected void notifyVideoRewarded(String reward) {
        listener.onVideoRewarded(this, reward);
    }

    protected void notifyVideoCompleted() {
        listener.onVideoCompleted(this);
    }
}
