final class OpenScreenAction extends Command2 {

    private final Dialog dialog;

    OpenScreenAction(Dialog d, String title) {
        super(title);
        dialog = d;
    }

    /**
     * Only removes the dialog; no screen is opened here.
     */
    public final void run() {
        UiManager.getInstance().removeDialog(dialog);
    }
}
