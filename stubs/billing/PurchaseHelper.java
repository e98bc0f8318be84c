package billing;

import android.app.Activity;
import android.content.Context;

import com.melnerex.birdident.BirdIdent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service and its interstitial ads. The store answers
 * unpaid for every SKU: only a test's own call to setPurchased owns one. Like the real service,
 * it records the store's answer for the spots SKU under PREFS_IAP/spots_ok, which is what keeps
 * BirdIdent's five-use limit on the map in force.
 */
public class PurchaseHelper {

    private final Context context;
    private final Set<String> owned = new HashSet<>();

    public PurchaseHelper(Context context) {
        this.context = context;
    }

    /** Connects to the store and records what it says is owned. */
    public void init() {
        recordSpots();
    }

    public void destroy() {
    }

    /** Opens the store's offer: there is none here. */
    public void launchPurchase(Activity activity) {
    }

    /** Shows an interstitial ad: there is none here. */
    public void showAd(Activity activity) {
    }

    public boolean isPremium() {
        return owned.contains(BirdIdent.PREMIUM_SKU);
    }

    /** The purchase flow for one SKU: the store answers unpaid, and that answer is recorded. */
    public void purchase(Activity activity, String sku) {
        recordSpots();
    }

    /** For tests only: the store answers that this SKU is owned. */
    public void setPurchased(String sku) {
        owned.add(sku);
        recordSpots();
    }

    private void recordSpots() {
        boolean spots = owned.contains(BirdIdent.SPOTS_SKU);
        context.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE).edit().putBoolean("spots_ok", spots).apply();
        if (context instanceof BirdIdent) {
            ((BirdIdent) context).spotsOk = spots;
        }
    }
}
