// Stand-in for Facebook Audience Network com.facebook.ads.Ad: the ad that a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
