final class ChangePasswordAction extends Command2 {
    private final TextField2 confirmField;
    private final Dialog nextScreen;
    private final AccountScreen owner;

    ChangePasswordAction(AccountScreen owner, String label, TextField2 confirmField, Dialog nextScreen) {
        super(label);
        this.owner = owner;
        this.confirmField = confirmField;
        this.nextScreen = nextScreen;
    }

    /**
     * Both fields are trimmed, so surrounding spaces count neither for emptiness nor for the
     * match. Nothing is sent unless the password is non-empty and equals the confirmation.
     */
    public final void run() {
        if (AccountScreen.getForm(owner).passwordField.getText().trim().equals("")) {
            UiManager.getInstance().showMessage("Mật khẩu không được để trống.");
        } else if (!AccountScreen.getForm(owner).passwordField.getText().trim().equals(confirmField.getText().trim())) {
            UiManager.getInstance().showMessage("Hai mật khẩu không trùng nhau.");
        } else {
            // Sends the player id, name and password, then closes the dialog and returns to the
            // main dialog.
            NetworkSender.getInstance().sendLogin(FarmScene.getInstance().player.id, AccountScreen.getForm(owner).nameField.getText().trim(), AccountScreen.getForm(owner).passwordField.getText().trim());
            UiManager.getInstance().removeDialog(nextScreen);
            UiManager.getInstance().showMainDialog();
        }
    }
}
