/*
 * Command for closing an alert and quitting.
 */
final class ShowAlertCommand extends Command2 {

    private final Dialog dialog;

    ShowAlertCommand(FarmScene world, String label, Dialog dialog) {
        super(label);
        this.dialog = dialog;
    }

    public final void run() {
        // Closes its own dialog, shows the wait dialog, then sends quit.
        UiManager.getInstance().removeDialog(dialog);
        UiManager.getInstance().showMainDialog();
        NetworkSender.getInstance().sendQuit();
    }
}
