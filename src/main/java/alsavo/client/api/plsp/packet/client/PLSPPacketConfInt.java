/*
 * Encodes one named integer setting as a string of at most 255 characters followed by a VarInt,
 * and decodes the two fields in that same order. Packets arrive at the ClientHandler through
 * handle. The same read and write also run for each entry of a list packet. Copies are plain field
 * copies, because both fields hold immutable values.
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
 * One named int setting; also read and written as an entry of PLSPPacketConf and
 * PLSPPacketConfInts.
 *
 * @since protocol version 10
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketConfInt extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 10;

    /**
     * Capped at 255 characters on the wire; the non-nullable string writer throws
     * NullPointerException if this is null at write time.
     */
    private String name;
    private int value;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        this.name = NotchianPacketUtil.readString(buf, 255);
        // A VarInt takes one byte for 0 to 127, and five bytes for any negative value.
        this.value = NotchianPacketUtil.readVarInt(buf);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeString(buf, this.name, 255);
        NotchianPacketUtil.writeVarInt(buf, this.value);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(@NotNull PLSPPacketHandler.ClientHandler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public @NotNull PLSPPacketConfInt shallowClone() {
        try {
            return (PLSPPacketConfInt) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    /**
     * A string and an int are held, so the shallow copy is enough.
     */
    @Override
    public @NotNull PLSPPacketConfInt deepClone() {
        return shallowClone();
    }
}
