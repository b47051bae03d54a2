/*
 * Sends two optional configuration lists, flag entries and integer entries, behind a one-byte
 * presence mask. read checks bit 0x01, then bit 0x02, and decodes each present list after its
 * VarInt count; an absent list is set to null. write sets a bit only for a non-null, non-empty
 * list, so an empty list is read back as null. Both lists count toward one shared LIMIT. deepClone
 * deep-copies every entry of each list.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * @since protocol version 10
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketConf extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 10;
    /**
     * One cap on flags and ints together, not per list: 300 flags plus 300 ints give 600 and fail.
     */
    public static final int LIMIT = 512;

    private List<PLSPPacketConfFlag> flags;
    private List<PLSPPacketConfInt> ints;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Masked to 0..255. This local shadows the flags field, which read reaches as this.flags.
        int flags = buf.readByte() & 0xff;
        int totalSize = 0;
        if ((flags & 0x01) != 0) {
            int size = NotchianPacketUtil.readVarInt(buf);
            // totalSize carries over from the flags list, so the check in the ints block sees the
            // sum of both counts.
            if ((totalSize += size) > LIMIT) {
                throw new DecoderException("List is too big (" + totalSize + " > " + LIMIT + ")");
            }
            List<PLSPPacketConfFlag> flagsList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                PLSPPacketConfFlag flag = new PLSPPacketConfFlag();
                flag.read(buf);
                flagsList.add(flag);
            }
            this.flags = flagsList;
        } else {
            // Cleared so that a reused instance does not keep a list the mask marks as absent.
            this.flags = null;
        }
        if ((flags & 0x02) != 0) {
            int size = NotchianPacketUtil.readVarInt(buf);
            if ((totalSize += size) > LIMIT) {
                throw new DecoderException("List is too big (" + totalSize + " > " + LIMIT + ")");
            }
            List<PLSPPacketConfInt> intsList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                PLSPPacketConfInt entry = new PLSPPacketConfInt();
                entry.read(buf);
                intsList.add(entry);
            }
            this.ints = intsList;
        } else {
            this.ints = null;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Only bits 0x01 and 0x02 can be set here, and read looks at no others.
        buf.writeByte(0
                | ((this.flags == null || this.flags.isEmpty()) ? 0 : 0x01)
                | ((this.ints == null || this.ints.isEmpty()) ? 0 : 0x02)
        );
        // Same condition as the mask bit, so a count follows exactly when its bit is set.
        if (this.flags != null && !this.flags.isEmpty()) {
            NotchianPacketUtil.writeVarInt(buf, this.flags.size());
            for (PLSPPacketConfFlag flag : this.flags) {
                flag.write(buf);
            }
        }
        if (this.ints != null && !this.ints.isEmpty()) {
            NotchianPacketUtil.writeVarInt(buf, this.ints.size());
            for (PLSPPacketConfInt entry : this.ints) {
                entry.write(buf);
            }
        }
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
    public @NotNull PLSPPacketConf shallowClone() {
        try {
            return (PLSPPacketConf) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketConf deepClone() {
        PLSPPacketConf cloned = shallowClone();
        if (cloned.flags != null) {
            // Each entry gets its own deepClone, and a null list stays null on the clone.
            cloned.flags = cloned.flags.stream().map(PLSPPacketConfFlag::deepClone).collect(Collectors.toList());
        }
        if (cloned.ints != null) {
            cloned.ints = cloned.ints.stream().map(PLSPPacketConfInt::deepClone).collect(Collectors.toList());
        }
        return cloned;
    }

}
