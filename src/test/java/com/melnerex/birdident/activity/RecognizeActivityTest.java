/*
 * Drives RecognizeActivity end to end on a synthetic microphone. ShadowAudioRecord reads a 32 s
 * buffer of seeded noise into which song mixes tones, and played counts every sample handed out.
 * The tests treat a take as running while a thread named "Recording Thread" or "Processing Thread
 * Async" exists. They wait for both to end, run the main looper, then inspect the card list, the
 * saved history and whether a second take reads past the first 30 s. Teardown destroys the
 * activity and waits again, so no such thread outlives a test.
 */
package com.melnerex.birdident.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerex.birdident.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.birdlist.GalleryFragment;
import app.recorder.RecordingController;
import app.rhythm.SignalSmoother;
import database.HistoryDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class RecognizeActivityTest {

    private static final int RATE = 44100;
    /**
     * 44100 / 256 = 172.27 Hz. For example, cell 19.6 gives a tone of about 3376 Hz and cell 44.86
     * about 7728 Hz.
     */
    private static final double CELL_HZ = RATE / 256.0;

    /** 32 s of microphone sound: quiet noise, with tones put in at given times. */
    private final short[] sound = new short[32 * RATE];
    /**
     * Counts the samples handed to the recorder across all reads. It is volatile because the
     * reading thread writes it while the test thread polls it.
     */
    private volatile int played;
    private ActivityController<RecognizeActivity> controller;

    @Before
    public void quietMicrophone() {
        Random random = new Random(7);
        // Seed 7 makes the noise identical on every run, and a standard deviation of 20 keeps it
        // far below a song's amplitude of 3000.
        for (int i = 0; i < sound.length; i++) sound[i] = (short) (20 * random.nextGaussian());
        // Resets the singleton's baseline to 128 zeros, so a value left by an earlier test cannot
        // change what this one recognises.
        SignalSmoother.getInstance().baseline = new float[128];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian PCM, low byte first, so a sample of 300 (0x012C)
                // becomes 0x2C then 0x01. Past 32 s it supplies silence. It always reports the
                // full size as read, and an odd last byte is left as it was.
                for (int i = 0; i + 1 < size; i += 2, played++) {
                    short sample = played < sound.length ? sound[played] : 0;
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void closeScreen() throws InterruptedException {
        if (controller != null) controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        waitForTheTakeToEnd();
    }

    /** A bird's song: one note of the given cell (of 172 Hz) and length, from the given second. */
    private void song(double cell, int milliseconds, double atSecond) {
        // For example, song(19.6, 130, 4) starts at sample 176400 and lasts 5733 samples. A song
        // that runs past 32 s would index beyond the buffer.
        int start = (int) (atSecond * RATE), length = milliseconds * RATE / 1000;
        for (int i = 0; i < length; i++) {
            // A linear ramp over 0.005 s (220.5 samples) at each end softens the note's edges;
            // between the ramps the tone has full amplitude.
            double envelope = Math.min(1, Math.min(i, length - i) / (0.005 * RATE));
            sound[start + i] += (short) (3000 * envelope * Math.sin(2 * Math.PI * cell * CELL_HZ * i / RATE));
        }
    }

    private static boolean analysing() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Processing Thread Async") || thread.getName().equals("Recording Thread")) return true;
        }
        return false;
    }

    private static void waitForTheTakeToEnd() throws InterruptedException {
        long until = System.currentTimeMillis() + 60000;
        // Sleeps at least once, then polls every 50 ms until both threads are gone or 60 s pass.
        // Running out of time does not fail the test; only the assertions that follow can.
        do Thread.sleep(50); while (analysing() && System.currentTimeMillis() < until);
    }

    private RecognizeActivity listenToTheWholeTake() throws InterruptedException {
        controller = Robolectric.buildActivity(RecognizeActivity.class).setup();
        waitForTheTakeToEnd();
        // Results from the worker threads reach the views through the main looper, which
        // Robolectric runs only when told to.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Whether the microphone is read past the first take of 30 s within the given time. */
    private boolean aNewTakeListens(long milliseconds) throws InterruptedException {
        long until = System.currentTimeMillis() + milliseconds;
        while (played <= 30 * RATE && System.currentTimeMillis() < until) Thread.sleep(20);
        return played > 30 * RATE;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void songsBecomeCardsInConfidenceOrderAndACardSavesHistoryAndOpensTheBird() throws InterruptedException {
        // Two notes at cell 19.6 and one at 44.86 are expected to give two cards, not three. The
        // cards must be ordered by confidence, with both above 33 percent.
        song(19.6, 130, 4);
        song(44.86, 280, 6);
        song(19.6, 143, 8);
        RecognizeActivity screen = listenToTheWholeTake();

        RecyclerView cards = screen.findViewById(R.id.recognized_list);
        // A RecyclerView creates its card views only when it is measured and laid out, so the list
        // is sized to 1000 by 400 by hand.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 400);
        assertEquals(2, cards.getChildCount());
        View first = cards.getChildAt(0), second = cards.getChildAt(1);
        assertEquals("Phoenicurus phoenicurus", text(first, R.id.menu_reco));
        assertEquals("Erithacus rubecula", text(second, R.id.menu_reco));
        int firstPercent = Integer.parseInt(text(first, R.id.menu_proba).replace("%", ""));
        int secondPercent = Integer.parseInt(text(second, R.id.menu_proba).replace("%", ""));
        assertTrue(firstPercent + " > " + secondPercent, firstPercent > secondPercent && secondPercent > 33);
        assertTrue(aNewTakeListens(5000));

        long now = SystemClock.uptimeMillis();
        // A tap at (50, 50) lands on the first card. The test then expects a history row with its
        // recording, and the gallery fragment.
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper();

        try (Cursor row = new HistoryDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("history_table", new String[] {"resid", "name", "sound", "photo"}, null, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Phoenicurus phoenicurus", row.getString(1));
            // A canonical WAV header is 44 bytes, so the saved sound must hold audio beyond the
            // header.
            assertTrue(row.getString(2), new File(row.getString(2)).length() > 44);
            assertTrue(row.getBlob(3).length > 0);
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GalleryFragment);
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(null, screen.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void noiseAndSongsTheModelIsUnsureOfAddNoCardAndTheNextTakeStarts() throws InterruptedException {
        song(18.2, 210, 4);
        RecognizeActivity screen = listenToTheWholeTake();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recognized_list)).getAdapter().getItemCount());
        assertEquals(RecordingController.RecorderState.READY, RecordingController.getInstance().getState());
        // Without advancing the main looper, no new take starts within 500 ms; moving its clock on
        // by 500 ms lets the next take begin.
        assertTrue(!aNewTakeListens(500));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(aNewTakeListens(5000));
    }
}
