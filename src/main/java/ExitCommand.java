/*
 * Command for exiting the game.
 */
final class ExitCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the game
     * @param label the command label
     */
    ExitCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Confirm exiting the game.
     */
    public final void run() {
        // Exit is only confirmed here. The forwarding action receives this command and reaches the
        // scene through getWorld.
        UiManager.getInstance().showConfirm("Bạn muốn thoát?", new ConfirmExitAction(this));
    }

    /**
     * Get the world used by the specified command.
     *
     * @param command the exit command
     * @return the game
     */
    static FarmScene getWorld(ExitCommand command) {
        // Static accessor for the private scene field.
        return command.world;
    }
}
