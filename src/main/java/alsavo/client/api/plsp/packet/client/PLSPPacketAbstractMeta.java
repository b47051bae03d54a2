/*
 * Base for client packets that carry optional display metadata: a scale, a model, three tags and
 * an opacity. A leading flag byte tells which of the six values follow. read and write must handle
 * them in the same order, scale, model, tag, supTag, subTag, opacity, which is not the order of
 * their bits. A null field means the value is absent from the packet. Subclasses supply the clone
 * methods and can pass a shallow clone to deepCloneMetadata to detach the metadata objects from
 * the source packet.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoTagMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoTagMetadata;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@EqualsAndHashCode
public abstract class PLSPPacketAbstractMeta extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final AlsavoScaleMetadata DEFAULT_SCALE = new ImmutableAlsavoScaleMetadata();
    public static final AlsavoModelMetadata DEFAULT_MODEL = new ImmutableAlsavoModelMetadata();
    public static final AlsavoTagMetadata DEFAULT_TAG = new ImmutableAlsavoTagMetadata("");
    /**
     * Sentinel opacity that is sent as byte 0 and comes back from readOpacity unchanged.
     */
    public static final Float DEFAULT_OPACITY = -1f;

    /**
     * Each nullable field is left out of the packet when null, and its bit in the flag byte is
     * then cleared.
     */
    @Nullable
    private AlsavoScaleMetadata scale = null;
    @Nullable
    private AlsavoModelMetadata model = null;
    @Nullable
    private AlsavoTagMetadata tag = null;
    @Nullable
    private AlsavoTagMetadata supTag = null;
    @Nullable
    private AlsavoTagMetadata subTag = null;
    @Nullable
    private Float opacity = null;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Bits: 0 scale, 1 tag, 2 supTag, 3 subTag, 4 opacity, 5 model; bits 6 and 7 are not read.
        int flags = buf.readByte() & 0xFF;

        // Each branch also sets its field to null when the bit is clear, so values from an earlier
        // read into the same packet do not survive.
        if ((flags & (1 << 0)) != 0) {
            scale = new AlsavoScaleMetadata();
            scale.read(buf);
        } else {
            scale = null;
        }

        // Model is read second although it uses bit 5; write emits it in the same place, and
        // moving either one would misalign every later field.
        if ((flags & (1 << 5)) != 0) {
            model = new AlsavoModelMetadata();
            model.read(buf);
        } else {
            model = null;
        }

        if ((flags & (1 << 1)) != 0) {
            tag = new AlsavoTagMetadata();
            tag.read(buf);
        } else {
            tag = null;
        }

        if ((flags & (1 << 2)) != 0) {
            supTag = new AlsavoTagMetadata();
            supTag.read(buf);
        } else {
            supTag = null;
        }

        if ((flags & (1 << 3)) != 0) {
            subTag = new AlsavoTagMetadata();
            subTag.read(buf);
        } else {
            subTag = null;
        }

        if ((flags & (1 << 4)) != 0) {
            opacity = readOpacity(buf);
        } else {
            opacity = null;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // The flag byte must come before the payloads because read decides from it what to
        // consume.
        buf.writeByte(
                (scale != null ? 1 << 0 : 0) |
                        (model != null ? 1 << 5 : 0) |
                        (tag != null ? 1 << 1 : 0) |
                        (supTag != null ? 1 << 2 : 0) |
                        (subTag != null ? 1 << 3 : 0) |
                        (opacity != null ? 1 << 4 : 0)
        );

        if (scale != null) {
            scale.write(buf);
        }
        if (model != null) {
            model.write(buf);
        }
        if (tag != null) {
            tag.write(buf);
        }
        if (supTag != null) {
            supTag.write(buf);
        }
        if (subTag != null) {
            subTag.write(buf);
        }
        if (opacity != null) {
            writeOpacity(buf, opacity);
        }
    }

    @NotNull
    @Override
    public abstract PLSPPacketAbstractMeta shallowClone();

    @NotNull
    @Override
    public abstract PLSPPacketAbstractMeta deepClone();

    /**
     * Replaces the metadata of a fresh shallow clone with deep copies, so that the clone shares
     * none with the packet it was made from; the opacity is immutable.
     */
    protected static <T extends PLSPPacketAbstractMeta> @NotNull T deepCloneMetadata(@NotNull T clone) {
        // Going through the base type lets the private fields be reached; they are not members of
        // the type variable T.
        PLSPPacketAbstractMeta meta = clone;
        if (meta.scale != null) meta.scale = meta.scale.deepClone();
        if (meta.model != null) meta.model = meta.model.deepClone();
        if (meta.tag != null) meta.tag = meta.tag.deepClone();
        if (meta.supTag != null) meta.supTag = meta.supTag.deepClone();
        if (meta.subTag != null) meta.subTag = meta.subTag.deepClone();
        return clone;
    }

    // Encodes opacity in one byte: 0 means -1 (unset), 1..255 map to 0.0..1.0
    private static void writeOpacity(PLSPPacketBuffer buffer, float opacity) {
        // Compares by value after unboxing, so only exactly -1 takes this path; any other negative
        // value falls into the next branch and is sent as 0.
        if (opacity == DEFAULT_OPACITY) {
            buffer.writeByte(0);
        } else if (opacity <= 0f) {
            buffer.writeByte(1);
        } else if (opacity >= 1f) {
            buffer.writeByte(255);
        } else {
            // Values strictly between 0 and 1 scale to 1..254 with truncation, e.g. 0.5 gives
            // (int) 127.0 + 1 = 128.
            buffer.writeByte(((int) (opacity * 254f)) + 1);
        }
    }

    private static float readOpacity(PLSPPacketBuffer buffer) {
        int readByte = buffer.readByte();

        if (readByte == 0) {
            return DEFAULT_OPACITY;
        }

        // Masking treats the byte as unsigned, e.g. 128 decodes to 127 / 254 = 0.5 and 255 to 1.0;
        // because of the truncation in writeOpacity, a value survives a round trip only to within
        // 1/254, e.g. 0.3 comes back as 76 / 254.
        return ((readByte & 0xFF) - 1) / 254f;
    }
}
