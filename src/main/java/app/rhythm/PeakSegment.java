/*
 * An Interval plus startIndex, a score and segmentAverage; copy keeps the span, startIndex and
 * score but not segmentAverage, which starts at 0.
 */
package app.rhythm;

public class PeakSegment extends Interval {
    public int startIndex;
    public float segmentScore;
    public float segmentAverage;

    public PeakSegment(int segmentStart, int segmentEnd, int startValue, float value) {
        super(segmentStart, segmentEnd);
        this.startIndex = startValue;
        this.segmentScore = value;
    }

    public PeakSegment copy() {
        return new PeakSegment(this.start, this.end, this.startIndex, this.segmentScore);
    }
}
