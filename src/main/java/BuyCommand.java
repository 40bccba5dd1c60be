final class BuyCommand extends Command {

	private final ShopScreen screen;

	BuyCommand(ShopScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public final void run() {
		boolean valid;
		// Sends only when the amount text is non-blank and its value is positive; otherwise
		// nothing happens.
		if ((valid = this.screen.levelInput.getText().trim().length() > 0
				&& this.screen.levelInput.getIntValue() > 0)) {
			UiManager.getInstance().showMainDialog();
			NetworkSender.getInstance().sendBuy(
					this.screen.selectedItem.itemId,
					this.screen.levelInput.getIntValue());
		}
	}
}
