/**
 * Opens the friend list's menu.
 */
final class NextStepAction extends Command2
{
    private final FriendsScreen screen;

    NextStepAction(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        FriendsScreen.showFriendMenu(screen);
    }
}
