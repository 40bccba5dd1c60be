/*
 * Renders text from an image sheet holding one glyph per row: glyph i sits at y = i * charHeight,
 * is charWidths[i] pixels wide, and is found by its position in charset. stringWidth adds each
 * glyph's width plus the spacing. drawString uses that total to shift the start for right or
 * centre anchors, and wrapText measures growing substrings with it to break text into lines.
 * Characters missing from charset are measured and drawn as glyph 0, so widths and drawing always
 * agree.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	public static final int ANCHOR_LEFT = GameCanvas.LEFT;
	public static final int ANCHOR_RIGHT = GameCanvas.RIGHT;
	public static final int ANCHOR_CENTER = GameCanvas.HCENTER;
	private Image sheet;
	private final String charset;
	private final byte[] charWidths;
	private int[] charOffsets;
	private int charHeight;
	private int charSpacing;
	private static String[] emoticons;
	private static boolean emoticonsEnabled;

	public BitmapFont(String charset, byte[] widths, int height, Image image,
			int padding) {
		this.charset = charset;
		this.charWidths = widths;
		charHeight = height;
		charSpacing = padding;
		// charset must hold at least one character, since slot 0 is written unconditionally.
		charOffsets = new int[this.charset.length()];
		charOffsets[0] = 0;
		for (int i = 1; i < charset.length(); ++i) {
			// Running sum of widths plus padding: widths 3 and 5 with padding 1 give offsets 0, 4
			// and 10.
			charOffsets[i] = charOffsets[i - 1] + charWidths[i - 1] + padding;
		}
		sheet = image;
	}

	public BitmapFont(BitmapFont source, int paletteBase, int skinIndex) {
		charset = source.charset;
		// The metric arrays are shared with the source font by reference, so any change to them
		// shows in both fonts; only the sheet is a new recoloured image.
		charOffsets = source.charOffsets;
		charWidths = source.charWidths;
		charHeight = source.charHeight;
		charSpacing = source.charSpacing;
		sheet = TopUpEntry.recolorOpaque(source.sheet, skinIndex);
	}

	public final void drawString(Graphics canvas, String text, int x, int y,
								 int anchor) {
		int cx = x;
		int length = text.length();
		// Bit 8 right-aligns so the text ends at x, and bit 1 centres it; a 20-pixel string
		// centred at x = 50 starts drawing at 40.
		if ((anchor & 8) > 0) {
			cx = x - stringWidth(text);
		} else if ((anchor & 1) > 0) {
			cx = x - (stringWidth(text) >> 1);
		}
		for (int i = 0; i < length; ++i) {
			int glyphIndex;
			// unknown characters fall back to the first glyph
			if ((glyphIndex = charset.indexOf(text.charAt(i))) == -1) {
				glyphIndex = 0;
			}
			if (glyphIndex >= 0) {
				// Anchor 20 is TOP | LEFT, so each glyph's top-left corner lands at (cx, y).
				canvas.drawRegion(sheet, 0, glyphIndex * charHeight,
						charWidths[glyphIndex], charHeight, 0, cx, y,
						20);
			}
			cx += charWidths[glyphIndex] + charSpacing;
		}
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); ++i) {
			int glyphIndex;
			if ((glyphIndex = charset.indexOf(text.charAt(i))) == -1) {
				glyphIndex = 0;
			}
			width += charWidths[glyphIndex] + charSpacing;
		}
		return width;
	}

	public final String[] wrapText(String text, int maxWidth) {
		Vector lines = new Vector();
		int length;
		// Strings of zero or one character come back unchanged as a single line.
		if ((length = text.length()) <= 1) {
			return new String[] { text };
		}
		String line = "";
		int lineStart = 0;
		int end = 0;
		while (true) {
			// grow the line until it is too wide, hits a newline or the end
			while (this.stringWidth(line) < maxWidth) {
				line = new StringBuffer().append(line).append(text.charAt(end))
						.toString();
				if (text.charAt(++end) != '\n') {
					if (end < length - 1) {
						continue;
					}
					end = length - 1;
				}
				break;
			}
			// step back to the last word boundary
			if (end != length - 1 && text.charAt(end + 1) != ' ') {
				int saved = end;
				while (text.charAt(end + 1) != '\n'
						&& (text.charAt(end + 1) != ' ' || text
								.charAt(end) == ' ')
						&& end != lineStart) {
					--end;
				}
				if (end == lineStart) {
					end = saved;
				}
			}
			// end is inclusive, so the line runs from lineStart through text.charAt(end).
			lines.addElement(text.substring(lineStart, end + 1));
			if (end == length - 1) {
				break;
			}
			// Spaces at the start of the next line are skipped.
			for (lineStart = end + 1; lineStart != length - 1
					&& text.charAt(lineStart) == ' '; ++lineStart) {
			}
			if (lineStart == length - 1) {
				break;
			}
			end = lineStart;
			line = "";
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public final int getCharHeight() {
		return charHeight;
	}

	static {
		emoticons = new String[] { ":-p", ":D", "=))", "x-(", ":-ss", ";;)",
				"b-)", ":((", ">:)", "=p~", ":-q", "~x(", "i-)", ":x", "=((",
				":'>", ";)", ":-?", "(:|", ":-&", ":-t", ":-/", "8-x", ":|",
				":(" };
		emoticonsEnabled = true;
	}
}
