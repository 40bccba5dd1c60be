/**
 * Single-method callback that is handed a DataPacket for each event.
 */
public interface EventListener {
	void onEvent(DataPacket event);
}
