/**
 * The way back from a visited farm to the own one.
 */
final class GoHomeCommand extends Command
{
    private final FarmScene world;

    GoHomeCommand(FarmScene world, String label)
    {
        super(label);
        this.world = world;
    }

    public final void run()
    {
        new GoHomeAction(this).run();
    }

    static FarmScene getWorld(GoHomeCommand action)
    {
        return action.world;
    }
}
