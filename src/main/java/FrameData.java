/*
 * Holds one animation frame as a public short index paired with its image, both set directly by
 * callers.
 */
import javax.microedition.lcdui.Image;

public final class FrameData {
	public short index;
	public Image  image;
	
	public FrameData() {
	}
}
