/**
 * Command that reads the quantity box's value, shows the wait dialog, and sends that value with
 * the selected item's id.
 */
final class SellCommand extends Command {
    private final SellPanel game;

    SellCommand(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        int quantity = game.quantityBox.getIntValue();
        UiManager.getInstance().showWaitDialog();
        NetworkSender.getInstance().sendSell(game.selectedItem.itemId, quantity);
    }
}
