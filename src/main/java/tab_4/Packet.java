/*
 * A message with a type byte, built for either writing or reading. The writing constructors set up
 * an output buffer whose bytes toByteArray returns. The (type, buf) constructor sets up a reader
 * over the given bytes instead. Each packet has only one side: the other side's stream stays null.
 * readByteArray decodes an int-length-prefixed byte block from any data stream.
 */
package tab_4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
    public byte type;
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream outStream;
    private ByteArrayInputStream inBuffer;
    private DataInputStream inStream;
    
    /**
     * The code argument is not stored. The type is always set to -27, and the packet is opened for
     * writing.
     */
    public Packet(final int code) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = -27;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }
    
    /**
     * Creates a packet with no streams. Both getters return null until a stream is assigned.
     */
    public Packet() {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
    }
    
    public Packet(final byte type) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }
    
    public Packet(final byte type, final byte[] buf) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = type;
        this.inBuffer = new ByteArrayInputStream(buf);
        this.inStream = new DataInputStream(this.inBuffer);
    }
    
    /**
     * Reads a 4-byte length and then that many bytes. Any failure, including a negative length,
     * returns null.
     */
    public static byte[] readByteArray(final DataInputStream dataInputStream) {
        try {
            final int length = dataInputStream.readInt();
            new StringBuffer("lent byte array= ").append(length);
            MathUtil.init();
            if (length < 0) {
                throw new IOException("negative byte array length");
            }
            // Buffers start at no more than 4096 bytes and grow as data arrives. Example: a length
            // of 10000 is read in chunks of 4096, 4096 and 1808.
            final ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(length, 4096));
            final byte[] chunk = new byte[Math.min(length, 4096)];
            int remaining = length;
            while (remaining > 0) {
                final int count = dataInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
                // If the stream ends early, the bytes read so far are returned, so the result can
                // be shorter than the declared length.
                if (count < 0) {
                    break;
                }
                collected.write(chunk, 0, count);
                remaining -= count;
            }
            return collected.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Works only on writing packets. For a reading packet outBuffer is null.
     */
    public final byte[] toByteArray() {
        return this.outBuffer.toByteArray();
    }
    
    public final DataInputStream getInputStream() {
        return this.inStream;
    }
    
    public final DataOutputStream getOutputStream() {
        return this.outStream;
    }
    
    /**
     * Closes whichever stream exists. Errors while closing are ignored.
     */
    public final void close() {
        try {
            if (this.inStream != null) {
                this.inStream.close();
            }
            if (this.outStream != null) {
                this.outStream.close();
            }
        }
        catch (IOException ex) {}
    }
}
