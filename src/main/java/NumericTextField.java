/**
 * Text field for entering 1-digit numbers
 */
public final class NumericTextField extends Widget
{

	public final int getIntValue()
	{
		try
		{
			// Empty or non-numeric text makes the parse throw; the exception is swallowed and 0 is
			// returned.
			return Integer.parseInt(getText());
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public final void setIntValue(int n)
	{
		this.setText(Integer.toString(n));
	}

	public NumericTextField(int x, int y, int w, int h)
	{
		super(x = 0, y = 0, w, h, Resources.defaultFont, Resources.defaultFont);
		this.setText("1");
		// Together with the initial "1", this limits the field to one character.
		maxLength = 1;
		textX = 4;
	}

	public final boolean handleKey(int oldX) {
		return super.handleKey(oldX);
    }

	public final void tick() {
		super.tick();
    }

	public final void paint() {
		//clip
		GameCanvas.graphics.setClip(x, y, width, height);
		GameCanvas.graphics.translate(x, y);
		//Draw background
		GameCanvas.graphics.setColor(0xffffff);
		// Inset by one pixel so the grey drawRect frame from 0 to width stays visible around the
		// fill.
		GameCanvas.graphics.fillRect(1, 1, width-1, height-1);
		//Draw frame
		GameCanvas.graphics.setColor(0x646464);
		GameCanvas.graphics.drawRect(0, 0, width, height);
		//Draw text
		font.drawString(GameCanvas.graphics, getText(), textX, (height-font.getCharHeight())>>1, 0);
		//Draw cursor
        if (focused && selectionLength == 0) {
            // The caret stays on while flashTimer is positive; otherwise it shows for 5 ticks and
            // hides for the next 5.
            if (flashTimer > 0 || (tick / 5) % 2 == 0) {
                GameCanvas.graphics.setColor(0x646464);
                // The caret x is the width of the text before caretIndex, minus 1, and it is
                // vertically centred.
                GameCanvas.graphics.fillRect(textX + font.stringWidth(getText().substring(0, caretIndex)) - 1, ((height - caretHeight) >> 1) + 1, 1, caretHeight);
            }
        }
		
		GameCanvas.graphics.translate(-x, -y);
		//reset clip
		GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
