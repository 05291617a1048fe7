package ad.renderer.video;

import android.graphics.Bitmap;

/**
 * Every callback lowers the loader's pendingTasks by one, so a listener that gets both a status
 * and an image lowers it by two.
 */
public class AdResultListener implements ad.renderer.video.media.ImageLoader.Listener {

    public final NativeAdParams adResultHolder; // Holder to which results will be assigned
    public final NativeAssetsLoader adUnitRef; // Loader that counts the pending tasks

    public AdResultListener(NativeAssetsLoader adUnitRef, NativeAdParams adResultHolder) {
        this.adUnitRef = adUnitRef;
        this.adResultHolder = adResultHolder;
    }

    @Override
    public void onStatus(String status) {
        // Assign status to the result holder
        adResultHolder.status = status;

        // Notify the loader that this task is complete
        adUnitRef.pendingTasks--;
        adUnitRef.checkCompletion();
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // Assign loaded image to the result holder
        adResultHolder.bitmap = bitmap;

        // Notify the loader that this task is complete
        adUnitRef.pendingTasks--;
        adUnitRef.checkCompletion();
    }

    @Override
    public void onComplete() {
        // Notify the loader that this task is complete
        adUnitRef.pendingTasks--;
        adUnitRef.checkCompletion();
    }
}
