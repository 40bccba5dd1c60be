/**
 * Opens the send-message dialog for the friend at the screen's selected index. An empty list does
 * nothing, and selectedIndex must lie inside entries.
 */
final class WriteMessageCommand extends Command {
    private final FriendsScreen screen;

    WriteMessageCommand(FriendsScreen screen, String s) {
        super(s);
        this.screen = screen;
    }

    public final void run() {
        if (screen.entries.isEmpty()) {
            return;
        }

        MessageHelper.showSendDialog(((Friend) screen.entries.elementAt(screen.selectedIndex)).id);
    }
}
