/*
 * Bundles a list of chat behavior packets into one message. read takes a VarInt count, rejects
 * counts above LIMIT, then decodes each entry with PLSPPacketChatBehavior.read. write emits the
 * count and then each entry's own encoding in list order. Each entry keeps its own action byte, so
 * one list can mix ADD, REMOVE and REMOVE_ALL commands. deepClone builds a new list of deep-cloned
 * entries.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * @since protocol version 16
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketChatBehaviors extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 16;
    /**
     * Upper bound on the entry count accepted by read; a count of 513 makes read throw
     * DecoderException before anything is allocated.
     */
    public static final int LIMIT = 512;

    private List<PLSPPacketChatBehavior> chatBehaviors;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        int size = NotchianPacketUtil.readVarInt(buf);
        if (size > LIMIT) {
            throw new DecoderException("List is too big (" + size + " > " + LIMIT + ")");
        }
        // A negative count passes the limit check, and the ArrayList constructor then throws
        // IllegalArgumentException.
        this.chatBehaviors = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PLSPPacketChatBehavior behavior = new PLSPPacketChatBehavior();
            behavior.read(buf);
            this.chatBehaviors.add(behavior);
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // chatBehaviors must be non-null here; a null list throws NullPointerException on size().
        NotchianPacketUtil.writeVarInt(buf, this.chatBehaviors.size());
        for (PLSPPacketChatBehavior behavior : this.chatBehaviors) {
            behavior.write(buf);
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
    public @NotNull PLSPPacketChatBehaviors shallowClone() {
        try {
            return (PLSPPacketChatBehaviors) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketChatBehaviors deepClone() {
        PLSPPacketChatBehaviors cloned = shallowClone();
        if (cloned.chatBehaviors != null) {
            // Collectors.toList gives a fresh list, so adding or removing entries on the clone
            // does not affect the source.
            cloned.chatBehaviors = cloned.chatBehaviors.stream().map(PLSPPacketChatBehavior::deepClone).collect(Collectors.toList());
        }
        return cloned;
    }

}
