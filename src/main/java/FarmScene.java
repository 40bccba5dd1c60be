/*
 * Keeps one shared farm screen whose mode field steers input, commands and drawing: -1 while a
 * tool is picked, 0 while a bag item is placed, and otherwise a positive tool action code.
 * createCommands has to run before setToolMode or resetView, because those install the commands it
 * builds. update advances plot growth about once a second, applyAction sends the request for the
 * plot under the cursor and marks it pending, and paint draws the owner's row, tool label, hints,
 * plots and the level-up flash from GameState and these fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm: the plots of GameState, the owner's row, the tools and a cursor over the plots. In
 * tool mode left and right pick a tool and the middle key takes it; then the arrows move the
 * cursor, the middle key applies the tool to the plot under it and the right key goes back.
 */
public final class FarmScene extends GameScreen
{
    /** Tool actions on the own farm; 0 plants a seed from the bag. */
    public static final int[] OWN_TOOL_CODES = { 0, 0x51, 0x52, 0x53, 0x57, 0x58 };
    /** Tool actions on a visited farm. */
    public static final int[] VISIT_TOOL_CODES = { 0x59, 0x51, 0x52, 0x53, 0x5C, 0x5D };
    /**
     * Tool labels, in the same order as the code arrays above; paint indexes them with toolIndex,
     * and handleKey wraps that index at OWN_TOOL_CODES.length, so each array needs six entries.
     */
    private static final String[] OWN_TOOLS = { "Gieo h\u1ea1t", "T\u01b0\u1edbi n\u01b0\u1edbc", "Nh\u1ed5 c\u1ecf", "B\u1eaft s\u00e2u", "Thu ho\u1ea1ch", "Cu\u1ed1c \u0111\u1ea5t" };
    private static final String[] VISIT_TOOLS = { "H\u00e1i tr\u1ed9m", "T\u01b0\u1edbi n\u01b0\u1edbc", "Nh\u1ed5 c\u1ecf", "B\u1eaft s\u00e2u", "Th\u1ea3 c\u1ecf", "Th\u1ea3 s\u00e2u" };
    /**
     * Y at which the background image is drawn, below the owner's row and the tool label.
     */
    private static final int HEADER = 58;

    private static FarmScene instance;

    /**
     * Shown as the farm owner while GameState.ownFarm is set; otherPlayer is shown instead while
     * visiting.
     */
    public Friend player;
    public Friend otherPlayer;
    public boolean playerLoaded;
    /** A request on the plot waits for the server's answer. */
    public boolean[] plotPending = new boolean[100];
    /** A planting on the plot waits for its answer, which uses one seed from the bag. */
    public boolean[] plantPending = new boolean[100];
    public Image seedImage;
    public Image perishImage;
    /**
     * The bag item planted or used in mode 0; setToolMode clears it.
     */
    public SlotItem selectedItem;
    /** The tool action in use, -1 while a tool is being chosen. */
    public int mode = -1;
    /**
     * Index into both tool label arrays; setToolMode keeps it, resetView puts it back to 0.
     */
    public int toolIndex;

    /**
     * Index of the plot under the cursor, also the index into both pending arrays and the plot
     * number sent to the server.
     */
    private int cursor;
    private Image background;
    private boolean noticeHint;
    private boolean messageHint;
    /**
     * Stays 0 until startLevelUpEffect, so no flash shows before the first level-up.
     */
    private long levelUpTime;
    /**
     * Starting at 0 lets the first growth step run as soon as now passes 1000.
     */
    private long lastGrowth;
    /**
     * The right soft command in tool mode, either exitCommand or backCommand, as set by
     * showExitCommand and showBackCommand.
     */
    private Command homeCommand;
    private Command toolCommand, applyCommand, cancelToolCommand, menuCommand, exitCommand, backCommand;
    private Command[] mainMenu;
    private Command[] friendMenu;

    public static FarmScene getInstance()
    {
        if (instance == null)
        {
            // Created lazily without commands; createCommands has to follow before setToolMode is
            // used.
            instance = new FarmScene();
        }
        return instance;
    }

    public final void loadImages()
    {
        seedImage = Resources.plain(12, 12, 0x66CC33);
        perishImage = Resources.plain(20, 20, 0x777766);
    }

    public final void createCommands()
    {
        toolCommand = new UseToolCommand(this, "D\u00f9ng");
        applyCommand = new ApplyCommand(this, "\u00c1p d\u1ee5ng");
        cancelToolCommand = new CancelToolCommand(this, "H\u1ee7y");
        menuCommand = new BuildMainMenuCommand(this, "Menu");
        exitCommand = new ExitCommand(this, "Tho\u00e1t");
        backCommand = new GoHomeCommand(this, "V\u1ec1 nh\u00e0");
        // The home command starts as exit; exitCommand is also the same object as the last main
        // menu entry.
        homeCommand = exitCommand;
        // MenuCommand actions 0 to 2 open a friends tab and action 3 opens the confirm for land
        // expansion.
        mainMenu = new Command[] { new OpenShopCommand(this, "C\u1eeda h\u00e0ng"), new OpenWarehouseCommand(this, "Kho"),
                new BuildFriendMenuCommand(this, "B\u1ea1n b\u00e8"), new OpenInboxCommand(this, "Tin nh\u1eafn"),
                new MenuCommand(this, "M\u1edf r\u1ed9ng \u0111\u1ea5t", 3), new OpenTopUpCommand(this, "N\u1ea1p coin"),
                exitCommand };
        friendMenu = new Command[] { new MenuCommand(this, "B\u1ea1n t\u1eeb iWin", 0),
                new MenuCommand(this, "H\u00e0ng x\u00f3m", 1), new MenuCommand(this, "Top ng\u01b0\u1eddi ch\u01a1i", 2),
                new InviteNickCommand(this, "M\u1eddi h\u00e0ng x\u00f3m") };
    }

    public final void resetView()
    {
        // A fresh view: first plot, first tool, tool mode.
        cursor = 0;
        toolIndex = 0;
        setToolMode();
    }

    public final void reset()
    {
        // a farm with fewer plots than the cursor's place puts it back on the first plot
        if (cursor >= GameState.getInstance().plots.size())
        {
            // Example: cursor 7 on a farm that now has 6 plots goes to 0, while cursor 5 would
            // stay.
            cursor = 0;
        }
        setToolMode();
    }

    public final void setBackground(byte[] data)
    {
        // An empty array clears the background, leaving only the green fill in paint.
        background = data.length > 0 ? Image.createImage(data, 0, data.length) : null;
    }

    /** Back to choosing a tool. */
    public final void setToolMode()
    {
        mode = -1;
        selectedItem = null;
        // Installs the soft commands from createCommands; before it has run they would all be
        // null.
        leftSoftCommand = menuCommand;
        fireCommand = toolCommand;
        // Using homeCommand keeps the exit-or-back choice across mode changes.
        rightSoftCommand = homeCommand;
    }

    /** A seed is chosen from the bag: plant it on plots. */
    public final void setupFarmMode()
    {
        mode = 0;
        // No left command while placing an item; the right one returns to tool mode.
        leftSoftCommand = null;
        fireCommand = applyCommand;
        rightSoftCommand = cancelToolCommand;
    }

    public final void showExitCommand()
    {
        // Applies at once and also after later setToolMode calls, which reuse homeCommand.
        homeCommand = exitCommand;
        rightSoftCommand = homeCommand;
    }

    public final void showBackCommand()
    {
        homeCommand = backCommand;
        rightSoftCommand = homeCommand;
    }

    public final void showNoticeHint()
    {
        noticeHint = true;
    }

    public final void showMessageHint()
    {
        messageHint = true;
    }

    public final void hideNoticeHint()
    {
        noticeHint = false;
    }

    public final void hideMessageHint()
    {
        messageHint = false;
    }

    /** Starts the level-up effect. */
    public final void startLevelUpEffect()
    {
        // Wall-clock time, which paint compares against a 2000 ms window.
        levelUpTime = System.currentTimeMillis();
    }

    /** Exits the game. */
    public static void exitGame(FarmScene world)
    {
        // Destroys the MIDlet before telling the platform it has ended, the order MIDP expects
        // when an app exits by itself.
        GameCanvas.getInstance().midlet.destroyApp(true);
        GameCanvas.getInstance().midlet.notifyDestroyed();
    }

    public static void buildMainMenu(FarmScene world)
    {
        UiManager.getInstance().showMenu(world.mainMenu);
    }

    public static void buildFriendMenu(FarmScene world)
    {
        UiManager.getInstance().showMenu(world.friendMenu);
    }

    /**
     * Accessors for commands built in createCommands, null before it runs.
     */
    static Command getNextCommand(FarmScene world)
    {
        return world.applyCommand;
    }

    static Command getCancelCommand(FarmScene world)
    {
        return world.cancelToolCommand;
    }

    /**
     * Sends the tool's request for the plot under the cursor; the plot is marked until the
     * server's answer for it comes.
     */
    public static void applyAction(FarmScene world)
    {
        // Nothing is sent when no plot sits at the cursor.
        GrowthState plot = GameState.getInstance().getItem(world.cursor);
        if (plot == null)
        {
            return;
        }
        if (world.mode == 0)
        {
            // a seed goes on an empty plot, another item of the bag on a crop still growing: not
            // withered, not yet ripe
            boolean seed = world.selectedItem != null && world.selectedItem.state != 3;
            // Example: a seed fits only a stage 0 plot; an item with state 3 fits a plot at stage
            // 2 with stageIndex 3, but not one whose stageIndex is 5.
            boolean fits = seed ? plot.stage == 0 : plot.stage > 0 && plot.stageIndex < 5;
            // The plantPending flag blocks another request for the same plot until it is cleared,
            // so repeated presses send once.
            if (world.selectedItem != null && fits && !world.plantPending[world.cursor])
            {
                world.plantPending[world.cursor] = true;
                if (seed)
                {
                    NetworkSender.getInstance().sendPlant(world.cursor, world.cursor, world.selectedItem.itemId);
                }
                else
                {
                    NetworkSender.getInstance().sendUseItem(world.cursor, world.cursor, world.selectedItem.itemId);
                }
            }
        }
        else if (world.mode > 0)
        {
            // For tools the mode itself is the action code sent, so mode 0x51 sends 0x51 with the
            // plot index.
            world.plotPending[world.cursor] = true;
            NetworkSender.getInstance().sendIntAction(world.cursor, world.mode);
        }
    }

    public final void update()
    {
        // growth stages move on as time passes
        long now = UiManager.getInstance().now;
        // One growth step per 1000 units of UiManager time, however many frames pass between.
        if (now - lastGrowth > 1000)
        {
            lastGrowth = now;
            GameState state = GameState.getInstance();
            for (int i = 0; i < state.plots.size(); i++)
            {
                GrowthState plot = state.getItem(i);
                // The stage advances before the image is rebuilt, so the image matches the new
                // stage.
                plot.updateStage();
                plot.updateImage();
            }
        }
    }

    public final boolean handleKey(int key)
    {
        int count = GameState.getInstance().plots.size();
        if (mode == -1)
        {
            // Example: toolIndex 0 and key -3 give (0 + 6 - 1) % 6 = 5, the last tool.
            int tools = OWN_TOOL_CODES.length;
            if (key == -3)
            {
                toolIndex = (toolIndex + tools - 1) % tools;
            }
            else if (key == -4)
            {
                toolIndex = (toolIndex + 1) % tools;
            }
        }
        else if (count > 0)
        {
            // With no plots the cursor is left alone, which also avoids a modulo by zero.
            switch (key)
            {
                case -3:
                    // Keys -3 and -4 step through all plots and wrap at either end.
                    cursor = (cursor + count - 1) % count;
                    break;
                case -4:
                    cursor = (cursor + 1) % count;
                    break;
                case -1:
                    // Keys -1 and -2 jump three places and stay put when that would leave the
                    // farm: with 8 plots, cursor 6 and key -2, 9 is not below 8, so the cursor
                    // stays at 6.
                    cursor = cursor >= 3 ? cursor - 3 : cursor;
                    break;
                case -2:
                    cursor = cursor + 3 < count ? cursor + 3 : cursor;
                    break;
            }
        }
        // Every key counts as handled, even one that does nothing in the current mode.
        return true;
    }

    public final void paint(Graphics g)
    {
        // The ownFarm flag picks both whose row is drawn and which tool labels are shown.
        boolean own = GameState.getInstance().ownFarm;
        g.setColor(0x7CC05A);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (background != null)
        {
            g.drawImage(background, 0, HEADER, 0);
        }
        Friend owner = own ? player : otherPlayer;
        if (owner != null)
        {
            g.setColor(GraphicsUtil.fillColor());
            // The owner's row covers the top 40 px; the tool label sits just below it at y 42.
            g.fillRect(0, 0, GameCanvas.screenWidth, 40);
            GraphicsUtil.drawFriendRow(g, owner, 0, 0);
        }
        String tool = (own ? OWN_TOOLS : VISIT_TOOLS)[toolIndex];
        // While an item is placed its name follows the tool label; the arrows around the label
        // show only in tool mode.
        if (mode == 0 && selectedItem != null)
        {
            tool = tool + ": " + selectedItem.name;
        }
        Resources.font.drawString(g, mode == -1 ? "< " + tool + " >" : tool, GameCanvas.centerX, 42, BitmapFont.ANCHOR_CENTER);
        // A new notice hint hides the new-message hint when both are set.
        if (noticeHint || messageHint)
        {
            Resources.friendFont.drawString(g, noticeHint ? "Th\u00f4ng b\u00e1o m\u1edbi" : "Tin nh\u1eafn m\u1edbi", GameCanvas.screenWidth - 3, 26, BitmapFont.ANCHOR_RIGHT);
        }
        GameState state = GameState.getInstance();
        for (int i = 0; i < state.plots.size(); i++)
        {
            GrowthState plot = state.getItem(i);
            int x = plot.left;
            // Each plot is a 56 x 44 tile drawn 20 px below its stored top; dryness above 0 picks
            // the lighter soil colour.
            int y = plot.top + 20;
            g.setColor(plot.dryness > 0 ? 0xB08A5A : 0x8B5A2B);
            g.fillRect(x, y, 56, 44);
            // Without a stage image a growing plot shows its stage index as a number; an empty
            // plot shows neither.
            if (plot.stageImage != null)
            {
                g.drawImage(plot.stageImage, x + 28, y + 22, GameCanvas.CENTER);
            }
            else if (plot.stage > 0)
            {
                Resources.labelFont.drawString(g, String.valueOf(plot.stageIndex), x + 28, y + 16, BitmapFont.ANCHOR_CENTER);
            }
            // weeds and bugs
            g.setColor(0x1E6B1E);
            // No more than four weed marks and four bug marks are drawn, whatever the counts.
            for (int w = 0; w < plot.weeds && w < 4; w++)
            {
                g.fillRect(x + 3 + 6 * w, y + 36, 4, 6);
            }
            g.setColor(0);
            for (int b = 0; b < plot.bugs && b < 4; b++)
            {
                g.fillRect(x + 50 - 6 * b, y + 3, 4, 4);
            }
            // Either pending flag puts dots on the plot while its request is waiting.
            if (plotPending[i] || plantPending[i])
            {
                Resources.labelFont.drawString(g, "...", x + 28, y + 30, BitmapFont.ANCHOR_CENTER);
            }
            // The cursor shows only once a tool or item is in use.
            if (i == cursor && mode != -1)
            {
                UiManager.getInstance().drawCursor(x + 28, y + 22, 3, g);
            }
        }
        // The flash lasts 2000 ms after startLevelUpEffect and blinks by drawing only on even
        // frames.
        if (System.currentTimeMillis() - levelUpTime < 2000 && UiManager.getInstance().frame % 2 == 0)
        {
            Resources.titleFont.drawString(g, "L\u00ean c\u1ea5p!", GameCanvas.centerX, GameCanvas.screenHeight >> 1, BitmapFont.ANCHOR_CENTER);
        }
    }

    /**
     * A farm menu entry that needs more than one step: a friend list asked from the server, or
     * the land expansion with its confirm dialog.
     */
    static final class MenuCommand extends Command
    {
        private final FarmScene world;
        /**
         * 0 to 2 select a friends tab; 3 or more opens the land expansion confirm.
         */
        private final int action;

        MenuCommand(FarmScene world, String label, int action)
        {
            super(label);
            this.world = world;
            this.action = action;
        }

        public final void run()
        {
            if (action < 3)
            {
                // The tab is set first so the list update fetches that tab; the update runs at
                // once under this entry's label.
                FriendsScreen.getInstance().tab = action;
                new UpdateListCommand(FriendsScreen.getInstance(), label).run();
                return;
            }
            // Only the middle command is replaced: Ok sends the expansion, while the dialog's own
            // close command on the right sends nothing.
            Dialog dialog = new Dialog(Resources.font, 0, "B\u1ea1n mu\u1ed1n m\u1edf r\u1ed9ng th\u00eam m\u1ed9t \u00f4 \u0111\u1ea5t?", false);
            dialog.centerCommand = new ExpandFarmCommand(world, "Ok", dialog);
            UiManager.getInstance().pushDialog(dialog);
        }
    }
}
