package com;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.FirebaseFirestore;

import ads.interstitial.BannerFragment;
import ads.interstitial.BrowserFragment;
import ads.interstitial.SafAccessDialogListener;

import app.ads.AdConfigLoader;
import app.ads.HomeSetupTask;
import app.ads.StartupConfigLoader;
import app.ads.core.AdConfig2;
import app.ads.core.data.store.SettingStore;
import app.bookmark.BookmarksFragment;
import app.download.ui.DownloadsFragment;
import app.history.HistoryFragment;
import app.privacy.PrivacyFragment;
import app.util.AppUtilsKt;

import com.appodeal.ads.Appodeal;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.sdk.ads.banner.Banner;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The launcher activity: loads the remote config, then shows the privacy screen or the home screen.
 */
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * A screen that handles the back key while it is shown.
     */
    public interface OnBackListener {
        void onBack();
    }

    public AdConfig2 adConfig;
    /** Manages the browser windows; added headless under the tag "BM". */
    public BannerFragment backListener;
    /** The remote config. */
    public SettingStore adManager;
    /** The remote messages, English merged with the device language. */
    public JSONObject settingsJson = new JSONObject();
    public FirebaseAnalytics analytics;
    public FirebaseFirestore firestore;
    public boolean maintenanceMode;
    public boolean privacyEnabled;
    /** YouTube pages may load while this is set. */
    public boolean pendingReload;
    public boolean redirectDisabled;
    public DrawerLayout drawerLayout;
    public EditText urlInput;
    /** A link handed over by another app. */
    public Uri dataUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adConfig = new AdConfig2();
        analytics = FirebaseAnalytics.getInstance(this);
        firestore = FirebaseFirestore.getInstance(this);
        Appodeal.initialize(this, adConfig.nativeAdId, Appodeal.INTERSTITIAL | Appodeal.BANNER_VIEW);
        adManager = new SettingStore(this);
        adManager.fetch(new StartupConfigLoader(this));
    }

    /**
     * Reports the device to analytics, then goes on to the home screen; called once privacy is
     * accepted or off, from any thread.
     */
    public void sendDeviceInfo() {
        Bundle device = new Bundle();
        device.putString("manufacturer", Build.MANUFACTURER);
        device.putString("model", Build.MODEL);
        device.putInt("sdk", Build.VERSION.SDK_INT);
        device.putString("language", Locale.getDefault().getLanguage());
        analytics.logEvent("DEVICE_INFO", device);
        // The home screen is set up once; from the drawer's privacy screen it only shows again.
        runOnUiThread(() -> {
            if (findViewById(R.id.drawer) == null) {
                new HomeSetupTask(new AdConfigLoader(this)).run();
            } else {
                resetFragments();
            }
        });
    }

    private void showBanner(View banner) {
        ViewGroup container = findViewById(R.id.bannerView);
        container.removeAllViews();
        container.addView(banner);
    }

    public void loadAppodealBanner() {
        showBanner(Appodeal.getBannerView(this));
        Appodeal.show(this, Appodeal.BANNER_VIEW);
    }

    public void loadSecondaryBanner() {
        com.facebook.ads.AdView banner = new com.facebook.ads.AdView(this, adConfig.secondaryAdId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        showBanner(banner);
        banner.loadAd();
    }

    public void loadStartAppBanner() {
        showBanner(new Banner(this));
    }

    /**
     * After a click on the AdMob banner, shows the next network's banner in its place.
     */
    public void refreshBanner() {
        if (adConfig.secondaryAdId != null) {
            loadSecondaryBanner();
        } else if (adConfig.nativeAdId != null) {
            loadAppodealBanner();
        } else if (adConfig.bannerAdId != null) {
            loadStartAppBanner();
        }
    }

    /**
     * Opens the typed text in a new browser window, as an address or as a search.
     */
    private void openTyped() {
        String text = urlInput.getText().toString().trim();
        if (Patterns.WEB_URL.matcher(text).matches()) {
            backListener.loadUrl(text.startsWith("http") ? text : "http://" + text);
        } else {
            backListener.loadUrl("https://google.com/search?q=" + Uri.encode(text));
        }
    }

    /**
     * Shows the downloads screen.
     */
    public void showDownloads() {
        resetFragments();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, new DownloadsFragment()).commitNowAllowingStateLoss();
    }

    /**
     * Takes the other screens away, so that the browser shows.
     */
    public void resetFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragmentContainer && !(fragment instanceof BrowserFragment)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        openTyped();
        return true;
    }

    @Override
    public void onClick(View v) {
        openTyped();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        switch (position) {
            case 0: // Home
                resetFragments();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (BrowserFragment window : backListener.windows) {
                    transaction.hide(window);
                }
                transaction.commitAllowingStateLoss();
                break;
            case 1: // Browser
                resetFragments();
                backListener.restore();
                break;
            case 2: // Downloads
                showDownloads();
                break;
            case 3: // Bookmarks, over the browser windows
                resetFragments();
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new BookmarksFragment()).commit();
                break;
            case 4: // History, over the browser windows
                resetFragments();
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new HistoryFragment()).commit();
                break;
            case 5: // Rate us
                AppUtilsKt.openStorePage(this);
                break;
            case 6: // Privacy
                resetFragments();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, new PrivacyFragment(), "privacyFragment").commit();
                break;
            default:
                break;
        }
    }

    /**
     * Back goes to the screen on top: its own back when it has one, else it takes the screen away.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment.getId() == R.id.fragmentContainer) {
                if (fragment instanceof OnBackListener) {
                    ((OnBackListener) fragment).onBack();
                } else {
                    resetFragments();
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SafAccessDialogListener.REQUEST_CODE && backListener.current != null) {
            SafAccessDialogListener.onActivityResult(backListener.current, resultCode, data);
        }
    }
}
