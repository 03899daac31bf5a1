package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

/**
 * Lobby screen for one room with eight slots. Even slots form the left team and odd slots the
 * right team, so `% 2` decides side, facing, font and which total a unit counts toward. Across the
 * class, `unit.ammo` is compared with player ids, and -1 marks an empty slot (see clearPlayer).
 */
public final class RoomScreen extends Screen2 implements ResultHandler {
    private static byte slotCount = 8;
    public static byte mode;
    public static byte selected = 0;
    public static byte slotTotal;
    public boolean active;
    public int killCount;
    public int deathCount;
    public static boolean refreshPending;
    private int menuIndex;
    public static byte modeLevelA;
    private boolean ready;
    private static int[] slotLevels = new int[8];
    private static Image mapImage;
    private int[] slotX;
    private int[] slotY;
    private int counter;
    private int panelX;
    private int panelY;
    private int costValue;
    public static Image chatIcon;
    private int ownerId;
    private int pauseTicks;
    public int cooldown;
    private byte menuCount;
    private MenuItem balanceItem;
    private MenuItem autoItem;
    private MenuItem fightItem;
    private MenuItem infoItem;
    private MenuItem inviteItem;
    private MenuItem fireItem;
    private MenuItem rightItem;
    private MenuItem menuItem;
    private byte teamATotal;
    private byte teamBTotal;
    public static boolean started;
    private static int totalLevels;
    private static int teamAPercent;
    private static int teamBPercent;

    static {
        String[] modes = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        selected = 0;
        slotTotal = 8;

        try {
            // If loading fails, the exception is only printed and the image stays null.
            mapImage = ImageLoader.loadImage("/randomMap.png");
            chatIcon = ImageLoader.loadImage("/iconChat.png");
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

    }

    /**
     * Lists every occupied slot except the local player's; each entry carries its Unit as data for
     * action 1000.
     */
    private void openViewMenu() {
        ObjectList menu = new ObjectList("do view mess");
        for (int i = 0; i < CharacterManager.units.length; i++) {
            Unit unit = CharacterManager.units[i];
            if (unit != null && unit.ammo != MyMidlet.player.id && unit.ammo != -1) {
                menu.addElement(new MenuItem(unit.chatText, this, 1000, unit));
            }
        }
        ImageLoader.menu.show(menu);
    }

    /**
     * Mirrored layout: each odd slot sits as far from the right edge as its even partner sits from
     * the left. Slots 0, 1, 4 and 5 form the front row at p_y, and 2, 3, 6 and 7 sit 70 px lower.
     * With a width of 240, split is 48 and off is 24, so the columns fall 24 and 72 px in from
     * each edge.
     */
    private void layoutSlots() {
        slotX = new int[slotCount];
        slotY = new int[slotCount];

        int split = (Screen2.screenWidth / 5);
        int p_y = ImageLoader.baseY - 20;
        // Short screens lift both rows 25 px higher so the back row and the panel below still fit.
        if (Screen2.screenHeight < 200) {
            p_y = ImageLoader.baseY - 45;
        }
        int heightSpacing = 70;
        int off = (Screen2.screenWidth / 10);

        // 0
        slotX[0] = split - off;
        slotY[0] = p_y;
        // 1
        slotX[1] = ImageLoader.width - split + off;
        slotY[1] = p_y;
        // 2
        slotX[2] = ((split << 1) - off);
        slotY[2] = p_y + heightSpacing;
        // 3
        slotX[3] = ImageLoader.width - ((split << 1) - off);
        slotY[3] = p_y + heightSpacing;
        // 4
        slotX[4] = ((split << 1) - off);
        slotY[4] = p_y;
        // 5
        slotX[5] = ImageLoader.width - ((split << 1) - off);
        slotY[5] = p_y;
        // 6
        slotX[6] = split - off;
        slotY[6] = p_y + heightSpacing;
        // 7
        slotX[7] = ImageLoader.width - split + off;
        slotY[7] = p_y + heightSpacing;
    }

    public RoomScreen() {
        new ObjectList("boss info");

        menuCount = 3;
        active = false;
        ready = false;
        counter = 0;
        panelX = 0;
        panelY = 0;

        new MessageBox2();
        pauseTicks = 0;
        layoutSlots();
        // -2 fills every level first, then slots 0 to 3 get fixed values.
        for (int i = 0; i < slotLevels.length; i++) {
            RoomScreen.slotLevels[i] = -2;
        }
        slotLevels[0] = 0;
        slotLevels[1] = 0;
        slotLevels[2] = 1;
        slotLevels[3] = 1;

        boolean isTouch = ImageLoader.isTouch;
        // Only a starting value; tick recomputes panelX every frame.
        panelX = ImageLoader.width - 181 >> 1;
        if (Screen2.screenHeight < 200) {
            panelY = (ImageLoader.height) - ((Screen2.buttonHeight) + 18);
        } else {
            panelY = (ImageLoader.height) - ((Screen2.buttonHeight) + 42) + 5;
        }

        // Pushes the item panel at least 55 px below the back row. The clamp that follows wins on
        // short screens, so the gap can end up smaller.
        while (panelY < slotY[7] + 55) {
            panelY += 1;
        }
        if (panelY > ImageLoader.height - 30) {
            panelY = ImageLoader.height - 30;
        }

        int x;
        x = ImageLoader.width;

        menuItem = new MenuItem("Menu", this, 1001, null);

        MenuItem chatItem = new MenuItem("Chat", this, 1002, null);

        inviteItem = new MenuItem(Strings.invite(), this, 1003, null);
        fireItem = new MenuItem(Strings.inviteFriend(), this, 1004, null);
        autoItem = new MenuItem(Strings.messages(), this, 1005, null);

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

        rightButton = menuItem;
        centerButton = rightItem;

        if (ImageLoader.isTouch) {
            rightItem.icon = MenuItem.touchIcon;
            rightItem.left = Screen2.screenWidth - 44;
            rightItem.top = 10;
        }
    }

    /**
     * Entries send action 1017, whose handler refuses units that are ready.
     */
    private void openKickMenu() {
        ObjectList menu = new ObjectList("do kick");
        for (int i = 0; i < CharacterManager.units.length; i++) {
            Unit unit = CharacterManager.units[i];
            if (unit != null && unit.ammo != MyMidlet.player.id && unit.ammo != -1) {
                menu.addElement(new MenuItem(unit.chatText, this, 1017, unit));
            }
        }
        ImageLoader.menu.show(menu);
    }

    /**
     * Empty text is not sent, but the dialog still closes and the 30-tick pause is still set.
     */
    private void sendChatMessage() {
        String msg = ImageLoader.dialog.textField.getText();
        if (!msg.equals("")) {
            NetworkClient.getInstance().sendChat(msg);
            showBubble(MyMidlet.player.id, ImageLoader.dialog.textField.getText(), 90);
        }
        pauseTicks = 30;
        ImageLoader.closeDialog();

    }

    /**
     * Returns the first slot whose unit.ammo matches, or -1 when none does. Null slots are skipped
     * but empty (-1) slots are not, so passing -1 finds an empty slot.
     */
    public static int findSlotByPlayer(int ammo) {
        int slot = -1;
        for (int i = 0; i < CharacterManager.units.length; i++) {
            Unit unit = CharacterManager.units[i];
            if (unit == null) {
                continue;
            }
            if (unit.ammo == ammo) {
                slot = i;
                break;
            }
        }
        return slot;
    }

    /**
     * While the chat panel is open this returns before super.update and clearKeys, so input is
     * left for the panel.
     */
    public final void update() {
        if (ImageLoader.chatPanel.visible) {
            return;
        }
        if (ImageLoader.pointerClicked) {
            // Hit area spans all the item boxes: each box is 30 px wide and drawn centred on
            // panelX + i*30, hence the -15.
            if (ImageLoader.isPointerIn(panelX - 15, panelY - 15, 30 * Unit.equippedItems.length, 30)) {
                balanceItem.perform();
            }

            if (ownerId == MyMidlet.player.id) {
                if (ImageLoader.isTouch) {
                    if (ImageLoader.isPointerIn(ImageLoader.centerX - 50, 10, 100, 90)) {
                        if (ImageLoader.isTouch) {
                            autoItem.perform();
                        }
                    }
                }
            }
        }

        // Left and right keys cycle menuIndex within 0..slotTotal-1, wrapping at both ends.
        if (ImageLoader.keys[4]) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = slotTotal - 1;
            }
        } else if (ImageLoader.keys[6]) {
            menuIndex++;
            if (menuIndex > slotTotal - 1) {
                menuIndex = 0;
            }
        }

        if (ImageLoader.pointerPressed) {
            // This 50x50 corner is where the chat icon is drawn on touch devices. Clearing
            // pointerPressed consumes the press so it cannot also trigger something else.
            if (ImageLoader.isPointerIn(0, 0, 50, 50)) { // top-left corner
                ImageLoader.pointerPressed = false;
                if (ImageLoader.overlay == null) {
                    ImageLoader.dialog = new PromptDialog();
                    ImageLoader.dialog.setup("Chat", new MenuItem(Strings.send(), this, 1, null),
                            new MenuItem(Strings.close(), this, 2, null), 0);
                    ImageLoader.dialog.show();
                    if (ImageLoader.isTouch) {
                        if (Graphics2.scale > 1) {
                            ImageLoader.dialog.textField.openEditor();
                        }
                    }
                }
            }
        }

        // While the chat panel is busy the submitted flag stays set, so sending is retried on a
        // later update.
        if (ImageLoader.dialog.textField.submitted) {
            if (!ImageLoader.chatPanel.busy) {
                ImageLoader.dialog.textField.submitted = false;
                sendChatMessage();
            }
        }

        if (ImageLoader.isTouch) {
            if (ImageLoader.chatPanel.tabs.size() >= 2) {
                if (!ImageLoader.chatPanel.visible) {
                    // This 30x30 area covers the unread-chat icon drawn at width-5, 45 in render.
                    if (ImageLoader.isPointerIn(ImageLoader.width - 15 * 2, 40, 15 * 2, 15 * 2)) {
                        if (ImageLoader.pointerClicked) {
                            ImageLoader.pointerClicked = false;
                            ImageLoader.chatPanel.openList();
                            ImageLoader.chatPanel.show();
                        }
                    }
                }
            }
        }

        super.update();
        Screen2.clearKeys();

    }

    public final void tick() {
        TrainingScene.tickEffects();
        // Assumes CharacterManager.units has at least 8 entries, as do the other fixed loops here.
        for (int i = 0; i < 8; i++) {
            Unit unit = CharacterManager.units[i];
            if (unit == null) {
                continue;

            } else if (unit.ammo == -1) {
                continue;
            }
            unit.tick();
        }

        if (cooldown > 0) {
            cooldown--;
        }
        if (pauseTicks > 0) {
            pauseTicks--;
        }

        // Centres the row of 30 px boxes. With 4 items and width 240: 120 - (60 - 15) = 75, giving
        // box centres 75, 105, 135 and 165, which span 60..180 around 120.
        panelX = (ImageLoader.width >> 1) - (((Unit.equippedItems.length * 30) >> 1) - 15);

        if (ImageLoader.isTouch) {
            leftButton = rightItem;
        } else {
            leftButton = null;
        }

        rightButton = menuItem;

        // Each frame the soft buttons are rebuilt from scratch. Later assignments override earlier
        // ones.
        if (ownerId != MyMidlet.player.id) {
            if (mode == 7) {
                centerButton = infoItem;
            } else {
                centerButton = fightItem;
            }

            fightItem.caption = Strings.ready();
            for (int i = 0; i < CharacterManager.units.length; i++) {
                Unit unit = CharacterManager.units[i];
                if (unit != null && unit.ammo == MyMidlet.player.id) {
                    // isTrajectoryReady serves as the lobby's ready flag; while the local unit is
                    // ready, the button caption switches to the cancel text.
                    if (unit.isTrajectoryReady) {
                        fightItem.caption = Strings.cancelReady();
                        if (cooldown == 0) {
                            leftButton = fightItem;
                        } else {
                            leftButton = null;
                        }
                    }
                }
            }
        } else {
            centerButton = infoItem;
            infoItem.caption = Strings.start();
        }

        // Runs after the ready loop above, so its choice of leftButton replaces any set there.
        if (ownerId == MyMidlet.player.id) {
            if (!ImageLoader.isTouch) {
                leftButton = balanceItem;
            }

        } else if (CharacterManager.units[TrainingScene.playerIndex].isTrajectoryReady) {
            leftButton = null;
        } else if (!ImageLoader.isTouch) {
            leftButton = balanceItem;
        }
    }

    public final void render(Graphics2 g) {
        Background.paint(g);
        int slotIndex;
        int playerType;
        for (slotIndex = 0; slotIndex < 8; ++slotIndex) {
            g.drawImage(MainMenu.stoneImage, slotX[slotIndex], slotY[slotIndex], 17);
        }
        // Both totals are recomputed from zero on every render.
        teamATotal = 0;
        teamBTotal = 0;
        for (slotIndex = 0; slotIndex < 8; ++slotIndex) {
            Unit slotUnit = CharacterManager.units[slotIndex];
            if (slotUnit == null) {
                continue;
            } else if (slotUnit.ammo == -1) {
                continue;
            }
            if (slotIndex % 2 == 0) {
                teamATotal += slotUnit.bulletType;
            } else {
                teamBTotal += slotUnit.bulletType;
            }

            playerType = 0;
            playerType = (slotIndex % 2 == 0 ? 0 : 2);
            slotUnit.facing = playerType;
            slotUnit.prevFacing = -1;

            slotUnit.paint(g, slotX[slotIndex], slotY[slotIndex]);

            // Head and level badges are mirrored to the outer side of each slot according to
            // facing.
            slotUnit.paintHead(g, slotX[slotIndex] + (playerType == 2 ? 15 : -14), slotY[slotIndex] - 27);
            slotUnit.paintLevel(g, slotX[slotIndex] + (playerType == 2 ? 25 : -5), slotY[slotIndex] - 53);

            if (slotUnit.isTrajectoryReady) {
                // The owner is always marked ready (see setOwner), so the "ok" label is skipped
                // for the owner. The host label drawn below uses the same position.
                if (slotUnit.ammo != ownerId) {
                    Fonts.label.drawBordered(g, "ok", slotX[slotIndex] + (playerType == 2 ? -5 : 5), slotY[slotIndex] - 48, 2, Fonts.labelBorder);
                }
            }

            // mark the room owner
            if (slotUnit.ammo == ownerId) {
                Fonts.label.drawBordered(g, Strings.host(), slotX[slotIndex] + (playerType == 2 ? -5 : 5), slotY[slotIndex] - 48, 2, Fonts.labelBorder);
            }

            Fonts font;
            font = (slotIndex % 2 == 0 ? Fonts.evenTeam : Fonts.oddTeam);
            playerType = slotIndex % 2;
            Fonts style = Fonts.nameBorder;
            // Alternates every 30 frames: the name shows while frameCount % 60 is 31..59, and
            // "SM:" with the strength shows for 0..30. When strength is 0 nothing is drawn in that
            // half.
            if (ImageLoader.frameCount % 60 > 30) {
                font.drawBordered(g, slotUnit.chatText, (slotIndex % 2 == 0 ? slotX[slotIndex] - 16 : slotX[slotIndex] + 16), slotY[slotIndex] + 5, (slotIndex % 2 == 0 ? 0 : 1), style);
            } else {
                if (slotUnit.strength != 0) {
                    String level = "SM: " + slotUnit.strength;
                    font.drawBordered(g, level, (slotIndex % 2 == 0 ? slotX[slotIndex] - 16 : slotX[slotIndex] + 16), slotY[slotIndex] + 5, (slotIndex % 2 == 0 ? 0 : 1), style);
                }
            }
        }

        if (ImageLoader.height > 220) {
            try {
                switch (mode) {
                    case 5:
                        Unit.paintPreview(((byte[]) null)[((Object[]) null).length - (Config.mapCount - selected)], ImageLoader.width / 2, ImageLoader.height - 95 - (ImageLoader.isTouch ? 4 : 0), g);
                        break;
                }
            } catch (Exception e) {
            }
        }

        // Drops any vertical translation so the header below is drawn at fixed screen rows.
        g.translate(0, -g.getTranslateY());

        if (!ImageLoader.chatPanel.visible) {
            ImageLoader.paintOverlay(g);
        }

        try {
            String msg;
            int h_displace = 10;
            if (ImageLoader.height >= 210) {
                // The text lines below are pushed down by the map icon's height divided by
                // Graphics2.scale.
                if (ImageDrawer.sprites[Config.getMap(selected).iconId] != null && ImageDrawer.sprites[Config.getMap(selected).iconId].image != null) {
                    h_displace += (ImageDrawer.sprites[Config.getMap(selected).iconId].image.getHeight() / Graphics2.scale);
                }

                try {
                    ImageDrawer.paint(g, Config.getMap(selected).iconId, ImageLoader.centerX, 10.0F, 0, 17, false);
                    Fonts.label.drawBordered(g, Config.getMap(selected).name, ImageLoader.centerX, h_displace + 10, 2, Fonts.labelBorder);
                } catch (Exception ex) {
                    g.drawImage(mapImage, ImageLoader.centerX, 36, 3);
                    Fonts.label.drawBordered(g, "Unknown", ImageLoader.centerX, h_displace + 10, 2, Fonts.labelBorder);
                }
            }

            msg = Strings.record() + " " + deathCount + "-" + killCount;
            Fonts.label.drawBordered(g, (msg), ImageLoader.centerX, h_displace + 25, 2, Fonts.labelBorder);
            // A cost of 0 hides the coin line.
            if (costValue != 0) {
                g.drawImage(ActionMenu.coinImage, ImageLoader.centerX - 26, h_displace + 37, 0);
                Fonts.value.drawBordered(g, new StringBuffer().append(costValue).toString(), ImageLoader.centerX - 8, h_displace + 40, 0, Fonts.labelBorder);
            }

            TrainingScene.paintBarBackground(TrainingScene.hpBarLeftImage,
                    TrainingScene.hpBarMidImage,
                    TrainingScene.hpBarRightImage,
                    ImageLoader.centerX - 25,
                    h_displace + 55, 50, g);

            // The bar is 50 px wide, so shifting teamAPercent right by one maps 0..100 to 0..50
            // px; 42 % fills 21 px.
            TrainingScene.paintBar(TrainingScene.expLineImage0,
                    TrainingScene.expLineImage1,
                    TrainingScene.expLineImage2,
                    ImageLoader.centerX - 25,
                    h_displace + 55, 50, teamAPercent >> 1, g);

            // Low and basic device types draw the percentages without a border.
            if (Device.type != Device.typeLow && Device.type != Device.typeBasic) {
                Fonts.oddTeam.drawBordered(g, new StringBuffer().append(teamAPercent).toString(), ImageLoader.centerX - 27, h_displace + 52, 1, Fonts.percentBorder);
                Fonts.rightPercent.drawBordered(g, new StringBuffer().append(teamBPercent).toString(), ImageLoader.centerX + 27, h_displace + 52, 0, Fonts.percentBorder);
            } else {
                Fonts.oddTeam.drawString(g, new StringBuffer().append(teamAPercent).toString(), ImageLoader.centerX - 27, h_displace + 52, 1);
                Fonts.rightPercent.drawString(g, new StringBuffer().append(teamBPercent).toString(), ImageLoader.centerX + 27, h_displace + 52, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        paintSlots(g, panelX, panelY);
        // paint with no translation
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, ImageLoader.width, ImageLoader.height);
        TrainingScene.paintOverlay(g);

        if (ImageLoader.isTouch) {
            g.drawImage(chatIcon, 10, 10, 0);
        }

        if (ImageLoader.chatPanel.unreadCount > 0) {
            if (!ImageLoader.chatPanel.visible) {
                g.drawImage(chatIcon, ImageLoader.width - 5, 45, 24);
                Fonts.label.drawBordered(g, new StringBuffer().append(ImageLoader.chatPanel.unreadCount).toString(), ImageLoader.width - 28, 47, 1, Fonts.labelBorder);
            }
        }

        super.render(g);

    }

    /**
     * Static, so render only shows what the last call left. Each side's share is computed with
     * integer division, so the two need not add up to 100: strengths 1 and 2 on the left and 4 on
     * the right give 300/7 = 42 and 400/7 = 57. With no strength at all, both stay 0 and the
     * division is never reached.
     */
    public static void computeScores() {

        if (CharacterManager.units == null) {
            return;
        }
        totalLevels = 0;
        teamAPercent = 0;
        teamBPercent = 0;

        int i;
        for (i = 0; i < 8; ++i) {
            Unit slotUnit = CharacterManager.units[i];
            if (slotUnit == null) {
                continue;
            } else if (slotUnit.ammo == -1) {
                continue;
            }
            totalLevels += slotUnit.strength;
        }
        if (totalLevels == 0) {
            return;
        }

        for (i = 0; i < 8; ++i) {
            Unit slotUnit = CharacterManager.units[i];
            // Slot parity assigns the team: even slots add to the left percentage, odd slots to
            // the right.
            if (slotUnit == null || slotUnit != null && slotUnit.ammo == -1) {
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

    public static void clearManagers() {
        Config.pendingItems.removeAllElements();
        Config.loadedItems.removeAllElements();
        TrainingScene.mapView.load(selected);
        MathUtil.reset();
    }

    /**
     * Resets camera, dialogs, scene and chat, then rebuilds the slot layout, so positions follow
     * the current screen size.
     */
    public final void enter() {
        Camera.y = 0;
        Camera.x = 0;
        MainMenu.instance = null;
        TrainingScene.running = false;
        if (ImageLoader.currentScreen == MainMenu.getInstance()) {
            TrainingScene.events.removeAllElements();
        }
        ImageLoader.closeDialog();
        MessageBox.hide();

        Unit.frozen = false;
        if (ImageLoader.scene != null) {
            TrainingScene.reset();
        }
        Background.setBackground(Config.getMap(selected).backgroundId);
        MathUtil.reset();
        ImageLoader.chatPanel.reset();
        for (int i = 0; i < CharacterManager.units.length; i++) {
            if (CharacterManager.units[i] != null) {
                CharacterManager.units[i].idleTicks = 0;
            }
        }

        // In mode 7, shields are kept from before; in every other mode they are cleared on entry.
        if (mode != 7) {
            for (int i = 0; i < 8; i++) {
                Unit unit = CharacterManager.units[i];
                if (unit == null) {
                    continue;

                } else if (unit.ammo == -1) {
                    continue;
                }
                unit.isShielded = false;
            }
        }
        layoutSlots();

        // Round statistics are zeroed only for occupied slots.
        for (int i = 0; i < 8; i++) {
            Unit unit = CharacterManager.units[i];
            if (unit == null) {
                continue;
            } else if (unit.ammo == -1) {
                continue;
            }
            unit.roundScore = 0;
            unit.roundKills = 0;
            unit.roundDamage = 0;
        }

        super.enter();

        MainMenu.getInstance();
        MainMenu.prepare();
    }

    /**
     * Each icon is clipped to the 22x22 interior of its box, and the full-screen clip is restored
     * after each one.
     */
    private void paintSlots(Graphics2 g, int x, int y) {
        // Draw slots
        for (int i = 0; i < Unit.equippedItems.length; ++i) {
            g.drawImage(TrainingScene.boxImage, x + i * 30, y, 3);
            if (Unit.equippedItems[i] != null) {
                g.setClip(x + i * 30 - 11, y - 11, 22, 22);
                // Kind 5 is anchored by its right edge at centre+11, which is the clip's right
                // border. Other kinds are drawn centred in the box.
                if (Unit.equippedItems[i].template.kind == 5) {
                    ImageDrawer.paint(g, Unit.equippedIcons[i], x + i * 30 + 11, y, 0, 10, true);
                } else {
                    ImageDrawer.paint(g, Unit.equippedIcons[i], x + i * 30, y, 0, 3, true);
                }
                g.setClip(0, 0, ImageLoader.width, ImageLoader.height);
            }
        }
    }

    /**
     * Every slot holding the owner is marked ready. Other slots are left unchanged;
     * refreshOwnerFlags resets them too.
     */
    public final void setOwner(int owner) {
        ownerId = owner;
        for (int j = 0; j < CharacterManager.units.length; j++) {
            Unit unit = CharacterManager.units[j];
            if (unit == null || unit.ammo != ownerId) {
                continue;
            }
            unit.isTrajectoryReady = true;
        }
    }

    /**
     * Returns silently when the player has no slot. The bubble appears 40 px above the slot.
     */
    public final void showBubble(int ammo, String txt, int time) {
        int slotIndex = findSlotByPlayer(ammo);
        if (slotIndex == -1) {
            return;
        }
        MessageBox2 inner = new MessageBox2();

        inner.popup(90, slotX[slotIndex], slotY[slotIndex] - 40, txt);
    }

    /**
     * The Unit object stays in its slot; only its id, name and ready flag are cleared, which is
     * what marks the slot empty.
     */
    public static void clearPlayer(int ammo) {
        for (int i = 0; i < CharacterManager.units.length; i++) {
            if (CharacterManager.units[i] != null && CharacterManager.units[i].ammo == ammo) {
                CharacterManager.units[i].ammo = -1;
                CharacterManager.units[i].chatText = "";
                CharacterManager.units[i].isTrajectoryReady = false;
            }
        }
    }

    /**
     * Afterwards only the owner's slot is ready and every other non-null slot is not.
     */
    public final void refreshOwnerFlags() {
        for (int i = 0; i < CharacterManager.units.length; i++) {
            Unit player = CharacterManager.units[i];
            if (player == null) {
                continue;
            }
            if (player.ammo == ownerId) {
                player.isTrajectoryReady = true;
            } else {
                player.isTrajectoryReady = false;
            }
        }
    }

    /**
     * Applies to every slot holding that id, not just the first.
     */
    public static void setReadyFor(int ammo, boolean ready) {
        for (int i = 0; i < CharacterManager.units.length; i++) {
            if (CharacterManager.units[i] != null && CharacterManager.units[i].ammo == ammo) {
                CharacterManager.units[i].isTrajectoryReady = ready;
            }
        }
    }

    /**
     * A new cost clears everyone's ready flag, so players must ready again under the new amount.
     */
    public final void setCost(int amount) {
        costValue = amount;

        for (int i = 0; i < CharacterManager.units.length; i++) {
            if (CharacterManager.units[i] != null) {
                CharacterManager.units[i].isTrajectoryReady = false;
            }
        }
    }

    public static void init() {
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
     * character. This happens only when no menu, chat panel or overlay is up. super.onSelect still
     * receives every code.
     */
    public final void onSelect(int mode) {
        if (!ImageLoader.menu.isShowing && !ImageLoader.chatPanel.visible
                && ImageLoader.overlay == null && (mode != 10) && !isErrorCode(mode)) {
            ImageLoader.dialog.setup("Chat", new MenuItem(Strings.send(), this, 1, null), new MenuItem(Strings.close(), this, 2, null), 0);
            ImageLoader.dialog.show();
            ImageLoader.dialog.textField.keyPress(mode);
            if (ImageLoader.isTouch) {
                if (Graphics2.scale > 1) {
                    ImageLoader.dialog.textField.openEditor();
                }
            }
        }
        super.onSelect(mode);
    }

    /**
     * Each action is tested with a separate if, not else-if. Every code is expected to match one
     * branch, and only 1009, 1018 and 1021 return early.
     */
    public final void onResult(int action, Object data) {
        if (action == 1) {	//	Chat
            sendChatMessage();
        }
        if (action == 2) {
            ImageLoader.closeDialog();
        }

        if (action == 1001) {
            ObjectList list = new ObjectList("do show menu pre");

            if (ownerId == MyMidlet.player.id) {
                if (!ImageLoader.isTouch) {
                    list.addElement(autoItem);
                }
            }
            MenuItem info = new MenuItem(Strings.settings(), this, 1027, null);

            MenuItem kick = new MenuItem("Kick..", this, 1031, null);

            // Invite is offered to the owner, or to others only while they are not ready.
            if (!CharacterManager.units[TrainingScene.playerIndex].isTrajectoryReady || ownerId == MyMidlet.player.id) {
                list.addElement(inviteItem);
            }

            if (ownerId == MyMidlet.player.id) {
                list.addElement(info);
            }

            // check each player
            boolean foundOtherReady = false;
            // Set on finding any other occupied slot, whatever its ready state. The friend and
            // kick entries depend on it.
            for (int i = 0; i < CharacterManager.units.length; i++) {
                Unit unit = CharacterManager.units[i];
                if (unit == null) {
                    continue;
                } else if (unit.ammo == MyMidlet.player.id) {
                    continue;
                } else if (unit.ammo == -1) {
                    continue;
                }
                foundOtherReady = true;
                break;
            }

            if (foundOtherReady) {
                list.addElement(fireItem);
            }

            if (!ImageLoader.isTouch) {
                list.addElement(new MenuItem(Strings.messageList(), this, 2000, null));
            }
            if (foundOtherReady) {
                if (ownerId == MyMidlet.player.id) {
                    list.addElement(kick);
                }
            }
            if (!ImageLoader.isTouch) {
                list.addElement(rightItem);
            }

            ImageLoader.menu = new MenuCarousel();
            ImageLoader.menu.show(list);
        }

        if (action == 1002) {
            sendChatMessage();
        }
        if (action == 1003) {	//	Invite
            NetworkClient.getInstance().invite();
            MessageBox.show();
        }
        if (action == 1004) {
            ObjectList list = new ObjectList("do fire friend");
            for (int i = 0; i < CharacterManager.units.length; i++) {
                Unit unit = CharacterManager.units[i];
                if (unit != null && unit.ammo != MyMidlet.player.id && unit.ammo != -1) {
                    list.addElement(new MenuItem(unit.chatText, this, 1016, unit));
                }
            }
            ImageLoader.menu.show(list);
        }
        if (action == 1005) {
            ImageLoader.chatPanel.openOptions();
            ImageLoader.chatPanel.show();
        }
        if (action == 1006) {
            NetworkClient.getInstance().sendReadyFor(true, -1);

            ImageLoader.showMessage(Strings.waiting());
        }

        if (action == 1007) {	//	Toggle fight ready
            RoomScreen r = this;
            // Nothing happens while the cooldown is running. The money check and the 30-tick
            // cooldown apply only when going ready; cancelling is sent directly.
            if (r.cooldown == 0) {
                boolean ready = !CharacterManager.units[TrainingScene.playerIndex].isTrajectoryReady;
                if (ready) {
                    if (MyMidlet.player.money < r.costValue) {
                        // Not enough money
                        ImageLoader.showMessage(Strings.notEnoughMoney());
                    } else {
                        r.cooldown = (30);
                        MessageBox.show();
                        NetworkClient.getInstance().sendReady(ready);
                    }
                } else {
                    MessageBox.show();
                    NetworkClient.getInstance().sendReady(ready);
                }
            }
        }
        if (action == 1008) {
            boolean fightValue = false;
            int ammo = -1;
            for (int i = 0; i < CharacterManager.units.length; i++) {
                Unit unit = CharacterManager.units[i];
                if (unit == null) {
                    continue;
                } else if (unit.ammo == MyMidlet.player.id) {
                    continue;
                } else if (unit.ammo == -1) {
                    continue;
                }
                fightValue = unit.isTrajectoryReady;
                ammo = unit.ammo;
                break;
            }
            MessageBox.show();
            NetworkClient.getInstance().startGame();
        }

        if (action == 1009) {
            Unit unit = CharacterManager.units[TrainingScene.playerIndex];
            // A ready non-owner cannot leave. The owner is always ready, so the owner is exempt.
            if (unit.isTrajectoryReady && unit.ammo != ownerId) {
                ImageLoader.showMessage(Strings.cannotLeave());
                return;
            }

            // The local cached item lists are cleared only after the leave request has been sent
            // and the main menu opened.
            refreshPending = true;
            NetworkClient.getInstance().leaveRoom();
            MainMenu.getInstance().open();
            Config.pendingItems.removeAllElements();
            Config.loadedItems.removeAllElements();
            MathUtil.reset();
        }

        if (action == 1011) {
            NetworkClient.getInstance().requestFriend((byte) 0, -1);
            MessageBox.show();
        }
        if (action == 1012) {
            ImageLoader.chatPanel.openList();
            ImageLoader.chatPanel.show();
        }
        if (action == 1013) {
            if ((ImageLoader.width) > 2 * ActionMenu.panelWidth) {
                ImageLoader.chatPanel.openWide();
                ImageLoader.chatPanel.show();
                ImageLoader.actionMenu = new ActionMenu();
                ImageLoader.actionMenu.init();
                ImageLoader.actionMenu.show();
            } else {
                ImageLoader.chatPanel.openNarrow();
                ImageLoader.chatPanel.show();
            }
        }
        if (action == 1014) {
            // Steps selected back through 0..menuCount-1, wrapping at both ends; 1015 steps
            // forward the same way.
            if (selected > 0) {
                selected--;
            } else {
                selected = (byte) (menuCount - 1);
            }
        }
        if (action == 1015) {
            if (selected < menuCount - 1) {
                selected++;
            } else {
                selected = 0;
            }
        }
        if (action == 1016) {
            Unit unit = (Unit) data;
            NetworkClient.getInstance().requestFriend((byte) 1, unit.ammo);
            MessageBox.show();
        }
        if (action == 1017) { // Send kick to server
            Unit unit = (Unit) data;

            // Ready units cannot be kicked; only non-ready ones are sent to the server.
            if (unit.isTrajectoryReady) {
                ImageLoader.showMessage(Strings.cannotKick());
            } else {
                NetworkClient.getInstance().kick(unit.ammo);
            }

        }
        if (action == 1018) { // bet amount typed in the dialog
            int money;
            try {
                String inputMoney = ImageLoader.dialog.textField.getText();
                // If parsing fails the exception is swallowed, and a negative amount returns
                // early; in both cases the dialog stays open. An amount above the player's money
                // shows the limit and is not sent.
                money = Integer.parseInt(inputMoney);
                if (money < 0) {
                    return;
                }
                ImageLoader.closeDialog();

                if (money > MyMidlet.player.money) {
                    ImageLoader.showMessage(new StringBuffer().append(Strings.moneyLimit()).append(MyMidlet.player.money).toString());
                } else {
                    NetworkClient.getInstance().setBet(money);
                    // As with setCost, a new bet clears every ready flag.
                    for (int i = 0; i < CharacterManager.units.length; i++) {
                        if (CharacterManager.units[i] != null) {
                            CharacterManager.units[i].isTrajectoryReady = false;
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        if (action == 1019) {
            ImageLoader.closeDialog();
        }
        if (action == 1020) {
            String msg = ImageLoader.dialog.textField.getText();
            NetworkClient.getInstance().setRoomName(msg);
            ImageLoader.showMessage(Strings.roomNameChanged());
        }
        if (action == 1021) {
            // An empty password is ignored and the dialog stays open.
            if (ImageLoader.dialog.textField.getText().equals("")) {
                return;
            }

            String name = ImageLoader.dialog.textField.getText();
            NetworkClient.getInstance().setPassword(name);

            ActionMenu.lastPassword = name;

            ImageLoader.showMessage(Strings.passwordChanged());
        }

        if (action == 1022) {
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
            RoomScreen sc = this;
            ObjectList menu = new ObjectList("menu");
            // Bet tiers depend on mode. Modes 2 and 3 share codes 2009..2011, and any other mode
            // shows an empty menu.
            if (mode == 0) {
                menu.addElement(new MenuItem(new StringBuffer().append("100\n").append(Strings.currency()).toString(), sc, 2001, null));
                menu.addElement(new MenuItem(new StringBuffer().append("200\n").append(Strings.currency()).toString(), sc, 2002, null));
                menu.addElement(new MenuItem(new StringBuffer().append("500\n").append(Strings.currency()).toString(), sc, 2003, null));
                menu.addElement(new MenuItem(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), sc, 2004, null));
            }
            if (mode == 1) {
                menu.addElement(new MenuItem(new StringBuffer().append("1000\n").append(Strings.currency()).toString(), sc, 2005, null));
                menu.addElement(new MenuItem(new StringBuffer().append("2000\n").append(Strings.currency()).toString(), sc, 2006, null));
                menu.addElement(new MenuItem(new StringBuffer().append("5000\n").append(Strings.currency()).toString(), sc, 2007, null));
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), sc, 2008, null));
            }
            if (mode == 2) {
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), sc, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), sc, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), sc, 2011, null));
            }
            if (mode == 3) {
                menu.addElement(new MenuItem(new StringBuffer().append("10000\n").append(Strings.currency()).toString(), sc, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer().append("20000\n").append(Strings.currency()).toString(), sc, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer().append("50000\n").append(Strings.currency()).toString(), sc, 2011, null));
            }
            ImageLoader.menu.show(menu);
        }

        if (action == 1028) {
            RoomScreen sc = this;
            ImageLoader.dialog = new PromptDialog();
            ImageLoader.dialog.setup(Strings.roomName(), new MenuItem("", sc, 1020, null),
                    new MenuItem("", sc, 1019, null), 3);
            ImageLoader.dialog.show();
            if (ImageLoader.isTouch) {
                if (Graphics2.scale > 1) {
                    ImageLoader.dialog.textField.openEditor();
                }
            }
        }
        if (action == 1029) {	//	Change max players
            RoomScreen sc = this;
            ObjectList menu = new ObjectList(" do set max player");
            // The labels give players per side; 1022..1025 send the room total, so "4 vs 4" sends
            // 8.
            menu.addElement(new MenuItem("4 vs 4", sc, 1022, null));
            menu.addElement(new MenuItem("3 vs 3", sc, 1023, null));
            menu.addElement(new MenuItem("2 vs 2", sc, 1024, null));
            menu.addElement(new MenuItem("1 vs 1", sc, 1025, null));
            ImageLoader.menu.show(menu);
        }
        if (action == 1030) {
            RoomScreen sc = this;
            ImageLoader.dialog.setup(Strings.password(), new MenuItem("", sc, 1021, null),
                    new MenuItem("", sc, 1019, null), 0);
            ImageLoader.dialog.show();
            if (ImageLoader.isTouch) {
                if (Graphics2.scale > 1) {
                    ImageLoader.dialog.textField.openEditor();
                }
            }
        }

        if (action == 1027) {
            ObjectList menu = new ObjectList("action 1027");
            menu.addElement(new MenuItem(Strings.bet(), this, 1026, null));
            menu.addElement(new MenuItem(Strings.roomName(), this, 1028, null));
            menu.addElement(new MenuItem(Strings.maxPlayers(), this, 1029, null));
            ImageLoader.menu.show(menu);
        }

        if (action == 1031) {
            openKickMenu();
        }
        if (action == 1032) {
            openViewMenu();
        }
        if (action == 1033) {
            NetworkClient.getInstance().findPlayers();
        }

        if (action == 2000) {
            ImageLoader.chatPanel.openList();
            ImageLoader.chatPanel.show();
        }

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
        // Codes 2004 and 2005 send the same amount from different mode tiers, as do 2008 and 2009.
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
