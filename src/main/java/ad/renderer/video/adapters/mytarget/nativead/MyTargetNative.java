/*
 * Adapts the myTarget native ad SDK to the unified native interface. load uses a batch
 * NativeAdLoader when more than one ad is requested, and otherwise a single NativeAd with a
 * NativeCallbackAdapter listener. Both routes end in buildNativeAd, which copies the banner's
 * assets into a MyTargetNativeAd that is handed to the callback. MyTargetNativeAd keeps its source
 * NativeAd, so view registration, media view setup, the click id and teardown are all passed on to
 * that ad.
 */
package ad.renderer.video.adapters.mytarget.nativead;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.MediaAdView;

public class MyTargetNative extends UnifiedNative {

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedAdParams params, @NonNull Object requestData, @NonNull UnifiedAdCallback unifiedAdCallback) throws Exception {
        // The casts require native-specific params and callback, and request data of type
        // zUaq8CBNQm6aDktxsZ6. Any other type throws ClassCastException, which the throws clause
        // lets escape to the caller.
        UnifiedNativeCallback callback = (UnifiedNativeCallback)unifiedAdCallback;
        UnifiedNativeParams nativeParams = (UnifiedNativeParams) params;
        MyTargetNetwork.zUaq8CBNQm6aDktxsZ6 requestParams =
                (MyTargetNetwork.zUaq8CBNQm6aDktxsZ6) requestData;

        // A count of 1 or less takes the single-ad branch. For example, a count of 3 builds one
        // loader that asks for 3 ads, and NativeLoadListener then reports each returned ad with a
        // banner as a separate loaded ad.
        if(nativeParams.getAdCountToLoad() > 1) {
            NativeAdLoader nativeAdLoader = NativeAdLoader.newLoader(requestParams.bQZNdleOd0mhzpvEexehXa, nativeParams.getAdCountToLoad(), activity);
            nativeAdLoader.setOnLoad(new NativeLoadListener(this, nativeParams, callback)).load();
        } else {
            final NativeAd nativeAd = new NativeAd(requestParams.bQZNdleOd0mhzpvEexehXa, activity);
            // The custom params are passed to bQZNdleOd0mhzpvEexehXa before load() so that they
            // apply to this request. The batch branch has no such step.
            requestParams.bQZNdleOd0mhzpvEexehXa(nativeAd.getCustomParams());
            // The listener is set before load() so the load or no-fill result reaches the
            // callback.
            nativeAd.setListener(new NativeCallbackAdapter(this, callback, nativeParams));
            nativeAd.load();
        }
    }

    @Override
    public void onDestroy() { }

    /**
     * Every asset starts as null and stays null when the ad has no banner. A bannerless ad still
     * produces a MyTargetNativeAd, with all text, image and rating values null.
     */
    public static MyTargetNativeAd buildNativeAd(MyTargetNative adapter, UnifiedNativeParams params, NativeAd nativeAd) {
        String iconUrl = null;
        String imageUrl = null;
        String title = null;
        String description = null;
        String callToActionText = null;
        Float ratingValue = null;

        NativePromoBanner banner = nativeAd.getBanner();
        if (banner != null) {
            if (banner.getIcon() != null) {
                iconUrl = banner.getIcon().getUrl();
            }
            if (banner.getImage() != null) {
                imageUrl = banner.getImage().getUrl();
            }
            title = banner.getTitle();
            description = banner.getDescription();
            callToActionText = banner.getCtaText();
            // A rating of exactly 0.0 is treated as no rating, so ratingValue stays null. For
            // example, 4.5 is passed on as 4.5 and 0.0 is passed on as null.
            if (banner.getRating() != 0.0) {
                ratingValue = banner.getRating();
            }
        }

        return new MyTargetNativeAd(params, nativeAd, title, description, callToActionText, imageUrl, iconUrl, ratingValue);
    }


    /**
     * Holds the loaded NativeAd next to the copied assets, so that view and lifecycle calls from
     * the unified layer can be forwarded to the SDK object that produced them.
     */
    public static class MyTargetNativeAd extends UnifiedNativeAd {

        public final NativeAd nativeAd;
        public final UnifiedNativeParams params;

        public MyTargetNativeAd(UnifiedNativeParams params, NativeAd nativeAd, String title, String description, String callToAction, String imageUrl, String iconUrl, Float rating) {
            super(title, description, callToAction, imageUrl, iconUrl, rating);
            this.params = params;
            this.nativeAd = nativeAd;
            // The age restriction is copied only when a banner exists. Otherwise it keeps whatever
            // value the superclass sets by default.
            if (nativeAd.getBanner() != null) {
                setAgeRestriction(nativeAd.getBanner().getAgeRestrictions());
            }
        }

        @Override
        public boolean containsVideo() {
            // containsVideo delegates to hasVideo, so the two methods always give the same answer.
            return hasVideo();
        }

        @Override
        public boolean hasVideo() {
            return nativeAd.getBanner() != null && nativeAd.getBanner().hasVideo();
        }

        @Override
        public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
            super.onRegisterForInteraction(nativeAdView);
            // super runs first, then the same NativeAdView is registered with the SDK ad.
            // onUnregisterForInteraction undoes both steps in the same order.
            nativeAd.registerView(nativeAdView);
        }

        @Override
        public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
            // Both conditions must hold. A NoVideo ad type falls back to super even when the
            // banner has video, and so does a banner without video.
            if(params.getNativeAdType() != Native.NativeAdType.NoVideo && hasVideo()) {
                // Existing children are cleared first, so configuring the same view twice does not
                // stack two media views.
                nativeMediaView.removeAllViews();
                MediaAdView mediaView = NativeViewsFactory.getMediaAdView(nativeMediaView.getContext());
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                nativeMediaView.addView(mediaView, layoutParams);
                // Returning true tells the caller the media view was filled here, and super is not
                // consulted.
                return true;
            }
            return super.onConfigureMediaView(nativeMediaView);
        }

        @Override
        public void onUnregisterForInteraction() {
            super.onUnregisterForInteraction();
            nativeAd.unregisterView();
        }

        @Override
        public void onDestroy() {
            // Clearing the listener stops SDK events from reaching NativeCallbackAdapter after
            // teardown.
            if (nativeAd != null) {
                nativeAd.setListener(null);
            }
            super.onDestroy();
        }

        @Override
        public int getAdId() {
            // The id is the NativeAd's hashCode, the same value NativeCallbackAdapter.onClick
            // reports, so a click can be matched to this ad.
            return nativeAd.hashCode();
        }
    }
}
