/*
 * Posts a JSON ad request on a background thread and hands the result to the loader on the UI
 * thread. doInBackground sends the body from the first RequestBodyProvider and wraps the headers
 * and parsed body into an AdResponse only on HTTP 200; any error yields null. onPostExecute then
 * calls the loader's onAdLoaded or onRequestError, reached through the listener, which must be an
 * AdRequestLoaderListener.
 */
package ads.appodeal;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodealx.sdk.AdError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestTask extends AsyncTask<AdRequestTask.RequestBodyProvider, Void, AdResponse> {

	@Nullable
	public final String url;
	@NonNull
	public final AdRequestListener listener;

	public AdRequestTask(@Nullable String url,
	                     @NonNull AdRequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public AdResponse doInBackground(RequestBodyProvider... requestBodyProviders) {
		AdResponse response = null;
		HttpURLConnection conn = null;
		BufferedOutputStream outputStream = null;
		try {
			// Only the first provider is used. A call with no providers throws inside the try and
			// ends as a null response.
			byte[] outputBytes = requestBodyProviders[0].getRequestBody()
					.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestMethod("POST");
			// Connect and read each time out after 5000 ms; a timeout is caught below, gives a
			// null response, and is later reported as no fill.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			outputStream = new BufferedOutputStream(conn.getOutputStream());
			outputStream.write(outputBytes);
			outputStream.flush();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				response = new AdResponse(conn.getHeaderFields(), readResponseJson(conn.getInputStream()));
			}
		} catch (Throwable e) {
			Log.e("AppodealX", "", e);
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (Throwable ignore) {
			}
		}
		return response;
	}

	public final JSONObject readResponseJson(InputStream inputStream) {
		JSONObject json = null;
		BufferedReader reader = null;
		try {
			StringBuilder result = new StringBuilder(inputStream.available());
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append('\n');
			}

			// Drops the newline appended after the last line, so lines a and b give a\nb. An empty
			// body stays empty, JSONObject rejects it, and null is returned.
			if (result.length() > 0) {
				result.setLength(result.length() - 1);
			}

			json = new JSONObject(result.toString());
		} catch (Throwable e) {
			Log.e("AppodealX-Request", "", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
					Log.e("AppodealX-Request", "", e);
				}
			}
		}
		return json;
	}

	@Override
	public void onPostExecute(AdResponse response) {
		super.onPostExecute(response);
		// Precondition: listener must be an AdRequestLoaderListener, since this cast sits outside
		// the try.
		AdRequestLoaderListener loaderListener = (AdRequestLoaderListener) listener;
		Activity activity = loaderListener.loader.activityRef.get();
		try {
			// A response without a body, or a gone activity, counts as no fill
			if (response != null && response.json != null && activity != null) {
				loaderListener.loader.onAdLoaded(activity, response);
			} else {
				loaderListener.loader.onRequestError(AdError.NoFill);
			}
		} catch (Throwable e) {
			// An exception thrown by onAdLoaded is reported to the loader as InternalError.
			loaderListener.loader.onRequestError(AdError.InternalError);
		}
	}

	public interface AdRequestListener {
	}

	public interface RequestBodyProvider {
		@NonNull
		JSONArray getRequestBody();
	}
}
