/*
 * Adds location fixes to the heading callback it inherits, so one listener receives both.
 */
package listeners;

import android.location.Location;

/**
 * Receives location fixes (and, as a MapEventListener, the heading) from the location provider,
 * on the main thread.
 */
public interface PositionListener extends MapEventListener {
    void onLocationChanged(Location location);
}
