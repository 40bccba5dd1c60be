/*
 * Friend with level information.
 */
public final class Friend extends Ticket {

    /**
     * Level information.
     */
    public int level;
    /**
     * Experience, the experience at the start of this level and at the next, and coins.
     */
    public int exp;
    public int expStart;
    public int expNext;
    public int coins;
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
