/*
 * Turns a per-frame stream of peaks into Segments. Each update call folds a frame's peaks into one
 * level and keeps a segment open while at least half of the last ten levels exceed the threshold.
 * The segment closes after extendFrames inactive frames, on passing maxLength, or on a forced
 * slice. Calls must come in frame order, since countdown and refractory count calls.
 */
package app.rhythm;

import audio.processing.SampleConverter;
import util.stats.Stats;

public class EventDetector {
	
	private int lastPeak = 0;
	private int countdown = 0;
	private int maxGap;
	
	private int minGap;
	private int refractory = 0;
	private int segmentStart = 0;
	private int minLength, maxLength;
	private int extendFrames;
	private float threshold, baseThreshold;
	private float decay;
	private boolean inSegment = false;

	public EventDetector(SignalSmoother smoother) {
		
		baseThreshold = smoother.averageLevel();
		threshold = baseThreshold;
		
		decay = 0.05f;
		
		minLength = (int) SampleConverter.millisToFrames(100);
		maxLength = (int) SampleConverter.millisToFrames(10000);
		extendFrames = (int) SampleConverter.millisToFrames(1000);

		maxGap = 60;
		minGap = 10;
	}
	
	/**
	 * Frames before minLength return null before any state changes.
	 */
	public Segment update(int[] peaks, int count, boolean slice) {
		
		if (count < this.minLength) return null;
			
		Segment result = null;
		
		float peak = Packer.combine(Stats.maxInt(peaks), Stats.sumInt(peaks));
		
		RecentValues.push(peak);
		
		countdown--;
		refractory--;
		
		if (!inSegment) {
			
			if (peak > threshold && refractory <= 0) {
				inSegment = true;
				segmentStart = count;
			}
			
		}
		
		if (inSegment) {
			
			boolean active = RecentValues.countAbove(threshold);
			
			if (active) {
				lastPeak = count;
				countdown = extendFrames;
			}
			
			int runLength = count + 1 - segmentStart;
			
			// A run still inactive at its tenth frame is dropped without a Segment.
			if (runLength == minGap && !active) {
				inSegment = false;
				threshold = baseThreshold;
			}
			
			if (runLength > minGap) {
				
				if (countdown < 0 || runLength > maxLength || slice) {
					
					if (lastPeak - segmentStart > minGap) {	// ignore very short peaks
						result = new Segment(Math.max(0, segmentStart-3), lastPeak);
					}

					inSegment = false;

					// Refractory lasts until maxGap frames after lastPeak: lastPeak 500 and count
					// 520 give 40, so no segment starts before frame 560.
					refractory = maxGap + lastPeak - count;
					threshold = baseThreshold;

				}
			}
				
			// Inside a segment the threshold only rises, to 5% of the peak, and it resets when the
			// segment ends, the frame that ends it included.
			float value = peak * decay;
			if (inSegment && value > threshold) threshold = value;
		}
		
		return result;
	}
}
