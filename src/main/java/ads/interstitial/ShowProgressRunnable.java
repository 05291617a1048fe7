/*
 * Runnable that makes the found-videos progress bar of the page-load thread's browser visible. It
 * does so only when the bar exists and is currently GONE.
 */
package ads.interstitial;

import android.view.View;
import android.widget.ProgressBar;

public final class ShowProgressRunnable implements Runnable {
    public final BrowserFragment.PageLoadThread loadThread;

    public ShowProgressRunnable(BrowserFragment.PageLoadThread pageLoadThread) {
        this.loadThread = pageLoadThread;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = this.loadThread.browser.findingVideosProgress;
        if (progressBar != null) {
            // An INVISIBLE or already VISIBLE bar is left as it is; only GONE is switched to
            // VISIBLE.
            if (progressBar.getVisibility() == View.GONE) {
                BrowserFragment count = this.loadThread.browser;
                // Reads the field from the browser again and checks it for null before changing
                // it.
                ProgressBar findingVideosProgress = count.findingVideosProgress;
                if (findingVideosProgress != null) {
                    findingVideosProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
