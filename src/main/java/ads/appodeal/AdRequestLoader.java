/*
 * Collects request entries from the registered adapters for a list of ad item descriptors, sends
 * them as one request on the network executor, and passes the response or an error to subclass
 * hooks. requestAds builds a body provider that, when AdRequest asks for the body, walks adItems
 * and picks the adapter whose map key equals each item's "status" string. It then appends the
 * JSONArray returned by buildAdapterResults to one cumulative array. The Activity is held weakly,
 * so body building and onAdLoaded are skipped once it is gone.
 */
package ads.appodeal;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.AppodealX;
import com.appodealx.sdk.AppodealXExecutors;
import com.appodealx.sdk.InternalAdapterInterface;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdRequestLoader {

    public final List<JSONObject> adItems;
    /**
     * A weak reference does not keep the Activity reachable, so every use re-reads it and checks
     * for null.
     */
    public WeakReference<Activity> activityRef;
    public long timeoutMillis;

    public AdRequestLoader(Activity activity, long timeoutMillis, List<JSONObject> adItems) {
        this.activityRef = new WeakReference<>(activity);
        this.timeoutMillis = timeoutMillis;
        this.adItems = adItems;
    }

    public void requestAds(String externalAppKey) {
        final Map<String, InternalAdapterInterface> adapters = AppodealX.LtM12F6VByNM;
        // An empty adapter map ends here with AdaptersNotFound, and no request is built or sent.
        if (adapters.values().size() != 0) {
            AdRequest.RequestBodyProvider bodyProvider = new AdRequest.RequestBodyProvider() {
                @NonNull
                @Override
                public JSONArray getRequestBody() {
                    JSONArray cumulativeResult = new JSONArray();
                    JSONArray result = null;
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        InternalAdapterInterface adapterInterface = null;
                        // Items whose "status" is empty or missing (optString gives "" then) or
                        // has no matching adapter add nothing. With statuses "a" and "x" and only
                        // "a" registered, the body holds only a's entries.
                        for (JSONObject jsonObject : adItems) {
                            String status = jsonObject.optString("status");
                            if (!TextUtils.isEmpty(status) && adapters.containsKey(status)) {
                                adapterInterface  = adapters.get(status);
                                if (adapterInterface != null) {
                                    result = buildAdapterResults(activity, adapterInterface, jsonObject);
                                    // Concatenate the accumulated entries with this adapter's entries
                                    JSONArray[] arrays = {cumulativeResult, result};
                                    // The merge copies both arrays into a fresh one in order, so 2
                                    // accumulated entries plus 3 new ones give 5, with the older
                                    // entries first.
                                    cumulativeResult = new JSONArray();
                                    int i = 0;
                                    while (i < arrays.length) {
                                        JSONArray jsonArray = arrays[i];
                                        for (int c = 0; c < jsonArray.length(); c++) {
                                            try {
                                                cumulativeResult.put(jsonArray.get(c));
                                            } catch (JSONException e) {
                                                // A failed copy is printed and skipped, so that
                                                // single entry is left out of the body.
                                                e.printStackTrace();
                                            }
                                        }
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                    // The result is an empty array when the Activity is gone or no item matched an
                    // adapter.
                    return cumulativeResult;
                }
            };
            AdRequest adRequest = new AdRequest(externalAppKey, new AdRequest.AdRequestListener() {
                @Override
                public void onRequestFinished(@NonNull AdResponse response) {
                    // A response that arrives after the Activity is gone is dropped without any
                    // callback.
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        onAdLoaded(activity, response);
                    }
                }

                @Override
                public void onRequestFailed(@NonNull AdError adError) {
                    onRequestError(adError);
                }
            });
            try {
                // A Throwable raised while starting the request is reported as InternalError
                // instead of propagating to the caller.
                adRequest.executeOnExecutor(AppodealXExecutors.networkExecutor, bodyProvider);
            } catch (Throwable t) {
                onRequestError(AdError.InternalError);
            }
        } else {
            onRequestError(AdError.AdaptersNotFound);
        }
    }

    public abstract void onAdLoaded(@NonNull Activity activity, @NonNull AdResponse response);

    /**
     * Returns the entries one adapter contributes for one item; requestAds concatenates these in
     * adItems order.
     */
    public abstract JSONArray buildAdapterResults(@NonNull Activity activity, @NonNull InternalAdapterInterface adapter, @NonNull JSONObject jsonObject);

    /**
     * Receives AdaptersNotFound, InternalError when starting fails, or the error AdRequest
     * reports.
     */
    public abstract void onRequestError(AdError adError);
}
