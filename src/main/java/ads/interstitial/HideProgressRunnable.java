/*
 * Runnable that hides the found-videos progress bar of the page-load thread's browser, and does
 * nothing when that bar is null.
 */
package ads.interstitial;

import android.view.View;
import android.widget.ProgressBar;

public final class HideProgressRunnable implements Runnable {
    public final BrowserFragment.PageLoadThread loadThread;

    public HideProgressRunnable(BrowserFragment.PageLoadThread pageLoadThread) {
        this.loadThread = pageLoadThread;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = this.loadThread.browser.findingVideosProgress;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
