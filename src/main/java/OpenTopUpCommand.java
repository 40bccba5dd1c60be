/*
 * Command for leaving the current game.
 */
final class OpenTopUpCommand extends Command {

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    OpenTopUpCommand(FarmScene world, String label) {
        super(label);
    }

    /**
     * Show the wait dialog and send mode 4 to the server.
     */
    public final void run() {
        // The wait dialog is shown before mode 4 is sent.
        UiManager.getInstance().showWaitDialog();
        ServerClient.getInstance().sendMode(4);
    }
}
