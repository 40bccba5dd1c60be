public final class ItemStats extends SlotItem {

	public int yieldAmount;
	public byte harvestCount;
	public int sellPrice;
	public int growTime;
	public int regrowTime;
	public byte growHours;
	public byte growMinutes;
	public byte regrowHours;
	public byte regrowMinutes;
	public int quantity;

	/**
	 * Splits each time, in seconds, into hours and minutes; set growTime and regrowTime first.
	 */
	public final void splitTimes() {
		refreshIcon();
		byte[] arr = XteaCipher.splitDuration(growTime);
		growHours = arr[0];
		growMinutes = arr[1];
		arr = XteaCipher.splitDuration(regrowTime);
		regrowHours = arr[0];
		regrowMinutes = arr[1];
	}
}
