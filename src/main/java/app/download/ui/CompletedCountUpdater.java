/*
 * A Runnable that sets the fragment's completed-count label to the localized completed string, a
 * colon, a space and the size of the completed fragment's names list, so three names give the
 * label text followed by ": 3".
 */
package app.download.ui;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.List;

public final class CompletedCountUpdater implements Runnable {
    public final DownloadsFragment fragment;

    public CompletedCountUpdater(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DownloadsFragment downloadsFragment = this.fragment;
        StringBuilder sb = new StringBuilder();
        sb.append(downloadsFragment.getString(R.string.downloads_completed));
        sb.append(": ");
        // The list is read when the runnable executes, so names added before then are counted.
        List<String> completedNames = downloadsFragment.completedFragment.names;
        sb.append(completedNames.size());
        downloadsFragment.completedCountView.setText(sb.toString());
    }
}
