/**
 * Refuses a neighbour request: tells the server the requester's id with the refusal.
 */
final class RefuseNeighbourCommand extends Command
{
    private final Dialog dialog;
    private final int requesterId;

    RefuseNeighbourCommand(PacketHandler handler, String label, Dialog dialog, int requesterId)
    {
        super(label);
        this.dialog = dialog;
        this.requesterId = requesterId;
    }

    public final void run()
    {
        UiManager.getInstance().removeDialog(dialog);
        NetworkSender.getInstance().sendIntAction(requesterId, 0x5B);
    }
}
