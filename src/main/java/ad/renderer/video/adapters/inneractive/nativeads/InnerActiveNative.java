/*
 * Loads a native ad in two stages. load starts a ServerAdTask whose NativeLoadCallback receives
 * the response string, and parseNativeAd turns that JSON into an InnerActiveNativeAd. Parsing
 * reads the "native" object, maps each asset to a field by its numeric id, then adds the click URL
 * and impression trackers. onDestroy does nothing because the adapter holds no state between
 * calls.
 */
package ad.renderer.video.adapters.inneractive.nativeads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ad.renderer.video.adapters.inneractive.ServerAdTask;

import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerActiveNative extends UnifiedNative<InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6> {

    @Override
    public void onDestroy() {

    }

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedNativeParams adParams, @NonNull InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6 params, @NonNull UnifiedNativeCallback callback) throws Exception {
        // Unlike the MREC adapter, the URL, the second argument and the id are all read straight
        // from params, with no intermediate build step.
        ServerAdTask.launch(activity, params.q2lgqCjggzYSFMhrBbl0, params.bQZNdleOd0mhzpvEexehXa, new NativeLoadCallback(this, callback), params.x9Rzccd8yJeYwY8uJCNrDbNh);
    }

    /**
     * Throws JSONException when the root or the "native", "assets", "link", its "url" or
     * "imptrackers" entry is missing, and the caller reports that as a load failure. Fields with
     * no matching asset stay null.
     */
    public InnerActiveNativeAd parseNativeAd(@NonNull String adm) throws JSONException {
        JSONObject root = new JSONObject(adm);
        JSONObject nativeResponse = root.getJSONObject("native");
        JSONArray assets = nativeResponse.getJSONArray("assets");
        String title = null;
        String description = null;
        String callToAction = null;
        String iconUrl = null;
        String coverUrl = null;
        Float rating = null;
        String vastVideoTag = null;

        for (int i = 0; i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            // Assets with no id or id 0 are skipped, ids not listed in the switch are ignored, and
            // a repeated id overwrites the earlier value.
            if (asset.optInt("id", 0) == 0) continue;
            switch (asset.optInt("id")) {
                case 1:
                    title = asset.optJSONObject("title").optString("text");
                    break;
                case 2:
                    vastVideoTag = asset.optJSONObject("video").optString("vasttag");
                    break;
                case 12:
                    description = asset.optJSONObject("data").optString("value");
                    break;
                case 22:
                    callToAction = asset.optJSONObject("data").optString("value");
                    break;
                case 32:
                    // The rating is kept only when it is positive: a value of 4.5 becomes 4.5f,
                    // while 0, a negative number or a missing value leaves rating null.
                    Double store_rating = asset.optJSONObject("data").optDouble("value", 0);
                    if (store_rating > 0) rating = store_rating.floatValue();
                    break;
                case 4:
                    coverUrl = asset.optJSONObject("img").optString("url");
                    break;
                case 6:
                    iconUrl = asset.optJSONObject("img").optString("url");
                    break;
            }
        }

        String clicklUrl = nativeResponse.getJSONObject("link") != null ? nativeResponse.getJSONObject("link").getString("url") : null;
        // An empty url string becomes null, so no blank click URL reaches the ad.
        if (TextUtils.isEmpty(clicklUrl)) {
            clicklUrl = null;
        }

        List<String> imptrackers = null;
        if (nativeResponse.getJSONArray("imptrackers") != null) {
            imptrackers = new ArrayList<>();
            JSONArray imps = nativeResponse.getJSONArray("imptrackers");
            for (int j = 0; j < imps.length(); j++) {
                // Null, empty and whitespace-only entries are dropped, so ["a", "", " "] yields a
                // list holding only "a".
                if (imps.isNull(j)) continue;
                String impTracker = imps.optString(j);
                if (TextUtils.isEmpty(impTracker) || TextUtils.getTrimmedLength(impTracker) == 0) {
                    continue;
                }
                imptrackers.add(impTracker);
            }
        }

        return new InnerActiveNativeAd(title, description, callToAction, iconUrl, coverUrl, rating, vastVideoTag, clicklUrl, imptrackers);
    }

    /**
     * Carries the parsed values. The base constructor takes the text, image and rating fields,
     * then the VAST tag, click URL and impression URLs are applied through the base class setters.
     */
    @VisibleForTesting
    public static class InnerActiveNativeAd extends UnifiedNativeAd {
        public InnerActiveNativeAd(String title, String description, String callToAction,
                            String iconUrl, String imageUrl, Float rating,
                            String vastVideoTag, @Nullable String clickUrl, @Nullable List<String> imptrackers) {
            super(title, description, callToAction, iconUrl, imageUrl, rating);
            setVastVideoTag(vastVideoTag);
            setClickUrl(clickUrl);
            setImpressionNotifyUrls(imptrackers);
        }
    }
}
