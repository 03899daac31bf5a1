/*
 * Builds the action menu and the info text for the item slot picked in a panel, reading items from
 * static slot arrays on Boss and the current screen and selection on GameContext. Each open*Menu
 * method checks selectedIndex against itemCount and a non-null slot, replaces actionMenu with a
 * fresh ItemList of Buttons whose listener is this panel and whose numeric ids pick the command,
 * then passes the item to showItemInfo. buildMenuLabels reads actionMenu, so it must run after one
 * of those methods. Tooltip text is a newline-separated list of lines, each starting with a
 * pipe-delimited prefix such as "|0|0|" or "|3|".
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameContext;

public final class ListPanel implements TutorialListener
{

    private String[][] detailLines;
    public String[][] labels;
    public static Image coinImage;

    /**
     * Offers two commands (ids 2002 and 2003) for the gem slot at the selection; an empty slot or
     * an out-of-range index leaves actionMenu unchanged.
     */
    private void openGemMenu()
    {
        if(selectedIndex != -1 && selectedIndex < itemCount)
        {
            if(Boss.gemSlots[selectedIndex] != null)
            {
                actionMenu = new ItemList("");
                actionMenu.addElement(new Button("Nhập ngọc", this, 2002, null));
                actionMenu.addElement(new Button("Hủy nhập", this, 2003, null));
                showItemInfo(Boss.gemSlots[selectedIndex]);
            }
        }
    }

    /**
     * Offers a single take-out command (id 1053) for the selected entry of Boss.fireItems.
     */
    private void openInventoryMenu()
    {
        if(selectedIndex != -1 && selectedIndex < itemCount)
        {
            if(Boss.fireItems[selectedIndex] != null)
            {
                actionMenu = new ItemList("cmd do fire inventory");
                actionMenu.addElement(new Button("Lấy ra", this, 1053, null));
                showItemInfo(Boss.fireItems[selectedIndex]);
            }
        }
    }

    /**
     * The bag entry gets command 1057 only while the current screen is a TrainingScene, and 1056
     * on any other screen.
     */
    private void openBagMenu()
    {
        if(selectedIndex != -1 && selectedIndex < itemCount)
        {
            if(Boss.bagItems[selectedIndex] != null)
            {
                actionMenu = new ItemList("cmd do fire balo");
                if(GameContext.currentScreen instanceof TrainingScene)
                {
                    actionMenu.addElement(new Button("Sử dụng", this, 1057, null));
                } else
                {
                    actionMenu.addElement(new Button("Xóa", this, 1056, null));
                }
                showItemInfo(Boss.bagItems[selectedIndex]);
            }
        }
    }

    /**
     * Same shape as openGemMenu but reads Boss.ringSlots and uses command ids 1098 and 1099.
     */
    private void openRingMenu()
    {
        if(selectedIndex != -1 && selectedIndex < itemCount)
        {
            if(Boss.ringSlots[selectedIndex] != null)
            {
                actionMenu = new ItemList("");
                actionMenu.addElement(new Button("Đính ngọc", this, 1098, null));
                actionMenu.addElement(new Button("Hủy đính", this, 1099, null));
                showItemInfo(Boss.ringSlots[selectedIndex]);
            }
        }
    }

    /**
     * Fills buttonLabels so that row i holds the text of the button at position i in actionMenu,
     * wrapped by GameFont.normal.splitLines at width 36; actionMenu must already be set or this
     * call fails.
     */
    private void buildMenuLabels()
    {
        buttonLabels = new String[actionMenu.size()][];
        for(int i = 0; i < actionMenu.size(); i++)
        {
            Button button = (Button)actionMenu.elementAt(i);
            buttonLabels[i] = GameFont.normal.splitLines(button.text, 36);
        }

    }

    /**
     * Selection indexes 0 to 6 address Boss.equipSlots and higher indexes address Boss.bagSlots
     * shifted by 7, so selectedIndex 9 reads bagSlots[2].
     */
    private void openEquipMenu()
    {
        Item item;
        int j;
        if(selectedIndex != -1 && selectedIndex < itemCount)
        {
            if(selectedIndex < 7)
            {
                if(Boss.equipSlots[selectedIndex] != null)
                {
                    actionMenu = new ItemList("cmd o fire my equip");
                    actionMenu.addElement(new Button("Tháo ra", this, 1050, null));
                    actionMenu.addElement(new Button("Sử dụng", this, 1093, null));
                    item = Boss.equipSlots[selectedIndex];
                    // Bonuses whose option id is 15, 16 or 17, or whose text is empty, are
                    // skipped; only index 0 gets no leading newline, so the first kept line may
                    // still start with one if index 0 was skipped.
                    String bonus = "";
                    if(item.bonuses != null)
                    {
                        for(j = 0; j < item.bonuses.length; )
                        {
                            String bonusDesc;
                            if(item.bonuses[j].option.id == 15 || item.bonuses[j].option.id == 16 || item.bonuses[j].option.id == 17 || (bonusDesc = item.bonuses[j].getText()).equals(""))
                            {
                                j++;
                            } else
                            if(j == 0)
                            {
                                bonus = (new StringBuffer(String.valueOf(bonus))).append("|0|0|").append(bonusDesc).toString();
                                j++;
                            } else
                            {
                                bonus = (new StringBuffer(String.valueOf(bonus))).append("\n|0|0|").append(bonusDesc).toString();
                                j++;
                            }
                        }

                    }
                    // Below the bonus lines come a required-level line, a "--" line and the
                    // template description with the "|3|" prefix, which is the same layout
                    // showItemTooltip produces.
                    String tooltip = (new StringBuffer(String.valueOf(bonus))).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel).toString();
                    tooltip = (new StringBuffer(String.valueOf(tooltip))).append("\n--").toString();
                    tooltip = (new StringBuffer(String.valueOf(tooltip))).append("\n|3|").append(item.template.description).toString();
                    showPopup(tooltip, item);
                }
            } else
            if(Boss.bagSlots[selectedIndex - 7] != null)
            {
                actionMenu = new ItemList("cmd do fire my equip");
                // A selected item with typeId 19 or 20 switches the bag entry to a socket-oriented
                // menu; any other selection, or none, takes the else branch.
                if(GameContext.selectedItem != null && (GameContext.selectedItem.typeId == 19 || GameContext.selectedItem.typeId == 20))
                {
                    item = Boss.bagSlots[selectedIndex - 7];
                    if(!item.equipped)
                    {
                        // Unequipped items get 1051 unless their type is 12; types 12, 14 and 15
                        // get 2000 with the item attached, and all other types get 1059.
                        if(item.template.type != 12)
                        {
                            actionMenu.addElement(new Button("Trang bị", this, 1051, null));
                        }
                        if(item.template.type == 12 || item.template.type == 14 || item.template.type == 15)
                        {
                            actionMenu.addElement(new Button("Nhập ngọc", this, 2000, item));
                        } else
                        {
                            actionMenu.addElement(new Button("Sử dụng", this, 1059, null));
                        }
                    }
                    // An item that is the same object as either ring slot gets 1100; this check
                    // runs before the socket checks, so those items never get 1097 or 2001.
                    if(item == Boss.ringSlots[0])
                    {
                        actionMenu.addElement(new Button("Hủy đính", this, 1100, item));
                    } else
                    if(item == Boss.ringSlots[1])
                    {
                        actionMenu.addElement(new Button("Hủy đính", this, 1100, item));
                    } else
                    if(!item.fixed && item.template.type != 10)
                    {
                        if(!item.equipped)
                        {
                            // Free sockets are socketCount minus the sockets already filled; with
                            // socketCount 3 and one socket used, 2 remain and command 1097 is
                            // offered. Type 12 gets 1097 even with no free sockets.
                            int i = item.socketCount - item.sockets.size();
                            if(i > 0 || item.template.type == 12)
                            {
                                actionMenu.addElement(new Button("Đính ngọc", this, 1097, Boss.bagSlots[selectedIndex - 7]));
                            }
                        } else
                        {
                            actionMenu.addElement(new Button("Đóng", this, 2001, null));
                        }
                    }
                } else
                {
                    item = Boss.bagSlots[selectedIndex - 7];
                    if(item.template.type == 10)
                    {
                        // countItemsById returns -1 for ids other than 220 and 221, which is below
                        // 2, so a non-tradeable item of another id always passes. For id 220 the
                        // command appears only while the bag holds fewer than two such items.
                        if((!item.tradeable || item.template.id == 220 || item.template.id == 221) && (j = countItemsById(item.template.id)) < 2)
                        {
                            actionMenu.addElement(new Button("Cất vào balô", this, 1054, null));
                        }
                    } else
                    if(item.template.type == 5)
                    {
                        actionMenu.addElement(new Button("Trang bị", this, 1051, null));
                        if((!item.tradeable || item.template.id == 220 || item.template.id == 221) && (j = countItemsById(item.template.id)) < 2)
                        {
                            actionMenu.addElement(new Button("Cất vào balô", this, 1054, null));
                        }
                    } else
                    {
                        actionMenu.addElement(new Button("Trang bị", this, 1051, null));
                    }
                    // Every bag item on this branch gets 1052. After that comes 1059 when the
                    // selection's typeId is neither 0 nor 1, or 1058 when there is no selection or
                    // its typeId is 0 or 1.
                    actionMenu.addElement(new Button("Cất vào rương", this, 1052, null));
                    if(GameContext.selectedItem != null && GameContext.selectedItem.typeId != 1 && GameContext.selectedItem.typeId != 0)
                    {
                        actionMenu.addElement(new Button("Sử dụng", this, 1059, null));
                    } else
                    {
                        actionMenu.addElement(new Button("Bán", this, 1058, null));
                    }
                }
                showItemInfo(Boss.bagSlots[selectedIndex - 7]);
            }
        }
    }

    /**
     * Counts ids 220 and 221 in a single pass over Boss.bagItems, skipping null entries, then
     * returns the count for the requested id; with two 220s and one 221 in the bag, id 221 yields
     * 1.
     */
    private static int countItemsById(int id)
    {
        if(id != 220 && id != 221)
        {
            return -1;
        }
        int count220 = 0;
        int count221 = 0;
        for(int i = 0; i < Boss.bagItems.length; i++)
        {
            if(Boss.bagItems[i] != null)
            {
                if(Boss.bagItems[i].template.id == 220)
                {
                    count220++;
                }
                if(Boss.bagItems[i].template.id == 221)
                {
                    count221++;
                }
            }
        }

        if(id == 220)
        {
            return count220;
        } else
        if(id == 221)
        {
            return count221;
        } else
        {
            return -1;
        }
    }

    /**
     * Returns null when nothing is selected and otherwise indexes Boss.itemRows by tabIndex then
     * selectedIndex; unlike the menu builders, it does not check selectedIndex against itemCount.
     */
    private Item getSelectedItem()
    {
        if(selectedIndex == -1)
        {
            return null;
        } else
        {
            return Boss.itemRows[tabIndex][selectedIndex];
        }
    }

    /**
     * This method rewrites item.bonuses in place: merged entries are removed from a copy and the
     * item receives a copy of that filtered array before applyItemBonus runs. Its boolean result
     * chooses the rendering: when false, only plain text with "|0|0|" is shown; when true,
     * delta-aware text is shown.
     */
    private void showItemTooltip(Item item)
    {
        String bonus = "";
        if(item.bonuses != null)
        {
            MergedProperty bonuses[] = copyBonuses(item.bonuses);
            for(int j = 0; j < item.bonuses.length; j++)
            {
                if(item.bonuses[j].merged)
                {
                    bonuses = removeBonus(bonuses, item.bonuses[j]);
                }
            }

            item.bonuses = copyBonuses(bonuses);
            boolean flag = applyItemBonus(item);
            for(int i = 0; i < item.bonuses.length; )
            {
                String s1;
                if(item.bonuses[i].option.id == 15 || item.bonuses[i].option.id == 16 || item.bonuses[i].option.id == 17)
                {
                    i++;
                } else
                {
                    if(!flag)
                    {
                        if(!(s1 = item.bonuses[i].getText()).equals(""))
                        {
                            if(i != 0)
                            {
                                bonus = (new StringBuffer(String.valueOf(bonus))).append("\n").toString();
                            }
                            bonus = (new StringBuffer(String.valueOf(bonus))).append("|0|0|").append(s1).toString();
                        }
                        i++;
                        continue;
                    }
                    // Merged entries use getMergedText. A nonzero delta is appended in parentheses
                    // with "+" added only for positive values, so 3 gives "text (+3)" and -2 gives
                    // "text (-2)", since the number itself carries the minus sign.
                    if(!(s1 = item.bonuses[i].merged ? item.bonuses[i].getMergedText() : item.bonuses[i].delta != 0 ? (new StringBuffer(String.valueOf(item.bonuses[i].getText()))).append(" (").append(item.bonuses[i].delta <= 0 ? "" : "+").append(item.bonuses[i].delta).append(")").toString() : item.bonuses[i].getText()).equals(""))
                    {
                        if(i != 0)
                        {
                            bonus = (new StringBuffer(String.valueOf(bonus))).append("\n").toString();
                        }
                        // The line prefix follows the sign of delta: "|1|0|" for a gain, "|7|0|"
                        // for a loss and "|0|0|" when delta is zero.
                        if(item.bonuses[i].delta > 0)
                        {
                            bonus = (new StringBuffer(String.valueOf(bonus))).append("|1|0|").append(s1).toString();
                        } else
                        if(item.bonuses[i].delta < 0)
                        {
                            bonus = (new StringBuffer(String.valueOf(bonus))).append("|7|0|").append(s1).toString();
                        } else
                        {
                            bonus = (new StringBuffer(String.valueOf(bonus))).append("|0|0|").append(s1).toString();
                        }
                    }
                    i++;
                }
            }

        }
        String s = (new StringBuffer(String.valueOf(bonus))).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel).toString();
        s = (new StringBuffer(String.valueOf(s))).append("\n--").toString();
        s = (new StringBuffer(String.valueOf(s))).append("\n|3|").append(item.template.description).toString();
        showPopup(s, item);
    }

    public ItemList friendList2;
    /**
     * The menu most recently built by an open*Menu method; each call replaces it, and
     * buildMenuLabels reads it.
     */
    private ItemList actionMenu;
    /**
     * Upper bound for selectedIndex in every open*Menu guard.
     */
    public int itemCount;
    public int[] itemCounts;
    public static String activeTitle;
    public int mode;
    public int tabIndex;
    public boolean dirty;
    public int marginX;
    /**
     * -1 means nothing is selected, and every reader checks for it before indexing.
     */
    private int selectedIndex;
    public int cellWidth2;
    /**
     * Parallel to actionMenu: row i holds the wrapped lines of button i, filled by
     * buildMenuLabels.
     */
    private String buttonLabels[][];
    public int panelWidth2;
    public byte[] itemFlags;
    public short[] shortValues;
    public ItemSlot[] slotsB;
    public ItemList gemMenu;
    public ItemList fireMenu;
    private boolean closed;
}
