/**
 * Accepts a neighbour request: tells the server the requester's id with the acceptance.
 */
final class AcceptNeighbourCommand extends Command
{
    private final Dialog dialog;
    private final int requesterId;

    AcceptNeighbourCommand(PacketHandler handler, String label, Dialog dialog, int requesterId)
    {
        super(label);
        this.dialog = dialog;
        this.requesterId = requesterId;
    }

    public final void run()
    {
        UiManager.getInstance().removeDialog(dialog);
        NetworkSender.getInstance().sendIntAction(requesterId, 0x5A);
    }
}
