final class DismissCommand extends Command2 {
    /** Owning screen. */
    private final CoinTopUpScreen screen;

    DismissCommand(CoinTopUpScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    /** Run the screen's selected action. */
    public final void run() {
        screen.executeSelected();
    }
}
