import javax.microedition.io.ConnectionNotFoundException;

final class CallCommand extends Command {
    /** Phone number entry. */
    private final TopUpEntry contact;

    CallCommand(CoinTopUpScreen screen, String label, TopUpEntry contact) {
        super(label);
        this.contact = contact;
    }

    /** Dial the phone number via platform call. */
    public final void run() {
        GameCanvas display = GameCanvas.getInstance();
        try {
            display.midlet.platformRequest("tel:" + contact.url);
        } catch (ConnectionNotFoundException ex) {
            // no handler available
        }
    }
}
