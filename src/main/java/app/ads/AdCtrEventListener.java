package app.ads;

import android.util.Log;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.VrC18qrhjF69ZPIi4D8f7X;

import app.sdk.core.common.callback.ConfigCallback;
import app.sdk.core.common.callback.FetchResult;
import app.sdk.data.firestore.DocumentSnapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts one ad event in its adCTRs document once the document has been read: a missing document
 * is created with zero counters, then "impressions" (IMPRESSION) or "clicks" (CLICK) goes up by one.
 */
public final class AdCtrEventListener implements ConfigCallback {
    public final String eventType;
    public final VrC18qrhjF69ZPIi4D8f7X document;

    public AdCtrEventListener(String eventType, VrC18qrhjF69ZPIi4D8f7X document) {
        this.eventType = eventType;
        this.document = document;
    }

    @Override
    public void onResult(FetchResult result) {
        if (!result.isSuccessful()) {
            Log.e("ADCTR", "get failed with ", result.getError());
            return;
        }
        if (!((DocumentSnapshot) result.getData()).exists()) {
            Map<String, Object> counters = new HashMap<>();
            counters.put("impressions", 0L);
            counters.put("clicks", 0L);
            // Does nothing if another event created the document since the read.
            document.create(counters);
        }
        String field = "IMPRESSION".equals(eventType) ? "impressions" : "CLICK".equals(eventType) ? "clicks" : null;
        if (field != null) {
            FetchResult write = document.increment(field, 1L);
            if (!write.isSuccessful()) {
                Log.e("ADCTR", "update failed with ", write.getError());
            }
        }
    }
}
