/*
 * Command that picks the selected bag item for use on the farm.
 */
final class UseItemCommand extends Command {

    private final InventoryScreen bag;

    /**
     * Create a new command.
     *
     * @param bag the bag screen
     * @param label the command label
     */
    UseItemCommand(InventoryScreen bag, String label) {
        super(label);
        this.bag = bag;
    }

    /**
     * Use the selected item and show the farm scene.
     */
    public final void run() {
        // Acts only when the bag is loaded and has items. The item is set and farm
        // mode prepared before the pop, so the scene is configured when it shows again.
        if (InventoryScreen.loaded && !bag.items.isEmpty()) {

            // select item in the farm scene...
            SlotItem item = (SlotItem) bag.items.elementAt(
                    bag.selectedIndex);
            FarmScene.getInstance().selectedItem = item;
            FarmScene.getInstance().setupFarmMode();

            // return to scene...
            UiManager.getInstance().popScreen();
        }
    }
}
