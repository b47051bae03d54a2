package alsavo.client.api.mcprotocol;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;

/**
 * Packet buffer of the vanilla protocol. Values are big-endian; the write methods return R.
 *
 * @param <R> The type returned by the write methods.
 * @see AbstractNotchianPacketBuffer
 */
public interface NotchianPacketBuffer<R> {

    byte readByte();

    /**
     * Implementations are passed wider ints, such as value >> 8 from writeShort, and must write
     * only the low eight bits.
     */
    R writeByte(int value);

    short readShort();

    R writeShort(int value);

    float readFloat();

    R writeFloat(float value);

    boolean readBoolean();

    R writeBoolean(boolean value);

    /**
     * Bytes still available to read.
     */
    int readableBytes();

    NotchianChatComponent readNotchianChatComponent();

    R writeNotchianChatComponent(NotchianChatComponent component);

    NotchianNbtTagCompound readNotchianNbtTagCompound();

    R writeNotchianNbtTagCompound(NotchianNbtTagCompound compound);
}
