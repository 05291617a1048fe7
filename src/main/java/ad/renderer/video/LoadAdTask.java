/*
 * Runs one load of the loader's ad object with its request and attempt count. It routes the load
 * result to the video controller's no-fill handler, and turns any thrown error into a loading
 * error on the loader.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.utils.Log;

import org.json.JSONException;

public class LoadAdTask implements Runnable {
  public final AdLoadAction loader;

  public LoadAdTask(AdLoadAction loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    try {
      loader.adObject.load(Appodeal.q2lgqCjggzYSFMhrBbl0, loader.request, loader.attempts, new AdObject.LoadCallback() {
              @Override
              public void onLoadResult(@Nullable AdRequestManager adRequest, @Nullable LoadingError error) {
                  VideoLoadAction videoLoader = (VideoLoadAction) loader;
                  videoLoader.controller.listener.handleNoFill(videoLoader.adPolicy, videoLoader.adItem, error);
              }
          }
      );
    } catch (Throwable t) {
      Log.log(t);
      // A JSONException is reported as an incorrect ad unit; every other throwable counts as an
      // internal error.
      loader.onLoadError(t instanceof JSONException ?
              LoadingError.IncorrectAdunit :
              LoadingError.InternalError);
    }
  }
}
