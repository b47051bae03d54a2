package alsavo.client.api.plprotocol.model.cosmetic;

import org.jetbrains.annotations.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.model.AlsavoModel;
import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * A cosmetic worn in one {@linkplain AlsavoCosmeticEquipmentSlot slot}, identified by its id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class AlsavoCosmeticEquipment extends AlsavoModel {

    /**
     * Written as a VarInt, so a negative id takes five bytes.
     */
    private int id;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        // Overwrites the id in place without any range check.
        this.id = NotchianPacketUtil.readVarInt(buf);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) {
        NotchianPacketUtil.writeVarInt(buf, this.id);
    }

    @Override
    @NotNull
    public AlsavoCosmeticEquipment shallowClone() {
        try {
            // Object.clone works here because AlsavoModel implements Cloneable.
            return (AlsavoCosmeticEquipment) super.clone();
        } catch (CloneNotSupportedException exception) {
            // Wrapping the exception means shallowClone need not declare a checked exception.
            throw new RuntimeException(exception);
        }
    }

    @Override
    @NotNull
    public AlsavoCosmeticEquipment deepClone() {
        // The only field is an int, so a shallow copy is already independent.
        return shallowClone();
    }
}
