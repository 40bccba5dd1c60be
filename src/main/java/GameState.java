import java.util.Vector;

/**
 * The farm on screen: its plots, and whether it is the player's own. Lazily created single instance.
 */
public final class GameState
{
    public Vector plots; // capacity: bufferSize
    public boolean[] flags;
    public byte bufferSize = 16;
    public byte plotCount = 6;
    public boolean ownFarm;
    private static GameState instance;

    private GameState()
    {
        // Initial capacity comes from bufferSize, 16.
        plots = new Vector(bufferSize);
        resetFlags();
    }

    public static GameState getInstance()
    {
        if (instance == null)
        {
            instance = new GameState();
        }
        return instance;
    }

    public final void resetFlags()
    {
        // Allocates a new 100-entry array, so earlier references to flags keep their old values.
        flags = new boolean[100];
        for (int i = 0; i < 100; i++)
        {
            flags[i] = false;
        }
    }

    /**
     * Returns null at or past size instead of throwing; a negative n still throws.
     */
    public final GrowthState getItem(int n)
    {
        if (plots.size() > n)
        {
            return (GrowthState) plots.elementAt(n);
        }
        else
        {
            return null;
        }
    }
}
