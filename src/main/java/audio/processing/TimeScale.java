/*
 * Maps positions to cells of width 172.26563 by truncation, e.g. 400 gives cell 2, spanning 344.53
 * to 516.80; cellEnd(n) equals cellStart(n + 1).
 */
package audio.processing;

public class TimeScale
{
	public static int positionToCell(float position)
	{
		return (int)(position / 172.26563f);
	}
	
	public static float cellStart(int positionCell)
	{
		return positionCell * 172.26563f;
	}
	
	public static float cellEnd(int positionCell)
	{
		return (positionCell + 1.0f) * 172.26563f;
	}
	
	public static float millisPerFrame()
	{
		return 2.9024944f;
	}
}
