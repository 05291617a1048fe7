/*
 * Wraps an optional JSON payload for ad service initialization behind ApdServiceInitParams.
 * getJsonData returns the public field as it stands, so a later write to that field changes what
 * callers read.
 */
package ad.renderer.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.RestrictedData;

import org.json.JSONObject;

public class AdServiceInitData implements ApdServiceInitParams {

    @Nullable
    public JSONObject jsonData;

    public AdServiceInitData(@NonNull RestrictedData restrictedData, @Nullable JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    @Nullable
    @Override
    public JSONObject getJsonData() {
        return jsonData;
    }

    // Always the shared restricted data, not the one passed to the constructor
    @NonNull
    @Override
    public RestrictedData getRestrictedData() {
        return AppConfig.restrictedData;
    }
}
