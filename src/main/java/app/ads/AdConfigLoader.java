package app.ads;

import com.MainActivity;

/**
 * Hands the activity to {@link HomeSetupTask}.
 */
public final class AdConfigLoader {
    public final MainActivity activity;

    public AdConfigLoader(MainActivity activity) {
        this.activity = activity;
    }
}
