/*
 * Builds JSON POST requests to an ad server, sends them, and applies the server's replies to state
 * shared across the process. Each request holds its own ordered list of ParamsProvider objects,
 * each of which writes fields into a target JSONObject through fill. The list starts as a copy of
 * defaultProviders, and the static factories add to it. execute installs an encoder, a
 * JsonParamsBinder built from this request and a callback, then starts the network call. Replies
 * go first to the optional callback and then to the optional listener. applyResponse, reached from
 * AppDataCallback and UserDataCallback, writes user data, the current segment and cached
 * placements into singletons and static maps, then notifies placement listeners.
 */
package ad.renderer.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ConnectionData;
import com.appodeal.ads.ExtraData;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkRequest;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.EventsTracker;
import com.appodeal.ads.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.consent.core.Consent;
import ad.renderer.video.common.AppSession;
import ad.renderer.video.common.Platform;
import ad.renderer.video.common.SaSettings;
import ads.placement.AdInitParams;
import ad.renderer.video.segments.BannerManager;
import ads.placement.PlacementManager;
import ad.renderer.video.segments.Segment;
import ads.placement.SegmentTracker;

public class AdRequest2 {

    /**
     * Shared and mutable: each constructor copies this list, so adding to it later changes only
     * requests built after that point, never ones already made.
     */
    public static List<ParamsProvider> defaultProviders = new ArrayList<>();
    static {
        // BaseParamsProvider throws when no app key is stored, so any request built from these
        // defaults needs that preference set first.
        defaultProviders.add(new BaseParamsProvider());
        defaultProviders.add(new IdentifierParamsProvider());
        defaultProviders.add(new ConnectionParamsProvider());
        defaultProviders.add(new LocationParamsProvider());
        defaultProviders.add(new UserParamsProvider());
        defaultProviders.add(new SessionParamsProvider());
    }

    /**
     * Optional handler called before listener for both success and failure; the factories set it
     * to AppDataCallback for loads and RefreshPeriodCallback for show and finish.
     */
    @Nullable
    public InitNetworkRequest.RequestCallback<JSONObject> callback;
    /**
     * Extra body fields added through putParam; created lazily on the first put and stays null
     * while nothing has been added.
     */
    @Nullable
    public JSONObject params;
    /**
     * Notified after callback, so anything callback writes to shared state is already in place
     * when this runs.
     */
    @VisibleForTesting
    @Nullable
    public LoadCallback listener;
    /**
     * Level used to log the response in execute; createLoadRequest raises it to verbose.
     */
    @NonNull
    public Log.LogLevel logLevel = Log.LogLevel.debug;
    @NonNull
    public final Context context;
    /**
     * Per-instance copy, so factories can append providers without touching defaultProviders.
     */
    @VisibleForTesting
    @NonNull
    public final List<ParamsProvider> providers;
    /**
     * POST request to the endpoint given to the constructor; factories change its cache provider,
     * URL override, timeouts and empty-response rule before execute.
     */
    @VisibleForTesting
    @NonNull
    public InitNetworkRequest<JSONObject, JSONObject> request;

    public AdRequest2(@NonNull Context context, @NonNull String endPoint) {
        this.context = context;
        this.providers = new ArrayList<>(defaultProviders);
        this.request = new InitNetworkRequest<>(endPoint, NetworkRequest.Method.Post, null);
    }

    /**
     * Each JSON section is handled independently: user_data fills the UserInfo singleton, segments
     * update SegmentTracker, and placements update the named placement cache and then its
     * listeners. A missing section is skipped, but the banner check and the placement listener
     * loop still run.
     */
    public static void applyResponse(Context context, final JSONObject response) {
        final JSONObject user_data = response.optJSONObject("user_data");
        if (user_data != null) {
            UserInfo userInfo = UserInfo.getInstance();
            final JSONObject user_settings = user_data.optJSONObject("user_settings");
            if (user_settings != null) {
                // Gender and age are taken from the server only while the local value is null, so
                // values already set locally win; lat, lon and the string fields below overwrite
                // on every response.
                if (userInfo.gender == null && user_settings.has("gender")) {
                    // -1 is both the fallback for a non-numeric value and the reject marker, e.g.
                    // gender 1 goes to Gender.fromInteger(1), and a null result leaves gender
                    // unset.
                    int gender = user_settings.optInt("gender", -1);
                    if (gender > -1) {
                        UserSettings.Gender userGender = UserSettings.Gender.fromInteger(gender);
                        if (userGender != null) {
                            userInfo.gender = userGender;
                        }
                    }
                }

                if (userInfo.age == null && user_settings.has("age")) {
                    int age = user_settings.optInt("age", -1);
                    if (age > -1) {
                        userInfo.age = age;
                    }
                }

                if (user_settings.has("lat")) {
                    // The cast narrows the double to float; only values greater than -1 are
                    // stored.
                    float lat = (float) user_settings.optDouble("lat", -1);
                    if (lat > -1) {
                        userInfo.lat = lat;
                    }
                }

                if (user_settings.has("lon")) {
                    float lon = (float) user_settings.optDouble("lon", -1);
                    if (lon > -1) {
                        userInfo.lon = lon;
                    }
                }

                // The current field value is passed as the third argument to optValue.
                userInfo.city = Utils.optValue(user_settings, "city", userInfo.city);
                userInfo.zip = Utils.optValue(user_settings, "zip", userInfo.zip);
            }

            userInfo.ip = Utils.optValue(user_data, "ip", userInfo.ip);
            userInfo.ipv6 = Utils.optValue(user_data, "ipv6", userInfo.ipv6);
            userInfo.countryId = Utils.optValue(user_data, "country_id", userInfo.countryId);
            userInfo.address = Utils.optValue(user_data, "address", userInfo.address);
        }

        // Receives user_data even when it is null, so this call runs on every response.
        BannerManager.getDebugBannerPlacement().bannersEnabled(user_data);

        final JSONArray segmentsArray = response.optJSONArray("segments");
        Segment oldSegment = SegmentTracker.currentSegment;
        // A missing or empty segments array leaves the stored array and current segment unchanged.
        if (segmentsArray != null && segmentsArray.length() != 0) {

            SegmentTracker.segmentsArray = segmentsArray;

            // Three outcomes: no match clears the current segment and the current placements; a
            // match whose id differs from the default segment is applied and set; a match with the
            // default id changes nothing.
            Segment newSegment = SegmentTracker.findMatchingSegment(context, segmentsArray);
            if (newSegment == null) {
                SegmentTracker.currentSegment = null;
                PlacementManager.currentPlacements.clear();
                Log.log("Segment", "Set", "matched default segment");
            } else if (newSegment.id != SegmentTracker.getDefaultSegment().id) {
                try {
                    // A JSONException from apply is only logged, and the segment is still set
                    // afterwards.
                    newSegment.apply();
                } catch (JSONException e) {
                    Log.log(e);
                }
                SegmentTracker.setSegment(newSegment);
            }
        }

        // Catching Throwable here means one bad entry, such as a missing id or name making getInt
        // or getString throw, skips the rest of the entries and the listener loop, but never
        // reaches the caller.
        try {
            final JSONArray placements = response.optJSONArray("placements");
            Map<String, AdInitParams> currentPlacements = PlacementManager.currentPlacements;
            if (placements != null) {
                for (int i = 0; i < placements.length(); i++) {
                    final JSONObject json = placements.getJSONObject(i);

                    final int id = json.getInt("id");
                    final String name = json.getString("name");
                    Map<String, AdInitParams> cached = PlacementManager.cachedPlacements;
                    // The cache is keyed by name: an existing entry is updated in place so holders
                    // of that object see new values, and id is read only when a new entry is
                    // created.
                    AdInitParams placement = cached.get(name);
                    if (placement == null) {
                        placement = new AdInitParams(id, name, json);
                    } else {
                        placement.update(json);
                    }
                    cached.put(name, placement);
                }
            }
            // Only listeners with a non-null name whose current placement is the default one are
            // handed the placement now looked up by that name.
            for (PlacementManager.PlacementCallback listener : PlacementManager.listeners) {
                String placementName = listener.getName();
                if (placementName != null && PlacementManager.isDefaultPlacement(listener.getPlacement())) {
                    AdInitParams newPlacement = PlacementManager.getPlacement(placementName);
                    listener.onPlacementChanged(newPlacement);
                }
            }

        } catch (Throwable t) {
            Log.log(t);
        }
    }

    /**
     * Load request: the shared defaults, then AdParamsProvider from createRequest, then adapters,
     * ad stats and debug providers, with responses handled by AppDataCallback.
     */
    public static AdRequest2 createLoadRequest(@NonNull final Context context,
                                               @NonNull final AdRendererBase manager,
                                               @NonNull final AdRequestManager ad,
                                               @NonNull final PlacementConfigBase params) {
        AdRequest2 adRequest = createRequest(context, "get", ad);
        // Cache entries are keyed by the placement type, which CacheKeyProvider keeps as its
        // prefix.
        CacheKeyProvider cacheProvider = new CacheKeyProvider(context, params.getType());
        adRequest.request.setCacheProvider(cacheProvider);
        adRequest.callback = new AppDataCallback(context);
        adRequest.logLevel = Log.LogLevel.verbose;
        adRequest.providers.addAll(Arrays.asList(new AdaptersParamsProvider(manager),
                new AdStatsParamsProvider(ad.getAdType()),
                new DebugParamsProvider(params.debug)));
        // Debug placements are loaded from fixed waterfall endpoints
        if (params.debugUrls) {
            // Plain and debug names of the same type share one endpoint, e.g. "banner_mrec" and
            // "debug_mrec"; any type not listed falls to the default branch.
            switch (params.getType()) {
                case "banner_mrec":
                case "debug_mrec":
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_mrec";
                    break;
                case "banner":
                case "debug":
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_interstitial";
                    break;
                case "debug_video":
                case "video":
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_video";
                    break;
                case "native":
                case "debug_native":
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_native";
                    break;
                case "banner_320":
                case "debug_banner_320":
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_banner";
                    break;
                default:
                    adRequest.request.overrideUrl = "http://waterfall-debug.example/android_waterfall_rewarded_video";
                    break;
            }
        }
        // A stored preference whose key equals the type raises both timeouts to 10000; otherwise
        // the request's own timeouts are kept.
        if (PrefsStore.getInstance(context, "Appodeal").preferences.contains(params.getType())) {
            adRequest.request.connectTimeout = 10000;
            adRequest.request.readTimeout = 10000;
        }
        return adRequest;
    }

    /**
     * Common base for the load, show and finish factories: default providers plus an
     * AdParamsProvider for the given ad.
     */
    public static AdRequest2 createRequest(@NonNull Context context, @NonNull String endpoint, @NonNull AdRequestManager ad) {
        AdRequest2 adRequest = new AdRequest2(context, endpoint);
        adRequest.providers.addAll(Arrays.asList(new AdParamsProvider(ad)));
        return adRequest;
    }

    /**
     * Returns this for chaining. A JSONException, which put throws for an empty name or a NaN or
     * infinite number, is logged and the field is skipped; with Android's org.json, a null value
     * removes the key.
     */
    public AdRequest2 putParam(@NonNull String name, @Nullable Object param) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put(name, param);
        } catch (JSONException e) {
            Log.log(e);
        }
        return this;
    }

    /**
     * A null argument is a no-op; otherwise only the numeric id is sent, as placement_id.
     */
    public AdRequest2 addPlacement(@Nullable AdInitParams initParams) {
        if (initParams != null) {
            putParam("placement_id", initParams.id);
        }
        return this;
    }

    /**
     * Order matters: encoder, binder and callback must all be set on request before request()
     * starts the call.
     */
    public void execute() {
        request.addContentEncoder(new NetworkRequest.KfXJhduNgXVDUXz<>(NetworkRequest.KfXJhduNgXVDUXz.zUaq8CBNQm6aDktxsZ6.In));
        request.setDataBinder(new InitNetworkRequest.JsonParamsBinder(this));
        request.setCallback(new InitNetworkRequest.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(@Nullable JSONObject response, boolean hasChanges) {
                Log.logObject("SDK", "Response", response, logLevel);
                // A null body counts as RequestError unless empty responses were allowed, which
                // only the show and finish factories do.
                if (response == null && !request.isEmptyResponseAllowed()) {
                    onFail(LoadingError.RequestError);
                } else {
                    if (callback != null) {
                        callback.onSuccess(response, hasChanges);
                    }
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onFail(@Nullable LoadingError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
        request.request();
    }

    /**
     * ecpm is sent only when positive, so 0 or a negative value leaves the key out, while id is
     * always put.
     */
    public final AdRequest2 addAdInfo(@NonNull AdObject ad) {
        putParam("id", ad.getId());
        final double ecpm = ad.getEcpm();
        if (ecpm > 0) {
            putParam("ecpm", ecpm);
        }
        return this;
    }

    /**
     * A floor of 0 or less means none and is not sent.
     */
    public AdRequest2 addPriceFloor(@NonNull AdRendererBase manager) {
        final double priceFloor = manager.getPriceFloor();
        if (priceFloor > 0) {
            putParam("price_floor", priceFloor);
        }
        return this;
    }

    /**
     * Reports a shown ad on the "show" endpoint; an empty reply counts as success, and
     * RefreshPeriodCallback only reacts to a refresh_period flag.
     */
    public static AdRequest2 createShowRequest(@NonNull Context context, @NonNull AdRequestManager ad,
                                               @NonNull AdObject adObject) {
        AdRequest2 adRequest = AdRequest2.createRequest(context, "show", ad);
        adRequest.addAdInfo(adObject);
        adRequest.providers.addAll(Arrays.asList(new AdStatsParamsProvider(ad.getAdType())));
        adRequest.callback = new RefreshPeriodCallback();
        adRequest.request.setEmptyResponseAllowed(true);
        return adRequest;
    }

    /**
     * Same setup as createShowRequest, posted to the "finish" endpoint.
     */
    public static AdRequest2 createFinishRequest(@NonNull Context context, @NonNull AdRequestManager ad,
                                                 @NonNull AdObject adObject) {
        AdRequest2 adRequest = AdRequest2.createRequest(context, "finish", ad);
        adRequest.addAdInfo(adObject);
        adRequest.providers.addAll(Arrays.asList(new AdStatsParamsProvider(ad.getAdType())));
        adRequest.callback = new RefreshPeriodCallback();
        adRequest.request.setEmptyResponseAllowed(true);
        return adRequest;
    }

    /**
     * Recomputes the segment only when bannersEnabled returns true for the response and a segments
     * array was stored by an earlier applyResponse; failures are ignored.
     */
    public static class ApplyConfigCallback implements InitNetworkRequest.RequestCallback<JSONObject> {

        @NonNull
        public final Context context;


        public ApplyConfigCallback(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(@Nullable JSONObject response, boolean cache) {
            if (BannerManager.getDebugBannerPlacement().bannersEnabled(response)) {
                if (SegmentTracker.segmentsArray != null) {
                    SegmentTracker.updateSegment(context);
                }
            }
        }

        @Override
        public void onFail(@Nullable LoadingError error) {

        }
    }

    /**
     * Calls ConsentSync.sync when the reply carries a true refresh_period; a null reply or a
     * missing key does nothing.
     */
    public static class RefreshPeriodCallback implements InitNetworkRequest.RequestCallback<JSONObject> {
        @Override
        public void onSuccess(@Nullable JSONObject response, boolean hasChanges) {
            if (response != null && response.optBoolean("refresh_period")) {
                ConsentSync.sync();
            }
        }

        @Override
        public void onFail(@Nullable LoadingError error) {

        }
    }

    /**
     * Handles load replies in a fixed order: app_data fields, then the child-directed parsing and
     * test flag, then applyResponse, then the log line. applyResponse therefore sees the
     * child-directed settings already updated.
     */
    public static class AppDataCallback implements InitNetworkRequest.RequestCallback<JSONObject> {

        @NonNull
        public final Context context;

        public AppDataCallback(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onFail(@Nullable LoadingError error) {
        }

        @Override
        public void onSuccess(@Nullable JSONObject response, boolean cache) {
            if (response != null) {
                if (context != null) {
                    final JSONObject appData = response.optJSONObject("app_data");
                    if (appData != null) {
                        // With a store_url key its value is used, and the previous appKey is the
                        // fallback only if that value is null; without the key, a store-listing
                        // link is built from this app's package name.
                        ChildDirectedConfig.appKey = appData.has("store_url") ?
                                appData.optString("store_url", ChildDirectedConfig.appKey) :
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        // optString gives an empty string when the key is missing, which sends
                        // control into the label lookup below.
                        ChildDirectedConfig.appName = appData.optString("name");

                        // Falls back to the installed app's label; any failure, such as the label
                        // not being a String, is logged and leaves the name empty.
                        if (TextUtils.isEmpty(ChildDirectedConfig.appName)) {
                            try {
                                ChildDirectedConfig.appName = (String) context.getPackageManager()
                                        .getApplicationLabel(context.getApplicationInfo());
                            } catch (Exception e) {
                                Log.log(e);
                            }
                        }

                        if (appData.has("paid")) appData.optInt("paid");
                        appData.optString("publisher", null);
                        if (appData.has("id"))
                            String.valueOf(appData.optInt("id"));

                        // ext may be null, ad_box_size defaults to 0 and hr defaults to true when
                        // absent.
                        ChildDirectedConfig.settingsJson = appData.optJSONObject("ext");
                        ChildDirectedConfig.version = appData.optInt("ad_box_size");
                        ChildDirectedConfig.enabled = appData.optBoolean("hr", true);
                    }
                }

                // Receives the whole response, not just app_data, so its keys are read from the
                // top level.
                ChildDirectedConfig.parseForKids(response);

                // A missing key yields false, so each reply resets the flag.
                ChildDirectedConfig.testMode = response.optBoolean("corona");

                applyResponse(context, response);

                Log.logObject("SDK", "Response", response, Log.LogLevel.verbose);
            }
        }
    }

    /**
     * Only applies the response to shared state; failures are ignored.
     */
    public static class UserDataCallback implements InitNetworkRequest.RequestCallback<JSONObject> {

        public UserDataCallback(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public final Context context;

        @Override
        public void onFail(@Nullable LoadingError error) {
        }

        @Override
        public void onSuccess(@Nullable JSONObject response, boolean cache) {
            if (response != null) {
                applyResponse(context, response);
            }
        }
    }

    /**
     * Fills app, OS, package, device and consent-related fields that every request sends.
     */
    @VisibleForTesting
    public static class BaseParamsProvider implements ParamsProvider {

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final int API_LEVEL = Build.VERSION.SDK_INT;
            final Context context = request.context;

            // Without a stored app key this throws out of fill, since only some steps inside catch
            // their own errors.
            final String appKey = PrefsStore.getDefault(context).preferences.getString("appKey", null);
            if (appKey == null) {
                throw new IllegalArgumentException("App key not found");
            }
            target.put("app_key", appKey);

            final String sdk = "2.7.4";

            target.put("sdk", sdk);
            target.put("os", "Android");
            // The same release string goes under os_version, osv and android.
            target.put("os_version", Build.VERSION.RELEASE);
            target.put("osv", Build.VERSION.RELEASE);
            target.put("platform", Platform.name);
            target.put("android", Build.VERSION.RELEASE);
            target.put("android_level", API_LEVEL);

            final String packageName = context.getPackageName();
            target.put("package", packageName);

            final PackageManager packageManager = context.getPackageManager();
            // If the package lookup fails, the four package fields are left out and the rest still
            // runs.
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                target.put("package_version", packageInfo.versionName);
                target.put("package_code", packageInfo.versionCode);
                // firstInstallTime is in milliseconds, so integer division gives seconds, e.g.
                // 5500 becomes 5.
                target.put("install_time", packageInfo.firstInstallTime / 1000L);
                target.put("target_sdk_version", packageManager.getApplicationInfo(packageName, 0).targetSdkVersion);
            } catch (PackageManager.NameNotFoundException e) {
                Log.log(e);
            }

            // Install
            try {
                // A null installer, as for apps not installed from a store, is sent as "unknown".
                String installer = packageManager.getInstallerPackageName(packageName);
                target.put("installer", installer == null ? "unknown" : installer);
            } catch (Exception e) {
                Log.log(e);
            }

            // Framework
            if (Appodeal.Am45ulI9Aw != null)
                target.put("framework", Appodeal.Am45ulI9Aw);
            if (Appodeal.hF4falvpd10c != null)
                target.put("framework_version", Appodeal.hF4falvpd10c);
            if (Appodeal.Iqv0NZ4uDKwIIuuz4tdaEPS9FgPwQ != null)
                target.put("plugin_version", Appodeal.Iqv0NZ4uDKwIIuuz4tdaEPS9FgPwQ);


            target.put("pxratio", Utils.getPixelRatio(context));
            target.put("device_type", Utils.isTablet(context) ? "tablet" : "phone");

            // Computed once and cached statically: below API 23 it is true; from 23,
            // NetworkSecurityPolicy reports whether cleartext traffic is permitted.
            if (ConsentSync.httpAllowed == null) {
                ConsentSync.httpAllowed = API_LEVEL < 23
                        || NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
            }
            target.put("http_allowed", ConsentSync.httpAllowed.booleanValue());
            target.put("manufacturer", Build.MANUFACTURER);
            // Joins both values, e.g. manufacturer "Foo" and model "Bar" give "Foo Bar".
            target.put("model", String.format("%s %s", Build.MANUFACTURER, Build.MODEL));

            target.put("rooted", Utils.isRooted());

            target.put("webview_version", Utils.getWebViewVersion(context));
            target.put("multidex", Utils.isMultidex());

            // first holds the width and second the height.
            Pair<Integer, Integer> screenSize = Utils.getScreenSize(context);
            target.put("width", screenSize.first);
            target.put("height", screenSize.second);
            target.put("crr", Utils.getCrr(context));

            target.put("battery", Utils.getBattery(context));

            target.put("coppa", ChildDirectedConfig.isForKids());

            if (ConsentSync.testMode) {
                target.put("test", true);
            }

            // Extra
            if (ExtraData.bQZNdleOd0mhzpvEexehXa.length() > 0) {
                target.put("ext", ExtraData.bQZNdleOd0mhzpvEexehXa);
            }
        }
    }

    /**
     * Adds the debug flag, the sa value and, until ConsentSync.checkSdkVersion is set, a
     * check_sdk_version request.
     */
    @VisibleForTesting
    public static class DebugParamsProvider implements ParamsProvider {

        public final boolean debug;

        public DebugParamsProvider(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {

            final Context context = request.context;

            if (debug) {
                target.put("debug", true);
            }

            // A failure reading sa is logged and the key is omitted.
            try {
                target.put("sa", SaSettings.getSa(context));
            } catch (Exception e) {
                Log.log(e);
            }

            if (ConsentSync.checkSdkVersion == null) {
                target.put("check_sdk_version", true);
            }
        }

    }

    /**
     * Sends impression, click and finish counts under ad_stats, both session-wide totals and
     * counts for this provider's ad type.
     */
    @VisibleForTesting
    public static class AdStatsParamsProvider implements ParamsProvider {

        @NonNull
        public final AdType adType;

        public AdStatsParamsProvider(@NonNull AdType adType) {
            this.adType = adType;
        }

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final AdType adType = this.adType;
            final JSONObject adStats = new JSONObject();
            final String adType2String = adType.getServerCodeName();
            // The session totals count every ad type, while the per-type keys below use the server
            // code name as prefix, e.g. a code name "x" gives "x_show".
            final int sessionShows = EventsTracker.get().k5wfaygFKqAwGNfBkFhwkXS(EventsTracker.EventType.Impression);
            final int sessionClicks = EventsTracker.get().k5wfaygFKqAwGNfBkFhwkXS(EventsTracker.EventType.Click);
            final int sessionFinishes = EventsTracker.get().k5wfaygFKqAwGNfBkFhwkXS(EventsTracker.EventType.Finish);
            try {
                adStats.put("show", sessionShows);
                adStats.put("click", sessionClicks);

                adStats.put(String.format("%s_%s", adType2String, "show"),
                        EventsTracker.get().bQZNdleOd0mhzpvEexehXa(adType, EventsTracker.EventType.Impression));
                adStats.put(String.format("%s_%s", adType2String, "click"),
                        EventsTracker.get().bQZNdleOd0mhzpvEexehXa(adType, EventsTracker.EventType.Click));

                // Finish counts are added only for Video and Rewarded.
                if (adType == AdType.Video || adType == AdType.Rewarded) {
                    adStats.put("finish", sessionFinishes);
                    adStats.put(String.format("%s_%s", adType2String, "finish"),
                            EventsTracker.get().bQZNdleOd0mhzpvEexehXa(adType, EventsTracker.EventType.Finish));
                }
            } catch (Exception e) {
                Log.log(e);
            }
            target.put("ad_stats", adStats);
        }

    }

    /**
     * Sends session and app uptime values from both the session object and the session tracker.
     */
    @VisibleForTesting
    public static class SessionParamsProvider implements ParamsProvider {

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final Context context = request.context;

            final AppSession session = Appodeal.getSession();
            // Refreshed before any getter so the id and uptimes reflect the current moment.
            session.refresh(context);
            target.put("session_id", session.getSessionId(context));
            target.put("session_uptime", session.getUptime());
            target.put("session_uptime_m", session.getUptimeMinutes());
            target.put("app_uptime", session.getAppUptime(context));
            target.put("app_uptime_m", session.getAppUptimeMinutes(context));

            target.put("session_uuid", session.uuid);

            final AppSessionTracker tracker = AppSessionTracker.getInstance();
            // Uptime is saved before the tracker values below are read.
            tracker.saveUptime();
            target.put("session_id_active", tracker.getSessionId(context));
            target.put("app_uptime_active", tracker.getUptime(context));
            target.put("session_uptime_active", tracker.getCurrentSessionTime());

        }

    }

    @VisibleForTesting
    public static class UserParamsProvider implements ParamsProvider {

        /**
         * Sends user id, locale, consent status and report, token, user agent, time zone offset,
         * local time and, where allowed, user settings.
         */
        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final Context context = request.context;

            final AppConfig config = AppConfig.INSTANCE;
            target.put("user_id", config.getUserId());
            target.put("locale", Locale.getDefault().toString());

            target.put("consent", ConsentManager.getConsentStatus());
            Consent.ConsentData consent = ConsentManager.consent;
            if (consent != null) {
                // consent.json is parsed into a fresh object; a parse error is not caught and
                // leaves fill through its throws clause.
                target.put("consent_report", new JSONObject(consent.json));
            }

            // The token entry is preferred and fingerprint is the fallback; when both are absent,
            // putting null removes the token key.
            final JSONObject tokenData = ConsentPreferences.getTokenData();
            JSONObject token = null;
            if (tokenData != null) {
                token = tokenData.optJSONObject("token");                   // token
                if (token == null) {
                    token = tokenData.optJSONObject("fingerprint"); // fingerprint
                }
            }
            target.put("token", token);
            target.put("user_agent", config.getHttpAgent(context));

            final TimeZone timeZone = TimeZone.getTimeZone("GMT");
            final Locale locale = Locale.ENGLISH;
            final Calendar cal = Calendar.getInstance(timeZone, locale);
            // The formatter keeps the default time zone, so the GMT calendar only supplies the
            // instant and the output is the device offset, e.g. two hours east prints "+0200".
            final String timezone = new SimpleDateFormat("Z", locale).format(cal.getTime());

            target.put("timezone", timezone);

            // Milliseconds divided by 1000 gives whole epoch seconds.
            target.put("local_time", System.currentTimeMillis() / 1000L);

            // The settings object is added only when allowed; a null gender or age leaves that key
            // out.
            if (config.canSendUserSettings()) {
                JSONObject settings = new JSONObject();
                try {
                    final UserSettings.Gender gender = config.getGender();
                    settings.put("gender", gender != null ? Integer.valueOf(gender.getIntValue()) : null);
                    settings.put("age", config.getAge());
                } catch (JSONException e) {
                    Log.log(e);
                }
                target.put("user_settings", settings);
            }
        }

    }

    /**
     * Sends location type and coordinates, preferring the device's last known fix over values
     * stored by applyResponse.
     */
    @VisibleForTesting
    public static class LocationParamsProvider implements ParamsProvider {

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final AppConfig config = AppConfig.INSTANCE;
            final Context context = request.context;

            Location location = null;
            Integer lt = null;
            if (context != null) {
                final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // false lets the best provider be chosen even if it is disabled, so a provider is
                // usually found but its last fix may be null.
                String bestProvider = locationManager.getBestProvider(new Criteria(), false);
                if (bestProvider != null) {
                    // This default message is kept for IllegalArgumentException; a
                    // SecurityException replaces it with the permission message.
                    String errorText = "failed to retrieve GPS location: device has no GPS provider";
                    try {
                        location = locationManager.getLastKnownLocation(bestProvider);
                    } catch (SecurityException e) {
                        errorText = "failed to retrieve GPS location: permission not granted";
                        Log.log("SDK", "Location", errorText);
                    } catch (IllegalArgumentException e) {
                        Log.log("SDK", "Location", errorText);
                    }
                }
                // lt is 1 when a fix was read, 0 when none, and stays null when context is null.
                lt = location != null ? 1 : 0;
            }
            // When not permitted the value is null, and with Android's org.json putting null
            // removes the key, so lt is absent.
            target.put("lt", config.canSendLocationType() ? lt : null);

            // Without a device fix, lat and lon come from UserInfo, which applyResponse fills;
            // when not permitted, both keys are removed the same way as lt.
            target.put("lat", config.canSendLocation() ?
                    (location != null ? Float.valueOf(((Double) location.getLatitude()).floatValue()) : UserInfo.getInstance().lat) : null);
            target.put("lon", config.canSendLocation() ?
                    (location != null ? Float.valueOf(((Double) location.getLongitude()).floatValue()) : UserInfo.getInstance().lon) : null);

        }

    }

    @VisibleForTesting
    public static class ConnectionParamsProvider implements ParamsProvider {

        /**
         * Copies the type, subtype and speed flag from one connection snapshot.
         */
        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final ConnectionData connectionData = Utils.getConnectionData(request.context);
            target.put("connection", connectionData.type);
            target.put("connection_subtype", connectionData.subType);
            target.put("connection_fast", connectionData.isFast);
        }

    }

    /**
     * Chooses the ifa value and records in ConsentManager.restricted which source was used, so
     * adidg matches the choice made here.
     */
    @VisibleForTesting
    public static class IdentifierParamsProvider implements ParamsProvider {

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            final String adId;
            // A null consentString, or one equal to the fixed string compared here, switches to a
            // locally stored id.
            if (ConsentManager.consentString == null
                    || "00000000-0000-0000-0000-000000000000".equals(ConsentManager.consentString)) {
                ConsentManager.restricted = true;

                // Without an advertising id a locally stored random id is sent instead
                String uuid = null;
                // The random id is made once and saved with apply, so later requests reuse the
                // same value unless the preference is cleared.
                final SharedPreferences preferences = PrefsStore.getDefault(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh).preferences;
                if (preferences.contains("uuid")) {
                    uuid = preferences.getString("uuid", null);
                }
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    preferences.edit().putString("uuid", uuid).apply();
                }
                adId = uuid;
            } else {
                ConsentManager.restricted = false;
                adId = ConsentManager.consentString;
            }

            // advertising_tracking is the string "0" when forceDisabled is set and "1" otherwise.
            final String track = ConsentManager.forceDisabled ? "0" : "1";
            target.put("ifa", adId);
            target.put("advertising_tracking", track);
            target.put("adidg", ConsentManager.restricted);
        }

    }

    /**
     * Lists the adapter networks of the given renderer: names in show_array, and each name's
     * adapter and SDK versions in adapters.
     */
    @VisibleForTesting
    public static class AdaptersParamsProvider implements ParamsProvider {

        public final AdRendererBase adManager;

        public AdaptersParamsProvider(AdRendererBase adManager) {
            this.adManager = adManager;
        }

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {
            JSONArray show_array = new JSONArray();
            final JSONObject networksJson = new JSONObject();

            if (adManager != null) {
                final AdapterRegistry registry = adManager.adapterRegistry;
                // The registry is initialized before its networks are read, so the map is filled
                // for this request.
                registry.initialize(request.context);
                // Each network name becomes an element of show_array and a key in adapters, e.g.
                // {"ver": adapter version, "sdk": network version}.
                for (AdNetwork network : registry.networks.values()) {
                    show_array.put(network.getName());
                    networksJson.put(network.getName(), new JSONObject()
                            .put("ver", network.getAdapterVersion())
                            .put("sdk", network.getVersion()));
                }
            } else {
                show_array = new JSONArray();
            }

            target.put("show_array", show_array);
            target.put("adapters", networksJson);
        }

    }

    /**
     * Adds the ad's type, ids, timestamps and saved properties.
     */
    @VisibleForTesting
    public static class AdParamsProvider implements ParamsProvider {

        @NonNull
        public final AdRequestManager ad;


        public AdParamsProvider(@NonNull AdRequestManager ad) {
            this.ad = ad;
        }

        @Override
        public void fill(AdRequest2 request, JSONObject target) throws Exception {

            // Interstitial maps to "banner", Video and Rewarded to "video", Banner to
            // "banner_320", Mrec to "banner_mrec" and Native to "native"; any other type sends no
            // type key.
            final AdType adType = ad.getAdType();
            if (adType == AdType.Interstitial) {
                target.put("type", "banner");
            } else if (adType == AdType.Video || adType == AdType.Rewarded) {
                target.put("type", "video");
                if (adType == AdType.Rewarded) {
                    target.put("rewarded_video", true);
                }
            } else if (adType == AdType.Banner) {
                target.put("type", "banner_320");
                // large_banners is added only for banners, and only when BannerSettings allows
                // them.
                if (BannerSettings.isBannerAllowed()) {
                    target.put("large_banners", true);
                }
            } else if (adType == AdType.Mrec) {
                target.put("type", "banner_mrec");
            } else if (adType == AdType.Native) {
                target.put("type", "native");
            }
            target.put("main_id", ad.mainId);

            target.put("segment_id", ad.getLastRequestId());

            // Each time is in milliseconds and is sent in seconds under the key written here; 0
            // means unset and leaves the key out.
            if (ad.loadStartTime != 0L) {
                target.put("show_timestamp", ad.loadStartTime / 1000L);
            }
            if (ad.expireTime != 0L) {
                target.put("click_timestamp", ad.expireTime / 1000L);
            }
            if (ad.cacheTimestamp != 0L) {
                target.put("finish_timestamp", ad.cacheTimestamp / 1000L);
            }
            // impid and ad_properties are added only when present.
            if (ad.sessionId != null) {
                target.put("impid", ad.sessionId);
            }
            if (ad.initialJson != null) {
                target.put("ad_properties", ad.initialJson);
            }
        }
    }

    /**
     * Writes one group of request fields into target; any exception is declared and left to the
     * caller.
     */
    public interface ParamsProvider {

        void fill(AdRequest2 request, JSONObject target) throws Exception;

    }

    /**
     * Holds the context and the request type passed by createLoadRequest, whose type serves as the
     * prefix for its keys.
     */
    public static class CacheKeyProvider implements NetworkRequest.oUogCW7B8edFQdbMkTp {

        @NonNull
        public final Context context;
        @NonNull
        public final String prefix;

        public CacheKeyProvider(@NonNull Context context, @NonNull final String requestType) {
            this.context = context;
            this.prefix = requestType;
        }

        /**
         * Appends the suffix to the prefix, e.g. "video" gives "video_timestamp".
         */
        public static String timestampKey(String prefix) {
            return String.format("%s_timestamp", prefix);
        }

        /**
         * Same scheme with another suffix, e.g. "video" gives "video_wst".
         */
        public static String wstKey(String prefix) {
            return String.format("%s_wst", prefix);
        }


    }

}
