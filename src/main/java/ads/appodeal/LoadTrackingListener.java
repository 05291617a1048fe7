/*
 * Reports error code 1001 through the tracker when the request it listens to fails, as with the
 * impression fired by AdEventTracker.setPlacementId.
 */
package ads.appodeal;

import com.appodealx.sdk.utils.HttpTools;

public class LoadTrackingListener implements HttpTools.TrackingListener {

	public final AdEventTracker tracker;

	public LoadTrackingListener(AdEventTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onComplete(boolean success) {
		if (!success) {
			tracker.reportError("1001");
		}
	}
}
