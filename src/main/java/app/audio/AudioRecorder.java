/*
 * Captures 16-bit mono PCM at SAMPLE_RATE from the microphone on a background thread and appends
 * it to a RingBuffer under RecordingController.fileLock. start() opens the AudioRecord, clears the
 * buffer and launches the thread. stop() only raises a flag that the thread checks between reads.
 * The thread also ends on a negative read or once the byte limit from FeatureFlags is reached; it
 * then releases the recorder, clears running and calls RecordingController's stop. If the recorder
 * fails to open or start, that stop is called at once.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import app.recorder.FeatureFlags;
import app.recorder.RecordingController;

/**
 * Records the microphone (44.1 kHz, mono, 16 bit) into the ring buffer, one take at a time. A take
 * ends on stop(), on a read error or at the recording limit; then the analysis is told to stop
 * once it has read what was recorded.
 */
public class AudioRecorder {

    public static final int SAMPLE_RATE = 44100;

    private static AudioRecorder instance;

    private volatile boolean running;
    private volatile boolean stopRequested;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start(Activity activity, Handler handler, RingBuffer buffer) {
        // running stays true until the thread has released its AudioRecord, so a start during a
        // take is ignored rather than opening a second recorder.
        if (running) return;
        int minimum = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, 8192));
            record.startRecording();
        } catch (RuntimeException e) {
            RecordingController.getInstance().stop();
            return;
        }
        // Clearing comes only after the recorder has started, so a failed start leaves the
        // previous take in the buffer.
        synchronized (RecordingController.fileLock) {
            buffer.clear();
        }
        running = true;
        // Reset here, so a stop() that arrived before this start does not end the new take.
        stopRequested = false;
        new Thread(() -> record(record, buffer), "Recording Thread").start();
    }

    private void record(AudioRecord record, RingBuffer buffer) {
        // Two bytes per sample. Example: a 10000 ms limit gives 10000 * 44100 * 2 / 1000 = 882000
        // bytes; the long arithmetic keeps the product from overflowing int.
        long limit = (long) FeatureFlags.getRecordingLimitMs() * SAMPLE_RATE * 2 / 1000;
        long total = 0;
        byte[] block = new byte[4096];
        while (!stopRequested && total < limit) {
            // The last read asks only for the bytes still allowed, so total never passes limit.
            int length = record.read(block, 0, (int) Math.min(block.length, limit - total));
            // A negative result is an AudioRecord error code and ends the take as stop() would.
            if (length < 0) break;
            if (length == 0) {
                // With no data, a short sleep keeps the loop from spinning; an interrupt ends the
                // take.
                try { Thread.sleep(5); } catch (InterruptedException e) { break; }
                continue;
            }
            synchronized (RecordingController.fileLock) {
                buffer.write(block, length);
            }
            total += length;
        }
        record.stop();
        record.release();
        running = false;
        // Reached on every way out of the loop, so the controller always learns that the take is
        // over.
        RecordingController.getInstance().stop();
    }

    public void stop() {
        stopRequested = true;
    }
}
