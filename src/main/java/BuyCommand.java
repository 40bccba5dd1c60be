/**
 * Command that, only when the quantity field is non-blank and its value is above zero, shows the
 * wait dialog and sends the selected item id with that quantity.
 */
final class BuyCommand extends Command {

	private final ShopScreen screen;

	BuyCommand(ShopScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public final void run() {
		if (this.screen.quantityInput.getText().trim().length() > 0
				&& this.screen.quantityInput.getIntValue() > 0) {
			UiManager.getInstance().showWaitDialog();
			NetworkSender.getInstance().sendBuy(
					this.screen.selectedItem.itemId,
					this.screen.quantityInput.getIntValue());
		}
	}
}
