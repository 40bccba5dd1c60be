final class BackCommand extends Command {
    BackCommand(CoinTopUpScreen screen, String label) {
        super(label);
    }

    /** Return to the farm scene. */
    public final void run() {
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
