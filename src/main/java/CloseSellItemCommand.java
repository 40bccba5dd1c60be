/**
 * Command that, when run, only asks its sell panel to refresh its total.
 */
final class CloseSellItemCommand extends Command {
    private final SellPanel game;

    CloseSellItemCommand(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        game.refreshTotal();
    }
}
