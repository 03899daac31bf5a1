/*
 * Runs a lobby screen for one room. Each frame, update chooses the soft buttons from whether the
 * local player owns the room and whether their slot is ready. paint draws the eight slots, the map
 * header, the record, the bet, the team strength bar and the item row. handleInput and onKey turn
 * taps and keys into chat, equipment and room-setting actions. Every menu item and dialog button
 * reports back through onResult with a numeric code, which either sends a NetworkClient request or
 * opens a further MenuList whose items carry their own codes. All player state lives in the shared
 * PlayerManager.players array, where the ready flags and the owner id from setHostId decide which
 * labels and buttons appear.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Lobby screen for one room with eight slots. Even slots form the left team and odd slots the
 * right team, so `% 2` decides side, facing, font and which total a unit counts toward. Across the
 * class, `unit.playerId` is compared with player ids, and -1 marks an empty slot (see clearPlayer).
 */
public final class RoomScreen extends Popup implements ResultListener {
    /**
     * Sizes slotX and slotY in layoutSlots. The eight fixed positions written there and the
     * literal 8 used by the loops elsewhere both assume this stays 8.
     */
    private static byte slotCount = 8;
    /**
     * Read in several places: 7 makes the start item the right button for non-owners and keeps
     * shields on entry, 5 selects the effect drawn in paint, and 0 to 3 pick the bet tiers offered
     * by action 1026.
     */
    public static byte roomLevel;
    /**
     * Index passed to MapManager.findMapById and loadMap. Actions 1014 and 1015 cycle it within
     * 0..menuCount-1.
     */
    public static byte mapId = 0;
    /**
     * Upper bound for the menuIndex wrap in handleInput, so the index runs 0..7 with the value 8
     * set by the static initializer.
     */
    public static byte maxItems;
    public boolean enabled;
    /**
     * Shown in paint as the record line, in the order scoreLow-scoreHigh.
     */
    public int scoreHigh;
    public int scoreLow;
    /** Set while the room ignores incoming land images (126). */
    public static boolean pendingReset;
    /**
     * Moved by the left and right keys in handleInput.
     */
    private int menuIndex;
    public static byte roomMode;
    private boolean ready;
    /**
     * Shared by every instance, since it is static. Each constructor refills it: -2 in every slot,
     * then 0 for slots 0 and 1 and 1 for slots 2 and 3.
     */
    private static int[] slotLevels = new int[8];
    /**
     * Fallback picture that paint draws when the map lookup or drawing throws.
     */
    private static Image mapImage;
    /**
     * Screen position of each slot's stone, filled by layoutSlots. It is also used to place chat
     * bubbles in showPopup.
     */
    private int[] slotX;
    private int[] slotY;
    private int counter;
    /**
     * Left end and vertical position of the item row drawn by paintSlots. handleInput uses the
     * same values for the row's tap area.
     */
    private int panelX;
    private int panelY;
    /**
     * Bet amount, written only by setBet. It is compared with localPlayer.xu before going ready,
     * and 0 hides the coin line in paint.
     */
    private int costValue;
    /**
     * Drawn at the top left in touch mode, which is the 50x50 chat tap area, and again beside the
     * unread count.
     */
    public static Image chatIcon;
    /**
     * Id of the room owner, from setHostId. Comparing it with the local player's id switches
     * between the owner and guest buttons and menus.
     */
    private int ownerId;
    /**
     * Set to 30 after each chat attempt and counted down by update.
     */
    private int pauseTicks;
    /**
     * Set to 30 when the local player goes ready and counted down by update. While it is non-zero,
     * action 1007 does nothing and update hides the mid ready button.
     */
    public int countdown;
    /**
     * Set to 3 by the constructor; it is the number of values that actions 1014 and 1015 cycle
     * mapId through.
     */
    private byte menuCount;
    /**
     * Kept as fields so update can swap them into leftButton, rightButton and midButton every
     * frame, and change the ready and start captions.
     */
    private MenuItem balanceItem;
    private MenuItem autoItem;
    private MenuItem fightItem;
    private MenuItem infoItem;
    private MenuItem inviteItem;
    private MenuItem fireItem;
    private MenuItem rightItem;
    private MenuItem menuItem;
    /**
     * Per-side sums of bulletType, recomputed from zero on each paint.
     */
    private byte teamATotal;
    private byte teamBTotal;
    public static boolean paused;
    /**
     * Written only by refreshPercentages and read by paint for the strength bar and the two
     * numbers beside it.
     */
    private static int totalLevels;
    private static int teamAPercent;
    private static int teamBPercent;

    static {
        String[] modes = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        mapId = 0;
        maxItems = 8;

        // Both loads share one try, so if the first throws the second never runs and chatIcon
        // stays null.
        try {
            mapImage = Game.loadImage("/randomMap.png");
            chatIcon = Game.loadImage("/iconChat.png");
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

    }

    /**
     * Lists every occupied slot except the local player's; each entry carries its Boss as data for
     * action 1000.
     */
    private void openViewMenu() {
        MenuList menu = new MenuList("do view mess");
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Boss unit = PlayerManager.players[i];
            if (unit != null && unit.playerId != MyMidlet.localPlayer.playerId && unit.playerId != -1) {
                menu.addElement(new MenuItem(unit.nameTag, this, 1000, unit));
            }
        }
        // Opens on the existing Game.menuScroller; action 1001, by contrast, creates a new one.
        Game.menuScroller.open(menu);
    }

    private void layoutSlots() {
        slotX = new int[slotCount];
        slotY = new int[slotCount];

        // Columns are fifths of the width, shifted by a tenth. Example with both widths at 240:
        // split 48 and off 24 put slots 0 and 6 at x 24 and slots 1 and 7 at x 216. Slots 2 and 4
        // sit at x 72 and slots 3 and 5 at x 168. Even slots fill the left half and odd slots
        // mirror them on the right. Slots 0, 1, 4 and 5 share the top row, and the other four sit
        // 70 px lower.
        int split = (Popup.screenWidth / 5);
        int p_y = Game.centerY - 20;
        // Screens under 200 px high raise both rows by a further 25 px.
        if (Popup.screenHeight < 200) {
            p_y = Game.centerY - 45;
        }
        int heightSpacing = 70;
        int off = (Popup.screenWidth / 10);

        // 0
        slotX[0] = split - off;
        slotY[0] = p_y;
        // 1
        slotX[1] = Game.screenWidth - split + off;
        slotY[1] = p_y;
        // 2
        slotX[2] = ((split << 1) - off);
        slotY[2] = p_y + heightSpacing;
        // 3
        slotX[3] = Game.screenWidth - ((split << 1) - off);
        slotY[3] = p_y + heightSpacing;
        // 4
        slotX[4] = ((split << 1) - off);
        slotY[4] = p_y;
        // 5
        slotX[5] = Game.screenWidth - ((split << 1) - off);
        slotY[5] = p_y;
        // 6
        slotX[6] = split - off;
        slotY[6] = p_y + heightSpacing;
        // 7
        slotX[7] = Game.screenWidth - split + off;
        slotY[7] = p_y + heightSpacing;
    }

    public RoomScreen() {
        new MenuList("boss info");

        menuCount = 3;
        enabled = false;
        ready = false;
        counter = 0;
        panelX = 0;
        panelY = 0;

        new MessageBox();
        pauseTicks = 0;
        layoutSlots();
        // slotLevels is static, so each new RoomScreen overwrites the values left by an earlier
        // one.
        for (int i = 0; i < slotLevels.length; i++) {
            RoomScreen.slotLevels[i] = -2;
        }
        slotLevels[0] = 0;
        slotLevels[1] = 0;
        slotLevels[2] = 1;
        slotLevels[3] = 1;

        boolean isTouch = Game.touchMode;
        // Only a starting value; update recomputes panelX every frame.
        panelX = Game.screenWidth - 181 >> 1;
        if (Popup.screenHeight < 200) {
            // Short screens keep the item row 18 px above the buttons. Taller ones use 42 px less
            // 5.
            panelY = (Game.screenHeight) - ((Popup.buttonHeight) + 18);
        } else {
            panelY = (Game.screenHeight) - ((Popup.buttonHeight) + 42) + 5;
        }

        // Pushes the row at least 55 px below the lower slot row. The cap that follows runs
        // afterwards and wins any conflict. Example: slotY[7] of 200 would need 255, but a
        // 240-high screen caps it at 210.
        while (panelY < slotY[7] + 55) {
            panelY += 1;
        }
        if (panelY > Game.screenHeight - 30) {
            panelY = Game.screenHeight - 30;
        }

        int x;
        x = Game.screenWidth;

        // Each item's number is the action code that onResult receives when the item is chosen.
        menuItem = new MenuItem("Menu", this, 1001, null);

        MenuItem chatItem = new MenuItem("Chat", this, 1002, null);

        inviteItem = new MenuItem(Strings.invite(), this, 1003, null);
        fireItem = new MenuItem(Strings.inviteFriend(), this, 1004, null);
        autoItem = new MenuItem(Strings.roomOptionsLabel(), this, 1005, null);

        MenuItem readyItem = new MenuItem(Strings.readyAll(), this, 1006, null);
        fightItem = new MenuItem(Strings.ready(), this, 1007, null);
        infoItem = new MenuItem(Strings.start(), this, 1008, null);

        rightItem = new MenuItem(Strings.leave(), this, 1009, null);

        MenuItem leftSelectItem = new MenuItem(Strings.next(), this, 1010, null);

        MenuItem autoUnbalanceItem = new MenuItem(Strings.findFriend(), this, 1011, null);
        MenuItem touchMoveItem = new MenuItem(Strings.messageList(), this, 1012, null);
        balanceItem = new MenuItem("Bal\u00f4", this, 1013, null);
        MenuItem selectItem = new MenuItem("Left", this, 1014, null);
        MenuItem selectRightItem = new MenuItem(Strings.next(), this, 1015, null);

        // Initial soft buttons only; update reassigns leftButton and rightButton on every frame.
        leftButton = menuItem;
        rightButton = rightItem;

        // On touch screens the leave item also becomes an icon 44 px from the right edge at y 10.
        if (Game.touchMode) {
            rightItem.icon = MenuItem.backIcon;
            rightItem.x = Popup.screenWidth - 44;
            rightItem.y = 10;
        }
    }

    /**
     * Offers every other occupied slot, with its Boss as data for action 1017. That action refuses
     * players who are ready.
     */
    private void openKickMenu() {
        MenuList menu = new MenuList("do kick");
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Boss unit = PlayerManager.players[i];
            if (unit != null && unit.playerId != MyMidlet.localPlayer.playerId && unit.playerId != -1) {
                menu.addElement(new MenuItem(unit.nameTag, this, 1017, unit));
            }
        }
        Game.menuScroller.open(menu);
    }

    /**
     * Empty text is not sent, but the dialog still closes and the 30-update pause is still set.
     */
    private void sendChatMessage() {
        String msg = Game.inputDialog.cardField.getText();
        if (!msg.equals("")) {
            NetworkClient.getInstance().sendChat(msg);
            // The bubble appears over the local player's slot through showPopup. If the local
            // player's id holds no slot, nothing is shown.
            showPopup(MyMidlet.localPlayer.playerId, Game.inputDialog.cardField.getText(), 90);
        }
        pauseTicks = 30;
        // The dialog closes after the send, whether or not anything was sent.
        Game.hideDialog();

    }

    /**
     * Returns the first slot whose unit.playerId matches, or -1 when none does. Null slots are skipped
     * but empty (-1) slots are not, so passing -1 finds an empty slot.
     */
    public static int findPlayerSlot2(int ammo) {
        int slot = -1;
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Boss unit = PlayerManager.players[i];
            if (unit == null) {
                continue;
            }
            if (unit.playerId == ammo) {
                slot = i;
                // Stops at the first match, so a duplicated id always reports the lowest slot.
                break;
            }
        }
        return slot;
    }

    /**
     * While the chat panel is open this returns before super.handleInput and clearKeys, so input is
     * left for the panel.
     */
    public final void handleInput() {
        if (Game.panel.active3) {
            return;
        }
        if (Game.pointerClick) {
            // The row's tap area starts 15 px left of and above panelX and panelY, 30 px per item.
            // This matches the centred 30-px cells drawn by paintSlots. A tap there fires
            // balanceItem, which is action 1013, the equipment panel.
            if (Game.isPressedIn(panelX - 15, panelY - 15, 30 * Boss.emptyItems.length, 30)) {
                balanceItem.activate();
            }

            // Only the owner on a touch screen can use the 100x90 area below the top centre, where
            // paint draws the map image. Tapping it fires autoItem, action 1005.
            if (ownerId == MyMidlet.localPlayer.playerId) {
                if (Game.touchMode) {
                    if (Game.isPressedIn(Game.centerX - 50, 10, 100, 90)) {
                        if (Game.touchMode) {
                            autoItem.activate();
                        }
                    }
                }
            }
        }

        // Left and right keys cycle menuIndex within 0..maxItems-1, wrapping at both ends.
        if (Game.keyPressed[4]) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = maxItems - 1;
            }
        } else if (Game.keyPressed[6]) {
            menuIndex++;
            if (menuIndex > maxItems - 1) {
                menuIndex = 0;
            }
        }

        if (Game.pointerReleased) {
            // pointerReleased is cleared right away so later checks in this frame do not treat the
            // same release as theirs.
            if (Game.isPressedIn(0, 0, 50, 50)) { // top-left corner
                Game.pointerReleased = false;
                // A new CardInputDialog replaces Game.inputDialog only when no dialog is showing.
                // Its buttons report codes 1 (send) and 2 (cancel).
                if (Game.activeDialog == null) {
                    Game.inputDialog = new CardInputDialog();
                    Game.inputDialog.showInput("Chat", new MenuItem(Strings.send(), this, 1, null),
                            new MenuItem(Strings.cancelLabel(), this, 2, null), 0);
                    Game.inputDialog.activate();
                    if (Game.touchMode) {
                        // The text field takes focus only on touch screens drawn at a scale above
                        // 1.
                        if (ScaledGraphics.scale > 1) {
                            Game.inputDialog.cardField.focus();
                        }
                    }
                }
            }
        }

        // While the chat panel is busy the submitted flag stays set, so sending is retried on a
        // later handleInput.
        if (Game.inputDialog.cardField.submitted) {
            if (!Game.panel.busy) {
                Game.inputDialog.cardField.submitted = false;
                sendChatMessage();
            }
        }

        if (Game.touchMode) {
            if (Game.panel.actionInfo.size() >= 2) {
                if (!Game.panel.active3) {
                    // This 30x30 area covers the unread-chat icon drawn at width-5, 45 in paint.
                    if (Game.isPressedIn(Game.screenWidth - 15 * 2, 40, 15 * 2, 15 * 2)) {
                        if (Game.pointerClick) {
                            Game.pointerClick = false;
                            Game.panel.prepareMessages();
                            Game.panel.show();
                        }
                    }
                }
            }
        }

        // Popup.clearInput runs after super.handleInput, so the parent still sees this frame's
        // input.
        super.handleInput();
        Popup.clearInput();

    }

    public final void update() {
        // Chat lines advance before the slot animations and timers.
        TrainingScreen.updateChatMessages();
        // Assumes PlayerManager.players has at least 8 entries, as do the other fixed loops here.
        for (int i = 0; i < 8; i++) {
            Boss unit = PlayerManager.players[i];
            if (unit == null) {
                continue;

            } else if (unit.playerId == -1) {
                continue;
            }
            // Only occupied slots animate; null and empty (-1) slots are skipped.
            unit.animateIdle();
        }

        if (countdown > 0) {
            countdown--;
        }
        if (pauseTicks > 0) {
            pauseTicks--;
        }

        // Centres the item row on the screen. Example: width 240 and 4 items give 120 - (60 - 15)
        // = 75. Cells centred at 75, 105, 135 and 165 then span 60..180, centred on 120.
        panelX = (Game.screenWidth >> 1) - (((Boss.emptyItems.length * 30) >> 1) - 15);

        // On touch screens the leave item is also the mid button, and the non-touch branches below
        // may replace it.
        if (Game.touchMode) {
            midButton = rightItem;
        } else {
            midButton = null;
        }

        leftButton = menuItem;

        // Guests get the start item as their right button in room level 7, and the ready toggle
        // (1007) at every other level.
        if (ownerId != MyMidlet.localPlayer.playerId) {
            if (roomLevel == 7) {
                rightButton = infoItem;
            } else {
                rightButton = fightItem;
            }

            // The caption is reset to the ready text every frame and switched to the cancel text
            // only while the local unit is ready.
            fightItem.text = Strings.ready();
            for (int i = 0; i < PlayerManager.players.length; i++) {
                Boss unit = PlayerManager.players[i];
                if (unit != null && unit.playerId == MyMidlet.localPlayer.playerId) {
                    // ready serves as the lobby's ready flag; while the local unit is
                    // ready, the button caption switches to the cancel text.
                    if (unit.ready) {
                        fightItem.text = Strings.cancelReady();
                        if (countdown == 0) {
                            midButton = fightItem;
                        } else {
                            midButton = null;
                        }
                    }
                }
            }
        } else {
            // The owner's right button is always the start item (1008), with its caption reset
            // each frame.
            rightButton = infoItem;
            infoItem.text = Strings.start();
        }

        // Runs after the ready loop above, so its choice of midButton replaces any set there.
        if (ownerId == MyMidlet.localPlayer.playerId) {
            if (!Game.touchMode) {
                midButton = balanceItem;
            }

        } else if (PlayerManager.players[TrainingScreen.selectedPlayer].ready) {
            midButton = null;
        } else if (!Game.touchMode) {
            midButton = balanceItem;
        }
    }

    public final void paint(ScaledGraphics g) {
        // A stone is drawn under every slot position, including empty ones, before any unit.
        ClickHandler.drawBackdrop(g);
        int slotIndex;
        int playerType;
        for (slotIndex = 0; slotIndex < 8; ++slotIndex) {
            g.drawImage(MainMenuScreen.stoneImage, slotX[slotIndex], slotY[slotIndex], 17);
        }
        // Both totals are recomputed from zero on every paint.
        teamATotal = 0;
        teamBTotal = 0;
        for (slotIndex = 0; slotIndex < 8; ++slotIndex) {
            Boss slotUnit = PlayerManager.players[slotIndex];
            if (slotUnit == null) {
                continue;
            } else if (slotUnit.playerId == -1) {
                continue;
            }
            if (slotIndex % 2 == 0) {
                // Even slots add to the left total and odd slots to the right.
                teamATotal += slotUnit.bulletType;
            } else {
                teamBTotal += slotUnit.bulletType;
            }

            playerType = 0;
            // Left-team units get facing 0 and right-team units facing 2. The offsets below mirror
            // on this value.
            playerType = (slotIndex % 2 == 0 ? 0 : 2);
            slotUnit.facing = playerType;
            slotUnit.prevFacing = -1;

            slotUnit.drawAt(g, slotX[slotIndex], slotY[slotIndex]);

            // The slot and level icons sit 15 and 25 px to the right of a right-team unit, and 14
            // and 5 px to the left of a left-team unit.
            slotUnit.drawSlot(g, slotX[slotIndex] + (playerType == 2 ? 15 : -14), slotY[slotIndex] - 27);
            slotUnit.drawLevelIcon(g, slotX[slotIndex] + (playerType == 2 ? 25 : -5), slotY[slotIndex] - 53);

            if (slotUnit.ready) {
                // The owner is always marked ready (see setHostId), so the "ok" label is skipped
                // for the owner. The host label drawn below uses the same position.
                if (slotUnit.playerId != ownerId) {
                    Fonts.labelFont.drawString(g, "ok", slotX[slotIndex] + (playerType == 2 ? -5 : 5), slotY[slotIndex] - 48, 2, FontRenderer.borderFont);
                }
            }

            // mark the room owner
            if (slotUnit.playerId == ownerId) {
                Fonts.labelFont.drawString(g, Strings.host(), slotX[slotIndex] + (playerType == 2 ? -5 : 5), slotY[slotIndex] - 48, 2, FontRenderer.borderFont);
            }

            FontRenderer font;
            font = (slotIndex % 2 == 0 ? Fonts.selected : Fonts.headerFont);
            playerType = slotIndex % 2;
            FontRenderer style = FontRenderer.nameBorderFont;
            // Alternates on a 60-tick cycle: the name shows on ticks 31..59 and "SM: " plus
            // strength on ticks 0..30. A unit with strength 0 shows nothing in the second half.
            // Either text sits 16 px outward from the stone.
            if (Game.tick % 60 > 30) {
                font.drawString(g, slotUnit.nameTag, (slotIndex % 2 == 0 ? slotX[slotIndex] - 16 : slotX[slotIndex] + 16), slotY[slotIndex] + 5, (slotIndex % 2 == 0 ? 0 : 1), style);
            } else {
                if (slotUnit.strength != 0) {
                    String level = "SM: " + slotUnit.strength;
                    font.drawString(g, level, (slotIndex % 2 == 0 ? slotX[slotIndex] - 16 : slotX[slotIndex] + 16), slotY[slotIndex] + 5, (slotIndex % 2 == 0 ? 0 : 1), style);
                }
            }
        }

        if (Game.screenHeight > 220) {
            try {
                switch (roomLevel) {
                    case 5:
                        Boss.drawEffect(((byte[]) null)[((Object[]) null).length - (MapManager.mapFiles.size() - mapId)], Game.screenWidth / 2, Game.screenHeight - 95 - (Game.touchMode ? 4 : 0), g);
                        break;
                }
            } catch (Exception e) {
            }
        }

        // Removes the vertical offset so the overlay and header draw at fixed screen heights.
        g.translate(0, -g.getOffsetY());

        // The overlay is skipped while the chat panel is open.
        if (!Game.panel.active3) {
            Game.drawOverlay(g);
        }

        try {
            String msg;
            int h_displace = 10;
            if (Game.screenHeight >= 210) {
                // The text lines below are pushed down by the map icon's height divided by
                // ScaledGraphics.scale.
                if (ImageLoader.smallImages[MapManager.findMapById(mapId).mapId] != null && ImageLoader.smallImages[MapManager.findMapById(mapId).mapId].image != null) {
                    h_displace += (ImageLoader.smallImages[MapManager.findMapById(mapId).mapId].image.getHeight() / ScaledGraphics.scale);
                }

                // If the map lookup or drawing throws, the fallback image and "Unknown" are drawn
                // at the same spot instead.
                try {
                    ImageLoader.drawImage(g, MapManager.findMapById(mapId).mapId, Game.centerX, 10.0F, 0, 17, false);
                    Fonts.labelFont.drawString(g, MapManager.findMapById(mapId).mapName, Game.centerX, h_displace + 10, 2, FontRenderer.borderFont);
                } catch (Exception ex) {
                    g.drawImage(mapImage, Game.centerX, 36, 3);
                    Fonts.labelFont.drawString(g, "Unknown", Game.centerX, h_displace + 10, 2, FontRenderer.borderFont);
                }
            }

            // The record line and the lines below are placed from h_displace, so they follow the
            // map icon's height.
            msg = Strings.record() + " " + scoreLow + "-" + scoreHigh;
            Fonts.labelFont.drawString(g, (msg), Game.centerX, h_displace + 25, 2, FontRenderer.borderFont);
            // A bet of 0 hides the coin line.
            if (costValue != 0) {
                g.drawImage(InventoryScreen.iconImage2, Game.centerX - 26, h_displace + 37, 0);
                Fonts.small.drawString(g, new StringBuffer().append(costValue).toString(), Game.centerX - 8, h_displace + 40, 0, FontRenderer.borderFont);
            }

            // Frame of the strength bar, 50 px wide from centerX-25.
            TrainingScreen.drawBarFrame(TrainingScreen.lineColor00Image,
                    TrainingScreen.lineColor01Image,
                    TrainingScreen.lineColor02Image,
                    Game.centerX - 25,
                    h_displace + 55, 50, g);

            // Fill width is half the left team's percentage. Example: 42% fills 21 of the 50 px.
            TrainingScreen.drawBarFill(TrainingScreen.lineColor20Image,
                    TrainingScreen.lineColor21Image,
                    TrainingScreen.lineColor22Image,
                    Game.centerX - 25,
                    h_displace + 55, 50, teamAPercent >> 1, g);

            // Low-graphics mode draws the two percentages without the border font.
            if (!ClickHandler.lowGraphics) {
                Fonts.headerFont.drawString(g, new StringBuffer().append(teamAPercent).toString(), Game.centerX - 27, h_displace + 52, 1, FontRenderer.borderFont);
                Fonts.scoreFont.drawString(g, new StringBuffer().append(teamBPercent).toString(), Game.centerX + 27, h_displace + 52, 0, FontRenderer.borderFont);
            } else {
                Fonts.headerFont.drawString(g, new StringBuffer().append(teamAPercent).toString(), Game.centerX - 27, h_displace + 52, 1);
                Fonts.scoreFont.drawString(g, new StringBuffer().append(teamBPercent).toString(), Game.centerX + 27, h_displace + 52, 0);
            }
        } catch (Exception e) {
            // Any exception in the header skips the rest of it. The item row and chat below are
            // still drawn.
            e.printStackTrace();
        }

        // The item row is drawn before the full translation reset below, using the positions from
        // update.
        paintSlots(g, panelX, panelY);
        // paint with no translation
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // Chat lines draw on the untranslated, fully clipped screen, on top of the room.
        TrainingScreen.drawChatLines(g);

        if (Game.touchMode) {
            g.drawImage(chatIcon, 10, 10, 0);
        }

        // The unread badge uses anchor 24, right and top, so the icon ends 5 px from the right
        // edge. The count is drawn to its left.
        if (Game.panel.unreadCount > 0) {
            if (!Game.panel.active3) {
                g.drawImage(chatIcon, Game.screenWidth - 5, 45, 24);
                Fonts.labelFont.drawString(g, new StringBuffer().append(Game.panel.unreadCount).toString(), Game.screenWidth - 28, 47, 1, FontRenderer.borderFont);
            }
        }

        // Popup paint comes last, so the soft buttons draw over everything else.
        super.paint(g);

    }

    /**
     * Static, so paint only shows what the last call left. Each side's share is computed with
     * integer division, so the two need not add up to 100: strengths 1 and 2 on the left and 4 on
     * the right give 300/7 = 42 and 400/7 = 57. With no strength at all, both stay 0 and the
     * division is never reached.
     */
    public static void refreshPercentages() {

        // With no player array, the previous percentages stay as they were.
        if (PlayerManager.players == null) {
            return;
        }
        // All three values are cleared before summing, so a room with no strength shows 0 and 0.
        totalLevels = 0;
        teamAPercent = 0;
        teamBPercent = 0;

        int i;
        for (i = 0; i < 8; ++i) {
            Boss slotUnit = PlayerManager.players[i];
            if (slotUnit == null) {
                continue;
            } else if (slotUnit.playerId == -1) {
                continue;
            }
            totalLevels += slotUnit.strength;
        }
        if (totalLevels == 0) {
            return;
        }

        for (i = 0; i < 8; ++i) {
            Boss slotUnit = PlayerManager.players[i];
            if (slotUnit == null || slotUnit != null && slotUnit.playerId == -1) {
                continue;
            }
            if (i % 2 == 0) {
                teamAPercent += slotUnit.strength;
            } else {
                teamBPercent += slotUnit.strength;
            }
        }
        teamAPercent = teamAPercent * 100 / totalLevels;
        teamBPercent = teamBPercent * 100 / totalLevels;
    }

    public static void resetRound() {
        // Old holes and maps are removed before mapId is loaded, so nothing from the previous map
        // remains.
        MapManager.holeInfos.removeAllElements();
        MapManager.maps.removeAllElements();
        TrainingScreen.mapManager.loadMap(mapId);
        MathUtil.init();
    }

    public final void enter() {
        // The camera is reset so nothing from a previous battle view stays offset.
        Camera.camY = 0;
        Camera.camX = 0;
        MainMenuScreen.instance = null;
        TrainingScreen.trainingMode = false;
        if (Game.currentScreen == MainMenuScreen.getInstance()) {
            TrainingScreen.chatList.removeAllElements();
        }
        Game.hideDialog();
        Notice.hide();

        // ShotControl.frozen is cleared. The battle is released only when a play screen exists.
        ShotControl.frozen = false;
        if (Game.playScreen != null) {
            TrainingScreen.releaseBattle();
        }
        // The background comes from the current map, so mapId must be valid before enter.
        ClickHandler.setBackground(MapManager.findMapById(mapId).bgId);
        MathUtil.init();
        Game.panel.reset();
        // idleTimer is zeroed for every non-null unit, empty slots included.
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].idleTimer = 0;
            }
        }

        // In room level 7, shields are kept from before; at every other level they are cleared on entry.
        if (roomLevel != 7) {
            for (int i = 0; i < 8; i++) {
                Boss unit = PlayerManager.players[i];
                if (unit == null) {
                    continue;

                } else if (unit.playerId == -1) {
                    continue;
                }
                unit.shielded = false;
            }
        }
        // Slot positions are recomputed from the current screen sizes.
        layoutSlots();

        // Per-round score, kills and damage are cleared for occupied slots only.
        for (int i = 0; i < 8; i++) {
            Boss unit = PlayerManager.players[i];
            if (unit == null) {
                continue;
            } else if (unit.playerId == -1) {
                continue;
            }
            unit.roundScore = 0;
            unit.roundKills = 0;
            unit.roundDamage = 0;
        }

        // Popup.enter runs after all room state has been reset.
        super.enter();

        MainMenuScreen.getInstance();
        MainMenuScreen.unloadImages();
    }

    private void paintSlots(ScaledGraphics g, int x, int y) {
        // Draw slots
        for (int i = 0; i < Boss.emptyItems.length; ++i) {
            g.drawImage(TrainingScreen.box1Image, x + i * 30, y, 3);
            if (Boss.emptyItems[i] != null) {
                // Clips drawing to a 22x22 cell around each slot's centre, then restores the
                // full-screen clip.
                g.setClip(x + i * 30 - 11, y - 11, 22, 22);
                // Type 5 items use anchor 10, right and vertical centre, drawn at the cell's right
                // edge (x+11). All others use anchor 3, centred in the cell.
                if (Boss.emptyItems[i].template.type == 5) {
                    ImageLoader.drawImage(g, Boss.speedTable[i], x + i * 30 + 11, y, 0, 10, true);
                } else {
                    ImageLoader.drawImage(g, Boss.speedTable[i], x + i * 30, y, 0, 3, true);
                }
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
        }
    }

    /**
     * Every slot holding the owner is marked ready. Other slots are left unchanged;
     * finishRound resets them too.
     */
    public final void setHostId(int owner) {
        ownerId = owner;
        for (int j = 0; j < PlayerManager.players.length; j++) {
            Boss unit = PlayerManager.players[j];
            if (unit == null || unit.playerId != ownerId) {
                continue;
            }
            unit.ready = true;
        }
    }

    public final void showPopup(int ammo, String txt, int time) {
        int slotIndex = findPlayerSlot2(ammo);
        if (slotIndex == -1) {
            return;
        }
        MessageBox inner = new MessageBox();

        inner.show(90, slotX[slotIndex], slotY[slotIndex] - 40, txt);
    }

    /**
     * The Boss object stays in its slot; only its id, name and ready flag are cleared, which is
     * what marks the slot empty.
     */
    public static void clearPlayer(int ammo) {
        // Clears every slot holding this id, not just the first.
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null && PlayerManager.players[i].playerId == ammo) {
                PlayerManager.players[i].playerId = -1;
                PlayerManager.players[i].nameTag = "";
                PlayerManager.players[i].ready = false;
            }
        }
    }

    /**
     * Restores the lobby state: the owner's slots ready and all others, including empty ones, not
     * ready.
     */
    public final void finishRound() {
        for (int i = 0; i < PlayerManager.players.length; i++) {
            Boss player = PlayerManager.players[i];
            if (player == null) {
                continue;
            }
            if (player.playerId == ownerId) {
                player.ready = true;
            } else {
                player.ready = false;
            }
        }
    }

    /**
     * Sets the flag on every slot with this id. An id that matches no slot changes nothing.
     */
    public static void setPlayerReady(int ammo, boolean ready) {
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null && PlayerManager.players[i].playerId == ammo) {
                PlayerManager.players[i].ready = ready;
            }
        }
    }

    /**
     * A new bet clears everyone's ready flag, so players must ready again under the new amount.
     */
    public final void setBet(int amount) {
        // Stores the amount locally only. Bet requests go out from actions 1018 and 2001..2011,
        // and in this class costValue changes only here.
        costValue = amount;

        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].ready = false;
            }
        }
    }

    public static void onIdle() {
    }

    // true for the codes -1 to -7, which do not open the chat prompt
    public static boolean isErrorCode(int code) {
        if (code != -1
                && code != -2
                && code != -3
                && code != -4
                && code != -5
                && code != -6
                && code != -7) {
            return false;
        }
        return true;
    }

    /**
     * A key code other than 10 and -1..-7 opens the chat prompt and types that key as its first
     * character. This happens only when no menu, chat panel or overlay is up. super.onKey still
     * receives every code.
     */
    public final void onKey(int key) {
        if (!Game.menuScroller.opened && !Game.panel.active3
                && Game.activeDialog == null && (key != 10) && !isErrorCode(key)) {
            // Reuses the current Game.inputDialog, where the tap path in handleInput creates a new
            // one.
            Game.inputDialog.showInput("Chat", new MenuItem(Strings.send(), this, 1, null), new MenuItem(Strings.cancelLabel(), this, 2, null), 0);
            Game.inputDialog.activate();
            // Passes the key that opened the prompt on to the field, so it becomes the first typed
            // character.
            Game.inputDialog.cardField.onKey(key);
            if (Game.touchMode) {
                if (ScaledGraphics.scale > 1) {
                    Game.inputDialog.cardField.focus();
                }
            }
        }
        super.onKey(key);
    }

    /**
     * Each code is tested in its own if, with no else, so a code runs only its own branch. Only
     * 1009, 1018 and 1021 can return early.
     */
    public final void onResult(int action, Object data) {
        if (action == 1) {	//	Chat
            // Code 1 is the Send button of the chat dialog, and code 2 below is its cancel.
            sendChatMessage();
        }
        if (action == 2) {
            Game.hideDialog();
        }

        if (action == 1001) {
            MenuList list = new MenuList("do show menu pre");

            // Room options appear here only for an owner without touch; touch owners tap the map
            // area instead.
            if (ownerId == MyMidlet.localPlayer.playerId) {
                if (!Game.touchMode) {
                    list.addElement(autoItem);
                }
            }
            MenuItem info = new MenuItem(Strings.settingsLabel(), this, 1027, null);

            MenuItem kick = new MenuItem("Kick..", this, 1031, null);

            // Invite is offered to the owner, or to a guest whose slot at
            // TrainingScreen.selectedPlayer is not ready.
            if (!PlayerManager.players[TrainingScreen.selectedPlayer].ready || ownerId == MyMidlet.localPlayer.playerId) {
                list.addElement(inviteItem);
            }

            if (ownerId == MyMidlet.localPlayer.playerId) {
                list.addElement(info);
            }

            // check each player
            boolean foundOtherReady = false;
            // Stops at the first other occupied slot; the ready flag is not checked.
            for (int i = 0; i < PlayerManager.players.length; i++) {
                Boss unit = PlayerManager.players[i];
                if (unit == null) {
                    continue;
                } else if (unit.playerId == MyMidlet.localPlayer.playerId) {
                    continue;
                } else if (unit.playerId == -1) {
                    continue;
                }
                foundOtherReady = true;
                break;
            }

            // Friend requests need someone else in the room, and kick additionally needs the local
            // player to be the owner.
            if (foundOtherReady) {
                list.addElement(fireItem);
            }

            // Without touch, the message list and leave entries are in this menu; touch screens
            // reach them through the unread badge and the leave icon.
            if (!Game.touchMode) {
                list.addElement(new MenuItem(Strings.messageList(), this, 2000, null));
            }
            if (foundOtherReady) {
                if (ownerId == MyMidlet.localPlayer.playerId) {
                    list.addElement(kick);
                }
            }
            if (!Game.touchMode) {
                list.addElement(rightItem);
            }

            // A new MenuScroller replaces Game.menuScroller before the list opens.
            Game.menuScroller = new MenuScroller();
            Game.menuScroller.open(list);
        }

        if (action == 1002) {
            sendChatMessage();
        }
        if (action == 1003) {	//	Invite
            // Sends the invite request and then shows the notice.
            NetworkClient.getInstance().invite();
            Notice.show();
        }
        if (action == 1004) {
            // Friend-request targets: every other occupied slot, each carrying its Boss for action
            // 1016.
            MenuList list = new MenuList("do fire friend");
            for (int i = 0; i < PlayerManager.players.length; i++) {
                Boss unit = PlayerManager.players[i];
                if (unit != null && unit.playerId != MyMidlet.localPlayer.playerId && unit.playerId != -1) {
                    list.addElement(new MenuItem(unit.nameTag, this, 1016, unit));
                }
            }
            Game.menuScroller.open(list);
        }
        if (action == 1005) {
            // Action 1005 fills the panel with the boss list before showing it.
            Game.panel.showBossList();
            Game.panel.show();
        }
        if (action == 1006) {
            // Sends the ready-for request with true and -1, then shows the waiting message.
            NetworkClient.getInstance().sendReadyFor(true, -1);

            Game.showMessage(Strings.waiting());
        }

        if (action == 1007) {	//	Toggle fight ready
            RoomScreen r = this;
            // Nothing happens while the countdown is running. The money check and the 30-update
            // countdown apply only when going ready; cancelling is sent directly.
            if (r.countdown == 0) {
                boolean ready = !PlayerManager.players[TrainingScreen.selectedPlayer].ready;
                if (ready) {
                    // Example: costValue 500 with xu 300 shows the money message and sends
                    // nothing, and countdown stays 0.
                    if (MyMidlet.localPlayer.xu < r.costValue) {
                        // Not enough money
                        Game.showMessage(Strings.notEnoughMoney());
                    } else {
                        r.countdown = (30);
                        Notice.show();
                        NetworkClient.getInstance().sendReady(ready);
                    }
                } else {
                    Notice.show();
                    NetworkClient.getInstance().sendReady(ready);
                }
            }
        }
        if (action == 1008) {
            boolean fightValue = false;
            int ammo = -1;
            for (int i = 0; i < PlayerManager.players.length; i++) {
                Boss unit = PlayerManager.players[i];
                if (unit == null) {
                    continue;
                } else if (unit.playerId == MyMidlet.localPlayer.playerId) {
                    continue;
                } else if (unit.playerId == -1) {
                    continue;
                }
                fightValue = unit.ready;
                ammo = unit.playerId;
                break;
            }
            // Shows the notice, then sends the start request.
            Notice.show();
            NetworkClient.getInstance().startGame();
        }

        if (action == 1009) {
            Boss unit = PlayerManager.players[TrainingScreen.selectedPlayer];
            // A ready guest cannot leave. The owner is always ready, but the id check lets the
            // owner leave.
            if (unit.ready && unit.playerId != ownerId) {
                Game.showMessage(Strings.cannotLeave());
                return;
            }

            // pendingReset is set before the leave request. The main menu is entered, and map data
            // is cleared as in resetRound, but no map is loaded.
            pendingReset = true;
            NetworkClient.getInstance().leaveRoom();
            MainMenuScreen.getInstance().enter();
            MapManager.holeInfos.removeAllElements();
            MapManager.maps.removeAllElements();
            MathUtil.init();
        }

        if (action == 1011) {
            NetworkClient.getInstance().requestFriend((byte) 0, -1);
            Notice.show();
        }
        if (action == 1012) {
            Game.panel.prepareMessages();
            Game.panel.show();
        }
        if (action == 1013) {
            // Screens more than twice the inventory panel width get the wide equipment panel plus
            // a side InventoryScreen on its equipment tab. Narrower screens get the panel alone.
            if ((Game.screenWidth) > 2 * InventoryScreen.panelWidth) {
                Game.panel.prepareEquipmentWide();
                Game.panel.show();
                Game.sidePanel = new InventoryScreen();
                Game.sidePanel.showEquipTab();
                Game.sidePanel.show();
            } else {
                Game.panel.prepareEquipment();
                Game.panel.show();
            }
        }
        if (action == 1014) {
            // Steps mapId back through 0..menuCount-1, wrapping at both ends; 1015 steps
            // forward the same way.
            if (mapId > 0) {
                mapId--;
            } else {
                mapId = (byte) (menuCount - 1);
            }
        }
        if (action == 1015) {
            if (mapId < menuCount - 1) {
                mapId++;
            } else {
                mapId = 0;
            }
        }
        if (action == 1016) {
            Boss unit = (Boss) data;
            // Sends request type 1 with this player's id; action 1011 sends type 0 with -1.
            NetworkClient.getInstance().requestFriend((byte) 1, unit.playerId);
            Notice.show();
        }
        if (action == 1017) { // Send kick to server
            Boss unit = (Boss) data;

            // Ready players are refused with a message; anyone else gets a kick request.
            if (unit.ready) {
                Game.showMessage(Strings.cannotKick());
            } else {
                NetworkClient.getInstance().kick(unit.playerId);
            }

        }
        if (action == 1018) { // bet amount typed in the dialog
            int money;
            try {
                String inputMoney = Game.inputDialog.cardField.getText();
                // Non-numeric text throws, and the catch below drops it silently with the dialog
                // still open. A negative amount also returns without closing the dialog.
                money = Integer.parseInt(inputMoney);
                if (money < 0) {
                    return;
                }
                Game.hideDialog();

                // Example: xu 300 and typed 500 shows the limit message with 300 appended, and no
                // bet is sent.
                if (money > MyMidlet.localPlayer.xu) {
                    Game.showMessage(new StringBuffer().append(Strings.moneyLimit()).append(MyMidlet.localPlayer.xu).toString());
                } else {
                    NetworkClient.getInstance().setBet(money);
                    // As with setBet, a new bet clears every ready flag.
                    for (int i = 0; i < PlayerManager.players.length; i++) {
                        if (PlayerManager.players[i] != null) {
                            PlayerManager.players[i].ready = false;
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        if (action == 1019) {
            Game.hideDialog();
        }
        if (action == 1020) {
            String msg = Game.inputDialog.cardField.getText();
            // The typed text is sent as it stands, empty text included, then a confirmation
            // message is shown.
            NetworkClient.getInstance().setPassword(msg);
            Game.showMessage(Strings.passwordChanged());
        }
        if (action == 1021) {
            // Empty room names are ignored. An accepted name is also kept in
            // InventoryScreen.lastRoomName.
            if (Game.inputDialog.cardField.getText().equals("")) {
                return;
            }

            String name = Game.inputDialog.cardField.getText();
            NetworkClient.getInstance().setRoomName(name);

            InventoryScreen.lastRoomName = name;

            Game.showMessage(Strings.roomNameChanged());
        }

        if (action == 1022) {
            // Codes 1022..1025 send 8, 6, 4 and 2, which are the total player counts for the 4 vs
            // 4 .. 1 vs 1 entries of action 1029.
            NetworkClient.getInstance().setMaxPlayers(8);
        }
        if (action == 1023) {
            NetworkClient.getInstance().setMaxPlayers(6);
        }
        if (action == 1024) {
            NetworkClient.getInstance().setMaxPlayers(4);
        }
        if (action == 1025) {
            NetworkClient.getInstance().setMaxPlayers(2);
        }

        if (action == 1026) {
            RoomScreen screen = this;
            MenuList menu = new MenuList("menu");
            // Bet tiers depend on roomLevel. Levels 2 and 3 share codes 2009..2011, and any other level
            // shows an empty menu.
            if (roomLevel == 0) {
                menu.addElement(new MenuItem(new StringBuffer().append("100\n").append(Strings.currency()).toString(), screen, 2001, null));
                menu.addElement(new MenuItem(new StringBuffer().append("200\n").append(Strings.currency()).toString(), screen, 2002, null));
                menu.addElement(new MenuItem(new StringBuffer().append("500\n").append(Strings.currency()).toString(), screen, 2003, null));
                menu.addElement(new MenuItem(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), screen, 2004, null));
            }
            if (roomLevel == 1) {
                menu.addElement(new MenuItem(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), screen, 2005, null));
                menu.addElement(new MenuItem(new StringBuffer().append("2000\n").append(Strings.currency()).toString(), screen, 2006, null));
                menu.addElement(new MenuItem(new StringBuffer().append("5000\n").append(Strings.currency()).toString(), screen, 2007, null));
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), screen, 2008, null));
            }
            if (roomLevel == 2) {
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), screen, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), screen, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), screen, 2011, null));
            }
            if (roomLevel == 3) {
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), screen, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), screen, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), screen, 2011, null));
            }
            Game.menuScroller.open(menu);
        }

        if (action == 1028) {
            RoomScreen screen = this;
            Game.inputDialog = new CardInputDialog();
            // Password dialog: confirm reports 1020 and cancel 1019. It uses input mode 3, where
            // chat and room name use 0.
            Game.inputDialog.showInput(Strings.password(), new MenuItem("", screen, 1020, null),
                    new MenuItem("", screen, 1019, null), 3);
            Game.inputDialog.activate();
            if (Game.touchMode) {
                if (ScaledGraphics.scale > 1) {
                    Game.inputDialog.cardField.focus();
                }
            }
        }
        if (action == 1029) {	//	Change max players
            RoomScreen screen = this;
            MenuList menu = new MenuList(" do set max player");
            // Each label gives players per side, and the room total is twice that.
            menu.addElement(new MenuItem("4 vs 4", screen, 1022, null));
            menu.addElement(new MenuItem("3 vs 3", screen, 1023, null));
            menu.addElement(new MenuItem("2 vs 2", screen, 1024, null));
            menu.addElement(new MenuItem("1 vs 1", screen, 1025, null));
            Game.menuScroller.open(menu);
        }
        if (action == 1030) {
            RoomScreen screen = this;
            // Room-name dialog on the current Game.inputDialog: confirm reports 1021 and cancel
            // 1019.
            Game.inputDialog.showInput(Strings.roomName(), new MenuItem("", screen, 1021, null),
                    new MenuItem("", screen, 1019, null), 0);
            Game.inputDialog.activate();
            if (Game.touchMode) {
                if (ScaledGraphics.scale > 1) {
                    Game.inputDialog.cardField.focus();
                }
            }
        }

        if (action == 1027) {
            // Owner settings submenu, opened from the main menu: bet (1026), password (1028) and
            // max players (1029).
            MenuList menu = new MenuList("action 1027");
            menu.addElement(new MenuItem(Strings.bet(), this, 1026, null));
            menu.addElement(new MenuItem(Strings.password(), this, 1028, null));
            menu.addElement(new MenuItem(Strings.maxPlayers(), this, 1029, null));
            Game.menuScroller.open(menu);
        }

        if (action == 1031) {
            // Codes 1031 and 1032 open the kick and view lists built by the private helpers above.
            openKickMenu();
        }
        if (action == 1032) {
            openViewMenu();
        }
        if (action == 1033) {
            NetworkClient.getInstance().findPlayers();
        }

        if (action == 2000) {
            Game.panel.prepareMessages();
            Game.panel.show();
        }

        // Each bet code sends a fixed amount straight to the server. Nothing local changes until
        // setBet is called.
        if (action == 2001) {
            NetworkClient.getInstance().setBet(100);
        }
        if (action == 2002) {
            NetworkClient.getInstance().setBet(200);
        }
        if (action == 2003) {
            NetworkClient.getInstance().setBet(500);
        }
        if (action == 2004) {
            NetworkClient.getInstance().setBet(1000);
        }
        // Codes 2004 and 2005 send the same amount from different level tiers, as do 2008 and 2009.
        if (action == 2005) {
            NetworkClient.getInstance().setBet(1000);
        }
        if (action == 2006) {
            NetworkClient.getInstance().setBet(2000);
        }
        if (action == 2007) {
            NetworkClient.getInstance().setBet(5000);
        }
        if (action == 2008) {
            NetworkClient.getInstance().setBet(10000);
        }
        if (action == 2009) {
            NetworkClient.getInstance().setBet(10000);
        }
        if (action == 2010) {
            NetworkClient.getInstance().setBet(20000);
        }
        if (action == 2011) {
            NetworkClient.getInstance().setBet(50000);
        }
    }
}
