/*
 * Checks single client classes, after start so the game's statics such as Resources and UiManager
 * are set up. Each test builds its object directly, sets fields or reads private ones through get,
 * and asserts the outcome: cipher round trips, the writer queue after a dropped link, keypad and
 * password entry, growth stages, list clipping, font wrapping and bag merging.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: the connection's cipher, keypad entry, growth stages, recoloured
 * fonts and the bag.
 */
public class RulesTest extends GameHarness
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        start();
    }

    @Test
    public void cipherFramesComeBackExactlyInOrderAndOnlyWithTheSameKey() throws Exception
    {
        // Both ends share one key and see the frames in the same order; the frames are two bytes,
        // 17 bytes (not a multiple of 8) and a UTF-8 string, and each must keep its length and
        // decrypt back exactly.
        XteaCipher client = new XteaCipher(1797446538456L);
        XteaCipher server = new XteaCipher(1797446538456L);
        byte[][] frames = { { 99, 0 }, new byte[17], "m\u1eadt kh\u1ea9u".getBytes("UTF-8") };
        for (byte[] frame : frames)
        {
            // The clone leaves frame untouched for the comparison should encrypt change its
            // argument.
            byte[] sent = client.encrypt(frame.clone());
            assertEquals(frame.length, sent.length);
            assertArrayEquals(frame, server.decrypt(sent));
        }
        // Keys one apart must encrypt the same 8 zero bytes differently.
        byte[] other = new XteaCipher(1797446538457L).encrypt(new byte[8]);
        assertFalse(java.util.Arrays.equals(new XteaCipher(1797446538456L).encrypt(new byte[8]), other));
        assertArrayEquals(new byte[] { 2, 30 }, XteaCipher.splitDuration(9000));
    }

    @Test
    public void aConnectionDroppedWithPacketsQueuedLeavesTheQueueFree() throws Exception
    {
        // connected is set by hand and the output replaced below, so no socket is opened.
        final NetworkClient client = new NetworkClient();
        client.connected = true;
        client.setCipherKey(1);
        // the link drops while the first packet is written
        NetworkClient.setOutput(client, new java.io.DataOutputStream(new java.io.OutputStream()
        {
            // Any byte written marks the link as dropped, as if it failed during the first packet.
            public void write(int b)
            {
                client.connected = false;
            }
        }));
        final WriterThread writer = new WriterThread(client);
        java.util.Vector queue = (java.util.Vector) get(writer, "queue");
        // Both packets go in while this thread holds the queue's monitor, so a writer that locks
        // the queue to take one finds two queued.
        synchronized (queue)
        {
            Thread running = new Thread(writer);
            running.setDaemon(true);
            running.start();
            writer.enqueue(new DataPacket(5));
            writer.enqueue(new DataPacket(5));
        }
        // The 300 ms give the writer time to hit the drop; the third enqueue runs on a daemon
        // thread so that blocking shows as a live thread after 2 seconds instead of hanging the
        // test.
        Thread.sleep(300);
        Thread later = new Thread(() -> writer.enqueue(new DataPacket(5)));
        later.setDaemon(true);
        later.start();
        later.join(2000);
        assertFalse("enqueue blocked", later.isAlive());
    }

    @Test
    public void keypadCyclesLettersSwitchesToDigitsAndDeletesBeforeTheCaret()
    {
        // Trace: '2','2' cycles a to b, '3' starts a new letter d; two '*' switch to digits so
        // '7','7' add two 7s; -3 then -8 remove one of them.
        TextField field = new TextField();
        field.handleKey('2');
        field.handleKey('2');
        field.handleKey('3');
        assertEquals("bd", field.getText());
        field.handleKey('*');
        field.handleKey('*');
        field.handleKey('7');
        field.handleKey('7');
        assertEquals("bd77", field.getText());
        field.handleKey(-3);
        field.handleKey(-8);
        assertEquals("bd7", field.getText());
        // With three characters already held and maxLength 3, a further key adds nothing.
        field.maxLength = 3;
        field.handleKey('5');
        assertEquals("bd7", field.getText());
    }

    @Test
    public void passwordFieldMasksAllButTheLetterBeingTyped() throws Exception
    {
        TextField field = new TextField();
        // In this mode maskedText keeps the newest letter visible after one tick and turns it into
        // '*' after twelve more.
        field.inputMode = 2;
        field.handleKey('2');
        field.handleKey('4');
        field.tick();
        assertEquals("*g", get(field, "maskedText"));
        for (int i = 0; i < 12; i++)
        {
            field.tick();
        }
        assertEquals("**", get(field, "maskedText"));
        // a paint between a key and the next tick leaves the caret where the key put it
        GameCanvas.graphics = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        field.handleKey('*');
        field.handleKey('*');
        field.handleKey('1');
        field.paint();
        field.handleKey('2');
        // The digits must follow "ag" in order: a paint between two keys may not move the caret.
        assertEquals("ag12", field.getText());
    }

    @Test
    public void growthStageFollowsElapsedTimeAndTellsTheTimeToTheNext()
    {
        // now is set so startTime and the stage computation read the same clock.
        UiManager.getInstance().now = System.currentTimeMillis();
        GrowthState plot = new GrowthState();
        plot.stage = 1;
        plot.totalTime = 10000;
        plot.elapsed = 4500;
        plot.startTime = UiManager.getInstance().now;
        // 4500 of 10000 elapsed must give stageIndex 2, with nextA 0 and nextB 25.
        plot.updateStage();
        assertEquals(2, plot.stageIndex);
        assertEquals(0, plot.nextA);
        assertEquals(25, plot.nextB);
        plot.elapsed = 10000;
        // At the full 10000 the stage is the last, 5, and nextB falls to 0.
        plot.updateStage();
        assertEquals(5, plot.stageIndex);
        assertEquals(0, plot.nextB);
        // a crop left for 30 times its growing time is still ripe
        plot.elapsed = 300000;
        plot.updateStage();
        assertEquals(5, plot.stageIndex);
    }

    @Test
    public void aListLowerOnTheScreenLeavesTheWholeScreenToDrawOn()
    {
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        // A list at 5,40 sized 200x100 is painted; afterwards the clip must again be the whole
        // 240x320 image.
        new ItemList(5, 40, 200, 100).paint(g);
        assertArrayEquals(new int[] { 0, 0, 240, 320 },
                new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    @Test
    public void recolouredFontsWrapLongText()
    {
        // 60 is the width limit, which this sentence must overflow onto a second line.
        String[] lines = Resources.bodyFont.wrapMultiline("T\u00fai \u0111\u1ed3 c\u1ee7a b\u1ea1n hi\u1ec7n kh\u00f4ng c\u00f3 item n\u00e0o", 60);
        assertTrue(lines.length > 1);
    }

    @Test
    public void bagMergesTheSameItemAndDropsEmptiedOnes()
    {
        InventoryScreen bag = InventoryScreen.getInstance();
        // The bag is a singleton, so it is emptied first in case another test filled it.
        bag.clear();
        SlotItem seed = new SlotItem();
        seed.itemId = 7;
        SlotItem same = new SlotItem();
        same.itemId = 7;
        // Two entries with itemId 7 merge into one of count 2 + 3 = 5; removeItem(0) must then
        // take that entry out so the bag is empty.
        bag.addItem(seed, 2);
        bag.addItem(same, 3);
        assertEquals(1, bag.items.size());
        assertEquals(5, bag.getCount(0));
        bag.removeItem(0);
        assertTrue(bag.isEmpty());
    }
}
