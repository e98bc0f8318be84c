/*
 * Robolectric tests pin the recognition pipeline's rules with made-up signals. Synthetic columns
 * of 128 bins, or sine tones cut into 256-sample blocks with a 128-sample hop, are fed through the
 * transform, the shared smoother and the EventDetector until it returns a Segment. That Segment is
 * then analysed and turned into a 43-value feature vector. Further tests feed the "birds" forest
 * with per-species medians from the trait table, and check that the spectrogram renderer shifts
 * its drawing left as columns grow.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.birds.Session;
import app.rhythm.BeatAnalyzer;
import app.rhythm.EventDetector;
import app.rhythm.Segment;
import app.rhythm.SignalSmoother;
import app.solranex.BirdClassifier;
import app.solranex.ModelLoader;
import app.solranex.Prediction;
import audio.input.LiveInput;
import dsp.SampleTransform;
import dsp.SpectrumWriter;
import spectrum.GraphModel;
import spectrum.SpectrogramRenderer;
import spectrum.SpectrumData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionRulesTest {

    private final SignalSmoother smoother = SignalSmoother.getInstance();

    @Before
    public void noNoiseYet() {
        // Before each test the smoother from getInstance gets an all-zero baseline, so no noise
        // estimate carries over from an earlier test.
        smoother.baseline = new float[128];
    }

    /**
     * One column with every bin quiet except bin 40, which carries the given level.
     */
    private static int[] column(int level) {
        int[] column = new int[128];
        column[40] = level;
        return column;
    }

    /** A segment starts 3 columns early and ends where half the last 10 columns stop being loud. */
    @Test
    public void aSegmentRunsFromTheFirstToTheLastLoudColumnAndBlipsAreDropped() {
        EventDetector detector = new EventDetector(smoother);
        Segment found = null;
        int x = 0;
        // 40 quiet columns, then 100 loud ones at x 40 to 139; no segment may be returned while
        // the sound lasts.
        for (; x < 40; x++) assertNull(detector.update(column(0), x, false));
        for (; x < 140; x++) assertNull(detector.update(column(500), x, false));
        for (; found == null && x < 1000; x++) found = detector.update(column(0), x, false);
        // The segment starts 3 columns before the first loud column at 40, giving 37, and ends 5
        // columns after the last loud one at 139, giving 144.
        assertEquals(37, found.start);
        assertEquals(139 + 5, found.end);

        // A 5-column blip after 100 quiet columns must never produce a segment across the next 895
        // quiet columns.
        for (int y = x + 100; y < x + 105; y++) detector.update(column(500), y, false);
        for (int y = x + 105; y < x + 1000; y++) assertNull(detector.update(column(0), y, false));
    }

    /** A segment cut on a loud column leaves the threshold at its base, so a quieter call starts the next. */
    @Test
    public void aSegmentCutWhileLoudLeavesTheThresholdForTheNextCall() {
        EventDetector detector = new EventDetector(smoother);
        int x = 40;
        for (; x < 140; x++) detector.update(column(500), x, false);
        // Passing true on a loud column forces the current segment to close at once.
        assertNotNull(detector.update(column(500), x++, true));
        for (int end = x + 200; x < end; x++) detector.update(column(0), x, false);
        // After 200 quiet columns, 100 columns at level 20, far below the 500 used before, must
        // still open a segment that closes once quiet returns.
        for (int end = x + 100; x < end; x++) detector.update(column(20), x, false);
        Segment next = null;
        for (; next == null && x < 2000; x++) next = detector.update(column(0), x, false);
        assertNotNull(next);
    }

    /** Runs a tone of notes through the transform, the detector and the segment's analysis, as the recorder does. */
    private static Segment segment(double cell, int noteMs, int gapMs, int notes) {
        // Length in samples is (500 ms lead + each note and gap + 2000 ms tail) × 44.1 samples per
        // ms; the first note begins at sample 22050, which is 500 ms.
        short[] pcm = new short[(int) ((500 + notes * (noteMs + gapMs) + 2000) * 44.1)];
        for (int n = 0, at = 22050; n < notes; n++, at += (int) ((noteMs + gapMs) * 44.1)) {
            // The tone's frequency is cell × 44100 / 256 Hz, the spacing of a 256-sample transform
            // at 44.1 kHz, so cell 20 gives about 3445 Hz; amplitude is 3000.
            for (int i = 0; i < noteMs * 44.1; i++) pcm[at + i] = (short) (3000 * Math.sin(2 * Math.PI * cell * 44100 / 256 * i / 44100));
        }
        SpectrumData data = new LiveInput();
        EventDetector detector = new EventDetector(SignalSmoother.getInstance());
        short[] block = new short[256];
        // Blocks of 256 samples advance by 128, so neighbouring columns overlap by half, and the
        // loop stops once a full block no longer fits.
        for (int x = 0; 128 * x + 256 <= pcm.length; x++) {
            System.arraycopy(pcm, 128 * x, block, 0, 256);
            SpectrumWriter.write(SampleTransform.getInstance().transform(block), data.getColumn(x).values);
            data.setColumnCount(x + 1);
            // The threshold must be subtracted before the detector reads the column's level.
            SignalSmoother.getInstance().subtractThreshold(data.getColumn(x).values, data.getColumn(x).level);
            Segment segment = detector.update(data.getColumn(x).level, x, false);
            // Analysis runs in this order: attach the BeatAnalyzer, fill the segment's levels and
            // rates, analyse them, then analyse the segment against the data. Only the first
            // segment is returned, and null if none closes.
            if (segment != null) {
                segment.channel = new BeatAnalyzer(segment, data);
                segment.fill(data, segment.channel);
                segment.channel.analyze(segment.levels, segment.rates);
                segment.analyze(data);
                return segment;
            }
        }
        return null;
    }

    private static float[] features(double cell, int noteMs, int gapMs, int notes) {
        return new Session(segment(cell, noteMs, gapMs, notes).stats).collect();
    }

    @Test
    public void aLowSongsBandProfileStartsAtTheLowestBand() {
        // Cell 2 is about 345 Hz, low enough that the band profile must start at band 0.
        assertEquals(0, segment(2, 100, 50, 6).stats.firstBin);
    }

    @Test
    public void theFeatureVectorHoldsFrequencySpanNotesAndNoteShareWhereTheTraitTablePinsThem() {
        float[] vector = features(20, 100, 50, 6);
        // Six 100 ms notes with 50 ms gaps at cell 20: index 21 holds the frequency cell, and
        // index 27 holds the note count.
        assertEquals(43, vector.length);
        assertEquals(20, vector[21], 0.5);
        assertEquals(6, vector[27], 0);
        // Columns are 128 / 44.1 ≈ 2.9 ms apart, so 6 × 150 ms less the last 50 ms gap gives 850
        // ms ≈ 293 columns, within 6.
        assertEquals(6 * 150 / 2.9 - 50 / 2.9, vector[26], 6);
        // Note share is sounding time over span: 600 ms of 850 ms ≈ 0.706.
        assertEquals(100.0 / 150 * 6 / (6 - 50.0 / 150), vector[30], 0.05);
        assertEquals(1, vector[6] + vector[7], 0.05);
    }

    private static float[] medians(String label) {
        float[] vector = new float[43];
        for (app.birds.BirdMetrics row : app.birds.BirdTraitTable.records) {
            // The first row for each feature index wins; a zero median leaves the slot open for a
            // later row.
            if (row.label.equals(label) && vector[row.featureIndex] == 0) vector[row.featureIndex] = row.median;
        }
        return vector;
    }

    @Test
    public void theModelVotesForTheNearestSpeciesAndSendsBroadbandNoiseToANoiseClass() {
        // The "birds" model must load as a forest of 25 trees.
        assertEquals(25, ModelLoader.loadForest(RuntimeEnvironment.getApplication(), "birds").trees.size());
        BirdClassifier model = new BirdClassifier(RuntimeEnvironment.getApplication(), "birds");

        // Median features of the robin must win every vote, scoring exactly 1.
        List<Prediction> robin = model.classify(medians("erithacusrubecula"), true);
        assertEquals("erithacusrubecula", robin.get(0).label);
        assertEquals(1f, robin.get(0).score, 0);

        float[] noise = medians("erithacusrubecula");
        // Raising only index 22 to 0.6 must move the top label to NOISE1_RUSTLING.
        noise[22] = 0.6f;
        assertEquals("NOISE1_RUSTLING", model.classify(noise, true).get(0).label);
    }

    @Test
    public void theSpectrogramScrollsNewColumnsInFromTheRight() {
        SpectrumData data = new LiveInput();
        // Every column has bin 30 loud, so each drawn column leaves marks.
        for (int x = 0; x < 300; x++) data.getColumn(x).values[30] = 5000;
        GraphModel graph = new GraphModel(1, 1000, 300);
        SpectrogramRenderer renderer = new SpectrogramRenderer(RuntimeEnvironment.getApplication());
        Bitmap screen = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        renderer.resetRender(canvas, graph);
        // The background is sampled right after the reset and before any drawing, so it is the
        // cleared colour.
        int background = screen.getPixel(500, 150);

        data.setColumnCount(300);
        graph.setSampleCount(300);
        renderer.drawSpectrogram(canvas, graph, data);
        int right = graph.viewport.right - 2;
        // After 300 columns, the newest one is drawn 2 pixels inside the viewport's right edge.
        assertTrue(drawnIn(screen, right, background));

        data.setColumnCount(2000);
        graph.setSampleCount(2000);
        renderer.drawSpectrogram(canvas, graph, data);
        // With 2000 columns the newest 1700 are all zero, so the right edge stays background. The
        // old band must now appear 1700 columns to the left, scaled by viewport width / 3445, and
        // 5 pixels further in.
        assertTrue(!drawnIn(screen, right, background));
        assertTrue(drawnIn(screen, right - (int) (1700 * graph.viewport.width() / 3445f) - 5, background));
    }

    private static boolean drawnIn(Bitmap screen, int x, int background) {
        // A column counts as drawn if any pixel in it differs from the background.
        for (int y = 0; y < screen.getHeight(); y++) if (screen.getPixel(x, y) != background) return true;
        return false;
    }
}
