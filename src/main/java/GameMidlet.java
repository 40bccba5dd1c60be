/*
 * Starts the game by binding the canvas to this MIDlet, capping the canvas width and height at 320
 * pixels, and putting the splash screen in the UI manager before handing the manager to the canvas
 * and making the canvas current. On destroy it clears the canvas's active flag and then
 * disconnects the network client.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public void startApp()
    {
		GameCanvas.getInstance().setMidlet(this);

		if (GameCanvas.screenWidth > 320)
		{
			GameCanvas.screenWidth = 320;
			GameCanvas.centerX = GameCanvas.screenWidth >> 1;
		}
		if (GameCanvas.screenHeight > 320)
		{
			GameCanvas.screenHeight = 320;
			GameCanvas.centerX = GameCanvas.screenWidth >> 1;
		}
		
		//Init for UI
		UiManager.getInstance().setScreen(new SplashScreen());
		GameCanvas.setUiManager(UiManager.getInstance());

		Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
	}

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
		GameCanvas.active = false;
		
		// close connection
		NetworkClient.getInstance().disconnect();
	}
}
