/*
 * Robolectric tests of the privacy consent screen, forced on by giving appsPrivacy the value 1
 * through StartTest.reloadConfig. One test presses Continue and checks that PRIVACY_ACCEPTED is
 * stored in the SETTINGS prefs and that the home list appears afterwards. The other reads the two
 * clickable spans of the disclosure text: the first opens the privacy URL with ACTION_VIEW, the
 * second shows a dialog holding the disclosure text.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void continueStoresConsentAndGoesHome() throws Exception {
        MainActivity activity = StartTest.launch();
        StartTest.reloadConfig(activity, "appsPrivacy", "1");
        activity.findViewById(R.id.btnContinue).performClick();
        assertTrue(activity.getSharedPreferences("SETTINGS", 0).getBoolean("PRIVACY_ACCEPTED", false));
        // The home list only shows up after posted work has run. The loop polls for up to 5 s
        // (5_000_000_000 ns), sleeping 10 ms and draining the main looper on each pass, so a
        // switch that never happens fails at the assertion instead of hanging.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (activity.findViewById(R.id.homeSites) == null && System.nanoTime() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.findViewById(R.id.homeSites));
    }

    @Test
    public void disclosureLinksOpen() {
        MainActivity activity = StartTest.launch();
        StartTest.reloadConfig(activity, "appsPrivacy", "1");
        TextView links = activity.findViewById(R.id.txtDisclosureLinks);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        // Span 0 must start a view intent, while span 1 must open a dialog instead of an activity.
        spans[0].onClick(links);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.privacy_url), opened.getDataString());

        spans[1].onClick(links);
        // Idling runs any work the click posted before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.dialogDisclosureText)).getText().toString();
        assertTrue(shown.startsWith("The app stores the pages you visit"));
    }
}
