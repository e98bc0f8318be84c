/*
 * Caches the width and ascent of a string measured with a private anti-aliased TextPaint, and
 * recomputes them only while a dirty flag is set. setTypefaceHolder styles that paint from a
 * TextAppearance and marks the text dirty. The font callback marks it dirty again when a typeface
 * arrives later or fails to load. Either path then notifies the weakly held TextCallback, which
 * can call getWidth or getAscent again.
 */
package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Helper that measures text with its own {@link TextPaint}, applies a {@link TextAppearance} to
 * that paint and notifies a {@link TextCallback} when the text has to be measured again.
 */
public class CollapsingTextHelper {

  /**
   * getTextPaint hands out this same instance, so outside changes to it affect later measurements
   * without marking them dirty.
   */
  private final TextPaint textPaint;
  private float textWidth;
  private float textAscent;
  @Nullable private TextAppearance typefaceHolder;

  private final TextAppearanceFontCallback fontCallback =
          new TextAppearanceFontCallback() {
            // When loading fails, the paint keeps whatever typeface it had, but the text is still
            // marked dirty and the callback is told so it can remeasure.
            @Override
            public void onFontRetrievalFailed(int fontResult) {
              textDirty = true;
              @Nullable TextCallback callback = callbackRef.get();
              if (callback != null) {
                callback.onTextChanged();
              }
            }

            @Override
            public void onFontRetrieved(@NonNull Typeface font, boolean fontResolvedSynchronously) {
              // A typeface already loaded arrives during setTypefaceHolder, which marks the text
              // dirty itself; one loaded later marks it dirty and notifies here.
              if (fontResolvedSynchronously) {
                return;
              }
              textDirty = true;
              @Nullable TextCallback callback = callbackRef.get();
              if (callback != null) {
                callback.onTextChanged();
              }
            }
          };

  /**
   * Starts true, so the first getWidth or getAscent call always measures. setTextDirty and
   * setMeasureDirty both write this one flag.
   */
  private boolean textDirty = true;

  /**
   * Held weakly so the helper does not keep its callback alive; once the callback is collected,
   * notifications are dropped.
   */
  @NonNull private WeakReference<TextCallback> callbackRef = new WeakReference<>(null);

  /**
   * Callback notified when the measured text changes. It also supplies the drawable state that
   * is applied to the text paint.
   */
  public interface TextCallback {
    void onTextChanged();

    @NonNull
    int[] getState();

    boolean onStateChange(@NonNull int[] state);
  }

  public CollapsingTextHelper(@Nullable TextCallback callback) {
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    setCallback(callback);
  }


  private float measureText(@Nullable CharSequence text) {
    if (text == null) {
      return 0;
    }
    return textPaint.measureText(text, 0, text.length());
  }

  /**
   * Only null is checked: the ascent comes from the paint's font metrics, not from the characters.
   * Metrics report ascent as negative, so abs turns -12.5 into 12.5.
   */
  private float measureAscent(@Nullable String text) {
    if (text == null) {
      return 0;
    }
    final float ascent = Math.abs(textPaint.getFontMetrics().ascent);
    return ascent;
  }


  private void updateMeasurements(String s) {
    textWidth = measureText(s);
    textAscent = measureAscent(s);
    textDirty = false;
  }



  public TextAppearance getTypefaceHolder(){
    return this.typefaceHolder;
  }

  /**
   * While the flag is clear, s is ignored and the cached value is returned. The result belongs to
   * whichever string was passed at the last recompute.
   */
  public float getAscent(String s){
    if (textDirty) {
      updateMeasurements(s);
    }
    return textAscent;
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }

  /**
   * Caches the same way as getAscent: a different string returns the old width until the text is
   * marked dirty.
   */
  public float getWidth(String s) {
    if (textDirty) {
      updateMeasurements(s);
    }
    return textWidth;
  }

  /*
   * Setters
   */
  public void setCallback(@Nullable TextCallback callback) {
    callbackRef = new WeakReference<>(callback);
  }

  public void setTypefaceHolder(@Nullable TextAppearance typefaceHolder, @NonNull Context context) {
    // Compares by reference, so passing the same holder again does nothing, not even a
    // notification.
    if (this.typefaceHolder != typefaceHolder) {
      this.typefaceHolder = typefaceHolder;
      if (typefaceHolder != null) {
        typefaceHolder.updateMeasureState(context, textPaint, fontCallback);
        @Nullable TextCallback callback = callbackRef.get();
        if (callback != null) {
          textPaint.drawableState = callback.getState();
        }
        typefaceHolder.updateDrawState(context, textPaint, fontCallback);
        textDirty = true;
      }
      // Also runs when the holder is cleared to null. The paint then keeps its previous styling
      // and the flag is left unchanged.
      @Nullable TextCallback callback = callbackRef.get();
      if (callback != null) {
        callback.onTextChanged();
        callback.onStateChange(callback.getState());
      }
    }
  }

  public void setTextDirty(boolean dirty) {
    this.textDirty = dirty;
  }
  public void setMeasureDirty(boolean measureDirty) {
    this.textDirty = measureDirty;
  }

  /**
   * Requires a non-null holder from an earlier setTypefaceHolder. Only the draw state is
   * reapplied; the text is not marked dirty.
   */
  public void applyFont(@NonNull Context context){
    this.typefaceHolder.updateDrawState(context,textPaint,fontCallback);
  }

}
