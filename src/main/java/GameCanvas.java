import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's single full-screen canvas. While active, its loop ticks the UI callback and repaints;
 * paint hands the Graphics to the callback and keys go to it as they come.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static final int LEFT = Graphics.LEFT;
    public static final int RIGHT = Graphics.RIGHT;
    public static final int HCENTER = Graphics.HCENTER;
    /** Anchor for images centred on a point. */
    public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    /** Vertical centre of the screen. */
    public static int topOffset;
    /** Default width of a text field, and how far a field slides. */
    public static int fieldWidth;
    /** Where the rising delta toast starts. */
    public static int toastStartY;

    public static Graphics graphics;
    public static boolean active;

    private static GameCanvas instance;
    private static Callback ui;

    public GameMidlet midlet;

    private GameCanvas()
    {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        topOffset = screenHeight >> 1;
        fieldWidth = screenWidth - 40;
        toastStartY = screenHeight >> 1;
    }

    public static GameCanvas getInstance()
    {
        if (instance == null)
        {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final void setMidlet(GameMidlet midlet)
    {
        this.midlet = midlet;
    }

    /**
     * Hands the canvas its UI callback; the first call starts the loop.
     */
    public static void setUiManager(Callback callback)
    {
        ui = callback;
        if (!active)
        {
            active = true;
            new Thread(getInstance()).start();
        }
    }

    public final void run()
    {
        while (active)
        {
            long start = System.currentTimeMillis();
            ui.tick();
            repaint();
            serviceRepaints();
            long rest = 50 - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 5 ? rest : 5);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    protected final void paint(Graphics g)
    {
        graphics = g;
        if (ui != null)
        {
            ui.paint();
        }
    }

    protected final void keyPressed(int keyCode)
    {
        if (ui != null)
        {
            ui.keyPressed(keyCode);
        }
    }
}
