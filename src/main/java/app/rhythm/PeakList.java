/*
 * Keeps an ordered list of peak segments over a signal and reshapes it. The PeakTracker
 * constructor puts one segment around each tracked peak, bounded near the neighbouring troughs at
 * a level 10% of the way from trough to peak. It then moves each peak to its segment's true
 * maximum. The merge methods fuse neighbours in place, trimBounds returns a narrowed deep copy,
 * and the range constructor takes a slice sharing segment objects with its source.
 */
package app.rhythm;

import java.util.ArrayList;

public class PeakList {
	
	public ArrayList<PeakSegment> peaks = new ArrayList<PeakSegment>();
	
	public PeakList(ArrayList<PeakSegment> list) {
		peaks = list;
	}

	private PeakList deepCopy() {
		
		ArrayList<PeakSegment> segs = new ArrayList<>();
		
		for (PeakSegment s : peaks) {
			segs.add(s.copy());
		}
		
		return new PeakList(segs);
	}


	/**
	 * Narrows each copied segment to the contiguous run around its peak index whose values exceed
	 * trim times its score, never past the old bounds; with score 8 and trim 0.5 only values above
	 * 4 stay, and the peak index itself is always kept.
	 */
	public PeakList trimBounds(float trim, float[] linearWave) {
		
		// deep copy:
		PeakList trimmedList = this.deepCopy();

		for (PeakSegment p : trimmedList.peaks) {
			
			float threshold = p.segmentScore * trim;
			
			int start = p.startIndex - 1;
			
			while (start >= p.start && linearWave[start] > threshold) start--;
			
			p.start = start + 1;
			
			int end = p.startIndex + 1;
			
			while (end <= p.end && linearWave[end] > threshold) end++;
			
			p.end = end- 1;
			
		}
		
		return trimmedList;
	}

	/**
	 * Returns the first index whose segment ends within maxDistance frames of the next one's
	 * start: end 10, maxDistance 3 and next start 14 qualify, since 10 + 1 + 3 >= 14.
	 */
	private int findGapIndex(int maxDistance) {

		for (int ix = 0; ix < peaks.size() - 1; ix++) {
			
			if (peaks.get(ix).end + 1 + maxDistance >= peaks.get(ix + 1).start) {
				return ix;
			}			
		}
		
		return -1;		
	}

	/**
	 * Same nearness test, but a pair qualifies only when one score times maxScoreRatio is below
	 * the other, e.g. ratio 2 with scores 3 and 7.
	 */
	private int findSimilarGap(int maxDistance, float maxScoreRatio) {

		for (int ix = 0; ix < peaks.size() - 1; ix++) {
			
			PeakSegment seg1 = peaks.get(ix);
			PeakSegment seg2 = peaks.get(ix + 1);
			
			if (seg1.end + 1 + maxDistance >= seg2.start) {
	
				if ((seg1.segmentScore * maxScoreRatio < seg2.segmentScore) || (seg2.segmentScore * maxScoreRatio < seg1.segmentScore)) {
					return ix;
				}
			}			
		}
		
		return -1;		
	}

	/**
	 * With a trough given, the left bound is the first sample from it onward above leftE and the
	 * right bound the last sample back from it above rightE; with -1, the scan runs outward from
	 * the peak while samples stay at or above the edge level.
	 */
	private PeakSegment makePeak(float[] wave, int start, float leftE, int end, float rightE, float peakValue, int startIndex) {
		
		int leftIndex, rightIndex;
		
		if (start > -1) {

			if (start < 0) start = 0;
			
			// the first sample that exceeds the edge level is now our start. If it goes all the way to the end, we're fine anyway.
			int ix = start;
			
			do {
				if (wave[ix] > leftE) break;
				ix++;
			}
			while (ix < wave.length);

			leftIndex = ix;
		}
		else {
						
			int ix = startIndex;

			while (wave[ix] >= leftE) {
				ix--;
				if (ix < 0) break;
			}
			
			leftIndex = ix + 1;
		}
		
		if (end > -1) {

			if (end < 0) end = wave.length - 1;

			int ix = end;

			while (wave[ix] <= rightE) {
				ix--;
				if (ix <= 0) break;
			}
			
			rightIndex = ix;
		}
		else {

			int ix = startIndex;

			while (wave[ix] >= rightE) {
				ix++;
				if (ix >= wave.length) break;
			}
			
			rightIndex = ix - 1;
		}
		
		return new PeakSegment(leftIndex, rightIndex, startIndex, peakValue);
	}
	
	/**
	 * Moves each segment's peak index and score to its largest sample when that beats the current
	 * score.
	 */
	private void updatePeakMax(float[] linearWave) {
		
		for (PeakSegment p : peaks) {
		
			for (int x = p.start; x <= p.end; x++) {
				
				float val = linearWave[x];
				
				if (val > p.segmentScore) {
					p.startIndex = x;
					p.segmentScore = val;
				}
			}
		}
	}

	/**
	 * The merged segment keeps the first one's start and peak index but takes the larger score.
	 */
	private void mergeWithNext(int index) {
		
		peaks.get(index).segmentScore = Math.max(peaks.get(index).segmentScore, peaks.get(index + 1).segmentScore);
		
		peaks.get(index).end = peaks.get(index + 1).end;
		
		peaks.remove(index + 1);
	}

	/**
	 * Rescans from the front after each merge; each merge removes one segment, so the loop ends.
	 */
	public void mergeCloseGaps(int maxDistance) {

		while(true) {
		
			int mergeIndex = findGapIndex(maxDistance);

			if (mergeIndex == -1) {
				break;
			}
			else mergeWithNext(mergeIndex);
		}		
	}

	public void mergeSimilarGaps(int maxDistance, float maxScoreRatio) {

		while(true) {
		
			int mergeIndex = findSimilarGap(maxDistance, maxScoreRatio);
			
			if (mergeIndex == -1) {
				break;
			}
			
			else mergeWithNext(mergeIndex);
		}		
	}

	/**
	 * These bounds need a non-empty list in position order; on an empty list ArrayList.get throws.
	 */
	public int lastIndex() {
		return this.peaks.get(this.peaks.size() - 1).end;
	}

	public int firstIndex() {
		return this.peaks.get(0).start;
	}

	public int spanLength() {
		return this.lastIndex() + 1 - this.firstIndex();
	}

	public PeakList(PeakTracker tracker, float[] values) {
		
		float startThreshold = 0.1f;
		float endThreshold = 0.1f;
		
		int minimumScore = (int) (tracker.globalMax * startThreshold);
		
		// With no tracked peaks the list holds one zero-score segment spanning all values.
		if (tracker.peakIndices.size() == 0) {
			peaks.add(new PeakSegment(0, values.length - 1, 0, 0f));
			return;
		}
		
		for (int ix = 0; ix < tracker.peakIndices.size(); ix++) {

			int leftIndex = previousCrossing(tracker, tracker.peakIndices.get(ix));
			
			float leftValue = leftIndex != -1 ? values[leftIndex] : 0;
			
			int rightIndex = nextCrossing(tracker, tracker.peakIndices.get(ix), values.length - 1);
			
			float rightValue = rightIndex != -1 ? values[rightIndex] : 0;
			
			// E.g. trough value 2 and peak 12 give 2 + 10 * 0.1 = 3.
			float leftThreshold = leftValue + ((float)tracker.peakValues.get(ix) - leftValue) * endThreshold;
			float rightThreshold = rightValue + ((float)tracker.peakValues.get(ix) - rightValue) * endThreshold;
			
			if (leftThreshold < minimumScore) {
				leftThreshold = minimumScore;
			}
			
			if (rightThreshold < minimumScore) {
				rightThreshold = minimumScore;
			}
			
			PeakSegment peak = makePeak(values, leftIndex, leftThreshold, rightIndex, rightThreshold, tracker.peakValues.get(ix), tracker.peakIndices.get(ix));
			
			peaks.add(peak);		
		}
		
		updatePeakMax(values);
	}

	/**
	 * Last trough at or before index, or -1; the early break needs ascending trough indices.
	 */
	private int previousCrossing(PeakTracker tracker, int index) {
		
		int result = -1;
		
		for (int ix = 0; ix < tracker.troughIndices.size(); ix++) {
			if (tracker.troughIndices.get(ix) > index) break;
			
			result = tracker.troughIndices.get(ix);
		}
		
		return result;
	}


	private int nextCrossing(PeakTracker tracker, int index, int firstIndex) {
						
		for (int ix = 0; ix < tracker.troughIndices.size(); ix++) {
		
			if (tracker.troughIndices.get(ix) > index) return tracker.troughIndices.get(ix);
		}
		
		return -1;
	}

	/**
	 * Keeps source segments start..end inclusive by position, sharing the same objects rather than
	 * copying them.
	 */
	public PeakList(PeakList source, int start, int end) {
		
		for (int ix = 0; ix < source.peaks.size(); ix++) {
			
			if (ix < start) continue;
			if (ix > end) continue;

			peaks.add(source.peaks.get(ix));
		}
		
	}
}
