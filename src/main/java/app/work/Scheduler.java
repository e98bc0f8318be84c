package app.work;

/**
 * Schedules {@link Runnable}s, one of them after a delay.
 */
public interface Scheduler {

    void execute(Runnable runnable);

    /**
     * timeMillis is how long to wait before running, not a clock time.
     */
    void scheduleAfter(long timeMillis, Runnable runnable);
}
