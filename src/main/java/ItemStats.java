public final class ItemStats extends SlotItem {

	public int hp;
	public byte flagged;
	public int maxHp;
	public int encodedHp;
	public int encodedMaxHp;
	public byte speedA;
	public byte speedB;
	public byte speedC;
	public byte speedD;
	public int cost;

	/**
	 * Splits each encoded value into a byte pair; set encodedHp and encodedMaxHp first.
	 */
	public final void decodeFields() {
		refreshIcon();
		byte[] arr = XteaCipher.splitDuration(encodedHp);
		speedA = arr[0];
		speedB = arr[1];
		arr = XteaCipher.splitDuration(encodedMaxHp);
		speedC = arr[0];
		speedD = arr[1];
	}
}
