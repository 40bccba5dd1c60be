final class SaveNameAction extends Command2 {

    private final Dialog screen;
    private final TextField2 textField;

    SaveNameAction(InviteNickCommand cmd, String title, Dialog scrn, TextField2 tField) {
        super(title);
        screen = scrn;
        textField = tField;
    }

    /**
     * Closes the dialog and shows the main dialog before sending the trimmed text as chat.
     */
    public final void run() {
        UiManager.getInstance().removeDialog(screen);
        UiManager.getInstance().showMainDialog();
        NetworkSender.getInstance().sendChat(textField.getText().trim());
    }
}
