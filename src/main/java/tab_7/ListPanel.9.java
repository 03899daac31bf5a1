/*
 * Turns numbered action ids from buttons and dialogs into network requests, dialog changes and
 * updates to list state, and opens the panel in its various list modes. onResult checks each id in
 * turn with no else between them, so one call can run several branches; buttons built with `this`
 * and an id re-enter onResult later, which forms chains such as 1028 then 1029 or 1026, 6002 then
 * 1006 or 1007, and 1094 then 1095 then 1096. Many branches end the same way: they clear active,
 * pull scrollOffset back to maxScroll, and zero dragDeltaY and expandHeight. State is shared with
 * the statics on Boss (offerItems, inventory, socketItems) and on GameCore (dialog, closeDialog).
 * The open methods set mode, call setupTab(0), then set itemCount and call clampScroll.
 */
package tab_7;

import javax.microedition.lcdui.Image;
import tab_7.coreLG.GameCore;

public final class ListPanel implements TutorialListener {
   /**
    * Static, so it is shared by every panel; buildOptions rebuilds it as three labels when one
    * class-specific flag is set, or else as two labels (icon toggle and exit). In mode 16, any tab
    * other than 0 takes its length as the row count.
    */
   private static String[] backLabels;
   private static Image fullIcon;
   public static Image goldImage;
   public static Image[] icons;
   public static String activeTitle;
   /**
    * Set by the open methods: 0 by open, 2 by openTrade, 5 by openGift, 16 by buildOptions, 18 by
    * openTopList and 20 by openBag; action 1097 also checks for 19.
    */
   public int mode;
   public int tabIndex;
   /**
    * Indexed by mode; action 1097 sets the entry for the current mode back to 0 when it resets to
    * tab 0.
    */
   private int[] savedSelections;
   public String[][] detailLines;
   public int[] itemCounts2;
   public int[] countValues;
   /**
    * Indexed by tabIndex; action 1097 reads selectedIndex back from it after forcing tab 0.
    */
   private int[] itemStates;
   public ItemSlot[] slotsB;
   public ItemList friendList2;
   public int scrollOffset;
   /**
    * Upper bound for scrollOffset; the shared reset block after many actions clamps scrollOffset
    * down to this value.
    */
   private int maxScroll;
   public int scrollY;
   private int rowHeight;
   public int itemCount;
   /**
    * A value of -1 means no row is selected: refresh2 sets it when text input is enabled and 0
    * otherwise, and actions 2003 and 1030 do nothing on -1. It is also used directly as an index
    * into offerItems, actionMenu, socketItems and quantities, and the slot actions subtract 7 from
    * it.
    */
   private int selectedIndex;
   private ItemSlot listPanel;
   private ItemList commandList;
   public boolean active;
   public boolean chatMode;
   public ItemList actionMenu;
   private boolean dragging;
   private String subtitle;
   private int expandHeight;
   /**
    * Used as the purchase quantity, not as a row: actions 1020, 1021 and 1022 set it to 1, 10 and
    * 50 before chaining to 1028, and 1029, 1003 and 1004 pass it to purchase.
    */
   private int hoverIndex;
   private int dragDeltaY;
   /**
    * Must be non-null before actions 6000, 6001 and 1001, which read its template id or pass it to
    * purchase.
    */
   private Item selectedItem;
   public ItemMenu menuHandler;
   private int cooldown;
   public String title;
   private byte actionType;
   /**
    * buildOptions sets these four flags from the selected player's class id. Its label chain tests
    * them in order, so only the first true flag picks the extra label.
    */
   private boolean hasRankOne;
   private boolean hasRankTwo;
   private boolean hasRankThree;
   private boolean hasRankFour;
   public int cellWidth2;
   public int bottomY;
   public String[][] descriptions;
   public String[][][] detailData;
   private String[][] labels;
   public byte[] itemFlags;
   /**
    * Spent one at a time by action 1060, which acts only while the count is at least 1.
    */
   private int skillPoints;
   private int[] quantities;
   private int columnWidth;
   private boolean closed;

   /**
    * Runs through every id check in order; a branch that matches does its work and control falls
    * through to the later checks, ending in resetState unless a branch returns first. The data
    * argument is cast to the type each branch expects (Item, ItemSlot, ListEntry, LabelInfo, Boss,
    * RecordData, MessageBox or String), so a caller must pass the matching type for its id.
    */
   public final void onResult(int actionId, Object data) {
      new StringBuffer("id action=").append(actionId);
      MathUtil.reset();
      // Opens the create dialog with confirm routed back as 1006 and cancel as 1007. The keyboard
      // opens only when text input is enabled and NetUtil.STATE_ONE is above 1.
      if (actionId == 6002) {
         GameCore.dialog.setup(Strings.createDialogTitle(), new Button("", this, 1006, null), new Button("", this, 1007, null), 0);
         GameCore.dialog.show();
         if (GameCore.textInputEnabled && NetUtil.STATE_ONE > 1) {
            GameCore.dialog.cardField.openKeyboard();
         }
      }

      if (actionId == 6003) {
         MessageBox.hide();
         GameCore.closeDialog();
      }

      // Buys one unit of selectedItem, with currency byte 0 here and 1 in 6001; purchase() uses
      // the same codes, 0 for a gold price and 1 for a gem price.
      if (actionId == 6000) {
         MathUtil.reset();
         Session.getInstance().buyItem((byte)0, this.selectedItem.template.id, (byte)1);
         this.finishAction();
      }

      if (actionId == 6001) {
         Session.getInstance().buyItem((byte)1, this.selectedItem.template.id, (byte)1);
         this.finishAction();
      }

      if (actionId == 8000) {
         this.finishAction();
      }

      // Actions 5001 to 5004 send the same entry action for the ListEntry passed as data, with
      // codes 0, 1, 2 and -1 in that order.
      if (actionId == 5001) {
         ListEntry entry = (ListEntry)data;
         Session.getInstance().sendEntryAction(entry.id, (byte)0);
         this.finishAction();
      }

      if (actionId == 5002) {
         ListEntry entry = (ListEntry)data;
         Session.getInstance().sendEntryAction(entry.id, (byte)1);
         this.finishAction();
      }

      if (actionId == 5003) {
         ListEntry entry = (ListEntry)data;
         Session.getInstance().sendEntryAction(entry.id, (byte)2);
         this.finishAction();
      }

      if (actionId == 5004) {
         ListEntry entry = (ListEntry)data;
         Session.getInstance().sendEntryAction(entry.id, (byte)-1);
         this.finishAction();
      }

      // Declared outside the if so the assignment inside the condition can guard against a null
      // slot; action 4000 closes the dialog and deactivates the panel before it sends request 2
      // with the slot id.
      ItemSlot slot;
      if (actionId == 4000 && (slot = (ItemSlot)data) != null) {
         GameCore.closeDialog();
         this.active = false;
         this.finishAction();
         Session.getInstance().sendRequest(2, null, slot.id);
      }

      // finishAction runs even when data is null; the wait message and slot request go out only
      // for a non-null target.
      if (actionId == 4001) {
         ItemSlot target;
         if ((target = (ItemSlot)data) != null) {
            MessageBox.show();
            this.title = Strings.waitingText();
            Session.getInstance().sendSlotRequest(target.id);
         }

         this.finishAction();
      }

      // Asks for confirmation using listPanel's name; yes re-enters as 4000 and no as 4005, and
      // both carry listPanel as data, so listPanel must be non-null here.
      if (actionId == 4004) {
         GameCore.showConfirm(Strings.confirmPrefix() + this.listPanel.name, new Button(Strings.yesLabel(), this, 4000, this.listPanel), new Button(Strings.noLabel(), this, 4005, this.listPanel));
      }

      if (actionId == 4005) {
         GameCore.closeDialog();
         this.finishAction();
      }

      // An empty or null input returns at once, which also skips the resetState at the end of
      // onResult.
      if (actionId == 2007) {
         String text;
         if ((text = GameCore.dialog.cardField.getText()) == null || text == "") {
            return;
         }

         MessageBox.show();
         Session.getInstance().sendRequest(0, text, -1);
         GameCore.closeDialog();
      }

      if (actionId == 2006) {
         String text;
         if ((text = GameCore.dialog.cardField.getText()) == null || text == "") {
            return;
         }

         MessageBox.show();
         GameCore.closeDialog();
         Session.getInstance().submitText(text);
      }

      // The first test shows the empty-input message; the second guards against null before the
      // command is sent.
      if (actionId == 2004) {
         if (GameCore.dialog.cardField.getText() == "") {
            GameCore.showMessage(Strings.requestInputEmpty());
         } else {
            String text;
            if ((text = GameCore.dialog.cardField.getText()) == null || text == "") {
               return;
            }

            // Needs Boss.activeBoss and its effect to be set; the effect id is narrowed to short
            // for the command.
            Session.getInstance().sendCommand((byte)4, (short)Boss.activeBoss.effect.id, text, (byte)-1);
            GameCore.closeDialog();
         }
      }

      if (actionId == 2005) {
         GameCore.closeDialog();
      }

      // Sends the whole offerItems array, empty slots included, then runs the usual panel reset.
      if (actionId == 2002) {
         Session.getInstance().sendOffer(Boss.offerItems);
         // Shared reset block: the row popup closes, and scrollOffset drops to maxScroll if it had
         // grown past it, for example from 120 to 80 after the list got shorter.
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Removes the selected offer. It first clears the selected flag on the first inventory item
      // with the same template id, then empties the offer slot; offerItems[selectedIndex] must be
      // non-null or the template lookup fails.
      if (actionId == 2003) {
         if (this.selectedIndex == -1) {
            return;
         }

         for(int index = 0; index < Boss.inventory.length; ++index) {
            Item item;
            if ((item = Boss.inventory[index]) != null && item.template.id == Boss.offerItems[this.selectedIndex].template.id) {
               item.selected = false;
               break;
            }
         }

         Boss.offerItems[this.selectedIndex] = null;
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 2001) {
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Places the item in the first empty offer slot and marks it selected; for example, with
      // offerItems [A, null, null] it goes to index 1. If every slot is full, nothing is added but
      // the panel still resets.
      if (actionId == 2000) {
         Item cardItem = (Item)data;

         for(int index = 0; index < Boss.offerItems.length; ++index) {
            if (Boss.offerItems[index] == null) {
               Boss.offerItems[index] = cardItem;
               Boss.offerItems[index].selected = true;
               break;
            }
         }

         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Forwards to GameCore.handler as id 1013 with no data.
      if (actionId == 1000) {
         GameCore.handler.onResult(1013, null);
      }

      if (actionId == 1001) {
         purchase(this.selectedItem, 1);
      }

      if (actionId == 1002) {
         GameCore.closeDialog();
      }

      // Actions 1003 and 1004 both buy the current selection in the quantity held in hoverIndex.
      if (actionId == 1003) {
         purchase(this.getSelectedItem(), this.hoverIndex);
      }

      if (actionId == 1004) {
         purchase(this.getSelectedItem(), this.hoverIndex);
      }

      // On non-empty input, stores the text in menuHandler, creating it on first use, and sends
      // command 1. The dialog and message box close in either case.
      if (actionId == 1006) {
         if (GameCore.dialog.cardField.getText() == "") {
            GameCore.showMessage(Strings.createInputEmpty());
         } else {
            if (this.menuHandler == null) {
               this.menuHandler = new ItemMenu();
            }

            this.menuHandler.inputText = GameCore.dialog.cardField.getText();
            Session.getInstance().sendCommand((byte)1, (short)-1, null, (byte)0);
         }

         GameCore.closeDialog();
         MessageBox.hide();
      }

      if (actionId == 1007) {
         GameCore.closeDialog();
         MessageBox.hide();
      }

      if (actionId == 1009) {
         this.close();
      }

      // Sets the quantity, then re-enters as 1028 with the same item. The nested call runs its own
      // resetState, and this outer call runs it again at the end.
      if (actionId == 1020) {
         this.hoverIndex = 1;
         this.onResult(1028, data);
      }

      if (actionId == 1021) {
         this.hoverIndex = 10;
         this.onResult(1028, data);
      }

      if (actionId == 1022) {
         this.hoverIndex = 50;
         this.onResult(1028, data);
      }

      if (actionId == 1026) {
         GameCore.closeDialog();
      }

      if (actionId == 1027) {
         this.chatMode = false;
         GameCore.closeDialog();
      }

      // Builds the total price as unit price times hoverIndex; for example, a goldPrice of 20 and
      // a hoverIndex of 10 give "200 " plus the gold unit. Gold wins when both prices are
      // positive. With neither price positive the item is bought at once with currency 0;
      // otherwise confirmation sends yes to 1029 and no to 1026.
      if (actionId == 1028) {
         GameCore.closeDialog();
         String price = "";
         Item item;
         if ((item = (Item)data).goldPrice > 0) {
            price = "" + item.goldPrice * this.hoverIndex + " " + Strings.goldUnit();
         } else if (item.gemPrice > 0) {
            price = "" + item.gemPrice * this.hoverIndex + " " + Strings.gemUnit();
         }

         if (price.equals("")) {
            Session.getInstance().buyItem((byte)0, item.template.id, (byte)this.hoverIndex);
         } else {
            // The count is written before the item text only when the quantity is above 1.
            String itemText = this.hoverIndex > 1 ? this.hoverIndex + " v\u1eadt ph\u1ea9m " + item.template.name : "v\u1eadt ph\u1ea9m " + item.template.name;
            String message;
            GameCore.showConfirm(message = Strings.buyConfirmStart() + itemText + Strings.buyConfirmMiddle() + price + Strings.buyConfirmEnd(), new Button(Strings.yesLabel(), this, 1029, data), new Button(Strings.noLabel(), this, 1026, null));
         }
      }

      if (actionId == 1101) {
         GameCore.closeDialog();
         Item cardItem = (Item)data;
         Session.getInstance().buyItem((byte)0, cardItem.template.id, (byte)1);
      }

      if (actionId == 1102) {
         GameCore.closeDialog();
         Item cardItem = (Item)data;
         Session.getInstance().buyItem((byte)1, cardItem.template.id, (byte)1);
      }

      // Reads hoverIndex again at confirm time, so the quantity chosen before 1028 must not change
      // until the user confirms.
      if (actionId == 1029) {
         Item item;
         purchase(item = (Item)data, this.hoverIndex);
      }

      // Removes the selected action-menu row and rebuilds the list through updateList; action 1031
      // clears every row the same way.
      if (actionId == 1030 && this.selectedIndex != -1) {
         this.actionMenu.removeElementAt(this.selectedIndex);
         this.updateList();
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1031) {
         this.actionMenu.removeAllElements();
         this.updateList();
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Opens a private-chat dialog for the LabelInfo; its confirm button re-enters as 1034
      // carrying the same LabelInfo, which holds the user name to send to.
      if (actionId == 1032) {
         LabelInfo label = (LabelInfo)data;
         GameCore.dialog.setup("T\u00e1n g\u1eabu v\u1edbi " + label.displayName, new Button("", this, 1034, data), new Button(Strings.cancelLabel(), this, 1026, null), 0);
         GameCore.dialog.show();
         if (GameCore.textInputEnabled) {
            GameCore.dialog.cardField.openKeyboard();
         }
      }

      if (actionId == 1033) {
         LabelInfo label = (LabelInfo)data;
         Session.getInstance().sendFriendAction((byte)1, label.userName);
         MessageBox.show();
      }

      // Empty text resets input state and returns without closing the dialog; otherwise the
      // message is sent and the dialog closes.
      if (actionId == 1034) {
         if (GameCore.dialog.cardField.getText().equals("")) {
            this.resetState();
            return;
         }

         LabelInfo label = (LabelInfo)data;
         Session.getInstance().sendPrivateChat(label.userName, GameCore.dialog.cardField.getText());
         GameCore.closeDialog();
      }

      // Same flow as private chat but for the world channel: the confirm re-enters as 1036, which
      // sends with channel -1.
      if (actionId == 1035) {
         GameCore.dialog.setup("Chat th\u1ebf gi\u1edbi", new Button("", this, 1036, data), new Button(Strings.cancelLabel(), this, 1026, null), 0);
         GameCore.dialog.show();
         if (GameCore.textInputEnabled) {
            GameCore.dialog.cardField.openKeyboard();
         }
      }

      if (actionId == 1036) {
         if (GameCore.dialog.cardField.getText().equals("")) {
            this.resetState();
            return;
         }

         Session.getInstance().sendChat(-1, GameCore.dialog.cardField.getText());
         GameCore.closeDialog();
      }

      if (actionId == 1037) {
         Boss user = (Boss)data;
         Session.getInstance().sendFriendAction((byte)1, user.userName);
         MessageBox.show();
      }

      // Slot actions 1050 to 1059 send a code together with a row position. Codes 5, 0 and 7 (from
      // 1056) use selectedIndex as is; codes 4, 1, 6 and 7 (from 1055) subtract 7 first, matching
      // openBag's layout of 7 rows followed by the inventory. For example, row 9 sends 2.
      if (actionId == 1050) {
         Session.getInstance().sendSlotAction((byte)5, (byte)this.selectedIndex);
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1051) {
         Session.getInstance().sendSlotAction((byte)4, (byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1052) {
         Session.getInstance().sendSlotAction((byte)1, (byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1053) {
         Session.getInstance().sendSlotAction((byte)0, (byte)this.selectedIndex);
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1054) {
         Session.getInstance().sendSlotAction((byte)6, (byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1055) {
         Session.getInstance().sendSlotAction((byte)7, (byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1056) {
         Session.getInstance().sendSlotAction((byte)7, (byte)this.selectedIndex);
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Like the other slot actions, but it also closes the panel after the use request.
      if (actionId == 1057) {
         Session.getInstance().sendSlotUse((byte)this.selectedIndex);
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
         this.close();
      }

      // Actions 1058 and 1059 run only for rows 7 and above, so the offset position is never
      // negative.
      if (actionId == 1058 && this.selectedIndex - 7 >= 0) {
         Session.getInstance().sendSlotUpgrade((byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      if (actionId == 1059 && this.selectedIndex - 7 >= 0) {
         Session.getInstance().sendSlotRemove((byte)(this.selectedIndex - 7));
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Spends one point, then chains to 1063, which sends the add and raises
      // quantities[selectedIndex] by itemFlags[selectedIndex], then to 1064. For example, with 1
      // point, flag 2 and quantity 5 the result is 0 points and quantity 7.
      if (actionId == 1060 && this.skillPoints - 1 >= 0) {
         --this.skillPoints;
         this.onResult(1063, null);
      }

      if (actionId == 1063) {
         Session.getInstance().sendPointAdd((byte)this.selectedIndex);
         this.quantities[this.selectedIndex] += this.itemFlags[this.selectedIndex];
         this.onResult(1064, null);
      }

      // Rebuilds commandList on each call and offers the increase button only while points remain.
      if (actionId == 1064) {
         this.commandList = new ItemList("cmd action 1-64");
         if (this.skillPoints > 0) {
            this.commandList.addElement(new Button("T\u0103ng", this, 1060, null));
         }
      }

      if (actionId == 1070) {
         MessageBox.show();
         Session.getInstance().sendFriendAction((byte)2, ((Boss)data).userName);
      }

      if (actionId == 1072) {
         this.openSubMenu();
      }

      if (actionId == 1073) {
         Boss user = (Boss)data;
         GameCore.dialog.setup("T\u00e1n g\u1eabu v\u1edbi " + user.displayName, new Button("", this, 1074, user), new Button(Strings.cancelLabel(), this, 1026, null), 0);
         GameCore.dialog.show();
         if (GameCore.textInputEnabled) {
            GameCore.dialog.cardField.openKeyboard();
         }
      }

      if (actionId == 1074) {
         if (GameCore.dialog.cardField.getText().equals("")) {
            this.resetState();
            return;
         }

         Boss user = (Boss)data;
         Session.getInstance().sendPrivateChat(user.userName, GameCore.dialog.cardField.getText());
         GameCore.closeDialog();
      }

      // Actions 1090 and 1091 send join request 1 with option 0 or 1 and the record's kind, then
      // show the waiting text.
      if (actionId == 1090) {
         Session.getInstance().sendJoinRequest((byte)1, (byte)0, ((RecordData)data).kind);
         GameCore.showMessage(Strings.waitingText());
      }

      if (actionId == 1091) {
         Session.getInstance().sendJoinRequest((byte)1, (byte)1, ((RecordData)data).kind);
         GameCore.showMessage(Strings.waitingText());
      }

      // Counts map files whose name starts with "Boss". In game mode 4 the row is taken as a
      // position within the last bossCount entries: with 10 maps, 3 boss maps and selectedIndex 1,
      // the map index is 10 - 3 + 1 = 8. Other modes use selectedIndex directly.
      if (actionId == 1092) {
         MessageBox.show();
         int bossCount = 0;

         for(int index = 0; index < MapLoader.mapFiles.size(); ++index) {
            MapFile mapFile;
            if ((mapFile = (MapFile)MapLoader.mapFiles.elementAt(index)).name.startsWith("Boss")) {
               ++bossCount;
            }
         }

         Session.getInstance().sendJoinMap(MapLoader.getMapFile(RoomScreen.gameMode != 4 ? this.selectedIndex : MapLoader.mapFiles.size() - bossCount + this.selectedIndex).id);
         this.close();
      }

      if (actionId == 1093) {
         Session.getInstance().sendSlotChoice((byte)this.selectedIndex);
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Sets chatMode and replaces GameCore.dialog with a fresh numeric dialog. OK goes to
      // GameCore.listener as 1095, not to this panel, and cancel comes back as 1027, which clears
      // chatMode.
      if (actionId == 1094) {
         this.chatMode = true;
         GameCore.dialog = new CardInputDialog();
         Button smallRef = new Button(Strings.okLabel(), GameCore.listener, 1095, null);
         GameCore.dialog.setup("Nh\u1eadp s\u1ed1 ph\u00f2ng", smallRef, new Button(Strings.cancelLabel(), this, 1027, null), 1);
         if (InputConfig.inputMode == 1) {
            GameCore.dialog.cardField.hint = "Nh\u1eadp s\u1ed1 ph\u00f2ng";
         }

         GameCore.dialog.show();
         if (GameCore.textInputEnabled) {
            GameCore.dialog.cardField.openKeyboardFor(true, smallRef);
         }
      }

      // Closes the first dialog, parses the room number (Integer.parseInt throws on text that is
      // not a number), then opens a second dialog whose OK carries that number as string data for
      // 1096.
      if (actionId == 1095) {
         GameCore.closeDialog();
         if (GameCore.dialog.cardField.getText() == null || GameCore.dialog.cardField.getText().equals("")) {
            this.resetState();
            return;
         }

         int roomInput = Integer.parseInt(GameCore.dialog.cardField.getText());
         Button mediumRef = new Button(Strings.okLabel(), GameCore.listener, 1096, "" + roomInput);
         GameCore.dialog = new CardInputDialog();
         GameCore.dialog.setup("Nh\u1eadp khu v\u1ef1c", mediumRef, new Button(Strings.cancelLabel(), this, 1027, null), 1);
         GameCore.dialog.cardField.hint = "Nh\u1eadp khu v\u1ef1c";
         GameCore.dialog.show();
         if (GameCore.textInputEnabled) {
            GameCore.dialog.cardField.openKeyboardFor(false, mediumRef);
         }
      }

      // Combines the two inputs as roomNumber * 1000 + second value; for example, room 12 and
      // value 3 send "12003". A second value of 1000 or more would run into the room part.
      if (actionId == 1096) {
         int roomNumber = Integer.parseInt((String)data);
         GameCore.closeDialog();
         if (GameCore.dialog.cardField.getText() == null || GameCore.dialog.cardField.getText().equals("")) {
            this.resetState();
            return;
         }

         int gearLevel = Integer.parseInt(GameCore.dialog.cardField.getText());
         Session.getInstance().sendJoinRequest((byte)2, (byte)-1, "" + (roomNumber * 1000 + gearLevel));
         MessageBox.show();
      }

      // Records the row's inventory position (selectedIndex - 7) on the item and marks it
      // selected. Type 12 fills socketItems[1] and any other type fills [0]; a second item of the
      // same type replaces the first.
      if (actionId == 1097) {
         Item socketItem;
         (socketItem = (Item)data).slot = this.selectedIndex - 7;
         socketItem.selected = true;
         if (socketItem.template.type == 12) {
            Boss.socketItems[1] = socketItem;
         } else {
            Boss.socketItems[0] = socketItem;
         }

         // Once both sockets are filled, forces tab 0 and recomputes the row count for socket
         // modes 19 and 20 before the usual reset.
         if (Boss.socketItems[0] != null && Boss.socketItems[1] != null) {
            this.tabIndex = 0;
            this.savedSelections[this.mode] = 0;
            this.selectedIndex = this.itemStates[this.tabIndex];
            if (this.mode == 19) {
               this.itemCount = Boss.socketItems.length;
               this.clampScroll();
            } else if (this.mode == 20) {
               if (this.tabIndex == 0) {
                  this.itemCount = Boss.socketItems.length;
               } else {
                  this.updateItemCount();
               }

               this.clampScroll();
            }
         }

         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Sends the messageId of the MessageBox passed as data, after the usual panel reset.
      if (actionId == 7000) {
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
         Session.getInstance().sendMessageAction(((MessageBox)data).messageId);
         MessageBox.show();
      }

      // Both sockets must be filled; each missing one shows its own message and returns, which
      // skips resetState. After sending, socketItems becomes a new empty two-element array.
      if (actionId == 1098) {
         if (Boss.socketItems[0] == null) {
            GameCore.showMessage("Vui l\u00f2ng v\u00e0o h\u00e0nh trang, ch\u1ecdn v\u1eadt ph\u1ea9m c\u00f3 l\u1ed7 \u0111\u1ec3 \u0111\u00ednh ng\u1ecdc");
            return;
         }

         if (Boss.socketItems[1] == null) {
            GameCore.showMessage("Vui l\u00f2ng v\u00e0o h\u00e0nh trang, ch\u1ecdn ng\u1ecdc \u0111\u1ec3 \u0111\u00ednh v\u00e0o v\u1eadt ph\u1ea9m");
            return;
         }

         Session.getInstance().sendAttachGem(Boss.socketItems[0].slot, Boss.socketItems[1].slot);
         Boss.socketItems = new Item[2];
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Here selectedIndex is the socket row 0 or 1. The inventory entry at that socket's slot is
      // unmarked first, then the socket is emptied.
      if (actionId == 1099) {
         Boss.inventory[Boss.socketItems[this.selectedIndex].slot].selected = false;
         Boss.socketItems[this.selectedIndex] = null;
         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Removes the item from the socket chosen by its type, 12 meaning socket 1, and unmarks it.
      if (actionId == 1100) {
         ((Item)data).selected = false;
         if (((Item)data).template.type == 12) {
            Boss.socketItems[1] = null;
         } else {
            Boss.socketItems[0] = null;
         }

         this.active = false;
         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }

         this.dragDeltaY = 0;
         this.expandHeight = 0;
      }

      // Runs after every call that did not return early, whichever ids matched.
      this.resetState();
   }

   /**
    * With no friend list the count is 0 and nothing else changes. Otherwise the count comes from
    * the list and the subtitle names listPanel, or the active boss's effect when listPanel is
    * null; scrolling is reset and clamped.
    */
   public final void refresh2() {
      if (this.friendList2 == null) {
         this.itemCount = 0;
      } else {
         this.itemCount = this.friendList2.size();
         this.subtitle = Strings.listTitlePrefix() + " " + (this.listPanel != null ? this.listPanel.name : Boss.activeBoss.effect.name);
         this.scrollOffset = 0;
         this.scrollY = 0;
         this.selectedIndex = GameCore.textInputEnabled ? -1 : 0;
         this.clampScroll();
      }
   }

   /**
    * Clears dragging and the global pointer, key and scroll state, so input pending in a dialog
    * does not carry over to the next frame.
    */
   private void resetState() {
      this.dragging = false;
      GameCore.resetPointerState();
      GameCore.resetKeyState();
      GameCore.resetScrollState();
   }

   /**
    * A gold price takes priority over a gem price. The count is narrowed to byte, which is fine
    * for the 1, 10 and 50 options. The dialog closes even when neither price is positive and
    * nothing is bought.
    */
   private static void purchase(Item item, int count) {
      if (item.goldPrice > 0) {
         Session.getInstance().buyItem((byte)0, item.template.id, (byte)count);
      } else if (item.gemPrice > 0) {
         Session.getInstance().buyItem((byte)1, item.template.id, (byte)count);
      }

      GameCore.closeDialog();
   }

   /**
    * Stores the action type, then shows mode 0 on its first tab.
    */
   public final void open(byte type) {
      this.actionType = type;
      this.mode = 0;
      this.setupTab(0);
      this.setItemsForMode();
   }

   public final void openTopList() {
      this.mode = 18;
      this.setupTab(0);
      this.initTopList();
   }

   /**
    * Uses fixed 24-pixel rows and takes the row count from the top list for the current tab.
    */
   private void initTopList() {
      this.rowHeight = 24;
      this.itemCount = Boss.topLists[this.tabIndex].length;
      new StringBuffer(">>>> n top ").append(this.tabIndex).append(" = ").append(this.itemCount);
      MathUtil.reset();
      this.clampScroll();
   }

   public final void openTrade() {
      this.mode = 2;
      this.setupTab(0);
      this.setTabItems();
   }

   public final void openGift() {
      this.mode = 5;
      this.setupTab(0);
      this.loadLevelList();
   }

   /**
    * Tab 0 shows 2 rows, the same number as the two socket entries used by 1097; other tabs show 7
    * rows plus one per inventory slot. Opening the bag also empties every offer slot and clears
    * the selected flag on every inventory item.
    */
   public final void openBag() {
      this.mode = 20;
      this.setupTab(0);
      ListPanel panel = this;
      if (this.tabIndex == 0) {
         panel.itemCount = 2;
      } else {
         Item[] equipped = Boss.equippedItems;
         panel.itemCount = 7 + Boss.inventory.length;
      }

      panel.clampScroll();

      for(int index = 0; index < Boss.offerItems.length; ++index) {
         Boss.offerItems[index] = null;
      }

      for(int index = 0; index < Boss.inventory.length; ++index) {
         if (Boss.inventory[index] != null) {
            Boss.inventory[index].selected = false;
         }
      }

   }

   /**
    * Recomputes the class-specific flags, rebuilds backLabels and switches to mode 16.
    */
   public final void buildOptions() {
      this.hasRankOne = false;
      this.hasRankTwo = false;
      this.hasRankThree = false;
      this.hasRankFour = false;
      BattleField battle = TrainingScene.battleField;
      // The flags are set only during the current turn. The class-7, class-8 and class-3 checks
      // are exclusive with each other, and class 4 is checked on its own.
      if (BattleField.isCurrentTurn()) {
         if (BattleField.getSelectedPlayer().classId == 4 && BattleField.getSelectedPlayer().canDisguise) {
            this.hasRankOne = true;
         }

         if (BattleField.getSelectedPlayer().classId == 7) {
            if (BattleField.getSelectedPlayer().canTarget) {
               this.hasRankTwo = true;
            }
         } else if (BattleField.getSelectedPlayer().classId == 8) {
            if (BattleField.getSelectedPlayer().canClone) {
               this.hasRankThree = true;
            }
         } else if (BattleField.getSelectedPlayer().classId == 3 && BattleField.getSelectedPlayer().canThunder) {
            this.hasRankFour = true;
         }
      }

      // Each label set ends with an icon toggle, whose text depends on TrainingScene.iconOn, and
      // an exit label; a set flag adds its own action label at the front.
      if (this.hasRankOne) {
         backLabels = new String[]{"Giả dạng", new StringBuffer(String.valueOf(TrainingScene.iconOn ? "Tắt" : "Bật")).append(" icon").toString(), "Thoát"};
      } else if (this.hasRankTwo) {
         backLabels = new String[]{"Chọn mục tiêu", new StringBuffer(String.valueOf(TrainingScene.iconOn ? "Tắt" : "Bật")).append(" icon").toString(), "Thoát"};
      } else if (this.hasRankThree) {
         backLabels = new String[]{"Nhân bản", new StringBuffer(String.valueOf(TrainingScene.iconOn ? "Tắt" : "Bật")).append(" icon").toString(), "Thoát"};
      } else if (this.hasRankFour) {
         backLabels = new String[]{"Sấm sét", new StringBuffer(String.valueOf(TrainingScene.iconOn ? "Tắt" : "Bật")).append(" icon").toString(), "Thoát"};
      } else {
         backLabels = new String[]{new StringBuffer(String.valueOf(TrainingScene.iconOn ? "Tắt" : "Bật")).append(" icon").toString(), "Thoát"};
      }

      this.mode = 16;
      this.setupTab(0);
      // Tab 0 lists Boss.menuItems, and any other tab lists backLabels.
      if (this.tabIndex == 0) {
         this.itemCount = Boss.menuItems.length;
      } else {
         this.itemCount = backLabels.length;
      }

      this.clampScroll();
   }
}
