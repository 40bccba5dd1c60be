/**
 * Takes a packet to send to the server.
 */
public interface PacketSender {
	void send(DataPacket packet);
}
