/*
 * Supplies fixed metrics: ten labels by default and as fallback, width 32.
 */
package axis;

public class DefaultAxisMetrics implements AxisMetrics {
    @Override
    public int getDefaultCount() { return 10; }

    @Override
    public int getMaxLabelWidth() { return 32; }

    @Override
    public int getFallbackCount() { return 10; }
}
