/*
 * Carries a list of named int settings as a VarInt count, followed by that many entries in the
 * single-entry layout with no separator between them. Reading rejects a count above LIMIT before
 * it builds the list, then decodes the entries one after another from the same buffer, so each
 * entry must consume exactly its own bytes. deepClone gives the copy its own list and its own
 * entry objects, so the copy can be changed without touching the original.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * @since protocol version 10
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketConfInts extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 10;
    /**
     * Largest entry count that read accepts; a count of 513 or more fails with a DecoderException.
     */
    public static final int LIMIT = 512;

    private List<PLSPPacketConfInt> ints;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        int size = NotchianPacketUtil.readVarInt(buf);
        if (size > LIMIT) {
            throw new DecoderException("List is too big (" + size + " > " + LIMIT + ")");
        }
        // Sized from the count that was just checked, so the initial capacity is at most 512.
        this.ints = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PLSPPacketConfInt entry = new PLSPPacketConfInt();
            // Each entry reads the name first and then the VarInt, exactly as
            // PLSPPacketConfInt.read does for a standalone packet.
            entry.read(buf);
            this.ints.add(entry);
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeVarInt(buf, this.ints.size());
        for (PLSPPacketConfInt entry : this.ints) {
            entry.write(buf);
        }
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
    public @NotNull PLSPPacketConfInts shallowClone() {
        try {
            return (PLSPPacketConfInts) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketConfInts deepClone() {
        PLSPPacketConfInts cloned = shallowClone();
        if (cloned.ints != null) {
            // Every entry is copied into a new list, so setting a value on the copy's entries
            // leaves the original's entries untouched; a null list stays null.
            cloned.ints = cloned.ints.stream().map(PLSPPacketConfInt::deepClone).collect(Collectors.toList());
        }
        return cloned;
    }

}
