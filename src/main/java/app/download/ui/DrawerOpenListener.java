/*
 * A click listener that opens the given DrawerLayout from its start edge, which is the left in
 * left-to-right layouts and the right in right-to-left ones.
 */
package app.download.ui;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerOpenListener implements View.OnClickListener {
    public final DrawerLayout drawer;

    public DrawerOpenListener(DrawerLayout drawerLayout) {
        this.drawer = drawerLayout;
    }

    @Override
    public final void onClick(View view) {
        this.drawer.openDrawer(Gravity.START);
    }
}
