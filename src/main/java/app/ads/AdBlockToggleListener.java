/*
 * Saves the state of an ad-block switch to shared preferences each time it is toggled, under a key
 * read from the activity's string resources.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public final class AdBlockToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final SharedPreferences preferences;

    public AdBlockToggleListener(MainActivity mainActivity, SharedPreferences sharedPreferences) {
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        Activity activity = this.activity;
        SharedPreferences sharedPreferences = this.preferences;
        // getClass() throws on a null activity before the preference write.
        activity.getClass();
        // apply() writes asynchronously, so the call returns without waiting for disk.
        sharedPreferences.edit().putBoolean(activity.getString(R.string.acc12_adBlockON), bl).apply();
    }
}
