/*
 * Command that buys one more plot once the player confirms.
 */
final class ExpandFarmCommand extends Command {

    private final Dialog dialog;

    ExpandFarmCommand(FarmScene world, String label, Dialog dialog) {
        super(label);
        this.dialog = dialog;
    }

    public final void run() {
        // Closes its own dialog, shows the wait dialog, then asks for the new plot.
        UiManager.getInstance().removeDialog(dialog);
        UiManager.getInstance().showWaitDialog();
        NetworkSender.getInstance().sendExpandFarm();
    }
}
