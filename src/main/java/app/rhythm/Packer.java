/*
 * Packs two values as num1 * 10 + num2, so 3 and 4 give 34.
 */
package app.rhythm;

public class Packer {

	public static long combine(long num1, long num2) {
		return num1 * 10 + num2;
	}
}
