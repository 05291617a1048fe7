/*
 * Request manager for video ads. When adding the ad type, it stores a JSON object with "type" set
 * to "video" as the initial request body.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;

import com.appodeal.ads.AdType;
import com.appodeal.ads.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdRequest
  extends AdRequestManager
{
  @Override
  public AdType getAdType()
  {
    return AdType.Video;
  }
  
  @Override
  public void addAdTypeToJson(AdObject adObject)
  {
    // Any AdObject that is not a VideoObject throws ClassCastException here, before initialJson is
    // touched.
    VideoObject videoObject = (VideoObject)adObject;
    try
    {
      initialJson = new JSONObject().put("type", "video");
      return;
    }
    catch (JSONException e)
    {
      // On a JSONException, initialJson keeps its previous value.
      Log.log(e);
    }
  }
  
  public VideoAdRequest(@Nullable PlacementConfigBase placementConfig)
  {
    super(placementConfig);
  }
}
