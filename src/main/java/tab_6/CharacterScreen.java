/*
 * Runs the character-creation screen: a centred 176-pixel panel with a name box, three option bars
 * for hair, class and weapon, a preview of the shared Unit.instance, and a grid of values beside
 * the tab icons. The constructor picks random choices, dresses the unit and fills optionCosts.
 * Each later change of a choice, by touch in update or by the left button through onResult action
 * 1001, repeats the same steps: advance the slot index with wraparound, call setClothes plus the
 * class-linked parts, then rebuild optionCosts. selectedIndex decides where input goes: -1 sends
 * keys to the name box through onSelect, 0 to 2 mark the highlighted bar. The start button sends
 * the trimmed name and six part ids to EffectLoader.createCharacter.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

/**
 * As a ResultHandler it receives, in onResult, the action id of every MenuItem built here with
 * this as its handler.
 */
public final class CharacterScreen extends Screen2 implements ResultHandler {

  /**
   * Top-left corner and size of the panel; the option bars, name box, preview and icon grid are
   * all placed relative to originX and originY.
   */
  private int originX, originY, panelWidth, panelHeight;

  private NameBox nameBox;
  private MenuItem startButton;
  /**
   * -1 means the name box has focus; 0, 1 and 2 name the hair, class and weapon bars.
   */
  private int selectedIndex;

  // Current choice per slot: hair, class, weapon.
  private int[] choiceIndex = new int[3];

  /**
   * Clothing ids per choice; rows 0 to 2 belong to the hair, class and weapon slots,
   * rows 3 to 5 hold the extra parts set by the class choice.
   */
  private int optionValues[][] = {
    {0, 6, 11, 16, 21},
    {8, 2, 17, 22, 12},
    {57, 27, 54},
    {10, 4, 20, 25, 15},
    {7, 1, 18, 23, 13},
    {9, 3, 19, 24, 14}
  };

  /**
   * The display names for each option slot.
   */
  private static String[][] optionNames = {
    {"Tóc xanh", "Tóc đen",  "Tóc cam", "Tóc lá cây", "Tóc xanh dạ"},
    {"SWAT",     "SAS", "SEAL", "DELTA",   "CYBER"},
    {"AT",       "K98",       "MG42"}
  };

  // Ammo count shown for each weapon choice.
  private int[] ammoCounts = new int[]{1, 2, 3};

  /**
   * Values shown beside each tab icon, indexed by the class choice.
   */
  private int[][] optionCosts;

  public CharacterScreen() {
    panelWidth = 176;
    panelHeight = 176;
    // The shift binds after the subtraction, so this is (screenWidth - 176) / 2; a 240-pixel
    // screen gives originX 32.
    originX = Screen2.screenWidth - panelWidth >> 1;
    originY = Screen2.screenHeight - panelHeight >> 1;
    originY -= 6;
    // A fresh shared Unit is created here, so the preview drawn in render and the part ids sent on
    // start both come from this object.
    Unit.instance = new Unit();
    Unit.instance.facing = 0;
    choiceIndex[0] = MathUtil.randomRange(0, optionNames[0].length);
    choiceIndex[1] = MathUtil.randomRange(0, optionNames[1].length);
    choiceIndex[2] = MathUtil.randomRange(0, optionNames[2].length);
    // The loop index is both the slot row in optionValues and the type passed to setClothes.
    for (int attempt = 0; attempt < 3; attempt++) {
      int optionIndex = choiceIndex[attempt];
      int value = optionValues[attempt][optionIndex];
      setClothes((short) value, attempt);
      // A class choice also sets leg, helmet and shoes from rows 4, 3 and 5 at the same index;
      // these rows have five entries, one per class.
      if (attempt == 1) {
        int legAlt = optionValues[4][optionIndex];
        Unit.instance.leg = (short) legAlt;
        int helmetAlt = optionValues[3][optionIndex];
        Unit.instance.helmet = (short) helmetAlt;
        int shoeAlt = optionValues[5][optionIndex];
        Unit.instance.shoes = (short) shoeAlt;
        StringBuffer partsLog = new StringBuffer(">>> body=")
            .append(Unit.instance.body);
        partsLog.append(", leg=");
        partsLog.append(Unit.instance.leg);
        MathUtil.clearState();
      }
    }
    // One row per class and one column per tab icon; the class choice picks the row that render
    // shows.
    optionCosts = new int[][]{
        {400, 0,  0,  0,  0,  0},
        {0,   20, 0,  0,  0,  0},
        {0,   0,  20, 0,  0,  0},
        {0,   0,  0,  40, 0,  0},
        {0,   0,  0,  0,  40, 0}
      };
    // bodyBonus and legBonus are declared below the constructor, but Java runs every field
    // initializer before the constructor body, so they are already set here. Example: class 1 and
    // weapon 2 turn row 1 into {0, 20, 70, 0, 0, 350}.
    optionCosts[choiceIndex[1]][2] += bodyBonus[choiceIndex[2]];
    optionCosts[choiceIndex[1]][5] += legBonus[choiceIndex[2]];
    // Preview position, left of the option bars and low enough for the ammo text 60 pixels above
    // it to stay inside the panel.
    Unit.instance.posX2 = originX + 43;
    Unit.instance.posY = originY + 110;
    nameBox = new NameBox();
    nameBox.x = originX + 16;
    nameBox.y = originY + 10;
    nameBox.width = 112 + 26;
    // Height follows Screen2.contentY, which must be set before this screen is built.
    nameBox.height = Screen2.contentY + 2;
    nameBox.cursorPos = 0;
    nameBox.label = "Tên nhân vật";
    nameBox.focused = true;
    selectedIndex = -1;
    // Action 1000 reaches onResult, which starts character creation.
    startButton = new MenuItem("Bắt đầu", this, 1000, null);
    startButton.left = (ImageLoader.screenWidth / 2) - (76 / 2);
    // The button goes 3 pixels under the panel when a 24-pixel button still fits; else it is
    // pinned to the bottom. A 320-pixel screen gives originY 66, and 66 + 176 + 3 + 24 = 269 fits,
    // so top is 245.
    if (originY + panelHeight + 3 + 24 <= Screen2.screenHeight) {
      startButton.top = originY + panelHeight + 3;
    } else {
      startButton.top = Screen2.screenHeight - 24;
    }
    rightButton = startButton;
    // Only key mode gets a left button; its action 1001 advances the highlighted slot. Touch mode
    // changes choices by tapping the bars instead.
    if (!ImageLoader.isEmptyView) {
      leftButton = new MenuItem("", this, 1001, null);
    }
    // Each rebuild starts from the base table, so bonuses from an earlier choice are never added
    // twice.
    optionCosts = new int[][]{
        {400, 0,  0,  0,  0,  0},
        {0,   20, 0,  0,  0,  0},
        {0,   0,  20, 0,  0,  0},
        {0,   0,  0,  40, 0,  0},
        {0,   0,  0,  0,  40, 0}
      };
    optionCosts[choiceIndex[1]][2] += bodyBonus[choiceIndex[2]];
    optionCosts[choiceIndex[1]][5] += legBonus[choiceIndex[2]];
  }

  /**
   * Writes the id into Unit.instance by type: 0 head, 1 body, 2 weapon; any other type changes
   * nothing. Unit.instance must exist before this is called.
   */
  private static final void setClothes(short id, int type) {
    StringBuffer clothesLog = new StringBuffer("set clothes ");
    clothesLog.append(id);
    MathUtil.clearState();
    if (type == 0) {
      Unit.instance.head = id;
    }
    if (type == 1) {
      Unit.instance.body = id;
    }
    
    if (type == 2) {
      Unit.instance.weapon = id;
    }
  }

  // Added to column 2 of the chosen class's row, per weapon choice.
  private int[] bodyBonus = {280, 125, 70};

  // Added to column 5 of the chosen class's row, per weapon choice.
  private int[] legBonus = new int[]{280, 250, 350};

  /**
   * Icons are loaded first because render draws ActionMenu.tabIcons; super.enter then clears input
   * and makes this the current screen.
   */
  public final void enter() {
    ActionMenu.loadItemIcons();
    if (ImageLoader.isEmptyView) {
      // Touch mode puts a back button at the top-left corner whose action 2000 leads to the login
      // screen through onResult.
      centerButton = new MenuItem(Strings.selectLabel(), this, 2000, null);
      centerButton.icon = MenuItem.backIcon;
      centerButton.left = 5;
      centerButton.top = 5;
    } else {
      centerButton = nameBox.fieldButton;
    }
    super.enter();
  }

  /**
   * Key ids reach the name box only while it has focus; centerButton is then reassigned from the
   * box's field button.
   */
  public final void onSelect(int id) {
    if (selectedIndex == -1) {
      nameBox.handleKey(id);
      centerButton = nameBox.fieldButton;
    }
    super.onSelect(id);
  }

  /**
   * The preview unit and the name box advance every frame before input is read.
   */
  public final void update() {
    Unit.instance.updateAi();
    nameBox.update();
    
    if (ImageLoader.isEmptyView) {
      // The bars are 76 by 24 pixels, start 40 pixels below the panel top and sit 28 pixels apart,
      // the same layout render draws.
      int dirY = originY + 40;
      if (ImageLoader.isTapped(nameBox.x, nameBox.y, nameBox.width, nameBox.height)
          && ImageLoader.clicked) {
        nameBox.submit();
        ImageLoader.clicked = false;
      }
      // While touch is held, tapping a bar advances that slot at once and clears the highlight.
      if (ImageLoader.fireHeld) {
        selectedIndex = -1;
        for (int attempt = 0; attempt < 3; attempt++) {
          if (ImageLoader.isTapped(originX + panelWidth - 92, dirY, 76,
              24)) {
            ImageLoader.consumeKey();
            // Wraps to the first option; with three weapons, index 2 becomes 3, which exceeds 2,
            // so it resets to 0.
            choiceIndex[attempt]++;
            if (choiceIndex[attempt] > optionValues[attempt].length - 1) {
              choiceIndex[attempt] = 0;
            }
            int optionIndex = choiceIndex[attempt];
            int value = optionValues[attempt][optionIndex];
            StringBuffer indexLog = new StringBuffer("index= ");
            indexLog.append(optionIndex);
            MathUtil.clearState();
            setClothes((short) value, attempt);
            if (attempt == 1) {
              int legAlt = optionValues[4][optionIndex];
              Unit.instance.leg = (short) legAlt;
              int helmetAlt = optionValues[3][optionIndex];
              Unit.instance.helmet = (short) helmetAlt;
              int shoeAlt = optionValues[5][optionIndex];
              Unit.instance.shoes = (short) shoeAlt;
              StringBuffer partsLog = new StringBuffer(">>> body=")
                  .append(Unit.instance.body);
              partsLog.append(", leg=");
              partsLog.append(Unit.instance.leg);
              MathUtil.clearState();
            }
            optionCosts = new int[][]{
                {400, 0,  0,  0,  0,  0},
                {0,   20, 0,  0,  0,  0},
                {0,   0,  20, 0,  0,  0},
                {0,   0,  0,  40, 0,  0},
                {0,   0,  0,  0,  40, 0}
              };
            optionCosts[choiceIndex[1]][2] += bodyBonus[choiceIndex[2]];
            optionCosts[choiceIndex[1]][5] += legBonus[choiceIndex[2]];
            // Only one bar changes per frame; Screen2.update is empty, so returning early skips no
            // base work.
            return;
          }
          dirY += 28;
        }
        
      } else if (ImageLoader.released) {
        dirY = originY + 40;
        for (int attempt = 0; attempt < 3; attempt++) {
          if (ImageLoader.isTapped(originX + panelWidth - 92, dirY, 76,
              24)) {
            selectedIndex = attempt;
            return;
          }
          dirY += 28;
        }
        selectedIndex = -1;
      }
    } else {
      // Moving up cycles -1, 2, 1, 0, -1; the name box at -1 sits between the last and the first
      // bar.
      if (ImageLoader.keyDown[2]) {
        ImageLoader.clearKeyEvent();
        selectedIndex--;
        // Example: at -1, one more step up gives -2, which wraps to bar 2.
        if (selectedIndex < -1) {
          selectedIndex = 2;
        }
        if (selectedIndex == -1) {
          nameBox.focused = true;
          centerButton = nameBox.fieldButton;
        } else {
          // Any bar focus replaces the center button with a select button whose action is 2000.
          centerButton = new MenuItem(Strings.selectLabel(), this, 2000, null);
          nameBox.focused = false;
        }
      }
      // Moving down cycles the other way, from 2 back to the name box at -1.
      if (ImageLoader.keyDown[8]) {
        ImageLoader.clearKeyEvent();
        selectedIndex++;
        if (selectedIndex > 2) {
          selectedIndex = -1;
        }
        if (selectedIndex == -1) {
          nameBox.focused = true;
          centerButton = nameBox.fieldButton;
        } else {
          centerButton = new MenuItem(Strings.selectLabel(), this, 2000, null);
          nameBox.focused = false;
        }
      }
    }
    super.update();
  }

  public final void render(Graphics2 g) {
    Background.drawBackground(g);
    // Resets any translation left by the background so the panel is drawn in screen coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    Screen2.drawFrame(g, originX, originY, panelWidth, panelHeight);
    g.drawImage(Unit.bongImage, Unit.instance.posX2, Unit.instance.posY, 3);
    Unit.instance.drawAt(g, Unit.instance.posX2, Unit.instance.posY);
    // Ammo count follows the weapon choice; ammoCounts has one entry per weapon.
    Fonts.font2.drawString(g, "Số đạn: " + ammoCounts[choiceIndex[2]], Unit.instance.posX2,
        Unit.instance.posY - 60, 2);
    int optionY = originY + 40;
    for (int attempt = 0; attempt < 3; attempt++) {
      if (selectedIndex == attempt) {
        MenuItem.drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected,
            originX + panelWidth - 92, optionY, 76, g);
      } else {
        MenuItem.drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal,
            originX + panelWidth - 92, optionY, 76, g);
      }
      int optionIndex = choiceIndex[attempt];
      // The text x is bar left plus 38, half the 76-pixel bar width.
      Fonts.font2.drawString(g, optionNames[attempt][optionIndex], originX + panelWidth - 54,
          optionY + 7, 2);
      optionY += 28;
    }
    // Draws the icons three per row, 53 pixels apart, below the last bar; each icon's value comes
    // from the current class's row in optionCosts.
    int iconX = originX + 15;
    for (int iconIndex = 0; iconIndex < ActionMenu.tabIcons.length; iconIndex++) {
      g.drawImage(ActionMenu.tabIcons[iconIndex], iconX, optionY,
          0);
      int optionIndex = choiceIndex[1];
      Fonts.font2.drawString(g, "" + optionCosts[optionIndex][iconIndex], iconX + 25,
          optionY + 6, 0);
      if (iconIndex == 2) {
        iconX = originX + 15;
        optionY += 24;
      } else {
        iconX += 53;
      }
    }
    // The name box, then the base button bar, are drawn last so they stay over the panel.
    nameBox.paint(g);
    super.render(g);
  }

  public final void onResult(int action, Object payload) {
    StringBuffer actionLog = new StringBuffer("action = ").append(action);
    MathUtil.clearState();
    // 10020 comes from the No choice of the confirm dialog and only closes it.
    if (action == 10020) {
      ImageLoader.closeMenu();
    }
    if (action == 10019) {
      Session.getInstance().clear();
      ImageLoader.closeMenu();
      LoginScreen.getInstance().enter();
    }
    // 2000 leaves for the login screen, asking first when autoLogin is set; the Yes choice returns
    // as 10019.
    if (action == 2000) {
      if (LoginScreen.getInstance().autoLogin) {
        ImageLoader.showConfirm(Strings.confirmText(), new MenuItem(Strings.yesLabel(),
            this, 10019, null), new MenuItem(Strings.noLabel(), this, 10020,
                null));
      } else {
        Session.getInstance().clear();
        LoginScreen.getInstance().enter();
      }
    }
    // Sends the name with surrounding spaces removed and the six part ids in the order head, leg,
    // body, helmet, weapon, shoes.
    if (action == 1000) {
      ImageLoader.showMessage(Strings.connectingText());
      String name = nameBox.getText().trim();
      EffectLoader.getInstance().createCharacter(name, Unit.instance.head,
          Unit.instance.leg, Unit.instance.body, Unit.instance.helmet,
          Unit.instance.weapon, Unit.instance.shoes);
    }
    if (action == 1001) {
      // With the name box focused there is no slot to advance, so the left button does nothing.
      if (selectedIndex == -1) {
        return;
      }
      StringBuffer selectLog = new StringBuffer("select=").append(selectedIndex);
      MathUtil.clearState();
      // Same wraparound and dressing as a tapped bar in update, applied to the key-highlighted
      // slot.
      choiceIndex[selectedIndex]++;
      if (choiceIndex[selectedIndex] > optionValues[selectedIndex].length - 1) {
        choiceIndex[selectedIndex] = 0;
      }
      int optionIndex = choiceIndex[selectedIndex];
      int value = optionValues[selectedIndex][optionIndex];
      setClothes((short) value, selectedIndex);
      if (selectedIndex == 1) {
        int legAlt = optionValues[4][optionIndex];
        Unit.instance.leg = (short) legAlt;
        int helmetAlt = optionValues[3][optionIndex];
        Unit.instance.helmet = (short) helmetAlt;
        int shoeAlt = optionValues[5][optionIndex];
        Unit.instance.shoes = (short) shoeAlt;
        StringBuffer partsLog = new StringBuffer(">>> body=")
            .append(Unit.instance.body);
        partsLog.append(", leg=");
        partsLog.append(Unit.instance.leg);
        MathUtil.clearState();
      }
      optionCosts = new int[][]{
          {400, 0,  0,  0,  0,  0},
          {0,   20, 0,  0,  0,  0},
          {0,   0,  20, 0,  0,  0},
          {0,   0,  0,  40, 0,  0},
          {0,   0,  0,  0,  40, 0}
        };
      optionCosts[choiceIndex[1]][2] += bodyBonus[choiceIndex[2]];
      optionCosts[choiceIndex[1]][5] += legBonus[choiceIndex[2]];
    }
  }
}
