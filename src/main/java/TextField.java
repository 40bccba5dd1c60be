/**
 * Single-line text field. It can slide, masks its text in input mode 2, and draws a label at its
 * right edge unless labelHidden is set.
 */
public final class TextField extends Widget {

    public TextField() {
        super(Resources.font, Resources.smallFont);
        width = GameCanvas.fieldWidth;

        height = font.getCharHeight() + 10;
        fillColor = 0xFFFFFF;
        arrowColor = 0xB6B6B6;
        borderColor = 0x6D9BFF;
        focusBorderColor = 0x6D9BFF;
        padding = 3;
    }

    // ===================== Variables ===================== //
    private boolean animating = false;
    private byte animCounter = 0;
    private int startX;
    private int startY;
    private int direction = DIRECTION_LEFT;
    private String displayText;
    private String maskedText;
    private int textWidth;
    private final static int DIRECTION_LEFT = 0;
    private final static int DIRECTION_RIGHT = 1;

    // ===================== Functions ===================== //
    public void startSlide(final int direction) {
        // A running slide is finished first, so startX and startY always hold the resting
        // position. The field then jumps one field width to the side.
        if (animating) {
            finishSlide();
        }
        animating = true;
        animCounter = 3;
        this.direction = direction;
        startX = x;
        startY = y;
        if (direction == DIRECTION_LEFT) {
            x -= GameCanvas.fieldWidth;
        } else if (direction == DIRECTION_RIGHT) {
            x += GameCanvas.fieldWidth;
        }
    }

    private void finishSlide() {
        animating = false;
        x = startX;
        y = startY;
    }

    public boolean handleKey(int key) {
        // Keys are ignored while a slide is running.
        if (animating) {
            return false;
        }
        return super.handleKey(key);
    }

    public void paint() {

        GameCanvas.graphics.setClip(x, y, width, height);
        // input mode 2 shows the masked text
        if (inputMode == 2) {
            // maskedText is built in tick. Before the first tick it is null, so no text is drawn.
            displayText = maskedText;
        } else {
            displayText = getText();
        }

        GameCanvas.graphics.setColor(borderColor);

        // The full border-coloured fill, with the inner fill inset by 1, leaves a 1-pixel frame.
        GameCanvas.graphics.fillRect(x, y, width, height);
        GameCanvas.graphics.setColor(fillColor);

        GameCanvas.graphics.fillRect(x + 1, y + 1, width - 2, height - 2);

        //-----------------------------------------------
        // phan draw list lua chon, hien ra ben phải
        if (!labelHidden) {
            GameCanvas.graphics.setColor(arrowColor);
            GraphicsUtil.drawGradient(GameCanvas.graphics, 100, 100, 100, //mau bat dau
                    8, 8, 8, //mau ket thuc
                    x + width - arrowWidth - 1, y + 1, arrowWidth, height - 2);

            GameCanvas.graphics.setClip(x, y, width, height);
            String text = labels[labelIndex];
            labelFont.drawString(GameCanvas.graphics, text,
                    //-------vị trí chữ trong giá chọn
                    x + width - 2 - 1,
                    y + padding,
                    BitmapFont.ANCHOR_RIGHT);
        }
        //-----------------------------------------------
        textWidth = 0;

        if (displayText != null) {
            //-------vị trí chữ trong ô soạn thảo
            font.drawString(GameCanvas.graphics, displayText, padding + textX + x + 1, y + (height - font.getCharHeight() >> 1), BitmapFont.ANCHOR_LEFT);
            // Clamped so substring cannot throw when the shown text is shorter than caretIndex, as
            // the masked text is until the next tick; the caret itself stays where it is.
            textWidth = font.stringWidth(displayText.substring(0, Math.min(caretIndex, displayText.length())));
        }

        if (focused) {
            if (selectionLength == 0) {
                // The cursor blinks 5 ticks on and 5 off, and stays on while flashTimer is
                // positive.
                if (flashTimer > 0 || tick / 5 % 2 == 0) {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(
                            padding + textX + x + textWidth - 1 + 1, //vi tri con tro nhap dau
                            y + (height - caretHeight >> 1), 1, caretHeight);
                }
            }
        }
        // The clip is restored to the whole screen for later drawing.
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void tick() {
        super.tick();
        if (animating) {
            if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
                // Each tick halves the offset. With width 80 and startX 0, x goes -80, -40,
                // -20, and on the third tick it snaps to 0.
                x = (startX + x) >> 1;
            }
            animCounter--;
            if (animCounter == 0) {
                finishSlide();
            }
        } else {
            if (inputMode == 2) {
                String inputText = getText();
                // Rebuilt on every tick with one '*' per character.
                maskedText = "";
                for (int i = 0; i < inputText.length(); i++) {
                    maskedText += "*";
                }
                // reveal the character just typed
                if (selectionLength > 0 && caretIndex > 0) {
                    maskedText = maskedText.substring(0, caretIndex - 1) + inputText.charAt(caretIndex - 1)
                            + maskedText.substring(caretIndex, maskedText.length());
                }
            }
        }
    }
}
