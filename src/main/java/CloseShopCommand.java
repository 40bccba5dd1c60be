/**
 * Command that, when run, sets the farm scene as the UI's current screen.
 */
final class CloseShopCommand extends Command {

	private final ShopScreen screen;

	CloseShopCommand(ShopScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public final void run() {
		UiManager.getInstance().setScreen(FarmScene.getInstance());
	}
}
