/**
 * title and description feed the dialog text of ViewNotificationCommand and ViewMessageCommand.
 */
public final class ProductInfo
{
    public String title;
    public String description;
    public int quantity;
}
