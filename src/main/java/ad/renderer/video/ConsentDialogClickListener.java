/*
 * Sets the owning consent dialog's clicked flag on a view click and then has the dialog process
 * the click, flag first.
 */
package ad.renderer.video;

import android.view.View;

public class ConsentDialogClickListener implements View.OnClickListener {

    public final ConsentDialog owner;

    public ConsentDialogClickListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.clicked = true;
        owner.processClick();
    }
}
