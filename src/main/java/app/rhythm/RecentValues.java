/*
 * Holds the last ten pushed values for every caller at once; countAbove is true when at least five
 * of the ten exceed the threshold.
 */
package app.rhythm;

/** Ring buffer of the last ten values, shared statically. */
public class RecentValues {
	
	private static int ix = 0;
	private static float[] recent = new float[10];

	public static void push(float value) {
		if (ix >= recent.length) ix = 0;
		recent[ix] = value;
		ix++;
	}

	public static boolean countAbove(float threshold) {
		
		int total = 0;
			
		for (int n = 0; n < recent.length; n++) {
			if (recent[n] > threshold) total++;
		}
		
		return (total >= recent.length / 2);
	}
}
