/*
 * Models the sidebar scoreboard operations that travel over a PLSPPacketBuffer, with each subclass
 * carrying only the fields its operation needs. A line is addressed by a UUID. SetLine sends every
 * attribute at once, SetLineOrder, SetLineAlignment and SetLineText each change one attribute, and
 * RemoveLine and RemoveAllLines drop lines. Each subclass's read must consume fields in exactly
 * the order its write emits them. The Registry pairs each one-byte tag with a no-argument
 * constructor and supplies readByte and writeByte as the tag codec.
 */
package alsavo.client.api.plprotocol.model.gui;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import alsavo.client.api.mcprotocol.NotchianPacketBuffer;
import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.AlsavoStandardChatContext;
import alsavo.client.api.plprotocol.model.AlsavoModel;
import alsavo.client.api.plprotocol.util.TypeRegistry;
import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Abstract base that narrows the clone methods' return types, so callers get an operation back
 * without casting from AlsavoModel.
 */
public abstract class AlsavoScoreboardOperation extends AlsavoModel {

    @Override
    @NotNull
    public abstract AlsavoScoreboardOperation shallowClone();

    @Override
    @NotNull
    public abstract AlsavoScoreboardOperation deepClone();

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode(callSuper = false)
    public static class SetLine extends AlsavoScoreboardOperation {

        /**
         * UUID of the targeted line; the other operations name the same line by this value.
         */
        private UUID                    id;
        private short                   order;
        private Alignment               alignment;
        private NotchianChatComponent   textComponent;

        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            // The read order of UUID, short, enum and chat component mirrors write exactly;
            // reordering either side would misread every following field.
            this.id                 = NotchianPacketUtil.readUuid(buf);
            this.order              = buf.readShort();
            this.alignment          = NotchianPacketUtil.readEnumValue(buf, Alignment.class);
            this.textComponent      = buf.readNotchianChatComponent();
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            NotchianPacketUtil.writeUuid(buf, this.id);
            buf.writeShort(this.order);
            NotchianPacketUtil.writeEnumValue(buf, this.alignment);
            // The text is encoded with the SCOREBOARD_SIDEBAR chat context, while read takes no
            // context, so that context only affects the outgoing side.
            buf.writeNotchianChatComponent(this.textComponent, AlsavoStandardChatContext.SCOREBOARD_SIDEBAR);
        }

        @Override
        @NotNull
        public SetLine shallowClone() {
            try {
                // Object.clone copies every field by reference; a CloneNotSupportedException is
                // rethrown unchecked so callers never have to handle it.
                return (SetLine) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public SetLine deepClone() {
            final SetLine line = shallowClone();
            // The component can still be null on an instance built with the no-argument
            // constructor and never read; the check avoids a NullPointerException. UUID and the
            // enum are immutable, so sharing them is fine.
            if (line.textComponent != null) {
                line.textComponent = line.textComponent.deepClone();
            }
            return line;
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode(callSuper = false)
    public static class SetLineOrder extends AlsavoScoreboardOperation {

        private UUID    id;
        private short   order;

        /**
         * Wire layout is the UUID followed by a two-byte order.
         */
        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            this.id     = NotchianPacketUtil.readUuid(buf);
            this.order  = buf.readShort();
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            NotchianPacketUtil.writeUuid(buf, this.id);
            buf.writeShort(this.order);
        }

        @Override
        @NotNull
        public SetLineOrder shallowClone() {
            try {
                return (SetLineOrder) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public SetLineOrder deepClone() {
            // The UUID is immutable and order is a primitive, so a shallow copy is already
            // independent of the original.
            return shallowClone();
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode(callSuper = false)
    public static class SetLineAlignment extends AlsavoScoreboardOperation {

        private UUID        id;
        private Alignment   alignment;

        /**
         * Wire layout is the UUID followed by the alignment enum, in the same encoding SetLine
         * uses.
         */
        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            this.id         = NotchianPacketUtil.readUuid(buf);
            this.alignment  = NotchianPacketUtil.readEnumValue(buf, Alignment.class);
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            NotchianPacketUtil.writeUuid(buf, this.id);
            NotchianPacketUtil.writeEnumValue(buf, this.alignment);
        }

        @Override
        @NotNull
        public SetLineAlignment shallowClone() {
            try {
                return (SetLineAlignment) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public SetLineAlignment deepClone() {
            // Neither field is mutable, so the shallow copy is returned as the deep copy.
            return shallowClone();
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode(callSuper = false)
    public static class SetLineText extends AlsavoScoreboardOperation {

        private UUID                    id;
        private NotchianChatComponent   textComponent;

        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            this.id             = NotchianPacketUtil.readUuid(buf);
            this.textComponent  = buf.readNotchianChatComponent();
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            NotchianPacketUtil.writeUuid(buf, this.id);
            // Uses the same sidebar chat context as SetLine, so both paths encode line text
            // identically.
            buf.writeNotchianChatComponent(this.textComponent, AlsavoStandardChatContext.SCOREBOARD_SIDEBAR);
        }

        @Override
        @NotNull
        public SetLineText shallowClone() {
            try {
                return (SetLineText) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public SetLineText deepClone() {
            // Only the chat component is mutable, so it is the one field replaced with its own
            // deep copy.
            final SetLineText text = shallowClone();
            if (text.textComponent != null) {
                text.textComponent = text.textComponent.deepClone();
            }
            return text;
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode(callSuper = false)
    public static class RemoveLine extends AlsavoScoreboardOperation {

        /**
         * The line to remove, encoded alone as the operation's only payload.
         */
        private UUID id;

        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            this.id = NotchianPacketUtil.readUuid(buf);
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            NotchianPacketUtil.writeUuid(buf, this.id);
        }

        @Override
        @NotNull
        public RemoveLine shallowClone() {
            try {
                return (RemoveLine) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public RemoveLine deepClone() {
            // Only an immutable UUID is held, so no deeper copy is needed.
            return shallowClone();
        }
    }

    /**
     * This class has no fields, so the implicit default constructor is what the registry's
     * RemoveAllLines::new refers to.
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class RemoveAllLines extends AlsavoScoreboardOperation {

        /**
         * The payload is empty, so the registry tag by itself carries the whole operation.
         */
        @Override
        public void read(@NotNull PLSPPacketBuffer buf) {
            // Nothing to read
        }

        @Override
        public void write(@NotNull PLSPPacketBuffer buf) {
            // Nothing to write
        }

        @Override
        @NotNull
        public RemoveAllLines shallowClone() {
            try {
                // Even with no fields, a clone still gives callers a distinct instance.
                return (RemoveAllLines) super.clone();
            } catch (CloneNotSupportedException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        @NotNull
        public RemoveAllLines deepClone() {
            return shallowClone();
        }
    }

    /**
     * Written and read through NotchianPacketUtil's enum helpers, so both ends must agree on these
     * constants.
     */
    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public static class Registry {

        private Registry() {
            // This constructor is private to avoid instantiation
        }

        /**
         * Version 0 tag table with six entries, tags 0 through 5. For example, tag byte 3 selects
         * SetLineText::new, and the new instance's read then expects a UUID followed by a chat
         * component. Tags must stay unique and match the peer's table.
         */
        public static final TypeRegistry<Byte, AlsavoScoreboardOperation> V0 = new TypeRegistry<Byte, AlsavoScoreboardOperation>("scoreboard operation", NotchianPacketBuffer::readByte, NotchianPacketBuffer::writeByte)
                .register((byte) 0, SetLine::new)
                .register((byte) 1, SetLineOrder::new)
                .register((byte) 2, SetLineAlignment::new)
                .register((byte) 3, SetLineText::new)
                .register((byte) 4, RemoveLine::new)
                .register((byte) 5, RemoveAllLines::new);
    }
}
