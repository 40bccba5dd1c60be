/**
 * Declares a type with no fields or methods of its own.
 */
public final class SlotEntry {
}
