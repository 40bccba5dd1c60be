final class ReplyCommand extends Command {
    private final Dialog dialog;
    private final MessageEntry item;

    ReplyCommand(ViewMessageCommand replyCommand, String s, Dialog dialog, MessageEntry item) {
        super(s);
        this.dialog = dialog;
        this.item = item;
    }

    public final void run() {
        // The given dialog is removed before the send dialog opens for its sender.
        UiManager.getInstance().removeDialog(dialog);
        MessageHelper.showSendDialog(item.senderId);
    }
}
