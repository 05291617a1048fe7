/*
 * Fixes BaseAdRequest2's request and ad object type parameters and passes the ad type name
 * straight through.
 */
package ad.renderer.video;

import androidx.annotation.NonNull;

public class TypedAdRequest<AdRequestType extends AdRequestManager<AdObjectType>, AdObjectType extends BaseAdObject> extends BaseAdRequest2<AdRequestType, AdObjectType> {
    public TypedAdRequest(@NonNull String adType) {
        super(adType);
    }
}
