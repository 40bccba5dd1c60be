/**
 * Acts as the shop's fire action: in the tab row it opens the list if the group has slots, and in
 * the list it opens the selected item's details if the group has any.
 */
final class ShopViewCommand extends Command {

	private final ShopScreen screen;

	ShopViewCommand(ShopScreen screen, String label) {
		super(label);
		this.screen = screen;
	}

	public final void run() {
		switch (this.screen.state) {
		case 0:
			if (SlotRegistry.slotCount(this.screen.selectedGroup) > 0) {
				this.screen.showList();
			}
			break;
		case 1:
			SlotItem[] slots;
			if ((slots = SlotRegistry.getSlots(this.screen.selectedGroup)) != null
					&& slots.length != 0) {
				ShopScreen.openDetail(this.screen);
			}
			break;
		}
	}
}
