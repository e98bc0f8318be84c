/*
 * Static statistics helpers over float, int and long arrays: means, weighted means and deviations,
 * maxima, percentiles, medians and slope measures. Each Range method reads indices start through
 * limit inclusive, and the matching whole-array method passes 0 and length-1. The weighted methods
 * read weights at the same indices as the values. The two slope methods first scale the weights by
 * the largest weight in the range.
 */
package util.stats;

import java.util.Arrays;

public class Stats
{
	/** Mean signed square-root step between neighbours, weighted by their normalized weights. */
	private static float weightedSlopeRange(float[] input, float[] weights, int start, int limit)
	{
		// A single-element range has no neighbour pairs and yields 0.
		if (limit == start)
			return 0.f;
		float maxWeight = 0.f;
		for (int i = start; i <= limit; i++) {
			float weight = weights[i];
			if (weight > maxWeight)
				maxWeight = weight;
		}
		float avg = 0.f;
		for (int i = start+1; i <= limit; i++) {
			float currValue = input[i];
			float prevValue = input[i-1];
			float diff = currValue-prevValue;
			float sign = Math.signum(diff);
			float rootDiff = (float)Math.sqrt(Math.abs(diff));
			float weight = weights[i]+weights[i-1];
			// Each pair's weight is the sum of its two weights over twice the maximum, so it lies
			// in 0..1 for non-negative weights. For input [0,4,5] with all weights 1, the sum is
			// 2*1 + 1*1 = 3, and over 2 steps the result is 1.5.
			if (maxWeight > 0.f)
				weight /= 2.f*maxWeight;
			avg += sign*rootDiff*weight;
		}
		return avg/(float)(limit-start);
	}
	
	/** Mean signed square-root step between neighbours, weighted by their normalized weights. */
	public static float weightedSlope(float[] value, float[] weight)
	{
		return weightedSlopeRange(value, weight, 0, value.length-1);
	}
	
	/** Weighted standard deviation. */
	public static float weightedStdDevRange(float[] value, float[] weight, int start, int limit)
	{
		// Deviation is taken around the weighted mean of the same range; squared distances are
		// weighted and divided by the total weight, and a total weight of zero or less gives 0.
		float wM = weightedMeanRange(value, weight, start, limit);
		
		float divisor = 0.f;
		float sum = 0.f;
		for (int i = start; i <= limit; i++) {
			float w = weight[i];
			divisor += w;
			sum += w*(float)Math.pow(value[i]-wM, 2);
		}
		if (divisor > 0.f)
			return (float)Math.sqrt(sum/divisor);
		else
			return 0.f;
	}
	
	public static float weightedStdDev(float[] value, float[] weight)
	{
		return weightedStdDevRange(value, weight, 0, value.length-1);
	}
	
	public static float meanSignedRootDelta(float[] values)
	{
		return meanSignedRootDeltaRange(values, 0, values.length-1);
	}
	
	public static float meanSignedRootDeltaRange(float[] rawMeasurement, int start, int limit)
	{
		float avg = 0.f;
		// For [0,4,5] the sum is sqrt(4)+sqrt(1) = 3, and over 2 steps the result is 1.5; the
		// square root damps large jumps but keeps their sign.
		if (limit == start)
			return 0.f;
		
		for (int i = start+1; i <= limit; i++) {
			float diff = rawMeasurement[i]-rawMeasurement[i-1];
			avg += Math.signum(diff)*(float)Math.sqrt(Math.abs(diff));
		}
		return avg/(float)(limit-start);
	}
	
	public static float percentile(float[] sample, int percent)
	{
		if (sample == null || sample.length <= 0) 
			return 0.f;
		// Sorting a copy leaves the caller's array unchanged.
		float[] input = Arrays.copyOf(sample, sample.length);
		Arrays.sort(input);
		return interpolatePercentile(input, percent);
	}
	
	private static float interpolatePercentile(float[] data, int percent) 
	{
		// Fractional index into the sorted data, interpolated linearly. With 5 values, 30 gives
		// 1.2, so the result is 0.8*data[1] + 0.2*data[2]; 100 gives 4, whose upper neighbour is
		// clamped to the last element.
		float i = ((float)(data.length-1))*(float)percent/100.f;
		int iLower = (int)i;
		int iUpper = iLower+1;
		float f = i-(float)iLower;
		//Interpolate between lhs and rhs
		float upper = iUpper >= data.length ? data[data.length-1] : data[iUpper];
		float lower = data[iLower];
		return (1.f-f)*lower + f*upper;
	}
	
	public static float decile(float[] sample)
	{
		if (sample == null || sample.length <= 0) 
			return 0.f;
		float[] input = Arrays.copyOf(sample, sample.length);
		Arrays.sort(input);
		return interpolateDecile(input);
	}
	
	private static float interpolateDecile(float[] data) 
	{
		// Fixed at the 10th percentile; with 5 values i is 0.4, giving 0.6*data[0] + 0.4*data[1].
		float i = ((data.length-1)/10.f);
		int iLower = (int)i;
		int iUpper = iLower+1;
		float f = i-iLower;
		//Interpolate between lhs and rhs
		float upper = iUpper >= data.length ? data[data.length-1] : data[iUpper];
		float lower = data[iLower];
		return (1-f)*lower + f*upper;
	}
	
	public static float max(float[] input)
	{
		return maxRange(input, 0, input.length-1);
	}
	
	public static float maxRange(float[] input, int start, int limit)
	{
		// A null array or an empty range returns -Float.MAX_VALUE, a value below any real element.
		float max = -Float.MAX_VALUE;
		if (input == null)
			return max;
		for (int i = start; i <= limit; i++) {
			float value = input[i];
			if (value > max)
				max = value;
		}
		return max;
	}
	
	public static int maxInt(int[] input)
	{
		return maxIntRange(input, 0, input.length-1);
	}

	public static int maxIntRange(int[] input, int start, int limit)
	{
		int max = Integer.MIN_VALUE;
		if (input == null)
			return max;
		for (int i = start; i <= limit; i++) {
			int value = input[i];
			if (value > max)
				max = value;
		}
		return max;
	}
	
	public static long maxLong(long[] input)
	{
		return maxLongRange(input, 0, input.length-1);
	}
	
	public static long maxLongRange(long[] input, int start, int limit)
	{
		long max = Long.MIN_VALUE;
		if (input == null)
			return max;
		for (int i = start; i <= limit; i++) {
			long value = input[i];
			if (value > max)
				max = value;
		}
		return max;
	}
	
	public static int argMaxLong(long[] input)
	{
		return argMaxLongRange(input, 0, input.length-1);
	}
	
	public static int argMaxLongRange(long[] input, int start, int limit)
	{
		if (input == null)
			return start;
		long max = Long.MIN_VALUE;
		int argMax = start;
		for (int i = start; i <= limit; i++) {
			long value = input[i];
			// The strict comparison keeps the first index among equal maxima, and start is
			// returned if no value exceeds Long.MIN_VALUE.
			if (value > max) {
				max = value;
				argMax = i;
			}
		}
		return argMax;
	}
	
	public static float mean(float[] input)
	{
		// Null or empty input returns 0 before meanRange divides by the element count.
		if (input == null || input.length <= 0)
			return 0.f;
		return meanRange(input, 0, input.length-1);
	}
	
	public static float meanRange(float[] input, int start, int limit)
	{
		if (input == null)
			return 0.f;
		float avg = 0.f;
		for (int i = start; i <= limit; i++) {
			avg += input[i];
		}
		// Divides by the inclusive element count, limit-start+1.
		return avg/((limit+1)-start);
	}
	
	public static float medianNonZero(int[] input)
	{
		float median = 0.f;
		if (input == null || input.length <= 0)
			return median;
		//Count non-zeros and allocate new array
		int count = 0;
		// Zeros are counted out first so the copy can be sized exactly, and they never take part
		// in the median.
		for (int value : input)
			if (value != 0)
				count++;
		if (count == 0)
			return 0.f;
		
		int[] b = new int[count];
		count = 0;
		for (int i = 0; i < input.length; i++) {
			int value = input[i];
			if (value != 0)
				b[count++] = value;
		}
		Arrays.sort(b);
		// An even count averages the two middle values: [0,3,1,0,5,2] keeps [1,2,3,5], giving
		// (2+3)/2 = 2.5.
		if (b.length % 2 == 0) {
			median = b[b.length/2]+b[b.length/2-1];
			median /= 2.f;
		} else {
			median = b[b.length/2];
		}
		return median;
	}
	
	public static float[] normalize(float[] arr)
	{
		float[] result = new float[arr.length];
		float sum = 0.f;
		for (float a : arr)
			sum += a;
		// When the sum is zero or negative, the result stays all zeros.
		if (sum > 0.f)
		for (int j = 0; j < arr.length; j++)
			result[j] = arr[j]/sum;
		return result;
	}
	
	/** Sample standard deviation. */
	public static float stdDev(float[] values)
	{
		if (values == null || values.length <= 1)
			return 0.f;
		
		// Makes one pass for the sum and the sum of squares; variance is (sos - sot*sot/n)/(n-1).
		// For [1,2,3] that is 14 - 36/3 = 2, divided by 2, giving a deviation of 1.
		float sot = 0.f;
		float sos = 0.f;
		for (float s : values) {
			sot += s;
			sos += s*s;
		}
		float stdDev = 0.f;
		// A negative numerator, which float rounding can produce, leaves the result at 0.
		if (values.length > 1 && !(sos-sot*sot/values.length < 0.f))
			stdDev = (float)Math.sqrt((sos-sot*sot/values.length)/(values.length-1));
		return stdDev;
	}
	
	public static float sum(float[] input)
	{
		float sum = 0.f;
		for (float value : input)
			sum += value;
		return sum;
	}
	
	public static int sumInt(int[] input)
	{
		int sum = 0;
		for (int value : input)
			sum += value;
		return sum;
	}
	
	public static float weightedMean(float[] value, float[] weight)
	{
		return weightedMeanRange(value, weight, 0, value.length-1);
	}
	
	public static float weightedMeanRange(float[] value, float[] weight, int start, int limit)
	{
		float divisor = 0.f;
		float avg = 0.f;
		for (int i = start; i <= limit; i++) {
			float w = weight[i];
			divisor += w;
			avg += w*value[i];
		}
		// If the weights sum to zero or less, the unscaled weighted sum is returned.
		if (divisor > 0.f)
			avg /= divisor;
		return avg;
	}
	
	public static float thresholdedSlope(float[] input, float[] weights, float theta)
	{
		return thresholdedSlopeRange(input, weights, theta, 0, input.length-1);
	}
	
	/** Mean absolute weighted step between neighbours whose weights both exceed theta times the largest weight. */
	public static float thresholdedSlopeRange(float[] input, float[] weights, float theta, int start, int limit)
	{
		if (limit == start)
			return 0.f;
		float maxWeight = 0.f;
		for (int i = start; i <= limit; i++) {
			float weight = weights[i];
			if (weight > maxWeight)
				maxWeight = weight;
		}
		// theta is a fraction of the largest weight, and a pair counts only if both of its weights
		// are strictly above theta*maxWeight.
		theta *= maxWeight;
		float avg = 0.f;
		float denom = 0.f;
		for (int i = start+1; i <= limit; i++) {
			float w = weights[i];
			if (w <= theta)
				continue;
			w = weights[i-1];
			if (w <= theta)
				continue;
			float diff = Math.abs(input[i]-input[i-1]);
			float weight = weights[i]+weights[i-1];
			if (maxWeight > 0.f)
				weight /= 2.f*maxWeight;
			avg += diff*weight;
			denom++;
		}
		// Averages over the accepted pairs only; with weights [1,0.2,1] and theta 0.5, both pairs
		// are rejected and 0 is returned.
		if (denom > 0.f)
			avg /= denom;
		return avg;
	}
}
