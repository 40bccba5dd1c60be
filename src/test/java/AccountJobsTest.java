/*
 * Runs the account jobs a1 to a8 in name order against one started game and the stub server, so
 * each test builds on what the earlier ones left. For example, a7 logs in with the password that
 * a6 changed. Keys are fed as raw key codes. The tests then wait for dialog texts, screens or stub
 * account fields to change, and check both the client and the stub account.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 to 7: start, log in, register, activate, connection lost, change password, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest extends GameHarness
{
    /**
     * start() runs once for the class, so every test method shares the same game.
     */
    @BeforeClass
    public static void startGame() throws Exception
    {
        start();
    }

    /**
     * Reads the whole outbox log on each call, so a check sees every message written so far and
     * not only the latest. It throws if the file is missing.
     */
    static String smsLog() throws Exception
    {
        return new String(Files.readAllBytes(Paths.get("target/sms-outbox.log")), "UTF-8");
    }

    @Test
    public void a1_startShowsLoginWithLoadedScreens() throws Exception
    {
        assertTrue(LoginScreen.getInstance().active);
        assertTrue(UiManager.getInstance().waitDialog != null);
        assertTrue(FarmScene.getInstance().leftSoftCommand instanceof BuildMainMenuCommand);
    }

    @Test
    public void a2_serverDownEmptyFieldAndWrongPasswordAreShown() throws Exception
    {
        LoginScreen login = LoginScreen.getInstance();
        // Confirming with an empty name must be refused with a dialog before any field is filled.
        key(-5);
        waitForDialog("Xin nh\u1eadp t\u00ean");
        key(-5);
        login.nameField.setText("alice");
        login.passwordField.setText("999");
        // server.port is switched to 1 for one attempt only. The screen must stay on login, and
        // the harness port is put back before the wrong-password try.
        System.setProperty("server.port", "1");
        key(-5);
        waitForDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i");
        assertEquals(login, screen());
        key(-5);
        System.setProperty("server.port", String.valueOf(port));
        key(-5);
        waitForDialog("Sai m\u1eadt kh\u1ea9u");
        key(-5);
    }

    @Test
    public void a3_registerTakenThenFreeNameBySms() throws Exception
    {
        LoginScreen login = LoginScreen.getInstance();
        // These keys must move the login screen to state 2 before the form is filled. The name bob
        // is expected to be refused as taken.
        key(-1, -4);
        assertEquals(2, login.state);
        key(-2);
        login.nameField.setText("bob");
        login.passwordField.setText("555");
        key(-5);
        waitForDialog("T\u00ean n\u00e0y \u0111\u00e3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng");
        key(-5);
        login.nameField.setText("dan");
        key(-5);
        waitForDialog("\u0110\u0103ng k\u00ed th\u00e0nh c\u00f4ng");
        key(-5);
        // Registration ends by SMS. The outbox must hold the message to 8085 for dan, after which
        // the stub account exists, becomes active and keeps the typed password.
        assertTrue(smsLog().contains("to=sms://8085 text=FARM DK dan"));
        waitFor("dan activated", () -> account("dan") != null && account("dan").active);
        assertEquals("555", account("dan").password);
        // Returns the login screen to state 1 for the next test.
        key(-1, -3);
        assertEquals(1, login.state);
    }

    @Test
    public void a4_notActivatedAccountIsActivatedBySms() throws Exception
    {
        // carol exists but is inactive. The login shows a dialog, and confirming it sends an
        // activation SMS rather than a register one.
        LoginScreen login = LoginScreen.getInstance();
        login.nameField.setText("carol");
        login.passwordField.setText("789");
        key(-2, -5);
        waitForDialog("ch\u01b0a \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t");
        assertFalse(account("carol").active);
        key(-5);
        waitForDialog("\u0110\u0103ng k\u00ed th\u00e0nh c\u00f4ng");
        key(-5);
        assertTrue(smsLog().contains("text=FARM KH carol"));
        waitFor("carol activated", () -> account("carol").active);
    }

    @Test
    public void a5_loginWithTheKeypadShowsTheOwnFarm() throws Exception
    {
        login("alice", "123");
        assertEquals("alice", FarmScene.getInstance().player.name);
        // The client's plot count must match the stub account's plots.
        assertEquals(account("alice").plots.size(), GameState.getInstance().plots.size());
    }

    @Test
    public void a6_changePasswordChecksThenChanges() throws Exception
    {
        // The inbox is opened by running the command directly. The dialog showing after -6 is kept
        // so it can be compared later.
        new OpenInboxCommand(FarmScene.getInstance(), "").run();
        key(-6);
        Dialog change = dialog();
        // Empty fields must be refused first, then two different passwords. The same dialog must
        // stay open after the mismatch.
        key(-5);
        waitForDialog("kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng");
        key(-5);
        type("12");
        key(-2);
        type("13");
        key(-5);
        waitForDialog("kh\u00f4ng tr\u00f9ng nhau");
        key(-5);
        assertEquals(change, dialog());
        // Two -8 presses delete the two typed characters, as Widget.handleKey does. The field is
        // then retyped so both fields match.
        key(-8, -8);
        type("12");
        key(-5);
        // Waits for the stub password to change, then for a dialog whose text no longer starts
        // with the earlier prefix.
        waitFor("the new password", () -> "12".equals(account("alice").password));
        waitFor("the server's answer", () -> dialogText() != null && !dialogText().startsWith("Xin ch"));
        key(-5);
    }

    @Test
    public void a7_lostConnectionGoesBackToLoginAndTheNextLoginNeedsTheNewPassword() throws Exception
    {
        // The stub server drops alice. The client must notice, return to login, and accept the
        // password set in a6.
        StubServer.command("kick alice");
        waitFor("the closed connection", () -> !NetworkClient.getInstance().isConnected());
        waitForDialog("M\u1ea5t k\u1ebft n\u1ed1i");
        assertEquals(LoginScreen.getInstance(), screen());
        key(-5);
        login("alice", "12");
    }

    @Test
    public void a8_exitFromLoginEndsTheMidlet() throws Exception
    {
        // Forces the login screen first. After -6, the current MIDlet must no longer be the
        // game's.
        UiManager.getInstance().setScreen(LoginScreen.getInstance());
        key(-6);
        assertNotSame(GameCanvas.getInstance().midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
