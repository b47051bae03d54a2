/*
 * Carries one chat behavior command between the peers. The Action byte decides what follows: a
 * full rule (id, regex pattern, chat component message, tag color string, priority), just an id,
 * or nothing. read and write handle the fields in the same order, so a change to one must be made
 * in the other. The two short constructors build REMOVE_ALL and REMOVE packets without filling the
 * unused fields. deepClone copies the mutable pattern and message, so edits to a clone leave the
 * source packet intact.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.Objects;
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
import alsavo.client.api.plsp.model.PLSPRegex;

/**
 * @since protocol version 16
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketChatBehavior extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 16;

    /**
     * Selects which of the other fields go on the wire; REMOVE_ALL sends none of them.
     */
    private Action action;
    private UUID id;
    private PLSPRegex pattern;
    private NotchianChatComponent message;
    private String tagColor;
    private short priority;

    public PLSPPacketChatBehavior(Action action) {
        this.action = action;
    }

    public PLSPPacketChatBehavior(Action action, UUID id) {
        this.action = action;
        this.id = id;
    }

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // An unknown action byte makes byId throw IllegalArgumentException before any body field
        // is read. For REMOVE_ALL, and for fields an action does not carry, the switch leaves the
        // previous values in place.
        this.action = Action.byId(buf.readByte());
        switch (this.action) {
        case ADD:
            this.id = NotchianPacketUtil.readUuid(buf);
            this.pattern = Objects.requireNonNull(buf.readPLSPRegex());
            this.message = buf.readNotchianChatComponent();
            // read and write both pass 256 as the string limit; keep them equal so a tag color the
            // writer accepts is not rejected by the reader.
            this.tagColor = NotchianPacketUtil.readString(buf, 256);
            this.priority = buf.readShort();
            break;
        case REMOVE:
            this.id = NotchianPacketUtil.readUuid(buf);
            break;
        }
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        buf.writeByte(this.action.getId());
        switch (this.action) {
        case ADD:
            NotchianPacketUtil.writeUuid(buf, this.id);
            // ADD requires a pattern. A null one throws NullPointerException here, after the
            // action byte and id are already in the buffer.
            buf.writePLSPRegex(Objects.requireNonNull(this.pattern));
            // Written with the CHAT_BEHAVIOR context, whereas read takes no context argument.
            buf.writeNotchianChatComponent(this.message, AlsavoStandardChatContext.CHAT_BEHAVIOR);
            NotchianPacketUtil.writeString(buf, this.tagColor, 256);
            buf.writeShort(this.priority);
            break;
        case REMOVE:
            NotchianPacketUtil.writeUuid(buf, this.id);
            break;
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
    public @NotNull PLSPPacketChatBehavior shallowClone() {
        try {
            return (PLSPPacketChatBehavior) super.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is checked, so it is rethrown unchecked to keep the
            // override's signature free of it.
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketChatBehavior deepClone() {
        // id (a UUID) and tagColor (a String) are immutable and can stay shared. Only pattern and
        // message get their own deep copies, and each is skipped when null, as in REMOVE packets.
        PLSPPacketChatBehavior cloned = shallowClone();
        if (cloned.pattern != null) {
            cloned.pattern = cloned.pattern.deepClone();
        }
        if (cloned.message != null) {
            cloned.message = cloned.message.deepClone();
        }
        return cloned;
    }

    public enum Action {
        ADD(0),
        REMOVE(1),
        REMOVE_ALL(2),
        ;

        private final int id;

        public static Action byId(int id) {
            switch (id) {
                case 0:
                    return ADD;
                case 1:
                    return REMOVE;
                case 2:
                    return REMOVE_ALL;
            }
            // Reached for any id other than 0, 1 or 2, including negative bytes.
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
