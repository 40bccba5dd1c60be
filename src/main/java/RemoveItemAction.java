/**
 * Sends the neighbour request to the player the prompt was about.
 */
final class RemoveItemAction extends Command2
{
    private final Dialog dialog;
    private final Friend friend;

    RemoveItemAction(FriendsScreen screen, String label, Dialog dialog, Friend friend)
    {
        super(label);
        this.dialog = dialog;
        this.friend = friend;
    }

    public final void run()
    {
        UiManager.getInstance().removeDialog(dialog);
        UiManager.getInstance().showMainDialog();
        NetworkSender.getInstance().sendWager(friend.id);
    }
}
