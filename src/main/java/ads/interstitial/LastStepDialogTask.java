/*
 * Waits 1.5 seconds on whatever thread runs it, then checks the owner's forceCrossPromo flag. If
 * it is set, a dialog opens whose OK button leads to the cross-promotion; otherwise download
 * access is requested. Any exception, including an interrupted sleep, is caught and only logged.
 */
package ads.interstitial;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public final class LastStepDialogTask implements Runnable {
    public final BrowserFragment owner;

    public LastStepDialogTask(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override
    public final void run() {
        try {
            // The sleep blocks the running thread for 1500 ms before the flag is read.
            Thread.sleep(1500);
            if (this.owner.forceCrossPromo) {
                // Title and text of the dialog come from the remote settings JSON.
                FragmentActivity activity = this.owner.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                MainActivity mainActivity = this.owner.getMainActivity();
                builder.setTitle(mainActivity.settingsJson.optString("process_laststep_dialog_title"));
                MainActivity mainActivity2 = this.owner.getMainActivity();
                builder.setMessage(mainActivity2.settingsJson.optString("process_laststep_dialog_text"));
                // A cancelled dialog opens no cross-promotion and requests no download access.
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The fragment is read through the enclosing task when OK is pressed.
                        BrowserFragment.openCrossPromo(LastStepDialogTask.this.owner);
                    }
                });
                builder.show();
                // Returning skips the download-access request on the dialog path.
                return;
            }
            this.owner.requestDownloadAccess();
        } catch (Exception e) {
            Log.e("error", e.getLocalizedMessage());
        }
    }
}
