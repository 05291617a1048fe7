/*
 * Handles one config fetch result: it reads an "impressions" count from the returned document
 * snapshot and, if that count is above the stored baseline, turns on the ad network for this
 * placement in the activity's ad config. A failed fetch is only logged.
 */
package app.misc;

import android.util.Log;

import com.MainActivity;

import app.sdk.core.common.callback.ConfigCallback;
import app.sdk.core.common.callback.FetchResult;
import app.sdk.data.firestore.DocumentSnapshot;

public final class AdCtrCallback implements ConfigCallback {
   public final long previousImpressions;
   public final MainActivity activity;
   public final String placementKey;

   public AdCtrCallback(final long previousImpressions, final MainActivity activity, final String placementKey) {
      this.previousImpressions = previousImpressions;
      this.activity = activity;
      this.placementKey = placementKey;
   }

   @Override
   public final void onResult(FetchResult result) {
      long previousImpressions = this.previousImpressions;
      MainActivity activity = this.activity;
      String placementKey = this.placementKey;
      if (result.isSuccessful()) {
         DocumentSnapshot snapshot = (DocumentSnapshot) result.getData();
         long impressions = 0L;
         if (snapshot.exists()) {
            new StringBuilder("DocumentSnapshot data: ").append(snapshot.getData()).toString();
            // The field must be present and hold a Long, since the cast and unboxing depend on it.
            // A missing document keeps impressions at 0.
            impressions = ((Long) snapshot.getData().get("impressions")).longValue();
         }

         // The comparison is strict. A baseline of 5 with a read of 7 enables the placement, but 5
         // with 5 does not.
         if (impressions > previousImpressions) {
            activity.adConfig.setNetworkEnabled(placementKey, true);
         }
      } else {
         Log.e("ADCTR", "get failed with ", result.getError());
      }

   }
}
