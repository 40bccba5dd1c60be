/**
 * Command whose run passes its stored farm scene to FarmScene.buildFriendMenu.
 */
final class BuildFriendMenuCommand extends Command {

	private final FarmScene world;

	BuildFriendMenuCommand(FarmScene world, String label) {
		super(label);
		this.world = world;
	}

	public final void run() {
		FarmScene.buildFriendMenu(this.world);
	}
}
