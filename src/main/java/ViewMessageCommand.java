/**
 * Shows the selected message in a dialog titled with its sender's name, with the message text as
 * its body and a reply command that gets this command, the dialog and the entry.
 */
final class ViewMessageCommand extends Command
{
    private final MessageScreen panel;

    ViewMessageCommand(MessageScreen panel, String label)
    {
        super(label);
        this.panel = panel;
    }

    public final void run()
    {
        // Does nothing when the list is empty. selectedIndex must be inside messages.
        if (panel.messages.isEmpty())
        {
            return;
        }
        MessageEntry entry = (MessageEntry) panel.messages.elementAt(panel.selectedIndex);
        Dialog dialog = new Dialog(Resources.selfFont, 0, entry.senderName, false);
        dialog.setContent(Resources.defaultFont, entry.text);
        dialog.rightCommand = new ReplyCommand(this, "Trả lời", dialog, entry); // Trả lời
        UiManager.getInstance().pushDialog(dialog);
    }
}
