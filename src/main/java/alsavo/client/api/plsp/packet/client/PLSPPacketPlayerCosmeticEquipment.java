/*
 * Carries one player's cosmetic equipment for a single slot, encoded as the player's UUID, the
 * slot index as a VarInt, and then the equipment body only when one is set. The body has no
 * presence marker, so read detects it by checking for leftover bytes. It must therefore stay the
 * last field written, and the buffer must end where the packet ends. deepClone builds on
 * shallowClone and then replaces the shared equipment reference with its own copy.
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
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipment;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipmentSlot;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class PLSPPacketPlayerCosmeticEquipment extends PLSPPacketAbstractCosmeticEquipment {

    /**
     * Returned by getSinceProtocolVersion for this packet type.
     */
    public static final int SINCE_PROTOCOL_VERSION = 13;

    private UUID playerId;
    private AlsavoCosmeticEquipmentSlot slot;
    private AlsavoCosmeticEquipment equipment;

    /**
     * Sets only the player; slot and equipment stay null until set, and write needs slot to be set
     * because it calls getIndex on it.
     */
    public PLSPPacketPlayerCosmeticEquipment(UUID playerId) {
        this.playerId = playerId;
    }

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        this.playerId = NotchianPacketUtil.readUuid(buf);
        // The slot arrives as its index number and is turned back into a slot through byIndex, the
        // reverse of getIndex in write.
        this.slot = AlsavoCosmeticEquipmentSlot.byIndex(NotchianPacketUtil.readVarInt(buf));
        // The equipment is optional: it is only present if bytes remain
        if (buf.readableBytes() > 0) {
            this.equipment = new AlsavoCosmeticEquipment();
            this.equipment.read(buf);
        } else {
            // Reset explicitly so a reused instance does not keep equipment from an earlier read.
            this.equipment = null;
        }
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeUuid(buf, this.playerId);
        NotchianPacketUtil.writeVarInt(buf, this.slot.getIndex());
        // A null equipment writes nothing, which read then sees as no remaining bytes and turns
        // back into null.
        if (this.equipment != null) {
            this.equipment.write(buf);
        }
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(final PLSPPacketHandler.@NotNull ClientHandler handler) throws Exception {
        // Passing this picks the handler overload for this concrete type, so the handler gets the
        // exact packet class.
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketPlayerCosmeticEquipment shallowClone() {
        try {
            return (PLSPPacketPlayerCosmeticEquipment) super.clone();
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked one so callers of shallowClone need
            // not handle it.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketPlayerCosmeticEquipment deepClone() {
        final PLSPPacketPlayerCosmeticEquipment copy = this.shallowClone();
        // The shallow copy shares the equipment object with the original; a null equipment has
        // nothing to copy.
        if (copy.equipment != null) {
            copy.equipment = copy.equipment.deepClone();
        }
        return copy;
    }
}
