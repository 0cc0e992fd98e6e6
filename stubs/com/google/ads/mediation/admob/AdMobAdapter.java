// Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves).
package com.google.ads.mediation.admob;

/** The adapter that serves AdMob's own ads; requests key their extras by this class. */
public class AdMobAdapter {
}
