/*
 * Lists the contexts that encodeChatComponent takes alongside the chat component being encoded.
 */
package alsavo.client.api.plprotocol;

public enum ChatComponentContext {
  CHAT,
  SCOREBOARD_SIDEBAR,
  POPUP,
  CHAT_BEHAVIOR,
  UI_FIXED_COMPONENT;
}
