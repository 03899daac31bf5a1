/*
 * Drives a scrollable, tabbed game menu. The integer mode and the current tab decide what a
 * selected row does, covering shop, inventory, mail, travel, friends, rankings, clan and exit
 * lists. Each frame, update2 eases several scroll values toward their targets using fixed-point
 * carries. It also requests another server page when the list is pulled more than 50 pixels past
 * either end, and counts down a selection delay. When that delay reaches zero the selected row is
 * fired: a branch for the current mode either sends a request or builds a TitledVector of Command
 * objects aimed back at this screen and shows an info panel. State is shared through fields such
 * as selectedIndex, tabIndex, scrollOffset and scrollY, which update2 reads and adjusts every
 * frame.
 */
package tab_3;

import javax.microedition.lcdui.Image;

/**
 * Commands created in this class pass the screen itself as their handler, together with a numeric
 * action code and an optional payload. The code identifies which action the chosen command asks
 * for.
 */
public final class GameMenuScreen implements CommandHandler {

    /**
     * Set false by update2 once the horizontal slide toward viewWidth has finished in layoutMode
     * 0.
     */
    public boolean animating;
    public int cursorRow;
    public int cursorRow2;
    public int width;
    public int contentWidthExtra;
    private int rowHeight;
    private int columnWidth;
    /**
     * Target vertical scroll that scrollY eases toward; the fling code keeps it within 0 to
     * maxScroll.
     */
    public int scrollOffset;
    /**
     * Displayed vertical scroll; the page-swipe checks test it for overshoot below -50 or above
     * maxScroll + 50.
     */
    public int scrollY;
    /**
     * Used by the scrollY easing as its 4-bit fractional carry.
     */
    private int columnX;
    /**
     * Used by the scrollY easing as the gap scaled by 4.
     */
    private int columnY;
    /**
     * Largest allowed scrollOffset, and the reference point for the bottom overshoot test.
     */
    private int maxScroll;
    /**
     * Scroll position remembered per tab, written from scrollY on every frame.
     */
    private int[] rowOffsets;
    /**
     * Target of the horizontal slide; set to viewWidth when dirty2 is raised.
     */
    private int scrollBase;
    /**
     * Current horizontal slide position, eased toward scrollBase while not dragging.
     */
    private int scrollX;
    /**
     * Selects which case of the fire switch handles a selection.
     */
    public int mode;
    /**
     * Index into the per-tab arrays; in modes 0 and 1 the value Boss.weaponTable.length stands for
     * the extra special tab.
     */
    public int tabIndex;
    private int[] itemX;
    private int[] itemY;
    public String[][] itemNames2;
    /**
     * Page count per tab, read by the mode 0 swipe paging, which needs more than one page.
     */
    public int[] itemCounts;
    /**
     * Current page per tab for the mode 0 swipe paging.
     */
    public int[] itemLevels;
    /**
     * Static table of three label pairs; the second string of the middle pair is empty.
     */
    private static String[][] defaultLabels = new String[][] { { "R\u01b0\u01a1ng", "\u0110\u1ed3" }, { "Ba l\u00f4", "" }, { "H\u00e0nh", "Trang" } };
    private String[][] gemEntries;
    public int itemCount;
    /**
     * Last fired row per tab, written when the selection delay expires.
     */
    private int[] fireTargets;
    /**
     * Shop item chosen by the last fire, attached as payload to the commands built for it.
     */
    private ShopItem detailView;
    /**
     * Clan item chosen by the last fire, used as payload of the use and info commands.
     */
    private ClanItem pendingItem;
    public ClanItem[] slotsA;
    /**
     * Clan items shown in clan tab 1 when dirty is false.
     */
    public ClanItem[] itemSlots;
    /**
     * Member list that takes precedence over fallbackEntries whenever it is non-null.
     */
    public TitledVector attributes;
    /**
     * Member list used when attributes is null; its size also decides which clan buttons send
     * which request.
     */
    public TitledVector fallbackEntries;
    /**
     * Items offered in clan tab 2, indexed by the selected row.
     */
    public ShopItem[] equipped;
    /**
     * Items shown in clan tab 3 with only a close command.
     */
    public ShopItem[] equipItems;
    public static Image altIcon;
    /**
     * Current page used by the generic swipe paging to compute the previous or next page.
     */
    public byte currentPage;
    /**
     * Number of pages; swipe paging is only active when this is above 1.
     */
    public byte pageCount;
    private static int defaultHeight;
    private int layoutMode;
    public int viewWidth;
    private int viewHeight;
    /**
     * Row being fired, or -1 for no selection.
     */
    private int selectedIndex;
    /**
     * Button within a fixed row that was chosen; the clan branches read it to decide the action.
     */
    private int hoveredRow;
    /**
     * Clan view flag; when set, row 1 sends a clan request and later rows show clan items.
     */
    public boolean cursorLocked;
    /**
     * Clan view flag for the message list; the view switches clear and set it opposite to
     * detailMode.
     */
    public boolean hasDetail;
    /**
     * Clan view flag for the member list.
     */
    public boolean detailMode;
    private boolean dragging;
    /**
     * Frames left before the selection fires; 0 means nothing is pending.
     */
    private int actionState;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int flingVelocity;
    private MessageEntry currentMessage;
    public int lastAction;
    /**
     * Horizontal slide gap scaled by 4.
     */
    private int scrollAccelX;
    /**
     * Horizontal slide fractional carry, masked to its low 4 bits.
     */
    private int scrollAccelY;
    /**
     * True during a fling; cleared as soon as one page request is sent so a swipe pages once.
     */
    private boolean flinging;
    /**
     * Set true when an option in state 0 is fired in mode 22, and false for state 1.
     */
    private boolean isBlocked;
    /**
     * Eased value that follows pressOffsetY; reset to 0 when there is no selection.
     */
    private int focusGap;
    /**
     * Target for focusGap; mode 17 sets it from selectedRowHeight.
     */
    private int pressOffsetY;
    /**
     * Holds the Mail rows read by mode 6.
     */
    public TitledVector inventoryList;
    public static Image[] frameImages;
    private int bonusPoints;
    /**
     * Points left; mode 7 only offers its command when this is positive.
     */
    private int buyCount;
    /**
     * One-shot flag consumed by update2 to start the slide toward viewWidth.
     */
    private boolean dirty2;
    public boolean isActive;
    /**
     * Gap between pressOffsetY and focusGap, scaled by 4.
     */
    private int scrollDiff;
    /**
     * Fractional carry for the focusGap easing.
     */
    private int scrollAccum;
    /**
     * Counter that update2 decrements each frame on touch screens until it reaches zero.
     */
    private int bpState;
    private String[] itemDescs;
    /**
     * Commands built for the fired row, replaced on each fire.
     */
    private TitledVector commandMenu;
    /**
     * Picks the shop buy commands in modes 0 and 1: 1 offers quantity buys for single-currency
     * items, 0 offers a single buy.
     */
    private byte modeByte;
    public PopupDialog confirmDialog;
    /**
     * flagA to flagD pick, in that order, which action row 0 of the mode 16 exit menu runs.
     */
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    /**
     * Its length picks the mode 16 exit menu layout: exactly 2 labels, or the three-row form
     * otherwise.
     */
    private static String[] exitLabels;
    /**
     * Holds the MessagePopup options read by mode 22.
     */
    public TitledVector infoLabel;
    /**
     * Holds the Boss rows read by mode 9.
     */
    private TitledVector friendList;
    /**
     * Holds the MapEntry rows read by mode 8.
     */
    public TitledVector chatList;
    private ClanMember detailInfo;
    /**
     * Holds the SquadMission rows read by mode 15.
     */
    private TitledVector countLabel;
    private String[] countLabels;
    /**
     * Height of the fired row including its expanded area, used to keep that row inside the view.
     */
    private int selectedRowHeight;
    /**
     * Per-tab value passed as the first byte of each mode 0 shop page request.
     */
    public int[] levels;
    public short[] shortValues;
    public byte[] flags;
    /**
     * In clan tab 1, true shows members and false shows items.
     */
    public boolean dirty;

    // Per-frame update: eases the scroll positions, turns pages on a long swipe and,
    // once the selection delay runs out, builds the commands for the selected entry.
    public final void update2() {
        // With no selection, both the focus gap and its target are zeroed, so no easing runs.
        if (selectedIndex == -1) {
            pressOffsetY = 0;
            focusGap = 0;
        } else if (isActive && focusGap != pressOffsetY) {
            scrollDiff = pressOffsetY - focusGap << 2;
            scrollAccum += scrollDiff;
            focusGap += scrollAccum >> 4;
            scrollAccum &= 0xf;
        }

        // bpState only counts down on touch screens and stops at zero.
        if (tab_3.coreLG.Main.touchScreen && bpState > 0) {
            --bpState;
        }

        GameMenuScreen self = this;
        // With more than one page and a fling in progress, pulling the list past -50 requests the
        // previous page and pulling it past maxScroll + 50 requests the next. Clearing flinging
        // first means one swipe sends at most one request.
        if (self.pageCount > 1 && self.flinging && !MessagePopup.showing) {
            if (self.scrollY < -50) {
                self.flinging = false;
                // Pages wrap: from page 0 the previous page is pageCount - 1, so with 3 pages page
                // 2 is requested.
                if (self.currentPage <= 0) {
                    RequestSender.getInstance().requestPage((byte)(self.pageCount - 1));
                } else {
                    RequestSender.getInstance().requestPage((byte)(self.currentPage - 1));
                }
            } else if (self.scrollY > self.maxScroll + 50) {
                self.flinging = false;
                // From the last page, the next request wraps back to page 0.
                if (self.currentPage >= self.pageCount - 1) {
                    RequestSender.getInstance().requestPage((byte)0);
                } else {
                    RequestSender.getInstance().requestPage((byte)(self.currentPage + 1));
                }
            }
        }

        // Same swipe paging for mode 0 shop tabs, only while this object is Main.currentScreen and
        // tabIndex is a real weapon table row. itemLevels[tabIndex] acts as the current page,
        // itemCounts[tabIndex] as the page count, and levels[tabIndex] is sent as the first byte.
        if (self.mode == 0 && self.flinging && self.equals(tab_3.coreLG.Main.currentScreen) && self.tabIndex < Boss.weaponTable.length && self.itemCounts[self.tabIndex] > 1 && !MessagePopup.showing && self.itemCounts[self.tabIndex] > 1) {
            if (self.scrollY < -50) {
                self.flinging = false;
                // Previous page with wrap: current page 0 of 4 requests page 3.
                if (self.itemLevels[self.tabIndex] <= 0) {
                    RequestSender.getInstance().requestShopPage((byte)self.levels[self.tabIndex], (byte)(self.itemCounts[self.tabIndex] - 1));
                } else {
                    RequestSender.getInstance().requestShopPage((byte)self.levels[self.tabIndex], (byte)(self.itemLevels[self.tabIndex] - 1));
                }
            } else if (self.scrollY > self.maxScroll + 50) {
                self.flinging = false;
                // Next page with wrap back to 0 after the last page.
                if (self.itemLevels[self.tabIndex] >= self.itemCounts[self.tabIndex] - 1) {
                    RequestSender.getInstance().requestShopPage((byte)self.levels[self.tabIndex], (byte)0);
                } else {
                    RequestSender.getInstance().requestShopPage((byte)self.levels[self.tabIndex], (byte)(self.itemLevels[self.tabIndex] + 1));
                }
            }
        }

        // scrollX moves toward scrollBase while the user is not dragging, by (gap * 4 + carry) >>
        // 3, about half the gap per frame. Example: scrollBase 240 and scrollX 0 give 960 and a
        // step of 120.
        if (self.scrollX != self.scrollBase && !self.dragging) {
            self.scrollAccelX = self.scrollBase - self.scrollX << 2;
            self.scrollAccelY += self.scrollAccelX;
            self.scrollX += self.scrollAccelY >> 3;
            self.scrollAccelY &= 15;
        }

        // Snaps the last few pixels so the halving approach lands exactly on the target instead of
        // creeping toward it.
        if (Math.abs(self.scrollBase - self.scrollX) < 10) {
            self.scrollX = self.scrollBase;
        }

        // dirty2 is consumed once: it is cleared and the slide target moves to viewWidth, and the
        // easing above performs the slide on later frames.
        if (self.dirty2) {
            self.dirty2 = false;
            self.scrollBase = self.viewWidth;
        }

        // Once target and position are both within 10 pixels of viewWidth in layoutMode 0, the
        // slide counts as finished. In mode 7 the shared static frameImages array is also dropped.
        if (self.scrollBase >= self.viewWidth - 10 && self.scrollX >= self.viewWidth - 10 && self.layoutMode == 0) {
            self.animating = false;
            if (self.mode == 7) {
                frameImages = null;
            }
        }

        // Inertia: each frame adds flingVelocity / 100 to scrollOffset and keeps 90% of the
        // velocity. Example: 2000 moves 20, then 1800 moves 18, until the value drops under 100
        // and is zeroed, since integer division would add nothing after that.
        if (self.flingVelocity != 0 && !self.dragging) {
            self.scrollOffset += self.flingVelocity / 100;
            // Clamps to 0 and maxScroll; only an in-range offset is copied straight into scrollY,
            // and a clamped one is reached through the easing below.
            if (self.scrollOffset < 0) {
                self.scrollOffset = 0;
            } else if (self.scrollOffset > self.maxScroll) {
                self.scrollOffset = self.maxScroll;
            } else {
                self.scrollY = self.scrollOffset;
            }

            self.flingVelocity = self.flingVelocity * 9 / 10;
            if (self.flingVelocity < 100 && self.flingVelocity > -100) {
                self.flingVelocity = 0;
            }
        }

        // scrollY eases toward scrollOffset by a quarter of the gap per frame, with columnY as the
        // scaled gap and columnX as the 4-bit carry, the same scheme as focusGap.
        if (self.scrollY != self.scrollOffset && !self.dragging) {
            self.columnY = self.scrollOffset - self.scrollY << 2;
            self.columnX += self.columnY;
            self.scrollY += self.columnX >> 4;
            self.columnX &= 15;
        }

        // Stores the current scroll per tab so each tab keeps its own position.
        self.rowOffsets[self.tabIndex] = self.scrollY;
        // While a message popup shows, nothing below runs; while the confirm dialog is visible,
        // only that dialog updates, so no row fires behind it.
        if (MessagePopup.showing) {
            return;
        } else if (confirmDialog != null && confirmDialog.visible) {
            confirmDialog.update();
        } else {
            // actionState is a frame countdown: the row fires only on the frame it drops to zero,
            // and nothing fires while it is already zero.
            if (actionState > 0) {
                --actionState;
                if (actionState == 0) {
                    // Remembers which row was fired on this tab.
                    fireTargets[tabIndex] = selectedIndex;
                    (new StringBuffer("DO FIRE AT ")).append(selectedIndex);
                    Debug.noOp();
                    // Each mode handles the fired row its own way; modes with no case here fire
                    // nothing but still get the keep-visible scroll afterwards.
                    switch (mode) {
                        case 0:
                        case 1: {
                            // In modes 0 and 1, the tab just past the last weapon table row goes
                            // to fireSpecialTab.
                            if (tabIndex == Boss.weaponTable.length) {
                                fireSpecialTab();
                                break;
                            }

                            GameMenuScreen screen = this;
                            // selectedIndex must be a real row below itemCount before the item is
                            // read from Boss.weaponTable[tabIndex][selectedIndex].
                            if (selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                screen.commandMenu = new TitledVector("cmd do fire shop");
                                screen.detailView = Boss.weaponTable[screen.tabIndex][screen.selectedIndex];
                                // With modeByte 1, an item costing both gold and gems gets one buy
                                // command per currency (1101, 1102). Any other item gets quantity
                                // buys of 1, 10 and 50 under codes 1020 to 1022, each carrying the
                                // item.
                                if (screen.modeByte == 1 && screen.detailView != null) {
                                    if (screen.detailView.goldCost > 0 && screen.detailView.gemCost > 0) {
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.goldText()).toString(), screen, 1101, screen.detailView));
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.gemText()).toString(), screen, 1102, screen.detailView));
                                    } else {
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" 1").toString(), screen, 1020, screen.detailView));
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" 10").toString(), screen, 1021, screen.detailView));
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" 50").toString(), screen, 1022, screen.detailView));
                                    }
                                }

                                // With modeByte 0, dual-currency items get the same two commands,
                                // and a single-currency item gets one plain buy 1020. Other
                                // modeByte values add no buy commands.
                                if (screen.modeByte == 0) {
                                    if (screen.detailView.goldCost > 0 && screen.detailView.gemCost > 0) {
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.goldText()).toString(), screen, 1101, screen.detailView));
                                        screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.gemText()).toString(), screen, 1102, screen.detailView));
                                    } else {
                                        screen.commandMenu.addElement(new Command(Texts.buyText(), screen, 1020, screen.detailView));
                                    }
                                }

                                screen.showItemInfo(screen.detailView);
                                boolean touch = tab_3.coreLG.Main.touchScreen;
                            }
                            break;
                        }
                        case 2:
                            // Mode 2 sends tab 0 to fireChestTab and tab 1 to fireBagTab; other
                            // tabs fire nothing.
                            if (tabIndex == 0) {
                                fireChestTab();
                                break;
                            }
                            if (tabIndex == 1) {
                                fireBagTab();
                            }
                            break;
                        case 4:
                            fireSpecialTab();
                            break;
                        case 5:
                            // Mode 5 routes tabs 0 and 1 like mode 2 and every other tab to
                            // fireSpecialTab.
                            if (tabIndex == 0) {
                                fireChestTab();
                                break;
                            }
                            if (tabIndex == 1) {
                                fireBagTab();
                                break;
                            }
                            fireSpecialTab();
                            break;
                        case 6: {
                            GameMenuScreen screen = this;
                            // Mail list: row 0 only offers Chat (1035). Other rows offer compose
                            // (1030), delete all (1031), delete this mail (1032) and block (1033),
                            // the last only when the sender name is not exactly "ADMIN".
                            if (selectedIndex != -1) {
                                Mail mail = (Mail) screen.inventoryList.elementAt(screen.selectedIndex);
                                screen.commandMenu = new TitledVector("cmd do fire mail");
                                if (screen.selectedIndex > 0) {
                                    screen.commandMenu.addElement(new Command(Texts.composeText(), screen, 1030, null));
                                    screen.commandMenu.addElement(new Command(Texts.deleteAllText(), screen, 1031, null));
                                    screen.commandMenu.addElement(new Command(Texts.deleteText(), screen, 1032, mail));
                                    if (!mail.name.equals("ADMIN")) {
                                        screen.commandMenu.addElement(new Command(Texts.blockText(), screen, 1033, mail));
                                    }
                                } else {
                                    screen.commandMenu.addElement(new Command("Chat", screen, 1035, null));
                                }

                                // The info text is the mail's value after a "|0|1|" prefix, the
                                // same prefix mode 15 puts on its first lines.
                                screen.showInfo((new StringBuffer("|0|1|")).append(mail.value).toString(), null);
                            }
                            break;
                        }
                        case 7: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                // With buyCount zero or below, a message is shown and no command
                                // menu is built; otherwise the single command 1060 is offered.
                                if (screen.buyCount <= 0) {
                                    tab_3.coreLG.Main.showMessage("B\u1EA1n h\u00E3y ti\u1EBFp t\u1EE5c chi\u1EBFn \u0111\u1EA5u \u0111\u1EC3 c\u00F3 th\u00EAm \u0111i\u1EC3m ti\u1EC1m n\u0103ng.");
                                    break;
                                }

                                screen.commandMenu = new TitledVector("cmd dofire level");
                                if (screen.buyCount > 0) {
                                    screen.commandMenu.addElement(new Command("T\u0103ng", screen, 1060, null));
                                }

                                boolean touch = tab_3.coreLG.Main.touchScreen;
                                if (screen.buyCount > 0) {
                                    screen.showInfo("", null);
                                }
                            }
                            break;
                        }
                        case 8: {
                            GameMenuScreen screen = this;
                            // Picking a travel entry clears MapScreen.travelling, deactivates the
                            // list, clamps the scroll target and collapses the focus gap before
                            // acting.
                            MapScreen.travelling = false;
                            screen.isActive = false;
                            if (screen.scrollOffset > screen.maxScroll) {
                                screen.scrollOffset = screen.maxScroll;
                            }

                            screen.pressOffsetY = 0;
                            screen.focusGap = 0;
                            if (screen.selectedIndex != -1) {
                                // Row 0 is handled by action 1094 on this screen rather than read
                                // as a map entry.
                                if (screen.selectedIndex == 0) {
                                    screen.performAction(1094, (Object)null);
                                    break;
                                }

                                MapEntry entry;
                                // Entries whose mapId is -1 do nothing. The destination is stored
                                // in Travel first; an entry with portalId -1 sends a map request
                                // for its zone, and any other entry sends a travel request with
                                // its mapId and portalId.
                                if ((entry = (MapEntry)screen.chatList.elementAt(screen.selectedIndex)).mapId != -1) {
                                    if (entry.portalId == -1) {
                                        RequestSender.getInstance().sendMapRequest((byte)1, entry.zoneId, null);
                                    }

                                    (new StringBuffer((new StringBuffer(String.valueOf(Texts.travelText()))).append(" ").toString())).append(entry.portalId);
                                    Travel.mapId = entry.mapId;
                                    Travel.zoneId = entry.zoneId;
                                    if (entry.portalId != -1) {
                                        RequestSender.getInstance().sendTravel(entry.mapId, entry.portalId, "");
                                    }

                                    // Showing the popup also stops the fire handling above on
                                    // following frames for as long as MessagePopup.showing stays
                                    // true.
                                    MessagePopup.show();
                                }
                            }
                            break;
                        }
                        case 9: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                // Friend rows offer chat (1073) and remove friend (1070), both
                                // carrying the Boss from friendList; the panel shows "|1|"
                                // followed by the nickname.
                                screen.commandMenu = new TitledVector("cmd do fire friend");
                                Boss friend = (Boss) screen.friendList.elementAt(screen.selectedIndex);
                                screen.commandMenu.addElement(new Command("Chat", screen, 1073, friend));
                                screen.commandMenu.addElement(new Command(Texts.removeFriendText(), screen, 1070, friend));
                                Boss selectedFriend = (Boss) screen.friendList.elementAt(screen.selectedIndex);
                                screen.showInfo((new StringBuffer("|1|")).append(selectedFriend.nickname).toString(), null);
                            }
                            break;
                        }
                        case 10: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                // Top-player rows offer codes 1073 and 1071 with a null payload;
                                // unlike mode 18, no player object is attached.
                                screen.commandMenu = new TitledVector("cmd do fire top player");
                                screen.commandMenu.addElement(new Command("T\u00E1n g\u1EABu", screen, 1073, null));
                                screen.commandMenu.addElement(new Command(Texts.addFriendText(), screen, 1071, null));
                                screen.showInfo("", null);
                            }
                            break;
                        }
                        case 14: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                screen.commandMenu = new TitledVector("command fire money");
                                // Row 3 gets a different label but the same code 1084 as every
                                // other row.
                                if (screen.selectedIndex == 3) {
                                    screen.commandMenu.addElement(new Command("\u0110\u1ed5i", screen, 1084, null));
                                } else {
                                    screen.commandMenu.addElement(new Command("N\u1EA1p ti\u1EC1n", screen, 1084, null));
                                }

                                screen.showInfo("", null);
                            }
                            break;
                        }
                        case 15: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                screen.commandMenu = new TitledVector("cmd do fire biet doi");
                                SquadMission mission;
                                // goldPrice is checked first: a mission with any goldPrice other
                                // than -1 uses 1090 even when gemPrice is also set, gemPrice alone
                                // gives 1091, and both at -1 give no buy command.
                                if ((mission = (SquadMission) screen.countLabel.elementAt(screen.selectedIndex)).goldPrice != -1) {
                                    screen.commandMenu.addElement(new Command(Texts.buyText(), screen, 1090, mission));
                                } else if (mission.gemPrice != -1) {
                                    screen.commandMenu.addElement(new Command(Texts.buyText(), screen, 1091, mission));
                                }

                                SquadMission shownMission = mission;
                                GameMenuScreen owner = screen;
                                // The panel text is four lines: the title, the duration in hours,
                                // a "--" divider and the required level.
                                String header = (new StringBuffer(String.valueOf(""))).append("|0|1|").append(shownMission.title).toString();
                                String withTime = (new StringBuffer(String.valueOf(header))).append("\n|0|1|Th\u1EDDi gian: ").append(shownMission.hours).append(" gi\u1EDD").toString();
                                String withDivider = (new StringBuffer(String.valueOf(withTime))).append("\n--").toString();
                                owner.showInfo((new StringBuffer(String.valueOf(withDivider))).append("\n|3|C\u1EA5p \u0111\u1ED9 y\u00EAu c\u1EA7u: ").append(shownMission.requiredLevel).toString(), null);
                            }
                            break;
                        }
                        case 16: {
                            // In mode 16, tab 0 goes to fireBagTab; other tabs show an exit menu
                            // whose rows depend on the length of exitLabels.
                            if (tabIndex == 0) {
                                fireBagTab();
                                break;
                            }

                            GameMenuScreen screen = this;
                            if (selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                int labelCount;
                                // With two labels, row 0 runs action 1003 and row 1 runs action
                                // 1005 on Main.viewState; the list is then deactivated, its scroll
                                // target clamped, its focus gap zeroed and the menu closed.
                                if ((labelCount = exitLabels.length) == 2) {
                                    switch (screen.selectedIndex) {
                                        case 0:
                                            tab_3.coreLG.Main.viewState.performAction(1003, (Object)null);
                                            screen.isActive = false;
                                            if (screen.scrollOffset > screen.maxScroll) {
                                                screen.scrollOffset = screen.maxScroll;
                                            }

                                            screen.pressOffsetY = 0;
                                            screen.focusGap = 0;
                                            screen.closeMenu();
                                            break;
                                        case 1:
                                            tab_3.coreLG.Main.viewState.performAction(1005, (Object)null);
                                            screen.isActive = false;
                                            if (screen.scrollOffset > screen.maxScroll) {
                                                screen.scrollOffset = screen.maxScroll;
                                            }

                                            screen.pressOffsetY = 0;
                                            screen.focusGap = 0;
                                            screen.closeMenu();
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }

                                // With any other label count, those two actions move down to rows
                                // 1 and 2. Row 0 runs the first of 15000, 15002, 15004 or 15005
                                // whose flag (flagA to flagD) is set, passing the local player; if
                                // no flag is set the menu still closes without an action.
                                switch (screen.selectedIndex) {
                                    case 0:
                                        if (screen.flagA) {
                                            tab_3.coreLG.Main.viewState.performAction(15000, PlayerManager.getLocalPlayer());
                                        } else if (screen.flagB) {
                                            tab_3.coreLG.Main.viewState.performAction(15002, PlayerManager.getLocalPlayer());
                                        } else if (screen.flagC) {
                                            tab_3.coreLG.Main.viewState.performAction(15004, PlayerManager.getLocalPlayer());
                                        } else if (screen.flagD) {
                                            tab_3.coreLG.Main.viewState.performAction(15005, PlayerManager.getLocalPlayer());
                                        }

                                        screen.isActive = false;
                                        if (screen.scrollOffset > screen.maxScroll) {
                                            screen.scrollOffset = screen.maxScroll;
                                        }

                                        screen.pressOffsetY = 0;
                                        screen.focusGap = 0;
                                        screen.closeMenu();
                                        break;
                                    case 1:
                                        tab_3.coreLG.Main.viewState.performAction(1003, (Object)null);
                                        screen.isActive = false;
                                        if (screen.scrollOffset > screen.maxScroll) {
                                            screen.scrollOffset = screen.maxScroll;
                                        }

                                        screen.pressOffsetY = 0;
                                        screen.focusGap = 0;
                                        screen.closeMenu();
                                        break;
                                    case 2:
                                        tab_3.coreLG.Main.viewState.performAction(1005, (Object)null);
                                        screen.isActive = false;
                                        if (screen.scrollOffset > screen.maxScroll) {
                                            screen.scrollOffset = screen.maxScroll;
                                        }

                                        screen.pressOffsetY = 0;
                                        screen.focusGap = 0;
                                        screen.closeMenu();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        case 17: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                screen.commandMenu = new TitledVector("cmd do fire map");
                                // Map rows offer only OK (1092) and reset countLabels before
                                // layoutMapInfo runs.
                                screen.commandMenu.addElement(new Command(Texts.okText(), screen, 1092, null));
                                screen.countLabels = null;
                                screen.layoutMapInfo();
                                // The expanded row is 54 pixels, plus 33 when the menu holds
                                // commands, plus one row. Here OK is always present, so rowHeight
                                // 30 gives 117, and pressOffsetY becomes 117 - 29 = 88, which
                                // focusGap then eases toward from 0.
                                screen.selectedRowHeight = 54 + (screen.commandMenu.size() > 0 ? 33 : 0) + screen.rowHeight;
                                screen.focusGap = 0;
                                screen.pressOffsetY = screen.selectedRowHeight - (screen.rowHeight - 1);
                            }
                            break;
                        }
                        case 18: {
                            GameMenuScreen screen = this;
                            if (selectedIndex != -1) {
                                screen.commandMenu = new TitledVector("cmd do fire top player");
                                // Ranking rows take the opponent from
                                // Boss.bossGrid[tabIndex][selectedIndex] and offer 1073 and view
                                // profile (1037), both carrying that Boss.
                                Boss opponent = Boss.bossGrid[screen.tabIndex][screen.selectedIndex];
                                screen.commandMenu.addElement(new Command("T\u00E1n g\u1EABu", screen, 1073, opponent));
                                screen.commandMenu.addElement(new Command(Texts.viewProfileText(), screen, 1037, opponent));
                                screen.showInfo("", null);
                            }
                            break;
                        }
                        case 19:
                            // Tab 0 goes to fireInfoTab and tab 1 to fireEquipmentTab; other tabs
                            // fire nothing.
                            if (tabIndex == 0) {
                                fireInfoTab();
                            }

                            if (tabIndex == 1) {
                                fireEquipmentTab();
                            }
                            break;
                        case 20:
                            // Same as mode 19, with tab 2 also routed to fireSpecialTab.
                            if (tabIndex == 0) {
                                fireInfoTab();
                            }

                            if (tabIndex == 1) {
                                fireEquipmentTab();
                            }

                            if (tabIndex == 2) {
                                fireSpecialTab();
                            }
                            break;
                        case 21: {
                            (new StringBuffer("vo day currTabIndex= ")).append(tabIndex);
                            Debug.noOp();
                            // Clan tab 0 splits on whether Boss.instance.icon is null. Rows 0 and
                            // 1 are fixed rows above the list, which is why the view switches
                            // below set itemCount to the list size plus 2.
                            if (tabIndex == 0) {
                                GameMenuScreen screen = this;
                                if (Boss.instance.icon == null) {
                                    // Row 0 with no icon: the selection is cleared and set to -1,
                                    // then hoveredRow picks the button. detailMode is read from
                                    // Main.currentScreen here, not from this screen.
                                    if (screen.selectedIndex == 0) {
                                        Debug.noOp();
                                        screen.clearSelection();
                                        screen.selectedIndex = -1;
                                        if (tab_3.coreLG.Main.currentScreen.detailMode) {
                                            if (screen.hoveredRow == 0) {
                                                screen.performAction(4004, screen.pendingItem);
                                            }
                                        } else if (screen.hoveredRow == 0) {
                                            GameMenuScreen owner = screen;
                                            tab_3.coreLG.Main.confirmBox.open(Texts.clanNamePrompt(),
                                                    new Command(Texts.okText(), owner, 2006, tab_3.coreLG.Main.confirmBox.input.getValue()),
                                                    new Command(Texts.closeText(), owner, 2005, null), 0);
                                            tab_3.coreLG.Main.confirmBox.show();
                                            if (tab_3.coreLG.Main.touchScreen && Graphics2.scale > 1) {
                                                tab_3.coreLG.Main.confirmBox.input.requestFocus();
                                            }
                                        } else if (screen.hoveredRow == 1) {
                                            MessagePopup.show();
                                            GameMenuScreen owner = screen;
                                            tab_3.coreLG.Main.showConfirm(Texts.confirmPrompt(), new Command(Texts.yesText(), owner, 6002, null),
                                                    new Command(Texts.noText(), owner, 6003, null));
                                        }
                                    } else if (screen.selectedIndex != -1) {
                                        // Row 1 sends a clan request only while cursorLocked.
                                        // Later rows show the selected clan item with use (4004)
                                        // and info (4001) when cursorLocked, or otherwise a member
                                        // with close (8000) when detailMode is set.
                                        if (screen.selectedIndex == 1) {
                                            if (screen.cursorLocked) {
                                                RequestSender.getInstance().sendClanRequest("");
                                            }
                                        } else if (screen.cursorLocked) {
                                            screen.pendingItem = screen.getSelectedClanItem();
                                            if (screen.pendingItem != null) {
                                                screen.commandMenu = new TitledVector("");
                                                screen.commandMenu.addElement(new Command(Texts.useText(), screen, 4004, screen.pendingItem));
                                                screen.commandMenu.addElement(new Command(Texts.infoText(), screen, 4001, screen.pendingItem));
                                                screen.showClanItemInfo(screen.pendingItem);
                                            }
                                        } else if (screen.detailMode) {
                                            screen.detailInfo = screen.getSelectedMember();
                                            if (screen.detailInfo != null) {
                                                screen.commandMenu = new TitledVector("");
                                                screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, screen.pendingItem));
                                                screen.showMemberInfo(screen.detailInfo);
                                            }
                                        }
                                    }
                                } else if (screen.selectedIndex == 0) {
                                    Debug.noOp();
                                    screen.clearSelection();
                                    // In the message view (hasDetail), button 0 with more than one
                                    // fallback entry asks for a message (2007). With one entry or
                                    // none, button 0 and button 1 both switch to the member view.
                                    if (screen.hasDetail) {
                                        Debug.noOp();
                                        if (screen.hoveredRow == 0) {
                                            if (screen.fallbackEntries.size() > 1) {
                                                GameMenuScreen owner = screen;
                                                tab_3.coreLG.Main.confirmBox.open(Texts.clanMessagePrompt(), new Command(Texts.okText(), owner, 2007, null),
                                                        new Command(Texts.closeText(), owner, 2005, null), 0);
                                                tab_3.coreLG.Main.confirmBox.show();
                                                if (tab_3.coreLG.Main.touchScreen && Graphics2.scale > 1) {
                                                    tab_3.coreLG.Main.confirmBox.input.requestFocus();
                                                }
                                            } else {
                                                // Switching to the member view resets attributes and
                                                // cursorLocked, flips detailMode and hasDetail, and
                                                // recounts itemCount as the list size plus the two
                                                // fixed rows before rebuildList. For example, 5
                                                // members give 7 rows.
                                                screen.attributes = null;
                                                screen.cursorLocked = false;
                                                screen.detailMode = true;
                                                screen.hasDetail = false;
                                                screen.itemCount = screen.fallbackEntries.size() + 2;
                                                screen.rebuildList();
                                            }
                                        }

                                        if (screen.hoveredRow == 1) {
                                            screen.attributes = null;
                                            screen.cursorLocked = false;
                                            screen.detailMode = true;
                                            screen.hasDetail = false;
                                            screen.itemCount = screen.fallbackEntries.size() + 2;
                                            screen.rebuildList();
                                        }
                                    } else if (screen.detailMode) {
                                        (new StringBuffer("isMember cSelect= ")).append(screen.hoveredRow);
                                        Debug.noOp();
                                        // In the member view, button 0 switches to the message
                                        // list, sized from MessageEntry.messages plus the two
                                        // fixed rows.
                                        if (screen.hoveredRow == 0) {
                                            screen.cursorLocked = false;
                                            screen.detailMode = false;
                                            screen.hasDetail = true;
                                            screen.itemCount = MessageEntry.messages.size() + 2;
                                            screen.rebuildList();
                                        }

                                        // Buttons 1 and 2 swap meaning with the fallback entry
                                        // count. With more than one entry, button 1 sends the
                                        // leave request and button 2 calls leaveClan; with one or
                                        // none, button 1 calls leaveClan and button 2 sends clan
                                        // action 3. Button 3 sends clan action 3 in both cases.
                                        if (screen.hoveredRow == 1) {
                                            if (screen.fallbackEntries.size() > 1) {
                                                RequestSender.getInstance().sendLeaveClan();
                                            } else {
                                                screen.leaveClan();
                                            }
                                        }

                                        if (screen.hoveredRow == 2) {
                                            if (screen.fallbackEntries.size() > 1) {
                                                screen.leaveClan();
                                            } else {
                                                RequestSender.getInstance().sendClanAction((byte)3, (short)-1, null, (byte)0);
                                            }
                                        }

                                        if (screen.hoveredRow == 3) {
                                            RequestSender.getInstance().sendClanAction((byte)3, (short)-1, null, (byte)0);
                                        }
                                    }
                                } else if (screen.selectedIndex == 1) {
                                    // With an icon, row 1 likewise sends a clan request only while
                                    // cursorLocked.
                                    if (screen.cursorLocked) {
                                        RequestSender.getInstance().sendClanRequest("");
                                    }
                                } else if (screen.cursorLocked) {
                                    // A clan item here gets only the info command (4001), without
                                    // the use command offered when there is no icon.
                                    screen.pendingItem = screen.getSelectedClanItem();
                                    if (screen.pendingItem != null) {
                                        screen.commandMenu = new TitledVector("");
                                        screen.commandMenu.addElement(new Command(Texts.infoText(), screen, 4001, screen.pendingItem));
                                        screen.showClanItemInfo(screen.getSelectedClanItem());
                                    }
                                } else if (screen.detailMode) {
                                    Debug.noOp();
                                    screen.detailInfo = screen.getSelectedMember();
                                    if (screen.detailInfo != null) {
                                        screen.commandMenu = new TitledVector("");
                                        Debug.noOp();
                                        // Members read from attributes get only close (8000) with
                                        // no payload. For fallbackEntries, the commands depend on
                                        // Boss.instance.pivotX and the member's quality.
                                        if (screen.attributes != null) {
                                            screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, null));
                                            Debug.noOp();
                                        } else if (screen.fallbackEntries != null) {
                                            Debug.noOp();
                                            (new StringBuffer("my role= ")).append(Boss.instance.pivotX);
                                            Debug.noOp();
                                            // Close is offered for the player's own entry
                                            // (frameCount equal to the member id) or whenever
                                            // pivotX is 2.
                                            if (Boss.instance.frameCount == screen.detailInfo.id || Boss.instance.pivotX == 2) {
                                                screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, screen.detailInfo));
                                            }

                                            // For another member with pivotX below 2: quality 0 or
                                            // 1 adds close, quality 2 adds accept (5002), and
                                            // pivotX 0 also adds kick (5001), plus promote (5003)
                                            // for quality 1.
                                            if (Boss.instance.pivotX < 2 && Boss.instance.frameCount != screen.detailInfo.id) {
                                                if (screen.detailInfo.quality == 0 || screen.detailInfo.quality == 1) {
                                                    screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, screen.detailInfo));
                                                }

                                                if (screen.detailInfo.quality == 2) {
                                                    Debug.noOp();
                                                    screen.commandMenu.addElement(new Command(Texts.acceptText(), screen, 5002, screen.detailInfo));
                                                }

                                                if (Boss.instance.pivotX == 0) {
                                                    screen.commandMenu.addElement(new Command(Texts.kickText(), screen, 5001, screen.detailInfo));
                                                    if (screen.detailInfo.quality == 1) {
                                                        screen.commandMenu.addElement(new Command(Texts.promoteText(), screen, 5003, screen.detailInfo));
                                                    }
                                                }
                                            }

                                            // Demote (5004) is added whenever pivotX is below the
                                            // member's quality. Example: pivotX 0 and another
                                            // member of quality 1 get close, kick, promote and
                                            // demote, four commands.
                                            if (Boss.instance.pivotX < screen.detailInfo.quality) {
                                                screen.commandMenu.addElement(new Command(Texts.demoteText(), screen, 5004, screen.detailInfo));
                                            }
                                        }

                                        screen.showMemberInfo(screen.detailInfo);
                                    }
                                } else if (screen.hasDetail) {
                                    // In the message view, a type 0 message gets close and shows
                                    // its text only when it has no attachment. A type 2 message
                                    // with an attachment is answered at once: button 0 sends reply
                                    // 1, button 1 sends reply 0, and the selection is cleared.
                                    screen.currentMessage = screen.getSelectedMessage();
                                    if (screen.currentMessage != null) {
                                        (new StringBuffer("curr Mess type= ")).append(screen.currentMessage.type);
                                        Debug.noOp();
                                        if (screen.currentMessage.type == 0) {
                                            screen.commandMenu = new TitledVector("");
                                            screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, screen.currentMessage));
                                            if (screen.currentMessage.attachment == null) {
                                                screen.showMessageInfo(screen.currentMessage);
                                            }
                                        } else if (screen.currentMessage.type == 2 && screen.currentMessage.attachment != null) {
                                            if (screen.hoveredRow == 0) {
                                                RequestSender.getInstance().sendInviteReply(screen.currentMessage.id, (byte)1);
                                                screen.clearSelection();
                                                screen.selectedIndex = -1;
                                            } else if (screen.hoveredRow == 1) {
                                                RequestSender.getInstance().sendInviteReply(screen.currentMessage.id, (byte)0);
                                                screen.clearSelection();
                                                screen.selectedIndex = -1;
                                            }
                                        }
                                    }
                                }

                                // Runs after every tab 0 branch, including those that only sent a
                                // request.
                                screen.refreshClanCommands();
                            }

                            if (tabIndex == 1) {
                                GameMenuScreen screen = this;
                                if (selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                    // Clan tab 1: with dirty false it shows an item from
                                    // itemSlots; with dirty true it shows a member from
                                    // attributes, or from fallbackEntries when attributes is null.
                                    // An index past the end yields null instead of being read.
                                    if (!screen.dirty) {
                                        GameMenuScreen owner = screen;
                                        screen.pendingItem = screen.selectedIndex < 0 ? null : owner.selectedIndex > owner.itemSlots.length - 1 ? null : owner.itemSlots[owner.selectedIndex];
                                        if (screen.pendingItem != null) {
                                            screen.commandMenu = new TitledVector("");
                                            screen.commandMenu.addElement(new Command(Texts.infoText(), screen, 4001, screen.pendingItem));
                                            screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, null));
                                            screen.showClanItemInfo(screen.pendingItem);
                                        }
                                    } else {
                                        GameMenuScreen owner = screen;
                                        screen.detailInfo = screen.selectedIndex < 0 ? null
                                                : owner.selectedIndex > (owner.attributes != null ? owner.attributes.size() : owner.fallbackEntries.size()) - 1 ? null
                                                : owner.attributes != null ? (ClanMember) owner.attributes.elementAt(owner.selectedIndex)
                                                : (ClanMember) owner.fallbackEntries.elementAt(owner.selectedIndex);
                                        screen.commandMenu = new TitledVector("");
                                        screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, null));
                                        screen.showMemberInfo(screen.detailInfo);
                                    }
                                }
                            }

                            if (tabIndex == 2) {
                                GameMenuScreen screen = this;
                                (new StringBuffer("select= ")).append(screen.selectedIndex);
                                Debug.noOp();
                                if (screen.selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                    screen.commandMenu = new TitledVector("cmd do fire shop");
                                    // Tab 2 items get one buy command per price above zero, gold
                                    // (6000) and gems (6001), so an item can get both.
                                    screen.detailView = screen.equipped[screen.selectedIndex];
                                    if (screen.detailView != null) {
                                        if (screen.detailView.goldCost > 0) {
                                            screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.goldText()).toString(), screen, 6000, screen.detailView));
                                        }

                                        if (screen.detailView.gemCost > 0) {
                                            screen.commandMenu.addElement(new Command((new StringBuffer(String.valueOf(Texts.buyText()))).append(" ").append(Texts.gemText()).toString(), screen, 6001, screen.detailView));
                                        }
                                    }

                                    screen.showItemInfo(screen.detailView);
                                    boolean touch = tab_3.coreLG.Main.touchScreen;
                                }
                            }

                            if (tabIndex == 3) {
                                GameMenuScreen screen = this;
                                if (selectedIndex != -1 && screen.selectedIndex < screen.itemCount) {
                                    screen.commandMenu = new TitledVector("cmd do fire shop");
                                    // Tab 3 items only get close (8000) carrying the item.
                                    screen.detailView = screen.equipItems[screen.selectedIndex];
                                    if (screen.detailView != null) {
                                        screen.commandMenu.addElement(new Command(Texts.closeText(), screen, 8000, screen.detailView));
                                    }

                                    screen.showItemInfo(screen.detailView);
                                    boolean touch = tab_3.coreLG.Main.touchScreen;
                                }
                            }
                            break;
                        }
                        case 22: {
                            GameMenuScreen screen = this;
                            (new StringBuffer("select= ")).append(screen.selectedIndex);
                            Debug.noOp();
                            MessagePopup option;
                            // Options come from infoLabel. State 1 clears isBlocked and state 0
                            // sets it; both offer select (7000) with the option, and other states
                            // build no menu.
                            if (screen.selectedIndex != -1 && screen.selectedIndex < screen.itemCount && (option = (MessagePopup) screen.infoLabel.elementAt(screen.selectedIndex)) != null) {
                                if (option.state == 1) {
                                    screen.commandMenu = new TitledVector("");
                                    screen.commandMenu.addElement(new Command(Texts.selectText(), screen, 7000, option));
                                    screen.isBlocked = false;
                                    screen.showInfo("", null);
                                    break;
                                }

                                if (option.state == 0) {
                                    screen.isBlocked = true;
                                    screen.commandMenu = new TitledVector("");
                                    screen.commandMenu.addElement(new Command(Texts.selectText(), screen, 7000, option));
                                    screen.showInfo("", null);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Keep the selected row inside the visible area.
                    if (selectedIndex != -1 && isActive) {
                        if (selectedIndex * rowHeight + selectedRowHeight > scrollY + viewHeight) {
                            scrollOffset = scrollY + (selectedIndex * rowHeight + selectedRowHeight - scrollY - viewHeight);
                        }

                        // A row above the view moves the target so that the row starts at the top
                        // (selectedIndex * rowHeight); this check runs second, so it wins when
                        // both apply.
                        if (selectedIndex * rowHeight < scrollY) {
                            scrollOffset = scrollY + (selectedIndex * rowHeight - scrollY);
                        }
                    }
                }
            }
        }
    }
}
