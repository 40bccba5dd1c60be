/*
 * Single shared screen that lists top-up entries, given through setItems, as coin-icon rows with
 * one selected row. reset sizes the list area below the header and clears the selection. handleKey
 * moves the selection with wraparound, and updateScroll sets targetPosition so that the inherited
 * animate, called from update, can bring the row into view. executeSelected sends a request based
 * on the selected entry's type: an SMS, a one- or two-field input dialog, a server post, or a
 * dialog with an Ok command. items stays null until setItems runs, so setItems must come before
 * paint, handleKey or executeSelected.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CoinTopUpScreen extends GameScreen {
  private Vector items;

  private int selectedIndex;
  private Image coinIcon;
  private BitmapFont font;
  private Image background;
  private int marginX;
  private int listTop;
  private int footerHeight;
  /**
   * Shared by all instances and set once in the constructor; rows are drawn itemHeight + 6 pixels
   * apart.
   */
  private static int itemHeight;
  private String title;

  private static CoinTopUpScreen instance;

  /**
   * Pushed by DepositCommand and ConfirmDepositCommand after they remove their input dialog.
   */
  public static Dialog sendingAlert;

  public static CoinTopUpScreen getInstance() {
    if (instance == null)
      instance = new CoinTopUpScreen();

    return instance;
  }

  private CoinTopUpScreen() {
    this.font = Resources.font;
    this.background = Resources.background;
    this.marginX = 10;

    try {
      this.coinIcon = Resources.loadImage("/coin.dat");
    } catch (IOException ignored) {
    }

    this.leftSoftCommand = null;
    this.fireCommand = new TopUpCommand(this, "Nạp");
    this.rightSoftCommand = new BackCommand(this, "Đóng");
    // Row height is the taller of a text line and the coin icon; for example, a 12 px font and a
    // 16 px icon give 16, so rows sit 22 px apart.
    itemHeight = this.font.getCharHeight() > this.coinIcon.getHeight() ? this.font.getCharHeight() : this.coinIcon.getHeight();
    this.title = "Quản lý coin";
  }

  public final void reset() {
    this.position = 0;
    // For example, a 240 px screen with the 10 px margin gives 220.
    this.width = GameCanvas.screenWidth - 2 * this.marginX;
    this.footerHeight = UiManager.getInstance().rowHeight;
    // The header bar and the footer both take one rowHeight; for example, 320 - 20 - 20 gives 280
    // px for the list.
    this.height = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - this.footerHeight;
    // The list starts directly under the header; this works because footerHeight was just set to
    // the header's rowHeight.
    this.listTop = this.footerHeight;
    this.selectedIndex = 0;
    // With selection 0 at position 0 the row's top, minus its 3 px frame margin, is -3, so
    // targetPosition becomes 3 and the first frame is fully shown.
    this.updateScroll();
  }

  protected final void executeSelected() {
    // Needs items set and selectedIndex in range; an empty list would throw here.
    TopUpEntry entry = (TopUpEntry) this.items.elementAt(this.selectedIndex);
    // Despite its name, this holds the trimmed player name, which is appended to the request
    // bodies below.
    String amount = FarmScene.getInstance().player.name.trim();
    // The entry type selects how the top-up request is sent
    switch (entry.type) {
      // SMS: the body is description plus name, and url is the number. The callbacks close the
      // wait dialog shown first.
      case 0:
        UiManager.getInstance().showWaitDialog();
        ServerClient.sendAsync(new StringBuffer().append(entry.description).append(amount).toString(),
            new StringBuffer().append("sms://").append(entry.url).toString(), new SmsSuccessCallback(this, entry, amount),
            new SmsFailureCallback(this));
        return;
      // One untitled text field; DepositCommand sends its text once the player confirms.
      case 1: {
        Dialog dialog = new Dialog(Resources.dialogFont, 0, entry.title, false);
        dialog.offsetX = 10;
        dialog.width = GameCanvas.screenWidth - 20;
        TextField field = new TextField();
        field.height = Resources.font.getCharHeight() + 10;
        field.width = dialog.width - 20;
        dialog.addField(null, field);
        dialog.centerCommand = new DepositCommand(this, "Nạp", dialog, entry, field);
        UiManager.getInstance().pushDialog(dialog);
        return;
      }
      // Two fields, labelled by the entry's description and url; ConfirmDepositCommand sends both
      // texts.
      case 2: {
        Dialog dialog = new Dialog(Resources.dialogFont, 0, entry.title, false);
        dialog.offsetX = 10;
        dialog.width = GameCanvas.screenWidth - 20;
        TextField firstField = new TextField();
        firstField.height = Resources.font.getCharHeight() + 10;
        firstField.width = dialog.width - 20;
        dialog.addField(entry.description, firstField);
        TextField secondField = new TextField();
        secondField.height = Resources.font.getCharHeight() + 10;
        secondField.width = dialog.width - 20;
        dialog.addField(entry.url, secondField);
        dialog.centerCommand = new ConfirmDepositCommand(this, "Nạp", dialog, entry, firstField, secondField);
        UiManager.getInstance().pushDialog(dialog);
        return;
      }
      case 3: {
        // description holds "path|params"
        String path = entry.description.substring(0, entry.description.indexOf("|"));
        String params = entry.description.substring(entry.description.indexOf("|") + 1);
        // url must be decimal text here, or parseInt throws NumberFormatException.
        ServerClient.postRequest(path, new StringBuffer().append(params).append(amount).toString(), Integer.parseInt(entry.url),
            "Nạp tiền thất bại");
        return;
      }
      case 4: {
        // Shows the description; choosing Ok runs CallCommand with this entry.
        Dialog dialog = new Dialog(Resources.font, 0, entry.description, false);
        dialog.centerCommand = new CallCommand(this, "Ok", entry);
        UiManager.getInstance().pushDialog(dialog);
        return;
      }
      default:
        UiManager.getInstance().showMessage("Không hỗ trợ phương thức này.");
        return;
    }
  }

  public final void setItems(Vector items) {
    this.items = items;
  }

  public final void paint(Graphics g) {
    GraphicsUtil.drawHeaderBar(g, UiManager.getInstance().rowHeight);
    Resources.wrappedFont.drawString(g, this.title, GameCanvas.centerX, 3, BitmapFont.ANCHOR_CENTER);
    g.setClip(0, this.listTop, GameCanvas.screenWidth, this.height);
    g.translate(0, this.listTop);
    // Ceiling division so the tiles cover the whole width; a 240 px screen with 64 px tiles has
    // remainder 48 and so needs 4 tiles.
    int horizontalTiles = GameCanvas.screenWidth % this.background.getWidth() == 0 ? GameCanvas.screenWidth / this.background.getWidth() : GameCanvas.screenWidth / this.background.getWidth() + 1;
    int verticalTiles = this.height % this.background.getHeight() == 0 ? this.height / this.background.getHeight() : this.height / this.background.getHeight()
        + 1;
    int tileWidth = this.background.getWidth();
    int tileHeight = this.background.getHeight();
    for (int col = 0; col < horizontalTiles; col++) {
      for (int row = 0; row < verticalTiles; row++) {
        g.drawImage(this.background, tileWidth * col, tileHeight * row, 0);
      }
    }

    int count = this.items.size();
    for (int index = 0; index < count; index++) {
      // position is the scroll offset; with itemHeight 16, index 2 and position -10, the row top
      // is 22 * 2 - 10 = 34 within the clipped list.
      int top = (itemHeight + 6) * index + this.position;
      // Anchor 20 is TOP | LEFT in MIDP Graphics.
      g.drawImage(this.coinIcon, this.marginX, top, 20);
      int imgWidth = this.coinIcon.getWidth();
      TopUpEntry entry = (TopUpEntry) this.items.elementAt(index);
      this.font.drawString(g, entry.title, this.marginX + imgWidth + 3, top, BitmapFont.ANCHOR_LEFT);
      if (index == this.selectedIndex) {
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        // The frame starts 3 px left of and above the icon and is 5 px wider and taller than the
        // row.
        g.drawRect(this.marginX - 3, top - 3, this.width + 5, itemHeight + 5);
      }
    }
  }

  public final boolean handleKey(int key) {
    switch (key) {
      // -2 advances the selection and wraps from the last row to 0; -1 steps back and wraps from 0
      // to the last row. On an empty list, -1 sets the index to -1.
      case -2:
        if (this.selectedIndex < this.items.size() - 1) {
          this.selectedIndex++;
        } else {
          this.selectedIndex = 0;
        }

        this.updateScroll();
        break;
      case -1:
        if (this.selectedIndex > 0) {
          this.selectedIndex--;
        } else {
          this.selectedIndex = this.items.size() - 1;
        }

        this.updateScroll();
    }

    // Every key is reported as handled, including codes that change nothing.
    return true;
  }

  private void updateScroll() {
    this.targetPosition = this.position;
    // The selected row's span in list coordinates, including the 3 px frame margin on each side.
    int top = (itemHeight + 6) * this.selectedIndex + this.position - 3;
    int bottom = top + itemHeight + 6;
    if (top < 0) {
      // Shifts down just enough to show the top; for example, top -3 raises targetPosition by 3.
      this.targetPosition -= top;
    } else if (bottom > this.height) {
      // Shifts up just enough to show the bottom; with itemHeight 16, height 100, selection 5 and
      // position 0, top is 107, bottom 129, and targetPosition becomes -29.
      this.targetPosition -= bottom - this.height;
    }

  }

  public final void update() {
    // Scrolling toward targetPosition is left to the inherited animate.
    this.animate();
  }

  static {
    // Built once at class load and reused for every send, so Resources.font must be ready before
    // this class is first used.
    sendingAlert = new Dialog(Resources.font, 0, "Đang gửi thông tin nạp tiền...", false);
  }
}
