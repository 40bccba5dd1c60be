/**
 * Sets the shop screen's state to 0 and unfocuses its item list.
 */
final class ResetAction implements Action {
	private final ShopScreen screen;

	ResetAction(ShopScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.state = 0;
		screen.itemList.setFocused(false);
	}
}
