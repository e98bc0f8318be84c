/*
 * Runs one spectrum column through an EventDetector. When the detector returns a Segment with at
 * least one primary peak, the segment's candidates are ranked and filtered by score, and message
 * 1004 is sent if any kept candidate's category is unresolved.
 */
package audio.processing;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import app.ranking.Candidate;
import app.ranking.CandidateFilter;
import app.ranking.RankingEngine;
import app.rhythm.BeatAnalyzer;
import app.rhythm.EventDetector;
import app.rhythm.Segment;
import spectrum.SpectrumData;

public class ScanHelper
{
	private static void saveResults(Context context, long value1, long value2, ArrayList<Candidate> beatList)
	{
	}
	
	private static Boolean hasPending(ArrayList<Candidate> beatList)
	{
		for (Candidate beat : beatList)
		{
			if (!beat.category.isResolved())
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static void notifyDone(Handler handler, long value)
	{
		handler.obtainMessage(1004).sendToTarget();
	}
	
	/**
	 * The analyzer is stored on the segment before fill and analyze use it; with no primary peaks
	 * the result is false and no ranking happens.
	 */
	private static boolean prepare(Segment cand, SpectrumData settings)
	{
		cand.channel = new BeatAnalyzer(cand, settings);
		
		cand.fill(settings, cand.channel);
		cand.channel.analyze(cand.levels, cand.rates);
		
		if (cand.channel.primary.peaks.size() <= 0)
			return false;
		
		cand.analyze(settings);
		return true;
	}
	
	/**
	 * Any exception is printed and swallowed, so the caller's loop goes on; the result is false in
	 * every case.
	 */
	public static Boolean processBlock(Context context, Handler handler, long value1, long value2, EventDetector detector, SpectrumData settings, int x, boolean force)
	{
		Segment cand;
		
		try
		{
			cand = detector.update(settings.getColumn(x).level, x, force);
			
			if (cand != null)
			{
				if (prepare(cand, settings))
				{
					ArrayList<Candidate> beatList = RankingEngine.getInstance(context).rank(context, handler, cand);
					
					beatList = CandidateFilter.filterByScore(beatList);
					
					if (beatList.size() > 0)
					{
						saveResults(context, value1, value2, beatList);
						
						if (hasPending(beatList))
						{
							notifyDone(handler, value2);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
}
