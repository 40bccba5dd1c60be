/*
 * A scrolling list screen of friend entries with a header title, one avatar row per entry, a
 * selection frame and a check icon. reset sizes the list area and must run before painting.
 * handleKey moves the selection, and clampScroll turns that into a targetPosition, which update
 * eases toward through animate. selectTab picks the title and the command fired on the selected
 * row. The static helpers build the neighbour prompt dialog and the friend menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendsScreen extends GameScreen {
    public Vector entries = new Vector();
    private int contentLeft = 10;
    private int listTop;
    private int margin;
    /**
     * Static and set from the placeholder image's height, so every row is that tall plus a 6-pixel
     * gap.
     */
    private static int rowHeight;
    int selectedIndex;
    private BitmapFont font;
    private String title;
    public int tab;
    private final Command inviteCommand;
    private final Command neighborsCommand;
    private final Command topPlayersCommand;
    private static FriendsScreen instance;

    public static FriendsScreen getInstance() {
        if (instance == null) {
            instance = new FriendsScreen();
        }

        return instance;
    }

    private FriendsScreen() {
        // Reads Resources, so the images must be loaded before the first getInstance call.
        rowHeight = Resources.placeholderImage.getHeight();
        rightSoftCommand = new ShowGameCommand(this, "Đóng");
        font = Resources.defaultFont;
        inviteCommand = new SendInviteCommand(this, "Mời chơi");
        neighborsCommand = new VisitNeighbourCommand(this, "Thăm nông trại");
        topPlayersCommand = new AddNeighbourCommand(this, "Kết bạn");
        leftSoftCommand = new ShowFriendMenuCommand(this, "Menu");
    }

    public final void reset() {
        position = 0;
        // With a 240x320 screen and a 20-pixel UI row: width 220, height 280, and the list starts
        // at y 20.
        width = GameCanvas.screenWidth - 2 * contentLeft;
        margin = UiManager.getInstance().rowHeight;
        height = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - margin;
        listTop = margin;
        selectedIndex = 0;
        clampScroll();
    }

    /**
     * Only sets targetPosition; position itself is moved later by animate.
     */
    private void clampScroll() {
        targetPosition = position;
        // The minus 3 matches the selection frame drawn 3 pixels above the row. Example: rowHeight
        // 30, index 5, position 0 gives rowTop 177.
        int rowTop = (rowHeight + 6) * selectedIndex + position - 3;
        int rowSpan = rowHeight + 6;
        if (rowTop < 0) {
            targetPosition -= rowTop;
        } else if (rowTop + rowSpan > height) {
            // Continuing the example with height 150: 177 + 36 - 150 = 63, so targetPosition
            // becomes -63 and the row's bottom edge lands at the list's bottom.
            targetPosition -= rowTop + rowSpan - height;
        }

    }

    public final void update() {
        animate();
    }

    public final void paint(Graphics g) {
        GraphicsUtil.drawHeaderBar(g, UiManager.getInstance().rowHeight);
        Resources.defaultFont.drawString(g, title, GameCanvas.centerX, 3, BitmapFont.ANCHOR_CENTER);
        GraphicsUtil.drawTiledBackground(g, 0, listTop, GameCanvas.screenWidth, height);
        int count = entries.size();

        for (int index = 0; index < count; ++index) {
            Friend friend = (Friend) entries.elementAt(index);
            short avatarId = friend.status;
            int rowY;
            // Rows whose bottom is still above the top of the area are skipped without drawing.
            if ((rowY = (rowHeight + 6) * index + position) + rowHeight >= 0) {
                // Rows lie in increasing y, so the first row below the area ends the whole paint.
                if (rowY > height) {
                    return;
                }

                Image avatar;
                // The entry's status picks the avatar. If no image exists for it, the placeholder
                // is drawn instead.
                if ((avatar = Resources.getAvatar(avatarId)) == null) {
                    avatar = Resources.placeholderImage;
                }

                // Anchor 20 is TOP|LEFT in MIDP Graphics.
                g.drawImage(avatar, contentLeft, rowY, 20);
                font.drawString(g, friend.name, contentLeft + 40 + 3, rowY, BitmapFont.ANCHOR_LEFT);
                font.drawString(g, "Cấp độ: " + friend.level, contentLeft + 40 + 3, rowY + font.getCharHeight() + 6, BitmapFont.ANCHOR_LEFT);
                if (index == selectedIndex) {
                    // 16777215 is 0xFFFFFF, white.
                    g.setColor(16777215);
                    g.drawRect(contentLeft - 3, rowY - 3, width + 5, rowHeight + 5);
                }

                if (friend.selected) {
                    // Anchor 6 is VCENTER|LEFT, so the icon is centred on the row and sits 19
                    // pixels in from the right edge.
                    g.drawImage(Resources.checkedIcon, contentLeft + width - 16 - 3, rowY + (rowHeight >> 1), 6);
                } else {
                    g.drawImage(Resources.uncheckedIcon, contentLeft + width - 16 - 3, rowY + (rowHeight >> 1), 6);
                }
            }
        }

    }

    /**
     * Every key is reported as handled, including ones that change nothing.
     */
    public final boolean handleKey(int key) {
        switch (key) {
            case -2:
                if (selectedIndex < entries.size() - 1) {
                    ++selectedIndex;
                } else {
                    selectedIndex = 0;
                }

                clampScroll();
                break;
            case -1:
                if (selectedIndex > 0) {
                    --selectedIndex;
                } else {
                    // Wraps to the last entry. With no entries this sets selectedIndex to -1.
                    selectedIndex = entries.size() - 1;
                }

                clampScroll();
        }

        return true;
    }

    /**
     * Values other than 0, 1 and 2 store the tab but keep the previous title and fire command.
     */
    public final void selectTab(int tab) {
        this.tab = tab;
        switch (tab) {
            case 0:
                title = "Bạn từ iWin";
                fireCommand = inviteCommand;
                break;
            case 1:
                title = "Hàng xóm";
                fireCommand = neighborsCommand;
                break;
            case 2:
                title = "Top người chơi";
                fireCommand = topPlayersCommand;
        }

    }

    /**
     * Returns false with no dialog when the list is empty. Otherwise it asks about the selected
     * entry.
     */
    static boolean promptNeighbor(FriendsScreen screen) {
        if (screen.entries.isEmpty()) {
            return false;
        } else {
            Friend friend = (Friend) screen.entries.elementAt(screen.selectedIndex);
            // The dialog is pushed before its commands are set, so both must be assigned in this
            // same call.
            Dialog dialog = new Dialog(Resources.dialogIcon, 0, "Bạn muốn trở thành hàng xóm của " + friend.name + "?", false);
            UiManager.getInstance().pushDialog(dialog);
            dialog.centerCommand = new SendNeighbourRequestCommand(screen, "Có", dialog, friend);
            dialog.rightCommand = new CloseDialogCommand(screen, "Thôi", dialog);
            return true;
        }
    }

    static void showFriendMenu(FriendsScreen screen) {
        Command[] commands = new Command[3];
        commands[0] = new OpenChatCommand(screen, "Chat");
        commands[1] = new WriteMessageCommand(screen, "Nhắn tin");
        commands[2] = new UpdateListCommand(screen, "Cập nhật d.sách");
        UiManager.getInstance().showMenu(commands);
    }
}
