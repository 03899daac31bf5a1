/*
 * Implements a menu screen that turns button and dialog commands into server requests, dialog
 * changes and edits to shared item arrays on Boss. Almost all work runs through handleCommand,
 * which tests the action code against one independent if per code, casts data to whatever that
 * code expects, and ends by calling closeDialog. A few codes chain by calling handleCommand again,
 * such as 1020 to 1028 and 1060 to 1063 to 1064, and dialog buttons built here point back at later
 * codes. The enter methods set mode, call loadTab(0) and then size the list through itemCount
 * before resetting scroll. Selection state, quantities and scroll bounds are fields that
 * handleCommand reads and resets between actions.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

/**
 * Acts as the command listener for every Button it builds, so each button press comes back into
 * handleCommand with the action code and data given to that Button.
 */
public final class GameMenuScreen implements CommandListener2 {
    public int occupyX;
    public int penStroke;
    private int rowHeight;
    private int contentHeight;
    public int scrollOffset;
    public int scrollY;
    /**
     * Upper bound for scrollOffset; the handlers that leave the active state clamp scrollOffset
     * down to it.
     */
    private int maxScroll;
    /**
     * Screen mode set by the enter methods: 0 from setMode, 18 slots, 2 trade, 5 equip, 20
     * partner, 16 options; action 1097 also branches on 19 and 20.
     */
    public int mode;
    public int tabIndex;
    private int[] itemX;
    public String[][] menuTexts;
    public int[] menuIds;
    public int[] menuColors;
    private String[][] cachedTexts;
    public String[][] descriptionTexts;
    public String[][][] pageTexts;
    public int itemCount;
    private int[] fireTargets;
    private Item detailItem;
    /**
     * Item named in the 4004 confirmation and in the reloadList title; when it is null, the title
     * falls back to the player's icon name.
     */
    private EquipSlot pendingItem;
    public EquipSlot[] slots;
    public MenuList attributes;
    private static Image frameImage;
    public static Image arrowImage;
    /**
     * Row under selection, with -1 for none; actions 1030 and 2003 do nothing when it is -1, and
     * several slot actions subtract 7 from it.
     */
    private int selectedIndex;
    private boolean dragging;
    private String titleText;
    public String statusText;
    private int focusGap;
    private int pressOffsetY;
    public MenuList inventoryList;
    public static Image[] icons;
    /**
     * Quantity chosen through actions 1020, 1021 and 1022 (1, 10 or 50), then used as the amount
     * for 1003, 1004, 1028 and 1029.
     */
    private int bonusPoints;
    /**
     * Remaining increase presses; action 1060 decrements it only while it is at least 1.
     */
    private int buyCount;
    /**
     * Per-row totals that action 1063 raises by flags at the same index.
     */
    private int[] hoverOffsets;
    private boolean dirty2;
    public boolean isActive;
    public boolean chatPending;
    private int tickCount;
    /**
     * Rebuilt from scratch by action 1064 each time an increase is applied.
     */
    private MenuList commandMenu;
    private byte modeByte;
    public ColorPickerMenu confirmDialog;
    private boolean showDisguise;
    private boolean showTarget;
    private boolean showClone;
    private boolean showThunder;
    /**
     * Static, so it is shared by all instances and replaced whenever enterOptionMode runs.
     */
    private static String[] exitLabels;
    public byte[] flags;
    public static String lastMessage;

    /**
     * Dispatches one action code to its block, with data cast to the type that code expects (Item,
     * EquipSlot, Boss, ItemRecord2, SaveRecord, ItemData2, MessagePopup or String). Codes are
     * distinct, so one block matches per call, but some blocks call handleCommand again, and every
     * path that does not return early ends in closeDialog.
     */
    public final void handleCommand(int action, Object data) {

        new StringBuffer("id action=").append(action);
        MathUtil.noOp();

        // Opens the name prompt; its OK button sends 1006 and its cancel button sends 1007 back
        // here.
        if (action == 6002) {
            GameCanvas.dialog.showDialog(Strings.nameInputTitle(), new Button("", this, 1006, null), new Button("", this, 1007, null), 0);
            GameCanvas.dialog.activate();
            // The on-screen keyboard opens only in touch mode and only when Actor.count is above
            // 1.
            if (GameCanvas.touchMode && Actor.count > 1) {
                GameCanvas.dialog.cardField.openKeyboard();
            }
        }
        if (action == 6003) {
            MessagePopup.hide();
            GameCanvas.hideDialog();
        }

        // 6000 and 6001 request a trade of one unit of detailItem, with kind 0 and kind 1
        // respectively, so detailItem must already be set.
        if (action == 6000) {
            MathUtil.noOp();

            Achievements.getInstance().requestTrade((byte) 0, detailItem.template.id, (byte) 1);
            onRelease();

        }

        if (action == 6001) {
            Achievements.getInstance().requestTrade((byte) 1, detailItem.template.id, (byte) 1);
            onRelease();

        }

        if (action == 8000) {

            onRelease();

        }

        // Codes 5001 to 5004 send the item option request for the ItemData2 in data, with option
        // 0, 1, 2 and -1 in that order.
        if (action == 5001) {
            ItemData2 ib = (ItemData2) data;
            Achievements.getInstance().requestItemOption(ib.id, (byte) 0);
            onRelease();

        }

        if (action == 5002) {
            ItemData2 ib = (ItemData2) data;
            Achievements.getInstance().requestItemOption(ib.id, (byte) 1);
            onRelease();

        }

        if (action == 5003) {
            ItemData2 ib = (ItemData2) data;
            Achievements.getInstance().requestItemOption(ib.id, (byte) 2);
            onRelease();

        }

        if (action == 5004) {
            ItemData2 ib = (ItemData2) data;
            Achievements.getInstance().requestItemOption(ib.id, (byte) -1);
            onRelease();
        }

        // Confirmed target from the 4004 dialog: the dialog closes and the screen leaves the
        // active state before text request kind 2 goes out with the slot id.
        if (action == 4000) {
            EquipSlot item = (EquipSlot) data;
            if (item != null) {
                GameCanvas.hideDialog();
                isActive = false;
                onRelease();

                Achievements.getInstance().sendTextRequest(2, null, item.id);

            }
        }

        // The waiting popup and status text are set only for non-null data, but onRelease runs in
        // either case.
        if (action == 4001) {
            EquipSlot item = (EquipSlot) data;
            if (item != null) {

                MessagePopup.show();
                statusText = Strings.waitingText();
                Achievements.getInstance().requestOpen(item.id);

            }
            onRelease();

        }

        // The Yes button sends 4000 and the No button sends 4005, and both carry pendingItem as
        // their data.
        if (action == 4004) { // ask for confirmation before action 4000
            GameCanvas.showConfirm(new StringBuffer().append(Strings.confirmPrefix()).append(pendingItem.name).toString(), new Button(Strings.yesLabel(), this, 4000, pendingItem), new Button(Strings.noLabel(), this, 4005, pendingItem));
        }

        if (action == 4005) {
            GameCanvas.hideDialog();
            onRelease();

        }

        // Returning early on empty text also skips the closing closeDialog call, so the input
        // dialog stays open.
        if (action == 2007) {
            String text = GameCanvas.dialog.cardField.getText();
            if (text == null || text == "") {
                return;
            }

            MessagePopup.show();
            Achievements.getInstance().sendTextRequest(0, text, -1);

            GameCanvas.hideDialog();

        }
        if (action == 2006) {
            String text = GameCanvas.dialog.cardField.getText();
            if (text == null || text == "") {
                return;
            }

            MessagePopup.show();
            GameCanvas.hideDialog();
            Achievements.getInstance().submitText(text);

        }
        // Empty text shows a message and leaves the dialog up; any other text is read a second
        // time and sent as profile request 4.
        if (action == 2004) {
            String text = GameCanvas.dialog.cardField.getText();
            if (text == "") {
                GameCanvas.showMessage(Strings.emptyInputText());
            } else {
                text = GameCanvas.dialog.cardField.getText();
                if (text == null || text == "") {
                    return;
                }

                // The icon id is narrowed to short for the request.
                Achievements.getInstance().sendProfileRequest((byte) 4, (short) Boss.instance.icon.id, text, (byte) -1);

                GameCanvas.hideDialog();

            }
        }
        if (action == 2005) {

            GameCanvas.hideDialog();

        }
        // After the list is sent, the screen leaves the active state, and scrollOffset is pulled
        // back within maxScroll so the shorter view does not start past its end. pressOffsetY and
        // focusGap return to 0, and the same reset closes many later actions.
        if (action == 2002) {
            Achievements.getInstance().sendItemList(Boss.weaponsE);
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }
        // Removes the selected equip entry; with no selection, the return also skips closeDialog.
        if (action == 2003) {
            if (selectedIndex == -1) {
                return;
            }

            // unmark the inventory item that matches the removed entry
            for (int ii = 0; ii < Boss.weaponsA.length; ++ii) {
                Item item = Boss.weaponsA[ii];
                if (item != null) {
                    if (item.template.id == Boss.weaponsE[selectedIndex].template.id) {
                        item.selected = false;
                        break;
                    }
                }
            }

            Boss.weaponsE[selectedIndex] = null;

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }
        if (action == 2001) {
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }
        // Places the Item from data in the lowest null slot and marks it as selected; when every
        // slot is full, the item is neither placed nor marked.
        if (action == 2000) {
            Item ia = (Item) data;

            // put the item into the first free slot
            for (int ii = 0; ii < Boss.weaponsE.length; ++ii) {
                if (Boss.weaponsE[ii] == null) {

                    Boss.weaponsE[ii] = ia;
                    Boss.weaponsE[ii].selected = true;
                    break;
                }
            }

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        // Forwards to the main screen as its action 1013.
        if (action == 1000) {
            GameCanvas.mainScreen.handleCommand(1013, null);
        }

        if (action == 1001) {
            useItem(detailItem, 1);
        }

        if (action == 1002) {
            GameCanvas.hideDialog();
        }

        // 1003 and 1004 do the same thing: buy the item from getSelectedItem2 in the quantity held
        // by bonusPoints.
        if (action == 1003) {
            Item ia = getSelectedItem2();
            useItem(ia, bonusPoints);

        }

        if (action == 1004) {
            Item ia = getSelectedItem2();
            useItem(ia, bonusPoints);

        }

        // Empty input only shows a message; otherwise the entered text becomes the title of the
        // lazily created ColorPickerMenu before profile request 1 is sent. Both branches close the
        // dialog and hide the popup.
        if (action == 1006) {
            if (GameCanvas.dialog.cardField.getText() == "") {
                GameCanvas.showMessage(Strings.emptyNameText());
            } else {

                if (confirmDialog == null) {
                    confirmDialog = new ColorPickerMenu();
                }
                confirmDialog.selectedTitle = GameCanvas.dialog.cardField.getText();
                Achievements.getInstance().sendProfileRequest((byte) 1, (short) -1, null, (byte) 0);

            }
            GameCanvas.hideDialog();
            MessagePopup.hide();

        }
        if (action == 1007) {

            GameCanvas.hideDialog();
            MessagePopup.hide();
        }

        // Leaves the screen through exit.
        if (action == 1009) {
            exit();
        }

        // Quantity buttons store the amount and re-enter with 1028 and the same data, so
        // closeDialog runs once in the nested call and again here.
        if (action == 1020) { // quantity 1
            bonusPoints = 1;
            handleCommand(1028, data);
        }

        if (action == 1021) { // quantity 10
            bonusPoints = 10;
            handleCommand(1028, data);
        }

        if (action == 1022) { // quantity 50
            bonusPoints = 50;
            handleCommand(1028, data);
        }

        if (action == 1026) {
            GameCanvas.hideDialog();
        }

        if (action == 1027) {
            chatPending = false;
            GameCanvas.hideDialog();
        }

        if (action == 1028) { // confirm the chosen quantity, asking first when the item has a price
            GameCanvas.hideDialog();
            String additional = "";
            Item selected = (Item) data;

            // Coin price wins over gem price. Example: coinPrice 5 with bonusPoints 10 gives
            // additional "50 " plus the coin unit. When only the gem price is set, the gem price
            // and gem unit are used instead.
            if (selected.coinPrice > 0) {
                additional = new StringBuffer()
                        .append(selected.coinPrice * bonusPoints)
                        .append(" ")
                        .append(Strings.coinUnit())
                        .toString();
            } else if (selected.gemPrice > 0) {

                additional = new StringBuffer()
                        .append(selected.gemPrice * bonusPoints)
                        .append(" ")
                        .append(Strings.gemUnit())
                        .toString();
            }

            // With no price of either kind, the trade is requested at once as kind 0, without a
            // confirmation.
            if (additional.equals("")) {
                Achievements.getInstance().requestTrade((byte) 0, selected.template.id, (byte) bonusPoints);
            } else {

                // The wording changes with the count. Example: bonusPoints 10 puts "10" in front
                // of the item phrase, while 1 leaves the number out.
                String itemName = bonusPoints > 1
                        ? new StringBuffer().append(bonusPoints).append(" vật phẩm ").append(selected.template.name).toString()
                        : new StringBuffer().append("vật phẩm ").append(selected.template.name).toString();

                // Yes sends 1029 with the same Item, which buys it using the bonusPoints that is
                // still set; No sends 1026, which only hides the dialog.
                GameCanvas.showConfirm(Strings.buyConfirmPrefix() + itemName + Strings.buyConfirmMiddle() + additional + Strings.buyConfirmSuffix(), new Button(Strings.yesLabel(), this, 1029, data), new Button(Strings.noLabel(), this, 1026, null));
            }
        }

        // 1101 and 1102 request one unit of the Item in data, as trade kind 0 and kind 1.
        if (action == 1101) {
            GameCanvas.hideDialog();
            Item selected = (Item) data;
            Achievements.getInstance().requestTrade((byte) 0, selected.template.id, (byte) 1);
        }

        if (action == 1102) {
            GameCanvas.hideDialog();
            Item selected = (Item) data;
            Achievements.getInstance().requestTrade((byte) 1, selected.template.id, (byte) 1);
        }

        if (action == 1029) {
            Item ib = (Item) data;
            useItem(ib, bonusPoints);

        }
        // Removes the selected entry from inventoryList and rebuilds the shown texts through
        // loadMessages before the usual reset.
        if (action == 1030 && selectedIndex != -1) {
            inventoryList.removeElementAt(selectedIndex);
            loadMessages();
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        // Same as 1030, but it empties the whole list.
        if (action == 1031) {
            inventoryList.removeAllElements();
            loadMessages();
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }
        
        if (action == 1032) { // open a chat input for this record
            ItemRecord2 p = (ItemRecord2) data;
            // The send button has an empty label and carries the same record, so 1034 knows whom
            // to message.
            GameCanvas.dialog.showDialog(new StringBuffer("Tán gẫu với ").append(p.name).toString(), new Button("", this, 1034, data), new Button(Strings.cancelLabel(), this, 1026, null), 0);
            GameCanvas.dialog.activate();
            if (GameCanvas.touchMode) {
                GameCanvas.dialog.cardField.openKeyboard();
            }

        }

        // Friend action 1 goes out with the record's code; 1037 sends the same action using a Boss
        // playerId.
        if (action == 1033) {
            ItemRecord2 p = (ItemRecord2) data;
            Achievements.getInstance().sendFriendAction((byte) 1, p.code);
            MessagePopup.show();

        }

        if (action == 1034) { // send the chat message
            // An empty message closes the dialog and returns without sending anything.
            if (GameCanvas.dialog.cardField.getText().equals("")) {
                closeDialog();
                return;

            } else {
                ItemRecord2 p = (ItemRecord2) data;
                Achievements.getInstance().sendChat(p.code, GameCanvas.dialog.cardField.getText());

                GameCanvas.hideDialog();
            }
        }

        if (action == 1035) { // world chat
            GameCanvas.dialog.showDialog("Chat thế giới", new Button("", this, 1036, data), new Button(Strings.cancelLabel(), this, 1026, null), 0);
            GameCanvas.dialog.activate();
            if (GameCanvas.touchMode) {
                GameCanvas.dialog.cardField.openKeyboard();
            }

        }

        if (action == 1036) { // send world chat
            if (GameCanvas.dialog.cardField.getText().equals("")) {
                closeDialog();
                return;

            } else {

                // The target -1 marks the message for the world channel, where other codes pass a
                // player's code or id.
                Achievements.getInstance().sendChat(-1, GameCanvas.dialog.cardField.getText());
                GameCanvas.hideDialog();

            }

        }

        if (action == 1037) {
            Boss p = (Boss) data;
            Achievements.getInstance().sendFriendAction((byte) 1, p.playerId);
            MessagePopup.show();

        }

        // Slot actions send a different action byte for each code. 1050, 1053 and 1056 pass
        // selectedIndex as it is, while 1051, 1052, 1054 and 1055 subtract 7 first, so a
        // selectedIndex of 9 becomes slot 2.
        if (action == 1050) {
            Achievements.getInstance().sendSlotAction((byte) 5, (byte) selectedIndex);
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1051) {
            Achievements.getInstance().sendSlotAction((byte) 4, (byte) (selectedIndex - 7));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1052) {
            Achievements.getInstance().sendSlotAction((byte) 1, (byte) (selectedIndex - 7));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1053) {
            Achievements.getInstance().sendSlotAction((byte) 0, (byte) selectedIndex);
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1054) {
            Achievements.getInstance().sendSlotAction((byte) 6, (byte) (selectedIndex - 7));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1055) {
            Achievements.getInstance().sendSlotAction((byte) 7, (byte) (selectedIndex - 7));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1056) {
            Achievements.getInstance().sendSlotAction((byte) 7, (byte) (selectedIndex));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        // Requests a refresh of the selected slot, then leaves the screen through exit.
        if (action == 1057) {
            Achievements.getInstance().requestSlotRefresh(((byte) selectedIndex));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
            exit();
        }

        // 1058 and 1059 run only when selectedIndex is 7 or more, so the slot byte they send is
        // never negative.
        if (action == 1058 && (selectedIndex - 7) >= 0) {
            Achievements.getInstance().requestSlotUpgrade(((byte) (selectedIndex - 7)));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 1059 && (selectedIndex - 7) >= 0) {
            Achievements.getInstance().requestSlotRemove(((byte) (selectedIndex - 7)));
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        // Spends one press and chains to 1063, which sends the stat increase, adds
        // flags[selectedIndex] to hoverOffsets[selectedIndex], and then chains to 1064.
        if (action == 1060 && buyCount - 1 >= 0) {
            buyCount--;

            handleCommand(1063, null);

        }

        if (action == 1063) {
            Achievements.getInstance().requestStatIncrease((byte) (selectedIndex));
            hoverOffsets[selectedIndex] += flags[selectedIndex];
            handleCommand(1064, null);

        }

        if (action == 1064) {
            // The rebuilt menu offers the increase button only while buyCount is above 0, so the
            // button goes away after the last press is spent.
            commandMenu = new MenuList("cmd action 1-64");

            if (buyCount > 0) {
                commandMenu.addElement(new Button("Tăng", GameMenuScreen.this, 1060, null));

            }
        }

        // Sends friend action 2 with the Boss playerId and shows the waiting popup.
        if (action == 1070) {
            MessagePopup.show();
            Boss yy = (Boss) data;
            Achievements.getInstance().sendFriendAction((byte) 2, yy.playerId);
        }

        if (action == 1072) {
            // Opens the friend tab through openFriendTab.
            openFriendTab();
        }

        if (action == 1073) { // chat with this player
            Boss p = (Boss) data;
            GameCanvas.dialog.showDialog(new StringBuffer("Tán gẫu với ").append(p.chatText).toString(), new Button("", this, 1074, p), new Button(Strings.cancelLabel(), this, 1026, null), 0);
            GameCanvas.dialog.activate();
            if (GameCanvas.touchMode) {
                GameCanvas.dialog.cardField.openKeyboard();
            }

        }

        if (action == 1074) { // send the chat message
            if (GameCanvas.dialog.cardField.getText().equals("")) {
                closeDialog();
                return;

            } else {
                Boss p = (Boss) data;
                Achievements.getInstance().sendChat(p.playerId, GameCanvas.dialog.cardField.getText());

                GameCanvas.hideDialog();
            }
        }

        // 1090 and 1091 send mail action 1 with sub-option 0 and 1 respectively, passing the
        // SaveRecord's kind.
        if (action == 1090) {
            SaveRecord s = (SaveRecord) data;
            Achievements.getInstance().sendMailAction((byte) 1, (byte) 0, s.kind);
            GameCanvas.showMessage(Strings.waitingText());

        }

        if (action == 1091) {
            SaveRecord s = (SaveRecord) data;
            Achievements.getInstance().sendMailAction((byte) 1, (byte) 1, s.kind);
            GameCanvas.showMessage(Strings.waitingText());

        }

        // Counts maps whose name starts with "Boss" so that, in battle mode 4, the selection can
        // be shifted by that count.
        if (action == 1092) {
            MessagePopup.show();
            // count boss maps
            int count = 0;
            for (int ii = 0; ii < MapManager.maps.size(); ++ii) {
                MapFile mf = (MapFile) MapManager.maps.elementAt(ii);
                if (mf.name.startsWith("Boss")) {
                    count++;
                }
            }

            // Outside mode 4 the selectedIndex is used directly. Example in mode 4: 10 maps with 3
            // boss maps and selectedIndex 1 gives requestIndex 10 - 3 + 1 = 8.
            int requestIndex = BattleScreen.mode != 4 ? selectedIndex : MapManager.maps.size() - count + selectedIndex;
            MapFile mf = MapManager.getMap(requestIndex);
            Achievements.getInstance().requestMap(mf.id);
            exit();

        }

        if (action == 1093) {
            // Requests info for the slot at selectedIndex, then applies the usual reset.
            Achievements.getInstance().requestSlotInfo((byte) selectedIndex);
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;

        }

        if (action == 1094) { // ask for the room number
            chatPending = true;
            // A fresh CardDialog replaces the shared dialog, and its OK button goes to
            // GameCanvas.commandHandler instead of this screen; cancel sends 1027, which also
            // clears chatPending.
            GameCanvas.dialog = new CardDialog();
            Button nt = new Button(Strings.okLabel(), GameCanvas.commandHandler, 1095, null);
            GameCanvas.dialog.showDialog("Nhập số phòng", nt, new Button(Strings.cancelLabel(), this, 1027, null), 1);
            // The hint is set only for input type 1, while the zone prompt in 1095 always sets it.
            if (DeviceConfig.inputType == 1) {
                GameCanvas.dialog.cardField.hint = "Nhập số phòng";
            }

            GameCanvas.dialog.activate();
            if (GameCanvas.touchMode) {
                GameCanvas.dialog.cardField.openKeyboardFor(true, nt);
            }

        }
        if (action == 1095) { // room entered, ask for the zone
            // The field is read after hideDialog runs, from the same GameCanvas.dialog instance,
            // since no new dialog has been made yet.
            GameCanvas.hideDialog();

            if (GameCanvas.dialog.cardField.getText() == null || GameCanvas.dialog.cardField.getText().equals("")) {
                closeDialog();
                return;
            }

            // Non-numeric text makes Integer.parseInt throw NumberFormatException, which is not
            // caught here.
            int room = Integer.parseInt(GameCanvas.dialog.cardField.getText());

            // The room number travels as a String in the OK button's data, and 1096 parses it
            // back.
            Button nt = new Button(Strings.okLabel(), GameCanvas.commandHandler, 1096, new StringBuffer().append(room).toString());
            GameCanvas.dialog = new CardDialog();
            GameCanvas.dialog.showDialog("Nhập khu vực", nt, new Button(Strings.cancelLabel(), this, 1027, null), 1);
            GameCanvas.dialog.cardField.hint = "Nhập khu vực";

            GameCanvas.dialog.activate();
            if (GameCanvas.touchMode) {
                GameCanvas.dialog.cardField.openKeyboardFor(false, nt);
            }

        }
        if (action == 1096) { // zone entered, send room and zone
            int room = Integer.parseInt((String) data);

            GameCanvas.hideDialog();
            if (GameCanvas.dialog.cardField.getText() == null || GameCanvas.dialog.cardField.getText().equals("")) {
                closeDialog();
                return;
            }

            int map = Integer.parseInt(GameCanvas.dialog.cardField.getText());

            // Packs room and zone into one number. Example: room 3 and zone 12 give 3012; the room
            // holds the thousands digit only while the zone is below 1000.
            int zoneId = (room * 1000 + map);

            Achievements.getInstance().sendTeleport((byte) 2, (byte) -1, new StringBuffer(String.valueOf(zoneId)).toString());
            MessagePopup.show();
        }

        if (action == 1097) {
            Item potion;
            (potion = (Item) data).slot = selectedIndex - 7;
            potion.selected = true;

            // Template type 12 goes to the second pick and every other type to the first; 1098
            // reads both entries.
            if (potion.template.type == 12) {
                Boss.weaponsD[1] = potion;
            } else {
                Boss.weaponsD[0] = potion;
            }

            // Once both picks are filled, the view returns to tab 0 and selects fireTargets[0]. In
            // mode 20, tabIndex has just become 0, so itemCount is set from weaponsD.
            if (Boss.weaponsD[0] != null && Boss.weaponsD[1] != null) {
                tabIndex = 0;
                itemX[mode] = 0;

                selectedIndex = fireTargets[tabIndex];

                if (mode == 19) {
                    itemCount = Boss.weaponsD.length;
                    resetScroll();

                } else if (mode == 20) {
                    if (tabIndex == 0) {
                        itemCount = Boss.weaponsD.length;
                    } else {
                        loadBaseList();
                    }
                    resetScroll();
                }

            }

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
        }

        if (action == 7000) {
            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;
            // Leaves the active state, requests entry using the code of the MessagePopup in data,
            // and shows the waiting popup.
            Achievements.getInstance().requestMapEntry(((MessagePopup) data).code);

            MessagePopup.show();

        }

        if (action == 1098) { // socket the gem into the item
            if (Boss.weaponsD[0] == null) {
                GameCanvas.showMessage("Vui lòng vào hành trang, chọn vật phẩm có lỗ để đính ngọc");
                return;
            }
            if (Boss.weaponsD[1] == null) {
                GameCanvas.showMessage("Vui lòng vào hành trang, chọn ngọc để đính vào vật phẩm");
                return;
            }
            // Both picks are checked above, so both slots recorded by 1097 exist when the socket
            // request is sent.
            Achievements.getInstance().requestSocketGem(Boss.weaponsD[0].slot, Boss.weaponsD[1].slot);
            // A new two-element array clears both picks for the next socketing.
            Boss.weaponsD = new Item[2];

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;

        }

        if (action == 1099) {
            // Unmarks the inventory item at the slot that 1097 recorded, then clears the pick
            // itself; the pick at selectedIndex must be non-null.
            Boss.weaponsA[Boss.weaponsD[selectedIndex].slot].selected = false;
            Boss.weaponsD[selectedIndex] = null;

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;

        }

        if (action == 1100) {
            ((Item) data).selected = false;

            if (((Item) data).template.type == 12) {
                Boss.weaponsD[1] = null;
            } else {
                Boss.weaponsD[0] = null;
            }

            isActive = false;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            pressOffsetY = 0;
            focusGap = 0;

        }

        // Runs for every action that reaches the end: it clears dragging, clears and hides the
        // popup, and re-enables input.
        closeDialog();

    }

    /**
     * Sizes the list from attributes, builds the title, and starts at the top; a null attributes
     * leaves an empty list and skips everything else.
     */
    public final void reloadList() {
        if (attributes == null) {
            itemCount = 0;
            return;
        }

        itemCount = attributes.size();
        // Example: a pendingItem named "Sword" gives the list title prefix, a space, then "Sword".
        titleText = new StringBuffer()
                .append(Strings.listTitlePrefix())
                .append(" ")
                .append((pendingItem != null ? pendingItem.name : Boss.instance.icon.name))
                .toString();

        scrollOffset = 0;
        scrollY = 0;
        // no preselected cell in touch mode
        selectedIndex = GameCanvas.touchMode ? -1 : 0;

        resetScroll();

    }

    /**
     * Ends drag tracking and returns input control after a popup or dialog.
     */
    private void closeDialog() {
        dragging = false;
        GameCanvas.clearPopup();
        GameCanvas.enableInput();
        GameCanvas.hidePopup();

    }

    /**
     * Buys with coins as kind 0 when coinPrice is positive, else with gems as kind 1 when gemPrice
     * is positive; with neither price, no request is sent but the dialog still closes. The
     * quantity is cast to byte, so amounts above 127 wrap to negative values.
     */
    private static void useItem(Item itemToUse, int quantity) {
        if (itemToUse.coinPrice > 0) {
            Achievements.getInstance().requestTrade((byte) 0, itemToUse.template.id, (byte) quantity);
        } else if (itemToUse.gemPrice > 0) {

            Achievements.getInstance().requestTrade((byte) 1, itemToUse.template.id, (byte) quantity);
        }

        GameCanvas.hideDialog();
    }

    /**
     * Stores the type byte and switches to mode 0; loadTab(0) runs before loadCurrentList, the
     * same order every enter method uses.
     */
    public final void setMode(byte type) {
        modeByte = type;
        mode = 0;
        loadTab(0);

        loadCurrentList();
    }

    /**
     * Enters mode 18 and sizes the list through initSlotList.
     */
    public final void enterSlotMode() {
        mode = 18;
        loadTab(0);
        initSlotList();
    }

    /**
     * Uses fixed 24-pixel rows and takes the item count from the grid row for the current tab.
     */
    private void initSlotList() {

        rowHeight = 24;
        itemCount = Boss.bossGrid[tabIndex].length;

        new StringBuffer(">>>> n top ").append(tabIndex).append(" = ").append(itemCount);
        MathUtil.noOp();
        resetScroll();
    }

    /**
     * Enters mode 2 and fills the list through loadCategoryList.
     */
    public final void enterTradeMode() {
        mode = 2;
        loadTab(0);
        loadCategoryList();
    }

    /**
     * Enters mode 5 and fills the list through loadAllLists.
     */
    public final void enterEquipMode() {
        mode = 5;
        loadTab(0);
        loadAllLists();
    }

    /**
     * Tab 0 shows two rows, and other tabs show the inventory after the leading rows, which is why
     * the slot actions subtract 7.
     */
    public final void enterPartnerMode() {
        mode = 20;
        loadTab(0);
        GameMenuScreen menu = this;
        if (menu.tabIndex == 0) {
            menu.itemCount = 2;
        } else {
            Item[] inven = Boss.weaponsC;

            menu.itemCount = 7 + Boss.weaponsA.length; // 7 menu rows before the inventory items
        }

        menu.resetScroll();

        // Starting this mode empties every equip pick and unmarks all inventory items, so no
        // selection carries over from earlier.
        for (int ii = 0; ii < Boss.weaponsE.length; ++ii) {
            Boss.weaponsE[ii] = null;
        }

        // clear the selection marks
        for (int ii = 0; ii < Boss.weaponsA.length; ++ii) {

            if (Boss.weaponsA[ii] != null) {
                Item iclicked = Boss.weaponsA[ii];
                iclicked.selected = false;

            }
        }
    }

    /**
     * Builds the option labels from the active character. Only one type check can match, and in
     * the label list, disguise is checked before target, clone and thunder.
     */
    public final void enterOptionMode() {

        showDisguise = false;
        showTarget = false;
        showClone = false;
        showThunder = false;

        ActiveCharacter current = TrainingScreen.character;
        // Each flag is set only for its character type, and only when that character's ready flag
        // is true.
        if (ActiveCharacter.isPresent()) {
            if (ActiveCharacter.get().type == 4 && ActiveCharacter.get().disguiseReady) {
                showDisguise = true;
            }
            if (ActiveCharacter.get().type == 7) {

                if (ActiveCharacter.get().targetReady) {
                    showTarget = true;
                }

            } else if (ActiveCharacter.get().type == 8) {

                if (ActiveCharacter.get().cloneReady) {
                    showClone = true;
                }

            } else if (ActiveCharacter.get().type == 3 && ActiveCharacter.get().thunderReady) {
                showThunder = true;
            }

        }

        // When a flag is set, the list gets a third, type-specific entry at the front; the icon
        // toggle label depends on TrainingScreen.iconsVisible, and the exit label is always last.
        if (showDisguise) {
            exitLabels = new String[]{"Giả dạng", new StringBuffer().append(TrainingScreen.iconsVisible ? "Tắt" : "Bật").append(" icon").toString(), "Thoát"};
        } else if (showTarget) {
            exitLabels = new String[]{"Chọn mục tiêu", new StringBuffer().append(TrainingScreen.iconsVisible ? "Tắt" : "Bật").append(" icon").toString(), "Thoát"};
        } else if (showClone) {
            exitLabels = new String[]{"Nhân bản", new StringBuffer().append(TrainingScreen.iconsVisible ? "Tắt" : "Bật").append(" icon").toString(), "Thoát"};
        } else if (showThunder) {
            exitLabels = new String[]{"Sấm sét", new StringBuffer().append(TrainingScreen.iconsVisible ? "Tắt" : "Bật").append(" icon").toString(), "Thoát"};
        } else {
            exitLabels = new String[]{new StringBuffer().append(TrainingScreen.iconsVisible ? "Tắt" : "Bật").append(" icon").toString(), "Thoát"};

        }

        mode = 16;
        loadTab(0);

        // Tab 0 counts entries in weaponsF; any other tab counts the option labels, which is 2 or
        // 3.
        if (tabIndex == 0) {
            itemCount = Boss.weaponsF.length;
        } else {
            itemCount = exitLabels.length;
        }
        resetScroll();
    }
}
