/*
 * Inclusive frame range ordered by start alone; 4..7 has length 4 and midpoint 5, since the
 * division rounds down.
 */
package app.rhythm;

public class Interval implements Comparable<Interval> {
    
	public int start, end;

	public Interval(int first, int last) {
		this.start = first;
		this.end = last;
	}
	
	@Override
	public int compareTo(Interval s) {
		return this.start > s.start ? 1
				: this.start == s.start ? 0
						: -1;
	}

	public int midpoint() {
		return (end + start) / 2;
	}
	
	public int length() {
		return end + 1 - start;
	}
}
