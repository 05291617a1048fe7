/*
 * Shows the privacy consent screen. It inflates the layout, logs that the screen was shown and
 * wires the continue button to the accept listener. It also builds one line of text with two
 * tappable links: the first opens the privacy URL in a viewer activity, and the second opens a
 * dialog whose HTML body comes from the activity's settings.
 */
package app.privacy;

import app.ads.BaseFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public class PrivacyFragment extends BaseFragment {
   @Override
   @Nullable
   public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
      return inflater.inflate(R.layout.layout_privacy, container, false);
   }

   @Override
   public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      getMainActivity().analytics.logEvent("PRIVACY_SCREEN_SHOWN", null);

      final Button button = getView().findViewById(R.id.btnContinue);
      // The button is handed to the listener so the listener can hide it on click.
      button.setOnClickListener(new PrivacyAcceptListener(this, button));

      // Disclosure links hookup
      final TextView disclosureLinks = getView().findViewById(R.id.txtDisclosureLinks);
      // Taps on ClickableSpans only reach their onClick when a LinkMovementMethod is set; without
      // it the links are plain text.
      disclosureLinks.setMovementMethod(LinkMovementMethod.getInstance());

      final String part1 = getString(R.string.privacy_disclosure_text) + " ";
      final String part2 = getString(R.string.privacy_disclosure_privacy_anchor);
      final String part3 = getString(R.string.privacy_disclosure_data_collection_anchor);

      // The text is part1 (ending in a space), then part2, then " & ", then part3. Both span
      // ranges below are derived from these lengths.
      final SpannableStringBuilder linksSpannable = new SpannableStringBuilder(part1 + part2 + " & " + part3);

      ClickableSpan privacySpan = new ClickableSpan() {

         @Override
         public void onClick(@NonNull final View view) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.privacy_url)));
            startActivity(intent);
         }
      };

      // If part1 is 10 characters and part2 is 7, the privacy link covers offsets 10 up to 17,
      // with the end exclusive. Flags of 0 are passed.
      linksSpannable.setSpan(privacySpan, part1.length(), part1.length() + part2.length(), 0);

      ClickableSpan disclosureSpan = new ClickableSpan() {

         @Override
         public void onClick(@NonNull final View view) {
            PrivacyFragment fragment = PrivacyFragment.this;

            final String dataDisclosureTitle = fragment.getString(R.string.privacy_disclosure_data_collection_anchor);
            // The dialog body is read from the activity's settings at tap time, so it reflects
            // whatever settings are loaded when the link is pressed.
            final String dataDisclosureText = PrivacyFragment.this.getMainActivity().settingsJson.optString("privacy_disclosure_data_collection");
            final LayoutInflater inflater = LayoutInflater.from(fragment.getMainActivity());

            // The view is inflated without a parent because the dialog attaches it through
            // setView.
            final View viewLayout = inflater.inflate(R.layout.dialog_privacy, null);
            final TextView dialogDisclosureText = viewLayout.findViewById(R.id.dialogDisclosureText);
            dialogDisclosureText.setText(Html.fromHtml(dataDisclosureText));

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getMainActivity());
            builder.setTitle(dataDisclosureTitle);
            builder.setView(viewLayout);
            // With a null listener, the OK button simply dismisses the dialog.
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
         }
      };

      // The second link starts after the " & " separator (3 characters).
      linksSpannable.setSpan(disclosureSpan, part1.length() + part2.length() + 3, part1.length() + part2.length() + 3 + part3.length(), 0);

      disclosureLinks.setText(linksSpannable);
   }
}
