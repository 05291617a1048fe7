/*
 * Holds static SDK settings and decides whether the app is treated as directed at children,
 * syncing consent whenever a settings update changes that answer.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

public class ChildDirectedConfig {

    public static boolean enabled = true;

    public static String appKey;
    public static String sdkKey;
    public static int version;
    public static JSONObject settingsJson;
    @VisibleForTesting
    public static boolean testMode;
    @Nullable
    @VisibleForTesting
    public static Boolean forKidsDefault;
    @Nullable
    @VisibleForTesting
    public static Boolean forKidsOverride;

    public static void parseForKids(@Nullable JSONObject settingsJson) {
        if (settingsJson == null) {
            return;
        }

        // Only a present for_kids key updates the override. Comparing isForKids before and after
        // means ConsentSync runs only on a real change, and not at all when forKidsDefault already
        // decides the result.
        if (settingsJson.has("for_kids")) {
            final boolean prevValue = isForKids();
            forKidsOverride = settingsJson.optBoolean("for_kids", false);
            if (prevValue != isForKids()) {
                ConsentSync.sync();
            }
        }
    }

    // forKidsDefault takes precedence over the value read from the settings
    public static boolean isForKids() {
        Boolean tmp = forKidsDefault;
        if (tmp == null) {
            tmp = forKidsOverride;
            if (tmp == null) {
                return false;
            }
        }
        return tmp;
    }

}
