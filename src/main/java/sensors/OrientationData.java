/*
 * An immutable holder for one heading value; PurchaseManager builds a new one for each sensor
 * reading.
 */
package sensors;

/**
 * Compass heading in degrees, 0 = north, clockwise.
 */
public class OrientationData {
    private final float azimuth;

    public OrientationData(float azimuth) {
        this.azimuth = azimuth;
    }

    public float getAzimuth() {
        return azimuth;
    }
}
