/*
 * A title screen with one shared instance, holding a name field and a password field that log in
 * to the game (state 1) or register (state 2). handleKey moves focus between the switch row and
 * the two fields, toggles the form on the top row, and on key -5 sends the form. When no
 * connection is open, sending sets a waiting flag, shows the connecting dialog and opens a
 * connection. paint lays the fields out each frame, so their y positions are only set once paint
 * has run.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The way into the game: a login form (state 1) and a registration form (state 2), switched with
 * left and right on the top row. The middle key sends the form; an empty name or password is not
 * sent.
 */
public final class LoginScreen extends GameScreen
{
    /**
     * These static dialogs are built in the constructor, so they stay null until getInstance first
     * runs.
     */
    public static Dialog loginDialog;
    public static Dialog connectingDialog;
    /** Shown while a farm is fetched. */
    public static Dialog farmDialog;

    public TextField nameField;
    public TextField passwordField;
    public int state = 1;
    /** A login waits for its connection. */
    public boolean loggingIn;
    /** A registration waits for its connection. */
    public boolean connecting;

    /** 0 is the form switch row, 1 the name and 2 the password. */
    private int row = 1;

    private static LoginScreen instance;

    public static LoginScreen getInstance()
    {
        if (instance == null)
        {
            instance = new LoginScreen();
        }
        return instance;
    }

    private LoginScreen()
    {
        nameField = new TextField();
        passwordField = new TextField();
        passwordField.inputMode = 2;
        nameField.focused = true;
        // Centres the field horizontally; for example, a screen width of 240 and a field width of
        // 160 give x = 40.
        nameField.x = (GameCanvas.screenWidth - GameCanvas.fieldWidth) >> 1;
        passwordField.x = nameField.x;
        loginDialog = new Dialog(Resources.font, 0, "\u0110ang \u0111\u0103ng nh\u1eadp", true);
        connectingDialog = new Dialog(Resources.font, 0, "\u0110ang k\u1ebft n\u1ed1i", true);
        farmDialog = new Dialog(Resources.font, 0, "\u0110ang t\u1ea3i n\u00f4ng tr\u1ea1i", true);
        leftSoftCommand = new QuitCommand(this, "Tho\u00e1t");
        active = true;
    }

    /** Shows the login form, or the registration form. */
    public final void enter(boolean registering)
    {
        // Clears both waiting flags, so a pending login or registration from an earlier visit no
        // longer applies.
        state = registering ? 2 : 1;
        loggingIn = false;
        connecting = false;
    }

    public final void submitLogin()
    {
        if (!formFilled())
        {
            return;
        }
        // Without a connection, only the connection is started here and no credentials are sent by
        // this call.
        if (!NetworkClient.getInstance().isConnected())
        {
            loggingIn = true;
            // a login has nothing to run when its connection opens
            ServerClient.callback = null;
            UiManager.getInstance().pushDialog(connectingDialog);
            ServerClient.getInstance().connect();
            return;
        }
        UiManager.getInstance().pushDialog(loginDialog);
        ServerClient.getInstance().sendLogin(nameField.getText().trim(), passwordField.getText().trim());
    }

    /** Registers the name and password, connecting first. */
    public final void connectAndLogin()
    {
        if (!formFilled())
        {
            return;
        }
        if (!NetworkClient.getInstance().isConnected())
        {
            connecting = true;
            ServerClient.callback = new ConnectionHandler();
            UiManager.getInstance().pushDialog(connectingDialog);
            ServerClient.getInstance().connect();
            return;
        }
        // When already connected, this runs the same handler that the connect path installs as its
        // callback, and then sends the login at once.
        new ConnectionHandler().onComplete();
        UiManager.getInstance().pushDialog(loginDialog);
        ServerClient.getInstance().sendLogin(nameField.getText().trim(), passwordField.getText().trim());
    }

    private boolean formFilled()
    {
        // Input is trimmed first, so a name or password made only of spaces counts as empty and
        // shows the message instead.
        if (nameField.getText().trim().length() == 0 || passwordField.getText().trim().length() == 0)
        {
            UiManager.getInstance().showMessage("Xin nh\u1eadp t\u00ean v\u00e0 m\u1eadt kh\u1ea9u.");
            return false;
        }
        return true;
    }

    public final void update()
    {
        nameField.tick();
        passwordField.tick();
    }

    public final boolean handleKey(int key)
    {
        // Key -5 sends the registration form in state 2 and the login form otherwise.
        if (key == -5)
        {
            if (state == 2)
            {
                connectAndLogin();
            }
            else
            {
                submitLogin();
            }
        }
        else if (key == -1 || key == -2)
        {
            // Key -2 adds 1 and key -1 adds 2, which is one step back modulo 3. From row 0, key -1
            // gives 2; from row 2, key -2 wraps to 0.
            row = (row + (key == -2 ? 1 : 2)) % 3;
            nameField.focused = row == 1;
            passwordField.focused = row == 2;
        }
        else if (row == 0)
        {
            // On the top row, only keys -3 and -4 act. Each flips the form and slides both fields,
            // in direction 0 for -3 and 1 for -4. On rows 1 and 2, other keys go to the focused
            // field.
            if (key == -3 || key == -4)
            {
                state = state == 1 ? 2 : 1;
                nameField.startSlide(key == -3 ? 0 : 1);
                passwordField.startSlide(key == -3 ? 0 : 1);
            }
        }
        else
        {
            (row == 1 ? nameField : passwordField).handleKey(key);
        }
        // Every key counts as handled, including keys that change nothing.
        return true;
    }

    public final void paint(Graphics g)
    {
        g.setColor(43, 129, 130);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawHeaderBar(g, UiManager.getInstance().rowHeight);
        String title = state == 2 ? "\u0110\u0103ng k\u00fd" : "\u0110\u0103ng nh\u1eadp";
        Resources.labelFont.drawString(g, "< " + title + " >", GameCanvas.centerX, 4, BitmapFont.ANCHOR_CENTER);
        // A white frame marks the form switch row while it has focus.
        if (row == 0)
        {
            g.setColor(0xFFFFFF);
            g.drawRect(2, 1, GameCanvas.screenWidth - 5, UiManager.getInstance().rowHeight - 4);
        }
        int x = (GameCanvas.screenWidth - GameCanvas.fieldWidth) >> 1;
        int y = 50;
        Resources.labelFont.drawString(g, "T\u00ean:", x, y, BitmapFont.ANCHOR_LEFT);
        // Each field sits 3 pixels below its label. For example, a character height of 12 puts
        // nameField at y = 50 + 12 + 3 = 65.
        nameField.y = y + Resources.labelFont.getCharHeight() + 3;
        nameField.paint();
        y = nameField.y + nameField.height + 10;
        Resources.labelFont.drawString(g, "M\u1eadt kh\u1ea9u:", x, y, BitmapFont.ANCHOR_LEFT);
        passwordField.y = y + Resources.labelFont.getCharHeight() + 3;
        passwordField.paint();
        y = passwordField.y + passwordField.height + 16;
        // The 100 by 24 box is centred by starting it 50 pixels left of centerX.
        GraphicsUtil.drawRaisedBox(GameCanvas.centerX - 50, y, 100, 24, g);
        Resources.labelFont.drawString(g, title, GameCanvas.centerX, y + 6, BitmapFont.ANCHOR_CENTER);
    }
}
