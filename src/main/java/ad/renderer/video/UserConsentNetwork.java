/*
 * Decides whether the user consented for one partner id. It returns false unless ConsentManager
 * reports consent given and not force-disabled. It returns true only if stored consent lists a
 * matching partner id, or, with no stored consent, if ConsentManager.hasUserConsent says so.
 */
package ad.renderer.video;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import ad.consent.data.ConsentStatus;
import ad.consent.data.Partner;

import java.util.List;

public class UserConsentNetwork extends AppConfig {
  
  @Nullable
  public String partnerId;
  
  @Override
  public boolean isUserHasConsent() {
    String networkId = this.partnerId;
    boolean hasConsent = false;
    if (ConsentManager.consentGiven && !ConsentManager.forceDisabled) {
      ConsentStatus consent = ConsentManager.consent;
      if (consent != null) {
        ConsentStatus.Result result;
        List<Partner> partners;
        // Only a non-empty id checked against a non-null partner list can reach TRUE. A match
        // breaks the loop early.
        if (!TextUtils.isEmpty(networkId) && (partners = consent.partners) != null) {
          result = ConsentStatus.Result.FALSE;
          for (Partner next : partners) {
            if (TextUtils.equals(next.partnerId, networkId)) {
              result = ConsentStatus.Result.TRUE;
              break;
            }
          }
        } else {
          // For example, with partnerId null the result is UNKNOWN and the method returns false
          // even when global consent was given.
          result = ConsentStatus.Result.UNKNOWN;
        }
        hasConsent = result == ConsentStatus.Result.TRUE;
      } else {
        hasConsent = ConsentManager.hasUserConsent();
      }
    }
    return hasConsent;
  }
  
  public UserConsentNetwork(@Nullable String networkId) {
    this.partnerId = networkId;
  }
}
