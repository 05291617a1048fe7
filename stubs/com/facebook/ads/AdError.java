// Stand-in for Facebook Audience Network com.facebook.ads.AdError: the failure passed to onError (the stand-ins never fail).
package com.facebook.ads;

public class AdError {
}
