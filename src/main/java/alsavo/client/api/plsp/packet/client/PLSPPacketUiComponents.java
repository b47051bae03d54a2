/*
 * Batches up to LIMIT slot/component pairs into one packet. The body is a VarInt count followed by
 * each entry, encoded by PLSPPacketUiComponent.read and write. There is no extra framing per
 * entry, so entries must be read in order from the shared buffer.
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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketUiComponents extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 10;
    /**
     * Upper bound on the number of entries that read accepts.
     */
    public static final int LIMIT = 32;

    private List<PLSPPacketUiComponent> components;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        int size = NotchianPacketUtil.readVarInt(buf);
        // The count is checked before the list is allocated, so a large count fails at once: 32 is
        // accepted, while 33 throws DecoderException.
        if (size > LIMIT) {
            throw new DecoderException("List is too big (" + size + " > " + LIMIT + ")");
        }

        components = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Each entry gets a new instance because read fills its fields in place.
            PLSPPacketUiComponent entry = new PLSPPacketUiComponent();
            entry.read(buf);
            components.add(entry);
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // The count goes first so that read knows how many entries follow.
        NotchianPacketUtil.writeVarInt(buf, components.size());
        for (PLSPPacketUiComponent entry : components) {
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
    public @NotNull PLSPPacketUiComponents shallowClone() {
        try {
            return (PLSPPacketUiComponents) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketUiComponents deepClone() {
        PLSPPacketUiComponents that = shallowClone();
        // Each entry is deep-cloned into a new list, so the copy shares neither the list nor any
        // component.
        if (that.components != null) { that.components = that.components.stream().map(PLSPPacketUiComponent::deepClone).collect(Collectors.toList()); }
        return that;
    }
}
