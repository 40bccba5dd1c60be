/*
 * Maps byte codes to text labels through a shared registry, searched newest-first; any
 * unregistered code falls back to its decimal digits.
 */
import java.util.Vector;

public final class CodeLabel {
    public byte code;
    public String label;
    public static Vector registry = new Vector();

    public static String getLabel(byte code) {
        // Scanning from the end means that when a code is registered twice, the entry added last
        // wins.
        for (int index = registry.size(); --index >= 0;) {
            if (((CodeLabel) registry.elementAt(index)).code == code) {
                return ((CodeLabel) registry.elementAt(index)).label;
            }
        }

        return String.valueOf(code);
    }
}
