/*
 * Stand-in for the rewarded-ad service (not an ad SDK). Ads come from an outside service that
 * this host cannot reach: a request never finds an ad, so no reward is ever given.
 */
package adservice;

import android.app.Activity;

public class RewardedAdService {

    public interface Listener {
        void onUserEarnedReward();

        void onAdFailedToLoad();
    }

    public static void loadAndShow(Activity activity, Listener listener) {
        listener.onAdFailedToLoad();
    }
}
