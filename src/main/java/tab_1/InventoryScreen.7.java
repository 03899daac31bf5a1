package tab_1;

import javax.microedition.lcdui.Image;

/**
 * Tabbed, paged list screen with an expandable selected row. MenuItems built here report back
 * through onResult with their command codes.
 */
public final class InventoryScreen implements ResultListener {
   public boolean active3;
   public int x;
   public int y;
   public int width;
   public int height;
   private int rowHeight;
   private int columnWidth;
   public int pageSize;
   public int scrollY;
   private int dragStartX;
   private int dragStartY;
   private int maxScroll;
   private int[] itemPositions;
   private int scrollEndX;
   private int scrollX;
   public int menuType;
   public int categoryIndex;
   private int[] savedSelections;
   private int[] filteredIndices;
   public String[][] labels;
   public int[] levels;
   public int[] counts;
   private static String[][] defaultLabels = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
   private String[][] buyLabels;
   public int itemCount;
   private int[] firedSlots;
   private Item pendingItem;
   private CardSlot currentSlot;
   public CardSlot[] slots;
   public CardSlot[] equipSlots;
   public MenuList bagItems;
   public MenuList altMemberList;
   public Item[] equipItems;
   public Item[] cardItems;
   public static Image coinImage;
   public byte currentPage;
   public byte subCount;
   private static int nextId;
   private int layoutMode;
   public int viewWidth;
   private int viewHeight;
   private int selectedRow;
   private int hoverRow;
   public boolean active;
   public boolean hasSelection;
   public boolean isMember;
   private boolean dragging;
   private int actionMode;
   private int actionIndex;
   private ChatMessage currentMessage;
   public int itemHeight;
   private int scrollStep;
   private int scrollStepFrac;
   private boolean flinging;
   private boolean altHighlight;
   private int expandHeight;
   private int animSpeed;
   public MenuList actionInfo;
   public static Image[] icons;
   private int currentX;
   private int player_level;
   private boolean dirty;
   public boolean active2;
   private int dragOffsetX;
   private int dragOffsetY;
   private int cooldown;
   private String[] chatLines;
   private MenuList buttons;
   private byte pendingType;
   public ColorMenu popup;
   private boolean canToggleIcon;
   private boolean canTargetMenu;
   private boolean canCloneMenu;
   private boolean canSharpenMenu;
   private static String[] exitLabels;
   public MenuList detailInfo;
   private MenuList friendList;
   public MenuList inventoryMenu;
   private EntryInfo currentMember;
   private MenuList squadList;
   private String[] lines;
   private int selectedRowHeight;
   public int[] tabIds;
   public short[] keys;
   public byte[] flags;
   public boolean hasSelection2;

   /**
    * Per-frame update, in order: row expansion, page requests on overscroll, horizontal slide,
    * fling, scroll easing, and finally the delayed action for the selected row.
    */
   public final void update2() {
      // ease the expanded row height toward its target
      if (this.selectedRow == -1) {
         // With no selection, the expansion collapses at once with no animation.
         this.expandHeight = this.animSpeed = 0;
      } else if (this.active2 && this.expandHeight != this.animSpeed) {
         // Each tick moves a quarter of the remaining gap, and the low four bits carry the
         // fraction over. From 0 toward 100 the steps are 25, then 18 with 12 left over.
         // dragOffsetX and dragOffsetY are only scratch here, not drag offsets.
         int beanDiff = this.animSpeed - this.expandHeight;
         this.dragOffsetX = beanDiff << 2;
         this.dragOffsetY += this.dragOffsetX;
         this.expandHeight += this.dragOffsetY >> 4;
         this.dragOffsetY &= 15;
      }

      // The cooldown counts down only while the game is in its empty view.
      if (tab_1.coreLG.Game.isEmptyView && this.cooldown > 0) {
         --this.cooldown;
      }

      // dragging past either end switches to the previous or next page
      InventoryScreen currTab = this;
      // Overscrolling more than 50 pixels past either end requests the neighbouring page, wrapping
      // from the first page to the last and back. flinging is cleared so one drag sends only one
      // request.
      if (this.subCount > 1 && currTab.flinging && !Notice.visible) {
         if (currTab.scrollY < -50) {
            currTab.flinging = false;
            if (currTab.currentPage <= 0) {
               // The byte cast wraps page numbers above 127 to negative values.
               NetworkClient.getInstance().requestPage((byte)(currTab.subCount - 1));
            } else {
               NetworkClient.getInstance().requestPage((byte)(currTab.currentPage - 1));
            }
         } else if (currTab.scrollY > currTab.maxScroll + 50) {
            currTab.flinging = false;
            if (currTab.currentPage >= currTab.subCount - 1) {
               NetworkClient.getInstance().requestPage((byte)0);
            } else {
               NetworkClient.getInstance().requestPage((byte)(currTab.currentPage + 1));
            }
         }
      }

      if (this.menuType == 0 && this.flinging && this.equals(tab_1.coreLG.Game.activeScreen)) {
         currTab = this;
         // levels holds the page count of each shop category and counts holds its current page.
         // The index that equals the category count is the equipment tab and has no paging.
         if (currTab.categoryIndex < Boss.shopItems.length && currTab.levels[currTab.categoryIndex] > 1 && !Notice.visible && currTab.levels[currTab.categoryIndex] > 1) {
            if (currTab.scrollY < -50) {
               currTab.flinging = false;
               if (currTab.counts[currTab.categoryIndex] <= 0) {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.levels[currTab.categoryIndex] - 1));
               } else {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.counts[currTab.categoryIndex] - 1));
               }
            } else if (currTab.scrollY > currTab.maxScroll + 50) {
               currTab.flinging = false;
               // Wraps from the last page back to page 0, and from page 0 to the last page.
               if (currTab.counts[currTab.categoryIndex] >= currTab.levels[currTab.categoryIndex] - 1) {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)0);
               } else {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.counts[currTab.categoryIndex] + 1));
               }
            }
         }
      }

      if (this.scrollX != this.scrollEndX && !this.dragging) {
         // Horizontal slide: four times the gap goes into the accumulator and an eighth of it is
         // applied. A gap of 80 with an empty accumulator moves 320 >> 3 = 40 pixels. Only the low
         // four bits stay for the next tick.
         this.scrollStep = this.scrollEndX - this.scrollX << 2;
         this.scrollStepFrac += this.scrollStep;
         this.scrollX += this.scrollStepFrac >> 3;
         this.scrollStepFrac &= 15;
      }

      // Snap once within 10 pixels so the slide always ends exactly on scrollEndX instead of
      // creeping in the last pixels.
      if (Math.abs(this.scrollEndX - this.scrollX) < 10) {
         this.scrollX = this.scrollEndX;
      }

      // A dirty screen slides out to viewWidth. Once both positions are within 10 of it in layout
      // mode 0, the screen turns itself off below.
      if (this.dirty) {
         this.dirty = false;
         this.scrollEndX = this.viewWidth;
      }

      if (this.scrollEndX >= this.viewWidth - 10 && this.scrollX >= this.viewWidth - 10 && this.layoutMode == 0) {
         this.active3 = false;
         // Menu type 7 drops the shared icons when it closes, so they must be loaded again before
         // the next use.
         if (this.menuType == 7) {
            icons = null;
         }
      }

      // kinetic scrolling after a fling
      if (this.actionIndex != 0 && !this.dragging) {
         // actionIndex is a fling speed in hundredths of a pixel per tick. Each tick it adds
         // speed/100 to the target, then keeps nine tenths of the speed. From 1000 the target
         // moves 10, 9, 8 pixels. Below 100 in either direction it stops.
         this.pageSize += this.actionIndex / 100;
         // The target is clamped to 0..maxScroll. scrollY is copied only while the target is in
         // range; at a clamp, scrollY eases in through the block below instead.
         if (this.pageSize < 0) {
            this.pageSize = 0;
         } else if (this.pageSize > this.maxScroll) {
            this.pageSize = this.maxScroll;
         } else {
            this.scrollY = this.pageSize;
         }

         this.actionIndex = this.actionIndex * 9 / 10;
         if (this.actionIndex < 100 && this.actionIndex > -100) {
            this.actionIndex = 0;
         }
      }

      if (this.scrollY != this.pageSize && !this.dragging) {
         // scrollY eases toward pageSize like the row height above: a quarter of the gap per tick,
         // with the fraction kept in dragStartX. While dragging, scrollY follows the finger and is
         // left alone here.
         this.dragStartY = this.pageSize - this.scrollY << 2;
         this.dragStartX += this.dragStartY;
         this.scrollY += this.dragStartX >> 4;
         this.dragStartX &= 15;
      }

      // Scroll position is stored per category, so switching categories can restore it.
      this.itemPositions[this.categoryIndex] = this.scrollY;
      // A visible Notice suspends the popup and any pending action until it closes.
      if (!Notice.visible) {
         // While the popup animates, it takes the update and the countdown pauses.
         if (this.popup != null && this.popup.animating) {
            this.popup.update();
         } else {
            // the selection's action runs once the delay counter reaches zero
            if (this.actionMode > 0) {
               --this.actionMode;
               if (this.actionMode == 0) {
                  this.firedSlots[this.categoryIndex] = this.selectedRow;
                  new StringBuffer("DO FIRE AT ").append(this.selectedRow);
                  MathUtil.init();
                  switch(this.menuType) {
                     case 0:
                     case 1:
                        // The tab after the last shop category opens the equipment menu instead of
                        // a shop item.
                        if (this.categoryIndex == Boss.shopItems.length) {
                           this.showEquipMenu();
                        } else if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           this.buttons = new MenuList("cmd do fire shop");
                           this.pendingItem = Boss.shopItems[this.categoryIndex][this.selectedRow];
                           // An item priced in both currencies gets one buy button per currency
                           // (1101, 1102). Otherwise type 1 offers quantities 1, 10 and 50 (1020
                           // to 1022), and type 0 a single buy (1020).
                           if (this.pendingType == 1 && this.pendingItem != null) {
                              if (this.pendingItem.primaryPrice > 0 && this.pendingItem.secondaryPrice > 0) {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.primaryCurrencyLabel(), this, 1101, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 1102, this.pendingItem));
                              } else {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 1", this, 1020, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 10", this, 1021, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 50", this, 1022, this.pendingItem));
                              }
                           }

                           // Unlike the branch above, this one reads pendingItem's prices without
                           // first checking it for null.
                           if (this.pendingType == 0) {
                              if (this.pendingItem.primaryPrice > 0 && this.pendingItem.secondaryPrice > 0) {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.primaryCurrencyLabel(), this, 1101, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 1102, this.pendingItem));
                              } else {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1020, this.pendingItem));
                              }
                           }

                           this.showItemDetail(this.pendingItem);
                           boolean emptyView = tab_1.coreLG.Game.isEmptyView;
                        }
                        break;
                     case 2:
                        if (this.categoryIndex == 0) {
                           this.showFireInventoryMenu();
                        } else if (this.categoryIndex == 1) {
                           this.showBagItemMenu();
                        }
                        break;
                     case 4:
                        this.showEquipMenu();
                        break;
                     case 5:
                        if (this.categoryIndex == 0) {
                           this.showFireInventoryMenu();
                        } else if (this.categoryIndex == 1) {
                           this.showBagItemMenu();
                        } else {
                           this.showEquipMenu();
                        }
                        break;
                     case 6:
                        if (this.selectedRow != -1) {
                           MenuInfo info = (MenuInfo)this.actionInfo.elementAt(this.selectedRow);
                           this.buttons = new MenuList("cmd do fire mail");
                           // Row 0 of the mail list only offers chat. Other rows get the mail
                           // actions, and the extra sender action is left out when the label is
                           // "ADMIN".
                           if (this.selectedRow > 0) {
                              this.buttons.addElement(new MenuItem(Strings.mailFirstActionLabel(), this, 1030, (Object)null));
                              this.buttons.addElement(new MenuItem(Strings.mailSecondActionLabel(), this, 1031, (Object)null));
                              this.buttons.addElement(new MenuItem(Strings.mailSenderActionLabel(), this, 1032, info));
                              if (!info.label.equals("ADMIN")) {
                                 this.buttons.addElement(new MenuItem(Strings.mailSenderExtraLabel(), this, 1033, info));
                              }
                           } else {
                              this.buttons.addElement(new MenuItem("Chat", this, 1035, (Object)null));
                           }

                           this.setWrappedText("|0|1|" + info.hint, (ResultListener)null);
                        }
                        break;
                     case 7:
                        if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           // With no points left, a toast replaces the button menu.
                           if (this.player_level <= 0) {
                              tab_1.coreLG.Game.showToast("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
                           } else {
                              this.buttons = new MenuList("cmd dofire level");
                              if (this.player_level > 0) {
                                 this.buttons.addElement(new MenuItem("Tăng", this, 1060, (Object)null));
                              }

                              boolean emptyView = tab_1.coreLG.Game.isEmptyView;
                              if (this.player_level > 0) {
                                 this.setWrappedText("", (ResultListener)null);
                              }
                           }
                        }
                        break;
                     case 8:
                        TrainingScreen.trainingFinished = false;
                        this.active2 = false;
                        // Collapsing the row can shorten the list, so the scroll target is clamped
                        // again.
                        if (this.pageSize > this.maxScroll) {
                           this.pageSize = this.maxScroll;
                        }

                        this.animSpeed = 0;
                        this.expandHeight = 0;
                        if (this.selectedRow != -1) {
                           // Row 0 is handled locally through onResult 1094. The other rows act
                           // only when flagA is not -1.
                           if (this.selectedRow == 0) {
                              this.onResult(1094, (Object)null);
                           } else {
                              CharacterInfo ci = (CharacterInfo)this.inventoryMenu.elementAt(this.selectedRow);
                              if (ci.flagA != -1) {
                                 // flagB of -1 sends a join request keyed by flagC. Any other
                                 // flagB joins that room directly. Either way a Notice is shown,
                                 // which holds this screen's updates until it closes.
                                 if (ci.flagB == -1) {
                                    NetworkClient.getInstance().requestJoin((byte)1, ci.flagC, null);
                                 }

                                 new StringBuffer(String.valueOf(Strings.roomLabel())).append(" ").append(ci.flagB);
                                 RoomScreen.roomMode = ci.flagA;
                                 RoomScreen.roomLevel = ci.flagC;
                                 if (ci.flagB != -1) {
                                    NetworkClient.getInstance().joinRoom(ci.flagA, ci.flagB, "");
                                 }

                                 Notice.show();
                              }
                           }
                        }
                        break;
                     case 9:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire friend");
                           Boss friend = (Boss)this.friendList.elementAt(this.selectedRow);
                           this.buttons.addElement(new MenuItem("Chat", this, 1073, friend));
                           this.buttons.addElement(new MenuItem(Strings.friendActionLabel(), this, 1070, friend));
                           friend = (Boss)this.friendList.elementAt(this.selectedRow);
                           this.setWrappedText("|1|" + friend.friendKey, (ResultListener)null);
                        }
                        break;
                     case 10:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire top player");
                           this.buttons.addElement(new MenuItem("Tán gẫu", this, 1073, (Object)null));
                           this.buttons.addElement(new MenuItem(Strings.topPlayerActionLabel(), this, 1071, (Object)null));
                           this.setWrappedText("", (ResultListener)null);
                        }
                        break;
                     case 14:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("command fire money");
                           // Row 3 shows a different label, but every row sends the same command,
                           // 1084.
                           if (this.selectedRow == 3) {
                              this.buttons.addElement(new MenuItem("Đổi", this, 1084, (Object)null));
                           } else {
                              this.buttons.addElement(new MenuItem("Nạp tiền", this, 1084, (Object)null));
                           }

                           this.setWrappedText("", (ResultListener)null);
                        }
                        break;
                     case 15:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire biet doi");
                           ItemData id = (ItemData)this.squadList.elementAt(this.selectedRow);
                           // posX is checked before posY. If both are -1, no buy button is added,
                           // but the details are still shown.
                           if (id.posX != -1) {
                              this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1090, id));
                           } else if (id.posY != -1) {
                              this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1091, id));
                           }

                           // Each text line starts with a "|...|" prefix that setWrappedText reads
                           // as formatting.
                           String m = "";
                           m = m + "|0|1|" + id.text;
                           m = m + "\n|0|1|Thời gian: " + id.level + " giờ";
                           m = m + "\n--";
                           m = m + "\n|3|Cấp độ yêu cầu: " + id.group;
                           this.setWrappedText(m, (ResultListener)null);
                        }
                        break;
                     case 16:
                        if (this.categoryIndex == 0) {
                           this.showBagItemMenu();
                        } else if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           // With exactly two exit labels, rows 0 and 1 send 1003 and 1005.
                           // Otherwise row 0 sends the first enabled command from toggle icon,
                           // target, clone and sharpen, and rows 1 and 2 send 1003 and 1005.
                           int c = exitLabels.length;
                           if (c == 2) {
                              switch(this.selectedRow) {
                                 case 0:
                                    tab_1.coreLG.Game.viewState.onResult(1003, (Object)null);
                                    // Every exit closes the expansion, clamps the scroll target
                                    // and resets state in this order, so a shorter list does not
                                    // leave the view past maxScroll.
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 1:
                                    tab_1.coreLG.Game.viewState.onResult(1005, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 default:
                                    break;
                              }
                           } else {
                              switch(this.selectedRow) {
                                 case 0:
                                    if (this.canToggleIcon) {
                                       tab_1.coreLG.Game.viewState.onResult(15000, PlayerManager.getLocalPlayer());
                                    } else if (this.canTargetMenu) {
                                       tab_1.coreLG.Game.viewState.onResult(15002, PlayerManager.getLocalPlayer());
                                    } else if (this.canCloneMenu) {
                                       tab_1.coreLG.Game.viewState.onResult(15004, PlayerManager.getLocalPlayer());
                                    } else if (this.canSharpenMenu) {
                                       tab_1.coreLG.Game.viewState.onResult(15005, PlayerManager.getLocalPlayer());
                                    }

                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 1:
                                    tab_1.coreLG.Game.viewState.onResult(1003, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 2:
                                    tab_1.coreLG.Game.viewState.onResult(1005, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 default:
                                    break;
                              }
                           }
                        }
                        break;
                     case 17:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire map");
                           this.buttons.addElement(new MenuItem(Strings.confirmLabel(), this, 1092, (Object)null));
                           this.lines = null;
                           this.buildPopupLabels();
                           // Expanded height is 54 for the text, plus 33 if there are buttons,
                           // plus one row. With rowHeight 30 that gives 117, and the animation
                           // target is 117 - 29 = 88.
                           this.selectedRowHeight = 54 + (this.buttons.size() > 0 ? 33 : 0) + this.rowHeight;
                           this.expandHeight = 0;
                           this.animSpeed = this.selectedRowHeight - (this.rowHeight - 1);
                        }
                        break;
                     case 18:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire top player");
                           Boss boss = Boss.topPlayers[this.categoryIndex][this.selectedRow];
                           this.buttons.addElement(new MenuItem("Tán gẫu", this, 1073, boss));
                           this.buttons.addElement(new MenuItem(Strings.topPlayerInfoLabel(), this, 1037, boss));
                           this.setWrappedText("", (ResultListener)null);
                        }
                        break;
                     case 19:
                        if (this.categoryIndex == 0) {
                           this.showActionMenu();
                        }

                        if (this.categoryIndex == 1) {
                           this.showGemSocketMenu();
                        }
                        break;
                     case 20:
                        if (this.categoryIndex == 0) {
                           this.showActionMenu();
                        }

                        if (this.categoryIndex == 1) {
                           this.showGemSocketMenu();
                        }

                        if (this.categoryIndex == 2) {
                           this.showEquipMenu();
                        }
                        break;
                     case 21:
                        new StringBuffer("vo day currTabIndex= ").append(this.categoryIndex);
                        MathUtil.init();
                        if (this.categoryIndex == 0) {
                           if (Boss.localBoss.activeQuest == null) {
                              // In category 0, rows 0 and 1 are fixed header rows ahead of the
                              // list. That is why itemCount is set to the list size plus 2 further
                              // down.
                              if (this.selectedRow != 0) {
                                 if (this.selectedRow != -1) {
                                    if (this.selectedRow == 1) {
                                       if (this.active) {
                                          NetworkClient.getInstance().sendClanRequest("");
                                       }
                                    } else if (this.active) {
                                       this.currentSlot = this.getSelectedPrimary();
                                       if (this.currentSlot != null) {
                                          this.buttons = new MenuList("");
                                          this.buttons.addElement(new MenuItem(Strings.slotUseLabel(), this, 4004, this.currentSlot));
                                          this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                          this.showMessage(this.currentSlot);
                                       }
                                    } else if (this.isMember) {
                                       this.currentMember = this.getSelectedItem2();
                                       if (this.currentMember != null) {
                                          this.buttons = new MenuList("");
                                          this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentSlot));
                                          this.showMemberDetail(this.currentMember);
                                       }
                                    }
                                 }
                              } else {
                                 MathUtil.init();
                                 this.cancelSelection();
                                 this.selectedRow = -1;
                                 // In the shop view, row 0 of the header reuses the use-slot
                                 // command 4004 with the last current slot. Elsewhere it opens the
                                 // create prompt or a confirm dialog.
                                 if (tab_1.coreLG.Game.activeScreen.isShopView) {
                                    if (this.hoverRow == 0) {
                                       this.onResult(4004, this.currentSlot);
                                    }
                                 } else if (this.hoverRow == 0) {
                                    tab_1.coreLG.Game.inputDialog.showInput(Strings.createPrompt(), new MenuItem(Strings.confirmLabel(), this, 2006, tab_1.coreLG.Game.inputDialog.cardField.getText()), new MenuItem(Strings.closeLabel(), this, 2005, (Object)null), 0);
                                    tab_1.coreLG.Game.inputDialog.activate();
                                    // The text field gets focus at once only in the empty view
                                    // when scaling is above 1.
                                    if (tab_1.coreLG.Game.isEmptyView && ScaledGraphics.scale > 1) {
                                       tab_1.coreLG.Game.inputDialog.cardField.focus();
                                    }
                                 } else if (this.hoverRow == 1) {
                                    Notice.show();
                                    tab_1.coreLG.Game.showConfirm(Strings.confirmText(), new MenuItem(Strings.acceptLabel(), this, 6002, (Object)null), new MenuItem(Strings.declineLabel(), this, 6003, (Object)null));
                                 }
                              }
                           } else if (this.selectedRow == 0) {
                              MathUtil.init();
                              this.cancelSelection();
                              if (this.hasSelection) {
                                 MathUtil.init();
                                 if (this.hoverRow == 0) {
                                    // With more than one member, option 0 asks for a message
                                    // (2007). A lone member goes straight to the member list, the
                                    // same as option 1.
                                    if (this.altMemberList.size() > 1) {
                                       tab_1.coreLG.Game.inputDialog.showInput(Strings.messagePrompt(), new MenuItem(Strings.confirmLabel(), this, 2007, (Object)null), new MenuItem(Strings.closeLabel(), this, 2005, (Object)null), 0);
                                       tab_1.coreLG.Game.inputDialog.activate();
                                       if (tab_1.coreLG.Game.isEmptyView && ScaledGraphics.scale > 1) {
                                          tab_1.coreLG.Game.inputDialog.cardField.focus();
                                       }
                                    } else {
                                       this.bagItems = null;
                                       this.active = false;
                                       this.isMember = true;
                                       this.hasSelection = false;
                                       this.itemCount = this.altMemberList.size() + 2;
                                       this.updateLayout();
                                    }
                                 }

                                 if (this.hoverRow == 1) {
                                    this.bagItems = null;
                                    this.active = false;
                                    this.isMember = true;
                                    this.hasSelection = false;
                                    this.itemCount = this.altMemberList.size() + 2;
                                    this.updateLayout();
                                 }
                              } else if (this.isMember) {
                                 new StringBuffer("isMember cSelect= ").append(this.hoverRow);
                                 MathUtil.init();
                                 if (this.hoverRow == 0) {
                                    this.active = false;
                                    this.isMember = false;
                                    this.hasSelection = true;
                                    this.itemCount = ChatMessage.messages.size() + 2;
                                    this.updateLayout();
                                 }

                                 if (this.hoverRow == 1) {
                                    // Options 1 and 2 swap with member count. A lone member gets
                                    // the confirm dialog on option 1 and the clan command on
                                    // option 2, and larger groups get the reverse.
                                    if (this.altMemberList.size() <= 1) {
                                       this.showConfirmDialog();
                                    } else {
                                       NetworkClient.getInstance().sendLeaveRequest();
                                    }
                                 }

                                 if (this.hoverRow == 2) {
                                    if (this.altMemberList.size() <= 1) {
                                       NetworkClient.getInstance().sendClanCommand((byte)3, (short)-1, null, (byte)0);
                                    } else {
                                       this.showConfirmDialog();
                                    }
                                 }

                                 if (this.hoverRow == 3) {
                                    NetworkClient.getInstance().sendClanCommand((byte)3, (short)-1, null, (byte)0);
                                 }
                              }
                           } else if (this.selectedRow == 1) {
                              if (this.active) {
                                 NetworkClient.getInstance().sendClanRequest("");
                              }
                           } else if (this.active) {
                              this.currentSlot = this.getSelectedPrimary();
                              if (this.currentSlot != null) {
                                 this.buttons = new MenuList("");
                                 this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                 this.showMessage(this.getSelectedPrimary());
                              }
                           } else if (this.isMember) {
                              MathUtil.init();
                              this.currentMember = this.getSelectedItem2();
                              if (this.currentMember != null) {
                                 this.buttons = new MenuList("");
                                 MathUtil.init();
                                 if (this.bagItems != null) {
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                    MathUtil.init();
                                 } else if (this.altMemberList != null) {
                                    MathUtil.init();
                                    new StringBuffer("my role= ").append(Boss.localBoss.role);
                                    MathUtil.init();
                                    // Close is offered when the local isConfirmed equals the
                                    // member's code or the local role is 2.
                                    if (Boss.localBoss.isConfirmed == this.currentMember.code || Boss.localBoss.role == 2) {
                                       this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMember));
                                    }

                                    // For roles below 2 on another member, kinds 0 and 1 get
                                    // close, kind 2 gets approve, and role 0 also gets remove,
                                    // plus promote for kind 1.
                                    if (Boss.localBoss.role < 2 && Boss.localBoss.isConfirmed != this.currentMember.code) {
                                       if (this.currentMember.kind == 0 || this.currentMember.kind == 1) {
                                          this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMember));
                                       }

                                       if (this.currentMember.kind == 2) {
                                          MathUtil.init();
                                          this.buttons.addElement(new MenuItem(Strings.memberApproveLabel(), this, 5002, this.currentMember));
                                       }

                                       if (Boss.localBoss.role == 0) {
                                          this.buttons.addElement(new MenuItem(Strings.memberRemoveLabel(), this, 5001, this.currentMember));
                                          if (this.currentMember.kind == 1) {
                                             this.buttons.addElement(new MenuItem(Strings.memberPromoteLabel(), this, 5003, this.currentMember));
                                          }
                                       }
                                    }

                                    // The rank button appears only when the local role number is
                                    // lower than the member's kind.
                                    if (Boss.localBoss.role < this.currentMember.kind) {
                                       this.buttons.addElement(new MenuItem(Strings.memberRankLabel(), this, 5004, this.currentMember));
                                    }
                                 }

                                 this.showMemberDetail(this.currentMember);
                              }
                           } else if (this.hasSelection) {
                              this.currentMessage = this.getSelectedEntry();
                              if (this.currentMessage != null) {
                                 new StringBuffer("curr Mess type= ").append(this.currentMessage.kind);
                                 MathUtil.init();
                                 // Kind 0 messages show quest details only when they carry no
                                 // args. Kind 2 messages with args are invites.
                                 if (this.currentMessage.kind == 0) {
                                    this.buttons = new MenuList("");
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMessage));
                                    if (this.currentMessage.args == null) {
                                       this.showQuestDetail(this.currentMessage);
                                    }
                                 } else if (this.currentMessage.kind == 2 && this.currentMessage.args != null) {
                                    // Option 0 accepts the invite (1) and option 1 declines it
                                    // (0). Both then clear the selection.
                                    if (this.hoverRow == 0) {
                                       NetworkClient.getInstance().answerInvite(this.currentMessage.messageId, (byte)1);
                                       this.cancelSelection();
                                       this.selectedRow = -1;
                                    } else if (this.hoverRow == 1) {
                                       NetworkClient.getInstance().answerInvite(this.currentMessage.messageId, (byte)0);
                                       this.cancelSelection();
                                       this.selectedRow = -1;
                                    }
                                 }
                              }
                           }

                           // Category 0 refreshes its list after any action, including ones that
                           // changed which list is shown.
                           this.refreshList();
                        }

                        if (this.categoryIndex == 1) {
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              if (this.hasSelection2) {
                                 // Out-of-range rows give null. bagItems is used when present,
                                 // otherwise altMemberList.
                                 this.currentMember = this.selectedRow < 0 ? null : (this.selectedRow > (this.bagItems != null ? this.bagItems.size() : this.altMemberList.size()) - 1 ? null : (this.bagItems != null ? (EntryInfo)this.bagItems.elementAt(this.selectedRow) : (EntryInfo)this.altMemberList.elementAt(this.selectedRow)));
                                 this.buttons = new MenuList("");
                                 this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                 this.showMemberDetail(this.currentMember);
                              } else {
                                 // Rows past the end of equipSlots give null, which adds no
                                 // buttons.
                                 this.currentSlot = this.selectedRow < 0 ? null : (this.selectedRow > this.equipSlots.length - 1 ? null : this.equipSlots[this.selectedRow]);
                                 if (this.currentSlot != null) {
                                    this.buttons = new MenuList("");
                                    this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                    this.showMessage(this.currentSlot);
                                 }
                              }
                           }
                        }

                        if (this.categoryIndex == 2) {
                           new StringBuffer("select= ").append(this.selectedRow);
                           MathUtil.init();
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              this.buttons = new MenuList("cmd do fire shop");
                              this.pendingItem = this.equipItems[this.selectedRow];
                              if (this.pendingItem != null) {
                                 // One buy button is added for each positive price. An item with
                                 // neither price shows its details with no buttons.
                                 if (this.pendingItem.primaryPrice > 0) {
                                    this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.primaryCurrencyLabel(), this, 6000, this.pendingItem));
                                 }

                                 if (this.pendingItem.secondaryPrice > 0) {
                                    this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 6001, this.pendingItem));
                                 }
                              }

                              this.showItemDetail(this.pendingItem);
                              boolean emptyView = tab_1.coreLG.Game.isEmptyView;
                           }
                        }

                        if (this.categoryIndex == 3) {
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              this.buttons = new MenuList("cmd do fire shop");
                              this.pendingItem = this.cardItems[this.selectedRow];
                              if (this.pendingItem != null) {
                                 this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.pendingItem));
                              }

                              this.showItemDetail(this.pendingItem);
                              boolean emptyView = tab_1.coreLG.Game.isEmptyView;
                           }
                        }
                        break;
                     case 22:
                        new StringBuffer("select= ").append(this.selectedRow);
                        MathUtil.init();
                        Notice info;
                        // A null notice at the selected row skips the menu.
                        if (this.selectedRow != -1 && this.selectedRow < this.itemCount && (info = (Notice)this.detailInfo.elementAt(this.selectedRow)) != null) {
                           // alignY 0 turns on the alternate highlight and alignY 1 turns it off.
                           // Other values add no buttons.
                           if (info.alignY == 1) {
                              this.buttons = new MenuList("");
                              this.buttons.addElement(new MenuItem(Strings.noticeActionLabel(), this, 7000, info));
                              this.altHighlight = false;
                              this.setWrappedText("", (ResultListener)null);
                           } else if (info.alignY == 0) {
                              this.altHighlight = true;
                              this.buttons = new MenuList("");
                              this.buttons.addElement(new MenuItem(Strings.noticeActionLabel(), this, 7000, info));
                              this.setWrappedText("", (ResultListener)null);
                           }
                        }
                        break;
                     default:
                        break;
                  }

                  // keep the selected row inside the visible area
                  if (this.selectedRow != -1 && this.active2) {
                     // Keep the expanded row visible. With rowHeight 30, row 10, selectedRowHeight
                     // 117, scrollY 100 and viewHeight 240, the bottom edge 417 is past 340, so
                     // the target becomes 177 and the bottom lands on the view's edge.
                     if (this.selectedRow * this.rowHeight + this.selectedRowHeight > this.scrollY + this.viewHeight) {
                        this.pageSize = this.scrollY + (this.selectedRow * this.rowHeight + this.selectedRowHeight - this.scrollY - this.viewHeight);
                     }

                     // This test runs second, so if the expanded row is taller than the view, its
                     // top edge wins.
                     if (this.selectedRow * this.rowHeight < this.scrollY) {
                        this.pageSize = this.scrollY + (this.selectedRow * this.rowHeight - this.scrollY);
                     }
                  }
               }
            }
         }
      }
   }

}
