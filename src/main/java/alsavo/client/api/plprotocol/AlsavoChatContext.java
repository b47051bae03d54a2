package alsavo.client.api.plprotocol;

/**
 * A marker interface for context definitions used with formatted chat messages.
 *
 * @see AlsavoStandardChatContext
 */
public interface AlsavoChatContext {
}
