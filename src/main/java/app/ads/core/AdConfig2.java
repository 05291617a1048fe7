/*
 * Holds mutable ad settings as public fields: per-format and per-network enable flags, AdMob IDs
 * with placeholder defaults, and plain ad ID strings. Network flags can be set by name through
 * setNetworkEnabled.
 */
package app.ads.core;

public class AdConfig2 {
    /**
     * interstitialEnabled has no initializer, but as a field it still starts false like the other
     * three.
     */
    public boolean interstitialEnabled, bannerEnabled = false, nativeEnabled = false, rewardedEnabled = false;

    // Network enable flags
    public boolean admobEnabled = false;
    public boolean fanEnabled = false;
    public boolean startAppEnabled = false;
    public boolean appodealEnabled = false;

    // CTR tracking and the AdMob non-personalized request flag
    public boolean trackCtr;
    public boolean nonPersonalizedAds;
    // Set when the user clicks a full-screen AdMob ad
    public boolean clicked;

    // Admob IDs
    public String admobAppId = "YOUR_ADMOB_APP_ID";
    public String admobInterstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public String admobBannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public String admobNativeUnitId = "YOUR_ADMOB_NATIVE_UNIT_ID";

    public boolean hasAdId() {
        // An empty string counts as a present ID, and bannerAdId and nativeAdId are not checked.
        return secondaryAdId != null || primaryAdId != null;
    }

    // Generic network enable/disable
    public void setNetworkEnabled(String network, boolean enabled) {
        // Matching needs the exact lowercase name, so "AdMob" or null changes no flag, and calling
        // equals on the literal avoids a null pointer exception.
        if ("admob".equals(network)) {
            admobEnabled = enabled;
        } else if ("fan".equals(network)) {
            fanEnabled = enabled;
        } else if ("startapp".equals(network)) {
            startAppEnabled = enabled;
        } else if ("appodeal".equals(network)) {
            appodealEnabled = enabled;
        }
    }

    public String bannerAdId;
    public String nativeAdId;
    public String primaryAdId;
    public String secondaryAdId;
}
