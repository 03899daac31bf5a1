/*
 * Runs the pre-battle room screen. It lays out eight player slots in two mirrored columns, one on
 * each side. It draws every present player with team styling chosen by slot parity, and shows the
 * map, score line, pending value, team percentage bar, item panel and chat. It turns taps, keys
 * and numbered command ids into network calls through Achievements.getInstance(). All methods
 * share the static PlayerManager.players array: a Boss whose isConfirmed is -1 counts as an empty
 * slot, and lookAt serves as the ready flag (and the owner flag). Each frame, tick() picks the
 * soft-key commands before paint() draws the screen. initSlotPositions() must run before anything
 * reads slotX or slotY.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class BattleScreen extends BaseMenu implements CommandListener2 {

    // Slot & Layout
    private static byte totalSlots;
    public static byte pageSize;
    /**
     * Room mode read by tick, show and the bet menu. Mode 7 puts refresh on the right key for
     * non-owners and keeps the marked flags in show(). Modes 0 to 3 choose the bet presets in
     * command 1026.
     */
    public static byte mode;
    /**
     * Screen x of each slot. The index matches the index in PlayerManager.players, and
     * initSlotPositions() fills it.
     */
    private int[] slotX;
    /**
     * Screen y of each slot, filled together with slotX.
     */
    private int[] slotY;

    // Game logic
    private int pendingValue;
    /**
     * Id of the room owner. It is compared with MyMidlet.player.isConfirmed to decide which
     * controls the local player gets, and with each Boss id to draw the owner tag.
     */
    private int ownerId;
    /**
     * Index passed to MapManager.getMap for the background, thumbnail and name. Commands 1014 and
     * 1015 cycle it within 0 to teamCount - 1.
     */
    public static byte selectedTab;
    /**
     * Upper bound for selectedTab cycling. The constructor sets it to 3, so the tab wraps among 0,
     * 1 and 2.
     */
    private byte teamCount;
    /**
     * Upper bound for the key-driven selectedIndex, which wraps within 0 to menuCount - 1 (0 to 7
     * with the static value 8).
     */
    public static byte menuCount;

    // Slot & Layout
    private static int[] slotState;
    public boolean visible;
    private boolean ready;

    /**
     * Moved by keys 4 and 6 in handleInput and wrapped at both ends.
     */
    private int selectedIndex;
    private int unusedN;

    // Panel & Controller
    private int panelX;
    /**
     * Top of the item panel. The constructor computes it once and it stays fixed; tick()
     * recomputes only panelX.
     */
    private int panelY;
    /**
     * Each Button below carries a command id, and firing it calls back into handleCommand with
     * that id. The fields keep the buttons that are later placed on soft keys or added to menus.
     */
    private Button settingsCommand;
    private Button refreshCommand;
    private Button inviteCommand;
    private Button menuCommand;
    private Button joinCommand;
    private Button fireCommand;
    private Button balanceCommand;
    private Button leaveCommand;

    // Visual
    private static Image mapImage;
    /**
     * Set to true when the local player leaves the room through command 1009.
     */
    public static boolean leaving;
    /**
     * Drawn at the top left in touch mode, over the 50x50 tap area that opens chat, and again at
     * the right edge as the pending-count indicator.
     */
    public static Image chatIcon;

    /**
     * Set to 30 after each chat send and counted down once per tick().
     */
    private int pauseTimer;

    /**
     * Set to 30 ticks when the player gets ready. While it is above zero, command 1007 is ignored
     * and tick() keeps the ready button off the middle key.
     */
    public int cooldown;

    /**
     * Shown after scoreA in the "A-B" score line under the map.
     */
    public int scoreB;
    /**
     * First number of the score line.
     */
    public int scoreA;

    // Team totals
    private byte teamAScore;
    /**
     * Sum of power over the odd slots, rebuilt on every paint; teamAScore holds the same sum for
     * the even slots.
     */
    private byte teamBScore;

    // Score
    public static boolean paused;
    /**
     * Sum of spawnCount over all present players, used as the divisor for both team percentages.
     */
    private static int totalCount;
    /**
     * Even-slot share of the total spawn count, 0 to 100. It is also the fill width of the bar
     * once halved.
     */
    private static int teamAPercent;
    /**
     * Odd-slot share, shown as a number to the right of the bar.
     */
    private static int teamBPercent;

    static {
        String[] characterNames = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN",
                "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        totalSlots = 8;
        selectedTab = 0;
        menuCount = 8;
        slotState = new int[8];
        try {
            mapImage = GameCanvas.loadImage("/randomMap.png");
            BattleScreen.chatIcon = GameCanvas.loadImage("/iconChat.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every occupied slot that is not the local player into a menu. Each button passes
     * its Boss as the argument with id 1000, and the menu is started on the shared
     * GameCanvas.menu. Command 1032 reaches it.
     */
    private void buildViewMenu() {
        MenuList menu = new MenuList("do view mess");
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            // A slot is skipped when it is null, when it is the local player, or when it was
            // vacated (id -1).
            if ((boss = PlayerManager.players[i]) == null || boss.isConfirmed == MyMidlet.player.isConfirmed || boss.isConfirmed == -1) {
                continue;
            }
            menu.addElement(new Button(boss.chatText, this, 1000, boss));
        }
        GameCanvas.menu.start(menu);
    }

    /*
     * Calculate fixed slot positions for all 8 slots based on screen size.
     */
    private void initSlotPositions() {
        // col is a fifth of the screen width and innerShift a tenth. With width 240, col = 48 and
        // innerShift = 24. That gives slot 0 x = 24, slot 1 x = 216, slot 2 x = 72 and slot 3 x =
        // 168, so the two columns mirror each other around the centre.
        slotX = new int[totalSlots];
        slotY = new int[totalSlots];
        final int col = BaseMenu.screenWidth / 5;
        final int row = GameCanvas.bottomY - 20;
        // Screens under 200 px high raise the first row by 25 px (bottomY - 45 instead of bottomY
        // - 20). The second row always sits 70 px below the first.
        final int rowOffset = BaseMenu.screenHeight < 200
                ? GameCanvas.bottomY - 45
                : row;
        final int innerShift = BaseMenu.screenWidth / 10;

        // Even slots are measured from the left edge and odd slots from the right. This parity is
        // the same team split that paint() and recalcScores() use.
        slotX[0] = col - innerShift;
        slotY[0] = rowOffset;
        slotX[1] = GameCanvas.width - col + innerShift;
        slotY[1] = rowOffset;
        slotX[2] = (col << 1) - innerShift;
        slotY[2] = rowOffset + 70;
        slotX[3] = GameCanvas.width - (col << 1) + innerShift;
        slotY[3] = rowOffset + 70;

        // Slots 4 to 7 reuse the two x columns with their rows swapped. Slot 4 sits in slot 2's
        // column but on slot 0's row, and slot 6 in slot 0's column on slot 2's row.
        slotX[4] = (col << 1) - innerShift;
        slotY[4] = rowOffset;
        slotX[5] = GameCanvas.width - (col << 1) + innerShift;
        slotY[5] = rowOffset;
        slotX[6] = col - innerShift;
        slotY[6] = rowOffset + 70;
        slotX[7] = GameCanvas.width - col + innerShift;
        slotY[7] = rowOffset + 70;
    }

    /*
     * Set up slot positions, the panel position and the command buttons.
     */
    public BattleScreen() {
        new MenuList("boss info");
        teamCount = 3;
        visible = false;
        ready = false;
        unusedN = 0;
        panelX = 0;
        panelY = 0;
        new MessageBox();
        pauseTimer = 0;

        // Slot positions must exist before the panelY loop below reads slotY[7].
        initSlotPositions();

        // slotState is static, so every construction resets the shared array: first all entries to
        // -2, then slots 0 to 3 to 0, 0, 1, 1.
        for (int i = 0; i < slotState.length; ++i) {
            slotState[i] = -2;
        }
        slotState[0] = 0;
        slotState[1] = 0;
        slotState[2] = 1;
        slotState[3] = 1;
        boolean position = GameCanvas.touchMode;
        // Centres a 181 px wide panel. Subtraction binds before the shift, so width 240 gives (240
        // - 181) >> 1 = 29.
        panelX = GameCanvas.width - 181 >> 1;
        // The base panel height depends on screen height: shorter screens leave only buttonHeight
        // + 18 below it, taller ones buttonHeight + 37.
        if (BaseMenu.screenHeight < 200) {
            panelY = GameCanvas.height - (BaseMenu.buttonHeight + 18);
        } else {
            panelY = GameCanvas.height - (BaseMenu.buttonHeight + 42) + 5;
        }
        int n = GameCanvas.width;
        int n2 = GameCanvas.height;
        // Pushes the panel down until it is at least 55 px below slot 7, which is the same as
        // taking the larger of the two values.
        while (panelY < slotY[7] + 55) {
            ++panelY;
        }
        // The clamp runs after the push, so it wins. For example, with slotY[7] = 250 the loop
        // raises panelY to 305, and a 320 px screen then caps it at 290.
        if (panelY > GameCanvas.height - 30) {
            panelY = GameCanvas.height - 30;
        }
        final int n3 = GameCanvas.width;
        settingsCommand = new Button("Menu", this, 1001, null);
        final Button button = new Button("Chat", this, 1002, null);
        inviteCommand = new Button(Strings.inviteLabel(), this, 1003, null);
        fireCommand = new Button(Strings.fireLabel(), this, 1004, null);
        leaveCommand = new Button(Strings.leaveLabel(), this, 1005, null);
        final Button button2 = new Button(Strings.broadcastLabel(), this, 1006, null);
        menuCommand = new Button(Strings.readyLabel(), this, 1007, null);
        refreshCommand = new Button(Strings.refreshLabel(), this, 1008, null);
        joinCommand = new Button(Strings.joinLabel(), this, 1009, null);
        final Button button3 = new Button(Strings.nextLabel(), this, 1010, null);
        final Button button4 = new Button(Strings.clearLabel(), this, 1011, null);
        final Button button5 = new Button(Strings.pendingListLabel(), this, 1012, null);
        balanceCommand = new Button("Balô", this, 1013, null);
        final Button button6 = new Button("Left", this, 1014, null);
        final Button button7 = new Button(Strings.nextLabel(), this, 1015, null);
        // These are only the starting soft keys; tick() reassigns left, right and middle on every
        // frame.
        leftCommand = settingsCommand;
        rightCommand = joinCommand;
        // In touch mode the join/leave button becomes an icon at the top right, 44 px in from the
        // right edge.
        if (GameCanvas.touchMode) {
            joinCommand.icon = Button.defaultIcon;
            joinCommand.posX = BaseMenu.screenWidth - 44;
            joinCommand.posY = 10;
        }
    }

    /**
     * Uses the same filter as buildViewMenu: other present players only. Each button sends id 1017
     * with its Boss, and handleCommand then refuses players who are ready.
     */
    private void buildKickMenu() {
        MenuList menu = new MenuList("do kick");
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) == null || boss.isConfirmed == MyMidlet.player.isConfirmed || boss.isConfirmed == -1) {
                continue;
            }
            menu.addElement(new Button(boss.chatText, this, 1017, boss));
        }
        GameCanvas.menu.start(menu);
    }

    /**
     * Send the text from the popup text field to chat and show it above the own slot.
     * Clears the popup after sending.
     */
    private void sendChatMessage() {
        // An empty field sends nothing, but the timer is still set and the popup still closes. The
        // bubble appears above the local player's slot because it uses the local player's id.
        String string;
        if (!(string = GameCanvas.popup.cardField.getText()).equals("")) {
            Achievements.getInstance().sendChat(string);
            showBubble(MyMidlet.player.isConfirmed, GameCanvas.popup.cardField.getText(), 90);
        }
        pauseTimer = 30;
        GameCanvas.closePopup();
    }

    /*
     * Find the slot index occupied by the player with the given id.
     * Returns -1 if no matching player is found.
     */
    public static int findPlayerSlot(final int confirmedId) {
        // Scans in array order and returns the first match; the index doubles as the slot index
        // into slotX and slotY. Passing -1 matches a slot whose player was removed.
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) == null || boss.isConfirmed != confirmedId) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /*
     * Process user input: touches, key navigation and the chat dialog.
     */
    public final void handleInput() {
        // While the game world is paused, this returns before super.handleInput and resetInput, so
        // no input is consumed.
        if (GameCanvas.gameWorld.isPaused) {
            return;
        }
        if (GameCanvas.menuPressed) {
            // The touch box covers the item panel: it starts 15 px left of and above the first
            // cell centre and spans 30 px per item. A tap there fires the bag command (1013).
            if (GameCanvas.isTouchedIn(panelX - 15, panelY - 15, Boss.items.length * 30, 30)) {
                balanceCommand.fire();
            }
            // Only the owner in touch mode gets this 100x90 box at the top centre; it fires
            // command 1005, which opens map selection.
            if (this.ownerId == MyMidlet.player.isConfirmed
                    && GameCanvas.touchMode
                    && GameCanvas.isTouchedIn(GameCanvas.centerX - 50, 10, 100, 90)
                    && GameCanvas.touchMode) {
                leaveCommand.fire();
            }
        }
        /*
         * Move the selection with keys 4 and 6, wrapping around.
         */
        if (GameCanvas.keys[4]) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = menuCount - 1;
            }
        } else if (GameCanvas.keys[6]) {
            ++selectedIndex;
            if (selectedIndex > menuCount - 1) {
                selectedIndex = 0;
            }
        }
        // A tap in the top-left 50x50 corner, where chatIcon is drawn, consumes the pending tap.
        // It replaces the popup with a new chat dialog (send is id 1, cancel is id 2), but only
        // when no other dialog is open.
        if (GameCanvas.tapPending && GameCanvas.isTouchedIn(0, 0, 50, 50)) {
            GameCanvas.tapPending = false;
            if (GameCanvas.currentDialog == null) {
                GameCanvas.popup = new CardDialog();
                GameCanvas.popup.showDialog("Chat", new Button(Strings.sendLabel(), this, 1, null), new Button(Strings.cancelLabel(), this, 2, null), 0);
                GameCanvas.popup.activate();
                // The on-screen keyboard opens only on touch devices drawn at a scale above 1.
                if (GameCanvas.touchMode && Graphics2.scale > 1) {
                    GameCanvas.popup.cardField.openKeyboard();
                }
            }
        }
        // The done flag is cleared before sending so a message is sent once. The check is skipped
        // while the game world is busy, so the flag waits for a later frame.
        if (GameCanvas.popup.cardField.done && !GameCanvas.gameWorld.busy) {
            GameCanvas.popup.cardField.done = false;
            this.sendChatMessage();
        }
        // The pending-list button at the top right (30x30 at y 40) responds only with at least two
        // pending entries. menuPressed is cleared so the same press does not reach the soft keys
        // in super.handleInput.
        if (GameCanvas.touchMode
                && GameCanvas.gameWorld.pendingList.size() >= 2
                && !GameCanvas.gameWorld.isPaused
                && GameCanvas.isTouchedIn(GameCanvas.width - 30, 40, 30, 30)
                && GameCanvas.menuPressed) {
            GameCanvas.menuPressed = false;
            GameCanvas.gameWorld.openPendingList();
            GameCanvas.gameWorld.refresh();
        }
        super.handleInput();
        BaseMenu.resetInput();
    }

    /*
     * Update players, timers, panel layout
     * and context-sensitive command buttons.
     */
    public final void tick() {
        // Ticks only the first eight slots, and skips slots that are empty or vacated.
        TrainingScreen.updateChatLines();
        int i = 0;
        while (i < 8) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null) {
                if (boss.isConfirmed != -1) {
                    boss.tick();
                }
            }
            ++i;
        }
        if (cooldown > 0) {
            --cooldown;
        }
        if (pauseTimer > 0) {
            --pauseTimer;
        }
        // Centres the item row, with cells 30 px apart. With width 240 and four items: 120 - 60 +
        // 15 = 75, so the cells sit at 75, 105, 135 and 165, around 120.
        panelX = GameCanvas.width / 2 - 30 * Boss.items.length / 2 + 15;
        // The join/leave button is on the middle key only in touch mode; the branches below can
        // replace it.
        if (GameCanvas.touchMode) {
            middleCommand = joinCommand;
        } else {
            middleCommand = null;
        }
        leftCommand = settingsCommand;
        // A non-owner gets the ready button on the right key (refresh in mode 7). Its label starts
        // as Ready and becomes Unready if the local player's own Boss is flagged. A flagged player
        // also gets the button on the middle key, but only when the cooldown has run out.
        if (ownerId != MyMidlet.player.isConfirmed) {
            if (mode != 7) {
                rightCommand = menuCommand;
            } else {
                rightCommand = refreshCommand;
            }
            menuCommand.label = Strings.readyLabel();
            for (i = 0; i < PlayerManager.players.length; ++i) {
                Boss boss;
                if ((boss = PlayerManager.players[i]) == null || boss.isConfirmed != MyMidlet.player.isConfirmed || !boss.lookAt) {
                    continue;
                }
                menuCommand.label = Strings.unreadyLabel();
                if (cooldown == 0) {
                    middleCommand = menuCommand;
                } else {
                    middleCommand = null;
                }
            }
        } else {
            // The owner always gets refresh on the right key.
            rightCommand = refreshCommand;
            refreshCommand.label = Strings.refreshLabel();
        }
        if (ownerId == MyMidlet.player.isConfirmed) {
            if (!GameCanvas.touchMode) {
                middleCommand = balanceCommand;
            }
        } else {
            // If the Boss at TrainingScreen.selfIndex is ready, the middle key is cleared and the
            // method returns. This overrides any middle choice made in the loop above.
            if (PlayerManager.players[TrainingScreen.selfIndex].lookAt) {
                middleCommand = null;
                return;
            }
            if (!GameCanvas.touchMode) {
                middleCommand = balanceCommand;
            }
        }
    }

    /*
     * Render the room: background, players with names, map, score line,
     * bet, team percentage bars, item slots and the chat icon.
     */
    public final void paint(Graphics2 graphics) {
        ScreenFrame.drawBackground(graphics);
        Graphics2 graphics2 = graphics;
        tab_3.BattleScreen battleScreen1 = this;
        int slot = 0;
        // A stone base is drawn under all eight slot positions, whether or not a player occupies
        // them.
        while (slot < 8) {
            graphics2.drawImage(MenuScreen.stoneImage, battleScreen1.slotX[slot], battleScreen1.slotY[slot], 17);
            ++slot;
        }
        Graphics2 graphics3 = graphics;
        tab_3.BattleScreen battleScreen2 = this;
        // Both power totals are rebuilt from zero on every paint. Even slots add to team A and odd
        // slots to team B.
        battleScreen2.teamAScore = 0;
        battleScreen2.teamBScore = 0;
        for (int i = 0; i < 8; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) == null || boss.isConfirmed == -1) {
                continue;
            }
            if (i % 2 == 0) {
                battleScreen2.teamAScore += boss.power;
            } else {
                battleScreen2.teamBScore += boss.power;
            }
            // Left-side (even) players get facing 0 and right-side ones facing 2. The weapon and
            // badge offsets below mirror with it, for example +15 or -14 px for the weapon.
            int n = i % 2 == 0 ? 0 : 2;
            boss.facing = n;
            boss.prevFacing = -1;
            boss.drawBody(graphics3, battleScreen2.slotX[i], battleScreen2.slotY[i]);
            boss.drawWeapon(graphics3, battleScreen2.slotX[i] + (n == 2 ? 15 : -14), battleScreen2.slotY[i] - 27);
            boss.drawBadge(graphics3, battleScreen2.slotX[i] + (n == 2 ? 25 : -5), battleScreen2.slotY[i] - 53);
            // A ready non-owner shows "ok"; the owner shows the owner tag in the same place
            // instead.
            if (boss.lookAt && boss.isConfirmed != battleScreen2.ownerId) {
                Fonts.normal.drawString(graphics3, "ok", battleScreen2.slotX[i] + (n == 2 ? -5 : 5), battleScreen2.slotY[i] - 48, 2, Fonts.outline);
            }
            if (boss.isConfirmed == battleScreen2.ownerId) {
                Fonts.normal.drawString(graphics3, Strings.ownerTag(), battleScreen2.slotX[i] + (n == 2 ? -5 : 5), battleScreen2.slotY[i] - 48, 2, Fonts.outline);
            }
            Fonts nameFont = i % 2 == 0 ? Fonts.evenTeamFont : Fonts.oddTeamFont;
            int n2 = i % 2;
            final Fonts outlineFont = Fonts.nameOutline;
            // Name and spawn count alternate in a 60-frame cycle: frames 31 to 59 show the name,
            // and frames 0 to 30 show "SM: n", or nothing if n is 0. Text goes on the outer side,
            // 16 px left of even slots and 16 px right of odd slots.
            if (GameCanvas.frameCounter % 60 > 30) {
                nameFont.drawString(graphics3, boss.chatText, i % 2 == 0
                        ? battleScreen2.slotX[i] - 16
                        : battleScreen2.slotX[i] + 16, battleScreen2.slotY[i] + 5, (i % 2 == 0 ? 0 : 1), outlineFont);
            } else if (boss.spawnCount != 0) {
                nameFont.drawString(graphics3, new StringBuffer("SM: ").append(boss.spawnCount).toString(), (i % 2 == 0)
                        ? battleScreen2.slotX[i] - 16
                        : battleScreen2.slotX[i] + 16, battleScreen2.slotY[i] + 5, (i % 2 == 0 ? 0 : 1), outlineFont);
            }
        }
        if (GameCanvas.height > 220) {
            try {
                if (mode == 5) {
                    // Indexes a null array, so this always throws and the catch skips the effect.
                    Boss.drawEffect(((byte[]) null)[((Object[]) null).length - (MapManager.mapCount - selectedTab)], GameCanvas.width / 2, GameCanvas.height - 95 - (GameCanvas.touchMode ? 4 : 0), graphics3);
                }
            } catch (Exception ex) {
            }
        }
        // Undoes any vertical translation left by the drawing above, so the info block uses screen
        // rows.
        graphics3.translate(0, -graphics3.getTranslateY());
        if (!GameCanvas.gameWorld.isPaused) {
            GameCanvas.drawOverlay(graphics);
        }
        try {
            final Graphics2 graphics4 = graphics;
            final tab_3.BattleScreen battleScreen3 = this;
            // n4 is the top of the info block under the map thumbnail. It stays 10 on screens
            // under 210 px high, which skip the map entirely, or when the frame is not loaded.
            // Otherwise it adds the frame height divided by the scale. A 60 px frame at scale 2
            // gives 40: name at 50, score at 65, coin at 77 and bar at 95.
            int n4 = 10;
            if (GameCanvas.height >= 210) {
                if (SpriteCache.frames[MapManager.getMap(selectedTab).imageId] != null && SpriteCache.frames[MapManager.getMap(selectedTab).imageId].image != null) {
                    n4 = 10 + SpriteCache.frames[MapManager.getMap(selectedTab).imageId].image.getHeight() / Graphics2.scale;
                }
                try {
                    SpriteCache.drawFrame(graphics4, MapManager.getMap(selectedTab).imageId, GameCanvas.centerX, 10.0f, 0, 17, false);
                    Fonts.normal.drawString(graphics4, MapManager.getMap(selectedTab).name, GameCanvas.centerX, n4 + 10, 2, Fonts.outline);
                } catch (Exception ex2) {
                    graphics4.drawImage(mapImage, GameCanvas.centerX, 36, 3);
                    Fonts.normal.drawString(graphics4, "Unknown", GameCanvas.centerX, n4 + 10, 2, Fonts.outline);
                }
            }
            Fonts.normal.drawString(graphics4, new StringBuffer(String.valueOf(Strings.scorePrefix())).append(" ").append(battleScreen3.scoreA).append("-").append(battleScreen3.scoreB).toString(), GameCanvas.centerX, n4 + 25, 2, Fonts.outline);
            // The coin and pending value appear only when the value is non-zero.
            if (battleScreen3.pendingValue != 0) {
                graphics4.drawImage(GameMenuScreen.coinIcon, GameCanvas.centerX - 26, n4 + 37, 0);
                Fonts.small.drawString(graphics4, new StringBuffer(String.valueOf(battleScreen3.pendingValue)).toString(), GameCanvas.centerX - 8, n4 + 40, 0, Fonts.outline);
            }
            // The bar is 50 px wide, and the fill is teamAPercent halved, so 60% fills 30 px.
            // Compact and minimal screen profiles draw the two percentage numbers without an
            // outline.
            TrainingScreen.drawBar(TrainingScreen.barBackLeft, TrainingScreen.barBackMiddle, TrainingScreen.barBackRight, GameCanvas.centerX - 25, n4 + 55, 50, graphics4);
            TrainingScreen.drawBar(TrainingScreen.barFillLeft, TrainingScreen.barFillMiddle, TrainingScreen.barFillRight, GameCanvas.centerX - 25, n4 + 55, 50, tab_3.BattleScreen.teamAPercent >> 1, graphics4);
            if (ScreenManager.current == ScreenManager.compact || ScreenManager.current == ScreenManager.minimal) {
                Fonts.oddTeamFont.drawString(graphics4, new StringBuffer(String.valueOf(tab_3.BattleScreen.teamAPercent)).toString(), GameCanvas.centerX - 27, n4 + 52, 1);
                Fonts.percentFont.drawString(graphics4, new StringBuffer(String.valueOf(tab_3.BattleScreen.teamBPercent)).toString(), GameCanvas.centerX + 27, n4 + 52, 0);
            } else {
                Fonts.oddTeamFont.drawString(graphics4, new StringBuffer(String.valueOf(tab_3.BattleScreen.teamAPercent)).toString(), GameCanvas.centerX - 27, n4 + 52, 1, Fonts.outlineAlt);
                Fonts.percentFont.drawString(graphics4, new StringBuffer(String.valueOf(tab_3.BattleScreen.teamBPercent)).toString(), GameCanvas.centerX + 27, n4 + 52, 0, Fonts.outlineAlt);
            }
        } catch (Exception ex3) {
            // An exception anywhere in the info block skips the rest of it, but the item panel and
            // chat below are still drawn.
            ex3.printStackTrace();
        }

        paintSlots(graphics, panelX, panelY);

        // Resets translation and clip so the chat and icons are placed in plain screen
        // coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        TrainingScreen.paintChat(graphics);
        if (GameCanvas.touchMode) {
            graphics.drawImage(tab_3.BattleScreen.chatIcon, 10, 10, 0);
        }
        // Shows the pending count next to the icon at the right edge. This lines up with the touch
        // area that handleInput checks for opening the pending list.
        if (GameCanvas.gameWorld.pendingCount > 0 && !GameCanvas.gameWorld.isPaused) {
            graphics.drawImage(tab_3.BattleScreen.chatIcon, GameCanvas.width - 5, 45, 24);
            Fonts.normal.drawString(graphics, new StringBuffer(String.valueOf(GameCanvas.gameWorld.pendingCount)).toString(), GameCanvas.width - 28, 47, 1, Fonts.outline);
        }
        // Drawn last, so the base-class layer lands on top of the room.
        super.paint(graphics);
    }

    /*
     * Recalculate team score percentages based on 
     * current spawn counts of all players.
     */
    public static void recalcScores() {
        // With no player array, the previous totals and percentages are left unchanged.
        if (PlayerManager.players == null) {
            return;
        }
        BattleScreen.totalCount = 0;
        BattleScreen.teamAPercent = 0;
        BattleScreen.teamBPercent = 0;
        int i = 0;
        // Only slots with a live id count; vacated slots (-1) are skipped.
        while (i < 8) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null) {
                if (boss == null || boss.isConfirmed != -1) {
                    BattleScreen.totalCount += boss.spawnCount;
                }
            }
            ++i;
        }
        // With no spawns at all, both percentages stay 0 and the division below is never reached.
        if (BattleScreen.totalCount == 0) {
            return;
        }
        i = 0;
        while (i < 8) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null) {
                if (boss == null || boss.isConfirmed != -1) {
                    if (i % 2 == 0) {
                        BattleScreen.teamAPercent += boss.spawnCount;
                    } else {
                        BattleScreen.teamBPercent += boss.spawnCount;
                    }
                }
            }
            ++i;
        }
        // Integer division truncates, so the two shares can sum to less than 100. For example, 2
        // and 1 of 3 give 66 and 33.
        BattleScreen.teamAPercent = BattleScreen.teamAPercent * 100 / BattleScreen.totalCount;
        BattleScreen.teamBPercent = BattleScreen.teamBPercent * 100 / BattleScreen.totalCount;
    }

    /*
     * Clear the map's lists and prepare the selected map.
     */
    public static void clearRound() {
        // Clears the same item and object lists as leaving the room (command 1009), then selects
        // the current map on the training dialog.
        MapManager.items.removeAllElements();
        MapManager.objects.removeAllElements();
        TrainingScreen.dialog.select(tab_3.BattleScreen.selectedTab);
        MathUtil.clear();
    }

    /*
     * Prepare this screen: reset camera and state, load the map background
     * and reset the players.
     */
    public final void show() {
        // Resets the camera before the room is laid out.
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        MenuScreen.instance = null;
        TrainingScreen.paintOffset = false;
        // The chat history is emptied only when the current screen is the instance
        // MenuScreen.getInstance() returns.
        if (GameCanvas.currentScreen == MenuScreen.getInstance()) {
            TrainingScreen.chatList.removeAllElements();
        }
        GameCanvas.closePopup();
        Alert.hide();
        Boss.active = false;
        if (GameCanvas.trainingScreen != null) {
            TrainingScreen.resetState();
        }
        // Loads the background named by the selected map's file.
        ScreenFrame.loadBackground(MapManager.getMap(tab_3.BattleScreen.selectedTab).file);
        MathUtil.clear();
        GameCanvas.gameWorld.reset();
        // Every non-null slot gets state 0, including vacated ones.
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].state = 0;
            }
        }
        // Outside mode 7, the marked flag is cleared on every present player.
        if (tab_3.BattleScreen.mode != 7) {
            int i = 0;
            while (i < 8) {
                Boss boss;
                if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed != -1) {
                    boss.marked = false;
                }
                ++i;
            }
        }
        // Slot positions are recomputed from the current screen size each time the screen is
        // shown.
        initSlotPositions();
        for (int i = 0; i < 8; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed != -1) {
                boss.targetAngle = 0;
                boss.rotation = 0;
                boss.aimAngle = 0;
            }
        }
        super.show();
        MenuScreen.getInstance();
        MenuScreen.init();
    }

    /*
     * Draw the item slots: slot background, the item frame clipped
     * to the slot, then reset the clip.
     */
    private void paintSlots(final Graphics2 graphics, final int n, final int n2) {
        // Each item gets a 30 px cell. The slot image is drawn before clipping, so it is never cut
        // off.
        for (int i = 0; i < Boss.items.length; ++i) {
            graphics.drawImage(TrainingScreen.slotImage, n + i * 30, n2, 3);
            if (Boss.items[i] != null) {
                // Limits the item frame to a 22x22 square centred on the cell. Items of kind 5 are
                // drawn 11 px further right with a different anchor.
                graphics.setClip(n + i * 30 - 11, n2 - 11, 22, 22);
                if (Boss.items[i].template.kind == 5) {
                    SpriteCache.drawFrame(graphics, Boss.itemFrames[i], n + i * 30 + 11, n2, 0, 10, true);
                } else {
                    SpriteCache.drawFrame(graphics, Boss.itemFrames[i], n + i * 30, n2, 0, 3, true);
                }
                // The full-screen clip is restored after each item so the next cell's background
                // is not clipped.
                graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            }
        }
    }

    /*
     * Set the room owner and set the look-at flag
     * of the player matching the given id.
     */
    public final void setOwner(final int ownerId) {
        // Flags every slot with the owner's id as ready, but does not clear the flag on anyone
        // else; refreshOwnerFlags does that.
        this.ownerId = ownerId;
        int i = 0;
        while (i < PlayerManager.players.length) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed == this.ownerId) {
                boss.lookAt = true;
            }
            ++i;
        }
    }

    /*
     * Show a floating chat bubble above the player with the given id.
     */
    public final void showBubble(final int confirmedId, final String message, final int pauseTicks) {
        // An id with no slot shows nothing. Otherwise a message box is placed 40 px above that
        // slot, using 90 as its first argument.
        int playerSlot;
        if ((playerSlot = findPlayerSlot(confirmedId)) == -1) {
            return;
        }
        final MessageBox message2;
        (message2 = new MessageBox()).show(90, slotX[playerSlot], slotY[playerSlot] - 40, message);
    }

    /*
     * Mark the player with the given id as disconnected.
     * Clears their chat text and look-at flag.
     */
    public static void removePlayer(final int confirmedId) {
        // Setting the id to -1 makes every loop in this screen treat the slot as empty; the Boss
        // object stays in the array.
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed == confirmedId) {
                boss.isConfirmed = -1;
                boss.chatText = "";
                boss.lookAt = false;
            }
        }
    }

    /*
     * Refresh look-at flags: set only for the owner.
     */
    public final void refreshOwnerFlags() {
        // After this call, only the owner is flagged and every other non-null slot is cleared.
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null) {
                if (boss.isConfirmed == this.ownerId) {
                    boss.lookAt = true;
                } else {
                    boss.lookAt = false;
                }
            }
        }
    }

    /*
     * Mark the player with the given id as ready or not ready.
     */
    public static void setPlayersReady(final int confirmedId, final boolean ready) {
        // Sets the ready flag on every slot whose id matches, so duplicate ids all change
        // together.
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            Boss boss;
            if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed == confirmedId) {
                boss.lookAt = ready;
            }
        }
    }

    /*
     * Set the pending value and clear ready states of all players.
     */
    public final void setPendingValue(final int value) {
        // Clearing every ready flag means each player must ready again, and readying again re-runs
        // the gold check in command 1007 against the new value.
        pendingValue = value;
        for (int i = 0; i < PlayerManager.players.length; ++i) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].lookAt = false;
            }
        }
    }

    public static void releaseResources() {
    }

    /*
     * Returns true for the key codes -1 to -7,
     * which should not open the chat dialog.
     */
    public static boolean isSystemCode(final int n) {
        // Returns true for -1 to -7 and false for any other code, including 0 and positive codes.
        if (n != -1 && n != -2 && n != -3 && n != -4 && n != -5 && n != -6 && n != -7) {
            return false;
        }
        return true;
    }

    @Override
    public final void onKey(final int keyCode) {
        // Any other key opens the chat popup and passes the key to the field, so the first typed
        // character lands in it. This happens only with no menu, no pause, no open dialog, and a
        // code other than 10 or the system codes. super.onKey runs in every case.
        if (!GameCanvas.menu.active && !GameCanvas.gameWorld.isPaused && keyCode != 10 && GameCanvas.currentDialog == null && !BattleScreen.isSystemCode(keyCode)) {
            GameCanvas.popup.showDialog("Chat", new Button(Strings.sendLabel(), this, 1, null), new Button(Strings.cancelLabel(), this, 2, null), 0);
            GameCanvas.popup.activate();
            GameCanvas.popup.cardField.handleKey(keyCode);
            if (GameCanvas.touchMode && Graphics2.scale > 1) {
                GameCanvas.popup.cardField.openKeyboard();
            }
        }
        super.onKey(keyCode);
    }

    /**
     * Handle the room's commands: chat, invite, ready, leave, settings,
     * map selection, bet, max players and kick.
     */
    @Override
    public final void handleCommand(final int commandId, final Object arg) {
        // Every id is checked in turn with no else, so only the branches that return stop the
        // later checks. Ids 1 and 1002 both send chat.
        if (commandId == 1) {
            this.sendChatMessage();
        }
        if (commandId == 2) {
            GameCanvas.closePopup();
        }
        // Builds the room menu. Leave is added for the owner without touch. Invite is added unless
        // the local player is ready and not the owner. Settings is owner-only. Fire needs another
        // present player. Pending list and join are non-touch only, and kick is for an owner with
        // others present.
        if (commandId == 1001) {
            final tab_3.BattleScreen battleScreen = this;
            final MenuList menu = new MenuList("do show menu pre");
            if (battleScreen.ownerId == MyMidlet.player.isConfirmed && !GameCanvas.touchMode) {
                menu.addElement(battleScreen.leaveCommand);
            }
            final Button settingsButton = new Button(Strings.settingsLabel(), battleScreen, 1027, null);
            final Button kickButton = new Button("Kick..", battleScreen, 1031, null);
            if (!PlayerManager.players[TrainingScreen.selfIndex].lookAt || battleScreen.ownerId == MyMidlet.player.isConfirmed) {
                menu.addElement(battleScreen.inviteCommand);
            }
            if (battleScreen.ownerId == MyMidlet.player.isConfirmed) {
                menu.addElement(settingsButton);
            }
            // True as soon as one other present player is found.
            boolean b = false;
            for (int i = 0; i < PlayerManager.players.length; ++i) {
                Boss boss;
                if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed != MyMidlet.player.isConfirmed && boss.isConfirmed != -1) {
                    b = true;
                    break;
                }
            }
            if (b) {
                menu.addElement(battleScreen.fireCommand);
            }
            if (!GameCanvas.touchMode) {
                menu.addElement(new Button(Strings.pendingListLabel(), battleScreen, 2000, null));
            }
            if (b && battleScreen.ownerId == MyMidlet.player.isConfirmed) {
                menu.addElement(kickButton);
            }
            if (!GameCanvas.touchMode) {
                menu.addElement(battleScreen.joinCommand);
            }
            (GameCanvas.menu = new ScrollMenu()).start(menu);
        }
        if (commandId == 1002) {
            this.sendChatMessage();
        }
        if (commandId == 1003) {
            Achievements.getInstance().requestInvite();
            Alert.showWaiting();
        }
        // Lists the other present players; each button sends id 1016 with its Boss, which targets
        // that player.
        if (commandId == 1004) {
            final tab_3.BattleScreen battleScreen = this;
            final MenuList menu = new MenuList("do fire friend");
            for (int i = 0; i < PlayerManager.players.length; ++i) {
                Boss boss;
                if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed != MyMidlet.player.isConfirmed && boss.isConfirmed != -1) {
                    menu.addElement(new Button(boss.chatText, battleScreen, 1016, boss));
                }
            }
            GameCanvas.menu.start(menu);
        }
        if (commandId == 1005) {
            GameCanvas.gameWorld.openMapSelection();
            GameCanvas.gameWorld.refresh();
        }
        if (commandId == 1006) {
            Achievements.getInstance().broadcast(true, -1);
            GameCanvas.showMessage(Strings.broadcastSentMessage());
        }

        /*
         * Toggle ready status; getting ready needs at least
         * the pending value in gold.
         */
        if (commandId == 1007) {
            final tab_3.BattleScreen battleScreen = this;
            if (battleScreen.cooldown == 0) {
                final boolean b;
                // b is the requested new state. Getting ready needs gold of at least pendingValue:
                // with 400 gold and a bet of 500, only a message appears. A successful ready
                // request starts the 30-tick cooldown, while un-readying skips both the check and
                // the cooldown.
                if (b = !PlayerManager.players[TrainingScreen.selfIndex].lookAt) {
                    if (MyMidlet.player.gold < battleScreen.pendingValue) {
                        GameCanvas.showMessage(Strings.notEnoughGoldMessage());
                    } else {
                        battleScreen.cooldown = 30;
                        Alert.showWaiting();
                        Achievements.getInstance().setReady(b);
                    }
                } else {
                    Alert.showWaiting();
                    Achievements.getInstance().setReady(b);
                }
            }
        }
        /*
         * Send the refresh request.
         */
        if (commandId == 1008) {
            for (int i = 0; i < PlayerManager.players.length; ++i) {
                Boss boss;
                if ((boss = PlayerManager.players[i]) != null && boss.isConfirmed != MyMidlet.player.isConfirmed) {
                    if (boss.isConfirmed != -1) {
                        boolean lookAt = boss.lookAt;
                    }
                }
                if (boss != null) {
                    int isConfirmed = boss.isConfirmed;
                }
            }
            Alert.showWaiting();
            Achievements.getInstance().requestRefresh();
        }
        // A ready non-owner cannot leave. Otherwise leaving is set, the server is told, and the
        // same lists as clearRound are cleared.
        if (commandId == 1009) {
            final Boss boss2;
            if ((boss2 = PlayerManager.players[TrainingScreen.selfIndex]).lookAt && boss2.isConfirmed != this.ownerId) {
                GameCanvas.showMessage(Strings.cannotLeaveMessage());
                return;
            }
            tab_3.BattleScreen.leaving = true;
            Achievements.getInstance().leaveRoom();
            MenuScreen.getInstance().reset();
            MapManager.items.removeAllElements();
            MapManager.objects.removeAllElements();
            MathUtil.clear();
        }
        // Sends kind 0 with no target (-1); command 1016 sends kind 1 with the chosen player's id.
        if (commandId == 1011) {
            Achievements.getInstance().sendFire((byte) 0, -1);
            Alert.showWaiting();
        }
        if (commandId == 1012) {
            GameCanvas.gameWorld.openPendingList();
            GameCanvas.gameWorld.refresh();
        }
        // On screens wider than two panels, the bag panel opens with a new GameMenuScreen beside
        // it; narrower screens open the full bag screen.
        if (commandId == 1013) {
            if (GameCanvas.width > 2 * GameMenuScreen.panelWidth) {
                GameCanvas.gameWorld.showBagPanel();
                GameCanvas.gameWorld.refresh();
                GameCanvas.screen = new GameMenuScreen();
                GameCanvas.screen.layout();
                GameCanvas.screen.open();
            } else {
                GameCanvas.gameWorld.showBagScreen();
                GameCanvas.gameWorld.refresh();
            }
        }
        if (commandId == 1014) {
            if (tab_3.BattleScreen.selectedTab > 0) {
                tab_3.BattleScreen.selectedTab--;
            } else {
                // Wraps from the first tab to the last, so with teamCount 3, tab 0 becomes 2.
                tab_3.BattleScreen.selectedTab = (byte) (teamCount - 1);
            }
        }

        /*
         * Navigate to the previous or next map in the map list.
         * Wrap around at the boundaries.
         */
        if (commandId == 1015) {
            if (tab_3.BattleScreen.selectedTab < teamCount - 1) {
                tab_3.BattleScreen.selectedTab++;
            } else {
                tab_3.BattleScreen.selectedTab = 0;
            }
        }
        if (commandId == 1016) {
            final Boss boss3 = (Boss) arg;
            Achievements.getInstance().sendFire((byte) 1, boss3.isConfirmed);
            Alert.showWaiting();
        }
        if (commandId == 1017) {
            final Boss boss4;
            // A ready player cannot be kicked; the owner only sees a message.
            if ((boss4 = (Boss) arg).lookAt) {
                GameCanvas.showMessage(Strings.playerReadyMessage());
                return;
            }
            Achievements.getInstance().kick(boss4.isConfirmed);
        }

        /*
         * Set the bet entered in the popup.
         * Reject if smaller than 0 or more than the player's gold.
         */
        if (commandId == 1018) {
            try {
                final int int1;
                // Text that is not a number throws, and the catch ignores it, leaving the popup
                // open. A negative value also returns with the popup open. A value above the
                // player's gold closes the popup and shows the limit.
                if ((int1 = Integer.parseInt(GameCanvas.popup.cardField.getText())) < 0) {
                    return;
                }
                GameCanvas.closePopup();
                if (int1 > MyMidlet.player.gold) {
                    GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.goldLimitMessage())).append(MyMidlet.player.gold).toString());
                    return;
                }
                Achievements.getInstance().setBet(int1);
                // After a successful bet, the local ready flags are cleared, the same as in
                // setPendingValue.
                for (int i = 0; i < PlayerManager.players.length; ++i) {
                    if (PlayerManager.players[i] != null) {
                        PlayerManager.players[i].lookAt = false;
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (commandId == 1019) {
            GameCanvas.closePopup();
        }

        /*
         * Send the text entered in the popup.
         */
        if (commandId == 1020) {
            Achievements.getInstance().sendInput(GameCanvas.popup.cardField.getText());
            GameCanvas.showMessage(Strings.inputSentMessage());
        }
        if (commandId == 1021) {
            // An empty name is ignored and the popup stays open; otherwise the name is sent and
            // also kept in GameMenuScreen.roomName.
            if (GameCanvas.popup.cardField.getText().equals("")) {
                return;
            }
            final String text;
            Achievements.getInstance().setRoomName(text = GameCanvas.popup.cardField.getText());
            GameMenuScreen.roomName = text;
            GameCanvas.showMessage(Strings.roomNameSetMessage());
        }
        // Ids 1022 to 1025 come from the 1029 menu and map 4 vs 4, 3 vs 3, 2 vs 2 and 1 vs 1 to 8,
        // 6, 4 and 2 players.
        if (commandId == 1022) {
            Achievements.getInstance().setMaxPlayers(8);
        }
        if (commandId == 1023) {
            Achievements.getInstance().setMaxPlayers(6);
        }
        if (commandId == 1024) {
            Achievements.getInstance().setMaxPlayers(4);
        }
        if (commandId == 1025) {
            Achievements.getInstance().setMaxPlayers(2);
        }
        if (commandId == 1026) {
            final tab_3.BattleScreen battleScreen = this;
            final MenuList menu = new MenuList("menu");
            // The presets depend on mode: 100 to 1000 for mode 0, 1000 to 10000 for mode 1, and
            // 10000 to 50000 for both modes 2 and 3. Any other mode starts an empty menu. Each
            // label puts the currency name on a second line.
            if (tab_3.BattleScreen.mode == 0) {
                menu.addElement(new Button(new StringBuffer("100\n").append(Strings.currencyName()).toString(), battleScreen, 2001, null));
                menu.addElement(new Button(new StringBuffer("200\n").append(Strings.currencyName()).toString(), battleScreen, 2002, null));
                menu.addElement(new Button(new StringBuffer("500\n").append(Strings.currencyName()).toString(), battleScreen, 2003, null));
                menu.addElement(new Button(new StringBuffer("1000\n").append(Strings.currencyName()).toString(), battleScreen, 2004, null));
            }
            if (tab_3.BattleScreen.mode == 1) {
                menu.addElement(new Button(new StringBuffer("1000\n").append(Strings.currencyName()).toString(), battleScreen, 2005, null));
                menu.addElement(new Button(new StringBuffer("2000\n").append(Strings.currencyName()).toString(), battleScreen, 2006, null));
                menu.addElement(new Button(new StringBuffer("5000\n").append(Strings.currencyName()).toString(), battleScreen, 2007, null));
                menu.addElement(new Button(new StringBuffer("10000\n").append(Strings.currencyName()).toString(), battleScreen, 2008, null));
            }
            if (tab_3.BattleScreen.mode == 2) {
                menu.addElement(new Button(new StringBuffer("10000\n").append(Strings.currencyName()).toString(), battleScreen, 2009, null));
                menu.addElement(new Button(new StringBuffer("20000\n").append(Strings.currencyName()).toString(), battleScreen, 2010, null));
                menu.addElement(new Button(new StringBuffer("50000\n").append(Strings.currencyName()).toString(), battleScreen, 2011, null));
            }
            if (tab_3.BattleScreen.mode == 3) {
                menu.addElement(new Button(new StringBuffer("10000\n").append(Strings.currencyName()).toString(), battleScreen, 2009, null));
                menu.addElement(new Button(new StringBuffer("20000\n").append(Strings.currencyName()).toString(), battleScreen, 2010, null));
                menu.addElement(new Button(new StringBuffer("50000\n").append(Strings.currencyName()).toString(), battleScreen, 2011, null));
            }
            GameCanvas.menu.start(menu);
        }
        if (commandId == 1028) {
            final tab_3.BattleScreen battleScreen = this;
            (GameCanvas.popup = new CardDialog()).showDialog(Strings.inputTitle(), new Button("", battleScreen, 1020, null), new Button("", battleScreen, 1019, null), 3);
            GameCanvas.popup.activate();
            if (GameCanvas.touchMode && Graphics2.scale > 1) {
                GameCanvas.popup.cardField.openKeyboard();
            }
        }
        if (commandId == 1029) {
            final tab_3.BattleScreen battleScreen = this;
            final MenuList menu;
            (menu = new MenuList(" do set max player")).addElement(new Button("4 vs 4", battleScreen, 1022, null));
            menu.addElement(new Button("3 vs 3", battleScreen, 1023, null));
            menu.addElement(new Button("2 vs 2", battleScreen, 1024, null));
            menu.addElement(new Button("1 vs 1", battleScreen, 1025, null));
            GameCanvas.menu.start(menu);
        }
        if (commandId == 1030) {
            final tab_3.BattleScreen battleScreen = this;
            // Reuses the existing popup instead of creating a new CardDialog; confirming sends id
            // 1021.
            GameCanvas.popup.showDialog(Strings.roomNameTitle(), new Button("", battleScreen, 1021, null), new Button("", battleScreen, 1019, null), 0);
            GameCanvas.popup.activate();
            if (GameCanvas.touchMode && Graphics2.scale > 1) {
                GameCanvas.popup.cardField.openKeyboard();
            }
        }
        if (commandId == 1027) {
            final MenuList menu;
            (menu = new MenuList("action 1027")).addElement(new Button(Strings.betLabel(), this, 1026, null));
            menu.addElement(new Button(Strings.inputTitle(), this, 1028, null));
            menu.addElement(new Button(Strings.maxPlayersLabel(), this, 1029, null));
            GameCanvas.menu.start(menu);
        }
        if (commandId == 1031) {
            buildKickMenu();
        }
        if (commandId == 1032) {
            buildViewMenu();
        }
        if (commandId == 1033) {
            Achievements.getInstance().requestInfo();
        }
        if (commandId == 2000) {
            GameCanvas.gameWorld.openPendingList();
            GameCanvas.gameWorld.refresh();
        }
        // Bet ids map one-to-one to amounts. Pairs such as 2004 and 2005 send the same 1000
        // because they come from different mode menus.
        if (commandId == 2001) {
            Achievements.getInstance().setBet(100);
        }
        if (commandId == 2002) {
            Achievements.getInstance().setBet(200);
        }
        if (commandId == 2003) {
            Achievements.getInstance().setBet(500);
        }
        if (commandId == 2004) {
            Achievements.getInstance().setBet(1000);
        }
        if (commandId == 2005) {
            Achievements.getInstance().setBet(1000);
        }
        if (commandId == 2006) {
            Achievements.getInstance().setBet(2000);
        }
        if (commandId == 2007) {
            Achievements.getInstance().setBet(5000);
        }
        if (commandId == 2008) {
            Achievements.getInstance().setBet(10000);
        }
        if (commandId == 2009) {
            Achievements.getInstance().setBet(10000);
        }
        if (commandId == 2010) {
            Achievements.getInstance().setBet(20000);
        }
        if (commandId == 2011) {
            Achievements.getInstance().setBet(50000);
        }
    }
}
