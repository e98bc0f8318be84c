/*
 * Holds a byte array by reference and returns that same array.
 */
package app.image;

public class ByteBlob {

	private final byte[] data;

	public ByteBlob(final byte [] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
