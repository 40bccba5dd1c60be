/**
 * SlotItem with a description, for shop items that are not crops.
 */
public final class NamedItem extends SlotItem {

	public String description;
}
