package com;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.FirebaseFirestore;

import ads.interstitial.BannerFragment;

import app.ads.AdConfigLoader;
import app.ads.HomeSetupTask;
import app.ads.StartupConfigLoader;
import app.ads.core.AdConfig2;
import app.ads.core.data.store.SettingStore;

import com.appodeal.ads.Appodeal;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.sdk.ads.banner.Banner;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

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

    public void resetFragments() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
    }
}
