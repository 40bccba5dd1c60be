/*
 * Extends a bitmap font with line wrapping to a pixel width. wrapMultiline cuts the text at each
 * 0x0a character and keeps blank lines as empty strings. It passes each non-empty line to
 * wrapLine, which guesses characters per line from the average glyph width, checks the guess with
 * the measured stringWidth, and prefers to break after a space. drawCentered only shifts y up by
 * half the character height, and it ignores hGap.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrappedBitmapFont extends BitmapFont
{
	/**
	 * Integer mean of the glyph widths, used by wrapLine to estimate characters per line and to
	 * trim overflow.
	 */
	private int averageCharWidth;

	/**
	 * spacingVt is not passed on: the superclass receives 0 in its place.
	 */
	public WrappedBitmapFont(WrappedBitmapFont font, int spacingVt, int spacingHz) {
		super(font, 0, spacingHz);
		averageCharWidth = font.averageCharWidth;
	}

	public WrappedBitmapFont(String charset, byte[] charWidthTable, int charHeight, Image img, int hSpace) {
		super(charset, charWidthTable, charHeight, img, hSpace);
		int totalWidth = 0;
		for (int i = 0; i < charWidthTable.length; i++) 
			totalWidth += charWidthTable[i];
		// Widths 4, 6 and 5 give 15/3 = 5. An empty width table throws ArithmeticException here.
		averageCharWidth = totalWidth / charWidthTable.length;
	}

	/**
	 * The seperator argument is not read. Splitting always happens at 0x0a. "a\n\nb\n" gives "a",
	 * "", "b": there is no trailing empty entry, and an empty string gives an empty array.
	 */
	private static String[] splitLines(String data, char seperator) {
		int breakIndex = data.indexOf((char) 0x0a);
		String[] lines;
		int startIndex = 0;
		Vector dataLines = new Vector();
		while (breakIndex >= 0) {
			dataLines.addElement(data.substring(startIndex, breakIndex));
			startIndex = breakIndex + 1;
			breakIndex = data.indexOf((char) 0x0a, startIndex);
		}
		// Adds the text after the last break only if it is non-empty.
		if (startIndex < data.length()) {
			dataLines.addElement(data.substring(startIndex));
		}
		lines = new String[dataLines.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) dataLines.elementAt(i);
		}
		return lines;
	}

	/**
	 * Each pass takes the window from currentPos to endPos and emits it whole when it fits and
	 * ends at a space or at the text's end. Otherwise the pass looks for an earlier space, and
	 * cuts hard if it finds none.
	 */
	private String[] wrapLine(String data, int maxWidth) {
		// the whole line already fits
		if (stringWidth(data) < maxWidth) {
			return new String[] { data };
		}
		int dataLen = data.length();
		// With maxWidth 100 and an average width of 5, a window holds 20 characters.
		int totalNum = maxWidth / averageCharWidth;
		Vector dataLines = new Vector();
		int currentPos = 0;
		int endPos = totalNum < dataLen ? totalNum : dataLen;
		int actualLen;
		String lineBuf;
		while (currentPos < dataLen) {
			actualLen = endPos - currentPos;
			lineBuf = data.substring(currentPos, currentPos + actualLen);
			int lineWidth = stringWidth(lineBuf);
			if (lineWidth < maxWidth) {
				// A fitting window that ends mid-word still goes to the space search, so the word
				// is not split.
				if (data.charAt(endPos - 1) == ' ' || endPos == dataLen) {
					dataLines.addElement(data.substring(currentPos, endPos));
					currentPos = endPos;
					endPos = endPos + totalNum;
					endPos = (endPos < dataLen ? endPos : dataLen);
					continue;
				}
			}
			else {
				// Pulls the end back by the overflow in average characters: 12 pixels over at
				// width 5 drops 2 characters.
				endPos -= (lineWidth - maxWidth) / averageCharWidth;
			}
			int offsetPos = endPos - 1;
			boolean endSpace = false, needToWrap = false;
			char c;
			// Scans backwards, skipping the window's last character: the case ' ' falls through
			// and sets endSpace. A space found later ends the line, including that space. A space
			// at currentPos is never used.
			while (offsetPos > currentPos && !needToWrap) {
				c = data.charAt(offsetPos);
				switch (c) {
					case ' ':
						if (endSpace) {
							dataLines.addElement(data
									.substring(currentPos, offsetPos + 1));
							currentPos = offsetPos + 1;
							endPos = currentPos + totalNum;
							endPos = (endPos < dataLen ? endPos : dataLen);
							needToWrap = true;
						}
					default:
						endSpace = true;
						break;
				}
				offsetPos--;
			}
			if (!needToWrap) {
				// With no usable space, a window measured too wide loses one more character before
				// the hard cut.
				if (lineWidth > maxWidth) {
					endPos--;
				}
				dataLines.addElement(data.substring(currentPos, endPos));
				currentPos = endPos;
				endPos = endPos + totalNum;
				endPos = (endPos < dataLen ? endPos : dataLen);
			}
		}
		String[] result = new String[dataLines.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) dataLines.elementAt(i);
		}
		return result;
	}

	public final String[] wrapMultiline(String data, int width) {
		Vector dataLines = new Vector();
		String[] lines = splitLines(data, (char) 0x0a);
		int n = lines.length;
		for (int i = 0; i < n; i++) {
			// Empty lines are added as "" without wrapping, so blank lines survive.
			if (lines[i].length() > 0) {
				String[] bufferLines = wrapLine(lines[i], width);
				for (int j = 0, len = bufferLines.length; j < len; j++) {
					dataLines.addElement(bufferLines[j]);
				}
			}
			else
				dataLines.addElement(""); 
		}
		lines = new String[dataLines.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) dataLines.elementAt(i);
		}
		return lines;
	}

	/**
	 * Only y is adjusted. Horizontal placement depends on the anchor passed to drawString.
	 */
	public final void drawCentered(Graphics g, String data, int x, int y, int anchor, int hGap) {
		drawString(g, data, x, y - (getCharHeight()>>1), anchor);
	}
}
