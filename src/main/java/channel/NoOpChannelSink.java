/*
 * Implements every ChannelSink callback with an empty body, discarding all input; being a plain
 * public class, it can be extended to override only the callbacks needed.
 */
package channel;

public class NoOpChannelSink implements ChannelSink {
    @Override
    public void onPair ( Object x, Object y) {}
    @Override
    public void onInt(int i) {}
    @Override
    public void onObject(Object o) {}
    @Override
    public void onFlag(boolean value) {}
    @Override
    public void onKeyedValue(int index, Object tag) {}
    @Override
    public void onIndexedValue(int index, Object tag) {}
    @Override
    public void onCount(int value) {}
    @Override
    public void onItem(Object tag) {}
    @Override
    public void onFlaggedValue(boolean value, Object tag) {}
    /**
     * Parameter names differ from the interface's, which is harmless since Java matches overrides
     * by types and position.
     */
    @Override
    public void onArrays(double[] dataX, Object[] xs, float[] dataY, Object[] ys, Object buffer) {}
    @Override
    public void onSegments(double[] dataX, Object[] xs, float[] dataY, Object[] ys) {}
    @Override
    public void end() {}
}
