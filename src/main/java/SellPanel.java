/*
 * Runs one shared sell screen with two states: a list of held items with their combined sale
 * value, and a form for selling a chosen quantity of one item. Callers fill items, then call
 * buildList and reset or refreshTotal before update, paint or handleKey, because the list state
 * uses listView without a null check. enterSellMode switches to the form for the list's selected
 * index. handleKey's two step keys then keep the quantity between 0 and the held count, and the
 * revenue is recomputed after each key. refreshTotal returns to the list state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SellPanel extends GameScreen{
	/**
	 * Starts at 0, which every switch below ignores, until refreshTotal or enterSellMode sets one
	 * of the two state constants.
	 */
	private int state;
	private Command sellAllCommand; // Bán tất cả
	private Command viewCommand; // Xem
	private Command closeCommand; // Đóng
	private Command backCommand; // Đóng
	private Command sellCommand; // Bán
	private Command confirmCommand;

	/**
	 * Indexes here match listView indexes, because buildList adds the entries in this order.
	 */
	public Vector items;

	public ItemStats selectedItem;
	private BitmapFont font;

	/**
	 * Top-left corner the list state draws from, after translating the graphics context.
	 */
	private int originX, originY;

	/**
	 * Sum of quantity times unit price over all items, recomputed only by refreshTotal.
	 */
	private int totalValue = 0;
	/**
	 * Quantity in the box times the selected item's unit price, kept current by enterSellMode and
	 * handleKey.
	 */
	private int totalRevenue = 0;
	NumericTextField quantityBox;

	private static SellPanel instance;
	private int listWidth;
	/**
	 * The list and the raised box start here, inside the 40-pixel-tall title frame.
	 */
	private int headerHeight = 35;
	private ItemList listView;

	public static SellPanel getInstance() {
		if (instance == null) {
			instance = new SellPanel();
		}
		return instance;
	}

	private SellPanel() {
		font = Resources.smallFont;
		font.stringWidth("000");
		sellAllCommand = new SellAllCommand(this, "Bán tất cả");
		viewCommand = new SellModeCommand(this, "Xem");
		closeCommand = new CloseSellPanelCommand(this, "Đóng");
		backCommand = new CloseSellItemCommand(this, "Đóng");
		sellCommand = new SellCommand(this, "Bán");
		confirmCommand = null;
		// Falls back to 160 on screens narrower than 192, so a 176-pixel screen gets a 160-wide
		// panel.
		width = 192;
		if (width > GameCanvas.screenWidth)
			width = 160;
		// Leaves out the bottom row and a 20-pixel margin before row alignment.
		height = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - 20;
		height = GraphicsUtil.alignToRow(height);
		// Centres horizontally and splits the spare vertical space above the bottom row: a
		// 320-high screen with a 20 row and height 280 gives originY (320-20-280)>>1 = 10.
		originX = GameCanvas.centerX - (width >> 1);
		originY = (GameCanvas.screenHeight - UiManager.getInstance().rowHeight - height) >> 1;
	}

	/**
	 * Moves the selection to the first entry, if the list exists, before returning to the list
	 * state.
	 */
	public final void reset() {
		if (listView != null)
		{
			listView.selected = 0;  
		}
		
		refreshTotal();
	}
	/**
	 * Restores the list state's three commands and recomputes totalValue from scratch.
	 */
	public final void refreshTotal() {
		// Clears the flag that enterSellMode sets.
		active = false;
		state = STATE_HEADER;
		leftSoftCommand = sellAllCommand;
		fireCommand = viewCommand;
		rightSoftCommand = closeCommand;
		totalValue = 0; 
		if (items == null)
			items = new Vector();
		int n = items.size();
		for (int i = 0; i < n; i++) {
			ItemStats is = (ItemStats) items.elementAt(i);
			// The held quantity times the unit price, as the sell form shows them.
			// Items (10, 3) and (5, 2) give 30 + 10 = 40.
			totalValue += is.sellPrice * is.quantity;
		}
	}
	public final void update() {
		switch (state) {
		case STATE_HEADER:
			listView.scroll();
			break;
		case STATE_SELL_ITEM:
			quantityBox.tick();
			break;
		}
	}
	public final void paint(Graphics g) {
		switch (state) {
		case STATE_HEADER:
			// All list-state drawing below is relative to the panel's origin.
			g.translate(originX, originY);
			listWidth = width - 8;
			GraphicsUtil.drawFramedBox(4, 0, listWidth, 40, false, g);
			Resources.titleFont.drawCentered(g, "KHO", width >> 1, 17, BitmapFont.ANCHOR_CENTER, 1);
			GraphicsUtil.drawRaisedBox(0, headerHeight, width, height - headerHeight, g);
			g.setColor(GraphicsUtil.borderColor());
			g.fillRect(5, headerHeight, listWidth - 2, 1);
			listView.paint(g);

			// Phần hiện tổng tiền
			String totalString = "Tổng giá trị: " + NumberFormatter.format(totalValue);
			int x = 5;
			// The total line sits 10 pixels plus one text height above the panel bottom, in the
			// space that buildList keeps free under the list.
			int y = height - 10 - font.getCharHeight();
			Resources.labelFont.drawString(g, totalString, x, y, BitmapFont.ANCHOR_LEFT);
			// The text starts at x=5, so this places the coin icon 3 pixels after the text's end,
			// at mid-height of the line.
			x = Resources.labelFont.stringWidth(totalString) + 3 + 5;
			y = y + (font.getCharHeight() >> 1);
			UiManager.getInstance().drawAnimatedIcon(g, x, y, 6);
			break;
		case STATE_SELL_ITEM:
			// The form is nearly screen-wide, with 10-pixel margins, and is centred above the
			// bottom row.
			int w = GameCanvas.screenWidth - 20;
			int h = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - 20;
			g.translate((GameCanvas.screenWidth - w) >> 1, (GameCanvas.screenHeight - h - UiManager.getInstance().rowHeight) >> 1);
			int lineHeight = font.getCharHeight() + 6;
			GraphicsUtil.drawGradientBox(0, 0, w, h, g);
			// Vẽ tên vật phẩm
			{
				y = 5;
				String s = selectedItem.name;
				int titleWidth = Resources.labelFont.stringWidth(s);
				x = (w - titleWidth) >> 1;
				g.setColor(0xffffff);
				GraphicsUtil.drawFilledBox(x - 4, y, titleWidth + 8, Resources.labelFont.getCharHeight() + 4, g);
				Resources.labelFont.drawString(g, s, x, y + 2, 0);
				// Moves down past the title box: its 2-pixel offset plus its height of text height
				// + 4.
				y = y + 2 + (4 + Resources.labelFont.getCharHeight());
				GraphicsUtil.drawSlotIcon(g, 5, y, selectedItem);
				// Reserves 35 pixels for the slot icon.
				y += 35;
				// vẽ số lượng
				ItemStats is = (ItemStats) items.elementAt(listView.selected);
				s = "Số lượng: " + is.quantity;
				font.drawString(g, s, 5, y, 0);
				y += lineHeight;
				// vẽ giá bán mỗi đơn vị
				s = "Giá bán mỗi đơn vị: " + selectedItem.sellPrice;
				font.drawString(g, s, 5, y, 0);
				x = 5 + font.stringWidth(s) + 5;
				UiManager.getInstance().drawAnimatedIcon(g, x,y , 0);
				y += lineHeight;
				// vẽ ô nhập số lượng bán
				s = "Số lượng bán: ";
				font.drawString(g, s, 5, y, 0);
				x = 5 + font.stringWidth(s) + 5;
				// Shifts the box up or down so that it is centred on the label's text line.
				y = y + ((font.getCharHeight() - quantityBox.height) >> 1);
				quantityBox.x = x;
				quantityBox.y = y;
				quantityBox.paint();
				// vẽ tổng tiền
				y = y + lineHeight;
				// This row is one lineHeight below the box's adjusted top.
				s = "Tổng tiền thu về: " + NumberFormatter.format(totalRevenue);
				font.drawString(g, s, 5, y, 0);
				x = 5 + font.stringWidth(s) + 5;
				UiManager.getInstance().drawAnimatedIcon(g, x,y , 0);
			}
			break;
		}
	}

	/**
	 * Returns true for every key, so no key passes on to other handlers.
	 */
	public final boolean handleKey(int key) {
		switch (state) {
		case STATE_HEADER:
			listView.handleKey(key);
			break;
		case STATE_SELL_ITEM:
			switch (key) {
			// This key lowers the quantity by one and stops at 0.
			case -2:
				if (quantityBox.getIntValue() > 0) {
					quantityBox.setIntValue(quantityBox.getIntValue() - 1);
				}
				break;
			// This key raises the quantity by one and stops at the held count of the selected
			// item.
			case -1:
				final ItemStats is = (ItemStats)items.elementAt(listView.selected);
				if (quantityBox.getIntValue() < is.quantity)
					quantityBox.setIntValue(quantityBox.getIntValue() + 1);
				break;
			default:
				quantityBox.handleKey(key);
				break;
			}
			// For example, a quantity of 4 at a unit price of 25 gives 100.
			totalRevenue = quantityBox.getIntValue() * selectedItem.sellPrice;
			break;
		}
		return true;
	}

	public static final byte STATE_HEADER = 1;
	public static final byte STATE_SELL_ITEM = 3;

	public final void buildList() {
		// Created once. Its height fits between the header and the total line: height - header - 5
		// - text height - 10.
		if (listView == null)
			listView = new ItemList(5, headerHeight + 5, width - 10, height - headerHeight - 5
					- font.getCharHeight() - 5 - 5);
		listView.clear();

		// A null or empty items vector leaves the list cleared and unfocused.
		if (items == null || items.isEmpty()) { return; }

		int n = items.size();
		for (int i = 0; i < n; i++) {
			final ItemStats is = (ItemStats)items.elementAt(i);
			// Each entry shows the item's held quantity as its text.
			listView.addItem(is, Integer.toString(is.quantity));
		}

		listView.setFocused(true);
	}

	/**
	 * Needs a non-empty items vector and a valid list selection. Swaps in the back and sell
	 * commands with no right command, and records the selected item.
	 */
	static void enterSellMode(SellPanel panel) {
		panel.active = true;
		panel.state = STATE_SELL_ITEM;
		panel.leftSoftCommand = panel.backCommand;
		panel.fireCommand = panel.sellCommand;
		panel.rightSoftCommand = null;
		panel.selectedItem = (ItemStats) panel.items.elementAt(panel.listView.selected);
		// The 5-digit box is built on first use, sized to the width of "00000" plus 10, and reused
		// afterwards.
		if (panel.quantityBox == null) {
			panel.quantityBox = new NumericTextField(0, 0,
					Resources.bodyFont.stringWidth("00000") + 10, Resources.bodyFont.getCharHeight()
							+ 4);
			panel.quantityBox.maxLength = 5;
		}
		// Each entry starts at quantity 1, so the revenue starts at one unit's price.
		panel.quantityBox.setIntValue(1);
		panel.totalRevenue = panel.quantityBox.getIntValue() * panel.selectedItem.sellPrice;
	}

}
