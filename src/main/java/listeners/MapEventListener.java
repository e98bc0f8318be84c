/*
 * A callback interface for heading updates, delivered as OrientationData.
 */
package listeners;

import sensors.OrientationData;

/**
 * Receives the compass heading from the location provider, on the main thread.
 */
public interface MapEventListener {
    void onOrientationChanged(OrientationData orientationData);
}
