/*
 * Immutable text style: the constructor copies each builder field into a final field and derives
 * textPadding from two of them. Field names do not follow builder names, so trace the constructor
 * to see which setting a field holds; for example, primaryFont holds the small text size and
 * primaryAlign the small typeface. The builder is self-typed so subclass builders can chain its
 * setters, and newBuilder followed by build is the way to get an instance.
 */
package app.overlay;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle {
    final public float primarySize;
    final public float primaryFont;
    final public Typeface primaryAlign;
    final public Typeface secondaryFont;
    final public Paint.Align secondaryAlign;

    final public float spacingScale;
    final public Paint.Align primaryColor;
    final public int maxWidth;
    final public int textPadding;
    final public int textSize;
    final public int fillColor;
    final public int strokeWidth;
    final public int secondaryColor;
    final public int shadowColor;
    final public int outlineColor;
    final public int maxLines;
    final public int lineSpacing;
    final public int lineCount;

    protected TextStyle(Builder<?> builder) {
        this.maxLines = builder.sizeA;
        this.lineSpacing = builder.sizeB;
        this.textSize = builder.sizeC;
        // textPadding is sizeC minus sizeD, floored at 0: the defaults give 15 − 2 = 13, while
        // setHeight(1) gives 0.
        this.textPadding = Math.max(0, builder.sizeC - builder.sizeD);
        this.maxWidth = builder.sizeD;
        this.lineCount = builder.sizeE;
        this.primarySize = builder.bigSize;
        this.primaryFont = builder.smallSize;
        this.secondaryFont = builder.bigFont;
        this.primaryAlign = builder.smallFont;
        this.secondaryAlign = builder.bigAlign;
        this.primaryColor = builder.smallAlign;
        // Through colorO, colorP and colorN, fillColor, strokeWidth and outlineColor default to
        // 0xff000000; through colorL and colorM, secondaryColor and shadowColor default to
        // 0xffffffff.
        this.fillColor = builder.colorO;
        this.strokeWidth = builder.colorP;
        this.secondaryColor = builder.colorL;
        this.shadowColor = builder.colorM;
        this.outlineColor = builder.colorN;

        this.spacingScale = builder.scale;
    }

    public static Builder<?> newBuilder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> {
        private int sizeA = 12;
        private int sizeB = 6;
        private int sizeC = 15;
        private int sizeD = 2;
        private int sizeE = 15;
        private float bigSize = 19;
        private float smallSize = 16f;
        private Typeface bigFont = defaultFont;
        private Typeface smallFont = defaultBoldFont;
        private Paint.Align bigAlign = centerAlign;
        private Paint.Align smallAlign = defaultAlign;
        private int colorL = 0xffffffff;
        private int colorM = 0xffffffff;
        private int colorN = 0xff000000;
        private int colorO = 0xff000000;
        private int colorP = 0xff000000;
        private float scale = 1.0f;

        /**
         * bigFont defaults to the bold Arial typeface and smallFont to the normal one.
         */
        private static final Typeface defaultFont = Typeface.create("Arial", Typeface.BOLD);
        private static final Typeface defaultBoldFont = Typeface.create("Arial", Typeface.NORMAL);
        private static final Paint.Align centerAlign = Paint.Align.CENTER;
        /**
         * defaultAlign aliases centerAlign, so both alignments default to CENTER.
         */
        private static final Paint.Align defaultAlign = centerAlign;

        public T setSmallText(Typeface smallFont, float smallSize) {
            this.smallFont = smallFont;
            this.smallSize = smallSize;
            return self();
        }

        public T setLargeText(Typeface bigFont, float bigSize) {
            this.bigFont = bigFont;
            this.bigSize = bigSize;
            return self();
        }

        protected T self() {
            return (T) this;
        }

        public TextStyle build() {
            return new TextStyle(this);
        }

        /**
         * sizeA becomes maxLines.
         */
        public T setMaxLines(int sizeA) {
            this.sizeA = sizeA;
            return self();
        }

        /**
         * sizeC feeds both textSize and textPadding.
         */
        public T setHeight(int sizeC) {
            this.sizeC = sizeC;
            return self();
        }
    }
}
