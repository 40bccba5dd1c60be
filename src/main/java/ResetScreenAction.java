/**
 * Asks whether to become neighbours with the selected top player.
 */
final class ResetScreenAction extends Command2
{
    private final FriendsScreen screen;

    ResetScreenAction(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        FriendsScreen.promptNeighbor(screen);
    }
}
