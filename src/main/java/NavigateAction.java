final class NavigateAction extends Command2 {

    private final Dialog dialog;

    NavigateAction(Dialog d, String title) {
        super(title);
        dialog = d;
    }

    /**
     * Only removes the dialog from the UI manager.
     */
    public final void run() {
        UiManager.getInstance().removeDialog(dialog);
    }
}
