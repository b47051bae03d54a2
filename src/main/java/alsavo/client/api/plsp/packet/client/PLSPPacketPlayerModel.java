/*
 * Sends a player's model metadata as the player's UUID followed by an AlsavoModelMetadata body,
 * and is marked deprecated. read builds a fresh metadata object and lets it decode itself from the
 * buffer right after the UUID. write emits the same two parts in the same order. deepClone copies
 * the model so the clone and the original do not share it.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.metadata.AlsavoModelMetadata;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Deprecated
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
public class PLSPPacketPlayerModel extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 3;

    private UUID playerId;
    /**
     * Must be set before write, which calls write on it without a null check; read always replaces
     * it with a new instance.
     */
    private AlsavoModelMetadata model;

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        this.playerId = NotchianPacketUtil.readUuid(buf);
        // A new instance per read, so a model held from before is not overwritten in place and any
        // other holder of the old reference keeps its contents.
        this.model = new AlsavoModelMetadata();
        this.model.read(buf);
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeUuid(buf, this.playerId);
        this.model.write(buf);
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
    public PLSPPacketPlayerModel shallowClone() {
        try {
            return (PLSPPacketPlayerModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure is rethrown unchecked so callers need not catch it.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketPlayerModel deepClone() {
        final PLSPPacketPlayerModel copy = this.shallowClone();
        // The shallow copy shares the model with the original; a null model is left null.
        if (copy.model != null) {
            copy.model = copy.model.deepClone();
        }
        return copy;
    }
}
