final class LoadingTask implements Runnable
{
    /**
     * Runs the loading steps in order, raising progress to 10, then sets ready, which update()
     * waits for before leaving the splash.
     */
    public final void run()
    {
		// load resources
		Resources.loadResources();
		splash.progress++;
		//Get cache loginscreen first
		LoginScreen.getInstance();
		splash.progress++;
		//get bitmapFont font
		UiManager.getInstance().font = Resources.labelFont;
		splash.progress++;
		
		//Get cache farmscreen
		FarmScene instance = FarmScene.getInstance();
		splash.progress++;
		
		//load image
		instance.loadImages();
		splash.progress++;
		
		//create command
		instance.createCommands();
		splash.progress++;
		
		// create wait dialog
		UiManager.getInstance().waitDialog = new Dialog(Resources.defaultFont, 0, "Xin ch\u1edd gi\u00e2y l\u00e1t...", true);
		splash.progress++;
		
		// reset farm screen
		instance.resetView();
		splash.progress++;
		
		// Both message handlers are in place before ready is set, so they exist when the login
		// screen takes over.
		ServerMessageHandler.getInstance().fallback = new PacketHandler();
		splash.progress++;
		
		ServerMessageHandler.getInstance().controller = new ClientController();
		NetworkClient.getInstance().setListener(ServerMessageHandler.getInstance());
		splash.progress++;
		
		//mark finished
		SplashScreen.setReady(splash, true);
    }
	private final SplashScreen splash;
	
	LoadingTask(SplashScreen splash){
		this.splash = splash;
	}
}
