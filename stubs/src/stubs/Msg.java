package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One server message being built: its command byte and a payload written as DataOutputStream writes it. */
final class Msg {
    final byte cmd;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    Msg(int cmd) {
        this.cmd = (byte) cmd;
    }

    Msg b(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Msg z(boolean v) {
        return b(v ? 1 : 0);
    }

    Msg s(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Msg i(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Msg u(String v) {
        try {
            out.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Raw bytes, no length. */
    Msg raw(byte[] v) {
        bytes.write(v, 0, v.length);
        return this;
    }

    /** An int length, then the bytes (the client's Packet.readByteArray / MathUtil.readImageBytes). */
    Msg blob(byte[] v) {
        return i(v.length).raw(v);
    }

    /** A short length, then the bytes (land and bullet images). */
    Msg shortBlob(byte[] v) {
        return s(v.length).raw(v);
    }

    byte[] payload() {
        return bytes.toByteArray();
    }
}
