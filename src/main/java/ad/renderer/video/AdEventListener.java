/*
 * Declares the lifecycle callbacks for an ad, all on the main thread, typed by request, ad object
 * and a reference object that only show, finish and close callbacks receive. Subclasses must
 * handle request, load failure, expiry, show failure, finish and close. Shown and started do
 * nothing unless overridden.
 */
package ad.renderer.video;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;

public abstract class AdEventListener<AdRequestType extends AdRequestManager<AdObjectType>, AdObjectType extends AdObject, ReferenceObjectType> {
  @MainThread
  public abstract void onAdRequested(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject);
  
  /**
   * The request, ad object and error may all be null here, so a handler cannot assume the failure
   * has a known cause or source.
   */
  @MainThread
  public abstract void onAdLoadFailed(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject,
      @Nullable LoadingError error);
  
  @MainThread
  public abstract void onAdExpired(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject);
  
  @MainThread
  public abstract void onAdShowFailed(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject,
      @Nullable ReferenceObjectType referenceObject, @Nullable LoadingError error);
  
  @MainThread
  public void onAdShown(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject,
      @Nullable ReferenceObjectType referenceObject) {
  }
  
  @MainThread
  public void onAdStarted(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject) {
  }
  
  @MainThread
  public abstract void onAdFinished(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject,
      @Nullable ReferenceObjectType referenceObject);
  
  /**
   * Close, like both failure callbacks, accepts a null request and ad object, unlike the other
   * callbacks.
   */
  @MainThread
  public abstract void onAdClosed(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject,
      @Nullable ReferenceObjectType referenceObject);
}
