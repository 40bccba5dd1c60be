/*
 * Command that builds the farm scene's main menu.
 */
final class BuildMainMenuCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    BuildMainMenuCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Build the main menu of the farm scene.
     */
    public final void run() {
        // Works on the scene passed at construction, not on the FarmScene singleton.
        FarmScene.buildMainMenu(world);
    }
}
