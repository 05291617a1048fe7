/*
 * Static helpers for an Android app, grouped loosely by purpose: reading and writing the private
 * "SETTINGS" preferences file, tracking ad events against documents in an "adCTRs" collection,
 * parsing service-config maps into load-balancing entries and status-code sets, loading provider
 * implementations, opening the store page, and small character, integer and stream utilities. No
 * method keeps state of its own. getSafAccessUri and saveAdClickTime share the same preferences
 * file. logAdEvent, updateAdCtr and buildAdRequest read the activity's adConfig and firestore
 * fields. The list returned by getLoadBalancingConfigsFromServiceConfig has the element type that
 * unwrapLoadBalancingConfigList takes.
 */
package app.util;

import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.CIlq8XlrJ0Qvi0sA143vXA8wAwQ;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.Cqnzog7FEfx0Y80bRUhnPOswheO5;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.MxIeB2yPXzO45IqY6EkS;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.OE1xeudlQ8ZpOySqV;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm.Ey6EfkmvkQwNCLJZKK5wvLr;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm.NVGunKdkzChhg6hUiLLi;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm.Rq6kmiAB0Y0RSYddTXppoGl;
import ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm.kgpR7DbAD1ZDeM3hUnA;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.IAFueCjlH5D7M6sahG2DoIkDQs2R;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.oKpQBnx9z1e;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.qBrafA3pHiFOjq;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.rxDSNuIl1Rgf.Mf6sW8NHA8cHb.tzx3xJQA8cwdB6d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import app.ads.AdCtrEventListener;
import app.misc.AdCtrCallback;

import com.MainActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import t4wnPQphuRBM.NBF6zuAz3Vu7SBTmaqr;

public final class AppUtilsKt {
   /**
    * Returns null when no URI has been stored yet. Mode 0 is the private mode, so only this app
    * reads the file.
    */
   public static String getSafAccessUri(Context context) {
      return context.getSharedPreferences("SETTINGS", 0).getString("SAF_ACCESS_URI", null);
   }

   /**
    * A null list yields null, and an empty list yields an empty unmodifiable list. Each map's
    * single key becomes the policy name and is passed with the map to the helper, so
    * [{"round_robin": {}}] produces one entry named "round_robin". Repeated policy names are kept
    * in order.
    */
   public static List<kgpR7DbAD1ZDeM3hUnA> unwrapLoadBalancingConfigList(List<Map<String, ?>> configs) {
      if (configs == null) {
         return null;
      }
      List<kgpR7DbAD1ZDeM3hUnA> result = new ArrayList<>();
      for (Map<String, ?> config : configs) {
         // Each config must hold exactly one policy name mapped to its settings
         if (config.size() != 1) {
            throw new RuntimeException(VuTeSpKlzw0K.mMwOEjNgA7jWxduxXis3FWtsrWP5m.Mf6sW8NHA8cHb.Mf6sW8NHA8cHb.zUaq8CBNQm6aDktxsZ6.G7pLGnlYitkyQsvQvZyKy7ldL0X("There are ")
                  .append(config.size())
                  .append(" fields in a LoadBalancingConfig object. Exactly one is expected. Config=").append(config)
                  .toString());
         }
         // Taking the first key is exact here because the size check above guarantees that the map
         // has one entry.
         String policyName = config.entrySet().iterator().next().getKey();
         result.add(new kgpR7DbAD1ZDeM3hUnA(policyName, Rq6kmiAB0Y0RSYddTXppoGl.LnD5eqbW7Q4v0e4cY2rqAJ(config, policyName)));
      }
      return Collections.unmodifiableList(result);
   }

   /**
    * Path "/a" with query "x=1" gives "/a?x=1". A null query returns the path alone.
    */
   public static String requestPath(NBF6zuAz3Vu7SBTmaqr url) {
      String path = url.x9Rzccd8yJeYwY8uJCNrDbNh();
      String query = url.PnZgpnWSYtrQiV3OBDB4i5i9WS35C();
      return query != null ? path + "?" + query : path;
   }

   /**
    * Uses both checks so that no-break spaces, which isSpaceChar accepts and isWhitespace rejects,
    * count as whitespace here.
    */
   public static final boolean isWhitespace(char c) {
      return Character.isWhitespace(c) || Character.isSpaceChar(c);
   }

   /**
    * A null context fails the check with the given message. When the context's first check is
    * false, the result is null. Otherwise the cancellation cause picks the status: none, a
    * timeout, or any other throwable.
    */
   public static CIlq8XlrJ0Qvi0sA143vXA8wAwQ statusFromCancelled(MxIeB2yPXzO45IqY6EkS context) {
      VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.TBv7st9xPVM6Pd.zUaq8CBNQm6aDktxsZ6.L6N5jHrI5nD4ze6m4cdiLKf(context,
            "context must not be null");
      if (!context.UrNR6gf0sPmPIoIJzkwXXS0Ww76Fo()) {
         return null;
      }
      Throwable cause = context.q2lgqCjggzYSFMhrBbl0();
      if (cause == null) {
         return CIlq8XlrJ0Qvi0sA143vXA8wAwQ.PnZgpnWSYtrQiV3OBDB4i5i9WS35C.PnZgpnWSYtrQiV3OBDB4i5i9WS35C("io.grpc.Context was cancelled without error");
      }
      // This must run before the general conversion so that a TimeoutException gets its own status
      // family and its message, instead of whatever the converter would give.
      if (cause instanceof TimeoutException) {
         return CIlq8XlrJ0Qvi0sA143vXA8wAwQ.Iqv0NZ4uDKwIIuuz4tdaEPS9FgPwQ.PnZgpnWSYtrQiV3OBDB4i5i9WS35C(cause.getMessage())
               .LnD5eqbW7Q4v0e4cY2rqAJ(cause);
      }
      CIlq8XlrJ0Qvi0sA143vXA8wAwQ status = CIlq8XlrJ0Qvi0sA143vXA8wAwQ.q2lgqCjggzYSFMhrBbl0(cause);
      // The converter returned UNKNOWN while still holding the original cause, so it did not
      // recognize the throwable. The code then falls back to the same family as the cause-less
      // case, with the message "Context cancelled".
      if (CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz.UNKNOWN.equals(status.bQZNdleOd0mhzpvEexehXa) && status.LtM12F6VByNM == cause) {
         return CIlq8XlrJ0Qvi0sA143vXA8wAwQ.PnZgpnWSYtrQiV3OBDB4i5i9WS35C.PnZgpnWSYtrQiV3OBDB4i5i9WS35C("Context cancelled")
               .LnD5eqbW7Q4v0e4cY2rqAJ(cause);
      }
      return status.LnD5eqbW7Q4v0e4cY2rqAJ(cause);
   }

   /**
    * Does nothing unless adConfig.trackCtr is set. The read of document adCTRs/adId is handed to
    * AdCtrEventListener together with the event type and the document reference.
    */
   public static void logAdEvent(MainActivity activity, String eventType, String adId) {
      if (activity.adConfig.trackCtr) {
         if ("CLICK".equals(eventType)) {
            // Only "CLICK" events disable this ad id's network, and they do it before the document
            // lookup starts. Other event types leave the setting unchanged.
            activity.adConfig.setNetworkEnabled(adId, false);
         }
         VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.VrC18qrhjF69ZPIi4D8f7X document = activity.firestore.bQZNdleOd0mhzpvEexehXa("adCTRs")
               .bQZNdleOd0mhzpvEexehXa(adId);
         qBrafA3pHiFOjq<VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.Jhw5Zl8tnL4XZ> task = document.bQZNdleOd0mhzpvEexehXa();
         AdCtrEventListener listener = new AdCtrEventListener(eventType, document);
         // The cast to the concrete task type is needed to reach its registration method, which
         // takes the extra first argument.
         IAFueCjlH5D7M6sahG2DoIkDQs2R taskImpl = (IAFueCjlH5D7M6sahG2DoIkDQs2R) task;
         taskImpl.LtM12F6VByNM(oKpQBnx9z1e.bQZNdleOd0mhzpvEexehXa, listener);
      }
   }

   /**
    * A missing key yields null. Numeric entries must be integral: 14.0 becomes 14, while 2.5 fails
    * because intValue 2 differs from 2.5. The code looked up for that integer must also carry the
    * same number. String entries must match an enum constant name exactly, such as "UNKNOWN". Any
    * other type throws. The EnumSet merges duplicates and orders the codes by declaration.
    */
   public static Set<CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz> getStatusCodesFromList(Map<String, ?> map, String key) {
      List codes = Rq6kmiAB0Y0RSYddTXppoGl.k5wfaygFKqAwGNfBkFhwkXS(map, key);
      if (codes == null) {
         return null;
      }
      EnumSet<CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz> result = EnumSet.noneOf(CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz.class);
      for (Object entry : codes) {
         CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz code;
         if (entry instanceof Double) {
            Double number = (Double) entry;
            int intValue = number.intValue();
            double doubleValue = number;
            boolean valid = true;
            tzx3xJQA8cwdB6d.bQZNdleOd0mhzpvEexehXa(intValue == doubleValue, "Status code %s is not integral", entry);
            code = CIlq8XlrJ0Qvi0sA143vXA8wAwQ.LtM12F6VByNM(intValue).bQZNdleOd0mhzpvEexehXa;
            if (code.bQZNdleOd0mhzpvEexehXa != number.intValue()) {
               valid = false;
            }
            tzx3xJQA8cwdB6d.bQZNdleOd0mhzpvEexehXa(valid, "Status code %s is not valid", entry);
         } else {
            if (!(entry instanceof String)) {
               throw new VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.rxDSNuIl1Rgf.Mf6sW8NHA8cHb.oKpQBnx9z1e("Can not convert status code "
                     + entry + " to Status.Code, because its type is " + String.valueOf(entry.getClass()));
            }
            try {
               code = CIlq8XlrJ0Qvi0sA143vXA8wAwQ.KfXJhduNgXVDUXz.valueOf((String) entry);
            } catch (IllegalArgumentException e) {
               throw new VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.rxDSNuIl1Rgf.Mf6sW8NHA8cHb.oKpQBnx9z1e("Status code "
                     + entry + " is not valid", e);
            }
         }
         result.add(code);
      }
      return Collections.unmodifiableSet(result);
   }

   /**
    * Picks the implementation by whether that static field is null.
    */
   public static Ey6EfkmvkQwNCLJZKK5wvLr createProvider() {
      if (NVGunKdkzChhg6hUiLLi.x9Rzccd8yJeYwY8uJCNrDbNh == null) {
         return new NVGunKdkzChhg6hUiLLi();
      }
      return new ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm.kHi40mRrMFXa9pF2fHOLAB();
   }

   /**
    * An explicit loadBalancingConfig list is copied as is. Only when it is absent or empty is the
    * legacy loadBalancingPolicy string used. "ROUND_ROBIN" becomes {"round_robin": {}},
    * lower-cased with Locale.ROOT so the device locale cannot change letters. If neither key is
    * present, the result is an empty unmodifiable list.
    */
   public static List<Map<String, ?>> getLoadBalancingConfigsFromServiceConfig(Map<String, ?> serviceConfig) {
      List configs = new ArrayList<>();
      if (serviceConfig.containsKey("loadBalancingConfig")) {
         List rawConfigs = Rq6kmiAB0Y0RSYddTXppoGl.k5wfaygFKqAwGNfBkFhwkXS(serviceConfig, "loadBalancingConfig");
         if (rawConfigs == null) {
            rawConfigs = null;
         } else {
            Rq6kmiAB0Y0RSYddTXppoGl.bQZNdleOd0mhzpvEexehXa(rawConfigs);
         }
         configs.addAll(rawConfigs);
      }
      // Fall back to the legacy policy name when no explicit configs are given
      if (configs.isEmpty()) {
         String policy = Rq6kmiAB0Y0RSYddTXppoGl.PnZgpnWSYtrQiV3OBDB4i5i9WS35C(serviceConfig, "loadBalancingPolicy");
         if (policy != null) {
            configs.add(Collections.singletonMap(policy.toLowerCase(Locale.ROOT), Collections.emptyMap()));
         }
      }
      return Collections.unmodifiableList(configs);
   }

   /**
    * For a positive divisor, a negative remainder is shifted into range: -7 % 3 is -1, then -1 + 3
    * gives 2. A zero divisor throws ArithmeticException.
    */
   public static final int floorMod(int dividend, int divisor) {
      int remainder = dividend % divisor;
      return remainder < 0 ? remainder + divisor : remainder;
   }

   /**
    * Returns the instances the accessor's predicate accepts, sorted in reverse of the comparator
    * built from the accessor. Android is detected by whether android.app.Application can be found;
    * passing false means the class is not initialized.
    */
   public static <T> List<T> loadAll(Class<T> klass, Iterable<Class<?>> hardcoded, ClassLoader classLoader,
         OE1xeudlQ8ZpOySqV<T> accessor) {
      boolean isAndroid = false;
      try {
         Class.forName("android.app.Application", false, classLoader);
         isAndroid = true;
      } catch (Exception e) {}
      Iterable<T> candidates;
      if (isAndroid) {
         // ServiceLoader is unreliable on Android, so the known classes are instantiated directly
         List<T> instances = new ArrayList<>();
         candidates = instances;
         for (Class<?> candidate : hardcoded) {
            T instance;
            try {
               // Each hardcoded class must be a subtype of klass with a public no-argument
               // constructor. Any failure, including a wrong type, is rethrown as
               // ServiceConfigurationError naming the class.
               instance = candidate.asSubclass(klass).getConstructor().newInstance();
            } catch (Throwable e) {
               throw new ServiceConfigurationError(String.format("Provider %s could not be instantiated %s",
                     candidate.getName(), e), e);
            }
            instances.add(instance);
         }
      } else {
         ServiceLoader<T> serviceLoader = ServiceLoader.load(klass, classLoader);
         candidates = serviceLoader;
         // If the given class loader finds no providers, the search is retried with
         // ServiceLoader.load(klass), which uses the thread context class loader.
         if (!serviceLoader.iterator().hasNext()) {
            candidates = ServiceLoader.load(klass);
         }
      }
      List<T> result = new ArrayList<>();
      for (T candidate : candidates) {
         if (!accessor.bQZNdleOd0mhzpvEexehXa(candidate)) {
            continue;
         }
         result.add(candidate);
      }
      Collections.sort(result, Collections.reverseOrder(new Cqnzog7FEfx0Y80bRUhnPOswheO5(accessor)));
      return Collections.unmodifiableList(result);
   }

   /**
    * Throws NoSuchElementException for an empty array and IllegalArgumentException for two or more
    * elements, so it only returns when exactly one char is present.
    */
   public static final char single(char[] array) {
      int length = array.length;
      if (length == 0) {
         throw new NoSuchElementException("Array is empty.");
      }
      if (length != 1) {
         throw new IllegalArgumentException("Array has more than one element.");
      }
      return array[0];
   }

   /**
    * Unlike logAdEvent, this skips the trackCtr check. It reads adCTRs/adId and passes value,
    * activity and ad id to AdCtrCallback.
    */
   public static void updateAdCtr(MainActivity activity, long value, String adId) {
      qBrafA3pHiFOjq<VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g.Jhw5Zl8tnL4XZ> task = activity.firestore.bQZNdleOd0mhzpvEexehXa("adCTRs")
            .bQZNdleOd0mhzpvEexehXa(adId).bQZNdleOd0mhzpvEexehXa();
      AdCtrCallback listener = new AdCtrCallback(value, activity, adId);
      IAFueCjlH5D7M6sahG2DoIkDQs2R taskImpl = (IAFueCjlH5D7M6sahG2DoIkDQs2R) task;
      taskImpl.LtM12F6VByNM(oKpQBnx9z1e.bQZNdleOd0mhzpvEexehXa, listener);
   }

   /**
    * Copies in 4096-byte chunks until read returns -1. FileNotFoundException and IOException are
    * printed and not rethrown, so the caller cannot tell success from failure. The input stream is
    * closed in every case, so the caller must not reuse it.
    */
   public static void copyStreamToFile(InputStream input, File file) {
      try {
         OutputStream output = new FileOutputStream(file);
         try {
            byte[] buffer = new byte[4096];
            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }
               output.write(buffer, 0, read);
            }
            output.flush();
         } catch (Throwable e) {
            try {
               output.close();
            } catch (Throwable ignored) {}
            throw e;
         }
         output.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * When nonPersonalizedAds is set, the "npa" extra is "1". Otherwise an empty bundle is still
    * attached for the AdMob adapter.
    */
   public static AdRequest buildAdRequest(MainActivity activity) {
      Bundle extras = new Bundle();
      if (activity.adConfig.nonPersonalizedAds) {
         extras.putString("npa", "1");
      }
      return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
   }

   /**
    * Tries the market: scheme first. If no activity handles it, opens the web page instead. If
    * that also finds no activity, the second exception reaches the caller.
    */
   public static void openStorePage(Context context) {
      try {
         context.startActivity(new Intent("android.intent.action.VIEW",
               Uri.parse("market://details?id=" + context.getPackageName())));
      } catch (ActivityNotFoundException e) {
         context.startActivity(new Intent("android.intent.action.VIEW",
               Uri.parse(VuTeSpKlzw0K.mMwOEjNgA7jWxduxXis3FWtsrWP5m.Mf6sW8NHA8cHb.Mf6sW8NHA8cHb.zUaq8CBNQm6aDktxsZ6.G7pLGnlYitkyQsvQvZyKy7ldL0X("https://play.google.com/store/apps/details?id=")
               .append(context.getPackageName()).toString())));
      }
   }

   public static final <T> JHYbzk8fu7M.oUogCW7B8edFQdbMkTp<T> lazy(JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.QqCtO8wTUuX8yTqVG5jEpv.zUaq8CBNQm6aDktxsZ6<? extends T> initializer) {
      return new JHYbzk8fu7M.EPofOgjDTlPNgdVSu<>(initializer, null, 2);
   }

   /**
    * Nothing here closes the reader, so the caller keeps ownership of it.
    */
   public static final JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V.KfXJhduNgXVDUXz<String> lineSequence(BufferedReader reader) {
      JHYbzk8fu7M.t4wnPQphuRBM.zUaq8CBNQm6aDktxsZ6 lines = new JHYbzk8fu7M.t4wnPQphuRBM.zUaq8CBNQm6aDktxsZ6(reader);
      // The sequence may be iterated only once
      return (Object) lines instanceof JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V.zUaq8CBNQm6aDktxsZ6
            ? (JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V.zUaq8CBNQm6aDktxsZ6) (Object) lines
            : new JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V.zUaq8CBNQm6aDktxsZ6<>(lines);
   }

   /**
    * Follows the same two-step fallback as openStorePage, but for any package name the caller
    * gives.
    */
   public static void openAppInStore(Context context, String packageName) {
      try {
         context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
      } catch (ActivityNotFoundException e) {
         context.startActivity(new Intent("android.intent.action.VIEW",
               Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
      }
   }

   /**
    * With no cause, any close exception propagates as is. With a cause, a close failure is passed
    * to the helper together with the cause and then swallowed, so the caller's original throwable
    * stays the one that escapes. The call is skipped when close threw the cause object itself.
    */
   public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
      if (cause == null) {
         closeable.close();
      } else {
         try {
            closeable.close();
         } catch (Throwable closeException) {
            if (cause != closeException) {
               JHYbzk8fu7M.JHYbzk8fu7M.KfXJhduNgXVDUXz.bQZNdleOd0mhzpvEexehXa.bQZNdleOd0mhzpvEexehXa(cause, closeException);
            }
         }
      }
   }

   /**
    * With ignoreCase, 'a' and 'A' match through the upper-case comparison. The lower-case
    * comparison is a second chance for characters whose upper-case forms differ.
    */
   public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
      if (first == second) {
         return true;
      }
      if (!ignoreCase) {
         return false;
      }
      if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
         return true;
      }
      return Character.toLowerCase(first) == Character.toLowerCase(second);
   }

   /**
    * Case-sensitive: "POST" gives true and "HEAD" gives false, but "get" also gives true. A null
    * method throws NullPointerException.
    */
   public static boolean permitsRequestBody(String method) {
      return !method.equals("GET") && !method.equals("HEAD");
   }

   /**
    * Stores the current time in epoch milliseconds under ADMOB_CLICKED in the same file
    * getSafAccessUri reads. apply updates memory at once and writes to disk in the background.
    */
   public static void saveAdClickTime(Context context) {
      SharedPreferences.Editor editor = context.getSharedPreferences("SETTINGS", 0).edit();
      editor.putLong("ADMOB_CLICKED", new Date().getTime());
      editor.apply();
   }

   /**
    * The kClass must be of the cast implementation, or a ClassCastException follows. Non-primitive
    * classes are returned unchanged, and primitives are replaced by their wrappers, so int.class
    * becomes Integer.class.
    */
   public static final <T> Class<T> getJavaObjectType(JHYbzk8fu7M.L2jF2ruySBvesVuKSCFqElmY8NF.KfXJhduNgXVDUXz<T> kClass) {
      Class type = ((JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.rxDSNuIl1Rgf.KfXJhduNgXVDUXz) kClass)
            .bQZNdleOd0mhzpvEexehXa();
      if (!type.isPrimitive()) {
         return type;
      }
      // Map primitive types to their boxed counterparts
      switch (type.getName()) {
         case "double":
            type = Double.class;
            break;
         case "int":
            type = Integer.class;
            break;
         case "byte":
            type = Byte.class;
            break;
         case "char":
            type = Character.class;
            break;
         case "long":
            type = Long.class;
            break;
         case "void":
            type = Void.class;
            break;
         case "boolean":
            type = Boolean.class;
            break;
         case "float":
            type = Float.class;
            break;
         case "short":
            type = Short.class;
            break;
         default:
            break;
      }
      return type;
   }

   /**
    * Sizes a hash map so it can hold expectedSize entries under a 0.75 load factor without
    * resizing. Negative input is returned unchanged. Sizes below 3 add one, so 2 becomes 3. The
    * value 12 becomes 12 / 0.75 + 1 = 17. From 2^30 upward the result is Integer.MAX_VALUE, which
    * avoids int overflow.
    */
   public static final int mapCapacity(int expectedSize) {
      if (expectedSize >= 0) {
         if (expectedSize < 3) {
            expectedSize++;
         } else if (expectedSize < 1073741824) {
            expectedSize = (int) (expectedSize / 0.75F + 1.0F);
         } else {
            expectedSize = Integer.MAX_VALUE;
         }
      }
      return expectedSize;
   }
}
