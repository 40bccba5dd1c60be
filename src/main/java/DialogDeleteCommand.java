/**
 * Command that sends key code -7 to the dialog's widget at the dialog's selected index, which
 * handles it.
 */
final class DialogDeleteCommand extends Command {

    private final Dialog dialog;

    DialogDeleteCommand(Dialog d, String title) {
        super(title);
        dialog = d;
    }

    public final void run() {
        Widget item = (Widget) Dialog.getWidgets(dialog).elementAt(Dialog.getSelectedIndex(dialog));
        item.handleKey(-7);
    }
}
