import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public void startApp()
    {
		Display3.getInstance().setMidlet(this);

		// Caps each screen dimension at 320 pixels before any screen is created, so every later
		// layout works within at most 320 by 320.
		if (Display3.screenWidth > 320)
		{
			Display3.screenWidth = 320;
			Display3.centerX = Display3.screenWidth >> 1;
		}
		if (Display3.screenHeight > 320)
		{
			Display3.screenHeight = 320;
			Display3.centerX = Display3.screenWidth >> 1;
		}
		
		//Init for UI
		UiManager.getInstance().setScreen(new SplashScreen());
		Display3.setUiManager(UiManager.getInstance());

		// The canvas is shown only after the UI manager and first screen are set, so its first
		// paint has a screen.
		Display.getDisplay(this).setCurrent(Display3.getInstance());
	}

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
		// Clears the active flag before the network connection is closed.
		Display3.active = false;
		
		// close connection
		NetworkClient.getInstance().disconnect();
	}
}
