/*
 * Runs the main menu screen as a three-level list. The levels are the root entries in rootLabels,
 * a submenu from menuLabels chosen by the root pick, and a third list that is either the mode
 * filter or the settings. setMenu rebuilds rowPositions, selectedIndex and the scroll target
 * together. handleButtons moves the selection by key or pointer, and onSelect dispatches on
 * currentMenu and currentSubMenu to server requests, popups or a deeper level. draw paints a
 * player stats panel, the avatar and the menu, while handleEvent routes button ids such as back,
 * quit confirmation and a three-step account dialog. Menu state lives in static fields, so
 * initMenus must fill menuLabels before setMenu reaches level 1 or 2.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class MainMenu extends BaseScreen
  implements ActionListener
{
  /**
   * Highlighted row within the current level; handleButtons wraps it over rowPositions.length, and
   * onSelect reads it to pick the action.
   */
  public int selectedIndex;
  /**
   * Root positions fixed by initMenus; onSelect compares selectedIndex with them, and they also
   * index menuLabels slots.
   */
  private static byte battleMenuIndex;
  public static byte shopMenuIndex;
  private static byte rankMenuIndex;
  private static byte forumMenuIndex;
  private static byte accountMenuIndex;
  private static byte logoutMenuIndex;
  private static String serverHost = "wap.studio.example";
  private LevelSelector menuView = new LevelSelector();
  private int panelHeight;
  public static Image stoneImage = GameCanvas.loadImage("/gui2/stone.png");
  public static Image logoImage;
  private static Image kdImage;
  private static Image kdaImage;
  private static Image avengerImage;
  private static Image itemImage;
  /**
   * Nine slots; initMenus fills 0, 1, 2, 3, 6 and 8, where 6 is the level-2 list under submenu 0
   * and 8 is the level-2 list under forumMenuIndex.
   */
  public static String[][] menuLabels = new String[9][];
  /**
   * Menu depth: 0 is root, 1 a submenu, 2 a third-level list; onSelect also handles 3.
   */
  public static int currentMenu = 0;
  private static int currentSubMenu;
  public static String[] rootLabels = new String[] { "" };
  /**
   * One entry per row of the current level, so its length is the row count used for wrapping,
   * scroll clamping and layout; setMenu sets every value to half the screen width.
   */
  private static int[] rowPositions;
  private Button backCommand;
  private Button loginCommand;
  /**
   * Row pitch in pixels: 32 on large screens, 20 otherwise; scroll targets and the visible-row
   * count are multiples of it.
   */
  private int itemHeight;
  private int firstVisible;
  private int visibleCount;
  public static MainMenu instance;

  static
  {
    new ItemList("menuScroll");
  }

  /**
   * Set when battle option 4 starts a restart request; onEnter clears it.
   */
  public static boolean leaveToGame = false;
  public static boolean menuFlag = false;
  /**
   * targetScroll is set by setScrollOffset; update eases scrollPos toward it, using scrollVelocity
   * to carry sixteenths of a pixel between frames.
   */
  private int targetScroll;
  private int scrollPos;
  private int scrollVelocity;
  private int scrollDelta;
  /**
   * Prompts for the three account dialog steps; accountNames keeps the entered name, password and
   * repeated password at indexes 0, 1 and 2.
   */
  final String[] accountLabels = { Strings.accountNameLabel(), Strings.accountPassLabel(), Strings.accountRepeatLabel() };
  private String[] accountNames = new String[3];

  /**
   * Drops four menu images so the next onEnter reloads them through its null checks; stoneImage
   * and itemImage are kept.
   */
  public static void clearImages()
  {
    kdImage = null;
    kdaImage = null;
    logoImage = null;
    avengerImage = null;
  }

  /**
   * Fixes the root positions, rebuilds the root and submenu label arrays and reads the stored
   * sound flag ("dissound" equal to 1 turns sound on). The graphics label is picked by
   * Background.lowQuality, index 1 when low.
   */
  public static void initMenus(int menuType)
  {
    battleMenuIndex = 0;
    shopMenuIndex = 1;
    rankMenuIndex = 2;
    forumMenuIndex = 3;
    accountMenuIndex = 4;
    logoutMenuIndex = 5;
    rootLabels = new String[] { Strings.labelBattle(), 
      Strings.shopLabel(), 
      Strings.rankLabel(), 
      Strings.accountLabel(), 
      Strings.logoutLabel() };
    MathUtil.init();

    // Five entries, matching onSelect cases 0 to 4 for submenu 0.
    menuLabels[0] = new String[] { "Chiến đấu", Strings.matchLabel(), Strings.rankedLabel(), "Ghép ngọc", Strings.fusionLabel() };

    menuLabels[rankMenuIndex] = new String[] { Strings.rankingLabel(), Strings.bestLabel(), "Xếp hạng", 
      "Biệt đội", "Thành tích" };

    menuLabels[forumMenuIndex] = new String[] { "Diễn đàn", Strings.forumLabel() };

    menuLabels[shopMenuIndex] = new String[] { Strings.soundLabel(), Strings.graphicsLabel() };

    // Level-2 mode list: onSelect turns index 0 into a category request and any other index into a
    // game mode, so "3 VS 3" at index 3 sends mode 3.
    menuLabels[6] = new String[] { Strings.modeAllLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4" };

    Storage.loadInt("sound");
    boolean soundSetting = Storage.loadInt("dissound") == 1;
    DeviceInfo.soundOn = soundSetting;

    // Settings labels; setMenu rewrites both from storage whenever the settings level opens.
    menuLabels[8] = new String[] { new StringBuffer().append("Đồ họa: ").append(Strings.graphicsOptions()[(Background.lowQuality ? 1 : 0)]).toString(), 
      new StringBuffer().append(DeviceInfo.soundOn ? "Bật" : "Tắt").append(" âm thanh").toString() };
  }

  /**
   * setMenu runs here before itemHeight is set, so its scroll target works out to 0. On small
   * screens the left and center buttons fire 1002 (select) and the right button fires 1001 (quit
   * confirmation).
   */
  public MainMenu()
  {
    new Particle(0, 1);
    screenWidth = GameCanvas.screenWidth;
    screenHeight = GameCanvas.screenHeight;

    currentMenu = 0;
    currentSubMenu = 0;
    setMenu(currentMenu, currentSubMenu);

    MainMenu self = this;
    new RequestLauncher(self);
    self.backCommand = new Button(Strings.backLabel(), self, 1000, null);
    self.loginCommand = new Button(Strings.exitLabel(), self, 1001, null);

    if (!GameCanvas.isLargeScreen) {
      self.leftButton = new Button(Strings.quitButton(), self, 1002, null);
      self.centerButton = new Button("", self, 1002, null);
      self.rightButton = self.loginCommand;
    }
    this.itemHeight = (GameCanvas.isLargeScreen ? 32 : 20);

    // On these two platforms the forum submenu has one entry, and onSelect ignores any index above
    // 0 there.
    if ((DeviceInfo.platform == DeviceInfo.platformA) || (DeviceInfo.platform == DeviceInfo.platformB))
    {
      menuLabels[forumMenuIndex] = new String[] { "Diễn đàn" };
    }
    else
      menuLabels[forumMenuIndex] = new String[] { "Diễn đàn", Strings.forumLabel() };
  }

  /**
   * Works out how many rows fit, capped at the row count, and the panel height as rows times
   * itemHeight plus 35, limited to 154 on small screens. Example: viewHeight 180 and itemHeight 20
   * give (180 - 20) / 20 = 8 rows; with 5 rows the height is 135, with 8 it would be 195 and is
   * cut to 154. rowPositions must already be built by setMenu.
   */
  private void updateLayout()
  {
    this.firstVisible = 0;
    this.visibleCount = ((GameCanvas.viewHeight - 20) / this.itemHeight);

    if (GameCanvas.isLargeScreen) {
      this.visibleCount = ((GameCanvas.screenHeight - BaseScreen.buttonHeight - 10) / this.itemHeight);
    }
    if (this.visibleCount >= rowPositions.length) {
      this.visibleCount = rowPositions.length;
    }
    this.panelHeight = (this.visibleCount * this.itemHeight + 35);
    if (this.panelHeight > (GameCanvas.isLargeScreen ? GameCanvas.screenHeight - BaseScreen.buttonHeight + 15 : 154))
      this.panelHeight = (GameCanvas.isLargeScreen ? GameCanvas.screenHeight - BaseScreen.buttonHeight + 15 : 154);
  }

  /**
   * Builds the single shared instance on first call and returns the same one afterwards.
   */
  public static MainMenu getInstance()
  {
    if (instance == null) {
      instance = new MainMenu();
    }
    return instance;
  }

  /**
   * Returns to the root level and reloads only the images that clearImages dropped. A new
   * LevelSelector replaces menuView, which resets every per-level selection before setMenu
   * rebuilds the rows.
   */
  public final void onEnter() {
    Camera.cameraY = (Camera.cameraX = 0);
    currentMenu = 0;
    currentSubMenu = 0;
    ItemMenu.releaseItemIcons();
    if (kdImage == null) kdImage = GameCanvas.loadImage("/kd.png");
    if (kdaImage == null) kdaImage = GameCanvas.loadImage("/kda.png");
    if (logoImage == null)
    {
      if (DeviceInfo.platform == DeviceInfo.platformB)
        logoImage = GameCanvas.loadImage("/gui/logoGameSmallap.png");
      else
        logoImage = GameCanvas.loadImage("/gui/logoGameSmall.png");
    }
    if (avengerImage == null) avengerImage = GameCanvas.loadImage("/gui2/avenger.png");
    if (itemImage == null) itemImage = GameCanvas.loadImage("/item/2.png");

    LoginScreen.instance = null;
    if (LoginScreen.getInstance() != null) {
      Storage username = LoginScreen.getInstance().nameField.text;
      Storage password = LoginScreen.getInstance().passField.text;
    }
    // Clears effects queued by a battle and sets the local player's screen mode for the menu.
    BattleScreen.effectQueue.removeAllElements();
    GameData.localPlayer.screenMode = 2;
    leaveToGame = false;
    this.menuView = new LevelSelector();
    this.menuView.setLabels(0, rootLabels);
    setMenu(currentMenu, currentSubMenu);
    PlayerManager.clearPlayers();
    super.onEnter();
    PlayerManager.clearPlayers();
  }

  /**
   * Sizes rowPositions from the list for the requested level: level 0 uses rootLabels, level 1
   * uses menuLabels[sub], and level 2 uses the still-stored currentSubMenu to pick slot 6, slot 8
   * or menuLabels[sub]. Any other level leaves the rows unchanged. It then sets selection and
   * scroll and hands the matching labels to menuView.
   */
  public final void setMenu(int level, int sub)
  {
    new StringBuffer("1 leve= ").append(level).append(" select= ").append(sub);
    MathUtil.init();

    if (level == 0) {
      rowPositions = new int[rootLabels.length];
    } else if (level == 1) {
      rowPositions = new int[menuLabels[sub].length];
    } else if (level == 2)
      if (currentSubMenu == 0)
      {
        rowPositions = new int[menuLabels[6].length];
      } else if (currentSubMenu == forumMenuIndex)
      {
        rowPositions = new int[menuLabels[8].length];
      }
      else
      {
        rowPositions = new int[menuLabels[sub].length];
      }
    currentMenu = level;
    MathUtil.init();

    for (int i = 0; i < rowPositions.length; i++) {
      rowPositions[i] = (GameCanvas.screenWidth >> 1);
    }
    // Back navigation passes currentSubMenu as sub, so the root highlight returns to the entry
    // that had been opened.
    if (level == 0) {
      this.selectedIndex = sub;
      setScrollOffset(sub, rowPositions.length);
      if (!GameCanvas.isLargeScreen) this.rightButton = this.loginCommand;
    } else if (level == 1)
    {
      currentSubMenu = sub;
      this.selectedIndex = 0;
      this.menuView.selected[currentMenu] = 0;
      // The total here is two more than the row count, which raises the scroll clamp limit by two
      // rows.
      setScrollOffset(0, rowPositions.length + 2);
      if (!GameCanvas.isLargeScreen) this.rightButton = this.backCommand;
    }
    MathUtil.init();

    if (currentMenu == 1)
      this.menuView.setLabels(currentMenu, menuLabels[currentSubMenu]);
    if (currentMenu == 0)
      this.menuView.setLabels(currentMenu, rootLabels);
    if (currentMenu == 2)
    {
      if (currentSubMenu == 0)
      {
        this.menuView.setLabels(currentMenu, menuLabels[6]);
        // The mode list needs no label rewriting, so the method ends here.
        return;
      }
      boolean graphicHigh;
      if (currentSubMenu == forumMenuIndex) {
        this.menuView.setLabels(currentMenu, menuLabels[8]);

        // Stored "graphic" equal to 1 shows "Thấp"; any other value shows "Cao".
        graphicHigh = Storage.loadInt("graphic") == 1;
        new StringBuffer("last  grap= ").append(graphicHigh).append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
        MathUtil.init();

        updateLayout();
        this.menuView.labels[2][0] = new StringBuffer().append("Đồ họa: ").append(graphicHigh ? "Thấp" : "Cao").toString();

        boolean soundSetting = Storage.loadInt("dissound") == 1;
        DeviceInfo.soundOn = soundSetting;

        this.menuView.labels[2][1] = new StringBuffer().append(DeviceInfo.soundOn ? "Bật" : "Tắt").append(" âm thanh").toString();
      }
    }
  }

  /**
   * Eases the scroll each frame: the gap times 4 is added to scrollVelocity, scrollPos advances by
   * velocity / 16, and only the low four bits stay, so the fraction carries over. Example: target
   * 40 from 0 gives velocity 160, a step of 10 and remainder 0; next the gap 30 gives 120, a step
   * of 7 and remainder 8. Each frame covers about a quarter of the remaining gap.
   */
  public final void update() {
    Camera.cameraX += 1;
    MainMenu self;
    // Ease the scroll position toward the target offset.
    if (scrollPos != (self = this).targetScroll) {
      self.scrollDelta = (self.targetScroll - self.scrollPos << 2);
      self.scrollVelocity += self.scrollDelta;
      self.scrollPos += (self.scrollVelocity >> 4);
      // Arithmetic shift floors and the mask keeps the matching non-negative remainder, so
      // negative moves carry correctly as well.
      self.scrollVelocity &= 15;
    }

    BattleScreen.scrollTimer.update();
    GameData.localPlayer.update();
    this.menuView.update();
    super.update();
  }

  /**
   * Before login stage 2, empties the map lists and caches and asks for game mode 1; otherwise
   * opens level 2, where submenu 0 shows the mode list. Both paths clear the room reload flag.
   */
  private void clearMap()
  {
    if (MyMidlet.gameData.loginStage < 2)
    {
      System.out.println("CLEAR MAP");
      MapManager.maps.removeAllElements();
      MapManager.imageCache.removeAllElements();
      setGameMode((byte)1);
    }
    else {
      setMenu(2, this.selectedIndex);
    }
    RoomInfoScreen.needsReload = false;
  }

  /**
   * Acts on the highlighted row according to the current level and submenu. Root entries up to
   * forumMenuIndex open level 1 with the same index as sub. The account entry shows a popup with
   * buttons aimed at the login screen. Deeper levels send requests or change settings. Unless a
   * branch returns early, updateLayout then refits the rows.
   */
  public final void onSelect()
  {
    new StringBuffer("currMenu= ").append(currentMenu).append("select= ").append(this.selectedIndex);
    MathUtil.init();
    if (currentMenu == 0)
    {
      if (this.selectedIndex == 0)
      {
        setMenu(1, this.selectedIndex);
      } else if (this.selectedIndex == shopMenuIndex)
      {
        setMenu(1, this.selectedIndex);
      } else if (this.selectedIndex == rankMenuIndex)
      {
        setMenu(1, this.selectedIndex);
      } else if (this.selectedIndex == forumMenuIndex)
      {
        setMenu(1, this.selectedIndex);
      } else if (this.selectedIndex == accountMenuIndex)
      {
        LoginScreen s;
        // With auto-login the popup fires ids 3000 and 3001; without it, 3003 and 3002.
        if ((s = LoginScreen.getInstance()).autoLogin)
        {
          ItemList r;
          (r = new ItemList("do show menu account")).addElement(new Button(Strings.switchAccountLabel(), s, 3000, null));
          r.addElement(new Button(Strings.logoutAccountLabel(), s, 3001, null));
          GameCanvas.menuPopup.showList(r);
        }
        else
        {
          ItemList r;
          (r = new ItemList("do show menu account 2")).addElement(new Button(Strings.switchAccountLabel(), s, 3003, null));
          r.addElement(new Button(Strings.loginAccountLabel(), s, 3002, null));
          GameCanvas.menuPopup.showList(r);
        }
      } else if (this.selectedIndex == logoutMenuIndex)
      {
        MathUtil.init();
        Session.getInstance().logout();
        LoginScreen.getInstance().switchToRegister();
        LoginScreen.getInstance().onEnter();
      }
    }
    else if (currentMenu == 1)
    {
      if (currentSubMenu == 0)
      {
        switch (this.selectedIndex)
        {
        case 0:
          clearMap();
          break;
        case 1:
          ActionManager.getInstance().requestRoomList();
          MessageBox.start();
          break;
        case 2:
          // The panel and item list open only when the screen is wider than two item cells;
          // otherwise the panel is closed.
          if (GameCanvas.screenWidth > 2 * ItemMenu.cellWidth)
          {
            GameCanvas.battleState.openMenuPanel();
            GameCanvas.battleState.refresh();
            GameCanvas.itemMenu = new ItemMenu();
            GameCanvas.itemMenu.openChatList();
            GameCanvas.itemMenu.open();
          }
          else
          {
            GameCanvas.battleState.closeMenuPanel();
            GameCanvas.battleState.refresh();
          }
          break;
        case 3:
          if (GameCanvas.screenWidth > 2 * ItemMenu.cellWidth)
          {
            GameCanvas.battleState.openAltPanel();
            GameCanvas.battleState.refresh();
            GameCanvas.itemMenu = new ItemMenu();
            GameCanvas.itemMenu.openChatList();
            GameCanvas.itemMenu.open();
          }
          else
          {
            GameCanvas.battleState.closeAltPanel();
            GameCanvas.battleState.refresh();
          }
          break;
        // Marks a pending battle and a return to the game, then asks the server to restart.
        case 4:
          RoomInfoScreen.needsReload = false;
          leaveToGame = true;
          BattleScreen.battlePending = true;
          ActionManager.getInstance().requestRestart();
          BattleScreen.effectQueue.removeAllElements();
          GameCanvas.showInfo(Strings.okLabel());
        }

      }
      else if (currentSubMenu == shopMenuIndex)
      {
        switch (this.selectedIndex)
        {
        case 0:
          MessageBox.start();
          ActionManager.getInstance().requestMatchStart();
          break;
        case 1:
          MessageBox.start();
          ActionManager.getInstance().requestMatchStop();
          break;
        case 2:
          // The team choices act only when the list has four entries.
          if (menuLabels[shopMenuIndex].length == 4)
          {
            GameCanvas.setTeam((byte)0);
          }
          break;
        case 3:
          if (menuLabels[shopMenuIndex].length == 4)
            GameCanvas.setTeam((byte)1);
        }

      }
      else if (currentSubMenu == rankMenuIndex)
      {
        switch (this.selectedIndex)
        {
        case 0:
          ActionManager.getInstance().requestRank((byte)0, -1);
          MessageBox.start();
          break;
        case 1:
          GameCanvas.battleState.selectRow();
          GameCanvas.battleState.refresh();
          break;
        case 2:
          ActionManager.getInstance().requestRank((byte)-1);
          MessageBox.start();
          break;
        case 3:
          GameCanvas.battleState.selectAlt();
          GameCanvas.battleState.refresh();
          break;
        case 4:
          ActionManager.getInstance().requestQuit();
          MessageBox.start();
        }

      }
      else if (currentSubMenu == forumMenuIndex)
      {
        // A single-entry forum list accepts only index 0.
        if ((menuLabels[forumMenuIndex].length == 1) && (this.selectedIndex > 0)) return;
        switch (this.selectedIndex)
        {
        case 0:
          try
          {
            MyMidlet.midlet.platformRequest("http://forum.studio.example/");
          }
          catch (Exception _ex)
          {
          }
          break;
        case 1:
          // Opens level 2 while currentSubMenu is still the forum entry, so setMenu shows the
          // settings list from slot 8.
          setMenu(2, this.selectedIndex);
          break;
        case 2:
          GameCanvas.showNotice("Vui lòng thử lại sau 5 giây");
        }
      }
    }
    else if (currentMenu == 2)
    {
      // Index 0 requests categories; any other index is sent directly as the game mode byte.
      if (currentSubMenu == 0)
      {
        PlayerManager.clearPlayers();
        if (this.selectedIndex == 0)
        {
          MapManager.imageCache.removeAllElements();
          ActionManager.getInstance().requestCategory((byte)0, (byte)-1, null);
          MessageBox.start();
        }
        else
        {
          MapManager.imageCache.removeAllElements();
          setGameMode((byte)this.selectedIndex);
        }
        BattleScreen.battlePending = false;
      }
      else if (currentSubMenu == forumMenuIndex)
      {
        switch (this.selectedIndex)
        {
        case 0:
          int last;
          // Inverts the stored setting: a stored 1 becomes 0 and anything else becomes 1.
          // Switching to 1 also stores "effect" as 1, and the alert's button fires 9999, which
          // restarts the game so the change takes effect.
          int newGraphic = (last = Storage.loadInt("graphic") == 1 ? 1 : 0) != 0 ? 0 : 1;
          this.menuView.labels[2][0] = new StringBuffer().append("Đồ họa: ").append(newGraphic != 0 ? "Thấp" : "Cao").toString();
          if (newGraphic != 0) MathUtil.saveInt("effect", 1);
          MathUtil.saveInt("graphic", newGraphic != 0 ? 1 : 0);

          GameCanvas.showAlert("Vui lòng khởi động lại game để thay đổi cấu hình", new Button(Strings.restartLabel(), this, 9999, null));

          break;
        case 1:
          // Flips sound, relabels the row and stores the new state under "dissound".
          DeviceInfo.soundOn = !DeviceInfo.soundOn;
          this.menuView.labels[2][1] = new StringBuffer().append(DeviceInfo.soundOn ? "Bật" : "Tắt").append(" âm thanh").toString();

          MathUtil.saveInt("dissound", DeviceInfo.soundOn ? 1 : 0);
        }

      }

    }
    else if (currentMenu == 3)
    {
      MathUtil.init();
      if (currentSubMenu == 0)
      {
        // At this level the row index is shifted down by one to give the mode.
        setGameMode((byte)(this.selectedIndex - 1));
      }
      BattleScreen.battlePending = false;
    }
    updateLayout();
  }

  /**
   * Mode 5 marks the room screen active and every other mode clears it; the request is then sent
   * and a message box started.
   */
  private static void setGameMode(byte mode)
  {
    if (mode == 5) RoomInfoScreen.active = true; else
      RoomInfoScreen.active = false;
    ActionManager.getInstance().requestGameMode(mode);
    MessageBox.start();
  }

  /**
   * Draws the background, resets translation to the origin, then the stats panel, the avatar and
   * the menu. Messages are drawn first on screens taller than 220 and last on shorter ones. With a
   * dialog open, only the background and messages are drawn.
   */
  public final void draw(Graphics2 g) {
    Background.render(g);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    if ((!GameCanvas.battleState.isLoading) && (GameCanvas.screenHeight > 220)) GameCanvas.drawMessages(g);
    if (GameCanvas.activeDialog != null) return;
    int panelW = 80;
    // The panel is 80 wide with a 10 pixel right margin, or 2 on screens narrower than 200.
    int panelX = GameCanvas.screenWidth - panelW - 10;

    if (GameCanvas.screenWidth < 200) panelX = GameCanvas.screenWidth - panelW - 2;
    GameData player = MyMidlet.gameData;
    // The panel is anchored 63 pixels above the menu's first row, so it follows the menu's
    // vertical position.
    int panelBaseY = this.menuView.cellY[0] - 63;

    BaseScreen.drawSizedPopup(g, panelX, 20 + panelBaseY, panelW, 149);

    Fonts.textWrapper.drawText(g, MyMidlet.gameData.displayName, panelX + 40, panelBaseY + 26, 2);
    Fonts.titleFont.drawText(g, player.title, panelX + 10 + 40, panelBaseY + 20 + 20, 2);

    ImageCache.drawSmall(g, player.avatarFrame, panelX + 5, panelBaseY + 45, 0, 0, false);
    BattleScreen.drawSegmentRow(BattleScreen.barLeft, BattleScreen.barMid, BattleScreen.barRight, panelX + 10 + 15, panelBaseY + 61 - 6, 50, g);
    // The frame is 50 wide and the fill is half the bar value, so a value of 100 fills it.
    g.fillRect(panelX + 10 + 15, panelBaseY + 61 - 6, player.barWidthA >> 1, 7);
    BattleScreen.drawSegmentRow(BattleScreen.iconLeft, BattleScreen.iconMid, BattleScreen.iconRight, panelX + 10 + 15, panelBaseY + 61 - 6, g);
    GameCanvas.drawPanel(g);

    g.drawImage(avengerImage, panelX + 4, panelBaseY + 68 - 7, 0);
    BattleScreen.drawSegmentRow(BattleScreen.barLeft, BattleScreen.barMid, BattleScreen.barRight, panelX + 10 + 15, panelBaseY + 68, 50, g);
    g.fillRect(panelX + 10 + 15, panelBaseY + 68, player.barWidthB >> 1, 7);
    BattleScreen.drawSegmentRow(BattleScreen.statLeft, BattleScreen.statMid, BattleScreen.statRight, panelX + 10 + 15, panelBaseY + 68, g);
    GameCanvas.drawPanel(g);

    Fonts valueFont = Fonts.valueFont; Fonts textFont = Fonts.textFont;
    // The stat rows below the bars are spaced 17 pixels apart, with icons at the left and values
    // 27 pixels in.
    int lineY = panelBaseY + 68 + 13;

    g.drawRegion(itemImage, 0, 0, 16, 16, 0, panelX + 10 - 4, lineY, 0);
    valueFont.drawString(g, new StringBuffer().append(player.gold).toString(), panelX + 27, lineY + 2, 0, textFont);
    lineY += 17;

    g.drawImage(kdaImage, panelX + 10 - 4, lineY, 0);
    valueFont.drawString(g, new StringBuffer().append(player.points).toString(), panelX + 27, lineY + 2, 0, textFont);
    lineY += 17;

    g.drawImage(ItemMenu.rankImage, panelX + 10 - 4, lineY, 0);
    valueFont.drawString(g, MyMidlet.gameData.rankLabel, panelX + 27, lineY + 2, 0, textFont);
    lineY += 17;

    g.drawImage(ItemMenu.arrowImage, panelX + 10 - 4, lineY, 0);
    valueFont.drawString(g, MyMidlet.gameData.levelLabel, panelX + 27, lineY + 2, 0, textFont);
    lineY += 17;

    g.drawImage(ItemMenu.badgeImage2, panelX + 10 - 4, lineY, 0);
    valueFont.drawString(g, new StringBuffer().append(GameData.currentExp).append("/").append(GameData.maxExp).toString(), panelX + 27, lineY + 2, 0, textFont);

    // Short but wide screens place the avatar at the view's corner; others place it under the
    // panel.
    if ((GameCanvas.screenHeight <= 220) && (GameCanvas.screenWidth > 220)) {
      GameData.localPlayer.drawX = (GameCanvas.viewWidth + 8);
      GameData.localPlayer.drawY = (GameCanvas.viewHeight + 10);
    } else {
      GameData.localPlayer.drawX = (panelX + 10 + 30);
      GameData.localPlayer.drawY = (panelBaseY + 180);
    }
    if (!GameData.localPlayer.isHidden())
      g.drawImage(stoneImage, GameData.localPlayer.drawX, GameData.localPlayer.drawY + 29, 17);
    GameData.localPlayer.drawAvatar(g, GameData.localPlayer.drawX, GameData.localPlayer.drawY + 29);
    GameData.localPlayer.drawStatus(g, GameData.localPlayer.drawX + 24, GameData.localPlayer.drawY + 3);

    super.draw(g);
    // A chat icon with a count shows at the top right while notifications are pending and nothing
    // is loading.
    if ((GameCanvas.battleState.notificationCount > 0) && (!GameCanvas.battleState.isLoading)) {
      g.drawImage(RoomInfoScreen.chatIcon, GameCanvas.screenWidth - 5, 5, 24);
      Fonts.textWrapper.drawString(g, new StringBuffer().append(GameCanvas.battleState.notificationCount).toString(), GameCanvas.screenWidth - 28, 7, 1, Fonts.labelFont);
    }
    if (!GameCanvas.battleState.isLoading) this.menuView.draw(g);
    if (GameCanvas.screenHeight <= 220) GameCanvas.drawMessages(g);
  }

  /**
   * While loading, input is discarded. Up (key 2) and down (key 8) move the selection with
   * wrap-around; for example, up from row 0 goes to the last row. Each move is mirrored into
   * menuView and retargets the scroll. Input is cleared at the end so each press acts once.
   */
  public final void handleButtons() {
    if (GameCanvas.battleState.isLoading) {
      BaseScreen.clearInput();
      return;
    }
    super.handleButtons();

    boolean refresh = false;
    if (GameCanvas.keyStates[2]) {
      GameCanvas.keyStates[2] = false;
      refresh = true;
      this.selectedIndex = (this.selectedIndex - 1 < 0 ? rowPositions.length - 1 : this.selectedIndex - 1);
      this.menuView.selected[currentMenu] = this.selectedIndex;
    } else if (GameCanvas.keyStates[8]) {
      refresh = true;
      GameCanvas.keyStates[8] = false;
      this.selectedIndex = (this.selectedIndex + 1 > rowPositions.length - 1 ? 0 : this.selectedIndex + 1);
      this.menuView.selected[currentMenu] = this.selectedIndex;
    }

    if (refresh) setScrollOffset(this.selectedIndex, rowPositions.length);
    // Large screens also take pointer input through menuView; a tap in the 30 by 30 top-right
    // corner opens the notification row.
    if (GameCanvas.isLargeScreen) {
      this.menuView.handleInput();
      if ((GameCanvas.battleState.pendingList.size() >= 0) && (!GameCanvas.battleState.isLoading) && 
        (GameCanvas.isPointerIn(GameCanvas.screenWidth - 30, 0, 30, 30)) && (GameCanvas.tapPending)) {
        GameCanvas.tapPending = false;
        GameCanvas.battleState.selectRow();
        GameCanvas.battleState.refresh();
      }
    }

    BaseScreen.clearInput();
  }

  /**
   * Targets index times itemHeight (plus 10 on large screens past row 0), clamped to between 0 and
   * total rows minus visible rows, in pixels. Example: itemHeight 20, 4 visible and 5 total give
   * index 4 a raw target of 80, cut to 100 - 80 = 20. When all rows fit, the target is 0.
   */
  private void setScrollOffset(int index, int total) {
    targetScroll = (index * this.itemHeight);
    if ((GameCanvas.isLargeScreen) && (index != 0)) targetScroll += 10;
    int visibleHeight;
    if (targetScroll > total * this.itemHeight - (visibleHeight = this.visibleCount * this.itemHeight)) targetScroll = (total * this.itemHeight - visibleHeight);
    if (targetScroll < 0) targetScroll = 0;
  }

  /**
   * Each id matches at most one branch. 1000 goes back one level, stopping at root. 1001 asks to
   * quit; its yes button (1003) requests exit and enters the login screen, and its no button
   * (1004) closes the popup. 1002 selects the current row. 9999 restarts, and 999 closes the
   * popup.
   */
  public final void handleEvent(int eventId, Object data) {
    if (eventId == 1000) {
      this.menuView.selected[currentMenu] = 0;
      int i = currentMenu - 1;
      if (i < 0) i = 0;
      setMenu(i, currentSubMenu);
    }
    if (eventId == 1001) {
      MainMenu self = this;
      GameCanvas.confirmDialog.showTwoFields(Strings.quitConfirmMsg(), new Button(Strings.quitYesLabel(), self, 1003, null), new Button("", self, 1003, null), new Button(Strings.quitNoLabel(), self, 1004, null));
      GameCanvas.confirmDialog.display();
    }
    if (eventId == 1002) {
      MainMenu self = this;
      MathUtil.init();
      self.onSelect();
    }
    if (eventId == 1003) {
      GameCanvas.activeDialog = null;
      GameCanvas.exitRequested = true;
      LoginScreen.getInstance().onEnter();
    }
    if (eventId == 1004) {
      GameCanvas.closePopup();
    }
    if (eventId == 1005)
      try
      {
        MyMidlet.midlet.platformRequest(null);
        MyMidlet.midlet.notifyDestroyed();
      } catch (Exception _ex) {
      }
    String host;
    if (eventId == 1006)
      try {
        MyMidlet.midlet.platformRequest(host = serverHost);
        MyMidlet.midlet.notifyDestroyed();
      } catch (Exception _ex) {
      }
    // Account step two: an empty password shows an alert whose button (1010) closes it and stops
    // here. Otherwise the password is saved and a fresh dialog asks for the repeat, with 1011 to
    // continue and 1012 to cancel.
    if (eventId == 1008) {
      if (GameCanvas.cardDialog.cardCodeField.getText().equals("")) {
        GameCanvas.showAlert(Strings.emptyUserMsg(), new Button("", this, 1010, null));
        return;
      }
      this.accountNames[1] = GameCanvas.cardDialog.cardCodeField.getText();
      GameCanvas.cardDialog = new CardInputDialog();
      GameCanvas.cardDialog.showSingleField(this.accountLabels[2], new Button("", this, 1011, null), new Button(Strings.cancelLabel(), this, 1012, null), 2);
      GameCanvas.cardDialog.display();
      if ((GameCanvas.isLargeScreen) && (Graphics2.screenMode > 1))
        GameCanvas.cardDialog.cardCodeField.focus();
    }
    if (eventId == 1009) {
      GameCanvas.closePopup();
    }
    if (eventId == 1010) {
      GameCanvas.activeDialog = null;
    }

    // Account step one: an empty name stops with an alert. Otherwise the prompt labels are reset,
    // the name is saved, and a fresh dialog asks for the password, leading to 1008 or 1009.
    if (eventId == 1007) {
      if (GameCanvas.cardDialog.cardCodeField.getText().equals("")) {
        GameCanvas.showAlert(Strings.emptyPassMsg(), new Button("", this, 1010, null));
        return;
      }
      this.accountLabels[0] = Strings.accountNameLabel();
      this.accountLabels[1] = Strings.accountPassLabel();
      this.accountLabels[2] = Strings.accountRepeatLabel();

      this.accountNames[0] = GameCanvas.cardDialog.cardCodeField.getText();
      GameCanvas.cardDialog = new CardInputDialog();
      GameCanvas.cardDialog.showSingleField(this.accountLabels[1], new Button("", this, 1008, null), new Button(Strings.cancelLabel(), this, 1009, null), 2);
      GameCanvas.cardDialog.display();
      if ((GameCanvas.isLargeScreen) && (Graphics2.screenMode > 1))
        GameCanvas.cardDialog.cardCodeField.focus();
    }
    // Account step three: registration is sent only when the repeat equals the saved password;
    // otherwise a mismatch notice is shown and the dialog stays.
    if (eventId == 1011) {
      if (GameCanvas.cardDialog.cardCodeField.getText().equals("")) {
        GameCanvas.showAlert(Strings.emptyRepeatMsg(), new Button("", this, 1010, null));
        return;
      }
      this.accountNames[2] = GameCanvas.cardDialog.cardCodeField.getText();
      if (this.accountNames[2].equals(this.accountNames[1]))
      {
        ActionManager.getInstance().requestRegister(this.accountNames[0], this.accountNames[1]);
        GameCanvas.closePopup();
        GameCanvas.showNotice(Strings.okLabel());
      } else {
        GameCanvas.showNotice(Strings.mismatchMsg());
      }
    }
    if (eventId == 1012) {
      GameCanvas.closePopup();
    }
    if (eventId == 9999)
      MyMidlet.restart();
    if (eventId == 999)
      GameCanvas.closePopup();
  }
}
