/*
 * Drives recording through one lazily created instance. start marks the state RECORDING and resets
 * any attached spectrogram. It then starts AsyncRecorder and AudioRecorder on a shared RingBuffer,
 * passing the live input when AppSettings.recording has no source and null otherwise. importAudio
 * copies a file and runs FullProcessor over the copy, and exportRecording writes the buffer out.
 * State changes reach the UI through the Handler, detections are kept under detectionLock and the
 * enabled flag under the sharedFlags lock. stop and flush each halt only one of the two recorders.
 */
package app.recorder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.melnerex.birdident.ui.FFTView;

import app.audio.AudioRecorder;
import app.audio.RingBuffer;
import app.ranking.LevelInfo;
import app.storage.FileCopier;
import app.storage.RecordingExporter;
import app.storage.WorkFiles;
import audio.input.FileInput;
import audio.input.LiveInput;
import spectrum.SpectrumData;
import audio.processing.AsyncRecorder;
import audio.processing.FullProcessor;
import spectrum.GraphModel;
import spectrum.SpectrumDrawer;

import java.io.File;
import java.util.ArrayList;

public class RecordingController {
    private static RecordingController instance;

    public static RecordingController getInstance() {
        if (instance == null) {
            instance = new RecordingController();
        }
        return instance;
    }

    public enum RecorderState {
        RECORDING, READY
    }

    public static final Object fileLock = new Object();
    public static final Object playbackLock = new Object();
    public static final Object detectionLock = new Object();
    public static final Object frameLock = new Object();

    private static final SharedFlags sharedFlags = new SharedFlags();

    private RecorderState state = RecorderState.READY;

    public ArrayList<LevelInfo> detections = new ArrayList<>();

    private RingBuffer pipeline;
    public GraphModel spectrogram = null;

    public static class SharedFlags {
        public boolean enabled = true;
    }

    private RecordingController() {
    }

    private SpectrumData inputSource;

    private void initInputSource() {
        try {
            // The field is assigned before open; if open throws, it is cleared so that the next
            // start opens the input again.
            inputSource = new LiveInput();
            inputSource.open(0);
        } catch (Exception ignored) {
            inputSource = null;
        }
    }

    private void initPipeline() {
        // Integer division: the 30000 ms limit gives 30 seconds, so capacity is 30 × SAMPLE_RATE ×
        // 2; a limit under 1000 would give 0.
        int seconds = FeatureFlags.getRecordingLimitMs() / 1000;
        int capacity = seconds * (AudioRecorder.SAMPLE_RATE * 2);
        pipeline = new RingBuffer(capacity);
    }

    private void startFromInput(Activity activity, Handler handler) {
        // The buffer is created once and reused by later starts, so its capacity is fixed after
        // the first start.
        if (pipeline == null) {
            initPipeline();
        }
        if (inputSource == null) {
            initInputSource();
        }
        // Both recorders share the same pipeline; inputSource is passed as is and is still null if
        // opening it failed above.
        AsyncRecorder.getInstance().start(activity, handler, pipeline, inputSource, 0L, 0L);
        AudioRecorder.getInstance().start(activity, handler, pipeline);
    }

    private void startLive(Activity activity, Handler handler) {
        if (pipeline == null) {
            initPipeline();
        }
        // Passes no input and −1 for both offsets, where startFromInput passes 0.
        AsyncRecorder.getInstance().start(activity, handler, pipeline, null, -1L, -1L);
        AudioRecorder.getInstance().start(activity, handler, pipeline);
    }

    private Boolean importFile(Activity activity, Handler handler, String path) {
        try {
            File input = new File(path);
            File target = WorkFiles.create(activity);
            FileCopier.copy(input, target);
            // inputSource points at the caller's original path while processing reads the copy; if
            // the next steps throw, inputSource keeps this new value.
            inputSource = new FileInput(path);
            FileInput stream = new FileInput(target.getAbsolutePath());
            FullProcessor.getInstance().start(activity, handler, stream, 0L, 0L);
            return true;
        } catch (Exception e) {
            // Failures reach the caller only as false, with the exception message stored in the
            // shared recording's label.
            AppSettings.recording.label = e.getMessage();
            return false;
        }
    }

    private void postStateUpdate(Handler handler) {
        // A null handler skips the notification; the state itself is already set by then.
        if (handler != null) {
            handler.obtainMessage(1001).sendToTarget();
        }
    }

    public void addDetection(LevelInfo detection) {
        // Guarded by detectionLock only here, although the list itself is public.
        synchronized (detectionLock) {
            detections.add(detection);
        }
    }

    public Boolean importAudio(Activity activity, Handler handler, String path) {
        return importFile(activity, handler, path);
    }

    public String exportRecording(Context context, Handler handler, long pos, String format) {
        String output = "";
        // Only a recording with no uri or path is exported from the buffer; otherwise the result
        // stays the empty string, yet the state still goes to READY and a message is posted.
        if (!AppSettings.recording.hasSource()) {
            output = RecordingExporter.export(context, pipeline, format);
        }
        setState(RecorderState.READY, handler);
        return output;
    }

    public void stop() {
        AsyncRecorder.getInstance().stop();
    }

    public RecorderState getState() {
        return state;
    }

    public SpectrumData getInputSource() {
        return inputSource;
    }

    public boolean isEnabled() {
        synchronized (sharedFlags) {
            return sharedFlags.enabled;
        }
    }

    public void attachVisualizer(Context context, FFTView view) {
        float density = context.getResources().getDisplayMetrics().density;
        // The model is sized from the view at the moment of the call and is replaced only by
        // another attachVisualizer call.
        spectrogram = new GraphModel(density, view.getWidth(), view.getHeight());
        SpectrumDrawer.getInstance().startThread(context, view);
    }

    public void enable() {
        synchronized (sharedFlags) {
            sharedFlags.enabled = true;
            // Unlike setEnabled, this also resets the drawer's count while holding the same lock.
            SpectrumDrawer.getInstance().resetCount();
        }
    }

    public void setEnabled(boolean value) {
        synchronized (sharedFlags) {
            sharedFlags.enabled = value;
        }
    }

    public void setState(RecorderState newState, Handler handler) {
        state = newState;
        postStateUpdate(handler);
    }

    public void start(Activity activity, Handler handler) {
        setState(RecorderState.RECORDING, handler);
        // A spectrogram exists only after attachVisualizer, so without one the start skips the
        // reset and enable step.
        if (spectrogram != null) {
            spectrogram.reset();
            enable();
        }
        if (AppSettings.recording.hasSource()) {
            // The constructor is private and only getInstance creates the object, so these calls
            // land on this same controller.
            getInstance().startLive(activity, handler);
        } else {
            getInstance().startFromInput(activity, handler);
        }
    }

    public void detachVisualizer() {
        SpectrumDrawer.getInstance().stopThread();
    }

    /** Back to a clean state: no boxes, a fresh spectrogram, ready for a new take. */
    public void reset() {
        synchronized (detectionLock) {
            detections.clear();
        }
        if (spectrogram != null) {
            spectrogram.reset();
            enable();
        }
        // Set directly rather than through setState, so no message reaches the handler.
        state = RecorderState.READY;
    }

    /** The view changed size: the next drawing lays the spectrogram out again. */
    public void resetAnalysis() {
        enable();
    }

    public void flush() {
        AudioRecorder.getInstance().stop();
    }
}
