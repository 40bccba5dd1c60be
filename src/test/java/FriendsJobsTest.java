/*
 * Drives friend lists, visits, neighbour requests, chat and the message panel as alice.
 * OtherPlayer connections act as bob and carol, checking what they receive and what the client
 * shows when they send. Tests run in name order on one game, so state carries over: e7 finds
 * carol's message from e5. Packets are built through DataPacket streams, and text() reads back the
 * second UTF string after an int.
 */
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 17 to 23 and the visitor's side of job 10: friend lists, invitations, visits, neighbour
 * requests, chat, messages and the message panel, with bob as a second player.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsJobsTest extends GameHarness
{
    static FarmScene farm;
    static FriendsScreen friends;
    /**
     * A second connected player that receives alice's packets and sends its own.
     */
    static OtherPlayer bob;

    @BeforeClass
    public static void startGame() throws Exception
    {
        start();
        login("alice", "123");
        farm = FarmScene.getInstance();
        friends = FriendsScreen.getInstance();
        bob = new OtherPlayer("bob", "456");
    }

    @Before
    public void backToTheFarm()
    {
        // Every test starts on the farm with no dialog, whatever the last one left.
        UiManager.getInstance().clearDialogs();
        UiManager.getInstance().setScreen(farm);
    }

    /** Opens a list of the farm's friend menu: 0 friends, 1 neighbours, 2 top players. */
    static void list(int tab) throws Exception
    {
        // An open list is left first, because the keys below start from the farm.
        if (screen() == friends)
        {
            key(-7);
        }
        // These keys open the friend menu, and one -2 per tab selects the list. The wait also
        // needs the loading dialog gone.
        key(-6, -2, -2, -5);
        for (int i = 0; i < tab; i++)
        {
            key(-2);
        }
        key(-5);
        waitFor("the list", () -> screen() == friends && friends.tab == tab && dialog() == null);
    }

    static void select(String name) throws Exception
    {
        // Steps down until the selected entry has the name, failing after ten presses.
        for (int i = 0; !((Friend) friends.entries.elementAt(friends.selectedIndex)).name.equals(name); i++)
        {
            assertTrue(i < 10);
            key(-2);
        }
    }

    static String text(DataPacket p) throws Exception
    {
        // Skips an int and a UTF string, then returns the next UTF string.
        DataInputStream d = p.getInputStream();
        d.readInt();
        d.readUTF();
        return d.readUTF();
    }

    @Test
    public void e1_friendListsMoveAndRefresh() throws Exception
    {
        list(0);
        assertTrue(friends.entries.size() >= 1);
        list(1);
        assertEquals("bob", ((Friend) friends.entries.elementAt(0)).name);
        list(2);
        int count = friends.entries.size();
        // Moves to index 1 and refreshes with the same menu keys. The refresh must reset
        // selectedIndex to 0 and keep the count.
        key(-2);
        assertEquals(1, friends.selectedIndex);
        key(-6, -2, -2, -5);
        waitFor("the refreshed list", () -> dialog() == null && friends.selectedIndex == 0);
        assertEquals(count, friends.entries.size());
    }

    @Test
    public void e2_inviteAFriendToPlay() throws Exception
    {
        list(0);
        select("bob");
        key(-5);
        waitForDialog("\u0110\u00e3 g\u1eedi tin nh\u1eafn m\u1eddi bob");
        // bob must receive a packet matched by expect(99, 5, 0) whose text holds the expected
        // phrase.
        DataPacket invite = bob.expect(99, 5, 0);
        assertTrue(text(invite).contains("t\u1ea3i v\u1ec1 game"));
    }

    @Test
    public void e3_visitANeighbourStealAndGoHome() throws Exception
    {
        list(1);
        select("bob");
        // Selecting bob in the neighbours list visits his farm. -5 twice then steals from his plot
        // 0 into alice's item 2.
        key(-5);
        waitFor("bob's farm", () -> screen() == farm && !GameState.getInstance().ownFarm && dialog() == null);
        assertEquals("bob", farm.otherPlayer.name);
        int stored = StubServer.Account.count(account("alice").warehouse, 2);
        key(-5, -5);
        waitFor("the steal", () -> StubServer.Account.count(account("alice").warehouse, 2) > stored);
        waitFor("the answer", () -> !farm.plotPending[0]);
        key(-7, -7);
        waitFor("the own farm", () -> GameState.getInstance().ownFarm && screen() == farm && dialog() == null);
    }

    @Test
    public void e4_neighbourRequestsByTopListAndNickAreAnswered() throws Exception
    {
        // carol is activated on the stub so the top-list request works. Her requests must then
        // hold alice's id.
        account("carol").active = true;
        list(2);
        select("carol");
        key(-5);
        waitForDialog("h\u00e0ng x\u00f3m c\u1ee7a carol");
        key(-5);
        waitForDialog("th\u00e0nh c\u00f4ng");
        assertTrue(account("carol").requests.contains(Integer.valueOf(account("alice").id)));
        UiManager.getInstance().clearDialogs();
        UiManager.getInstance().setScreen(farm);
        // Sends a request by nick through the menu. Any answer that replaces both prompts is
        // accepted.
        key(-6, -2, -2, -5, -2, -2, -2, -5);
        type("bob");
        key(-5);
        waitFor("the server's answer", () -> dialogText() != null && !dialogText().startsWith("Xin ch") && !dialogText().startsWith("Nh\u1eadp nick"));
        UiManager.getInstance().clearDialogs();
        OtherPlayer carol = new OtherPlayer("carol", "789");
        DataPacket ask = new DataPacket(99);
        // carol's packet 99 carries the two given bytes and alice's name. Accepting the dialog
        // must make them neighbours on the stub.
        ask.getOutputStream().write(new byte[] { 1, 0x56 });
        ask.getOutputStream().writeUTF("alice");
        carol.send(ask);
        waitForDialog("carol mu\u1ed1n tr\u1edf th\u00e0nh h\u00e0ng x\u00f3m");
        key(-5);
        waitFor("neighbours", () -> account("alice").neighbours.contains(Integer.valueOf(account("carol").id)));
        carol.close();
    }

    @Test
    public void e5_chatSendsAndShowsTheContactsLines() throws Exception
    {
        list(1);
        select("bob");
        // -6 then -5 on bob opens the chat. The typed line must reach bob as packet 5.
        key(-6, -5);
        waitFor("the chat", () -> screen() instanceof ChatScreen);
        ChatScreen chat = (ChatScreen) screen();
        type("hi");
        key(-5);
        assertEquals("hi", text(bob.expect(5)));
        DataPacket line = new DataPacket(5);
        line.getOutputStream().writeInt(account("alice").id);
        line.getOutputStream().writeUTF("hello");
        bob.send(line);
        waitFor("bob's line", () -> ((java.util.Vector) get(chat, "messageTexts")).contains("hello"));
        // A line from carol while bob's chat is open must go to the message panel and set the
        // farm's messageHint.
        OtherPlayer carol = new OtherPlayer("carol", "789");
        DataPacket other = new DataPacket(5);
        other.getOutputStream().writeInt(account("alice").id);
        other.getOutputStream().writeUTF("ai do");
        carol.send(other);
        waitFor("the panel's message", () -> !MessageScreen.getInstance().messages.isEmpty());
        assertTrue(((Boolean) get(farm, "messageHint")).booleanValue());
        carol.close();
    }

    @Test
    public void e6_sendAMessageFromTheList() throws Exception
    {
        list(1);
        select("bob");
        // These keys open the write dialog. The first -5 with empty text must leave it open and
        // send nothing.
        key(-6, -2, -5);
        // an empty message is not sent: bob's next chat line is the real one
        key(-5);
        assertTrue(dialog() != null);
        type("ok");
        key(-5);
        assertEquals("ok", text(bob.expect(5)));
        assertEquals(null, dialog());
    }

    @Test
    public void e7_messagePanelReadsRepliesVisitsAndCloses() throws Exception
    {
        DataPacket visit = new DataPacket(99);
        visit.getOutputStream().write(new byte[] { 1, 0x60 });
        visit.getOutputStream().writeInt(account("alice").id);
        // bob's notification carries alice's id. noticeHint must be set before the panel opens on
        // tab 1.
        bob.send(visit);
        waitFor("the notification", () -> ((Boolean) get(farm, "noticeHint")).booleanValue());
        key(-6, -2, -2, -2, -5);
        MessageScreen panel = MessageScreen.getInstance();
        waitFor("the panel", () -> screen() == panel);
        assertEquals(1, panel.tabIndex);
        key(-5);
        waitForDialog("carol");
        // -7 runs the dialog's ReplyCommand. The typed reply must reach the stub log as chat to
        // carol's id.
        key(-7);
        type("ok");
        key(-5);
        waitFor("the reply", () -> log.indexOf("[alice] <- 5 chat to=" + account("carol").id) >= 0);
        // -4 moves to tab 0, where the selected notification is bob's. -5 then -7 runs
        // VisitFarmCommand.
        key(-4);
        assertEquals(0, panel.tabIndex);
        MessageEntry note = (MessageEntry) panel.notifications.elementAt(panel.selectedIndex);
        assertEquals("bob", note.senderName);
        key(-5, -7);
        waitFor("bob's farm", () -> screen() == farm && !GameState.getInstance().ownFarm && dialog() == null);
        key(-7);
        waitFor("the own farm", () -> GameState.getInstance().ownFarm && dialog() == null);
        // The inbox opened by command must close back to the farm with -7.
        new OpenInboxCommand(farm, "").run();
        key(-7);
        assertEquals(farm, screen());
    }
}
