/**
 * Accepts a neighbour request: tells the server the requester's id with the acceptance.
 */
final class SendSecondAmountAction extends Command2
{
    private final Dialog dialog;
    private final int requesterId;

    SendSecondAmountAction(PacketHandler handler, String label, Dialog dialog, int requesterId)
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
