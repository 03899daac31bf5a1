/*
 * Drives the lobby menu as a stack of up to three list levels: level 0 holds the main entries,
 * level 1 the list for the chosen entry, and level 2 either the room sizes or the settings pair.
 * It shows these through a TabMenu and also paints a side panel of the local player's stats with
 * the animated character. Most state is static and shared with the singleton: currentMenu,
 * currentSubMenu, itemValues and the menuItems rows, which initMenus must fill before selectMenu
 * opens level 1 or 2. handleInput moves selectIndex and the scroll target. Buttons report to
 * handleCommand by id, and id 1002 calls onSelect. onSelect either goes one level deeper through
 * selectMenu or sends a request via Achievements and shows MessagePopup while the reply is
 * pending.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class MenuScreen extends BaseMenu implements CommandListener2 {
   /**
    * Drawn under the character in paint whenever it is on the ground.
    */
   public static Image stoneImage = GameCanvas.loadImage("/gui2/stone.png");
   public static Image logoImage;
   private static Image kdImage;
   private static Image kdaImage;
   private static Image avengerImage;
   private static Image itemImage;
   /**
    * Rows 0 to 3 are the level-1 lists of the main entries at the same index. Row 6 is the
    * room-size list and row 8 the settings pair, both used at level 2. Rows that initMenus and the
    * constructor leave unset stay null, so they must never be opened.
    */
   public static String[][] menuItems = new String[9][];
   /**
    * Depth of the list on show, 0 to 2 via selectMenu; onSelect also has a branch for 3.
    */
   public static int currentMenu;
   /**
    * The main entry whose list was opened at level 1. It is kept at level 2 to choose between row
    * 6 and row 8, and reused by the back command to return to the same list.
    */
   private static int currentSubMenu;
   public static String[] mainMenuItems = new String[]{""};
   /**
    * Holds one entry per item in the active list, each set to half the screen width. Its length is
    * the item count used for wrap-around, scroll clamping and visibleCount.
    */
   private static int[] itemValues;
   private Button prevCommand;
   private Button nextCommand;
   private int itemHeight;
   private int firstVisible;
   private int visibleCount;
   public int selectIndex = 0;
   /**
    * Positions of the main entries, assigned in initMenus and compared against selectIndex in
    * onSelect.
    */
   private static byte menuBattle;
   public static byte menuShop;
   private static byte menuRanking;
   private static byte menuForum;
   private static byte menuAccount;
   private static byte menuTool;
   public static MenuScreen instance;
   public static boolean exitRequested = false;
   public static boolean debugFlag = false;
   /**
    * In pixels; tick eases scrollPos toward this value, and setScrollOffset sets and clamps it.
    */
   private int scrollTarget;
   private int scrollPos;
   /**
    * Carries the low 4 bits left over between ticks, acting as a fractional pixel step.
    */
   private int scrollVelocity;
   private int scrollDelta;
   private static String serverHost = "wap.game.example";
   private TabMenu tabMenu = new TabMenu();
   private int viewHeight;
   private String[] playerNames;
   /**
    * Prompts for the three dialogs of the password change: old, new, confirm.
    */
   final String[] accountLabels;

   static {
      new MenuList("menuScroll");
   }

   /**
    * Only these four are nulled, so the next show reloads them; stoneImage and itemImage stay
    * cached.
    */
   public static void clearImages() {
      kdImage = null;
      kdaImage = null;
      logoImage = null;
      avengerImage = null;
   }

   /**
    * The option argument is not read. Must run before any level-1 or level-2 list is opened,
    * because selectMenu and onSelect index these rows.
    */
   public static void initMenus(int option) {
      menuBattle = 0;
      menuShop = 1;
      menuRanking = 2;
      menuForum = 3;
      menuAccount = 4;
      menuTool = 5;
      mainMenuItems = new String[]{Strings.mainPlayLabel(), Strings.mainShopLabel(), Strings.mainRankingLabel(), Strings.mainForumLabel(), Strings.mainAccountLabel()};
      MathUtil.noOp();
      // Positions match onSelect for currentSubMenu 0: 0 enters battle through clearMapAndEnter
      // and 4 disconnects.
      menuItems[0] = new String[]{"Chiến đấu", Strings.quickPlayLabel(), Strings.equipmentLabel(), "Ghép ngọc", Strings.exitGameLabel()};
      menuItems[menuRanking] = new String[]{Strings.teamRankLabel(), Strings.rankModeLabel(), "Xếp hạng", "Biệt đội", "Thành tích"};
      menuItems[menuForum] = new String[]{"Diễn đàn", Strings.settingsLabel()};
      menuItems[menuShop] = new String[]{Strings.rankLabel(), Strings.infoLabel()};
      // At level 2, index 0 requests the room list and indices 1 to 4 are sent as that mode number
      // to setMode.
      menuItems[6] = new String[]{Strings.roomListLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4"};
      SaveData.readInt("sound");
      // A stored "dissound" of 1 means sound is on; the toggle in onSelect writes it the same way.
      GameMIDlet.soundEnabled = SaveData.readInt("dissound") == 1;
      // Index 0 is the graphics label and 1 the sound label. selectMenu rewrites both tab labels
      // from storage when the settings list opens.
      menuItems[8] = new String[]{new StringBuffer("Đồ họa: ").append(Strings.optionLabels()[ScreenFrame.altLabels ? 1 : 0]).toString(),
            new StringBuffer(String.valueOf(GameMIDlet.soundEnabled ? "Bật" : "Tắt")).append(" âm thanh").toString()};
   }

   /**
    * Easing step, run every frame. The gap is shifted left by 2 after the subtraction, so velocity
    * gains four times the gap, and the >> 4 moves about a quarter of it. Example: pos 0, target 40
    * gives delta 160, pos 10, velocity 0. The next tick gives delta 120, pos 17, velocity 8. Each
    * step shrinks until pos reaches the target.
    */
   public final void tick() {
      // Advances one unit per frame; show resets it to zero.
      Camera.cameraX++;
      if (this.scrollPos != this.scrollTarget) {
         this.scrollDelta = this.scrollTarget - this.scrollPos << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scrollPos += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }

      TrainingScreen.effects.updateEffects();
      Boss.instance.updateAttack();
      this.tabMenu.tick();
      super.tick();
   }

   /**
    * Reads and resets the static menu state. itemHeight is still 0 when selectMenu runs here, so
    * the scroll target it computes is 0.
    */
   public MenuScreen() {
      new Particle(0, 1);
      this.playerNames = new String[3];
      this.accountLabels = new String[]{Strings.oldPasswordPrompt(), Strings.newPasswordPrompt(), Strings.confirmPasswordPrompt()};
      screenWidth = GameCanvas.screenWidth;
      screenHeight = GameCanvas.screenHeight;
      currentMenu = 0;
      currentSubMenu = 0;
      this.selectMenu(currentMenu, currentSubMenu);
      MenuScreen menu = this;
      new AsyncRunner(menu);
      // Ids 1000 (back) and 1001 (exit) are handled in handleCommand; selectMenu swaps them into
      // the right soft key by level.
      menu.prevCommand = new Button(Strings.backLabel(), menu, 1000, null);
      menu.nextCommand = new Button(Strings.exitLabel(), menu, 1001, null);
      if(!GameCanvas.isTouchMode) {
         // In key mode both left and middle soft keys trigger 1002, which runs onSelect.
         menu.leftCommand = new Button(Strings.selectLabel(), menu, 1002, null);
         menu.middleCommand = new Button("", menu, 1002, null);
         menu.rightCommand = menu.nextCommand;
      }

      // Rows are taller in touch mode, for finger taps; this height drives every scroll and view
      // calculation.
      if(GameCanvas.isTouchMode) {
         this.itemHeight = 32;
      } else {
         this.itemHeight = 20;
      }

      // Only the standard and alt platforms drop the settings entry. With a one-item forum row,
      // onSelect ignores any index above 0.
      if(GameMIDlet.platformType != GameMIDlet.PLATFORM_STANDARD && GameMIDlet.platformType != GameMIDlet.PLATFORM_ALT) {
         menuItems[menuForum] = new String[]{"Diễn đàn", Strings.settingsLabel()};
         return;
      }

      menuItems[menuForum] = new String[]{"Diễn đàn"};
   }

   /**
    * Needs itemValues set by selectMenu. Example, key mode: cornerY 180 and itemHeight 20 give
    * (180 - 20) / 20 = 8 rows, capped at the item count. Five items give a viewHeight of 5 * 20 +
    * 35 = 135, under the 154 key-mode cap.
    */
   private void updateScrollLimits() {
      this.firstVisible = 0;
      this.visibleCount = (GameCanvas.cornerY - 20) / this.itemHeight;
      if(GameCanvas.isTouchMode) {
         this.visibleCount = (GameCanvas.screenHeight - buttonHeight - 10) / this.itemHeight;
      }

      if(this.visibleCount >= itemValues.length) {
         this.visibleCount = itemValues.length;
      }

      this.viewHeight = this.visibleCount * this.itemHeight + 35;
      if(this.viewHeight > (!GameCanvas.isTouchMode?154:GameCanvas.screenHeight - buttonHeight + 15)) {
         this.viewHeight = !GameCanvas.isTouchMode?154:GameCanvas.screenHeight - buttonHeight + 15;
      }

   }

   /**
    * Lazily creates the single shared instance on first call.
    */
   public static MenuScreen getInstance() {
      if(instance == null) {
         instance = new MenuScreen();
      }

      return instance;
   }

   /**
    * Always returns to the top level. Images are loaded only while their cache field is null, so
    * repeated shows reuse them.
    */
   public final void show() {
      Camera.cameraY = 0;
      Camera.cameraX = 0;
      currentMenu = 0;
      currentSubMenu = 0;
      GameMenuScreen.releaseItemIcons();
      if(kdImage == null) {
         kdImage = GameCanvas.loadImage("/kd.png");
      }

      if(kdaImage == null) {
         kdaImage = GameCanvas.loadImage("/kda.png");
      }

      if(logoImage == null) {
         // The alt platform gets its own logo file.
         if(GameMIDlet.platformType == GameMIDlet.PLATFORM_ALT) {
            logoImage = GameCanvas.loadImage("/gui/logoGameSmallap.png");
         } else {
            logoImage = GameCanvas.loadImage("/gui/logoGameSmall.png");
         }
      }

      if(avengerImage == null) {
         avengerImage = GameCanvas.loadImage("/gui2/avenger.png");
      }

      if(itemImage == null) {
         itemImage = GameCanvas.loadImage("/item/2.png");
      }

      // Clears the cached login screen before asking for it again.
      LoginScreen.instance = null;
      if(LoginScreen.getInstance() != null) {
         SaveData userData = LoginScreen.getInstance().userField.data;
         SaveData passData = LoginScreen.getInstance().passField.data;
      }

      TrainingScreen.chatList.removeAllElements();
      Boss.instance.facing = 2;
      exitRequested = false;
      // A fresh TabMenu drops labels and selections left from the previous visit.
      this.tabMenu = new TabMenu();
      this.tabMenu.setEntries(0, mainMenuItems);
      this.selectMenu(currentMenu, currentSubMenu);
      PlayerManager.clearPlayers();
      super.show();
      PlayerManager.clearPlayers();
   }

   /**
    * For level 0, index is the main entry to highlight. For level 1 it is the main entry whose
    * list opens. For level 2 the row comes from currentSubMenu as it was before this call: 0 gives
    * row 6, menuForum gives row 8, and any other value gives menuItems[index]. Any other level
    * keeps the old itemValues.
    */
   public final void selectMenu(int level, int index) {
      new StringBuffer("1 leve= ").append(level).append(" select= ").append(index);
      MathUtil.noOp();
      if(level == 0) {
         itemValues = new int[mainMenuItems.length];
      } else if(level == 1) {
         itemValues = new int[menuItems[index].length];
      } else if(level == 2) {
         if(currentSubMenu == 0) {
            itemValues = new int[menuItems[6].length];
         } else if(currentSubMenu == menuForum) {
            itemValues = new int[menuItems[8].length];
         } else {
            itemValues = new int[menuItems[index].length];
         }
      }

      currentMenu = level;
      MathUtil.noOp();

      for(int i = 0; i < itemValues.length; ++i) {
         itemValues[i] = GameCanvas.screenWidth >> 1;
      }

      if(level == 0) {
         this.selectIndex = index;
         this.setScrollOffset(index, itemValues.length);
         if(!GameCanvas.isTouchMode) {
            this.rightCommand = this.nextCommand;
         }
      } else if(level == 1) {
         // Level 1 records which main entry it came from. The back command relies on this to
         // return to the same spot.
         currentSubMenu = index;
         this.selectIndex = 0;
         this.tabMenu.selectedIndex[currentMenu] = 0;
         // The count is passed two higher than the real one, which raises the clamp in
         // setScrollOffset by two rows.
         this.setScrollOffset(0, itemValues.length + 2);
         if(!GameCanvas.isTouchMode) {
            // In key mode the right soft key becomes back at level 1. Level 2 leaves it as set, so
            // back stays available there.
            this.rightCommand = this.prevCommand;
         }
      } else if(level == 2) {
         this.selectIndex = 0;
         this.tabMenu.selectedIndex[currentMenu] = 0;
      }

      MathUtil.noOp();
      boolean touchMode = GameCanvas.isTouchMode;
      int height = GameCanvas.screenHeight;
      if(currentMenu == 1) {
         this.tabMenu.setEntries(currentMenu, menuItems[currentSubMenu]);
      }

      if(currentMenu == 0) {
         this.tabMenu.setEntries(currentMenu, mainMenuItems);
      }

      if(currentMenu == 2) {
         // The room-size list returns here without recomputing scroll limits.
         if(currentSubMenu == 0) {
            this.tabMenu.setEntries(currentMenu, menuItems[6]);
            return;
         }

         if(currentSubMenu == menuForum) {
            this.tabMenu.setEntries(currentMenu, menuItems[8]);
            // A stored value of 1 means low graphics; the labels are rebuilt from storage rather
            // than from row 8.
            boolean lowGraphics = SaveData.readInt("graphic") == 1;
            new StringBuffer("last  grap= ").append(lowGraphics)
                  .append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
            MathUtil.noOp();
            this.updateScrollLimits();
            this.tabMenu.labels[2][0] = new StringBuffer("Đồ họa: ").append(lowGraphics?"Thấp":"Cao").toString();
            GameMIDlet.soundEnabled = SaveData.readInt("dissound") == 1;
            this.tabMenu.labels[2][1] = new StringBuffer(String.valueOf(GameMIDlet.soundEnabled?"Bật":"Tắt")).append(" âm thanh")
                  .toString();
         }
      }

   }

   /**
    * Draws the background, then stops early if a popup is open. Otherwise it draws the stats
    * panel, the character, the base menu, the badge and the tabs in that order.
    */
   public final void paint(Graphics2 g) {
      ScreenFrame.drawBackground(g);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      if(!GameCanvas.world.loading && GameCanvas.screenHeight > 220) {
         GameCanvas.drawMenuLayer(g);
      }

      if(GameCanvas.popup != null) {
         return;
      }

      // Panel is 80 px wide with a 10 px margin on the right, or 2 px on screens under 200 wide.
      int x = GameCanvas.screenWidth - 90;
      if(GameCanvas.screenWidth < 200) {
         x = GameCanvas.screenWidth - 82;
      }

      Boss player = MyMidlet.localBoss;
      // The panel is anchored to the first tab row: its box starts 43 px above it.
      int y = this.tabMenu.levelY[0] - 63;
      BaseMenu.drawPopup(g, x, y + 20, 80, 149);
      Fonts.titleFont.drawText(g, MyMidlet.localBoss.chatText, x + 40, y + 26, 2);
      Fonts.valueFont.drawText(g, player.levelText, x + 50, y + 40, 2);
      SpriteCache.drawFrame(g, player.levelIcon, x + 5, y + 45, 0, 0, false);
      int levelBarY = y + 55;
      int levelBarX = x + 25;
      int levelPercent = MyMidlet.localBoss.levelPercent;
      // The frame is 50 px wide, so a level percent of 0 to 100 maps to 0 to 50 px after the shift
      // below.
      TrainingScreen.drawBarFrame(TrainingScreen.barFrameLeft, TrainingScreen.barFrameMid, TrainingScreen.barFrameRight, levelBarX, levelBarY, 50, g);
      // clip the fill to the filled part of the 50 px bar
      g.setClip(levelBarX, levelBarY, levelPercent >> 1, 7);
      TrainingScreen.drawBarFill(TrainingScreen.expBarLeft, TrainingScreen.expBarMid, TrainingScreen.expBarRight, levelBarX, levelBarY, g);
      GameCanvas.resetClip(g);
      g.drawImage(avengerImage, x + 4, y + 61, 0);
      int timeBarY = y + 68;
      int timeBarX = x + 25;
      int spawnTime = MyMidlet.localBoss.spawnTime;
      TrainingScreen.drawBarFrame(TrainingScreen.barFrameLeft, TrainingScreen.barFrameMid, TrainingScreen.barFrameRight, timeBarX, timeBarY, 50, g);
      // Same halving, applied to spawnTime for the second bar. Example: 60 gives a 30 px fill.
      g.setClip(timeBarX, timeBarY, spawnTime >> 1, 7);
      TrainingScreen.drawBarFill(TrainingScreen.timeBarLeft, TrainingScreen.timeBarMid, TrainingScreen.timeBarRight, timeBarX, timeBarY, g);
      GameCanvas.resetClip(g);
      Fonts numberFont = Fonts.numberFont;
      Fonts textFont = Fonts.textFont;
      // Five stat rows follow, 17 px apart, each an icon at x + 6 and text at x + 27.
      int rowY = y + 81;
      g.drawRegion(itemImage, 0, 0, 16, 16, 0, x + 6, rowY, 0);
      numberFont.drawTextShadowed(g, new StringBuffer(String.valueOf(player.spawnCount)).toString(), x + 27, rowY + 2, 0, textFont);
      rowY += 17;
      g.drawImage(kdaImage, x + 6, rowY, 0);
      numberFont.drawTextShadowed(g, new StringBuffer(String.valueOf(player.titleText)).toString(), x + 27, rowY + 2, 0, textFont);
      rowY += 17;
      g.drawImage(GameMenuScreen.arrowImage, x + 6, rowY, 0);
      numberFont.drawTextShadowed(g, MyMidlet.localBoss.fullName, x + 27, rowY + 2, 0, textFont);
      rowY += 17;
      g.drawImage(GameMenuScreen.diamondIcon, x + 6, rowY, 0);
      numberFont.drawTextShadowed(g, MyMidlet.localBoss.shortName, x + 27, rowY + 2, 0, textFont);
      rowY += 17;
      g.drawImage(GameMenuScreen.altIcon, x + 6, rowY, 0);
      numberFont.drawTextShadowed(g, new StringBuffer(String.valueOf(Boss.winCount)).append("/").append(Boss.totalCount).toString(), x + 27, rowY + 2, 0, textFont);
      // On short, wide screens the character goes near the corner point; otherwise it sits below
      // the panel.
      if(GameCanvas.screenHeight <= 220 && GameCanvas.screenWidth > 220) {
         Boss.instance.posX = GameCanvas.cornerX + 8;
         Boss.instance.posY = GameCanvas.cornerY + 10;
      } else {
         Boss.instance.posX = x + 40;
         Boss.instance.posY = y + 180;
      }

      // The stone base is skipped while the character is airborne.
      if(!Boss.instance.isAirborne()) {
         g.drawImage(stoneImage, Boss.instance.posX, Boss.instance.posY + 29, 17);
      }

      Boss.instance.drawAt(g, Boss.instance.posX, Boss.instance.posY + 29);
      Boss.instance.drawChat(g, Boss.instance.posX + 24, Boss.instance.posY + 3);
      super.paint(g);
      // Badge count in the top-right corner. handleInput treats taps in that 30 px square as
      // opening mode D.
      if(GameCanvas.world.badgeCount > 0 && !GameCanvas.world.loading) {
         g.drawImage(BattleScreen.chatIcon, GameCanvas.screenWidth - 5, 5, 24);
         Fonts.titleFont.drawTextShadowed(g, new StringBuffer(String.valueOf(GameCanvas.world.badgeCount)).toString(), GameCanvas.screenWidth - 28, 7, 1,
               Fonts.boldFont);
      }

      if(!GameCanvas.world.loading) {
         this.tabMenu.paint(g);
      }

      // On screens 220 px high or less the menu layer is drawn last, over everything. Taller
      // screens drew it first.
      if(GameCanvas.screenHeight <= 220) {
         GameCanvas.drawMenuLayer(g);
      }

   }

   /**
    * While the world is loading, input is discarded so nothing queues up for after the load.
    */
   public final void handleInput() {
      if(GameCanvas.world.loading) {
         BaseMenu.resetInput();
         return;
      }

      super.handleInput();
      boolean moved = false;
      // Each flag is cleared when read, so one press moves one step. Index 2 moves back and wraps
      // from 0 to the last item; index 8 moves forward and wraps from the last item to 0. Example
      // with 5 items: back from 0 gives 4.
      if(GameCanvas.keyStates[2]) {
         GameCanvas.keyStates[2] = false;
         moved = true;
         this.selectIndex = this.selectIndex - 1 < 0?itemValues.length - 1:this.selectIndex - 1;
         this.tabMenu.selectedIndex[currentMenu] = this.selectIndex;
      } else if(GameCanvas.keyStates[8]) {
         moved = true;
         GameCanvas.keyStates[8] = false;
         this.selectIndex = this.selectIndex + 1 > itemValues.length - 1?0:this.selectIndex + 1;
         this.tabMenu.selectedIndex[currentMenu] = this.selectIndex;
      }

      if(moved) {
         this.setScrollOffset(this.selectIndex, itemValues.length);
      }

      // Touch selection is handled by the TabMenu itself.
      if(GameCanvas.isTouchMode) {
         this.tabMenu.handleInput();
         // A tap in the top-right 30 px square, where the badge is drawn, switches the world to
         // mode D.
         if(GameCanvas.world.pendingList.size() >= 0 && !GameCanvas.world.loading && GameCanvas.inRect(GameCanvas.screenWidth - 30, 0, 30, 30) && GameCanvas.tapPending) {
            GameCanvas.tapPending = false;
            GameCanvas.world.selectModeD();
            GameCanvas.world.refresh();
         }
      }

      BaseMenu.resetInput();
   }

   /**
    * Every id is tested with its own if, so one call runs only the block for that id; a return
    * ends the call early.
    */
   public final void handleCommand(int id, Object data) {
      if(id == 1000) {
         this.tabMenu.selectedIndex[currentMenu] = 0;
         // Going back one level passes currentSubMenu as the index. From level 2 this reopens the
         // same level-1 list; from level 1 it highlights that main entry at level 0.
         int level = currentMenu - 1;
         if(level < 0) {
            level = 0;
         }

         this.selectMenu(level, currentSubMenu);
      }

      if(id == 1001) {
         MenuScreen menu = this;
         // Yes and the blank middle button both send 1003, and no sends 1004.
         GameCanvas.dialogs.showOptions(Strings.logoutConfirmText(), new Button(Strings.yesLabel(), menu, 1003, null), new Button("", menu, 1003, null),
               new Button(Strings.noLabel(), menu, 1004, null));
         GameCanvas.dialogs.activate();
      }

      if(id == 1002) {
         MathUtil.noOp();
         this.onSelect();
      }

      // Logs out by closing the popup and switching to the login screen.
      if(id == 1003) {
         GameCanvas.popup = null;
         GameCanvas.pendingClose = true;
         LoginScreen.getInstance().show();
      }

      if(id == 1004) {
         GameCanvas.hideDialog();
      }

      if(id == 1005) {
         String url = null;

         try {
            MyMidlet.midlet.platformRequest(url);
            MyMidlet.midlet.notifyDestroyed();
         } catch (Exception e) {
            ;
         }
      }

      if(id == 1006) {
         // Opens serverHost and then ends the MIDlet. If the request throws, the exception is
         // ignored and the app keeps running.
         String url = serverHost;

         try {
            MyMidlet.midlet.platformRequest(url);
            MyMidlet.midlet.notifyDestroyed();
         } catch (Exception e) {
            ;
         }
      }

      // Step two of the password change. It stores the new password in slot 1 and opens the
      // confirm dialog, whose buttons send 1011 and 1012. An empty field shows a notice through
      // 1010 and leaves the current dialog open.
      if(id == 1008) {
         if(GameCanvas.loginDialog.cardField.getText().equals("")) {
            GameCanvas.showConfirm(Strings.emptyNewPasswordText(), new Button("", this, 1010, null));
            return;
         }

         this.playerNames[1] = GameCanvas.loginDialog.cardField.getText();
         GameCanvas.loginDialog = new CardDialog();
         GameCanvas.loginDialog.showDialog(this.accountLabels[2], new Button("", this, 1011, null), new Button(Strings.cancelLabel(), this, 1012, null), 2);
         GameCanvas.loginDialog.activate();
         if(GameCanvas.isTouchMode && Graphics2.slotCount > 1) {
            GameCanvas.loginDialog.cardField.activate();
         }
      }

      if(id == 1009) {
         GameCanvas.hideDialog();
      }

      if(id == 1010) {
         GameCanvas.popup = null;
      }

      // Step one of the password change. It resets the prompts, keeps the old password in slot 0,
      // and opens the new-password dialog, whose buttons send 1008 and 1009.
      if(id == 1007) {
         if(GameCanvas.loginDialog.cardField.getText().equals("")) {
            GameCanvas.showConfirm(Strings.emptyOldPasswordText(), new Button("", this, 1010, null));
            return;
         }

         this.accountLabels[0] = Strings.oldPasswordPrompt();
         this.accountLabels[1] = Strings.newPasswordPrompt();
         this.accountLabels[2] = Strings.confirmPasswordPrompt();
         this.playerNames[0] = GameCanvas.loginDialog.cardField.getText();
         GameCanvas.loginDialog = new CardDialog();
         GameCanvas.loginDialog.showDialog(this.accountLabels[1], new Button("", this, 1008, null), new Button(Strings.cancelLabel(), this, 1009, null), 2);
         GameCanvas.loginDialog.activate();
         if(GameCanvas.isTouchMode && Graphics2.slotCount > 1) {
            GameCanvas.loginDialog.cardField.activate();
         }
      }

      // Final step. The request is sent only when the confirm text in slot 2 equals the new
      // password in slot 1. Otherwise a mismatch notice is shown and nothing is sent.
      if(id == 1011) {
         if(GameCanvas.loginDialog.cardField.getText().equals("")) {
            GameCanvas.showConfirm(Strings.emptyConfirmPasswordText(), new Button("", this, 1010, null));
            return;
         }

         this.playerNames[2] = GameCanvas.loginDialog.cardField.getText();
         if(this.playerNames[2].equals(this.playerNames[1])) {
            Achievements.getInstance().changePassword(this.playerNames[0], this.playerNames[1]);
            GameCanvas.hideDialog();
            GameCanvas.showNotice(Strings.pleaseWaitText());
         } else {
            GameCanvas.showNotice(Strings.passwordMismatchText());
         }
      }

      if(id == 1012) {
         GameCanvas.hideDialog();
      }

      // Reached from the restart prompt after the graphics setting changes.
      if(id == 9999) {
         MyMidlet.exitApp();
      }

      if(id == 999) {
         GameCanvas.hideDialog();
      }

   }

   /**
    * Acts on the highlighted item of the active list, then recomputes scroll limits for whatever
    * list is now current.
    */
   public final void onSelect() {
      new StringBuffer("currMenu= ").append(currentMenu).append("select= ").append(this.selectIndex);
      MathUtil.noOp();
      if(currentMenu == 0) {
         if(this.selectIndex == 0) {
            this.selectMenu(1, this.selectIndex);
         } else if(this.selectIndex == menuShop) {
            this.selectMenu(1, this.selectIndex);
         } else if(this.selectIndex == menuRanking) {
            this.selectMenu(1, this.selectIndex);
         } else if(this.selectIndex == menuForum) {
            this.selectMenu(1, this.selectIndex);
         } else if(this.selectIndex == menuAccount) {
            // The account entry opens a popup list whose commands go to LoginScreen. Commands 3000
            // and 3001 are used when auto-login is on, and 3003 and 3002 when it is off.
            LoginScreen login = LoginScreen.getInstance();
            if(login.autoLogin) {
               MenuList accountMenu = new MenuList("do show menu account");
               accountMenu.addElement(new Button(Strings.accountActionLabel(), login, 3000, null));
               accountMenu.addElement(new Button(Strings.autoLoginOffLabel(), login, 3001, null));
               GameCanvas.menuStack.pushMenu(accountMenu);
            } else {
               MenuList accountMenu = new MenuList("do show menu account 2");
               accountMenu.addElement(new Button(Strings.accountActionLabel(), login, 3003, null));
               accountMenu.addElement(new Button(Strings.autoLoginOnLabel(), login, 3002, null));
               GameCanvas.menuStack.pushMenu(accountMenu);
            }
         } else if(this.selectIndex == menuTool) {
            MathUtil.noOp();
            ServerManager.getInstance().reset();
            LoginScreen.getInstance().switchToRegister();
            LoginScreen.getInstance().show();
         }
      } else if(currentMenu == 1) {
         if(currentSubMenu == 0) {
            if(this.selectIndex == 0) {
               this.clearMapAndEnter();
            } else if(this.selectIndex == 1) {
               Achievements.getInstance().refresh();
               MessagePopup.show();
            } else if(this.selectIndex == 2) {
               // The full skill screen opens only when the screen is wider than two GameMenuScreen
               // cells; narrower screens get an alternate world mode instead.
               if(GameCanvas.screenWidth > 2 * GameMenuScreen.cellWidth) {
                  GameCanvas.world.selectModeA();
                  GameCanvas.world.refresh();
                  GameCanvas.gameMenu = new GameMenuScreen();
                  GameCanvas.gameMenu.openSkillTab();
                  GameCanvas.gameMenu.show();
               } else {
                  GameCanvas.world.selectModeB();
                  GameCanvas.world.refresh();
               }
            } else if(this.selectIndex == 3) {
               if(GameCanvas.screenWidth > 2 * GameMenuScreen.cellWidth) {
                  GameCanvas.world.selectModeE();
                  GameCanvas.world.refresh();
                  GameCanvas.gameMenu = new GameMenuScreen();
                  GameCanvas.gameMenu.openSkillTab();
                  GameCanvas.gameMenu.show();
               } else {
                  GameCanvas.world.selectModeC();
                  GameCanvas.world.refresh();
               }
            } else if(this.selectIndex == 4) {
               BattleScreen.suppressInput = false;
               exitRequested = true;
               TrainingScreen.inputLocked = true;
               Achievements.getInstance().disconnect();
               TrainingScreen.chatList.removeAllElements();
               GameCanvas.showAlert(Strings.pleaseWaitText());
            }
         } else if(currentSubMenu == menuShop) {
            if(this.selectIndex == 0) {
               MessagePopup.show();
               Achievements.getInstance().requestRank();
            } else if(this.selectIndex == 1) {
               MessagePopup.show();
               Achievements.getInstance().requestInfo();
            } else if(this.selectIndex == 2) {
               // Entries 2 and 3 act only when this row has four items; initMenus gives it two.
               if(menuItems[menuShop].length == 4) {
                  byte team = 0;
                  GameCanvas.selectTeam((byte)0);
               }
            } else if(this.selectIndex == 3) {
               if(menuItems[menuShop].length == 4) {
                  byte team = 1;
                  GameCanvas.selectTeam((byte)1);
               }
            }
         } else if(currentSubMenu == menuRanking) {
            if(this.selectIndex == 0) {
               Achievements.getInstance().requestTeam((byte)0, -1);
               MessagePopup.show();
            } else if(this.selectIndex == 1) {
               GameCanvas.world.selectModeD();
               GameCanvas.world.refresh();
            } else if(this.selectIndex == 2) {
               Achievements.getInstance().requestList((byte)-1);
               MessagePopup.show();
            } else if(this.selectIndex == 3) {
               GameCanvas.world.selectModeF();
               GameCanvas.world.refresh();
            } else if(this.selectIndex == 4) {
               Achievements.getInstance().sendPing();
               MessagePopup.show();
            }
         } else if(currentSubMenu == menuForum) {
            // With only the forum link present, higher indices do nothing.
            if(menuItems[menuForum].length == 1 && this.selectIndex > 0) {
               return;
            }

            if(this.selectIndex == 0) {
               try {
                  MyMidlet.midlet.platformRequest("http://forum.game.example/");
               } catch (Exception e) {
                  ;
               }
            } else if(this.selectIndex == 1) {
               // Opens level 2 while currentSubMenu is still menuForum, so selectMenu picks the
               // settings row.
               this.selectMenu(2, this.selectIndex);
            } else if(this.selectIndex == 2) {
               GameCanvas.showNotice("Vui lòng thử lại sau 5 giây");
            }
         }
      } else if(currentMenu == 2) {
         if(currentSubMenu == 0) {
            // Room choice: index 0 requests the room list; indices 1 to 4 are sent directly as the
            // mode number.
            PlayerManager.clearPlayers();
            if(this.selectIndex == 0) {
               MapManager.mapImages.removeAllElements();
               Achievements.getInstance().requestRoom((byte)0, (byte)-1, (String)null);
               MessagePopup.show();
            } else {
               MapManager.mapImages.removeAllElements();
               setMode((byte)this.selectIndex);
            }

            TrainingScreen.inputLocked = false;
         } else if(currentSubMenu == menuForum) {
            if(this.selectIndex == 0) {
               // toggles the stored graphics level
               boolean lowGraphics = SaveData.readInt("graphic") != 1;
               this.tabMenu.labels[2][0] = new StringBuffer("Đồ họa: ").append(lowGraphics?"Thấp":"Cao").toString();
               // Switching to low graphics also stores "effect" as 1. The change is only saved,
               // and the prompt's button exits through 9999.
               if(lowGraphics) {
                  MathUtil.saveInt("effect", 1);
               }

               MathUtil.saveInt("graphic", lowGraphics?1:0);
               GameCanvas.showConfirm("Vui lòng khởi động lại game để thay đổi cấu hình",
                     new Button(Strings.restartLabel(), this, 9999, null));
            } else if(this.selectIndex == 1) {
               // Flips the in-memory flag, updates its label, and stores it as "dissound" 1 for
               // on, the form initMenus reads back.
               GameMIDlet.soundEnabled = !GameMIDlet.soundEnabled;
               this.tabMenu.labels[2][1] = new StringBuffer(String.valueOf(GameMIDlet.soundEnabled?"Bật":"Tắt"))
                     .append(" âm thanh").toString();
               MathUtil.saveInt("dissound", GameMIDlet.soundEnabled?1:0);
            }
         }
      } else if(currentMenu == 3) {
         MathUtil.noOp();
         if(currentSubMenu == 0) {
            // At level 3 the mode sent is one below the index, so index 1 sends mode 0.
            setMode((byte)(this.selectIndex - 1));
         }

         TrainingScreen.inputLocked = false;
      }

      this.updateScrollLimits();
   }

   /**
    * Characters with levelIndex 0 or 1 skip the room list: the map caches are cleared and mode 1
    * is sent. Others open the level-2 room list.
    */
   private void clearMapAndEnter() {
      if(MyMidlet.localBoss.levelIndex < 2) {
         System.out.println("CLEAR MAP");
         MapManager.maps.removeAllElements();
         MapManager.mapImages.removeAllElements();
         setMode((byte)1);
      } else {
         this.selectMenu(2, this.selectIndex);
      }

      BattleScreen.suppressInput = false;
   }

   /**
    * Mode 5 is the only value that sets mapLocked. The mode goes to the server and a popup shows
    * while the reply is pending.
    */
   private static void setMode(byte mode) {
      if(mode == 5) {
         BattleScreen.mapLocked = true;
      } else {
         BattleScreen.mapLocked = false;
      }

      Achievements.getInstance().sendMode(mode);
      MessagePopup.show();
   }

   /**
    * Puts the selected row at the top, clamped to 0 and to the full list height minus the visible
    * height. Example in key mode with rows of 20, 4 visible and 5 items: index 4 gives 80, clamped
    * to 100 - 80 = 20. A list no taller than the view always scrolls to 0.
    */
   private void setScrollOffset(int index, int count) {
      this.scrollTarget = index * this.itemHeight;
      if(GameCanvas.isTouchMode && index != 0) {
         this.scrollTarget += 10;
      }

      int visibleHeight = this.visibleCount * this.itemHeight;
      if(this.scrollTarget > count * this.itemHeight - visibleHeight) {
         this.scrollTarget = count * this.itemHeight - visibleHeight;
      }

      if(this.scrollTarget < 0) {
         this.scrollTarget = 0;
      }

   }
}
