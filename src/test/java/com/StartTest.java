/*
 * Robolectric tests of how MainActivity starts, in which the remote config callback picks the
 * privacy screen, maintenance mode or home, and settingsJson merges the messages config. The
 * helpers launch and reloadConfig are also used by PrivacyTest. launch builds and drains the
 * activity. reloadConfig writes key/value pairs into adManager's stored values, resets the layout
 * and replays onConfigLoaded with a successful result. Values stored this way stay for later
 * reloads of the same activity.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.StartupConfigLoader;
import app.ads.core.data.store.StoredValue;
import app.ads.remote.tasks.api.listener.ConfigResult;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, the remote config and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the activity as the launcher would (ACTION_MAIN plus CATEGORY_LAUNCHER) and runs it
     * through setup() to the resumed, visible state. It then idles the main looper so that startup
     * work posted there has run before callers look up views.
     */
    public static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the config callback again, as at the start, with the given settings on top of the shipped ones. */
    public static void reloadConfig(MainActivity activity, String... keyValues) {
        // Arguments are read as pairs, with the key at i and the value at i+1, so an odd count
        // throws ArrayIndexOutOfBoundsException. With no arguments the loop is skipped and only
        // the callback is replayed; for example, ("appsPrivacy", "1") stores a single StoredValue.
        for (int i = 0; i < keyValues.length; i += 2) {
            activity.adManager.getValues().put(keyValues[i], new StoredValue(keyValues[i + 1]));
        }
        activity.setContentView(R.layout.layout_main);
        new StartupConfigLoader(activity).onConfigLoaded(new ConfigResult(true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheHomeScreen() {
        MainActivity activity = launch();
        assertEquals("v-1.36", ((TextView) activity.findViewById(R.id.menuAppVersion)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHome).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMaintenance).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BM"));
        assertEquals("Data Collection", activity.getString(R.string.privacy_disclosure_data_collection_anchor));
        assertTrue(activity.settingsJson.has("privacy_disclosure_data_collection"));
    }

    @Test
    public void privacyScreenComesFirstUntilAccepted() {
        MainActivity activity = launch();
        reloadConfig(activity, "appsPrivacy", "1");
        assertNull(activity.findViewById(R.id.homeSites));
        assertNotNull(activity.findViewById(R.id.btnContinue));

        // Writes the same flag that Continue sets. apply() updates the in-memory prefs at once, so
        // the next reloadConfig sees consent even though appsPrivacy is still 1 in the stored
        // values, and it goes to home.
        activity.getSharedPreferences("SETTINGS", 0).edit().putBoolean("PRIVACY_ACCEPTED", true).apply();
        reloadConfig(activity);
        assertNotNull(activity.findViewById(R.id.homeSites));
    }

    @Test
    public void maintenanceModeHidesHomeAndMenu() {
        MainActivity activity = launch();
        reloadConfig(activity, "v36_smEnabled", "1");
        assertTrue(activity.maintenanceMode);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutHome).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMenu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMaintenance).getVisibility());
    }

    @Test
    public void messagesAreEnglishOverriddenByTheDeviceLanguage() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMAN);
        try {
            MainActivity activity = launch();
            JSONObject messages = new JSONObject(activity.adManager.getString("messages"));
            // This replaces any existing de entry with one that holds only
            // process_laststep_dialog_title. That key must come from de, while
            // process_finished_dialog_title, which is missing from de, falls back to the en text.
            messages.put("de", new JSONObject().put("process_laststep_dialog_title", "Letzter Schritt"));
            reloadConfig(activity, "messages", messages.toString());
            assertEquals("Letzter Schritt", activity.settingsJson.getString("process_laststep_dialog_title"));
            assertEquals(messages.getJSONObject("en").getString("process_finished_dialog_title"),
                    activity.settingsJson.getString("process_finished_dialog_title"));
        } finally {
            // Locale's default is JVM-wide, so it is restored even when an assertion fails, which
            // keeps later tests in the original language.
            Locale.setDefault(before);
        }
    }

    @Test
    public void homeScreenMenuSwitchAndSites() {
        MainActivity activity = launch();
        RecyclerView sites = activity.findViewById(R.id.homeSites);
        assertEquals(activity.getResources().getStringArray(R.array.home_sites).length,
                sites.getAdapter().getItemCount());
        assertTrue(sites.getChildCount() > 0);
        activity.findViewById(R.id.acc12_menuButton).performClick();
        // the drawer slides in frame by frame
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The side menu is expected to list exactly 7 entries.
        assertEquals(7, ((ListView) activity.findViewById(R.id.acc12_menu)).getAdapter().getCount());

        Switch adBlocker = activity.findViewById(R.id.adBlockerSwitch);
        // The switch starts checked. The read below uses true as its default, so it fails unless
        // unchecking actually stored false under the acc12_adBlockON key in the lowercase settings
        // prefs, which are a different file from SETTINGS.
        assertTrue(adBlocker.isChecked());
        adBlocker.setChecked(false);
        assertFalse(activity.getSharedPreferences("settings", 0)
                .getBoolean(activity.getString(R.string.acc12_adBlockON), true));
        // A fresh launch must read the stored false back into the switch.
        assertFalse(((Switch) launch().findViewById(R.id.adBlockerSwitch)).isChecked());

    }
}
