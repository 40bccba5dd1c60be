/*
 * Command for returning to the farm scene.
 */
final class ShowGameCommand extends Command {

    /**
     * Create a new command.
     *
     * @param screen the browsable menu
     * @param label the command label
     */
    ShowGameCommand(FriendsScreen screen, String label) {
        super(label);
    }

    /**
     * Show the farm scene.
     */
    public final void run() {
        // Replaces the current screen with the farm scene rather than pushing it.
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
