/*
 * Carries one load failure (controller, request, ad object, extra data and LoadingError) so it can
 * be reported later as a Runnable; run forwards these unchanged to the controller's
 * loadListener.onLoadError.
 */
package ad.renderer.video;

import com.appodeal.ads.LoadingError;

public class CallbackRunnable implements Runnable {

    public final BaseAdController manager;
    public final AdRequestManager request;
    public final AdObject adObject;
    public final Object data;
    public final LoadingError error;

    public CallbackRunnable(BaseAdController manager, AdRequestManager request, AdObject adObject, Object data, LoadingError error) {
        this.manager = manager;
        this.request = request;
        this.adObject = adObject;
        this.data = data;
        this.error = error;
    }

    @Override
    public void run() {
        manager.loadListener.onLoadError(request, adObject, data, error);
    }
}
