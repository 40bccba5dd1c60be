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
        if (GameState.getInstance().ownFarm) {
            // toolIndex picks a mode from one of two tables, chosen by whether the farm is the
            // player's own. It must be a valid index into both.
            world.mode = FarmScene.OWN_TOOL_CODES[world.toolIndex];
        } else {
            world.mode = FarmScene.VISIT_TOOL_CODES[world.toolIndex];
        }
        // Mode 0 opens the bag once it is loaded. Otherwise it shows the wait dialog
        // and asks for the bag. Any other mode installs the next and cancel commands.
        if (world.mode == 0) {
            if (InventoryScreen.loaded) {
                UiManager.getInstance().pushScreen(InventoryScreen.getInstance());
            } else {
                UiManager.getInstance().showWaitDialog();
                NetworkSender.getInstance().sendBagRequest();
            }
        } else {
            world.fireCommand = FarmScene.getNextCommand(world);
            world.rightSoftCommand = FarmScene.getCancelCommand(world);
        }
    }
}
