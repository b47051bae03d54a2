/*
 * Binds a chat component to a named UI slot: the slot is a string of at most 255 characters and
 * the component may be absent. KNOWN_SLOTS lists slot names, but read and write never consult it,
 * so any slot string passes through. PLSPPacketUiComponents reuses this read and write for each of
 * its entries.
 */
package alsavo.client.api.plsp.packet.client;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketUiComponent extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 10;

    /**
     * Ten names, kept in insertion order by the LinkedHashSet; the unmodifiable wrapper rejects
     * any change to the set.
     */
    public static final Collection<String> KNOWN_SLOTS = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "gamemenu_achievements",
            "gamemenu_statistics",
            "playerinv_cosmetic",
            "playerinv_btn1",
            "playerinv_btn2", "playerinv_btn3", "playerinv_btn4", "playerinv_btn5", "playerinv_btn6",
            "playerinv_btn7"
    )));

    private String slot;
    private NotchianChatComponent component;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        slot = NotchianPacketUtil.readString(buf, 255);
        // A null component is allowed here. write sends it through the nullable writer under the
        // UI_COMPONENT context.
        component = AlsavoPacketUtil.readNullableChatComponent(buf);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeString(buf, slot, 255);
        AlsavoPacketUtil.writeNullableChatComponent(buf, component, AlsavoStandardChatContext.UI_COMPONENT);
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
    public @NotNull PLSPPacketUiComponent shallowClone() {
        try {
            return (PLSPPacketUiComponent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketUiComponent deepClone() {
        PLSPPacketUiComponent that = shallowClone();
        // slot is a String and needs no copy; the component is the only mutable member.
        if (that.component != null) { that.component = that.component.deepClone(); }
        return that;
    }
}
