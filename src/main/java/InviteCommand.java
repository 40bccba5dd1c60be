/**
 * Sends the registration or activation SMS the server asked for, then reports through
 * RegisterSuccessAction or RegisterFailAction.
 */
final class InviteCommand implements Action
{
    private final String target;
    private final String prefix;
    private final String suffix;
    private final LoginScreen form;

    InviteCommand(ClientController controller, String target, String prefix, String suffix, LoginScreen form)
    {
        this.target = target;
        this.prefix = prefix;
        this.suffix = suffix;
        this.form = form;
    }

    public final void run()
    {
        UiManager.getInstance().showMainDialog();
        ServerClient.sendAsync(prefix + suffix + " " + form.nameField.getText().trim(), "sms://" + target,
                new RegisterSuccessAction(this), new RegisterFailAction(this));
    }

    static String getPrefix(InviteCommand command)
    {
        return command.prefix;
    }

    static String getSuffix(InviteCommand command)
    {
        return command.suffix;
    }

    static LoginScreen getForm(InviteCommand command)
    {
        return command.form;
    }

    static String getTarget(InviteCommand command)
    {
        return command.target;
    }
}
