/*
 * Command for showing the inbox of messages.
 */
final class OpenInboxCommand extends Command {

    private final FarmScene world;

    /**
     * Create a new command.
     *
     * @param world the game
     * @param label the command label
     */
    OpenInboxCommand(FarmScene world, String label) {
        super(label);
        this.world = world;
    }

    /**
     * Show the item list panel.
     */
    public final void run() {
        // The experience bar is pointed at the scene's player before the tab is chosen.
        MessageScreen.getInstance().player = world.player;
        // Opens on tab 1 when messages are waiting, otherwise on tab 0.
        if (MessageScreen.getInstance().messages.isEmpty()) {
            MessageScreen.getInstance().setTab(0);
        } else {
            MessageScreen.getInstance().setTab(1);
        }
        UiManager.getInstance().setScreen(MessageScreen.getInstance());
        // Both hints are hidden once the panel is on screen.
        world.hideMessageHint();
        world.hideNoticeHint();
    }
}
