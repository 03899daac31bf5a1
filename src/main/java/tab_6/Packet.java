/*
 * Wraps one message as a command byte plus a data stream. Outgoing packets write into a byte
 * buffer through getOutput and are serialized with toByteArray, while incoming packets read the
 * given bytes through getInput. Each constructor sets up only one direction, so the other accessor
 * returns null and toByteArray needs an outgoing packet. close shuts whichever streams exist.
 */
package tab_6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

    public byte command;

    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream dataOut = null;
    private ByteArrayInputStream inBuffer = null;
    private DataInputStream dataIn = null;

    /**
     * Constructor for outgoing messages with the fixed command -27.
     *
     * @param cmd ignored
     */
    public Packet(int cmd) {
        this.command = (byte) -27;
        outBuffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(outBuffer);
    }

    /**
     * Leaves both streams null, and command stays 0.
     */
    public Packet() {
    }

    /**
     * Constructor for outgoing messages.
     */
    public Packet(byte cmd) {
        this.command = cmd;
        outBuffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(outBuffer);
    }

    /**
     * Constructor for incoming messages.
     */
    public Packet(byte cmd, byte[] data) {
        this.command = cmd;
        inBuffer = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(inBuffer);
    }

    /**
     * Reads a 4-byte length, then that many bytes. A negative length, or one larger than
     * input.available(), is rejected; any error is printed and yields null instead of being
     * thrown.
     */
    public static byte[] readByteArray(DataInputStream input) {
        try {
            int length = input.readInt();
            new StringBuffer().append("lent byte array= ").append(length);
            MathUtil.clearState();
            if (length < 0 || length > input.available()) {
                throw new IOException("byte array length " + length);
            }
            byte[] buffer = new byte[length];
            input.read(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final byte[] toByteArray() {
        return outBuffer.toByteArray();
    }

    public final DataInputStream getInput() {
        return dataIn;
    }

    public final DataOutputStream getOutput() {
        return dataOut;
    }

    /**
     * dataIn is closed first; when there is no output stream, the method returns before touching
     * it.
     */
    public final void close() {
        try {
            if (dataIn != null) {
                dataIn.close();
            }
            if (dataOut == null) {
                return;
            }
            dataOut.close();
        } catch (IOException e) {

            // ignore
        }
    }
}
