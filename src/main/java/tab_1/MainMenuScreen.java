/*
 * Runs the lobby's layered menu and draws the local player's stat panel beside it. The static show
 * fills rootLabels and the menuItems rows; showMenu then sizes rowPos for a level, sets the
 * highlight and scroll target, and pushes the matching labels into levelMenu. Key presses move
 * selected with wrap-around, and select commands reach activateSelected, which branches on
 * menuLevel, the parent row in menuSelect and selected to open deeper levels, send network
 * requests or change stored settings. MenuItem commands come back through onResult as numeric
 * action codes, including back, exit and a three-step password change. menuLevel, menuSelect,
 * rowPos and menuItems are static and shared by all these methods.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class MainMenuScreen extends Popup implements ResultListener {

   /**
    * Filled lazily by enter only while null; unloadImages resets kdImage, kdaImage, logoImage and
    * avengerImage so the next enter loads them again, while itemImage stays once loaded.
    */
   private static Image kdImage;
   private static Image kdaImage;
   public static Image logoImage;
   /**
    * Loaded when the class initializes and never cleared by unloadImages; paint draws it beneath
    * the character unless Boss.self is a skill kind.
    */
   public static Image stoneImage = Game.loadImage("/gui2/stone.png");
   private static Image avengerImage;
   private static Image itemImage;
   /**
    * Has nine slots; show fills 0, 1, 2, 3, 6 and 8, and the rest stay null.
    */
   public static String[][] menuItems = new String[9][];
   /**
    * Replaced by a fresh LevelMenu on each enter; it holds the labels per level, the highlighted
    * row per level in selectedRow and the row positions in itemY.
    */
   private LevelMenu levelMenu = new LevelMenu();
   /**
    * Row indexes assigned 0 to 5 by show and zero until then; activateSelected compares selected
    * and menuSelect against them, and menuPlay, menuRank and menuForum also index menuItems.
    */
   private static byte menuMain;
   public static byte menuPlay;
   private static byte menuRank;
   private static byte menuForum;
   public static byte menuAccount;
   private static byte menuTools;
   private MenuItem backCmd;
   /**
    * Current depth of the menu, 0 for the root; being static, showMenu, handleInput and the back
    * command in onResult all read the same value.
    */
   public static int menuLevel;
   public int selected = 0;
   /**
    * Root row whose submenu is open; showMenu stores it on entering level 1, and level 2 and the
    * back command read it as the parent.
    */
   private static int menuSelect;
   /**
    * Holds one empty label until show runs, so a menu built before show has a single root row.
    */
   public static String[] rootLabels = new String[]{""};
   /**
    * One entry per row of the current level, each set to half the screen width by showMenu; its
    * length is the row count used for wrap-around, scroll clamping and the row cap in layoutMenu.
    * Null until the first showMenu.
    */
   private static int[] rowPos;
   private MenuItem quitCmd;
   /**
    * Row pitch: 32 on touch screens, 20 otherwise, set in the constructor after its first showMenu
    * call.
    */
   private int itemHeight;
   private int rowHeight;
   private int visibleRows;
   public static MainMenuScreen instance;
   private int menuHeight;
   public static boolean quitRequested = false;
   public static boolean updatePending = false;
   /**
    * anchorX is the scroll target set by setScroll; update moves anchorY toward it, carrying the
    * fractional remainder in the low four bits of scrollLimit, with scrollSteps as that frame's
    * scaled gap.
    */
   private int anchorX;
   private int anchorY;
   private int scrollLimit;
   private int scrollSteps;
   /**
    * Collects the password-change inputs: index 0 the old password (action 1007), 1 the new one
    * (1008), 2 the confirmation (1011).
    */
   private String[] userNames = new String[3];
   /**
    * Address passed to platformRequest by action 1006.
    */
   private static String serverHost = "portal.example";
   /**
    * Prompts for the password dialogs in the order old, new, confirm; action 1007 reloads them
    * from Strings before use.
    */
   final String[] labelTable = new String[]{Strings.oldPasswordLabel(), Strings.newPasswordLabel(), Strings.confirmPasswordLabel()};

   static {
      new MenuList("menuScroll");
   }

   /**
    * Dropping these references makes enter reload each image on the next visit.
    */
   public static void unloadImages() {
      kdImage = null;
      kdaImage = null;
      logoImage = null;
      avengerImage = null;
   }

   /**
    * Assigns the root indexes and builds every label set. The constructor then replaces
    * menuItems[menuForum] depending on SysUtil.maxRetry, so show must run before it for that
    * choice to stick. Row 6 holds the match sizes opened at level 2 under root row 0, row 8 the
    * graphics and sound toggles under menuForum.
    */
   public static void show(int value) {
      menuMain = 0;
      menuPlay = 1;
      menuRank = 2;
      menuForum = 3;
      menuAccount = 4;
      menuTools = 5;
      rootLabels = new String[]{Strings.gameMenuLabel(), Strings.playMenuLabel(), Strings.communityMenuLabel(), Strings.moreMenuLabel(), Strings.accountMenuLabel()};
      MathUtil.init();
      menuItems[0] = new String[]{"Chiến đấu", Strings.shopLabel(), Strings.equipmentLabel(), "Ghép ngọc", Strings.trainingLabel()};
      menuItems[menuRank] = new String[]{Strings.topPlayersLabel(), Strings.messagesLabel(), "Xếp hạng", "Biệt đội", "Thành tích"};
      menuItems[menuForum] = new String[]{"Diễn đàn", Strings.settingsLabel()};
      menuItems[menuPlay] = new String[]{Strings.friendListLabel(), Strings.playerListLabel()};
      menuItems[6] = new String[]{Strings.quickMatchLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4"};
      Format.readInt("sound");
      // SysUtil.connected serves as the sound flag here: a stored dissound of 1 makes it true and
      // selects the "Bật" label on row 8.
      SysUtil.connected = Format.readInt("dissound") == 1;
      // The graphics label comes from Strings.graphicsLevels(), index 1 when
      // ClickHandler.lowGraphics is set and 0 otherwise.
      menuItems[8] = new String[]{new StringBuffer("Đồ họa: ").append(Strings.graphicsLevels()[ClickHandler.lowGraphics?1:0]).toString(), new StringBuffer(String.valueOf(SysUtil.connected?"Bật":"Tắt")).append(" âm thanh").toString()};
   }

   /**
    * Builds the root level before itemHeight is set, so that first setScroll computes with a zero
    * pitch and the scroll target is 0. Without touch, the left and middle soft buttons both send
    * action 1002 (activate row) and the right one is the quit command.
    */
   public MainMenuScreen() {
      new Particle(0, 1);
      Popup.screenWidth = Game.screenWidth;
      Popup.screenHeight = Game.screenHeight;
      menuLevel = 0;
      menuSelect = 0;
      this.showMenu(menuLevel, menuSelect);
      MainMenuScreen screen = this;
      new ThreadLauncher(screen);
      this.backCmd = new MenuItem(Strings.backLabel(), screen, 1000, (Object) null);
      this.quitCmd = new MenuItem(Strings.exitLabel(), screen, 1001, (Object) null);
      if(!Game.isTouch) {
         this.leftButton = new MenuItem(Strings.selectLabel(), screen, 1002, (Object) null);
         this.midButton = new MenuItem("", screen, 1002, (Object) null);
         this.rightButton = this.quitCmd;
      }

      if(Game.isTouch) {
         this.itemHeight = 32;
      } else {
         this.itemHeight = 20;
      }

      // Only when SysUtil.maxRetry is neither STATE_READY nor STATE_CLOSED does the forum submenu
      // keep its settings row; otherwise it has one row, and activateSelected ignores any
      // selection past it.
      if(SysUtil.maxRetry != SysUtil.STATE_READY && SysUtil.maxRetry != SysUtil.STATE_CLOSED) {
         menuItems[menuForum] = new String[]{"Diễn đàn", Strings.settingsLabel()};
      } else {
         menuItems[menuForum] = new String[]{"Diễn đàn"};
      }

   }

   /**
    * Derives visibleRows and menuHeight from the pitch and screen, so rowPos must already exist
    * and itemHeight be nonzero. Without touch the row count uses the space above centre less 20;
    * touch uses the height above the soft buttons less 10. Example without touch: centerY 160 and
    * pitch 20 give 7 rows; a 5-row level caps that at 5, and menuHeight is 5*20+35 = 135, under
    * the 154 cap.
    */
   private void layoutMenu() {
      byte padding = 35;
      this.rowHeight = 0;
      this.visibleRows = (Game.centerY - 20) / this.itemHeight;
      if(Game.isTouch) {
         this.visibleRows = (Game.screenHeight - Popup.buttonHeight - 10) / this.itemHeight;
      }

      if(this.visibleRows >= rowPos.length) {
         this.visibleRows = rowPos.length;
      }

      this.menuHeight = this.visibleRows * this.itemHeight + padding;
      if(this.menuHeight > (!Game.isTouch?154:Game.screenHeight - Popup.buttonHeight + 15)) {
         this.menuHeight = !Game.isTouch?154:Game.screenHeight - Popup.buttonHeight + 15;
      }

   }

   /**
    * Creates the single shared screen on first call and returns that one afterwards; the
    * constructor itself does not set instance.
    */
   public static MainMenuScreen getInstance() {
      if(instance == null) {
         instance = new MainMenuScreen();
      }

      return instance;
   }

   /**
    * Resets the camera and returns to the root level on each entry, loading images only when
    * absent; the logo variant loaded depends on whether SysUtil.maxRetry equals STATE_CLOSED.
    */
   public final void enter() {
      Camera.camY = 0;
      Camera.camX = 0;
      menuLevel = 0;
      menuSelect = 0;
      if(kdImage == null) {
         kdImage = Game.loadImage("/kd.png");
      }

      if(kdaImage == null) {
         kdaImage = Game.loadImage("/kda.png");
      }

      if(logoImage == null) {
         if(SysUtil.maxRetry == SysUtil.STATE_CLOSED) {
            logoImage = Game.loadImage("/gui/logoGameSmallap.png");
         } else {
            logoImage = Game.loadImage("/gui/logoGameSmall.png");
         }
      }

      if(avengerImage == null) {
         avengerImage = Game.loadImage("/gui2/avenger.png");
      }

      if(itemImage == null) {
         itemImage = Game.loadImage("/item/2.png");
      }

      Format userFormat = null;
      Format passFormat = null;
      LoginScreen.instance = null;
      if(LoginScreen.getInstance() != null) {
         userFormat = LoginScreen.getInstance().userField.format;
         passFormat = LoginScreen.getInstance().passField.format;
      }

      // Clears the training chat, sets the preview character's animState to 2 and drops the
      // quitRequested flag that the training entry sets.
      TrainingScreen.chatList.removeAllElements();
      Boss.self.animState = 2;
      quitRequested = false;
      // A fresh LevelMenu drops the row highlights kept from the last visit, and showMenu then
      // rebuilds rowPos and labels for the root.
      this.levelMenu = new LevelMenu();
      this.levelMenu.setLabels(0, rootLabels);
      this.showMenu(menuLevel, menuSelect);
      PlayerManager.clearPlayers();
      super.enter();
      // Only once this screen shows: the character screen, painted until then, draws the icons.
      InventoryScreen.unloadItemIcons();
      PlayerManager.clearPlayers();
   }

   /**
    * Rebuilds rowPos and the labels for one level. At level 1, select must index a filled row of
    * menuItems (0 to 3 after show). At level 2 the row comes from menuSelect, the level-1
    * parent, not from select.
    */
   public final void showMenu(int level, int select) {
      new StringBuffer("1 leve= ").append(level).append(" select= ").append(select);
      MathUtil.init();
      if(level == 0) {
         // Row counts: the root uses rootLabels, level 1 the chosen menuItems row, level 2 row 6
         // under root 0, row 8 under menuForum, else the row at select. Any other level leaves
         // rowPos from the previous call.
         rowPos = new int[rootLabels.length];
      } else if(level == 1) {
         rowPos = new int[menuItems[select].length];
      } else if(level == 2) {
         if(menuSelect == 0) {
            rowPos = new int[menuItems[6].length];
         } else if(menuSelect == menuForum) {
            rowPos = new int[menuItems[8].length];
         } else {
            rowPos = new int[menuItems[select].length];
         }
      }

      menuLevel = level;
      MathUtil.init();

      // Every row is horizontally centred; on a 240-pixel screen each entry becomes 120.
      for(int row = 0; row < rowPos.length; ++row) {
         rowPos[row] = Game.screenWidth >> 1;
      }

      // The root keeps the caller's highlight and shows quit on the right soft key. Level 1
      // records its parent in menuSelect, restarts at row 0 with a row count two higher for the
      // clamp, and shows back instead. Level 2 changes neither selected nor the buttons, so
      // activateSelected resets the highlight after opening the settings level.
      if(level == 0) {
         this.selected = select;
         this.setScroll(select, rowPos.length);
         if(!Game.isTouch) {
            this.rightButton = this.quitCmd;
         }
      } else if(level == 1) {
         menuSelect = select;
         this.selected = 0;
         this.levelMenu.selectedRow[menuLevel] = 0;
         this.setScroll(0, rowPos.length + 2);
         if(!Game.isTouch) {
            this.rightButton = this.backCmd;
         }
      }

      MathUtil.init();
      boolean touch = Game.isTouch;
      int height = Game.screenHeight;
      // Pushes the labels for the level just built. Under root row 0, level 2 returns after
      // setting the match-size labels without calling layoutMenu here; the final layoutMenu in
      // activateSelected covers it.
      if(menuLevel == 1) {
         this.levelMenu.setLabels(menuLevel, menuItems[menuSelect]);
      }

      if(menuLevel == 0) {
         this.levelMenu.setLabels(menuLevel, rootLabels);
      }

      if(menuLevel == 2) {
         if(menuSelect == 0) {
            this.levelMenu.setLabels(menuLevel, menuItems[6]);
            return;
         }

         if(menuSelect == menuForum) {
            this.levelMenu.setLabels(menuLevel, menuItems[8]);
            // A stored graphic value of 1 means low quality; layoutMenu sizes the list for the two
            // settings rows before their labels are rewritten.
            boolean lowGraphics = Format.readInt("graphic") == 1;
            new StringBuffer("last  grap= ").append(lowGraphics).append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
            MathUtil.init();
            this.layoutMenu();
            // Labels are rebuilt from the stored "graphic" and "dissound" values, so they match
            // what was last saved rather than what show saw.
            this.levelMenu.labels[2][0] = new StringBuffer("Đồ họa: ").append(lowGraphics?"Thấp":"Cao").toString();
            SysUtil.connected = Format.readInt("dissound") == 1;
            this.levelMenu.labels[2][1] = new StringBuffer(String.valueOf(SysUtil.connected?"Bật":"Tắt")).append(" âm thanh").toString();
         }
      }

   }

   public final void update() {
      // Camera.camX advances one step for each frame this screen updates.
      ++Camera.camX;
      MainMenuScreen screen = this;
      // ease the scroll offset toward its target
      if(screen.anchorY != screen.anchorX) {
         // Each frame moves anchorY by a quarter of the gap, keeping the remainder in the low four
         // bits of scrollLimit. Example: target 40 from 0 gives 160, so anchorY jumps to 10 with
         // remainder 0; the gap 30 then gives 120, anchorY 17, remainder 8. Negative gaps use
         // arithmetic shifts, so steps round toward minus infinity.
         screen.scrollSteps = screen.anchorX - screen.anchorY << 2;
         screen.scrollLimit += screen.scrollSteps;
         screen.anchorY += screen.scrollLimit >> 4;
         screen.scrollLimit &= 15;
      }

      // Advances the particles, the preview character and the level menu before the base popup's
      // own update.
      TrainingScreen.particleSystem.updateAll();
      Boss.self.update();
      this.levelMenu.update();
      super.update();
   }

   private void resetMap() {
      // A local player below level 2 skips the match-size level: map data is cleared and the room
      // list is requested with mode 1. Higher levels open level 2, which under root row 0 lists
      // the match sizes. The reset flag is cleared either way.
      if(MyMidlet.localPlayer.levelNum < 2) {
         System.out.println("CLEAR MAP");
         MapManager.maps.removeAllElements();
         MapManager.mapImages.removeAllElements();
         sendLobbyCommand((byte)1);
      } else {
         this.showMenu(2, this.selected);
      }

      RoomScreen.pendingReset = false;
   }

   /**
    * Acts on the highlighted row, reached through action 1002, and ends with layoutMenu so the row
    * cap follows whatever level is now open.
    */
   public final void activateSelected() {
      new StringBuffer("currMenu= ").append(menuLevel).append("select= ").append(this.selected);
      MathUtil.init();
      // Root rows 0 to 3 open their submenu. The account row opens a popup list whose items report
      // to the login screen, with codes 3000 and 3001 when autoLogin is set and 3003 and 3002
      // otherwise; the tools row disconnects and returns to login.
      if(menuLevel == 0) {
         if(this.selected == 0) {
            this.showMenu(1, this.selected);
         } else if(this.selected == menuPlay) {
            this.showMenu(1, this.selected);
         } else if(this.selected == menuRank) {
            this.showMenu(1, this.selected);
         } else if(this.selected == menuForum) {
            this.showMenu(1, this.selected);
         } else if(this.selected == menuAccount) {
            LoginScreen login;
            if((login = LoginScreen.getInstance()).autoLogin) {
               MenuList list;
               (list = new MenuList("do show menu account")).addElement(new MenuItem(Strings.changePasswordLabel(), login, 3000, (Object)null));
               list.addElement(new MenuItem(Strings.logoutLabel(), login, 3001, (Object)null));
               Game.menuScroller.open(list);
            } else {
               MenuList list;
               (list = new MenuList("do show menu account 2")).addElement(new MenuItem(Strings.changePasswordLabel(), login, 3003, (Object)null));
               list.addElement(new MenuItem(Strings.loginLabel(), login, 3002, (Object)null));
               Game.menuScroller.open(list);
            }
         } else if(this.selected == menuTools) {
            MathUtil.init();
            ConnectionManager.getInstance().disconnect();
            LoginScreen.getInstance().onShow();
            LoginScreen.getInstance().enter();
         }
      } else if(menuLevel == 1) {
         if(menuSelect == 0) {
            switch(this.selected) {
            case 0:
               this.resetMap();
               break;
            case 1:
               NetworkClient.getInstance().requestShop();
               Notice.show();
               break;
            case 2:
               // Screens wider than twice InventoryScreen.panelWidth show the panel with a
               // separate equipment side panel; narrow ones show the panel alone. Case 3 repeats
               // this for the gem view.
               if(Game.screenWidth > 2 * InventoryScreen.panelWidth) {
                  Game.panel.prepareEquipmentWide();
                  Game.panel.show();
                  Game.sidePanel = new InventoryScreen();
                  Game.sidePanel.showEquipTab();
                  Game.sidePanel.show();
               } else {
                  Game.panel.prepareEquipment();
                  Game.panel.show();
               }
               break;
            case 3:
               if(Game.screenWidth > 2 * InventoryScreen.panelWidth) {
                  Game.panel.prepareGemWide();
                  Game.panel.show();
                  Game.sidePanel = new InventoryScreen();
                  Game.sidePanel.showEquipTab();
                  Game.sidePanel.show();
               } else {
                  Game.panel.prepareGem();
                  Game.panel.show();
               }
               break;
            case 4:
               // quitRequested stays true until the next enter clears it.
               RoomScreen.pendingReset = false;
               quitRequested = true;
               TrainingScreen.trainingMode = true;
               NetworkClient.getInstance().requestTraining();
               TrainingScreen.chatList.removeAllElements();
               Game.showStatus(Strings.getConnectingText());
            }
         } else if(menuSelect == menuPlay) {
            switch(this.selected) {
            case 0:
               Notice.show();
               NetworkClient.getInstance().requestFriendList();
               break;
            case 1:
               Notice.show();
               NetworkClient.getInstance().requestPlayerList();
               break;
            case 2:
               // Rows 2 and 3 act only when menuItems[menuPlay] holds four labels; show gives that
               // row two, so they then do nothing. Row 2 opens play mode 0 and row 3 mode 1.
               if(menuItems[menuPlay].length == 4) {
                  byte mode = 0;
                  Game.openPlayMode(mode);
               }
               break;
            case 3:
               if(menuItems[menuPlay].length == 4) {
                  byte mode = 1;
                  Game.openPlayMode(mode);
               }
            }
         } else if(menuSelect == menuRank) {
            switch(this.selected) {
            case 0:
               // Rows send requests and show the notice while waiting, except messages and chat,
               // which open the panel locally.
               NetworkClient.getInstance().requestTopPlayers((byte)0, -1);
               Notice.show();
               break;
            case 1:
               Game.panel.prepareMessages();
               Game.panel.show();
               break;
            case 2:
               NetworkClient.getInstance().requestRanking((byte)-1);
               Notice.show();
               break;
            case 3:
               Game.panel.openChat();
               Game.panel.show();
               break;
            case 4:
               NetworkClient.getInstance().requestAchievements();
               Notice.show();
            }
         } else if(menuSelect == menuForum) {
            // With the one-row forum list from the constructor, any row past 0 is ignored.
            if(menuItems[menuForum].length == 1 && this.selected > 0) {
               return;
            }

            switch(this.selected) {
            case 0:
               try {
                  // Opens the forum page through the MIDlet; a failed platform request is
                  // swallowed and the menu stays as it was.
                  MyMidlet.instance.platformRequest("http://forum.example/");
               } catch (Exception ignored) {
                  ;
               }
               break;
            case 1:
               // Opens the graphics and sound settings and starts their highlight at row 0.
               this.showMenu(2, this.selected);
               this.selected = 0;
               this.levelMenu.selectedRow[2] = 0;
               break;
            case 2:
               Game.showMessage("Vui lòng thử lại sau 5 giây");
            }
         }
      } else if(menuLevel == 2) {
         if(menuSelect == 0) {
            // Quick match (row 0) sends a room request; the other rows pass their index as the
            // lobby mode, so row 2 (2 VS 2) sends mode 2. Map images and players are cleared
            // first, and training mode ends either way.
            PlayerManager.clearPlayers();
            if(this.selected == 0) {
               MapManager.mapImages.removeAllElements();
               NetworkClient.getInstance().sendRoomRequest((byte)0, (byte)-1, (String)null);
               Notice.show();
            } else {
               MapManager.mapImages.removeAllElements();
               sendLobbyCommand((byte)this.selected);
            }

            TrainingScreen.trainingMode = false;
         } else if(menuSelect == menuForum) {
            switch(this.selected) {
            case 0: {
               // Flips the stored graphics level: a stored 0 (high) gives low = 1, label "Thấp",
               // effect saved as 1 and graphic saved as 1; a stored 1 saves 0 and leaves effect
               // untouched. The change needs a restart, so the message's OK sends 9999, which
               // exits.
               int current = Format.readInt("graphic") == 1 ? 1 : 0;
               int low = current != 0 ? 0 : 1;
               this.levelMenu.labels[2][0] = new StringBuffer("Đồ họa: ").append(low != 0?"Thấp":"Cao").toString();
               if(low != 0) {
                  MathUtil.saveInt("effect", 1);
               }

               MathUtil.saveInt("graphic", low != 0?1:0);
               Game.showMessage("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.okLabel(), this, 9999, (Object)null));
               break;
            }
            case 1:
               // Toggles the sound flag and stores it as dissound, 1 when on, the same value show
               // and showMenu read back.
               SysUtil.connected = !SysUtil.connected;
               this.levelMenu.labels[2][1] = new StringBuffer(String.valueOf(SysUtil.connected?"Bật":"Tắt")).append(" âm thanh").toString();
               MathUtil.saveInt("dissound", SysUtil.connected?1:0);
            }
         }
      } else if(menuLevel == 3) {
         MathUtil.init();
         // Level 3 under root 0 sends the row above the highlighted one as the mode, so row 3
         // sends mode 2.
         if(menuSelect == 0) {
            sendLobbyCommand((byte)(this.selected - 1));
         }

         TrainingScreen.trainingMode = false;
      }

      this.layoutMenu();
   }

   private static void sendLobbyCommand(byte mode) {
      // Mode 5 pauses RoomScreen and any other mode unpauses it before the room list request.
      if(mode == 5) {
         RoomScreen.paused = true;
      } else {
         RoomScreen.paused = false;
      }

      NetworkClient.getInstance().requestRoomList(mode);
      Notice.show();
   }

   /**
    * Draws the backdrop and resets translation to the origin, then, only while no dialog is open,
    * the stat panel, preview character, base popup, unread badge and level menu. On screens up to
    * 220 tall the header is drawn last so it sits over the rest; taller screens draw it first.
    */
   public final void paint(ScaledGraphics g) {
      ClickHandler.drawBackdrop(g);
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      if(!Game.panel.active3 && Game.screenHeight > 220) {
         Game.drawHeader(g);
      }

      if(Game.activeDialog == null) {
         ScaledGraphics canvas = g;
         MainMenuScreen screen = this;
         // The stat panel hugs the right edge: 90 pixels in, or 82 on screens narrower than 200,
         // so 240 wide gives x 150. Its top sits 63 pixels above the first menu row.
         int panelX = Game.screenWidth - 90;
         if(Game.screenWidth < 200) {
            panelX = Game.screenWidth - 82;
         }

         Boss player = MyMidlet.localPlayer;
         int panelY = screen.levelMenu.itemY[0] - 63;
         Popup.drawPopupSized(canvas, panelX, panelY + 20, 80, 149);
         Fonts.textWrapper.drawString(canvas, MyMidlet.localPlayer.nameTag, panelX + 40, panelY + 26, 2);
         Fonts.accent.drawString(canvas, player.levelText, panelX + 50, panelY + 40, 2);
         ImageLoader.drawImage(canvas, player.levelIcon, panelX + 5, panelY + 45, 0, 0, false);
         int expY = panelY + 55;
         int expX = panelX + 25;
         int expWidth = 50;
         ScaledGraphics expGraphics = canvas;
         int expPercent = (player = MyMidlet.localPlayer).levelPercent;
         TrainingScreen.drawBarFrame(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image, expX, expY, expWidth, expGraphics);
         // The clip width is half the percentage, so 100 fills the 50-pixel bar and 60 shows 30
         // pixels; the same rule draws the avenger bar below.
         expGraphics.setClip(expX, expY, expPercent >> 1, 7);
         TrainingScreen.drawBarDefault(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, expX, expY, expGraphics);
         Game.resetClip(expGraphics);
         canvas.drawImage(avengerImage, panelX + 4, panelY + 61, 0);
         int avengerY = panelY + 68;
         int avengerX = panelX + 25;
         int avengerWidth = 50;
         ScaledGraphics avengerGraphics = canvas;
         int avengerPercent = (player = MyMidlet.localPlayer).avengerPercent;
         TrainingScreen.drawBarFrame(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image, avengerX, avengerY, avengerWidth, avengerGraphics);
         avengerGraphics.setClip(avengerX, avengerY, avengerPercent >> 1, 7);
         TrainingScreen.drawBarDefault(TrainingScreen.lineColor20Image, TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image, avengerX, avengerY, avengerGraphics);
         Game.resetClip(avengerGraphics);
         FontRenderer font = Fonts.small;
         FontRenderer outline = Fonts.smallOutline;
         int transform = 0;
         // Stat rows follow every 17 pixels from panelY + 81: strength, noticeText, xuLabel,
         // luongLabel, then stars over medals.
         int rowY = panelY + 81;
         canvas.drawRegion(itemImage, 0, 0, 16, 16, transform, panelX + 6, rowY, 0);
         font.drawString(canvas, (new StringBuffer(String.valueOf(player.strength))).toString(), panelX + 27, rowY + 2, 0, outline);
         rowY += 17;
         canvas.drawImage(kdaImage, panelX + 6, rowY, 0);
         font.drawString(canvas, (new StringBuffer(String.valueOf(player.noticeText))).toString(), panelX + 27, rowY + 2, 0, outline);
         rowY += 17;
         canvas.drawImage(InventoryScreen.iconImage2, panelX + 6, rowY, 0);
         font.drawString(canvas, MyMidlet.localPlayer.xuLabel, panelX + 27, rowY + 2, 0, outline);
         rowY += 17;
         canvas.drawImage(InventoryScreen.cursorImage, panelX + 6, rowY, 0);
         font.drawString(canvas, MyMidlet.localPlayer.luongLabel, panelX + 27, rowY + 2, 0, outline);
         rowY += 17;
         canvas.drawImage(InventoryScreen.alertIcon, panelX + 6, rowY, 0);
         font.drawString(canvas, (new StringBuffer(String.valueOf(Boss.stars))).append("/").append(Boss.medals).toString(), panelX + 27, rowY + 2, 0, outline);
         // Short but wide screens place the character near the centre; others put it 180 below the
         // panel top. Anchor 17 is HCENTER|TOP, centring the stone under the character.
         if(Game.screenHeight <= 220 && Game.screenWidth > 220) {
            Boss.self.posX = Game.centerX + 8;
            Boss.self.posY = Game.centerY + 10;
         } else {
            Boss.self.posX = panelX + 40;
            Boss.self.posY = panelY + 180;
         }

         if(!Boss.self.isSkillKind()) {
            canvas.drawImage(stoneImage, Boss.self.posX, Boss.self.posY + 29, 17);
         }

         Boss.self.drawBody(canvas, Boss.self.posX, Boss.self.posY + 29);
         Boss.self.drawSlot(canvas, Boss.self.posX + 24, Boss.self.posY + 3);
         super.paint(g);
         if(Game.panel.unreadCount > 0 && !Game.panel.active3) {
            // Anchor 24 is RIGHT|TOP, pinning the chat icon 5 pixels from the top-right corner;
            // the count is drawn just left of it.
            g.drawImage(RoomScreen.chatIcon, Game.screenWidth - 5, 5, 24);
            Fonts.textWrapper.drawString(g, (new StringBuffer(String.valueOf(Game.panel.unreadCount))).toString(), Game.screenWidth - 28, 7, 1, Fonts.regularOutline);
         }

         if(!Game.panel.active3) {
            this.levelMenu.draw(g);
         }

         if(Game.screenHeight <= 220) {
            Game.drawHeader(g);
         }

      }
   }

   public final void handleInput() {
      int moved = 0;
      // While the panel's active3 flag is set, input is only cleared and nothing here reacts.
      if(Game.panel.active3) {
         Popup.clearInput();
      } else {
         super.handleInput();
         // keyPressed[2] moves up and [8] down, each flag cleared so a press moves once, with
         // wrap-around: with 5 rows, up from 0 lands on 4 and down from 4 returns to 0.
         // selectedRow for the current level follows selected.
         if(Game.keyPressed[2]) {
            Game.keyPressed[2] = false;
            moved = 1;
            this.selected = this.selected - 1 < 0?rowPos.length - 1:this.selected - 1;
            this.levelMenu.selectedRow[menuLevel] = this.selected;
         } else if(Game.keyPressed[8]) {
            ++this.selected;
            moved = 1;
            Game.keyPressed[8] = false;
            this.selected = this.selected > rowPos.length - 1?0:this.selected;
            this.levelMenu.selectedRow[menuLevel] = this.selected;
         }

         if(moved != 0) {
            this.setScroll(this.selected, rowPos.length);
         }

         if(Game.isTouch) {
            // The corner is tested before the columns, whose input handling clears the press.
            if(Game.panel.actionInfo.size() >= 0 && !Game.panel.active3) {
               // A 30-pixel square in the top-right corner, where paint shows the chat icon, opens
               // the messages panel.
               if(Game.isPressedIn(Game.screenWidth - 30, 0, 30, 30) && Game.pointerPressed) {
                  Game.pointerPressed = false;
                  Game.panel.prepareMessages();
                  Game.panel.show();
               }
            }
            this.levelMenu.handleInput();
         }

         Popup.clearInput();
      }
   }

   /**
    * Sets the scroll target for a row of rowCount rows: row times pitch, plus 10 on touch for any
    * row past 0, clamped to 0..rowCount*pitch minus the visible height. Example: pitch 20, 4
    * visible rows, 5 rows, row 4 gives 80, capped at 100-80 = 20. When all rows fit, the upper
    * bound is 0 or less and the target ends at 0.
    */
   private void setScroll(int row, int rowCount) {
      this.anchorX = row * this.itemHeight;
      if(Game.isTouch && row != 0) {
         this.anchorX += 10;
      }

      int visibleHeight = this.visibleRows * this.itemHeight;
      if(this.anchorX > rowCount * this.itemHeight - visibleHeight) {
         this.anchorX = rowCount * this.itemHeight - visibleHeight;
      }

      if(this.anchorX < 0) {
         this.anchorX = 0;
      }

   }

   /**
    * Handles the action codes of this screen's MenuItems. Each block tests the same value, so one
    * call runs one block: 1007 opening a dialog that later sends 1008 does not run 1008 now.
    */
   public final void onResult(int action, Object data) {
      if(action == 1000) {
         // Back clears the current level's highlight and rebuilds the parent with menuSelect as
         // select, never going below level 0. From a submenu under root row 2 this shows the root
         // with row 2 highlighted; from the settings level it reopens the forum submenu at row 0.
         this.levelMenu.selectedRow[menuLevel] = 0;
         int previousLevel = menuLevel - 1;
         if(previousLevel < 0) {
            previousLevel = 0;
         }

         this.showMenu(previousLevel, menuSelect);
      }

      if(action == 1001) {
         MainMenuScreen screen = this;
         // Exit confirmation: yes and the blank middle button both send 1003, no sends 1004.
         Game.linkDialog.setup(Strings.exitQuestion(), new MenuItem(Strings.yesLabel(), screen, 1003, (Object)null), new MenuItem("", screen, 1003, (Object)null), new MenuItem(Strings.noLabel(), screen, 1004, (Object)null));
         Game.linkDialog.show();
      }

      if(action == 1002) {
         MainMenuScreen screen = this;
         MathUtil.init();
         screen.activateSelected();
      }

      if(action == 1003) {
         // Leaves the lobby for the login screen with the logout flag set.
         Game.activeDialog = null;
         Game.logoutRequested = true;
         LoginScreen.getInstance().enter();
      }

      if(action == 1004) {
         Game.hideDialog();
      }

      if(action == 1005) {
         String url = null;

         try {
            MyMidlet.instance.platformRequest(url);
            MyMidlet.instance.notifyDestroyed();
         } catch (Exception ignored) {
            ;
         }
      }

      if(action == 1006) {
         String url = serverHost;

         try {
            // The MIDlet is destroyed only if platformRequest returns without throwing; a thrown
            // exception is swallowed and the app keeps running.
            MyMidlet.instance.platformRequest(url);
            MyMidlet.instance.notifyDestroyed();
         } catch (Exception ignored) {
            ;
         }
      }

      if(action == 1008) {
         // Second step of the password change: stores the new password in userNames[1] and opens
         // the confirmation prompt, whose OK sends 1011 and cancel 1012.
         if(Game.inputDialog.cardField.getText().equals("")) {
            Game.showMessage(Strings.emptyNewPassword(), new MenuItem("", this, 1010, (Object)null));
            return;
         }

         this.userNames[1] = Game.inputDialog.cardField.getText();
         Game.inputDialog = new CardInputDialog();
         Game.inputDialog.showInput(this.labelTable[2], new MenuItem("", this, 1011, (Object)null), new MenuItem(Strings.cancelLabel(), this, 1012, (Object)null), 2);
         Game.inputDialog.activate();
         if(Game.isTouch && ScaledGraphics.scale > 1) {
            Game.inputDialog.cardField.focus();
         }
      }

      if(action == 1009) {
         Game.hideDialog();
      }

      if(action == 1010) {
         Game.activeDialog = null;
      }

      if(action == 1007) {
         // First step: keeps the old password in userNames[0], resets the prompts, then opens the
         // new-password dialog whose OK sends 1008 and cancel 1009. Every step rejects an empty
         // field with a message whose button sends 1010, which only clears the dialog.
         if(Game.inputDialog.cardField.getText().equals("")) {
            Game.showMessage(Strings.emptyOldPassword(), new MenuItem("", this, 1010, (Object)null));
            return;
         }

         this.labelTable[0] = Strings.oldPasswordLabel();
         this.labelTable[1] = Strings.newPasswordLabel();
         this.labelTable[2] = Strings.confirmPasswordLabel();
         this.userNames[0] = Game.inputDialog.cardField.getText();
         Game.inputDialog = new CardInputDialog();
         Game.inputDialog.showInput(this.labelTable[1], new MenuItem("", this, 1008, (Object)null), new MenuItem(Strings.cancelLabel(), this, 1009, (Object)null), 2);
         Game.inputDialog.activate();
         if(Game.isTouch && ScaledGraphics.scale > 1) {
            Game.inputDialog.cardField.focus();
         }
      }

      if(action == 1011) {
         // Third step: only a confirmation equal to the new password sends changePassword with the
         // old and new values; a mismatch shows a message and leaves the stored values in
         // userNames.
         if(Game.inputDialog.cardField.getText().equals("")) {
            Game.showMessage(Strings.emptyConfirmPassword(), new MenuItem("", this, 1010, (Object)null));
            return;
         }

         this.userNames[2] = Game.inputDialog.cardField.getText();
         if(this.userNames[2].equals(this.userNames[1])) {
            NetworkClient.getInstance().changePassword(this.userNames[0], this.userNames[1]);
            Game.hideDialog();
            Game.showMessage(Strings.getConnectingText());
         } else {
            Game.showMessage(Strings.passwordMismatch());
         }
      }

      if(action == 1012) {
         Game.hideDialog();
      }

      if(action == 9999) {
         // Sent by the OK of the graphics restart notice; exits the app.
         MyMidlet.exit();
      }

      if(action == 999) {
         Game.hideDialog();
      }

   }
}
