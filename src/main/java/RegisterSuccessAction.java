/**
 * Shows a success message, then sends the server an SMS report: the command's prefix and suffix
 * joined, a space, and the trimmed name field, addressed to the command's target.
 */
final class RegisterSuccessAction implements Action {
	private final SendRegistrationSmsAction command;
	RegisterSuccessAction(SendRegistrationSmsAction command) {
		this.command = command;
	}
	public final void run() {
		UiManager.getInstance().showMessage("Đăng kí thành công.");
		ServerClient.getInstance().sendSmsReport(SendRegistrationSmsAction.getPrefix(command) + SendRegistrationSmsAction.getSuffix(command) + " " + SendRegistrationSmsAction.getForm(command).nameField.getText().trim(), SendRegistrationSmsAction.getTarget(command));
	}
}
