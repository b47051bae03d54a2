/*
 * Prefixes the metadata handled by the parent class with a player's UUID. read and write both
 * handle the UUID first and then defer to the parent, so the two must keep the same order for the
 * bytes to line up. Cloning goes through shallowClone and then the parent's deepCloneMetadata.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class PLSPPacketPlayerMeta extends PLSPPacketAbstractMeta {

    public static final int SINCE_PROTOCOL_VERSION = 7;

    private UUID playerId;

    /**
     * Sets only the player; the inherited metadata is left as the parent's no-argument state
     * provides it.
     */
    public PLSPPacketPlayerMeta(UUID playerId) {
        this.playerId = playerId;
    }

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        this.playerId = NotchianPacketUtil.readUuid(buf);
        // Must run after the UUID is read, matching write, which emits the UUID before the
        // parent's fields.
        super.read(buf);
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeUuid(buf, this.playerId);
        super.write(buf);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(final PLSPPacketHandler.@NotNull ClientHandler handler) throws Exception {
        // Passing this picks the handler overload for this concrete type.
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketPlayerMeta shallowClone() {
        try {
            return (PLSPPacketPlayerMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure is rethrown unchecked so callers need not catch it.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketPlayerMeta deepClone() {
        // Adds no mutable fields of its own; the parent's metadata is copied.
        return deepCloneMetadata(this.shallowClone());
    }
}
