/**
 * Command whose run passes its chat screen to ChatScreen.sendInputText.
 */
final class SendChatCommand extends Command {

	private final ChatScreen game;

	SendChatCommand(ChatScreen game, String label) {
		super(label);
		this.game = game;
	}

	public final void run() {
		ChatScreen.sendInputText(game);
	}
}
