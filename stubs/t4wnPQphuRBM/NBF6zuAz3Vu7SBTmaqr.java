// Stand-in for OkHttp's HttpUrl: a parsed http(s) URL giving its encoded path and query.
package t4wnPQphuRBM;

import java.net.URI;

public final class NBF6zuAz3Vu7SBTmaqr {
   private final URI uri;

   /** Parses url; throws IllegalArgumentException if it is not an http or https URL. */
   public NBF6zuAz3Vu7SBTmaqr(String url) {
      uri = URI.create(url);
      String scheme = uri.getScheme();
      if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || uri.getHost() == null) {
         throw new IllegalArgumentException("Not an http(s) URL: " + url);
      }
   }

   /** encodedPath: "/" when the URL has none. */
   public String x9Rzccd8yJeYwY8uJCNrDbNh() {
      String path = uri.getRawPath();
      return path == null || path.isEmpty() ? "/" : path;
   }

   /** encodedQuery: null when the URL has no "?". */
   public String PnZgpnWSYtrQiV3OBDB4i5i9WS35C() {
      return uri.getRawQuery();
   }

   @Override
   public String toString() {
      return uri.toString();
   }
}
