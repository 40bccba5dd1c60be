/**
 * What a registration does once its connection opens: the Action in GraphicsUtil.
 */
public final class ConnectionHandler
{
    public final void onComplete()
    {
        new GraphicsUtil(this).run();
    }
}
