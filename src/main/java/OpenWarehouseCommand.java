final class OpenWarehouseCommand extends Command {

	OpenWarehouseCommand(FarmScene world, String label) {
		super(label);
	}

	/**
	 * Shows the wait dialog and resets the sell panel before the cancel request goes out.
	 */
	public final void run() {
		UiManager.getInstance().showWaitDialog();
		SellPanel.getInstance().reset();
		NetworkSender.getInstance().sendWarehouseRequest();
	}
}
