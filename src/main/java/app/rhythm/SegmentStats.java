/*
 * Derives summary features of a Segment from its per-frame feature arrays and from its channel's
 * primary and secondary peak lists, dominant interval and best bin. It also draws on the signal's
 * spectrum. Each compute method fills its own group of public fields. computeBasic and
 * computeRange read the owner's arrays, so Segment.fill must have run first. Positions in the peak
 * lists and the interval are relative to the segment's start.
 */
package app.rhythm;

import audio.processing.SampleConverter;
import bands.BandHistogram;
import util.collections.ListArrays;
import java.util.ArrayList;
import spectrum.SpectrumData;
import util.stats.CrossingCounter;
import util.stats.CrossingResult;
import util.stats.Stats;

public class SegmentStats {
    
	private Segment owner;
	
	public float[] spectrum;
	
	public float meanRate;
	
	public float meanValue;
	
	public float expectedRate;
	
	public float averageLength;

	public float rmsLength;
	
	public float interval, spreadRatio;
	
	public float meanSecond, spreadRatioSecond;
	
	public float irregularity;

	public float trend, variabilityPct, varPct;
	
	public float count, span;
	
	public float meanSpread;
	
	public float weightedSpread;
	
	public float weightedRate;
	
	public float sampleCount, coverage;
	
	public float peakRatio;
	
	public float peakAmplitude, scaledNoise;
	
	public int firstBin, lastBin;
	
	public SegmentStats(Segment owner) {
		
		this.owner = owner;
	}

	/**
	 * Mean step between successive values: 0, 10, 30 give 15; fewer than three values give 0.
	 */
	private float meanDiff(int[] nums) {
		
		if (nums.length < 3) return 0;
	
		float[] diff = new float[nums.length-1];
		
		for (int ix = 0; ix < diff.length; ix++) {
			diff[ix] = nums[ix+1]-nums[ix];
		}
				
		return Stats.mean(diff);
	}

	/**
	 * Events per second over span frames: 5 events over two seconds of frames give 2.5; a single
	 * event gives 0.
	 */
	private float rate(int count, int span) {
		if (count == 1) return 0;
		return (float)count * (float)SampleConverter.millisToFrames(1000) / (float)span;		
	}
	
	/**
	 * Standard deviation over mean of successive steps; fewer than three values give 1.
	 */
	private float variationCoefficient(int[] nums) {
		
		if (nums.length < 3) return 1.0f;
	
		float[] diff = new float[nums.length - 1];
		
		for (int ix = 0; ix < diff.length; ix++) {
			diff[ix] = nums[ix+1]-nums[ix];
		}
		
		return (Stats.stdDev(diff) / Stats.mean(diff));
	}
	
	/**
	 * Each rise adds one and each fall subtracts one, divided by the number of pairs: scores 1, 3,
	 * 2, 5 give 1/3.
	 */
	private float trendOf(ArrayList<PeakSegment> segs) {
		
		float trend = 0;
		float count = 0;
		
		for (int ix = 1; ix < segs.size(); ix++) {
			
			if (segs.get(ix).segmentScore > segs.get(ix-1).segmentScore)
				trend++;
			
			if (segs.get(ix).segmentScore < segs.get(ix-1).segmentScore)
				trend--;
			
			count++;
		}
		
		return count > 0 ? trend / count	: trend;		
	}
	
	/**
	 * For each tracker, the number of intervals between peak indices, their mean spacing and their
	 * variation are averaged with the tracker's peak score as weight.
	 */
	public void computeWeighted(SpectrumData signal) {
		
		ChannelPeakFinder tracker = new ChannelPeakFinder(this.owner, this.owner.channel, signal);
		
		PeakTracker[] trks = tracker.trackers;
		float[] stds = tracker.peakScores;
		
		float[] counts = new float[trks.length];
		float[] spreads = new float[trks.length];
		float[] variations = new float[trks.length];
		
		for (int ix = 0; ix < trks.length; ix++) {
			
			int[] valleys = ListArrays.toIntArray(trks[ix].peakIndices);
			counts[ix] = Math.max(0, valleys.length - 1);
			spreads[ix] = meanDiff(valleys);
			variations[ix] = variationCoefficient(valleys);
		}
		
		weightedRate = Stats.weightedMean(counts, stds);
		meanSpread = Stats.weightedMean(spreads, stds);
		weightedSpread = Stats.weightedMean(variations, stds);
	}
	
	public void computeBasic() {
		
		float[] rates, offsets, widths, spreads, levels;
		
		// Copies only the frames from the first to the last primary segment.
		int size = owner.channel.primary.spanLength();
		
		rates = new float[size];
		widths = new float[size];
		spreads = new float[size];
		offsets = new float[size];
		levels = new float[size];
		
		int ix = 0;
		
		int start = owner.channel.primary.firstIndex();
		int last = owner.channel.primary.lastIndex();
		
		for (int k = start; k <= last; k++) {
		
			rates[ix] = owner.rates[k];
			widths[ix] = owner.widths[k];
			spreads[ix] = owner.spreads[k];
			offsets[ix] = owner.offsets[k];
			levels[ix] = owner.levels[k];

			ix++;				
		}
		
		this.scaledNoise = (float)Math.sqrt(size) * Stats.mean(spreads);
		this.meanValue = Stats.weightedMean(rates, levels);
		this.spreadRatio = Stats.weightedStdDev(rates, levels);
		
		// Only a positive mean makes the spread relative; otherwise the raw weighted deviation
		// stays.
		if (this.meanValue > 0)
			this.spreadRatio = this.spreadRatio / this.meanValue;
		
		this.meanSecond = Stats.weightedMean(widths, levels);
		this.spreadRatioSecond = Stats.weightedStdDev(widths, levels);
		
		if (this.meanSecond > 0)
			this.spreadRatioSecond = this.spreadRatioSecond / this.meanSecond;

		this.variabilityPct = Stats.thresholdedSlope(rates, levels, 0.1f) * 100f;
		this.varPct = Stats.weightedSlope(rates, levels) * 100f;
		
	}

	public void computeRange() {
		
		Interval range = owner.channel.dominant;
		
		// Without a dominant interval every field set here keeps its previous value.
		if (range != null) {
		
			this.sampleCount = range.length();
			
			float[] rates, offsets, widths, spreads, levels;
			
			rates = new float[range.length()];
			widths = new float[range.length()];
			spreads = new float[range.length()];
			offsets = new float[range.length()];
			levels = new float[range.length()];
			
			int ix = 0;
			
			for (int k = range.start; k <= range.end; k++) {
			
				rates[ix] = owner.rates[k];
				widths[ix] = owner.widths[k];
				spreads[ix] = owner.spreads[k];
				offsets[ix] = owner.offsets[k];
				levels[ix] = owner.levels[k];

				ix++;				
			}
			
			this.meanRate = Stats.weightedMean(offsets, levels);
			
			// Counts crossings of the rates around their mean inside the interval; peakRatio is
			// the crossing sign over that count, and 0 when there are none.
			CrossingResult xs = CrossingCounter.countCrossings(this.owner.rates, Stats.meanRange(this.owner.rates, range.start, range.end), range.start, range.end);
			
			this.peakAmplitude = xs.count;
			this.peakRatio = this.peakAmplitude == 0 ? 0 : (float)xs.sign / (float)this.peakAmplitude;
		}
		
	}

	public void computeSpectrum(SpectrumData signal) {
		
		// Peak-list positions are segment-relative, so adding owner.start turns them into signal
		// frames.
		int start = owner.start + owner.channel.primary.firstIndex();
		int last = owner.start + owner.channel.primary.lastIndex();
		
		int[][] spectra = BandHistogram.compute(signal, start, last, owner.channel.bestBin, 127, true);
		
		this.spectrum = new float[21];
				
		// Adds the 21 bins of every histogram before normalising.
		for (var vals : spectra) {			
			for (int ix = 0; ix < 21; ix++) {					
				this.spectrum[ix] += (float)vals[ix];
			}
		}
		
		this.spectrum = Stats.normalize(this.spectrum);
		
		this.firstBin = 0;
		
		// Scans the normalised spectrum downwards for bins above 0.01, so the lowest one is kept.
		for (int ix = 20; ix >= 0; ix--) {
			if (this.spectrum[ix] > 0.01)
				this.firstBin = ix;
		}
		
		this.lastBin = 0;
		
		// Keeps the first bin above 0.01 met from the top, i.e. the highest, and 0 if none.
		for (int ix = 20; ix >= 0; ix--) {
			if (this.lastBin == 0 && this.spectrum[ix] > 0.01)
				this.lastBin = ix;
		}
		
	}
	
	public void computeRun() {
		
		ArrayList<PeakSegment> list = owner.channel.primary.peaks;
		
		count = list.size();
		
		if (count != 0) {

			int sum = 0;
			
			for (PeakSegment ps : list) {
				sum += ps.length();
			}
			
			// Span runs from the first segment's start to the last one's end inclusive, so
			// averageLength is the covered share: lengths 10 and 20 over a span of 60 give 0.5.
			this.span = list.get((int)this.count - 1).end + 1 - list.get(0).start;
			
			this.averageLength = (float)sum / this.span;
			
			ArrayList<PeakSegment> ps = owner.channel.secondary.peaks;
			
				long diff = 0l;
			
			for (PeakSegment p : ps) {
				int len = p.length();
					diff += len * len;
			}
				
			// The summed squared secondary lengths are divided by the primary segment count, not
			// the secondary one.
			this.rmsLength = (float)Math.sqrt(diff / this.count);

			this.expectedRate = rate((int)this.count, (int)this.span);
			
			this.trend = trendOf(ps);
			
			int[] mids = new int[ps.size()];
			
			for (int i = 0; i < mids.length; i++) {
				mids[i] = ps.get(i).midpoint();
			}
			
			this.irregularity = variationCoefficient(mids); // N.B. mids must be ordered, i.e. sorted.

			float[] intervals = new float[ps.size()];
			float[] weights = new float[ps.size()];
			
			// Each secondary segment's average is weighted by its score.
			for (int i = 0; i < intervals.length; i++) {
				intervals[i] = ps.get(i).segmentAverage;
				weights[i] = ps.get(i).segmentScore;
			}
			
			this.interval = Stats.weightedStdDev(intervals, weights);
			
			this.coverage = Stats.meanSignedRootDelta(intervals) * 100f;
		}
			
	}

}
