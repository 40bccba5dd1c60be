final class SendNickInviteCommand extends Command {

    private final Dialog screen;
    private final TextField textField;

    SendNickInviteCommand(InviteNickCommand cmd, String title, Dialog scrn, TextField tField) {
        super(title);
        screen = scrn;
        textField = tField;
    }

    /**
     * Closes the dialog and shows the wait dialog before sending the trimmed text as chat.
     */
    public final void run() {
        UiManager.getInstance().removeDialog(screen);
        UiManager.getInstance().showWaitDialog();
        NetworkSender.getInstance().sendNeighbourRequestByNick(textField.getText().trim());
    }
}
