package app.misc;

import app.sdk.core.common.callback.FetchResult;
import app.sdk.core.common.callback.ValueFetcher;
import app.sdk.data.model.ConfigData;

import androidx.annotation.NonNull;

import java.util.Map;

public final class LtdModeFetcher implements ValueFetcher {
   @Override
   public Object fetch(@NonNull FetchResult result) throws Exception {
      try {
         // Wrong types or null data land in the catch; a missing key returns null, not true.
         return (Boolean) ((Map) ((ConfigData) result.getData()).settings).get("isLtdMode");
      } catch (Exception e) {
         // Falls back to limited mode when the config can't be read.
         return true;
      }
   }
}
