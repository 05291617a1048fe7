/*
 * Runnable that, if the controller's dNBB9f2I66uNVEyPuOKt is set, prepares its
 * x9Rzccd8yJeYwY8uJCNrDbNh view for detach, moves that reference into skwIZLdYJ5qG, clears it, and
 * attaches a new view built from LnD5eqbW7Q4v0e4cY2rqAJ.
 */
package app.ads.core.adview;

import app.ads.core.view.AdDisplayView;
import app.util2.StringUtils;
import com.applovin.impl.adview.AdViewControllerImpl;

public class DetachExpandedAdTask implements Runnable {
    public final AdViewControllerImpl adViewController;

    public DetachExpandedAdTask(AdViewControllerImpl adViewController) {
        this.adViewController = adViewController;
    }

    @Override
    public void run() {
        AdViewControllerImpl adViewController = this.adViewController;
        // With the field null the run does nothing, so a second run after a detach changes
        // nothing.
        if (adViewController.dNBB9f2I66uNVEyPuOKt != null) {
            AdDisplayView adView = adViewController.x9Rzccd8yJeYwY8uJCNrDbNh;
            // The message is built but never logged.
            StringUtils.newStringBuilder("Detaching expanded ad: ")
                    .append(this.adViewController.dNBB9f2I66uNVEyPuOKt.x9Rzccd8yJeYwY8uJCNrDbNh).toString();
            adView.prepareForDetach();
            AdViewControllerImpl controller = this.adViewController;
            // Copy before clearing, because swapping these two lines would leave skwIZLdYJ5qG
            // null.
            controller.skwIZLdYJ5qG = controller.dNBB9f2I66uNVEyPuOKt;
            controller.dNBB9f2I66uNVEyPuOKt = null;
            controller.attachNewAdView(controller.LnD5eqbW7Q4v0e4cY2rqAJ);
        }
    }
}
