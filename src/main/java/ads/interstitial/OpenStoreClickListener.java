/*
 * Dialog button listener that opens the fragment's redirect app in the store, passing the
 * fragment's main activity and its appRedirect value to the app helper.
 */
package ads.interstitial;

import android.content.DialogInterface;

import app.util.AppUtilsKt;

public final class OpenStoreClickListener implements DialogInterface.OnClickListener {
    public final BrowserFragment fragment;

    public OpenStoreClickListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtilsKt.openAppInStore(this.fragment.getMainActivity(), this.fragment.appRedirect);
    }
}
