/**
 * Base widget with bounds, a focus flag and overridable hooks.
 */
public class Widget2 {
    /** X position. */
    public int x;
    /** Y position. */
    public int y;
    /** Width. */
    public int width;
    /** Height. */
    public int height;
    /** Focus flag. */
    public boolean focused = false;

    public Widget2() {}

    public Widget2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Called when this widget gains focus. */
    public void onFocus() {
        // Default: no-op
    }

    /** Called when this widget loses focus. */
    public void onBlur() {
        // Default: no-op
    }

    /** Handle a key event. Returns true if consumed. */
    public boolean handleKey(int keyCode) {
        return false;
    }
}
