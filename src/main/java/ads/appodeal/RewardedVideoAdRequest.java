/*
 * Loads a rewarded video once AdRequestTask delivers a result: onAdLoaded looks up the adapter
 * registered under the response's display manager, sets a new AdEventTracker on the FullScreenAd
 * and passes the response JSON to loadRewardedVideo. Request errors and a missing adapter are
 * reported through onFullScreenAdFailedToLoad. buildAdapterResults returns the adapter's rewarded
 * video request info for one network entry.
 */
package ads.appodeal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.AppodealX;
import com.appodealx.sdk.FullScreenAd;
import com.appodealx.sdk.FullScreenAdListener;
import com.appodealx.sdk.InternalAdapterInterface;
import com.appodealx.sdk.InternalFullScreenAdListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedVideoAdRequest extends AdRequestLoader {

	public final FullScreenAd rewardedVideoAd;
	public final FullScreenAdListener listener;

	public RewardedVideoAdRequest(@NonNull Activity activity,
	                              long timeout,
	                              @NonNull List<JSONObject> impressions,
	                              @NonNull FullScreenAd rewardedVideoAd,
	                              @NonNull FullScreenAdListener listener) {
		super(activity, timeout, impressions);

		this.rewardedVideoAd = rewardedVideoAd;
		this.listener = listener;
	}



	@Override
	public void onAdLoaded(@NonNull Activity activity, @NonNull AdResponse response) {
		final InternalAdapterInterface internalAdapterInterface = AppodealX.LtM12F6VByNM
				.get(response.displayManager);

		final AdEventTracker tracker = new AdEventTracker(response, timeout);
		// For an unknown display manager, the caller gets InternalError and the tracker posts code
		// 1008 to the error URL, if the response has one.
		if (internalAdapterInterface != null) {
			rewardedVideoAd.k5wfaygFKqAwGNfBkFhwkXS = tracker;
			internalAdapterInterface.setLogging(AppodealX.isLoggingEnabled());
			// InternalFullScreenAdListener is given both the caller's listener and the tracker.
			internalAdapterInterface.loadRewardedVideo(activity,
			                                                response.json,
			                                                rewardedVideoAd,
			                                                new InternalFullScreenAdListener(listener, tracker));
		} else {
			listener.onFullScreenAdFailedToLoad(AdError.InternalError);
			tracker.reportError("1008");
		}
	}

	@Override
	public void onRequestError(AdError error) {
		// Passes on, unchanged, the NoFill or InternalError chosen in AdRequestTask.onPostExecute.
		listener.onFullScreenAdFailedToLoad(error);
	}

	@Override
	public JSONArray buildAdapterResults(@NonNull Activity activity,
	                                     @NonNull InternalAdapterInterface internalAdapterInterface,
	                                     @NonNull JSONObject network) {
		return internalAdapterInterface.getRewardedVideoRequestInfo(
				activity,
				network);
	}
}
