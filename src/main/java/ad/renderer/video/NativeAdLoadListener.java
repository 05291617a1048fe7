/*
 * Receives the outcome of a video load and applies it to a NativeMediaController, either falling
 * back to image media or storing the VAST request and video URI and then starting video display.
 */
package ad.renderer.video;

import android.net.Uri;

import com.explorestack.iab.vast.VastRequest;

import ad.renderer.video.AdSettingsHolder.VideoLoader.Callback;

public class NativeAdLoadListener implements Callback {
    public final NativeMediaController adController;

    public NativeAdLoadListener(NativeMediaController adController) {
        this.adController = adController;
    }

    // Switches the media to the static image.
    @Override
    public void loadImage() {
        // The media type is set before updateMediaView so the refresh draws the image.
        adController.mediaType = NativeMediaController.MediaType.IMAGE;
        adController.updateMediaView();
        // The loading flag is cleared only after the view has been updated.
        adController.isVideoLoading = false;
    }

    @Override
    public void onVastRequest(Uri videoUri, VastRequest vastRequest) {
        // Both references are stored before showVideo so it runs with the request and URI in
        // place.
        adController.vastRequest = vastRequest;
        adController.mediaData.vastRequest = vastRequest;
        adController.mediaData.videoUri = videoUri;
        adController.showVideo();
    }
}
