/*
 * Advances a scrollable, tabbed list panel by one frame in update(). It eases the shown scroll
 * position, the detail view and the panel's horizontal slide towards their targets. It turns
 * overscroll past either end into page requests to Service and lets fling momentum die away. Once
 * those animations have run, a selection counted down by fireDelay is handled according to the
 * panel type and the current tab (buyPage), unless a MessageBox is showing or the popup menu is
 * active. Handling a selection mostly means filling the commands SlotMenu with Buttons that report
 * back to this panel, then opening a popup or tooltip. Other code sets a target field and update()
 * moves the visible value towards it: scrollOffset drives scrollY, panelX drives scrollX, and
 * detailTargetY drives detailScrollY.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class ListPanel implements TutorialListener {
    /**
     * Cleared by update() once the panel has slid back to hiddenX while idleCounter is zero.
     */
    public boolean animating;
    public int x;
    public int y;
    public int width;
    public int height;
    private int rowHeight;
    private int rowWidth;
    /**
     * Target vertical scroll. update() eases scrollY towards it, and the fling step and the
     * keep-selection-visible step write it.
     */
    public int scrollOffset;
    /**
     * Shown vertical scroll. A value more than 50 below zero or above maxScrollY is read as a
     * swipe to the previous or next page.
     */
    public int scrollY;
    /**
     * Holds the remainder of the scaled vertical step (kept to four bits by masking) from one
     * frame to the next, so slow easing still moves in whole units.
     */
    private int speedYFrac;
    private int speedY;
    /**
     * Upper bound for scrollOffset while flinging, and the end that a forward page swipe is
     * measured from.
     */
    private int maxScrollY;
    /**
     * Scroll position for each tab, indexed by buyPage and written on every update, so each tab
     * keeps its own position.
     */
    private int[] tabScrollY;
    /**
     * Target horizontal position of the panel. scrollX is the position being shown, and setting
     * this to hiddenX slides the panel away.
     */
    private int panelX;
    private int scrollX;
    /**
     * Chooses which case of the fire dispatch handles a selection. Type 0 also turns on
     * per-category page swiping.
     */
    public int type;
    /**
     * Index of the current tab. It indexes tabScrollY, itemStates, pageCounts, currentPages and
     * categoryIds. For types 0 and 1, the value equal to Boss.shopItems.length selects the
     * equipment tab.
     */
    public int buyPage;
    private int[] tabCounts;
    private int[] tabStates;
    public String[][] itemTexts;
    /**
     * Page total for each shop tab. Together with currentPages and categoryIds it is used to
     * request the neighbouring page of a category, wrapping at both ends.
     */
    public int[] pageCounts;
    public int[] currentPages;
    /**
     * Three static pairs of label strings.
     */
    private static String[][] storageLabels = {{"Rương", "Đồ"}, {"Ba lô", ""}, {"Hành", "Trang"}};
    private String[][] labelRows;
    public int itemCount;
    /**
     * Last fired selectedIndex for each tab, stored when fireDelay reaches zero.
     */
    private int[] itemStates;
    private Item selectedEquip;
    private ItemSlot selectedCard;
    public ItemSlot[] bagSlots;
    public ItemSlot[] storedSlots;
    public SlotMenu memberResults;
    public SlotMenu members;
    public Item[] equipSlots;
    public Item[] equipItems;
    public static Image panelImage;
    /**
     * Current page number for the non-category page swipe. With a pageCount below two, swiping
     * requests nothing.
     */
    public byte currentPage;
    public byte pageCount;
    private static int sharedCounter;
    /**
     * Must be zero before update() clears animating, even when the panel has already reached
     * hiddenX.
     */
    private int idleCounter;
    /**
     * Off-screen x position. A close request sets panelX to it, and the panel counts as hidden
     * once both panelX and scrollX are within 10 of it.
     */
    public int hiddenX;
    /**
     * Height of the visible list area, used to decide whether the selected row has scrolled out of
     * view.
     */
    private int clipHeight;
    /**
     * Row chosen by the user, or -1 for none. While it is -1, update() holds the detail view at
     * position 0.
     */
    private int selectedIndex;
    /**
     * Secondary choice within the selected row. The clan tab reads it to pick among the actions
     * offered in its first row.
     */
    private int hoverRow;
    /**
     * These three flags choose which list the clan tab shows. Each view switch in update() sets
     * one flag and clears the other two.
     */
    public boolean showingItems;
    public boolean showingMessages;
    public boolean showingMembers;
    /**
     * While true, horizontal sliding, vertical easing and the fling step are all suspended.
     */
    private boolean dragging;
    /**
     * Frames left before the selection is acted on. The dispatch runs on the update in which it
     * drops to zero.
     */
    private int fireDelay;
    /**
     * Fling momentum in hundredths of a scroll unit per update. Each update adds a hundredth of it
     * to scrollOffset and then keeps nine tenths of it.
     */
    private int flingVelocity;
    private ChatMessage currentMessage;
    public int highlightIndex;
    private int slideStep;
    private int slideFraction;
    /**
     * Arms a single page request. It is cleared as soon as a swipe sends its request, so one
     * overscroll cannot fire repeated requests.
     */
    private boolean triggerMenu;
    private boolean highlighted;
    /**
     * Shown offset of the detail view. While detailOpen is set, it eases towards detailTargetY at
     * the same quarter-step rate as the list.
     */
    private int detailScrollY;
    private int detailTargetY;
    public SlotMenu mails;
    public static Image[] levelImages;
    private int usedPoints;
    private int potentialPoints;
    /**
     * One-shot hide request. update() consumes it by setting panelX to hiddenX, so the slide-out
     * runs on the frames that follow.
     */
    private boolean closed;
    public boolean detailOpen;
    private int detailStep;
    private int detailFraction;
    /**
     * Decremented once per update on touch devices until it reaches zero.
     */
    private int touchCooldown;
    private String[] menuTexts;
    /**
     * Buttons built for the current selection. Each fire handler that offers actions replaces it
     * with a new SlotMenu.
     */
    private SlotMenu commands;
    /**
     * Chooses the shop button layout. Value 1 offers per-currency or quantity purchases, and value
     * 0 offers per-currency purchases or a single buy button.
     */
    private byte shopType;
    public PopupMenu popupMenu;
    /**
     * Checked in order by the first row of the back tab in type 16; the first flag that is set
     * chooses the result code sent.
     */
    private boolean hasRankOne;
    private boolean hasRankTwo;
    private boolean hasRankThree;
    private boolean hasRankFour;
    /**
     * Its length decides the back-tab layout: with two labels, rows 0 and 1 are the two plain
     * actions; otherwise a rank-dependent row comes first and pushes them down by one.
     */
    private static String[] backLabels;
    public SlotMenu gifts;
    private SlotMenu friendList;
    public SlotMenu rooms;
    private ClanMember selectedMember;
    private SlotMenu squads;
    private String[] mapLabels;
    /**
     * Space above the first row, added to a row's offset when deciding whether the selected row is
     * visible.
     */
    private int headerHeight;
    /**
     * Category identifier for each shop tab, passed to requestCategoryPage as a byte.
     */
    public int[] categoryIds;
    public short[] itemIds;
    public byte[] itemFlags;
    /**
     * On tab 1 of the clan panel, chooses between listing stored item slots (false) and clan
     * members (true).
     */
    public boolean memberMode;

    /**
     * Must run once per frame. The animations come first, so they keep moving even while a
     * MessageBox or the popup menu blocks the selection handling below.
     */
    public final void update() {
        // smooth the detail view towards its target position
        if (this.selectedIndex == -1) {
            // With nothing selected, the detail view snaps shut instead of easing.
            this.detailTargetY = 0;
            this.detailScrollY = 0;
        } else if (this.detailOpen && this.detailScrollY != this.detailTargetY) {
            // Four times the distance is added to a fraction whose sixteenths are applied, so each
            // frame covers about a quarter of the gap. For example, going from 0 to 100 gives 400,
            // a move of 25, and a remainder of 0. The next frame gives 300, a move of 18, and a
            // remainder of 12.
            this.detailStep = this.detailTargetY - this.detailScrollY << 2;
            this.detailFraction += this.detailStep;
            this.detailScrollY += this.detailFraction >> 4;
            // The remainder below sixteen is carried into the next frame rather than dropped.
            this.detailFraction &= 0xf;
        }

        // Counted down only on touch devices.
        if (GameCore.isTouch && this.touchCooldown > 0) {
            this.touchCooldown--;
        }

        // swiping past either end switches to the previous or next page
        if (this.pageCount > 1 && this.triggerMenu && !MessageBox.isShowing) {
            // Overscrolling more than 50 above the top asks for the previous page and wraps from
            // the first page to the last. For example, with pageCount 3 and currentPage 0, page 2
            // is requested.
            if (this.scrollY < -50) {
                this.triggerMenu = false;

                if (this.currentPage <= 0) {
                    Service.getInstance().requestPage((byte) (this.pageCount - 1));
                } else {
                    Service.getInstance().requestPage((byte) (this.currentPage - 1));
                }
            } else if (this.scrollY > this.maxScrollY + 50) {
                this.triggerMenu = false;

                // Overscrolling more than 50 past maxScrollY asks for the next page, and the last
                // page wraps to page 0.
                if (this.currentPage >= this.pageCount - 1) {
                    Service.getInstance().requestPage((byte) 0);
                } else {
                    Service.getInstance().requestPage((byte) (this.currentPage + 1));
                }
            }
        }

        // Does the same swipe paging for each shop category, but only while this panel is
        // GameCore.currentPanel and buyPage is a shop tab rather than the equipment tab at index
        // Boss.shopItems.length.
        if (this.type == 0 && this.triggerMenu && this.equals(GameCore.currentPanel) && this.buyPage < Boss.shopItems.length
                && this.pageCounts[this.buyPage] > 1 && !MessageBox.isShowing && this.pageCounts[this.buyPage] > 1) {
            if (this.scrollY < -50) {
                this.triggerMenu = false;

                // The wrap follows the page counter of the current tab. For example, with
                // pageCounts 4 and currentPages 0, a backward swipe requests page 3 of
                // categoryIds[buyPage].
                if (this.currentPages[this.buyPage] <= 0) {
                    Service.getInstance().requestCategoryPage((byte) this.categoryIds[this.buyPage], (byte) (this.pageCounts[this.buyPage] - 1));
                } else {
                    Service.getInstance().requestCategoryPage((byte) this.categoryIds[this.buyPage], (byte) (this.currentPages[this.buyPage] - 1));
                }
            } else if (this.scrollY > this.maxScrollY + 50) {
                this.triggerMenu = false;

                // A forward swipe from the last page wraps to page 0. For example, with pageCounts
                // 4 and currentPages 3, page 0 is requested.
                if (this.currentPages[this.buyPage] >= this.pageCounts[this.buyPage] - 1) {
                    Service.getInstance().requestCategoryPage((byte) this.categoryIds[this.buyPage], (byte) 0);
                } else {
                    Service.getInstance().requestCategoryPage((byte) this.categoryIds[this.buyPage], (byte) (this.currentPages[this.buyPage] + 1));
                }
            }
        }

        // slide the panel horizontally towards its target position
        if (this.scrollX != this.panelX && !this.dragging) {
            // Here sixteenths are applied with a shift of three, so each frame covers about half
            // the gap. For example, going from 0 to 200 gives 800, which moves scrollX to 100.
            this.slideStep = this.panelX - this.scrollX << 2;
            this.slideFraction += this.slideStep;
            this.scrollX += this.slideFraction >> 3;
            this.slideFraction &= 0xf;
        }

        // Snaps the last few pixels so the slide ends exactly on panelX and the hidden check below
        // can pass.
        if (Math.abs(this.panelX - this.scrollX) < 10) {
            this.scrollX = this.panelX;
        }

        // Turns the one-shot close request into a slide towards hiddenX.
        if (this.closed) {
            this.closed = false;
            this.panelX = this.hiddenX;
        }

        // The panel counts as hidden when both target and position are within 10 of hiddenX. The
        // tolerance absorbs the snap distance above.
        if (this.panelX >= this.hiddenX - 10 && this.scrollX >= this.hiddenX - 10 && this.idleCounter == 0) {
            this.animating = false;

            // levelImages is static, so this release affects every panel that uses it.
            if (this.type == 7) {
                levelImages = null;
            }
        }

        if (this.flingVelocity != 0 && !this.dragging) {
            // Momentum moves the target directly. For example, a velocity of 1000 moves it by 10.
            this.scrollOffset += this.flingVelocity / 100;

            // The target is clamped to the range 0 to maxScrollY. Only an in-range move is copied
            // straight to scrollY; after a clamp, scrollY is left to ease back.
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > this.maxScrollY) {
                this.scrollOffset = this.maxScrollY;
            } else {
                this.scrollY = this.scrollOffset;
            }

            // Integer decay: 1000, 900, 810, 729 and so on, stopping once the value falls inside
            // ±100.
            this.flingVelocity = this.flingVelocity * 9 / 10;

            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }

        if (this.scrollY != this.scrollOffset && !this.dragging) {
            // The shown scroll position eases towards scrollOffset at a quarter of the gap per
            // frame, using the same carried-remainder scheme as the detail view.
            this.speedY = this.scrollOffset - this.scrollY << 2;
            this.speedYFrac += this.speedY;
            this.scrollY += this.speedYFrac >> 4;
            this.speedYFrac &= 0xf;
        }

        // Records the position for the current tab. This needs tabScrollY to have an entry for
        // every buyPage.
        this.tabScrollY[this.buyPage] = this.scrollY;

        // The animations above have already run. From here on, selection handling waits while a
        // MessageBox is up.
        if (MessageBox.isShowing) {
            return;
        }

        // An active popup menu takes this frame's input handling in place of the panel.
        if (this.popupMenu != null && this.popupMenu.active) {
            this.popupMenu.update();
            return;
        }

        if (this.fireDelay > 0) {
            this.fireDelay--;

            if (this.fireDelay == 0) {
                // Remembers which row was fired on this tab before the handler acts on it.
                this.itemStates[this.buyPage] = this.selectedIndex;

                new StringBuffer("DO FIRE AT ").append(this.selectedIndex);
                MathUtil.reset();

                // Dispatches the selection by panel type, and within some types by buyPage. Types
                // not listed do nothing.
                switch (this.type) {
                    case 0:
                    case 1: {
                        // The tab one past the last shop category is the equipment tab.
                        if (this.buyPage == Boss.shopItems.length) {
                            this.openEquipMenu();
                            break;
                        }

                        // selectedIndex must be a real row below itemCount before it indexes
                        // Boss.shopItems[buyPage].
                        if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                            this.commands = new SlotMenu("cmd do fire shop");
                            this.selectedEquip = Boss.shopItems[this.buyPage][this.selectedIndex];
                            // With both prices positive, one button is offered per currency (codes
                            // 1101 and 1102). Otherwise three buttons buy quantities 1, 10 and 50
                            // (codes 1020 to 1022).
                            if (this.shopType == 1 && this.selectedEquip != null) {
                                if (this.selectedEquip.firstPrice > 0 && this.selectedEquip.secondPrice > 0) {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText())).append(" ")
                                            .append(Strings.firstCurrencyText()).toString(), this, 1101, this.selectedEquip));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText())).append(" ")
                                            .append(Strings.secondCurrencyText()).toString(), this, 1102, this.selectedEquip));
                                } else {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText()))
                                            .append(" 1").toString(), this, 1020, this.selectedEquip));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText()))
                                            .append(" 10").toString(), this, 1021, this.selectedEquip));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText()))
                                            .append(" 50").toString(), this, 1022, this.selectedEquip));
                                }
                            }

                            // In this layout, an item with both prices gets the two currency
                            // buttons, and any other item gets a single buy button with code 1020.
                            if (this.shopType == 0) {
                                if (this.selectedEquip.firstPrice > 0 && this.selectedEquip.secondPrice > 0) {
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText())).append(" ")
                                            .append(Strings.firstCurrencyText()).toString(), this, 1101, this.selectedEquip));
                                    this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText())).append(" ")
                                            .append(Strings.secondCurrencyText()).toString(), this, 1102, this.selectedEquip));
                                } else {
                                    this.commands.addElement(new Button(Strings.buyText(), this, 1020, this.selectedEquip));
                                }
                            }

                            // The tooltip is shown for the looked-up item after the buttons are
                            // built.
                            this.showItemTooltip(this.selectedEquip);
                            boolean touch = GameCore.isTouch;
                        }
                        break;
                    }

                    case 2:
                        // Tab 0 goes to fireChestTab and tab 1 to fireBagTab; other tabs do
                        // nothing here.
                        if (this.buyPage == 0) {
                            this.fireChestTab();
                            break;
                        }

                        if (this.buyPage == 1) {
                            this.fireBagTab();
                        }
                        break;

                    case 4:
                        // This type sends every selection to openEquipMenu.
                        this.openEquipMenu();
                        break;

                    case 5:
                        if (this.buyPage == 0) {
                            this.fireChestTab();
                            break;
                        }

                        // Like type 2, except that tabs other than 0 and 1 open the equipment
                        // menu.
                        if (this.buyPage == 1) {
                            this.fireBagTab();
                            break;
                        }

                        this.openEquipMenu();
                        break;

                    case 6:
                        if (this.selectedIndex != -1) {
                            LabelInfo mail = (LabelInfo) this.mails.elementAt(this.selectedIndex);
                            this.commands = new SlotMenu("cmd do fire mail");
                            // Row 0 gets a single Chat button. Every other row gets new mail,
                            // delete all and delete, plus reply unless the sender string is
                            // "ADMIN".
                            if (this.selectedIndex > 0) {
                                this.commands.addElement(new Button(Strings.newMailText(), this, 1030, null));
                                this.commands.addElement(new Button(Strings.deleteAllText(), this, 1031, null));
                                this.commands.addElement(new Button(Strings.deleteText(), this, 1032, mail));
                                if (!mail.sender.equals("ADMIN")) {
                                    this.commands.addElement(new Button(Strings.replyText(), this, 1033, mail));
                                }
                            } else {
                                this.commands.addElement(new Button("Chat", this, 1035, null));
                            }

                            // The popup text is the marker "|0|1|" followed by the mail subject.
                            this.showPopup(new StringBuffer("|0|1|").append(mail.subject).toString(), null);
                        }
                        break;

                    case 7:
                        if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                            // Without potential points, a message is shown and no command is
                            // built.
                            if (this.potentialPoints <= 0) {
                                GameCore.showMessage("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
                                break;
                            }

                            this.commands = new SlotMenu("cmd dofire level");
                            if (this.potentialPoints > 0) {
                                this.commands.addElement(new Button("Tăng", this, 1060, null));
                            }

                            boolean touch = GameCore.isTouch;
                            if (this.potentialPoints > 0) {
                                this.showPopup("", null);
                            }
                        }
                        break;

                    case 8:
                        // Picking a room row leaves training mode and closes the detail view,
                        // clamping the target scroll so it stays within range once the detail is
                        // gone.
                        TrainingScene.inTrainingMode = false;
                        this.detailOpen = false;
                        if (this.scrollOffset > this.maxScrollY) {
                            this.scrollOffset = this.maxScrollY;
                        }

                        this.detailTargetY = 0;
                        this.detailScrollY = 0;
                        if (this.selectedIndex != -1) {
                            // Row 0 is passed to onResult with code 1094 and no data.
                            if (this.selectedIndex == 0) {
                                this.onResult(1094, (Object) null);
                                break;
                            }

                            RoomEntry room;
                            // Entries whose roomType is -1 are ignored.
                            if ((room = (RoomEntry) this.rooms.elementAt(this.selectedIndex)).roomType != -1) {
                                // An entry without a room id asks the service for a room of its
                                // game mode. One with an id joins that room with an empty string
                                // argument. Either way, the type and mode are first recorded in
                                // RoomScreen.
                                if (room.roomId == -1) {
                                    Service.getInstance().requestRoom((byte) 1, room.gameMode, null);
                                }

                                new StringBuffer(String.valueOf(Strings.roomText())).append(" ").append(room.roomId);
                                RoomScreen.roomType = room.roomType;
                                RoomScreen.gameMode = room.gameMode;
                                if (room.roomId != -1) {
                                    Service.getInstance().joinRoom(room.roomType, room.roomId, "");
                                }

                                // A MessageBox is shown after the request is sent.
                                MessageBox.show();
                            }
                        }
                        break;

                    case 9:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("cmd do fire friend");
                            Boss friend = (Boss) this.friendList.elementAt(this.selectedIndex);
                            // Both buttons carry the friend entry, and the popup shows "|1|"
                            // followed by its levelText.
                            this.commands.addElement(new Button("Chat", this, 1073, friend));
                            this.commands.addElement(new Button(Strings.removeFriendText(), this, 1070, friend));
                            Boss friendInfo = (Boss) this.friendList.elementAt(this.selectedIndex);
                            this.showPopup(new StringBuffer("|1|").append(friendInfo.levelText).toString(), null);
                        }
                        break;

                    case 10:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("cmd do fire top player");
                            this.commands.addElement(new Button("Tán gẫu", this, 1073, null));
                            this.commands.addElement(new Button(Strings.addFriendText(), this, 1071, null));
                            this.showPopup("", null);
                        }
                        break;

                    case 14:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("command fire money");
                            // Row 3 gets a different label from the other rows, but every row uses
                            // command 1084.
                            if (this.selectedIndex == 3) {
                                this.commands.addElement(new Button("Đổi", this, 1084, null));
                            } else {
                                this.commands.addElement(new Button("Nạp tiền", this, 1084, null));
                            }

                            this.showPopup("", null);
                        }
                        break;

                    case 15:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("cmd do fire biet doi");
                            RecordData squad;
                            // A record whose value is not -1 offers purchase code 1090. Otherwise
                            // one whose count is not -1 offers 1091, and if both are -1 there is
                            // no button.
                            if ((squad = (RecordData) this.squads.elementAt(this.selectedIndex)).value != -1) {
                                this.commands.addElement(new Button(Strings.buyText(), this, 1090, squad));
                            } else if (squad.count != -1) {
                                this.commands.addElement(new Button(Strings.buyText(), this, 1091, squad));
                            }

                            // Builds a four-line popup: name, hours, a "--" line, and the required
                            // level.
                            String text = new StringBuffer(String.valueOf("")).append("|0|1|").append(squad.name).toString();
                            text = new StringBuffer(String.valueOf(text)).append("\n|0|1|Thời gian: ").append(squad.hours).append(" giờ").toString();
                            text = new StringBuffer(String.valueOf(text)).append("\n--").toString();
                            this.showPopup(new StringBuffer(String.valueOf(text)).append("\n|3|Cấp độ yêu cầu: ").append(squad.requiredLevel).toString(), null);
                        }
                        break;

                    case 16:
                        // Tab 0 of this type reuses the bag handler; the other tabs show the back
                        // menu rows below.
                        if (this.buyPage == 0) {
                            this.fireBagTab();
                            break;
                        }

                        if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                            int sectionCount;
                            // With two back labels, row 0 sends result 1003 and row 1 sends 1005.
                            // Each then resets the detail view and closes the panel.
                            if ((sectionCount = backLabels.length) == 2) {
                                switch (this.selectedIndex) {
                                    case 0:
                                        GameCore.viewState.onResult(1003, (Object) null);
                                        this.detailOpen = false;
                                        if (this.scrollOffset > this.maxScrollY) {
                                            this.scrollOffset = this.maxScrollY;
                                        }

                                        this.detailTargetY = 0;
                                        this.detailScrollY = 0;
                                        this.closePanel();
                                        break;

                                    case 1:
                                        GameCore.viewState.onResult(1005, (Object) null);
                                        this.detailOpen = false;
                                        if (this.scrollOffset > this.maxScrollY) {
                                            this.scrollOffset = this.maxScrollY;
                                        }

                                        this.detailTargetY = 0;
                                        this.detailScrollY = 0;
                                        this.closePanel();
                                        break;

                                    default:
                                        break;
                                }
                                break;
                            }

                            // Otherwise an extra row comes first. For example, with three labels,
                            // row 2 sends 1005.
                            switch (this.selectedIndex) {
                                case 0:
                                    // Rank flags are checked in order, and the first one set picks
                                    // 15000, 15002, 15004 or 15005, with ItemList.getSelected() as
                                    // the data. If none is set, no result is sent, but the panel
                                    // still closes.
                                    if (this.hasRankOne) {
                                        GameCore.viewState.onResult(15000, ItemList.getSelected());
                                    } else if (this.hasRankTwo) {
                                        GameCore.viewState.onResult(15002, ItemList.getSelected());
                                    } else if (this.hasRankThree) {
                                        GameCore.viewState.onResult(15004, ItemList.getSelected());
                                    } else if (this.hasRankFour) {
                                        GameCore.viewState.onResult(15005, ItemList.getSelected());
                                    }

                                    this.detailOpen = false;
                                    if (this.scrollOffset > this.maxScrollY) {
                                        this.scrollOffset = this.maxScrollY;
                                    }

                                    this.detailTargetY = 0;
                                    this.detailScrollY = 0;
                                    this.closePanel();
                                    break;

                                case 1:
                                    GameCore.viewState.onResult(1003, (Object) null);
                                    this.detailOpen = false;
                                    if (this.scrollOffset > this.maxScrollY) {
                                        this.scrollOffset = this.maxScrollY;
                                    }

                                    this.detailTargetY = 0;
                                    this.detailScrollY = 0;
                                    this.closePanel();
                                    break;

                                case 2:
                                    GameCore.viewState.onResult(1005, (Object) null);
                                    this.detailOpen = false;
                                    if (this.scrollOffset > this.maxScrollY) {
                                        this.scrollOffset = this.maxScrollY;
                                    }

                                    this.detailTargetY = 0;
                                    this.detailScrollY = 0;
                                    this.closePanel();
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    case 17:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("cmd do fire map");
                            this.commands.addElement(new Button(Strings.okText(), this, 1092, null));
                            this.mapLabels = null;
                            this.buildMenuLabels();
                            // The header is 54, plus 33 when there are commands, plus one row. For
                            // example, with rowHeight 30 and one command, it is 117, and the
                            // detail target becomes 117 minus 29, which is 88.
                            this.headerHeight = 54 + (this.commands.size() > 0 ? 33 : 0) + this.rowHeight;
                            this.detailScrollY = 0;
                            this.detailTargetY = this.headerHeight - (this.rowHeight - 1);
                        }
                        break;

                    case 18:
                        if (this.selectedIndex != -1) {
                            this.commands = new SlotMenu("cmd do fire top player");
                            // The player is looked up per tab, so Boss.topPlayers needs an array
                            // for buyPage holding selectedIndex.
                            Boss player = Boss.topPlayers[this.buyPage][this.selectedIndex];
                            this.commands.addElement(new Button("Tán gẫu", this, 1073, player));
                            this.commands.addElement(new Button(Strings.infoText(), this, 1037, player));
                            this.showPopup("", null);
                        }
                        break;

                    case 19:
                        if (this.buyPage == 0) {
                            // Tab 0 runs the primary handler and tab 1 the secondary one. Type 20
                            // adds the equipment menu on tab 2.
                            this.doFirePrimaryTab();
                        }

                        if (this.buyPage == 1) {
                            this.doFireSecondaryTab();
                        }
                        break;

                    case 20:
                        if (this.buyPage == 0) {
                            this.doFirePrimaryTab();
                        }

                        if (this.buyPage == 1) {
                            this.doFireSecondaryTab();
                        }

                        if (this.buyPage == 2) {
                            this.openEquipMenu();
                        }
                        break;

                    case 21: {
                        new StringBuffer("vo day currTabIndex= ").append(this.buyPage);
                        MathUtil.reset();
                        // Tab 0 of the clan panel. Row 0 holds the header actions picked by
                        // hoverRow, row 1 is a service action while items are shown, and later
                        // rows are entries of the current view.
                        if (this.buyPage == 0) {
                            if (Boss.activeBoss.clan == null) {
                                // Without a clan, row 0 stops scrolling and clears the selection
                                // before acting on hoverRow.
                                if (this.selectedIndex == 0) {
                                    MathUtil.reset();
                                    this.endScroll();
                                    this.selectedIndex = -1;
                                    if (GameCore.currentPanel.showingMembers) {
                                        if (this.hoverRow == 0) {
                                            this.onResult(4004, this.selectedCard);
                                        }
                                    } else if (this.hoverRow == 0) {
                                        // The OK button gets the text field's content as it is
                                        // when the button is built, before the dialog is shown.
                                        GameCore.inputDialog.setup(Strings.createClanText(),
                                                new Button(Strings.okText(), this, 2006, GameCore.inputDialog.textField.getText()),
                                                new Button(Strings.closeText(), this, 2005, null), 0);
                                        GameCore.inputDialog.show();
                                        // The on-screen keyboard is opened only on touch devices
                                        // with a scale above 1.
                                        if (GameCore.isTouch && ScaledGraphics.scale > 1) {
                                            GameCore.inputDialog.textField.openKeyboard();
                                        }
                                    } else if (this.hoverRow == 1) {
                                        // hoverRow 1 asks for confirmation, with yes and no
                                        // reporting back as 6002 and 6003.
                                        MessageBox.show();
                                        GameCore.showConfirm(Strings.clanConfirmText(), new Button(Strings.yesText(), this, 6002, null),
                                                new Button(Strings.noText(), this, 6003, null));
                                    }
                                } else if (this.selectedIndex != -1) {
                                    if (this.selectedIndex == 1) {
                                        if (this.showingItems) {
                                            Service.getInstance().requestClanAction("");
                                        }
                                    } else if (this.showingItems) {
                                        // Later rows act on the card in the items view (use and
                                        // detail) or on the member in the members view (close
                                        // only).
                                        this.selectedCard = this.currentCardItem();
                                        if (this.selectedCard != null) {
                                            this.commands = new SlotMenu("");
                                            this.commands.addElement(new Button(Strings.useText(), this, 4004, this.selectedCard));
                                            this.commands.addElement(new Button(Strings.detailText(), this, 4001, this.selectedCard));
                                            this.showItemTip(this.selectedCard);
                                        }
                                    } else if (this.showingMembers) {
                                        this.selectedMember = this.currentSlotItem();
                                        if (this.selectedMember != null) {
                                            this.commands = new SlotMenu("");
                                            this.commands.addElement(new Button(Strings.closeText(), this, 8000, this.selectedCard));
                                            this.showMemberTip(this.selectedMember);
                                        }
                                    }
                                }
                            } else if (this.selectedIndex == 0) {
                                MathUtil.reset();
                                this.endScroll();
                                // In the messages view, hoverRow 0 opens the notice dialog when
                                // there is more than one member. With a single member it switches
                                // to the members view, just as hoverRow 1 does.
                                if (this.showingMessages) {
                                    MathUtil.reset();
                                    if (this.hoverRow == 0) {
                                        if (this.members.size() > 1) {
                                            GameCore.inputDialog.setup(Strings.clanNoticeText(), new Button(Strings.okText(), this, 2007, null),
                                                    new Button(Strings.closeText(), this, 2005, null), 0);
                                            GameCore.inputDialog.show();
                                            if (GameCore.isTouch && ScaledGraphics.scale > 1) {
                                                GameCore.inputDialog.textField.openKeyboard();
                                            }
                                        } else {
                                            this.memberResults = null;
                                            this.showingItems = false;
                                            this.showingMembers = true;
                                            this.showingMessages = false;
                                            // The extra 2 on itemCount accounts for rows 0 and 1,
                                            // which come before the list entries.
                                            this.itemCount = this.members.size() + 2;
                                            this.refreshView();
                                        }
                                    }

                                    if (this.hoverRow == 1) {
                                        this.memberResults = null;
                                        this.showingItems = false;
                                        this.showingMembers = true;
                                        this.showingMessages = false;
                                        this.itemCount = this.members.size() + 2;
                                        this.refreshView();
                                    }
                                } else if (this.showingMembers) {
                                    new StringBuffer("isMember cSelect= ").append(this.hoverRow);
                                    MathUtil.reset();
                                    // In the members view, hoverRow 0 switches to messages. The
                                    // later actions move up by one slot when there is a single
                                    // member: the info request (code 3 at slot 3) and the chat
                                    // menu drop out, leaving the chat menu at slot 1 and code 3 at
                                    // slot 2.
                                    if (this.hoverRow == 0) {
                                        this.showingItems = false;
                                        this.showingMembers = false;
                                        this.showingMessages = true;
                                        this.itemCount = ChatMessage.messages.size() + 2;
                                        this.refreshView();
                                    }

                                    if (this.hoverRow == 1) {
                                        if (this.members.size() > 1) {
                                            Service.getInstance().requestClanInfo();
                                        } else {
                                            this.showChatMenu();
                                        }
                                    }

                                    if (this.hoverRow == 2) {
                                        if (this.members.size() > 1) {
                                            this.showChatMenu();
                                        } else {
                                            Service.getInstance().sendClanCommand((byte) 3, (short) -1, null, (byte) 0);
                                        }
                                    }

                                    if (this.hoverRow == 3) {
                                        Service.getInstance().sendClanCommand((byte) 3, (short) -1, null, (byte) 0);
                                    }
                                }
                            } else if (this.selectedIndex == 1) {
                                if (this.showingItems) {
                                    Service.getInstance().requestClanAction("");
                                }
                            } else if (this.showingItems) {
                                this.selectedCard = this.currentCardItem();
                                if (this.selectedCard != null) {
                                    this.commands = new SlotMenu("");
                                    this.commands.addElement(new Button(Strings.detailText(), this, 4001, this.selectedCard));
                                    this.showItemTip(this.currentCardItem());
                                }
                            } else if (this.showingMembers) {
                                MathUtil.reset();
                                this.selectedMember = this.currentSlotItem();
                                if (this.selectedMember != null) {
                                    this.commands = new SlotMenu("");
                                    MathUtil.reset();
                                    if (this.memberResults != null) {
                                        this.commands.addElement(new Button(Strings.closeText(), this, 8000, null));
                                        MathUtil.reset();
                                    } else if (this.members != null) {
                                        MathUtil.reset();
                                        new StringBuffer("my role= ").append(Boss.activeBoss.clanRole);
                                        MathUtil.reset();
                                        // Close is offered for your own entry or when your
                                        // clanRole is 2.
                                        if (Boss.activeBoss.playerId == this.selectedMember.playerId || Boss.activeBoss.clanRole == 2) {
                                            this.commands.addElement(new Button(Strings.closeText(), this, 8000, this.selectedMember));
                                        }

                                        // With clanRole below 2 and another player selected, close
                                        // is offered for roles 0 and 1 and approve for role 2.
                                        // Role 0 adds kick, and promote when the member has role
                                        // 1.
                                        if (Boss.activeBoss.clanRole < 2 && Boss.activeBoss.playerId != this.selectedMember.playerId) {
                                            if (this.selectedMember.role == 0 || this.selectedMember.role == 1) {
                                                this.commands.addElement(new Button(Strings.closeText(), this, 8000, this.selectedMember));
                                            }

                                            if (this.selectedMember.role == 2) {
                                                MathUtil.reset();
                                                this.commands.addElement(new Button(Strings.approveText(), this, 5002, this.selectedMember));
                                            }

                                            if (Boss.activeBoss.clanRole == 0) {
                                                this.commands.addElement(new Button(Strings.kickText(), this, 5001, this.selectedMember));
                                                if (this.selectedMember.role == 1) {
                                                    this.commands.addElement(new Button(Strings.promoteText(), this, 5003, this.selectedMember));
                                                }
                                            }
                                        }

                                        // Demote is offered whenever your role number is lower
                                        // than the member's. For example, a role 0 viewer of a
                                        // role 1 member gets close, kick, promote and demote.
                                        if (Boss.activeBoss.clanRole < this.selectedMember.role) {
                                            this.commands.addElement(new Button(Strings.demoteText(), this, 5004, this.selectedMember));
                                        }
                                    }

                                    this.showMemberTip(this.selectedMember);
                                }
                            } else if (this.showingMessages) {
                                this.currentMessage = this.getCurrentCategory();
                                if (this.currentMessage != null) {
                                    new StringBuffer("curr Mess type= ").append(this.currentMessage.type);
                                    MathUtil.reset();
                                    // A type 0 message gets a close button, and the tip is shown
                                    // only when it has no names. A type 2 message with names
                                    // answers the invite: hoverRow 0 sends 1 and hoverRow 1 sends
                                    // 0, then the selection is cleared.
                                    if (this.currentMessage.type == 0) {
                                        this.commands = new SlotMenu("");
                                        this.commands.addElement(new Button(Strings.closeText(), this, 8000, this.currentMessage));
                                        if (this.currentMessage.names == null) {
                                            this.showMessageTip(this.currentMessage);
                                        }
                                    } else if (this.currentMessage.type == 2 && this.currentMessage.names != null) {
                                        if (this.hoverRow == 0) {
                                            Service.getInstance().answerInvite(this.currentMessage.messageId, (byte) 1);
                                            this.endScroll();
                                            this.selectedIndex = -1;
                                        } else if (this.hoverRow == 1) {
                                            Service.getInstance().answerInvite(this.currentMessage.messageId, (byte) 0);
                                            this.endScroll();
                                            this.selectedIndex = -1;
                                        }
                                    }
                                }
                            }

                            // Runs after every tab 0 selection, whatever branch handled it.
                            this.openSubList();
                        }

                        if (this.buyPage == 1) {
                            if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                                if (!this.memberMode) {
                                    // Without member mode, the selection indexes storedSlots with
                                    // bounds checks, and an out-of-range index yields no card and
                                    // no menu.
                                    this.selectedCard = this.selectedIndex < 0 ? null
                                            : this.selectedIndex > this.storedSlots.length - 1 ? null : this.storedSlots[this.selectedIndex];
                                    if (this.selectedCard != null) {
                                        this.commands = new SlotMenu("");
                                        this.commands.addElement(new Button(Strings.detailText(), this, 4001, this.selectedCard));
                                        this.commands.addElement(new Button(Strings.closeText(), this, 8000, null));
                                        this.showItemTip(this.selectedCard);
                                    }
                                } else {
                                    // In member mode, filtered memberResults take the place of the
                                    // full members list when present, with the same bounds check.
                                    this.selectedMember = this.selectedIndex < 0 ? null
                                            : this.selectedIndex > (this.memberResults != null ? this.memberResults : this.members).size() - 1 ? null
                                            : this.memberResults != null ? (ClanMember) this.memberResults.elementAt(this.selectedIndex)
                                            : (ClanMember) this.members.elementAt(this.selectedIndex);
                                    this.commands = new SlotMenu("");
                                    this.commands.addElement(new Button(Strings.closeText(), this, 8000, null));
                                    this.showMemberTip(this.selectedMember);
                                }
                            }
                        }

                        if (this.buyPage == 2) {
                            new StringBuffer("select= ").append(this.selectedIndex);
                            MathUtil.reset();
                            if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                                this.commands = new SlotMenu("cmd do fire shop");
                                // On tab 2, the equipment slot gets a buy button for each currency
                                // whose price is positive (codes 6000 and 6001).
                                this.selectedEquip = this.equipSlots[this.selectedIndex];
                                if (this.selectedEquip != null) {
                                    if (this.selectedEquip.firstPrice > 0) {
                                        this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText()))
                                                .append(" ").append(Strings.firstCurrencyText()).toString(), this, 6000, this.selectedEquip));
                                    }

                                    if (this.selectedEquip.secondPrice > 0) {
                                        this.commands.addElement(new Button(new StringBuffer(String.valueOf(Strings.buyText()))
                                                .append(" ").append(Strings.secondCurrencyText()).toString(), this, 6001, this.selectedEquip));
                                    }
                                }

                                this.showItemTooltip(this.selectedEquip);
                                boolean touch = GameCore.isTouch;
                            }
                        }

                        if (this.buyPage == 3) {
                            if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount) {
                                this.commands = new SlotMenu("cmd do fire shop");
                                // On tab 3, the equipment item only gets a close button.
                                this.selectedEquip = this.equipItems[this.selectedIndex];
                                if (this.selectedEquip != null) {
                                    this.commands.addElement(new Button(Strings.closeText(), this, 8000, this.selectedEquip));
                                }

                                this.showItemTooltip(this.selectedEquip);
                                boolean touch = GameCore.isTouch;
                            }
                        }
                        break;
                    }

                    case 22: {
                        new StringBuffer("select= ").append(this.selectedIndex);
                        MathUtil.reset();
                        MessageBox gift;
                        // The gift must be a real row below itemCount and a non-null entry.
                        if (this.selectedIndex != -1 && this.selectedIndex < this.itemCount
                                && (gift = (MessageBox) this.gifts.elementAt(this.selectedIndex)) != null) {
                            // Status 1 offers receive and clears highlighted. Status 0 offers
                            // receive and sets it. Other statuses get no popup.
                            if (gift.status == 1) {
                                this.commands = new SlotMenu("");
                                this.commands.addElement(new Button(Strings.receiveText(), this, 7000, gift));
                                this.highlighted = false;
                                this.showPopup("", null);
                                break;
                            }

                            if (gift.status == 0) {
                                this.highlighted = true;
                                this.commands = new SlotMenu("");
                                this.commands.addElement(new Button(Strings.receiveText(), this, 7000, gift));
                                this.showPopup("", null);
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }

                // keep the selected row inside the visible area
                if (this.selectedIndex != -1 && this.detailOpen) {
                    // If the row's bottom edge, measured to include the header, is below the
                    // visible area, the target scrolls just far enough. For example, with row 5,
                    // rowHeight 30, headerHeight 117, clipHeight 200 and scrollY 0, the bottom is
                    // 267, so scrollOffset becomes 67.
                    if (this.selectedIndex * this.rowHeight + this.headerHeight > this.scrollY + this.clipHeight) {
                        this.scrollOffset = this.scrollY + (this.selectedIndex * this.rowHeight + this.headerHeight - this.scrollY - this.clipHeight);
                    }

                    // If the row's top is above the visible area, the target becomes selectedIndex
                    // times rowHeight. In both cases scrollY then eases there on later frames.
                    if (this.selectedIndex * this.rowHeight < this.scrollY) {
                        this.scrollOffset = this.scrollY + (this.selectedIndex * this.rowHeight - this.scrollY);
                    }
                }
            }
        }
    }
}
