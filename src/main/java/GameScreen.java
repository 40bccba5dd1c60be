import javax.microedition.lcdui.Graphics;

/**
 * UI widget base with an easing animation that moves position toward targetPosition.
 */
public abstract class GameScreen
{
    public boolean  active           = false;
    public Command  leftSoftCommand  = null;
    public Command  fireCommand      = null;
    public Command  rightSoftCommand = null;

    public int      offsetX;
    public int      offsetY;
    public int      width;
    public int      height;
    public int      targetPosition; // animation target
    public int      position;       // current animated position

    private int     velocity;     // fractional remainder carried between steps
    private int     delta;        // last scaled distance to the target

    public void reset()
    {
        this.position = 0;
    }

    public void update()
    {
        animate();
    }

    public abstract void paint(Graphics g);
    public abstract boolean handleKey(int keyCode);

    /**
     * Advance the animation by one step: position moves a quarter of the
     * remaining distance, keeping the fractional part for the next step.
     */
    public final void animate()
    {
        // Each step moves a quarter of the remaining distance. From 0 toward 100 it goes to 25,
        // then to 43 with 12/16 carried. A distance of 1 needs four steps to move one unit.
        if (position != targetPosition)
        {
            // Distance times 4, in sixteenths of a unit
            delta = (targetPosition - position) << 2;

            // Add to the carried fraction, move by whole units, keep the low 4 bits
            velocity += delta;
            // The shift rounds toward negative infinity, and the mask leaves a remainder of 0 to
            // 15. A velocity of -4 moves one unit down and carries 12.
            position += velocity >> 4;
            velocity  &= 0xF;
        }
    }
}
