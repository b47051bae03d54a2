/*
 * Carries a text-input popup: a required message, optional OK and Cancel labels, a default value,
 * two regex rules and a password flag. read and write walk the fields in the same fixed order, so
 * a new field must go in at the same position in both methods. handle passes the packet to the
 * client handler. deepClone builds on shallowClone so the copy shares no mutable component or
 * regex.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.AlsavoStandardChatContext;
import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;
import alsavo.client.api.plsp.model.PLSPRegex;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketPopupPrompt extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    /**
     * Protocol version that getSinceProtocolVersion reports for this packet.
     */
    public static final int SINCE_PROTOCOL_VERSION = 11;

    private NotchianChatComponent text, okButton, cancelButton;
    private String defaultValue;
    private PLSPRegex typingRegex;
    private PLSPRegex finalRegex;
    private boolean password;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // The message text is read without the nullable wrapper used for the buttons, so it must
        // be present on the wire.
        text = buf.readNotchianChatComponent();
        okButton = AlsavoPacketUtil.readNullableChatComponent(buf);
        cancelButton = AlsavoPacketUtil.readNullableChatComponent(buf);
        defaultValue = NotchianPacketUtil.readString(buf, 32767, true);
        typingRegex = buf.readPLSPRegex();
        finalRegex = buf.readPLSPRegex();
        // Only the lowest bit counts: a byte of 3 gives true and a byte of 2 gives false. write
        // only ever emits 1 or 0.
        password = (buf.readByte() & 1) != 0;
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Chat contexts are passed only when writing; read decodes components without one.
        buf.writeNotchianChatComponent(text, AlsavoStandardChatContext.POPUP);
        AlsavoPacketUtil.writeNullableChatComponent(buf, okButton, AlsavoStandardChatContext.POPUP_BUTTON);
        AlsavoPacketUtil.writeNullableChatComponent(buf, cancelButton, AlsavoStandardChatContext.POPUP_BUTTON);
        // Uses the same 32767 limit and flag as the read side, so a value that can be written can
        // also be read back.
        NotchianPacketUtil.writeString(buf, defaultValue, 32767, true);
        buf.writePLSPRegex(typingRegex);
        buf.writePLSPRegex(finalRegex);
        buf.writeByte(password ? 1 : 0);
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
    public @NotNull PLSPPacketPopupPrompt shallowClone() {
        try {
            return (PLSPPacketPopupPrompt) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketPopupPrompt deepClone() {
        PLSPPacketPopupPrompt that = shallowClone();
        // Each mutable member is copied only when it is set. defaultValue is a String and password
        // is a primitive, so the shallow copy already keeps them independent.
        if (that.text != null) { that.text = that.text.deepClone(); }
        if (that.okButton != null) { that.okButton = that.okButton.deepClone(); }
        if (that.cancelButton != null) { that.cancelButton = that.cancelButton.deepClone(); }
        if (that.typingRegex != null) { that.typingRegex = that.typingRegex.deepClone(); }
        if (that.finalRegex != null) { that.finalRegex = that.finalRegex.deepClone(); }
        return that;
    }
}
