/*
 * Walks through the protocol one job at a time, from handshake and client settings through chat,
 * popups, UI, scoreboard, metadata, cosmetics, containers and plain signals, and ends with the
 * copy methods. Nearly every case goes through assertJob: the packet is written into a TestBuffer,
 * read into a fresh instance that must equal it and leave no byte unread, then handed to a
 * RecordingHandler. Packets that carry lists, such as the conf and the behavior list, are checked
 * by the single entries the handler passes on, in order. The user agent travels the other way and
 * is checked with a server handler.
 */
package alsavo.client.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.model.NotchianNbtTagCompound;
import alsavo.client.api.plprotocol.metadata.AlsavoModelMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoScaleMetadata;
import alsavo.client.api.plprotocol.metadata.AlsavoTagMetadata;
import alsavo.client.api.plprotocol.metadata.ImmutableAlsavoScaleMetadata;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipment;
import alsavo.client.api.plprotocol.model.cosmetic.AlsavoCosmeticEquipmentSlot;
import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation;
import alsavo.client.api.plprotocol.model.gui.AlsavoScoreboardOperation.Alignment;
import alsavo.client.api.plsp.PLSPPacket;
import alsavo.client.api.plsp.PLSPPacketHandler;
import alsavo.client.api.plsp.model.SimplePLSPRegex;
import alsavo.client.api.plsp.packet.client.*;
import alsavo.client.api.plsp.packet.server.PLSPPacketUserAgent;

import static alsavo.client.api.TestBuffer.roundTrip;
import static org.junit.jupiter.api.Assertions.*;

/**
 * One test a job: the packets of the job are written, read back into fresh instances and handed
 * to a handler, as the game does.
 */
@SuppressWarnings("deprecation")
class ProtocolJobsTest {

    /**
     * Wraps the words in a gold JSON text component; tests pass plain words only, and the action
     * name or caption keeps each packet's text distinct.
     */
    static NotchianChatComponent text(String text) {
        return NotchianChatComponent.fromJson("{\"text\":\"" + text + "\",\"color\":\"gold\"}");
    }

    /**
     * Round trips the packet, checks that the copy equals it and that the handler receives what
     * is expected: the packet itself, or the entries of an aggregate packet.
     */
    static void assertJob(PLSPPacket<PLSPPacketHandler.ClientHandler> packet,
                          PLSPPacket<PLSPPacketHandler.ClientHandler> fresh, Object... expected) throws Exception {
        var read = roundTrip(packet, fresh);
        // The packet classes' equality has to compare fields, since the read packet is a separate
        // object built from the bytes.
        assertEquals(packet, read);
        var handler = new RecordingHandler();
        read.handle(handler);
        // With no expected entries the handler must get exactly one object, the read packet;
        // otherwise exactly the given entries, in the given order.
        assertEquals(expected.length == 0 ? List.of(read) : List.of(expected), handler.received);
        if (expected.length == 0) {
            // assertEquals alone would also accept an equal copy; this proves the read instance
            // itself was passed on.
            assertSame(read, handler.received.get(0));
        }
    }

    @Test
    void handshake() throws Exception {
        // The request has no fields, so this checks only that it round trips with no bytes left
        // and reaches its overload.
        assertJob(new PLSPPacketAskUserAgent(), new PLSPPacketAskUserAgent());

        // The user agent is handled on the server side, so it goes to a ServerHandler, here an
        // anonymous subclass that overrides just this overload.
        var userAgent = roundTrip(new PLSPPacketUserAgent("Client/2.1 (linux)"), new PLSPPacketUserAgent());
        assertEquals("Client/2.1 (linux)", userAgent.getUserAgent());
        var received = new ArrayList<PLSPPacketUserAgent>();
        userAgent.handle(new PLSPPacketHandler.ServerHandler() {
            @Override
            public void handle(@NotNull PLSPPacketUserAgent packet) {
                received.add(packet);
            }
        });
        assertEquals(List.of(userAgent), received);

        var reset = new PLSPPacketReset();
        // 300 does not fit in one byte, so the version field is wider than that.
        reset.setServerProtocolVersion(300);
        var read = new PLSPPacketReset();
        assertJob(reset, read);
        assertEquals(300, read.getServerProtocolVersion());
    }

    @Test
    void clientSettings() throws Exception {
        var flags = List.of(new PLSPPacketConfFlag("hud", true), new PLSPPacketConfFlag("chat", false));
        // -70000 is negative and outside the short range, so ints carry signed values wider than
        // 16 bits.
        var ints = List.of(new PLSPPacketConfInt("distance", 12), new PLSPPacketConfInt("offset", -70000));
        var conf = new PLSPPacketConf();
        conf.setFlags(flags);
        conf.setInts(ints);
        // The conf hands on its flags first and then its ints, each entry to its own overload.
        assertJob(conf, new PLSPPacketConf(), flags.get(0), flags.get(1), ints.get(0), ints.get(1));

        // The list packets hand on each entry; toArray spreads the list into the expected varargs.
        assertJob(new PLSPPacketConfFlags(flags), new PLSPPacketConfFlags(), flags.toArray());
        assertJob(new PLSPPacketConfInts(ints), new PLSPPacketConfInts(), ints.toArray());
    }

    @Test
    void chatMessages() throws Exception {
        // These four actions carry a text; REMOVE below carries none.
        for (var action : List.of(PLSPPacketChatMessage.Action.ADD, PLSPPacketChatMessage.Action.REPLACE,
                PLSPPacketChatMessage.Action.APPEND, PLSPPacketChatMessage.Action.PREPEND)) {
            assertJob(new PLSPPacketChatMessage(action, UUID.randomUUID(), text(action.name())),
                    new PLSPPacketChatMessage());
        }
        assertJob(new PLSPPacketChatMessage(PLSPPacketChatMessage.Action.REMOVE, UUID.randomUUID(), null),
                new PLSPPacketChatMessage());
    }

    @Test
    void chatBehaviors() throws Exception {
        UUID id = UUID.randomUUID();
        // A Java pattern with its own flag, a chat component, a hex color and a negative short.
        var add = new PLSPPacketChatBehavior(PLSPPacketChatBehavior.Action.ADD, id,
                SimplePLSPRegex.java(Pattern.compile("^\\[(\\w+)]", Pattern.CASE_INSENSITIVE)),
                text("highlight"), "#ff0000", (short) -3);
        // An re2j pattern with a flag, an empty color string and a positive short.
        var addRe2j = new PLSPPacketChatBehavior(PLSPPacketChatBehavior.Action.ADD, UUID.randomUUID(),
                SimplePLSPRegex.re2j("gg", SimplePLSPRegex.RE2J_LONGEST_MATCH), text("nice"), "", (short) 7);
        // REMOVE needs only the id and REMOVE_ALL nothing, so both use shorter constructors.
        var remove = new PLSPPacketChatBehavior(PLSPPacketChatBehavior.Action.REMOVE, id);
        var removeAll = new PLSPPacketChatBehavior(PLSPPacketChatBehavior.Action.REMOVE_ALL);
        assertJob(add, new PLSPPacketChatBehavior());
        // One list mixing all three actions; the handler receives them one by one, in list order.
        assertJob(new PLSPPacketChatBehaviors(List.of(add, addRe2j, remove, removeAll)),
                new PLSPPacketChatBehaviors(), add, addRe2j, remove, removeAll);
    }

    @Test
    void popups() throws Exception {
        // The null arguments check that absent parts round trip and still compare equal.
        assertJob(new PLSPPacketPopupAlert(text("Saved"), null), new PLSPPacketPopupAlert());
        assertJob(new PLSPPacketPopupConfirm(text("Leave?"), text("Yes"), text("No")), new PLSPPacketPopupConfirm());
        // Several absent parts at once, next to an re2j pattern and a boolean.
        assertJob(new PLSPPacketPopupPrompt(text("Name"), text("OK"), null, null,
                SimplePLSPRegex.re2j("[a-z]*"), null, true), new PLSPPacketPopupPrompt());
    }

    @Test
    void ui() throws Exception {
        var cosmetic = new PLSPPacketUiComponent("playerinv_cosmetic", text("Wardrobe"));
        var cleared = new PLSPPacketUiComponent("playerinv_btn1", null);
        assertJob(cosmetic, new PLSPPacketUiComponent());
        assertJob(new PLSPPacketUiComponents(List.of(cosmetic, cleared)), new PLSPPacketUiComponents(),
                cosmetic, cleared);
        assertJob(new PLSPPacketUiAction("open_shop", "{\"tab\":2}"), new PLSPPacketUiAction());
        // The second argument may be null and still round trips.
        assertJob(new PLSPPacketUiAction("close", null), new PLSPPacketUiAction());
    }

    @Test
    void scoreboardSidebar() throws Exception {
        UUID id = UUID.randomUUID();
        // One operation of each kind used by the sidebar, all on the same line id; order,
        // alignment and text differ from one to the next, so a swapped field would fail equality.
        List<AlsavoScoreboardOperation> operations = List.of(
                new AlsavoScoreboardOperation.SetLine(id, (short) -2, Alignment.RIGHT, text("Kills: 3")),
                new AlsavoScoreboardOperation.SetLineOrder(id, (short) 5),
                new AlsavoScoreboardOperation.SetLineAlignment(id, Alignment.CENTER),
                new AlsavoScoreboardOperation.SetLineText(id, text("Kills: 4")),
                new AlsavoScoreboardOperation.RemoveLine(id),
                new AlsavoScoreboardOperation.RemoveAllLines());
        var read = new PLSPPacketScoreboardSidebar();
        assertJob(new PLSPPacketScoreboardSidebar(operations), read);
        // The registry rebuilds the last entry as its own class, not merely as an equal object.
        assertEquals(AlsavoScoreboardOperation.RemoveAllLines.class, read.getOperations().get(5).getClass());
    }

    @Test
    void playerAndEntityMetadata() throws Exception {
        var nbt = new NotchianNbtTagCompound();
        nbt.put("skin", "knight");
        nbt.put("layers", new int[]{1, 2});
        var tag = new AlsavoTagMetadata("Knight");
        tag.setDistance(16f);
        var player = new PLSPPacketPlayerMeta(UUID.randomUUID());
        player.setScale(new AlsavoScaleMetadata(0.5f, 2f, 1f, 1.25f, 3f, 1f, 1f, 1f, 1f));
        // NaN is never equal to NaN with ==, so this passes only if the model's equality counts
        // NaN as equal to itself.
        player.setModel(new AlsavoModelMetadata(9, 0f, 0.5f, -0.25f, nbt, 1.5f, Float.NaN, Float.NaN, Float.NaN));
        player.setTag(tag);
        player.setSupTag(new AlsavoTagMetadata("Guild"));
        player.setSubTag(new AlsavoTagMetadata("Level 3"));
        player.setOpacity(0.5f);
        assertJob(player, new PLSPPacketPlayerMeta());

        var entity = new PLSPPacketEntityMeta(123456);
        // The entity is addressed by an int id rather than a UUID, and here gets an immutable
        // scale.
        entity.setScale(new ImmutableAlsavoScaleMetadata(2f, 2f, 2f, 2f, 2f, 1f, 1f, 1f, 1f));
        entity.setOpacity(0f);
        assertJob(entity, new PLSPPacketEntityMeta());

        // The one-argument model takes only an id.
        assertJob(new PLSPPacketPlayerModel(UUID.randomUUID(), new AlsavoModelMetadata(4)), new PLSPPacketPlayerModel());
    }

    @Test
    void cosmetics() throws Exception {
        // Player equipment is addressed by UUID, entity equipment below by int id.
        assertJob(new PLSPPacketPlayerCosmeticEquipment(UUID.randomUUID(), AlsavoCosmeticEquipmentSlot.FEET,
                new AlsavoCosmeticEquipment(4242)), new PLSPPacketPlayerCosmeticEquipment());
        assertJob(new PLSPPacketEntityCosmeticEquipment(77, AlsavoCosmeticEquipmentSlot.CHEST,
                new AlsavoCosmeticEquipment(3)), new PLSPPacketEntityCosmeticEquipment());
    }

    @Test
    void containersAndContent() throws Exception {
        assertJob(new PLSPPacketCloseContainer(300), new PLSPPacketCloseContainer());
        // The shorts include a negative value and one above 255, both of which must come back
        // unchanged.
        assertJob(new PLSPPacketAdditionalContent(new short[]{1, -2, 1000}), new PLSPPacketAdditionalContent());
    }

    @Test
    void worldAndScreenSignals() throws Exception {
        // These take no arguments; each must still round trip and reach its own overload.
        assertJob(new PLSPPacketWorldEnv(), new PLSPPacketWorldEnv());
        assertJob(new PLSPPacketVignette(), new PLSPPacketVignette());
        assertJob(new PLSPPacketOpenBook(), new PLSPPacketOpenBook());
    }

    @Test
    void copies() throws Exception {
        UUID id = UUID.randomUUID();
        var line = new AlsavoScoreboardOperation.SetLine(id, (short) 1, Alignment.LEFT, text("a"));
        var sidebar = new PLSPPacketScoreboardSidebar(new ArrayList<>(List.of(line)));

        var shallow = sidebar.shallowClone();
        // The shallow copy shares the very list of the original.
        assertSame(sidebar.getOperations(), shallow.getOperations());

        var deep = sidebar.deepClone();
        assertEquals(sidebar, deep);
        // The deep copy has its own list and its own operations, so changing the copy's line below
        // leaves the original at order 1.
        assertNotSame(sidebar.getOperations(), deep.getOperations());
        ((AlsavoScoreboardOperation.SetLine) deep.getOperations().get(0)).setOrder((short) 9);
        assertEquals(1, line.getOrder());

        var model = new AlsavoModelMetadata(1, 0f, 0f, 0f, new NotchianNbtTagCompound());
        var packet = new PLSPPacketPlayerModel(id, model);
        // The deep copy also copies the NBT compound, so a key put into it leaves the original
        // empty.
        packet.deepClone().getModel().getMetadata().put("changed", (byte) 1);
        assertTrue(model.getMetadata().isEmpty());
        // The shallow copy shares the model object, so the new id shows through on the original.
        packet.shallowClone().getModel().setId(2);
        assertEquals(2, model.getId());

        // The shared defaults refuse each setter tried here with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> PLSPPacketAbstractMeta.DEFAULT_SCALE.setBboxW(2f));
        assertThrows(UnsupportedOperationException.class, () -> PLSPPacketAbstractMeta.DEFAULT_MODEL.setId(2));
        assertThrows(UnsupportedOperationException.class, () -> PLSPPacketAbstractMeta.DEFAULT_TAG.setText("x"));
        // A shallow copy of a default can be changed, and changing it leaves the default's text
        // empty.
        var defaultCopy = PLSPPacketAbstractMeta.DEFAULT_TAG.shallowClone();
        defaultCopy.setText("x");
        assertEquals("", PLSPPacketAbstractMeta.DEFAULT_TAG.getText());
    }
}
