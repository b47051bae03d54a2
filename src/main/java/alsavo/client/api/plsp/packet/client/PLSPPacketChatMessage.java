/*
 * Updates one chat message identified by a UUID. The Action byte and the id are always on the
 * wire, and every action except REMOVE also carries a chat component. read and write keep the same
 * order (byte, UUID, then the optional component), so the two methods must be changed together.
 * deepClone copies the message component and shares the immutable UUID.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.AlsavoStandardChatContext;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

/**
 * @since protocol version 10
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketChatMessage extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 10;

    private Action action;
    private UUID id;
    /**
     * read leaves this untouched for REMOVE, so a reused instance keeps its earlier message.
     */
    private NotchianChatComponent message;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        this.action = Action.byId(buf.readByte());
        this.id = NotchianPacketUtil.readUuid(buf);
        // ADD, REPLACE, APPEND and PREPEND all send the component; only REMOVE omits it.
        if (this.action != Action.REMOVE) {
            this.message = buf.readNotchianChatComponent();
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        buf.writeByte(this.action.getId());
        NotchianPacketUtil.writeUuid(buf, this.id);
        if (this.action != Action.REMOVE) {
            // Uses the CHAT context, unlike the CHAT_BEHAVIOR context of the behavior packet.
            buf.writeNotchianChatComponent(this.message, AlsavoStandardChatContext.CHAT);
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
    public @NotNull PLSPPacketChatMessage shallowClone() {
        try {
            return (PLSPPacketChatMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked CloneNotSupportedException so callers need not handle it.
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketChatMessage deepClone() {
        PLSPPacketChatMessage cloned = shallowClone();
        if (cloned.message != null) {
            cloned.message = cloned.message.deepClone();
        }
        return cloned;
    }

    /**
     * The wire ids are the numbers in parentheses. byId maps them back, so a new constant needs a
     * case there too.
     */
    public enum Action {
        ADD(0),
        REPLACE(1),
        APPEND(2),
        PREPEND(3),
        REMOVE(4),
        ;

        private final int id;

        public static Action byId(int id) {
            switch (id) {
                case 0:
                    return ADD;
                case 1:
                    return REPLACE;
                case 2:
                    return APPEND;
                case 3:
                    return PREPEND;
                case 4:
                    return REMOVE;
            }
            // Any id outside 0..4 aborts the read with IllegalArgumentException before the UUID is
            // consumed.
            throw new IllegalArgumentException("Unknown action id: " + id);
        }

        private Action(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

}
