/*
 * Splash screen that shows the logo and animated loading text while LoadingTask loads resources on
 * its own thread. reset() sets the server host and port and then starts that thread. The task
 * raises progress as it goes and finally calls setReady. update() runs once per frame: it cycles
 * the dots every 200 ms of the UI manager's clock and switches to the login screen once loading is
 * ready and more than 40 updates have passed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen
{
	private Image	logo;
	private int		tick;
	private boolean	ready = false;
	public int		progress = 0;

    private String[] loadingTexts;
    private long lastFrameTime;
    private int frame = 0;
    
	public SplashScreen()
	{
        loadingTexts = new String[3];
		try
		{
            // An unreadable logo leaves logo null; paint then skips it and draws the loading text
            // higher.
            logo = Resources.loadImage("/logo.dat");
		}
		catch (IOException e)
		{
		}
        lastFrameTime = UiManager.getInstance().now;
        loadingTexts[0] = "Xin ch\u1edd.";
        loadingTexts[1] = "Xin ch\u1edd..";
        loadingTexts[2] = "Xin ch\u1edd...";

        Resources.initialize();
	}


	public final void reset()
    {
		// set connection parameters
		ServerClient.port = 19123;
		ServerClient.host = "203.0.113.10";
		new Thread(new LoadingTask(this)).start();
	}


    public final void update()
    {
        // switch to login when finished
        if (tick > 40 && ready)
        {
            logo = null;
            UiManager.getInstance().setScreen(LoginScreen.getInstance());
        }
        if (UiManager.getInstance().now - lastFrameTime > 200)
        {

            lastFrameTime = UiManager.getInstance().now;
            frame = (frame + 1) % 3;
        }
        tick++;
    }


	public final void paint(Graphics g)
	{
		// background
		g.setColor(43, 129, 130);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		// logo
		if (logo != null)
        {
            g.drawImage(logo, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, GameCanvas.CENTER);
        }

		// loading text, dots advanced every 200 ms in update()
        int y = GameCanvas.topOffset + (logo == null ? 0 : logo.getHeight() >> 1) + 20;
        // The text is centred on the first string, the one with a single dot.
        int x = GameCanvas.centerX - (Resources.font.stringWidth(loadingTexts[0]) >> 1);
        // The text is drawn 20 pixels below half the logo's height under topOffset, so it does not
        // move as the dots change.
        Resources.font.drawString(g, loadingTexts[frame], x, y, BitmapFont.ANCHOR_LEFT);
	}

	public final boolean handleKey(int keyCode)
	{
		// Every key is reported as handled, so keys do nothing while the splash is up.
		return true;
	}

	// marks loading as finished
	static boolean setReady(SplashScreen splash, boolean ready)
	{
		splash.ready = true;
		return true;
	}
}
