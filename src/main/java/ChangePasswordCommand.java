/**
 * The message panel's command that opens the change-password dialog: the new password goes in the
 * login form's password field, and once more in a confirm field.
 */
final class ChangePasswordCommand extends Command
{
    private final LoginScreen form;

    ChangePasswordCommand(MessageScreen panel, String label)
    {
        super(label);
        form = LoginScreen.getInstance();
    }

    static LoginScreen getForm(ChangePasswordCommand owner)
    {
        return owner.form;
    }

    public final void run()
    {
        Dialog dialog = new Dialog(Resources.font, 0, "\u0110\u1ed5i m\u1eadt kh\u1ea9u", false);
        TextField confirmField = new TextField();
        confirmField.inputMode = 2;
        form.passwordField.setText("");
        dialog.addField("M\u1eadt kh\u1ea9u m\u1edbi", form.passwordField);
        dialog.addField("Nh\u1eadp l\u1ea1i", confirmField);
        dialog.centerCommand = new ChangePasswordAction(this, "Ok", confirmField, dialog);
        UiManager.getInstance().pushDialog(dialog);
    }
}
