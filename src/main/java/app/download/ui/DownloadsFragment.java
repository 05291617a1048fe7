/*
 * Inflates the downloads layout and opens the navigation drawer from its menu button. In
 * onViewCreated it builds the queue panel and the completed list as child fragments, wired to each
 * other and back to this fragment. The panel calls refreshCounts directly, and CompletedFragment's
 * listener callback also leads there. refreshCounts posts the completed-count update onto the UI
 * thread.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.BaseFragment;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

/**
 * The downloads screen: the queue being downloaded (DownloadsPanel) above the completed list
 * (CompletedFragment) and its count.
 */
public class DownloadsFragment extends BaseFragment implements CompletedFragment.Listener {
    public DownloadsPanel panel;
    public CompletedFragment completedFragment;
    public TextView completedCountView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloads, container, false);
        view.findViewById(R.id.downloadsMenuButton).setOnClickListener(new DrawerOpenListener(getMainActivity().drawerLayout));
        completedCountView = view.findViewById(R.id.downloadsCompletedCount);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // New child fragments are created each time the view is created, replacing any earlier
        // ones in the same containers.
        panel = new DownloadsPanel();
        completedFragment = new CompletedFragment();
        panel.listener = this;
        panel.completedFragment = completedFragment;
        // commitNow runs synchronously, so both children have been created before this method
        // returns.
        completedFragment.listener = this;
        // The completed names are loaded before the panel starts draining into them.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.downloadsCompletedPart, completedFragment)
                .replace(R.id.downloadsQueuePart, panel)
                .commitNow();
    }

    public void refreshCounts() {
        // getActivity is null once the fragment is detached, and then no update is posted.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new CompletedCountUpdater(this));
        }
    }

    public void persistQueue() {
        // panel is only set in onViewCreated, so this needs the view to have been created first.
        panel.persistQueue();
    }

    @Override
    public void onQueueChanged() {
        refreshCounts();
    }
}
