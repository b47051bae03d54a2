/*
 * Checks that the scale, tag and model metadata encode into compact flag-prefixed forms, read back
 * into equal objects, round their values to the steps the wire can carry, and copy correctly. Each
 * round trip writes into a TestBuffer, inspects the leading bytes through written(), reads from
 * the same buffer and asserts nothing is left over. That last check catches any field that is
 * written but not read, or read but not written. The later tests cover the immutable variants,
 * which throw on changes and copy as mutable objects, and the deep copies of the meta packets.
 */
package alsavo.client.api;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.plprotocol.metadata.AlsavoMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoTagMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoTagMetadata;
import alsavo.client.api.plsp.packet.client.PLSPPacketAbstractMeta;
import alsavo.client.api.plsp.packet.client.PLSPPacketEntityMeta;
import alsavo.client.api.plsp.packet.client.PLSPPacketPlayerMeta;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The scale, tag and model metadata: their compact wire forms, rounding and copies.
 */
class MetadataTest {

    /**
     * expectedHead lists only the first bytes, given as ints and cast to byte so that 255 compares
     * equal to the stored -1; returning fresh typed as M lets callers use its getters directly.
     */
    private static <M extends AlsavoMetadata> M readBack(AlsavoMetadata metadata, M fresh, int... expectedHead) {
        var buf = new TestBuffer();
        metadata.write(buf);
        byte[] bytes = buf.written();
        for (int i = 0; i < expectedHead.length; i++) {
            assertEquals((byte) expectedHead[i], bytes[i], "byte " + i);
        }
        fresh.read(buf);
        // A leftover byte here means read consumed fewer bytes than write produced.
        assertEquals(0, buf.readableBytes());
        return fresh;
    }

    private static void assertScaleForm(AlsavoScaleMetadata scale, int flags, int length) {
        var buf = new TestBuffer();
        scale.write(buf);
        // length counts the flag byte plus two bytes per short, so 3 means one short and 11 means
        // five.
        assertEquals(length, buf.readableBytes());
        assertEquals((byte) flags, buf.written()[0]);
        var read = new AlsavoScaleMetadata();
        read.read(buf);
        assertEquals(scale, read);
    }

    @Test
    void scaleUsesTheShortestFlagForm() {
        assertScaleForm(new AlsavoScaleMetadata(), 0, 1);
        // one short for bbox and render together: 2.0 is 2048
        assertScaleForm(new AlsavoScaleMetadata(2f, 2f, 2f, 2f, 2f, 1f, 1f, 1f, 1f), 0b11, 3);
        assertScaleForm(new AlsavoScaleMetadata(1f, 1f, 0.5f, 0.5f, 0.5f, 1f, 1f, 1f, 1f), 0b1101, 5);
        assertScaleForm(new AlsavoScaleMetadata(1f, 2f, 1f, 2f, 3f, 1f, 1f, 1f, 1f), 0b1, 11);
        // items copying render send no short; uniform items one; per-axis items three
        assertScaleForm(new AlsavoScaleMetadata(1f, 2f, 1f, 2f, 3f, 1f, 2f, 3f, 1f), 0b10001, 11);
        // Uniform items add one short beside the shared bbox-and-render short: 1 + 2 + 2 = 5
        // bytes.
        assertScaleForm(new AlsavoScaleMetadata(1f, 1f, 1f, 1f, 1f, 4f, 4f, 4f, 1f), 0b110011, 5);
        // Three different item values need three shorts: 1 + 2 + 3 × 2 = 9 bytes.
        assertScaleForm(new AlsavoScaleMetadata(1f, 1f, 1f, 1f, 1f, 0.5f, 1f, 2f, 1f), 0b100011, 9);
        assertScaleForm(new AlsavoScaleMetadata(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.25f), 0b1000011, 5);

        var buf = new TestBuffer(0b11, 0x08, 0x00);
        var reused = new AlsavoScaleMetadata(1f, 1f, 1f, 1f, 1f, 4f, 4f, 4f, 3f);
        // The reused object holds non-default values, so this shows that read resets every field
        // not named in the flags instead of keeping the old value.
        reused.read(buf);
        assertEquals(new AlsavoScaleMetadata(2f, 2f, 2f, 2f, 2f, 1f, 1f, 1f, 1f), reused);
        // a zero short decodes as the smallest scale
        reused.read(new TestBuffer(0b11, 0, 0));
        assertEquals(1f / 1024, reused.getRenderH());
    }

    @Test
    void roundScaleGivesWhatTheOtherSideReads() {
        // The expected values are whole steps of 1/1024: 100 is clamped to the top step 65535/1024
        // = 63.999023, 0 is raised to the lowest step, and 1.0015 × 1024 ≈ 1025.5 comes back as
        // 1025/1024, so the fraction is dropped.
        assertEquals(63.999023f, AlsavoScaleMetadata.roundScale(100f));
        assertEquals(1f / 1024, AlsavoScaleMetadata.roundScale(0f));
        assertEquals(1025f / 1024, AlsavoScaleMetadata.roundScale(1.0015f));

        float largest = AlsavoScaleMetadata.roundScale(100f);
        var scale = new AlsavoScaleMetadata(largest, largest, largest, largest, largest, 1f, 1f, 1f, 1f);
        // The clamped maximum must survive a write and read unchanged, which shows it is exactly
        // representable on the wire.
        assertEquals(largest, readBack(scale, new AlsavoScaleMetadata()).getBboxW());
    }

    @Test
    void tagValuesRoundToTheirWireSteps() {
        var tag = new AlsavoTagMetadata((String) null);
        tag.setDistance(10.2f);
        tag.setOpacity(0.5f);
        tag.setThroughWallOpacity(2f);
        tag.setScale(1.5f);
        tag.setTeamVisibility(2);
        tag.setRarity(AlsavoTagMetadata.Rarity.EPIC);
        // Expected bytes: all six flag bits set, distance 10.2 sent as 21 half-units, opacity 0.5
        // as 127 out of 255, and through-wall opacity 2 clamped to 255.
        var read = readBack(tag, new AlsavoTagMetadata(), 0b111111, 21, 127, 255);
        assertEquals(10.5f, read.getDistance());
        assertEquals(127 / 255f, read.getOpacity());
        assertEquals(1f, read.getThroughWallOpacity());
        assertEquals(1.5f, read.getScale());
        assertEquals(2, read.getTeamVisibility());
        assertEquals(AlsavoTagMetadata.Rarity.EPIC, read.getRarity());
        // A null text reads back as the empty string, and an unset sneak distance reads back as
        // -1.
        assertEquals("", read.getText());
        assertEquals(-1f, read.getSneakDistance());

        // an unknown rarity id falls back to AUTO
        var unknownRarity = new AlsavoTagMetadata();
        unknownRarity.read(new TestBuffer(0b100000, 9, 0, 0, 0));
        assertEquals(AlsavoTagMetadata.Rarity.AUTO, unknownRarity.getRarity());
    }

    @Test
    void tagSneakAndPointedBlocks() {
        var tag = new AlsavoTagMetadata("name");
        tag.setSneakDistance(4f);
        tag.setSneakOpacity(0f);
        tag.setSneakThroughWallOpacity(1f);
        tag.setSneakScale(0.5f);
        tag.setSneakTeamVisibility(3);
        tag.setPointedOpacity(1f);
        tag.setPointedScale(2f);
        tag.setPointedTeamVisibility(1);
        // Head: main flags 0, sneak flags with five bits set, distance 4 as 8 half-units, opacity
        // 0, through-wall 255, scale 0.5 as the short 0x0200 (512/1024), team visibility 3, then
        // the pointed flags 0b11010 for opacity, scale and team visibility.
        assertEquals(tag, readBack(tag, new AlsavoTagMetadata(), 0, 0b11111, 8, 0, 255, 0x02, 0x00, 3, 0b11010));

        // the pointed block has no distance or through-wall entries: bits 0 and 2 read nothing
        var pointed = new AlsavoTagMetadata();
        var buf = new TestBuffer(0, 0, 0b111, 255, 0);
        pointed.read(buf);
        assertEquals(1f, pointed.getPointedOpacity());
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void modelSendsOnlyTheBlocksItHas() {
        // An empty model writes only a zero flag byte and reads back equal to a new model.
        assertEquals(new AlsavoModelMetadata(), readBack(new AlsavoModelMetadata(), new AlsavoModelMetadata(), 0));

        var nbt = new NotchianNbtTagCompound();
        nbt.put("texture", "stone");
        var full = new AlsavoModelMetadata(5, 1f, 2f, 3f, nbt, 1.6f, 1.2f, 0.2f, 0.4f);
        var read = readBack(full, new AlsavoModelMetadata(), 0b111111, 5);
        assertEquals(full, read);

        // sleep and elytra travel as a pair: the unset one comes back as NaN
        var sleepOnly = new AlsavoModelMetadata();
        sleepOnly.setEyeHeightSleep(0.3f);
        var buf = new TestBuffer();
        sleepOnly.write(buf);
        // One flag byte plus two 4-byte floats: setting only sleep still sends the elytra value.
        assertEquals(1 + 8, buf.readableBytes());
        assertEquals(0b100000, buf.written()[0]);
        // read was filled from the full model, so the checks below show that reading resets the id
        // and NBT of blocks that are not present.
        read.read(buf);
        assertEquals(sleepOnly, read);
        assertEquals(0, read.getId());
        assertNull(read.getMetadata());
        assertTrue(Float.isNaN(read.getEyeHeightElytra()));
    }

    @Test
    void immutableMetadataRefusesChangesAndCopiesAsMutable() {
        var nbt = new NotchianNbtTagCompound();
        nbt.put("a", 1);
        AlsavoMetadata[] immutables = {
                new ImmutableAlsavoScaleMetadata(2f, 2f, 2f, 2f, 2f, 1f, 1f, 1f, 1f),
                new ImmutableAlsavoModelMetadata(3, 0f, 0f, 0f, nbt),
                new ImmutableAlsavoTagMetadata("t")};
        for (AlsavoMetadata immutable : immutables) {
            assertThrows(UnsupportedOperationException.class, () -> immutable.read(new TestBuffer(0, 0, 0, 0)));
            var copy = immutable.shallowClone();
            // The copy's class is the direct superclass of the immutable class, which is the
            // mutable type.
            assertEquals(immutable.getClass().getSuperclass(), copy.getClass());
        }
        var scaleCopy = (AlsavoScaleMetadata) immutables[0].shallowClone();
        scaleCopy.setBboxW(1f);
        assertEquals(2f, ((AlsavoScaleMetadata) immutables[0]).getBboxW());
        assertThrows(UnsupportedOperationException.class, () -> ((AlsavoTagMetadata) immutables[2]).setSneakScale(1f));

        var model = (ImmutableAlsavoModelMetadata) immutables[1];
        // A shallow copy shares the NBT compound, while the deep copy below gets its own. Its id
        // change and added key therefore leave the original at id 3 with one entry.
        assertSame(nbt, model.shallowClone().getMetadata());
        var deep = model.deepClone();
        deep.setId(4);
        deep.getMetadata().put("b", 2);
        assertEquals(3, model.getId());
        assertEquals(1, nbt.size());
    }

    @Test
    void metaDeepCloneCopiesTheMetadata() {
        var nbt = new NotchianNbtTagCompound();
        var player = new PLSPPacketPlayerMeta(UUID.randomUUID());
        var entity = new PLSPPacketEntityMeta(5);
        for (PLSPPacketAbstractMeta meta : new PLSPPacketAbstractMeta[]{player, entity}) {
            meta.setScale(new AlsavoScaleMetadata(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f));
            meta.setModel(new AlsavoModelMetadata(1, 0f, 0f, 0f, nbt));
            meta.setTag(new AlsavoTagMetadata("tag"));
            meta.setSupTag(new AlsavoTagMetadata("sup"));
            meta.setSubTag(new AlsavoTagMetadata("sub"));

            // The same checks run on the player and entity packets, which share their metadata
            // fields through PLSPPacketAbstractMeta.
            var copy = meta.deepClone();
            assertEquals(meta, copy);
            copy.getScale().setBboxW(2f);
            copy.getModel().getMetadata().put("x", 1);
            copy.getTag().setText("changed");
            copy.getSupTag().setText("changed");
            copy.getSubTag().setText("changed");

            assertEquals(1f, meta.getScale().getBboxW());
            assertTrue(nbt.isEmpty());
            assertEquals("tag", meta.getTag().getText());
            assertEquals("sup", meta.getSupTag().getText());
            assertEquals("sub", meta.getSubTag().getText());
            // Unlike deepClone, a shallow copy of the packet keeps the very same scale object.
            assertSame(meta.getScale(), meta.shallowClone().getScale());
        }
    }
}
