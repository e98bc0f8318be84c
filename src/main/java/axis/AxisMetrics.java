/*
 * Sizing figures an axis reports for laying out its labels.
 */
package axis;

/**
 * How many labels an axis takes and how wide the widest may be.
 */
public interface AxisMetrics {
    int getDefaultCount();

    int getMaxLabelWidth();

    int getFallbackCount();
}
