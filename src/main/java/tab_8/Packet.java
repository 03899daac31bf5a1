/*
 * Wraps one network message as a type byte plus a payload, built either for writing into an
 * in-memory buffer or for reading from a given byte array. The write-mode constructors create the
 * output stream read through getDataOutput and toByteArray, and the read-mode one creates the
 * stream read through getDataInput.
 */
package tab_8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
	private ByteArrayOutputStream buffer = null;
	private DataOutputStream output = null;
	private ByteArrayInputStream input = null;
	private DataInputStream dataInput = null;
	public byte type;

	/**
	 * The int argument is ignored; the packet gets type -27 and an empty buffer to write into.
	 */
	public Packet(int unused) {
		this.type = -27;
		this.buffer = new ByteArrayOutputStream();
		this.output = new DataOutputStream(this.buffer);
	}

	/**
	 * No streams are created, so the getters return null and toByteArray cannot be used.
	 */
	public Packet() {
	}

	public Packet(byte type) {
		this.type = type;
		this.buffer = new ByteArrayOutputStream();
		this.output = new DataOutputStream(this.buffer);
	}
	/**
	 * Read mode: the data is wrapped for reading, and output stays null.
	 */
	public Packet(byte type, byte[] data) {
		this.type = type;
		this.input = new ByteArrayInputStream(data);
		this.dataInput = new DataInputStream(this.input);
	}

	/**
	 * Reads a four-byte length and then that many bytes, in chunks of at most 4096; 10000 bytes
	 * are read as 4096, 4096 and 1808. End of stream stops early and returns the shorter array,
	 * while a negative length or any exception returns null.
	 */
	public static byte[] readByteArray(DataInputStream stream) {
		try {
			int lenght = stream.readInt();
			new StringBuffer("lent byte array= ").append(lenght);
			MathUtil.clearCache();
			if (lenght < 0) {
				throw new IOException("invalid byte array length: " + lenght);
			}
			ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(lenght, 4096));
			byte[] chunk = new byte[Math.min(lenght, 4096)];
			int remaining = lenght;
			while (remaining > 0) {
				int read = stream.read(chunk, 0, Math.min(remaining, chunk.length));
				if (read < 0) {
					break;
				}
				collected.write(chunk, 0, read);
				remaining -= read;
			}
			return collected.toByteArray();
		} catch (Exception exception) {
			Exception exception1 = exception;
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Valid only for write-mode packets, whose buffer is set.
	 */
	public final byte[] toByteArray() {
		return buffer.toByteArray();
	}

	public final DataInputStream getDataInput() {
		return this.dataInput;
	}

	public final DataOutputStream getDataOutput() {
		return output;
	}

	/**
	 * Closes whichever stream the packet has; IOException is ignored.
	 */
	public final void close() {
		try {
			if (this.dataInput != null)
				this.dataInput.close();
			if (this.output == null)
				return;
			this.output.close();
			return;
		} catch (IOException localIOException) {
			/* empty */
		}
	}
}
