/**
 * Command that, only when the sell panel's item list exists and is non-empty, shows the wait
 * dialog and sends a sell-all request.
 */
final class SellAllCommand extends Command {
    private final SellPanel game;

    SellAllCommand(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        if (game.items != null && !game.items.isEmpty()) {
            UiManager.getInstance().showWaitDialog();
            NetworkSender.getInstance().sendSellAll();
        }
    }
}
