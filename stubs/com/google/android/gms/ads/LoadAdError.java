// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.LoadAdError: the failure passed to onAdFailedToLoad (the stand-ins never fail).
package com.google.android.gms.ads;

public class LoadAdError {
}
