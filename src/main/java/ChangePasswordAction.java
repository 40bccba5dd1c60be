/**
 * Validates the owner's change-password form and, only if it passes, sends the change. It then
 * swaps the given dialog for a wait dialog.
 */
final class ChangePasswordAction extends Command {
    private final TextField confirmField;
    private final Dialog nextScreen;
    private final ChangePasswordCommand owner;

    ChangePasswordAction(ChangePasswordCommand owner, String label, TextField confirmField, Dialog nextScreen) {
        super(label);
        this.owner = owner;
        this.confirmField = confirmField;
        this.nextScreen = nextScreen;
    }

    public final void run() {
        // Both fields are compared after trim. A password of only spaces counts as empty, and
        // surrounding spaces never cause a mismatch.
        if (ChangePasswordCommand.getForm(owner).passwordField.getText().trim().equals("")) {
            UiManager.getInstance().showMessage("Mật khẩu không được để trống.");
        } else if (!ChangePasswordCommand.getForm(owner).passwordField.getText().trim().equals(confirmField.getText().trim())) {
            UiManager.getInstance().showMessage("Hai mật khẩu không trùng nhau.");
        } else {
            // Sends the player id, name and password, then closes the dialog and returns to the
            // wait dialog.
            NetworkSender.getInstance().sendPasswordChange(FarmScene.getInstance().player.id, ChangePasswordCommand.getForm(owner).nameField.getText().trim(), ChangePasswordCommand.getForm(owner).passwordField.getText().trim());
            UiManager.getInstance().removeDialog(nextScreen);
            UiManager.getInstance().showWaitDialog();
        }
    }
}
