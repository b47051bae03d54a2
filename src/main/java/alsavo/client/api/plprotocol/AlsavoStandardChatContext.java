/*
 * Lists the fixed chat contexts as enum constants that implement AlsavoChatContext, so any code
 * accepting that interface can be handed one of these values.
 */
package alsavo.client.api.plprotocol;

/**
 * Standard definitions of chat contexts.
 *
 * @see AlsavoChatContext
 */
public enum AlsavoStandardChatContext implements AlsavoChatContext {

    CHAT,
    ACTION_BAR,
    TITLE,
    SUBTITLE,
    BOSSBAR,
    INVENTORY_TITLE,
    SIGN_LINE,
    PLAYERLIST_HEADER,
    PLAYERLIST_FOOTER,
    PLAYERLIST_NAME,
    KICK_MESSAGE,
    COMBAT_DEATH_MESSAGE,
    ITEM_TOOLTIP,
    SCOREBOARD_SIDEBAR,
    POPUP,
    POPUP_BUTTON,
    UI_COMPONENT,
    CHAT_BEHAVIOR
}
