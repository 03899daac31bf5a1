/*
 * Runs the room lobby, where up to eight seated players wait for a match. The shared static
 * PlayerManager.players array is read by every method, indexed 0 to 7: even seats draw on the left
 * as team A and odd seats on the right as team B. A score of -1 marks an empty seat, and the
 * useAlt flag works as each player's ready mark, with the host's entry forced on. update picks the
 * soft keys each frame and draw renders seats, map header, pot, team strength bar and item bar.
 * Buttons and menus send integer event ids back to handleEvent, which turns them into
 * ActionManager requests, dialogs or submenus.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class RoomInfoScreen extends BaseScreen implements TutorialListener{
    
	// Players on table
    private static byte maxPlayers = 8;

    public static byte roomMode;
    /**
     * Selects mode-specific behaviour: 7 makes the start-labelled button the non-host right key
     * and keeps players' powerful flags in onEnter, 0 to 3 choose the bet ladder in event 1026,
     * and 5 enables the boss drawing in draw.
     */
    public static byte gameMode;
    /**
     * Screen anchor of each seat, filled by initSlotPositions and used for stones, bodies, labels
     * and chat bubbles.
     */
    private int[] slotX;
    private int[] slotY;
    /**
     * Stake of the room; drawn only when nonzero and checked against the local player's money
     * before readying.
     */
    private int pot;
    /**
     * Score value of the host; every host-only decision compares it with MyMidlet.myPlayer.score.
     */
    private int currentPlayerId;
    /**
     * Map index handed to MapManager.findMapFile and map.load; events 1014 and 1015 cycle it
     * within 0 to slotCycleCount - 1.
     */
    public static byte selectedSlot = 0;
    /**
     * Upper bound for selectedSlot cycling; with 3 the index runs 0, 1, 2 and wraps.
     */
    private byte slotCycleCount = 3;
    /**
     * Wrap bound for the keyboard selection index x.
     */
    public static byte slotCount = 8;
    /**
     * Static, so every screen instance shares it; the constructor resets it each time.
     */
    private static int[] slotStates = new int[8];
    public boolean dirty=false;
    private boolean hidden=false;
    /**
     * Selection index moved by keys 4 and 6, always kept in 0 to slotCount - 1.
     */
    private int x;
    private int pendingOp=0;
    /**
     * Anchor of the item bar; panelX is recomputed every update to centre the bar, panelY is fixed
     * in the constructor.
     */
    private int panelX;
    private int panelY;
    /**
     * Labelled leave room, fires 1009; it is the default right soft key and becomes the top-right
     * back icon on touch screens.
     */
    private Button sideButton;
    /**
     * Labelled start and fires 1008, which sends the start-game request.
     */
    private Button readyButton;
    /**
     * Labelled ready or unready and fires 1007, which toggles the local player's ready state.
     */
    private Button startButton;
    private Button menuButton;
    private Button inviteButton;
    private Button fireButton;
    /**
     * Fires 1013, which opens the chat panel docked or full screen depending on width.
     */
    private Button balanceButton;
    /**
     * Fires 1005, which opens the room options on the chat panel.
     */
    private Button leaveButton;

    /**
     * Fallback picture drawn when the selected map's icon or name cannot be drawn.
     */
    private static Image mapImage;

    /**
     * Set when the player leaves through event 1009.
     */
    public static boolean needsReload;

    public static Image chatIcon;
    /**
     * Set to 30 after each chat submit and decremented once per update.
     */
    private int timer = 0;

    /**
     * Set to 30 when the player readies; while it is above zero event 1007 does nothing and the
     * unready centre key is withheld, throttling repeated toggles.
     */
    public int countdown;
    /**
     * Shown in the header as guest score, dash, host score.
     */
    public int hostScore;
    public int guestScore;
    /**
     * Recomputed every draw by adding bulletType of each seated player by seat parity.
     */
    private byte teamATotal;
    private byte teamBTotal;

    // team power summary
    public static boolean active;
    /**
     * Outputs of computeTeamPercents; percentA also sets the fill of the strength bar.
     */
    private static int totalLevel;
    private static int percentA;
    private static int percentB;

    static {
        String[] characterNames = new String[]{
            "GUNNER", "MISS 6", "ELECTICIAN", "KING KONG","ROCKETER",
        	"GRANOS","CHICKY", "TARZAN", "APACHE", "MAGENTA",
        	"LASER GIRL", "COW GIRL"};
        // Failures are caught and printed so class initialisation still completes; the image that
        // failed then stays null.
        try {
            mapImage = GameCanvas.loadImage("/randomMap.png");
            chatIcon = GameCanvas.loadImage("/iconChat.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every other occupied seat as a button with event id 1000 carrying that player's
     * GameData; reached from event 1032.
     */
    private void buildMessageMenu() {

        ItemList menu = new ItemList("do view mess");

        GameData player;
        for (int index = 0; index < PlayerManager.players.length; index++) {
            player = PlayerManager.players[index];
            // Skips empty slots, seats marked -1, and the local player, matched by score.
            if (player != null && player.score != MyMidlet.myPlayer.score && player.score != -1) {

                Button button = new Button(player.chatText, this, 1000, player);

                menu.addElement(button);
            }
        }
        
        GameCanvas.menu.open(menu);
    }

    /**
     * Places seats in two mirrored rows: even indices on the left, odd on the right, 70 pixels
     * apart vertically. With width 240 a column is 48 and the offset 24, so slots 0 and 6 sit at x
     * 24, slots 2 and 4 at 72, slots 3 and 5 at 168 and slots 1 and 7 at 216, all measured from
     * GameCanvas.width on the right side.
     */
    private void initSlotPositions() {
        slotX = new int[maxPlayers];
        slotY = new int[maxPlayers];

        int columnSpacing = BaseScreen.screenWidth / 5;
        int baseY = GameCanvas.halfHeight - 20;
        // Short screens move both rows 25 pixels higher so the lower row and item bar still fit.
        if (BaseScreen.screenHeight < 200) {
            baseY = GameCanvas.halfHeight - 45;
        }

        int horizontalOffset = BaseScreen.screenWidth / 10;

        slotX[0] = columnSpacing - horizontalOffset;
        slotY[0] = baseY;

        slotX[1] = GameCanvas.width - columnSpacing + horizontalOffset;
        slotY[1] = baseY;

        slotX[2] = (columnSpacing << 1) - horizontalOffset;
        slotY[2] = baseY + 70;

        slotX[3] = GameCanvas.width - (columnSpacing << 1) + horizontalOffset;
        slotY[3] = baseY + 70;

        slotX[4] = (columnSpacing << 1) - horizontalOffset;
        slotY[4] = baseY;

         slotX[5] = GameCanvas.width - (columnSpacing << 1) + horizontalOffset;
         slotY[5] = baseY;

        slotX[6] = columnSpacing - horizontalOffset;
        slotY[6] = baseY + 70;

        slotX[7] = GameCanvas.width - columnSpacing + horizontalOffset;
        slotY[7] = baseY + 70;
    }

    public RoomInfoScreen() {
        new ItemList("boss info");
        slotCycleCount = 3;

        dirty = false;
        hidden = false;
        pendingOp = 0;

        panelX = 0;
        panelY = 0;

        new MessageBox2();
        timer = 0;


        // Must run before the panelY adjustment below, which reads slotY[7].
        initSlotPositions();


        // Every seat state starts at -2, then the first four are seeded with 0 and 1.
        for (int i = 0; i < slotStates.length; i++) {
            slotStates[i] = -2;
        }

        slotStates[0] = 0;
        slotStates[1] = 0;
        slotStates[2] = 1;
        slotStates[3] = 1;

        boolean flag = GameCanvas.isTouch;

        // Subtraction binds tighter than the shift, so this is (width - 181) / 2, centring a
        // 181-pixel panel; width 240 gives 29.
        panelX = GameCanvas.width - 181 >> 1;

        if (BaseScreen.screenHeight < 200) {
            panelY = GameCanvas.height - (BaseScreen.buttonHeight + 18);
        } else {
            panelY = GameCanvas.height - (BaseScreen.buttonHeight + 42) + 5;
        }

        int maxY = GameCanvas.width;
        int maxX = GameCanvas.height;
        // Pushes the item bar to at least 55 pixels below the lower seat row; with height 320,
        // baseY is 140, slotY[7] is 210, so panelY becomes at least 265.
        while (panelY < slotY[7] + 55) {
            panelY++;
        }
        // The bottom clamp runs last, so on small screens staying 30 pixels above the bottom wins
        // over clearing the seats.
        if (panelY > GameCanvas.height - 30) {
            panelY = GameCanvas.height - 30;
        }

        int maxFrame = GameCanvas.width;
        
        

        // Each button passes its id to handleEvent on this screen when fired; only the stored ones
        // are reused by update and the menus.
        menuButton = new Button("Menu", this, 1001, null);
        new Button("Chat", this, 1002, null);
        inviteButton = new Button(Strings.invite(), this, 1003, null);
        fireButton = new Button(Strings.fire(), this, 1004, null);
        leaveButton = new Button(Strings.selectMap(), this, 1005, null);
        new Button(Strings.autoInvite(), this, 1006, null);
        startButton = new Button(Strings.ready(), this, 1007, null);
        readyButton = new Button(Strings.start(), this, 1008, null);
        
        sideButton = new Button(Strings.leaveRoom(), this, 1009, null);
        
        
        new Button(Strings.next(), this, 1010, null);
        new Button(Strings.inviteAll(), this, 1011, null);
        new Button(Strings.chat(), this, 1012, null);
        balanceButton = new Button("Bal\u00f4", this, 1013, null);
        new Button("Left", this, 1014, null);
        new Button(Strings.next(), this, 1015, null);

        // Default soft keys; update reassigns them every frame.
        leftButton = menuButton;
        rightButton = sideButton;
        if (GameCanvas.isTouch) {
            sideButton.icon = Button.backIcon;
            sideButton.posX = BaseScreen.screenWidth - 44;
            sideButton.posY = 10;
        }
    }

    /**
     * Same player filter as the message menu, but buttons fire 1017, which refuses to kick a ready
     * player.
     */
    private void buildKickMenu() {
        ItemList menu = new ItemList("do kick");

        for (int i = 0; i < PlayerManager.players.length; i++) {
            GameData player = PlayerManager.players[i];
            
            if (player != null && player.score != MyMidlet.myPlayer.score && player.score != -1) {
            	Button button = new Button(player.chatText, this, 1017, player);
                menu.addElement(button);
            }
        }

        GameCanvas.menu.open(menu);
    }

    /**
     * Sends non-empty text to the server and shows it at once as a bubble over the local player's
     * seat; the timer reset and dialog close happen even for empty text.
     */
    private void submitChat() {
        String content;
        if (!(content = GameCanvas.inputDialog.textField.getText()).equals("")) {
            ActionManager.getInstance().sendChat(content);
            showBubble(MyMidlet.myPlayer.score, GameCanvas.inputDialog.textField.getText(), 90);
        }
        timer = 30;
        GameCanvas.closeDialog();
    }//end method submitChat

    /**
     * Linear search returning the first seat whose score matches, or -1 when none does; showBubble
     * relies on -1 to skip unknown players.
     */
    public static int indexOfPlayer(int score) {

        for (int i = 0; i < PlayerManager.players.length; i++) {
            GameData player;
            if ((player = PlayerManager.players[i]) != null && player.score == score) {
                return i;
            }
        }
        
        return -1;
    }//end method indexOfPlayer

    /**
     * When the chat panel is open it returns before anything else, including the base class
     * handling and clearInput, so the panel keeps that frame's input.
     */
    public final void handleButtons() {

        if (GameCanvas.chatPanel.isShowing) {
            return;
        }

        if (GameCanvas.pointerClicked) {
            // item bar tap
            int barX = panelX - 15;
            int barY = panelY - 15;
            int barWidth = GameData.items.length * 30;

            if (GameCanvas.isPointerIn(barX, barY, barWidth, 30)) {
                balanceButton.fire();
            }

            // Only the host on a touch screen can tap the map header at top centre to open room
            // options.
            if (currentPlayerId == MyMidlet.myPlayer.score) {
                if (GameCanvas.isTouch && GameCanvas.isPointerIn(GameCanvas.halfWidth - 50, 10, 100, 90)) {
                    if (GameCanvas.isTouch) {
                        leaveButton.fire();
                    }
                }
            }
        }

        // move selection back
        if (GameCanvas.keys[4]) {
            x--;
            if (x < 0) {
                x = slotCount - 1;
            }
        } // move selection forward
        else if (GameCanvas.keys[6]) {
            x++;
            if (x > slotCount - 1) {
                x = 0;
            }
        }

        // chat icon tap
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, 50, 50)) {
            // The press is consumed so the base class does not act on it too.
            GameCanvas.pointerPressed = false;
            // A fresh dialog is made only when no popup is open; OK fires 1, cancel fires 2.
            if (GameCanvas.popup == null) {
                GameCanvas.inputDialog = new CardInputDialog();
                GameCanvas.inputDialog.showSingleField("Chat", new Button(Strings.ok(), this, 1, null), new Button(Strings.cancel(), this, 2, null), 0);
                GameCanvas.inputDialog.show();
                if (GameCanvas.isTouch && Graphics2.zoom > 1) {
                    GameCanvas.inputDialog.textField.openNativeEditor();
                }
            }
        }

        // input dialog ok
        if (GameCanvas.inputDialog.textField.submitted && !GameCanvas.chatPanel.isTyping) {
            GameCanvas.inputDialog.textField.submitted = false;
            submitChat();
        }

        // chat list icon tap
        if (GameCanvas.isTouch && GameCanvas.chatPanel.tabs.size() >= 2 && !GameCanvas.chatPanel.isShowing && GameCanvas.isPointerIn(GameCanvas.width - 30, 40, 30, 30) && GameCanvas.pointerClicked) {
            GameCanvas.pointerClicked = false;
            GameCanvas.chatPanel.showChatList();
            GameCanvas.chatPanel.open();

        }

        // Base handling runs before input is cleared so soft keys still see this frame's presses.
        super.handleButtons();
        BaseScreen.clearInput();
    }

    /**
     * Advances player animation for occupied seats, ticks both counters down to zero, recentres
     * the item bar and then chooses soft keys from host and ready state.
     */
    public final void update() {
        GameData player;
        BattleScreen.tickTextLog();

        for (int i = 0; i < 8; i++) {
            player = PlayerManager.players[i];
            if (player != null && player.score != -1) {
                player.update();
            }
        }

        if (countdown > 0) {
            countdown--;
        }
        if (timer > 0) {
            timer--;
        }

        // Centres the bar on the first cell's midpoint; width 240 with 5 items gives 120 - 75 + 15
        // = 60, so cell centres run 60 to 180.
        panelX = GameCanvas.width / 2 - GameData.items.length * 30 / 2 + 15;

        if (GameCanvas.isTouch) {
            centerButton = sideButton;
        } else {
            centerButton = null;
        }

        leftButton = menuButton;
        // Non-hosts get the ready toggle as right key, or the start-labelled button in gameMode 7;
        // the host always gets the start button.
        if (currentPlayerId != MyMidlet.myPlayer.score) {
            if (gameMode != 7) {
                rightButton = startButton;
            } else {
                rightButton = readyButton;
            }

            startButton.text = Strings.ready();
            
            for (int i = 0; i < PlayerManager.players.length; i++) {
                player = PlayerManager.players[i];
                // Once the local entry is ready the label flips to unready.
                if (player != null && player.score == MyMidlet.myPlayer.score && player.useAlt) {
                    startButton.text = Strings.unready();
                    if (countdown == 0) {
                        centerButton = startButton;
                    } else {
                        centerButton = null;
                    }
                }
            }
        } else {
            rightButton = readyButton;
            readyButton.text = Strings.start();
        }

        // This last pass settles the centre key: host and non-ready players on key devices get the
        // chat button, a ready non-host gets none. BattleScreen.myIndex must point at the local
        // player's seat.
        if (currentPlayerId == MyMidlet.myPlayer.score) {
            if (!GameCanvas.isTouch) {
                centerButton = balanceButton;
            }
        } else if (PlayerManager.players[BattleScreen.myIndex].useAlt) {
            centerButton = null;
        } else if (!GameCanvas.isTouch) {
            centerButton = balanceButton;
        }
    }//end method update

    /**
     * Draws back to front: background, seat stones, players and labels, optional boss art,
     * overlay, map header, score, pot and strength bar, item bar, text log, chat icons, then
     * base-class controls on top.
     */
    public final void draw(Graphics2 graphics) {
    	Background.render(graphics);

        for (int i = 0; i < 8; i++) {
            graphics.drawImage(MainMenu.stoneImage, slotX[i], slotY[i], 17);
        }

        teamATotal = 0;
        teamBTotal = 0;

        for (int i = 0; i < 8; i++) {
            GameData player;

            if ((player = PlayerManager.players[i]) != null && player.score != -1) {
            	
            	// Team totals restart at zero each frame, so they always reflect the current
            	// seats.
            	if (i % 2 == 0) {
                    teamATotal += player.bulletType;
                } else {
                    teamBTotal += player.bulletType;
                }

                // Left-side seats face direction 0 and right-side seats direction 2; name and rank
                // offsets mirror with it.
                int direction = i % 2 == 0 ? 0 : 2;
                player.direction = direction;
                player.lastDirection = -1;
                player.drawBody(graphics, slotX[i], slotY[i]);
                player.drawName(graphics, slotX[i] + (direction == 2 ? 15 : -14), slotY[i] - 27);
                player.drawRank(graphics, slotX[i] + (direction == 2 ? 25 : -5), slotY[i] - 53);
                // A ready non-host shows ok and the host shows the host label, both at the same
                // spot above the seat.
                if(player.useAlt && player.score!=currentPlayerId)
                Fonts.TextWrapper.drawBordered(graphics,"ok", slotX[i] + (direction == 2 ? -5 : 5), slotY[i] - 48, 2, Fonts.border);
                if (player.score == currentPlayerId) {
                	Fonts.TextWrapper.drawBordered(graphics, Strings.host(), slotX[i] + (direction == 2 ? -5 : 5), slotY[i] - 48, 2, Fonts.border);
                }
                
                Fonts nameFont = i % 2 == 0 ? Fonts.evenTeam : Fonts.oddTeam;
                int anchor = i % 2 == 0 ? 0 : 1;
                Fonts fontN = Fonts.nameBorder;
                
                // Alternates every 30 ticks between the player's name and an SM line with their
                // strength; when strength is 0 the second half of the cycle shows nothing.
                if (GameCanvas.tick % 60 > 30) {
                    nameFont.drawBordered(graphics, player.chatText, i % 2 == 0 ? slotX[i] - 16 : slotX[i] + 16, slotY[i] + 5, i % 2 == 0 ? 0 : 1, fontN);
                } else if (player.strength != 0) {
                	nameFont.drawBordered(graphics, new StringBuffer().append("SM: ").append(player.strength).toString(), i % 2 == 0 ? slotX[i] - 16 : slotX[i] + 16, slotY[i] + 5, i % 2 == 0 ? 0 : 1, fontN);
                }
            }
        }

        int textPosX = GameCanvas.width / 2;
        int textPosY = GameCanvas.height - 95;

        // The boss attempt runs only in gameMode 5 on screens taller than 220, and any exception
        // is swallowed so the rest of the frame still draws.
        if (GameCanvas.height > 220) {
            try {
                if (gameMode == 5) {
                    byte[] data = null;
                    GameData.drawBoss(data[data.length - (MapManager.landCount - selectedSlot)], textPosX, textPosY - (GameCanvas.isTouch ? 4 : 0), graphics);
                }
            } catch (Exception ex) {
            }
        }

        // Undoes any vertical translation so the header draws in screen coordinates.
        graphics.translate(0, -graphics.getTranslateY());

        if (!GameCanvas.chatPanel.isShowing) {
            GameCanvas.drawOverlay(graphics);
        }


        try {
            int offsetY = 10;
            if (GameCanvas.height >= 210) {

                // The name line is pushed below the map icon by its height divided by zoom, giving
                // logical rather than device pixels.
                if (ImageCache.smallFrames[MapManager.findMapFile(selectedSlot).iconId] != null && ImageCache.smallFrames[MapManager.findMapFile(selectedSlot).iconId].image != null) {
                    offsetY += ImageCache.smallFrames[MapManager.findMapFile(selectedSlot).iconId].image.getHeight() / Graphics2.zoom;
                }

                try {
                    ImageCache.drawSmall(graphics, MapManager.findMapFile(selectedSlot).iconId, GameCanvas.halfWidth, 10.0F, 0, 17, false);
                    Fonts.TextWrapper.drawBordered(graphics, MapManager.findMapFile(selectedSlot).name, GameCanvas.halfWidth, offsetY + 10, 2, Fonts.border);
                } catch (Exception ex) {
                    graphics.drawImage(mapImage, GameCanvas.halfWidth, 36, 3);
                    Fonts.TextWrapper.drawBordered(graphics, "Unknown", GameCanvas.halfWidth, offsetY + 10, 2, Fonts.border);
                }
            }

            Fonts.TextWrapper.drawBordered(graphics, new StringBuffer().append(Strings.score()).append(" ").append(guestScore).append("-").append(hostScore).toString(), GameCanvas.halfWidth, offsetY + 25, 2, Fonts.border);

            if (pot != 0) {
                graphics.drawImage(ItemMenu.backgroundImage, GameCanvas.halfWidth - 26, offsetY + 37, 0);
                Fonts.small.drawBordered(graphics, new StringBuffer().append(pot).toString(), GameCanvas.halfWidth - 8, offsetY + 40, 0, Fonts.border);
            }

            BattleScreen.drawBar(BattleScreen.emptyBarLeft, BattleScreen.emptyBarMiddle, BattleScreen.emptyBarRight, GameCanvas.halfWidth - 25, offsetY + 55, 50, graphics);
            // The bar is 50 pixels wide and percentA runs 0 to 100, so halving it gives the fill;
            // 60 percent fills 30 pixels.
            BattleScreen.drawBarFill(BattleScreen.fullBarLeft, BattleScreen.fullBarMiddle, BattleScreen.fullBarRight, GameCanvas.halfWidth - 25, offsetY + 55, 50, percentA >> 1, graphics);

            // Two font platforms get plain text instead of bordered text for the percentages.
            if (DeviceInfo.platform != DeviceInfo.plainFontPlatform && DeviceInfo.platform != DeviceInfo.basicFontPlatform) {
                Fonts.oddTeam.drawBordered(graphics, new StringBuffer().append(percentA).toString(), GameCanvas.halfWidth - 27, offsetY + 52, 1, Fonts.percentBorder);
                Fonts.rightPercent.drawBordered(graphics, new StringBuffer().append(percentB).toString(), GameCanvas.halfWidth + 27, offsetY + 52, 0, Fonts.percentBorder);
            } else {
                Fonts.oddTeam.drawText(graphics, new StringBuffer().append(percentA).toString(), GameCanvas.halfWidth - 27, offsetY + 52, 1);
                Fonts.rightPercent.drawText(graphics, new StringBuffer().append(percentB).toString(), GameCanvas.halfWidth + 27, offsetY + 52, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        drawSlots(graphics, panelX, panelY);
        // drawSlots changes the clip, so translation and clip are reset before later layers draw.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);


        BattleScreen.drawTextLog(graphics);

        if (GameCanvas.isTouch) {
            graphics.drawImage(chatIcon, 10, 10, 0);
        }

        // The unread badge appears only while the chat panel is hidden.
        if (GameCanvas.chatPanel.unreadCount > 0 && !GameCanvas.chatPanel.isShowing) {
            graphics.drawImage(chatIcon, GameCanvas.width - 5, 45, 24);
            Fonts.TextWrapper.drawBordered(graphics, new StringBuffer().append(GameCanvas.chatPanel.unreadCount).toString(), GameCanvas.width - 28, 47, 1, Fonts.border);
        }

        super.draw(graphics);
    }

    /**
     * Totals strength over occupied seats and splits it by seat parity into whole percentages. A
     * zero total returns early, leaving both at 0 instead of dividing by zero. Truncation can lose
     * a point: strengths 1 and 2 give 33 and 66.
     */
    public static void computeTeamPercents() {
        GameData player;

        if (PlayerManager.players == null) {
            return;
        }

        totalLevel = percentA = percentB = 0;

        for (int i = 0; i < 8; i++) {
            player = PlayerManager.players[i];
            if (player != null && (player == null || player.score != -1)) {
                totalLevel += player.strength;
            }
        }

        if (totalLevel == 0) {
            return;
        }

        for (int i = 0; i < 8; i++) {
            player = PlayerManager.players[i];
            if (player != null && (player == null || player.score != -1)) {
                if (i % 2 == 0) {
                    percentA += player.strength;
                } else {
                    percentB += player.strength;
                }
            }
        }

        percentA = percentA * 100 / totalLevel;
        percentB = percentB * 100 / totalLevel;
    }

    /**
     * Clears cached map images and map data before reloading the selected map, then reinitialises
     * MathUtil.
     */
    public static void resetRound() {
        MapManager.imageCache.removeAllElements();
        MapManager.maps.removeAllElements();
        BattleScreen.map.load(selectedSlot);
        MathUtil.init();
    }

    /**
     * Resets camera, battle and dialog state, loads the selected map's background, clears chat,
     * zeroes each player's state and battle stats, and recomputes seat positions before the base
     * class entry.
     */
    public final void onEnter() {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        MainMenu.instance = null;
        BattleScreen.inBattle = false;

        if (GameCanvas.currentScreen == MainMenu.getInstance()) {
            BattleScreen.history.removeAllElements();
        }

        GameCanvas.closeDialog();

        MessageBox.reset();
        GameData.gameOver = false;
        if (GameCanvas.battleScreen != null) {
            BattleScreen.clearManagers();
        }

        Background.loadBackground(MapManager.findMapFile(selectedSlot).backgroundId);

        MathUtil.init();

        GameCanvas.chatPanel.reset();

        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].state = 0;
            }
        }

        GameData player;
        // Powerful flags are cleared for occupied seats except in gameMode 7.
        if (gameMode != 7) {
            for (int i = 0; i < 8; i++) {
                player = PlayerManager.players[i];
                if (player != null && player.score != -1) {
                    player.powerful = false;
                }
            }
        }//end if

        initSlotPositions();

        for (int i = 0; i < 8; i++) {
            player = PlayerManager.players[i];
            if (player != null && player.score != -1) {
                player.statDamage = 0;
                player.statShots = 0;
                player.statHits = 0;
            }
        }

        super.onEnter();

        MainMenu.getInstance();
        MainMenu.clearImages();
    }//end method onEnter

    /**
     * One cell per item slot, 30 pixels apart; each icon is clipped to a 22 by 22 square around
     * its cell so large icons do not spill into neighbours.
     */
    private void drawSlots(Graphics2 graphics, int x, int y) {
        for (int i = 0; i < GameData.items.length; i++) {
            graphics.drawImage(BattleScreen.itemSlotImage, x + i * 30, y, 3);
            if (GameData.items[i] != null) {
                graphics.setClip(x + i * 30 - 11, y - 11, 22, 22);
                // Type 5 items are drawn 11 pixels to the right with a different anchor from other
                // items.
                if (GameData.items[i].template.type == 5) {
                    ImageCache.drawSmall(graphics, GameData.itemIcons[i], x + i * 30 + 11, y, 0, 10, true);
                } else {
                    ImageCache.drawSmall(graphics, GameData.itemIcons[i], x + i * 30, y, 0, 3, true);
                }
                graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            }
        }
    }


    /**
     * Also marks the host's entry as ready; it does not clear other flags, refreshReadyFlags does
     * that.
     */
    public final void setCurrentPlayerId(int playerId) {
        currentPlayerId = playerId;
        
        GameData player;
        for (int i = 0; i < PlayerManager.players.length; i++) {
        	player = PlayerManager.players[i];
            if (player != null && player.score == currentPlayerId) {
                player.useAlt = true;
            }
        }
    }

    /**
     * Silently ignores players not seated; the bubble sits 40 pixels above the seat with a display
     * value of 90.
     */
    public final void showBubble(int playerId, String text, int duration) {
        int index;
        if ((index = indexOfPlayer(playerId)) == -1) {
            return;
        }

        MessageBox2 messageBox = new MessageBox2();
        messageBox.show(90, slotX[index], slotY[index] - 40, text);
    }

    /**
     * Frees every entry with that score by setting it to -1, which all loops treat as an empty
     * seat, and clears its name and ready flag.
     */
    public static void removePlayer(int playerId) {
       GameData player;

        for (int i = 0; i < PlayerManager.players.length; i++) {
            if ((player = PlayerManager.players[i]) != null && player.score == playerId) {
                player.score = -1;
                player.chatText = "";
                player.useAlt = false;
            }
        }//end for

    }//end method removePlayer

    /**
     * Leaves only the host flagged as ready.
     */
    public final void refreshReadyFlags() {
        
        GameData player;
        for (int i = 0; i < PlayerManager.players.length; i++) {
            player = PlayerManager.players[i];
            if (player != null) {

                if (player.score == currentPlayerId) {
                    player.useAlt = true;
                } else {
                    player.useAlt = false;
                }
            }
        }
    }

    /**
     * Applies the flag to every entry whose score matches; unknown ids change nothing.
     */
    public static void setPlayerReady(int playerId, boolean ready) {
        GameData player;
        for (int i = 0; i < PlayerManager.players.length; i++) {
        	player=PlayerManager.players[i];
            if(player!= null){
	            if (player.score == playerId) {
	                player.useAlt = ready;
	            }
            }
        }
    }//end method setPlayerReady

    /**
     * A new stake clears every ready flag, including the host's, so players must ready again.
     */
    public final void setPot(int pot) {
        this.pot = pot;

        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].useAlt = false;
            }
        }
    }

    public static void onIdle() {
    }//end method onIdle

    /**
     * True exactly for codes -1 through -7; onKeyPressed uses it to keep those keys from opening
     * chat.
     */
    public static boolean isDisconnectCode(int code) {
        if (code != -1 && code != -2 && code != -3 && code != -4 && code != -5 && code != -6 && code != -7) {
            return false;
        }
        return true;
    }

    /**
     * Any other key, except code 10, opens the chat dialog when no menu, chat panel or popup is
     * up, and passes the key on so the first character is typed. The base class always gets the
     * key as well.
     */
    public final void onKeyPressed(int keyCode) {
        if (!GameCanvas.menu.isOpen && !GameCanvas.chatPanel.isShowing && keyCode != 10 && GameCanvas.popup == null && !isDisconnectCode(keyCode)) {
            GameCanvas.inputDialog.showSingleField("Chat", new Button(Strings.ok(), this, 1, null), new Button(Strings.cancel(), this, 2, null), 0);
            GameCanvas.inputDialog.show();
            GameCanvas.inputDialog.textField.keyPressed(keyCode);
            if (GameCanvas.isTouch && Graphics2.zoom > 1) {
                GameCanvas.inputDialog.textField.openNativeEditor();
            }
        }//end if
        super.onKeyPressed(keyCode);
    }//end method onKeyPressed

    /**
     * Each id is tested in turn; a branch that returns ends handling, otherwise later tests simply
     * fail because ids are distinct.
     */
    public final void handleEvent(int eventId, Object data) {

        if (eventId == 1) {
            submitChat();
        }
        if (eventId == 2) {
            GameCanvas.closeDialog();
        }

        // Builds the main menu: room options for a host on key devices, invite unless a non-host
        // is already ready, host menu for the host, and fire when someone else is seated.
        if (eventId == 1001) {
            ItemList itemList = new ItemList("do show menu pre");
            if (currentPlayerId == MyMidlet.myPlayer.score && !GameCanvas.isTouch) {
                itemList.addElement(leaveButton);
            }
            
            Button messageButton = new Button(Strings.hostMenu(), this, 1027, null);
            Button kickButton = new Button("Kick..", this, 1031, null);
            
            if (!PlayerManager.players[BattleScreen.myIndex].useAlt || currentPlayerId == MyMidlet.myPlayer.score) {
                itemList.addElement(inviteButton);
            }

            if (currentPlayerId == MyMidlet.myPlayer.score) {
                itemList.addElement(messageButton);
            }



            // Set when at least one other occupied seat exists; it gates both fire and kick
            // entries.
            boolean flag = false;
            GameData player;
            for (int i = 0; i < PlayerManager.players.length; i++) {
                player = PlayerManager.players[i];
                if (player != null && player.score != MyMidlet.myPlayer.score && player.score != -1) {
                    flag = true;
                    break;
                }
            }


            if (flag) {
                itemList.addElement(fireButton);
            }

            if (!GameCanvas.isTouch) {
                itemList.addElement(new Button(Strings.chat(), this, 2000, null));
            }

            
            if (flag && currentPlayerId == MyMidlet.myPlayer.score) {
                itemList.addElement(kickButton);
            }

            if (!GameCanvas.isTouch) {
                itemList.addElement(sideButton);
            }
            
            // Only this menu replaces GameCanvas.menu with a new ScrollableMenu; other branches
            // reuse the current one.
            GameCanvas.menu = new ScrollableMenu();
            GameCanvas.menu.open(itemList);
        }
        
        
        if (eventId == 1002) {
            submitChat();
        }

        if (eventId == 1003) {
            ActionManager.getInstance().requestInviteList();
            MessageBox.start();
        }

        // Lists the other seated players; choosing one fires 1016 with that player.
        if (eventId == 1004) {
            ItemList itemList = new ItemList("do fire friend");
            GameData player;

            for (int i = 0; i < PlayerManager.players.length; i++) {
                player = PlayerManager.players[i];
                if (player != null && player.score != MyMidlet.myPlayer.score && player.score != -1) {
                    Button button = new Button(player.chatText, this, 1016, player);
                  
                    itemList.addElement(button);
                }
            }
            
            GameCanvas.menu.open(itemList);
        }

        if (eventId == 1005) {
            GameCanvas.chatPanel.showRoomOptions();
            GameCanvas.chatPanel.open();
        }

        if (eventId == 1006) {
            ActionManager.getInstance().autoInvite(true, -1);           
            GameCanvas.showMessage(Strings.inviteSent());
        }

        // Ignored while countdown runs. Readying requires money at least equal to the pot: with
        // pot 500 and money 300 the message shows and nothing is sent. Unreadying sends false
        // without a money check; neither path changes local flags here.
        if (eventId == 1007) {
            if (countdown == 0) {
                boolean flag = false;
                if (!PlayerManager.players[BattleScreen.myIndex].useAlt) {
                    flag = true;
                }

                if (flag) {
                    if (MyMidlet.myPlayer.money < pot) {
                    	GameCanvas.showMessage(Strings.notEnoughMoney());
                        return;
                    }
                    countdown = 30;
                    MessageBox.start();
                    ActionManager.getInstance().setReady(flag);
                    return;
                } else {
                    MessageBox.start();
                    ActionManager.getInstance().setReady(flag);
                    return;
                }
            }
        }

        if (eventId == 1008) {
            for (int i = 0; i < PlayerManager.players.length; i++) {
                GameData player = PlayerManager.players[i];
                if (player != null && player.score != MyMidlet.myPlayer.score && player.score != -1) {
                	boolean ready = player.useAlt;
                }
                
                if(player!=null){
                	int playerScore = player.score;
                }
            }

            // Sends the start request.
            MessageBox.start();
            ActionManager.getInstance().startGame();
        }

        // A ready non-host may not leave; the host may leave even though flagged.
        if (eventId == 1009) {
            GameData player = PlayerManager.players[BattleScreen.myIndex];
            if (player.useAlt && player.score != currentPlayerId) {
            	GameCanvas.showMessage(Strings.cannotLeave());
                return;
            }

            // After the leave request the main menu is entered and map caches are cleared,
            // matching resetRound except for the reload.
            needsReload = true;
            ActionManager.getInstance().leaveRoom();
            MainMenu.getInstance().onEnter();
            MapManager.imageCache.removeAllElements();
            MapManager.maps.removeAllElements();
            MathUtil.init();
        }

        if (eventId == 1011) {
            ActionManager.getInstance().invite((byte) 0, -1);
            MessageBox.start();
        }

        if (eventId == 1012) {
            GameCanvas.chatPanel.showChatList();
            GameCanvas.chatPanel.open();
        }

        if (eventId == 1013) {
            if (GameCanvas.width > 2 * ItemMenu.cellWidth) {
                GameCanvas.chatPanel.showDocked();
                GameCanvas.chatPanel.open();
                GameCanvas.itemMenu = new ItemMenu();
                GameCanvas.itemMenu.openChatList();
                GameCanvas.itemMenu.open();
            } else {
                GameCanvas.chatPanel.showFullScreen();
                GameCanvas.chatPanel.open();
            }
        }


        // Wraps downward: with slotCycleCount 3, 0 goes to 2.
        if (eventId == 1014) {
            if (selectedSlot > 0) {
                selectedSlot--;
            } else {
                selectedSlot = (byte) (slotCycleCount - 1);
            }

        }

        // Wraps upward: 2 goes back to 0.
        if (eventId == 1015) {
            if (selectedSlot < slotCycleCount - 1) {
                selectedSlot++;
            } else {
                selectedSlot = 0;
            }
        }

        if (eventId == 1016) {
            GameData player = (GameData) data;
            ActionManager.getInstance().invite((byte) 1, player.score);

            MessageBox.start();            
        }

        // Ready players cannot be kicked; others are kicked by score.
        if (eventId == 1017) {
            GameData player = (GameData) data;
            if (player.useAlt) {
            	GameCanvas.showMessage(Strings.cannotKick());
            	return;
            }

            ActionManager.getInstance().kick(player.score);
        }//end if

        // Reads a custom bet from the dialog. A negative or non-numeric value leaves the dialog
        // open, the exception being swallowed. An amount above the player's money shows the limit;
        // otherwise the bet is sent and every ready flag is cleared.
        if (eventId == 1018) {
            try {
                int money = Integer.parseInt(GameCanvas.inputDialog.textField.getText());
                if (money < 0) {
                    return;
                }

                GameCanvas.closeDialog();

                if (money > MyMidlet.myPlayer.money) {
                    GameCanvas.showMessage(new StringBuffer().append(Strings.moneyLimit()).append(MyMidlet.myPlayer.money).toString());
                    return;
                }//end if

                ActionManager.getInstance().setBet(money);                

                for (int i = 0; i < PlayerManager.players.length; i++) {
                    if (PlayerManager.players[i] != null) {
                        PlayerManager.players[i].useAlt = false;
                    }
                }
            } catch (Exception e) {
            }
        }


        if (eventId == 1019) {
            GameCanvas.closeDialog();
        }

        if (eventId == 1020) {
            ActionManager.getInstance().setPassword(GameCanvas.inputDialog.textField.getText());
            GameCanvas.showMessage(Strings.passwordSet());
        }

        // An empty room name is ignored; otherwise it is sent and also kept in
        // ItemMenu.pendingLabel.
        if (eventId == 1021) {
            if (GameCanvas.inputDialog.textField.getText().equals("")) {
                return;
            }

            String mapName = GameCanvas.inputDialog.textField.getText();

            ActionManager.getInstance().setRoomName(mapName);
            ItemMenu.pendingLabel = mapName;
            GameCanvas.showMessage(Strings.nameSet());
        }

        // Events 1022 to 1025 come from the 4 vs 4 down to 1 vs 1 menu and send totals of 8, 6, 4
        // and 2.
        if (eventId == 1022) {
            ActionManager.getInstance().setMaxPlayers(8);
        }

        if (eventId == 1023) {
            ActionManager.getInstance().setMaxPlayers(6);
        }

        if (eventId == 1024) {
            ActionManager.getInstance().setMaxPlayers(4);
        }

        if (eventId == 1025) {
            ActionManager.getInstance().setMaxPlayers(2);
        }

        // Offers a fixed bet ladder per gameMode; modes 2 and 3 share ids 2009 to 2011, and any
        // other mode opens an empty list.
        if (eventId == 1026) {
            ItemList itemList = new ItemList("menu");
            if (gameMode == 0) {
                itemList.addElement(new Button(new StringBuffer().append("100\n").append(Strings.currency()).toString(), this, 2001, null));
                itemList.addElement(new Button(new StringBuffer().append("200\n").append(Strings.currency()).toString(), this, 2002, null));
                itemList.addElement(new Button(new StringBuffer().append("500\n").append(Strings.currency()).toString(), this, 2003, null));
                itemList.addElement(new Button(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), this, 2004, null));
            }//end if

            if (gameMode == 1) {
                itemList.addElement(new Button(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), this, 2005, null));
                itemList.addElement(new Button(new StringBuffer().append("2000\n").append(Strings.currency()).toString(), this, 2006, null));
                itemList.addElement(new Button(new StringBuffer().append("5000\n").append(Strings.currency()).toString(), this, 2007, null));
                itemList.addElement(new Button(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), this, 2008, null));
            }//end if

            if (gameMode == 2) {
                itemList.addElement(new Button(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), this, 2009, null));
                itemList.addElement(new Button(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), this, 2010, null));
                itemList.addElement(new Button(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), this, 2011, null));
            }
            
            if (gameMode == 3) {
                itemList.addElement(new Button(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), this, 2009, null));
                itemList.addElement(new Button(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), this, 2010, null));
                itemList.addElement(new Button(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), this, 2011, null));
            }
            
            GameCanvas.menu.open(itemList);
        }

        // Password entry: confirm fires 1020 and cancel fires 1019.
        if (eventId == 1028) {
            GameCanvas.inputDialog = new CardInputDialog();
            GameCanvas.inputDialog.showSingleField(Strings.password(), new Button("", this, 1020, null), new Button("", this, 1019, null), 3);
            GameCanvas.inputDialog.show();
            if (GameCanvas.isTouch && Graphics2.zoom > 1) {
                GameCanvas.inputDialog.textField.openNativeEditor();
            }
        }//end if

        if (eventId == 1029) {

            ItemList itemList = new ItemList(" do set max player");

            itemList.addElement(new Button("4 vs 4", this, 1022, null));
            itemList.addElement(new Button("3 vs 3", this, 1023, null));
            itemList.addElement(new Button("2 vs 2", this, 1024, null));
            itemList.addElement(new Button("1 vs 1", this, 1025, null));

            GameCanvas.menu.open(itemList);
        }//end if

        // Reuses the current input dialog; confirm fires 1021 and cancel 1019.
        if (eventId == 1030) {
            GameCanvas.inputDialog.showSingleField(Strings.roomName(), new Button("", this, 1021, null), new Button("", this, 1019, null), 0);
            GameCanvas.inputDialog.show();
            if (GameCanvas.isTouch && Graphics2.zoom > 1) {
                GameCanvas.inputDialog.textField.openNativeEditor();
            }
        }//end if

        // Host menu reached from 1001: bet, password and max players.
        if (eventId == 1027) {
            final ItemList itemList = new ItemList("action 1027");
            itemList.addElement(new Button(Strings.bet(), this, 1026, null));
            itemList.addElement(new Button(Strings.password(), this, 1028, null));
            itemList.addElement(new Button(Strings.maxPlayers(), this, 1029, null));
            GameCanvas.menu.open(itemList);
        }//end if

        if (eventId == 1031) {
            buildKickMenu();
        }//end if

        if (eventId == 1032) {
            buildMessageMenu();
        }//end if

        if (eventId == 1033) {
            ActionManager.getInstance().refreshRoom();
        }//end if

        
        if (eventId == 2000) {
            GameCanvas.chatPanel.showChatList();
            GameCanvas.chatPanel.open();
        }

        // Ids 2001 to 2011 map to fixed stakes from the ladder; 2004 and 2005 both send 1000, 2008
        // and 2009 both send 10000.
        if (eventId == 2001) {
            ActionManager.getInstance().setBet(100);
        }//end if

        if (eventId == 2002) {
            ActionManager.getInstance().setBet(200);
        }//end if

        if (eventId == 2003) {
            ActionManager.getInstance().setBet(500);
        }//end if

        if (eventId == 2004) {
            ActionManager.getInstance().setBet(1000);
        }//end if

        if (eventId == 2005) {
            ActionManager.getInstance().setBet(1000);
        }//end if

        if (eventId == 2006) {
            ActionManager.getInstance().setBet(2000);
        }//end if

        if (eventId == 2007) {
            ActionManager.getInstance().setBet(5000);
        }//end if

        if (eventId == 2008) {
            ActionManager.getInstance().setBet(10000);
        }//end if

        if (eventId == 2009) {
            ActionManager.getInstance().setBet(10000);
        }//end if

        if (eventId == 2010) {
            ActionManager.getInstance().setBet(20000);
        }//end if

        if (eventId == 2011) {
            ActionManager.getInstance().setBet(50000);
        }
    }

}
