/*
 * Fires tracking requests for one loaded ad: each event URL from an AdResponse gets its macros
 * filled by fireTrackingUrl and goes to HttpTools.fireUrl. Failed click, fill and impression
 * requests call reportError, which posts to the error URL. Code 1005 also clears enabled, which
 * silences later trackFill calls.
 */
package ads.appodeal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodealx.sdk.utils.HttpTools;

public class AdEventTracker {

	public final AdResponse response;
	public long segmentId;
	public int placementId = -1;
	public boolean enabled = true;

	public AdEventTracker(AdResponse response, long segmentId) {
		this.response = response;
		this.segmentId = segmentId;
	}

	public void trackClick() {
		fireTracking(response.clickUrl, new HttpTools.TrackingListener() {
			@Override
			public void onComplete(boolean success) {
				if (!success) {
					reportError("1002");
				}
			}
		});
	}

	public void trackFill() {
		if (!enabled) return;
		fireTracking(response.fillUrl, new HttpTools.TrackingListener() {
			@Override
			public void onComplete(boolean success) {
				if (!success) {
					reportError("1004");
				}
			}
		});
	}

	/**
	 * Returns early when the error URL or code is empty. The error request carries no listener, so
	 * its own failure triggers nothing more.
	 */
	public void reportError(String code) {
		if (TextUtils.isEmpty(response.errorUrl)
		    || TextUtils.isEmpty(code)) {
			return;
		}
		if ("1005".equals(code)) {
			enabled = false;
		}
		fireTrackingUrl(response.errorUrl, segmentId, placementId, code, null);
	}

	/**
	 * The id is stored before the impression fires so that %%PLACEMENT%% in the impression URL
	 * gets this id rather than -1.
	 */
	public void setPlacementId(int placementId) {
		this.placementId = placementId;
		fireTracking(response.impressionUrl, new LoadTrackingListener(this));
	}

	public final void fireTracking(String url, HttpTools.TrackingListener listener) {
		fireTrackingUrl(url, segmentId, placementId, "", listener);
	}

	/**
	 * Example: segmentId 7 turns %%SEGMENT%% or %25%25SEGMENT%25%25 into 7, while an empty url
	 * becomes null.
	 */
	public final void fireTrackingUrl(String url,
	                                  long segmentId,
	                                  int placementId,
	                                  @NonNull String errorCode,
	                                  @Nullable HttpTools.TrackingListener listener) {
		// Macros are substituted in both their raw and URL-encoded forms
		String resultUrl = TextUtils.isEmpty(url) ? null :
				url.replace("%%SEGMENT%%", String.valueOf(segmentId))
						.replace("%25%25SEGMENT%25%25", String.valueOf(segmentId))
						.replace("%%PLACEMENT%%", String.valueOf(placementId))
						.replace("%25%25PLACEMENT%25%25", String.valueOf(placementId))
						.replace("%%ERRORCODE%%", errorCode)
						.replace("%25%25ERRORCODE%25%25", errorCode);
		HttpTools.fireUrl(resultUrl, listener);
	}
}
