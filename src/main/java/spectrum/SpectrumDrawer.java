/*
 * Runs a background loop that repaints the spectrogram surface about every 50 ms. Each pass holds
 * frameLock. When RecordingController reports enabled, the pass first resizes the graph and clears
 * the surface. Then, if the input source has gained columns since the last pass, it updates the
 * visible range and draws the viewport region. Column counting and drawing hold playbackLock, and
 * the volatile running flag starts and stops the loop.
 */
package spectrum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import app.recorder.FeatureFlags;
import app.recorder.RecordingController;
import com.melnerex.birdident.ui.FFTView;
import spectrum.SpectrumData;

/**
 * This class is dedicated to render the spectrogram on a drawing thread.
 */
public class SpectrumDrawer {

    private Thread drawThread = null;
    private SpectrogramRenderer renderer;
    /**
     * Volatile so that the loop thread sees the false written by stopThread.
     */
    public volatile boolean running = false;
    private static SpectrumDrawer instance;

    private SpectrumDrawer() { }

    private void drawFrame(FFTView v, GraphModel graph) throws InterruptedException {

        // The enabled flag is cleared only after a canvas was actually cleared; otherwise the pass
        // waits 5 ms and tries again next time.
        if (RecordingController.getInstance().isEnabled()) {
            if (drawToSurface(v, graph)) {
                RecordingController.getInstance().setEnabled(false);
            } else {
                pause(5);
            }
        }

        if (updateSampleCount(graph)) {
            drawRegion(v, graph);
        }
    }

    /**
     * Returns false when the renderer does not exist yet, the surface is invalid, or no canvas
     * could be locked.
     */
    private boolean drawToSurface(FFTView v, GraphModel graph) {
        final int width = v.getWidth();
        final int height = v.getHeight();
        if (renderer == null) {
            return false;
        }

        SurfaceHolder holder = v.getSurfaceHolder();
        if (!holder.getSurface().isValid()) {
            return false;
        }

        graph.setSize(width, height);
        Canvas canvas = holder.lockCanvas();

        if (canvas != null) {
            renderer.resetRender(canvas, graph);
            holder.unlockCanvasAndPost(canvas);
        }
        return canvas != null;
    }

    private void drawRegion(FFTView v, GraphModel graph) {
        SurfaceHolder surfaceHolder = v.getSurfaceHolder();
        if (renderer == null) {
            return;
        }

        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }

        // A copy, because lockCanvas may change the rect it is given to the dirty area it actually
        // returns.
        Rect target = new Rect(graph.viewport);
        if (target.height() == 0) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas(target);

        if (canvas != null) {
            // The surface may hand back a different dirty rect; then redraw everything
            if (target.top != graph.viewport.top ||
                    target.left != graph.viewport.left ||
                    target.bottom != graph.viewport.bottom ||
                    target.right != graph.viewport.right) {
                renderer.resetRender(canvas, graph);
            }
            boolean rendered = false;
            synchronized (RecordingController.playbackLock) {
                rendered = renderer.drawSpectrogram(canvas, graph, RecordingController.getInstance().getInputSource());
                if (rendered) {
                    if (FeatureFlags.isEnabledByDefault()) {
                        renderer.drawGrid(canvas, graph);
                    }
                }
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public static SpectrumDrawer getInstance() {
        if (instance == null) {
            instance = new SpectrumDrawer();
        }
        return instance;
    }


    /**
     * The largest column count seen so far; a region is drawn only when the count grows, and
     * resetCount sets it back to 0.
     */
    private int lastCount = 0;
    /**
     * Returns true only when the source's column count went up, after passing the new count to the
     * graph.
     */
    private boolean updateSampleCount(GraphModel graph) {
        boolean updated = false;
        final int updatedCount;
        SpectrumData source = RecordingController.getInstance().getInputSource();

        if (source == null) {
            return updated;
        }

        synchronized (RecordingController.playbackLock) {
            updatedCount = source.getColumnCount();
        }

        if (lastCount < updatedCount) {
            lastCount = updatedCount;
            graph.setSampleCount(updatedCount);
            updated = true;
        }
        return updated;
    }

    private void startLoop(Context context, FFTView spectrum) {
        running = true;
        runLoop(context, spectrum);
    }

    private void pause(int time) throws InterruptedException {
        Thread.sleep(time);
    }

    public void resetCount() {
        lastCount = 0;
    }

    /**
     * The renderer is created here, so drawToSurface and drawRegion do nothing until the loop has
     * started.
     */
    public void runLoop(Context context, FFTView view) {

        RecordingController controller = RecordingController.getInstance();
        renderer = new SpectrogramRenderer(context);

        while (running) {
            try {

                synchronized (RecordingController.frameLock) {
                    drawFrame(view, controller.spectrogram);
                }
                pause(50);
            } catch (InterruptedException e) {
                try {
                    pause(5);
                } catch (InterruptedException e1) {
                    // interrupted while backing off; keep looping
                }
            }
        }
    }

    public void startThread(Context context, FFTView view) {
        // Runs the loop on a new thread named "Drawing Thread"; running is set to true on that
        // thread.
        drawThread = new Thread(() -> startLoop(context, view),"Drawing Thread");
        drawThread.start();
    }

    /**
     * Clears running and waits for the loop to finish its pass. If this wait is interrupted, it
     * gives up waiting and keeps the thread reference.
     */
    public void stopThread() {
        try {
            if (null != drawThread) {
                running = false;
                drawThread.join();
                drawThread = null;
            }

        } catch (InterruptedException e) {

        }

    }
}
