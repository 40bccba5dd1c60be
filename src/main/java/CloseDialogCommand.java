/*
 * Command for closing a dialog.
 */
final class CloseDialogCommand extends Command {

    private final Dialog dialog;

    /**
     * Create a new command.
     *
     * @param screen the browsable menu
     * @param label the command label
     * @param dialog the dialog to close
     */
    CloseDialogCommand(FriendsScreen screen, String label, Dialog dialog) {
        super(label);
        this.dialog = dialog;
    }

    /**
     * Close the dialog.
     */
    public final void run() {
        // Removes only the dialog given at construction. The screen argument is not kept.
        UiManager.getInstance().removeDialog(dialog);
    }
}
