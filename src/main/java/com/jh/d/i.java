package com.jh.d;

import com.jh.a.x;

/**
 * Hears a video adapter's events; the adapter comes first.
 */
public interface i {
    public void onReceiveAdSuccess(x adapter);

    public void onReceiveAdFailed(x adapter, String error);

    /**
     * For a shown reward ad, the tests see started, rewarded, completed and closed, in that order.
     */
    public void onVideoStarted(x adapter);

    public void onCloseVideoAd(x adapter);

    public void onVideoRewarded(x adapter, String reward);

    public void onVideoCompleted(x adapter);
}
