/*
 * Surface view that lends its drawing surface to the shared RecordingController for as long as the
 * surface exists. The constructor registers the view as its own holder callback. Creation attaches
 * it as the visualizer, every size or format change resets the analysis, and destruction detaches
 * it. getSurfaceHolder returns the same holder those callbacks report on.
 */
package com.melnerex.birdident.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.recorder.RecordingController;

public class FFTView extends SurfaceView implements SurfaceHolder.Callback {
    private final Context context;
    private final SurfaceHolder holder;

    public FFTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    private void refresh() {
        resetAnalysis();
    }

    private void resetAnalysis() {
        RecordingController.getInstance().resetAnalysis();
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.holder;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is claimed and ignored, so none reaches the parent views.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refresh();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RecordingController.getInstance().attachVisualizer(getContext(), this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RecordingController.getInstance().detachVisualizer();
    }
}
