final class ConfirmCloseItem extends Command2 {

	private final Dialog dialog;
	private final ProductInfo contact;

	ConfirmCloseItem(VisitFarmCommand command, String label, Dialog dialog,
			ProductInfo contact) {
		super(label);
		this.dialog = dialog;
		this.contact = contact;
	}

	/**
	 * Closes the dialog before swapping screens, then sends the contact's quantity via
	 * sendPurchase.
	 */
	public final void run() {
		UiManager.getInstance().removeDialog(dialog);
		UiManager.getInstance().setScreen(LoginScreen.farmDialog);
		NetworkSender.getInstance().sendPurchase(contact.quantity);
	}
}
