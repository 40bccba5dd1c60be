final class RefreshItem extends Command2 {

	private final PetScreen screen;

	RefreshItem(PetScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	/**
	 * Runs showList again on the screen given at construction.
	 */
	public final void run() {
		screen.showList();
	}
}
