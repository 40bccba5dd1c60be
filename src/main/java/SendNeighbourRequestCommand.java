/**
 * Sends the neighbour request to the player the prompt was about.
 */
final class SendNeighbourRequestCommand extends Command
{
    private final Dialog dialog;
    private final Friend friend;

    SendNeighbourRequestCommand(FriendsScreen screen, String label, Dialog dialog, Friend friend)
    {
        super(label);
        this.dialog = dialog;
        this.friend = friend;
    }

    public final void run()
    {
        UiManager.getInstance().removeDialog(dialog);
        UiManager.getInstance().showWaitDialog();
        NetworkSender.getInstance().sendNeighbourRequest(friend.id);
    }
}
