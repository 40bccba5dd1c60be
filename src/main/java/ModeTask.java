final class ModeTask extends Command2 {
    private final FriendsScreen screen;

    ModeTask(FriendsScreen screen, String s) {
        super(s);
        this.screen = screen;
    }

    public final void run() {
        // The main dialog is shown first for every tab, and a tab other than 0, 1 or 2 sends
        // nothing.
        UiManager.getInstance().showMainDialog();
        switch (screen.tab) {
            case 0:
                NetworkSender.getInstance().sendStart();
                return;
            case 1:
                NetworkSender.getInstance().sendConfirm();
                return;
            case 2:
                NetworkSender.getInstance().sendDismiss();
                break;
        }

    }
}
