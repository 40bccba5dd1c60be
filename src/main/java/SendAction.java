/**
 * Sends the message typed in the dialog to the contact.
 */
final class SendAction extends Command2
{
    private final TextField2 field;
    private final int contactId;
    private final Dialog dialog;

    SendAction(String label, TextField2 field, int contactId, Dialog dialog)
    {
        super(label);
        this.field = field;
        this.contactId = contactId;
        this.dialog = dialog;
    }

    public final void run()
    {
        UiManager.getInstance().removeDialog(dialog);
        ServerClient.getInstance().sendItem(contactId, field.getText().trim());
    }
}
