/*
 * Presents scale metadata whose values are fixed once a constructor has passed them to
 * AlsavoScaleMetadata. Each setter overridden here, and read, throws
 * UnsupportedOperationException, while write and the getters are inherited. To change values,
 * callers take shallowClone, edit the plain AlsavoScaleMetadata it returns, and can wrap the
 * result again with the copy constructor.
 */
package alsavo.client.api.plprotocol.metadata;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Read-only scale metadata; setters and {@link #read(PLSPPacketBuffer)} throw, shallow clones are mutable.
 *
 * @see AlsavoScaleMetadata
 */
public class ImmutableAlsavoScaleMetadata extends AlsavoScaleMetadata {

    /**
     * Starting values come from AlsavoScaleMetadata's no-argument constructor.
     */
    public ImmutableAlsavoScaleMetadata() {
    }

    /**
     * Passes the boolean scaleItems form through unchanged and is kept deprecated. The float item
     * and tag constructor below is the alternative.
     */
    @Deprecated
    public ImmutableAlsavoScaleMetadata(float bboxW, float bboxH, float renderW, float renderD, float renderH,
                                         boolean scaleItems) {
        super(bboxW, bboxH, renderW, renderD, renderH, scaleItems);
    }

    public ImmutableAlsavoScaleMetadata(float bboxW, float bboxH, float renderW, float renderD, float renderH,
                                         float itemW, float itemD, float itemH, float tags) {
        super(bboxW, bboxH, renderW, renderD, renderH, itemW, itemD, itemH, tags);
    }

    /**
     * Wraps any instance, including a mutable copy from shallowClone, as a read-only one.
     */
    public ImmutableAlsavoScaleMetadata(AlsavoScaleMetadata other) {
        super(other);
    }

    /**
     * The defined flag is blocked as well, so a read-only instance cannot switch between defined
     * and undefined.
     */
    @Override
    public void setDefined(boolean defined) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBboxW(float bboxW) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBboxH(float bboxH) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRenderW(float renderW) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRenderD(float renderD) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRenderH(float renderH) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void setScaleItems(boolean scaleItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setItemW(float itemW) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setItemD(float itemD) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setItemH(float itemH) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTags(float tags) {
        throw new UnsupportedOperationException();
    }

    /**
     * read would overwrite fields in place, so it is blocked like the setters, leaving write as
     * the only buffer operation that works.
     */
    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a plain mutable AlsavoScaleMetadata, not an immutable one, so callers can modify
     * the copy without throwing.
     */
    @Override
    public @NotNull AlsavoScaleMetadata shallowClone() {
        // The copy constructor produces the plain type, so setter calls on the returned object do
        // not throw.
        return new AlsavoScaleMetadata(this);
    }
}
