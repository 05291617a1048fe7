/*
 * Keeps the process-wide ad segment in static state. When the segment registry calls initCallback,
 * updateSegment scans segmentsArray. The first entry whose targeting and conditions match the
 * context becomes current; it is activated, the placement cache is reset and every listener is
 * told. With no match, the current segment and stored placements are cleared. getDefaultSegment
 * gives callers a non-null segment, creating one lazily.
 */
package ads.placement;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.ads.sdk.PlacementCacheImpl;

import com.appodeal.ads.AdType;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentTracker {

    public static List<SegmentListener> listeners = new ArrayList<>(AdType.values().length);

    @VisibleForTesting
    public static JSONArray segmentsArray;
    @VisibleForTesting
    public static Segment currentSegment;


    public static SegmentRegistry.SegmentInitCallback initCallback = new SegmentRegistry.SegmentInitCallback() {
        @Override
        public void onInit(@Nullable Context context, @NonNull String message) {
            updateSegment(context);
        }
    };

    static {
        // Runs once, when the class is first loaded, so registration does not depend on any
        // explicit start call.
        SegmentRegistry.initCallbacks.add(initCallback);
    }

    public static void setSegment(@NonNull Segment segment) {
        currentSegment = segment;
        // The name is logged only when both info and its name are present; otherwise only the id
        // appears.
        if (segment.info != null && segment.info.name != null) {
            Log.log("Segment", "Set", String.format("matched segment #%s: %s", segment.id, segment.info.name));
        } else {
            Log.log("Segment", "Set", String.format("matched segment #%s", segment.id));
        }
    }

    public static void updateSegment(@Nullable Context context) {
        if (context == null) {
            return;
        }
        try {
            // A null segmentsArray is handled the same as no match, so the default segment is
            // used.
            Segment segment = segmentsArray != null ? findMatchingSegment(context, segmentsArray) : null;
            if (segment == null) {
                // listeners are only notified when a segment other than the default one (-1) is dropped
                boolean notify = currentSegment != null && currentSegment.id != -1L;
                // State is cleared before deciding whether to notify, so placements are dropped
                // even when listeners are skipped.
                currentSegment = null;
                PlacementStore.placements.clear();
                Log.log("Segment", "Set", "matched default segment");
                if (!notify) {
                    return;
                }
            } else {
                // A match with the current id, e.g. current 5 and matched 5, returns early with no
                // activation, log or notification.
                if (currentSegment != null && segment.id == currentSegment.id) {
                    return;
                }
                segment.activate();
                setSegment(segment);
            }
            notifyListeners();
        } catch (Exception e) {
            // Failures in matching, activation or a listener are logged and swallowed; a throwing
            // listener stops later listeners from being called.
            Log.log(e);
        }
    }

    @VisibleForTesting
    public static Segment findMatchingSegment(@NonNull Context context, @NonNull JSONArray array) {
        // Array order decides priority and the first match wins; an entry that fails to parse or
        // match is logged and skipped, and an empty array yields null.
        for (int i = 0; i < array.length(); i++) {
            try {
                Segment segment = new Segment(array.getJSONObject(i));
                if (SegmentRegistry.matches(context, segment.targeting, segment.conditions)) {
                    return segment;
                }
            } catch (Exception e) {
                Log.log(e);
            }
        }
        return null;
    }

    @NonNull
    public static Segment getDefaultSegment() {
        if (currentSegment == null) {
            // The lazily built segment is stored as current, so later updateSegment calls compare
            // against and may replace it.
            currentSegment = new Segment(new JSONObject());
        }
        return currentSegment;
    }

    public static void notifyListeners() {
        // The placement cache is reset before any listener runs.
        PlacementCacheImpl.reset();
        for (SegmentListener listener : listeners) {
            listener.onChanged();
        }
    }

    public interface SegmentListener {
        void onChanged();
    }
}
