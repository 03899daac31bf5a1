/*
 * Holds the state of one scrollable game menu panel and fills it for whichever list is opened.
 * Each open or show method records a mode value, opens a tab, sets rowCount and refreshes the
 * scroll range, and so selects the list. Selection lookups treat rows 0 and 1 as non-list rows, so
 * the list entry is selectedIndex minus 2. Detail views build pipe-prefixed markup text and pass
 * it to wrapTextForPanel, which sets detailHeight and detailScrollMax. paintList then draws player
 * rows, pushing the rows below the selected one down by detailOffset. compareWithEquipped rewrites
 * an item's stats with their differences to the equipped item of the same type, and
 * showEquipDetail lists those differences.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

/**
 * Acts as a CommandHandler: the confirm dialog passes this object to its buttons along with
 * command codes 2004 and 2005.
 */
public final class GameMenuScreen implements CommandHandler {
    public boolean keepLayout;
    public int offsetX;
    public int offsetY;
    public int panelWidth;
    public int panelHeight;
    /**
     * Pixel height of one row. It turns scrollY into row numbers in paintList and gives maxScroll;
     * initTeamPanel sets it to 24 and openPlayerList to 50.
     */
    private int rowHeight;
    public int targetScroll;
    /**
     * Current vertical scroll in pixels, always moved together with targetScroll; updateTeamPanel
     * clamps both to the range 0 to maxScroll.
     */
    public int scrollY;
    private int scrollVelocity;
    private int dragStartY;
    /**
     * Largest scroll offset: rowCount * rowHeight - listHeight, floored at 0 when the rows fit.
     */
    private int maxScroll;
    /**
     * Saved scroll offset per tab, which updateTeamPanel restores only when tabIndex is inside the
     * array.
     */
    private int[] tabScroll;
    /**
     * Horizontal translation that paintList removes again when it resets the transform after the
     * selected row.
     */
    private int contentX;
    /**
     * Loaded once when the class initializes; paintList cuts the star icons from this image.
     */
    private static Image iconImage = GameCanvas.loadImage("/gui/icon.png");
    public static Image statImage = GameCanvas.loadImage("/gui/stat.png");
    /**
     * Set by each open method to its own value before the tab is opened.
     */
    public int mode;
    public int tabIndex;
    private String[][] menuLabels;
    private int[] menuIds;
    public String[][] titles;
    private static String[][] tabNames = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
    private String[][] optionLabels;
    private String[][] subOptionLabels;
    public String[][] infoTexts;
    private static Image frameImage;
    /**
     * Number of rows in the current list; the team panel lists count two extra leading rows.
     */
    public int rowCount;
    private Item detailItem;
    public EquipSlot[] slots;
    public EquipSlot[] otherSlots;
    public MenuList foundItems;
    public MenuList itemInfos;
    public Item[] items;
    public Item[] bagItems;
    private static Image backgroundImage;
    public static Image coinIcon;
    public static Image levelIcon;
    public static Image gemIcon;
    public byte category;
    public byte subCategory;
    public static int rowWidth;
    private static int nameX;
    private int listX;
    private int listY;
    public int listWidth;
    private int listHeight;
    public MessageBox2 messageBox;
    /**
     * Highlighted row, or -1 for none; list lookups subtract 2 from it.
     */
    private int selectedIndex;
    private int previousIndex;
    private boolean switching;
    public boolean showSlots;
    public boolean showMessages;
    public boolean showItems;
    /**
     * Groups of option labels for the selected row, replaced by updateTeamPanel and
     * showSearchResults depending on team state and list size.
     */
    private String[][] options;
    private String listTitle;
    public String header;
    /**
     * Extra vertical pixels that push the rows after the selected one down in paintList;
     * wrapTextForPanel resets it to 0.
     */
    private int detailOffset;
    /**
     * Scroll limit inside an opened detail: detailHeight minus (rowHeight - 1).
     */
    private int detailScrollMax;
    private String[] statNames;
    public static Image[] icons;
    private int statPoints;
    private int[] baseStats;
    private boolean dirty;
    public boolean locked;
    private MenuList actions;
    public ColorPickerMenu colorPicker;
    public MenuList players;
    private MenuList friends;
    public MenuList contacts;
    private MenuList records;
    private String[] detailLines;
    /**
     * Height of the expanded selected row, computed by wrapTextForPanel from the wrapped line
     * count.
     */
    private int detailHeight;
    private int detailWidth;
    public short[] stats;
    public byte[] statLevels;
    /**
     * True only when the last wrapped item has a plusLevel above zero, which also adds 10 pixels
     * to detailHeight.
     */
    private boolean showPlusLevel;

    /**
     * Switches to the equipment mode on tab 0 and then lets updateEquipLayout size the list.
     */
    public final void openEquipment() {
        mode = 6;
        openTab(0);
        updateEquipLayout();
    }

    /**
     * Same sequence as openEquipment, but on tab 1 with the bag layout.
     */
    public final void openBag() {
        mode = 4;
        openTab(1);
        updateBagLayout();
    }

    /**
     * Starts a picker with two rows and clears every picked item and the selected flag of every
     * non-null slot button, so nothing carries over from an earlier pick.
     */
    public final void openItemPicker() {
        this.mode = 19;
        openTab(0);
        rowCount = 2;
        updateScrollRange();
        for (int index = 0; index < GameData.pickedItems.length; index++) {
            GameData.pickedItems[index] = null;
        }
        for (int index = 0; index < GameData.slotButtons.length; index++) {
            if (GameData.slotButtons[index] != null) {
                GameData.slotButtons[index].selected = false;
            }
        }
    }

    /**
     * Boss maps are those whose id starts with "Boss". In game mode 4 only they are counted as
     * rows, otherwise all other maps are; for example, 10 maps with 3 boss maps give 3 or 7 rows.
     */
    public final void openMapList() {
        this.mode = 17;
        openTab(0);
        int bossCount = 0;
        for (int index = 0; index < LoadMap.allMaps.size(); index++) {
            MapFile map;
            if ((map = (MapFile) LoadMap.allMaps.elementAt(index)).id.startsWith("Boss")) {
                bossCount++;
            }
        }
        if (ActionScr.gameMode != 4) {
            rowCount = LoadMap.allMaps.size() - bossCount;
        } else {
            rowCount = bossCount;
        }
        updateScrollRange();
    }

    /**
     * contacts must already be filled; its size becomes the row count.
     */
    public final void openContacts() {
        mode = 8;
        openTab(0);
        rowCount = contacts.size();
        updateScrollRange();
    }

    /**
     * Keeps the given list itself as the friend list and sizes the rows from it.
     */
    public final void showFriends(MenuList list) {
        this.friends = list;
        new StringBuffer("set friend size= ").append(list.size());
        Log.debug();
        mode = 9;
        openTab(0);
        rowCount = list.size();
        updateScrollRange();
    }

    public static void clearCache() {}

    /**
     * Drops pending team requests, and asks for team info and members only when the player has a
     * team whose id is not -1. tabIndex is forced to 0 before initTeamPanel lays out the lists.
     */
    public final void openTeamPanel() {
        mode = 21;
        TeamService.getInstance().clearPending();
        if (GameData.player.team != null && GameData.player.team.id != -1) {
            TeamService.getInstance().requestTeamInfo();
            TeamService.getInstance().requestTeamMembers((byte) 0);
        }
        openTab(0);
        tabIndex = 0;
        initTeamPanel();
        PlayerEntry.reset();
    }

    /**
     * Maps the selection to a slot: index 2 is slots[0], and anything below 2 or above
     * slots.length + 1 gives null. With 3 slots, indices 2 to 4 are valid and 5 is not.
     */
    private EquipSlot getSelectedSlot() {
        if (selectedIndex < 2) {
            return null;
        }
        if (selectedIndex > slots.length + 1) {
            return null;
        }
        return slots[selectedIndex - 2];
    }

    /**
     * Uses foundItems when it is set and otherwise itemInfos, with the same offset of 2 and bounds
     * check as getSelectedSlot.
     */
    private ItemInfo getSelectedItemInfo() {
        if (selectedIndex < 2) {
            return null;
        }
        if (selectedIndex > (foundItems != null ? foundItems.size() : itemInfos.size()) + 1) {
            return null;
        }
        if (foundItems != null) {
            return (ItemInfo) foundItems.elementAt(selectedIndex - 2);
        }
        return (ItemInfo) itemInfos.elementAt(selectedIndex - 2);
    }

    /**
     * Builds name, type name, description, a "--" separator and the level as prefixed lines. It
     * passes no item to wrapTextForPanel, so showPlusLevel ends up false.
     */
    private void showItemDetail(ItemInfo info) {
        String text = "|0|1|" + info.name;

        String color = "\n|1|1|";
        if (info.type == 0) {
            color = "\n|1|1|";
        }
        if (info.type == 1) {
            color = "\n|1|1|";
        }
        if (info.type == 2) {
            color = "\n|0|1|";
        }

        text = text + color + ItemInfo.getTypeName(info.type);
        text = text + "\n|3|1|" + info.description;
        text = text + "\n--";
        text = text + "\n|3|" + Strings.itemLevelLabel() + ": " + info.level;
        wrapTextForPanel(text, null);
        int[] icon = {info.iconId, info.iconColor, info.iconFrame};
        this.detailItem = null;
    }

    /**
     * Adds an item id line only for the first entry in itemInfos whose id equals msg.bossId; with
     * no match that line is left out. All message lines follow the separator.
     */
    private void showQuestDetail(MessageEntry msg) {
        String text = "|0|" + msg.text;
        text = text + "\n|1|" + ItemInfo.getTypeName(msg.alternativeKey);

        for (int index = 0; index < itemInfos.size(); index++) {
            ItemInfo info = (ItemInfo) itemInfos.elementAt(index);
            if (msg.bossId == info.id) {
                text = text + "\n|3|" + Strings.itemIdLabel() + ": " + info.itemId;
                int[] icon = {info.iconId, info.iconColor, info.iconFrame};
                break;
            }
        }

        text = text + "\n--";

        for (int index = 0; index < msg.lines.length; index++) {
            text = text + "\n" + msg.lines[index];
        }

        wrapTextForPanel(text, null);
    }

    /**
     * OK and cancel return commands 2004 and 2005 to this handler. The command bar is refreshed
     * only in training mode when more than one player is present.
     */
    private void showConfirmDialog() {
        GameCanvas.softKeys.setCommands(Strings.confirmTitle(), new Button(Strings.okLabel(), this, 2004, null), new Button(Strings.cancelLabel(), this, 2005, null), 0);
        GameCanvas.softKeys.show();
        if (GameCanvas.trainingMode && Graphics2.playerCount > 1) {
            GameCanvas.softKeys.commandBar.refresh();
        }
    }

    /**
     * Ends switching and sizes the list from otherSlots; when otherSlots is null the count stays 0
     * and the scroll range is not updated.
     */
    private void resetSlotList() {
        switching = false;
        rowCount = 0;
        if (otherSlots != null) {
            rowCount = otherSlots.length;
            updateScrollRange();
        }
    }

    /**
     * A player with a team sees the message list, with two leading rows plus one per entry; a
     * player without one sees the slot list, a no-team header and an empty team filter. Both
     * selection indices start at -1, so nothing is highlighted.
     */
    public final void initTeamPanel() {
        Hud.popupOpen = false;
        rowHeight = 24;
        Log.debug();
        rowCount = 2;
        if (GameData.player.team != null) {
            showMessages = true;
            showItems = false;
            showSlots = false;
        } else {
            showMessages = false;
            showItems = false;
            showSlots = true;
        }
        if (GameData.player.team != null) {
            rowCount = MessageEntry.entries.size() + 2;
        }
        updateTeamPanel();
        previousIndex = -1;
        if (GameData.player.team == null) {
            header = Strings.noTeamTitle();
            TeamService.getInstance().setFilter("");
        }
        selectedIndex = -1;
    }

    /**
     * Only one of showSlots, showItems and showMessages is used, checked in that order, and each
     * list adds 2 leading rows to its size; a null list leaves just those 2.
     */
    public final void updateTeamPanel() {
        Log.debug();
        if (showSlots) {
            rowCount = slots == null ? 2 : slots.length + 2;
            listTitle = Strings.slotsTitle();
        } else if (showItems) {
            header = "";
            rowCount = itemInfos == null ? 2 : itemInfos.size() + 2;
            listTitle = Strings.itemsLabel();
        } else if (showMessages) {
            rowCount = MessageEntry.entries.size() + 2;
            listTitle = Strings.messagesTitle();
            header = "";
        }
        // Options: no team gives create/join. A team outside the item view gives accept/decline
        // when more than one item info exists, else decline only. In the item view, teamRole above
        // 0 gives view/leave, and otherwise view/leave/kick/promote or, with at most one item,
        // view/kick/promote.
        if (GameData.player.team == null) {
            options = new String[][]{Strings.createOptions(), Strings.joinOptions()};
        } else if (!showItems) {
            if (itemInfos != null && itemInfos.size() > 1) {
                options = new String[][]{Strings.acceptOptions(), Strings.declineOptions()};
            } else {
                options = new String[][]{Strings.declineOptions()};
            }
        } else if (GameData.player.teamRole > 0) {
            options = new String[][]{Strings.viewOptions(), Strings.leaveOptions()};
        } else if (itemInfos != null && itemInfos.size() > 1) {
            options = new String[][]{Strings.viewOptions(), Strings.leaveOptions(), Strings.kickOptions(), Strings.promoteOptions()};
        } else {
            options = new String[][]{Strings.viewOptions(), Strings.kickOptions(), Strings.promoteOptions()};
        }
        // For example, 10 rows of 24 pixels in a 180-pixel list give 240 - 180 = 60; a list that
        // fits gives 0.
        maxScroll = rowCount * rowHeight - listHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // The saved offset for this tab is applied first and then clamped, so a stale value from a
        // longer list cannot scroll past the end.
        if (tabScroll != null && tabIndex <= tabScroll.length - 1) {
            scrollY = targetScroll = tabScroll[tabIndex];
        }
        if (scrollY < 0) {
            targetScroll = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = targetScroll = maxScroll;
        }
    }

    /**
     * Chooses options with the same role rules as updateTeamPanel, but from foundItems and with a
     * single back option when there is no team. Scrolling restarts at the top, and the first row
     * is preselected except in training mode.
     */
    public final void showSearchResults() {
        Log.debug();
        header = "";
        rowCount = foundItems == null ? 2 : foundItems.size() + 2;
        listTitle = Strings.itemsLabel();
        if (GameData.player.team == null) {
            options = new String[][]{Strings.backOptions()};
        } else if (GameData.player.teamRole > 0) {
            options = new String[][]{Strings.viewOptions(), Strings.leaveOptions()};
        } else if (foundItems != null && foundItems.size() > 1) {
            options = new String[][]{Strings.viewOptions(), Strings.leaveOptions(), Strings.kickOptions(), Strings.promoteOptions()};
        } else {
            options = new String[][]{Strings.viewOptions(), Strings.kickOptions(), Strings.promoteOptions()};
        }
        targetScroll = 0;
        scrollY = 0;
        selectedIndex = GameCanvas.trainingMode ? -1 : 0;
        updateScrollRange();
    }

    public static void resetSearch() {}

    /**
     * prepareStats must fill stats and statNames first. The first six stats and the point total
     * are copied before the view opens, and keepLayout keeps the current tab and scroll range.
     */
    public final void openStats() {
        prepareStats();
        statPoints = MyMidlet.character.statPoints;
        baseStats = new int[6];
        for (int index = 0; index < 6; index++) {
            baseStats[index] = stats[index];
        }
        this.mode = 7;
        rowCount = statNames.length;
        if (!keepLayout) {
            openTab(0);
            updateScrollRange();
        }
    }

    /**
     * Keeps the given list as records and sizes the rows from it.
     */
    public final void showRecords(MenuList list) {
        mode = 15;
        openTab(0);
        records = list;
        rowCount = records.size();
        updateScrollRange();
    }

    // Marks each stat with its difference to the equipped item of the same type;
    // stats only the equipped item has are appended as removed ones.
    private boolean compareWithEquipped(Item item) {
        // Only the first equipped item of the same type is used, and both items need stat arrays;
        // the method returns true after handling it and false when none qualifies.
        for (int slot = 0; slot < GameData.equipped.length; slot++) {
            if (GameData.equipped[slot] != null && GameData.equipped[slot].name.type == item.name.type && item.stats != null && GameData.equipped[slot].stats != null) {
                Attribute[] itemStats = item.stats;
                Attribute[] equippedStats = GameData.equipped[slot].stats;
                // First pass: a stat that both items have gets attackPower = own value minus
                // equipped value (30 against 20 gives 10). A stat reaching the last equipped entry
                // without a match gets its whole value.
                for (int ownIndex = 0; ownIndex < itemStats.length; ownIndex++) {
                    for (int otherIndex = 0; otherIndex < equippedStats.length; otherIndex++) {
                        if (itemStats[ownIndex] != null && equippedStats[otherIndex] != null && itemStats[ownIndex].statId != null && equippedStats[otherIndex].statId != null) {
                            if (itemStats[ownIndex].statId.id == equippedStats[otherIndex].statId.id) {
                                itemStats[ownIndex].attackPower = itemStats[ownIndex].value - equippedStats[otherIndex].value;
                                break;
                            }
                            if (otherIndex == equippedStats.length - 1) {
                                itemStats[ownIndex].attackPower = itemStats[ownIndex].value;
                            }
                        }
                    }
                }
                // Second pass: each equipped stat with no match in the item is appended as a new
                // entry with attackPower equal to minus its value and slotIndex set, so an
                // equipped 25 of a missing stat shows as -25.
                Attribute[] result = copyAttributes(itemStats);
                for (int otherIndex = 0; otherIndex < equippedStats.length; otherIndex++) {
                    for (int ownIndex = 0; ownIndex < itemStats.length; ownIndex++) {
                        if (itemStats[ownIndex] != null && equippedStats[otherIndex] != null && itemStats[ownIndex].statId != null && equippedStats[otherIndex].statId != null) {
                            if (equippedStats[otherIndex].statId.id == itemStats[ownIndex].statId.id) {
                                break;
                            }
                            if (ownIndex == itemStats.length - 1) {
                                Attribute missing;
                                (missing = new Attribute()).statId = equippedStats[otherIndex].statId;
                                missing.value = equippedStats[otherIndex].value;
                                missing.attackPower = -1 * equippedStats[otherIndex].value;
                                missing.slotIndex = true;
                                // Arrays cannot grow, so the result is rebuilt one longer from
                                // fresh copies with the new entry last.
                                Attribute[] grown = new Attribute[result.length + 1];
                                for (int copy = 0; copy < result.length; copy++) {
                                    grown[copy] = new Attribute();
                                    grown[copy].statId = result[copy].statId;
                                    grown[copy].value = result[copy].value;
                                    grown[copy].attackPower = result[copy].attackPower;
                                    grown[copy].slotIndex = result[copy].slotIndex;
                                }
                                grown[grown.length - 1] = missing;
                                result = grown;
                            }
                        }
                    }
                }
                // The item's own stats are replaced, including the appended entries, which is why
                // showEquipDetail strips flagged entries before comparing again.
                item.stats = copyAttributes(result);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first entry whose statId is the same object as the target's (reference comparison)
     * and returns a copy without it; with no match the original array is returned. Removing B from
     * [A, B, C] gives [A, C].
     */
    private static Attribute[] removeAttribute(Attribute[] list, Attribute target) {
        int position = 0;
        for (int index = 0; index < list.length; index++) {
            if (list[index].statId == target.statId) {
                position = index;
                break;
            }
            if (index == list.length - 1) {
                return list;
            }
        }
        Attribute[] result = new Attribute[list.length - 1];
        for (int index = 0; index < result.length; index++) {
            if (index < position) {
                result[index] = list[index];
            } else {
                result[index] = list[index + 1];
            }
        }
        return result;
    }

    /**
     * Copies into new Attribute objects field by field; the statId objects are shared, not copied,
     * and every entry must be non-null.
     */
    private static Attribute[] copyAttributes(Attribute[] list) {
        Attribute[] result = new Attribute[list.length];
        for (int index = 0; index < list.length; index++) {
            result[index] = new Attribute();
            result[index].statId = list[index].statId;
            result[index].value = list[index].value;
            result[index].attackPower = list[index].attackPower;
            result[index].slotIndex = list[index].slotIndex;
        }
        return result;
    }

    private void showEquipDetail(Item item) {
        String text = "";
        if (item.stats != null) {
            // Drops entries flagged by a previous comparison, except stats 15 to 17, so that
            // opening the same item again does not stack old removed stats before comparing anew.
            Attribute[] kept = copyAttributes(item.stats);
            for (int index = 0; index < item.stats.length; index++) {
                if (item.stats[index].statId.id != 15 && item.stats[index].statId.id != 16 && item.stats[index].statId.id != 17 && item.stats[index].slotIndex) {
                    kept = removeAttribute(kept, item.stats[index]);
                }
            }
            item.stats = copyAttributes(kept);
            boolean compared = compareWithEquipped(item);
            // Stats 15, 16 and 17 are not listed.
            for (int index = 0; index < item.stats.length; index++) {
                if (item.stats[index].statId.id != 15 && item.stats[index].statId.id != 16 && item.stats[index].statId.id != 17) {
                    // Without an equipped item to compare, plain labels are shown. With one,
                    // removed stats use removedLabel, and a nonzero difference is appended as "
                    // (+10)" or " (-5)"; the line prefix depends on the sign of the difference.
                    if (!compared) {
                        String line;
                        if (!(line = item.stats[index].label()).equals("")) {
                            if (index != 0) {
                                text = text + "\n";
                            }
                            text = text + "|0|0|" + line;
                        }
                    } else {
                        String line;
                        if (item.stats[index].slotIndex) {
                            line = item.stats[index].removedLabel();
                        } else if (item.stats[index].attackPower != 0) {
                            line = item.stats[index].label() + " (" + (item.stats[index].attackPower > 0 ? "+" : "") + item.stats[index].attackPower + ")";
                        } else {
                            line = item.stats[index].label();
                        }
                        if (!line.equals("")) {
                            if (index != 0) {
                                text = text + "\n";
                            }
                            if (item.stats[index].attackPower > 0) {
                                text = text + "|1|0|" + line;
                            } else if (item.stats[index].attackPower < 0) {
                                text = text + "|7|0|" + line;
                            } else {
                                text = text + "|0|0|" + line;
                            }
                        }
                    }
                }
            }
        }
        // Required level, a separator and the description close the text; the item is passed on so
        // its plus level can add height.
        text = text + "\n|0|0|C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: " + item.name.requiredLevel;
        text = text + "\n--";
        wrapTextForPanel(text + "\n|3|" + item.name.description, item);
    }

    /**
     * Wraps the description in the small font to listWidth - 60 first, then adds reward, progress
     * as progress/goal and the formatted money before wrapping the whole text again.
     */
    private void showSlotDetail(EquipSlot slot) {
        String text = "|0|" + slot.title;
        String[] lines = Font.small.splitLines(slot.description, listWidth - 60);
        for (int index = 0; index < lines.length; index++) {
            text = text + "\n|1|" + lines[index];
        }
        text = text + "\n--";
        text = text + "\n|0|" + Strings.rewardLabel() + ": " + slot.reward;
        text = text + "\n|0|" + Strings.itemsLabel() + ": " + slot.progress + "/" + slot.goal;
        text = text + "\n|3|" + Strings.moneyLabel() + ": " + NumberText.formatMoney(slot.money);
        new StringBuffer("chat= ").append(text);
        Log.debug();
        wrapTextForPanel(text, null);
    }

    private void wrapTextForPanel(String text, Item item) {
        detailLines = Font.body.splitLines(text, detailWidth - 10);
        if (actions.size() > 0) {
            detailHeight = detailLines.length * 12 + 33 + rowHeight;
        } else {
            detailHeight = detailLines.length * 12 + rowHeight;
        }
        if (item != null) {
            if (item.plusLevel > 0) {
                detailHeight += 10;
                showPlusLevel = true;
            } else {
                showPlusLevel = false;
            }
        } else {
            showPlusLevel = false;
        }
        // Runs after detailHeight is final, and before detailOffset and the scroll limit are
        // reset.
        layoutDetailOptions();
        detailOffset = 0;
        detailScrollMax = detailHeight - (rowHeight - 1);
    }

    public static int countNotices() {
        return 0;
    }

    public static void notifyResult(int code, String message) {
        if (message != null && !message.equals("")) {
            new StringBuffer(String.valueOf(Strings.resultPrefix())).append(" ").append(message);
            return;
        }
        new StringBuffer(String.valueOf(Strings.resultPrefix())).append(" ").append(code);
        new StringBuffer(String.valueOf(code));
    }

    /**
     * index must lie within contacts.
     */
    public final void setContactStatus(int index, String status) {
        ContactEntry entry;
        (entry = (ContactEntry) contacts.elementAt(index)).status = status;
    }

    /**
     * The picker is created once and then reused, but each time it is seeded with the command
     * bar's current value.
     */
    public final void openColorPicker() {
        if (colorPicker == null) {
            colorPicker = new ColorPickerMenu();
        }
        colorPicker.color = GameCanvas.softKeys.commandBar.getValue();
        colorPicker.show(false);
    }

    public final void openPlayerList() {
        mode = 22;
        openTab(0);
        // The taller rows are set before updateScrollRange so that the range uses them.
        rowHeight = 50;
        rowCount = players.size();
        updateScrollRange();
    }

    private void paintList(Graphics2 g) {
        // Only the visible rows are drawn. With scrollY 120, rowHeight 50 and listHeight 200,
        // firstRow is 2 and lastRow is 320 / 50 + 1 = 7, so rows 2 to 6 are drawn, capped at the
        // player count.
        int firstRow = scrollY / rowHeight;
        int lastRow = (scrollY + listHeight) / rowHeight + 1;
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow > players.size()) {
            lastRow = players.size();
        }
        g.setClip(listX, listY, listWidth, listHeight);
        // Rows are placed at content coordinates, and this translation moves them into view.
        g.translate(0, -scrollY);
        for (int row = firstRow; row < lastRow; row++) {
            PlayerEntry entry = (PlayerEntry) players.elementAt(row);
            int left = listX;
            int starY = listY + row * rowHeight;
            int clipHeight = rowHeight - 1;
            int levelX = listX + 32;
            int rowY = listY + row * rowHeight;
            int levelWidth = listWidth - 32;
            int boxHeight = rowHeight - 1;
            Font rowFont = Font.plain;
            // The selected row's box grows to detailHeight, and its clip grows by detailOffset to
            // show the opened detail.
            if (row == selectedIndex) {
                boxHeight = detailHeight;
                rowFont = Font.highlight;
                g.setClip(2 + offsetX, rowY, listWidth, clipHeight + detailOffset);
            }
            // Rows below the selected one are pushed down by the opened detail.
            if (row > selectedIndex) {
                starY += detailOffset;
                rowY += detailOffset;
            }
            int bgColor;
            if (row == selectedIndex) {
                bgColor = 24725;
            } else {
                bgColor = 11657202;
            }
            g.setColor(bgColor);
            g.fillRect(2 + offsetX, rowY, rowWidth, boxHeight);
            // Draws one star per entry.stars, 10 pixels apart.
            for (int star = 0; star < entry.stars; star++) {
                g.drawRegion(iconImage, 0, 14, 12, 14, 0, left + 9 + star * 10, starY + 10, 3);
            }
            (row != selectedIndex ? Font.title : Font.titleSelected).drawString(g, entry.name, listX + nameX, rowY + 1, 2);
            // The 100-pixel bar starts 50 pixels left of the name position, and the value is drawn
            // as a fill length in pixels.
            int barX = listX + nameX - 50;
            int value = entry.barValue;
            int barY = rowY + 14;
            Hud.drawBar(Hud.barLeft, Hud.barMid, Hud.barRight, barX, barY, 100, g);

            // Fill the bar up to the entry's value.
            Image startImage = Hud.barStart;
            Image fillImage = Hud.barFill;
            Image endImage = Hud.barEnd;
            float fillY = barY;
            float fillX = barX;
            int filled = 0;
            // Fills 15-pixel pieces at offsets 15, 30, 45 and 60, each cut to what remains of the
            // value; the start, the 10-pixel piece at 75 and the end at 85 follow. A value of 50
            // draws 15 + 15 + 15 + 5 pixels.
            for (int step = 15; step <= 70; step += 15) {
                filled += 15;
                if (filled < value) {
                    g.drawRegion(fillImage, 0, 0, value - filled > 15 ? 15 : value - filled, 7, 0, fillX + filled, fillY, 0);
                }
            }
            // The piece at 75 is 8 pixels high when the fill image is the same object as
            // Hud.barMid, and 7 otherwise.
            if (fillImage == Hud.barMid) {
                if (75 < value) {
                    g.drawRegion(fillImage, 0, 0, value - 75 > 10 ? 10 : value - 75, 8, 0, fillX + 75.0F, fillY, 0);
                }
            } else if (75 < value) {
                g.drawRegion(fillImage, 0, 0, value - 75 > 10 ? 10 : value - 75, 7, 0, fillX + 75.0F, fillY, 0);
            }
            if (value > 0) {
                g.drawRegion(startImage, 0, 0, value > 15 ? 15 : value, 7, 0, fillX + 0.0F, fillY, 0);
            }
            if (85 < value) {
                g.drawRegion(endImage, 0, 0, value - 85 > 15 ? 15 : value - 85, 7, 0, fillX + 85.0F, fillY, 0);
            }

            // Shows current/max centred on the list.
            Font.highlight.drawString(g, new StringBuffer(String.valueOf(entry.current)).append("/").append(entry.max).toString(),
                    listX + (listWidth >> 1), rowY + 12, 2);
            rowFont.drawString(g, new StringBuffer(String.valueOf(entry.level)).toString(), levelX + levelWidth - 17, rowY + 5, 1);
            g.drawImage(levelIcon, levelX + levelWidth - 16, rowY + 1, 0);
            for (int line = 0; line < entry.lines.length; line++) {
                rowFont.drawString(g, entry.lines[line], listX + nameX, rowY + 24 + line * 12, 2);
            }
            // The option strip is drawn under the selected row. The transform is then reset to
            // zero, and contentX, offsetX, the list clip and the scroll translation are restored,
            // so the following rows use the same transform as before.
            if (row == selectedIndex) {
                drawOptions(g, 2 + offsetX, rowY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-contentX, 0);
                g.translate(offsetX, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(listX, listY, listWidth, listHeight);
                g.translate(0, -scrollY);
            }
        }
    }
}
