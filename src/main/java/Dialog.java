/*
 * Draws a box centred over the screen with a wrapped title, optional body text and a column of
 * labelled widgets, and works out its height again on every paint. Keys go to the selected widget
 * first; keys it refuses move the selection between widgets. DialogDeleteCommand reaches that
 * widget through the static accessors. labels and widgets always grow together, so index i of one
 * belongs to index i of the other.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of text, and of labelled fields, over the screen. UiManager draws and fires its three
 * commands. A message closes with Ok or Đóng; a dialog with fields gets Đóng on the left and Xóa,
 * which deletes in the selected field, on the right. A waiting dialog has no commands.
 */
public final class Dialog extends GameScreen
{
    public Command leftCommand;
    public Command centerCommand;
    public Command rightCommand;

    private final WrappedBitmapFont font;
    private final String text;
    private final boolean waiting;
    private WrappedBitmapFont bodyFont;
    private String body;
    private final Vector widgets = new Vector();
    private final Vector labels = new Vector();
    /**
     * Index into widgets of the focused field; only handleKey changes it.
     */
    private int selectedIndex;
    /**
     * Top edge of the box, set in paint.
     */
    private int top;

    public Dialog(WrappedBitmapFont font, int style, String text, boolean waiting)
    {
        this.font = font;
        this.text = text;
        this.waiting = waiting;
        // A 10 px margin on each side: the offset taken twice plus width equals the screen width.
        offsetX = 10;
        width = GameCanvas.screenWidth - 20;
        // A waiting dialog gets no commands, so only code such as update can close it.
        if (!waiting)
        {
            centerCommand = new DialogOkCommand(this, "Ok");
            rightCommand = new DialogCloseCommand(this, "\u0110\u00f3ng");
        }
    }

    public final void setContent(WrappedBitmapFont font, String body)
    {
        bodyFont = font;
        this.body = body;
    }

    public final void setContent(String label, Widget field)
    {
        addField(label, field);
    }

    public final void addField(String label, Widget field)
    {
        // Only the first field rearranges the commands: whatever was on the right, the close
        // command or null on a waiting dialog, moves to the left and delete takes the right. Later
        // fields are only appended.
        if (widgets.isEmpty())
        {
            leftCommand = rightCommand;
            rightCommand = new DialogDeleteCommand(this, "X\u00f3a");
            field.focused = true;
        }
        labels.addElement(label);
        widgets.addElement(field);
    }

    static Vector getWidgets(Dialog dialog)
    {
        return dialog.widgets;
    }

    static int getSelectedIndex(Dialog dialog)
    {
        return dialog.selectedIndex;
    }

    public final void update()
    {
        animate();
        for (int i = 0; i < widgets.size(); i++)
        {
            ((Widget) widgets.elementAt(i)).tick();
        }
        // Pushed as a screen over the farm that has arrived, the loading dialog closes itself.
        UiManager ui = UiManager.getInstance();
        if (ui.isCurrentScreen(this) && ui.screenCount > 1)
        {
            ui.removeDialog(this);
            ui.popScreen();
        }
    }

    public final boolean handleKey(int keyCode)
    {
        // Without fields the key is reported unhandled.
        if (widgets.isEmpty())
        {
            return false;
        }
        Widget field = (Widget) widgets.elementAt(selectedIndex);
        // The selected widget sees the key first; only keys it refuses can move the selection.
        if (field.handleKey(keyCode))
        {
            return true;
        }
        if (keyCode == -1 || keyCode == -2)
        {
            field.focused = false;
            // Adding size - 1 steps back without going negative: with 3 fields, index 0 and key -1
            // give (0 + 2) % 3 = 2, the last field, and key -2 from 2 gives 0.
            selectedIndex = (selectedIndex + (keyCode == -2 ? 1 : widgets.size() - 1)) % widgets.size();
            ((Widget) widgets.elementAt(selectedIndex)).focused = true;
        }
        // Once fields exist, every other key is swallowed here.
        return true;
    }

    public final void paint(Graphics g)
    {
        // Text wraps 10 px inside each side of the box.
        int inner = width - 20;
        String[] lines = font.wrapMultiline(text, inner);
        String[] bodyLines = body == null ? new String[0] : bodyFont.wrapMultiline(body, inner);
        int lineHeight = font.getCharHeight() + 2;
        // The height is summed before drawing so the box can be centred: 10 px padding, a line per
        // title line, one more for the dots while waiting, then the body, each field with its
        // label, and 6 px at the bottom.
        int h = 10 + lines.length * lineHeight + (waiting ? lineHeight : 0);
        if (body != null)
        {
            h += 4 + bodyLines.length * (bodyFont.getCharHeight() + 2);
        }
        for (int i = 0; i < widgets.size(); i++)
        {
            h += (labels.elementAt(i) != null ? lineHeight : 0) + ((Widget) widgets.elementAt(i)).height + 6;
        }
        h += 6;
        // Centres the box in the space above the command row: screen height 320, row height 20 and
        // h 100 give top = (320 - 20 - 100) >> 1 = 100.
        top = (GameCanvas.screenHeight - UiManager.getInstance().rowHeight - h) >> 1;
        GraphicsUtil.drawRaisedBox(offsetX, top, width, h, g);
        g.setColor(0xF2F8FF);
        // The light fill is inset 3 px so the raised border stays visible.
        g.fillRect(offsetX + 3, top + 3, width - 6, h - 6);
        int y = top + 8;
        for (int i = 0; i < lines.length; i++, y += lineHeight)
        {
            font.drawString(g, lines[i], GameCanvas.centerX, y, BitmapFont.ANCHOR_CENTER);
        }
        // frame % 4 yields 0 to 3 dots, so the row cycles through empty, one, two and three dots.
        if (waiting)
        {
            // dots that step with the UI frame while the dialog waits
            font.drawString(g, "...".substring(0, UiManager.getInstance().frame % 4), GameCanvas.centerX, y, BitmapFont.ANCHOR_CENTER);
            y += lineHeight;
        }
        if (body != null)
        {
            y += 4;
            for (int i = 0; i < bodyLines.length; i++, y += bodyFont.getCharHeight() + 2)
            {
                bodyFont.drawString(g, bodyLines[i], offsetX + 10, y, BitmapFont.ANCHOR_LEFT);
            }
        }
        for (int i = 0; i < widgets.size(); i++)
        {
            String label = (String) labels.elementAt(i);
            if (label != null)
            {
                font.drawString(g, label, offsetX + 10, y, BitmapFont.ANCHOR_LEFT);
                y += lineHeight;
            }
            Widget field = (Widget) widgets.elementAt(i);
            // Each field's x and y are overwritten on every paint, centring it horizontally under
            // its label.
            field.x = GameCanvas.centerX - (field.width >> 1);
            field.y = y;
            field.paint();
            y += field.height + 6;
        }
    }
}
