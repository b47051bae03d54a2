/*
 * Presents model metadata whose values are fixed once a constructor has passed them to
 * AlsavoModelMetadata. Each setter and read throw UnsupportedOperationException. write, the
 * getters and the deprecated clone are inherited unchanged. To change values, callers take
 * shallowClone or deepClone, both of which yield a plain mutable AlsavoModelMetadata, edit that
 * copy, and can wrap it again with the copy constructor.
 */
package alsavo.client.api.plprotocol.metadata;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Read-only model metadata; setters and {@link #read(PLSPPacketBuffer)} throw, shallow clones are mutable.
 *
 * @see AlsavoModelMetadata
 */
public class ImmutableAlsavoModelMetadata extends AlsavoModelMetadata {

    /**
     * Starts from the field initializers: id 0, zero offset, null NBT and NaN for every eye
     * height. write would then send only a zero mask byte.
     */
    public ImmutableAlsavoModelMetadata() {
    }

    public ImmutableAlsavoModelMetadata(int id) {
        super(id);
    }

    public ImmutableAlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ) {
        super(id, offsetX, offsetY, offsetZ);
    }

    public ImmutableAlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ,
                                         NotchianNbtTagCompound metadata) {
        super(id, offsetX, offsetY, offsetZ, metadata);
    }

    public ImmutableAlsavoModelMetadata(int id, float offsetX, float offsetY, float offsetZ,
                                         NotchianNbtTagCompound metadata, float eyeHeightStand, float eyeHeightSneak,
                                         float eyeHeightSleep, float eyeHeightElytra) {
        super(id, offsetX, offsetY, offsetZ, metadata, eyeHeightStand, eyeHeightSneak, eyeHeightSleep, eyeHeightElytra);
    }

    /**
     * Turns any instance, including a mutable copy, into a read-only one. The NBT compound stays
     * shared with other, so changes made through other's compound still show here.
     */
    public ImmutableAlsavoModelMetadata(AlsavoModelMetadata other) {
        super(other);
    }

    /**
     * Setters are blocked so that fields change only through constructors. The NBT compound
     * returned by getMetadata can still be edited in place.
     */
    @Override
    public void setId(int id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOffsetX(float offsetX) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOffsetY(float offsetY) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOffsetZ(float offsetZ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMetadata(NotchianNbtTagCompound metadata) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEyeHeightStand(float eyeHeightStand) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEyeHeightSneak(float eyeHeightSneak) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEyeHeightSleep(float eyeHeightSleep) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEyeHeightElytra(float eyeHeightElytra) {
        throw new UnsupportedOperationException();
    }

    /**
     * read would overwrite every field, so it is blocked like the setters.
     */
    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a plain mutable AlsavoModelMetadata, not an immutable one, so callers can edit the
     * copy; the NBT compound reference is shared with this instance.
     */
    @Override
    public @NotNull AlsavoModelMetadata shallowClone() {
        return new AlsavoModelMetadata(this);
    }
}
