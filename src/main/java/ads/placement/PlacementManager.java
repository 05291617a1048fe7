/*
 * Keeps placement settings in two static maps keyed by name and resolves a requested name to a
 * placement, trying placements first, then cachedPlacements, then each map's "default" entry, and
 * finally a shared fallback created once with id -1 and an empty JSON object. All state here is
 * static and shared by every caller. The class also prunes old impression timestamps kept per
 * placement tag in the "placements_freq" preferences store.
 */
package ads.placement;

import ad.renderer.video.PrefsStore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdType;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementManager {

    public static ArrayList<PlacementCallback> listeners = new ArrayList<>(AdType.values().length);

    /**
     * TreeMap keeps entries sorted by placement name, and lookups here always try this map before
     * cachedPlacements.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final Map<String, AdInitParams> placements = new TreeMap<>();
    @VisibleForTesting
    public static final Map<String, AdInitParams> cachedPlacements = new TreeMap<>();
    /**
     * Created on first need by getAvailablePlacement or getPlacement and then reused;
     * isDefaultPlacement compares against this object.
     */
    public static AdInitParams defaultPlacement;

    public interface PlacementCallback {

        AdInitParams getPlacement();

        String getName();

        void onPlacementChanged(AdInitParams params);
    }

    // Drops stored impression timestamps (in minutes) older than 30 days
    public static void trimFrequencyCapData(@NonNull Context context) {
        SharedPreferences prefs = PrefsStore.getInstance(context, "placements_freq").sharedPreferences;
        // The cutoff is the current minute count minus 43200 minutes; only timestamps strictly
        // newer than it are kept, so one exactly 43200 minutes old is dropped.
        long thirtyDaysAgoInMinutes = (System.currentTimeMillis() / 1000 / 60) - (60 * 24 * 30);
        Map<String, ?> entries = prefs.getAll();
        for (String placementTag : entries.keySet()) {
            try {
                // A value that is not a JSON array of numbers throws here or in getLong; it is
                // logged, left unchanged, and the loop goes on to the next tag.
                JSONArray freq = new JSONArray(prefs.getString(placementTag, ""));
                JSONArray newFreq = new JSONArray();
                for (int i = 0; i < freq.length(); i++) {
                    long impressionTimestamp = freq.getLong(i);
                    if (impressionTimestamp > thirtyDaysAgoInMinutes) {
                        newFreq.put(impressionTimestamp);
                    }
                }
                // The array is written back even when nothing was removed; apply() saves it
                // without blocking.
                prefs.edit()
                        .putString(placementTag, newFreq.toString())
                        .apply();
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }

    @NonNull
    public static AdInitParams getAvailablePlacement(@Nullable Context context, @NonNull AdInitParams placement) {
        // The requested placement wins if it is available for this context; otherwise each map's
        // "default" entry is tried in turn, again only if available.
        if (placement.isAvailable(context)) {
            return placement;
        }

        AdInitParams defaultPlacement = placements.containsKey("default") ?
                placements.get("default") :
                null;
        if (defaultPlacement != null && defaultPlacement.isAvailable(context)) {
            return defaultPlacement;
        }

        defaultPlacement = cachedPlacements.containsKey("default") ?
                cachedPlacements.get("default") :
                null;
        if (defaultPlacement != null && defaultPlacement.isAvailable(context)) {
            return defaultPlacement;
        }
        // This last fallback is returned without any availability check.
        if (PlacementManager.defaultPlacement == null) {
            PlacementManager.defaultPlacement = new AdInitParams(
                    -1,
                    "default",
                    new JSONObject());
        }
        return PlacementManager.defaultPlacement;
    }

    /**
     * Unlike getAvailablePlacement, no step here checks availability, so a placement that exists
     * is returned even if it is not available.
     */
    public static AdInitParams getPlacement(String placementName) {
        if (placements.containsKey(placementName)) {
            return placements.get(placementName);
        } else if (cachedPlacements.containsKey(placementName)) {
            return cachedPlacements.get(placementName);
        }
        // Only a missing non-default name is logged, so asking for "default" itself stays quiet.
        if (!placementName.equals("default")) {
            Log.log("Placement", "Get", String.format("'%s' not found, using default placement", placementName));
        }
        if (placements.containsKey("default")) {
            return placements.get("default");
        } else if (cachedPlacements.containsKey("default")) {
            return cachedPlacements.get("default");
        }

        if (defaultPlacement == null) {
            defaultPlacement = new AdInitParams(
                    -1,
                    "default",
                    new JSONObject());
        }
        return defaultPlacement;
    }

    public static boolean isEnabled() {
        // Requires at least one cached placement and a default segment whose id is not -1.
        return !cachedPlacements.isEmpty() && SegmentTracker.getDefaultSegment().id != -1L;
    }

    public static AdInitParams getDefaultPlacement() {
        return getPlacement("default");
    }

    public static boolean isDefaultPlacement(AdInitParams placement) {
        // A null placement counts as the default; any other object is compared only with the
        // shared fallback, not with a "default" entry held in either map.
        return placement == null || placement.equals(defaultPlacement);
    }
}
