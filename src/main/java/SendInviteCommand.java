/*
 * Command for inviting a friend.
 */
final class SendInviteCommand extends Command {

    private final FriendsScreen tabs;

    /**
     * Create a new command.
     *
     * @param tabs the tabs
     * @param label the command label
     */
    SendInviteCommand(FriendsScreen tabs, String label) {
        super(label);
        this.tabs = tabs;
    }

    /**
     * Send an invitation message to the selected friend.
     */
    public final void run() {
        // The fixed text goes to the selected friend, using the friend's id as the recipient id.
        // selectedIndex must be within entries.
        if (!tabs.entries.isEmpty()) {
            Friend item = (Friend) tabs.entries.elementAt(tabs.selectedIndex);
            ServerClient.getInstance().sendInvite(item.id,
                    "Vào farmland.example để tải về game nông trại mới nhất cho điện thoại di động.");
            UiManager.getInstance().showMessage("Đã gửi tin nhắn mời " + item.name + " chơi farmland");
        }
    }
}
