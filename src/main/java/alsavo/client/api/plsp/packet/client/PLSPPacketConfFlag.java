/*
 * Carries one named boolean setting. read takes a string of at most 255 characters followed by a
 * boolean, write puts them out in the same order, and handle passes this packet to the client
 * handler's overload for this class.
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
 * One named boolean setting; also read and written as an entry of PLSPPacketConf and
 * PLSPPacketConfFlags.
 *
 * @since protocol version 10
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketConfFlag extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 10;

    private String name;
    private boolean value;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // The order must match write: the name comes first, then the value. Any nonzero byte reads
        // as true.
        this.name = NotchianPacketUtil.readString(buf, 255);
        this.value = buf.readBoolean();
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // A name longer than 255 characters throws EncoderException before anything is written, so
        // no partial name reaches the buffer.
        NotchianPacketUtil.writeString(buf, this.name, 255);
        buf.writeBoolean(this.value);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(@NotNull PLSPPacketHandler.ClientHandler handler) throws Exception {
        // The overload is picked by the static type PLSPPacketConfFlag.
        handler.handle(this);
    }

    @Override
    public @NotNull PLSPPacketConfFlag shallowClone() {
        try {
            // Object.clone copies the name reference and the boolean.
            return (PLSPPacketConfFlag) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    /**
     * A string and a boolean are held, so the shallow copy is enough.
     */
    @Override
    public @NotNull PLSPPacketConfFlag deepClone() {
        return shallowClone();
    }
}
