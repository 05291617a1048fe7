/*
 * Writes messages under the "SDK-Public" category, using the stored tag and a prefix prepended to
 * each line. logError also dispatches an ErrorEvent carrying the same message to the shared
 * EventDispatcher.
 */
package ad.renderer.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import ad.renderer.video.adsettings.SdkEvent;

public final class PublicLogger
{
  public String logTag;
  public String messagePrefix;
  
  public void logVerbose(@Nullable String message)
  {
    // An empty or null message logs the prefix alone; otherwise the line is the prefix, ". ", then
    // the string form of what HexDigits.isNetworkError returns for the message.
    Log.log("SDK-Public", logTag,
      TextUtils.isEmpty(message) ? messagePrefix : String.format("%s. %s", messagePrefix,
        HexDigits.isNetworkError(message)),
      Log.LogLevel.verbose);
  }
  
  public void logError(@NonNull String errorMessage)
  {
    // Errors are logged at verbose level, the same level as logVerbose.
    Log.log("SDK-Public", logTag, String.format("%s. Error during executing method - %s", messagePrefix, errorMessage),
      Log.LogLevel.verbose);
    EventDispatcher.getInstance().dispatch(new SdkEvent.ErrorEvent(errorMessage));
  }
  
  public PublicLogger(String logTag, String messagePrefix, LogOptions logOptions)
  {
    this.logTag = logTag;
    this.messagePrefix = messagePrefix;
  }
}
