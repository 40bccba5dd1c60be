/*
 * Command for closing the invitations screen.
 */
final class CloseInventoryCommand extends Command {

    /**
     * Create a new command.
     *
     * @param tabs the tabs
     * @param label the command label
     */
    CloseInventoryCommand(InventoryScreen tabs, String label) {
        super(label);
    }

    /**
     * Hide the invitations screen.
     */
    public final void run() {
        // Pops the screen, then returns the scene to tool mode.
        UiManager.getInstance().popScreen();
        FarmScene.getInstance().setToolMode();
    }
}
