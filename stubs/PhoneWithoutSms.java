import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * Stand-in for a phone that has no SMS application of its own (not part of the game): its
 * platformRequest fails on sms: URLs, so the game opens its own SMS form; every other request
 * goes to MicroEmulator unchanged. main starts the game in MicroEmulator's window on such a phone.
 */
public class PhoneWithoutSms implements MicroEmulator
{
    private final MicroEmulator host;

    PhoneWithoutSms(MicroEmulator host)
    {
        this.host = host;
    }

    /** Takes the place of MicroEmulator's bridge, which hands the MIDlet's requests on. */
    static void install()
    {
        MIDletBridge.setMicroEmulator(new PhoneWithoutSms(MIDletBridge.getMicroEmulator()));
    }

    /** The arguments of org.microemu.app.Main, as the README's game command gives them. */
    public static void main(String[] args)
    {
        // Main sets the bridge up and starts the MIDlet, which shows its splash and then waits for
        // the player's keys on the login screen.
        org.microemu.app.Main.main(args);
        install();
    }

    public boolean platformRequest(String url)
    {
        if (url.startsWith("sms:"))
        {
            PhoneWithoutSms.<RuntimeException>raise(new ConnectionNotFoundException(url));
        }
        return host.platformRequest(url);
    }

    /** The MIDlet's platformRequest declares ConnectionNotFoundException; this interface's doesn't. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T
    {
        throw (T) t;
    }

    public RecordStoreManager getRecordStoreManager() { return host.getRecordStoreManager(); }
    public Launcher getLauncher() { return host.getLauncher(); }
    public String getAppProperty(String key) { return host.getAppProperty(key); }
    public java.io.InputStream getResourceAsStream(String name) { return host.getResourceAsStream(name); }
    public void notifyDestroyed(MIDletContext context) { host.notifyDestroyed(context); }
    public void destroyMIDletContext(MIDletContext context) { host.destroyMIDletContext(context); }
    public int checkPermission(String permission) { return host.checkPermission(permission); }
}
