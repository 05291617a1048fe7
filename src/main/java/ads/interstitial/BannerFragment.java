package ads.interstitial;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Headless fragment, held as MainActivity.backListener under the tag "BM", that manages the
 * browser windows: each URL opens in a new BrowserFragment shown in the activity's fragment
 * container, one window at a time.
 */
public class BannerFragment extends Fragment {
    public final List<BrowserFragment> windows = new ArrayList<>();
    /** The window on screen, or the last one shown. */
    public BrowserFragment current;
    /** Windows opened before this fragment was attached. */
    private final List<BrowserFragment> pending = new ArrayList<>();
    private Set<String> adHosts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        for (BrowserFragment window : pending) {
            show(window, true);
        }
        pending.clear();
    }

    /** Opens the URL in a new window. */
    public void loadUrl(String url) {
        BrowserFragment window = new BrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        window.setArguments(arguments);
        windows.add(window);
        if (isAdded()) {
            show(window, true);
        } else {
            pending.add(window);
        }
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    public void openLink(String url) {
        loadUrl(url);
    }

    /** Brings the current window back on screen. */
    public void restore() {
        if (current != null) {
            show(current, false);
        }
    }

    public void pendingReload() {
        restore();
    }

    private void show(BrowserFragment window, boolean add) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        for (BrowserFragment other : windows) {
            if (other != window && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (add) {
            transaction.add(R.id.fragmentContainer, window);
        } else {
            transaction.show(window);
        }
        current = window;
        transaction.runOnCommit(this::onOrientationChanged).commitAllowingStateLoss();
    }

    /** Closes the window and shows the last one left, or the home screen when none is. */
    public void onFragmentClosed(BrowserFragment window) {
        windows.remove(window);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction().remove(window);
        current = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (current != null) {
            transaction.show(current);
        }
        transaction.runOnCommit(this::onOrientationChanged).commitAllowingStateLoss();
    }

    /** Shows the window count in every window. */
    public void onOrientationChanged() {
        for (BrowserFragment window : windows) {
            if (window.getNumWindowsText() != null) {
                window.getNumWindowsText().setText(String.valueOf(windows.size()));
            }
        }
    }

    /** The list of windows; a tap shows that window. */
    public View getBrowserView() {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (BrowserFragment window : windows) {
            TextView item = new TextView(requireContext());
            String title = window.getWebView() == null ? null : window.getWebView().getTitle();
            item.setText(title == null || title.isEmpty() ? window.getUrl() : title);
            item.setTextColor(window == current ? 0xFF1565C0 : 0xFF212121);
            item.setBackgroundColor(0xFFFFFFFF);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> show(window, false));
            list.addView(item);
        }
        return list;
    }

    /** True when the URL's host, or a domain above it, is in the ad-host list. */
    public synchronized boolean isBlockedUrl(String url) {
        if (adHosts == null) {
            adHosts = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    requireContext().getResources().openRawResource(R.raw.ad_hosts)))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        adHosts.add(line.trim());
                    }
                }
            } catch (IOException ignored) {
            }
        }
        String host = Uri.parse(url).getHost();
        while (host != null && !host.isEmpty()) {
            if (adHosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
