package alsavo.client.api.plprotocol.model;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.model.PLSPModel;

/**
 * Base class of the protocol models that are read into an existing instance, such as the ones
 * created by a {@linkplain alsavo.client.api.plprotocol.util.TypeRegistry type registry}.
 *
 * @see alsavo.client.api.plprotocol.util.AlsavoPacketUtil#readTypeRegistry
 */
public abstract class AlsavoModel implements PLSPModel, Cloneable {

    /**
     * Reads the state of this model from the buffer.
     *
     * @param buf where to read data from
     */
    public abstract void read(@NotNull PLSPPacketBuffer buf);

    /**
     * The covariant return lets callers get an AlsavoModel without casting.
     */
    @NotNull
    @Override
    public abstract AlsavoModel shallowClone();

    /**
     * Subclasses with only immutable fields may return shallowClone, as AlsavoCosmeticEquipment
     * does.
     */
    @NotNull
    @Override
    public abstract AlsavoModel deepClone();
}
