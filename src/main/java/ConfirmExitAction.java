final class ConfirmExitAction implements Action{

    private final ExitCommand cmd;
    ConfirmExitAction(ExitCommand exitCommand){
        cmd = exitCommand;
    }

    /**
     * Quits the game once the exit is confirmed.
     */
    public final void run() {
        FarmScene.exitGame(ExitCommand.getWorld(cmd));
    }

}
