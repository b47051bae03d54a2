/*
 * Client-bound packet with an empty body, so receiving it is the whole message. read and write do
 * not touch the buffer, handle selects the ClientHandler overload for this type, and it reports 16
 * as the protocol version it first appears in.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * Signal packet with no payload. Both read and write leave the buffer untouched.
 */
@EqualsAndHashCode
public class PLSPPacketWorldEnv extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 16;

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
    public void handle(@NotNull PLSPPacketHandler.ClientHandler handler) throws Exception {
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketWorldEnv shallowClone() {
        try {
            return (PLSPPacketWorldEnv) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketWorldEnv deepClone() {
        // Because the class has no fields, the shallow copy is already a complete, independent
        // copy.
        return shallowClone();
    }
}
