/*
 * A message with a one-byte type plus either an output stream for building it or an input stream
 * for reading it. For sending, code creates a Packet with a type, writes through getOutput, hands
 * it to a channel and then calls close. Received packets wrap a byte array and are read through
 * getInput. The no-argument constructor leaves both streams null.
 */
package tab_7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

    public byte type;

    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream out = null;
    private ByteArrayInputStream inBuffer = null;
    private DataInputStream inputStream = null;

    /**
     * The argument is ignored; the packet always gets type -27 and an output buffer.
     */
    public Packet(int ignored) {
        type = -27;
        outBuffer = new ByteArrayOutputStream();
        out = new DataOutputStream(outBuffer);
    }

    public Packet() {
    }

    public Packet(byte type) {
        this.type = type;
        outBuffer = new ByteArrayOutputStream();
        out = new DataOutputStream(outBuffer);
    }

    public Packet(byte type, byte[] data) {
        this.type = type;
        inBuffer = new ByteArrayInputStream(data);
        inputStream = new DataInputStream(inBuffer);
    }

    /**
     * Reads a 4-byte big-endian length, then copies that many bytes in chunks of at most 4096. A
     * large claimed length therefore allocates only as data actually arrives. For example, 10000
     * bytes are read as 4096, 4096 and 1808 when each read fills the chunk. A negative length,
     * early end of stream or any other error prints a stack trace and returns null.
     */
    public static byte[] readByteArray(DataInputStream stream) {
        try {
            int length = stream.readInt();
            new StringBuffer("lent byte array= ").append(length);
            MathUtil.reset();
            if (length < 0) {
                throw new IOException("negative byte array length");
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(length, 4096)];
            int remaining = length;
            while (remaining > 0) {
                int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
                if (count < 0) {
                    throw new IOException("unexpected end of byte array");
                }
                buffer.write(chunk, 0, count);
                remaining -= count;
            }
            return buffer.toByteArray();
        } catch (Exception ex) {
            Exception error = ex;
            ex.printStackTrace();
            return null;
        }
    }

    public final byte[] toBytes() {
        // Only valid for packets built with an output buffer. Read packets have a null outBuffer.
        return outBuffer.toByteArray();
    }

    public final DataInputStream getInput() {
        return inputStream;
    }

    public final DataOutputStream getOutput() {
        return out;
    }

    /**
     * Closes whichever stream this packet has and ignores close errors.
     */
    public final void close() {
        try {
            if (inputStream != null) inputStream.close();
            if (out == null) return;
            out.close();
        } catch (IOException ex) {
        }
    }
}
