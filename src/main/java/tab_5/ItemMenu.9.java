/*
 * Routes every button, dialog and menu action of a scrollable list menu through one callback,
 * onAction, which tells them apart by an integer code. Each code either sends a request through
 * ActionManager, opens a follow-up dialog on GameCanvas, or edits the shared slot arrays in
 * GameData. Most buttons built here carry this object plus the code to come back with, so dialogs
 * chain: a quantity choice leads to a price confirmation, and a room prompt leads to an area
 * prompt, each answered by a later call. The open methods set menuType, call setupTab(0), size the
 * list through itemCount and then call resetScroll. Trade, bag and gem slots are static GameData
 * arrays, so marks set here such as Item.inUse persist across menus.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ItemMenu implements TutorialListener {
    public int height;
    public int columnWidth;
    private int rowHeight;
    private int topBarHeight;
    /**
     * Vertical scroll position; each drag reset in onAction pulls it back to maxScroll when it has
     * overshot.
     */
    public int scrollY;
    public int pageOffset;
    private int maxScroll;
    public int menuType;
    public int tabIndex;
    /**
     * Indexed by menuType; action 1097 zeroes the entry for the current menu type.
     */
    private int[] savedSelection;
    public String[][] labelRows;
    public int[] counters;
    public int[] itemCounts;
    private String[][] cachedLabels;
    public String[][] menuEntries;
    public String[][][] dataTable;
    public int itemCount;
    /**
     * Indexed by tabIndex; action 1097 reloads selectedIndex from it after returning to the first
     * tab.
     */
    private int[] tabCursor;
    private Item selectedItem;
    private ItemSlot selectedPlayer;
    public ItemSlot[] itemSlots;
    public ItemList itemList;
    private static Image backgroundImage;
    public static Image iconCache;
    /**
     * Current row, or -1 for none, which refreshInfoList sets on touch devices; several actions
     * skip or return when it is -1, and some slot actions subtract seven from it.
     */
    private int selectedIndex;
    private boolean closed;
    private String caption;
    public String title;
    private int dragOffset;
    private int dragTarget;
    public ItemList entryList;
    public static Image[] iconImages;
    /**
     * Set to 1, 10 or 50 by actions 1020 to 1022 and reused by 1003, 1004, 1028 and 1029; it is
     * cast to byte when sent.
     */
    private int buyQuantity;
    /**
     * Unspent points: action 1060 acts only while this is at least one, and 1064 offers the raise
     * button only while it is positive.
     */
    private int pendingPoints;
    /**
     * Local stat totals, raised by statIncrements at the same index right after action 1063 sends
     * the point request.
     */
    private int[] statValues;
    private boolean highlighted;
    public boolean dragging;
    public boolean inputMode;
    private int cooldown;
    /**
     * Rebuilt from scratch by action 1064 each time a point is spent.
     */
    private ItemList commandMenu;
    private byte modeByte;
    public ClanInfo clan;
    private boolean canToggleIcon;
    private boolean canUseIcon;
    private boolean canClone;
    private boolean canSmith;
    /**
     * Built by buildMenu: three labels when one class-specific option is unlocked, otherwise two.
     */
    private static String[] closeLabels;
    /**
     * Per-stat amount added to statValues when a point is spent on that stat.
     */
    public byte[] statIncrements;
    public static String label;

    /**
     * Each code is tested by its own if rather than an else chain, so a call matches at most one
     * branch but still runs through every test. Recursive calls (1020 to 1022 into 1028, 1060 into
     * 1063 into 1064) complete fully, including their own cancelInput, before the outer call
     * continues. Unless a branch returns early, every call ends in cancelInput. data must be the
     * type the matching branch casts it to, or a ClassCastException is thrown.
     */
    public final void onAction(int action, Object data) {
        new StringBuffer("id action=").append(action);
        DebugLog.log();
        if (action == 6002) {
            // Opens the name prompt whose OK and cancel buttons come back as 1006 and 1007; the
            // native keyboard opens only on touch devices and only when Actor.instanceCount
            // exceeds one.
            tab_5.coreLG.GameCanvas.inputDialog.setup(Strings.clanNamePrompt(), new Button("", this, 1006, null),
                    new Button("", this, 1007, null), 0);
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch && Actor.instanceCount > 1) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative();
            }
        }
        if (action == 6003) {
            Notice.hideWaiting();
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 6000) {
            DebugLog.log();
            // 6000 and 6001 buy one unit of selectedItem; the first byte is the currency, 0 or 1,
            // matching the two paths of the static buyItem.
            ActionManager.get().buyItem((byte) 0, selectedItem.template.id, (byte) 1);
            close();
        }
        if (action == 6001) {
            ActionManager.get().buyItem((byte) 1, selectedItem.template.id, (byte) 1);
            close();
        }
        if (action == 8000) {
            close();
        }
        if (action == 5001) {
            Request request = (Request) data;
            // 5001 to 5004 answer the Request passed as data with reply codes 0, 1, 2 and -1
            // respectively.
            ActionManager.get().replyRequest(request.id, (byte) 0);
            close();
        }
        if (action == 5002) {
            Request request = (Request) data;
            ActionManager.get().replyRequest(request.id, (byte) 1);
            close();
        }
        if (action == 5003) {
            Request request = (Request) data;
            ActionManager.get().replyRequest(request.id, (byte) 2);
            close();
        }
        if (action == 5004) {
            Request request = (Request) data;
            ActionManager.get().replyRequest(request.id, (byte) -1);
            close();
        }
        ItemSlot player;
        // Reached from the Yes button built by 4004, which passes selectedPlayer; a null player
        // skips the whole branch.
        if (action == 4000 && (player = (ItemSlot) data) != null) {
            tab_5.coreLG.GameCanvas.closeDialog();
            dragging = false;
            close();
            ActionManager.get().sendContactAction(2, null, player.id);
        }
        if (action == 4001) {
            ItemSlot target;
            // A null target skips the info request, but the menu still closes.
            if ((target = (ItemSlot) data) != null) {
                Notice.showWaiting();
                title = Strings.pleaseWait();
                ActionManager.get().requestPlayerInfo(target.id);
            }
            close();
        }
        if (action == 4004) {
            // Asks for confirmation with the player's name; Yes returns 4000 and No returns 4005,
            // both carrying selectedPlayer.
            tab_5.coreLG.GameCanvas.showConfirm(
                    new StringBuffer(String.valueOf(Strings.confirmPrefix())).append(selectedPlayer.name).toString(),
                    new Button(Strings.yes(), this, 4000, selectedPlayer),
                    new Button(Strings.no(), this, 4005, selectedPlayer));
        }
        if (action == 4005) {
            tab_5.coreLG.GameCanvas.closeDialog();
            close();
        }
        if (action == 2007) {
            String text;
            // A null or empty entry returns without sending and without reaching cancelInput.
            if ((text = tab_5.coreLG.GameCanvas.inputDialog.textField.getText()) == null || text == "") {
                return;
            }
            Notice.showWaiting();
            ActionManager.get().sendContactAction(0, text, -1);
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 2006) {
            String text;
            if ((text = tab_5.coreLG.GameCanvas.inputDialog.textField.getText()) == null || text == "") {
                return;
            }
            Notice.showWaiting();
            tab_5.coreLG.GameCanvas.closeDialog();
            ActionManager.get().findPlayer(text);
        }
        if (action == 2004) {
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText() == "") {
                tab_5.coreLG.GameCanvas.showMessage(Strings.emptyNameMessage());
            } else {
                String text;
                if ((text = tab_5.coreLG.GameCanvas.inputDialog.textField.getText()) == null || text == "") {
                    return;
                }
                ActionManager.get().sendClanCommand((byte) 4, (short) GameData.player.profile.id, text, (byte) -1);
                tab_5.coreLG.GameCanvas.closeDialog();
            }
        }
        if (action == 2005) {
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 2002) {
            // Sends the whole tradeSlots array, empty entries included, then resets the drag
            // state.
            ActionManager.get().sendTradeOffer(GameData.tradeSlots);
            dragging = false;
            // Shared drag reset: stop dragging, clamp an overshot scroll to maxScroll and zero
            // both drag fields; the same four steps follow most list actions below.
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 2003) {
            if (selectedIndex == -1) {
                return;
            }
            // Releases the first bag item whose template id matches the trade slot being removed,
            // so it can be offered again; only one match is released even if several share that
            // id.
            for (int idx = 0; idx < GameData.bagSlots.length; idx++) {
                Item entry;
                if ((entry = GameData.bagSlots[idx]) != null
                        && entry.template.id == GameData.tradeSlots[selectedIndex].template.id) {
                    entry.inUse = false;
                    break;
                }
            }
            GameData.tradeSlots[selectedIndex] = null;
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 2001) {
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 2000) {
            Item item = (Item) data;
            // Puts the item in the first empty trade slot and marks it in use; when every slot is
            // full nothing is placed and the item stays unmarked.
            for (int idx = 0; idx < GameData.tradeSlots.length; idx++) {
                if (GameData.tradeSlots[idx] == null) {
                    GameData.tradeSlots[idx] = item;
                    GameData.tradeSlots[idx].inUse = true;
                    break;
                }
            }
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1000) {
            // Forwards to the main screen as its action 1013.
            tab_5.coreLG.GameCanvas.mainScreen.onAction(1013, null);
        }
        if (action == 1001) {
            buyItem(selectedItem, 1);
        }
        if (action == 1002) {
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1003) {
            // 1003 and 1004 both buy getSelectedItem() in the quantity last chosen through 1020 to
            // 1022.
            buyItem(getSelectedItem(), buyQuantity);
        }
        if (action == 1004) {
            buyItem(getSelectedItem(), buyQuantity);
        }
        if (action == 1006) {
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText() == "") {
                tab_5.coreLG.GameCanvas.showMessage(Strings.emptyClanNameMessage());
            } else {
                // The clan record is created lazily; only its name is set here before clan command
                // 1 is sent.
                if (clan == null) {
                    clan = new ClanInfo();
                }
                clan.name = tab_5.coreLG.GameCanvas.inputDialog.textField.getText();
                ActionManager.get().sendClanCommand((byte) 1, (short) -1, null, (byte) 0);
            }
            tab_5.coreLG.GameCanvas.closeDialog();
            Notice.hideWaiting();
        }
        if (action == 1007) {
            tab_5.coreLG.GameCanvas.closeDialog();
            Notice.hideWaiting();
        }
        if (action == 1009) {
            hide();
        }
        if (action == 1020) {
            // Each quantity button fixes buyQuantity and then re-enters with 1028, passing the
            // item along, to build the confirmation for that amount.
            buyQuantity = 1;
            onAction(1028, data);
        }
        if (action == 1021) {
            buyQuantity = 10;
            onAction(1028, data);
        }
        if (action == 1022) {
            buyQuantity = 50;
            onAction(1028, data);
        }
        if (action == 1026) {
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1027) {
            inputMode = false;
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1028) {
            tab_5.coreLG.GameCanvas.closeDialog();
            String priceText = "";
            Item item;
            // Uses goldPrice when positive, else crystalPrice; goldPrice 20 with buyQuantity 10
            // gives "200 " followed by the gold unit. When neither price is positive the text
            // stays empty.
            if ((item = (Item) data).goldPrice > 0) {
                priceText = new StringBuffer(String.valueOf(item.goldPrice * buyQuantity)).append(" ")
                        .append(Strings.goldUnit()).toString();
            } else if (item.crystalPrice > 0) {
                priceText = new StringBuffer(String.valueOf(item.crystalPrice * buyQuantity)).append(" ")
                        .append(Strings.crystalUnit()).toString();
            }
            if (priceText.equals("")) {
                // With no price to show, the item is bought at once with currency byte 0 and no
                // confirmation.
                ActionManager.get().buyItem((byte) 0, item.template.id, (byte) buyQuantity);
            } else {
                // Only quantities above one get a count in front of the item name.
                String itemText = buyQuantity > 1
                        ? new StringBuffer(String.valueOf(buyQuantity)).append(" v\u1eadt ph\u1ea9m ")
                                .append(item.template.name).toString()
                        : new StringBuffer("v\u1eadt ph\u1ea9m ").append(item.template.name).toString();
                String message;
                // Yes returns 1029 with the same item, which buys through the static buyItem; No
                // returns 1026, which only closes the dialog.
                tab_5.coreLG.GameCanvas.showConfirm(message = new StringBuffer(String.valueOf(Strings.buyPromptStart()))
                        .append(itemText).append(Strings.buyPromptPrice()).append(priceText)
                        .append(Strings.buyPromptEnd()).toString(), new Button(Strings.yes(), this, 1029, data),
                        new Button(Strings.no(), this, 1026, null));
            }
        }
        if (action == 1101) {
            tab_5.coreLG.GameCanvas.closeDialog();
            Item item = (Item) data;
            // 1101 and 1102 buy a single unit with currency 0 and 1 respectively, closing the
            // dialog first.
            ActionManager.get().buyItem((byte) 0, item.template.id, (byte) 1);
        }
        if (action == 1102) {
            tab_5.coreLG.GameCanvas.closeDialog();
            Item item = (Item) data;
            ActionManager.get().buyItem((byte) 1, item.template.id, (byte) 1);
        }
        if (action == 1029) {
            Item item;
            buyItem(item = (Item) data, buyQuantity);
        }
        // Needs a selected row; the entry is removed from entryList and the list is refreshed
        // before the drag reset.
        if (action == 1030 && selectedIndex != -1) {
            entryList.removeElementAt(selectedIndex);
            refreshList();
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1031) {
            entryList.removeAllElements();
            refreshList();
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1032) {
            OnlinePlayer target = (OnlinePlayer) data;
            // Opens a text prompt titled with the target's name; OK returns 1034 with the same
            // OnlinePlayer, cancel returns 1026.
            tab_5.coreLG.GameCanvas.inputDialog.setup(
                    new StringBuffer("T\u00e1n g\u1eabu v\u1edbi ").append(target.name).toString(),
                    new Button("", this, 1034, data), new Button(Strings.cancel(), this, 1026, null), 0);
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative();
            }
        }
        if (action == 1033) {
            OnlinePlayer target = (OnlinePlayer) data;
            // Sends player action 1 for the target's id and shows the waiting notice until a reply
            // arrives.
            ActionManager.get().sendPlayerAction((byte) 1, target.id);
            Notice.showWaiting();
        }
        if (action == 1034) {
            // Empty text cancels input and returns; otherwise the text is sent to the target's id
            // and the dialog closes.
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText().equals("")) {
                cancelInput();
                return;
            }
            OnlinePlayer target = (OnlinePlayer) data;
            ActionManager.get().sendChat(target.id, tab_5.coreLG.GameCanvas.inputDialog.textField.getText());
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1035) {
            tab_5.coreLG.GameCanvas.inputDialog.setup("Chat th\u1ebf gi\u1edbi", new Button("", this, 1036, data),
                    new Button(Strings.cancel(), this, 1026, null), 0);
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative();
            }
        }
        if (action == 1036) {
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText().equals("")) {
                cancelInput();
                return;
            }
            // Same as 1034 but sends with id -1 in place of a player id.
            ActionManager.get().sendChat(-1, tab_5.coreLG.GameCanvas.inputDialog.textField.getText());
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1037) {
            GameData character = (GameData) data;
            // Same request as 1033, taking the id from the charId of a GameData object.
            ActionManager.get().sendPlayerAction((byte) 1, character.charId);
            Notice.showWaiting();
        }
        if (action == 1050) {
            // 1050, 1053 and 1056 send selectedIndex as it is, while 1051, 1052, 1054 and 1055
            // subtract seven, the same row offset used in 1097; the first byte selects the
            // operation.
            ActionManager.get().sendSlotAction((byte) 5, (byte) selectedIndex);
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1051) {
            ActionManager.get().sendSlotAction((byte) 4, (byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1052) {
            ActionManager.get().sendSlotAction((byte) 1, (byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1053) {
            ActionManager.get().sendSlotAction((byte) 0, (byte) selectedIndex);
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1054) {
            ActionManager.get().sendSlotAction((byte) 6, (byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1055) {
            ActionManager.get().sendSlotAction((byte) 7, (byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1056) {
            ActionManager.get().sendSlotAction((byte) 7, (byte) selectedIndex);
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1057) {
            ActionManager.get().useSlot((byte) selectedIndex);
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
            // Unlike the other slot actions, using a slot also hides the menu.
            hide();
        }
        // 1058 and 1059 act only when selectedIndex is seven or more, so the sent index is never
        // negative.
        if (action == 1058 && selectedIndex - 7 >= 0) {
            ActionManager.get().upgradeSlot((byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1059 && selectedIndex - 7 >= 0) {
            ActionManager.get().dropSlot((byte) (selectedIndex - 7));
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1060 && pendingPoints - 1 >= 0) {
            pendingPoints--;
            // Spends one point, then chains into 1063 for the currently selected stat.
            onAction(1063, (Object) null);
        }
        if (action == 1063) {
            ActionManager.get().addStatPoint((byte) selectedIndex);
            // For example, an increment of 2 on a stat of 10 shows 12 right after the request.
            statValues[selectedIndex] += statIncrements[selectedIndex];
            onAction(1064, (Object) null);
        }
        if (action == 1064) {
            commandMenu = new ItemList("cmd action 1-64");
            // The new menu gets its raise button only while points remain, so spending the last
            // point leaves it empty.
            if (pendingPoints > 0) {
                commandMenu.addElement(new Button("T\u0103ng", this, 1060, null));
            }
        }
        if (action == 1070) {
            Notice.showWaiting();
            // Sends player action 2 for the charId of the GameData passed as data.
            ActionManager.get().sendPlayerAction((byte) 2, ((GameData) data).charId);
        }
        if (action == 1072) {
            openStatus();
        }
        if (action == 1073) {
            GameData character = (GameData) data;
            // Same prompt as 1032 for a GameData character; OK returns 1074 with that character.
            tab_5.coreLG.GameCanvas.inputDialog.setup(
                    new StringBuffer("T\u00e1n g\u1eabu v\u1edbi ").append(character.charName).toString(),
                    new Button("", this, 1074, character), new Button(Strings.cancel(), this, 1026, null), 0);
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative();
            }
        }
        if (action == 1074) {
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText().equals("")) {
                cancelInput();
                return;
            }
            GameData character = (GameData) data;
            ActionManager.get().sendChat(character.charId, tab_5.coreLG.GameCanvas.inputDialog.textField.getText());
            tab_5.coreLG.GameCanvas.closeDialog();
        }
        if (action == 1090) {
            // 1090 and 1091 answer the Invitation passed as data with second byte 0 or 1, then
            // show a wait message.
            ActionManager.get().sendRoomRequest((byte) 1, (byte) 0, ((Invitation) data).id);
            tab_5.coreLG.GameCanvas.showMessage(Strings.pleaseWait());
        }
        if (action == 1091) {
            ActionManager.get().sendRoomRequest((byte) 1, (byte) 1, ((Invitation) data).id);
            tab_5.coreLG.GameCanvas.showMessage(Strings.pleaseWait());
        }
        if (action == 1092) {
            Notice.showWaiting();
            int bossCount = 0;
            // Counts entries whose name starts with "Boss". On screen state 4 the selection is
            // offset into the last bossCount entries: with 10 entries, 3 counted and selectedIndex
            // 1, the map at index 8 is chosen. Other states use selectedIndex directly.
            for (int idx = 0; idx < MapList.entries.size(); idx++) {
                MapEntry entry;
                if ((entry = (MapEntry) MapList.entries.elementAt(idx)).name.startsWith("Boss")) {
                    bossCount++;
                }
            }
            ActionManager.get().selectMap(MapList.get(ScreenState.current != 4 ? selectedIndex
                    : MapList.entries.size() - bossCount + selectedIndex).id);
            hide();
        }
        if (action == 1093) {
            ActionManager.get().chooseSlot((byte) selectedIndex);
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1094) {
            inputMode = true;
            // A fresh InputDialog replaces the shared one; its OK goes to GameCanvas.actionHandler
            // as 1095 rather than to this menu, and cancel comes back here as 1027, which clears
            // inputMode.
            tab_5.coreLG.GameCanvas.inputDialog = new InputDialog();
            Button okButton = new Button(Strings.ok(), tab_5.coreLG.GameCanvas.actionHandler, 1095, null);
            tab_5.coreLG.GameCanvas.inputDialog.setup("Nh\u1eadp s\u1ed1 ph\u00f2ng", okButton,
                    new Button(Strings.cancel(), this, 1027, null), 1);
            if (Platform.type == 1) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.hint = "Nh\u1eadp s\u1ed1 ph\u00f2ng";
            }
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative(true, okButton);
            }
        }
        if (action == 1095) {
            tab_5.coreLG.GameCanvas.closeDialog();
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText() == null
                    || tab_5.coreLG.GameCanvas.inputDialog.textField.getText().equals("")) {
                cancelInput();
                return;
            }
            // Integer.parseInt throws NumberFormatException for text that is not a decimal int.
            // The room number travels to the next step as a String in the OK button's data,
            // because the next dialog replaces the shared one.
            int roomNumber = Integer.parseInt(tab_5.coreLG.GameCanvas.inputDialog.textField.getText());
            Button okButton = new Button(Strings.ok(), tab_5.coreLG.GameCanvas.actionHandler, 1096,
                    new StringBuffer(String.valueOf(roomNumber)).toString());
            (tab_5.coreLG.GameCanvas.inputDialog = new InputDialog()).setup("Nh\u1eadp khu v\u1ef1c", okButton,
                    new Button(Strings.cancel(), this, 1027, null), 1);
            tab_5.coreLG.GameCanvas.inputDialog.textField.hint = "Nh\u1eadp khu v\u1ef1c";
            tab_5.coreLG.GameCanvas.inputDialog.show();
            if (tab_5.coreLG.GameCanvas.isTouch) {
                tab_5.coreLG.GameCanvas.inputDialog.textField.openNative(false, okButton);
            }
        }
        if (action == 1096) {
            int roomNumber = Integer.parseInt((String) data);
            tab_5.coreLG.GameCanvas.closeDialog();
            if (tab_5.coreLG.GameCanvas.inputDialog.textField.getText() == null
                    || tab_5.coreLG.GameCanvas.inputDialog.textField.getText().equals("")) {
                cancelInput();
                return;
            }
            // The second prompt supplies the area, and data carries the room number saved by 1095.
            int area = Integer.parseInt(tab_5.coreLG.GameCanvas.inputDialog.textField.getText());
            // Room and area are packed as roomNumber * 1000 + area, so room 12 with area 3 sends
            // "12003"; an area of 1000 or more would carry into the room digits.
            ActionManager.get().sendRoomRequest((byte) 2, (byte) -1,
                    new StringBuffer(String.valueOf(roomNumber * 1000 + area)).toString());
            Notice.showWaiting();
        }
        // Stages the bag item passed as data for gem socketing and marks it in use, so it cannot
        // be staged twice.
        if (action == 1097) {
            Item item;
            // rows after the first seven map to bag slots
            (item = (Item) data).bagIndex = selectedIndex - 7;
            item.inUse = true;
            // the gem takes the second slot, the socketed item the first
            if (item.template.type == 12) {
                GameData.gemSlots[1] = item;
            } else {
                GameData.gemSlots[0] = item;
            }
            // Once both the item and the gem are staged, the menu goes back to the first tab and
            // sizes the list to the two gem slots.
            if (GameData.gemSlots[0] != null && GameData.gemSlots[1] != null) {
                tabIndex = 0;
                savedSelection[this.menuType] = 0;
                selectedIndex = tabCursor[tabIndex];
                if (this.menuType == 19) {
                    itemCount = GameData.gemSlots.length;
                    resetScroll();
                } else if (this.menuType == 20) {
                    if (tabIndex == 0) {
                        itemCount = GameData.gemSlots.length;
                    } else {
                        fillGemList();
                    }
                    resetScroll();
                }
            }
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 7000) {
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
            ActionManager.get().acceptNotice(((Notice) data).id);
            Notice.showWaiting();
        }
        if (action == 1098) {
            // Both slots must be staged; otherwise a message is shown and the method returns
            // before cancelInput.
            if (GameData.gemSlots[0] == null) {
                tab_5.coreLG.GameCanvas.showMessage("Vui l\u00f2ng v\u00e0o h\u00e0nh trang, ch\u1ecdn v\u1eadt ph\u1ea9m c\u00f3 l\u1ed7 \u0111\u1ec3 \u0111\u00ednh ng\u1ecdc");
                return;
            }
            if (GameData.gemSlots[1] == null) {
                tab_5.coreLG.GameCanvas.showMessage("Vui l\u00f2ng v\u00e0o h\u00e0nh trang, ch\u1ecdn ng\u1ecdc \u0111\u1ec3 \u0111\u00ednh v\u00e0o v\u1eadt ph\u1ea9m");
                return;
            }
            ActionManager.get().embedGem(GameData.gemSlots[0].bagIndex, GameData.gemSlots[1].bagIndex);
            // A new two-element array drops both staged items once the embed request is sent.
            GameData.gemSlots = new Item[2];
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1099) {
            // Here selectedIndex indexes gemSlots directly, and that slot's bagIndex locates the
            // bag item to release.
            GameData.bagSlots[GameData.gemSlots[selectedIndex].bagIndex].inUse = false;
            GameData.gemSlots[selectedIndex] = null;
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        if (action == 1100) {
            ((Item) data).inUse = false;
            if (((Item) data).template.type == 12) {
                GameData.gemSlots[1] = null;
            } else {
                GameData.gemSlots[0] = null;
            }
            dragging = false;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            dragTarget = 0;
            dragOffset = 0;
        }
        // Reached by every branch that does not return early.
        cancelInput();
    }

    /**
     * With no itemList the count drops to zero and the caption, scroll and selection are left as
     * they were. Otherwise the caption names selectedPlayer, falling back to the local player's
     * profile name. Touch devices start with no selection (-1), while key devices start on row 0.
     */
    public final void refreshInfoList() {
        if (itemList == null) {
            itemCount = 0;
            return;
        }
        itemCount = itemList.size();
        caption = new StringBuffer(String.valueOf(Strings.infoTitle())).append(" ")
                .append(selectedPlayer != null ? selectedPlayer.name : GameData.player.profile.name).toString();
        scrollY = 0;
        pageOffset = 0;
        selectedIndex = tab_5.coreLG.GameCanvas.isTouch ? -1 : 0;
        resetScroll();
    }

    /**
     * Clears the closed flag, then resets the canvas input, command and dialog state; onAction
     * runs this at the end of every call that does not return early.
     */
    private void cancelInput() {
        closed = false;
        tab_5.coreLG.GameCanvas.resetInput();
        tab_5.coreLG.GameCanvas.clearCommands();
        tab_5.coreLG.GameCanvas.clearDialogs();
    }

    // pays with gold when the item has a gold price, otherwise with the second currency
    private static void buyItem(Item item, int quantity) {
        if (item.goldPrice > 0) {
            ActionManager.get().buyItem((byte) 0, item.template.id, (byte) quantity);
        } else if (item.crystalPrice > 0) {
            ActionManager.get().buyItem((byte) 1, item.template.id, (byte) quantity);
        }
        // When neither price is positive nothing is bought, but the dialog still closes.
        tab_5.coreLG.GameCanvas.closeDialog();
    }

    /**
     * Stores the mode byte and opens the list as menu type 0 on its first tab.
     */
    public final void openWithMode(byte modeByte) {
        this.modeByte = modeByte;
        menuType = 0;
        setupTab(0);
        initMainList();
    }

    public final void openTopList() {
        menuType = 18;
        setupTab(0);
        initTopList();
    }

    /**
     * Rows are 24 high, and the count is the number of top entries for the current tab.
     */
    private void initTopList() {
        rowHeight = 24;
        itemCount = GameData.topEntries[tabIndex].length;
        new StringBuffer(">>>> n top ").append(tabIndex).append(" = ").append(itemCount);
        DebugLog.log();
        resetScroll();
    }

    /**
     * Opens menu type 2 on its first tab and loads its list.
     */
    public final void showItemInfo() {
        menuType = 2;
        setupTab(0);
        loadTabList();
    }

    /**
     * Opens menu type 5 on its first tab and loads its list with the extra entries.
     */
    public final void openBag() {
        menuType = 5;
        setupTab(0);
        loadTabListWithExtra();
    }

    /**
     * Sizes the list for tab 0 as the two gem slots and for other tabs as seven leading rows plus
     * one per bag slot. It then empties every trade slot and clears inUse on every bag item, so
     * marks from earlier menus do not carry over.
     */
    public final void openGemMenu() {
        this.menuType = 20;
        setupTab(0);
        ItemMenu menu = this;
        if (tabIndex == 0) {
            menu.itemCount = 2;
        } else {
            Item[] spareSlots = GameData.spareSlots;
            menu.itemCount = 7 + GameData.bagSlots.length;
        }
        menu.resetScroll();
        for (int idx = 0; idx < GameData.tradeSlots.length; idx++) {
            GameData.tradeSlots[idx] = null;
        }
        for (int idx = 0; idx < GameData.bagSlots.length; idx++) {
            if (GameData.bagSlots[idx] != null) {
                GameData.bagSlots[idx].inUse = false;
            }
        }
    }

    /**
     * Resets the four unlock flags, then sets at most one from the current player's classId and
     * its unlock flag: 4 with disguiseUnlocked, 7 with targetUnlocked, 8 with cloneUnlocked, 3
     * with thunderUnlocked. The first flag that is set decides a class-specific first label. Every
     * variant then has the icon toggle label, whose text follows GameConstants.iconsShown, and a
     * closing label. Tab 0 lists PLAYER_STATUS_STRINGS, while other tabs list closeLabels.
     */
    public final void buildMenu() {
        canToggleIcon = false;
        canUseIcon = false;
        canClone = false;
        canSmith = false;
        PlayerManager manager = GameConstants.playerManager;
        if (PlayerManager.hasCurrent()) {
            if (PlayerManager.current().classId == 4 && PlayerManager.current().disguiseUnlocked) {
                canToggleIcon = true;
            }
            if (PlayerManager.current().classId == 7) {
                if (PlayerManager.current().targetUnlocked) {
                    canUseIcon = true;
                }
            } else if (PlayerManager.current().classId == 8) {
                if (PlayerManager.current().cloneUnlocked) {
                    canClone = true;
                }
            } else if (PlayerManager.current().classId == 3 && PlayerManager.current().thunderUnlocked) {
                canSmith = true;
            }
        }
        if (canToggleIcon) {
            closeLabels = new String[]{"Gi\u1ea3 d\u1ea1ng",
                    new StringBuffer(String.valueOf(GameConstants.iconsShown ? "T\u1eaft" : "B\u1eadt")).append(" icon").toString(),
                    "Tho\u00e1t"};
        } else if (canUseIcon) {
            closeLabels = new String[]{"Ch\u1ecdn m\u1ee5c ti\u00eau",
                    new StringBuffer(String.valueOf(GameConstants.iconsShown ? "T\u1eaft" : "B\u1eadt")).append(" icon").toString(),
                    "Tho\u00e1t"};
        } else if (canClone) {
            closeLabels = new String[]{"Nh\u00e2n b\u1ea3n",
                    new StringBuffer(String.valueOf(GameConstants.iconsShown ? "T\u1eaft" : "B\u1eadt")).append(" icon").toString(),
                    "Tho\u00e1t"};
        } else if (canSmith) {
            closeLabels = new String[]{"S\u1ea5m s\u00e9t",
                    new StringBuffer(String.valueOf(GameConstants.iconsShown ? "T\u1eaft" : "B\u1eadt")).append(" icon").toString(),
                    "Tho\u00e1t"};
        } else {
            // With no option unlocked, only the icon toggle and closing labels remain, two entries
            // in all.
            closeLabels = new String[]{new StringBuffer(String.valueOf(GameConstants.iconsShown ? "T\u1eaft" : "B\u1eadt"))
                    .append(" icon").toString(), "Tho\u00e1t"};
        }
        menuType = 16;
        setupTab(0);
        if (tabIndex == 0) {
            itemCount = GameData.PLAYER_STATUS_STRINGS.length;
        } else {
            itemCount = closeLabels.length;
        }
        resetScroll();
    }
}
