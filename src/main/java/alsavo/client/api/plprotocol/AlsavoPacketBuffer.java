/*
 * Extends the Notchian packet buffer contract with server and client protocol version queries, and
 * with chat component encoding that takes a context.
 */
package alsavo.client.api.plprotocol;

import alsavo.client.api.mcprotocol.NotchianPacketBuffer;
import alsavo.client.api.mcprotocol.model.NotchianChatComponent;

public interface AlsavoPacketBuffer<R> extends NotchianPacketBuffer<R> {

  public int getAlsavoServerVersion();

  public int getAlsavoClientVersion();

  public R encodeChatComponent(NotchianChatComponent component, ChatComponentContext context);

}
