/*
 * A Runnable that sets the panel's status text to the start string, asks the owning fragment to
 * refresh its counts and marks the panel's adapter as running. The panel's listener must be a
 * DownloadsFragment or the cast throws.
 */
package app.download.ui;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public final class PanelStarter implements Runnable {
    public final DownloadsPanel panel;

    public PanelStarter(DownloadsPanel downloadsPanel) {
        this.panel = downloadsPanel;
    }

    @Override
    public final void run() {
        DownloadsPanel downloadsPanel = this.panel;
        downloadsPanel.statusView.setText(R.string.acc12_start);
        ((DownloadsFragment) downloadsPanel.listener).refreshCounts();
        downloadsPanel.adapter().running = true;
    }
}
