/*
 * Holds process-wide consent state in static fields and decides from it whether data collection
 * must be restricted. init copies holder values, applies a consent status and a cached yes/no
 * answer, registers a shared preference listener and then applies any stored JSON settings. A
 * ConsentStatus, when set, decides the regulation and personalization; otherwise the GDPR/CCPA
 * flags from JSON and the cached answer are used. Changing the status or the cached answer may
 * call ConsentSync.sync.
 */
package ad.renderer.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.consent.core.ConsentPreferenceListener;
import ad.consent.core.ConsentSettings;
import ad.consent.core.ConsentStatus;

/**
 * Class that controls data storage and processing depending on user's consent.
 */
public class ConsentManager {

    /**
     * When non-null, its regulation and personalization take precedence over gdprApplies, ccpa and
     * cachedConsent.
     */
    @Nullable
    @VisibleForTesting
    public static ConsentStatus consent;
    /**
     * Fallback for isPersonalized when no status is set; null counts as false.
     */
    @Nullable
    @VisibleForTesting
    public static Boolean cachedConsent = Boolean.TRUE;
    @VisibleForTesting
    public static boolean forceDisabled;
    @VisibleForTesting
    public static boolean ccpa = true;
    @VisibleForTesting
    public static boolean gdprApplies = true;
    @VisibleForTesting
    public static boolean restricted;
    @VisibleForTesting
    public static boolean consentGiven = true;
    @VisibleForTesting
    public static JSONObject cachedSettings;
    @VisibleForTesting
    public static String consentString;

    /**
     * Keys that each present regulation section falls back to when it gives no do_not_collect
     * list.
     */
    @VisibleForTesting
    public static Set<String> defaultDoNotCollectKeys = new HashSet<String>() {{
        add("lt");
        add("lat");
        add("lon");
        add("ad_stats");
        add("user_settings");
        add("inapps");
    }};
    @VisibleForTesting
    public static Set<String> doNotCollectKeys = new HashSet<>(defaultDoNotCollectKeys);

    public static final ConsentSettings consentSettings = new ConsentSettings();
    /**
     * Listener with no overridden methods, handed to the single shared ConsentPreferenceListener.
     */
    public static final ConsentSettings.ConsentListener noopListener = new ConsentSettings.ConsentListener() {};

    /**
     * Getter for specifying whether data is restricted or not.
     *
     * @return false if it is allowed to store data, otherwise true.
     */
    public static boolean shouldRestrictData() {
        // Restricts when GDPR or CCPA applies and collection is not allowed; with the defaults (no
        // status, cachedConsent TRUE, consentGiven true, forceDisabled false) the result is false.
        return isGdprRequired() && !isConsentRequired() || isCcpaActive() && !isConsentRequired();
    }

    public static void init(@NonNull Context context, @Nullable AdSettingsHolder.Settings.HolderSettings holder, @Nullable ConsentStatus consentStatus, @Nullable Boolean hasConsent) {
        if (holder != null) {
            forceDisabled = holder.forceDisabled;
            consentString = holder.consentString;
        }
        // Status is set before the cached answer, so a sync from either sees the holder values
        // already in place.
        setConsentStatus(consentStatus);
        setCachedConsent(hasConsent);
        // Register a single shared listener for changes in the consent preferences file
        if (ConsentSettings.preferenceListener == null) {
            ConsentSettings.preferenceListener = new ConsentPreferenceListener(consentSettings, noopListener);
        }
        context.getSharedPreferences("stack_consent_file", 0)
                .registerOnSharedPreferenceChangeListener(ConsentSettings.preferenceListener);
        // Stored settings are applied last and override the GDPR/CCPA flags and consentGiven.
        JSONObject jSettings = ConsentPreferences.loadConsentSettings();
        if (jSettings != null) {
            updateFromJson(jSettings);
        }
    }

    public static boolean isCcpaActive() {
        // With a status, only its regulation counts, so CCPA and GDPR cannot both be active;
        // without one, both flags may be true.
        return consent != null ? consent.getRegulation() == ConsentStatus.Regulation.CCPA : ccpa;
    }

    /**
     * Getter for specifying whether consent allows data collection.
     *
     * @return true if consent is given, not forcefully disabled and ads are personalized.
     */
    public static boolean isConsentRequired() {
        return consentGiven && !forceDisabled && isPersonalized();
    }

    public static void setCachedConsent(@Nullable Boolean consent) {
        if (ConsentManager.cachedConsent != consent) {
            ConsentManager.cachedConsent = consent;
            // Sync happens only when the value changed, the Appodeal flag k5wfaygFKqAwGNfBkFhwkXS
            // is set and some regulation applies.
            if (Appodeal.k5wfaygFKqAwGNfBkFhwkXS) {
                if (isGdprRequired() || isCcpaActive()) {
                    ConsentSync.sync();
                }
            }
        }
    }

    public static boolean isGdprRequired() {
        return consent != null ? consent.getRegulation() == ConsentStatus.Regulation.GDPR : gdprApplies;
    }

    public static boolean isPersonalized() {
        if (consent != null) {
            ConsentStatus.Personalization zone = consent.getPersonalization();
            return zone == ConsentStatus.Personalization.PERSONALIZED || zone == ConsentStatus.Personalization.PARTLY_PERSONALIZED;
        }
        // Example: no status and cachedConsent null gives false, so isConsentRequired is false.
        return cachedConsent != null ? cachedConsent : false;
    }

    public static void setConsentStatus(@Nullable ConsentStatus consentStatus) {
        if (consent != consentStatus) {
            consent = consentStatus;
            if (Appodeal.k5wfaygFKqAwGNfBkFhwkXS) {
                if (isGdprRequired() || isCcpaActive()) {
                    ConsentSync.sync();
                }
            }
        }
    }

    public static void updateFromJson(@Nullable JSONObject jSettings) {
        // The set is rebuilt from scratch; if neither gdpr nor ccpa is present it stays empty.
        // Example: {"gdpr":{"do_not_collect":["lat"]}} gives gdprApplies true, ccpa false and keys
        // {lat}.
        doNotCollectKeys.clear();
        if (jSettings.has("gdpr")) {
            gdprApplies = true;
            updateDoNotCollect(jSettings.optJSONObject("gdpr"));
        } else {
            gdprApplies = false;
        }
        if (jSettings.has("ccpa")) {
            ccpa = true;
            updateDoNotCollect(jSettings.optJSONObject("ccpa"));
        } else {
            ccpa = false;
        }
        if (jSettings.has("consent")) {
            // If "consent" is absent, consentGiven keeps its previous value.
            consentGiven = jSettings.optBoolean("consent");
        }
    }

    /**
     * Adds to the current set without clearing it, so gdpr and ccpa lists are merged, with
     * duplicates collapsing.
     */
    public static void updateDoNotCollect(JSONObject jSettings) {
        if (jSettings != null && jSettings.has("do_not_collect")) {
            JSONArray jDoNotCollect = jSettings.optJSONArray("do_not_collect");
            if (jDoNotCollect != null) {
                for (int i = 0; i < jDoNotCollect.length(); i++) {
                    // Entries for which optString yields null are skipped.
                    String param = jDoNotCollect.optString(i, null);
                    if (param != null) {
                        doNotCollectKeys.add(param);
                    }
                }
            }
        } else {
            // Runs for a null section or one lacking do_not_collect, but not when do_not_collect
            // exists yet is not an array; then nothing is added.
            doNotCollectKeys.addAll(defaultDoNotCollectKeys);
        }
    }


}
