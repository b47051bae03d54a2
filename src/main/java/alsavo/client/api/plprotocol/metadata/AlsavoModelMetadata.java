/*
 * Holds an entity's model id, a three-axis offset, an optional NBT compound and four eye heights,
 * and converts them to and from a PLSPPacketBuffer. write packs a leading content-mask byte whose
 * bits say which groups follow, and read uses the same bits to decide which groups to consume.
 * Absent groups fall back to fixed defaults: zero for id and offset, null for the compound, and
 * NaN for the eye heights. shallowClone shares the compound, while deepClone replaces it with its
 * own deep copy.
 */
package alsavo.client.api.plprotocol.metadata;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Model metadata for an entity: model id, offset, NBT metadata and eye heights.
 *
 * @see AlsavoMetadata
 */
@NoArgsConstructor
@EqualsAndHashCode
@Getter
@Setter
public class AlsavoModelMetadata extends AlsavoMetadata {

    private int id;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private NotchianNbtTagCompound metadata;

    /**
     * NaN marks an eye height as unset; write tests it with Float.isNaN and leaves its bit out of
     * the mask.
     */
    private float eyeHeightStand = Float.NaN;
    private float eyeHeightSneak = Float.NaN;
    private float eyeHeightSleep = Float.NaN;
    private float eyeHeightElytra = Float.NaN;

    public AlsavoModelMetadata(int id) {
        this.id = id;
    }

    public AlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ) {
        this.id = id;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public AlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ, NotchianNbtTagCompound metadata) {
        this.id = id;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.metadata = metadata;
    }

    public AlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ,
                                NotchianNbtTagCompound metadata, float eyeHeightStand, float eyeHeightSneak,
                                float eyeHeightSleep, float eyeHeightElytra) {
        this.id = id;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.metadata = metadata;
        this.eyeHeightStand = eyeHeightStand;
        this.eyeHeightSneak = eyeHeightSneak;
        this.eyeHeightSleep = eyeHeightSleep;
        this.eyeHeightElytra = eyeHeightElytra;
    }

    /**
     * Copies every field, but the NBT compound reference is shared, so later edits to that
     * compound are seen by both objects.
     */
    public AlsavoModelMetadata(AlsavoModelMetadata other) {
        this.id = other.id;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.offsetZ = other.offsetZ;
        this.metadata = other.metadata;
        this.eyeHeightStand = other.eyeHeightStand;
        this.eyeHeightSleep = other.eyeHeightSleep;
        this.eyeHeightSneak = other.eyeHeightSneak;
        this.eyeHeightElytra = other.eyeHeightElytra;
    }

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        // Masking with 0xFF turns the signed byte into 0..255, so bit tests see the flags as
        // written.
        int contentMask = buf.readByte() & 0xFF;
        this.id = (contentMask & 0x1) != 0 ? NotchianPacketUtil.readVarInt(buf) : 0;

        if ((contentMask & 0x2) != 0) {
            this.offsetX = buf.readFloat();
            this.offsetY = buf.readFloat();
            this.offsetZ = buf.readFloat();
        } else {
            // An absent offset group resets all three axes, so reusing an instance for read leaves
            // no stale values.
            this.offsetX = this.offsetY = this.offsetZ = 0;
        }

        this.metadata = (contentMask & 0x4) != 0 ? buf.readNotchianNbtTagCompound() : null;

        this.eyeHeightStand = (contentMask & 0x8) != 0 ? buf.readFloat() : Float.NaN;
        this.eyeHeightSneak = (contentMask & 0x10) != 0 ? buf.readFloat() : Float.NaN;

        // Bit 0x20 carries sleep and elytra together, so both floats are read or both become NaN.
        if ((contentMask & 0x20) != 0) {
            this.eyeHeightSleep = buf.readFloat();
            this.eyeHeightElytra = buf.readFloat();
        } else {
            this.eyeHeightSleep = this.eyeHeightElytra = Float.NaN;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) {
        // Each group is sent only if it differs from the default read restores. For example, id 5,
        // zero offset, null NBT and a stand height of 1.6 give mask 0x1 | 0x8 = 0x09, then the
        // VarInt 5, then one float.
        boolean id = this.id != 0;
        boolean offset = this.offsetX != 0 || this.offsetY != 0 || this.offsetZ != 0;
        boolean metadata = this.metadata != null;
        boolean eyeHeightStand = !Float.isNaN(this.eyeHeightStand);
        boolean eyeHeightSneak = !Float.isNaN(this.eyeHeightSneak);
        // If only one of sleep or elytra is set, both floats are still written, with NaN for the
        // unset one, which read then restores as NaN.
        boolean eyeHeightSleep = !Float.isNaN(this.eyeHeightSleep) || !Float.isNaN(this.eyeHeightElytra);
        int contentMask = (id ? 0x1 : 0) | (offset ? 0x2 : 0) | (metadata ? 0x4 : 0) | (eyeHeightStand ? 0x8 : 0) |
                (eyeHeightSneak ? 0x10 : 0) | (eyeHeightSleep ? 0x20 : 0);

        // Fields must follow in the same order read consumes them: id, offset, NBT, stand, sneak,
        // then sleep and elytra.
        buf.writeByte(contentMask);

        if (id) {
            NotchianPacketUtil.writeVarInt(buf, this.id);
        }
        if (offset) {
            buf.writeFloat(this.offsetX);
            buf.writeFloat(this.offsetY);
            buf.writeFloat(this.offsetZ);
        }
        if (metadata) {
            buf.writeNotchianNbtTagCompound(this.metadata);
        }

        if (eyeHeightStand) {
            buf.writeFloat(this.eyeHeightStand);
        }
        if (eyeHeightSneak) {
            buf.writeFloat(this.eyeHeightSneak);
        }
        if (eyeHeightSleep) {
            buf.writeFloat(this.eyeHeightSleep);
            buf.writeFloat(this.eyeHeightElytra);
        }
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public @NotNull AlsavoModelMetadata shallowClone() {
        try {
            // AlsavoMetadata implements Cloneable, so Object.clone copies each field here,
            // including the compound reference. The catch only wraps the checked exception.
            return (AlsavoModelMetadata) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public @NotNull AlsavoModelMetadata deepClone() {
        // Goes through shallowClone and then setMetadata on the copy. This works for the read-only
        // subclass too, because its shallowClone returns a mutable AlsavoModelMetadata.
        AlsavoModelMetadata clone = this.shallowClone();
        if (clone.getMetadata() != null)
            clone.setMetadata(clone.getMetadata().deepClone());
        return clone;
    }

    /**
     * @deprecated Use {@link #shallowClone()} or {@link #deepClone()}. This operation will clone {@link #metadata}
     * using the new shallow-clone implementation and will not deeply clone that field.
     */
    @Override
    @Deprecated
    @SuppressWarnings("CloneDoesntCallSuperClone, deprecated")
    public AlsavoModelMetadata clone() {
        try {
            AlsavoModelMetadata metadata = (AlsavoModelMetadata) super.clone();
            // The field is set directly rather than through a setter, so this also runs on a
            // read-only subclass instance, whose runtime type Object.clone keeps.
            metadata.metadata = this.metadata != null ? this.metadata.shallowClone() : null;
            return metadata;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
