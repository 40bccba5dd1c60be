final class ResetAction implements Action {
	private final PetScreen screen;

	ResetAction(PetScreen screen) {
		this.screen = screen;
	}

	/**
	 * Returns the screen to state 0 and deactivates its list view.
	 */
	public final void execute() {
		screen.state = 0;
		screen.listView.setActive(false);
	}
}
