/*
 * Reads a setting from a SettingStore, preferring the highest-numbered versioned copy of its key
 * over the plain key, and returns it either as text or parsed as a Long. Both methods scan
 * versions 36 down to 1 and stop at the first key present. An empty stored value or any exception
 * gives the caller's default.
 */
package app.misc;

import app.ads.core.data.store.SettingStore;
import app.ads.core.data.store.StoredValue;

import java.util.HashMap;

public class VersionedSettings {

    // Looks for the newest versioned key "v<N>_<name>" (N from 36 down to 1), falling back to the plain name.
    public static String findString(SettingStore prefs, String name, String defValue) {
        try {
            int version = 36;
            while (version > 0) {
                // Only key presence is checked, so an existing but empty v3 key ends the search
                // with defValue rather than falling through to v2.
                if (((HashMap<String, StoredValue>) prefs.getValues()).containsKey("v" + version + "_" + name)) {
                    String str1 = prefs.getString("v" + version + "_" + name);
                    if (!"".equals(str1)) {
                        return str1;
                    }
                    return defValue;
                }
                version -= 1;
            }
            // Reached only when no versioned key exists for any of the 36 versions.
            name = prefs.getString(name);
            if (!"".equals(name)) {
                return name;
            }
        } catch (Exception ignored) {
        }

        return defValue;
    }

    public static Long findLong(SettingStore prefs, String name, Long defValue) {
        try {
            for (int v = 36; v > 0; --v) {
                if (((HashMap<String, StoredValue>) prefs.getValues()).containsKey("v" + v + "_" + name)) {
                    String value = prefs.getString("v" + v + "_" + name);
                    if (!"".equals(value)) {
                        // Non-numeric text makes parseLong throw, which the catch swallows, so
                        // defValue comes back unchanged.
                        defValue = Long.parseLong(value);
                    }
                    return defValue;
                }
            }
            String value = prefs.getString(name);
            if (!"".equals(value)) {
                defValue = Long.parseLong(value);
            }
        } catch (Exception ignored) {
        }
        return defValue;
    }
}
