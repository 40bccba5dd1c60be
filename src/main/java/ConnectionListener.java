/**
 * Implementations receive the server's packets and hear when the connection opens, fails or is lost.
 */
public interface ConnectionListener {
	void onEvent(DataPacket event);
	
	void onConnectionLost();
	
	void onConnectFailed();
	
	void onConnected();
}
