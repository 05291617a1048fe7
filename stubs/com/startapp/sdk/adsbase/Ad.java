// Stand-in for the StartApp SDK com.startapp.sdk.adsbase.Ad: the ad that a listener callback is about.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
