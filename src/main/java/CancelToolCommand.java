/*
 * Command for returning the farm scene to tool mode.
 */
final class CancelToolCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    CancelToolCommand(FarmScene world, String label) {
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
