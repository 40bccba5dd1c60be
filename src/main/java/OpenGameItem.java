final class OpenGameItem extends Command2 {

	private final FarmScene world;

	OpenGameItem(FarmScene world, String label) {
		super(label);
		this.world = world;
	}

	/**
	 * Delegates to the static FarmScene.buildFriendMenu with the stored scene.
	 */
	public final void run() {
		FarmScene.buildFriendMenu(this.world);
	}
}
