/*
 * Command for inviting a neighbour by nick name.
 */
final class InviteNickCommand extends Command {

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    InviteNickCommand(FarmScene world, String label) {
        super(label);
    }

    /**
     * Create and display a dialog box with the nick name form.
     */
    public final void run() {
        Dialog dialog = new Dialog(Resources.font, 0, "Nhập nick của người bạn muốn mời làm hàng xóm", false);

        TextField nickField = new TextField();
        // One font line plus 10 tall. The width is the measured sample string plus 10, so changing
        // the sample resizes the box.
        nickField.height = Resources.font.getCharHeight() + 10;
        nickField.width = Resources.font.stringWidth("nick nick nick nick") + 10;
        dialog.setContent(null, nickField);
        // Ok receives both the dialog and the field.
        dialog.centerCommand = new SendNickInviteCommand(this, "Ok", dialog, nickField);
        UiManager.getInstance().pushDialog(dialog);
    }
}
