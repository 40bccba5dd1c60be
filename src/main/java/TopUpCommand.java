final class TopUpCommand extends Command {
    /** Owning screen. */
    private final CoinTopUpScreen screen;

    TopUpCommand(CoinTopUpScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    /** Run the screen's selected action. */
    public final void run() {
        screen.executeSelected();
    }
}
