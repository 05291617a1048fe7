/*
 * Shows the debug MREC placement once its ad is valid, its show policy allows display and its view
 * is on screen. If the preference check reports enabled, the same task reposts itself to try
 * again.
 */
package ad.renderer.video;

import android.view.View;

import ad.renderer.video.util.AdPreferences;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.Log;

public class ShowAdTask implements Runnable {
  public final MrecFacade.MrecCallbacks host;
  public final AdParams adParams;

  public ShowAdTask(MrecFacade.MrecCallbacks host, AdParams adParams) {
    this.host = host;
    this.adParams = adParams;
  }

  @Override
  public void run() {
    try {
        ShowPolicy showPolicy = MrecFacade.getDebugMrecPlacement().showPolicy;
        // Any failing check here or on the view ends the task without a retry; only the preference
        // branch reschedules.
        if (host.renderer.isValidAd(host.renderer.getAdObject(adParams)) &&
                showPolicy != ShowPolicy.HIDDEN &&
                showPolicy != ShowPolicy.NEVER_SHOWN) {
            View mrecView = MrecFacade.getDebugMrecPlacement().view;
            if (mrecView != null && mrecView.isShown()) {
                if (!AdPreferences.isEnabled(Appodeal.q2lgqCjggzYSFMhrBbl0)) {
                    MrecFacade.showDebugMrec(Appodeal.q2lgqCjggzYSFMhrBbl0,
                            new FullscreenAdRequest(host.renderer.getAdRequestParams(), AdRequestSource.VIEW));
                } else {
                    // Try again in a second
                    ThreadUtils.postDelayed(this, 1000L);
                }
            }
        }
    } catch (Exception e) {
      // Exceptions are logged and swallowed, so a failure also ends the retry cycle.
      Log.log(e);
    }
  }
}
