/*
 * Declares three deprecated callbacks, each given a Context and the RestrictedData: one when data
 * becomes restricted, one for the same case with a JSON config, and one when the restriction
 * clears.
 */
package ad.renderer.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;

import org.json.JSONObject;

/**
 * Callbacks for restricted data.
 */
@Deprecated
public interface DataRestrictionListener {

    void onDataRestricted(
            @NonNull Context context,
            @NonNull RestrictedData restrictedData);

    void onDataRestrictedWithConfig(
            @NonNull Context context,
            @NonNull JSONObject config,
            @NonNull RestrictedData restrictedData);

    void onDataRestrictionCleared(
            @NonNull Context context,
            @NonNull RestrictedData restrictedData);
}
