package ads.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/**
 * OK of the "allow access to a download folder" dialog: opens the system folder picker. The
 * activity hands the answer back through onActivityResult, which stores the granted folder where
 * app.util.AppUtilsKt.getSafAccessUri reads it.
 */
public final class SafAccessDialogListener implements DialogInterface.OnClickListener {
    public static final int REQUEST_CODE = 4243;
    public final BrowserFragment fragment;

    public SafAccessDialogListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity activity = this.fragment.getActivity();
        if (which != DialogInterface.BUTTON_POSITIVE || activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No folder picker on this device: the same answer as a refusal.
            this.fragment.onSafAccessResult(false);
        }
    }

    /**
     * For the activity's onActivityResult with REQUEST_CODE. A picked folder is kept with read and
     * write access across restarts, its URI saved under SAF_ACCESS_URI in the SETTINGS
     * preferences, and the fragment told whether access was granted.
     */
    public static void onActivityResult(BrowserFragment fragment, int resultCode, Intent data) {
        Activity activity = fragment.getActivity();
        Uri treeUri = data != null ? data.getData() : null;
        if (resultCode != Activity.RESULT_OK || treeUri == null || activity == null) {
            fragment.onSafAccessResult(false);
            return;
        }
        try {
            activity.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            // The grant still holds until the app process ends.
        }
        activity.getSharedPreferences("SETTINGS", 0).edit()
                .putString("SAF_ACCESS_URI", treeUri.toString())
                .apply();
        fragment.onSafAccessResult(true);
    }
}
