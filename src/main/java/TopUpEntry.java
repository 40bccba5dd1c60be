import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * One top-up method of the list the server sends: its type and kind, title, description and url.
 */
public class TopUpEntry {

    /**
     * Top-up kind.
     */
    public byte kind;
    /**
     * Title shown in the list.
     */
    public String title;
    /**
     * Description.
     */
    public String description;
    public String url;
    /**
     * Top-up type.
     */
    public byte type;

    /**
     * @param type the top-up type
     */
    public TopUpEntry(byte type) {
        // Only this constructor sets kind to -1. The no-argument one leaves kind and type at 0.
        kind = -1;
        this.type = type;
    }

    public TopUpEntry() {
    }

    /**
     * tra ve anh mau
     *
     * @param image the source image
     * @param color mau can thay doi
     * @return image moi
     */
    public static Image recolorOpaque(Image image, int color) {

        // Returns a new image with the source shape filled with one colour. A pixel that shows
        // black over black and white over white counts as transparent and is cleared. Every other
        // pixel with any alpha becomes color.
        int width = image.getWidth();
        int height = image.getHeight();

        int[] blackPixels = new int[width * height];
        int[] whitePixels = new int[width * height];

        // Scratch image used for both backgrounds, then replaced by the result.
        Image mOut = Image.createImage(width, height);

        Graphics g = mOut.getGraphics();

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

        mOut.getRGB(blackPixels, 0, width, 0, 0, width, height);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);

        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

        mOut.getRGB(whitePixels, 0, width, 0, 0, width, height);

        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);

        // pixels that take the background colour are transparent
        for (int i = 0; i < pixels.length; i++) {
            if (((whitePixels[i] & 0xFFFFFF) == 0xFFFFFF) && ((blackPixels[i] & 0xFFFFFF) == 0x0)) {
                pixels[i] = 0;
            }
        }

        {
            for (int i = 0, Size = pixels.length; i < Size; i++) {
                if (pixels[i] >>> 24 > 0) {
                    // color is stored as-is, so its top byte is the output alpha. Pass 0xFF in the
                    // top byte for opaque pixels.
                    pixels[i] = color;
                }
            }
        }

        mOut = Image.createRGBImage(pixels, width, height, true);

        return mOut;
    }

}
