package vigo.sdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One record of the SDK's binary format, big-endian: tag (short), length of the fields (int),
 * then the fields in the order added. A string is its UTF-8 length (short) and bytes.
 */
final class VigoBinaryBuffer {
    private static final int HEADER = 6;

    private ByteBuffer data = ByteBuffer.allocate(64);

    private VigoBinaryBuffer() {
        data.position(HEADER);
    }

    static VigoBinaryBuffer getObject() {
        return new VigoBinaryBuffer();
    }

    void setTag(short tag) {
        data.putShort(0, tag);
    }

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            data.flip();
            bigger.put(data);
            data = bigger;
        }
        return data;
    }

    VigoBinaryBuffer addStringToBuffer(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        room(2 + bytes.length).putShort((short) bytes.length).put(bytes);
        return this;
    }

    VigoBinaryBuffer addLongToBuffer(long value) {
        room(8).putLong(value);
        return this;
    }

    VigoBinaryBuffer addIntToBuffer(int value) {
        room(4).putInt(value);
        return this;
    }

    VigoBinaryBuffer addShortToBuffer(short value) {
        room(2).putShort(value);
        return this;
    }

    VigoBinaryBuffer addByteToBuffer(byte value) {
        room(1).put(value);
        return this;
    }

    /** Writes the length of the fields added so far into the header. */
    VigoBinaryBuffer updateLength() {
        data.putInt(2, data.position() - HEADER);
        return this;
    }

    /** The record as it stands: header and fields. */
    byte[] end() {
        return Arrays.copyOf(data.array(), data.position());
    }

    /** Drops the fields; the tag stays. */
    void reset() {
        data.position(HEADER);
        updateLength();
    }
}
