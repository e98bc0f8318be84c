package com.google.android.material.internal;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

import util.ReflectionUtil;

/**
 * A builder class for generating StaticLayout.
 */
final class StaticLayoutBuilder {
  /**
   * Integer.MAX_VALUE means no line limit until setMaxLines is called.
   */
  private static final int DEFAULT_MAX_LINES_WITHOUT_ELLIPSIZE = Integer.MAX_VALUE;
  /**
   * HYPHENATION_FREQUENCY_NORMAL exists only from API 23 (M). Older platforms get 0, which the
   * platform defines as no hyphenation.
   */
  static final int DEFAULT_HYPHENATION_FREQUENCY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Layout.HYPHENATION_FREQUENCY_NORMAL : 0;

  @NonNull private CharSequence text;

  @NonNull private final TextPaint paint;

  private final int width;

  @NonNull private Layout.Alignment alignment;

  private int start;
  private int end;
  private int maxLines;

  private float lineSpacingAdd;
  private float lineSpacingMultiplier;
  private int hyphenationFrequency;
  private boolean includePad;

  @Nullable private TextUtils.TruncateAt ellipsize;
  private boolean isRtl;

  @Nullable private BuilderConfigurator builderConfigurator;

  /**
   * Defaults cover the whole text (0 to length), normal alignment, unit spacing, padding on and no
   * ellipsis.
   */
  private StaticLayoutBuilder(@NonNull CharSequence text, @NonNull TextPaint paint, int width) {
    this.text = text;
    this.paint = paint;
    this.width = width;

    this.start = 0;
    this.end = text.length();
    this.alignment = Layout.Alignment.ALIGN_NORMAL;
    this.maxLines = DEFAULT_MAX_LINES_WITHOUT_ELLIPSIZE;
    this.lineSpacingAdd = 0.0f;
    this.lineSpacingMultiplier = 1.0f;
    this.hyphenationFrequency = DEFAULT_HYPHENATION_FREQUENCY;
    this.includePad = true;
    this.ellipsize = null;
  }

  /**
   * Returns a StaticLayoutBuilder. Must call {@link #build} to get a StaticLayout using
   * the parameters set in {@link StaticLayoutBuilder}.
   *
   * @param source the text to render using the StaticLayout
   * @param paint the base paint used for rendering the StaticLayout
   * @param width the width to wrap the text at to render the StaticLayout
   */
  @NonNull
  public static StaticLayoutBuilder obtain(
      @NonNull CharSequence source, @NonNull TextPaint paint, int width) {
    return new StaticLayoutBuilder(source, paint, width);
  }

  /**
   * These are static, so the first successful initReflection fixes them for the whole process.
   * Later builders reuse the cached direction whatever their own isRtl is.
   */
  private static boolean reflectionReady;
  private static Object textDirectionHeuristic;
  private static Constructor<StaticLayout> layoutConstructor;

  private void initReflection() throws LayoutException {
    if (reflectionReady) {
      return;
    }
    try {
      final boolean isRtl =
          this.isRtl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
      textDirectionHeuristic = isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;

      // The parameter list must match, type for type and in order, the arguments passed to
      // newInstance in build().
      layoutConstructor = StaticLayout.class.getDeclaredConstructor(
          CharSequence.class,
          int.class,
          int.class,
          TextPaint.class,
          int.class,
          Layout.Alignment.class,
          TextDirectionHeuristic.class,
          float.class,
          float.class,
          boolean.class,
          TextUtils.TruncateAt.class,
          int.class,
          int.class);
      // The constructor is not public, so it has to be made accessible before newInstance.
      layoutConstructor.setAccessible(true);

      // This is set only after every step succeeds, so a failed attempt is retried on the next
      // call.
      reflectionReady = true;
    } catch (Exception exception) {
      throw new LayoutException(exception);
    }
  }

  /**
   * Build the {@link StaticLayout} after options have been set.
   *
   * @throws LayoutException if the StaticLayout could not be created.
   * @see StaticLayout
   */
  @NonNull
  public StaticLayout build() throws StaticLayoutBuilder.LayoutException {
    // Null text is still tolerated even though the field is @NonNull.
    if (text == null) {
      text = "";
    }

    // A negative width is clamped to 0 before it reaches the layout.
    int textWidth = Math.max(0, this.width);
    // This local copy keeps ellipsizing from overwriting the field, so every build starts from the
    // original text.
    CharSequence text = this.text;

    if (maxLines == 1) {
      text = TextUtils.ellipsize(text, paint, textWidth, ellipsize);
    }

    // Ellipsizing can shorten the text. For example, 40 characters cut to 12 makes end 12. The
    // field is updated, so the clamp carries over to later builds.
    end = Math.min(text.length(), end);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (isRtl && maxLines == 1) {
        // This writes the field, so ALIGN_OPPOSITE stays for later builds on this builder even if
        // setRtl(false) is called afterwards.
        this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
      }
      StaticLayout.Builder layoutBuilder =
          StaticLayout.Builder.obtain(text, start, end, paint, textWidth);
      layoutBuilder.setAlignment(alignment);
      layoutBuilder.setIncludePad(includePad);
      final TextDirectionHeuristic textDirHeuristic =
          isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
      layoutBuilder.setTextDirection(textDirHeuristic);
      if (ellipsize != null) {
        layoutBuilder.setEllipsize(ellipsize);
      }
      layoutBuilder.setMaxLines(maxLines);
      // Spacing is set only when it differs from the 0 add and 1.0 multiplier defaults.
      if (lineSpacingAdd != 0.0f || lineSpacingMultiplier != 1.0f) {
        layoutBuilder.setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);
      }
      // Hyphenation is applied only to multi-line layouts.
      if (maxLines > 1) {
        layoutBuilder.setHyphenationFrequency(hyphenationFrequency);
      }
      // The configurator runs last, so it can override anything set above.
      if (this.builderConfigurator != null) {
        this.builderConfigurator.configure(layoutBuilder);
      }

      return layoutBuilder.build();
    } else {
      // Older platforms: use the hidden StaticLayout constructor through reflection.
      initReflection();
      try {
        // This path always passes spacing 1.0/0.0 and no TruncateAt. Only the single-line
        // pre-ellipsizing above applies here, and lineSpacing and hyphenation are ignored.
        return (StaticLayout)
            ReflectionUtil.unwrap(layoutConstructor)
                .newInstance(
                    text,
                    start,
                    end,
                    paint,
                    textWidth,
                    alignment,
                    ReflectionUtil.unwrap(textDirectionHeuristic),
                    1.0f,
                    0.0f,
                    includePad,
                    null,
                    textWidth,
                    maxLines);
      } catch (Exception exception) {
        throw new LayoutException(exception);
      }
    }
  }

  @NonNull
  public StaticLayoutBuilder setAlignment(@NonNull Layout.Alignment alignment) {
    this.alignment = alignment;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setEllipsize(@Nullable TextUtils.TruncateAt ellipsize) {
    this.ellipsize = ellipsize;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setHyphenationFrequency(int hyphenationFrequency) {
    this.hyphenationFrequency = hyphenationFrequency;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setIncludePad(boolean includePad) {
    this.includePad = includePad;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setRtl(boolean isRtl) {
    this.isRtl = isRtl;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setLineSpacing(float lineAdd, float mult) {
    this.lineSpacingAdd = lineAdd;
    this.lineSpacingMultiplier = mult;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setMaxLines(int maxLines) {
    this.maxLines = maxLines;
    return this;
  }

  @NonNull
  public StaticLayoutBuilder setBuilderConfigurator(
      @Nullable BuilderConfigurator builderConfigurator) {
    this.builderConfigurator = builderConfigurator;
    return this;
  }

  static class LayoutException extends Exception {
    LayoutException(@NonNull Throwable cause) {
      // If the cause has no message, the text "null" is appended.
      super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
  }
}
