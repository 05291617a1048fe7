/*
 * Loads a native ad once AdRequestTask delivers a result: onAdLoaded picks the adapter registered
 * under the response's display manager, attaches a new AdEventTracker to the NativeAd and hands
 * the response JSON and custom params to the adapter's loadNative. No fill, request errors and an
 * unknown display manager all end at the NativeListener's onNativeFailedToLoad.
 * buildAdapterResults returns the adapter's native request info for one network entry.
 */
package ads.appodeal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.AppodealX;
import com.appodealx.sdk.InternalAdapterInterface;
import com.appodealx.sdk.NativeAd;
import com.appodealx.sdk.NativeListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdRequest extends AdRequestLoader {

	public final Map<String, String> customParams;
	public final NativeAd nativeAd;
	public final NativeListener listener;

	public NativeAdRequest(@NonNull Activity activity,
	                       long timeout,
	                       @NonNull List<JSONObject> impNativeAPILegacy,
	                       @NonNull Map<String, String> customParams,
	                       @NonNull NativeAd nativeAd,
	                       @NonNull NativeListener listener) {
		super(activity, timeout, impNativeAPILegacy);
		this.customParams = customParams;
		this.nativeAd = nativeAd;
		this.listener = listener;
	}

	@Override
	public void onAdLoaded(@NonNull Activity activity, @NonNull AdResponse response) {
		final InternalAdapterInterface internalAdapterInterface = AppodealX.LtM12F6VByNM
				.get(response.displayManager);

		final AdEventTracker tracker = new AdEventTracker(response, timeout);
		// With no adapter for the display manager, the listener gets InternalError and code 1008
		// goes to the error URL, if the response has one.
		if (internalAdapterInterface != null) {
			nativeAd.k5wfaygFKqAwGNfBkFhwkXS = tracker;
			internalAdapterInterface.setLogging(AppodealX.isLoggingEnabled());
			// TrackingNativeListener receives both the caller's listener and the tracker.
			internalAdapterInterface.loadNative(activity,
			                                         response.json,
			                                         customParams,
			                                         nativeAd,
			                                         new TrackingNativeListener(listener, tracker));
		} else {
			listener.onNativeFailedToLoad(AdError.InternalError);
			tracker.reportError("1008");
		}
	}

	@Override
	public void onRequestError(AdError error) {
		// AdRequestTask.onPostExecute sends NoFill or InternalError here, and the error is passed
		// through unchanged.
		listener.onNativeFailedToLoad(error);
	}

	@Override
	public JSONArray buildAdapterResults(@NonNull Activity activity,
	                                     @NonNull InternalAdapterInterface internalAdapterInterface,
	                                     @NonNull JSONObject network) {
		return internalAdapterInterface.getNativeRequestInfo(
				activity,
				network);
	}
}
