// Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter: only the class key for AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
