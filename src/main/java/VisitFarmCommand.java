final class VisitFarmCommand extends Command {

	private final Dialog dialog;
	private final MessageEntry contact;

	VisitFarmCommand(ViewNotificationCommand command, String label, Dialog dialog,
			MessageEntry contact) {
		super(label);
		this.dialog = dialog;
		this.contact = contact;
	}

	/**
	 * Closes the dialog before swapping screens, then sends the contact's quantity via
	 * sendVisit.
	 */
	public final void run() {
		UiManager.getInstance().removeDialog(dialog);
		UiManager.getInstance().setScreen(LoginScreen.farmDialog);
		NetworkSender.getInstance().sendVisit(contact.senderId);
	}
}
