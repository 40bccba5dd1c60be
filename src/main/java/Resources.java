/*
 * Builds every font and image the game draws, and caches images that arrive from the server.
 * initialize draws one font sheet from the phone's small proportional font. loadResources calls
 * it, shares that sheet across many font fields, wraps it in three coloured variants, and fills
 * each image field with a single-colour image. Crop stage and item images are looked up in
 * hashtables; on a miss, one request goes to the server, recorded in the shared asked table, and
 * storeImage or storeItemImage fills the cache when the data comes. Avatars put by setFrame are
 * read back by getAvatar without any request.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fonts and images of the game. The art is a placeholder: plain images of the sizes the screens
 * use, and font sheets drawn at start from the phone's own font. Images the server sends are kept
 * here; one that is not here yet is asked for once.
 */
public final class Resources
{
    /**
     * The one drawn sheet; it is set by initialize, and most of the font fields below refer to
     * this same object.
     */
    public static WrappedBitmapFont font;
    public static WrappedBitmapFont smallFont;
    public static WrappedBitmapFont defaultFont;
    public static WrappedBitmapFont labelFont;
    public static WrappedBitmapFont bodyFont;
    public static WrappedBitmapFont listFont;
    public static WrappedBitmapFont titleFont;
    public static WrappedBitmapFont wrappedFont;
    public static WrappedBitmapFont friendFont;
    public static WrappedBitmapFont selfFont;
    public static WrappedBitmapFont dialogFont;
    public static WrappedBitmapFont bitmapFont;
    public static WrappedBitmapFont dialogImage;
    public static WrappedBitmapFont dialogIcon;

    /**
     * Size of the border tiles and their fill made in loadResources.
     */
    public static int tileWidth = 8;
    public static int tileHeight = 8;
    public static Image borderTopLeft, borderTop, borderTopRight, borderLeft, borderFill, borderRight,
            borderBottomLeft, borderBottom, borderBottomRight;
    public static Image frameNormal, frameSelected;
    public static Image background, backgroundTile;
    public static Image eggImage, babyImage, youngImage, adultImage;
    public static Image inventoryTabIcon, shopTabIcon;
    public static Image coinIcon, checkedIcon, uncheckedIcon;
    /** Strips of five 14 px frames. */
    public static Image iconSheet, primaryDeltaIcons, secondaryDeltaIcons;
    /** Four 17 px cursor directions and three 20 px buttons. */
    public static Image cursorIcons, buttonIcons;
    public static Image placeholderImage, defaultAvatar;

    /**
     * Keyed by the avatar index boxed as an Integer.
     */
    private static final Hashtable avatars = new Hashtable();
    /**
     * Keyed by crop * 8 + stage, so distinct keys need a stage from 0 to 7.
     */
    private static final Hashtable stageImages = new Hashtable();
    private static final Hashtable itemIcons = new Hashtable();
    /**
     * Holds one key for each image already requested. Crop keys are prefixed "s" and item keys
     * "i", so crop 12 and item 12 do not block each other. Entries are never removed.
     */
    private static final Hashtable asked = new Hashtable();

    /** What the splash screen needs: its font. */
    public static void initialize()
    {
        // The null check lets loadResources call this again without drawing a second sheet.
        if (font == null)
        {
            font = drawFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }
    }

    public static void loadResources()
    {
        initialize();
        smallFont = font;
        defaultFont = font;
        dialogFont = font;
        bitmapFont = font;
        dialogImage = font;
        dialogIcon = font;
        // titleFont is the same object as labelFont, and wrappedFont and listFont are the same
        // object as bodyFont.
        labelFont = new WrappedBitmapFont(font, 0, 0xFF002244);
        titleFont = labelFont;
        bodyFont = new WrappedBitmapFont(font, 0, 0xFF003366);
        wrappedFont = bodyFont;
        listFont = bodyFont;
        friendFont = new WrappedBitmapFont(font, 0, 0xFFCC0000);
        selfFont = new WrappedBitmapFont(font, 0, 0xFF0033CC);

        // All eight border fields share one tile image.
        borderTopLeft = plain(tileWidth, tileHeight, 0x8B5A2B);
        borderTop = borderTopLeft;
        borderTopRight = borderTopLeft;
        borderLeft = borderTopLeft;
        borderRight = borderTopLeft;
        borderBottomLeft = borderTopLeft;
        borderBottom = borderTopLeft;
        borderBottomRight = borderTopLeft;
        borderFill = plain(tileWidth, tileHeight, 0xFFF0D0);
        frameNormal = plain(18, 9, GraphicsUtil.fillColor());
        frameSelected = plain(18, 9, 0x0577FF);
        background = plain(32, 32, 0x6FB94A);
        backgroundTile = plain(32, 32, 0x9FD77F);
        eggImage = plain(24, 24, 0xFFFFFF);
        babyImage = plain(24, 24, 0xFFE080);
        youngImage = plain(24, 24, 0x80E080);
        adultImage = plain(24, 24, 0xE0A060);
        inventoryTabIcon = plain(24, 24, 0xFFE080);
        shopTabIcon = plain(24, 24, 0xFFFFFF);
        coinIcon = plain(12, 12, 0xFFD700);
        checkedIcon = plain(16, 16, 0x33AA33);
        uncheckedIcon = plain(16, 16, 0xDDDDDD);
        // 70 by 14 holds five 14 px frames, and primaryDeltaIcons shares this image.
        iconSheet = plain(70, 14, 0xFFD700);
        primaryDeltaIcons = iconSheet;
        secondaryDeltaIcons = plain(70, 14, 0x66CCFF);
        // 68 is four 17 px frames, and 60 is three 20 px buttons.
        cursorIcons = plain(68, 17, 0xFF3300);
        buttonIcons = plain(60, 21, 0xFF9900);
        placeholderImage = plain(32, 32, 0xC0C0C0);
        defaultAvatar = placeholderImage;
    }

    public static Image loadImage(String path) throws IOException
    {
        return Image.createImage(path);
    }

    /** A plain image of one colour. */
    static Image plain(int width, int height, int color)
    {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            // Setting the top byte makes each pixel fully opaque.
            pixels[i] = 0xFF000000 | color;
        }
        return Image.createRGBImage(pixels, width, height, false);
    }

    /**
     * A font sheet of ASCII and the Vietnamese letters, one glyph a row, drawn in black with the
     * phone's font over a transparent ground.
     */
    private static WrappedBitmapFont drawFont(Font source)
    {
        // The charset holds 95 ASCII characters, 241 from U+00C0 to U+01B0 and 90 from U+1EA0 to
        // U+1EF9, so 426 glyphs. A glyph's index is its position in this string.
        StringBuffer charset = new StringBuffer();
        for (char c = ' '; c <= '~'; c++)
        {
            charset.append(c);
        }
        for (char c = '\u00C0'; c <= '\u01B0'; c++)
        {
            charset.append(c);
        }
        for (char c = '\u1EA0'; c <= '\u1EF9'; c++)
        {
            charset.append(c);
        }
        int count = charset.length();
        int height = source.getHeight();
        byte[] widths = new byte[count];
        int sheetWidth = 1;
        for (int i = 0; i < count; i++)
        {
            // Each width is at least 1, and sheetWidth ends as the widest glyph, so every glyph
            // fits its row.
            widths[i] = (byte) Math.max(1, source.charWidth(charset.charAt(i)));
            sheetWidth = Math.max(sheetWidth, widths[i]);
        }
        // One row of font height for each glyph, so a 13 px font gives a sheet 5538 px tall.
        Image canvas = Image.createImage(sheetWidth, height * count);
        Graphics g = canvas.getGraphics();
        // A white ground makes the low byte 255 wherever nothing is drawn, which the loop below
        // turns into alpha 0.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, sheetWidth, height * count);
        g.setColor(0);
        g.setFont(source);
        for (int i = 0; i < count; i++)
        {
            g.drawChar(charset.charAt(i), 0, i * height, Graphics.TOP | Graphics.LEFT);
        }
        int[] pixels = new int[sheetWidth * height * count];
        canvas.getRGB(pixels, 0, sheetWidth, 0, 0, sheetWidth, height * count);
        // Black pixels get alpha 255 and grey edges get partial alpha. The colour bits stay zero,
        // so the glyphs are black.
        for (int i = 0; i < pixels.length; i++)
        {
            // darkness becomes opacity
            pixels[i] = (255 - (pixels[i] & 0xFF)) << 24;
        }
        // The true argument makes the image keep the computed alpha.
        Image sheet = Image.createRGBImage(pixels, sheetWidth, height * count, true);
        return new WrappedBitmapFont(charset.toString(), widths, height, sheet, 1);
    }

    /** Avatar frame index i, as the server sent it, or null. */
    public static Image getAvatar(short index)
    {
        // Returns null for any index that setFrame has not stored.
        return (Image) avatars.get(new Integer(index));
    }

    public static void setFrame(short index, Image image)
    {
        avatars.put(new Integer(index), image);
    }

    /** Image of a crop at a growth stage, asked from the server the first time. */
    public static Image getStageImage(int crop, int stage)
    {
        // Crop 3 at stage 5 gives key 29.
        Integer key = new Integer(crop * 8 + stage);
        Image image = (Image) stageImages.get(key);
        // put returns null only the first time a key is added, so each missing image is requested
        // once. Until storeImage runs, callers get null.
        if (image == null && asked.put("s" + key, key) == null)
        {
            NetworkSender.getInstance().sendCropImageRequest(crop, stage);
        }
        return image;
    }

    /** The alternate icon of an item is its full-grown image. */
    public static Image getAltIcon(int itemId)
    {
        // Stage 5 uses the same cache and request path as getStageImage.
        return getStageImage(itemId, 5);
    }

    /** Icon of an item, asked from the server the first time. */
    public static Image getItemIcon(int itemId)
    {
        Integer key = new Integer(itemId);
        Image image = (Image) itemIcons.get(key);
        // Same one-time request rule as for stage images, under the "i" prefix.
        if (image == null && asked.put("i" + key, key) == null)
        {
            NetworkSender.getInstance().sendItemIconRequest(itemId);
        }
        return image;
    }

    public static void storeImage(int crop, byte stage, byte[] data)
    {
        // The key matches getStageImage, so the next lookup finds this image. createImage throws
        // IllegalArgumentException on data it cannot decode.
        stageImages.put(new Integer(crop * 8 + stage), Image.createImage(data, 0, data.length));
    }

    public static void storeItemImage(int itemId, byte[] data)
    {
        itemIcons.put(new Integer(itemId), Image.createImage(data, 0, data.length));
    }
}
