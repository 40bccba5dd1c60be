final class SendItem extends Command2 {

	private final PetScreen screen;

	SendItem(PetScreen screen, String label) {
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
			NetworkSender.getInstance().sendMoveTo(
					this.screen.selectedItem.itemId,
					this.screen.levelInput.getIntValue());
		}
	}
}
