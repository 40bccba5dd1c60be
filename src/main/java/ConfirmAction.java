/**
 * Removes its dialog and only then runs the supplied action, so the action runs with the dialog
 * already gone.
 */
final class ConfirmAction extends Command {
    private final Dialog dialog;
    private final Action onConfirm;

    ConfirmAction(ClientController controller, String label, Dialog dialog, Action onConfirm) {
        super(label);
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    public final void run() {
        UiManager.getInstance().removeDialog(dialog);
        onConfirm.run();
    }
}
