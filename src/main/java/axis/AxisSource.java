package axis;

// Data source for axis
public interface AxisSource {
    // mapping data to pixels
    int valueToX(float index);
    int valueToY(float sample);

    /**
     * Range start and end feed the X axis labels; min and max feed the value labels.
     */
    float getRangeStart();
    float getRangeEnd();
    float getMin();
    float getMax();

    AxisMetrics getMetrics();

    // labels
    String getUnitsSmall();
    String getUnitsMedium();
    String getUnitsLarge();
    String getUnit();

    // font / sizing
    float getLabelSize();
    float getTextSize ();
}
