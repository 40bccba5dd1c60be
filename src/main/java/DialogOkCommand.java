/**
 * Command that, like DialogCloseCommand, only removes its dialog from the UI manager when run.
 */
final class DialogOkCommand extends Command {

    private final Dialog dialog;

    DialogOkCommand(Dialog d, String title) {
        super(title);
        dialog = d;
    }

    public final void run() {
        UiManager.getInstance().removeDialog(dialog);
    }
}
