/*
 * Checks the base encoders that the packet classes call: VarInt sizes and limits, UTF-8 strings
 * measured in characters, nullable strings, enum ordinals, NBT compounds with their deep and
 * shallow copies, and chat components as JSON. Most cases write into a TestBuffer and read back
 * from it, checking byte counts or exact bytes. The failure cases assert which exception type each
 * malformed or over-limit input raises.
 */
package alsavo.client.api;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.EncoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation.Alignment;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The vanilla layer that every packet rests on: VarInts, strings, enum ordinals, NBT and chat
 * components.
 */
class NotchianCodecTest {

    @Test
    void varIntTakesOneToFiveBytesAndRejectsASixth() {
        // Each pair is a value and its encoded length. A VarInt holds seven bits per byte, so 128
        // needs a second byte, and a negative int keeps its sign bits set and takes the full five
        // bytes.
        int[][] cases = {{0, 1}, {127, 1}, {128, 2}, {300, 2}, {Integer.MAX_VALUE, 5}, {-1, 5}, {Integer.MIN_VALUE, 5}};
        for (int[] c : cases) {
            var buf = new TestBuffer();
            NotchianPacketUtil.writeVarInt(buf, c[0]);
            assertEquals(c[1], buf.readableBytes(), "bytes for " + c[0]);
            assertEquals(c[0], NotchianPacketUtil.readVarInt(buf));
        }
        // 300 is 0b1_0010_1100. The low seven bits 0x2C plus the continuation bit become 0xAC, and
        // the remaining 300 >> 7 = 2 is the last byte.
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x02}, writtenVarInt(300));

        var tooLong = new TestBuffer(0x80, 0x80, 0x80, 0x80, 0x80, 0x01);
        assertThrows(DecoderException.class, () -> NotchianPacketUtil.readVarInt(tooLong));
        // The reader gives up after the fifth continuation byte, leaving the sixth byte unread.
        assertEquals(1, tooLong.readableBytes());
    }

    private static byte[] writtenVarInt(int value) {
        var buf = new TestBuffer();
        NotchianPacketUtil.writeVarInt(buf, value);
        return buf.written();
    }

    @Test
    void stringsCountCharactersAgainstTheLimit() {
        var buf = new TestBuffer();
        NotchianPacketUtil.writeString(buf, "é€😀", 4);
        // The limit counts UTF-16 chars. The emoji is a surrogate pair, so the string is exactly 4
        // chars. The bytes are a one-byte length plus 2, 3 and 4 UTF-8 bytes.
        assertEquals(1 + 2 + 3 + 4, buf.readableBytes());
        assertEquals("é€😀", NotchianPacketUtil.readString(buf, 4));

        var tooLong = new TestBuffer();
        assertThrows(EncoderException.class, () -> NotchianPacketUtil.writeString(tooLong, "abcdef", 5));
        assertThrows(EncoderException.class, () -> NotchianPacketUtil.writeString(tooLong, "abcdef", 5, true));
        // Both overloads check the length before writing anything, so the failed writes leave the
        // buffer empty.
        assertEquals(0, tooLong.readableBytes());

        NotchianPacketUtil.writeString(tooLong, "abcdef", 6);
        assertThrows(DecoderException.class, () -> NotchianPacketUtil.readString(tooLong, 5));

        // A byte count that no string of the limit can have is rejected before the bytes are read
        var hugeCount = new TestBuffer(0xFF, 0xFF, 0x03);
        // 0xFF 0xFF 0x03 is the VarInt 127 + 127 × 128 + 3 × 16384 = 65535.
        assertThrows(DecoderException.class, () -> NotchianPacketUtil.readString(hugeCount, 10));
    }

    @Test
    void nullableStringsHaveAPresenceByte() {
        var buf = new TestBuffer();
        NotchianPacketUtil.writeString(buf, null, 10, true);
        NotchianPacketUtil.writeString(buf, "hi", 10, true);
        // Null is a single 0 byte; a present value is a 1 followed by the usual length-prefixed
        // UTF-8.
        assertArrayEquals(new byte[]{0, 1, 2, 'h', 'i'}, buf.written());
        assertNull(NotchianPacketUtil.readString(buf, 10, true));
        assertEquals("hi", NotchianPacketUtil.readString(buf, 10, true));

        assertThrows(NullPointerException.class, () -> NotchianPacketUtil.writeString(new TestBuffer(), null, 10));
        // Without the presence byte, a zero byte is the empty string
        assertEquals("", NotchianPacketUtil.readString(new TestBuffer(0), 10, false));
    }

    @Test
    void enumValuesTravelAsOrdinals() {
        var buf = new TestBuffer();
        NotchianPacketUtil.writeEnumValue(buf, Alignment.RIGHT);
        assertArrayEquals(new byte[]{2}, buf.written());
        assertEquals(Alignment.RIGHT, NotchianPacketUtil.readEnumValue(buf, Alignment.class));

        // 3 is past the last ordinal of Alignment, so reading it throws.
        assertThrows(DecoderException.class, () -> NotchianPacketUtil.readEnumValue(new TestBuffer(3), Alignment.class));
    }

    /**
     * Builds a new compound holding one value of each non-end NBT tag type, including a list of
     * compounds, an empty list and a nested compound. Each call makes fresh arrays, so one result
     * can be changed without touching another.
     */
    private static NotchianNbtTagCompound allTagTypes() {
        var nested = new NotchianNbtTagCompound();
        nested.put("name", "inner");
        nested.put("bytes", new byte[]{4, 5});
        var compound = new NotchianNbtTagCompound();
        compound.put("byte", (byte) -7);
        compound.put("short", (short) 30000);
        compound.put("int", 123456789);
        compound.put("long", Long.MIN_VALUE);
        compound.put("float", 1.5f);
        compound.put("double", -2.25);
        compound.put("byteArray", new byte[]{1, 2, 3});
        compound.put("string", "héllo");
        compound.put("list", new ArrayList<>(List.of(nested)));
        compound.put("emptyList", new ArrayList<>());
        compound.put("compound", nested);
        compound.put("intArray", new int[]{-1, 0, 1});
        compound.put("longArray", new long[]{Long.MAX_VALUE});
        return compound;
    }

    @Test
    void nbtCompoundRoundTripsAllTwelveTagTypes() {
        var compound = allTagTypes();
        var buf = new TestBuffer();
        buf.writeNotchianNbtTagCompound(compound);
        byte[] bytes = buf.written();
        assertEquals(10, bytes[0]);
        // As in standard NBT, the root starts with the compound type id 10 and closes with the end
        // tag 0.
        assertEquals(0, bytes[bytes.length - 1]);

        var read = buf.readNotchianNbtTagCompound();
        assertEquals(0, buf.readableBytes());
        assertEquals(compound, read);
        assertEquals(compound.hashCode(), read.hashCode());
        // Keys come back in insertion order, and a short stays a Short instead of being widened.
        assertEquals(new ArrayList<>(compound.keySet()), new ArrayList<>(read.keySet()));
        assertInstanceOf(Short.class, read.get("short"));

        var other = allTagTypes();
        ((int[]) other.get("intArray"))[0] = 9;
        // Equality compares array contents, so changing one int-array element makes the compounds
        // differ.
        assertNotEquals(compound, other);

        var unwritable = new NotchianNbtTagCompound();
        unwritable.put("char", 'c');
        assertThrows(EncoderException.class, () -> new TestBuffer().writeNotchianNbtTagCompound(unwritable));
        // A char has no NBT type, so writing it fails; input that starts with type 8, a string in
        // NBT, instead of 10 is refused.
        assertThrows(DecoderException.class, () -> new TestBuffer(8, 0, 0).readNotchianNbtTagCompound());
    }

    @Test
    @SuppressWarnings("unchecked")
    void nbtDeepCloneIsIndependentAndShallowCloneShares() {
        var compound = allTagTypes();
        var deep = compound.deepClone();
        assertEquals(compound, deep);
        ((byte[]) deep.get("byteArray"))[0] = 9;
        ((long[]) deep.get("longArray"))[0] = 0;
        ((List<Object>) deep.get("list")).clear();
        ((NotchianNbtTagCompound) deep.get("compound")).put("name", "changed");
        // Arrays, the list and the nested compound were changed inside deep, yet the original
        // still equals a freshly built compound.
        assertEquals(allTagTypes(), compound);

        var shallow = compound.shallowClone();
        shallow.put("int", 0);
        assertEquals(123456789, compound.get("int"));
        // A shallow copy has its own top-level map but shares nested values such as the inner
        // compound.
        assertSame(compound.get("compound"), shallow.get("compound"));
    }

    @Test
    void chatComponentRoundTripsAsJson() {
        var component = NotchianChatComponent.fromJson(
                "{\"text\":\"Hi \",\"extra\":[{\"text\":\"there\",\"bold\":true}],\"color\":\"#00ff00\"}");
        var buf = new TestBuffer();
        buf.writeNotchianChatComponent(component);
        var read = buf.readNotchianChatComponent();
        assertEquals(component, read);
        assertEquals(component.toJson(), read.toJson());
        // Equality goes by parsed content, so whitespace in the JSON does not matter.
        assertEquals(NotchianChatComponent.fromJson("{ \"text\" : \"a\" }"), NotchianChatComponent.fromJson("{\"text\":\"a\"}"));
        assertNotEquals(NotchianChatComponent.fromJson("\"a\""), NotchianChatComponent.fromJson("\"b\""));
    }
}
