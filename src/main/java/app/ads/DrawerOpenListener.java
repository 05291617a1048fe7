/*
 * Click listener that opens the activity's navigation drawer from the start edge of the layout.
 */
package app.ads;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.MainActivity;

public final class DrawerOpenListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
