/*
 * Carries a named UI action and its parameter string as two length-limited strings. Both fields
 * are Strings, so deepClone can return the shallow copy.
 */
package alsavo.client.api.plsp.packet.client;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacketHandler;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PLSPPacketUiAction extends PLSPPacket<PLSPPacketHandler.ClientHandler> {
    public static final int SINCE_PROTOCOL_VERSION = 10;

    private String action, parameters;

    @Override
    public void read(@NotNull PLSPPacketBuffer buf) throws Exception {
        // Action names are capped at 255 characters and parameters at 2048. write uses the same
        // limits, and on both sides only the parameters call passes the extra true flag.
        action = NotchianPacketUtil.readString(buf, 255);
        parameters = NotchianPacketUtil.readString(buf, 2048, true);
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) throws Exception {
        NotchianPacketUtil.writeString(buf, action, 255);
        NotchianPacketUtil.writeString(buf, parameters, 2048, true);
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
    public @NotNull PLSPPacketUiAction shallowClone() {
        try {
            return (PLSPPacketUiAction) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    @Override
    public @NotNull PLSPPacketUiAction deepClone() {
        // Java strings are immutable, so copies that share action and parameters cannot see each
        // other's changes.
        return shallowClone();
    }
}
