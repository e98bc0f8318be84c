package util.stats;

import java.util.Random;

/**
 * Counts how often a signal crosses the band theta-0.5 .. theta+0.5.
 */
public class CrossingCounter
{
	static Random random = new Random();
	
	/** Counts transitions between above and below the band in data[start..limit). */
	public static CrossingResult countCrossings(float[] data, float theta, int start, int limit)
	{
		CrossingResult result = new CrossingResult();
		result.count = 0.f;
		result.sign = 0.f;
		
		int state = 0, lastState = 0;
		// Values within 0.5 of theta, bounds included, leave lastState unchanged, so a pass
		// through the band still counts once. Example: theta 0, data {1, 0, -1} gives count 1 and
		// sign -1.
		for (int i = start; i < limit; i++) {
			float value = data[i];
			state = 0;
			if (value > theta+0.5f && state != -1) {
				state = 1; 
				if (result.sign == 0.f) 
					result.sign = -1;
			}
			if (value < theta-0.5f && state != 1) {
				state = -1; 
				if (result.sign == 0.f) 
					result.sign = 1;
			}
			
			//From above the band to below it?
			if (lastState == 1 && state == -1)
				result.count++;
			//From below the band to above it?
			if (lastState == -1 && state == 1)
				result.count++;
			
			if (state != 0)
				lastState = state;
		}
		return result;
	}
}
