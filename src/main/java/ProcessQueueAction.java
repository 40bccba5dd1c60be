/**
 * Visits the farm of the selected neighbour.
 */
final class ProcessQueueAction extends Command2
{
    private final FriendsScreen screen;

    ProcessQueueAction(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        if (screen.entries.isEmpty())
        {
            return;
        }
        Friend friend = (Friend) screen.entries.elementAt(screen.selectedIndex);
        UiManager.getInstance().setScreen(LoginScreen.farmDialog);
        NetworkSender.getInstance().sendPurchase(friend.id);
    }
}
