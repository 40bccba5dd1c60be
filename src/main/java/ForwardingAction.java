final class ForwardingAction implements Action{

    private final ExitCommand cmd;
    ForwardingAction(ExitCommand exitCommand){
        cmd = exitCommand;
    }

    /**
     * Starts the farm game with the world held by the wrapped exit command.
     */
    public final void run() {
        FarmScene.startGame(ExitCommand.getWorld(cmd));
    }

}
