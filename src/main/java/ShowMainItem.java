final class ShowMainItem extends Command2 {

	private final PetScreen screen;

	ShowMainItem(PetScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	/**
	 * Replaces the whole screen stack with the FarmScene singleton.
	 */
	public final void run() {
		UiManager.getInstance().setScreen(FarmScene.getInstance());
	}
}
