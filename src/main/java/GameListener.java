/**
 * Receives what ServerMessageHandler parses from the server and what happens to the connection.
 */
public interface GameListener
{
    void onConnected();

    void onConnectFailed();

    void onConnectionLost();

    void onResume();

    void onPing();

    void onMessage(String message);

    void onWarning(String alert);

    void onNotice(String alert);

    void onLoggedIn();

    void onRegistered(String suffix, boolean isSuccessful, String number, String prefix);

    void onChatMessage(MessageData msg);

    void onFrame(FrameData frame);

    void onTopUpList(java.util.Vector data);

    void onPlatformRequest(byte type, String args);

    void onShopReset();
}
