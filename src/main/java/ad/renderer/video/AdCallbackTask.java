/*
 * Captures a request, an ad object and a result so that a later run hands all three to the owner's
 * load listener in a single onResult call.
 */
package ad.renderer.video;

public class AdCallbackTask implements Runnable {
  public final BaseAdController owner;
  public final AdRequestManager adRequest;
  public final AdObject callback;
  public final Object result;

  @Override
  public void run() {
    owner.loadListener.onResult(adRequest, callback, result);
  }

  public AdCallbackTask(BaseAdController owner, AdRequestManager adRequest, AdObject callback, Object result) {
    this.owner = owner;
    this.adRequest = adRequest;
    this.callback = callback;
    this.result = result;
  }
}
