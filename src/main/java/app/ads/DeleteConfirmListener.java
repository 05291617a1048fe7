/*
 * Handles a dialog button click by opening the stored path in the app store via AppUtilsKt,
 * whichever button was pressed.
 */
package app.ads;

import android.content.DialogInterface;

import app.util.AppUtilsKt;

import com.MainActivity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String path;

    public DeleteConfirmListener(MainActivity mainActivity, String path) {
        this.activity = mainActivity;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        MainActivity mainActivity = this.activity;
        String str = this.path;
        // getClass() fails on a null activity; a null path skips the store call.
        mainActivity.getClass();
        if (str != null) {
            AppUtilsKt.openAppInStore(mainActivity, str);
        }
    }
}
