/*
 * Handles the result of the remote config load and does nothing when the load failed. On success
 * it reads the maintenance flag from the ad manager's settings and builds the activity's message
 * table for the device language. It then either shows the privacy fragment, when privacy is
 * enabled and not yet accepted, or sends device info. Every result is stored in fields of the
 * activity.
 */
package app.ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.remote.tasks.api.listener.ConfigCallback;
import app.ads.remote.tasks.api.listener.ConfigResult;
import app.misc.VersionedSettings;
import app.privacy.PrivacyFragment;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class StartupConfigLoader implements ConfigCallback {
    public final MainActivity activity;

    public StartupConfigLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigLoaded(ConfigResult result) {
        MainActivity activity = this.activity;
        if (result.isSuccess()) {
            // maintenanceMode is true only when the stored value equals 1, and the supplied
            // default is also 1.
            activity.maintenanceMode = VersionedSettings.findLong(activity.adManager, "smEnabled", 1L) == 1;
            try {
                // Any exception while parsing or selecting a table is caught below, leaving
                // settingsJson with whatever value was last assigned, which may be the full parsed
                // object.
                activity.settingsJson = new JSONObject(VersionedSettings.findString(activity.adManager,
                        "messages", null));
                if (activity.settingsJson.has(Locale.getDefault().getLanguage())) {
                    // English is the base table even for other languages, so keys missing from the
                    // language table keep their English text; if "en" is absent this throws.
                    JSONObject localeJson = activity.settingsJson.getJSONObject("en");
                    JSONObject langJson = activity.settingsJson.getJSONObject(
                            Locale.getDefault().getLanguage());
                    // Example: en {"hi":"Hello","bye":"Bye"} and fr {"hi":"Salut"} merge into
                    // {"hi":"Salut","bye":"Bye"}; when the device language is "en" both inputs are
                    // the same table.
                    JSONObject merged = new JSONObject();
                    JSONObject[] subs = {localeJson, langJson};

                    // Entries of the device language override the English ones.
                    for (int i = 0; i < 2; i++) {
                        JSONObject json = subs[i];
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            merged.put(key, json.get(key));
                        }
                    }

                    activity.settingsJson = merged;
                } else {
                    // Without a table for the device language, only the English entries are kept.
                    activity.settingsJson = activity.settingsJson.getJSONObject("en");
                }
            } catch (Exception _ex) {
                // Missing or malformed messages are ignored.
            }
            // Privacy is on only when appsPrivacy equals 1; the default of 0 leaves it off.
            activity.privacyEnabled = VersionedSettings.findLong(activity.adManager, "appsPrivacy", 0L) == 1;
            if (activity.privacyEnabled && !activity.getSharedPreferences("SETTINGS", 0).getBoolean(
                    "PRIVACY_ACCEPTED", false)) {
                // The layout is set first so that fragmentContainer exists for the transaction
                // below.
                activity.setContentView(R.layout.layout_main);
                FragmentTransaction transaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                Fragment fragment = new PrivacyFragment();
                // commitAllowingStateLoss lets the commit go ahead even after the activity state
                // has been saved, at the cost of losing it if that state is restored.
                transaction.replace(R.id.fragmentContainer, fragment, "privacyFragment")
                        .commitAllowingStateLoss();
            } else {
                // Device info is sent from here only when no privacy screen is shown.
                activity.sendDeviceInfo();
            }
        }
    }
}
