/**
 * Same single onEvent(DataPacket) shape as EventListener.
 */
public interface Responder {
	void onEvent(DataPacket event);
}
