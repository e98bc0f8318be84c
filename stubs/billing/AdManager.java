package billing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service (banner and interstitial ads): it shows no ad.
 */
public class AdManager {

    public AdManager(Context context) {
    }

    /** Request ads for this screen: none are shown here. */
    public void attach(Activity activity) {
    }

    public void detach(Activity activity) {
    }

    public void destroy() {
    }
}
