/**
 * Opens a chat with the selected friend.
 */
final class OpenChatCommand extends Command
{
    private final FriendsScreen screen;

    OpenChatCommand(FriendsScreen screen, String label)
    {
        super(label);
        this.screen = screen;
    }

    public final void run()
    {
        // An empty list returns here, because elementAt on an empty Vector throws.
        if (screen.entries.isEmpty())
        {
            return;
        }
        // Entries must be Friend objects.
        UiManager.getInstance().setScreen(new ChatScreen((Friend) screen.entries.elementAt(screen.selectedIndex)));
    }
}
