/*
 * Handles the consent button. On click it shows the fragment's progress bar, hides the button,
 * logs an acceptance event and stores PRIVACY_ACCEPTED in the private SETTINGS preferences. It
 * then starts a new thread that sends device info.
 */
package app.privacy;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public final class PrivacyAcceptListener implements View.OnClickListener {
   public final PrivacyFragment fragment;
   public final Button button;

   public PrivacyAcceptListener(PrivacyFragment fragment, final Button button) {
      this.fragment = fragment;
      this.button = button;
   }

   @Override
   public final void onClick(View view) {
      PrivacyFragment fragment = this.fragment;
      Button button = this.button;
      fragment.getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the button's layout space while the progress bar shows.
      button.setVisibility(View.INVISIBLE);
      fragment.getMainActivity().analytics.logEvent("PRIVACY_ACCEPTED", null);
      SharedPreferences.Editor editor = fragment.getMainActivity().getSharedPreferences("SETTINGS", 0).edit();
      editor.putBoolean("PRIVACY_ACCEPTED", true);
      // apply writes to disk asynchronously, so the stored flag may land after the background
      // thread below has started.
      editor.apply();
      new Thread(new PrivacyFinishRunnable(fragment)).start();
   }
}
