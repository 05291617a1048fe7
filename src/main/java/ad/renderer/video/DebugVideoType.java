/*
 * Fixes the base placement config to the strings "video" and "debug_video".
 */
package ad.renderer.video;

public class DebugVideoType extends PlacementConfigBase<DebugVideoType> {

    public DebugVideoType() {
        super("video", "debug_video");
    }
}
