/*
 * Builds the command menu and the info text for the item selected in one of several inventory
 * lists. Each show…Menu method checks selectedIndex, reads the item from its own Boss array,
 * replaces commandMenu with a new MenuList of Buttons, and then calls showRequirements. Each
 * Button gets this instance and a numeric command id, and some also carry the item. showEquipMenu
 * maps indexes 0–6 to weaponsC and later indexes to weaponsA. Text for showItemInfo and the
 * weaponsC branch is assembled as newline-separated lines with "|n|0|" style prefixes and handed
 * to wrapTextForPanel.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements CommandListener2 {

    public int cursorRow, cursorRow2, width, mode, tabIndex;
    public String[][] itemNames2;
    private String[][] gemEntries;
    public int itemCount;
    public EquipSlot[] itemSlots;
    public MenuList attributes;
    public static Image diamondIcon;
    /**
     * Holds -1 when nothing is selected; every menu method returns early on -1 or on an index at
     * or past itemCount.
     */
    private int selectedIndex;
    private boolean dirty2;
    /**
     * Each show…Menu method replaces this with a fresh list, and buildActionLabels reads whatever
     * list is current.
     */
    private MenuList commandMenu;
    private String[][] actionLabels;
    public MenuList infoLabel;
    public MenuList chatList;
    public int[] levels;
    public short[] shortValues;
    public byte[] flags;
    public boolean dirty;
    public static String cachedText;

    private void showSocketMenu() {
        if (this.selectedIndex == -1 || this.selectedIndex >= this.itemCount) {return;}
        // An empty slot builds no menu, so commandMenu keeps whatever list it held before.
        if (Boss.weaponsE[this.selectedIndex] != null) {
            this.commandMenu = new MenuList("");
            this.commandMenu.addElement(new Button("Nhập ngọc", this, 2002, null));
            this.commandMenu.addElement(new Button("Hủy nhập", this, 2003, null));
            this.showRequirements(Boss.weaponsE[this.selectedIndex]);
        }
    }

    private void showStorageMenu() {
        if (this.selectedIndex == -1 || this.selectedIndex >= this.itemCount) {return;}
        if (Boss.weaponsB[this.selectedIndex] != null) {
            this.commandMenu = new MenuList("cmd do fire inventory");
            this.commandMenu.addElement(new Button("Lấy ra", this, 1053, null));
            this.showRequirements(Boss.weaponsB[this.selectedIndex]);
        }
    }

    private void showBagMenu() {
        if (this.selectedIndex == -1 || this.selectedIndex >= this.itemCount) {return;}
        if (Boss.weaponsF[this.selectedIndex] != null) {
            this.commandMenu = new MenuList("cmd do fire balo");
            // The single button depends on the current screen: a TrainingScreen gets "Sử dụng"
            // (1057), and any other screen gets "Xóa" (1056).
            if (tab_3.coreLG.GameCanvas.currentScreen instanceof TrainingScreen) {
                this.commandMenu.addElement(new Button("Sử dụng", this, 1057, null));
            } else {
                this.commandMenu.addElement(new Button("Xóa", this, 1056, null));
            }
            this.showRequirements(Boss.weaponsF[this.selectedIndex]);
        }
    }

    private void showGemAttachMenu() {
        if (this.selectedIndex == -1 || this.selectedIndex >= this.itemCount) {return;}
        if (Boss.weaponsD[this.selectedIndex] != null) {
            this.commandMenu = new MenuList("");
            this.commandMenu.addElement(new Button("Đính ngọc", this, 1098, null));
            this.commandMenu.addElement(new Button("Hủy đính", this, 1099, null));
            this.showRequirements(Boss.weaponsD[this.selectedIndex]);
        }
    }

    private void buildActionLabels() {
        // Makes one wrapped label array per button, in menu order, so commandMenu must already be
        // set by a show…Menu call or size() fails on null.
        this.actionLabels = new String[this.commandMenu.size()][];
        for (int i = 0; i < this.commandMenu.size(); i++) {
            Button button = (Button) this.commandMenu.elementAt(i);
            this.actionLabels[i] = LineWrapper.standard.wrap(button.label, 36);
        }
    }

    private void showEquipMenu() {
        if (this.selectedIndex == -1 || this.selectedIndex >= this.itemCount) {return;}
        // Indexes 0–6 read weaponsC directly, and higher indexes read weaponsA shifted down by 7,
        // so selectedIndex 9 reads weaponsA[2].
        if (this.selectedIndex < 7) {
            if (Boss.weaponsC[this.selectedIndex] != null) {
                this.commandMenu = new MenuList("cmd o fire my equip");
                this.commandMenu.addElement(new Button("Tháo ra", this, 1050, null));
                this.commandMenu.addElement(new Button("Sử dụng", this, 1093, null));
                Item item = Boss.weaponsC[this.selectedIndex];
                GameMenuScreen _this = this;
                String text = "";
                if (item.stats != null) {
                    for (int i = 0; i < item.stats.length; i++) {
                        // Stats whose attribute code is 15, 16 or 17 are left out of the text.
                        if (item.stats[i].attr.code != 15 && item.stats[i].attr.code != 16 && item.stats[i].attr.code != 17) {
                            String desc;
                            if (!(desc = item.stats[i].describe()).equals("")) {
                                if (i == 0) {
                                    text = new StringBuffer(String.valueOf(text)).append("|0|0|").append(desc).toString();
                                } else {
                                    text = new StringBuffer(String.valueOf(text)).append("\n|0|0|").append(desc).toString();
                                }
                            }
                        }
                    }
                }
                // Appends a required-level line, then a "--" line, then a "|3|" line carrying the
                // template's displayCode, before the text is wrapped for the panel.
                text = new StringBuffer(String.valueOf(text)).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel).toString();
                String temp = new StringBuffer(String.valueOf(text)).append("\n--").toString();
                _this.wrapTextForPanel(new StringBuffer(String.valueOf(temp)).append("\n|3|").append(item.template.displayCode).toString(), item);
            }
        } else if (Boss.weaponsA[this.selectedIndex - 7] != null) {
            this.commandMenu = new MenuList("cmd do fire my equip");
            // This branch runs when there is no current item or its category is neither 19 nor 20;
            // categories 19 and 20 take the gem and seal branch further down.
            if (tab_3.coreLG.GameCanvas.currentItem == null || tab_3.coreLG.GameCanvas.currentItem.category != 19 && tab_3.coreLG.GameCanvas.currentItem.category != 20) {
                Item item;
                if ((item = Boss.weaponsA[this.selectedIndex - 7]).template.kind == 10) {
                    int bagCount;
                    // The bag option needs the item to be unbound or to have id 220 or 221, and
                    // fewer than two matching items already in the bag. Other ids make
                    // countBagItems return -1, so only the bound test applies to them; an item
                    // with id 220 is refused once two items with id 220 are in weaponsF.
                    if ((!item.bound || item.template.itemId == 220 || item.template.itemId == 221) && (bagCount = countBagItems(item.template.itemId)) < 2) {
                        this.commandMenu.addElement(new Button("Cất vào balô", this, 1054, null));
                    }
                } else if (item.template.kind == 5) {
                    this.commandMenu.addElement(new Button("Trang bị", this, 1051, null));
                    int bagCount;
                    if ((!item.bound || item.template.itemId == 220 || item.template.itemId == 221) && (bagCount = countBagItems(item.template.itemId)) < 2) {
                        this.commandMenu.addElement(new Button("Cất vào balô", this, 1054, null));
                    }
                } else {
                    this.commandMenu.addElement(new Button("Trang bị", this, 1051, null));
                }
                // "Cất vào rương" (1052) is added for every kind in this branch, after the
                // kind-specific buttons.
                this.commandMenu.addElement(new Button("Cất vào rương", this, 1052, null));
                // A current item whose category is neither 0 nor 1 turns the last button into "Sử
                // dụng" (1059); with no current item, or category 0 or 1, it is "Bán" (1058).
                if (tab_3.coreLG.GameCanvas.currentItem != null && tab_3.coreLG.GameCanvas.currentItem.category != 1 && tab_3.coreLG.GameCanvas.currentItem.category != 0) {
                    this.commandMenu.addElement(new Button("Sử dụng", this, 1059, null));
                } else {
                    this.commandMenu.addElement(new Button("Bán", this, 1058, null));
                }
            } else {
                Item item;
                // Sealed items get no equip or use buttons; they can only reach the detach or
                // "Đóng" options below.
                if (!(item = Boss.weaponsA[this.selectedIndex - 7]).sealed) {
                    if (item.template.kind != 12) {
                        this.commandMenu.addElement(new Button("Trang bị", this, 1051, null));
                    }
                    // Kinds 12, 14 and 15 get "Nhập ngọc" (2000), which carries the item, in place
                    // of "Sử dụng".
                    if (item.template.kind != 12 && item.template.kind != 14 && item.template.kind != 15) {
                        this.commandMenu.addElement(new Button("Sử dụng", this, 1059, null));
                    } else {
                        this.commandMenu.addElement(new Button("Nhập ngọc", this, 2000, item));
                    }
                }
                // These are reference comparisons: the detach button appears only when this exact
                // object sits in weaponsD slot 0 or 1.
                if (item == Boss.weaponsD[0]) {
                    this.commandMenu.addElement(new Button("Hủy đính", this, 1100, item));
                } else if (item == Boss.weaponsD[1]) {
                    this.commandMenu.addElement(new Button("Hủy đính", this, 1100, item));
                } else if (!item.fixed && item.template.kind != 10) {
                    if (!item.sealed) {
                        // Attaching is offered while free sockets remain, or always for kind 12.
                        // For example, socketCount 3 with 1 gem leaves 2 free sockets.
                        if (item.socketCount - item.gems.size() > 0 || item.template.kind == 12) {
                            this.commandMenu.addElement(new Button("Đính ngọc", this, 1097, Boss.weaponsA[this.selectedIndex - 7]));
                        }
                    } else {
                        // A sealed item that is neither fixed nor kind 10 gets only "Đóng" (2001).
                        this.commandMenu.addElement(new Button("Đóng", this, 2001, null));
                    }
                }
            }
            // Requirements are shown for the weaponsA item whichever category branch built the
            // buttons.
            this.showRequirements(Boss.weaponsA[this.selectedIndex - 7]);
        }
    }

    // Counts bag items with id 220 or 221; any other id gives -1.
    private static int countBagItems(int id) {
        if (id != 220 && id != 221) { return -1; }
        int count220 = 0;
        int count221 = 0;
        // One pass over weaponsF tallies both ids and skips empty slots, and the requested id's
        // tally is returned afterwards.
        for (int i = 0; i < Boss.weaponsF.length; i++) {
            if (Boss.weaponsF[i] != null) {
                if (Boss.weaponsF[i].template.itemId == 220) { count220++; }
                if (Boss.weaponsF[i].template.itemId == 221) { count221++; }
            }
        }
        if (id == 220) { return count220; }
        if (id == 221) { return count221; }
        return -1;
    }

    private Item getSelectedItem2() {
        if (this.selectedIndex == -1) { return null; }
        // Only -1 is handled here; any other index goes straight into weaponTable for the current
        // tab.
        return Boss.weaponTable[this.tabIndex][this.selectedIndex];
    }

    private void showItemInfo(Item item) {
        String text = "";
        if (item.stats != null) {
            // Works on a copy so textual stats can be dropped while the loop still walks the
            // original array.
            Attribute[] displayStats = this.copyStats(item.stats);
            for (int i = 0; i < item.stats.length; i++) {
                if (item.stats[i].isTextual) {
                    displayStats = this.removeStat(displayStats, item.stats[i]);
                }
            }
            // The filtered copy replaces item.stats, so the item keeps the reduced stat list after
            // this method returns.
            item.stats = this.copyStats(displayStats);
            // The returned flag picks the format for every line: plain descriptions, or
            // descriptions with signed value suffixes and colour prefixes.
            boolean showMerged = this.mergeStatBonuses(item);
            for (int i = 0; i < item.stats.length; i++) {
                if (item.stats[i].attr.code != 15 && item.stats[i].attr.code != 16 && item.stats[i].attr.code != 17) {
                    if (!showMerged) {
                        String desc;
                        if (!(desc = item.stats[i].describe()).equals("")) {
                            // Stats after index 0 start on a new line, so the first kept line has
                            // no leading newline.
                            if (i != 0) { text = new StringBuffer(String.valueOf(text)).append("\n").toString(); }
                            text = new StringBuffer(String.valueOf(text)).append("|0|0|").append(desc).toString();
                        }
                    } else {
                        String line;
                        if (item.stats[i].isTextual) {
                            line = item.stats[i].describeTextual();
                        } else if (item.stats[i].value != 0) {
                            // A nonzero value is shown signed in parentheses, so value 5 gives
                            // "desc (+5)" and value -3 gives "desc (-3)".
                            line = new StringBuffer(String.valueOf(item.stats[i].describe())).append(" (").append(item.stats[i].value > 0 ? "+" : "").append(item.stats[i].value).append(")").toString();
                        } else {
                            line = item.stats[i].describe();
                        }
                        if (!line.equals("")) {
                            if (i != 0) { text = new StringBuffer(String.valueOf(text)).append("\n").toString(); }
                            // Positive changes use style 1, negative ones style 7.
                            if (item.stats[i].value > 0) {
                                text = new StringBuffer(String.valueOf(text)).append("|1|0|").append(line).toString();
                            } else if (item.stats[i].value < 0) {
                                text = new StringBuffer(String.valueOf(text)).append("|7|0|").append(line).toString();
                            } else {
                                text = new StringBuffer(String.valueOf(text)).append("|0|0|").append(line).toString();
                            }
                        }
                    }
                }
            }
        }
        // This footer matches the weaponsC branch of showEquipMenu: a required level line, then
        // "--", then "|3|" with the display code, all passed with the item to wrapTextForPanel.
        text = new StringBuffer(String.valueOf(text)).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel).toString();
        String temp = new StringBuffer(String.valueOf(text)).append("\n--").toString();
        this.wrapTextForPanel(new StringBuffer(String.valueOf(temp)).append("\n|3|").append(item.template.displayCode).toString(), item);
    }
}
