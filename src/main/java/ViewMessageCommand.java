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
        // Does nothing when the list is empty. selectedIndex must be inside shopItems.
        if (panel.shopItems.isEmpty())
        {
            return;
        }
        ProductInfo product = (ProductInfo) panel.shopItems.elementAt(panel.selectedIndex);
        // The title is the header in selfFont, and the description is the body in the default
        // font.
        Dialog dialog = new Dialog(Resources.selfFont, 0, product.title, false);
        dialog.setContent(Resources.defaultFont, product.description);
        dialog.rightCommand = new ReplyCommand(this, "Trả lời", dialog, product); // Trả lời
        UiManager.getInstance().pushDialog(dialog);
    }
}
