package alsavo.client.api.mcprotocol.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import alsavo.client.api.mcprotocol.NotchianPacketBuffer;

/**
 * General utility class for the vanilla protocol types that the
 * {@linkplain NotchianPacketBuffer notchian packet buffer} does not carry itself: VarInts, UUIDs,
 * enum values and strings.
 *
 * @see NotchianPacketBuffer
 */
public class NotchianPacketUtil {

    //VarInt

    /**
     * Seven bits a byte, low bits first; bit 0x80 means another byte follows. An int takes at most
     * five bytes, so a sixth one throws before it is read.
     */
    public static int readVarInt(@NotNull NotchianPacketBuffer<?> buf) {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            // The check comes before the read, so a sixth byte is never consumed. Shifts 0, 7, 14,
            // 21 and 28 cover five bytes.
            if (shift == 35) {
                throw new DecoderException("VarInt is too big");
            }
            current = buf.readByte();
            // At shift 28 only the low four bits fit in an int. The three bits above them are
            // shifted out and lost.
            value |= (current & 0x7F) << shift;
            shift += 7;
        } while ((current & 0x80) != 0);
        return value;
    }

    public static void writeVarInt(@NotNull NotchianPacketBuffer<?> buf, int value) {
        // The shift is unsigned, so a negative value takes all five bytes.
        while ((value & ~0x7F) != 0) {
            // For example, 300 is written as 0xAC then 0x02.
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    //UUID

    public static UUID readUuid(@NotNull NotchianPacketBuffer<?> buf) {
        // Java evaluates arguments left to right, so the most significant half is read first,
        // matching writeUuid.
        return new UUID(readLong(buf), readLong(buf));
    }

    public static void writeUuid(@NotNull NotchianPacketBuffer<?> buf, @NotNull UUID uuid) {
        writeLong(buf, uuid.getMostSignificantBits());
        writeLong(buf, uuid.getLeastSignificantBits());
    }

    //Enum

    /**
     * Enum values travel as their ordinal in a VarInt, so the order of the constants is part of
     * the format.
     */
    public static <E extends Enum<E>> E readEnumValue(@NotNull NotchianPacketBuffer<?> buf, @NotNull Class<E> enumClass) {
        E[] values = enumClass.getEnumConstants();
        int ordinal = readVarInt(buf);
        // A five-byte VarInt can set the sign bit, so a negative ordinal is possible and is
        // rejected.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new DecoderException("Unknown " + enumClass.getSimpleName() + " ordinal: " + ordinal);
        }
        return values[ordinal];
    }

    public static void writeEnumValue(@NotNull NotchianPacketBuffer<?> buf, @NotNull Enum<?> value) {
        writeVarInt(buf, value.ordinal());
    }

    //String

    public static String readString(@NotNull NotchianPacketBuffer<?> buf, int maxLength) {
        return readString(buf, maxLength, false);
    }

    /**
     * A VarInt count of UTF-8 bytes, then the bytes. A nullable string is led by a presence
     * boolean. The limit counts characters; one character takes at most three bytes, so a longer
     * byte count is rejected before anything is allocated.
     */
    public static @Nullable String readString(@NotNull NotchianPacketBuffer<?> buf, int maxLength, boolean nullable) {
        if (nullable && !buf.readBoolean()) {
            return null;
        }
        int size = readVarInt(buf);
        // For example, a limit of 255 allows up to 765 bytes. A negative count from the VarInt is
        // rejected too.
        if (size < 0 || size > maxLength * 3) {
            throw new DecoderException("String is too long (" + size + " bytes > " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = buf.readByte();
        }
        // Malformed UTF-8 becomes U+FFFD rather than throwing.
        String value = new String(bytes, StandardCharsets.UTF_8);
        // length counts UTF-16 units, so a character outside the BMP counts as two.
        if (value.length() > maxLength) {
            throw new DecoderException("String is too long (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public static void writeString(@NotNull NotchianPacketBuffer<?> buf, String value, int maxLength) {
        writeString(buf, value, maxLength, false);
    }

    /**
     * The limit is checked before any byte is written. Null is only accepted when nullable.
     */
    public static void writeString(@NotNull NotchianPacketBuffer<?> buf, @Nullable String value, int maxLength, boolean nullable) {
        // Any string within this limit stays within the reader's byte bound. A character takes at
        // most three bytes per UTF-16 unit.
        if (value != null && value.length() > maxLength) {
            throw new EncoderException("String is too long (" + value.length() + " > " + maxLength + ")");
        }
        if (nullable) {
            buf.writeBoolean(value != null);
            if (value == null) {
                return;
            }
        }
        // This point is reached with null only when nullable is false, and getBytes then throws
        // NullPointerException.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        for (byte b : bytes) {
            buf.writeByte(b);
        }
    }

    //Long

    private static long readLong(NotchianPacketBuffer<?> buf) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The mask stops sign extension from filling the upper bits.
            value = (value << 8) | (buf.readByte() & 0xFF);
        }
        return value;
    }

    private static void writeLong(NotchianPacketBuffer<?> buf, long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            // The cast keeps the low eight bits of each shifted value.
            buf.writeByte((int) (value >>> shift));
        }
    }

    /**
     * Holds only static methods and is never instantiated.
     */
    private NotchianPacketUtil() {
    }
}
