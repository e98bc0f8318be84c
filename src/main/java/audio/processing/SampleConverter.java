/*
 * Multiplies a value by 44.099998474121094 and by div, then divides by mid; millisToFrames(256)
 * gives about 88.2.
 */
package audio.processing;

public class SampleConverter
{
	public static double millisToFrames(double value)
	{
		return scale(value, 256, 2);
	}
	
	public static double scale(double value, int mid, int div)
	{
		return value * 44.099998474121094 * div / mid;
	}
}
