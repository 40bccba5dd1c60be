/*
 * Runs the UI from one shared instance: tick updates the clock and animations, keyPressed
 * dispatches one key, paint draws a frame, and the remaining methods change the state these three
 * read. Keys go first to the top dialog, else to the open menu, else to the current screen's
 * commands. Only after that do the screens' own handlers get the key, from top to bottom. Painting
 * layers the other way: every screen bottom-up, then all dialogs, the menu or the footer, and
 * finally the toast and the wipe on top. Other classes read now as the current time, so it is only
 * as fresh as the last tick.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton that owns the screen stack, the dialog stack, the soft-key menu, the delta toast and
 * the flash wipe; tick advances them, keyPressed routes keys and paint paints.
 */
public final class UiManager implements Callback {

	private static UiManager instance;
	int bgColor;
	int rowHeight;
	/**
	 * Never set here; it must be assigned before paint or showMenu use it.
	 */
	WrappedBitmapFont font;

	public Dialog waitDialog;

	private boolean running;
	/**
	 * Holds at most two screens; screenCount is how many bottom slots are in use, and
	 * currentScreen is the top one.
	 */
	private GameScreen[] screens;
	byte screenCount;
	private GameScreen currentScreen;
	private boolean menuOpen;
	private Command[] menuItems;
	private byte menuIndex;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	private int menuScroll;
	private int menuTargetY;
	private int menuStep;
	private Vector dialogStack;
	private boolean dialogOpen;
	/**
	 * Animation frame 0..4, used to pick a 14-pixel column from the icon strips.
	 */
	int frame;
	public long now;
	private long lastFrameTick;
	private long lastBlinkTick;
	private int blink;
	private long toastStartTime;
	private boolean toastVisible;
	private int toastY;
	private int secondaryDelta;
	private int primaryDelta;
	private int deltaBlockWidth;
	private int primaryDeltaWidth;
	private int secondaryDeltaWidth;
	private boolean flashing;
	private int flashX;

	private UiManager() {
		running = false;
		bgColor = 6193832;
		screens = new GameScreen[2];
		screenCount = 0;
		menuOpen = false;
		menuItems = null;
		menuIndex = 0;
		menuScroll = 0;
		dialogStack = new Vector();
		dialogOpen = false;
		frame = 0;
		lastFrameTick = 0L;
		lastBlinkTick = 0L;
		blink = 0;
		toastVisible = false;
		flashing = false;
		rowHeight = 21;
	}

	public static UiManager getInstance() {
		if (instance == null) {
			instance = new UiManager();
		}
		return instance;
	}

	public final void tick() {
	    now = System.currentTimeMillis();
	    // advance the animation frame and blink phase
	    if (now - lastFrameTick > 100L) {
	        // frame advances at most once per 100 ms and wraps after 4; blink flips between 0 and
	        // 1 at most once per 200 ms.
	        frame = (frame + 1) % 5;
	        lastFrameTick = now;
	    }
	    if (now - lastBlinkTick > 200L) {
	        blink = (blink + 1) % 2;
	        lastBlinkTick = now;
	    }
	    if (currentScreen != null) {
	        currentScreen.update();
	    }
	    if (dialogOpen) {
	        for (int i = 0; i < dialogStack.size(); i++) {
	            Dialog dialog = (Dialog) dialogStack.elementAt(i);
	            dialog.update();
	        }
	    }
	    if (menuOpen) {
	        // slide the menu up towards its target position
	        if (Math.abs(menuY - menuTargetY) < menuStep) {
	            menuY = menuTargetY;
	        } else {
	            menuY -= menuStep;
	        }
	    }
	    if (toastVisible) {
	        // The toast lasts one second and rises 2 pixels each tick meanwhile.
	        if (now - toastStartTime > 1000L) {
	            toastVisible = false;
	        } else {
	            toastY = toastY - 2;
	        }
	    }
	    if (flashing) {
	        // The wipe moves a quarter screen width per tick from the right edge; with width 240
	        // it steps 60 and ends after 10 ticks at -360.
	        flashX = flashX - (GameCanvas.screenWidth >> 2);
	        if (flashX <= -(GameCanvas.screenWidth * 3 / 2)) {
	            flashing = false;
	        }
	    }
	}

	public final void keyPressed(int key) {
		int i;
		if (dialogOpen) {
			// Only the top dialog receives keys: -5, -6 and -7 run its centre, left and right
			// command when set, and any other key goes to its handleKey.
			Dialog dialog = (Dialog) dialogStack.lastElement();
			if (key == -5) {
				if (dialog.centerCommand != null) {
					dialog.centerCommand.run();
				}
			} else if (key == -6) {
				if (dialog.leftCommand != null) {
					dialog.leftCommand.run();
				}
			} else if (key == -7) {
				if (dialog.rightCommand != null) {
					dialog.rightCommand.run();
				}
			} else {
				dialog.handleKey(key);
			}
			return;
		}
		if (menuOpen) {
			if (key == -7) {
				// Closing the menu before running the item means a command that opens a new menu
				// keeps that menu open.
				menuOpen = false;
			} else if (key == -5) {
				menuOpen = false;
				menuItems[menuIndex].run();
			} else {
				switch (key) {
					case -2: {
						// -2 moves the highlight down the list and -1 up, both wrapping at the
						// ends.
						++menuIndex;
						if (menuIndex > menuItems.length - 1) {
							menuIndex = 0;
						}
						break;
					}
					case -1: {
						--menuIndex;
						if (menuIndex < 0) {
							menuIndex = (byte) (menuItems.length - 1);
						}
						break;
					}
				}
			}
			return;
		}
		if (key == -5) {
			// On screens fireCommand is the middle command and rightSoftCommand the right one; paint
			// draws them in the same places.
			if (currentScreen.fireCommand != null) {
				// The screen's handleKey gets -5 or -6 only when no matching command is set.
				currentScreen.fireCommand.run();
			} else {
				currentScreen.handleKey(key);
			}
		} else if (key == -6) {
			if (currentScreen.leftSoftCommand != null) {
				currentScreen.leftSoftCommand.run();
			} else {
				currentScreen.handleKey(key);
			}
		} else if (key == -7) {
			// While the screen is active the right key always goes to its handleKey, matching the
			// fixed right label that paint draws in that state.
			if (currentScreen.active) {
				currentScreen.handleKey(key);
			} else if (currentScreen.rightSoftCommand != null) {
				currentScreen.rightSoftCommand.run();
			} else {
				currentScreen.handleKey(key);
			}
		} else {
			// offer the key to the screens from top to bottom until one handles it
			for (i = screenCount - 1; i >= 0 && !screens[i].handleKey(key);
					--i) {
			}
		}
	}

	public final void paint() {
		Graphics g = GameCanvas.graphics;
		int i;
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (i = 0; i < screenCount; ++i) {
			// Translation and clip are reset before each screen, so one screen's changes cannot
			// shift the next screen or the overlays.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			screens[i].paint(g);
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (dialogOpen) {
			for (i = 0; i < dialogStack.size(); ++i) {
				Dialog dialog = (Dialog) dialogStack.elementAt(i);
				dialog.paint(g);
			}
			// The footer shows the soft-key labels of the top dialog only.
			Dialog dialog = (Dialog) dialogStack.lastElement();
			drawButtons(dialog.leftCommand, dialog.centerCommand, dialog.rightCommand,
					g);
		} else if (menuOpen) {
			g.setColor(0x646464);
			g.setColor(0, 153, 255);
			g.fillRect(1, menuY + 1, menuWidth - 2, menuHeight - 2);
			GraphicsUtil.drawOutlineWithColor(0, menuY, menuWidth, menuHeight,
					GraphicsUtil.rgb(0, 73, 160), g);
			for (i = 0; i < menuItems.length; ++i) {
				// Item i sits i rows below menuY; the highlighted row gets a white frame inset 2
				// pixels.
				int y = 0 + i * rowHeight + menuY;
				if (i == menuIndex) {
					g.setColor(0xFFFFFF);
					g.drawRect(2, y + 2, menuWidth - 5, rowHeight - 4);
				}
				if (((Command) menuItems[i]).label != null) {
					font.drawString(g, ((Command) menuItems[i]).label, 5,
							y + 2, 0);
				}
			}
			GraphicsUtil.drawFooterBar(g, rowHeight);
			font.drawString(g, "Chọn",
					GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - rowHeight + 3,
					BitmapFont.ANCHOR_CENTER);
			font.drawString(g, "Đóng", GameCanvas.screenWidth - 3,
					GameCanvas.screenHeight - rowHeight + 3, BitmapFont.ANCHOR_RIGHT);
		} else if (currentScreen.active) {
			GameScreen screen = currentScreen;
			GraphicsUtil.drawFooterBar(g, rowHeight);
			if (screen.leftSoftCommand != null) {
				font.drawString(g, screen.leftSoftCommand.label,
						3, GameCanvas.screenHeight - rowHeight + 2, 0);
			}
			if (screen.fireCommand != null) {
				font.drawString(g, screen.fireCommand.label,
						+GameCanvas.screenWidth >> 1,
						GameCanvas.screenHeight - rowHeight + 2,
						BitmapFont.ANCHOR_CENTER);
			}
			font.drawString(g, "Xóa",
					GameCanvas.screenWidth - 3, GameCanvas.screenHeight
							- rowHeight + 2,
					BitmapFont.ANCHOR_RIGHT);
		} else {
			drawButtons(currentScreen.leftSoftCommand, currentScreen.fireCommand,
					currentScreen.rightSoftCommand, g);
		}
		if (toastVisible) {
			// The block is centred on a width measured from the primary line; the secondary line
			// shares the same left edge 20 pixels lower.
			int x = GameCanvas.centerX - (deltaBlockWidth >> 1);
			int y = toastY;
			if (primaryDelta != 0) {
				// Positive values get an explicit plus sign; negatives already carry a minus from
				// toString.
				String text = primaryDelta > 0 ? "+" + primaryDelta : Integer.toString(primaryDelta);
				Resources.labelFont.drawString(g, text, x, y, 0);
				g.drawRegion(Resources.primaryDeltaIcons, frame * 14, 0, 14,
						14, 0, x + primaryDeltaWidth + 4, y, 0);
			}
			if (secondaryDelta != 0) {
				Resources.labelFont.drawString(g, secondaryDelta > 0 ? "+" + secondaryDelta : Integer.toString(secondaryDelta), x,
						y + 20, 0);
				g.drawRegion(Resources.secondaryDeltaIcons, frame * 14, 0, 14,
						14, 0, x + secondaryDeltaWidth + 4, y + 20, 0);
			}
		}
		if (flashing) {
			g.setColor(0);
			// Stripes are 30 pixels tall, and odd ones are shifted 30 pixels right for a jagged
			// edge; height / 30 + 1 covers any remainder, giving 11 stripes for height 320.
			for (i = 0; i < GameCanvas.screenHeight / 30 + 1; ++i) {
				g.fillRect(flashX + 30 * (i % 2), i * 30, GameCanvas.screenWidth * 3 / 2, 30);
			}
		}
	}

	public final void showMenu(Command[] items) {
		menuItems = items;
		menuOpen = true;
		menuIndex = 0;
		menuWidth = 10;
		// Menu width is the widest label plus 13 pixels, and at least 10.
		menuHeight = rowHeight * items.length;
		for (int i = 0; i < items.length; ++i) {
			int itemW = 3;
			if (((Command) items[i]).label != null) {
				itemW += font.stringWidth(((Command) items[i]).label);
			}
			if (menuWidth < itemW + 10) {
				menuWidth = itemW + 10;
			}
		}
		menuScroll = 0;
		// The menu starts hidden behind the footer and slides up to sit on it: rowHeight 21, three
		// items and height 320 give menuY 299, target 236 and a step of 21.
		menuTargetY = GameCanvas.screenHeight - rowHeight - menuHeight;
		menuY = GameCanvas.screenHeight - rowHeight;
		menuStep = (menuY - menuTargetY) / 3;
	}

	private void drawButtons(Command left, Command center, Command right,
			Graphics g) {
		// The footer bar is drawn only if at least one command is set.
		if (left != null || center != null || right != null) {
			GraphicsUtil.drawFooterBar(g, rowHeight);
			if (left != null) {
				font.drawString(g, left.label, 3, GameCanvas.screenHeight - rowHeight
						+ 3, 0);
			}
			if (center != null) {
				font.drawString(g, center.label, +GameCanvas.screenWidth >> 1,
						GameCanvas.screenHeight - rowHeight + 3,
						BitmapFont.ANCHOR_CENTER);
			}
			if (right != null) {
				font.drawString(g, right.label, GameCanvas.screenWidth - 3,
						GameCanvas.screenHeight - rowHeight + 3, BitmapFont.ANCHOR_RIGHT);
			}
		}
	}

	/**
	 * The wait dialog is removed first so it is never left beneath another dialog; pushing it
	 * again keeps a single copy on top.
	 */
	public final void pushDialog(Dialog dialog) {
		hideWaitDialog();
		dialogOpen = true;
		dialogStack.addElement(dialog);
	}

	public final void removeDialog(Dialog dialog) {
		// Removing a dialog that is not in the stack changes nothing, and dialogOpen always
		// follows whether the stack is empty.
		dialogStack.removeElement(dialog);
		if (dialogStack.isEmpty()) {
			dialogOpen = false;
		} else {
			dialogOpen = true;
		}
	}

	public final void clearDialogs() {
		dialogStack.removeAllElements();
		dialogOpen = false;
	}

	public final void setScreen(GameScreen screen) {
		// Replaces the whole stack with this one screen and resets it; pushScreen does not call
		// reset.
		currentScreen = screen;
		screenCount = 1;
		screens[screenCount - 1] = screen;
		screen.reset();
	}

	public final void pushScreen(GameScreen screen) {
		// Only valid while screenCount is below the array's two slots.
		++screenCount;
		currentScreen = screen;
		screens[screenCount - 1] = currentScreen;
	}

	public final void popScreen() {
		// Requires at least two screens; the popped slot keeps its old reference until it is
		// overwritten.
		--screenCount;
		currentScreen = screens[screenCount - 1];
	}

	public final void showWaitDialog() {
		pushDialog(waitDialog);
	}

	public final void hideWaitDialog() {
		removeDialog(waitDialog);
	}

	public final void showMessage(String text) {
		// No commands are set, so soft keys do nothing and other keys reach the dialog's
		// handleKey.
		pushDialog(new Dialog(Resources.font, 0, text, false));
	}

	public final void showConfirm(String text, Action action) {
		Dialog dialog = new Dialog(Resources.font, 0, text, false);
		dialog.centerCommand = new ConfirmTask(this, "Ok", dialog, action);
		pushDialog(dialog);
	}

	public final boolean isCurrentScreen(GameScreen screen) {
		if (currentScreen == screen) {
			return true;
		}
		return false;
	}

	public final GameScreen getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Note the argument order: secondary first. The toast starts at GameCanvas.toastStartY and rises
	 * from there.
	 */
	public final void showDelta(int secondary, int primary) {
		toastStartTime = System.currentTimeMillis();
		secondaryDelta = secondary;
		primaryDelta = primary;
		toastY = GameCanvas.toastStartY;
		primaryDeltaWidth = Resources.labelFont.stringWidth("+"
				+ primary);
		secondaryDeltaWidth = Resources.labelFont.stringWidth("+"
				+ secondary);
		// Block width is the primary text, a 4-pixel gap and the 14-pixel icon.
		deltaBlockWidth = Resources.labelFont.stringWidth("+"
				+ primary) + 4 + 14;
		toastVisible = true;
	}

	public final void drawAnimatedIcon(Graphics g, int x, int y, int anchor) {
	        g.drawRegion(Resources.primaryDeltaIcons, frame * 14, 0, 14, 14, 0, x, y, anchor);
	}

	public final void drawAnimatedIconAlt(Graphics g, int x, int y, int anchor) {
	        g.drawRegion(Resources.secondaryDeltaIcons, frame * 14, 0, 14, 14, 0, x, y, anchor);
	}

	public final void drawCursor(int x, int y, int direction, Graphics g) {
		int offsetX = 0;
		int offsetY = 0;
		// On blink phase 1 the cursor is nudged 2 pixels diagonally according to direction, which
		// also picks its 17-pixel frame.
		if (blink == 1) {
			switch (direction) {
			case 0: {
				offsetX = -2;
				offsetY = 2;
				break;
			}
			case 1: {
				offsetX = -2;
				offsetY = -2;
				break;
			}
			case 2: {
				offsetX = 2;
				offsetY = -2;
				break;
			}
			case 3: {
				offsetX = 2;
				offsetY = 2;
				break;
			}
			}
		}
	        g.drawRegion(Resources.cursorIcons, direction * 17, 0, 17, 17, 0, x + offsetX, y + offsetY, 0);
	}

	public final void drawButton(int x, int y, int type, Graphics g) {
		// The button moves 2 pixels right on blink phase 0; type 0 draws from x, other types end 2
		// pixels left of x, and anchor 6 is VCENTER | LEFT.
		int bounce = (blink == 1) ? 0 : 2;
		int xStart = (type == 0) ? x : x - 2 - 20;
	        g.drawRegion(Resources.buttonIcons, type * 20, 0, 20, 21, 0, xStart + bounce, y, 6);
	}

	public final void startFlash() {
		flashing = true;
		flashX = GameCanvas.screenWidth;
	}

	public static void callPhone(String phone) {
		try {
			if (phone != null) {
				// Uses the MIDP tel: URI request; the number is stored under "Contact" only if the
				// request throws no ConnectionNotFoundException, and a null number does nothing.
				GameCanvas.getInstance().midlet.platformRequest("tel:" + phone);
			RecordStoreHelper.writeString("Contact", phone);
			}
		} catch (ConnectionNotFoundException ex) {
		}
	}
}
