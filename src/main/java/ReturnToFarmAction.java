/**
 * The way back from a visited farm to the own one.
 */
final class ReturnToFarmAction extends Command2
{
    private final FarmScene world;

    ReturnToFarmAction(FarmScene world, String label)
    {
        super(label);
        this.world = world;
    }

    public final void run()
    {
        new NavigateAction2(this).run();
    }

    static FarmScene getScreen(ReturnToFarmAction action)
    {
        return action.world;
    }
}
