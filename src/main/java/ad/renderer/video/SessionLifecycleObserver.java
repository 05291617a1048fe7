/*
 * Turns activity lifecycle callbacks into app-wide pause and resume of ad work and session timing.
 * onActivityPaused records session times and schedules a check one second later; if no resume
 * arrived by then it sets Appodeal.LtM12F6VByNM, pauses the current ad of each controller and each
 * native ad, and calls onDataRestricted on every registered DataRestrictionListener.
 * onActivityResumed may start a new session after a timeout and, only when that flag is set,
 * clears it, calls onDataRestrictionCleared, resumes ads, starts a consent sync and forwards the
 * resume to each controller. pauseTimestamp and resumeTimestamp are shared between these callbacks
 * and the delayed check. onConfigurationChanged shows the banner again after a rotation.
 */
package ad.renderer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ad.tracking.managers.ManagerHolder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.utils.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SessionLifecycleObserver implements AdSettingsHolder.LifecycleHooks.ActivityLifecycleListener {

    /**
     * Wall-clock milliseconds of the latest pause and resume; the delayed pause check compares
     * them.
     */
    public long pauseTimestamp;
    public long resumeTimestamp;

    /**
     * Pauses the current ad of the controller's request; a controller with no request is skipped.
     */
    public final void pauseNetworkTask(AdRendererBase adRendererBase){
        AdRequestManager adRequestManager =  adRendererBase.getRequest();
        if(adRequestManager != null){
            AdSettingsHolder.AdHandlers.pauseAd(adRequestManager.currentAd);
        }
    }

    /**
     * Resumes the current ad of each of the five controllers through resumeTask, then every native
     * ad in the set returned by Native.
     */
    public final void pauseAllTasks() {
        resumeTask(BannerManager.getBannerHandler());
        resumeTask(MrecFacade.getMrecController());
        resumeTask(ManagerHolder.getAdTracker());
        resumeTask(ManagerHolder.getSessionTracker());
        resumeTask(RewardedVideoAds.getController());
        Set<AdObject> nativeAds = Native.q2lgqCjggzYSFMhrBbl0().UrNR6gf0sPmPIoIJzkwXXS0Ww76Fo();
        Handler mainHandler = AdSettingsHolder.AdHandlers.mainHandler;
        for (AdObject adObject : nativeAds) {
            AdSettingsHolder.AdHandlers.resumeAd(adObject);
        }
    }

    public final void resumeTask(AdRendererBase adRendererBase){
        AdRequestManager adRequestManager =  adRendererBase.getRequest();
        // Requests flagged isErrorLogSuppressed keep their ad untouched.
        if(adRequestManager != null && !adRequestManager.isErrorLogSuppressed){
            AdSettingsHolder.AdHandlers.resumeAd(adRequestManager.currentAd);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Stores the new activity in a static field that onActivityResumed also overwrites.
        Appodeal.q2lgqCjggzYSFMhrBbl0 = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdSettingsHolder.AppSession session = Appodeal.getSession();
        session.lastPauseTime = System.currentTimeMillis();
        session.lastPauseElapsed = SystemClock.elapsedRealtime();
        // Adds the wall-clock span since the last resume; example: resumed at 10000, paused at
        // 25000 adds 15000.
        session.totalPauseTime += System.currentTimeMillis() - session.lastResumeTime;
        // The same span on elapsedRealtime, which wall-clock changes do not affect.
        session.totalActiveTime += SystemClock.elapsedRealtime() - session.lastResumeElapsed;
        session.onPaused(activity);
        try {
            final long pauseTime;
            BannerManager.getDebugBannerPlacement().onActivityPaused(activity);
            pauseTimestamp = System.currentTimeMillis();
            // Captured copy lets the delayed check notice that a later pause has overwritten
            // pauseTimestamp.
            pauseTime = pauseTimestamp;
            // Only treat the app as paused if no resume happened within the delay
            HexDigits.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a pause at 1000 then a resume at 1500 fails the second test; a
                    // further pause at 1800 makes the first check see 1800 ≠ 1000, so only the
                    // latest pause can act.
                    if (pauseTime == pauseTimestamp && resumeTimestamp < pauseTimestamp) {
                        Log.log("SDK", "Pause");
                        // onActivityResumed reads this flag to decide whether a full resume is
                        // needed.
                        Appodeal.LtM12F6VByNM = true;
                        pauseNetworkTask(BannerManager.getBannerHandler());
                        pauseNetworkTask(MrecFacade.getMrecController());
                        pauseNetworkTask(ManagerHolder.getAdTracker());
                        pauseNetworkTask(ManagerHolder.getSessionTracker());
                        pauseNetworkTask(RewardedVideoAds.getController());
                        Set<AdObject> nativeAds = Native.q2lgqCjggzYSFMhrBbl0().UrNR6gf0sPmPIoIJzkwXXS0Ww76Fo();
                        Handler mainHandler = AdSettingsHolder.AdHandlers.mainHandler;
                        for (AdObject adObject : nativeAds) {
                            AdSettingsHolder.AdHandlers.pauseAd(adObject);
                        }
                        ServiceCallbacks serviceCallbacks = Appodeal.hfsQueXvUx9nFNMZGx;
                        Context context = Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh;
                        // Listeners are only told when the static context has been set.
                        if (context != null) {
                            for (Map.Entry<String, DataRestrictionListener> entry : serviceCallbacks.listeners.entrySet()) {
                                entry.getValue()
                                        .onDataRestricted(context, new ServiceRestrictedData(entry.getKey()));
                            }
                        }
                    }
                }
            }, 1000L);
        } catch (Exception e) {
            Log.log(e);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Appodeal.q2lgqCjggzYSFMhrBbl0 = activity;

        AdSettingsHolder.AppSession session = Appodeal.getSession();

        session.lastResumeTime = System.currentTimeMillis();
        session.lastResumeElapsed = SystemClock.elapsedRealtime();


            // A gap on either clock of at least timeoutMs starts a new session; example: timeoutMs
            // 30000, paused at elapsed 100000 and resumed at 140000 gives 40000, so the session is
            // replaced.
            if ((session.lastResumeTime - session.lastPauseTime) >= session.timeoutMs
                    || (session.lastResumeElapsed - session.lastPauseElapsed) >= session.timeoutMs) {
                // The replacement happens under the class lock, only when a session already
                // exists, and carries the old timeoutMs over.
                synchronized (AdSettingsHolder.AppSession.class) {
                    if (AdSettingsHolder.AppSession.instance != null) {
                        AdSettingsHolder.AppSession oldSession = AdSettingsHolder.AppSession.instance;
                        AdSettingsHolder.AppSession.instance = new AdSettingsHolder.AppSession();
                        AdSettingsHolder.AppSession.instance.timeoutMs = oldSession.timeoutMs;
                        AdSettingsHolder.AppSession.instance.onResumed(activity);
                    }
                }
            }
        try {
            // Set on every resume so that a pending delayed pause check sees it and does nothing.
            resumeTimestamp = System.currentTimeMillis();
            // A pause and resume within one second leave the flag false, so none of the resume
            // work below runs.
            if (Appodeal.LtM12F6VByNM) {
                Appodeal.LtM12F6VByNM = false;
                ServiceCallbacks serviceCallbacks = Appodeal.hfsQueXvUx9nFNMZGx;
                if (activity != null) {
                    for (Map.Entry<String, DataRestrictionListener> entry : serviceCallbacks.listeners.entrySet()) {
                        entry.getValue()
                                .onDataRestrictionCleared(activity, new ServiceRestrictedData(entry.getKey()));
                    }
                }
                pauseAllTasks();
                AdSettingsHolder.ConsentTasks.SyncCallback syncCallback = new AdSettingsHolder.ConsentTasks.SyncCallback() {
                    @Override
                    public void onSync(@Nullable AdSettingsHolder.ConsentTasks.SyncResult syncResult) {
                        JSONObject consentJson = ConsentManager.consentJson;
                        boolean changed = false;
                        // Stores the synced status and string only when either differs; listeners
                        // are notified only when hasConsent() flips, so a status change that keeps
                        // consent unchanged stays silent.
                        if (syncResult != null && (syncResult.status != ConsentManager.consentStatus
                                || !TextUtils.equals(syncResult.consentString, ConsentManager.consentString))) {
                            boolean hadConsent = ConsentManager.hasConsent();
                            ConsentManager.consentStatus = syncResult.status;
                            ConsentManager.consentString = syncResult.consentString;
                            if (hadConsent != ConsentManager.hasConsent()) {
                                changed = true;
                            }
                        }
                        if (changed) {
                            ConsentListeners.notifyChanged();
                        }
                    }
                };
                List<AdSettingsHolder.ConsentTasks.SyncResult> pendingResults = AdSettingsHolder.ConsentTasks.pendingResults;
                if (activity != null) {
                    AdSettingsHolder.ThreadPools threadPools = AdSettingsHolder.ThreadPools.shared;
                    // Runs the consent sync on the shared executor; its result reaches
                    // syncCallback.
                    AdSettingsHolder.ConsentTasks consentTask = new AdSettingsHolder.ConsentTasks(activity,
                            syncCallback, null);
                    threadPools.executor.execute(consentTask);
                }
                // Forwards the resume to each controller and to the native ads after listeners and
                // ads have been resumed.
                ManagerHolder.getAdTracker().onActivityResumed(activity);
                ManagerHolder.getSessionTracker().onActivityResumed(activity);
                RewardedVideoAds.getController().onActivityResumed(activity);
                BannerManager.getBannerHandler().onActivityResumed(activity);
                MrecFacade.getMrecController().onActivityResumed(activity);
                Native.bQZNdleOd0mhzpvEexehXa().q2lgqCjggzYSFMhrBbl0(activity);
                Log.log("SDK", "Resume");
            }
        } catch (Exception e) {
            Log.log(e);
        }


    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The banner handler's request is cast to BannerRequestParams to reach the banner's
        // orientation and test flag.
        BannerRequestParams adRequestManager = (BannerRequestParams) BannerManager.getBannerHandler().getRequest();
        if (adRequestManager != null) {
            BannerAdData bannerAd = adRequestManager.currentAd;
            boolean refreshOnRotate = false;
            if (bannerAd != null) {
                UnifiedBanner bannerView = (UnifiedBanner) bannerAd.bannerView;
                if (bannerView != null && bannerView.isRefreshOnRotate()) {
                    int adOrientation = bannerAd.orientation;
                    int newOrientation = newConfig.orientation;
                    // An orientation of -1 never triggers a refresh; example: ad shown at 1 and
                    // new orientation 2 sets refreshOnRotate.
                    if (adOrientation != -1 && adOrientation != newOrientation) {
                        refreshOnRotate = true;
                    }
                }
            }

            // A banner with no current ad is also shown again, but only while its placement is
            // VISIBLE.
            if (refreshOnRotate || adRequestManager.currentAd == null) {
                if (BannerManager.getDebugBannerPlacement().visibility == ShowPolicy.VISIBLE) {
                    // isTestMode is cleared before showBanner is called with the placement data.
                    adRequestManager.isTestMode = false;
                    BannerManager.showBanner(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh,
                            new BannerManager.ShowParams(BannerManager.getDebugBannerPlacement().getPlacementData()));
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
    }
}
