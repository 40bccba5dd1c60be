/**
 * Command that enters sell mode on its panel only if the panel's item list is non-null and
 * non-empty.
 */
final class SellModeCommand extends Command {
    private final SellPanel game;

    SellModeCommand(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        if (game.items != null && !game.items.isEmpty()) {
            SellPanel.enterSellMode(game);
        }
    }
}
