/*
 * Client packet with no payload: its arrival is the whole message, so read and write leave the
 * buffer untouched. It is available from protocol version 6, is marked async, and dispatches
 * itself to the client handler.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@EqualsAndHashCode
public class PLSPPacketAskUserAgent extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 6;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {

    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {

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

    @NotNull
    @Override
    public PLSPPacketAskUserAgent shallowClone() {
        try {
            return (PLSPPacketAskUserAgent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketAskUserAgent deepClone() {
        // With no fields there is nothing to copy deeply, so the shallow copy is enough.
        return shallowClone();
    }
}
