/*
 * Holds one ad response: the body JSON plus event URLs, display manager, demand source, identifier
 * and price, each read from the first value of an X-Appodeal header. The constructor also parses
 * X-Appodeal-Close-Time and stores it in the body as close_time.
 */
package ads.appodeal;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

	@Nullable
	public final JSONObject json;
	@Nullable
	public final String displayManager;
	@Nullable
	public final String demandSource;
	@Nullable
	public final String clickUrl;
	@Nullable
	public final String impressionUrl;
	@Nullable
	public final String fillUrl;
	@Nullable
	public final String finishUrl;
	@Nullable
	public final String errorUrl;
	@Nullable
	public final String identifier;
	public double price;

	public AdResponse(Map<String, List<String>> headers, JSONObject json) {
		displayManager = getHeaderValue(headers, "X-Appodeal-Displaymanager");
		demandSource = getHeaderValue(headers, "X-Appodeal-Demand-Source");
		clickUrl = getHeaderValue(headers, "X-Appodeal-Url-Click");
		impressionUrl = getHeaderValue(headers, "X-Appodeal-Url-Impression");
		fillUrl = getHeaderValue(headers, "X-Appodeal-Url-Fill");
		finishUrl = getHeaderValue(headers, "X-Appodeal-Url-Finish");
		errorUrl = getHeaderValue(headers, "X-Appodeal-Url-Error");
		identifier = getHeaderValue(headers, "X-Appodeal-Identifier");

		// A missing, empty or unparsable price header gives 0; for example "1.5" gives 1.5, and
		// "abc" gives 0 with a logged error.
		String priceValue = getHeaderValue(headers, "X-Appodeal-Price");
		if (!TextUtils.isEmpty(priceValue)) {
			try {
				price = Double.valueOf(priceValue);
			} catch (NumberFormatException e) {
				price = 0;
				Log.e("AppodealX-Response", "", e);
			}
		} else {
			price = 0;
		}

		/*
		 * Extract value with close segment interval (Close Time) from headers
		 * as long, and set this value to response json
		 * under "close_time" name
		 */
		String closeTimeParam = getHeaderValue(headers, "X-Appodeal-Close-Time");
		// Stays 0 when the header is missing or not a valid long, so close_time is written as 0 in
		// those cases.
		long closeTime = 0L;
		if (!TextUtils.isEmpty(closeTimeParam)) {
			try {
				closeTime = Long.valueOf(closeTimeParam);
			} catch (NumberFormatException e) {
				Log.e("AppodealX-Response", "", e);
			}
		}

		this.json = json;
		if (json != null) {
			try {
				json.put("close_time", closeTime);
			} catch (JSONException e) {
				Log.e("AppodealX-Response", "", e);
			}
		}
	}

	/**
	 * Returns null when the key is absent or maps to a null or empty list; values after the first
	 * are ignored.
	 */
	public final String getHeaderValue(Map<String, List<String>> headers, String key) {
		if (headers.containsKey(key)) {
			List<String> values = headers.get(key);
			if (values != null && values.size() > 0) {
				return values.get(0);
			}
		}
		return null;
	}
}
