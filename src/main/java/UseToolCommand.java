/*
 * Command for applying the selected tool.
 */
final class UseToolCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    UseToolCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Execute the command when selected.
     */
    public void run() {
        // set mode from the selected tool
        if (GameState.getInstance().dirty) {
            // toolIndex picks a mode from one of two tables, chosen by the dirty flag. It must be
            // a valid index into both.
            world.mode = FarmScene.ROW_ORDER_A[world.toolIndex];
        } else {
            world.mode = FarmScene.ROW_ORDER_B[world.toolIndex];
        }
        // Mode 0 opens the inventory when it is marked dirty. Otherwise it shows the wait dialog
        // and requests the next round. Any other mode installs the next and cancel commands.
        if (world.mode == 0) {
            if (InventoryScreen.dirty) {
                UiManager.getInstance().pushScreen(InventoryScreen.getInstance());
            } else {
                UiManager.getInstance().showMainDialog();
                NetworkSender.getInstance().sendBagRequest();
            }
        } else {
            world.softKeyRight = FarmScene.getNextCommand(world);
            world.centerKey = FarmScene.getCancelCommand(world);
        }
    }
}
