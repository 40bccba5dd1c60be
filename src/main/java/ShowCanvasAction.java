/*
 * Installs the UiManager on GameCanvas and then makes the canvas current on its MIDlet's display.
 */
import javax.microedition.lcdui.Display;

final class ShowCanvasAction implements Action {
    ShowCanvasAction(ClientController controller) {
    }

    public final void run() {
        GameCanvas.setUiManager(UiManager.getInstance());
        Display.getDisplay(GameCanvas.getInstance().midlet).setCurrent(GameCanvas.getInstance());
    }
}
