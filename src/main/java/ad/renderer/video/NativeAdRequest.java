/*
 * Request manager for native ads. Before a request it builds the initial JSON with a "type" field
 * taken from the globally configured native ad type. On each show request it copies the current
 * adIndex onto the event and refreshes it. Three HashSets hold shown, pending and loaded indexes.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;

import com.appodeal.ads.AdType;
import com.appodeal.ads.Native;
import com.appodeal.ads.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ad.renderer.video.request.builder.NativeShowRequest;

public class NativeAdRequest extends AdRequestManager {

    @Override
    public AdType getAdType() {
        return AdType.Native;
    }

    /**
     * Hash sets, so adding an index that is already present changes nothing.
     */
    public Set<Integer> shownIndexes = new HashSet<Integer>();
    public Set<Integer> pendingIndexes = new HashSet<Integer>();
    public Set<Integer> loadedIndexes = new HashSet<Integer>();
    /**
     * Defaults to 0 until assigned.
     */
    public int adIndex;

    public NativeAdRequest(@Nullable Native.oUogCW7B8edFQdbMkTp adTypeString) {
        super(adTypeString);
    }

    @Override
    public void setRequestParams(AdObject adObject) {
        NativeAdObject requestData = (NativeAdObject) adObject;
        try {
            final JSONObject jsonObject = new JSONObject();
            // Auto maps to "auto", Video to "video" and NoVideo to "static". Any other value
            // leaves the object empty, and it is still assigned.
            if (Native.k5wfaygFKqAwGNfBkFhwkXS == Native.NativeAdType.Auto) {
                jsonObject.put("type", "auto");
            } else if (Native.k5wfaygFKqAwGNfBkFhwkXS == Native.NativeAdType.Video) {
                jsonObject.put("type", "video");
            } else if (Native.k5wfaygFKqAwGNfBkFhwkXS == Native.NativeAdType.NoVideo) {
                jsonObject.put("type", "static");
            }

            // Replaced on every call. If a put throws, this line is skipped and the earlier
            // initialJson stays.
            initialJson = jsonObject;
        } catch (JSONException e) {
            Log.log(e);
        }
    }

    @Override
    public void onRequestEvent(NativeShowRequest event) {
        // The index must be copied onto the event before updateRequest so the rebuilt request
        // carries it.
        event.adIndex = adIndex;
        event.updateRequest();
    }
}
