/*
 * A Runnable that moves at most one item per run from the head of the panel's queue into the
 * completed list, then calls the panel's scheduleDrain. Each run resets the status text and
 * refreshes counts, removes the head item and persists the shorter queue. It then prepends
 * "name.extension" to the completed fragment's DownloadStore, saves the store, and notifies both
 * recycler adapters and the owning fragment.
 */
package app.download.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.downloads.DownloadEntry;

import app.download.data.DownloadStore;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public final class QueueDrainer implements Runnable {
    public final DownloadsPanel panel;

    public QueueDrainer(DownloadsPanel downloadsPanel) {
        this.panel = downloadsPanel;
    }

    @Override
    public final void run() {
        DownloadsPanel downloadsPanel = this.panel;

        downloadsPanel.statusView.setText(R.string.acc12_start);
        ((DownloadsFragment) downloadsPanel.listener).refreshCounts();
        // An empty queue goes straight to scheduleDrain, so that run only updates the status and
        // counts.
        if (downloadsPanel.queue.size() > 0) {
            // Move the first queued item to the completed list
            DownloadEntry removeItem = downloadsPanel.queue.get(0);
            String fileType = removeItem.extension;
            String fileName = removeItem.name;
            downloadsPanel.queue.remove(0);
            downloadsPanel.persistQueue();

            CompletedFragment completedFragment = (CompletedFragment) downloadsPanel.completedFragment;
            // A fragment without a store gets an empty one before the entry is added.
            if (completedFragment.store == null) {
                completedFragment.store = new DownloadStore();
            }
            // Without an attached activity there is no Context to save with, so the completed
            // list, its adapter and its listener are left unchanged while the queue item is still
            // removed.
            if (completedFragment.getActivity() != null) {
                DownloadStore downloadStore = completedFragment.store;
                if (downloadStore != null) {
                    FragmentActivity activity = completedFragment.getActivity();
                    StringBuilder name = new StringBuilder("");
                    name.append(fileName);
                    name.append('.');
                    name.append(fileType);
                    // Index 0 puts the newest completion first: name "clip" and extension "mp4"
                    // become "clip.mp4" at the top, which matches notifyItemInserted(0) below.
                    downloadStore.names.add(0, name.toString());
                    downloadStore.save(activity);
                }
                DownloadStore currentStore = completedFragment.store;
                // The fragment's names field points at the store's own list, not a copy.
                completedFragment.names = currentStore != null ? currentStore.names : null;
                RecyclerView recycler = completedFragment.recycler;
                if (recycler != null) {
                    RecyclerView.Adapter adapter = recycler.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemInserted(0);
                    }
                }
                CompletedFragment.Listener listener = completedFragment.listener;
                if (listener != null) {
                    ((DownloadsFragment) listener).onQueueChanged();
                }
            }

            // Row 0 is the queue item removed above.
            downloadsPanel.adapter().notifyItemRemoved(0);
            ((DownloadsFragment) downloadsPanel.listener).persistQueue();
        }

        downloadsPanel.scheduleDrain();
    }
}
