/*
 * Runs a subclass's execute step on whatever thread invokes run, then posts a LoadAdTask wrapping
 * this task through HexDigits.post. Any exception is logged and mapped to a LoadingError for
 * onLoadError.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.utils.Log;

import org.json.JSONException;

public abstract class AdTask<AdRequestType extends AdRequestManager, AdObjectType extends AdObject>
  implements Runnable
{
  public AdRequestType request;
  public AdObjectType adObject;
  /**
   * The default of 1 is always replaced by the constructor argument.
   */
  public int attempts = 1;
  
  public abstract void execute();
  
  @Override
  public void run()
  {
    try
    {
      execute();
      // This post is inside the try, so an exception thrown while posting is also reported as a
      // load error.
      HexDigits.post(new LoadAdTask(this));
    }
    catch (Exception e)
    {
      Log.log(e);
      // A JSONException becomes IncorrectAdunit, and every other exception becomes InternalError.
      onLoadError(e instanceof JSONException ? LoadingError.IncorrectAdunit : LoadingError.InternalError);
    }
  }
  
  public abstract void onLoadError(@Nullable LoadingError paramLoadingError);
  
  public AdTask(AdRequestType adRequest, AdObjectType adObject, int attemps)
  {
    this.request = adRequest;
    this.adObject = adObject;
    this.attempts = attemps;
  }
}
