/*
 * Command for showing the pet screen.
 */
final class OpenShopCommand extends Command {

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    OpenShopCommand(FarmScene world, String label) {
        super(label);
    }

    /**
     * Show the pet screen, requesting its slots first if not loaded.
     */
    public final void run() {
        ShopScreen.getInstance().reset();
        // Slots are cached per index. If they are present, the screen opens at once. If not, they
        // are requested and only the wait dialog is shown.
        if (SlotRegistry.isLoaded(ShopScreen.getInstance().selectedGroup)) {
            ShopScreen.getInstance().setItems(SlotRegistry.getSlots(ShopScreen.getInstance().selectedGroup));
            UiManager.getInstance().pushScreen(ShopScreen.getInstance());
        } else {
            NetworkSender.getInstance().sendShopRequest(ShopScreen.getInstance().selectedGroup);
            UiManager.getInstance().showWaitDialog();
        }
    }
}
