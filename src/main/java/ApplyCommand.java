/*
 * Command that applies the farm scene's current action.
 */
final class ApplyCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    ApplyCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Apply the action to the farm scene.
     */
    public final void run() {
        // Uses the scene passed at construction, not the FarmScene singleton.
        FarmScene.applyAction(world);
    }
}
