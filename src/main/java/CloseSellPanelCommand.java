/**
 * Command that ignores the panel it is given and switches to the farm scene.
 */
final class CloseSellPanelCommand extends Command {
    CloseSellPanelCommand(SellPanel panel, String s) {
        super(s);
    }

    public final void run() {
        UiManager.getInstance().setScreen(FarmScene.getInstance());
    }
}
