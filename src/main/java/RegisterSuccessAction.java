final class RegisterSuccessAction implements Action {
	private final InviteCommand command;
	RegisterSuccessAction(InviteCommand command) {
		this.command = command;
	}
	/**
	 * Shows the success message, then sends prefix, suffix, a space and the trimmed name to the
	 * command's target.
	 */
	public final void run() {
		UiManager.getInstance().showMessage("Đăng kí thành công.");
		ServerClient.getInstance().sendMessage(InviteCommand.getPrefix(command) + InviteCommand.getSuffix(command) + " " + InviteCommand.getForm(command).nameField.getText().trim(), InviteCommand.getTarget(command));
	}
}
