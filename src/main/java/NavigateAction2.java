final class NavigateAction2 implements Action {

	private final ReturnToFarmAction profile;

	NavigateAction2(ReturnToFarmAction profile) {
		this.profile = profile;
	}

	/**
	 * Switches screen, sends the pending price via sendPurchase, then clears game flags.
	 */
	public final void run() {
		UiManager.getInstance().setScreen(LoginScreen.farmDialog);
		NetworkSender.getInstance().sendPurchase(
				ReturnToFarmAction.getScreen(this.profile).player.id);
		GameState.getInstance().resetFlags();
	}
}
