/*
 * Asks the other side to close the container window with the given id. The packet body is only
 * that id, encoded as a VarInt and read and written the same way.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * @since protocol version 13
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketCloseContainer extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 13;

    private int windowId;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        this.windowId = NotchianPacketUtil.readVarInt(buf);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeVarInt(buf, this.windowId);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(@NotNull PLSPPacketHandler.ClientHandler handler) throws Exception {
        // Passes itself to the client handler so the handler's method for this packet type runs.
        handler.handle(this);
    }

    @Override
    public @NotNull PLSPPacketCloseContainer shallowClone() {
        try {
            return (PLSPPacketCloseContainer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketCloseContainer deepClone() {
        // windowId is a primitive int and there are no reference fields, so the shallow copy is
        // already independent of the source.
        return shallowClone();
    }

}
