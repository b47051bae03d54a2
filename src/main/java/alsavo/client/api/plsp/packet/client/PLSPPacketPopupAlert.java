/*
 * Carries the contents of an alert popup: a text and a close-button label, both chat components.
 * The text goes through the buffer's own chat component methods and the button through the
 * nullable helpers. On the write side each is tagged with a chat context, POPUP for the text and
 * POPUP_BUTTON for the button, while read takes none. deepClone gives the copy its own components
 * so edits to one do not reach the other.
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
public class PLSPPacketPopupAlert extends PLSPPacket<PLSPPacketHandler.ClientHandler> {

    public static final int SINCE_PROTOCOL_VERSION = 11;

    /**
     * Read and written with the plain chat component methods, so unlike the button it has no
     * nullable encoding.
     */
    private NotchianChatComponent text;
    /**
     * Goes through the nullable helpers and is null-checked in deepClone.
     */
    private NotchianChatComponent closeButton;

    @Override
    public void read(@NotNull final PLSPPacketBuffer buf) throws Exception {
        this.text = buf.readNotchianChatComponent();
        // Read order must match write: text first, then the button.
        this.closeButton = AlsavoPacketUtil.readNullableChatComponent(buf);
    }

    @Override
    public void write(@NotNull final PLSPPacketBuffer buf) throws Exception {
        // The context argument appears only on the write side; read restores components without
        // one.
        buf.writeNotchianChatComponent(this.text, AlsavoStandardChatContext.POPUP);
        AlsavoPacketUtil.writeNullableChatComponent(buf, this.closeButton, AlsavoStandardChatContext.POPUP_BUTTON);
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
    public PLSPPacketPopupAlert shallowClone() {
        try {
            return (PLSPPacketPopupAlert) super.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure is rethrown unchecked so callers need not catch it.
            throw new RuntimeException();
        }
    }

    @NotNull
    @Override
    public PLSPPacketPopupAlert deepClone() {
        final PLSPPacketPopupAlert copy = this.shallowClone();
        // Both components are checked for null separately, since the shallow copy shares them with
        // the original.
        if (copy.text != null) {
            copy.text = copy.text.deepClone();
        }
        if (copy.closeButton != null) {
            copy.closeButton = copy.closeButton.deepClone();
        }
        return copy;
    }
}
