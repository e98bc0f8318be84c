package app.work;

/**
 * An implementation of {@link Clock} that returns {@link System#currentTimeMillis()}
 */
public class SystemClock implements Clock {

    @Override
    public long currentTimeMillis() {
        // Wall-clock time, so values can jump when the device clock changes.
        return System.currentTimeMillis();
    }
}
