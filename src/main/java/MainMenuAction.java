import javax.microedition.lcdui.Display;

final class MainMenuAction implements Action {
    MainMenuAction(ClientController controller) {
    }

    /**
     * Makes UiManager the active UI and puts the shared canvas on screen.
     */
    public final void perform() {
        Display3.setUi(UiManager.getInstance());
        Display.getDisplay(Display3.getCanvas().midlet).setCurrent(Display3.getCanvas());
    }
}
