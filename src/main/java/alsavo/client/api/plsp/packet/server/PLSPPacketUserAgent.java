/*
 * Server-bound packet holding one user-agent string of at most 255 characters, encoded as a
 * length-prefixed string and handed to the ServerHandler overload for this type. Read and write
 * use the same limit, so any value that can be written can also be read back.
 */
package alsavo.client.api.plsp.packet.server;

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
 * The client's answer to PLSPPacketAskUserAgent, supported from protocol version 6.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketUserAgent extends PLSPPacket<PLSPPacketHandler.ServerHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 6;

    private String userAgent;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // A longer string on the wire makes the read fail with a DecoderException instead of being
        // cut short.
        userAgent = NotchianPacketUtil.readString(buf, 255);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // userAgent must be set first, because the non-nullable string writer throws
        // NullPointerException on null.
        NotchianPacketUtil.writeString(buf, userAgent, 255);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(@NotNull PLSPPacketHandler.ServerHandler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public @NotNull PLSPPacketUserAgent shallowClone() {
        try {
            return (PLSPPacketUserAgent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Only a string is held, so the shallow copy is enough.
     */
    @Override
    public @NotNull PLSPPacketUserAgent deepClone() {
        return shallowClone();
    }
}
