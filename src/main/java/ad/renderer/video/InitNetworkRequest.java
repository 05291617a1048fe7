/*
 * Builds and sends gzip-compressed ad-initialization HTTP requests. Unless overrideUrl is set, the
 * base URL comes from host configuration, and the request uses 20-second default timeouts. HTTP
 * status codes and connection exceptions are mapped to LoadingError values. Before each attempt,
 * beforeExecuteRequest assigns a fresh random requestId, and isSuccess checks it against an ECDSA
 * signature header when verifySignature is on, except for URLs containing the primary host. With
 * useFallbackUrls set, getRetryParams builds a URL queue once from stored URLs plus three
 * date-derived hosts and hands out one per retry. Two nested binders serialize bodies: one as a
 * protobuf request with a payload, one as provider-filled JSON trimmed by consent rules.
 */
package ad.renderer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkRequest;
import com.appodeal.ads.utils.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import ad.data.model.MRAIDType;
import ad.factory.request.RequestFactory;
import ad.renderer.video.proto.Payload;
import ad.renderer.video.proto.Request;

public class InitNetworkRequest<RequestDataType, RequestResultType> extends NetworkRequest {

    /**
     * Timeouts in milliseconds; when null, prepareRequestParams uses 20000 for each.
     */
    @Nullable
    public Integer connectTimeout;
    @Nullable
    public Integer readTimeout;

    /**
     * Regenerated as a random UUID by beforeExecuteRequest on every attempt; isSuccess verifies
     * the response signature over this string's bytes.
     */
    @Nullable
    public String requestId;

    /**
     * When set, this replaces both the base URL and the fully built URL, and getRetryParams then
     * stops fallback retries.
     */
    @Nullable
    public String overrideUrl = null;

    /**
     * Built lazily on the first fallback retry and afterwards only drained, so each queued URL is
     * tried at most once per request object.
     */
    @Nullable
    @VisibleForTesting
    public Queue<String> urlQueue = null;
    /**
     * Only when true does getRetryParams draw from urlQueue instead of using the superclass retry
     * policy.
     */
    public boolean useFallbackUrls = false;

    /**
     * Turns on both the X-Request-ID header and the X-Signature check, each skipped for URLs that
     * contain the primary host.
     */
    public boolean verifySignature = false;

    /**
     * Hashes the string's default-charset bytes with SHA-224 and turns the 28-byte digest into 56
     * characters, high nibble first, using the HexUtils digit table.
     */
    @VisibleForTesting
    public static String sha224Hex(String str) {
        byte[] strBytes = str.getBytes();
        Boolean initialized = HexUtils.initialized;
        byte[] hashBytes;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-224");
            digest.update(strBytes);
            hashBytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.log(e);
            hashBytes = null;
        }
        char[] hexChars = new char[hashBytes.length * 2];
        for (int j = 0; j < hashBytes.length; j++) {
            final char[] hexArray = HexUtils.hexDigits;
            // Masking with 0xFF undoes sign extension, so a byte of -1 becomes 255 and selects
            // table entries 15 and 15 instead of a negative index.
            int v = ((int) hashBytes[j]) & 0xFF;
            hexChars[j * 2] = hexArray[v >> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Convenient type-specified wrapper for NetworkRequest
     */
    @SuppressWarnings("WeakerAccess")
    public static interface RequestCallback<RequestResultType> extends Callback<RequestResultType, LoadingError> {
    }

    /**
     * Serializes typed request data together with the ad context into the request body.
     */
    public abstract static class AbstractRequestTask<RequestDataType extends MRAIDType, RequestResultType> extends qBrafA3pHiFOjq {

        @Nullable
        public final AdRequestManager adRequest;
        @Nullable
        public final AdObject adType;
        @Nullable
        public final AdRendererBase bidInfo;

        /**
         * The fixed name goes to the superclass; the three context objects are only read later,
         * when the body is built, and any of them may be null.
         */
        public AbstractRequestTask(@Nullable AdRendererBase bidInfo, @Nullable AdRequestManager adRequest, @Nullable AdObject adType) {
            super("com.appodeal.ads.Request");
            this.adRequest = adRequest;
            this.adType = adType;
            this.bidInfo = bidInfo;
        }

        @Nullable
        @Override
        public byte[] LtM12F6VByNM(NetworkRequest request, URLConnection urlConnection, Object requestData) throws Exception {
            MRAIDType data = (MRAIDType) requestData;
            try {
                Context context = Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh;
                Request.Builder builder = RequestFactory.createRequestBuilder(context, AppState.instance, adRequest, adType, bidInfo != null ? bidInfo.getPrice() : 0.0);
                Payload payload = (Payload) data;
                if (payload == null) {
                    throw new NullPointerException();
                }
                builder.payload = payload;
                builder.onChanged();
                return builder.build().toByteArray();
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown exception: " + e.getMessage());
            }
        }

        @Nullable
        @Override
        public Object bQZNdleOd0mhzpvEexehXa(NetworkRequest request, URLConnection urlConnection, byte[] responseData) throws Exception {
            return null;
        }
    }

    /**
     * Binds JsonObject to request
     */
    public static class JsonParamsBinder extends NetworkRequest.SimpleJsonObjectDataBinder<LoadingError> {

        @NonNull
        public final AdRequest2 params;

        public JsonParamsBinder(@NonNull AdRequest2 params) {
            this.params = params;
        }

        /**
         * Creates params if absent, lets each provider write into it in list order, then, when
         * consent restricts collection, removes every do-not-collect key before encoding as UTF-8
         * JSON. The data argument is not read, and because params is stored on the bound
         * AdRequest2, these changes stay on that shared object.
         */
        @Nullable
        @Override
        public byte[] LtM12F6VByNM(NetworkRequest<JSONObject, JSONObject, LoadingError> request, URLConnection urlConnection, @Nullable JSONObject data) throws Exception {
            final AdRequest2 adRequest = this.params;
            if (adRequest.params == null) {
                adRequest.params = new JSONObject();
            }
            final JSONObject result = adRequest.params;
            for (AdRequest2.Provider provider : adRequest.providers) {
                provider.fill(adRequest, result);
            }
            JSONObject consentData = ConsentManager.consentData;
            // Strip restricted keys when data collection is not allowed
            if (ConsentManager.shouldRestrictData() && result != null) {
                for (String key : ConsentManager.doNotCollectKeys) {
                    result.remove(key);
                }
            }
            return result != null ? result.toString().getBytes("UTF-8") : null;
        }
    }

    /**
     * Every request body passes through the added gzip encoder.
     */
    public InitNetworkRequest(@NonNull String baseUrl, @NonNull Method method, @Nullable Object params) {
        super(baseUrl, method, params);
        addContentEncoder(new NetworkRequest.GZIPRequestDataEncoder<byte[]>());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public String getBaseUrl() throws Exception {
        if (overrideUrl != null)
            return overrideUrl;
        boolean shouldUseTestUrl = RequestSettings.shouldUseTestUrl;
        String scheme = HostConfig.getPort() == 443 ? "https://" : "http://";
        // An index beyond the host array falls back to the first host.
        int hostIndex = HostConfig.getHostIndex(2);
        return String.format("%s%s:%s",
                scheme,
                HostConfig.hosts[hostIndex < HostConfig.hosts.length ? hostIndex : 0],
                HostConfig.getPort());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Override
    public String buildUrl(@NonNull String baseUrl, @Nullable String path) {
        if (overrideUrl != null)
            return overrideUrl;
        return super.buildUrl(baseUrl, path);
    }

    /**
     * Used on error paths: 2xx means the server answered without an ad, so NoFill; 4xx gives
     * RequestError, 5xx ServerError, and anything else, such as a 3xx, InternalError. For example,
     * 404 yields RequestError.
     */
    public final LoadingError statusToError(int responseCode) {
        LoadingError loadingError;
        if (responseCode >= 200 && responseCode < 300)
            loadingError = LoadingError.NoFill;
        else if (responseCode >= 400 && responseCode < 500)
            loadingError = LoadingError.RequestError;
        else if (responseCode >= 500 && responseCode < 600)
            loadingError = LoadingError.ServerError;
        else
            loadingError = LoadingError.InternalError;
        return loadingError;
    }

    /**
     * Both status-based overloads ignore the body and decide by response code alone.
     */
    @Override
    public Object obtainError(URLConnection urlConnection, @Nullable InputStream errorStream, int responseCode) {
        return statusToError(responseCode);
    }

    @Override
    public Object obtainError(URLConnection urlConnection, @Nullable Object response, int responseCode) {
        return statusToError(responseCode);
    }

    @Override
    public void prepareRequestParams(URLConnection urlConnection) {
        super.prepareRequestParams(urlConnection);
        urlConnection.setConnectTimeout(connectTimeout != null ? connectTimeout : 20000);
        urlConnection.setReadTimeout(readTimeout != null ? readTimeout : 20000);
    }

    /**
     * An unresolved host is a ConnectionError, socket or connect timeouts are TimeoutError, and
     * any other exception, including null, is InternalError.
     */
    @Override
    public Object obtainError(URLConnection urlConnection, @Nullable Exception ex) {
        LoadingError loadingError;
        if (ex instanceof UnknownHostException) {
            loadingError = LoadingError.ConnectionError;
        } else if (ex instanceof SocketTimeoutException || ex instanceof ConnectTimeoutException) {
            loadingError = LoadingError.TimeoutError;
        } else {
            loadingError = LoadingError.InternalError;
        }
        return loadingError;
    }

    /**
     * Returning null ends retrying. With fallback off this defers to the superclass; with an
     * override URL it never retries.
     */
    @Nullable
    @Override
    public NetworkRequest.kHi40mRrMFXa9pF2fHOLAB getRetryParams(NetworkRequest.kHi40mRrMFXa9pF2fHOLAB params) {
        if (!useFallbackUrls)
            return super.getRetryParams(params);
        else if (overrideUrl != null)
            return null;
        else if (urlQueue == null) {
            // Stored URLs go first, in whatever order the set iterates, followed by three hosts
            // named from the SHA-224 hex of the current year, year+month and year+month+week
            // strings.
            Date now = new Date();
            boolean shouldUseTestUrl = RequestSettings.shouldUseTestUrl;

            Set<String> hostnamesSet;
            try {
                // A failed preference read or a null set leaves only the three derived hosts in
                // the queue.
                hostnamesSet = PrefsStore.getDefault(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh).preferences.getStringSet("init_url_list", new HashSet<String>());
                if (hostnamesSet == null) {
                    hostnamesSet = new HashSet<>();
                }
            } catch (Exception e) {
                Log.log(e);
                hostnamesSet = new HashSet<>();
            }
            Queue<String> hostnamesQueue = new LinkedList<>(hostnamesSet);

            // A fixed English locale keeps the formatted date strings from varying with the
            // device's language setting.
            Locale locale = Locale.ENGLISH;
            String hostname1SHA224 = sha224Hex(new SimpleDateFormat("yyyy", locale).format(now));
            String hostname2SHA224 = sha224Hex(new SimpleDateFormat("yyyyMM", locale).format(now));
            // The patterns give four, six and eight digits, each hashed into a 56-character host
            // label.
            String hostname3SHA224 = sha224Hex(new SimpleDateFormat("yyyyMMww", locale).format(now));

            hostnamesQueue.add(String.format("https://a.%s.com", hostname1SHA224));
            hostnamesQueue.add(String.format("https://a.%s.com", hostname2SHA224));
            hostnamesQueue.add(String.format("https://a.%s.com", hostname3SHA224));

            urlQueue = hostnamesQueue;
        }
        // Each retry polls one URL and appends the request path; once the queue is empty, null
        // ends the retries.
        if (!urlQueue.isEmpty()) {
            final String url;
            url = urlQueue.poll();
            final String path = getPath();
            final String buildUrl;
            if (overrideUrl == null)
                buildUrl = super.buildUrl(url, path);
            else
                buildUrl = overrideUrl;
            return new NetworkRequest.kHi40mRrMFXa9pF2fHOLAB(buildUrl);
        }
        return null;
    }

    /**
     * Base64 X.509 encoding of the EC public key used to verify response signatures.
     */
    private static final String BaqendPublicKeyBase64 = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAENIBD8zVGWMJWVFPJ9aQkyZS+ahKDB9xbQZeXIb7keGfUEMdOaOxWd+nTa2HbkeHi0PNfdGHAyCE4mycvIPwStw==";

    /**
     * A non-200 code goes to the superclass; a 200 passes unless signature checking applies. It is
     * rejected as RequestVerificationFailed only when requestId and X-Signature are both present
     * and the SHA256withECDSA check over requestId fails or throws; a missing header or the
     * primary host leaves it accepted.
     */
    @Nullable
    @Override
    public Object isSuccess(@NonNull URLConnection urlConnection, int responseCode) throws Exception {
        Object result = null;
        if (responseCode == 200) {
            String absoluteUrl = urlConnection.getURL().toString();
            if (verifySignature) {
                boolean verified = true;
                if (!TextUtils.isEmpty(absoluteUrl) && !absoluteUrl.contains("a.appbaqend.com")) {
                    String signature = urlConnection.getHeaderField("X-Signature");
                    if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(signature)) {

                        // Cleared before checking so that any exception while building the key or
                        // verifying leaves the response rejected.
                        verified = false;

                        // This decode runs outside the try block, so an exception from decoding
                        // the header leaves isSuccess instead of being logged.
                        byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                        byte[] requestIdBytes = requestId.getBytes();
                        try {
                            byte[] keyBytes = Base64.decode(BaqendPublicKeyBase64.getBytes(), Base64.DEFAULT);
                            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
                            PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(keySpec);
                            Signature signing = Signature.getInstance("SHA256withECDSA");
                            signing.initVerify(publicKey);
                            signing.update(requestIdBytes);
                            verified = signing.verify(signatureBytes);
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                }
                if (!verified) {
                    result = LoadingError.RequestVerificationFailed;
                }
            }
        } else {
            result = super.isSuccess(urlConnection, responseCode);
        }
        return result;
    }

    /**
     * Runs before every attempt, including retries, so each attempt sends its own ID and the
     * signature check uses that attempt's ID.
     */
    @Override
    public void beforeExecuteRequest(URLConnection urlConnection) {
        super.beforeExecuteRequest(urlConnection);
        requestId = UUID.randomUUID().toString();
        String absoluteUrl = urlConnection.getURL().toString();
        // The header goes only where isSuccess will check the signature: verification on and a URL
        // without the primary host.
        if (verifySignature && !TextUtils.isEmpty(absoluteUrl) && !absoluteUrl.contains("a.appbaqend.com"))
            urlConnection.setRequestProperty("X-Request-ID", requestId);
    }

}
