import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Scrollable item panel container.
 */
public final class ItemList {

    /**
     * Create a new list.
     *
     * @param x the panel x coordinate
     * @param y the panel y coordinate
     * @param width the panel width
     * @param height the panel height
     */
    public ItemList(int x, int y, int width, int height) {

        top = y;
        this.width = width;
        this.height = height;

        columns = 0;
        maxItemHeight = 0;
        maxItemWidth = 0;
        selected = 0;
        scrollY = 0;

        font = Resources.smallFont;
    }

    /**
     * The list of items.
     */
    private Vector items = new Vector();
    /**
     * Parallel to items: same index, added and cleared together.
     */
    private Vector labels = new Vector();
    /**
     * List position, width and height.
     */
    private int left = 5;
    private int top;
    private int width;
    private int height;
    /**
     * Column limit count and maximum item width and height.
     */
    private byte columns;
    private int maxItemWidth;
    private int maxItemHeight;
    /**
     * Index of selected item.
     */
    public int selected;
    /**
     * Horizontal and vertical spacing.
     */
    private static int gapX = 2;
    /**
     * gapX is static, so every ItemList shares it, and each addItem recomputes it.
     */
    private static int gapY = 8;
    public Action selectAction;
    /**
     * List appearance and scrolling animation.
     */
    private boolean focused;
    private int scrollTarget;
    private int scrollY;
    private int scrollVelocity;
    private int scrollAccel;
    private BitmapFont font;

    /**
     * Add a new item.
     *
     * @param item the new item
     * @param title the item title
     */
    public final void addItem(SlotItem item, String title) {

        // add item...
        items.addElement(item);
        labels.addElement(title);

        // Cell size example: a 16x16 icon with a 40-wide title gives 2+16+2+40+2 = 62 wide and
        // 16+4 = 20 tall. Without an icon the cell starts at 32x30.
        int w = 0;
        int h;

        if (item.icon != null) {
            w += 0 + 2 + item.icon.getWidth();
            h = item.icon.getHeight();
        } else {
            w += 32;
            h = 30;
        }

        if (title != null) {
            w += 2 + font.stringWidth(title);
            h = (font.getCharHeight() > h) ? font.getCharHeight() : h;
        }

        w += 2;
        h += 4;

        // update metrics...
        if (w > maxItemWidth) {
            maxItemWidth = w;
        }
        if (h > maxItemHeight) {
            maxItemHeight = h;
        }
        //so cot theo do rong
        columns = (byte) ((width - 2) / (maxItemWidth + gapX));

        // The column count is always 2. The leftover width is split into three gaps: width 140
        // with 62-wide cells gives (140-124)/3 = 5. The gaps go negative if two cells do not fit.
        columns = 2;
        gapX = (width - columns * maxItemWidth) / (columns + 1);
        // update scroll...
        updateScroll();
    }

    /**
     * Update the scroll.
     */
    public final void scroll() {
        // Eases toward the target. At distance 40: accel 160, velocity 160, scrollY moves 10, and
        // velocity keeps only its low 4 bits (0). Each call moves about a quarter of the remaining
        // distance.
        if (scrollY != scrollTarget) {
            scrollAccel = (scrollTarget - scrollY) << 2;
            scrollVelocity += scrollAccel;
            scrollY += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    /**
     * Draw the list to the given graphics context.
     *
     * @param graphics the graphics context
     */
    public final void paint(Graphics graphics) {
        // setup clipping and translate...
        graphics.setClip(left, top, width, height);
        graphics.translate(left, top);

        // draw items...
        int x = gapX;
        int y = 0;
        int c = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SlotItem item = (SlotItem) items.elementAt(i);

            // check if item is visible...
            boolean visible = true;
            // Off-screen cells are skipped, but their positions still advance.
            if ((y + maxItemHeight + scrollY < 0) || (y + scrollY > height)) {
                visible = false;
            }

            // draw background and border...
            if (visible) {
                // The cell is greyed when the item's frame is above the player's level.
                boolean used = item.requiredLevel > FarmScene.getInstance().player.level;
                int color = GraphicsUtil.fillColor();
                if (used) {
                    color = 0x797979;
                }
                graphics.setColor(color);
                graphics.fillRect(x, y + scrollY, maxItemWidth, maxItemHeight);

                graphics.setColor(0xFFFFFF);
                GraphicsUtil.drawRoundedOutline(x - 1, y - 1 + scrollY, maxItemWidth + 2, maxItemHeight + 2, graphics);
                graphics.setColor(color);
                GraphicsUtil.drawRoundedOutline(x - 2, y - 2 + scrollY, maxItemWidth + 4, maxItemHeight + 4, graphics);

                graphics.setColor(0xFFFFFF);
                //o giữa
                GraphicsUtil.drawFilledBox(x + 2, y + scrollY + 2, 30, 30, graphics);

                // draw icon...
                if (item.icon != null) {
                    graphics.drawImage(item.icon, x + 2, y + scrollY + (maxItemHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
                } else {
                    graphics.setColor(128, 128, 128);
                    graphics.fillRect(x + 2, y + scrollY + (maxItemHeight >> 1), 10, 10);
                    // Until an icon exists, a grey square is drawn and a refresh is asked for on
                    // every paint.
                    item.refreshIcon();
                }

                // draw title...
                String title = (String) labels.elementAt(i);
                if (title != null) {
                    font.drawString(graphics, title,
                            x + 4 + 30,
                            y + scrollY + (maxItemHeight >> 1) - (font.getCharHeight() >> 1),
                            0);
                }

                // draw cursor...
                if (focused && i == selected) {
                    UiManager.getInstance().drawCursor(x + (maxItemWidth >> 1), y + (maxItemHeight >> 1) + scrollY, 3, graphics);
                }
            }

            // update position...
            c++;
            // After columns cells the row wraps back to gapX.
            if (c >= columns) {
                x = gapX;
                y += gapY + maxItemHeight;
                c = 0;
            } else {
                x += gapX + maxItemWidth;
            }
        }

        // cancel clipping and translate...
        graphics.translate(-left, -top);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Handle a key event.
     *
     * @param key the key code
     */
    public final boolean handleKey(int key) {
        // -3 steps back and -4 steps forward, both wrapping around. -2 moves down one row by
        // modulo: with 5 items and 2 columns, 4 goes to 1. -1 moves up a row, or fires
        // selectAction from the first row or an empty list. Every key is reported as handled.
        switch (key) {
            case -3:
                if (!items.isEmpty()) {
                    if (selected <= 0) {
                        selected = items.size() - 1;
                    } else {
                        selected -= 1;
                    }
                }
                break;
            case -4:
                if (!items.isEmpty()) {
                    selected = (selected + 1) % items.size();
                }
                break;
            case -2:
                if (!items.isEmpty()) {
                    selected = (selected + columns) % items.size();
                }
                break;
            case -1:

                if ((selected < columns || items == null || items.isEmpty())) {
                    if (selectAction != null) {
                        selectAction.run();
                    }
                } else {
                    selected -= columns;
                }
                break;
        }
        // columns is 2 whenever items is non-empty, so the division in updateScroll is never by 0.
        updateScroll();

        return true;
    }

    /**
     * Remove all items.
     */
    public final void clear() {
        items.removeAllElements();
        labels.removeAllElements();
        columns = 0;
        maxItemHeight = 0;
        maxItemWidth = 0;
        selected = 0;
        scrollY = 0;
    }

    /**
     * Set the focus state.
     *
     * @param focused whether the list is focused
     */
    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Set the scroll target so that the selected row is visible.
     */
    private void updateScroll() {
        // Scrolls just enough for the selected row plus gapY to fit, with a 3-pixel top margin.
        // For example, selected 6 with 2 columns is row 3, 84 pixels down for 20-tall cells.
        if (items != null && !items.isEmpty()) {
            int r = selected / columns;
            scrollTarget = scrollY;
            int y = r * (maxItemHeight + gapY) + scrollY - 3;
            int h = maxItemHeight + gapY;
            if (y < 0) {
                scrollTarget -= y;
            } else if (y + h > height) {
                scrollTarget -= y + h - height;
            }
        }
    }
}
