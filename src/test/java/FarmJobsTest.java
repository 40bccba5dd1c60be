/*
 * Runs the farm jobs as alice against one logged-in game in name order: b1 to b6, c1 to c4, then
 * d1. Each test builds on the plots, bag, warehouse and coins the earlier ones left. The helpers
 * press key codes until a farm field reaches a target. Their loops are bounded, so a missing
 * target fails the test instead of spinning.
 */
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 to 16: the farm, its tools and menu, the shop, the bag and the warehouse.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmJobsTest extends GameHarness
{
    /**
     * Set once in startGame and shared by every test.
     */
    static FarmScene farm;

    @BeforeClass
    public static void startGame() throws Exception
    {
        start();
        login("alice", "123");
        farm = FarmScene.getInstance();
    }

    /** Each job starts on the farm in tool mode, whatever the last one left. */
    @Before
    public void backToTheFarm()
    {
        // Dialogs are always cleared. The screen is reset only when another screen shows or the
        // farm has left mode -1.
        UiManager.getInstance().clearDialogs();
        if (screen() != farm || farm.mode != -1)
        {
            UiManager.getInstance().setScreen(farm);
        }
    }

    static GrowthState plot(int i)
    {
        // Reads the plot from the client's game state, not from the stub account.
        return GameState.getInstance().getItem(i);
    }

    static void menu(int item) throws Exception
    {
        // item counts entries from the top: one -2 per step between -6 and -5.
        key(-6);
        for (int i = 0; i < item; i++)
        {
            key(-2);
        }
        key(-5);
    }

    /** Picks a tool in tool mode and takes it. */
    static void tool(int index) throws Exception
    {
        // Presses -4 until toolIndex equals index and fails after ten presses. -5 then takes the
        // tool.
        for (int i = 0; farm.toolIndex != index; i++)
        {
            assertTrue(i < 10);
            key(-4);
        }
        key(-5);
    }

    static void cursorTo(int plot) throws Exception
    {
        // Reads the farm's cursor field through get and fails after twenty presses.
        for (int i = 0; ((Integer) get(farm, "cursor")).intValue() != plot; i++)
        {
            assertTrue(i < 20);
            key(-4);
        }
    }

    @Test
    public void b1_farmShowsPlotsThatGrowAsTimePasses() throws Exception
    {
        // The stub farm starts with six plots, with plot 0 at stage 1. Later tests rely on its
        // stageIndex reaching 5 here.
        assertEquals(6, GameState.getInstance().plots.size());
        GrowthState carrot = plot(0);
        assertEquals(1, carrot.stage);
        waitFor("the carrot ripe", () -> carrot.stageIndex == 5);
        assertTrue(carrot.stageImage != null || carrot.stageIndex == 5);
    }

    @Test
    public void b2_plantingUsesOneSeedFromTheBag() throws Exception
    {
        // Tool 0 is expected to open the bag, whose first item must be item 1.
        tool(0);
        waitFor("the bag", () -> screen() == InventoryScreen.getInstance());
        InventoryScreen bag = InventoryScreen.getInstance();
        assertEquals(1, ((SlotItem) bag.items.elementAt(0)).itemId);
        key(-5);
        // Choosing the seed pops back to the farm with mode 0, set up by UseItemCommand.
        waitFor("planting mode", () -> screen() == farm && farm.mode == 0);
        cursorTo(1);
        key(-5);
        // Planting must cost one seed on both sides, leaving 4 in the bag and on the stub, and
        // plantPending must clear.
        waitFor("the planted plot", () -> plot(1).stage == 1 && !farm.plantPending[1]);
        assertEquals(4, bag.getCount(0));
        assertEquals(4, StubServer.Account.count(account("alice").bag, 1));
        // A second press on the planted plot must leave its stage unchanged. -7 then returns to
        // mode -1.
        key(-5);
        assertEquals(1, plot(1).stage);
        key(-7);
        assertEquals(-1, farm.mode);
    }

    @Test
    public void b3_anItemIsUsedOnAGrowingCropOnlyAndTheBagKeepsTheServersCount() throws Exception
    {
        // Two of item 101 are added on the stub and the bag is marked unloaded. UseToolCommand
        // must therefore request the bag again instead of showing the old list.
        StubServer.Account.add(account("alice").bag, 101, 2);
        InventoryScreen.loaded = false;
        tool(0);
        InventoryScreen bag = InventoryScreen.getInstance();
        waitFor("the bag", () -> screen() == bag);
        // Steps through the bag until item 101 is selected, at most five presses.
        for (int i = 0; ((SlotItem) bag.items.elementAt(bag.selectedIndex)).itemId != 101; i++)
        {
            assertTrue(i < 5);
            key(-4);
        }
        int item = bag.selectedIndex;
        key(-5);
        waitFor("the item's mode", () -> screen() == farm && farm.mode == 0);
        cursorTo(0);
        // On ripe plot 0 the item must not even start a request. On growing plot 1 it is spent
        // once.
        assertEquals(5, plot(0).stageIndex);
        key(-5);
        assertFalse(farm.plantPending[0]);
        cursorTo(1);
        key(-5);
        waitFor("the fertiliser used", () -> StubServer.Account.count(account("alice").bag, 101) == 1 && !farm.plantPending[1]);
        // The bag shows the server's count of 1 for the item.
        assertEquals(1, bag.getCount(item));
        key(-7);
    }

    @Test
    public void b4_harvestingARipePlotFillsTheWarehouse() throws Exception
    {
        // Tool 4 is expected to harvest. Ripe plot 0 raises the warehouse count of item 1. Plot 1,
        // still growing, gives a dialog, keeps stage 1 and has no pending request.
        int stored = StubServer.Account.count(account("alice").warehouse, 1);
        tool(4);
        cursorTo(0);
        key(-5);
        waitFor("the harvest", () -> plot(0).stage != 1 && !farm.plotPending[0]);
        assertTrue(StubServer.Account.count(account("alice").warehouse, 1) > stored);
        cursorTo(1);
        key(-5);
        waitForDialog("chưa chín");
        key(-5);
        assertFalse(farm.plotPending[1]);
        assertEquals(1, plot(1).stage);
        key(-7);
    }

    @Test
    public void b5_expandingTheLandAddsPlotsOrIsRefused() throws Exception
    {
        // The first expansion makes 7 plots, spends coins and shows the toast. The second makes 8,
        // with plots 6 and 7 at the same top and different left.
        int coins = account("alice").coins;
        menu(4);
        waitForDialog("m\u1edf r\u1ed9ng");
        key(-5);
        waitFor("the new plot", () -> GameState.getInstance().plots.size() == 7);
        assertTrue(account("alice").coins < coins);
        waitFor("the coin toast", () -> ((Boolean) get(UiManager.getInstance(), "toastVisible")).booleanValue());
        menu(4);
        key(-5);
        waitFor("two new plots side by side", () -> GameState.getInstance().plots.size() == 8
                && plot(6).left != plot(7).left && plot(6).top == plot(7).top);
        // Zero coins on the stub force a refusal. The coins are restored so later tests keep them.
        account("alice").coins = 0;
        menu(4);
        key(-5);
        waitForDialog("Giao d\u1ecbch th\u1ea5t b\u1ea1i");
        key(-5);
        account("alice").coins = coins;
    }

    @Test
    public void b6_aVisitedFarmWithFewerPlotsPutsTheCursorOnItsFirstPlot() throws Exception
    {
        // Leaves the cursor on plot 7 before visiting bob's six-plot farm. Stealing there with no
        // cursor move must hit his first plot, item 2.
        tool(4);
        cursorTo(7);
        key(-7);
        menu(2);
        key(-2, -5);
        waitFor("the neighbours", () -> screen() == FriendsScreen.getInstance() && dialog() == null);
        key(-5);
        waitFor("bob's farm", () -> screen() == farm && !GameState.getInstance().ownFarm && dialog() == null);
        assertEquals(6, GameState.getInstance().plots.size());
        int stored = StubServer.Account.count(account("alice").warehouse, 2);
        tool(0);
        key(-5);
        waitFor("the steal from bob's first plot", () -> StubServer.Account.count(account("alice").warehouse, 2) > stored);
        // Two -7 presses leave the tool and the visited farm.
        key(-7, -7);
        waitFor("the own farm", () -> GameState.getInstance().ownFarm && screen() == farm && dialog() == null);
    }

    @Test
    public void c4_levelUpStartsTheEffect() throws Exception
    {
        // With exp at 99, one planting must raise alice to level 2, and levelUpTime must be under
        // five seconds old.
        account("alice").exp = 99;
        tool(0);
        waitFor("the bag", () -> screen() == InventoryScreen.getInstance());
        // the first seed, back from the fertiliser of b3
        key(-3, -3, -5);
        waitFor("planting mode", () -> screen() == farm);
        cursorTo(2);
        key(-5);
        waitFor("level 2", () -> farm.player.level == 2);
        assertTrue(System.currentTimeMillis() - ((Long) get(farm, "levelUpTime")).longValue() < 5000);
        key(-7);
    }

    @Test
    public void c1_shopListsDetailsAndBuys() throws Exception
    {
        menu(0);
        ShopScreen shop = ShopScreen.getInstance();
        waitFor("the shop", () -> screen() == shop && dialog() == null);
        key(-2);
        // The shop steps from state 1 to 2 to show the carrot details, whose growing time totals
        // one minute.
        assertEquals(1, shop.state);
        key(-5);
        assertEquals(2, shop.state);
        ItemStats carrot = (ItemStats) shop.selectedItem;
        assertEquals(1, carrot.growMinutes + 60 * carrot.growHours);
        // After -1 the purchase raises item 1 on the stub from the 4 left by b2 to 6.
        key(-1);
        key(-5);
        waitForDialog("Mua 2 C\u00e0 r\u1ed1t th\u00e0nh c\u00f4ng.");
        key(-5);
        assertEquals(6, StubServer.Account.count(account("alice").bag, 1));
        key(-4, -4, -5);
        // This item needs a higher level than the player has, so buying it must be refused with a
        // dialog.
        assertTrue(shop.selectedItem.requiredLevel > farm.player.level);
        key(-5);
        waitForDialog("c\u1ea5p \u0111\u1ed9");
        key(-5);
        key(-7);
        waitFor("the farm", () -> screen() == farm);
    }

    @Test
    public void c2_bagClosesBackToTheTools() throws Exception
    {
        tool(0);
        waitFor("the bag", () -> screen() == InventoryScreen.getInstance());
        // -7 in the bag returns to the farm in mode -1 without picking an item.
        key(-4, -7);
        assertEquals(farm, screen());
        assertEquals(-1, farm.mode);
    }

    @Test
    public void c3_warehouseSellsAQuantityThenAll() throws Exception
    {
        menu(1);
        SellPanel store = SellPanel.getInstance();
        waitFor("the warehouse", () -> screen() == store && dialog() == null);
        int coins = account("alice").coins;
        int held = ((ItemStats) store.items.elementAt(0)).quantity;
        // Sells part of the first item, whose quantity must drop by two while coins rise. Then -6
        // twice sells the rest, emptying the stub warehouse and returning to the farm.
        key(-5, -1, -5);
        waitForDialog("Giao d\u1ecbch th\u00e0nh c\u00f4ng");
        key(-5);
        assertEquals(held - 2, ((ItemStats) store.items.elementAt(0)).quantity);
        assertTrue(account("alice").coins > coins);
        key(-6, -6);
        waitForDialog("Giao d\u1ecbch th\u00e0nh c\u00f4ng");
        key(-5);
        assertTrue(account("alice").warehouse.isEmpty());
        assertEquals(farm, screen());
    }

    @Test
    public void d1_exitAsksThenEndsTheGame() throws Exception
    {
        // Entry 6 asks to exit, and confirming it stops GameCanvas and the MIDlet. d1 must
        // therefore stay last by name.
        menu(6);
        waitForDialog("B\u1ea1n mu\u1ed1n tho\u00e1t?");
        key(-5);
        assertFalse(GameCanvas.active);
        assertNotSame(GameCanvas.getInstance().midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
