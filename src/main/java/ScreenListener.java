/**
 * Implementations receive packets plus show, hide and tick notifications.
 */
public interface ScreenListener {
	void onEvent(DataPacket event);
	
	void onShow();
	
	void onHide();
	
	void onTick();
}
