package util.stats;

/** Result of counting crossings; also holds the direction of the first departure from the band. */
public class CrossingResult
{
	/** Number of crossings from one side of the band to the other. */
	public float count;
	/** -1 if the first value outside the band lies above it, 1 if below, 0 if none. */
	public float sign;
}
