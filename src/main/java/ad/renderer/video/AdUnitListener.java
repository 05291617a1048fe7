/*
 * Extends AdUnit with callbacks for a load error, status text, a price and visibility.
 */
package ad.renderer.video;

import com.appodeal.ads.AdUnit;

public interface AdUnitListener extends AdUnit {

    void onLoadError(AdRequestResult error);

    void onStatusText(String previousStatusText);

    void insLastPriceChanged(double price);

    void onVisibilityChanged(boolean previousHidden);
}
