/*
 * Acts as a process-wide dispatcher: a single instance is registered as AdColony's reward listener
 * and fans each reward out to the zone listeners in a shared list. AdColonyFullScreenAd adds to
 * that list in loadZone and removes from it in destroy.
 */
package app.ads.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

import java.util.ArrayList;
import java.util.List;

public class AdColonyRewardDispatcher implements AdColonyRewardListener {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile AdColonyRewardDispatcher instance;

    public final List<AdColonyZoneListener> listeners = new ArrayList<>();

    public static AdColonyRewardDispatcher getInstance() {
        if (instance == null) {
            synchronized (AdColonyRewardDispatcher.class) {
                if (instance == null) {
                    instance = new AdColonyRewardDispatcher();
                    // Registration sits inside the lock, so the SDK receives the reward listener
                    // only once, on first use.
                    AdColony.setRewardListener(instance);
                }
            }
        }
        return instance;
    }

    // Forwards the reward to every listener registered for the rewarded zone.
    @Override
    public void onReward(AdColonyReward reward) {
        for (AdColonyZoneListener listener : listeners) {
            // If two ads loaded zone "z1", a reward for "z1" reaches both of their listeners.
            if (TextUtils.equals(reward.getZoneID(), listener.zoneId)) {
                listener.onReward(reward);
            }
        }
    }
}
