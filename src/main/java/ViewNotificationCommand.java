final class ViewNotificationCommand extends Command
{
    private final MessageScreen panel;

    ViewNotificationCommand(MessageScreen panel, String label)
    {
        super(label);
        this.panel = panel;
    }

    public final void run()
    {
        // Does nothing when the list is empty. selectedIndex must be inside notifications.
        if (panel.notifications.isEmpty())
        {
            return;
        }
        MessageEntry entry = (MessageEntry) panel.notifications.elementAt(panel.selectedIndex);
        // Title and description are joined by a space into a single text. The right command
        // carries the entry to visit.
        Dialog dialog = new Dialog(Resources.defaultFont, 0, entry.senderName + " " + entry.text, false);
        dialog.rightCommand = new VisitFarmCommand(this, "Thăm nông trại", dialog, entry); // Thăm nông trại
        UiManager.getInstance().pushDialog(dialog);
    }
}
