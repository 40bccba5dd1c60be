/*
 * Drives the coin top-up list and the commands the server pushes, end to end with alice logged in.
 * Tests run in name order on one game: startGame starts everything once and swaps MIDletBridge's
 * emulator for a PhoneWithoutSms that also records every platformRequest URL in requests, and
 * toTheTopUpList brings the game back to the top-up list before each test. Each test picks an
 * entry with method, then checks the game's dialogs, the server's TOPUP_LOG, the SMS log read
 * through AccountJobsTest, alice's coins and the recorded URLs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 24 to 26: coin top-up by each method, the server-driven messages and the SMS form.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneJobsTest extends GameHarness
{
    static FarmScene farm;
    static CoinTopUpScreen topUp;
    /**
     * A Vector, since the game's thread adds to it while the test thread polls contains.
     */
    static final Vector requests = new Vector();

    @BeforeClass
    public static void startGame() throws Exception
    {
        start();
        // the stand-in phone without an SMS application, keeping the requests it is handed
        MIDletBridge.setMicroEmulator(new PhoneWithoutSms(MIDletBridge.getMicroEmulator())
        {
            // The URL is recorded before super runs, so sms: URLs are kept even though
            // PhoneWithoutSms throws for them.
            public boolean platformRequest(String url)
            {
                requests.addElement(url);
                return super.platformRequest(url);
            }
        });
        login("alice", "123");
        farm = FarmScene.getInstance();
        topUp = CoinTopUpScreen.getInstance();
    }

    @Before
    public void toTheTopUpList() throws Exception
    {
        // Dialogs and screen are reset directly so the fixed key route below always starts from
        // the farm, whatever the last test left.
        UiManager.getInstance().clearDialogs();
        UiManager.getInstance().setScreen(farm);
        key(-6, -2, -2, -2, -2, -2, -5);
        waitFor("the top-up list", () -> screen() == topUp && dialog() == null);
    }

    static void method(int index) throws Exception
    {
        // Presses -2 index times, then -5, so method(0) selects the entry the list starts on.
        for (int i = 0; i < index; i++)
        {
            key(-2);
        }
        key(-5);
    }

    @Test
    public void f1_smsTopUpIsSentAndReportedButNotPaid() throws Exception
    {
        // The balance is read first so the last check proves the SMS top-up added no coins.
        int coins = account("alice").coins;
        method(0);
        waitForDialog("\u0110\u00e3 n\u1ea1p ti\u1ec1n xong");
        assertTrue(AccountJobsTest.smsLog().contains("to=sms://8085 text=FARM NAP alice"));
        // After the SMS is written, the game reports it to the server; the test waits for that
        // entry in TOPUP_LOG and then for a later dialog.
        waitFor("the report", () -> StubServer.TOPUP_LOG.toString().contains("sms 8085 FARM NAP alice"));
        waitFor("the unpaid answer", () -> dialogText().contains("thanh to\u00e1n"));
        assertEquals(coins, account("alice").coins);
    }

    @Test
    public void f2_fieldTopUpsAreSentAndAnsweredUnpaid() throws Exception
    {
        // Entry 1 takes one typed field and entry 2 two fields, with -2 between them; TOPUP_LOG
        // has to show " 12 " and " 1 2" respectively.
        method(1);
        type("12");
        key(-5);
        waitFor("the answer", () -> dialogText() != null && dialogText().contains("thanh to\u00e1n"));
        assertTrue(StubServer.TOPUP_LOG.toString().contains(" 12 "));
        // Called directly because @Before runs only once per test, not between the two entries.
        toTheTopUpList();
        method(2);
        type("1");
        key(-2);
        type("2");
        key(-5);
        waitFor("the answer", () -> dialogText() != null && dialogText().contains("thanh to\u00e1n"));
        assertTrue(StubServer.TOPUP_LOG.toString().contains(" 1 2"));
        // Neither field top-up may change the balance, which must still be 1000.
        assertEquals(1000, account("alice").coins);
    }

    @Test
    public void f3_webCallAndUnknownMethods() throws Exception
    {
        method(3);
        // Entry 3 goes to the server's web listener, which logs the request body; the body must
        // name alice.
        waitFor("the web reply", () -> dialog() != null);
        assertTrue(StubServer.TOPUP_LOG.toString().contains("web user=alice"));
        toTheTopUpList();
        // Entry 4 needs a second -5 before tel:19001234 reaches platformRequest.
        method(4);
        key(-5);
        assertTrue(requests.contains("tel:19001234"));
        toTheTopUpList();
        // Entry 5 must end in the game's own fixed dialog text rather than any request.
        method(5);
        waitForDialog("Kh\u00f4ng h\u1ed7 tr\u1ee3 ph\u01b0\u01a1ng th\u1ee9c n\u00e0y.");
    }

    @Test
    public void g1_serverDrivenMessages() throws Exception
    {
        // Each StubServer.command is pushed to alice's session; the test waits for the effect of
        // one before sending the next.
        UiManager.getInstance().setScreen(farm);
        StubServer.command("notice alice chao");
        waitForDialog("chao");
        StubServer.command("warning alice canh bao");
        waitForDialog("canh bao");
        StubServer.command("ping alice");
        // The ping's reply is only visible in log, where the server prints its traffic.
        waitFor("the ping's answer", () -> log.indexOf("[alice] <- 3 ping answer 10") >= 0);
        StubServer.command("call alice 0901");
        waitFor("the call", () -> requests.contains("tel:0901"));
        // The call command also leaves the number in the record store Contact.
        assertEquals("0901", RecordStoreHelper.readString("Contact"));
        // Slot 0 is marked loaded first so that dropshop clearing it can be seen.
        SlotRegistry.setLoaded(0, true);
        StubServer.command("dropshop alice");
        waitFor("the shop dropped", () -> !SlotRegistry.isLoaded(0));
        StubServer.command("frame alice 3");
        waitFor("the frame", () -> Resources.getAvatar((short) 3) != null);
        StubServer.command("image alice 3 2");
        StubServer.command("icon alice 102");
        // Both commands are sent first and their results awaited together.
        waitFor("the images", () -> Resources.getStageImage(3, 2) != null && Resources.getItemIcon(102) != null);
    }

    @Test
    public void g2_smsCommandFallsBackToTheFormThatSendsAndExits() throws Exception
    {
        // The SMS command goes through platformRequest, which PhoneWithoutSms fails for sms: URLs,
        // so the game falls back to its own SmsComposeForm.
        Display display = Display.getDisplay(GameCanvas.getInstance().midlet);
        StubServer.command("sms alice moi ban");
        waitFor("the form", () -> display.getCurrent() instanceof SmsComposeForm);
        SmsComposeForm form = (SmsComposeForm) display.getCurrent();
        // Sending with no recipient shows an Alert with that fixed text, after which the form
        // comes back.
        form.commandAction((Command) get(form, "sendCommand"), form);
        waitFor("the alert", () -> display.getCurrent() instanceof Alert);
        assertEquals("Nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i", ((Alert) display.getCurrent()).getString());
        waitFor("the form again", () -> display.getCurrent() == form);
        ((javax.microedition.lcdui.TextField) get(form, "to")).setString("0912");
        // Once a number is set, sending writes the SMS log before commandAction returns, so it is
        // checked without waiting.
        form.commandAction((Command) get(form, "sendCommand"), form);
        assertTrue(AccountJobsTest.smsLog().contains("to=sms://0912 text=moi ban"));
        form.commandAction((Command) get(form, "exitCommand"), form);
        waitFor("the game", () -> display.getCurrent() == GameCanvas.getInstance());
    }
}
