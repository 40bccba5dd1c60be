final class RefreshTask extends Command2 {
    private final SellPanel game;

    RefreshTask(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        // Delegates entirely to the panel given at construction and changes nothing else.
        game.refreshTotal();
    }
}
