final class HomeCommand extends Command2 {
    HomeCommand(ItemListPanel panel, String label) { super(label); }

    public final void run() {
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
