/**
 * Sends the message typed in the dialog to the contact; an empty one is not sent and the dialog
 * stays open, as in ChatScreen.
 */
final class SendAction extends Command
{
    private final TextField field;
    private final int contactId;
    private final Dialog dialog;

    SendAction(String label, TextField field, int contactId, Dialog dialog)
    {
        super(label);
        this.field = field;
        this.contactId = contactId;
        this.dialog = dialog;
    }

    public final void run()
    {
        String message = field.getText().trim();
        if (message.length() == 0)
        {
            return;
        }
        UiManager.getInstance().removeDialog(dialog);
        ServerClient.getInstance().sendChat(contactId, message);
    }
}
