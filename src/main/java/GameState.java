import java.util.Vector;

/**
 * Lazily created single instance shared by all callers.
 */
public final class GameState
{
    public Vector items; // capacity: bufferSize
    public boolean[] flags;
    public byte bufferSize = 16;
    public byte level = 6;
    public boolean dirty;
    private static GameState instance;

    private GameState()
    {
        // Initial capacity comes from bufferSize, 16.
        items = new Vector(bufferSize);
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
        if (items.size() > n)
        {
            return (GrowthState) items.elementAt(n);
        }
        else
        {
            return null;
        }
    }
}
