final class ClearSaveTask extends Command2 {
    private final SellPanel game;

    ClearSaveTask(SellPanel panel, String s) {
        super(s);
        this.game = panel;
    }

    public final void run() {
        // Nothing happens when the panel's item list is null or empty.
        if (game.items != null && !game.items.isEmpty()) {
            UiManager.getInstance().showMainDialog();
            NetworkSender.getInstance().sendReady();
        }
    }
}
