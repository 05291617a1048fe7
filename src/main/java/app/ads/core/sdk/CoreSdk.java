/*
 * Holds the state of one SDK instance and wires its services together. initialize stores the key,
 * settings and application context, loads persisted settings and error logs, and builds the
 * services, most of which get this instance back. It then either schedules initialization through
 * the Initializer or, when the SDK key is empty, ends initialization at once with the SDK
 * disabled. The flags isInitialized and isEnabled are shared with Initializer tasks and guarded by
 * stateLock. reset wipes settings and stats and restarts initialization on alternate calls.
 */
package app.ads.core.sdk;

import app.ads.core.sdk.services.BookmarkDatabase;
import app.ads.core.sdk.services.DebugService;
import app.ads.core.sdk.services.WebViewService;
import app.ads.core.sdk.utils.AdsRegistry;
import app.ads.core.sdk.utils.AlertService;
import app.ads.core.sdk.utils.LoggingUtils;
import app.ads.core.sdk.utils.ProcessInfo;
import app.ads.core.sdk.component.ComponentManager;
import app.ads.core.sdk.task.Initializer;
import app.ads.core.sdk.task.InitWaitTask;
import app.ads.core.sdk.task.RetryTask;
import app.ads.core.mediation.TaskScheduler;
import app.ads.core.mediation.ConsentFlow;
import app.ads.core.mediation.SignalProvider;
import app.ads.core.mediation.AdapterManager;
import app.ads.core.mediation.reward.RewardService;
import app.ads.core.mediation.reward.sdk.sdk.SessionTracker;
import app.ads.core.common.collection.CollectionUtils;
import app.util2.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinBroadcastManager;
import com.applovin.impl.sdk.AppLovinExceptionHandler;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.impl.sdk.SdkConfigurationImpl;
import com.applovin.impl.sdk.UserServiceImpl;
import com.applovin.impl.sdk.VariableServiceImpl;
import com.applovin.impl.sdk.network.PostbackServiceImpl;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and read directly by the services built in initialize; the service fields stay
 * null until initialize runs, so the other methods depend on it having run first.
 */
public class CoreSdk {

    /**
     * Application context.
     */
    public static Context appContext;
    public SettingsManager settingsManager;

    /**
     * Guards isInitialized and isEnabled; scheduleInitialization takes this lock before
     * initializer.lock, so other code taking both must keep that order.
     */
    public final Object stateLock = new Object();
    /**
     * Starts true and is flipped by each reset: the first reset schedules initialization and
     * leaves it false, the second only sets it back to true, the third schedules again, and so on.
     */
    public final AtomicBoolean firstResetFlag = new AtomicBoolean(true);

    /**
     * Weak so a passed Activity can still be collected; set only when initialize receives an
     * Activity.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Set by initializeMediation; decides whether notifyInitializationListener forgets the
     * listener after one call.
     */
    public boolean isEnabled = false;
    public boolean isFirstSession = false;
    public boolean hasLaunchedBefore = false;
    /**
     * Set true by scheduleInitialization and false again by initializeMediation;
     * initializeIfNeeded schedules only when this and isEnabled are both false.
     */
    public boolean isInitialized = false;
    /**
     * Set only when initialize gets a null or empty key, which sends initialize down the disabled
     * path.
     */
    public boolean isInvalidSdkKey = false;
    public long startTimeMillis;
    /**
     * Pre-incremented for each RetryTask, so the first task gets 1, the next 2.
     */
    public int requestCounter = 0;
    public BookmarkDatabase dataPersister;
    public ErrorManager errorManager;
    public ExceptionReporter exceptionReporter;
    public ActivityTracker activityTracker;
    public PostbackServiceImpl postbackService;
    public AlertService alertService;
    public AppLovinAdServiceImpl adService;
    public AppLovinSdk appLovinSdk;
    public AppLovinSdk.SdkInitializationListener initCallback;
    /**
     * Remembers the listener already notified while disabled, so a repeat notification for the
     * same listener is skipped.
     */
    public AppLovinSdk.SdkInitializationListener notifiedInitCallback;
    public AppLovinSdkConfiguration sdkConfiguration;
    public AppLovinSdkSettings settings;
    public AppStateTracker appStateTracker;
    public ComponentManager componentManager;
    public ConnectivityService connectivityService;
    public ConsentFlow consentFlow;
    public ConsentManager consentManager;
    public DispatchService dispatchService;
    public EventServiceImpl eventService;
    public NativeAdServiceImpl nativeAdService;
    public PreferencesCache preferencesCache;
    public PreferenceStore preferenceStore;
    public LifecycleTracker lifecycleTracker;
    public Initializer initializer;
    public AdManager adManager;
    public AdsRegistry adsRegistry;
    public Logger logger;
    public MediationServiceImpl mediationService;
    public DebugService debugService;
    public RewardService rewardService;
    public ResourceProvider resourceProvider;
    public SessionManager sessionManager;
    public SessionTracker sessionTracker;
    public SignalProvider signalProvider;
    public TaskScheduler taskScheduler;
    public TaskService taskService;
    public TrackingService trackingService;
    public UiThreadHandler uiThreadHandler;
    public UserServiceImpl userService;
    public UtilityService utilityService;
    public VariableServiceImpl variableService;
    public AdapterManager adapterManager;
    public VideoCache videoCache;
    public WebViewService webViewService;
    public String sdkKey;

    /**
     * Clears the stored settings and statistics and restarts initialization.
     */
    public void reset() {
        Logger.log("AppLovinSdk", "Resetting SDK state...", null);

        StatKey resetCountKey = StatKey.RESET_COUNT;

        long resetCount = sessionManager.getStat(resetCountKey);

        SettingsManager manager = settingsManager;
        // In-memory values are cleared under the settings lock, then the backing shared
        // preferences are cleared and committed, so neither source keeps old values.
        synchronized (manager.lock) {
            manager.values.clear();
        }
        PreferenceStore.commit(manager.sharedPreferences.edit().clear());
        settingsManager.saveSettings();

        SessionManager stats = sessionManager;
        synchronized (stats.stats) {
            stats.stats.clear();
        }
        stats.save();
        preferencesCache.clear();
        sessionManager.setStat(resetCountKey, resetCount + 1L);

        if (firstResetFlag.compareAndSet(true, false)) {
            scheduleInitialization();
        } else {
            firstResetFlag.set(true);
        }
    }

    public AppLovinBroadcastManager getBroadcastManager() {
        return AppLovinBroadcastManager.getInstance(appContext);
    }

    /**
     * Prefers the Activity given to initialize and falls back to the ActivityTracker's cached one;
     * returns null if neither is available.
     */
    public Activity findActivity() {
        final Activity cached = getCachedActivity();

        if (cached != null) {
            return cached;
        }

        final Activity tracked = activityTracker.getCachedActivity();

        return (tracked != null) ? tracked : null;
    }

    /**
     * Other methods read the fields built here, so this runs before them.
     */
    public void initialize(final String sdkKey, final AppLovinSdkSettings settings, final Context context) {

        this.sdkKey = sdkKey;
        startTimeMillis = System.currentTimeMillis();
        this.settings = settings;
        sdkConfiguration = new SdkConfigurationImpl(this);
        appContext = context.getApplicationContext();

        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }

        // Allows disk reads on this thread while preferences are loaded; the previous policy is
        // restored on the last line.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();

        logger = new Logger(this);
        preferenceStore = new PreferenceStore(this);
        settingsManager = new SettingsManager(this);

        // Fails before any settings are loaded when the SettingsManager has no context.
        if (settingsManager.context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // Load the stored values of all known settings
        String keyPrefix = settingsManager.getKeyPrefix();
        synchronized (settingsManager.lock) {
            // Only keys with a stored value enter values; a failing key is logged and the loop
            // moves to the next one.
            for (ScheduledRequest<?> key : ScheduledRequest.getAllKeys()) {
                try {
                    // The type is taken from the key's default value, so every key needs a
                    // non-null default.
                    Object value = PreferenceStore.get(keyPrefix + key.name, null, key.defaultValue.getClass(),
                            settingsManager.sharedPreferences);
                    if (value != null) {
                        settingsManager.values.put(key.name, value);
                    }
                } catch (Exception e) {
                    settingsManager.logger.error("SettingsManager", Boolean.TRUE,
                            "Unable to load \"" + key.name + "\"", e);
                }
            }
        }

        errorManager = new ErrorManager(this);

        // Restore the persisted error logs
        String errorsJson = PreferenceStore.get("com.applovin.sdk.errors", null, String.class,
                preferenceStore.sharedPreferences);
        // The list is cleared before parsing, so unparsable JSON leaves it empty; a single bad
        // entry is logged and skipped while the rest load.
        if (errorsJson != null) {
            synchronized (errorManager.lock) {
                try {
                    errorManager.errors.clear();
                    JSONArray array = new JSONArray(errorsJson);
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            errorManager.errors.add(new ErrorManager.ErrorEntry(jsonObject, null));
                        } catch (JSONException e) {
                            errorManager.logger.error("ErrorManager", Boolean.FALSE,
                                    "Failed to convert error json into a log.", e);
                        }
                    }
                } catch (JSONException e) {
                    errorManager.logger.error("ErrorManager", Boolean.TRUE,
                            "Unable to convert String to json.", e);
                }
            }
        }

        exceptionReporter = new ExceptionReporter(this);
        appStateTracker = new AppStateTracker(this);
        adManager = new AdManager(this);
        componentManager = new ComponentManager(this);
        eventService = new EventServiceImpl(this);
        userService = new UserServiceImpl(this);
        variableService = new VariableServiceImpl(this);
        preferencesCache = new PreferencesCache(this);
        initializer = new Initializer(this);
        webViewService = new WebViewService(this);
        sessionManager = new SessionManager(this);
        consentManager = new ConsentManager(this);
        activityTracker = new ActivityTracker(context);
        adService = new AppLovinAdServiceImpl(this);
        nativeAdService = new NativeAdServiceImpl(this);
        taskService = new TaskService(this);
        trackingService = new TrackingService(this);
        postbackService = new PostbackServiceImpl(this);
        dataPersister = new BookmarkDatabase(this);
        signalProvider = new SignalProvider(this);
        consentFlow = new ConsentFlow(this);
        mediationService = new MediationServiceImpl(this);
        dispatchService = new DispatchService(this);
        rewardService = new RewardService(this);
        taskScheduler = new TaskScheduler();
        adapterManager = new AdapterManager(this);
        uiThreadHandler = new UiThreadHandler(this);
        adsRegistry = new AdsRegistry(this);
        resourceProvider = new ResourceProvider(this);
        alertService = new AlertService(this);
        lifecycleTracker = new LifecycleTracker(this);
        videoCache = new VideoCache(this);
        sessionTracker = new SessionTracker(this);
        utilityService = new UtilityService(this);
        connectivityService = new ConnectivityService(this);

        // Works only because the settings were loaded above; getSetting reads from
        // settingsManager.
        if (getSetting(ScheduledRequest.EXCEPTION_HANDLER_ENABLED)) {
            AppLovinExceptionHandler.shared().addSdk(this);
            AppLovinExceptionHandler.shared().enable();
        }

        if (getSetting(ScheduledRequest.USE_WRAPPER)) {
            debugService = new DebugService(context);
        }

        // TextUtils.isEmpty covers both null and "", so either marks the key invalid.
        if (TextUtils.isEmpty(sdkKey)) {
            isInvalidSdkKey = true;

            Logger.log("AppLovinSdk",
                    "Unable to find AppLovin SDK key. Please add  meta-data android:name=\"applovin.sdk.key\" android:value=\"YOUR_SDK_KEY_HERE\" into AndroidManifest.xml.", null);

            final StringWriter sw = new StringWriter();
            // The Throwable is never thrown; it only captures the current call stack as text so
            // the log shows who passed the bad key.
            new Throwable("").printStackTrace(new PrintWriter(sw));

            Logger.log("AppLovinSdk", "Called with an invalid SDK key from: " + sw.toString(), null);
        }

        if (!isInvalidSdkKey) {
            // Verbose logging can be forced on from the context, and the final state is then
            // persisted as a setting.
            if (LoggingUtils.isVerboseLoggingEnabled(context)) {
                settings.setVerboseLogging(true);
            }

            settingsManager.write(ScheduledRequest.VERBOSE_LOGGING, settings.isVerboseLoggingEnabled());
            settingsManager.saveSettings();

            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // FIRST_INSTALL is missing only on the first run: that run reads null, sets
            // isFirstSession and stores "true"; the next run reads "true", not empty, and stores
            // "false".
            if (TextUtils.isEmpty((String) preferenceStore.read(SettingKey.FIRST_INSTALL, null, defaultPreferences))) {
                isFirstSession = true;
                preferenceStore.write(SettingKey.FIRST_INSTALL, Boolean.toString(true), defaultPreferences);
            } else {
                preferenceStore.write(SettingKey.FIRST_INSTALL, Boolean.toString(false), defaultPreferences);
            }

            // Defaults to false when absent, so the first launch stores true and every later
            // launch sets hasLaunchedBefore.
            if (PreferenceStore.get("com.applovin.sdk.launched_before", Boolean.FALSE, Boolean.class,
                    preferenceStore.sharedPreferences)) {
                logger.prepare();

                hasLaunchedBefore = true;
            } else {
                logger.prepare();

                PreferenceStore.put("com.applovin.sdk.launched_before", Boolean.TRUE,
                        preferenceStore.sharedPreferences, null);
            }

            // XOR with true negates, so isRestricted is true when not running in the main process.
            boolean isRestricted = ProcessInfo.isMainProcess(appContext) ^ true;

            // Initialization is skipped only when RESTRICTED_CHECK is on and the process is not
            // the main one; with the check off, any process schedules it.
            if (!getSetting(ScheduledRequest.RESTRICTED_CHECK) || !isRestricted) {
                scheduleInitialization();
            }

            if (getSetting(ScheduledRequest.USE_WRAPPER) && !isRestricted) {
                logger.prepare();

                debugService.listeners.add(new DebugReadyListener(this));
            }
        } else {
            // With an invalid key the SDK ends initialization at once as disabled, which still
            // notifies a registered listener.
            initializeMediation(false);
        }

        StrictMode.setThreadPolicy(oldPolicy);
    }

    /**
     *  Fetch a preference store value.
     *
     * @param key Key of the setting.
     * @param <T> Type of the setting.
     * @return The stored value, or null.
     */
    public <T> T getPersistedValue(final SettingKey<T> key) {
        // Uses key.name as is, with no prefix, unlike the settings loaded with getKeyPrefix in
        // initialize.
        return PreferenceStore.get(key.name, null, key.type, preferenceStore.sharedPreferences);
    }

    /**
     * Ends the initialization, waiting for the required adapters if there are any,
     * and then notifies the initialization listener.
     *
     * @param shouldRun The new enabled state.
     */
    public void initializeMediation(final boolean shouldRun) {
        // Both flags change under one lock, so isInitialized() and isEnabled() never see only one
        // of them updated.
        synchronized (stateLock) {
            isInitialized = false;
            isEnabled = shouldRun;
        }

        // Skips the finishing work when these are still null, as when called before initialize
        // built them.
        if (settingsManager != null && initializer != null) {
            final List<String> adapters = getAdapterNames(SettingKeys.ADAPTERS);

            // With no required adapters, init runs and the listener is notified at once; otherwise
            // an InitWaitTask does both once scheduled with the TIMEOUT setting.
            if (adapters.isEmpty()) {
                initializer.runInit();

                notifyInitializationListener();
            } else {
                final long timeout = getSetting(SettingKeys.TIMEOUT);

                final InitWaitTask task = new InitWaitTask(this, true, new Runnable() {
                    @Override
                    public void run() {
                        // If initializer.pending is set when the task runs, it returns without
                        // running init or notifying.
                        if (initializer.pending) {
                            return;
                        }

                        logger.prepare();

                        initializer.runInit();

                        notifyInitializationListener();
                    }
                });

                String message = "Waiting for required adapters to init: " + adapters + " - timing out in " + timeout + "ms...";
                logger.prepare();

                initializer.schedule(
                        task,
                        Initializer.TaskConfig.MEDIATION_TIMEOUT,
                        timeout,
                        true
                );
            }
        }
    }

    /**
     *  Schedules initialization.
    */
    public void scheduleInitialization() {
        // Marks initialization started and clears initializer.pending while holding both locks,
        // taking stateLock first.
        synchronized (stateLock) {
            isInitialized = true;

            synchronized (initializer.lock) {
                initializer.pending = false;
            }

            final RetryTask task = new RetryTask(
                    ++requestCounter,
                    this, new RetryTask.RetryCallback() {

                // no-op
            });

            // Passes 0 where initializeMediation passes its timeout.
            initializer.schedule(task,
                    Initializer.TaskConfig.MAIN,
                    0,
                    false);
        }
    }

    /**
     * Remove the value at a given key.
     *
     * @param key Key of the setting to delete.
     * @param <T> Type of the setting.
     */
    public <T> void removeSetting(final SettingKey<T> key) {
        // Commits immediately and uses the unprefixed key name, matching getPersistedValue.
        PreferenceStore.commit(preferenceStore.sharedPreferences.edit().remove(key.name));
    }

    /**
     *  Returns the value persisted under {@link SettingKey#SDK_KEY}.
     */
    public String getSdkKey() {
        // Reads the persisted value, which can differ from the sdkKey field set by initialize.
        return getPersistedValue(SettingKey.SDK_KEY);
    }

    /**
     *  Retrieve the cached activity, weak referenced.
     */
    public Activity getCachedActivity() {
        // Null when no Activity was passed to initialize or it has been collected.
        return (activityRef != null) ? activityRef.get() : null;
    }

    public boolean isInitialized() {
        synchronized (stateLock) {
            return isInitialized;
        }
    }

    public boolean isKnownSdkKey() {
        // Case-insensitive comparison with a fixed key; a null sdkKey gives false.
        return "HSrCHRtOan6wp2kwOIGJC1RDtuSrF2mWVbio2aBcMHX9KF3iTJ1lLSzCKP1ZSo5yNolPNw1kCTtWpxELFF4ah1"
                .equalsIgnoreCase(sdkKey);
    }

    public boolean isEnabled() {
        synchronized (stateLock) {
            return isEnabled;
        }
    }

    /**
     * Retrieve the setting value under {@link ScheduledRequest}.
     *
     * @param key The key of the setting to retrieve.
     * @param <T> Type of the setting.
     * @return The value of the setting.
     */
    public <T> T getSetting(final ScheduledRequest<T> key) {
        return settingsManager.getSetting(key);
    }

    /**
     * Fetch a preference store value.
     *
     * @param key          The key of the setting to retrieve.
     * @param defaultValue Default value if the setting wasn't retrieved.
     * @param <T>          Type of the setting.
     * @return The value of the setting, falling back to the default value.
     */
    public <T> T getSettingOrDefault(final SettingKey<T> key, final T defaultValue) {
        return PreferenceStore.get(key.name, defaultValue, key.type, preferenceStore.sharedPreferences);
    }

    /**
     * Return the list of names stored under the given setting.
     *
     * @param key The key for the collection.
     * @return The list of adapter names.
     */
    public List<String> getAdapterNames(final ScheduledRequest<String> key) {
        // The setting's string is converted to a list; initializeMediation only checks whether it
        // is empty.
        return CollectionUtils.toList(settingsManager.getSetting(key));
    }

    public void initializeIfNeeded() {
        synchronized (stateLock) {
            // scheduleInitialization takes stateLock again, which works because Java monitors are
            // reentrant.
            if (!isInitialized && !isEnabled) {
                scheduleInitialization();
            }
        }
    }

    /**
     * Runs a task with the given value on the UI thread.
     */
    public void postOnUiThread(final long delay) {
        final UiThreadHandler handler = uiThreadHandler;

        // The delay goes into the UiThreadHandlerTask; the post itself is immediate.
        AppLovinSdkUtils.runOnUiThread(new UiThreadHandlerTask(handler, delay));
    }

    /**
     *  Notify the initialization listener if it's registered.
    */
    public void notifyInitializationListener() {
        // Copied to a local so clearing initCallback below does not stop this notification.
        final AppLovinSdk.SdkInitializationListener listener = initCallback;

        if (listener == null) {
            return;
        }

        // When enabled, the listener is called once and both fields are cleared. When disabled,
        // each distinct listener is called once: it is dropped if CLEAR_INIT_CALLBACK is set,
        // otherwise remembered so a repeat call returns early. For example, disabled with L: first
        // call notifies and stores L, second returns, a later enabled call notifies L again and
        // clears both.
        if (isEnabled()) {
            initCallback = null;
            notifiedInitCallback = null;
        } else if (notifiedInitCallback != listener) {
            if (getSetting(ScheduledRequest.CLEAR_INIT_CALLBACK)) {
                initCallback = null;
            } else {
                notifiedInitCallback = listener;
            }
        } else {
            return;
        }

        // Negative configured delays are clamped to 0.
        final long callbackDelay = Math.max(0, getSetting(ScheduledRequest.CALLBACK_DELAY));

        AppLovinSdkUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                logger.prepare();

                // Runs on the UI thread after the delay and always receives the sdkConfiguration
                // created in initialize.
                listener.onSdkInitialized(sdkConfiguration);
            }
        },
                callbackDelay
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringUtils.newStringBuilder("CoreSdk{sdkKey='");

        StringUtils.appendWithSeparator(sb, sdkKey, '\'', ", enabled=");

        // Reads the fields directly rather than through the locked accessors.
        return sb.append(isEnabled)
                .append(", isFirstSession=").append(isFirstSession)
                .append('}')
                .toString();
    }
}
