/*
 * Click listener that ignores the clicked view and forwards every click to the owner's clickTarget
 * through performClick.
 */
package app.ads.core.adview;

import android.view.View;

public class OwnerClickListener implements View.OnClickListener {
    public final ClickTargetHolder owner;

    public OwnerClickListener(ClickTargetHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.clickTarget.performClick();
    }
}
