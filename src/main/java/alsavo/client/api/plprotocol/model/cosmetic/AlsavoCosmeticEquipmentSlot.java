package alsavo.client.api.plprotocol.model.cosmetic;

/**
 * Cosmetic slots, sent as their index in a VarInt.
 */
public enum AlsavoCosmeticEquipmentSlot {
    /**
     * Each index equals the constant's ordinal, so the index and the ordinal give the same number.
     * Reordering the constants would break that.
     */
    HEAD(0),
    CHEST(1),
    LEGS(2),
    FEET(3),
    ;

    private final int index;

    /**
     * Indexes 0 to 3 map to slots; any other value throws.
     */
    public static AlsavoCosmeticEquipmentSlot byIndex(int index) {
        // The explicit switch means byIndex does not depend on the order of declaration.
        switch (index) {
            case 0:
                return HEAD;
            case 1:
                return CHEST;
            case 2:
                return LEGS;
            case 3:
                return FEET;
        }
        throw new IllegalArgumentException("Unknown slot index: " + index);
    }

    AlsavoCosmeticEquipmentSlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
