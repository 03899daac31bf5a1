package tab_1;

import javax.microedition.lcdui.Image;

public final class InventoryScreen implements ResultListener {
    public int itemHeight, height;
    private int rowHeight, columnWidth;
    public int pageSize;
    public int scrollY;
    private int maxScroll;     // Vị trí scroll cuối cùng
    public int menuType;           // Loại menu đang mở
    public int categoryIndex;         // Tab hiện tại
    private int[] savedSelections; // Lưu chỉ mục đã chọn theo loại menu
    public String[][] labels;
    public int[] levels;
    public int[] counts;
    private String[][] buyLabels;
    public String[][] infoRows;
    public String[][][] detailTexts;
    public int itemCount;          // Số lượng mục
    private int[] firedSlots;  // Chỉ mục chọn ban đầu của từng tab
    private Item pendingItem;
    private CardSlot currentSlot; // Vị trí thẻ hiện tại
    public CardSlot[] equipSlots;
    public MenuList bagItems;
    private static Image bulletImage;
    public static Image iconImage2;
    private int selectedRow;            // Chỉ mục mục đã chọn
    private boolean dragging;
    private String titleText;
    public String title;
    private int expandHeight;
    private int animSpeed;
    public MenuList actionInfo;
    public static Image[] icons;
    private int hoverRow2;       // Số lượng vật phẩm cho mỗi lệnh mua
    private int playerLevel;     // Số điểm còn lại để tăng
    private int[] itemAmounts;
    private boolean dirty;
    public boolean active2;
    public boolean enabled;                   // Kích hoạt lệnh phòng
    private int cooldown;
    private MenuList buttons;
    private byte pendingType;
    public ColorMenu popup;
    private boolean canToggleIcon;
    private boolean canTargetMenu;
    private boolean canCloneMenu;
    private boolean canSharpenMenu;
    private static String[] exitLabels;
    public byte[] flags;
    public static String currentTitle;
    /**
     * Each open method sets menuType first and then calls setLayoutMode(0) before filling the tab,
     * so that the tab setup sees the new menu type.
     */
    public final void openUpgrade() {
        this.menuType = 18;
        this.setLayoutMode(0);
        this.startUpgrade();
    }
    private void startUpgrade() {
        // Rows in the top list are 24 pixels high, and the row count comes from the list for the
        // current tab.
        this.rowHeight = 24;
        this.itemCount = Boss.topLists[this.categoryIndex].length;
        new StringBuffer(">>>> n top ").append(this.categoryIndex).append(" = ").append(this.itemCount);
        MathUtil.init();
        this.clampScroll();
    }
    public final void openTrade() {
        this.menuType = 2;
        this.setLayoutMode(0);
        this.setupShopTab();
    }

    public final void openCraft() {
        this.menuType = 5;
        this.setLayoutMode(0);
        this.setupTabByIndex();
    }
    public final void openSlots() {
        this.menuType = 20;
        this.setLayoutMode(0);
        InventoryScreen screen;
        // Tab 0 shows two rows. The other tab shows the 7 worn slots followed by every bag slot.
        if ((screen = this).categoryIndex == 0) {
            screen.itemCount = 2;
        } else {
            Item[] worn = Boss.wornItems;
            screen.itemCount = 7 + Boss.inventory.length;
        }

        screen.clampScroll();

        // Opening this screen drops any earlier picks: selection slots are emptied and every bag
        // item is unmarked.
        int index;
        for(index = 0; index < Boss.selectedItems.length; ++index) {
            Boss.selectedItems[index] = null;
        }

        for(index = 0; index < Boss.inventory.length; ++index) {
            if(Boss.inventory[index] != null) {
                Boss.inventory[index].selected = false;
            }
        }

    }

    public final void openOptions() {
        this.canToggleIcon = false;
        this.canTargetMenu = false;
        this.canCloneMenu = false;
        this.canSharpenMenu = false;
        PlayerManager battle = TrainingScreen.battleState;
        // The extra first option depends on the local player's character type and its flag. It is
        // offered only on the local player's turn, and at most one kind is shown.
        if(PlayerManager.isLocalTurn()) {
            if(PlayerManager.getLocalPlayer().characterType == 4 && PlayerManager.getLocalPlayer().canDisguise) {
                this.canToggleIcon = true;
            }

            if(PlayerManager.getLocalPlayer().characterType == 7) {
                if(PlayerManager.getLocalPlayer().canTarget) {
                    this.canTargetMenu = true;
                }
            } else if(PlayerManager.getLocalPlayer().characterType == 8) {
                if(PlayerManager.getLocalPlayer().canClone) {
                    this.canCloneMenu = true;
                }
            } else if(PlayerManager.getLocalPlayer().characterType == 3 && PlayerManager.getLocalPlayer().canThunder) {
                this.canSharpenMenu = true;
            }
        }

        if(this.canToggleIcon) {
            exitLabels = new String[]{"Giả dạng", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canTargetMenu) {
            exitLabels = new String[]{"Chọn mục tiêu", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canCloneMenu) {
            exitLabels = new String[]{"Nhân bản", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canSharpenMenu) {
            exitLabels = new String[]{"Sấm sét", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else {
            // The icon toggle label names the opposite of the current state, so it reads "Tắt"
            // while icons are shown.
            exitLabels = new String[]{(new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        }

        this.menuType = 16;
        this.setLayoutMode(0);
        // Tab 0 lists the option items, and the other tab lists the labels built above.
        if(this.categoryIndex == 0) {
            this.itemCount = Boss.optionItems.length;
        } else {
            this.itemCount = exitLabels.length;
        }

        this.clampScroll();
    }

    /**
     * Handles every menu and dialog callback by action code. Each code is tested in its own if,
     * and some codes re-enter this method with another code (1020 to 1028, 1060 to 1063 to 1064).
     * So closeDialog at the end also runs once for each nested call.
     */
    public final void onResult(int action, Object data) {
        CardSlot slot;
        EntryInfo entry;
        new StringBuffer("id action=").append(action);
        MathUtil.init();
        if(action == 6002) {
            // OK returns as 1006 and cancel as 1007; both hide the dialog and the notice.
            tab_1.coreLG.Game.inputDialog.showInput(Strings.namePrompt(), new MenuItem("", this, 1006, (Object)null), new MenuItem("", this, 1007, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            // The text field gets focus automatically only on touch devices with a size type above
            // 1.
            if(tab_1.coreLG.Game.touchMode && SysUtil.sizeType > 1) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 6003) {
            Notice.hide();
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 6000) {
            MathUtil.init();
            NetworkClient.getInstance().sendItemAction((byte)0, this.pendingItem.template.id, (byte)1);
            this.cancelSelection();
        }

        if(action == 6001) {
            NetworkClient.getInstance().sendItemAction((byte)1, this.pendingItem.template.id, (byte)1);
            this.cancelSelection();
        }

        if(action == 8000) {
            this.cancelSelection();
        }

        if(action == 5001) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.code, (byte)0);
            this.cancelSelection();
        }

        if(action == 5002) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.code, (byte)1);
            this.cancelSelection();
        }

        if(action == 5003) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.code, (byte)2);
            this.cancelSelection();
        }

        if(action == 5004) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.code, (byte)-1);
            this.cancelSelection();
        }

        // Joining is confirmed by the dialog built in 4004, where yes routes here with the same
        // slot and no routes to 4005.
        if(action == 4000 && (slot = (CardSlot)data) != null) {
            tab_1.coreLG.Game.hideDialog();
            this.active2 = false;
            this.cancelSelection();
            NetworkClient.getInstance().sendRoomAction(2, null, slot.id);
        }

        // Every 4001 clears the selection, even when no slot was passed.
        if(action == 4001) {
            if((slot = (CardSlot)data) != null) {
                Notice.show();
                this.title = Strings.waitMessage();
                NetworkClient.getInstance().selectSlot(slot.id);
            }

            this.cancelSelection();
        }

        if(action == 4004) {
            // The yes and no items both carry currentSlot as data, so the 4000 and 4005 handlers
            // get the slot that was shown.
            tab_1.coreLG.Game.showConfirm((new StringBuffer(String.valueOf(Strings.joinConfirmPrefix()))).append(this.currentSlot.name).toString(), new MenuItem(Strings.yesLabel(), this, 4000, this.currentSlot), new MenuItem(Strings.noLabel(), this, 4005, this.currentSlot));
        }

        if(action == 4005) {
            tab_1.coreLG.Game.hideDialog();
            this.cancelSelection();
        }

        String text;
        if(action == 2007) {
            if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                return;
            }

            Notice.show();
            NetworkClient.getInstance().sendRoomAction(0, text, -1);
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 2006) {
            if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                return;
            }

            Notice.show();
            tab_1.coreLG.Game.hideDialog();
            NetworkClient.getInstance().sendText(text);
        }

        if(action == 2004) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == "") {
                tab_1.coreLG.Game.showMessage(Strings.emptyInputMessage());
            } else {
                if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                    return;
                }

                NetworkClient.getInstance().sendGroupRequest((byte)4, (short)Boss.localPlayer.group.id, text, (byte)-1);
                tab_1.coreLG.Game.hideDialog();
            }
        }

        if(action == 2005) {
            tab_1.coreLG.Game.hideDialog();
        }

        // After each list action, the popup collapses in the same way: active2 is cleared,
        // pageSize is capped at maxScroll, and the expand animation is reset to zero.
        if(action == 2002) {
            NetworkClient.getInstance().sendItems(Boss.selectedItems);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 2003) {
            // Needs a selected row. Only the first inventory entry with the same template id is
            // unmarked, even if several share it.
            if(this.selectedRow == -1) {
                return;
            }

            for(int index = 0; index < Boss.inventory.length; ++index) {
                Item bagItem;
                if((bagItem = Boss.inventory[index]) != null && bagItem.template.id == Boss.selectedItems[this.selectedRow].template.id) {
                    bagItem.selected = false;
                    break;
                }
            }

            Boss.selectedItems[this.selectedRow] = null;
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 2001) {
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 2000) {
            Item item = (Item)data;

            // The item goes into the first empty selection slot. If every slot is full, it is not
            // stored, but the popup still collapses.
            for(int index = 0; index < Boss.selectedItems.length; ++index) {
                if(Boss.selectedItems[index] == null) {
                    Boss.selectedItems[index] = item;
                    Boss.selectedItems[index].selected = true;
                    break;
                }
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1000) {
            tab_1.coreLG.Game.menuListener.onResult(1013, (Object)null);
        }

        if(action == 1001) {
            useItem(this.pendingItem, 1);
        }

        if(action == 1002) {
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1003) {
            useItem(this.getSelectedItem(), this.hoverRow2);
        }

        if(action == 1004) {
            useItem(this.getSelectedItem(), this.hoverRow2);
        }

        if(action == 1006) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == "") {
                tab_1.coreLG.Game.showMessage(Strings.emptyNameMessage());
            } else {
                // The popup is created on first use so that the entered name can be kept in it
                // until the group request is answered.
                if(this.popup == null) {
                    this.popup = new ColorMenu();
                }

                this.popup.pendingName = tab_1.coreLG.Game.inputDialog.cardField.getText();
                NetworkClient.getInstance().sendGroupRequest((byte)1, (short)-1, null, (byte)0);
            }

            tab_1.coreLG.Game.hideDialog();
            Notice.hide();
        }

        if(action == 1007) {
            tab_1.coreLG.Game.hideDialog();
            Notice.hide();
        }

        if(action == 1009) {
            this.resetState2();
        }

        // 1020, 1021 and 1022 set the purchase quantity to 1, 10 or 50 and then run the shared
        // confirm step 1028 with the same item.
        if(action == 1020) {
            this.hoverRow2 = 1;
            this.onResult(1028, data);
        }

        if(action == 1021) {
            this.hoverRow2 = 10;
            this.onResult(1028, data);
        }

        if(action == 1022) {
            this.hoverRow2 = 50;
            this.onResult(1028, data);
        }

        if(action == 1026) {
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1027) {
            this.enabled = false;
            tab_1.coreLG.Game.hideDialog();
        }

        // The total shown is unit price times quantity; for example, a price of 20 with quantity
        // 10 shows 200. Price takes precedence over altPrice. An item with neither is sent at once
        // with currency 0, without a confirmation.
        if(action == 1028) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            String priceText = "";
            if(item.price > 0) {
                priceText = (new StringBuffer(String.valueOf(item.price * this.hoverRow2))).append(" ").append(Strings.priceUnit()).toString();
            } else if(item.altPrice > 0) {
                priceText = (new StringBuffer(String.valueOf(item.altPrice * this.hoverRow2))).append(" ").append(Strings.altPriceUnit()).toString();
            }

            if(priceText.equals("")) {
                // The quantity is sent as a byte; the preset quantities 1, 10 and 50 fit in it.
                NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)this.hoverRow2);
            } else {
                String itemText = this.hoverRow2 > 1 ? (new StringBuffer(String.valueOf(this.hoverRow2))).append(" vật phẩm ").append(item.template.name).toString() : (new StringBuffer("vật phẩm ")).append(item.template.name).toString();
                String message;
                // Yes goes to 1029, which sends the purchase with the quantity stored in
                // hoverRow2. No goes to 1026, which only hides the dialog.
                tab_1.coreLG.Game.showConfirm(message = (new StringBuffer(String.valueOf(Strings.buyConfirmStart()))).append(itemText).append(Strings.buyConfirmMiddle()).append(priceText).append(Strings.buyConfirmEnd()).toString(), new MenuItem(Strings.yesLabel(), this, 1029, data), new MenuItem(Strings.noLabel(), this, 1026, (Object)null));
            }
        }

        if(action == 1101) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)1);
        }

        if(action == 1102) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            NetworkClient.getInstance().sendItemAction((byte)1, item.template.id, (byte)1);
        }

        if(action == 1029) {
            Item item;
            useItem(item = (Item)data, this.hoverRow2);
        }

        if(action == 1030 && this.selectedRow != -1) {
            this.actionInfo.removeElementAt(this.selectedRow);
            this.buildChatLines();
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1031) {
            this.actionInfo.removeAllElements();
            this.buildChatLines();
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        MenuInfo info;
        if(action == 1032) {
            info = (MenuInfo)data;
            tab_1.coreLG.Game.inputDialog.showInput((new StringBuffer("Tán gẫu với ")).append(info.label).toString(), new MenuItem("", this, 1034, data), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1033) {
            info = (MenuInfo)data;
            NetworkClient.getInstance().sendPlayerAction((byte)1, info.code);
            Notice.show();
        }

        if(action == 1034) {
            // An empty message closes the dialog and returns before anything is sent, which also
            // skips the closeDialog at the end.
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            info = (MenuInfo)data;
            NetworkClient.getInstance().sendChat(info.code, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1035) {
            tab_1.coreLG.Game.inputDialog.showInput("Chat thế giới", new MenuItem("", this, 1036, data), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1036) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            NetworkClient.getInstance().sendChat(-1, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        Boss player;
        if(action == 1037) {
            player = (Boss)data;
            NetworkClient.getInstance().sendPlayerAction((byte)1, player.playerId);
            Notice.show();
        }

        if(action == 1050) {
            NetworkClient.getInstance().sendSlotAction((byte)5, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1051) {
            // Rows 0 to 6 are the worn slots, and bag rows start at 7 (see openSlots, which counts
            // 7 + inventory length). So row 9 is bag index 2.
            NetworkClient.getInstance().sendSlotAction((byte)4, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1052) {
            NetworkClient.getInstance().sendSlotAction((byte)1, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1053) {
            NetworkClient.getInstance().sendSlotAction((byte)0, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1054) {
            NetworkClient.getInstance().sendSlotAction((byte)6, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1055) {
            NetworkClient.getInstance().sendSlotAction((byte)7, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1056) {
            NetworkClient.getInstance().sendSlotAction((byte)7, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1057) {
            NetworkClient.getInstance().sendSlotChoice((byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
            this.resetState2();
        }

        // The guard lets only bag rows through; worn rows would give a negative bag index.
        if(action == 1058 && this.selectedRow - 7 >= 0) {
            NetworkClient.getInstance().sendBagSlotOption((byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1059 && this.selectedRow - 7 >= 0) {
            NetworkClient.getInstance().sendBagSlotConfirm((byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Spends one remaining point only while at least one is left, then goes on to the increase
        // step.
        if(action == 1060 && this.playerLevel - 1 >= 0) {
            --this.playerLevel;
            this.onResult(1063, (Object)null);
        }

        // Adds this row's step from flags to the local amount without waiting for the server, then
        // rebuilds the buttons.
        if(action == 1063) {
            NetworkClient.getInstance().sendStatIncrease((byte)this.selectedRow);
            this.itemAmounts[this.selectedRow] = this.itemAmounts[this.selectedRow] + this.flags[this.selectedRow];
            this.onResult(1064, (Object)null);
        }

        // The buttons list is rebuilt each time, and "Tăng" is offered only while points remain.
        // When the last point is spent, the list is left empty.
        if(action == 1064) {
            this.buttons = new MenuList("cmd action 1-64");
            if(this.playerLevel > 0) {
                this.buttons.addElement(new MenuItem("Tăng", this, 1060, (Object)null));
            }
        }

        if(action == 1070) {
            Notice.show();
            NetworkClient.getInstance().sendPlayerAction((byte)2, ((Boss)data).playerId);
        }

        if(action == 1072) {
            this.openChat();
        }

        if(action == 1073) {
            player = (Boss)data;
            tab_1.coreLG.Game.inputDialog.showInput((new StringBuffer("Tán gẫu với ")).append(player.playerName).toString(), new MenuItem("", this, 1074, player), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1074) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            player = (Boss)data;
            NetworkClient.getInstance().sendChat(player.playerId, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1090) {
            NetworkClient.getInstance().sendRoomCommand((byte)1, (byte)0, ((ItemData)data).kind);
            tab_1.coreLG.Game.showMessage(Strings.waitMessage());
        }

        if(action == 1091) {
            NetworkClient.getInstance().sendRoomCommand((byte)1, (byte)1, ((ItemData)data).kind);
            tab_1.coreLG.Game.showMessage(Strings.waitMessage());
        }

        if(action == 1092) {
            Notice.show();
            // Counts map files whose name starts with "Boss". With 10 map files, 3 of them boss
            // maps, and row 1 selected at room level 4, the index sent is 10 - 3 + 1 = 8.
            int bossCount = 0;

            for(int index = 0; index < MapManager.mapFiles.size(); ++index) {
                MapFile mapFile;
                if((mapFile = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
                    ++bossCount;
                }
            }

            // Ở cấp phòng 4 chỉ mục được tính từ sau các bản đồ thường
            NetworkClient.getInstance().sendMapChoice(MapManager.getMapFile(RoomScreen.roomLevel != 4 ? this.selectedRow : MapManager.mapFiles.size() - bossCount + this.selectedRow).mapId);
            // The chosen map is sent before resetState2 clears the selection, so selectedRow is
            // still valid when it is read.
            this.resetState2();
        }

        if(action == 1093) {
            NetworkClient.getInstance().sendListChoice((byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1094) {
            this.enabled = true;
            tab_1.coreLG.Game.inputDialog = new CardInputDialog();
            // OK goes to the game's command listener, not to this screen, while cancel (1027)
            // comes back here and clears enabled.
            MenuItem okItem = new MenuItem(Strings.okLabel(), tab_1.coreLG.Game.commandListener, 1095, (Object)null);
            tab_1.coreLG.Game.inputDialog.showInput("Nhập số phòng", okItem, new MenuItem(Strings.cancelLabel(), this, 1027, (Object)null), 1);
            // The hint text is set only when SysUtil.maxRetry is 1.
            if(SysUtil.maxRetry == 1) {
                tab_1.coreLG.Game.inputDialog.cardField.hint = "Nhập số phòng";
            }

            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focusWithCommand(true, okItem);
            }
        }

        if(action == 1095) {
            tab_1.coreLG.Game.hideDialog();
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == null || tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            int roomNumber = Integer.parseInt(tab_1.coreLG.Game.inputDialog.cardField.getText());
            // The room number travels as a String in the OK item's data, since the next dialog is
            // a new CardInputDialog and does not keep the first field's text.
            MenuItem okItem = new MenuItem(Strings.okLabel(), tab_1.coreLG.Game.commandListener, 1096, (new StringBuffer(String.valueOf(roomNumber))).toString());
            (tab_1.coreLG.Game.inputDialog = new CardInputDialog()).showInput("Nhập khu vực", okItem, new MenuItem(Strings.cancelLabel(), this, 1027, (Object)null), 1);
            tab_1.coreLG.Game.inputDialog.cardField.hint = "Nhập khu vực";
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focusWithCommand(false, okItem);
            }
        }

        if(action == 1096) {
            // The room number comes from the data of the previous step, because that step replaced
            // the input dialog and its text field.
            int roomNumber = Integer.parseInt((String)data);
            tab_1.coreLG.Game.hideDialog();
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == null || tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            int zone = Integer.parseInt(tab_1.coreLG.Game.inputDialog.cardField.getText());
            // The server gets room and zone packed as one decimal number, room times 1000 plus
            // zone. For example, room 12 and zone 3 are sent as "12003".
            NetworkClient.getInstance().sendRoomCommand((byte)2, (byte)-1, (new StringBuffer(String.valueOf(roomNumber * 1000 + zone))).toString());
            Notice.show();
        }

        if(action == 1097) {
            Item item;
            (item = (Item)data).bagIndex = this.selectedRow - 7;
            item.selected = true;
            // Type 12 items fill the second socket slot and all others fill the first. A second
            // pick of the same kind replaces the earlier one without clearing its selected flag.
            if(item.template.type == 12) {
                Boss.socketItems[1] = item;
            } else {
                Boss.socketItems[0] = item;
            }

            // Once both slots are filled, the screen goes back to tab 0 and its saved selection,
            // so the pair is shown.
            if(Boss.socketItems[0] != null && Boss.socketItems[1] != null) {
                this.categoryIndex = 0;
                this.savedSelections[this.menuType] = 0;
                this.selectedRow = this.firedSlots[this.categoryIndex];
                if(this.menuType == 19) {
                    this.itemCount = Boss.socketItems.length;
                    this.clampScroll();
                } else if(this.menuType == 20) {
                    if(this.categoryIndex == 0) {
                        this.itemCount = Boss.socketItems.length;
                    } else {
                        this.setupSystemTab();
                    }

                    this.clampScroll();
                }
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 7000) {
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
            NetworkClient.getInstance().sendNoticeChoice(((Notice)data).alignX);
            Notice.show();
        }

        if(action == 1098) {
            // Both socket slots must be filled before anything is sent; each missing slot stops
            // with its own message and skips closeDialog.
            if(Boss.socketItems[0] == null) {
                tab_1.coreLG.Game.showMessage("Vui lòng vào hành trang, chọn vật phẩm có lỗ để đính ngọc");
                return;
            }

            if(Boss.socketItems[1] == null) {
                tab_1.coreLG.Game.showMessage("Vui lòng vào hành trang, chọn ngọc để đính vào vật phẩm");
                return;
            }

            NetworkClient.getInstance().sendGemSocket(Boss.socketItems[0].bagIndex, Boss.socketItems[1].bagIndex);
            // A fresh two-slot array clears both picks after the request is sent. The inventory
            // entries keep their selected flag.
            Boss.socketItems = new Item[2];
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1099) {
            // Uses the bag index stored at pick time (1097) to find the inventory entry to unmark.
            Boss.inventory[Boss.socketItems[this.selectedRow].bagIndex].selected = false;
            Boss.socketItems[this.selectedRow] = null;
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1100) {
            ((Item)data).selected = false;
            if(((Item)data).template.type == 12) {
                Boss.socketItems[1] = null;
            } else {
                Boss.socketItems[0] = null;
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Reached by every action that does not return early, so drag and input state are reset
        // after each callback.
        this.closeDialog();
    }

    public final void refreshList2() {
        if(this.bagItems == null) {
            this.itemCount = 0;
        } else {
            this.itemCount = this.bagItems.size();
            // The title names the current slot when there is one; otherwise it names the local
            // player's group.
            this.titleText = (new StringBuffer(String.valueOf(Strings.listTitlePrefix()))).append(" ").append(this.currentSlot != null ? this.currentSlot.name : Boss.localPlayer.group.name).toString();
            this.pageSize = 0;
            this.scrollY = 0;
            // In touch mode, the list opens with no row selected (-1); with keys, the first row is
            // preselected.
            this.selectedRow = tab_1.coreLG.Game.touchMode ? -1 : 0;
            this.clampScroll();
        }
    }

    private void closeDialog() {
        this.dragging = false;
        tab_1.coreLG.Game.resetInput();
        tab_1.coreLG.Game.resetMenu();
        tab_1.coreLG.Game.resetFocus();
    }

    /**
     * The first byte selects the currency: 0 when the item has a price, 1 when it only has an
     * altPrice. With neither, nothing is sent, but the dialog is still hidden.
     */
    private static void useItem(Item item, int amount) {
        if(item.price > 0) {
            NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)amount);
        } else if(item.altPrice > 0) {
            NetworkClient.getInstance().sendItemAction((byte)1, item.template.id, (byte)amount);
        }

        tab_1.coreLG.Game.hideDialog();
    }

    public final void openScreen(byte type) {
        this.pendingType = type;
        this.menuType = 0;
        this.setLayoutMode(0);
        this.setupTab();
    }
}
