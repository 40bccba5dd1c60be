import javax.microedition.lcdui.Image;

/**
 * An item shown with an icon, name and price.
 */
public class SlotItem {

    /** Item ID, used to look up the icon. */
    public int itemId;

    /** Display name of the item. */
    public String name;

    /** Price in the shop. */
    public int price;

    /**
     * Display state of the item; state 3 selects the alternate icon.
     */
    public int state = 0;

    public int frame = 0;

    /** Level the player needs for the item. */
    public int requiredLevel;

    /** Loaded icon image for this item. */
    public Image icon;

    /**
     * Refresh the icon image based on the current {@link #state}.
     * Uses the alternate icon for state 3 and the normal icon otherwise.
     */
    public final void refreshIcon() {
        // States 1, 2 and any unknown value share the default icon, and only state 3 uses the
        // alternate one. Call again after changing state or itemId.
        switch (state) {
            case 1:
            case 2:
            default:
                icon = Resources.getItemIcon(itemId);
                break;
            case 3:
                icon = Resources.getAltIcon(itemId);
                break;
        }
    }
}
