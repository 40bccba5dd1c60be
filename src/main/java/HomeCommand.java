/**
 * Command that switches the UI manager's screen to the farm scene.
 */
final class HomeCommand extends Command {
    HomeCommand(MessageScreen panel, String label) { super(label); }

    public final void run() {
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
