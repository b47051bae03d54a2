/*
 * Carries a list of scoreboard sidebar operations, each encoded through the V0 type registry of
 * AlsavoScoreboardOperation. read and write use the same registry and the same OPERATIONS_LIMIT,
 * so both sides agree on the element format and on the largest count. deepClone copies each
 * operation into a new list.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation;
import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketScoreboardSidebar extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 15;
    /**
     * Largest number of operations, passed to both readTypeRegistryArray and
     * writeTypeRegistryArray.
     */
    public static final int OPERATIONS_LIMIT = 512;

    private List<AlsavoScoreboardOperation> operations;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Registry V0 decides how each operation's type is decoded. Changing it here without the
        // same change in write breaks round trips.
        operations = AlsavoPacketUtil.readTypeRegistryArray(buf, AlsavoScoreboardOperation.Registry.V0, OPERATIONS_LIMIT);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        AlsavoPacketUtil.writeTypeRegistryArray(buf, AlsavoScoreboardOperation.Registry.V0, operations, OPERATIONS_LIMIT);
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
    public @NotNull PLSPPacketScoreboardSidebar shallowClone() {
        try {
            return (PLSPPacketScoreboardSidebar) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketScoreboardSidebar deepClone() {
        PLSPPacketScoreboardSidebar that = shallowClone();
        // A null list stays null. Otherwise each operation is deep-cloned into a new list, so
        // changes to the copy's list or its operations don't reach this packet.
        if (that.operations != null) { that.operations = that.operations.stream().map(AlsavoScoreboardOperation::deepClone).collect(Collectors.toList()); }
        return that;
    }
}
