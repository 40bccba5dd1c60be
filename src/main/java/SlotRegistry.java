/**
 * Holds four groups of SlotItem arrays plus a loaded flag per group, all static. allocate creates
 * a group's array, setSlot fills it, and the flags are tracked separately.
 */
public final class SlotRegistry {
    private static SlotItem[][] slots = new SlotItem[4][];
    private static boolean[] loaded = new boolean[4];

    static {
        for (int i = 0; i < 4; i++) {
            loaded[i] = false;
        }
    }

    public static boolean isLoaded(int group) {
        return loaded[group];
    }

    public static void reset(boolean flag) {
        for (int i = 0; i < 4; i++) {
            loaded[i] = false;
        }
    }

    public static void setLoaded(int group, boolean flag) {
        loaded[group] = true;
    }

    public static int slotCount(int group) {
        // Reports 0 for a group that has not been allocated yet.
        return slots[group] != null ? slots[group].length : 0;
    }

    public static SlotItem[] getSlots(int group) {
        SlotItem[] result;
        return result = slots[group];
    }

    public static void allocate(int group, int count) {
        slots[group] = new SlotItem[count];
    }

    /**
     * allocate must run first for the group. Group and index must be in range, or array access
     * throws.
     */
    public static void setSlot(int group, int index, SlotItem item) {
        slots[group][index] = item;
    }
}
