/**
 * Command that ignores its chat screen and switches the UI to the friends screen.
 */
final class CloseChatCommand extends Command {

	CloseChatCommand(ChatScreen screen, String label) {
		super(label);
	}

	public final void run() {
		UiManager.getInstance().setScreen(FriendsScreen.getInstance());
	}
}
