/*
 * Builds the home screen once it is run: it inflates the home layout into the host's activity,
 * wires the URL field, side menu, ad-blocker switch and site grid, and takes a URL handed over by
 * another app. It then starts at most one banner ad. It shares state with the activity through
 * urlInput, backListener, dataUri and drawerLayout, which it writes. The steps run in order: the
 * layout comes first so views can be found, and the fragment exists before any URL is loaded.
 */
package app.ads;

import app.ads.core.AdConfig2;
import ads.interstitial.BannerFragment;
import app.util.AppUtilsKt;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MainActivity;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.utils.MyCustomButtonSolid;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

/**
 * Builds the home screen views of the activity and sets up the banner ad.
 */
public final class HomeSetupTask implements Runnable {
    /**
     * Source of the activity being set up, given only through the constructor.
     */
    public final AdConfigLoader host;

    @Override
    public final void run() {
            MainActivity activity = host.activity;
            // Must run before every findViewById below, or those lookups find no home views.
            activity.setContentView(R.layout.home); // This is loading the UI for the home page

            //region HOME_UI_LOGIC
            // Maintenance mode
            if (activity.maintenanceMode) {
                // Maintenance mode only swaps visibility, and the rest of the setup still runs;
                // only the site grid further down is skipped.
                activity.findViewById(R.id.layoutHome).setVisibility(View.GONE);
                activity.findViewById(R.id.layoutMenu).setVisibility(View.GONE);
                activity.findViewById(R.id.layoutMaintenance).setVisibility(View.VISIBLE);
            }

            // region menu ui
            // app version
            ((TextView) activity.findViewById(R.id.menuAppVersion)).setText("v-1.36");

            // region url input
            activity.urlInput = activity.findViewById(R.id.web);
            // The activity itself handles the keyboard action here and the go button click.
            activity.urlInput.setOnEditorActionListener(activity);
            ((MyCustomButtonSolid) activity.findViewById(R.id.go)).setOnClickListener(activity);
            // Looking the fragment up by tag "BM" first means a recreated activity reuses the
            // restored fragment instead of adding a second one. commitAllowingStateLoss lets the
            // add go through even after the state has been saved.
            activity.backListener = (BannerFragment) activity.getSupportFragmentManager().findFragmentByTag("BM");
            if (activity.backListener == null) {
                BannerFragment mFragment = new BannerFragment();
                activity.backListener = mFragment;
                activity.getSupportFragmentManager().beginTransaction().add(mFragment, "BM").commitAllowingStateLoss();
            }
            // endregion

            // region load url clicked from another app
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            // ACTION_VIEW carries the link as intent data. ACTION_SEND carries it as text in the
            // clip data, and only the first item is read. For any other action, or empty clip
            // data, dataUri is left as it was.
            if (Intent.ACTION_VIEW.equals(action)) { // opened by clicking a link in another app
                activity.dataUri = intent.getData();
            } else if (Intent.ACTION_SEND.equals(action)) {
                if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                    ClipData.Item item = intent.getClipData().getItemAt(0);
                    activity.dataUri = Uri.parse(item.getText().toString());
                }
            }
            //endregion

            // region drawer
            activity.drawerLayout = activity.findViewById(R.id.drawer);
            ((ImageView) activity.findViewById(R.id.acc12_menuButton)).setOnClickListener(new DrawerOpenListener(activity));
            ListView lvAcc12_menu = activity.findViewById(R.id.acc12_menu);
            String[] values = new String[]{
                    activity.getString(R.string.acc12_home),
                    activity.getString(R.string.acc12_browser),
                    activity.getString(R.string.acc12_downloads),
                    activity.getString(R.string.acc12_bookmarks),
                    activity.getString(R.string.acc12_history),
                    activity.getString(R.string.acc12_rateus),
                    activity.getString(R.string.acc12_privacy)
            };
            // The menu list shows these seven labels, and the ListView reports each click to the
            // activity's item click handler.
            lvAcc12_menu.setAdapter(new MenuAdapter(activity, activity, android.R.layout.simple_list_item_1, values));
            lvAcc12_menu.setOnItemClickListener(activity);
            //endregion

            //region AdBlocker
            Switch adBlockerSwitch = activity.findViewById(R.id.adBlockerSwitch);
            SharedPreferences mSettings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // The key is the text of a string resource. When no value has been saved yet, the
            // blocker counts as on.
            boolean adBlockOn = mSettings.getBoolean(activity.getString(R.string.acc12_adBlockON), true); // default - true
            adBlockerSwitch.setChecked(adBlockOn);
            // The listener gets the same preferences object, so a toggle is written where this
            // read came from.
            adBlockerSwitch.setOnCheckedChangeListener(new AdBlockToggleListener(activity, mSettings));
            //endregion

            //region home sites list
            if (!activity.maintenanceMode) {
                RecyclerView homeSitesRecyclerView = activity.findViewById(R.id.homeSites);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
                flexboxLayoutManager.LeYTrtfA4qFi8eU3(FlexDirection.ROW);
                // Checking first avoids a needless requestLayout when the value is already 2.
                if (flexboxLayoutManager.LtM12F6VByNM != 2) {
                    flexboxLayoutManager.LtM12F6VByNM = 2;
                    flexboxLayoutManager.requestLayout();
                }
                flexboxLayoutManager.x3w8ybNlmN1pSwJEMCoC1ZxqT(2);
                homeSitesRecyclerView.setLayoutManager(flexboxLayoutManager);

                // Skipped in maintenance mode, where the home layout holding this list is hidden.
                SiteListAdapter siteListAdapter = new SiteListAdapter(activity);
                homeSitesRecyclerView.setAdapter(siteListAdapter);
            }
            //endregion

            //region open link opened from another app
            if (activity.dataUri != null) {
                // Runs after backListener has been made non-null above, so a link from another app
                // opens as soon as the screen is built.
                activity.backListener.loadUrl(activity.dataUri.toString());
            }
            //endregion

            //endregion

            //region Admobs
            AdConfig2 adConfig = activity.adConfig;
            // The first non-null id in this chain picks the only banner source. If all four are
            // null, no banner is loaded.
            if (adConfig.admobAppId != null) {
                View adContainer = activity.findViewById(R.id.bannerView);
                AdView mAdView = new AdView(activity);
                // adaptive banner width in dp is derived from the screen width
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;

                float adWidthPixels = outMetrics.widthPixels;

                // Pixels divided by density gives dp, truncated by the cast. For example, 1080 px
                // at density 2.625 is 411.43, which becomes 411 dp.
                int adWidthDp = (int) (adWidthPixels / density);
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        activity, adWidthDp);
                mAdView.setAdSize(adSize);
                mAdView.setAdUnitId(activity.adConfig.admobBannerUnitId);
                ((RelativeLayout) adContainer).addView(mAdView);
                // The listener is attached before loadAd, so it is in place for the load result.
                mAdView.setAdListener(new BannerAdListener(activity, mAdView));
                AdRequest adRequest = AppUtilsKt.buildAdRequest(activity);
                mAdView.loadAd(adRequest);
            } else if (adConfig.secondaryAdId != null) {
                activity.loadSecondaryBanner();
            } else if (adConfig.nativeAdId != null) {
                activity.loadAppodealBanner();
            } else if (adConfig.bannerAdId != null) {
                activity.loadStartAppBanner();
            }
            //endregion
    }

    /**
     * Stores the host; nothing runs until run() is called.
     */
    public HomeSetupTask(AdConfigLoader host) { this.host = host; }
}
