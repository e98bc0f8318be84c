/*
 * Single callback that takes a MotionEvent and returns a boolean.
 */
package app.overlay2;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouchEvent(MotionEvent motionEvent);
}
