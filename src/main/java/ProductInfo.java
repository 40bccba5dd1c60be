/**
 * title and description feed the dialog text of VisitFarmCommand and ReplyCommand.
 */
public final class ProductInfo
{
    public String title;
    public String description;
    public int quantity;
}
