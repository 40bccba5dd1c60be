/*
 * Runs a one-to-one chat view: the friend's avatar and name sit at the top, the player's own
 * avatar and name sit just above a text input, and a white panel between them shows recent chat
 * lines. Two parallel Vectors hold one font and one string per drawn line. addMessage fills both
 * Vectors, drops the oldest lines until the rest fit, and resets the scroll offset that paint
 * reads. Incoming text arrives through receive. Outgoing text goes through sendInputText, which
 * echoes it locally, sends it and clears the field.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatScreen extends GameScreen
{
    // contact = target friend, self = current user (from FarmScene)
    private Friend contact;
    private Friend self;
    
    private Image contactAvatar;
    private Image selfAvatar;
    
    private TextField inputField = new TextField();
    private WrappedBitmapFont font;
    
    private int messageWidth;
    private int panelTop;
    private int panelHeight;
    
    /**
     * Index i here pairs with index i in messageTexts, so every add and remove must touch both
     * Vectors to keep them the same length.
     */
    private Vector messageViews = new Vector();
    private Vector messageTexts = new Vector();
    
    /**
     * Added to panelTop to give the y of the first drawn line.
     */
    private int scrollOffset = 2;

    public ChatScreen(Friend contact)
    {
        font = Resources.defaultFont;
        this.contact = contact;
        this.self = FarmScene.getInstance().player;
        
        leftSoftCommand = new CloseChatCommand(this, "\u0110\u00f3ng"); // Đóng
        fireCommand = new SendChatCommand(this, "Chat");
        
        inputField.x = 0;
        inputField.height = font.getCharHeight() + 10;
        inputField.width = GameCanvas.screenWidth;
        // Places the field directly above the soft-key row at the bottom of the screen.
        inputField.y = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - inputField.height;
        inputField.focused = true;
        
        active = true;
        
        // Wrap width is the panel width (screen minus 5 px each side) less 4 more px, since text
        // is drawn at x = 7.
        messageWidth = GameCanvas.screenWidth - 10 - 4;
        panelTop = 45;
        // Height budget used only for trimming. For example, a 320 px screen with a 20 px row and
        // 14 px characters gives a field height of 24 and y = 276, so the budget is 276 - 1 - 40 -
        // 45 = 190.
        panelHeight = inputField.y - 1 - 40 - panelTop;
    }

    public final void paint(Graphics g)
    {
        GraphicsUtil.drawTiledBackground(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - UiManager.getInstance().rowHeight);
        
        // Draw contact info at top
        contactAvatar = Resources.getAvatar(contact.status);
        if (contactAvatar == null)
        {
            contactAvatar = Resources.placeholderImage;
        }
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the avatar is centred on the screen's
        // middle column.
        g.drawImage(contactAvatar, GameCanvas.centerX, 5, 17);
        Resources.labelFont.drawCentered(g, contact.name, GameCanvas.centerX + 23, 10 + (contactAvatar.getHeight() >> 1), WrappedBitmapFont.ANCHOR_LEFT, 1);
        
        // Draw self info at bottom
        selfAvatar = Resources.getAvatar(self.status);
        if (selfAvatar == null)
        {
            selfAvatar = Resources.placeholderImage;
        }
        int selfAvatarY = inputField.y - 1 - selfAvatar.getHeight();
        g.drawImage(selfAvatar, GameCanvas.centerX, selfAvatarY, 17);
        Resources.labelFont.drawCentered(g, self.name, GameCanvas.centerX + 23, inputField.y - 1 - (selfAvatar.getHeight() >> 1), WrappedBitmapFont.ANCHOR_LEFT, 1);
        
        // Draw chat panel
        int panelX = 5;
        int panelY = panelTop;
        int panelWidth = GameCanvas.screenWidth - 10;
        // The panel stretches down to the top of the own avatar. It equals panelHeight only when
        // that avatar is 40 px tall.
        int panelHeightTotal = selfAvatarY - panelY;
        
        g.setColor(0xFFFFFF);
        g.fillRect(panelX, panelY, panelWidth, panelHeightTotal);
        
        // Draw speech bubble pointer
        int pointerX = GameCanvas.centerX - 20;
        int pointerLeft = pointerX - 10;
        int pointerRight = pointerX - 4;
        // These two triangles form speech-bubble tails: one rises 20 px above the top edge toward
        // the friend, and the other drops 20 px below the bottom edge toward the player.
        g.fillTriangle(pointerLeft, panelY, pointerRight, panelY, pointerRight + 8, panelY - 20);
        g.fillTriangle(pointerLeft, panelY + panelHeightTotal, pointerRight, panelY + panelHeightTotal, pointerRight + 8, panelY + panelHeightTotal + 20);
        
        // Draw messages with clipping
        g.setClip(0, panelY + 2, panelWidth, panelHeightTotal - 4);
        int msgY = panelY + scrollOffset;
        int msgCount = messageTexts.size();
        
        for (int i = 0; i < msgCount; i++)
        {
            WrappedBitmapFont msgFont = (WrappedBitmapFont) messageViews.elementAt(i);
            String msgText = (String) messageTexts.elementAt(i);
            msgFont.drawString(g, msgText, 7, msgY, 0);
            // Each line advances by its own font's height, the same sum that getMessagesHeight
            // uses for trimming.
            msgY += msgFont.getCharHeight();
        }
        
        // The full-screen clip is restored before the input field draws outside the panel.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        inputField.paint();
    }

    public final boolean handleKey(int keyCode)
    {
        return inputField.handleKey(keyCode);
    }

    public final int getContactId()
    {
        return contact.id;
    }

    public final void receive(String message)
    {
        // Shows the text as coming from the contact, in friendFont.
        addMessage(message, contact, Resources.friendFont);
    }

    private void addMessage(String message, Friend sender, WrappedBitmapFont messageFont)
    {
        // Each message becomes a header line with the sender's name in the sender-specific font,
        // followed by body lines in the default font.
        messageViews.addElement(messageFont);
        messageTexts.addElement(sender.name);
        
        String[] wrappedLines = font.wrapMultiline(message, messageWidth);
        for (int i = 0; i < wrappedLines.length; i++)
        {
            messageViews.addElement(font);
            messageTexts.addElement(wrappedLines[i]);
        }
        
        // Limit total messages to fit panel
        while (getMessagesHeight() > panelHeight - 4)
        {
            messageTexts.removeElementAt(0);
            messageViews.removeElementAt(0);
        }
        
        // Auto-scroll to bottom
        scrollOffset = panelTop + panelHeight - 2 - getMessagesHeight();
        if (scrollOffset > 2)
        {
            scrollOffset = 2;
        }
    }

    /**
     * Sums the line height of each entry's font. For example, a 12 px header plus three 14 px body
     * lines gives 54.
     */
    private int getMessagesHeight()
    {
        int height = 0;
        for (int i = 0; i < messageViews.size(); i++)
        {
            WrappedBitmapFont msgFont = (WrappedBitmapFont) messageViews.elementAt(i);
            height += msgFont.getCharHeight();
        }
        return height;
    }

    public final void update()
    {
        super.update();
        inputField.tick();
    }

    /**
     * Input that is blank after trimming is ignored, and the field keeps its text.
     */
    static void sendInputText(ChatScreen chatScreen)
    {
        String message = chatScreen.inputField.getText().trim();
        if (message.length() == 0)
        {
            return;
        }
        chatScreen.addMessage(message, chatScreen.self, Resources.selfFont);
        // The trimmed text is sent to the friend's id after it is already shown locally. The field
        // is cleared only after this call returns.
        ServerClient.getInstance().sendChat(chatScreen.contact.id, message);
        chatScreen.inputField.setText("");
    }
}
