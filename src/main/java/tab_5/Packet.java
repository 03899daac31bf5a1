/*
 * Pairs a type byte with either a writable in-memory buffer or a reader over received bytes.
 * Writers use Packet(byte), write through getOutput, then call toByteArray and close. Readers use
 * Packet(byte, byte[]) and getInput.
 */
package tab_5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class Packet  {

    // Mensaje con un tipo y sus datos en flujos de bytes
    public byte type;
    private ByteArrayOutputStream byteOutput = null;
    private DataOutputStream dataOutput = null;
    private ByteArrayInputStream byteInput = null;
    private DataInputStream dataInput = null;

    /**
     * The int argument is unused, so the type is always -27 and the packet is writable.
     */
    public Packet(int i) {
        this.type = -27;
        this.byteOutput = new ByteArrayOutputStream();
        this.dataOutput = new DataOutputStream(this.byteOutput);
    }

    /**
     * Leaves every stream null, so toByteArray needs one of the writing constructors.
     */
    public Packet() {
    }

    public Packet(byte Ntype) {
        this.type = Ntype;
        this.byteOutput = new ByteArrayOutputStream();
        this.dataOutput = new DataOutputStream(this.byteOutput);
    }

    public Packet(byte Ntype, byte[] data) {
        this.type = (byte) Ntype;
        this.byteInput = new ByteArrayInputStream(data);
        this.dataInput = new DataInputStream(this.byteInput);
    }

    // Leer un arreglo de bytes en base a la data recibida
    public static byte[] readByteArray(DataInputStream ip) {
        // Reads a 4-byte length, then that many bytes in chunks of up to 4096, looping over short
        // reads; length 10000 takes at least reads of 4096, 4096 and 1808. A negative length, an
        // early end of stream or any other exception returns null.
        try {
            int lent = ip.readInt();
            new StringBuffer("lent byte array= ").append(lent);
            MathUtil.init();
            if (lent < 0) {
                throw new IOException("lent byte array= " + lent);
            }
            // The starting capacity is capped at 4096, so a large declared length is not allocated
            // up front.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(lent, 4096));
            byte[] chunk = new byte[4096];
            int remaining = lent;
            while (remaining > 0) {
                int n = ip.read(chunk, 0, Math.min(remaining, chunk.length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final byte[] toByteArray() {
        return this.byteOutput.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.dataInput;
    }

    public final DataOutputStream getOutput() {
        return this.dataOutput;
    }

    public final void close() {
        try {
            if(this.dataInput != null) {
                this.dataInput.close();
            }

            if(this.dataOutput != null) {
                this.dataOutput.close();
            }
        } catch (IOException e) {
            ;
        }

    }
}
