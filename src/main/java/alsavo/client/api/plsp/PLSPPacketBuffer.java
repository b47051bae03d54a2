/*
 * Adds Alsavo client and server version numbers and nullable regex reading and writing to the
 * Notchian packet buffer; R is the type the write methods return.
 */
package alsavo.client.api.plsp;

import org.jetbrains.annotations.Nullable;

import alsavo.client.api.mcprotocol.NotchianPacketBuffer;
import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.plprotocol.AlsavoChatContext;
import alsavo.client.api.plsp.model.PLSPRegex;

public interface PLSPPacketBuffer<R> extends NotchianPacketBuffer<R> {

    int getAlsavoClientVersion();
    int getAlsavoServerVersion();

    @Nullable PLSPRegex readPLSPRegex();

    @Nullable R writePLSPRegex(@Nullable PLSPRegex pattern);

    /**
     * By default the context is dropped and the plain component is written. Implementations may
     * override this to use the context.
     */
    default R writeNotchianChatComponent(NotchianChatComponent component, @Nullable AlsavoChatContext context) {
        return writeNotchianChatComponent(component);
    }
}
