/*
 * Declares one callback per kind of payload a channel delivers, from single ints, flags and tagged
 * values up to parallel double, float and object arrays, plus an end signal.
 */
package channel;

/**
 * Callback set handed to {@link ChannelKt#sendTo}.
 */

public interface ChannelSink {
    void onInt(int i);
    void onObject(Object o);
    void onFlag(boolean value);
    void onKeyedValue(int index, Object tag);
    void onIndexedValue(int index, Object tag);
    void onCount(int value);
    void onItem(Object tag);
    void onFlaggedValue(boolean value, Object tag);
    void onPair(Object x, Object y);
    void onArrays(double[] doubles, Object[] xs, float[] floats, Object[] ys, Object tag);
    void onSegments(double[] doubles, Object[] coords, float[] floats, Object[] indices);
    void end();
}
