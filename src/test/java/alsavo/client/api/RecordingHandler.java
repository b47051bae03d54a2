/*
 * Keeps, in arrival order, every object passed to one of the overridden single-packet overloads,
 * so a test can compare the whole list with what it expects. Each override only appends and none
 * calls another, so an object dispatched once shows up once.
 */
package alsavo.client.api;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketHandler;
import alsavo.client.api.plsp.packet.client.*;

/**
 * Records every packet that reaches a single-packet overload. The aggregate overloads (conf,
 * conf lists, UI components, chat behaviors) are left to ClientHandler, which hands on each entry.
 */
@SuppressWarnings("deprecation")
public class RecordingHandler extends PLSPPacketHandler.ClientHandler {

    /**
     * Public and mutable so tests read it directly; a new handler starts empty, which is why each
     * check makes its own.
     */
    public final List<Object> received = new ArrayList<>();

    @Override public void handle(@NotNull PLSPPacketAskUserAgent packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketReset packet) { received.add(packet); }
    /**
     * Flags and ints land here one by one when a conf or conf list is handed on, so the list shows
     * the entries and never the carrier packet.
     */
    @Override public void handle(@NotNull PLSPPacketConfFlag packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketConfInt packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketWorldEnv packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketVignette packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPlayerModel packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketEntityMeta packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPlayerMeta packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketUiComponent packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketUiAction packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketOpenBook packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketChatMessage packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPopupAlert packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPopupConfirm packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPopupPrompt packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketEntityCosmeticEquipment packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketPlayerCosmeticEquipment packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketCloseContainer packet) { received.add(packet); }
    @Override public void handle(@NotNull PLSPPacketAdditionalContent packet) { received.add(packet); }
    /**
     * The sidebar is recorded as one packet, not operation by operation, unlike the chat
     * behaviors.
     */
    @Override public void handle(@NotNull PLSPPacketScoreboardSidebar packet) { received.add(packet); }
    /**
     * Behaviors from a PLSPPacketChatBehaviors arrive here one at a time.
     */
    @Override public void handle(@NotNull PLSPPacketChatBehavior packet) { received.add(packet); }
}
