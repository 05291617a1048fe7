// Stand-in for grpc's ServiceConfigUtil.LbConfig: a load-balancing policy name and its raw settings.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm;

import java.util.Map;

/**
 * Equality here is object identity, unlike grpc's LbConfig, whose equals and hashCode compare the
 * policy name and settings.
 */
public final class kgpR7DbAD1ZDeM3hUnA {
   public final String policyName;
   public final Map<String, ?> rawConfigValue;

   public kgpR7DbAD1ZDeM3hUnA(String policyName, Map<String, ?> rawConfigValue) {
      if (policyName == null || rawConfigValue == null) {
         throw new NullPointerException(policyName == null ? "policyName" : "rawConfigValue");
      }
      this.policyName = policyName;
      this.rawConfigValue = rawConfigValue;
   }

   @Override
   public String toString() {
      return "LbConfig{" + policyName + "=" + rawConfigValue + "}";
   }
}
