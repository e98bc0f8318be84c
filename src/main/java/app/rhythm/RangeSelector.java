/*
 * Cuts a PeakList at wide gaps and keeps the run of consecutive segments with the largest span.
 */
package app.rhythm;

import audio.processing.SampleConverter;
import java.util.ArrayList;

public class RangeSelector {

	/**
	 * Ties keep the earlier run; with no gaps the input list itself is returned.
	 */
	public static PeakList selectBestRange(PeakList peaks) {
		
		ArrayList<Integer> gaps = findGaps(peaks);
		
		if (gaps.size() == 0) return peaks;
		
		int start = 0;
		int end = 0;
		int best = 0;

		for (int ix = 0; ix <= gaps.size(); ix++) {
			
			int last = peaks.peaks.size() - 1;
			
			int runStart = ix > 0 ? gaps.get(ix - 1) + 1 : 0;
			int runEnd = ix < gaps.size() ? gaps.get(ix) : last;
			int size = peaks.peaks.get(runEnd).end + 1 - peaks.peaks.get(runStart).start;
			
			if (size > best) {
				start = runStart;
				end = runEnd;
				best = size;
			}			
		}
		
		return new PeakList(peaks, start, end);		
	}

	/**
	 * A gap after index ix needs a distance above both 500 ms of frames and twice that segment's
	 * length plus the next one's: lengths 10 and 20 give 40.
	 */
	public static ArrayList<Integer> findGaps(PeakList peaks) {

		ArrayList<Integer> gaps = new ArrayList<>();
		
		int min = (int) SampleConverter.millisToFrames(500);
		
		for (int ix = 0; ix < peaks.peaks.size() - 1; ix++) {
			
			int lengthLimit = peaks.peaks.get(ix).length() * 2 + peaks.peaks.get(ix+1).length();
			
			int dist = (int) peaks.peaks.get(ix+1).start - peaks.peaks.get(ix).end;
			
			if (dist > lengthLimit && dist > min) {
				gaps.add(ix);				
			}			
		}

		return gaps;		
	}
	
}
