/*
 * Feeds the result of one image load back to its NativeAdLoader. A loaded URL or bitmap is stored
 * on the params holder. Every outcome, failure included, decrements the loader's pending image
 * count and then asks the loader to check whether all images are loaded.
 */
package ad.renderer.video;

import android.graphics.Bitmap;

public class ImageLoadCallback implements AdSettingsHolder.ImageLoader.Callback {

    public final NativeAdLoader loader;

    public final NativeAdParams holder;

    public ImageLoadCallback(NativeAdLoader loader, NativeAdParams holder) {
        this.loader = loader;
        this.holder = holder;
    }

    @Override
    public void onUrlLoaded(String url) {
        holder.imageUrl = url;
        loader.pendingImageCount--;
        loader.checkImagesLoaded();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        holder.imageBitmap = bitmap;
        loader.pendingImageCount--;
        loader.checkImagesLoaded();
    }

    @Override
    public void onImageFailed() {
        loader.pendingImageCount--;
        loader.checkImagesLoaded();
    }
}
