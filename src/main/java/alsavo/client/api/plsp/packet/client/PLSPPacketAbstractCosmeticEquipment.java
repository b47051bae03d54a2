/*
 * Base for client packets about one cosmetic equipment slot. Subclasses supply the slot and the
 * equipment values and implement both clone methods, whose return types are narrowed to this class
 * so that callers can copy any such packet without casting.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.EqualsAndHashCode;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipment;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipmentSlot;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketHandler;

@EqualsAndHashCode
public abstract class PLSPPacketAbstractCosmeticEquipment extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public abstract AlsavoCosmeticEquipmentSlot getSlot();

    public abstract AlsavoCosmeticEquipment getEquipment();

    @NotNull
    @Override
    public abstract PLSPPacketAbstractCosmeticEquipment shallowClone();

    @NotNull
    @Override
    public abstract PLSPPacketAbstractCosmeticEquipment deepClone();
}
