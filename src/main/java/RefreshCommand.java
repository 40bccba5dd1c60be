/*
 * Command for returning the farm scene to tool mode.
 */
final class RefreshCommand extends Command2 {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    RefreshCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Set the farm scene to tool mode.
     */
    public final void run() {
        // Only switches the scene back to tool mode; nothing is sent to the server.
        world.setToolMode();
    }
}
