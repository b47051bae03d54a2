/*
 * Carries the server's protocol version as a single VarInt. read accepts an empty body and falls
 * back to version 9. The packet reports itself as async, and because its only field is a
 * primitive, deepClone just returns the shallow copy.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketReset extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 3;

    /**
     * A new instance that is written without setting this field sends 16.
     */
    private int serverProtocolVersion = 16;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Any remaining byte means a version follows; an empty body has no VarInt to read.
        if (buf.readableBytes() > 0) {
            serverProtocolVersion = NotchianPacketUtil.readVarInt(buf);
        } else {
            // no version sent: assume protocol version 9
            serverProtocolVersion = 9;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Always writes the version, so a packet read from an empty body is sent on with an
        // explicit 9.
        NotchianPacketUtil.writeVarInt(buf, serverProtocolVersion);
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
        handler.handle(this);
    }

    @Override
    public @NotNull PLSPPacketReset shallowClone() {
        try {
            return (PLSPPacketReset) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketReset deepClone() {
        return shallowClone();
    }
}
