/*
 * Shows the shop as a singleton screen in three states: 0 is a row of four group tabs with a
 * cursor, 1 is the same row with the selected group's item list taking keys, and 2 is a detail
 * panel for one item with a quantity field. paint, handleKey and update each switch on state,
 * while showList and openDetail move forward and swap in the soft and fire commands for the new
 * state. Item arrays come from SlotRegistry per group. handleKey moves selectedGroup only onto a
 * group that is already loaded, and asks NetworkSender for any other group.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends GameScreen
{
    /**
     * 0 is the tab row, 1 the item list and 2 the item detail; paint and handleKey do nothing for
     * other values.
     */
    public int state;
    
    private int slotCount = 4;
    private int slotWidth;
    private int slotHeight;
    private Image[] slotImages;
    private Image eggImage;
    private Image babyImage;
    private Image youngImage;
    private Image adultImage;
    
    /**
     * Indexes both slotImages and the SlotRegistry groups; handleKey keeps it between 0 and
     * slotCount - 1, but setSelectedIndex does not check it.
     */
    int selectedGroup = 0;
    
    private Command detailCommand = null;
    private Command viewCommand = null;
    private Command closeCommand = null;
    private Command closeItemCommand = null;
    private Command buyCommand = null;
    private Command extraCommand = null;
    
    private static ShopScreen instance;
    
    private int panelX = 10;
    private int panelY = 10;
    
    /**
     * Set only by openDetail and read only by the state 2 paint.
     */
    SlotItem selectedItem;
    
    /**
     * Created on the first openDetail, so state 2 must be entered through it before paint or
     * update touch the field.
     */
    NumericTextField quantityInput;
    /**
     * Created by the first setItems; paint in states 0 and 1 and every update call use it, so
     * setItems must run before those.
     */
    ItemList itemList;

    public static ShopScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ShopScreen();
        }
        return instance;
    }


    private ShopScreen()
    {
        detailCommand = null;
        // These commands are placed on the keys by showList (view, close) and by openDetail (close
        // item, buy).
        viewCommand = new ShopViewCommand(this, "Xem");
        closeCommand = new CloseShopCommand(this, "\u0110\u00f3ng"); // Đóng
        closeItemCommand = new CloseShopItemCommand(this, "\u0110\u00f3ng"); // Đóng
        buyCommand = new BuyCommand(this, "Mua"); // Mua
        extraCommand = null;
        
        eggImage = Resources.eggImage;
        babyImage = Resources.babyImage;
        youngImage = Resources.youngImage;
        adultImage = Resources.adultImage;
        
        slotCount = 4;
        // Tabs are sized from the egg image alone; the other three images are not measured.
        slotWidth = eggImage.getWidth() + 10;
        slotHeight = eggImage.getHeight() + 10;
        
        // Image order follows the group index: selectedGroup 0 shows the egg image and 3 shows the
        // adult image.
        slotImages = new Image[slotCount];
        slotImages[0] = eggImage;
        slotImages[1] = babyImage;
        slotImages[2] = youngImage;
        slotImages[3] = adultImage;
        
        // A 192-pixel panel falls back to 160 when the screen is narrower than 192.
        width = 192;
        if (width > GameCanvas.screenWidth)
        {
            width = 160;
        }
        height = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - 20;
        height = GraphicsUtil.alignToRow(height);
        
        // The shift binds after the subtractions, so panelY is (screenHeight - rowHeight - height)
        // / 2, centring the panel above the bottom row; with screenHeight 320, rowHeight 20 and
        // height 280 it is 10.
        panelX = GameCanvas.centerX - (width >> 1);
        panelY = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - height >> 1;
    }

    public final void paint(Graphics g)
    {
        switch (state)
        {
            case 0:
                // States 0 and 1 draw the same tabs and list; only state 0 draws the cursor on the
                // selected tab.
                drawSlots(true, g);
                return;
            case 1:
                drawSlots(false, g);
                return;
            case 2:
                // Detail view
                SlotItem item = selectedItem;
                BitmapFont font = Resources.bitmapFont;
                
                // The detail panel keeps 10 pixels free on each side and sits above the bottom
                // row.
                int panelW = GameCanvas.screenWidth - 20;
                int panelH = GameCanvas.screenHeight - UiManager.getInstance().rowHeight - 20;
                
                // The translation is not undone in this method, so every coordinate below is
                // relative to the panel's top left corner.
                g.translate(GameCanvas.screenWidth - panelW >> 1, GameCanvas.screenHeight - panelH - UiManager.getInstance().rowHeight >> 1);
                
                int lineY = font.getCharHeight();
                int lineStep = lineY + 2;
                
                GraphicsUtil.drawBorderTiles(0, 0, panelW, panelH, g);
                
                String itemName = item.name;
                // The name is centred across the panel and drawn over a white box that extends 4
                // pixels past the text on each side.
                int nameX = panelW - font.stringWidth(itemName) >> 1;
                g.setColor(16777215);
                GraphicsUtil.drawFilledBox(nameX - 4, 5, font.stringWidth(itemName) + 8, lineY + 4, g);
                
                Resources.labelFont.drawString(g, itemName, nameX, 7, 0);
                
                // The icon and price row start below the name line by the label font's height plus
                // 4.
                int contentY = 7 + (4 + Resources.labelFont.getCharHeight());
                GraphicsUtil.drawSlotIcon(g, 5, contentY, item);
                
                String priceText = "Gi\u00e1: " + item.price;
                font.drawString(g, priceText, 39, contentY, 0);
                
                // The animated icon follows the price text after a 5-pixel gap.
                int iconX = 39 + (font.stringWidth(priceText) + 5);
                UiManager.getInstance().drawAnimatedIcon(g, iconX, contentY, 0);
                
                int textY;
                // Text lines begin 5 pixels below the item icon, or one character height below the
                // price row when the item has no icon.
                if (item.icon != null)
                {
                    textY = contentY + (item.icon.getHeight() + 5);
                }
                else
                {
                    textY = contentY + font.getCharHeight();
                }
                
                // States 1 and 2 cast to ItemStats and state 3 to NamedItem, so the item must be
                // of that type; any other state shows only the name and price row.
                switch (item.state)
                {
                    case 1:
                    case 2:
                        ItemStats stats = (ItemStats) item;
                        
                        font.drawString(g, "Lo\u1ea1i: Thu ho\u1ea1ch " + stats.harvestCount + " l\u1ea7n", 5, textY, 0);
                        textY += lineStep;
                        
                        font.drawString(g, "S\u1ea3n l\u01b0\u1ee3ng: " + stats.yieldAmount, 5, textY, 0);
                        textY += lineStep;
                        
                        String growTime = "Th\u1eddi gian sinh tr\u01b0\u1edfng: ";
                        // Hours and minutes are added only when positive, so 2 hours 0 minutes
                        // reads as 2h alone, and with both zero the label has no number.
                        if (stats.growHours > 0)
                        {
                            growTime = growTime + stats.growHours + "h";
                        }
                        if (stats.growMinutes > 0)
                        {
                            growTime = growTime + stats.growMinutes + "ph";
                        }
                        font.drawString(g, growTime, 5, textY, 0);
                        textY += lineStep;
                        
                        // The regrowth line appears only when regrowTime is positive.
                        if (stats.regrowTime > 0)
                        {
                            String regrowTime = "Th\u1eddi gian t\u00e1i sinh tr\u01b0\u1edfng: ";
                            if (stats.regrowHours > 0)
                            {
                                regrowTime = regrowTime + stats.regrowHours + "h";
                            }
                            if (stats.regrowMinutes > 0)
                            {
                                regrowTime = regrowTime + stats.regrowMinutes + "ph";
                            }
                            font.drawString(g, regrowTime, 5, textY, 0);
                            textY += lineStep;
                        }
                        
                        font.drawString(g, "Gi\u00e1 b\u00e1n m\u1ed7i \u0111\u01a1n v\u1ecb: " + stats.sellPrice, 5, textY, 0);
                        textY += lineStep;
                        
                        // The total is the unit sell price times the yield, computed in int; a
                        // sell price of 5 and a yield of 20 show 100.
                        font.drawString(g, "T\u1ed5ng ti\u1ec1n thu v\u1ec1: " + (stats.sellPrice * stats.yieldAmount), 5, textY, 0);
                        textY += lineStep;
                        
                        // The required level appears in friendFont only while it is above the
                        // player's level, and that line vanishes once the player reaches it.
                        if (stats.requiredLevel > FarmScene.getInstance().player.level)
                        {
                            String reqText = "C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: " + stats.requiredLevel;
                            Resources.friendFont.drawString(g, reqText, 5, textY, 0);
                            textY += lineStep;
                        }
                        
                        String qtyLabel = "S\u1ed1 l\u01b0\u1ee3ng";
                        int labelW = font.stringWidth(qtyLabel);
                        int totalW = labelW + 5 + quantityInput.width;
                        // The label and field are centred together; with panelW 156, a label 40
                        // wide and a field 30 wide, totalW is 75 and startX is 40.
                        int startX = panelW - totalW >> 1;
                        
                        font.drawString(g, qtyLabel, startX, textY, 0);
                        int inputX = startX + (labelW + 5);
                        // The field is centred on the text line; with a character height of 10 and
                        // a field height of 14 it starts 2 pixels above textY.
                        int inputY = textY + (font.getCharHeight() - quantityInput.height >> 1);
                        
                        // The position is set again on every paint because it depends on how many
                        // lines were drawn above.
                        quantityInput.x = inputX;
                        quantityInput.y = inputY;
                        quantityInput.paint();
                        break;
                        
                    case 3:
                        NamedItem namedItem = (NamedItem) item;
                        // Lines wrap 20 pixels short of the panel width while starting at x 5,
                        // leaving a margin on the right.
                        String[] wrapLines = font.wrapText(namedItem.description, panelW - 20);
                        
                        for (int i = 0; i < wrapLines.length; i++)
                        {
                            font.drawString(g, wrapLines[i], 5, textY, 0);
                            textY += lineStep;
                        }
                        
                        if (namedItem.requiredLevel > FarmScene.getInstance().player.level)
                        {
                            String reqText = "C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: " + namedItem.requiredLevel;
                            Resources.friendFont.drawString(g, reqText, 5, textY, 0);
                            textY += lineStep;
                        }
                        
                        // Here the field is left-aligned under the last description line rather
                        // than centred.
                        quantityInput.x = 5;
                        quantityInput.y = textY;
                        quantityInput.paint();
                        break;
                }
                break;
        }
    }
    
    /**
     * Draws the tabs aligned to the right edge minus the margin, then the raised panel and the
     * list, leaving the panel translation in place for itemList.paint.
     */
    private void drawSlots(boolean showCursor, Graphics g)
    {
        g.translate(panelX, panelY);
        
        int margin = 10;
        int minSpacing = -10;
        
        // With width 192, margin 10 and spacing -10, slotWidth is (192 - 20 + 30) / 4 = 50, so
        // neighbouring tabs overlap by 10 pixels.
        slotWidth = (width - margin * 2 - minSpacing * (slotCount - 1)) / slotCount;
        int spacing = minSpacing;
        
        // When that is narrower than the egg image plus 10, the tab keeps that minimum and the
        // spacing is spread instead; with width 160 and a 40-pixel image, slotWidth is 50 and
        // spacing is (160 - 200) / 5 = -8.
        if (slotWidth < eggImage.getWidth() + 10)
        {
            slotWidth = eggImage.getWidth() + 10;
            spacing = (width - slotCount * slotWidth) / (slotCount + 1);
        }
        
        // Drawing from the last index down makes each left tab cover its right neighbour when
        // spacing is negative; the selected tab is skipped here and drawn last so that it lies on
        // top.
        for (int i = slotCount - 1; i >= 0; i--)
        {
            if (i == selectedGroup)
            {
                continue;
            }
            
            // With width 192, slotWidth 50 and spacing -10, tab 3 starts at 132 and tab 0 starts
            // at 192 - 10 - 200 + 30 = 12.
            int slotX = width - margin - slotWidth * (slotCount - i) - spacing * (slotCount - i - 1);
            
            // Unselected tabs start 5 pixels lower and are 5 pixels shorter, so they end on the
            // same line as the selected tab, which stands taller.
            GraphicsUtil.drawFramedBox(slotX, 5, slotWidth, slotHeight - 5, true, g);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the image is centred on the tab.
            g.drawImage(slotImages[i], slotX + (slotWidth >> 1), 10, 17);
        }
        
        int selectedX = width - margin - slotWidth * (slotCount - selectedGroup) - spacing * (slotCount - selectedGroup - 1);
        
        GraphicsUtil.drawFramedBox(selectedX, 0, slotWidth, slotHeight, false, g);
        g.drawImage(slotImages[selectedGroup], selectedX + (slotWidth >> 1), 5, 17);
        
        if (showCursor)
        {
            UiManager.getInstance().drawCursor(selectedX + slotWidth - 5, 0, 2, g);
        }
        
        // The raised panel fills the rest of the height below the tab row.
        GraphicsUtil.drawRaisedBox(0, slotHeight, width, height - slotHeight, g);
        g.setColor(GraphicsUtil.borderColor());
        // Drawn after the raised panel, this recolours one pixel row of the panel's top edge under
        // the selected tab.
        g.fillRect(selectedX, slotHeight, slotWidth, 1);
        
        itemList.paint(g);
    }
    

    /**
     * Returns true in every state for every key, so each key counts as handled.
     */
    public final boolean handleKey(int keyCode)
    {
        switch (state)
        {
            case 0:
                switch (keyCode)
                {
                    // Key -2 opens the list only when the selected group has at least one slot.
                    case -2:
                        if (SlotRegistry.slotCount(selectedGroup) > 0)
                        {
                            showList();
                        }
                        break;
                    case -3:
                        if (selectedGroup > 0)
                        {
                            if (SlotRegistry.isLoaded(selectedGroup - 1))
                            {
                                selectedGroup--;
                                getInstance().setItems(SlotRegistry.getSlots(selectedGroup));
                            }
                            else
                            {
                                // An unloaded group next to it is requested from the server. selectedGroup
                                // stays unchanged here.
                                UiManager.getInstance().showWaitDialog();
                                NetworkSender.getInstance().sendShopRequest(selectedGroup - 1);
                            }
                        }
                        break;
                    case -4:
                        // Mirrors the -3 case toward the last group, and requests an unloaded
                        // group the same way.
                        if (selectedGroup < slotCount - 1)
                        {
                            if (SlotRegistry.isLoaded(selectedGroup + 1))
                            {
                                selectedGroup++;
                                getInstance().setItems(SlotRegistry.getSlots(selectedGroup));
                            }
                            else
                            {
                                UiManager.getInstance().showWaitDialog();
                                NetworkSender.getInstance().sendShopRequest(selectedGroup + 1);
                            }
                        }
                        break;
                }
                break;
                
            case 1:
                // In state 1 every key goes to the list.
                itemList.handleKey(keyCode);
                break;
                
            case 2:
                switch (keyCode)
                {
                    // In state 2 key -1 raises the quantity by one and key -2 lowers it but never
                    // below 1; the same key then also goes to the field's own handleKey.
                    case -1:
                        quantityInput.setIntValue(quantityInput.getIntValue() + 1);
                        break;
                    case -2:
                        int value = quantityInput.getIntValue();
                        if (value > 1)
                        {
                            quantityInput.setIntValue(value - 1);
                        }
                        break;
                }
                quantityInput.handleKey(keyCode);
                break;
        }
        return true;
    }

    public final void showList()
    {
        // Enters the list state with view on the fire key and close on the right soft key; the
        // list gets focus only if setItems has already built it.
        state = 1;
        leftSoftCommand = null;
        fireCommand = viewCommand;
        rightSoftCommand = closeCommand;
        active = false;
        
        if (itemList != null)
        {
            itemList.setFocused(true);
        }
    }

    public final void update()
    {
        // The quantity field ticks only in the detail state, while the list scrolls on every call
        // in any state.
        if (state == 2)
        {
            quantityInput.tick();
        }
        itemList.scroll();
    }

    /**
     * Rebuilds the list from items, labelling each row with its price as text.
     */
    public final void setItems(SlotItem[] items)
    {
        if (itemList == null)
        {
            // The list is built once, inset 5 pixels inside the panel below the tab row.
            itemList = new ItemList(5, slotHeight + 5, width - 10, height - slotHeight - 10);
        }
        
        itemList.clear();
        
        // For null or empty input the list is left empty, and neither its focus nor its
        // selectAction is touched.
        if (items == null || items.length == 0)
        {
            return;
        }
        
        int count = items.length;
        for (int i = 0; i < count; i++)
        {
            itemList.addItem(items[i], Integer.toString(items[i].price));
        }
        
        // Focus is restored only when the list is the active state.
        if (state == 1)
        {
            itemList.setFocused(true);
        }
        // A new ResetAction is set on every load that has at least one item.
        itemList.selectAction = new ResetAction(this);
    }

    public final void setSelectedIndex(int index)
    {
        // No range check is done; drawSlots indexes slotImages with this value, so it must lie
        // between 0 and 3.
        selectedGroup = index;
    }

    /**
     * Enters state 2 from ShopViewCommand. The item is picked from SlotRegistry by the list's
     * selected index, which matches only while the list was filled from the same group's array in
     * the same order, as the setItems calls in handleKey do.
     */
    static void openDetail(ShopScreen screen)
    {
        screen.active = true;
        screen.state = 2;
        screen.selectedItem = SlotRegistry.getSlots(screen.selectedGroup)[screen.itemList.selected];
        
        if (screen.quantityInput == null)
        {
            // Sized to fit two digits plus 10 pixels, and maxLength 2 limits typing to two
            // characters.
            screen.quantityInput = new NumericTextField(0, 0, Resources.defaultFont.stringWidth("00") + 10, Resources.defaultFont.getCharHeight() + 4);
            screen.quantityInput.maxLength = 2;
        }
        
        screen.quantityInput.focused = true;
        // The quantity starts again at 1 every time a detail view opens.
        screen.quantityInput.setIntValue(1);
        screen.leftSoftCommand = screen.closeItemCommand;
        screen.rightSoftCommand = null;
        screen.fireCommand = screen.buyCommand;
    }
}
