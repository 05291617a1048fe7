// Stand-in for the StartApp SDK com.startapp.sdk.ads.banner.Banner: a plain "StartApp banner" label.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

/** A banner that shows its label as soon as it is made, as the SDK's banner loads itself. */
public class Banner extends TextView {
    public Banner(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        setMinHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        setText("StartApp banner");
    }
}
