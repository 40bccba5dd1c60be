final class UpdateListCommand extends Command {
    private final FriendsScreen screen;

    UpdateListCommand(FriendsScreen screen, String s) {
        super(s);
        this.screen = screen;
    }

    public final void run() {
        // The wait dialog is shown first for every tab, and a tab other than 0, 1 or 2 sends
        // nothing.
        UiManager.getInstance().showWaitDialog();
        switch (screen.tab) {
            case 0:
                NetworkSender.getInstance().sendFriendsRequest();
                return;
            case 1:
                NetworkSender.getInstance().sendNeighboursRequest();
                return;
            case 2:
                NetworkSender.getInstance().sendTopPlayersRequest();
                break;
        }

    }
}
