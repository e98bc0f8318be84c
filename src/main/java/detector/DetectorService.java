/*
 * A single shared instance checks the recorder every 500 ms on the given handler and starts a new
 * take whenever the recorder is idle.
 */
package detector;

import android.app.Activity;
import android.os.Handler;

import app.recorder.RecordingController;

/**
 * Keeps the recognition listening while its screen runs: when a take has ended without a bird
 * (the recorder is ready again), it clears the boxes (1006) and starts the next take. stop() ends
 * the watch and stops the running take (1000).
 */
public class DetectorService {

    private static final long INTERVAL_MS = 500;
    private static DetectorService instance;

    private Activity activity;
    private Handler handler;
    private final Runnable watch = this::watch;

    public static DetectorService getInstance() {
        if (instance == null) {
            instance = new DetectorService();
        }
        return instance;
    }

    public void start(Activity activity, Handler handler) {
        // Removes any pending check on the previous handler, so only one polling loop runs.
        if (this.handler != null) this.handler.removeCallbacks(watch);
        this.activity = activity;
        this.handler = handler;
        handler.postDelayed(watch, INTERVAL_MS);
    }

    public void stop() {
        if (handler == null) return;
        handler.removeCallbacks(watch);
        // Message 1000 is sent only when a loop is running; the handler and activity are dropped
        // afterwards, so a second stop does nothing.
        handler.sendEmptyMessage(1000);
        handler = null;
        activity = null;
    }

    private void watch() {
        RecordingController recorder = RecordingController.getInstance();
        if (recorder.getState() == RecordingController.RecorderState.READY && !activity.isFinishing()) {
            // 1006 is queued before recording starts, so the handler receives it before any
            // message the new take sends through the same handler.
            handler.sendEmptyMessage(1006);
            recorder.start(activity, handler);
        }
        // Posted again on every run, whatever the state, until stop removes it.
        handler.postDelayed(watch, INTERVAL_MS);
    }
}
