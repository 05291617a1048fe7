/*
 * Placement callback implementation that declares no members of its own.
 */
package ad.renderer.video;

public final class NullAdCallback implements AdPlacementBase.PlacementCallback {
}
