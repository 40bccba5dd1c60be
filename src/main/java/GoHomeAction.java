final class GoHomeAction implements Action {

	private final GoHomeCommand profile;

	GoHomeAction(GoHomeCommand profile) {
		this.profile = profile;
	}

	/**
	 * Switches screen, sends the pending price via sendVisit, then clears game flags.
	 */
	public final void run() {
		UiManager.getInstance().setScreen(LoginScreen.farmDialog);
		NetworkSender.getInstance().sendVisit(
				GoHomeCommand.getScreen(this.profile).player.id);
		GameState.getInstance().resetFlags();
	}
}
