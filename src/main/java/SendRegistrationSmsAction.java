/**
 * Sends the registration or activation SMS the server asked for, then reports through
 * RegisterSuccessAction or RegisterFailAction.
 */
final class SendRegistrationSmsAction implements Action
{
    private final String target;
    private final String prefix;
    private final String suffix;
    private final LoginScreen form;

    /**
     * The controller argument is not kept.
     */
    SendRegistrationSmsAction(ClientController controller, String target, String prefix, String suffix, LoginScreen form)
    {
        this.target = target;
        this.prefix = prefix;
        this.suffix = suffix;
        this.form = form;
    }

    public final void run()
    {
        UiManager.getInstance().showWaitDialog();
        // The text is prefix, suffix, a space, then the trimmed name. For example, prefix "A",
        // suffix "B" and name " x " give "AB x". The SMS is sent on its own thread, so the wait
        // dialog shows first.
        ServerClient.sendAsync(prefix + suffix + " " + form.nameField.getText().trim(), "sms://" + target,
                new RegisterSuccessAction(this), new RegisterFailAction(this));
    }

    /**
     * These static getters give read access to the private fields of the action passed in.
     */
    static String getPrefix(SendRegistrationSmsAction command)
    {
        return command.prefix;
    }

    static String getSuffix(SendRegistrationSmsAction command)
    {
        return command.suffix;
    }

    static LoginScreen getForm(SendRegistrationSmsAction command)
    {
        return command.form;
    }

    static String getTarget(SendRegistrationSmsAction command)
    {
        return command.target;
    }
}
