package alsavo.client.api;

import java.nio.ByteBuffer;
import java.util.Arrays;

import alsavo.client.api.plsp.AbstractPLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacket;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The tests' network buffer: bytes written go to the end, bytes read come from the front.
 */
public final class TestBuffer extends AbstractPLSPPacketBuffer<Void> {

    /**
     * The capacity is fixed at 65536 bytes. A put past it throws BufferOverflowException.
     */
    private final ByteBuffer data = ByteBuffer.allocate(1 << 16);
    /**
     * Reads use absolute gets, so position always marks the write end and readIndex the read
     * front.
     */
    private int readIndex;

    /**
     * A buffer that already holds the given bytes, for input that the codecs would not write.
     */
    public TestBuffer(int... bytes) {
        for (int b : bytes) {
            writeByte(b);
        }
    }

    @Override
    public byte readByte() {
        // Without this check, reading past the written bytes would return the zeros of the backing
        // array.
        if (readIndex == data.position()) {
            throw new IndexOutOfBoundsException("buffer is empty");
        }
        return data.get(readIndex++);
    }

    @Override
    public Void writeByte(int value) {
        // Only the low 8 bits are kept, so 0x82 is stored as -126.
        data.put((byte) value);
        return null;
    }

    @Override
    public int readableBytes() {
        return data.position() - readIndex;
    }

    @Override
    protected Void returnValue() {
        return null;
    }

    public byte[] written() {
        // This includes bytes already read.
        return Arrays.copyOf(data.array(), data.position());
    }

    /**
     * Writes the packet, reads it into the fresh instance, checks that every byte was read and
     * returns the fresh instance.
     */
    public static <P extends PLSPPacket<?>> P roundTrip(P packet, P fresh) throws Exception {
        TestBuffer buf = new TestBuffer();
        packet.write(buf);
        fresh.read(buf);
        // This catches a read that stops short of what the write produced.
        assertEquals(0, buf.readableBytes(), "bytes left unread");
        return fresh;
    }
}
