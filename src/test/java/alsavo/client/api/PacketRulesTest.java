/*
 * Checks the limits and failure paths of the packet codecs rather than their normal jobs. List
 * counts above 512 fail on read and on write, absent optional parts are left off the wire and read
 * back as null, and reading into a used instance clears its earlier optional parts. Regex headers
 * pack the engine and a flag marker into one byte, and the type registry refuses unknown ids,
 * unregistered classes and repeated entries. Each case either round trips a packet through
 * TestBuffer or feeds a TestBuffer hand-built bytes that a codec would not write.
 */
package alsavo.client.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.EncoderException;
import alsavo.client.api.plprotocol.metadata.AlsavoTagMetadata;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipment;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipmentSlot;
import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation;
import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plprotocol.util.TypeRegistry;
import alsavo.client.api.plsp.model.SimplePLSPRegex;
import alsavo.client.api.plsp.packet.client.*;

import static alsavo.client.api.TestBuffer.roundTrip;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules and error paths of the packets: list limits, optional parts, regexes and the type
 * registry.
 */
class PacketRulesTest {

    @Test
    void listLimitsAreCheckedOnTheCount() throws Exception {
        // 512 is the limit of flags and ints together: 300 + 300 is over it, 300 + 212 is not
        var conf = new PLSPPacketConf();
        // Writing these 600 entries succeeds, since the failure expected is a DecoderException, so
        // the combined count is enforced when reading.
        conf.setFlags(Collections.nCopies(300, new PLSPPacketConfFlag("f", true)));
        conf.setInts(Collections.nCopies(300, new PLSPPacketConfInt("i", 1)));
        assertThrows(DecoderException.class, () -> roundTrip(conf, new PLSPPacketConf()));
        // 300 + 212 is exactly 512, so the limit itself is still accepted.
        conf.setInts(Collections.nCopies(212, new PLSPPacketConfInt("i", 1)));
        assertEquals(212, roundTrip(conf, new PLSPPacketConf()).getInts().size());

        // Read as a seven-bit varint, 0x81 0x04 is 1 + 4 * 128 = 513; nothing follows the count,
        // so each reader must reject it before reading any entry, or it would fail with an index
        // error instead.
        int[] count513 = {0x81, 0x04};
        assertThrows(DecoderException.class, () -> new PLSPPacketConfFlags().read(new TestBuffer(count513)));
        assertThrows(DecoderException.class, () -> new PLSPPacketConfInts().read(new TestBuffer(count513)));
        assertThrows(DecoderException.class, () -> new PLSPPacketChatBehaviors().read(new TestBuffer(count513)));
        assertThrows(DecoderException.class, () -> new PLSPPacketScoreboardSidebar().read(new TestBuffer(count513)));
        // UI components allow far fewer entries: a one-byte count of 33 is already refused.
        assertThrows(DecoderException.class, () -> new PLSPPacketUiComponents().read(new TestBuffer(33)));
        // Here the count follows a leading byte 1, and 0x81 0x08 is 1 + 8 * 128 = 1025.
        assertThrows(DecoderException.class, () -> new PLSPPacketAdditionalContent().read(new TestBuffer(1, 0x81, 0x08)));

        var tooMany = new PLSPPacketScoreboardSidebar(new ArrayList<>(
                Collections.nCopies(513, new AlsavoScoreboardOperation.RemoveAllLines())));
        var buf = new TestBuffer();
        assertThrows(EncoderException.class, () -> tooMany.write(buf));
        // Nothing reached the buffer, so the count is checked before any byte is written and a
        // failed write leaves no partial packet behind.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void emptyConfListsAndResetBodyReadAsDefaults() throws Exception {
        var conf = new PLSPPacketConf();
        conf.setFlags(new ArrayList<>());
        var read = roundTrip(conf, new PLSPPacketConf());
        // An empty list reads back as null, not as an empty list, so code using a read conf has to
        // handle null.
        assertNull(read.getFlags());
        assertNull(read.getInts());
        var handler = new RecordingHandler();
        // With both lists null, handing on the conf reaches no overload at all.
        read.handle(handler);
        assertTrue(handler.received.isEmpty());

        var reset = new PLSPPacketReset();
        // An empty body is accepted and leaves the server protocol version at 9.
        reset.read(new TestBuffer());
        assertEquals(9, reset.getServerProtocolVersion());
    }

    @Test
    void regexHeaderCarriesEngineFlagsAndNull() {
        var buf = new TestBuffer();
        buf.writePLSPRegex(null);
        buf.writePLSPRegex(SimplePLSPRegex.re2j("a"));
        buf.writePLSPRegex(SimplePLSPRegex.re2j("a", SimplePLSPRegex.RE2J_DOTALL | SimplePLSPRegex.RE2J_MULTILINE));
        // Null is the single byte 0; a plain re2j pattern is header 2, length 1, 'a'; with flags
        // the header gains the high bit, 0x82, and a flags byte follows the pattern, here 6 for
        // dotall plus multiline.
        assertArrayEquals(new byte[]{0, 2, 1, 'a', (byte) 0x82, 1, 'a', 6}, buf.written());
        assertNull(buf.readPLSPRegex());
        assertEquals(SimplePLSPRegex.re2j("a"), buf.readPLSPRegex());
        assertEquals(6, ((SimplePLSPRegex) buf.readPLSPRegex()).getFlags());

        assertNull(SimplePLSPRegex.java(null));
        // Header 3 names no engine the reader knows.
        var unknownEngine = new TestBuffer(3, 1, 'a');
        assertThrows(IllegalArgumentException.class, unknownEngine::readPLSPRegex);
        // Only the header byte was consumed before the failure, leaving 2 of the 3 bytes.
        assertEquals(2, unknownEngine.readableBytes());
    }

    @Test
    void optionalPartsAreLeftOutOfTheWire() throws Exception {
        var remove = new PLSPPacketChatMessage(PLSPPacketChatMessage.Action.REMOVE, UUID.randomUUID(), null);
        var buf = new TestBuffer();
        remove.write(buf);
        // REMOVE writes one byte plus the 16-byte UUID, and no message text.
        assertEquals(1 + 16, buf.readableBytes());
        assertThrows(IllegalArgumentException.class, () -> new PLSPPacketChatMessage().read(new TestBuffer(5)));

        var bare = new PLSPPacketPlayerCosmeticEquipment(UUID.randomUUID(), AlsavoCosmeticEquipmentSlot.LEGS, null);
        var read = roundTrip(bare, new PLSPPacketPlayerCosmeticEquipment());
        // A null equipment is sent as absent and reads back as null, while the slot is still
        // carried.
        assertNull(read.getEquipment());
        assertEquals(AlsavoCosmeticEquipmentSlot.LEGS, read.getSlot());
        assertThrows(IllegalArgumentException.class, () -> AlsavoCosmeticEquipmentSlot.byIndex(4));

        var empty = roundTrip(new PLSPPacketAdditionalContent(new short[0]), new PLSPPacketAdditionalContent());
        // An empty array is sent as absent and reads back as null, not as an empty array.
        assertNull(empty.getItemsAndBlocks());
    }

    @Test
    void readAgainDropsTheEarlierOptionalParts() throws Exception {
        var withTags = new PLSPPacketPlayerMeta(UUID.randomUUID());
        withTags.setTag(new AlsavoTagMetadata("tag"));
        withTags.setSupTag(new AlsavoTagMetadata("sup"));
        withTags.setSubTag(new AlsavoTagMetadata("sub"));
        var reused = roundTrip(withTags, new PLSPPacketPlayerMeta());
        assertEquals("sup", reused.getSupTag().getText());

        // Reading a tagless packet into the same instance resets every tag to null rather than
        // keeping the values from the earlier read, so a reused instance shows no stale tags.
        roundTrip(new PLSPPacketPlayerMeta(withTags.getPlayerId()), reused);
        assertNull(reused.getTag());
        assertNull(reused.getSupTag());
        assertNull(reused.getSubTag());

        var cosmetic = roundTrip(new PLSPPacketPlayerCosmeticEquipment(UUID.randomUUID(), AlsavoCosmeticEquipmentSlot.HEAD,
                new AlsavoCosmeticEquipment(7)), new PLSPPacketPlayerCosmeticEquipment());
        // The same holds for equipment: the earlier equipment with id 7 is dropped.
        assertNull(roundTrip(new PLSPPacketPlayerCosmeticEquipment(cosmetic.getPlayerId(), AlsavoCosmeticEquipmentSlot.HEAD, null),
                cosmetic).getEquipment());
        var content = roundTrip(new PLSPPacketAdditionalContent(new short[]{1}), new PLSPPacketAdditionalContent());
        // And for content: the one-entry array from the earlier read is gone.
        assertNull(roundTrip(new PLSPPacketAdditionalContent(), content).getItemsAndBlocks());
    }

    @Test
    void typeRegistryRejectsUnknownAndDuplicateEntries() {
        var registry = AlsavoScoreboardOperation.Registry.V0;
        var unknownId = new TestBuffer(6);
        assertThrows(RuntimeException.class, () -> AlsavoPacketUtil.readTypeRegistry(unknownId, registry));
        // The id byte is consumed even though the lookup fails.
        assertEquals(0, unknownId.readableBytes());

        // An anonymous subclass is a class of its own, so writing it fails: types are looked up by
        // exact class, not by instanceof.
        var subclass = new AlsavoScoreboardOperation.RemoveLine() { };
        assertThrows(RuntimeException.class, () -> AlsavoPacketUtil.writeTypeRegistry(new TestBuffer(), registry, subclass));
        // The failed write leaves the mapping untouched; id 3 still resolves to SetLineText.
        assertEquals(AlsavoScoreboardOperation.SetLineText.class, registry.getType((byte) 3));

        // A separate registry that reads and writes its id as one byte, with RemoveLine under id
        // 0.
        var own = new TypeRegistry<Byte, AlsavoScoreboardOperation>("test", b -> b.readByte(), (b, id) -> b.writeByte(id))
                .register((byte) 0, AlsavoScoreboardOperation.RemoveLine::new);
        // Reusing id 0 for another type is refused, and so is registering RemoveLine again under a
        // new id.
        assertThrows(RuntimeException.class, () -> own.register((byte) 0, AlsavoScoreboardOperation.RemoveAllLines::new));
        assertThrows(RuntimeException.class, () -> own.register((byte) 1, AlsavoScoreboardOperation.RemoveLine::new));
        // Neither failed call added an entry.
        assertEquals(1, own.getTypes().size());
    }
}
