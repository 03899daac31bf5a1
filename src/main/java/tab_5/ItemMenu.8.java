/*
 * Builds context menus of action buttons for the selected slot in several static Inventory arrays,
 * and formats item description text. Each open*Menu method checks that selectedIndex is set and
 * below itemCount2, then checks that the slot is non-null. It then replaces commandMenu with fresh
 * Buttons, each carrying a numeric action id and this menu as listener. Finally it passes the item
 * to showRequirements or a built string to showText. In the equipment view, indices 0–6 address
 * equipped items and higher indices address spare items.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ItemMenu implements TutorialListener {

   public int listX;
   public int itemCount;
   public int width;
   public int menuType;

   public int tabIndex;

   public String[][] labelRows;
   private String[][] cachedLabels;

   public int itemCount2;

   public ItemSlot[] itemSlots;

   public ItemList cardList;

   /**
    * Static, so one arrow image is shared by every ItemMenu.
    */
   public static Image arrowImage;
   /**
    * Slot index on the active page; -1 means nothing is selected, which each open*Menu method and
    * getSelectedItem test first.
    */
   private int selectedIndex;
   private boolean closed;
   /**
    * Replaced rather than appended to whenever a menu opens, so buttons never carry over from an
    * earlier selection.
    */
   private ItemList commandMenu;

   /**
    * One wrapped label array per commandMenu button, in the same order as commandMenu.
    */
   private String[][] buttonLabels;
   public ItemList confirmButton;
   public ItemList entries;
   public int[] bagMenu;
   public short[] shortValues;
   public byte[] byteValues;
   public boolean awaitingResult;
   /**
    * Static, so shared by every ItemMenu.
    */
   public static String pendingLabel;
   /**
    * Offers actions 2002 and 2003 for a gem-stack slot; the index is bounded only by itemCount2,
    * so itemCount2 must not exceed gemStack's length.
    */
   private void openGemMenu() {
      if(this.selectedIndex != -1 && this.selectedIndex < this.itemCount2) {
         if(Inventory.gemStack[this.selectedIndex] != null) {
            this.commandMenu = new ItemList("");
            this.commandMenu.addElement(new Button("Nhập ngọc", this, 2002, (Object)null));
            this.commandMenu.addElement(new Button("Hủy nhập", this, 2003, (Object)null));
            this.showRequirements(Inventory.gemStack[this.selectedIndex]);
         }

      }
   }


   /**
    * A warehouse slot gets the single action 1053.
    */
   private void openRemoveMenu() {
      if(this.selectedIndex != -1 && this.selectedIndex < this.itemCount2) {
         if(Inventory.warehouseItems[this.selectedIndex] != null) {
            this.commandMenu = new ItemList("cmd do fire inventory");
            this.commandMenu.addElement(new Button("Lấy ra", this, 1053, (Object)null));
            this.showRequirements(Inventory.warehouseItems[this.selectedIndex]);
         }

      }
   }

   /**
    * A bag slot gets exactly one action: 1057 while the current screen is a BattleScreen,
    * otherwise 1056.
    */
   private void openBagMenu() {
      if(this.selectedIndex != -1 && this.selectedIndex < this.itemCount2) {
         if(Inventory.bagItems[this.selectedIndex] != null) {
            this.commandMenu = new ItemList("cmd do fire balo");
            if(coreLG.gameCanvas.screen instanceof BattleScreen) {
               this.commandMenu.addElement(new Button("Sử dụng", this, 1057, (Object)null));
            } else {
               this.commandMenu.addElement(new Button("Xóa", this, 1056, (Object)null));
            }

            this.showRequirements(Inventory.bagItems[this.selectedIndex]);
         }

      }
   }

   /**
    * A socketed-gem slot gets actions 1098 and 1099.
    */
   private void openSocketMenu() {
      if(this.selectedIndex != -1 && this.selectedIndex < this.itemCount2) {
         if(Inventory.socketedGems[this.selectedIndex] != null) {
            this.commandMenu = new ItemList("");
            this.commandMenu.addElement(new Button("Đính ngọc", this, 1098, (Object)null));
            this.commandMenu.addElement(new Button("Hủy đính", this, 1099, (Object)null));
            this.showRequirements(Inventory.socketedGems[this.selectedIndex]);
         }

      }
   }

   /**
    * Precompute wrapped text for each menu button
    */
   private void buildMenuLabels() {
      // Sized from commandMenu, so it has to run after a menu is built; with commandMenu still
      // null this line throws.
      this.buttonLabels = new String[this.commandMenu.size()][];

      for(int i = 0; i < this.commandMenu.size(); ++i) {
         Button button = (Button)this.commandMenu.elementAt(i);
         // Each button's text is broken into lines of width 36 by the shared wrapper.
         this.buttonLabels[i] = TextUtil.wrapper.wrap(button.text, 36);
      }

   }

   /**
    * Indices below 7 read equippedItems; from 7 up they read spareItems shifted by 7, e.g.
    * selectedIndex 9 reads spareItems[2].
    */
   private void openEquipMenu() {
      if(this.selectedIndex != -1 && this.selectedIndex < this.itemCount2) {
         if(this.selectedIndex < 7) {
            if(Inventory.equippedItems[this.selectedIndex] != null) {
               this.commandMenu = new ItemList("cmd o fire my equip");
               this.commandMenu.addElement(new Button("Tháo ra", this, 1050, (Object)null));
               this.commandMenu.addElement(new Button("Sử dụng", this, 1093, (Object)null));
               Item item = Inventory.equippedItems[this.selectedIndex];
               String info = "";
               if(item.options != null) {
                  for(int i = 0; i < item.options.length; ++i) {
                     // Option types 15, 16 and 17 are left out of the text.
                     if(item.options[i].type.id != 15 && item.options[i].type.id != 16 && item.options[i].type.id != 17) {
                        String line = item.options[i].describe();
                        if(!line.equals("")) {
                           // Only entry 0 goes without a leading newline, so if entry 0 is skipped
                           // or empty the first kept line still starts with a newline.
                           if(i == 0) {
                              info = info + "|0|0|" + line;
                           } else {
                              info = info + "\n|0|0|" + line;
                           }
                        }
                     }
                  }
               }

               final String optionInfo = info;
               // After the option lines come a required-level line, a "--" separator line, then
               // the sell price tagged |3|.
               final String levelInfo = optionInfo + "\n|0|0|" + "Cấp độ yêu cầu: " + item.template.requiredLevel;
               info = levelInfo + "\n--";
               info = info + "\n|3|" + item.template.sellPrice;
               this.showText(info, item);
            }

         } else {
            if(Inventory.spareItems[this.selectedIndex - 7] != null) {
               this.commandMenu = new ItemList("cmd do fire my equip");
               // Held types 19 and 20 switch to the gem-related actions; any other held type, or
               // no held item, gives the equip and storage set in the else branch.
               if(coreLG.gameCanvas.heldItem != null && (coreLG.gameCanvas.heldItem.heldType == 19 || coreLG.gameCanvas.heldItem.heldType == 20)) {
                  Item item;
                  // Locked items get neither equip nor use. Category 12 gets no equip, and
                  // categories 12, 14 and 15 get action 2000 with the item attached instead of
                  // use.
                  if(!(item = Inventory.spareItems[this.selectedIndex - 7]).locked) {
                     if(item.template.category != 12) {
                        this.commandMenu.addElement(new Button("Trang bị", this, 1051, (Object)null));
                     }

                     if(item.template.category != 12 && item.template.category != 14 && item.template.category != 15) {
                        this.commandMenu.addElement(new Button("Sử dụng", this, 1059, (Object)null));
                     } else {
                        this.commandMenu.addElement(new Button("Nhập ngọc", this, 2000, item));
                     }
                  }

                  // If the item is one of the two socketed-gem entries, compared by reference,
                  // only the remove action 1100 is added.
                  if(item == Inventory.socketedGems[0]) {
                     this.commandMenu.addElement(new Button("Hủy đính", this, 1100, item));
                  } else if(item == Inventory.socketedGems[1]) {
                     this.commandMenu.addElement(new Button("Hủy đính", this, 1100, item));
                  } else if(!item.equipped && item.template.category != 10) {
                     if(!item.locked) {
                        // Free sockets are socketCount minus filled ones; e.g. 3 sockets with 2
                        // filled leaves 1, so 1097 is offered. Category 12 qualifies whatever its
                        // sockets.
                        if(item.socketCount - item.sockets.size() > 0 || item.template.category == 12) {
                           this.commandMenu.addElement(new Button("Đính ngọc", this, 1097, Inventory.spareItems[this.selectedIndex - 7]));
                        }
                     } else {
                        // A locked item that is neither equipped nor category 10 gets action 2001
                        // instead of the socket action.
                        this.commandMenu.addElement(new Button("Đóng", this, 2001, (Object)null));
                     }
                  }
               } else {
                  Item item;
                  if((item = Inventory.spareItems[this.selectedIndex - 7]).template.category == 10) {
                     // countBagItems gives -1 for templates other than 220 and 221, so for those
                     // the count test always passes and only tradeable decides. For 220 and 221
                     // the option disappears once the bag holds two, e.g. a count of 2 fails 2 <
                     // 2.
                     if((!item.tradeable || item.template.id == 220 || item.template.id == 221) && countBagItems(item.template.id) < 2) {
                        this.commandMenu.addElement(new Button("Cất vào balô", this, 1054, (Object)null));
                     }
                  } else if(item.template.category == 5) {
                     this.commandMenu.addElement(new Button("Trang bị", this, 1051, (Object)null));
                     if((!item.tradeable || item.template.id == 220 || item.template.id == 221) && countBagItems(item.template.id) < 2) {
                        this.commandMenu.addElement(new Button("Cất vào balô", this, 1054, (Object)null));
                     }
                  } else {
                     this.commandMenu.addElement(new Button("Trang bị", this, 1051, (Object)null));
                  }

                  // Action 1052 is added for every spare item in this branch.
                  this.commandMenu.addElement(new Button("Cất vào rương", this, 1052, (Object)null));
                  // heldItem may be null here, which offers use. Held types 0 and 1 offer
                  // selling instead of use.
                  if(coreLG.gameCanvas.heldItem == null || coreLG.gameCanvas.heldItem.heldType != 1 && coreLG.gameCanvas.heldItem.heldType != 0) {
                     this.commandMenu.addElement(new Button("Sử dụng", this, 1059, (Object)null));
                  } else {
                     this.commandMenu.addElement(new Button("Bán", this, 1058, (Object)null));
                  }
               }

               // The requirements shown are those of the selected spare item, not of the held
               // item.
               this.showRequirements(Inventory.spareItems[this.selectedIndex - 7]);
            }

         }
      }
   }

   // Counts bag items of template 220 or 221; -1 for any other template
   private static int countBagItems(int templateId) {
      if(templateId != 220 && templateId != 221) {
         return -1;
      } else {
         int count220 = 0;
         int count221 = 0;

         // One pass over the bag counts both templates; the requested count is picked afterwards.
         for(int i = 0; i < Inventory.bagItems.length; ++i) {
            if(Inventory.bagItems[i] != null) {
               if(Inventory.bagItems[i].template.id == 220) {
                  ++count220;
               }

               if(Inventory.bagItems[i].template.id == 221) {
                  ++count221;
               }
            }
         }

         if(templateId == 220) {
            return count220;
         } else if(templateId == 221) {
            return count221;
         } else {
            return -1;
         }
      }
   }

   private Item getSelectedItem() {
      // Only -1 is checked; tabIndex selects the page row and the index itself is not
      // bounds-checked.
      return this.selectedIndex == -1?null:Inventory.pageItems[this.tabIndex][this.selectedIndex];
   }

   private void showItemTooltip(Item item) {
      String tooltip = "";
      if(item.options != null) {
         // Works on a copy so that percent options can be dropped one at a time through
         // removeStat.
         ItemOption[] options = cloneStats(item.options);

         for(int i = 0; i < item.options.length; i = i + 1) {
            if(item.options[i].percent) {
               options = removeStat(options, item.options[i]);
            }
         }

         // The item's own options field is replaced by the filtered result, so the change stays on
         // the item after the tooltip is built.
         item.options = cloneStats(options);

         // The result chooses between plain lines and lines with change values. The loop below
         // reads item.options after this call, so it sees whatever options the merge leaves.
         boolean hasBonus = mergeEquipStats(item);
         for(int i = 0; i < item.options.length; i = i + 1) {
            if(item.options[i].type.id != 15
               && item.options[i].type.id != 16
               && item.options[i].type.id != 17) {
               if(!hasBonus) {
                  String line = item.options[i].describe();
                  if(!line.equals("")) {
                     if(i != 0) {
                        tooltip = tooltip + "\n";
                     }

                     tooltip = tooltip + "|0|0|" + line;
                  }
               } else {
                  String line;
                  // Percent options use describePercent. Other nonzero values get their signed
                  // value appended, e.g. 5 gives " (+5)" and -3 gives " (-3)", since a negative
                  // value already prints its minus.
                  if(item.options[i].percent) {
                     line = item.options[i].describePercent();
                  } else if(item.options[i].value != 0) {
                     line = item.options[i].describe() + " (" + (item.options[i].value > 0 ? "+" : "") + item.options[i].value + ")";
                  } else {
                     line = item.options[i].describe();
                  }

                  if(!line.equals("")) {
                     if(i != 0) {
                        tooltip = tooltip + "\n";
                     }

                     // positive and negative changes get their own colour codes
                     if(item.options[i].value > 0) {
                        tooltip = tooltip + "|1|0|" + line;
                     } else if(item.options[i].value < 0) {
                        tooltip = tooltip + "|7|0|" + line;
                     } else {
                        tooltip = tooltip + "|0|0|" + line;
                     }
                  }
               }
            }
         }
      }

      final String optionInfo = tooltip;
      // The same required-level, separator and sell-price trailer as the equipment menu.
      final String levelInfo = optionInfo + "\n|0|0|" + "Cấp độ yêu cầu: " + item.template.requiredLevel;
      tooltip = levelInfo + "\n--";
      tooltip = tooltip + "\n|3|" + item.template.sellPrice;
      this.showText(tooltip, item);
   }

}
