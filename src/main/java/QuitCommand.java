final class QuitCommand extends Command
{

    /**
     * The loginScreen argument is not kept.
     */
    QuitCommand(LoginScreen loginScreen, String label)
    {
        super(label);
    }

    public final void run()
    {
        // notifyDestroyed does not call destroyApp, so it is called first to disconnect.
        GameCanvas.getInstance().midlet.destroyApp(true);
        GameCanvas.getInstance().midlet.notifyDestroyed();
    }
}
