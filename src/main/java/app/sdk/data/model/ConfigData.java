package app.sdk.data.model;

import java.util.Map;

/**
 * Remote settings returned by a config fetch.
 */
public final class ConfigData {
   public final Map<String, Object> settings;

   public ConfigData(Map<String, Object> settings) {
      this.settings = settings;
   }
}
