/*
 * Keeps the player's bag as a single shared panel drawn above the bottom row, with items and their
 * counts in two parallel Vectors that share indexes. addItem merges by itemId or appends;
 * removeItem and clear remove from both Vectors together so the indexes stay aligned. paint lays
 * the cells out left to right in a grid whose column count comes from the panel width, and shows a
 * wrapped message when the bag is empty. handleKey moves the selection within that grid and never
 * leaves the list's range.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryScreen extends GameScreen {
  public Vector items;
  /**
   * Integer counts; index i is the quantity of the item at index i in items.
   */
  private Vector itemCounts;
  private int columns;

  public int selectedIndex;
  private WrappedBitmapFont font;
  private int cellWidth;
  private int cellHeight;
  private int textOffsetY;

  public static boolean loaded;
  private String[] emptyMessage;

  private static InventoryScreen instance;

  public static InventoryScreen getInstance() {
    if (instance == null)
      instance = new InventoryScreen();

    return instance;
  }

  private InventoryScreen() {
    this.items = new Vector();
    this.itemCounts = new Vector();
    this.fireCommand = new UseItemCommand(this, "Chọn");
    this.rightSoftCommand = new CloseInventoryCommand(this, "Đóng");
    this.font = Resources.wrappedFont;
    // Each cell holds a 30 px icon slot, room for a three-digit count, and a 3 px gap.
    this.cellWidth = 30 + this.font.stringWidth("000") + 3;
    // Cells are at least 30 px tall so the icon fits, and taller if the font is.
    this.cellHeight = this.font.getCharHeight() > 30 ? this.font.getCharHeight() : 30;
    // Centres the count text against the 30 px icon; a 12 px font gives 9, and a font taller than
    // 30 px gives a negative value.
    this.textOffsetY = (30 - this.font.getCharHeight()) / 2;
    this.width = GameCanvas.screenWidth - 20;
    // Room for two rows of cells plus padding; 30 px cells give 78.
    this.height = 2 * this.cellHeight + 18;
    // Places the panel 10 px above the bottom row of height rowHeight.
    this.offsetY = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - 10 - this.height;
    this.offsetX = 10;
    // Integer division; a 220 px panel with 60 px cells gives 3 columns.
    this.columns = this.width / this.cellWidth;
    loaded = false;
    this.emptyMessage = this.font.wrapMultiline("Túi đồ của bạn hiện không có item nào. vào cửa hàng để mua.", this.width - 10);
  }

  /**
   * Nothing animates, so there is no per-frame work.
   */
  public final void update() {

  }

  public final void paint(Graphics g) {
    // Everything below is drawn relative to the panel's top-left corner.
    g.translate(this.offsetX, this.offsetY);
    GraphicsUtil.drawBorderTiles(0, 0, this.width, this.height, g);
    int x = 6;
    int y = 6;
    int col = 0;
    if (this.items.isEmpty()) {
      for (int i = 0; i < this.emptyMessage.length; i++) {
        this.font.drawString(g, this.emptyMessage[i], this.width >> 1, y, BitmapFont.ANCHOR_CENTER);
        y += 6 + this.font.getCharHeight();
      }

    } else {
      int size = this.items.size();
      for (int index = 0; index < size; index++) {
        SlotItem item = (SlotItem) this.items.elementAt(index);
        int count = ((Integer) this.itemCounts.elementAt(index)).intValue();
        Image icon;
        // A missing icon gets a grey 10 px square and another refresh request on every paint until
        // one is set.
        if ((icon = item.icon) != null) {
          g.drawImage(icon, x, y, 0);
        } else {
          g.setColor(128, 128, 128);
          g.fillRect(x, y, 10, 10);
          item.refreshIcon();
        }

        this.font.drawString(g, Integer.toString(count), x + 30 + 3, y + this.textOffsetY, BitmapFont.ANCHOR_LEFT);
        if (index == this.selectedIndex) {
          g.setColor(UiManager.getInstance().bgColor);
          // The highlight sits 1 px outside the cell on every side.
          g.drawRect(x - 1, y - 1, this.cellWidth + 2, this.cellHeight + 2);
        }

        ++col;
        // After a full row the cursor returns to x = 6 and moves down one cell plus 6 px.
        if (col >= this.columns) {
          col = 0;
          x = 6;
          y += 6 + this.cellHeight;
        } else {
          x += this.cellWidth;
        }
      }

    }
  }

  public final boolean handleKey(int key) {
    switch (key) {
      // -4 and -3 step one cell forward or back within bounds. -2 moves a row down only if that
      // index exists: with 3 columns and 5 items, index 1 goes to 4, but index 2 stays. -1 moves a
      // row up only from index columns or later.
      case -4:
        if (this.selectedIndex + 1 < this.items.size()) {
          ++this.selectedIndex;
        }
        break;
      case -3:
        if (this.selectedIndex > 0) {
          --this.selectedIndex;
        }
        break;
      case -2:
        if (this.selectedIndex + this.columns <= this.items.size() - 1)
          this.selectedIndex += this.columns;
        break;
      case -1:
        if (this.selectedIndex >= this.columns)
          this.selectedIndex -= this.columns;
    }

    return true;
  }

  public final void removeItem(int index) {
    // An empty bag is left unchanged; otherwise index must be valid for both Vectors.
    if (this.items.isEmpty()) {
      return;
    }

    this.items.removeElementAt(index);
    this.itemCounts.removeElementAt(index);
    // The selection returns to the first cell so it stays in range after the list shrinks.
    this.selectedIndex = 0;
  }

  public final void addItem(SlotItem item, int quantity) {
    int index = -1;
    int size = this.items.size();
    // Linear search for an entry with the same itemId.
    for (int i = 0; i < size; i++) {
      if (((SlotItem) this.items.elementAt(i)).itemId == item.itemId) {
        index = i;
        break;
      }
    }

    if (index == -1) {
      // A new item is appended with quantity as its count; the selection goes back to the first
      // cell.
      this.items.addElement(item);
      Integer value = new Integer(quantity);
      this.itemCounts.addElement(value);
      this.selectedIndex = 0;
    } else {
      // An existing entry keeps its stored item object and only its count grows; for example, 3
      // plus 2 gives 5.
      this.setCount(index, this.getCount(index) + quantity);
    }
  }

  public final void reset() {
    this.selectedIndex = 0;
  }

  public final int getCount(int index) {
    return ((Integer) this.itemCounts.elementAt(index)).intValue();
  }

  public final void setCount(int index, int count) {
    // Integer is immutable, so a new one replaces the old value.
    this.itemCounts.setElementAt(new Integer(count), index);
  }

  public final boolean isEmpty() {
    return this.items.isEmpty();
  }

  /**
   * Empties both vectors together and marks the bag as not loaded.
   */
  public final void clear() {
    this.items.removeAllElements();
    this.itemCounts.removeAllElements();
    loaded = false;
  }

  static {
    // The flag starts false when the class loads, and the constructor clears it again.
    loaded = false;
  }
}
