package alsavo.client.api.plprotocol.metadata;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Base class that represents entity metadata.
 *
 * @see AlsavoModelMetadata
 * @see AlsavoTagMetadata
 * @see AlsavoScaleMetadata
 */
public abstract class AlsavoMetadata implements Cloneable {

    /**
     * Reads the state of this metadata from the buffer.
     *
     * @param buf where to read data from
     */
    public abstract void read(@NotNull PLSPPacketBuffer buf);

    /**
     * Writes the state of this metadata to the buffer.
     *
     * @param buf where to write data to
     */
    public abstract void write(@NotNull PLSPPacketBuffer buf);

    /**
     * Creates a shallow copy of these properties.
     *
     * @return only this object is cloned, references within are not duplicated
     * @see Cloneable
     * @see Object#clone()
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public abstract @NotNull AlsavoMetadata shallowClone();

    /**
     * Creates a deep-copy of these properties.
     *
     * @return all references are recursively cloned
     * @see #shallowClone()
     */
    public abstract @NotNull AlsavoMetadata deepClone();
}
