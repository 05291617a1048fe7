package ad.renderer.video;

/**
 * Class that holds an instance of {@link AdObject}
 */
public abstract class AdObjectHolder<AdObjectType extends AdObject> {
    /**
     * Null until a caller assigns it; nothing in this class sets it.
     */
    public AdObjectType adObject;
}
