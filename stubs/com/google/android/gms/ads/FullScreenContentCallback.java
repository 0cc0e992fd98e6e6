// Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves).
package com.google.android.gms.ads;

/**
 * Abstract here; in the SDK these methods are optional.
 */
public abstract class FullScreenContentCallback {
    public abstract void onAdShowedFullScreenContent();

    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
