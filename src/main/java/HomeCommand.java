final class HomeCommand extends Command2 {
    HomeCommand(Display2 display, String label) { super(label); }

    public final void run() {
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
