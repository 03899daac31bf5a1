package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

/**
 * Paints the list views: table rows, the inventory, maps and category items. The selected row
 * grows by expandHeight to make room for an options panel, which paintOptions draws under it.
 */
public final class InventoryScreen implements ResultListener {
   public boolean active3;
   public int offsetX;
   public int height;
   public int width;
   public int pageSize;
   private int rowHeight;
   private int columnWidth;
   public int state;
   public int scrollY;
   private int maxScroll;
   private int scrollX;
   public static Image statImage = Game.loadImage("/gui/stat.png");
   public int menuType;
   public int categoryIndex;
   public String[][] labels;
   public int[] levels;
   public int[] counts;
   public String[][] infoRows;
   public int itemCount;
   public CardSlot[] slots;
   public CardSlot[] equipSlots;
   public MenuList bagItems;
   public MenuList altMemberList;
   private static Image imgButtonOff;
   private static Image imgButtonOn;
   private static Image imgButtonAlt;
   private static Image cursorImage;
   public static Image primaryIcon;
   public static Image secondaryIcon;
   public static int panelWidth;
   private int originX;
   private int originY;
   public int viewWidth;
   private int viewHeight;
   private int selectedRow;
   private int hoverRow;
   public boolean active;
   public boolean hasSelection;
   public boolean isMember;
   private boolean confirmed;
   private int actionMode;
   private String[][] cachedRows;
   private String titleText;
   public String title;
   private boolean altHighlight;
   private int animStep;
   private int animTarget;
   private int animTimer;
   private int expandHeight;
   private boolean dirty;
   public boolean active2;
   private MenuList buttons;
   private String[][] buttonLabels;
   private EntryInfo currentMember;
   private String[] lines;
   private int selectedRowHeight;
   private int layoutMaxWidth;
   private boolean isDirty;

   private void paintRows(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(-this.scrollX, -this.scrollY);
      g.setColor(0);
      // Centres the header columns. With viewWidth 240, three columns and columnWidth 60, headerX
      // is originX + 120 - 90 = originX + 30.
      int headerX = this.originX + this.viewWidth / 2 - this.cachedRows.length * this.columnWidth / 2;
      if (this.itemCount == 2) {
         Fonts.large.drawString(g, this.title, this.originX + this.viewWidth / 2, this.originY + 24 + this.viewHeight / 2 - Fonts.plain.getHeight() / 2, 2);
         if (this.hasSelection && this.altMemberList.size() == 1) {
            for (int line = 0; line < Strings.emptyListLines().length; ++line) {
               Fonts.info.drawString(g, Strings.emptyListLines()[line], this.originX + this.viewWidth / 2, this.originY + 24 + this.viewHeight / 2 - Strings.emptyListLines().length * 12 / 2 + line * 12, 2);
            }
         }
      }

      for (int row = 0; row < this.itemCount; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 24;
         int rowY = this.originY + row * this.rowHeight;
         int textWidth = this.viewWidth - 24;
         int boxHeight = this.rowHeight - 1;
         // Rows wholly outside the viewport are skipped. The test uses the position before the
         // expandHeight shift.
         if (rowY - this.scrollY <= this.originY + this.viewHeight && rowY - this.scrollY >= this.originY - this.rowHeight) {
            // Row 0 is the column header and row 1 the title bar. List entries start at row 2,
            // hence the row - 2 indices below.
            if (row == 0) {
               for (int column = 0; column < this.cachedRows.length; ++column) {
                  g.setColor(column == this.hoverRow && row == this.selectedRow ? 24725 : 11657202);
                  g.fillRect(headerX + column * this.columnWidth, rowY, this.columnWidth - 1, 23);

                  for (int line = 0; line < this.cachedRows[column].length; ++line) {
                     (column == this.hoverRow && row == this.selectedRow ? Fonts.headerSelected : Fonts.normal).drawString(g, this.cachedRows[column][line], headerX + column * this.columnWidth + this.columnWidth / 2, this.originY + line * 11, 2);
                  }
               }
               continue;
            }

            if (row == 1) {
               g.setColor(row == this.selectedRow ? 24725 : 11657202);
               g.fillRect(this.originX, rowY, this.viewWidth, boxHeight);
               if (this.titleText != null) {
                  (row == this.selectedRow ? Fonts.highlight : Fonts.info).drawString(g, this.titleText, this.originX + 5, rowY + 6, 0);
               }

               if (this.isMember) {
                  (row == this.selectedRow ? Fonts.highlight : Fonts.info).drawString(g, Strings.memberText(), this.originX + this.viewWidth - 5, rowY + 6, 1);
               }
            } else {
               Fonts font = Fonts.normal;
               if (row == this.selectedRow) {
                  boxHeight = this.selectedRowHeight;
                  font = Fonts.selected;
                  // The selected row's clip grows by expandHeight so its options panel, drawn
                  // below the row, stays visible.
                  g.setClip(2 + this.offsetX, rowY, this.viewWidth, innerHeight + this.expandHeight);
               }

               // Rows after the selected one move down by expandHeight so the options panel under
               // the selected row does not cover them.
               if (row > this.selectedRow) {
                  iconY += this.expandHeight;
                  rowY += this.expandHeight;
               }

               g.setColor(row == this.selectedRow ? 24725 : 11657202);
               g.fillRect(2 + this.offsetX, rowY, panelWidth, boxHeight);
               if (this.active) {
                  if (this.slots != null) {
                     // An empty slot array skips the rest of the row, including a selected row's
                     // options panel.
                     if (this.slots.length == 0) {
                        continue;
                     }

                     if (this.slots[row - 2] != null) {
                        if (this.slots[row - 2].iconId >= 0) {
                           ImageLoader.drawImage(g, this.slots[row - 2].iconId, iconX + 12, iconY + innerHeight / 2, 0, 3, true);
                        } else {
                           // a negative icon id selects a colour swatch instead of an image
                           g.setColor(0);
                           // A black swatch gets a white frame instead of a black one so it stays
                           // visible. The frame is 14x8 around the 12x6 swatch.
                           if (ColorMenu.colors[-this.slots[row - 2].iconId] == 0) {
                              g.setColor(16777215);
                           }

                           g.fillRect(iconX + 12 - 7 - 1, rowY - 1 + 8, 14, 8);
                           g.setColor(ColorMenu.colors[-this.slots[row - 2].iconId]);
                           g.fillRect(iconX + 12 - 7, rowY + 8, 12, 6);
                        }

                        font.drawString(g, this.slots[row - 2].name, textX + 5, rowY, 0);
                        font.drawString(g, this.slots[row - 2].description, textX + 5, rowY + 11, 0);
                        font.drawString(g, this.slots[row - 2].current + "/" + this.slots[row - 2].max, textX + textWidth - 5, rowY, 1);
                     }
                  }
               } else if (this.isMember) {
                  EntryInfo entry;
                  // bagItems wins over altMemberList when both are set.
                  if (this.bagItems != null) {
                     entry = (EntryInfo)this.bagItems.elementAt(row - 2);
                  } else {
                     entry = (EntryInfo)this.altMemberList.elementAt(row - 2);
                  }

                  // Two sprite layers share one frame: the fixed set 59 first, then the set picked
                  // by entry.level on top.
                  CellArray cells = Game.spriteSets[59];
                  ImageLoader.drawImage(g, cells.slots[Boss.animFrames[0][0][0]].imageId, iconX + cells.slots[Boss.animFrames[0][0][0]].offsetX, iconY + 3 + cells.slots[Boss.animFrames[0][0][0]].offsetY, 0, 0, true);
                  cells = Game.spriteSets[entry.level];
                  ImageLoader.drawImage(g, cells.slots[Boss.animFrames[0][0][0]].imageId, iconX + cells.slots[Boss.animFrames[0][0][0]].offsetX, iconY + 3 + cells.slots[Boss.animFrames[0][0][0]].offsetY, 0, 0, true);
                  Fonts nameFont = Fonts.info;
                  // Kinds 0 to 2 get their own name font unless selected; any other kind keeps the
                  // info font.
                  if (entry.kind == 0) {
                     nameFont = row != this.selectedRow ? Fonts.primary : Fonts.highlight;
                  } else if (entry.kind == 1) {
                     nameFont = row != this.selectedRow ? Fonts.secondary : Fonts.highlight;
                  } else if (entry.kind == 2) {
                     nameFont = row != this.selectedRow ? Fonts.tertiary : Fonts.highlight;
                  }

                  nameFont.drawString(g, entry.name, textX + 5, rowY, 0);
                  font.drawString(g, entry.description, textX + 5, rowY + 11, 0);
                  font.drawString(g, MathUtil.formatMoney(entry.value), textX + textWidth - 3, rowY, 1);
               } else if (this.hasSelection && ChatMessage.messages.size() != 0) {
                  ChatMessage message = (ChatMessage)ChatMessage.messages.elementAt(row - 2);
                  message.draw(g, iconX, iconY, row == this.selectedRow);
                  if (message.args != null) {
                     // Argument buttons are right-aligned, 40 pixels each, ending 2 pixels inside
                     // the view. With two args buttonX is originX + viewWidth - 82, and each label
                     // is centred at buttonX + arg * 40 + 20.
                     int buttonX = this.originX + this.viewWidth - 2 - message.args.length * 40;

                     for (int arg = 0; arg < message.args.length; ++arg) {
                        if (row == this.selectedRow) {
                           if (arg == this.hoverRow) {
                              g.drawImage(TrainingScreen.selectedButton, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                              Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                           } else {
                              g.drawImage(TrainingScreen.buttonImage, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                              Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                           }
                        } else {
                           g.drawImage(TrainingScreen.buttonImage, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                           Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                        }
                     }
                  }
               }

               if (row == this.selectedRow) {
                  // After the options panel, translation is reset to zero and rebuilt (scrollX,
                  // offsetX, then scrollY), and the clip goes back to the viewport. The selected
                  // row narrowed the clip and paintOptions may change it, so later rows need this.
                  this.paintOptions(g, 2 + this.offsetX, rowY + this.rowHeight - 1);
                  g.translate(-g.getOffsetX(), -g.getOffsetY());
                  g.translate(-this.scrollX, 0);
                  g.translate(this.offsetX, 0);
                  g.setClip(-1000, -1000, 2000, 2000);
                  g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
                  g.translate(0, -this.scrollY);
               }
            }
         }
      }

      // Leaves the graphics untranslated for whatever paints next.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      // the comparison results are discarded
      if (this.scrollY <= 24 || this.itemCount <= 0) {
         this.equals(Game.currentScreen);
      }

      if (this.scrollY >= this.maxScroll || this.itemCount <= 0) {
         this.equals(Game.currentScreen);
      }

   }

   /**
    * Paints one row per inventory slot, with item details under the selected row.
    */
   private void paintInventory(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(0, -this.scrollY);
      g.setColor(0);

      // Walks the whole inventory array rather than itemCount, so empty slots still get a row box.
      for (int row = 0; row < Boss.inventory.length; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 32;
         int rowY = this.originY + row * this.rowHeight;
         int boxHeight = this.rowHeight - 1;
         Fonts font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.highlight;
            g.setClip(2 + this.offsetX, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            iconY += this.expandHeight;
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.offsetX, rowY, panelWidth, boxHeight);
         if (Boss.inventory[row] != null) {
            ImageLoader.drawImage(g, Boss.inventory[row].type.iconId, iconX + 16, iconY + innerHeight / 2, 0, 3, true);
            int indent = Boss.inventory[row].type.category != 5 ? 0 : 7;
            font.drawString(g, Boss.inventory[row].type.name + (Boss.inventory[row].upgrade > 0 ? " +" + Boss.inventory[row].upgrade : ""), textX + 5 + indent, rowY + 5, 0);
            // A count badge appears only for stacks of two or more.
            if (Boss.inventory[row].count > 1) {
               Fonts.selected.drawOutlined(g, Boss.inventory[row].count + "", iconX + 21, iconY + 10, 0, Fonts.normal);
            }
         }

         if (row == this.selectedRow) {
            // Called for the selected row even when its slot is empty, in which case
            // paintItemDetails receives null.
            this.paintItemDetails(g, rowY, Boss.inventory[row]);
         }
      }

   }

   /**
    * Paints one row per map with its name and size; when roomLevel is 4 only boss maps are listed.
    */
   private void paintMonsters(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(0, -this.scrollY);
      g.setColor(0);

      for (int row = 0; row < this.itemCount; ++row) {
         int innerHeight = this.rowHeight - 1;
         int rowY = this.originY + row * this.rowHeight;
         int boxHeight = this.rowHeight - 1;
         Fonts font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.selected;
            g.setClip(2 + this.offsetX, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.offsetX, rowY, panelWidth, boxHeight);
         int bossCount = 0;

         // The boss count depends only on mapFiles, so every row recomputes the same value.
         for (int index = 0; index < MapManager.mapFiles.size(); ++index) {
            MapFile candidate;
            if ((candidate = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
               ++bossCount;
            }
         }

         MapFile map = (MapFile)MapManager.mapFiles.elementAt(RoomScreen.roomLevel != 4 ? row : MapManager.mapFiles.size() - bossCount + row);
         font.drawString(g, map.mapName, this.originX + 5, rowY + 5, 0);
         font.drawString(g, map.heightTiles + "m x" + map.widthTiles + "m", this.originX + this.viewWidth - 5, rowY + 5, 1);
         if (row == this.selectedRow) {
            this.paintOptions(g, 2 + this.offsetX, rowY + this.rowHeight - 1);
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-this.scrollX, 0);
            g.translate(this.offsetX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
            g.translate(0, -this.scrollY);
         }
      }

   }

   /**
    * Draws the expanded panel under the selected row: a map preview for menuType 17, otherwise the
    * text lines followed by the button row.
    */
   private void paintOptions(ScaledGraphics g, int x, int y) {
      // isDirty pushes the whole panel 10 pixels down.
      if (this.isDirty) {
         y += 10;
      }

      if (!this.active2) {
         return;
      }

      switch(this.menuType) {
      case 11:
         return;
      case 17: {
         int bossCount = 0;

         for (int index = 0; index < MapManager.mapFiles.size(); ++index) {
            MapFile candidate;
            if ((candidate = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
               ++bossCount;
            }
         }

         // When roomLevel is 4, rows index only the last bossCount maps, so boss maps must be
         // stored last. With 10 maps of which 3 start with "Boss", row 0 reads index 7.
         // paintMonsters uses the same mapping, and the two must stay in step or the preview shows
         // another map than the highlighted row.
         MapFile map = (MapFile)MapManager.mapFiles.elementAt(RoomScreen.roomLevel != 4 ? this.selectedRow : MapManager.mapFiles.size() - bossCount + this.selectedRow);
         // The map preview sits in a 100x50 frame centred on width / 2. The clip leaves a 2-pixel
         // border so the image cannot draw over the frame.
         drawPanelFrame(g, x + (this.width >> 1) - 50, y, 100, 50, 16777215, false);
         g.setClip(x + (this.width >> 1) - 48, y + 2, 96, 46);
         ImageLoader.drawImage(g, map.baseX, x + (this.width >> 1), y + 25, 0, 3, false);
         // The clip is given in untranslated terms, so scrollY is added back to cancel the list's
         // -scrollY translation.
         g.setClip(this.originX, this.originY + this.scrollY, this.viewWidth, this.viewHeight);
         this.animStep = y + 62;
         int size;
         if (this.buttons != null && (size = this.buttons.size()) != 0) {
            // animTarget is the equal gap around 42-pixel buttons. Width 240 with 3 buttons gives
            // (240 - 126) / 4 = 28, placing buttons at 28, 98 and 168. Unlike the default case,
            // the first button is not offset by x.
            this.animTarget = (this.width - size * 42) / (size + 1);
            int buttonX = this.animTarget;

            for (int button = 0; button < size; ++button) {
               // animTimer holds the index of the highlighted button.
               if (button == this.animTimer) {
                  g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
               } else {
                  g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
               }

               // Multi-line labels stack at 10-pixel steps from the top; a single line is placed 8
               // pixels down.
               if (this.buttonLabels[button].length != 1) {
                  for (int line = 0; line < this.buttonLabels[button].length; ++line) {
                     Fonts.plain.drawString(g, this.buttonLabels[button][line], buttonX + 21, this.animStep + line * 10 + 2, 2);
                  }
               } else {
                  Fonts.plain.drawString(g, this.buttonLabels[button][0], buttonX + 21, this.animStep + 8, 2);
               }

               buttonX = buttonX + this.animTarget + 42;
            }
         }
         return;
      }
      default: {
         if (this.lines == null) {
            return;
         }

         int left = x;
         int top = y;
         int boxWidth = this.layoutMaxWidth + 2;
         // Text is drawn only when the panel origin is strictly positive on both axes.
         if (left > 0 && top > 0) {
            // lines of the form "|colour|text" or "|colour|anchor|text" set the font; the colour carries over to later lines
            int colorCode = -1;

            for (int line = 0; line < this.lines.length; ++line) {
               // A line starting with "--" becomes a 1-pixel separator across the box, 10 pixels
               // in from each side, at the middle of its 12-pixel line.
               if (this.lines[line].startsWith("--")) {
                  g.setColor(16777215);
                  g.fillRect(x + 10, y + 3 + line * 12 + 6, boxWidth - 20, 1);
               } else {
                  Fonts font = Fonts.plain;
                  int anchor = 2;
                  int code = colorCode;
                  String text = this.lines[line];
                  if (this.lines[line].startsWith("|")) {
                     String[] parts;
                     // The leading bar gives an empty first part, so three parts mean colour and
                     // text, and four add an anchor. Any other count keeps the whole line, bars
                     // included, as text.
                     if ((parts = MathUtil.splitString(this.lines[line], "|", 0)).length == 3) {
                        text = parts[2];
                     }

                     if (parts.length == 4) {
                        text = parts[3];
                        anchor = Integer.parseInt(parts[2]);
                     }

                     // A non-numeric colour or anchor field makes Integer.parseInt throw
                     // NumberFormatException.
                     code = Integer.parseInt(parts[1]);
                     colorCode = code;
                  }

                  // Code 6, anything unlisted, and -1 (the value before any colour is set) use the
                  // plain font.
                  switch(code) {
                  case -1:
                  default:
                     font = Fonts.plain;
                     break;
                  case 0:
                     font = Fonts.headerSelected;
                     break;
                  case 1:
                     font = Fonts.secondary;
                     break;
                  case 2:
                     font = Fonts.emphasis;
                     break;
                  case 3:
                     font = Fonts.selected;
                     break;
                  case 4:
                     font = Fonts.notice;
                     break;
                  case 5:
                     font = Fonts.warning;
                     break;
                  case 7:
                     font = Fonts.primary;
                  }

                  // Anchor 2 centres on the text width, anchor 1 right-aligns 10 pixels from its
                  // edge, and other values left-align 10 pixels in.
                  if (anchor == 2) {
                     font.drawString(g, text, x + this.layoutMaxWidth / 2, y + 3 + line * 12, anchor);
                  } else if (anchor == 1) {
                     font.drawString(g, text, x + this.layoutMaxWidth - 10, y + 3 + line * 12, anchor);
                  } else {
                     font.drawString(g, text, x + 10, y + 3 + line * 12, anchor);
                  }
               }
            }

            // Buttons start 8 pixels below the last 12-pixel text line.
            this.animStep = y + this.lines.length * 12 + 8;
            // This path expects buttons to be set whenever lines is.
            int size = this.buttons.size();
            this.animTarget = (boxWidth - size * 42) / (size + 1);
            int buttonX = left + this.animTarget;

            for (int button = 0; button < size; ++button) {
               // For menuType 22, altHighlight gives every button the alternate image, so the
               // highlighted one is not marked.
               if (this.menuType == 22) {
                  if (this.altHighlight) {
                     g.drawImage(imgButtonAlt, buttonX, this.animStep, 0);
                  } else if (button == this.animTimer) {
                     g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
                  } else {
                     g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
                  }
               } else if (button == this.animTimer) {
                  g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
               } else {
                  g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
               }

               if (this.buttonLabels[button].length != 1) {
                  for (int line = 0; line < this.buttonLabels[button].length; ++line) {
                     Fonts.plain.drawString(g, this.buttonLabels[button][line], buttonX + 21, this.animStep + line * 10 + 2, 2);
                  }
               } else {
                  Fonts.plain.drawString(g, this.buttonLabels[button][0], buttonX + 21, this.animStep + 8, 2);
               }

               buttonX = buttonX + this.animTarget + 42;
            }
            return;
         }
         return;
      }
      }
   }

   /**
    * Paints the items of the current category, with pull-to-refresh hints while over-scrolled.
    */
   private void paintCategoryItems(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      // over-scroll hints and loading spinner above and below the list
      if (this.equals(Game.currentScreen) && this.levels[this.categoryIndex] > 1 && Game.refreshEnabled) {
         if (this.scrollY < -50) {
            Game.drawSpinner(this.originX + this.viewWidth / 2, this.originY + 30, g);
         } else if (this.scrollY < 0) {
            Fonts.normal.drawString(g, Strings.pullDownText(), this.originX + this.viewWidth / 2, this.originY + 15, 2);
         } else if (this.maxScroll >= 0) {
            if (this.scrollY > this.maxScroll + 50) {
               Game.drawSpinner(this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 30, g);
            } else if (this.scrollY > this.maxScroll) {
               Fonts.normal.drawString(g, Strings.pullUpText(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 25, 2);
            }
         }
      }

      g.translate(0, -this.scrollY);
      g.setColor(0);
      // A null or empty category draws nothing beyond the hints.
      if (Boss.categoryItems[this.categoryIndex] == null) {
         return;
      }

      if (Boss.categoryItems[this.categoryIndex].length == 0) {
         return;
      }

      for (int row = 0; row < this.itemCount; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 28;
         int rowY = this.originY + row * this.rowHeight;
         int textWidth = this.viewWidth - 28;
         int boxHeight = this.rowHeight - 1;
         Fonts font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.selected;
            g.setClip(2 + this.offsetX, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            iconY += this.expandHeight;
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.offsetX, rowY, panelWidth, boxHeight);
         Item item;
         // itemCount may exceed the category's length, so rows past it or with no type get only
         // the background box.
         if (row < Boss.categoryItems[this.categoryIndex].length && (item = Boss.categoryItems[this.categoryIndex][row]) != null && item.type != null) {
            // Category 5 items sit 5 pixels further right, and their names 12 pixels.
            ImageLoader.drawImage(g, item.type.iconId, iconX + 14 + (item.type.category == 5 ? 5 : 0), iconY + innerHeight / 2, 0, 3, true);
            int indent = item.type.category != 5 ? 0 : 7;
            font.drawString(g, item.type.name, textX + 5 + indent + (item.type.category == 5 ? 5 : 0), rowY + 5, 0);
            if (item.count > 0) {
               Fonts.selected.drawOutlined(g, item.count + "", iconX + 23, iconY + 10, 0, Fonts.normal);
            }

            // Without a primary amount, the secondary takes the first line. Beside a primary, it
            // shows on a second line only in the expanded selected row.
            if (item.primaryAmount > 0) {
               Fonts.selected.drawOutlined(g, item.primaryLabel, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
               g.drawImage(primaryIcon, textX + textWidth - 19, rowY + 5, 0);
               if (item.secondaryAmount > 0 && this.selectedRow == row) {
                  Fonts.selected.drawOutlined(g, item.secondaryLabel, textX + textWidth - 22, rowY + 22, 1, Fonts.normal);
                  g.drawImage(secondaryIcon, textX + textWidth - 19, rowY + 21, 0);
               }
            } else if (item.secondaryAmount > 0) {
               Fonts.selected.drawOutlined(g, item.secondaryLabel, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
               g.drawImage(secondaryIcon, textX + textWidth - 19, rowY + 6, 0);
            }

            // The options panel and the state reset happen only for a row holding an item.
            if (row == this.selectedRow) {
               this.paintOptions(g, 2 + this.offsetX, rowY + this.rowHeight - 1);
               g.translate(-g.getOffsetX(), -g.getOffsetY());
               g.translate(-this.scrollX, 0);
               g.translate(this.offsetX, 0);
               g.setClip(-1000, -1000, 2000, 2000);
               g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
               g.translate(0, -this.scrollY);
            }
         }
      }

   }
}
