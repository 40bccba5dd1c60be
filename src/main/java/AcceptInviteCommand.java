/*
 * Command for accepting an item invitation.
 */
final class AcceptInviteCommand extends Command2 {

    private final InventoryScreen invites;

    /**
     * Create a new command.
     *
     * @param invites the screen showing the invitations
     * @param label the command label
     */
    AcceptInviteCommand(InventoryScreen invites, String label) {
        super(label);
        this.invites = invites;
    }

    /**
     * Accept the invitation and show the farm scene.
     */
    public final void run() {
        // Acts only when the inventory is marked dirty and has items. The item is set and farm
        // mode prepared before the pop, so the scene is configured when it shows again.
        if (InventoryScreen.dirty && !invites.items.isEmpty()) {

            // select item in the farm scene...
            SlotItem item = (SlotItem) invites.items.elementAt(
                    invites.selectedIndex);
            FarmScene.getInstance().selectedItem = item;
            FarmScene.getInstance().setupFarmMode();

            // return to scene...
            UiManager.getInstance().popScreen();
        }
    }
}
