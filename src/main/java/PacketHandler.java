/*
 * Decodes server packets for the farm client and applies them to shared singleton state and
 * screens. onEvent sends packet type 100 to the password-change reply and type 99 to a sub-type
 * byte, which picks a group handler. Each group handler reads a message byte and then parses the
 * rest of the stream field by field, in a fixed order. The handlers write into singletons such as
 * GameState, FarmScene, FriendsScreen, InventoryScreen, SlotRegistry and SellPanel, then hide the
 * wait dialog and show a screen or dialog. A read error inside a group handler ends that handler
 * quietly and keeps any fields already written.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds no fields of its own: every change it makes goes into the singletons it calls.
 */
public final class PacketHandler implements EventListener {

	@Override
	public final void onEvent(final DataPacket packet) {
		// Only types 99 and 100 are handled; packets of any other type are ignored.
		switch (packet.type) {
		case 99:
			dispatchSubPacket (packet);
			break;

		case 100:
			handlePasswordChange (packet);
			break;
		}
	}

	/**
	 * Đọc mã phụ rồi chuyển gói tin đến hàm xử lý tương ứng.
	 */
	private void dispatchSubPacket (final DataPacket packet) {
		// Starts at 0, which matches no case below, so a packet whose sub-type byte cannot be read
		// is dropped.
		byte subType = 0;
		try {
			subType = packet.getInputStream ().readByte ();
		} catch (final IOException ignored) {
		}
		switch (subType) {
		// Sub-type -1 reads nothing more and shows the local clock, in milliseconds, as a message.
		case -1: {
			final long sent = System.currentTimeMillis ();
			UiManager.getInstance ().showMessage (Long.toString (sent));
			break;
		}
		case 1:
			handleWorldUpdate (packet);
			break;
		case 2:
			handleTradeUpdate (packet);
			break;
		case 3:
			handleShopAndInventory (packet);
			break;
		case 4:
			handleTradeResult (packet);
			break;
		case 5:
			handleChatMessage (packet);
			break;
		case 6:
			handleBagUpdate (packet);
			break;
		case 7:
			handleBinaryData (packet);
			break;
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0x55, 0x56, 0x57, 0x5A, 0x5B, 0x5C, 0x5D,
	 * 0x5F, 0x60}.
	 */
	private void handleWorldUpdate (final DataPacket packet) {
		try {
			// The message byte follows the sub-type byte. Each case reads its fields in the exact
			// order they appear in the stream, so moving one read shifts every later field.
			final byte msgId = packet.getInputStream ().readByte ();
			switch (msgId) {
			case 0x55: {
				// The count is a signed byte, capped at 20 to match the list limit; a negative
				// count skips both the loop and the notice hint.
				byte count = packet.getInputStream ().readByte ();
				if (count > 20) {
					count = 20;
				}
				for (int i = 0; i < count; i++) {
					final String senderName = packet.getInputStream ().readUTF ();
					final int senderId = packet.getInputStream ().readInt ();
					final String text = packet.getInputStream ().readUTF ();
					// A trailing boolean in each entry is read and discarded to keep the stream
					// aligned.
					packet.getInputStream ().readBoolean ();
					final MessageEntry message = new MessageEntry ();
					message.text = text;
					message.senderId = senderId;
					message.senderName = senderName;
					final MessageScreen messageScreen = MessageScreen.getInstance ();
					// Chỉ giữ tối đa 20 tin nhắn gần nhất
					if (messageScreen.notifications.size () == 20) {
						// With 20 entries stored, index 0 (the oldest) is dropped before the new
						// entry is appended, so the size stays at 20.
						messageScreen.notifications.removeElementAt (0);
					}
					messageScreen.notifications.addElement (message);
				}
				if (count > 0) {
					FarmScene.getInstance ().showNoticeHint ();
					// The tab is re-selected only when the message screen is current and already
					// on tab 0.
					if (UiManager.getInstance ().isCurrentScreen (MessageScreen
							.getInstance ())
							&& MessageScreen.getInstance ().tabIndex == 0) {
						MessageScreen.getInstance ().setTab (0);
					}
				}
				break;
			}

			case 0x56:
				// A true flag shows a fixed text. A false flag is followed by an error string from
				// the server, which is read only in that branch.
				final boolean isFriend = packet.getInputStream ().readBoolean ();
				UiManager.getInstance ().hideWaitDialog ();
				Dialog dialog;
				if (isFriend) {
					dialog = new Dialog (Resources.dialogImage, 0,
										 "Đã gửi yêu cầu kết bạn thành công.", false);
				} else {
					final String errorMsg = packet.getInputStream ().readUTF ();
					dialog = new Dialog (Resources.dialogImage, 0, errorMsg, false);
				}
				UiManager.getInstance ().pushDialog (dialog);

				break;

			case 0x57:
				// Same layout as 0x56: a result flag, then an error string only when the flag is
				// false.
				final boolean isNeigh = packet.getInputStream ().readBoolean ();
				UiManager.getInstance ().hideWaitDialog ();
				if (isNeigh) {
					dialog = new Dialog (Resources.dialogImage, 0,
										 "Đã gửi yêu cầu kết bạn thành công.", false);
				} else {
					final String errorMsg = packet.getInputStream ().readUTF ();
					dialog = new Dialog (Resources.dialogImage, 0, errorMsg, false);
				}
				UiManager.getInstance ().pushDialog (dialog);
				break;

			case 0x5a:
				// An int count of pending requests follows, and each request gets its own dialog,
				// so several requests push several dialogs.
				final int val = packet.getInputStream ().readInt ();
				for (int i = 0; i < val; i++) {
					final int requesterId = packet.getInputStream ().readInt ();
					final String requesterName = packet.getInputStream ().readUTF ();
					dialog = new Dialog (Resources.dialogImage, 0, requesterName
							+ " muốn trở thành hàng xóm của bạn, bạn có đồng ý không?",
										 false);
					// The right command refuses and the center command accepts; each gets the
					// dialog and the requester id.
					dialog.rightCommand = new RefuseNeighbourCommand (this, "Không", dialog,
																 requesterId);
					dialog.centerCommand = new AcceptNeighbourCommand (this, "Có",
																   dialog,
																   requesterId);
					// One more int in each requester record is read and discarded after the dialog
					// is built.
					packet.getInputStream ().readInt ();
					UiManager.getInstance ().pushDialog (dialog);
				}

				break;

			case 0x5B: {
				// Messages 0x5B, 0x5C and 0x5D each clear the shared friend list and refill it,
				// then open FriendsScreen on tab 0, 1 or 2. Entries in 0x5B carry no coins or
				// level fields.
				final int count = packet.getInputStream ().readInt ();
				final FriendsScreen friendsScreen = FriendsScreen.getInstance ();
				friendsScreen.entries.removeAllElements ();
				for (int i = 0; i < count; i++) {
					final Friend friend = new Friend ();
					friend.id = packet.getInputStream ().readInt ();
					friend.name = packet.getInputStream ().readUTF ();
					friend.status = (short) packet.getInputStream ().readInt ();
					friend.selected = packet.getInputStream ().readBoolean ();
					FriendsScreen.getInstance ().entries.addElement (friend);
				}
				UiManager.getInstance ().hideWaitDialog ();
				friendsScreen.selectTab (0);
				UiManager.getInstance ().setScreen (friendsScreen);
				break;
			}
			case 0x5C: {
				final int count = packet.getInputStream ().readInt ();

				FriendsScreen friendsScreen = FriendsScreen.getInstance ();
				friendsScreen.entries.removeAllElements ();
				for (int i = 0; i < count; i++) {
					final Friend friend = new Friend ();
					friend.id = packet.getInputStream ().readInt ();
					friend.name = packet.getInputStream ().readUTF ();
					friend.coins = packet.getInputStream ().readInt ();
					friend.level = packet.getInputStream ().readInt ();
					friend.status = (short) packet.getInputStream ().readInt ();
					friend.selected = packet.getInputStream ().readBoolean ();
					FriendsScreen.getInstance ().entries.addElement (friend);
				}

				UiManager.getInstance ().hideWaitDialog ();
				friendsScreen = FriendsScreen.getInstance ();
				friendsScreen.selectTab (1);
				UiManager.getInstance ().setScreen (friendsScreen);
				// Unlike 0x5B, this case also calls reset on the friends screen after showing it.
				FriendsScreen.getInstance ().reset ();

				break;
			}
			case 0x5D: {
				// Here the count is a single signed byte rather than an int, so at most 127
				// entries are read and a negative value reads none.
				final int len = packet.getInputStream ().readByte ();
				final FriendsScreen friendsScreen = FriendsScreen.getInstance ();
				friendsScreen.entries.removeAllElements ();
				for (int i = 0; i < len; i++) {
					final Friend friend = new Friend ();
					friend.id = packet.getInputStream ().readInt ();
					friend.name = packet.getInputStream ().readUTF ();
					friend.coins = packet.getInputStream ().readInt ();
					friend.level = packet.getInputStream ().readInt ();
					friend.status = (short) packet.getInputStream ().readInt ();
					friend.selected = packet.getInputStream ().readBoolean ();
					FriendsScreen.getInstance ().entries.addElement (friend);
				}

				UiManager.getInstance ().hideWaitDialog ();
				friendsScreen.selectTab (2);
				UiManager.getInstance ().setScreen (friendsScreen);
				FriendsScreen.getInstance ().reset ();
				break;
			}

			case 0x5f:
				// The player object is created once and then updated in place, so code holding a
				// reference to it sees the new values.
				if (FarmScene.getInstance ().player == null) {
					FarmScene.getInstance ().player = new Friend ();
				}
				final Friend player = FarmScene.getInstance ().player;
				// The old exp, coins and level are saved before the fields are overwritten, so the
				// change can be shown afterwards.
				final int oldExp = player.exp;
				final int oldCoins = player.coins;
				final int oldLevel = player.level;
				player.id = packet.getInputStream ().readInt ();
				player.name = packet.getInputStream ().readUTF ();
				player.level = packet.getInputStream ().readInt ();
				player.exp = packet.getInputStream ().readInt ();
				player.expNext = packet.getInputStream ().readInt ();
				player.coins = packet.getInputStream ().readInt ();
				// One byte between coins and frame is read and discarded.
				packet.getInputStream ().readByte ();
				player.frame = packet.getInputStream ().readInt ();
				player.count = packet.getInputStream ().readInt ();
				player.expStart = packet.getInputStream ().readInt ();
				player.status = (short) packet.getInputStream ().readInt ();
				// The first 0x5F packet only marks the player as loaded, so no gain is shown
				// against the default values. Later packets show the difference: exp going from
				// 100 to 130 and coins from 50 to 40 gives showDelta(30, -10). Any level change
				// also starts the level-up effect.
				if (FarmScene.getInstance ().playerLoaded) {
					final int dx = player.exp - oldExp;
					final int dy = player.coins - oldCoins;
					if (dx != 0 || dy != 0) {
						UiManager.getInstance ().showDelta (dx, dy);
					}
					if (player.level != oldLevel) {
						FarmScene.getInstance ().startLevelUpEffect ();
					}
				} else {
					FarmScene.getInstance ().playerLoaded = true;
				}
				break;
			case 0x60: {
				// The shown farm's owner is kept in otherPlayer. Comparing its id with the
				// player's id sets ownFarm, which needs the player to have been set by a 0x5F
				// packet first.
				if (FarmScene.getInstance ().otherPlayer == null) {
					FarmScene.getInstance ().otherPlayer = new Friend ();
				}
				final Friend otherPlayer = FarmScene.getInstance ().otherPlayer;
				otherPlayer.id = packet.getInputStream ().readInt ();
				if (otherPlayer.id == FarmScene.getInstance ().player.id) {
					GameState.getInstance ().ownFarm = true;
				} else {
					GameState.getInstance ().ownFarm = false;
				}
				otherPlayer.name = packet.getInputStream ().readUTF ();
				otherPlayer.level = packet.getInputStream ().readInt ();
				otherPlayer.exp = packet.getInputStream ().readInt ();
				otherPlayer.expNext = packet.getInputStream ().readInt ();
				otherPlayer.coins = packet.getInputStream ().readInt ();
				otherPlayer.status = (short) packet.getInputStream ().readInt ();
				// A negative plot count throws, the outer catch swallows it, and nothing after
				// this point is applied.
				final byte plotCount = packet.getInputStream ().readByte ();
				if (plotCount < 0) {
					throw new IOException ("Invalid item count: " + plotCount);
				}
				final long now = System.currentTimeMillis ();
				final GameState state = GameState.getInstance ();
				state.plotCount = plotCount;
				// The plot list is rebuilt with fresh states before any record is read, so plots
				// not named in the packet keep the new defaults.
				state.plots = new Vector<> (plotCount);
				for (int i = 0; i < state.plotCount; i++) {
					final GrowthState item = new GrowthState ();
					state.plots.addElement (item);
				}
				for (int i = 0; i < plotCount; i++) {
					// Each record names its own plot index instead of relying on order. An index
					// outside the plot list, the flags array or the pending array aborts the rest
					// of the packet.
					final byte idx = packet.getInputStream ().readByte ();
					if (idx < 0 || idx >= state.plots.size ()
							|| idx >= state.flags.length
							|| idx >= FarmScene.getInstance ().plotPending.length) {
						throw new IOException ("Invalid item index: " + idx);
					}
					final GrowthState item = GameState.getInstance ().getItem (idx);
					item.lastUpdateTime = packet.getInputStream ().readLong ();
					// The int after the timestamp and the string after the stage are read only to
					// skip them.
					packet.getInputStream ().readInt ();
					item.top = packet.getInputStream ().readInt ();
					item.stage = packet.getInputStream ().readInt ();
					packet.getInputStream ().readUTF ();
					item.weeds = packet.getInputStream ().readByte ();
					item.cycleLevel = packet.getInputStream ().readByte ();
					item.cycleMax = packet.getInputStream ().readByte ();
					item.growthLevel = packet.getInputStream ().readByte ();
					item.left = packet.getInputStream ().readInt ();
					item.bugs = packet.getInputStream ().readByte ();
					item.dryness = packet.getInputStream ().readByte ();
					item.duration = packet.getInputStream ().readInt ();
					item.tierD = packet.getInputStream ().readByte ();
					item.elapsed = packet.getInputStream ().readInt ();
					item.totalTime = packet.getInputStream ().readInt ();
					item.stageBonus = packet.getInputStream ().readByte ();
					item.stageLevel = packet.getInputStream ().readByte ();
					// Every plot in this packet gets the same start time, taken once before the
					// loop. updateStage and updateImage are called only after all fields of the
					// record are set.
					item.secondsPassed = 0;
					item.startTime = now;
					item.updateStage ();
					item.updateImage ();
					state.flags[idx] = true;
					FarmScene.getInstance ().plotPending[idx] = false;
				}
				// After the plot records come an int length and that many bytes, which go to
				// setBackground.
				final int len = packet.getInputStream ().readInt ();
				final byte[] data = readBytes (packet, len);
				FarmScene.getInstance ().setBackground (data);
				// When another player's farm is shown, the scene is set, reset and given the back
				// command; on the own farm the exit command is shown instead. Both paths then set
				// the farm screen, start the flash and push the farm dialog.
				if (GameState.getInstance ().ownFarm) {
					FarmScene.getInstance ().showExitCommand ();
				} else {
					UiManager.getInstance ().setScreen (FarmScene.getInstance ());
					FarmScene.getInstance ().reset ();
					FarmScene.getInstance ().showBackCommand ();
				}
				UiManager.getInstance ().setScreen (FarmScene.getInstance ());
				UiManager.getInstance ().startFlash ();
				UiManager.getInstance ().pushScreen (LoginScreen.farmDialog);
				break;
			}
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0x50, 0x56}.
	 */
	private void handleTradeUpdate (final DataPacket packet) {
		// Unlike the other handlers, this try catches any Exception, so runtime errors such as an
		// index beyond plotPending or flags also end the handler silently.
		try {
			final byte msgId = packet.getInputStream ().readByte ();
			switch (msgId) {
			// Message 0x50 updates one plot in place. It uses the same field layout as a 0x60 plot
			// record, followed by one trailing string.
			case 0x50: {
				final GameState state = GameState.getInstance ();
				final byte index = packet.getInputStream ().readByte ();
				final long newTime = packet.getInputStream ().readLong ();
				final GrowthState item = state.getItem (index);
				// An update older than the stored timestamp is dropped, and because the method
				// returns, the rest of the packet is not read. Equal timestamps are still applied.
				if (newTime < item.lastUpdateTime) {
					return;
				}
				final int ownerId = packet.getInputStream ().readInt ();
				// The update applies only if its owner id matches the farm on screen: the player's
				// own id when ownFarm is set, otherwise the visited player's id.
				if (GameState.getInstance ().ownFarm) {
					if (FarmScene.getInstance ().player.id != ownerId) {
						return;
					}
				} else if (FarmScene.getInstance ().otherPlayer.id != ownerId) {
					return;
				}
				item.lastUpdateTime = newTime;
				item.top = packet.getInputStream ().readInt ();
				item.stage = packet.getInputStream ().readInt ();
				packet.getInputStream ().readUTF ();
				item.weeds = packet.getInputStream ().readByte ();
				item.cycleLevel = packet.getInputStream ().readByte ();
				item.cycleMax = packet.getInputStream ().readByte ();
				item.growthLevel = packet.getInputStream ().readByte ();
				item.left = packet.getInputStream ().readInt ();
				item.bugs = packet.getInputStream ().readByte ();
				item.dryness = packet.getInputStream ().readByte ();
				item.duration = packet.getInputStream ().readInt ();
				item.tierD = packet.getInputStream ().readByte ();
				item.elapsed = packet.getInputStream ().readInt ();
				item.totalTime = packet.getInputStream ().readInt ();
				item.stageBonus = packet.getInputStream ().readByte ();
				item.stageLevel = packet.getInputStream ().readByte ();
				packet.getInputStream ().readUTF ();
				FarmScene.getInstance ().plotPending[index] = false;
				item.secondsPassed = 0;

				item.startTime = System.currentTimeMillis ();
				item.updateStage ();
				item.updateImage ();
				// If a planting request was waiting on this plot, one unit of the selected
				// inventory item is used up. For example, a count of 1 becomes 0 and the item is
				// removed; the inventory is then shown again only if other items remain, otherwise
				// the scene switches to tool mode.
				if (FarmScene.getInstance ().plantPending[index]) {
					FarmScene.getInstance ().plantPending[index] = false;
					final InventoryScreen inventory = InventoryScreen
							.getInstance ();
					final int selectedIdx = inventory.selectedIndex;
					final int count = inventory.getCount (selectedIdx);
					inventory.setCount (selectedIdx,
										count - 1);
					if (inventory.getCount (selectedIdx) == 0) {
						inventory.removeItem (selectedIdx);
						if (!inventory.isEmpty ()) {
							UiManager.getInstance ().pushScreen (inventory);
						} else {
							FarmScene.getInstance ().setToolMode ();
						}
					}
				}
				break;
			}

			case 0x56: {
				// Message 0x56 reports a new plot. A non-zero value becomes the plot's top field;
				// zero means the request failed, and only a message is shown.
				final int top = packet.getInputStream ().readInt ();
				if (top != 0) {
					final GrowthState growthState = new GrowthState ();
					final GameState state = GameState.getInstance ();
					// The new plot is appended and gets index plotCount - 1, which relies on
					// plotCount matching the list size. For example, with 6 plots the new one gets
					// index 6.
					state.plotCount++;
					state.plots.addElement (growthState);
					final int index = state.plotCount - 1;
					growthState.stage = 0;
					growthState.weeds = 0;
					growthState.cycleLevel = 0;
					growthState.cycleMax = 0;
					// A new plot starts with growthLevel 100 and left 60, and every other counter
					// at 0.
					growthState.growthLevel = 100;
					growthState.stageIndex = 0;
					growthState.duration = 0;
					growthState.bugs = 0;
					growthState.tierD = 0;
					growthState.elapsed = 0;
					growthState.totalTime = 0;
					growthState.dryness = 0;
					growthState.stageBonus = 0;
					growthState.stageLevel = 0;
					growthState.left = 60;

					growthState.top = top;
					FarmScene.getInstance ().plotPending[index] = false;
					state.flags[index] = true;
					UiManager.getInstance ().hideWaitDialog ();
				} else {
					UiManager.getInstance ().showMessage ("Giao dịch thất bại.");
				}
				break;
			}

			}
		} catch (final Exception ignored) {
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0x5E, 0x78, 0x79, 0x7A, 0x7B, 0x7C}.
	 */
	private static void handleShopAndInventory (final DataPacket packet) {
		try {
			final byte msgId = packet.getInputStream ().readByte ();
			switch (msgId) {
			// In this group, 0x78 reads nothing further and does nothing.
			case 0x78:
				break;
			case 0x79: {
				// Messages 0x79, 0x7A and 0x7B each allocate slot group 0, 1 or 2 with the
				// received count, fill it in order, mark it loaded, hand it to the shop and select
				// the matching tab. The shop is pushed only when it is not already current, so
				// repeated loads do not stack it.
				final int count = packet.getInputStream ().readInt ();
				SlotRegistry.allocate (0,
									   count);
				for (int i = 0; i < count; i++) {
					final ItemStats item = new ItemStats ();
					item.itemId = packet.getInputStream ().readInt ();
					item.name = packet.getInputStream ().readUTF ();
					item.requiredLevel = packet.getInputStream ().readInt ();
					item.state = packet.getInputStream ().readByte ();
					item.price = packet.getInputStream ().readInt ();
					item.yieldAmount = packet.getInputStream ().readInt ();
					item.harvestCount = packet.getInputStream ().readByte ();
					item.sellPrice = packet.getInputStream ().readInt ();
					item.growTime = packet.getInputStream ().readInt ();
					item.regrowTime = packet.getInputStream ().readInt ();
					// splitTimes is called only after every field of the record has been read.
					item.splitTimes ();
					SlotRegistry.setSlot (0, i, item);
				}
				SlotRegistry.setLoaded (0, true);
				UiManager.getInstance ().hideWaitDialog ();
				ShopScreen.getInstance ().setItems (SlotRegistry.getSlots (0));
				if (!UiManager.getInstance ().isCurrentScreen (ShopScreen
						.getInstance ())) {
					UiManager.getInstance ().pushScreen (
							ShopScreen.getInstance ());
				}
				ShopScreen.getInstance ().setSelectedIndex (0);
				break;
			}
			case 0x7a: {
				final int count = packet.getInputStream ().readInt ();
				SlotRegistry.allocate (1,
									   count);
				for (int i = 0; i < count; i++) {
					final ItemStats item = new ItemStats ();
					item.itemId = packet.getInputStream ().readInt ();
					item.name = packet.getInputStream ().readUTF ();
					item.requiredLevel = packet.getInputStream ().readInt ();
					item.state = packet.getInputStream ().readByte ();
					item.price = packet.getInputStream ().readInt ();
					item.yieldAmount = packet.getInputStream ().readInt ();
					item.harvestCount = packet.getInputStream ().readByte ();
					item.sellPrice = packet.getInputStream ().readInt ();
					item.growTime = packet.getInputStream ().readInt ();
					item.regrowTime = packet.getInputStream ().readInt ();
					item.splitTimes ();
					SlotRegistry.setSlot (1, i, item);
				}
				SlotRegistry.setLoaded (1, true);
				UiManager.getInstance ().hideWaitDialog ();
				ShopScreen.getInstance ().setItems (SlotRegistry.getSlots (1));

				if (!UiManager.getInstance ().isCurrentScreen (ShopScreen
						.getInstance ())) {
					UiManager.getInstance ().pushScreen (
							ShopScreen.getInstance ());
				}
				ShopScreen.getInstance ().setSelectedIndex (1);
				break;
			}
			case 0x7b: {
				final int count = packet.getInputStream ().readInt ();

				SlotRegistry.allocate (2,
									   count);
				for (int i = 0; i < count; i++) {
					final NamedItem item = new NamedItem ();
					item.itemId = packet.getInputStream ().readInt ();
					item.name = packet.getInputStream ().readUTF ();
					item.requiredLevel = packet.getInputStream ().readInt ();
					item.state = packet.getInputStream ().readByte ();
					item.price = packet.getInputStream ().readInt ();
					// 0x7B records become NamedItems with a description. The int after the price
					// is skipped, and the icon is looked up from the item id instead of being read
					// from the packet.
					packet.getInputStream ().readInt ();
					item.description = packet.getInputStream ().readUTF ();
					item.icon = Resources.getItemIcon (item.itemId);
					SlotRegistry.setSlot (2, i, item);
				}
				SlotRegistry.setLoaded (2, true);
				UiManager.getInstance ().hideWaitDialog ();
				ShopScreen.getInstance ().setItems (SlotRegistry.getSlots (2));

				if (!UiManager.getInstance ().isCurrentScreen (ShopScreen
						.getInstance ())) {
					UiManager.getInstance ().pushScreen (
							ShopScreen.getInstance ());
				}
				ShopScreen.getInstance ().setSelectedIndex (2);
				break;
			}
			case 0x7c: {
				// 0x7C reads and ignores one byte, then marks group 3 loaded without allocating it
				// and shows tab 3 with no items.
				packet.getInputStream ().readByte ();

				SlotRegistry.setLoaded (3, true);
				UiManager.getInstance ().hideWaitDialog ();
				ShopScreen.getInstance ().setItems ((SlotItem[]) null);
				if (!UiManager.getInstance ().isCurrentScreen (ShopScreen
						.getInstance ())) {
					UiManager.getInstance ().pushScreen (
							ShopScreen.getInstance ());
				}
				ShopScreen.getInstance ().setSelectedIndex (3);
				break;
			}
			case 0x5e: {
				// The wait dialog is hidden before the result is read, so it closes even if
				// reading fails part-way.
				UiManager.getInstance ().hideWaitDialog ();
				Dialog dialog = null;
				final boolean success = packet.getInputStream ().readBoolean ();
				// On success, the bought item and quantity are read and added to the inventory,
				// and the dialog names both; on failure, the dialog shows the server's text.
				if (success) {
					final SlotItem invItem = new SlotItem ();
					invItem.itemId = packet.getInputStream ().readInt ();
					invItem.name = packet.getInputStream ().readUTF ();
					invItem.state = packet.getInputStream ().readInt ();
					final int quantity = packet.getInputStream ().readInt ();
					dialog = new Dialog (Resources.dialogImage, 0,
										 "Mua " + quantity + " " + invItem.name
												 + " thành công.", false);
					invItem.refreshIcon ();
					InventoryScreen.getInstance ().addItem (invItem, quantity);
				} else {
					final String loi = packet.getInputStream ().readUTF ();
					dialog = new Dialog (Resources.dialogImage, 0, loi, false);
				}

				// The shop returns to its list view before the result dialog is pushed over it.
				ShopScreen.getInstance ().showList ();
				UiManager.getInstance ().pushDialog (dialog);
				break;
			}
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0x78}.
	 */
	private static void handleBagUpdate (final DataPacket packet) {
		try {
			final byte msgId = packet.getInputStream ().readByte ();
			switch (msgId) {
			case 0x78: {

				// The inventory is cleared first, so this message replaces the whole contents
				// rather than adding to them.
				final InventoryScreen inventory = InventoryScreen.getInstance ();
				inventory.clear ();
				final int itemCount = packet.getInputStream ().readInt ();
				for (int i = 0; i < itemCount; i++) {
					final SlotItem item = new SlotItem ();
					item.itemId = packet.getInputStream ().readInt ();
					item.name = packet.getInputStream ().readUTF ();
					// Unlike the buy result in 0x5E, the item state here is read as a single byte.
					item.state = packet.getInputStream ().readByte ();
					final int quantity = packet.getInputStream ().readInt ();
					inventory.addItem (item, quantity);
					item.refreshIcon ();
				}
				UiManager.getInstance ().hideWaitDialog ();
				UiManager.getInstance ().pushScreen (inventory);
				// The loaded flag is set only after the screen is pushed. A read failure part-way
				// leaves the flag unchanged and the inventory partly filled.
				InventoryScreen.loaded = true;
				break;
			}
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0x5C, 0x5D, 0x78}.
	 */
	private static void handleTradeResult (final DataPacket packet) {
		try {
			final byte msgId = packet.getInputStream ().readByte ();
			switch (msgId) {
			case 0x5D: {
				// 0x5D reads a success int, the item id and the amount sold, in that order, before
				// acting on any of them.
				final int success = packet.getInputStream ().readInt ();
				final int itemId = packet.getInputStream ().readInt ();

				final int amount = packet.getInputStream ().readInt ();

				if (success != 0) {
					final Dialog dialog = new Dialog (Resources.dialogImage, 0,
							"Giao dịch thành công.", false);
					UiManager.getInstance ().pushDialog (dialog);
					final SellPanel sellPanel = SellPanel.getInstance ();
					final Vector<?> items = sellPanel.items;
					final int itemCount = items.size ();
					// The first product with a matching id loses the sold amount and is removed
					// once its quantity reaches 0 or below; for example, 5 in stock with 5 sold
					// removes it. The loop breaks right after, so the removal never disturbs the
					// iteration.
					for (int i = 0; i < itemCount; i++) {
						// Elements are cast to ItemStats, which is the type the 0x78 case puts
						// into this list.
						final ItemStats product = (ItemStats) items
								.elementAt (i);
						if (product.itemId == itemId) {
							product.quantity -= amount;
							if (product.quantity <= 0) {
								items.removeElement (product);
							}
							break;
						}
					}
				} else {
					final Dialog dialog = new Dialog (Resources.dialogImage, 0,
							"Giao dịch thất bại.", false);
					UiManager.getInstance ().pushDialog (dialog);
				}
				// Both outcomes hide the wait dialog and rebuild the total and the list from the
				// current items.
				UiManager.getInstance ().hideWaitDialog ();
				SellPanel.getInstance ().refreshTotal ();
				SellPanel.getInstance ().buildList ();
			}
				break;

			case 0x78: {
				final SellPanel sellPanel = SellPanel.getInstance ();
				final int count = packet.getInputStream ().readInt ();
				// The vector is created on first use and then cleared, so each message replaces
				// all sell items.
				if (sellPanel.items == null) {
					sellPanel.items = new Vector<> (count);
				}
				sellPanel.items.removeAllElements ();
				for (int i = 0; i < count; i++) {
					final ItemStats item = new ItemStats ();
					item.itemId = packet.getInputStream ().readInt ();
					item.name = packet.getInputStream ().readUTF ();
					item.quantity = packet.getInputStream ().readInt ();
					item.sellPrice = packet.getInputStream ().readInt ();
					// State is set to 1 on every item before refreshIcon is called.
					item.state = 1;
					item.refreshIcon ();
					sellPanel.items.addElement (item);
				}
				UiManager.getInstance ().hideWaitDialog ();
				SellPanel.getInstance ().buildList ();
				UiManager.getInstance ().pushScreen (
						SellPanel.getInstance ());
				SellPanel.getInstance ().refreshTotal ();
			}
				break;

			case 92: {
				// Case 92 (0x5C): a non-zero result empties the whole sell list, and the sell
				// panel is popped if it is the current screen.
				final int success = packet.getInputStream ().readInt ();
				if (success == 0) {
					final Dialog dialog = new Dialog (Resources.dialogImage, 0,
							"Giao dịch thất bại.", false);
					UiManager.getInstance ().pushDialog (dialog);
				} else {
					final Dialog dialog = new Dialog (Resources.dialogImage, 0,
							"Giao dịch thành công.", false);
					UiManager.getInstance ().pushDialog (dialog);
					SellPanel.getInstance ().items.removeAllElements ();
				}

				UiManager.getInstance ().hideWaitDialog ();
				SellPanel.getInstance ().refreshTotal ();
				SellPanel.getInstance ().buildList ();
				if (UiManager.getInstance ().isCurrentScreen (
						SellPanel.getInstance ())) {
					UiManager.getInstance ().popScreen ();
				}
			}
				break;
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {1, 2}.
	 */
	private static void handleBinaryData (final DataPacket packet) {
		try {
			// Both messages carry an image id and a length-prefixed byte block. Type 1 adds a
			// flags byte before the length and goes to storeImage; type 2 goes to storeItemImage.
			final byte msgId = packet.getInputStream ().readByte ();
			int imageId;
			switch (msgId) {
			case 1: {
				imageId = packet.getInputStream ().readInt ();
				final byte flags = packet.getInputStream ().readByte ();
				final int length = packet.getInputStream ().readInt ();
				final byte[] binaryData = readBytes (packet, length);
				Resources.storeImage (imageId, flags, binaryData);

				break;
			}
			case 2: {
				imageId = packet.getInputStream ().readInt ();
				final int m = packet.getInputStream ().readInt ();
				final byte[] imageData = readBytes (packet, m);
				Resources.storeItemImage (imageId, imageData);
				break;
			}
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * Reads exactly length bytes, one at a time, into a new array. A length of 0 gives an empty
	 * array and a negative length throws. Running out of input throws an IOException, which the
	 * calling handler swallows.
	 */
	private static byte[] readBytes (final DataPacket packet, final int length)
			throws IOException {
		if (length < 0) {
			throw new IOException ("Invalid data length: " + length);
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream ();
		for (int i = 0; i < length; i++) {
			out.write (packet.getInputStream ().readByte ());
		}
		return out.toByteArray ();
	}

	/**
	 * Xử lý dữ liệu với msgId ∈ {0}.
	 */
	private static void handleChatMessage (final DataPacket packet) {
		try {
			final byte msgId = packet.getInputStream ().readByte ();

			switch (msgId) {
			case 0: {
				// Message 0 skips a leading int, then shows the sender name and text, joined by a
				// space, in a dialog.
				packet.getInputStream().readInt();
				final String name = packet.getInputStream().readUTF();
				final String message = packet.getInputStream().readUTF();
				final Dialog dialog = new Dialog (Resources.dialogImage, 0,
						name + " " + message, false);
				UiManager.getInstance ().pushDialog (dialog);

				break;
			}
			}
		} catch (final IOException ignored) {
		}
	}

	/**
	 * The reply is one string that is shown as it is. If it cannot be read, a fixed fallback text
	 * is shown instead, and the wait dialog is hidden in both cases.
	 */
	private void handlePasswordChange (final DataPacket packet) {
		String passchange;
		try {
			passchange = packet.getInputStream ().readUTF ();
		} catch (IOException e2) {
			passchange = "Không thể đổi password, xin kiểm tra thông tin và thử lại sau.";
		}

		UiManager.getInstance ().hideWaitDialog ();
		UiManager.getInstance ().showMessage (passchange);
	}
}
