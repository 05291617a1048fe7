/*
 * Builds a static lookup table from each AdType ordinal to a fixed case number from 1
 * (Interstitial) to 6 (Native), so other code can branch on an ad type by reading an int; any slot
 * that is not set keeps the value 0.
 */
package ads.placement;

import com.appodeal.ads.AdType;

public class AdTypeSwitchMap {

    public static final int[] $SwitchMap$com$appodeal$ads$AdType;

    static {
        // The array is sized from the enum as it exists at run time, and each store has its own
        // try, so a constant missing at run time leaves only its own slot at 0.
        $SwitchMap$com$appodeal$ads$AdType = new int[AdType.values().length];
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Interstitial.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Video.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Rewarded.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Banner.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Mrec.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$appodeal$ads$AdType[AdType.Native.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
