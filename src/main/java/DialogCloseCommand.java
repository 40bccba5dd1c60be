/**
 * Command that removes the dialog it was built with from the UI manager.
 */
final class DialogCloseCommand extends Command {

    private final Dialog dialog;

    DialogCloseCommand(Dialog d, String title) {
        super(title);
        dialog = d;
    }

    public final void run() {
        UiManager.getInstance().removeDialog(dialog);
    }
}
