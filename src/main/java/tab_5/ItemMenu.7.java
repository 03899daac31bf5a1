/*
 * Runs one scrolling, tabbed list menu per instance: each frame, update eases the detail panel,
 * the slide offset and the list scroll, and turns overscroll into page requests. Once a
 * selection's fire delay runs out, it builds the command buttons and detail text for the selected
 * row from the menu type and current tab. Buttons name this menu as their listener with a numeric
 * action code, so a chosen command can be routed back here by that code. State is shared through
 * public fields set by other screens and through static game state in GameData, GameCanvas and
 * MessageBox. Server work goes out as ActionManager requests.
 */
package tab_5;

import javax.microedition.lcdui.Image;
import tab_5.coreLG.GameCanvas;

/**
 * Implements ActionListener so the Button objects it creates can name this menu as their target;
 * every button below passes this together with an action code and an optional payload such as the
 * selected item, member, card or quest.
 */
public final class ItemMenu implements ActionListener {
    public boolean visible;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Pixel height of one list row; row i starts at i * rowHeight, which the visibility check at
     * the end of update relies on.
     */
    private int rowHeight;
    private int columnWidth;
    /**
     * Scroll position the list eases towards. Fling motion and the keep-visible rule at the end of
     * update both write this value rather than scrollY, and update then moves scrollY a quarter of
     * the remaining distance per frame.
     */
    public int targetScrollY;
    public int scrollY;
    /**
     * Carry for the scroll easing in sixteenths of a pixel, kept in 0..15 by masking with 0xf so
     * that small distances still add up to whole pixels over several frames.
     */
    private int scrollRemainder;
    private int scrollStep;
    /**
     * Largest valid scroll value; scrolling more than 50 beyond it, or below -50, counts as a page
     * swipe in update.
     */
    private int maxScrollY;
    /**
     * Last scroll position per tab, indexed by currentTab and written at every update, so it needs
     * an entry for every index currentTab can take.
     */
    private int[] tabScrollY;
    private int targetSlideX;
    /**
     * Current horizontal slide offset of the menu; it eases towards targetSlideX, and once both
     * are within 10 of hiddenX the menu hides itself.
     */
    private int slideX;
    public int type;
    public int currentTab;
    private int[] tabX;
    private int[] tabWidth;
    public String[][] tabNames;
    /**
     * Per-tab page counts and current pages, both indexed by currentTab in the item-page swipe of
     * update.
     */
    public int[] pageCounts;
    public int[] currentPages;
    /**
     * Static tab label pairs, three rows of two strings, shared by every instance.
     */
    private static String[][] bagTabNames = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
    private String[][] tabLabels;
    public int itemCount;
    /**
     * Remembered selection per tab; set from selected each time a pending selection fires.
     */
    private int[] tabSelection;
    private Item selectedItem;
    private PlayerRecord selectedPlayer;
    public PlayerRecord[] players;
    public PlayerRecord[] clanPlayers;
    public ItemList viewedMembers;
    public ItemList clanMembers;
    public Item[] shopItems;
    public Item[] ownedItems;
    public static Image background;
    /**
     * Page index and total for paged lists other than the type 0 item tabs; update wraps its
     * requests between page 0 and pageCount - 1.
     */
    public byte currentPage;
    public byte pageCount;
    private static int frameCounter;
    /**
     * The menu only hides while this is 0, so any other value keeps it visible even when slid
     * fully out.
     */
    private int animState;
    /**
     * Slide offset that counts as fully off screen; a close request sets targetSlideX to it.
     */
    public int hiddenX;
    /**
     * Visible height of the list area, used to decide whether the selected row has left the bottom
     * of the view.
     */
    private int viewHeight;
    /**
     * Index of the selected row, or -1 for none; -1 also forces the detail scroll back to 0 in
     * update.
     */
    private int selected;
    /**
     * Which command on the clan screen's row 0 is chosen; its meaning depends on the guild state
     * and on which clan view is showing.
     */
    private int commandIndex;
    /**
     * Clan tab 0 shows one of three lists; every view switch in update sets exactly one of these
     * three flags, clears the other two and recomputes itemCount.
     */
    public boolean showingPlayers;
    public boolean showingMessages;
    public boolean showingMembers;
    /**
     * While a drag is in progress the slide, fling and scroll easing in update are all suspended,
     * so the easing does not fight the finger position.
     */
    private boolean dragging;
    /**
     * Frames left before the pending selection is acted on; update acts only on the step where it
     * drops from 1 to 0, and 0 means nothing is pending.
     */
    private int fireDelay;
    /**
     * Fling speed in hundredths of a pixel per frame: update adds flingVelocity / 100 to the
     * target and multiplies it by 9/10 each frame, stopping once it is within 100 of zero.
     */
    private int flingVelocity;
    private ChatMessage selectedMessage;
    public int tabCount;
    private int slideStep;
    private int slideRemainder;
    /**
     * Gate for page swipes; update clears it as it sends a page request, so one overscroll yields
     * one request, and nothing in update sets it again.
     */
    private boolean swipeEnabled;
    /**
     * Set when the selected quest is in state 0 and cleared for state 1.
     */
    private boolean taskPending;
    private int detailScroll;
    /**
     * Detail panel scroll target; eased into detailScroll with the same quarter-distance rule as
     * the list scroll.
     */
    private int detailTargetScroll;
    public ItemList mailList;
    public static Image[] levelImages;
    private int lastTouchY;
    private int potentialPoints;
    /**
     * Set to begin closing: the next update clears it and points targetSlideX at hiddenX.
     */
    private boolean closeRequested;
    public boolean detailVisible;
    private int detailStep;
    private int detailRemainder;
    /**
     * Counts down once per update, only while GameCanvas.isEmptyView holds, and stops at 0.
     */
    private int hintTimer;
    private String[] detailLines;
    /**
     * Buttons offered for the current selection; each fire that builds commands starts a fresh
     * list, so buttons from an earlier selection are dropped.
     */
    private ItemList commands;
    /**
     * Chooses the buy options for type 0 and 1 menus: 1 offers quantities 1, 10 and 50, and 0
     * offers a single buy. Both offer separate gold and gem buttons instead when an item has both
     * prices.
     */
    private byte shopMode;
    public ColorPickerMenu colorPicker;
    /**
     * Flags that pick the event sent by the first row of a type 16 menu when the two-label layout
     * is not in use; they are tested in this order and only the first true one fires.
     */
    private boolean canToggleIcon;
    private boolean canUseIcon;
    private boolean canClone;
    private boolean canSmith;
    /**
     * Its length picks the layout of type 16 menus: with exactly two labels the rows map to events
     * 1003 and 1005, otherwise an extra first row comes before them.
     */
    private static String[] closeLabels;
    public ItemList questList;
    private ItemList friendList;
    public ItemList profileList;
    private ClanMember selectedMember;
    private ItemList teamList;
    private String[] menuLabels;
    /**
     * Vertical offset of the detail panel content; added to a row's position when checking whether
     * the selected row fits the view.
     */
    private int detailTop;
    /**
     * Container id per item tab, narrowed to a byte when an item page is requested.
     */
    public int[] containerIds;
    public short[] itemIds;
    public byte[] itemCounts;
    /**
     * On clan tab 1, picks between clan player records (false) and member entries (true).
     */
    public boolean showMemberInfo;

    /**
     * Called once per frame. It runs the animations first, so they keep moving under a message
     * box. It then returns early while a message box or a finished colour picker is up, and only
     * after that counts down fireDelay and fires the selection.
     */
    public final void update() {
        // eases the detail panel towards its target scroll
        if (this.selected == -1) {
            // With nothing selected, the detail panel snaps back to the top instead of easing.
            this.detailTargetScroll = 0;
            this.detailScroll = 0;
        } else if (this.detailVisible && this.detailScroll != this.detailTargetScroll) {
            // Quarter-distance easing: with detailScroll 0 and target 100 the step is 400,
            // detailScroll gains 400 >> 4 = 25 and the carry keeps 400 & 15 = 0. Next frame the
            // distance is 75, the gain is 18 and 12 stays as carry.
            this.detailStep = this.detailTargetScroll - this.detailScroll << 2;
            this.detailRemainder += this.detailStep;
            this.detailScroll += this.detailRemainder >> 4;
            this.detailRemainder &= 0xf;
        }
        if (GameCanvas.isEmptyView && this.hintTimer > 0) {
            this.hintTimer--;
        }
        // swiping past either end requests the previous or next page
        if (this.pageCount > 1 && this.swipeEnabled && !MessageBox.visible) {
            // Overscroll beyond 50 pixels at either end is read as a swipe. Going up from page 0
            // wraps to the last page, for example page 2 of 3, and going down from the last page
            // wraps to page 0.
            if (this.scrollY < -50) {
                this.swipeEnabled = false;
                if (this.currentPage <= 0) {
                    ActionManager.getInstance().requestPage((byte) (this.pageCount - 1));
                } else {
                    ActionManager.getInstance().requestPage((byte) (this.currentPage - 1));
                }
            } else if (this.scrollY > this.maxScrollY + 50) {
                this.swipeEnabled = false;
                if (this.currentPage >= this.pageCount - 1) {
                    ActionManager.getInstance().requestPage((byte) 0);
                } else {
                    ActionManager.getInstance().requestPage((byte) (this.currentPage + 1));
                }
            }
        }
        // Item pages for the type 0 tabs. The tab at index playerItems.length is the equip tab and
        // is excluded. This runs after the general page swipe, which clears swipeEnabled, so at
        // most one request goes out per call. Only the menu held in GameCanvas.currentMenu reacts.
        // Container id and page are narrowed to byte.
        if (this.type == 0 && this.swipeEnabled && this.equals(GameCanvas.currentMenu)
                && this.currentTab < GameData.playerItems.length && this.pageCounts[this.currentTab] > 1
                && !MessageBox.visible && this.pageCounts[this.currentTab] > 1) {
            if (this.scrollY < -50) {
                this.swipeEnabled = false;
                if (this.currentPages[this.currentTab] <= 0) {
                    // Same wrap as above but per tab: with pageCounts 4 and current page 0, a
                    // swipe up asks for page 3 of the container whose id is stored for this tab.
                    ActionManager.getInstance().requestItem((byte) this.containerIds[this.currentTab],
                            (byte) (this.pageCounts[this.currentTab] - 1));
                } else {
                    ActionManager.getInstance().requestItem((byte) this.containerIds[this.currentTab],
                            (byte) (this.currentPages[this.currentTab] - 1));
                }
            } else if (this.scrollY > this.maxScrollY + 50) {
                this.swipeEnabled = false;
                if (this.currentPages[this.currentTab] >= this.pageCounts[this.currentTab] - 1) {
                    ActionManager.getInstance().requestItem((byte) this.containerIds[this.currentTab], (byte) 0);
                } else {
                    ActionManager.getInstance().requestItem((byte) this.containerIds[this.currentTab],
                            (byte) (this.currentPages[this.currentTab] + 1));
                }
            }
        }
        // slide-in / slide-out animation
        if (this.slideX != this.targetSlideX && !this.dragging) {
            // Slide easing: moving from 0 to 100 gives a step of 400, adds 400 >> 3 = 50 in one
            // frame and keeps 400 & 15 = 0 as carry.
            this.slideStep = this.targetSlideX - this.slideX << 2;
            this.slideRemainder += this.slideStep;
            this.slideX += this.slideRemainder >> 3;
            this.slideRemainder &= 0xf;
        }
        // Within 10 pixels the slide snaps to its target, so the last few pixels are not left to
        // the integer steps.
        if (Math.abs(this.targetSlideX - this.slideX) < 10) {
            this.slideX = this.targetSlideX;
        }
        if (this.closeRequested) {
            this.closeRequested = false;
            this.targetSlideX = this.hiddenX;
        }
        // The menu becomes invisible only once both the target and the actual offset are within 10
        // of hiddenX and animState is 0; a type 7 menu then releases the shared levelImages array.
        if (this.targetSlideX >= this.hiddenX - 10 && this.slideX >= this.hiddenX - 10 && this.animState == 0) {
            this.visible = false;
            if (this.type == 7) {
                levelImages = null;
            }
        }
        // fling scrolling with decay
        if (this.flingVelocity != 0 && !this.dragging) {
            // Inside the range, the fling moves scrollY directly. At a clamped end only the target
            // is set, and the easing below carries scrollY to the edge. Example: velocity 1000
            // moves 10 pixels, then 900 moves 9, 810 moves 8, and so on until it falls below 100
            // and is zeroed.
            this.targetScrollY += this.flingVelocity / 100;
            if (this.targetScrollY < 0) {
                this.targetScrollY = 0;
            } else if (this.targetScrollY > this.maxScrollY) {
                this.targetScrollY = this.maxScrollY;
            } else {
                this.scrollY = this.targetScrollY;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (this.scrollY != this.targetScrollY && !this.dragging) {
            // Same quarter-distance easing as the detail panel, so even a 1 pixel gap closes: each
            // frame adds 4 to the carry, and after four frames the carry reaches 16 and moves
            // scrollY by 1.
            this.scrollStep = this.targetScrollY - this.scrollY << 2;
            this.scrollRemainder += this.scrollStep;
            this.scrollY += this.scrollRemainder >> 4;
            this.scrollRemainder &= 0xf;
        }
        // Saves the current tab's scroll position every frame, so each tab keeps its own last
        // position.
        this.tabScrollY[this.currentTab] = this.scrollY;
        // Everything from here on, including the fire countdown, waits while a message box is
        // showing; the animations above still run.
        if (MessageBox.visible) {
            return;
        }
        // A finished colour picker takes over this frame, and the selection is not fired.
        if (this.colorPicker != null && this.colorPicker.done) {
            this.colorPicker.updateMenu();
            return;
        }
        // A selection is fired only on the frame where the countdown reaches zero.
        if (this.fireDelay > 0) {
            this.fireDelay--;
            if (this.fireDelay == 0) {
                // The fired row is remembered for the tab before any branch below can reset
                // selected to -1.
                this.tabSelection[this.currentTab] = this.selected;
                new StringBuffer("DO FIRE AT ").append(this.selected);
                Debug.log();
                // Each menu type builds its own command buttons and detail text; types without a
                // case do nothing.
                switch (this.type) {
                    case 0:
                    case 1:
                        // For item menus, the tab just past the last player item list is the equip
                        // tab.
                        if (this.currentTab == GameData.playerItems.length) {
                            openEquipMenu();
                            break;
                        }
                        // selected must be a real row below itemCount before it indexes the
                        // current tab's item list.
                        if (this.selected != -1 && this.selected < this.itemCount) {
                            // The command list is created even if the slot holds no item; it then
                            // stays empty, and the tooltip is still requested for the null item.
                            this.commands = new ItemList("cmd do fire shop");
                            this.selectedItem = GameData.playerItems[this.currentTab][this.selected];
                            // Codes 1101 and 1102 carry the gold and gem buy labels and are
                            // offered whenever both prices are positive; otherwise mode 1 offers
                            // 1020, 1021 and 1022, labelled with quantities 1, 10 and 50.
                            if (this.shopMode == 1 && this.selectedItem != null) {
                                if (this.selectedItem.goldPrice > 0 && this.selectedItem.gemPrice > 0) {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" ").append(Strings.goldLabel()).toString(), this, 1101, this.selectedItem));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" ").append(Strings.gemLabel()).toString(), this, 1102, this.selectedItem));
                                } else {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" 1").toString(), this, 1020, this.selectedItem));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" 10").toString(), this, 1021, this.selectedItem));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" 50").toString(), this, 1022, this.selectedItem));
                                }
                            }
                            // Mode 0 differs only in the single-price case, where one plain buy
                            // button with code 1020 is offered.
                            if (this.shopMode == 0 && this.selectedItem != null) {
                                if (this.selectedItem.goldPrice > 0 && this.selectedItem.gemPrice > 0) {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" ").append(Strings.goldLabel()).toString(), this, 1101, this.selectedItem));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                            .append(" ").append(Strings.gemLabel()).toString(), this, 1102, this.selectedItem));
                                } else {
                                    this.commands.addElement(new Button(Strings.buyLabel(), this, 1020, this.selectedItem));
                                }
                            }
                            showItemTooltip(this.selectedItem);
                        }
                        break;
                    case 2:
                        // Type 2 uses tab 0 for the remove menu and tab 1 for the bag; other tabs
                        // fire nothing.
                        if (this.currentTab == 0) {
                            openRemoveMenu();
                            break;
                        }
                        if (this.currentTab == 1) {
                            openBagMenu();
                        }
                        break;
                    case 4:
                        openEquipMenu();
                        break;
                    case 5:
                        // Type 5 adds a third choice: any tab other than 0 and 1 opens the equip
                        // menu.
                        if (this.currentTab == 0) {
                            openRemoveMenu();
                            break;
                        }
                        if (this.currentTab == 1) {
                            openBagMenu();
                            break;
                        }
                        openEquipMenu();
                        break;
                    case 6:
                        // Row 0 of the mail list gets only a Chat button (1035). Other rows offer
                        // reply, delete and profile, plus add friend unless the sender label is
                        // exactly ADMIN.
                        if (this.selected != -1) {
                            ItemLabel mail = (ItemLabel) this.mailList.elementAt(this.selected);
                            this.commands = new ItemList("cmd do fire mail");
                            if (this.selected > 0) {
                                this.commands.addElement(new Button(Strings.replyLabel(), this, 1030, null));
                                this.commands.addElement(new Button(Strings.deleteLabel(), this, 1031, null));
                                this.commands.addElement(new Button(Strings.profileLabel(), this, 1032, mail));
                                if (!mail.label.equals("ADMIN")) {
                                    this.commands.addElement(new Button(Strings.addFriendLabel(), this, 1033, mail));
                                }
                            } else {
                                this.commands.addElement(new Button("Chat", this, 1035, null));
                            }
                            // The mail hint is shown with the same |0|1| prefix used for other
                            // detail text in this method.
                            showText(new StringBuffer("|0|1|").append(mail.hint).toString(), null);
                        }
                        break;
                    case 7:
                        if (this.selected != -1 && this.selected < this.itemCount) {
                            // With no potential points a message is shown and no command list is
                            // built, so the previous commands stay in place.
                            if (this.potentialPoints <= 0) {
                                GameCanvas.showMessage("B\u1ea1n h\u00e3y ti\u1ebfp t\u1ee5c chi\u1ebfn \u0111\u1ea5u \u0111\u1ec3 c\u00f3 th\u00eam \u0111i\u1ec3m ti\u1ec1m n\u0103ng.");
                                break;
                            }
                            this.commands = new ItemList("cmd dofire level");
                            if (this.potentialPoints > 0) {
                                this.commands.addElement(new Button("T\u0103ng", this, 1060, null));
                            }
                            if (this.potentialPoints > 0) {
                                showText("", null);
                            }
                        }
                        break;
                    case 8:
                        // Type 8 first leaves battle mode, closes the detail panel and pulls an
                        // overscrolled target back inside range, whatever row was picked.
                        BattleScreen.inBattle = false;
                        this.detailVisible = false;
                        if (this.targetScrollY > this.maxScrollY) {
                            this.targetScrollY = this.maxScrollY;
                        }
                        this.detailTargetScroll = 0;
                        this.detailScroll = 0;
                        if (this.selected != -1) {
                            // Row 0 is handled as event 1094 on this menu itself.
                            if (this.selected == 0) {
                                handleEvent(1094, (Object) null);
                                break;
                            }
                            PlayerProfile profile;
                            // A profile whose gamblePoints is -1 is ignored. Otherwise exactly one
                            // request goes out: a slot request when goldCost is -1, or a buy
                            // request with the gamble points and cost when it is not. The session
                            // mode and id are set in both cases before MessageBox.start.
                            if ((profile = (PlayerProfile) this.profileList.elementAt(this.selected)).gamblePoints != -1) {
                                if (profile.goldCost == -1) {
                                    ActionManager.getInstance().requestSlot((byte) 1, profile.slotIndex, null);
                                }
                                new StringBuffer(String.valueOf(Strings.joinLabel())).append(" ").append(profile.goldCost);
                                GameSession.gameMode = profile.gamblePoints;
                                GameSession.gameId = profile.slotIndex;
                                if (profile.goldCost != -1) {
                                    ActionManager.getInstance().requestBuy(profile.gamblePoints, profile.goldCost, "");
                                }
                                MessageBox.start();
                            }
                        }
                        break;
                    case 9:
                        if (this.selected != -1) {
                            this.commands = new ItemList("cmd do fire friend");
                            // Both buttons carry the friend object as payload, and the detail text
                            // shows the friend's display name.
                            GameData friend = (GameData) this.friendList.elementAt(this.selected);
                            this.commands.addElement(new Button("Chat", this, 1073, friend));
                            this.commands.addElement(new Button(Strings.viewInfoLabel(), this, 1070, friend));
                            GameData shownFriend = (GameData) this.friendList.elementAt(this.selected);
                            showText(new StringBuffer("|1|").append(shownFriend.displayName).toString(), null);
                        }
                        break;
                    case 10:
                        if (this.selected != -1) {
                            // Top player rows get two buttons without payload; the first shares
                            // code 1073 with the friend Chat button, the second is info (1071).
                            this.commands = new ItemList("cmd do fire top player");
                            this.commands.addElement(new Button("T\u00e1n g\u1eabu", this, 1073, null));
                            this.commands.addElement(new Button(Strings.infoLabel(), this, 1071, null));
                            showText("", null);
                        }
                        break;
                    case 14:
                        if (this.selected != -1) {
                            this.commands = new ItemList("command fire money");
                            // Row 3 gets a different label but the same code 1084 as the other
                            // rows.
                            if (this.selected == 3) {
                                this.commands.addElement(new Button("\u0110\u1ed5i", this, 1084, null));
                            } else {
                                this.commands.addElement(new Button("N\u1ea1p ti\u1ec1n", this, 1084, null));
                            }
                            showText("", null);
                        }
                        break;
                    case 15:
                        if (this.selected != -1) {
                            this.commands = new ItemList("cmd do fire biet doi");
                            ScriptEntry entry;
                            // posX and posY act as availability flags: posX not -1 gives code
                            // 1090, otherwise posY not -1 gives 1091. With both -1 no buy button
                            // is added, but the text is still shown.
                            if ((entry = (ScriptEntry) this.teamList.elementAt(this.selected)).posX != -1) {
                                this.commands.addElement(new Button(Strings.buyLabel(), this, 1090, entry));
                            } else if (entry.posY != -1) {
                                this.commands.addElement(new Button(Strings.buyLabel(), this, 1091, entry));
                            }
                            // The detail text is four lines: the entry text, a line ending with
                            // flagA, a separator line and a line ending with flagB.
                            String str = new StringBuffer(String.valueOf("")).append("|0|1|").append(entry.text).toString();
                            str = new StringBuffer(String.valueOf(str)).append("\n|0|1|Th\u1eddi gian: ")
                                    .append(entry.flagA).append(" gi\u1edd").toString();
                            str = new StringBuffer(String.valueOf(str)).append("\n--").toString();
                            showText(new StringBuffer(String.valueOf(str))
                                    .append("\n|3|C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: ").append(entry.flagB)
                                    .toString(), null);
                        }
                        break;
                    case 16:
                        // Tab 0 of a type 16 menu opens the bag; the other tabs list close
                        // options.
                        if (this.currentTab == 0) {
                            openBagMenu();
                            break;
                        }
                        if (this.selected != -1 && this.selected < this.itemCount) {
                            int length;
                            // With exactly two close labels, row 0 sends 1003 and row 1 sends 1005
                            // to the view state. Every handled row then hides the detail panel,
                            // clamps the scroll target, zeroes the detail scroll and calls
                            // resetState.
                            if ((length = closeLabels.length) == 2) {
                                switch (this.selected) {
                                    case 0:
                                        GameCanvas.viewState.handleEvent(1003, (Object) null);
                                        this.detailVisible = false;
                                        if (this.targetScrollY > this.maxScrollY) {
                                            this.targetScrollY = this.maxScrollY;
                                        }
                                        this.detailTargetScroll = 0;
                                        this.detailScroll = 0;
                                        resetState();
                                        break;
                                    case 1:
                                        GameCanvas.viewState.handleEvent(1005, (Object) null);
                                        this.detailVisible = false;
                                        if (this.targetScrollY > this.maxScrollY) {
                                            this.targetScrollY = this.maxScrollY;
                                        }
                                        this.detailTargetScroll = 0;
                                        this.detailScroll = 0;
                                        resetState();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            // With any other label count the rows shift by one: row 1 sends 1003
                            // and row 2 sends 1005. Row 0 sends one of 15000, 15002, 15004 or
                            // 15005 with the active player, or nothing if no flag is set; the
                            // reset still follows.
                            switch (this.selected) {
                                case 0:
                                    if (this.canToggleIcon) {
                                        GameCanvas.viewState.handleEvent(15000, PlayerManager.activePlayer());
                                    } else if (this.canUseIcon) {
                                        GameCanvas.viewState.handleEvent(15002, PlayerManager.activePlayer());
                                    } else if (this.canClone) {
                                        GameCanvas.viewState.handleEvent(15004, PlayerManager.activePlayer());
                                    } else if (this.canSmith) {
                                        GameCanvas.viewState.handleEvent(15005, PlayerManager.activePlayer());
                                    }
                                    this.detailVisible = false;
                                    if (this.targetScrollY > this.maxScrollY) {
                                        this.targetScrollY = this.maxScrollY;
                                    }
                                    this.detailTargetScroll = 0;
                                    this.detailScroll = 0;
                                    resetState();
                                    break;
                                case 1:
                                    GameCanvas.viewState.handleEvent(1003, (Object) null);
                                    this.detailVisible = false;
                                    if (this.targetScrollY > this.maxScrollY) {
                                        this.targetScrollY = this.maxScrollY;
                                    }
                                    this.detailTargetScroll = 0;
                                    this.detailScroll = 0;
                                    resetState();
                                    break;
                                case 2:
                                    GameCanvas.viewState.handleEvent(1005, (Object) null);
                                    this.detailVisible = false;
                                    if (this.targetScrollY > this.maxScrollY) {
                                        this.targetScrollY = this.maxScrollY;
                                    }
                                    this.detailTargetScroll = 0;
                                    this.detailScroll = 0;
                                    resetState();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 17:
                        if (this.selected != -1) {
                            // A map selection offers a single OK button (1092) and rebuilds the
                            // menu labels from scratch.
                            this.commands = new ItemList("cmd do fire map");
                            this.commands.addElement(new Button(Strings.okLabel(), this, 1092, null));
                            this.menuLabels = null;
                            buildMenuLabels();
                            // detailTop is 54 pixels, plus 33 when there are commands, plus one
                            // row: with rowHeight 30 and commands present that is 117, and the
                            // detail panel is then aimed at 117 - 29 = 88.
                            this.detailTop = 54 + (this.commands.size() > 0 ? 33 : 0) + this.rowHeight;
                            this.detailScroll = 0;
                            this.detailTargetScroll = this.detailTop - (this.rowHeight - 1);
                        }
                        break;
                    case 18:
                        if (this.selected != -1) {
                            this.commands = new ItemList("cmd do fire top player");
                            // Cards are indexed by tab and row, so currentTab must be a valid
                            // first index of playerCards.
                            GameData card = GameData.playerCards[this.currentTab][this.selected];
                            // As with friends, the first button uses code 1073; both buttons carry
                            // the card.
                            this.commands.addElement(new Button("T\u00e1n g\u1eabu", this, 1073, card));
                            this.commands.addElement(new Button(Strings.compareLabel(), this, 1037, card));
                            showText("", null);
                        }
                        break;
                    case 19:
                        // These are separate ifs, but currentTab can match only one of them.
                        if (this.currentTab == 0) {
                            openSellMenu();
                        }
                        if (this.currentTab == 1) {
                            openGemMenu();
                        }
                        break;
                    case 20:
                        if (this.currentTab == 0) {
                            openSellMenu();
                        }
                        if (this.currentTab == 1) {
                            openGemMenu();
                        }
                        if (this.currentTab == 2) {
                            openEquipMenu();
                        }
                        break;
                    case 21:
                        // clan screen
                        new StringBuffer("vo day currTabIndex= ").append(this.currentTab);
                        Debug.log();
                        // On tab 0, row 0 is a command row whose action depends on commandIndex,
                        // row 1 triggers a text request when players are listed, and later rows
                        // are list entries.
                        if (this.currentTab == 0) {
                            // Without a guild, row 0 first cancels the pick and clears selected.
                            // The members check here reads GameCanvas.currentScreen, not this
                            // menu.
                            if (GameData.localPlayer.guild == null) {
                                if (this.selected == 0) {
                                    Debug.log();
                                    cancelPick();
                                    this.selected = -1;
                                    if (GameCanvas.currentScreen.showingMembers) {
                                        if (this.commandIndex == 0) {
                                            handleEvent(4004, this.selectedPlayer);
                                        }
                                    } else if (this.commandIndex == 0) {
                                        // The OK button gets as its payload the dialog input text
                                        // as it stands before show is called.
                                        GameCanvas.dialog.show(Strings.createClanPrompt(),
                                                new Button(Strings.okLabel(), this, 2006, GameCanvas.dialog.input.getText()),
                                                new Button(Strings.closeLabel(), this, 2005, null), 0);
                                        GameCanvas.dialog.open();
                                        // The on-screen keyboard is raised only when
                                        // GameCanvas.isEmptyView holds and Graphics2.count exceeds
                                        // 1.
                                        if (GameCanvas.isEmptyView && Graphics2.count > 1) {
                                            GameCanvas.dialog.input.showKeyboard();
                                        }
                                    } else if (this.commandIndex == 1) {
                                        MessageBox.start();
                                        GameCanvas.showDialog(Strings.confirmPrompt(), new Button(Strings.yesLabel(), this, 6002, null),
                                                new Button(Strings.noLabel(), this, 6003, null));
                                    }
                                } else if (this.selected != -1) {
                                    if (this.selected == 1) {
                                        if (this.showingPlayers) {
                                            ActionManager.getInstance().requestText("");
                                        }
                                    } else if (this.showingPlayers) {
                                        // The players view offers invite (4004) and details (4001)
                                        // for the chosen record; a null record leaves commands
                                        // unchanged.
                                        this.selectedPlayer = getSelectedRecord();
                                        if (this.selectedPlayer != null) {
                                            this.commands = new ItemList("");
                                            this.commands.addElement(new Button(Strings.inviteLabel(), this, 4004, this.selectedPlayer));
                                            this.commands.addElement(new Button(Strings.detailsLabel(), this, 4001, this.selectedPlayer));
                                            showChatMessage(this.selectedPlayer);
                                        }
                                    } else if (this.showingMembers) {
                                        this.selectedMember = getSelectedMember();
                                        if (this.selectedMember != null) {
                                            this.commands = new ItemList("");
                                            this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, this.selectedPlayer));
                                            showEntryDetail(this.selectedMember);
                                        }
                                    }
                                }
                            } else if (this.selected == 0) {
                                // With a guild, row 0 commands depend on the view and on clan
                                // size. In the messages view, command 0 asks to leave when there
                                // is more than one member and otherwise switches to the members
                                // list; command 1 always switches to the members list.
                                Debug.log();
                                cancelPick();
                                if (this.showingMessages) {
                                    Debug.log();
                                    if (this.commandIndex == 0) {
                                        if (this.clanMembers.size() > 1) {
                                            GameCanvas.dialog.show(Strings.leaveClanPrompt(), new Button(Strings.okLabel(), this, 2007, null),
                                                    new Button(Strings.closeLabel(), this, 2005, null), 0);
                                            GameCanvas.dialog.open();
                                            if (GameCanvas.isEmptyView && Graphics2.count > 1) {
                                                GameCanvas.dialog.input.showKeyboard();
                                            }
                                        } else {
                                            this.viewedMembers = null;
                                            this.showingPlayers = false;
                                            this.showingMembers = true;
                                            this.showingMessages = false;
                                            // itemCount is the member count plus 2, because rows 0
                                            // and 1 are taken by the command row and the second
                                            // fixed row.
                                            this.itemCount = this.clanMembers.size() + 2;
                                            updateLayout();
                                        }
                                    }
                                    if (this.commandIndex == 1) {
                                        this.viewedMembers = null;
                                        this.showingPlayers = false;
                                        this.showingMembers = true;
                                        this.showingMessages = false;
                                        this.itemCount = this.clanMembers.size() + 2;
                                        updateLayout();
                                    }
                                } else if (this.showingMembers) {
                                    new StringBuffer("isMember cSelect= ").append(this.commandIndex);
                                    Debug.log();
                                    // In the members view the command positions shift with clan
                                    // size. With more than one member, 1 is requestLeave and 2 is
                                    // openTradeDialog. Alone, 1 is openTradeDialog and 2 is room
                                    // action 3. Command 3 always sends room action 3.
                                    if (this.commandIndex == 0) {
                                        this.showingPlayers = false;
                                        this.showingMembers = false;
                                        this.showingMessages = true;
                                        this.itemCount = ChatMessage.messages.size() + 2;
                                        updateLayout();
                                    }
                                    if (this.commandIndex == 1) {
                                        if (this.clanMembers.size() > 1) {
                                            ActionManager.getInstance().requestLeave();
                                        } else {
                                            openTradeDialog();
                                        }
                                    }
                                    if (this.commandIndex == 2) {
                                        if (this.clanMembers.size() > 1) {
                                            openTradeDialog();
                                        } else {
                                            ActionManager.getInstance().sendRoomAction((byte) 3, (short) -1, null, (byte) 0);
                                        }
                                    }
                                    if (this.commandIndex == 3) {
                                        ActionManager.getInstance().sendRoomAction((byte) 3, (short) -1, null, (byte) 0);
                                    }
                                }
                            } else if (this.selected == 1) {
                                // Row 1 acts only in the players view.
                                if (this.showingPlayers) {
                                    ActionManager.getInstance().requestText("");
                                }
                            } else if (this.showingPlayers) {
                                this.selectedPlayer = getSelectedRecord();
                                if (this.selectedPlayer != null) {
                                    this.commands = new ItemList("");
                                    this.commands.addElement(new Button(Strings.detailsLabel(), this, 4001, this.selectedPlayer));
                                    showChatMessage(getSelectedRecord());
                                }
                            } else if (this.showingMembers) {
                                Debug.log();
                                this.selectedMember = getSelectedMember();
                                if (this.selectedMember != null) {
                                    this.commands = new ItemList("");
                                    Debug.log();
                                    // When viewedMembers is set, another member list is being
                                    // browsed, so only a close button is offered.
                                    if (this.viewedMembers != null) {
                                        this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, null));
                                        Debug.log();
                                    } else if (this.clanMembers != null) {
                                        Debug.log();
                                        new StringBuffer("my role= ").append(GameData.localPlayer.role);
                                        Debug.log();
                                        // Roles and categories are compared numerically. Self or
                                        // role 2 gets a close button. Roles 0 and 1 acting on
                                        // someone else get close for categories 0 and 1 and
                                        // approve (5002) for category 2; role 0 also gets kick
                                        // (5001) and, for category 1, promote (5003). The two
                                        // close branches exclude each other.
                                        if (GameData.localPlayer.userId == this.selectedMember.id || GameData.localPlayer.role == 2) {
                                            this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, this.selectedMember));
                                        }
                                        if (GameData.localPlayer.role < 2 && GameData.localPlayer.userId != this.selectedMember.id) {
                                            if (this.selectedMember.category == 0 || this.selectedMember.category == 1) {
                                                this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, this.selectedMember));
                                            }
                                            if (this.selectedMember.category == 2) {
                                                Debug.log();
                                                this.commands.addElement(new Button(Strings.approveLabel(), this, 5002, this.selectedMember));
                                            }
                                            if (GameData.localPlayer.role == 0) {
                                                this.commands.addElement(new Button(Strings.kickLabel(), this, 5001, this.selectedMember));
                                                if (this.selectedMember.category == 1) {
                                                    this.commands.addElement(new Button(Strings.promoteLabel(), this, 5003, this.selectedMember));
                                                }
                                            }
                                        }
                                        // Demote (5004) is added whenever the local role is
                                        // numerically below the member's category, independent of
                                        // the checks above.
                                        if (GameData.localPlayer.role < this.selectedMember.category) {
                                            this.commands.addElement(new Button(Strings.demoteLabel(), this, 5004, this.selectedMember));
                                        }
                                    }
                                    showEntryDetail(this.selectedMember);
                                }
                            } else if (this.showingMessages) {
                                this.selectedMessage = getSelectedEntry();
                                if (this.selectedMessage != null) {
                                    new StringBuffer("curr Mess type= ").append(this.selectedMessage.type);
                                    Debug.log();
                                    // Type 0 messages get a close button and load their detail
                                    // only while lines is still null. Type 2 messages with lines
                                    // answer an approval request: command 0 sends 1, command 1
                                    // sends 0, and the selection is then cleared.
                                    if (this.selectedMessage.type == 0) {
                                        this.commands = new ItemList("");
                                        this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, this.selectedMessage));
                                        if (this.selectedMessage.lines == null) {
                                            showMessageDetail(this.selectedMessage);
                                        }
                                    } else if (this.selectedMessage.type == 2 && this.selectedMessage.lines != null) {
                                        if (this.commandIndex == 0) {
                                            ActionManager.getInstance().requestApprove(this.selectedMessage.messageId, (byte) 1);
                                            cancelPick();
                                            this.selected = -1;
                                        } else if (this.commandIndex == 1) {
                                            ActionManager.getInstance().requestApprove(this.selectedMessage.messageId, (byte) 0);
                                            cancelPick();
                                            this.selected = -1;
                                        }
                                    }
                                }
                            }
                            // Runs after every tab 0 branch, including those that cleared
                            // selected.
                            chooseRow();
                        }
                        if (this.currentTab == 1) {
                            if (this.selected != -1 && this.selected < this.itemCount) {
                                if (!this.showMemberInfo) {
                                    // Out-of-range rows give null instead of an exception, and no
                                    // commands are built for them.
                                    this.selectedPlayer = this.selected < 0 ? null
                                            : this.selected > this.clanPlayers.length - 1 ? null
                                            : this.clanPlayers[this.selected];
                                    if (this.selectedPlayer != null) {
                                        this.commands = new ItemList("");
                                        this.commands.addElement(new Button(Strings.detailsLabel(), this, 4001, this.selectedPlayer));
                                        this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, null));
                                        showChatMessage(this.selectedPlayer);
                                    }
                                } else {
                                    // Member entries come from the browsed list when it is set,
                                    // otherwise from the own clan; the detail is shown even if the
                                    // row gives null.
                                    ItemList members = this.viewedMembers != null ? this.viewedMembers : this.clanMembers;
                                    this.selectedMember = this.selected < 0 ? null
                                            : this.selected > members.size() - 1 ? null
                                            : (ClanMember) members.elementAt(this.selected);
                                    this.commands = new ItemList("");
                                    this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, null));
                                    showEntryDetail(this.selectedMember);
                                }
                            }
                        }
                        if (this.currentTab == 2) {
                            new StringBuffer("select= ").append(this.selected);
                            Debug.log();
                            if (this.selected != -1 && this.selected < this.itemCount) {
                                this.commands = new ItemList("cmd do fire shop");
                                this.selectedItem = this.shopItems[this.selected];
                                if (this.selectedItem != null) {
                                    // Gold (6000) and gem (6001) buttons are added independently,
                                    // so an item with both prices gets both and one with neither
                                    // gets none.
                                    if (this.selectedItem.goldPrice > 0) {
                                        this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                                .append(" ").append(Strings.goldLabel()).toString(), this, 6000, this.selectedItem));
                                    }
                                    if (this.selectedItem.gemPrice > 0) {
                                        this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyLabel()))
                                                .append(" ").append(Strings.gemLabel()).toString(), this, 6001, this.selectedItem));
                                    }
                                }
                                showItemTooltip(this.selectedItem);
                            }
                        }
                        if (this.currentTab == 3) {
                            if (this.selected != -1 && this.selected < this.itemCount) {
                                this.commands = new ItemList("cmd do fire shop");
                                // Owned items only get a close button.
                                this.selectedItem = this.ownedItems[this.selected];
                                if (this.selectedItem != null) {
                                    this.commands.addElement(new Button(Strings.closeLabel(), this, 8000, this.selectedItem));
                                }
                                showItemTooltip(this.selectedItem);
                            }
                        }
                        break;
                    case 22:
                        new StringBuffer("select= ").append(this.selected);
                        Debug.log();
                        MessageBox quest;
                        if (this.selected != -1 && this.selected < this.itemCount
                                && (quest = (MessageBox) this.questList.elementAt(this.selected)) != null) {
                            // Quest state 1 clears taskPending and state 0 sets it; both offer
                            // receive (7000), and other states build nothing.
                            if (quest.state == 1) {
                                this.commands = new ItemList("");
                                this.commands.addElement(new Button(Strings.receiveLabel(), this, 7000, quest));
                                this.taskPending = false;
                                showText("", null);
                                break;
                            }
                            if (quest.state == 0) {
                                this.taskPending = true;
                                this.commands = new ItemList("");
                                this.commands.addElement(new Button(Strings.receiveLabel(), this, 7000, quest));
                                showText("", null);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // keep the selected row inside the visible area
                if (this.selected != -1 && this.detailVisible) {
                    // A row's bottom is selected * rowHeight + detailTop. Example: rowHeight 30,
                    // row 10, detailTop 117, scrollY 100 and viewHeight 300 give 417 > 400, so the
                    // target becomes 100 + 17 = 117.
                    if (this.selected * this.rowHeight + this.detailTop > this.scrollY + this.viewHeight) {
                        this.targetScrollY = this.scrollY
                                + (this.selected * this.rowHeight + this.detailTop - this.scrollY - this.viewHeight);
                    }
                    // A row above the view pulls the target to the row's top, so row 2 at 30
                    // pixels gives 60. This check runs second and wins if both hold.
                    if (this.selected * this.rowHeight < this.scrollY) {
                        this.targetScrollY = this.scrollY + (this.selected * this.rowHeight - this.scrollY);
                    }
                }
            }
        }
    }
}
