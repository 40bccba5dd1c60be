/**
 * Receives what ServerMessageHandler parses from the server and what happens to the connection.
 */
public interface GameListener
{
    void onOpen();

    void onClose();

    void onReset();

    void onResume();

    void onTick();

    void onMessage(String message);

    void onWarning(String alert);

    void onNotice(String alert);

    void onRefresh();

    void onDialog(String reason, boolean isSuccessful, String from, String fromName);

    void onPanelShow(MessageData msg);

    void onPanelHide(FrameData frame);

    void onListUpdate(java.util.Vector data);

    void onCommand(byte type, String args);

    void onPause();
}
