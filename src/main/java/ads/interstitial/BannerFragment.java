package ads.interstitial;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment, held as MainActivity.backListener under the tag "BM", that manages the
 * browser windows.
 */
public class BannerFragment extends Fragment {

    public void loadUrl(String url) {
    }

    public void openUrl(String url) {
    }

    public void restore() {
    }
}
