package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * Client-bound meta packet for one entity; the shared meta fields come from the parent after the
 * entity id.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class PLSPPacketEntityMeta extends PLSPPacketAbstractMeta {

    /**
     * Not sent to peers whose protocol version is below 7.
     */
    public static final int SINCE_PROTOCOL_VERSION = 7;

    private int entityId;

    /**
     * Only the id is set here; the scale, model and tag fields keep the parent's defaults until
     * they are set.
     */
    public PLSPPacketEntityMeta(int entityId) {
        this.entityId = entityId;
    }

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        // The entity id is read before the parent's fields, mirroring write; swapping either side
        // breaks the wire format.
        this.entityId = NotchianPacketUtil.readVarInt(buf);
        super.read(buf);
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeVarInt(buf, this.entityId);
        // The parent's fields follow the id, in the same order that read expects.
        super.write(buf);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(final PLSPPacketHandler.@NotNull ClientHandler handler) throws Exception {
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketEntityMeta shallowClone() {
        try {
            // The copy shares the parent's metadata objects; the tests check that shallowClone
            // returns the same scale instance.
            return (PLSPPacketEntityMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketEntityMeta deepClone() {
        // Adds no mutable fields of its own; the parent's metadata is copied.
        return deepCloneMetadata(this.shallowClone());
    }
}
