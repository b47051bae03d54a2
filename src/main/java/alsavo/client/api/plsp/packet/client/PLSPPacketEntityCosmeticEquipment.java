/*
 * Encodes which cosmetic sits in one slot of one entity: the entity id as a VarInt, the slot index
 * as a VarInt, then the equipment's own encoding if there is one. Absence is not flagged on the
 * wire. The reader treats an empty remainder as no equipment, so this layout only works when the
 * buffer ends exactly where the packet ends. deepClone also copies the equipment object, so the
 * copy can be changed on its own.
 */
package alsavo.client.api.plsp.packet.client;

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

/**
 * Client-bound packet carrying one cosmetic slot of an entity; equipment may be absent, meaning
 * nothing in that slot is sent.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class PLSPPacketEntityCosmeticEquipment extends PLSPPacketAbstractCosmeticEquipment {

    public static final int SINCE_PROTOCOL_VERSION = 13;

    private int entityId;
    private AlsavoCosmeticEquipmentSlot slot;
    private AlsavoCosmeticEquipment equipment;

    /**
     * Leaves slot and equipment null; slot must be set before write, which calls getIndex on it.
     */
    public PLSPPacketEntityCosmeticEquipment(int entityId) {
        this.entityId = entityId;
    }

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        // Field order must match write: entity id, slot index as VarInt, then optional equipment.
        this.entityId = NotchianPacketUtil.readVarInt(buf);
        this.slot = AlsavoCosmeticEquipmentSlot.byIndex(NotchianPacketUtil.readVarInt(buf));
        // The equipment is optional: it is only present if bytes remain
        if (buf.readableBytes() > 0) {
            // A fresh object is decoded instead of reusing an earlier one, so old equipment fields
            // are not carried over into this read.
            this.equipment = new AlsavoCosmeticEquipment();
            this.equipment.read(buf);
        } else {
            this.equipment = null;
        }
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeVarInt(buf, this.entityId);
        NotchianPacketUtil.writeVarInt(buf, this.slot.getIndex());
        // Writing nothing here is what the reader later sees as zero readable bytes, and it gives
        // back a null equipment.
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
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketEntityCosmeticEquipment shallowClone() {
        try {
            return (PLSPPacketEntityCosmeticEquipment) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketEntityCosmeticEquipment deepClone() {
        final PLSPPacketEntityCosmeticEquipment copy = this.shallowClone();
        if (copy.equipment != null) {
            copy.equipment = copy.equipment.deepClone();
        }
        return copy;
    }
}
