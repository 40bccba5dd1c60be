import javax.microedition.lcdui.Display;

final class MainMenuAction implements Action {
    MainMenuAction(ClientController controller) {
    }

    /**
     * Makes UiManager the active UI and puts the shared canvas on screen.
     */
    public final void run() {
        Display3.setUiManager(UiManager.getInstance());
        Display.getDisplay(Display3.getInstance().midlet).setCurrent(Display3.getInstance());
    }
}
