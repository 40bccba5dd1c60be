import javax.microedition.io.ConnectionNotFoundException;

final class CallCommand extends Command2 {
    /** Phone number entry. */
    private final ItemDef contact;

    CallCommand(CoinTopUpScreen screen, String label, ItemDef contact) {
        super(label);
        this.contact = contact;
    }

    /** Dial the phone number via platform call. */
    public final void run() {
        Display3 display = Display3.getInstance();
        try {
            display.midlet.platformRequest("tel:" + contact.url);
        } catch (ConnectionNotFoundException ex) {
            // no handler available
        }
    }
}
