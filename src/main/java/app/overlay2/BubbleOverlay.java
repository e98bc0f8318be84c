/*
 * Single-method callback through which a finished Bitmap is handed over.
 */
package app.overlay2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.LinkedList;
import java.util.List;

import app.image.ImageTile;
import app.overlay.TextStyle;

/**
 * Draws a rounded bubble with a downward triangle below it into a texture-sized ImageTile, with a
 * title anchored at the horizontal middle and an optional word-wrapped subtitle. The first render
 * call runs measure, which caches the sizes and a Paint; these stay valid because title, subtitle
 * and style are final. measure and drawWrappedText both split text with wrapText at the same
 * width, so the lines drawn are the lines measured. Style fields act as padding (maxLines), border
 * thickness (maxWidth), triangle size (lineCount), corner radii and colors.
 */
public class BubbleOverlay extends Overlay {
    private static final TextStyle defaultStyle = TextStyle.newBuilder().build();
    private final String subtitle;
    private final TextStyle style;
    private final String title;
    private int height;
    /**
     * Also serves as the measured flag: it stays null until measure runs, and render then reuses
     * it.
     */
    private Paint paint = null;
    private int subtitleHeight;
    private int subtitleWidth;
    private int titleHeight;
    private int width;

    public BubbleOverlay(String title, String subtitle, TextStyle style) {
        this.title = title;
        this.subtitle = subtitle;
        this.style = style;
    }

    /**
     * Each baseline is moved down by that line's bounds height plus lineSpacing before drawing, so
     * the first baseline sits one full line below y. The heights add up to the same total that
     * measure computes.
     */
    private void drawWrappedText(Canvas canvas, Paint textPaint, String text, int x, int y) {
        Rect rect = new Rect();
        int offset = 0;
        // The style's secondaryColor value is the wrap width, the same value measure passes.
        for (String line : wrapText(text, textPaint, this.style.secondaryColor, 0)) {
            if (line.length() == 0) {
                line = " ";
            }
            textPaint.getTextBounds(line, 0, line.length(), rect);
            offset += rect.height() + this.style.lineSpacing;
            canvas.drawText(line, (float) x, (float) (y + offset), textPaint);
        }
    }

    private void measure() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The title is measured with secondaryFont at
        // primarySize, the same settings render uses to draw it.
        Paint textPaint = new Paint(1);
        this.paint = textPaint;
        textPaint.setTextAlign(this.style.primaryColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTypeface(this.style.secondaryFont);
        this.paint.setTextSize(this.style.primarySize);
        Rect rect = new Rect();
        this.paint.getTextBounds(this.title, 0, this.title.length(), rect);
        this.titleHeight = rect.height();
        int extraHeight = 0;
        if (this.subtitle == null || this.subtitle.length() <= 0) {
            this.subtitleHeight = 0;
            this.subtitleWidth = 0;
            // With no subtitle, the width is the title width plus maxLines of padding on each
            // side.
            this.width = rect.width() + (this.style.maxLines * 2);
        } else {
            // Switches to the subtitle typeface and size before wrapping, so line widths are
            // measured in the font render draws them with.
            this.paint.setTypeface(this.style.primaryAlign);
            this.paint.setTextSize(this.style.primaryFont);
            String[] lines = wrapText(this.subtitle, this.paint, this.style.secondaryColor, 0);
            Rect lineRect = new Rect();
            int totalHeight = 0;
            int maxWidth = 0;
            for (String line : lines) {
                if (line.length() == 0) {
                    line = " ";
                }
                this.paint.getTextBounds(line, 0, line.length(), lineRect);
                totalHeight += lineRect.height();
                maxWidth = Math.max(maxWidth, lineRect.width());
            }
            this.subtitleHeight = totalHeight;
            this.subtitleWidth = maxWidth;
            this.width = Math.max(rect.width(), this.subtitleWidth) + (this.style.maxLines * 2);
            extraHeight = this.subtitleHeight + lines.length * this.style.lineSpacing;
        }
        this.height = rect.height() + (this.style.maxLines * 2) + extraHeight;
    }

    // Splits text on newlines and, when maxWidth >= 0, wraps at the last space before the width is exceeded.
    private static String[] wrapText(String text, Paint textPaint, int maxWidth, int firstLineOffset) {
        List lines = new LinkedList();
        int length = text.length();
        // Empty text yields no lines, so an empty subtitle adds no height and draws nothing.
        if (length == 0) {
            return new String[0];
        }
        boolean overflowed = false;
        int start = 0;
        // lastBreak is the index of the last space or newline. overflowed records that the current
        // line passed the width with no space to break at, so no further line is added for it
        // until a break appears.
        int lastBreak = 0;
        for (int index = 0; index < length; index++) {
            if (text.charAt(index) == '\n') {
                lines.add(text.substring(start, index));
                start = index + 1;
                lastBreak = index;
                overflowed = false;
            } else {
                if (text.charAt(index) == ' ') {
                    lastBreak = index;
                } else {
                    // A negative maxWidth turns off width wrapping, leaving only newlines to
                    // split.
                    if (maxWidth < 0) {
                        continue;
                    } else {
                        // Measures from the line start through this character; firstLineOffset is
                        // added only while start is 0.
                        float measureText = textPaint.measureText(text, start, index + 1);
                        if (start == 0 && ((float) firstLineOffset) + measureText > ((float) maxWidth) || start != 0 && measureText > ((float) maxWidth)) {
                            // Example: for "ab cd" where "ab c" is too wide, at 'c' start is 0 and
                            // lastBreak is 2. So "ab" is added, the next line starts at 3, and
                            // "cd" becomes the final line.
                            if (start < lastBreak || start == lastBreak && !overflowed) {
                                lines.add(text.substring(start, lastBreak));
                            }
                            if (start >= lastBreak) {
                                overflowed = true;
                            } else {
                                start = lastBreak + 1;
                                overflowed = false;
                            }
                        }
                    }
                }
            }
        }
        // The text after the last break is always added as the last line, even when it is empty
        // after a trailing newline.
        lines.add(text.substring(start));
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    @Override
    public ImageTile render() {
        if (this.paint == null) {
            measure();
        }
        // The extra height makes room for the triangle, which starts maxWidth above the bubble
        // bottom and reaches lineCount down. When lineCount does not exceed maxWidth, no extra
        // rows are added.
        ImageTile target = createRenderTarget(this.width, this.height + Math.max(0, this.style.lineCount - this.style.maxWidth));
        Canvas canvas = new Canvas(target.bitmap);
        this.paint.setColor(this.style.outlineColor);
        RectF outerRect = new RectF(0.0f, 0.0f, (float) this.width, (float) this.height);
        int outerRadius = this.style.textSize;
        // The outer rect in outlineColor with radius textSize, then an inner rect inset by
        // maxWidth in shadowColor with radius textPadding, leave a border maxWidth thick.
        canvas.drawRoundRect(outerRect, (float) outerRadius, (float) outerRadius, this.paint);
        this.paint.setColor(this.style.shadowColor);
        int border = this.style.maxWidth;
        RectF innerRect = new RectF((float) border, (float) border, (float) (this.width - border), (float) (this.height - border));
        int innerRadius = this.style.textPadding;
        canvas.drawRoundRect(innerRect, (float) innerRadius, (float) innerRadius, this.paint);
        // Outer triangle is lineCount wide and lineCount high, with its tip at the middle of the
        // bottom.
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo((float) this.style.lineCount, 0.0f);
        int arrowSize = this.style.lineCount;
        path.lineTo((float) (arrowSize / 2), (float) arrowSize);
        path.lineTo(0.0f, 0.0f);
        double borderWidth = (double) this.style.maxWidth;
        Double.isNaN(borderWidth);
        // The inner triangle's inset is maxWidth times 1.4, truncated. For maxWidth 2 the inset is
        // 2, so with lineCount 20 the inner triangle runs from x 2 to 18 with its tip at (10, 17).
        float inset = (float) ((int) (borderWidth * 1.4d));
        Path innerPath = new Path();
        innerPath.moveTo(inset, 0.0f);
        innerPath.lineTo(((float) this.style.lineCount) - inset, 0.0f);
        int innerArrowSize = this.style.lineCount;
        innerPath.lineTo((float) (innerArrowSize / 2), ((float) innerArrowSize) - (1.5f * inset));
        innerPath.lineTo(inset, 0.0f);
        int centerX = this.width / 2;
        // Centers the triangles under the bubble and lifts them by maxWidth, so they overlap the
        // border and the inner triangle joins the inner fill.
        canvas.translate((float) (centerX - (this.style.lineCount / 2)), (float) (this.height - this.style.maxWidth));
        this.paint.setColor(this.style.outlineColor);
        canvas.drawPath(path, this.paint);
        this.paint.setColor(this.style.shadowColor);
        canvas.drawPath(innerPath, this.paint);
        // Drops the translation so the text is placed in bubble coordinates.
        canvas.setMatrix(null);
        this.paint.setColor(this.style.fillColor);
        this.paint.setTypeface(this.style.secondaryFont);
        this.paint.setTextSize(this.style.primarySize);
        // The align set in measure is saved and restored around the title, so the subtitle x
        // chosen below follows that align.
        Paint.Align textAlign = this.paint.getTextAlign();
        this.paint.setTextAlign(this.style.secondaryAlign);
        // Placing the baseline at maxLines plus the title height puts the top of the title at the
        // padding.
        canvas.drawText(this.title, (float) (this.width / 2), (float) (this.style.maxLines + this.titleHeight), this.paint);
        this.paint.setTextAlign(textAlign);
        // An empty subtitle passes this check, but wrapText returns no lines for it, so nothing is
        // drawn.
        if (this.subtitle != null) {
            this.paint.setColor(this.style.strokeWidth);
            this.paint.setTypeface(this.style.primaryAlign);
            this.paint.setTextSize((float) this.style.primaryFont);
            // Subtitle x follows the paint's align: the padding for left, the middle for center,
            // and the width minus the padding for right.
            int textX = this.style.maxLines;
            if (Paint.Align.CENTER.equals(this.paint.getTextAlign())) {
                textX = this.width / 2;
            } else if (Paint.Align.RIGHT.equals(this.paint.getTextAlign())) {
                textX = this.width - this.style.maxLines;
            }
            drawWrappedText(canvas, this.paint, this.subtitle, textX, this.titleHeight + this.style.maxLines);
        }
        return target;
    }

    @Override
    public float getOffset() {
        return this.style.spacingScale;
    }
}
