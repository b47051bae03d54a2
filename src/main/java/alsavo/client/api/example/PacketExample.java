/*
 * Sends several protocol packets through an in-memory byte buffer and prints what comes back. main
 * builds each packet and passes it to readBack, which writes it into a new ByteArrayPacketBuffer
 * and reads it into an empty instance of the same class. handle then passes that copy to
 * PrintingClientHandler or PrintingServerHandler. Every round trip gets its own buffer, so no
 * bytes carry over between packets. Writing has to come before reading, because the buffer can
 * only read bytes that were already written.
 */
package alsavo.client.api.example;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.plprotocol.metadata.AlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoTagMetadata;
import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation;
import alsavo.client.api.plsp.AbstractPLSPPacketBuffer;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketHandler;
import alsavo.client.api.plsp.model.SimplePLSPRegex;
import alsavo.client.api.plsp.packet.client.PLSPPacketConf;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfFlag;
import alsavo.client.api.plsp.packet.client.PLSPPacketConfInt;
import alsavo.client.api.plsp.packet.client.PLSPPacketPlayerMeta;
import alsavo.client.api.plsp.packet.client.PLSPPacketPopupPrompt;
import alsavo.client.api.plsp.packet.client.PLSPPacketScoreboardSidebar;
import alsavo.client.api.plsp.packet.server.PLSPPacketUserAgent;

/**
 * Does the part of the game that calls this library: it owns the network buffer (here a byte
 * array) and the handlers. Each packet is written into its own buffer, read back into a fresh
 * instance and handed to the handler that prints what it received.
 */
public final class PacketExample {

    /**
     * The game's network buffer, reduced to a growing byte array and a read position.
     */
    static final class ByteArrayPacketBuffer extends AbstractPLSPPacketBuffer<Void> {
        /**
         * The array starts at 64 bytes and doubles when it is full. Only the positions below
         * writeIndex hold data.
         */
        private byte[] bytes = new byte[64];
        /**
         * readIndex never passes writeIndex. The gap between the two indexes is what is left to
         * read.
         */
        private int readIndex;
        private int writeIndex;

        @Override
        public byte readByte() {
            // Reading past the written end throws, rather than returning a stale zero from the
            // unused part of the array.
            if (readIndex >= writeIndex) {
                throw new IndexOutOfBoundsException("No byte left to read");
            }
            return bytes[readIndex++];
        }

        @Override
        public Void writeByte(int value) {
            // The array grows only when it is exactly full. For example, the 65th write copies the
            // 64 bytes into a 128-byte array before it stores the new byte.
            if (writeIndex == bytes.length) {
                bytes = Arrays.copyOf(bytes, bytes.length * 2);
            }
            // The cast keeps only the low 8 bits of value, so writeByte(0x1FF) stores 0xFF, which
            // reads back as the byte -1.
            bytes[writeIndex++] = (byte) value;
            return null;
        }

        @Override
        public int readableBytes() {
            // For example, after 10 bytes are written and 4 are read, this returns 6.
            return writeIndex - readIndex;
        }

        @Override
        protected Void returnValue() {
            return null;
        }
    }

    static final class PrintingClientHandler extends PLSPPacketHandler.ClientHandler {
        @Override
        public void handle(@NotNull PLSPPacketPopupPrompt packet) {
            // The cast to SimplePLSPRegex throws ClassCastException if the packet holds a
            // different regex type.
            System.out.println("PopupPrompt: text=" + packet.getText().toJson()
                    + " ok=" + packet.getOkButton().toJson()
                    + " default=" + packet.getDefaultValue()
                    + " finalRegex=" + ((SimplePLSPRegex) packet.getFinalRegex()).getPattern()
                    + " password=" + packet.isPassword());
        }

        @Override
        public void handle(@NotNull PLSPPacketScoreboardSidebar packet) {
            for (var operation : packet.getOperations()) {
                // Only SetLine carries text. Other operations, such as RemoveLine, print just
                // their class name.
                String text = operation instanceof AlsavoScoreboardOperation.SetLine
                        ? " text=" + ((AlsavoScoreboardOperation.SetLine) operation).getTextComponent().toJson() : "";
                System.out.println("ScoreboardSidebar: " + operation.getClass().getSimpleName() + text);
            }
        }

        @Override
        public void handle(@NotNull PLSPPacketPlayerMeta packet) {
            AlsavoScaleMetadata scale = packet.getScale();
            AlsavoModelMetadata model = packet.getModel();
            System.out.println("PlayerMeta: player=" + packet.getPlayerId()
                    + " scale=" + scale.getBboxW() + "x" + scale.getBboxH()
                    + " model=" + model.getId() + " nbt=" + model.getMetadata()
                    + " tag=" + packet.getTag().getText());
        }

        @Override
        public void handle(@NotNull PLSPPacketConfFlag packet) {
            System.out.println("Conf flag: " + packet.getName() + "=" + packet.isValue());
        }

        @Override
        public void handle(@NotNull PLSPPacketConfInt packet) {
            System.out.println("Conf int: " + packet.getName() + "=" + packet.getValue());
        }
    }

    static final class PrintingServerHandler extends PLSPPacketHandler.ServerHandler {
        @Override
        public void handle(@NotNull PLSPPacketUserAgent packet) {
            System.out.println("UserAgent: " + packet.getUserAgent());
        }
    }

    public static void main(String[] args) throws Exception {
        var clientHandler = new PrintingClientHandler();

        // The second regex, [a-z]{3,16}, matches 3 to 16 lowercase letters. The first regex is
        // built with the case-insensitive flag.
        var prompt = new PLSPPacketPopupPrompt(NotchianChatComponent.fromJson("{\"text\":\"Your name?\"}"),
                NotchianChatComponent.fromJson("\"OK\""), null, "Steve",
                SimplePLSPRegex.re2j("[a-z]*", SimplePLSPRegex.RE2J_CASE_INSENSITIVE),
                SimplePLSPRegex.re2j("[a-z]{3,16}"), false);
        readBack(prompt, new PLSPPacketPopupPrompt()).handle(clientHandler);

        // SetLine and RemoveLine share this id, so the second operation refers to the line that
        // the first one sets.
        UUID lineId = UUID.randomUUID();
        var sidebar = new PLSPPacketScoreboardSidebar(List.of(
                new AlsavoScoreboardOperation.SetLine(lineId, (short) 1, AlsavoScoreboardOperation.Alignment.CENTER,
                        NotchianChatComponent.fromJson("{\"text\":\"Score: 10\"}")),
                new AlsavoScoreboardOperation.RemoveLine(lineId)));
        readBack(sidebar, new PLSPPacketScoreboardSidebar()).handle(clientHandler);

        // The value 0xFF8800 is boxed as an Integer, which the NBT code in
        // AbstractNotchianPacketBuffer maps to tag type 3. The String "knight" maps to type 8.
        var nbt = new NotchianNbtTagCompound();
        nbt.put("skin", "knight");
        nbt.put("color", 0xFF8800);
        var meta = new PLSPPacketPlayerMeta(UUID.randomUUID());
        meta.setScale(new AlsavoScaleMetadata(1.5f, 2f, 1.5f, 1.5f, 1.5f, 1f, 1f, 1f, 1f));
        meta.setModel(new AlsavoModelMetadata(7, 0f, 0.5f, 0f, nbt));
        meta.setTag(new AlsavoTagMetadata("Knight"));
        readBack(meta, new PLSPPacketPlayerMeta()).handle(clientHandler);

        var conf = new PLSPPacketConf();
        conf.setFlags(List.of(new PLSPPacketConfFlag("hide_hud", true)));
        conf.setInts(List.of(new PLSPPacketConfInt("view_distance", 12)));
        readBack(conf, new PLSPPacketConf()).handle(clientHandler);

        // The user-agent packet goes to a server handler, unlike the client-bound packets above.
        readBack(new PLSPPacketUserAgent("ExampleClient/1.0"), new PLSPPacketUserAgent())
                .handle(new PrintingServerHandler());
    }

    /**
     * Both arguments must be of the same packet class. fresh is filled in place and returned, so
     * the caller gets the copy that was read back, not the original. Exceptions from write or read
     * propagate to main.
     */
    private static <P extends PLSPPacket<?>> P readBack(P packet, P fresh) throws Exception {
        var buf = new ByteArrayPacketBuffer();
        packet.write(buf);
        fresh.read(buf);
        return fresh;
    }
}
