/*
 * Draws a filled circle behind its text and reports drags to a listener. Measuring forces a
 * square, and the circle is drawn before the text so the text sits on top. A press records its
 * screen position, and each move reports its offset and straight-line distance together with the
 * Viewport set by setBubbleInfo.
 */
package com.melnerex.birdident.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import viewport.Viewport;

/**
 * A round button of the home screen: its text on a filled circle. Dragging it tells the move
 * listener how far and in which direction the finger went.
 */
public class BubbleButton extends AppCompatTextView {

    public interface MoveListener {
        void onMove(Viewport viewport, int originX, int originY, int offsetX, int offsetY, double distance);
    }

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MoveListener moveListener;
    /**
     * Passed back unchanged with each move; while it is null, no move is reported.
     */
    private Viewport bubbleInfo;
    private int originX, originY;

    public BubbleButton(Context context) {
        super(context);
    }

    public void setCircleColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    /** The width of the widest line of the text. */
    public float getTextMeasureWidth() {
        float widest = 0;
        // Splits the text on line breaks and measures each line with the view's paint; empty text
        // gives one empty line, so the width is 0.
        for (String line : getText().toString().split("\n")) widest = Math.max(widest, getPaint().measureText(line));
        return widest;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setBubbleInfo(Viewport bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the larger side for both dimensions, so the circle is at least as wide as the text.
        int diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circle);
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            originX = (int) event.getRawX();
            // Raw screen coordinates, so the offset is not thrown off if the view itself moves
            // during the drag.
            originY = (int) event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && moveListener != null && bubbleInfo != null) {
            // A press at (100, 200) and a move to (130, 160) give offsets 30 and -40 and a
            // distance of 50.
            int offsetX = (int) event.getRawX() - originX, offsetY = (int) event.getRawY() - originY;
            moveListener.onMove(bubbleInfo, originX, originY, offsetX, offsetY, Math.hypot(offsetX, offsetY));
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }
}
