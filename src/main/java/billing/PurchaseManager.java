/*
 * Turns location fixes and rotation-vector readings into callbacks for a list of PositionListener
 * objects. startLocationUpdates registers this object with every enabled provider and then with
 * the rotation sensor, with fixes delivered on the main looper. Each fix is cached in lastLocation
 * and then passed to the listeners, and each sensor reading becomes a heading in degrees. destroy
 * undoes the registrations and drops the listeners.
 */
package billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.PositionListener;
import sensors.OrientationData;

/**
 * The app's location provider (BirdIdent.purchaseManager): GPS and network fixes from
 * LocationManager and the compass heading from the rotation-vector sensor, handed to the
 * registered listeners on the main thread.
 */
public class PurchaseManager implements LocationListener, SensorEventListener {

    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    /**
     * Copy-on-write, so a listener can be added or removed while a callback is iterating; a
     * listener added twice is called twice.
     */
    private final List<PositionListener> listeners = new CopyOnWriteArrayList<>();
    private Location lastLocation;
    /**
     * True once every enabled provider has been registered; it stops a second registration.
     */
    private boolean updating;

    public PurchaseManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts fixes from every enabled provider and heading updates; needs the location permission,
     * without which nothing starts and a later call can try again.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (updating) return;
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Asks for fixes at most once per second and per metre of movement, delivered on
                // the main thread.
                locationManager.requestLocationUpdates(provider, 1000, 1, this, Looper.getMainLooper());
            }
            // Set only after the loop finishes, so a SecurityException leaves it false and a later
            // call tries again; the sensor is registered only after this succeeds.
            updating = true;
        } catch (SecurityException e) {
            return;
        }
        Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void addLocationListener(PositionListener listener) {
        listeners.add(listener);
    }

    public void removeLocationListener(PositionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The newest fix received, else the newest one a provider kept; null when there is none.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        // A fix received through the listener wins, even if a provider has kept a newer one.
        if (lastLocation != null) return lastLocation;
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the fix from the enabled providers with the latest timestamp.
                if (known != null && (best == null || known.getTime() > best.getTime())) best = known;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * As getLastLocation, but never null: with no fix it is latitude 0, longitude 0.
     */
    public Location getLocation() {
        Location location = getLastLocation();
        // A newly built Location reads 0 for latitude and longitude.
        return location != null ? location : new Location("none");
    }

    public void destroy() {
        locationManager.removeUpdates(this);
        sensorManager.unregisterListener(this);
        updating = false;
        // lastLocation is kept, so getLastLocation still returns the last fix after destroy.
        listeners.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        for (PositionListener listener : listeners) listener.onLocationChanged(location);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] matrix = new float[9];
        float[] angles = new float[3];
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, angles);
        // getOrientation gives the azimuth in radians from -π to π; adding 360 and taking the
        // remainder maps it into 0 up to 360, so -90° becomes 270°.
        float azimuth = ((float) Math.toDegrees(angles[0]) + 360f) % 360f;
        OrientationData data = new OrientationData(azimuth);
        for (PositionListener listener : listeners) listener.onOrientationChanged(data);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
