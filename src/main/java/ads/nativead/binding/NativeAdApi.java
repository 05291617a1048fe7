/*
 * Declares the remote calls a native ad exposes through Binder: reading its text, image and video
 * assets, reporting impressions, clicks and touches, registering listeners, and destroying the ad.
 * It extends IInterface, so implementations can be passed across processes, and every method
 * declares RemoteException because each call may fail when it crosses that boundary.
 */
package ads.nativead.binding;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface exposing an ad's assets and actions across processes.
 */
public interface NativeAdApi extends IInterface {
  /**
   * Impression data arrives as a typed ImpressionInfo, while click and touch data below travel as
   * untyped Bundles.
   */
  public void recordImpression(ImpressionInfo impressionBundle) throws RemoteException;
  public boolean performClick(Bundle clickExtras) throws RemoteException;
  public void reportTouchEvent(Bundle touchEventBundle) throws RemoteException;
  public void resetClickState() throws RemoteException;
  public void cancelUnconfirmedClick() throws RemoteException;
  /**
   * Raw List with no declared element type, so callers must cast each element themselves.
   */
  public List getImages() throws RemoteException;
  public String getAdvertiser() throws RemoteException;
  public void setContentAdListener(RemoteContentAdListener contentAdListener) throws RemoteException;
  public void setVideoListener(RemoteVideoListener videoListener) throws RemoteException;
  public String getCallToAction() throws RemoteException;
  public Bundle getExtras() throws RemoteException;
  public RemoteVideoController getVideoController() throws RemoteException;
  public RemoteImage getLogoImage() throws RemoteException;
  public void reportClick(Bundle clickExtras) throws RemoteException;
  /**
   * Also a raw List, so element types are not checked at compile time.
   */
  public List getAvailableAssets() throws RemoteException;
  public void recordCustomClickGesture() throws RemoteException;
  public boolean isAdClickable() throws RemoteException;
  public String getStore() throws RemoteException;
  public void destroy() throws RemoteException;
  /**
   * Yields an opaque RemoteObjectHandle rather than a view object.
   */
  public sdk.mobile.services.ads
      .wrapper.RemoteObjectHandle getAdChoicesView() throws RemoteException;
  public RemoteAdChoicesInfo getAdChoicesInfo() throws RemoteException;
  public String getHeadline() throws RemoteException;
  public boolean hasVideoContent() throws RemoteException;
  public void setAdListener(RemoteAdListener listener) throws RemoteException;
  public String getMediationAdapterClassName() throws RemoteException;
  /**
   * Plain double, with no range enforced by this interface.
   */
  public double getStarRating() throws RemoteException;
  public RemoteVideoSummary getVideoSummary()
      throws RemoteException;
  public String getCustomTemplateId() throws RemoteException;
  public String getBody() throws RemoteException;
  public sdk.mobile.services.ads
      .wrapper.RemoteObjectHandle getAdInfo() throws RemoteException;
  public RemoteAdLoaderInfo getAdLoaderInfo() throws RemoteException;
}
