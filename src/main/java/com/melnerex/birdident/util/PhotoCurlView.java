/*
 * Keeps a list of bitmaps and draws the current one over the whole view; lifting a finger moves to
 * the next one, wrapping to the first.
 */
package com.melnerex.birdident.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures one page at a time, the whole view each; a tap turns to the next page.
 */
public class PhotoCurlView extends View {

    private final List<Bitmap> pages = new ArrayList<>();
    private int page;

    public PhotoCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurlView(List<Integer> drawableIds) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Decoded with the default density scaling, and every page is held in memory at once.
        for (int id : drawableIds) bitmaps.add(BitmapFactory.decodeResource(getResources(), id));
        setCurlView(bitmaps);
    }

    public void setCurlView(ArrayList<Bitmap> bitmaps) {
        pages.clear();
        // The bitmaps are copied into this view's own list, so later changes to the caller's list
        // don't show here.
        pages.addAll(bitmaps);
        page = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !pages.isEmpty()) {
            // With three pages, a tap on the last page (index 2) goes back to index 0.
            page = (page + 1) % pages.size();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rectangle takes the whole bitmap, which is stretched to the view's size
        // without keeping its aspect ratio.
        if (!pages.isEmpty()) canvas.drawBitmap(pages.get(page), null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
