/*
 * Holds a command byte together with either an in-memory output stream for an outgoing packet or
 * an input stream over received bytes. A sender writes through getOutputStream, takes the bytes
 * with toByteArray and finally calls closeStreams.
 */
package tab_3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket {

    // outgoing packet with the fixed command -27
    public DataPacket(int sessionToken) {
        packetCmd = -27;
        writeBuffer = new ByteArrayOutputStream();
        writeOut = new DataOutputStream(writeBuffer);
    }

    /**
     * Leaves every stream null and packetCmd at 0.
     */
    public DataPacket() {
    }

    public DataPacket(byte cmd, byte[] b) {
        packetCmd = cmd;
        readBuffer = new ByteArrayInputStream(b);
        readIn = new DataInputStream(readBuffer);
    }

    public DataPacket(byte cmd) {
        packetCmd = cmd;
        writeBuffer = new ByteArrayOutputStream();
        writeOut = new DataOutputStream(writeBuffer);
    }

    private ByteArrayOutputStream writeBuffer = null;
    private DataOutputStream writeOut = null;
    private ByteArrayInputStream readBuffer = null;
    private DataInputStream readIn = null;
    public byte packetCmd;

    /**
     * Reads a 4-byte length prefix and then that many bytes. A negative length, or one larger than
     * what is available (5 requested with 3 left), returns null. Any exception also returns null.
     */
    public static byte[] readByteArray(DataInputStream packetIn) {
        try {
            int len = packetIn.readInt();
            StringBuffer log = new StringBuffer("lent byte array= ");
            log.append(len);
            MathUtil.noOp();
            if (len < 0 || len > packetIn.available()) {
                return null;
            }
            byte[] buf = new byte[len];
            packetIn.read(buf);
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Meaningful only for packets built with an output stream.
     */
    public final byte[] toByteArray() {
        return writeBuffer.toByteArray();
    }

    public final DataInputStream getInputStream() {
        return readIn;
    }

    public final DataOutputStream getOutputStream() {
        return writeOut;
    }

    /**
     * Closes whichever of the two streams exists; an IOException from closing is ignored.
     */
    public final void closeStreams() {
        try {
            if (readIn != null) {
                readIn.close();
            }
            if (writeOut != null) {
                writeOut.close();
            }
        } catch (IOException e) {
        }
    }
}
