/**
 * Shows a fixed registration-failure message through the UI manager, ignoring the SMS action it is
 * given.
 */
final class RegisterFailAction implements Action {
	RegisterFailAction(SendRegistrationSmsAction command) {
	}
	public final void run() {
		UiManager.getInstance().showMessage("Đăng kí thất bại, xin thử lại sau.");
	}
}
