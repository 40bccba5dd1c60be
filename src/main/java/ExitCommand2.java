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
        // Ends the MIDlet through notifyDestroyed, which does not call destroyApp.
        Display3.getInstance().midlet.notifyDestroyed();
    }
}
