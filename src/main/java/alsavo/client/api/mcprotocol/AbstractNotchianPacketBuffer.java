/*
 * Builds the multi-byte vanilla protocol values on top of the single-byte readByte and writeByte
 * that a subclass supplies. Shorts and floats are put together big-endian, one byte at a time.
 * Chat components pass through NotchianPacketUtil as length-limited JSON strings. NBT compounds go
 * through DataInputStream and DataOutputStream wrappers whose single-byte read and write call back
 * into this buffer. readTag, writeTag and tagType then walk the tag tree recursively. Each write
 * method ends by returning returnValue, so the subclass decides what writes return.
 */
package alsavo.client.api.mcprotocol;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.EncoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;

/**
 * Abstract implementation of the {@linkplain NotchianPacketBuffer notchian packet buffer}.
 * Every value is built on the single bytes that the subclass reads and writes, big-endian as in
 * the vanilla protocol.
 *
 * @param <R> The type returned by the write methods.
 * @see NotchianPacketBuffer
 */
public abstract class AbstractNotchianPacketBuffer<R> implements NotchianPacketBuffer<R> {

    // Longest JSON text accepted for a chat component
    private static final int CHAT_COMPONENT_MAX_LENGTH = 262144;

    /**
     * @return The value every write method returns.
     */
    protected abstract R returnValue();

    @Override
    public short readShort() {
        // Java evaluates the left readByte first, so the first byte becomes the high byte. The
        // 0xFF masks stop sign extension: bytes 0x01 and 0xFF give 0x01FF = 511, where the
        // unmasked second byte would turn the result into -1.
        return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    @Override
    public R writeShort(int value) {
        // writeByte receives value >> 8 and then value. If writeByte keeps the low 8 bits, 0x1234
        // goes out as 0x12 then 0x34, and any bits above 16 are lost.
        writeByte(value >> 8);
        writeByte(value);
        return returnValue();
    }

    @Override
    public float readFloat() {
        // Four bytes are shifted in, high byte first. This is the reverse of writeFloat's loop,
        // which runs from shift 24 down to 0.
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            bits = (bits << 8) | (readByte() & 0xFF);
        }
        return Float.intBitsToFloat(bits);
    }

    @Override
    public R writeFloat(float value) {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) {
            // The shift is unsigned, and the low 8 bits of each step form the byte. For example,
            // 1.0f has the bits 0x3F800000 and goes out as 3F 80 00 00.
            writeByte(bits >>> shift);
        }
        return returnValue();
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero byte reads as true, while writeBoolean only ever writes 0 or 1.
        return readByte() != 0;
    }

    @Override
    public R writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    //Chat component

    @Override
    public NotchianChatComponent readNotchianChatComponent() {
        // The JSON text may be up to 262144 characters. readString rejects longer text before it
        // is parsed.
        return NotchianChatComponent.fromJson(NotchianPacketUtil.readString(this, CHAT_COMPONENT_MAX_LENGTH));
    }

    @Override
    public R writeNotchianChatComponent(NotchianChatComponent component) {
        NotchianPacketUtil.writeString(this, component.toJson(), CHAT_COMPONENT_MAX_LENGTH);
        return returnValue();
    }

    //NBT

    /**
     * A compound tag (type 10) with an empty root name, its entries, then TAG_End (0).
     */
    @Override
    public NotchianNbtTagCompound readNotchianNbtTagCompound() {
        // The anonymous stream returns readByte() & 0xFF, which is always between 0 and 255 and
        // never -1. DataInputStream therefore never sees an end of stream, and running out of data
        // shows up as whatever readByte throws.
        DataInput in = new DataInputStream(new InputStream() {
            @Override
            public int read() {
                return readByte() & 0xFF;
            }
        });
        try {
            // DataInput.readByte is signed, which does not affect the valid tag types 0 to 12.
            int type = in.readByte();
            if (type != 10) {
                throw new DecoderException("Expected a compound tag, got type " + type);
            }
            // The root name is read and thrown away. The writer always sends an empty one.
            in.readUTF();
            return (NotchianNbtTagCompound) readTag(in, 10);
        } catch (IOException e) {
            // Only the text of the IOException goes into the message. The exception is not kept as
            // a cause.
            throw new DecoderException("Malformed NBT: " + e);
        }
    }

    @Override
    public R writeNotchianNbtTagCompound(NotchianNbtTagCompound compound) {
        // Each byte that DataOutputStream emits is passed straight to writeByte, so nothing is
        // held back and no flush is needed.
        DataOutput out = new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) {
                writeByte(b);
            }
        });
        try {
            // This header matches what the reader expects: type 10 and an empty root name.
            // writeTag's compound case then writes the entries and the closing 0.
            out.writeByte(10);
            out.writeUTF("");
            writeTag(out, compound);
        } catch (IOException e) {
            throw new EncoderException("Unwritable NBT: " + e);
        }
        return returnValue();
    }

    /**
     * type selects the payload format, and lists (9) and compounds (10) recurse. For example, a
     * list reads an element type byte and an int count, then that many payloads of that type, with
     * no names.
     */
    private static Object readTag(DataInput in, int type) throws IOException {
        switch (type) {
            case 1:
                return in.readByte();
            case 2:
                return in.readShort();
            case 3:
                return in.readInt();
            case 4:
                return in.readLong();
            case 5:
                return in.readFloat();
            case 6:
                return in.readDouble();
            case 7: {
                byte[] array = new byte[in.readInt()];
                in.readFully(array);
                return array;
            }
            case 8:
                return in.readUTF();
            case 9: {
                // A list of TAG_End (type 0) with size 0 reads back as an empty list, because the
                // loop body never runs. A nonzero size with type 0 reaches the default case and
                // throws.
                int elementType = in.readByte();
                int size = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(in, elementType));
                }
                return list;
            }
            case 10: {
                NotchianNbtTagCompound compound = new NotchianNbtTagCompound();
                int entryType;
                // Entries stop at TAG_End (0). A repeated name replaces the earlier value through
                // put.
                while ((entryType = in.readByte()) != 0) {
                    String name = in.readUTF();
                    compound.put(name, readTag(in, entryType));
                }
                return compound;
            }
            case 11: {
                int[] array = new int[in.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.readInt();
                }
                return array;
            }
            case 12: {
                long[] array = new long[in.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.readLong();
                }
                return array;
            }
            default:
                throw new DecoderException("Unknown NBT tag type: " + type);
        }
    }

    /**
     * The tag type comes from the Java class of value through tagType, so this method and readTag
     * must use the same numbering.
     */
    private static void writeTag(DataOutput out, Object value) throws IOException {
        switch (tagType(value)) {
            case 1:
                out.writeByte((Byte) value);
                break;
            case 2:
                out.writeShort((Short) value);
                break;
            case 3:
                out.writeInt((Integer) value);
                break;
            case 4:
                out.writeLong((Long) value);
                break;
            case 5:
                out.writeFloat((Float) value);
                break;
            case 6:
                out.writeDouble((Double) value);
                break;
            case 7:
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
                break;
            case 8:
                out.writeUTF((String) value);
                break;
            case 9: {
                // An empty list has no element to take the type from, so it goes as a list of TAG_End
                List<?> list = (List<?>) value;
                // Only the first element's type is written, and readTag reads every element with
                // that one type. So every element must have the same tag type.
                out.writeByte(list.isEmpty() ? 0 : tagType(list.get(0)));
                out.writeInt(list.size());
                for (Object element : list) {
                    writeTag(out, element);
                }
                break;
            }
            case 10:
                // Entries go out in the map's iteration order. The compound extends LinkedHashMap,
                // so this is insertion order.
                for (var entry : ((NotchianNbtTagCompound) value).entrySet()) {
                    out.writeByte(tagType(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    writeTag(out, entry.getValue());
                }
                // This closing TAG_End is what readTag's compound loop stops on.
                out.writeByte(0);
                break;
            case 11:
                out.writeInt(((int[]) value).length);
                for (int element : (int[]) value) {
                    out.writeInt(element);
                }
                break;
            // tagType has already thrown for anything that is not NBT, so the only type that
            // reaches here is 12, long[].
            default:
                out.writeInt(((long[]) value).length);
                for (long element : (long[]) value) {
                    out.writeLong(element);
                }
                break;
        }
    }

    /**
     * The checks follow the order of the tag numbers. null, or any other class, throws
     * EncoderException naming the class, or null.
     */
    private static int tagType(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof List) return 9;
        if (value instanceof NotchianNbtTagCompound) return 10;
        if (value instanceof int[]) return 11;
        if (value instanceof long[]) return 12;
        throw new EncoderException("Not an NBT value: " + (value == null ? null : value.getClass().getName()));
    }
}
