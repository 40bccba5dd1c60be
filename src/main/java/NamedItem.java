/**
 * SlotItem with one extra string field, name2.
 */
public final class NamedItem extends SlotItem {

	public String name2;
}
