final class QuitItem extends Command2 {

	private final ChatScreen game;

	QuitItem(ChatScreen game, String label) {
		super(label);
		this.game = game;
	}

	/**
	 * Delegates to ChatScreen.sendInputText for the screen given at construction.
	 */
	public final void run() {
		ChatScreen.sendInputText(game);
	}
}
