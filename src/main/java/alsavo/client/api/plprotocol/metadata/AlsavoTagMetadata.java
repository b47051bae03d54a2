/*
 * Carries the display settings for a tag and its text, grouped into a normal state, a sneaking
 * state and a pointed-at state. It serializes them as three flag bytes, each followed by only the
 * values whose bits are set, and then the text. Float settings use -1 and team visibility uses 0
 * to mean unset; write turns these into a clear bit, and read restores them when the bit is clear.
 * Distances, opacities and scales are packed into bytes or shorts by the private helpers, so
 * values lose precision on a round trip. Rarity is exchanged only when the peer's version number
 * is 12 or higher.
 */
package alsavo.client.api.plprotocol.metadata;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plsp.PLSPPacketBuffer;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class AlsavoTagMetadata extends AlsavoMetadata {

    /**
     * -1 marks unset here and in every float field below. It is never encoded, so any other value,
     * even 0, gets its flag bit.
     */
    private float distance=-1;

    private float opacity=-1;

    private float throughWallOpacity =-1;

    private float scale=-1;

    /**
     * 0 marks unset for this field and for the other team visibility fields.
     */
    private int teamVisibility;

    private Rarity rarity = Rarity.AUTO;


    private float sneakDistance=-1;

    private float sneakOpacity=-1;

    private float sneakThroughWallOpacity =-1;

    private float sneakScale=-1;

    private int sneakTeamVisibility;


    /**
     * The pointed group has no distance or through-wall field. Its flag byte keeps the same bit
     * positions as the other groups, leaving bits 0 and 2 unused.
     */
    private float pointedOpacity=-1;

    private float pointedScale=-1;

    private int pointedTeamVisibility;

    public enum Rarity{
        AUTO(0)
        ,NONE(1)
        ,UNCOMMON(2)
        ,RARE(3)
        ,EPIC(4)
        ,LEGENDARY(5)
        ,MYTHIC(6);

        /**
         * Returns null for an id outside 0..6. read passes the result to findNonNull with AUTO as
         * the second argument.
         */
        public static Rarity byId(int id){
            switch (id){
                case 0: return AUTO;
                case 1: return NONE;
                case 2: return UNCOMMON;
                case 3: return RARE;
                case 4: return EPIC;
                case 5: return LEGENDARY;
                case 6: return MYTHIC;
                default: return null;
            }
        }

        @Getter
        private final int id;

        Rarity(int id){
            this.id=id;
        }
    }


    /**
     * Read and written with a maximum length argument of 2048. A null text is written as an empty
     * string.
     */
    private String text;

    /**
     * Sets only the text; every other setting stays unset.
     */
    public AlsavoTagMetadata(String text){
        this.text=text;
    }

    /**
     * Copies every setting and shares the same String, which is immutable.
     */
    public AlsavoTagMetadata(AlsavoTagMetadata tagMetadata){
        this.distance = tagMetadata.distance;
        this.opacity = tagMetadata.opacity;
        this.throughWallOpacity = tagMetadata.throughWallOpacity;
        this.scale = tagMetadata.scale;
        this.teamVisibility = tagMetadata.teamVisibility;
        this.sneakDistance = tagMetadata.sneakDistance;
        this.sneakOpacity = tagMetadata.sneakOpacity;
        this.sneakThroughWallOpacity = tagMetadata.sneakThroughWallOpacity;
        this.sneakScale = tagMetadata.sneakScale;
        this.sneakTeamVisibility = tagMetadata.sneakTeamVisibility;
        this.pointedOpacity = tagMetadata.pointedOpacity;
        this.pointedScale = tagMetadata.pointedScale;
        this.pointedTeamVisibility = tagMetadata.pointedTeamVisibility;
        this.rarity = tagMetadata.rarity;
        this.text=tagMetadata.text;
    }

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        // Normal-state flags: bit 0 distance, 1 opacity, 2 through-wall opacity, 3 scale, 4 team
        // visibility, 5 rarity. The values follow in that bit order.
        int check = buf.readByte()&0xff;
        this.distance = (check & 0b1) != 0 ? readDistance(buf) : -1;
        this.opacity = (check & 0b10) != 0 ? readOpacity(buf) : -1;
        this.throughWallOpacity = (check & 0b100) != 0 ? readOpacity(buf) : -1;
        this.scale = (check & 0b1000) != 0 ? readScale(buf) : -1;
        this.teamVisibility = (check & 0b10000) != 0 ? buf.readByte() : 0;

        // Rarity is read only from servers at version 12 or above, even when bit 5 is set. This
        // way a flag from an older peer never pulls in an extra VarInt.
        if(buf.getAlsavoServerVersion()>=12 && (check & 0b100000) != 0){
            this.rarity = AlsavoPacketUtil.findNonNull(Rarity.byId(NotchianPacketUtil.readVarInt(buf)), Rarity.AUTO);
        }else{
            this.rarity = Rarity.AUTO;
        }

        // Sneak flags use the same bits as the normal group, except that bit 5 has no meaning
        // here.
        check = buf.readByte()&0xff;
        this.sneakDistance = (check & 0b1) != 0 ? readDistance(buf) : -1;
        this.sneakOpacity = (check & 0b10) != 0 ? readOpacity(buf) : -1;
        this.sneakThroughWallOpacity = (check & 0b100) != 0 ? readOpacity(buf) : -1;
        this.sneakScale = (check & 0b1000) != 0 ? readScale(buf) : -1;
        this.sneakTeamVisibility = (check & 0b10000) != 0 ? buf.readByte() : 0;

        check = buf.readByte()&0xff;
        this.pointedOpacity = (check & 0b10) != 0 ? readOpacity(buf) : -1;
        this.pointedScale = (check & 0b1000) != 0 ? readScale(buf) : -1;
        this.pointedTeamVisibility = (check & 0b10000) != 0 ? buf.readByte() : 0;
        this.text = NotchianPacketUtil.readString(buf, 2048);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) {
        // Mirrors the version check in read but uses the client version. An AUTO rarity is left
        // out, since read yields AUTO when the bit is clear.
        boolean writeRarity = buf.getAlsavoClientVersion()>=12 && rarity != Rarity.AUTO;
        buf.writeByte(
                (distance != -1 ? 1 : 0)
                        | (opacity != -1 ? 0b10 : 0)
                        | (throughWallOpacity != -1 ? 0b100 : 0)
                        | (scale != -1 ? 0b1000 : 0)
                        | (teamVisibility != 0 ? 0b10000 : 0)
                        | (writeRarity ? 0b100000 : 0)
        );
        // Values must follow in the same order that read consumes them, or every later field
        // shifts.
        if (distance != -1)
            writeDistance(buf, distance);
        if (opacity != -1)
            writeOpacity(buf, opacity);
        if (throughWallOpacity != -1)
            writeOpacity(buf, throughWallOpacity);
        if (scale != -1)
            writeScale(buf, scale);
        if (teamVisibility != 0)
            buf.writeByte(teamVisibility);
        if(writeRarity)
            NotchianPacketUtil.writeVarInt(buf, rarity.getId());
        buf.writeByte(
                (sneakDistance != -1 ? 1 : 0)
                        | (sneakOpacity != -1 ? 0b10 : 0)
                        | (sneakThroughWallOpacity != -1 ? 0b100 : 0)
                        | (sneakScale != -1 ? 0b1000 : 0)
                        | (sneakTeamVisibility != 0 ? 0b10000 : 0)
        );
        if (sneakDistance != -1)
            writeDistance(buf, sneakDistance);
        if (sneakOpacity != -1)
            writeOpacity(buf, sneakOpacity);
        if (sneakThroughWallOpacity != -1)
            writeOpacity(buf, sneakThroughWallOpacity);
        if (sneakScale != -1)
            writeScale(buf, sneakScale);
        if (sneakTeamVisibility != 0)
            buf.writeByte(sneakTeamVisibility);
        buf.writeByte(
                (pointedOpacity != -1 ? 0b10 : 0)
                        | (pointedScale != -1 ? 0b1000 : 0)
                        | (pointedTeamVisibility != 0 ? 0b10000 : 0)
        );
        if (pointedOpacity != -1)
            writeOpacity(buf, pointedOpacity);
        if (pointedScale != -1)
            writeScale(buf, pointedScale);
        if (pointedTeamVisibility != 0)
            buf.writeByte(pointedTeamVisibility);
        NotchianPacketUtil.writeString(buf, this.text==null?"":this.text, 2048);
    }

    /**
     * The copy shares text and rarity by reference. Neither can be changed in place, and all other
     * fields are primitives.
     */
    @Override
    public @NotNull AlsavoTagMetadata shallowClone() {
        try {
            return  (AlsavoTagMetadata) super.clone();
        }catch (CloneNotSupportedException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to shallowClone, since the shared String and enum references need no copying.
     */
    @Override
    public @NotNull AlsavoTagMetadata deepClone() {
        return shallowClone();
    }

    @Deprecated
    @Override
    public AlsavoTagMetadata clone() {
        try {
            return  (AlsavoTagMetadata) super.clone();
        }catch (CloneNotSupportedException e){
            throw new RuntimeException(e);
        }
    }

    // Distance is sent in half-block steps
    private static float readDistance(PLSPPacketBuffer buffer) {
        return (buffer.readByte() & 0xFF) / 2F;
    }

    /**
     * Rounds up to the next half block and caps at 255, so 3.2 goes out as 7 and reads back as
     * 3.5. Anything past 127.5 reads back as 127.5, and zero or negative values go out as 0.
     */
    private static void writeDistance(PLSPPacketBuffer buffer, float v) {
        if(v <= 0) {
            buffer.writeByte(0);
        }else {
            buffer.writeByte(Math.min(255, (int) Math.ceil(v * 2)));
        }
    }

    private static float readOpacity(PLSPPacketBuffer buffer) {
        return (buffer.readByte() & 0xFF) / 255F;
    }

    /**
     * Truncates rather than rounds and caps at 255, so 0.5 becomes 127 and reads back as about
     * 0.498. Any value of 1 or more reads back as 1.
     */
    private static void writeOpacity(PLSPPacketBuffer buffer, float v) {
        if(v <= 0) {
            buffer.writeByte(0);
        }else {
            buffer.writeByte(Math.min(255, (int) (v * 255)));
        }
    }

    /**
     * Reads the short as unsigned, so scales span 0 to about 63.999 in 1/1024 steps.
     */
    private static float readScale(PLSPPacketBuffer buffer) {
        return (buffer.readShort() & 0xFFFF) / 1024F;
    }

    /**
     * Uses the same 1/1024 encoding as the scale metadata, truncated and capped at 65535. For
     * example, 1.25 is sent as 1280, and zero or negative values go out as 0.
     */
    private static void writeScale(PLSPPacketBuffer buffer, float v) {
        if(v<=0){
            buffer.writeShort(0);
        }else{
            buffer.writeShort(Math.min(65535, (int) (v * 1024)));
        }

    }
}
