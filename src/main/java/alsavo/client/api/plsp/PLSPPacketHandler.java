/*
 * Base types for packet handlers. Every handle overload here does nothing by default, so a
 * subclass overrides only the packets it cares about. The private constructor allows only the two
 * nested classes to extend this type directly: ClientHandler covers the packets in the client
 * package, and ServerHandler covers the user-agent packet in the server package. The overloads
 * that take batch packets forward each contained element to the matching handle overload. A
 * subclass that overrides only the single-entry overloads still receives every entry inside a
 * batch.
 */
package alsavo.client.api.plsp;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.packet.client.PLSPPacketAdditionalContent;
import alsavo.client.api.plsp.packet.client.PLSPPacketAskUserAgent;
import alsavo.client.api.plsp.packet.client.PLSPPacketChatBehavior;
import alsavo.client.api.plsp.packet.client.PLSPPacketChatBehaviors;
import alsavo.client.api.plsp.packet.client.PLSPPacketChatMessage;
import alsavo.client.api.plsp.packet.client.PLSPPacketCloseContainer;
import alsavo.client.api.plsp.packet.client.PLSPPacketConf;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfFlag;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfFlags;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfInt;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfInts;
import alsavo.client.api.plsp.packet.client.PLSPPacketEntityCosmeticEquipment;
import alsavo.client.api.plsp.packet.client.PLSPPacketEntityMeta;
import alsavo.client.api.plsp.packet.client.PLSPPacketOpenBook;
import alsavo.client.api.plsp.packet.client.PLSPPacketPlayerCosmeticEquipment;
import alsavo.client.api.plsp.packet.client.PLSPPacketPlayerMeta;
import alsavo.client.api.plsp.packet.client.PLSPPacketPlayerModel;
import alsavo.client.api.plsp.packet.client.PLSPPacketPopupAlert;
import alsavo.client.api.plsp.packet.client.PLSPPacketPopupConfirm;
import alsavo.client.api.plsp.packet.client.PLSPPacketPopupPrompt;
import alsavo.client.api.plsp.packet.client.PLSPPacketReset;
import alsavo.client.api.plsp.packet.client.PLSPPacketScoreboardSidebar;
import alsavo.client.api.plsp.packet.client.PLSPPacketUiAction;
import alsavo.client.api.plsp.packet.client.PLSPPacketUiComponent;
import alsavo.client.api.plsp.packet.client.PLSPPacketUiComponents;
import alsavo.client.api.plsp.packet.client.PLSPPacketVignette;
import alsavo.client.api.plsp.packet.client.PLSPPacketWorldEnv;
import alsavo.client.api.plsp.packet.server.PLSPPacketUserAgent;

public class PLSPPacketHandler {

    /**
     * Private, so only the nested handler classes can extend this type.
     */
    private PLSPPacketHandler() {
    }

    public static abstract class ClientHandler extends PLSPPacketHandler {

        //Protocol

        public void handle(@NotNull PLSPPacketAskUserAgent packet) {
        }

        public void handle(@NotNull PLSPPacketReset packet) {
        }

        /**
         * Splits the composite config packet into its parts, passing each flag and then each int
         * entry to the matching handle overload. A null list is skipped, so either part may be
         * absent.
         */
        public void handle(@NotNull PLSPPacketConf packet) {
            if (packet.getFlags() != null) {
                for (var value : packet.getFlags()) {
                    handle(value);
                }
            }
            if (packet.getInts() != null) {
                for (var value : packet.getInts()) {
                    handle(value);
                }
            }
        }

        public void handle(@NotNull PLSPPacketConfFlag packet) {
        }

        /**
         * Unlike the composite overload, this has no null check, so getFlags must return a list.
         * Overriding this method without calling super stops the per-flag calls.
         */
        public void handle(@NotNull PLSPPacketConfFlags packet) {
            for (var value : packet.getFlags()) {
                handle(value);
            }
        }

        public void handle(@NotNull PLSPPacketConfInt packet) {
        }

        /**
         * Same fan-out for int entries, again without a null check, so getInts must return a list.
         */
        public void handle(PLSPPacketConfInts packet) {
            for (var value : packet.getInts()) {
                handle(value);
            }
        }

        //World

        public void handle(@NotNull PLSPPacketWorldEnv packet) {
        }

        public void handle(@NotNull PLSPPacketVignette packet) {
        }

        //Models and metadata

        public void handle(@NotNull PLSPPacketPlayerModel packet) {
        }

        public void handle(@NotNull PLSPPacketEntityMeta packet) {
        }
        //Players

        public void handle(@NotNull PLSPPacketPlayerMeta packet) {
        }

        //UI

        public void handle(@NotNull PLSPPacketUiComponent packet) {
        }

        /**
         * Passes each component to the single-component overload. Overriding this method without
         * calling super stops those calls.
         */
        public void handle(@NotNull PLSPPacketUiComponents packet) {
            for (var value : packet.getComponents()) {
                handle(value);
            }
        }

        //Actions

        public void handle(@NotNull PLSPPacketUiAction packet) {
        }

        //Books

        public void handle(@NotNull PLSPPacketOpenBook packet) {
        }

        //Chat

        public void handle(@NotNull PLSPPacketChatMessage packet) {
        }

        public void handle(@NotNull PLSPPacketPopupAlert packet) {
        }

        public void handle(@NotNull PLSPPacketPopupConfirm packet) {
        }

        public void handle(@NotNull PLSPPacketPopupPrompt packet) {
        }

        //Cosmetics

        public void handle(@NotNull PLSPPacketEntityCosmeticEquipment packet) {
        }

        public void handle(@NotNull PLSPPacketPlayerCosmeticEquipment packet) {
        }

        //Containers

        public void handle(@NotNull PLSPPacketCloseContainer packet) {
        }

        //Additional content

        public void handle(@NotNull PLSPPacketAdditionalContent packet) {
        }

        //Scoreboard

        public void handle(@NotNull PLSPPacketScoreboardSidebar packet) {
        }

        //Chat behaviors

        public void handle(@NotNull PLSPPacketChatBehavior packet) {
        }

        /**
         * Passes each behavior to the single-behavior overload in list order. Overriding this
         * method without calling super stops those calls.
         */
        public void handle(@NotNull PLSPPacketChatBehaviors packet) {
            for (var behavior : packet.getChatBehaviors()) {
                handle(behavior);
            }
        }
    }

    /**
     * The server side has a single no-op overload, for the user-agent packet.
     */
    public static abstract class ServerHandler extends PLSPPacketHandler {

        //Protocol

        public void handle(@NotNull PLSPPacketUserAgent packet) {
        }
    }
}
