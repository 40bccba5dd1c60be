/**
 * Command that calls showList on the shop screen it was built with.
 */
final class CloseShopItemCommand extends Command {

	private final ShopScreen screen;

	CloseShopItemCommand(ShopScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public final void run() {
		screen.showList();
	}
}
