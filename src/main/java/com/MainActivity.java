package com;

import android.content.Intent;
import android.net.Uri;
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
import app.download.ui.DownloadsFragment;

import com.appodeal.ads.Appodeal;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.sdk.ads.banner.Banner;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.List;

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
     * Goes on to the home screen once privacy is accepted or off; callable from any thread.
     */
    public void sendDeviceInfo() {
        runOnUiThread(new HomeSetupTask(new AdConfigLoader(this)));
    }

    private ViewGroup showBanner(View banner) {
        ViewGroup container = findViewById(R.id.bannerView);
        container.removeAllViews();
        container.addView(banner);
        return container;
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
        transaction.commitNowAllowingStateLoss();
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
            case 1: // Browser
                backListener.restore();
                break;
            case 2: // Downloads
                showDownloads();
                break;
            default:
                break;
        }
    }

    /**
     * Back goes to the screen on top, when it handles it.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof OnBackListener && fragment.isVisible()) {
                ((OnBackListener) fragment).onBack();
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
