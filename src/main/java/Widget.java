/**
 * Base widget with bounds, a focus flag and overridable hooks. Text widgets take phone keypad
 * input: digits as themselves in number mode, multi-tap letters otherwise.
 */
public class Widget {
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

    /** Letters behind each digit key, cycled by repeated presses. */
    private static final String[] KEY_LETTERS = { " 0", ".,-_@1", "abc2", "def3", "ghi4",
            "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

    public BitmapFont font;
    public BitmapFont labelFont;
    public int fillColor;
    public int arrowColor;
    public int borderColor;
    public int focusBorderColor;
    public int padding;
    /** Input mode 2 masks the text, as for a password. */
    public int inputMode;
    /** Input-mode labels; labelIndex 2 is number mode. */
    public String[] labels = { "abc", "ABC", "123" };
    public int labelIndex;
    public boolean labelHidden;
    public int arrowWidth;
    public int textX;
    public int caretIndex;
    public int caretHeight;
    public int maxLength = 32;
    /** Above 0 while a multi-tap letter is still being chosen. */
    public int selectionLength;
    /** Ticks the caret stays shown after a key. */
    public int flashTimer;
    /** Tick counter for the caret blink. */
    public int tick;

    private String text = "";
    private int lastKey;
    private int tapIndex;
    private int tapTimer;

    public Widget() {}

    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Widget(BitmapFont font, BitmapFont labelFont) {
        this.font = font;
        this.labelFont = labelFont;
        caretHeight = font.getCharHeight();
        arrowWidth = labelFont.stringWidth("ABC") + 4;
    }

    /** Positioned text widgets hold numbers, so they start in number mode. */
    public Widget(int x, int y, int width, int height, BitmapFont font, BitmapFont labelFont) {
        this(font, labelFont);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        labelIndex = 2;
        labelHidden = true;
    }

    /** Called when this widget gains focus. */
    public void onFocus() {
        // Default: no-op
    }

    /** Called when this widget loses focus. */
    public void onBlur() {
        // Default: no-op
    }

    /** Draws the widget on GameCanvas.graphics. */
    public void paint() {
    }

    /** Handle a key event. Returns true if consumed. */
    public boolean handleKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            flashTimer = 10;
            if (labelIndex == 2) {
                selectionLength = 0;
                insert((char) keyCode);
                return true;
            }
            String letters = KEY_LETTERS[keyCode - '0'];
            if (selectionLength > 0 && keyCode == lastKey && caretIndex > 0) {
                // the same key again replaces the pending letter with the next one
                tapIndex = (tapIndex + 1) % letters.length();
                text = text.substring(0, caretIndex - 1) + letter(letters.charAt(tapIndex)) + text.substring(caretIndex);
            } else {
                tapIndex = 0;
                selectionLength = insert(letter(letters.charAt(0))) ? 1 : 0;
            }
            lastKey = keyCode;
            tapTimer = 10;
            return true;
        }
        switch (keyCode) {
            case '#':
            case '*':
                update();
                return true;
            case -3:
                selectionLength = 0;
                if (caretIndex > 0) {
                    caretIndex--;
                }
                return true;
            case -4:
                selectionLength = 0;
                if (caretIndex < text.length()) {
                    caretIndex++;
                }
                return true;
            case -7:
            case -8:
                selectionLength = 0;
                if (caretIndex > 0) {
                    text = text.substring(0, caretIndex - 1) + text.substring(caretIndex);
                    caretIndex--;
                }
                return true;
        }
        return false;
    }

    private char letter(char c) {
        return labelIndex == 1 ? Character.toUpperCase(c) : c;
    }

    private boolean insert(char c) {
        if (text.length() >= maxLength) {
            return false;
        }
        text = text.substring(0, caretIndex) + c + text.substring(caretIndex);
        caretIndex++;
        return true;
    }

    /** Steps the caret blink and ends a multi-tap choice that has waited long enough. */
    public void tick() {
        tick++;
        if (flashTimer > 0) {
            flashTimer--;
        }
        if (selectionLength > 0 && --tapTimer <= 0) {
            selectionLength = 0;
        }
    }

    /** Switches to the next input mode. */
    public void update() {
        labelIndex = (labelIndex + 1) % labels.length;
        selectionLength = 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        caretIndex = text.length();
        selectionLength = 0;
    }
}
