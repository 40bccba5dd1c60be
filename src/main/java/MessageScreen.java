/*
 * Shows the player's experience header over a list of notifications (tab 0) or messages (tab 1).
 * setTab fills parallel arrays with each entry's label width and its text cut to one line, then
 * picks the selection and fire command. paint draws the header, the two overlapping tabs and, once
 * ready, the list scrolled by GameScreen's eased position. Key codes -1 and -2 move the selection
 * with wraparound and retarget the scroll; -3 and -4 switch tabs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen singleton with an experience header and two tabs: 0 lists notifications and 1 lists
 * messages.
 */
public final class MessageScreen extends GameScreen
{
	/**
	 * Pixel width of "..." in the body font, set once in the constructor and reserved when cutting
	 * entry text.
	 */
	private static int ellipsis;
	/**
	 * Filled by setTab by entry index, so each list can show at most 20 entries.
	 */
	private byte[] labelWidths = new byte[20];
	private String[] valueTexts = new String[20];
	/**
	 * False while setTab rebuilds the arrays; paint skips the list until it is true again.
	 */
	private boolean ready = false;
	private int padding = 10;

	public Vector notifications = new Vector(20);
	public Vector messages = new Vector(20);
	public int selectedIndex;
	public Friend player;
	private Command viewMessageCommand;
	private Command viewNotificationCommand;

	/**
	 * A negative gap makes the two tabs overlap by 10 pixels.
	 */
	private int tabGap = -10;
	private int tabCount = 2;
	private int tabWidth;
	private int tabHeight = 35;
	private Image[] tabIcons;
	public int tabIndex;
	private static int lineHeight;
	private static int listTop;
	private static int listHeight;
	private int activeTab;

	TextField inventoryScroll;
	TextField shopScroll;
	private static MessageScreen instance;
	public static MessageScreen getInstance()
	{
		if(instance == null)
		{
			instance = new MessageScreen();
		}
		return instance;
	}
	private MessageScreen()
	{
		offsetX = 0;
		offsetY = 0;
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
		tabIcons = new Image[2];
		tabIcons[0] = Resources.inventoryTabIcon;
		tabIcons[1] = Resources.shopTabIcon;
		leftSoftCommand = new ChangePasswordCommand(this, "Đổi m.khẩu");
		rightSoftCommand = new HomeCommand(this, "Đóng");
		viewMessageCommand = new ViewMessageCommand(this, "Xem");
		viewNotificationCommand = new ViewNotificationCommand(this, "Xem");

		lineHeight = Resources.listFont.getCharHeight();
		// The list starts below the header text at y 45, a 6-pixel gap, the 35-pixel tabs and 6
		// more pixels; a 12-pixel font gives 45+12+6+35+6 = 104.
		listTop = 45 + Resources.bodyFont.getCharHeight() + 6;
		listTop += tabHeight + 6;
		listHeight = height - UiManager.getInstance().rowHeight - listTop - 5;
		ellipsis = Resources.bodyFont.stringWidth("...");
	}

	public final void setTab(int tabIndex) {
		this.tabIndex = tabIndex;
		ready = false;
		Vector list = (this.tabIndex == 1 ? messages : notifications);
		int n = list.size();
		for (int i = 0; i < n; i++) {
			final MessageEntry entry = (MessageEntry) list.elementAt(i);
			if (this.tabIndex == 1) {
				// Message labels get 3 extra pixels for the colon paintList adds after the name.
				labelWidths[i] = (byte) (Resources.listFont.stringWidth(entry.senderName) + 3);
			} else {
				labelWidths[i] = (byte) Resources.listFont.stringWidth(entry.senderName);
			}
			// Screen minus both paddings, label, gap and ellipsis; e.g. 240-20-50-3-12 = 155
			// pixels.
			int valueWidth = width - (padding << 1) - labelWidths[i] - 3 - ellipsis;
			String[] lines = Resources.bodyFont.wrapMultiline(entry.text, valueWidth);
			if (lines.length > 1) {
				valueTexts[i] = lines[0] + "...";
			} else {
				valueTexts[i] = lines[0];
			}
		}
		ready = true;
		// This scroll uses the previous selectedIndex; the selection then moves to the last entry,
		// or -1 when the list is empty.
		scrollToSelection();
		selectedIndex = (this.tabIndex == 1 ? (messages.size() - 1) : (notifications.size() - 1));
		fireCommand = (this.tabIndex == 1 ? viewMessageCommand : viewNotificationCommand);
	}

	public final void reset() {
	}

	public final void paint(Graphics g) {
		activeTab = (tabIndex == 0 ? 0 : 1);
		g.setColor(0x8ce9ff);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		GraphicsUtil.drawFriendRow(g, player, 20, 5);

		// Vẽ text phía dưới thanh kinh nghiệm
		Resources.bodyFont.drawString(g, "Kinh nghiệm: " + (player.exp - player.expStart) + "/" + (player.expNext - player.expStart), 20, 45,
				BitmapFont.ANCHOR_LEFT);

		// Vẽ 2 cái tab phía dưới và highlight tab hiện tại
		int y = 45 + (Resources.bodyFont.getCharHeight() + 6);
		// E.g. width 240 gives (220+10)/2 = 115 pixels per tab.
		tabWidth = (width - 20 - (tabCount - 1) * tabGap) / (tabCount);
		int tabOffset = 10 + tabGap * (tabCount - activeTab - 1);
		int x = 0;
		// Inactive tabs are drawn first, 5 pixels lower and shorter, so the active tab drawn after
		// sits on top.
		for (int i = tabCount - 1; i >= 0; i--) {
			if (i != activeTab) {
				x = width - 10 - tabWidth * (tabCount - i) - tabGap * (tabCount - i - 1);
				GraphicsUtil.drawFramedBox(x, y + 5, tabWidth, tabHeight - 5, true, g);
				g.drawImage(tabIcons[i], x + (tabWidth >> 1), y + 5 + 5, 17);
			}
		}
		// Tab 1 gets offset 10, so x = width-10-tabWidth; tab 0 gets 0, so x = width-2*tabWidth,
		// matching the inactive positions.
		x = width - tabOffset - tabWidth * (tabCount - activeTab);
		GraphicsUtil.drawFramedBox(x, y, tabWidth, tabHeight, false, g);
		g.drawImage(tabIcons[activeTab], x + (tabWidth >> 1), y + 5, 17);
		// Vẽ khung dưới 2 cái tab nhưng đục 1 lỗ để chừa chỗ cho chỗ tab đang active
		GraphicsUtil.drawRaisedBox(0, y + tabHeight, width, height - y - UiManager.getInstance().rowHeight - tabHeight, g);
		// Drawn after the panel, so this one-pixel row under the active tab lands over it.
		g.setColor(GraphicsUtil.borderColor());
		g.fillRect(x, y + tabHeight, tabWidth, 1);
		// Vẽ phần list 
		if (ready)
			paintList(g);
	}

	private void paintList(Graphics g) {
		Vector list = (tabIndex == 1 ? messages : notifications);
		int n = list.size();
		int y;
		String label;
		// Clip and origin shift make row y relative to listTop; both are undone after the loop.
		g.setClip(5, listTop, width - 10, listHeight);
		// dịch trục tọa độ lại 
		g.translate(0, listTop);
		for (int i = 0; i < n; i++) {
			y = i * (lineHeight + 6) + position;
			// Rows above the area are skipped; the first row below it ends the loop, as later rows
			// sit lower.
			if (y + lineHeight + 3 < 0)
				continue;
			if (y - 3 > listHeight) {
				break;
			}
			final MessageEntry entry = (MessageEntry) list.elementAt(i);
			label = entry.senderName ;
			int drawX = padding;
			if (tabIndex == 1) {
				Resources.listFont.drawString(g, label + ":", drawX, y, BitmapFont.ANCHOR_LEFT);
			} else {
				Resources.listFont.drawString(g, label, drawX, y, BitmapFont.ANCHOR_LEFT);
			}
			drawX += labelWidths[i] + 3;
			Resources.bodyFont.drawString(g, valueTexts[i], drawX, y, BitmapFont.ANCHOR_LEFT);
			if (i == selectedIndex) {
				g.setColor(0xffffff);
				g.drawRect(padding - 3, y - 3, width - (padding << 1) - 1, lineHeight + 5);
			}
		}
		// lấy lại tọa độ thoát 
		g.translate(0, -listTop);
		// trả lại clip ban đầu 
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public final boolean handleKey(int k)
	{
		int n = 0;
		switch (tabIndex) {
			case 0:
				n = notifications.size();
				break;
			case 1:
				n = messages.size();
				break;
		}
		// Both codes toggle tabs with (tabIndex+1)%2, and setTab rebuilds the cached rows.
		switch (k) {
			case -4:
				setTab((tabIndex + 1) % 2);
				break;
			case -3:
				setTab((tabIndex + 1) % 2);
				break;
			case -2:
				// Down from the last entry wraps to 0, up from 0 wraps to n-1; with n 0 that is
				// -1.
				if (selectedIndex < n - 1) {
					selectedIndex++;
				}
				else {
					selectedIndex = 0;
				}
				scrollToSelection();
				break;
			case -1:
				if (selectedIndex > 0) {
					selectedIndex--;
				}
				else {
					selectedIndex = n - 1;
				}
				scrollToSelection();
				break;
		}
		// Runs for every key, so any key retargets the scroll.
		scrollToSelection();
		return true;
	}

	// cuộn lại list đến vị trí đang chọn
	private void scrollToSelection() {
		targetPosition = position;
		// E.g. position 0, lineHeight 14, index 5: y = 97 and y+20 = 117 exceeds listHeight 100,
		// so the target becomes -17.
		int y = position + (lineHeight + 6) * selectedIndex - 3;
		int n = lineHeight + 6;
		if (y < 0) {
			targetPosition -= y;
		}
		else if (y + n > listHeight) {
			targetPosition -= y + n - listHeight;
		}
	}
}
