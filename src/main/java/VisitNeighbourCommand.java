/**
 * Visits the farm of the selected neighbour.
 */
final class VisitNeighbourCommand extends Command
{
    private final FriendsScreen screen;

    VisitNeighbourCommand(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        // Does nothing on an empty list. Otherwise selectedIndex must lie inside entries or
        // elementAt throws.
        if (screen.entries.isEmpty())
        {
            return;
        }
        Friend friend = (Friend) screen.entries.elementAt(screen.selectedIndex);
        // The farm dialog is set as the screen before the visit request goes out with the selected
        // friend's id.
        UiManager.getInstance().setScreen(LoginScreen.farmDialog);
        NetworkSender.getInstance().sendVisit(friend.id);
    }
}
