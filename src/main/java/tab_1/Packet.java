/*
 * Wraps a packet type with a DataOutputStream over a growing byte buffer for building a packet, or
 * a DataInputStream over received bytes for reading one. Each constructor opens only one of the
 * two. handleSelections writes through getOutputStream, sends the packet, then closes it.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
	public byte type;
	private ByteArrayOutputStream bytesOut;
	private DataOutputStream dataOut;
	private ByteArrayInputStream bytesIn;
	private DataInputStream dataIn;

	public Packet() {
		this.bytesOut = null;
		this.dataOut = null;
		this.bytesIn = null;
		this.dataIn = null;
	}

	// the argument is ignored; the type is always -27
	public Packet(final int type) {
		this.bytesOut = null;
		this.dataOut = null;
		this.bytesIn = null;
		this.dataIn = null;
		this.type = -27;
		this.bytesOut = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(this.bytesOut);
	}

	public Packet(final byte type) { // ghi ra stream
		this.bytesOut = null;
		this.dataOut = null;
		this.bytesIn = null;
		this.dataIn = null;
		this.type = type;
		this.bytesOut = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(this.bytesOut);
	}

	/**
	 * In a read packet bytesOut stays null and getOutputStream returns null, so toByteArray needs
	 * a write packet.
	 */
	public Packet(final byte type, final byte[] sss) {
		this.bytesOut = null;
		this.dataOut = null;
		this.bytesIn = null;
		this.dataIn = null;
		this.type = type;
		this.bytesIn = new ByteArrayInputStream(sss);
		this.dataIn = new DataInputStream(this.bytesIn);
	}

	/**
	 * A negative length throws inside the try and ends as null, as does any read error. Bytes are
	 * copied in chunks of at most 1024, so 2500 bytes need at least three reads (1024, 1024, 452).
	 * If the stream ends early the shorter data read so far is returned, and length 0 gives an
	 * empty array.
	 */
	public static byte[] readByteArray(final DataInputStream dataInput) {
		try {
			final int iSize = dataInput.readInt();
			new StringBuffer("lent byte array= ").append(iSize);
			MathUtil.init();
			if (iSize < 0) {
				throw new IOException("negative byte array length: " + iSize);
			}
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] chunk = new byte[Math.min(iSize, 1024)];
			int remaining = iSize;
			while (remaining > 0) {
				final int count = dataInput.read(chunk, 0, Math.min(remaining, chunk.length));
				if (count < 0) {
					break;
				}
				buffer.write(chunk, 0, count);
				remaining -= count;
			}
			return buffer.toByteArray();
		} catch (final Exception ex) {
			final Exception e;
			(e = ex).printStackTrace();
			return null;
		}
	}

	public final byte[] toByteArray() {
		return this.bytesOut.toByteArray();
	}

	public final DataInputStream getInputStream() {
		return this.dataIn;
	}

	public final DataOutputStream getOutputStream() {
		return this.dataOut;
	}

	/**
	 * Closes whichever streams exist, ignoring IO errors while closing.
	 */
	public final void close() {
		try {
			if (this.dataIn != null) {
				this.dataIn.close();
			}
			if (this.dataOut == null) {
				return;
			}
			this.dataOut.close();
		} catch (final IOException ex) {
		}
	}
}
