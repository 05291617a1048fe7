/*
 * Runnable that, when run, reports a load failure with null request, ad and error to the callbacks
 * held by AdServiceHolder.
 */
package ad.renderer.video;

public class AdRetryTask implements Runnable {

    public AdRetryTask(RetryRequest retryRequest) {
    }

    @Override
    public void run() {
        AdServiceHolder.getInstance().adCallbacks.onLoadFailed(null,null, null);
    }
}
