/*
 * Static drawing helpers for the game's interface, plus an Action whose run replaces the
 * connecting dialog with the wait dialog and sends mode 2 to the server. Boxes are built up from
 * drawRoundedOutline, a one-pixel outline with cut corners in the current colour. drawFilledBox,
 * drawRaisedBox and drawGradientBox layer fills and outlines over that outline, and drawGradient
 * paints 4-pixel colour bands. Tiled frames come from drawFramedBox's 9-pixel corner tiles and
 * drawBorderTiles' nine border images in Resources. Some helpers reset the clip to the full
 * GameCanvas screen afterwards, not to whatever clip the caller had set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil implements Action
{
    GraphicsUtil(ConnectionHandler handler) {
    }

    /**
     * Closes the connecting dialog, shows the wait dialog, then sends mode 2 to the server, in
     * that order.
     */
    public final void  run()
    {
        UiManager.getInstance().removeDialog(LoginScreen.connectingDialog);
        UiManager.getInstance().showWaitDialog();
        ServerClient.getInstance().sendMode(2);
}
    
    public GraphicsUtil() {
    }
    
	/**
	 * Draws the top corners as 9x9 tiles from the sheet, the left one taken from source x 0 and
	 * the right one from x 9. Between them go a one-pixel top border and an 8-pixel fill, and
	 * below y 9 the body has one-pixel side borders; no bottom edge is drawn. A highlighted box
	 * uses the selected sheet and fill 0x0577ff.
	 */
	public static void drawFramedBox(int x0, int y0, int w, int h, boolean highlight, Graphics graphics)
	{
		// block too small to draw frame
		if (h < 9 || w < 18) return;

		int c0, c1;
		Image tiles;
		if (highlight)
		{
			c1 = 0x0577ff;
			tiles = Resources.frameSelected;
		}
		else
		{
			c1 = fillColor();
			tiles = Resources.frameNormal;
		}

		// top-left corner
		graphics.translate(x0, y0);
		c0 = borderColor();
		graphics.drawRegion(tiles, 0, 0, 9, 9, 0, 0, 0, 0);

		// top edge and top-right corner
		graphics.setColor(c0);
		graphics.fillRect(9, 0, w - 18, 1);
		graphics.setColor(c1);
		graphics.fillRect(9, 1, w - 18, 8);
		graphics.drawRegion(tiles, 9, 0, 9, 9, 0, w - 9, 0, 0);

		// middle body
		graphics.setColor(c0);
		graphics.fillRect(0, 9, 1, h - 9);
		graphics.setColor(c1);
		graphics.fillRect(1, 9, w - 2, h - 9);
		graphics.setColor(c0);
		graphics.fillRect(w - 1, 9, 1, h - 9);

		// revert translation
		graphics.translate(-x0, -y0);
	}
	
	//draw Friend
	public static void drawFriendRow(Graphics g, Friend info, int xAccumulate, int yAccumulate)
	{
		// When there is no avatar for the friend's status, the default avatar is used; the name
		// and the bar start 4 pixels right of it.
		Image avatar = Resources.getAvatar(info.status);
		if (avatar==null){
			avatar = Resources.defaultAvatar;
		}
		int y = 5;
		//Draw avatar
		g.drawImage(avatar, 20, y, 0);
		int xText = 20 + avatar.getWidth()+4;
		//draw label name
		Resources.labelFont.drawString(g, info.name, xText, y, 0);
		y += Resources.labelFont.getCharHeight();
		
		//draw exp
		int heightPBar = Resources.defaultFont.getCharHeight()>>1;
		int maxW = 40;
		int expW = 0;
		// Fill is (exp - expStart) scaled to 38 pixels over (expNext - expStart), the 40-pixel bar
		// minus its 1-pixel margins; e.g. exp 150, expStart 100, expNext 200 gives 19. The guard
		// keeps the divisor positive.
		if (info.exp - info.expStart > 0 && info.expNext - info.expStart > 0)
			expW = ((info.exp - info.expStart) * 38) / (info.expNext - info.expStart);

		g.setColor(0x583825);
		g.fillRect(xText, y, maxW, heightPBar);
		g.setColor(0xffa83c);
		g.fillRect(xText+1, y+1, expW, heightPBar-2);
		g.setColor(0xffd59e);
		g.fillRect(xText+1, y+1, expW, 1);
		
		// The icons start 4 pixels past whichever is wider, the name or the 40-pixel bar; for
		// example, a 56-pixel name puts them at xText + 60.
		int xIcon = xText;
		int dx = Resources.labelFont.stringWidth(info.name);
		if (dx > maxW)
			xIcon += dx + 4;
		else
			xIcon += maxW + 4;
		
		//Draw coin icon
		g.drawImage(Resources.coinIcon, xIcon, y, Graphics.LEFT | Graphics.VCENTER);
        // draw level
        String level = Integer.toString(info.level);
        Resources.defaultFont.drawCentered(g, level, xIcon + 12, y, BitmapFont.ANCHOR_CENTER, 1);
        // draw coins
        g.drawImage(Image.createImage(Resources.iconSheet, 14 * UiManager.getInstance().frame, 0, 14, 14, 0), xIcon + 30, y, Graphics.LEFT | Graphics.VCENTER);
        // Coins get dot thousand separators and are drawn 4 pixels past the 14-pixel animated coin
        // frame at xIcon + 30, whose sheet offset steps by 14 with the UI manager's frame counter.
        String coins = NumberFormatter.format(info.coins);
        Resources.labelFont.drawCentered(g, coins, xIcon + 30 + 14 + 4, y, 0, 1);


		
	}
	
	/**
	 * Tiles a box from border images, translating only by y so it is drawn from x 0 of the current
	 * translation. Each row has a corner, width / tileW - 2 whole tiles, a partial tile for any
	 * leftover width and a closing corner. The rows repeat downward the same way, and the final
	 * row is cut to the leftover height.
	 */
	public static void drawBorderTiles(int X, int y, int width, int height, Graphics g)
	{
		int offsetW, offsetY;
		int tileW = Resources.tileWidth;
		int tileH = Resources.tileHeight;
		//translate the graphics by y to align the y coordinate
		g.translate(0, y);

		//draw top-left corner : 0-0
		g.drawImage(Resources.borderTopLeft, 0, 0, 0);

		//draw top border
		int nTileX = width / tileW - 2;
		offsetW = 0 + tileW;
		for (int i = 0; i < nTileX; i++)
		{
			g.drawImage(Resources.borderTop, offsetW, 0, 0);
			offsetW += tileW;
		}
		
		// last stays 0 when the width divides evenly; the body and bottom rows test it to decide
		// whether to add their partial column.
		int last = 0;
		if ((width % tileW) != 0)
		{
			// For example, width 100 with tileW 16 gives nTileX 4, the loop ends at offsetW 80,
			// last is 100 - 96 = 4, and the top-right corner lands at 84.
			last = width - (nTileX + 2) * tileW;
			g.drawRegion(Resources.borderTop, 0, 0, last, tileH, 0, offsetW, 0, 0);
			offsetW += last;
		}

		g.drawImage(Resources.borderTopRight, offsetW, 0, 0);

		//offset y = height of topleft
		offsetY = 0 + tileH;
		//number of y tile to draw
		int nTileY = height / tileH - 2;
		for (int i = 0; i < nTileY; i++)
		{
			//whole tile on left and restart the offset w to draw new rows
			g.drawImage(Resources.borderLeft, 0, offsetY, 0);
			// Restarts just past the left tile for each new row.
			offsetW = tileW;
			
			//fill the body
			for (int j = 0; j < nTileX; j++)
			{
				g.drawImage(Resources.borderFill, offsetW, offsetY, 0);
				offsetW += tileW;
			}
			//draw partial tile
			if (last != 0)
			{
				g.drawRegion(Resources.borderFill, 0, 0, last, tileH, 0, offsetW, offsetY, 0);
				offsetW += last;
			}
			g.drawImage(Resources.borderRight, offsetW, offsetY, 0);

			offsetY += tileH;
		}

		//draw partial row (vertical)
		if ((height % tileH) != 0)
		{
			// The leftover height; for example, height 70 with tileH 16 gives nTileY 2 and lastH
			// 70 - 64 = 6.
			int lastH = height - (nTileY + 2) * tileH;
			g.drawRegion(Resources.borderLeft, 0, 0, tileW, lastH, 0, 0, offsetY, 0);
			
			offsetW = tileW;
			for (int j = 0; j < nTileX; j++)
			{
				g.drawRegion(Resources.borderFill, 0, 0, tileW, lastH, 0, offsetW, offsetY, 0);
				offsetW += tileW;
			}
			//draw partial tile (horizontal)
			if (last != 0)
			{
				g.drawRegion(Resources.borderFill, 0, 0, last, lastH, 0, offsetW, offsetY, 0);
				offsetW += last;
			}
			g.drawRegion(Resources.borderRight, 0, 0, tileW, lastH, 0, offsetW, offsetY, 0);

			// Keeps the bottom row directly under the shortened row.
			offsetY += lastH;
		}

		//bot-left corner
		g.drawImage(Resources.borderBottomLeft, 0, offsetY, 0);
		offsetW = tileW;
		for (int i = 0; i < nTileX; i++)
		{
			g.drawImage(Resources.borderBottom, offsetW, offsetY, 0);
			offsetW += tileW;
		}
		//partial tile in width
		if (last != 0)
		{
			g.drawRegion(Resources.borderBottom, 0, 0, last, tileH, 0, offsetW, offsetY, 0);
			offsetW += last;
		}
		g.drawImage(Resources.borderBottomRight, offsetW, offsetY, 0);
		
		//revert to default translation
		g.translate(0, -y);
	}

	/**
	 * A slot that has its own icon gets a white 30x30 rounded box at x 5 with the icon drawn over
	 * it. Otherwise a grey 10x10 square is drawn at x 7 and the slot is asked to refresh its icon.
	 */
	public static void drawSlotIcon(Graphics graphics, int offsetX, int offsetY, SlotItem slot)
	{
		// custom icon
		if (slot.icon != null)
		{
			graphics.setColor(0xffffff);
			drawFilledBox(5, offsetY, 30, 30, graphics);
			graphics.drawImage(slot.icon, 5, offsetY, 0);
		}

		// icon catalog
		else
		{
			graphics.setColor(0x808080);
			graphics.fillRect(7, 2 + offsetY, 10, 10);
			slot.refreshIcon();
		}
	}

	public static int borderColor()
	{
		// rgb(0, 73, 160) packs to 0x0049a0, the same blue the header bar uses directly.
		return rgb(0, 73, 160);
	}

	public static int fillColor()
	{
		return rgb(0, 153, 255);
	}

	// only the green and blue components are used
	public static int rgb(int r, int g, int b)
	{
		// For example, rgb(0, 153, 255) gives 153 << 8 | 255 = 0x99ff; b is not masked, so values
		// above 255 would spill into the green byte.
		int color = 0 | g;
		color = color << 8 | b;
		return color;
	}

	// interface
	public static void drawRaisedBox(int x, int y, int w, int h, Graphics graphics)
	{
		// fill
		graphics.setColor(fillColor());
		// Inset by 2 so the fill sits inside both the white inner outline and the blue outer
		// outline.
		graphics.fillRect(x + 2, y + 2, w - 4, h - 4);

		// inner shadow
		graphics.setColor(0xffffff);
		drawRoundedOutline(x + 1, y + 1, w - 2, h - 2, graphics);

		// outline
		graphics.setColor(borderColor());
		drawRoundedOutline(x, y, w, h, graphics);
	}

	/**
	 * The fill starts at 0x0099ff and brightens by 3, 5 and 2 per channel for every 4-pixel band,
	 * inside a white inner outline and a blue outer outline.
	 */
	public static void drawGradientBox(int x, int y, int w, int h, Graphics graphics)
	{
		// fill
		drawGradient(graphics, 0, 153, 255, 3, 5, 2, x + 2, y + 2, w - 4, h - 4);

		// inner shadow
		graphics.setColor(0xffffff);
		drawRoundedOutline(x + 1, y + 1, w - 2, h - 2, graphics);

		// outline
		drawOutlineWithColor(x, y, w, h, borderColor(), graphics);
	}

	public static void drawHeaderBar(Graphics graphics, int headerHeight)
	{
		// draw background for header bar
		drawGradient(graphics, 0, 153, 255, 4, 4, 4, 0, 0, GameCanvas.screenWidth, headerHeight - 2);
		graphics.setColor(0xffffff);
		graphics.fillRect(0, headerHeight - 2, GameCanvas.screenWidth, 1);
		graphics.setColor(0x0049a0);
		graphics.fillRect(0, headerHeight - 1, GameCanvas.screenWidth, 1);
	}

	public static void drawFooterBar(Graphics graphics, int footerHeight)
	{
		// Mirrors the header: a border-colour line, a white line, and then the gradient below
		// them.
		graphics.setColor(borderColor());
		graphics.fillRect(0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, 1);

		graphics.setColor(0xffffff);
		graphics.fillRect(0, GameCanvas.screenHeight - footerHeight + 1, GameCanvas.screenWidth, 1);

		drawGradient(graphics, 0, 153, 255, 4, 4, 4, 0, GameCanvas.screenHeight - footerHeight + 2, GameCanvas.screenWidth, footerHeight - 2);
	}

	/**
	 * Both the fill and the outline use the caller's current colour, and the outline's cut corners
	 * are left unfilled.
	 */
	public static void drawFilledBox(int x, int y, int w, int h, Graphics graphics)
	{
		// fill
		graphics.fillRect(x + 1, y + 1, w - 2, h - 2);

		// outline
		drawRoundedOutline(x, y, w, h, graphics);
	}

	/**
	 * Paints 4-pixel bands from the top, stepping each channel by dr, dg and db and clamping it to
	 * 0..255; the clip crops the last band. The loop stops after the first band that reaches past
	 * height. For example, height 10 draws bands at 0, 4 and 8, because at i = 2 the test 8 + 4 >
	 * 10 holds. At least one band is drawn even when height is 0.
	 */
	public static void drawGradient(Graphics graphics, int r, int g, int b, int dr, int dg, int db, int x, int y, int width, int height)
	{
		graphics.setClip(x, y, width, height);

		boolean done;

		done = false;
		for (int i = 0; !done; i++)
		{
			graphics.setColor(r, g, b);
			graphics.fillRect(x, y + (i << 2), width, 4);
			r = clampColor(r + dr);
			g = clampColor(g + dg);
			b = clampColor(b + db);
			if ((i << 2) + 4 > height)
				done = true;
		}

		// Resets the clip to the whole screen, not to any clip the caller had set.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public static int clampColor(int c)
	{
		int result;
		if (c > 0xff) result = 0xff;
		else if (c < 0) result = 0;
		else result = c;
		return result;
	}

	/**
	 * Each corner is cut to a single diagonal pixel; the edge lengths width - 4 and height - 4
	 * need both sizes to be at least 4.
	 */
	public static void drawRoundedOutline(int x, int y, int width, int height, Graphics graphics)
	{
		// draw corner
		graphics.translate(x, y);
		graphics.fillRect(1, 1, 1, 1);
		graphics.fillRect(2, 0, width - 4, 1);
		graphics.fillRect(width - 2, 1, 1, 1);

		// draw left / right
		graphics.fillRect(0, 2, 1, height - 4);
		graphics.fillRect(width - 1, 2, 1, height - 4);

		// draw bottom corner
		graphics.fillRect(1, height - 2, 1, 1);
		graphics.fillRect(width - 2, height - 2, 1, 1);
		graphics.fillRect(2, height - 1, width - 4, 1);
		graphics.translate(-x, -y);
	}

	public static void drawOutlineWithColor(int x, int y, int width, int height, int color, Graphics graphics)
	{
		graphics.setColor(color);
		drawRoundedOutline(x, y, width, height, graphics);
	}

	/**
	 * Rounds y toward zero to a multiple of 32, so 70 becomes 64 and -10 becomes 0. A result past
	 * the screen height moves up one row only, so y 352 on a 320-pixel screen gives 320.
	 */
	public static int alignToRow(int y)
	{
		int result;
		
        if (y % 32 != 0)
		{
            result = (y / 32) << 5;
		}
		else
		{
			result = y;
		}

		// don't allow to go out of screen
		if (result > GameCanvas.screenHeight)
		{
            result -= 32;
		}
		
		return result;
	}
	
	// --------
	// BACKGROUND
	// --------

	public static void drawTiledBackground(Graphics graphics, int unused1, int startY, int viewWidth, int viewHeight)
	{
		Image b = Resources.backgroundTile;
		int cols, rows;
		int startOffsetY;

		startOffsetY = startY;

		// The clip is set before the translation, so it is in the caller's coordinates at startY;
		// neither the clip nor the translation is restored here.
		graphics.setClip(0, startOffsetY, viewWidth, viewHeight);
        graphics.translate(0, startY);

		// calculate number of times to repeat the image
		cols = viewWidth % b.getWidth() == 0 ? viewWidth / b.getWidth() : (viewWidth / b.getWidth()) + 1;
		rows = viewHeight % b.getHeight() == 0 ? viewHeight / b.getHeight() : (viewHeight / b.getHeight()) + 1;

		// cache values
		int x2 = b.getWidth();
		int y2 = b.getHeight();

		// draw background
		for (int col = 0; col < cols; col++)
		{
			int x = x2 * col;
			for (int row = 0; row < rows; row++)
			{
				int y = y2 * row;
				graphics.drawImage(b, x, y, 0);
			}
		}
	}
}
