/**
 * Asks whether to become neighbours with the selected top player.
 */
final class AddNeighbourCommand extends Command
{
    private final FriendsScreen screen;

    AddNeighbourCommand(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        FriendsScreen.promptNeighbor(screen);
    }
}
