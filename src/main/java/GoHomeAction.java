final class GoHomeAction implements Action {

	private final GoHomeCommand command;

	GoHomeAction(GoHomeCommand command) {
		this.command = command;
	}

	/**
	 * Shows the farm wait screen, asks to visit the own farm, then clears the plot flags.
	 */
	public final void run() {
		UiManager.getInstance().setScreen(LoginScreen.farmDialog);
		NetworkSender.getInstance().sendVisit(
				GoHomeCommand.getWorld(this.command).player.id);
		GameState.getInstance().resetFlags();
	}
}
