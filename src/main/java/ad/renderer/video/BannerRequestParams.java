/*
 * Builds request parameters for banner ads. The network comes from the placement given at
 * construction, and fillParams writes a JSON object with animation, smart, type and size, taken
 * from the debug banner placement and the loaded banner.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;

import com.appodeal.ads.AdType;
import com.appodeal.ads.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequestParams extends AdRequestParams {

    public BannerRequestParams(@Nullable BannerAds.BannerPlacement bannerPlacement) {
        super(bannerPlacement);
        if (bannerPlacement != null) {
            this.network = bannerPlacement.network;
        }
    }

    @Override
    public void fillParams(AdObject result) {
        BannerAd bannerResult = (BannerAd) result;
        try {
            AdPlacementBase bannerPlacement = BannerAds.getDebugBannerPlacement();
            final BannerPosition type = bannerPlacement.position;
            JSONObject jo = new JSONObject();
            jo.put("animation", bannerPlacement.animation);
            jo.put("smart", BannerAds.autoShow);
            // A position other than TOP, BOTTOM or VIEW leaves out the type key.
            if (type == BannerPosition.TOP) {
                jo.put("type", "top");
            } else if (type == BannerPosition.BOTTOM) {
                jo.put("type", "bottom");
            } else if (type == BannerPosition.VIEW) {
                jo.put("type", "bannerview");
            }
            // Example: height 50 gives size 320; any other height, such as 90, gives 728.
            if (bannerResult.height == 50) {
                jo.put("size", 320);
            } else {
                jo.put("size", 728);
            }
            this.params = jo;
        } catch (JSONException e) {
            Log.log(e);
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.Banner;
    }

}
