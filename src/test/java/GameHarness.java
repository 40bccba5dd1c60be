/*
 * Starts the game server and the MIDlet headless inside the test JVM, and gives the tests helpers
 * to drive and watch them. start must run first: it copies System.out into log, picks a port, sets
 * the system properties, runs StubServer on a daemon thread and waits for the login screen. Tests
 * then press keys on the GameCanvas singleton through key, type and login, read UiManager's
 * private state through get, dialog and dialogText, and poll with waitFor. OtherPlayer opens a
 * second socket to the same port and trades encrypted DataPacket frames with the server.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server and the MIDlet headless in this JVM, and presses keys on the game's
 * canvas as a player does.
 */
abstract class GameHarness
{
    /**
     * Game-server port chosen by start; the server's web listener gets port + 1 through the
     * httpPort property.
     */
    static int port;
    /** What this JVM printed: the stand-in server's log among it. */
    static final StringBuffer log = new StringBuffer();

    static void start() throws Exception
    {
        // Each byte printed goes both to the old stream and to log, so tests can search what the
        // server and the game printed, such as the ping line PhoneJobsTest waits for.
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream()
        {
            public void write(int b)
            {
                out.write(b);
                // Each byte becomes one char, so text outside ASCII lands in log as several chars
                // and searches on log are reliable only for ASCII text.
                log.append((char) b);
            }
        }, true, "UTF-8"));
        // Binding port 0 lets the system hand out a free port; the socket is closed at once so
        // StubServer can bind the same number.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // StubServer would pick gamePort + 1 itself; setting it here keeps both numbers known to
        // the test.
        System.setProperty("httpPort", String.valueOf(port + 1));
        System.setProperty("sms.log", "target/sms-outbox.log");
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(port));
        // StubServer.main accepts connections in an endless loop, so it runs on a daemon thread
        // that does not keep the JVM alive after the tests.
        Thread server = new Thread()
        {
            public void run()
            {
                try
                {
                    StubServer.main(new String[] { String.valueOf(port), "stubs/server-data.txt" });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        server.setDaemon(true);
        server.start();
        // The MIDlet runs on a 240x320 resizable device with the system class loader, so the
        // singletons the tests reach are the ones the game uses.
        org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--device",
                "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "GameMidlet" });
        // start returns only once LoginScreen is current; otherwise waitFor fails the test after
        // 15 seconds.
        waitFor("the login screen", () -> screen() == LoginScreen.getInstance());
    }

    static GameScreen screen()
    {
        return UiManager.getInstance().getCurrentScreen();
    }

    /**
     * Presses each code in turn and pauses 60 ms after each, so the game has reacted before the
     * next key.
     */
    static void key(int... keys) throws InterruptedException
    {
        for (int k : keys)
        {
            GameCanvas.getInstance().keyPressed(k);
            Thread.sleep(60);
        }
    }

    /**
     * Types with the keypad of a field in its first mode: multi-tap letters, and digits after
     * switching to number mode with '*'.
     */
    static void type(String text) throws InterruptedException
    {
        // Entry d lists the characters key '0'+d cycles through; a character at position at is
        // reached with at + 1 presses, e.g. 'c' at 2 in "abc" takes '2' three times. A character
        // in no entry sends no key.
        String[] letters = { " 0", ".,-_@", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
        boolean digits = false;
        for (char c : text.toCharArray())
        {
            // Mode switches only when the kind of character changes: two '*' enter digits, one
            // leaves them. "a1" sends '2', then '*','*','1', then the closing '*'.
            if (Character.isDigit(c) != digits)
            {
                digits = !digits;
                key(digits ? new int[] { '*', '*' } : new int[] { '*' });
            }
            if (digits)
            {
                key(c);
                continue;
            }
            for (int d = 0; d < 10; d++)
            {
                int at = letters[d].indexOf(c);
                if (at >= 0)
                {
                    for (int i = 0; i <= at; i++)
                    {
                        key('0' + d);
                    }
                    break;
                }
            }
            // The 700 ms pause lets the field take the letter before the next press, so two
            // letters on one key, as in "ab", are not merged into one cycle.
            Thread.sleep(700);
        }
        // Ends in letter mode again, the mode the next call assumes.
        if (digits)
        {
            key('*');
        }
    }

    interface Check
    {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 50 ms for up to 15 seconds; on timeout the failure message carries the top
     * dialog's text and the current screen. An exception from check ends the wait at once.
     */
    static void waitFor(String what, Check check) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok())
        {
            assertTrue("waited for " + what + "; dialog: " + dialogText() + ", screen: " + screen(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * A Class owner reads a static field, any other object its own instance field.
     * getDeclaredField finds only fields declared on that exact class, not inherited ones;
     * setAccessible opens private ones.
     */
    static Object get(Object owner, String name) throws Exception
    {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** The dialog on top, or null. */
    static Dialog dialog() throws Exception
    {
        // UiManager keeps its dialogs in the Vector dialogStack; its last element is the one on
        // top.
        Vector stack = (Vector) get(UiManager.getInstance(), "dialogStack");
        return stack.isEmpty() ? null : (Dialog) stack.lastElement();
    }

    static String dialogText() throws Exception
    {
        Dialog d = dialog();
        return d == null ? null : (String) get(d, "text");
    }

    static void waitForDialog(String text) throws Exception
    {
        // Matches by substring, so any top dialog whose text contains the given part ends the
        // wait.
        waitFor("a dialog with " + text, () -> dialogText() != null && dialogText().contains(text));
    }

    static StubServer.Account account(String name)
    {
        return StubServer.ACCOUNTS.get(name);
    }

    /** Logs in with the keypad and waits for the own farm. */
    static void login(String name, String password) throws Exception
    {
        // Both fields are emptied first so typing starts from nothing even if an earlier test left
        // text.
        LoginScreen login = LoginScreen.getInstance();
        login.nameField.setText("");
        login.passwordField.setText("");
        // Presses -2 until LoginScreen's private row is 1 and fails after three presses, so the
        // name is typed into the right row whatever row was selected.
        for (int i = 0; ((Integer) get(login, "row")).intValue() != 1; i++)
        {
            assertTrue("the name row", i < 3);
            key(-2);
        }
        type(name);
        key(-2);
        type(password);
        key(-5);
        // The login counts as done only when the own farm is shown with no dialog left and its
        // player object set.
        waitFor("the own farm", () -> screen() == FarmScene.getInstance() && GameState.getInstance().ownFarm
                && dialog() == null && FarmScene.getInstance().player != null);
    }

    /** A second player, driven over the client's protocol. */
    static final class OtherPlayer
    {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final XteaCipher cipher;

        OtherPlayer(String name, String password) throws Exception
        {
            socket = new Socket("127.0.0.1", port);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // The current time is the session key: it is sent unencrypted after the byte 6, and
            // the same value seeds this side's XteaCipher.
            long key = System.currentTimeMillis();
            out.writeByte(6);
            out.writeLong(key);
            cipher = new XteaCipher(key);
            // The login packet of type 1 carries name and password as UTF strings; the constructor
            // then blocks until a packet of type 61 arrives, dropping any others.
            DataPacket login = new DataPacket(1);
            login.getOutputStream().writeUTF(name);
            login.getOutputStream().writeUTF(password);
            send(login);
            expect(61);
        }

        void send(DataPacket packet) throws Exception
        {
            // A frame is a two-byte length and then the encrypted type byte plus body; the length
            // is that of the plain bytes, which RulesTest shows encrypt keeps.
            byte[] body = packet.toByteArray();
            byte[] plain = new byte[body.length + 1];
            plain[0] = (byte) packet.type;
            System.arraycopy(body, 0, plain, 1, body.length);
            // Locking on out keeps the length and body of one frame together when several threads
            // send.
            synchronized (out)
            {
                out.writeShort(plain.length);
                out.write(cipher.encrypt(plain));
            }
        }

        DataPacket read() throws Exception
        {
            // Reads one frame as send writes it and hands the decrypted bytes, type byte included,
            // to DataPacket.
            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            return new DataPacket(cipher.decrypt(frame));
        }

        /** Reads until a packet of that type (and, for 99, group and code) comes. */
        DataPacket expect(int type, int... sub) throws Exception
        {
            // The 15-second read timeout turns a packet that never comes into an exception instead
            // of a hang.
            socket.setSoTimeout(15000);
            while (true)
            {
                DataPacket p = read();
                if (p.type != type)
                {
                    continue;
                }
                if (sub.length == 0)
                {
                    return p;
                }
                // With sub given, the body's first two bytes must equal sub[0] and sub[1]; the
                // second byte is read only when the first matches, and other packets are skipped.
                DataInputStream d = p.getInputStream();
                if (d.readByte() == sub[0] && d.readByte() == sub[1])
                {
                    return p;
                }
            }
        }

        void close() throws Exception
        {
            socket.close();
        }
    }
}
