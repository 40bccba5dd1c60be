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
        // Does nothing when the list is empty. selectedIndex must be inside inventoryItems.
        if (panel.inventoryItems.isEmpty())
        {
            return;
        }
        ProductInfo product = (ProductInfo) panel.inventoryItems.elementAt(panel.selectedIndex);
        // Title and description are joined by a space into a single text. The right command
        // carries the product to visit.
        Dialog dialog = new Dialog(Resources.defaultFont, 0, product.title + " " + product.description, false);
        dialog.rightCommand = new VisitFarmCommand(this, "Thăm nông trại", dialog, product); // Thăm nông trại
        UiManager.getInstance().pushDialog(dialog);
    }
}
