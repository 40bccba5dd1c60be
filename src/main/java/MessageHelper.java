/**
 * Opens a dialog with one text field, one font line plus 10 pixels tall and inset 10 pixels per
 * side; its centre command, a SendAction, gets the field, playerId and the dialog.
 */
public final class MessageHelper {

	public static void showSendDialog(int playerId) {
		Dialog dialog = new Dialog(Resources.font, 0, "Nhắn tin", false);
		dialog.offsetX = 10;
		dialog.width = GameCanvas.screenWidth - 20;
		TextField field = new TextField();
		field.height = Resources.font.getCharHeight() + 10;
		field.width = dialog.width - 20;
		dialog.setContent(null, field);
		int contactId = playerId;
		dialog.centerCommand = new SendAction("Gửi", field, contactId, dialog);
		UiManager.getInstance().pushDialog(dialog);
	}
}
