/*
 * Command for showing the pet screen.
 */
final class VisitCommand extends Command2 {

    /**
     * Create a new command.
     *
     * @param world the farm scene
     * @param label the command label
     */
    VisitCommand(FarmScene world, String label) {
        super(label);
    }

    /**
     * Show the pet screen, requesting its slots first if not loaded.
     */
    public final void run() {
        PetScreen.getInstance().reset();
        // Slots are cached per index. If they are present, the screen opens at once. If not, they
        // are requested and only the wait dialog is shown.
        if (SlotRegistry.isLoaded(PetScreen.getInstance().selectedSlot)) {
            PetScreen.getInstance().setItems(SlotRegistry.getSlots(PetScreen.getInstance().selectedSlot));
            UiManager.getInstance().pushScreen(PetScreen.getInstance());
        } else {
            NetworkSender.getInstance().sendLevelSelect(PetScreen.getInstance().selectedSlot);
            UiManager.getInstance().showMainDialog();
        }
    }
}
