/*
 * Implements X509TrustManager by forwarding client checks, server checks and the accepted-issuer
 * query to the platform's default X509 trust manager. That manager is looked up again on every
 * call. Lookup failures surface as CertificateException, which rejects the chain.
 */
package app.misc;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
   @Override
   public void checkClientTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
      platformTrustManager().checkClientTrusted(arg0, arg1);
   }

   @Override
   public void checkServerTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
      platformTrustManager().checkServerTrusted(arg0, arg1);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      try {
         return platformTrustManager().getAcceptedIssuers();
      } catch (CertificateException e) {
         // When no platform manager can be obtained, an empty issuer array is returned instead of
         // throwing, since this interface method declares no checked exception.
         return new X509Certificate[0];
      }
   }

   // Certificate checks are delegated to the system's default trust store.
   private static X509TrustManager platformTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore) null);
         // The first X509TrustManager among the factory's managers is used. If there is none, the
         // loop falls through to the exception below.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      } catch (GeneralSecurityException e) {
         // Algorithm and key store errors are wrapped so the interface methods only throw the
         // CertificateException they declare.
         throw new CertificateException(e);
      }
      throw new CertificateException("No default X509TrustManager available");
   }
}
