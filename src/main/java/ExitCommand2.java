final class ExitCommand2 extends Command2
{

    /**
     * The loginScreen argument is not kept.
     */
    ExitCommand2(LoginScreen loginScreen, String label)
    {
        super(label);
    }

    public final void run()
    {
        // notifyDestroyed does not call destroyApp, so it is called first to disconnect.
        Display3.getInstance().midlet.destroyApp(true);
        Display3.getInstance().midlet.notifyDestroyed();
    }
}
