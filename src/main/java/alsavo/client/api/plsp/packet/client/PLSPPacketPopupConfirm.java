/*
 * Carries a confirmation popup made of a text and two button labels, OK and cancel, as chat
 * components. The text uses the buffer's plain chat component methods, while both buttons use the
 * nullable helpers. read and write keep the order text, OK, cancel. Only write passes a chat
 * context, POPUP for the text and POPUP_BUTTON for each button. deepClone gives the copy its own
 * components after shallowClone.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.plprotocol.AlsavoStandardChatContext;
import alsavo.client.api.plprotocol.util.AlsavoPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
public class PLSPPacketPopupConfirm extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 11;

    private NotchianChatComponent text;
    /**
     * Goes through the nullable helpers and is null-checked in deepClone, like cancelButton.
     */
    private NotchianChatComponent okButton;
    private NotchianChatComponent cancelButton;

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        this.text = buf.readNotchianChatComponent();
        // The two buttons use the same encoding, so only their position tells them apart: swapping
        // these two lines, or the matching ones in write, would swap OK and cancel.
        this.okButton = AlsavoPacketUtil.readNullableChatComponent(buf);
        this.cancelButton = AlsavoPacketUtil.readNullableChatComponent(buf);
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        buf.writeNotchianChatComponent(this.text, AlsavoStandardChatContext.POPUP);
        // Both buttons share POPUP_BUTTON as their context; the text alone uses POPUP.
        AlsavoPacketUtil.writeNullableChatComponent(buf, this.okButton, AlsavoStandardChatContext.POPUP_BUTTON);
        AlsavoPacketUtil.writeNullableChatComponent(buf, this.cancelButton, AlsavoStandardChatContext.POPUP_BUTTON);
    }

    @Override
    public int getSinceProtocolVersion() {
        return SINCE_PROTOCOL_VERSION;
    }

    @Override
    public void handle(final PLSPPacketHandler.@NotNull ClientHandler handler) throws Exception {
        // Passing this picks the handler overload for this concrete type.
        handler.handle(this);
    }

    @NotNull
    @Override
    public PLSPPacketPopupConfirm shallowClone() {
        try {
            return (PLSPPacketPopupConfirm) super.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure is rethrown unchecked so callers need not catch it.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketPopupConfirm deepClone() {
        final PLSPPacketPopupConfirm copy = this.shallowClone();
        // Each component is copied separately because the shallow copy shares all three with the
        // original, and any that is null stays null.
        if (copy.text != null) {
            copy.text = copy.text.deepClone();
        }
        if (copy.okButton != null) {
            copy.okButton = copy.okButton.deepClone();
        }
        if (copy.cancelButton != null) {
            copy.cancelButton = copy.cancelButton.deepClone();
        }
        return copy;
    }
}
