/**
 * Opens the friend list's menu.
 */
final class ShowFriendMenuCommand extends Command
{
    /**
     * Set once in the constructor, so every run acts on this same screen.
     */
    private final FriendsScreen screen;

    ShowFriendMenuCommand(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        // The static helper takes the screen as an argument rather than being called on it.
        FriendsScreen.showFriendMenu(screen);
    }
}
