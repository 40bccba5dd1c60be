/*
 * Friend with level information.
 */
public final class Friend extends Ticket {

    /**
     * Level information.
     */
    public int level;
    /**
     * Farm position and dimensions.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Animation frame and number of repeats.
     */
    public int frame;
    public int count;
    /**
     * Whether the farm is selected.
     */
    public boolean selected;
}
