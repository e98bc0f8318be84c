/*
 * Holds a frame range and the per-frame features of one detected event. The statistics read both
 * the feature arrays and channel, so fill must run and channel must be set before analyze.
 */
package app.rhythm;

import app.birds.FrameFeatures;
import spectrum.SpectrumData;

public class Segment implements Comparable<Segment> {
    
	public BeatAnalyzer channel;
	
	public int start, end;
	
	public float[] rates, offsets, widths, spreads;
	
	public float[] levels;
	
	public SegmentStats stats = new SegmentStats(this);

	public void analyze(SpectrumData signal) {
		stats.computeBasic();
		stats.computeRange();
		stats.computeRun();
		stats.computeSpectrum(signal);
		stats.computeWeighted(signal);		
	}

	public Segment(int first, int last) {
		this.start = first;
		this.end = last;
	}

	/**
	 * Array index ix holds the features of frame start + ix, so the arrays are relative to the
	 * segment start and sized to its inclusive length.
	 */
	public void fill(SpectrumData signal, BeatAnalyzer peakTracker) {
		
		offsets = new float[end+1-start];
		widths = new float[end+1-start];
		spreads = new float[end+1-start];
		rates = new float[end+1-start];
		levels = new float[end+1-start];
				
		for (int ix = 0; ix < rates.length; ix++) {
			FrameFeatures info = new FrameFeatures(signal.frame(start + ix).data, peakTracker.bestBin, 127);
			
			rates[ix] = info.rate;
			widths[ix] = info.width;
			spreads[ix] = info.spread;
			offsets[ix] = info.offset;
			levels[ix] = info.level;
		}
	}

	
	/**
	 * Orders by start only.
	 */
	@Override
	public int compareTo(Segment s) {
		return this.start > s.start ? 1
					: this.start == s.start ? 0
						: -1;
	}

}
