package ads.appodeal;

import com.appodealx.sdk.utils.HttpTools;

public class ImpressionTrackingListener implements HttpTools.TrackingListener {

  public final AdEventTracker ad;

  public ImpressionTrackingListener(AdEventTracker eventTracker) {
    ad = eventTracker;
  }

  /**
   * Only failed requests are reported, and a successful one needs no action.
   */
  @Override
  public void onComplete(boolean success) {
    // error code reported when the tracking request did not succeed
    if (!success)
      ad.reportError("1003");
  }
}
