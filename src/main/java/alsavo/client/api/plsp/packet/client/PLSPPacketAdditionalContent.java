/*
 * Client packet that carries an optional array of short values, passing ITEMS_AND_BLOCKS_LIMIT to
 * the array read and write helpers. The lowest bit of a leading flag byte says whether the array
 * follows. The packet reports protocol version 15 as its first, is marked async, and dispatches
 * itself to the client handler.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * Packet carrying a list of additional items and blocks.
 *
 * @see #SINCE_PROTOCOL_VERSION
 */
@Getter
@Setter
@EqualsAndHashCode
public class PLSPPacketAdditionalContent extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    /**
     * Since protocol version.
     */
    public static final int SINCE_PROTOCOL_VERSION = 15;

    /**
     * Maximum number of items and blocks.
     */
    public static final int ITEMS_AND_BLOCKS_LIMIT = 1024;

    /**
     * The additional items and blocks.
     */
    @Nullable
    private short[] itemsAndBlocks;

    public PLSPPacketAdditionalContent() {}

    public PLSPPacketAdditionalContent(@Nullable short[] itemsAndBlocks) {
        this.itemsAndBlocks = itemsAndBlocks;
    }

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        byte flags = buf.readByte();
        // Only bit 0 is examined; other bits of the flag byte are ignored.
        boolean hasItemsAndBlocks = (flags & 1) != 0;

        if (hasItemsAndBlocks) {
            itemsAndBlocks = AlsavoPacketUtil.readShortArray(buf, ITEMS_AND_BLOCKS_LIMIT);
        } else {
            itemsAndBlocks = null;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // An empty array is sent the same way as null, so after a round trip an empty array comes
        // back as null.
        boolean hasItemsAndBlocks = itemsAndBlocks != null && itemsAndBlocks.length != 0;

        buf.writeByte(hasItemsAndBlocks ? 1 << 0 : 0);

        if (hasItemsAndBlocks) {
            AlsavoPacketUtil.writeShortArray(buf, ITEMS_AND_BLOCKS_LIMIT, itemsAndBlocks);
        }
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void handle(@NotNull PLSPPacketHandler.ClientHandler handler) throws Exception {
        // Passing this selects the handler overload for this packet type.
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketAdditionalContent shallowClone() {
        try {
            // super.clone copies the array reference, so the clone shares the array until
            // deepClone replaces it.
            return (PLSPPacketAdditionalContent) super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked exception has to be wrapped because this override declares none.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketAdditionalContent deepClone() {
        PLSPPacketAdditionalContent clone = shallowClone();

        if (clone.itemsAndBlocks != null) {
            // Copies the array so that changing an element in either packet does not reach the
            // other.
            clone.itemsAndBlocks = clone.itemsAndBlocks.clone();
        }

        return clone;
    }
}
