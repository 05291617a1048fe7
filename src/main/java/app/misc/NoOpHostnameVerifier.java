/*
 * Hostname checks go to the platform's default HttpsURLConnection verifier, and its verdict is
 * returned as is. One static instance is shared.
 */
package app.misc;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class NoOpHostnameVerifier implements HostnameVerifier {
   public static final NoOpHostnameVerifier instance = new NoOpHostnameVerifier();

   @Override
   public final boolean verify(final String hostname, final SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
   }
}
