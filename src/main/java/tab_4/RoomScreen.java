/*
 * Runs the pre-match room screen for up to eight players in two mirrored columns. Even slot
 * indices sit on the left and odd ones on the right, and every team tally goes by that parity.
 * Each frame, update() picks the three soft-key commands from two facts: whether the local player
 * owns the room, and whether a slot's lockedOn flag is set. handleSoftKeys() turns touches and
 * left/right keys into those commands or into the chat dialog. Every MenuItem is built with this
 * screen as listener and a numeric id, so onEvent() is the one dispatcher that turns ids into
 * GameClient requests, submenus and dialogs. Static helpers read and mark the shared
 * PlayerManager.players array, which every loop here walks by index.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * Acts as the ResultListener for all its own menu items, so a selected item comes back to onEvent
 * with its id and optional data.
 */
public final class RoomScreen extends BaseScreen implements ResultListener
{
    /**
     * Sets the length of slotX and slotY. Several loops here still use a literal 8, so this has to
     * stay at 8 or more.
     */
    private static byte slotSize = 8; // biến lưu số lượng vị trí Boss trong phòng (tối đa 8)
    /**
     * mode changes behaviour in several places: 7 gives non-owners the cancelCmd right key and
     * keeps shields in activate(), 5 enables the extra sprite in paint(), and 0 to 3 choose the
     * stake lists under event 1026.
     */
    public static byte kindA, mode;
    private int[] slotX; // biến lưu tọa độ X của từng vị trí người chơi trên màn hình
    private int[] slotY; // biến lưu tọa độ Y của từng vị trí người chơi trên màn hình
    private int amount; // biến lưu mức cược vào phòng
    private int ownerId; // biến lưu ID của người chủ phòng
    /**
     * selectedIndex3 is the map index passed to MapManager.getMapFile; events 1014/1015 keep it in
     * 0..pageCount-1. menuCount is the wrap limit for cursor.
     */
    public static byte selectedIndex3, menuCount = 8; // biến lưu chỉ số bản đồ được chọn
    /**
     * Upper bound for stepping selectedIndex3; the constructor sets it to 3.
     */
    private byte pageCount; // số lựa chọn bản đồ để chuyển qua lại
    /**
     * Static, so the values set by the constructor are shared by every RoomScreen instance.
     */
    private static int[] slotStates = new int[8]; // biến lưu trạng thái của 8 vị trí người chơi
    public boolean visible; 
    private boolean flag = false;
    /**
     * cursor wraps within 0..menuCount-1 in handleSoftKeys. panelX and panelY anchor the icon row
     * drawn by paintSlotIcons and hit-tested in handleSoftKeys.
     */
    private int cursor, tick, panelX, panelY;
    private MenuItem sellCmd;
    private MenuItem cancelCmd;
    private MenuItem menuCmd;
    private MenuItem drawCmd;
    private MenuItem joinCmd;
    private MenuItem fireCmd;
    private MenuItem balanceCmd;
    private MenuItem kickCmd;
    private static Image mapImage;
    public static boolean reloadRequested;
    public static Image chatIcon;
    /**
     * Set to 30 after each chat send and counted down once per update.
     */
    private int delayTimer;
    /**
     * Set to 30 when the player readies. While it is above zero, the ready key is hidden and event
     * 1007 does nothing; at one update per frame that is 30 frames.
     */
    public int cooldown;
    /**
     * Shown in paint as the round line, in the order deathCount then killCount.
     */
    public int killCount;
    public int deathCount;
    /**
     * Rebuilt on every paint by summing boss.kind for even and odd slots.
     */
    private byte teamAScore;
    private byte teamBScore;
    public static boolean active;
    /**
     * Filled only by computeScores. teamAPercent drives the bar, and both percentages are printed
     * beside it.
     */
    private static int totalScore;
    private static int teamAPercent;
    private static int teamBPercent;

    /**
     * Runs once when the class loads. A load failure is only printed, which leaves mapImage or
     * chatIcon null.
     */
    static
    {
        String[] characterNames = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN",
                "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        try
        {
            mapImage = GameCore.loadImage("/randomMap.png");
            chatIcon = GameCore.loadImage("/iconChat.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lists every seated player other than the local one; cleared slots have playerId -1. Each
     * item uses id 1000 and carries its Boss as data.
     */
    private void showMessageMenu()
    {
        ItemList itemList = new ItemList("do view mess");
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId != MyMidlet.localPlayer.playerId && boss.playerId != -1)
                itemList.addElement(new MenuItem(boss.title, this, 1000, boss));
        }
        GameCore.scrollMenu.open(itemList);
    }

    /**
     * Two rows 70 px apart, mirrored about the centre. Example: screenWidth and canvasWidth 240
     * give x 48 and offset 24, so even slots get X 24, 72, 72, 24 and odd slots 216, 168, 168,
     * 216. Slots 0,1,4,5 use the upper row y and slots 2,3,6,7 use y+70. The upper row is 20 px
     * above layoutY, or 45 px on screens under 200 px tall.
     */
    private void initSlotPositions()
    {
        slotX = new int[slotSize];
        slotY = new int[slotSize];
        int x = screenWidth / 5;
        int y = GameCore.layoutY - 20;
        if (screenHeight < 200)
            y = GameCore.layoutY - 45;
        int offset = screenWidth / 10;
        slotX[0] = x - offset;
        slotY[0] = y;
        slotX[1] = GameCore.canvasWidth - x + offset;
        slotY[1] = y;
        slotX[2] = 2 * x - offset;
        slotY[2] = y + 70;
        slotX[3] = GameCore.canvasWidth - 2 * x + offset;
        slotY[3] = y + 70;
        slotX[4] = 2 * x - offset;
        slotY[4] = y;
        slotX[5] = GameCore.canvasWidth - 2 * x + offset;
        slotY[5] = y;
        slotX[6] = x - offset;
        slotY[6] = y + 70;
        slotX[7] = GameCore.canvasWidth - x + offset;
        slotY[7] = y + 70;
    }

    /**
     * Slot positions must exist before panelY is computed, because the loop below reads slotY[7].
     */
    public RoomScreen()
    {
        new ItemList("boss info");
        pageCount = 3;
        new MessageBox2();
        delayTimer = 0;
        initSlotPositions();
        // Every state starts at -2, then the first two slots are set to 0 and the next two to 1.
        for (int i = 0; i < slotStates.length; i++)
            slotStates[i] = -2;
        slotStates[0] = 0;
        slotStates[1] = 0;
        slotStates[2] = 1;
        slotStates[3] = 1;
        boolean touch = GameCore.touchEnabled;
        // Subtraction binds tighter than the shift, so this centres a 181 px panel. A 240 px
        // canvas gives (240-181)>>1 = 29.
        panelX = GameCore.canvasWidth - 181 >> 1;
        if (screenHeight < 200)
            panelY = GameCore.canvasHeight - (buttonHeight + 18);
        else
            panelY = GameCore.canvasHeight - (buttonHeight + 42) + 5;
        int width = GameCore.canvasWidth;
        int height = GameCore.canvasHeight;
        // Pushes the icon row at least 55 px below the lower slot row. The clamp that follows runs
        // last, so on short screens it wins and keeps the row 30 px above the bottom.
        while (panelY < slotY[7] + 55)
            ++panelY;
        if (panelY > GameCore.canvasHeight - 30)
            panelY = GameCore.canvasHeight - 30;
        int bgX = GameCore.canvasWidth;
        // Ids 1001 to 1015 are assigned here. Field names do not match their events, so trace by
        // id: joinCmd→1003 refresh, fireCmd→1004 target list, kickCmd→1005 clear selection,
        // drawCmd→1007 ready toggle, cancelCmd→1008 start game, sellCmd→1009 leave,
        // balanceCmd→1013 room panel.
        menuCmd = new MenuItem("Menu", this, 1001, null);
        MenuItem chatCmd = new MenuItem("Chat", this, 1002, null);
        joinCmd = new MenuItem(Strings.getRefreshText(), this, 1003, null);
        fireCmd = new MenuItem(Strings.getInviteText(), this, 1004, null);
        kickCmd = new MenuItem(Strings.getCloseText(), this, 1005, null);
        MenuItem moreCmd = new MenuItem(Strings.getMoreText(), this, 1006, null);
        drawCmd = new MenuItem(Strings.getStartText(), this, 1007, null);
        cancelCmd = new MenuItem(Strings.getBackText(), this, 1008, null);
        sellCmd = new MenuItem(Strings.getLeaveText(), this, 1009, null);
        MenuItem nextCmd = new MenuItem(Strings.getNextText(), this, 1010, null);
        MenuItem readyCmd = new MenuItem(Strings.getSetupText(), this, 1011, null);
        MenuItem closeCmd = new MenuItem(Strings.getExitText(), this, 1012, null);
        balanceCmd = new MenuItem("Balô", this, 1013, null);
        MenuItem tempCmdC = new MenuItem("Left", this, 1014, null);
        MenuItem tempCmdD = new MenuItem(Strings.getNextText(), this, 1015, null);
        softKeyLeft = menuCmd;
        softKeyRight = sellCmd;
        // On touch screens the leave command becomes a back icon in the top-right corner, at
        // screenWidth-44 and y 10.
        if (GameCore.touchEnabled)
        {
            sellCmd.image = MenuItem.backIcon;
            sellCmd.x = screenWidth - 44;
            sellCmd.y = 10;
        }
    }

    /**
     * Same filter as showMessageMenu. Items use id 1017, which onEvent turns into a kick request
     * for the attached Boss.
     */
    private void showKickMenu()
    {
        ItemList itemList = new ItemList("do kick");
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId != MyMidlet.localPlayer.playerId && boss.playerId != -1)
                itemList.addElement(new MenuItem(boss.title, this, 1017, boss));
        }
        GameCore.scrollMenu.open(itemList);
    }

    /**
     * With empty text nothing is sent and no bubble is shown, but delayTimer still restarts and
     * the dialog still closes. The bubble shows the field text read again before the dialog is
     * closed.
     */
    private void sendChatMessage()
    {
        String text = GameCore.cardDialog.cardField.getText();
        if (!text.equals(""))
        {
            GameClient.getInstance().sendChat(text);
            showBubble(MyMidlet.localPlayer.playerId, GameCore.cardDialog.cardField.getText(), 90);
        }
        delayTimer = 30;
        GameCore.closeDialog();
    }

    /**
     * Returns the first array index whose playerId matches, or -1. That index is also the slot's
     * screen position and team. Passing -1 finds the first cleared slot.
     */
    public static int findPlayerSlot(int playerId)
    {
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId == playerId)
                return i;
        }
        return -1;
    }

    /**
     * Nothing reacts while the room panel is closed; not even the base soft-key handling runs.
     */
    public final void handleSoftKeys()
    {
        if (GameCore.roomPanel.closed)
            return;
        if (GameCore.selectPressed)
        {
            // A touch on the icon row, a band emptySprites.length*30 wide and 30 tall starting 15
            // px up and left of panelX/panelY, fires balanceCmd (event 1013).
            if (GameCore.isInside(panelX - 15, panelY - 15, Boss.emptySprites.length * 30, 30))
                balanceCmd.activate();
            // Only the owner on a touch screen can do this: touching a 100x90 box at the top
            // centre fires kickCmd, whose id 1005 clears the room panel selection.
            if (ownerId == MyMidlet.localPlayer.playerId && GameCore.touchEnabled && GameCore.isInside(GameCore.centerX - 50, 10, 100, 90) && GameCore.touchEnabled)
                kickCmd.activate();
        }
        // Key slots 4 and 6 move cursor left and right with wraparound. With menuCount 8, moving
        // left from 0 gives 7 and moving right from 7 gives 0.
        if (GameCore.keyStates[4])
        {
            cursor--;
            if (cursor < 0)
                cursor = menuCount - 1;
        }
        else if (GameCore.keyStates[6])
        {
            cursor++;
            if (cursor > menuCount - 1)
                cursor = 0;
        }
        // The top-left 50x50 square covers the chat icon drawn at 10,10. menuPressed is cleared so
        // one touch opens the dialog once, and nothing opens while another dialog is active. OK
        // sends id 1 and Cancel sends id 2.
        if (GameCore.menuPressed && GameCore.isInside(0, 0, 50, 50))
        {
            GameCore.menuPressed = false;
            if (GameCore.activeDialog == null)
            {
                GameCore.cardDialog = new CardDialog();
                GameCore.cardDialog.showMessage("Chat", new MenuItem(Strings.getOkText(), this, 1, null), new MenuItem(Strings.getCancelText(), this, 2, null), 0);
                GameCore.cardDialog.show();
                if (GameCore.touchEnabled && Graphics2.scale > 1)
                    GameCore.cardDialog.cardField.clear();
            }
        }
        // While the room panel is busy, the submitted flag stays set, so the message goes out on a
        // later frame once it is free.
        if (GameCore.cardDialog.cardField.submitted && !GameCore.roomPanel.busy)
        {
            GameCore.cardDialog.cardField.submitted = false;
            sendChatMessage();
        }
        // With at least two panel members, a touch on the 30x30 square near the chat counter drawn
        // in paint closes the panel menu.
        if (GameCore.touchEnabled)
        {
            if (GameCore.roomPanel.members.size() >= 2 && !GameCore.roomPanel.closed)
            {
                if (GameCore.isInside(GameCore.canvasWidth - 30, 40, 30, 30))
                    if (GameCore.selectPressed)
                    {
                        GameCore.selectPressed = false;
                        GameCore.roomPanel.closeMenu();
                        GameCore.roomPanel.refresh();
                    }
            }
        }
        // The base class gets the keys after this screen, and resetKeys runs after both so a press
        // is not handled again next frame.
        super.handleSoftKeys();
        BaseScreen.resetKeys();
    }

    public final void update()
    {
        TrainingScreen.updateMessages();
        // Advances attack animations only for seated slots.
        for (int i = 0; i < 8; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId != -1)
                boss.updateAttack();
        }
        if (cooldown > 0)
            cooldown--;
        if (delayTimer > 0)
            delayTimer--;
        // Centres the icon row. Example: 4 entries on a 240 px canvas give 120 - 60 + 15 = 75, so
        // icon centres fall at 75, 105, 135 and 165.
        panelX = GameCore.canvasWidth / 2 - Boss.emptySprites.length * 30 / 2 + 15;
        if (GameCore.touchEnabled)
            softKeyMid = sellCmd;
        else
            softKeyMid = null;
        softKeyLeft = menuCmd;
        // For non-owners the right key starts as the ready command, or cancelCmd in mode 7. The
        // label goes back to start text each frame and only becomes ready text when the slot with
        // the local playerId is lockedOn.
        if (ownerId != MyMidlet.localPlayer.playerId)
        {
            if (mode != 7)
                softKeyRight = drawCmd;
            else
                softKeyRight = cancelCmd;
            drawCmd.label = Strings.getStartText();
            for (int i = 0; i < PlayerManager.players.length; i++)
            {
                Boss boss = PlayerManager.players[i];
                if (boss != null && boss.playerId == MyMidlet.localPlayer.playerId && boss.lockedOn)
                {
                    drawCmd.label = Strings.getReadyText();
                    if (cooldown == 0)
                        softKeyMid = drawCmd;
                    else
                        softKeyMid = null;
                }
            }
        }
        else
        {
            // For the owner the right key is cancelCmd, which sends id 1008 and starts the game.
            softKeyRight = cancelCmd;
            cancelCmd.label = Strings.getBackText();
        }
        // Every path below returns, so the middle key chosen here is final. The owner gets
        // balanceCmd on key phones. A non-owner whose slot at currentPlayerIndex is lockedOn gets
        // no middle key, which overrides drawCmd chosen in the loop above.
        if (ownerId == MyMidlet.localPlayer.playerId)
        {
            if (!GameCore.touchEnabled)
                softKeyMid = balanceCmd;
            return;
        }
        if (PlayerManager.players[TrainingScreen.currentPlayerIndex].lockedOn)
        {
            softKeyMid = null;
            return;
        }
        else
        {
            if (!GameCore.touchEnabled)
                softKeyMid = balanceCmd;
            return;
        }
    }

    /**
     * Draw order matters. Slots and players come first, then the overlay and info block, then the
     * icon row, chat messages and icons, and super.paint last so soft keys sit on top.
     */
    public final void paint(Graphics2 g)
    {
        Background.drawBackground(g);
        RoomScreen rs = this;
        Graphics2 gr = g;

        for (int i = 0; i < 8; i++)
            g.drawImage(GameMenu.stoneImage, rs.slotX[i], rs.slotY[i], 17);

        // Even slots add boss.kind to team A and odd slots to team B, matching the side each slot
        // is drawn on.
        rs.teamAScore = 0;
        rs.teamBScore = 0;
        for (int i = 0; i < 8; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId != -1)
            {
                if (i % 2 == 0)
                    rs.teamAScore += boss.kind;
                else
                    rs.teamBScore += boss.kind;
                // Facing 0 is the left column and 2 the right, and every label offset below is
                // mirrored from it. For example, the tag sits at +15 on the right and -14 on the
                // left.
                int facing = i % 2 == 0 ? 0 : 2;
                boss.facing = facing;
                boss.lastFacing = -1;
                boss.renderBodyAt(gr, rs.slotX[i], rs.slotY[i]);
                boss.renderTagAt(gr, rs.slotX[i] + (facing == 2 ? 15 : -14), rs.slotY[i] - 27);
                boss.renderBullet(gr, rs.slotX[i] + (facing == 2 ? 25 : -5), rs.slotY[i] - 53);
                // Owner and ready markers share one spot. setOwner makes the owner lockedOn, so
                // the ownerId test keeps the owner from also showing "ok".
                if (boss.lockedOn && boss.playerId != rs.ownerId)
                    FontBase.centerWriter.drawText(gr, "ok", rs.slotX[i] + (facing == 2 ? -5 : 5), rs.slotY[i] - 48, 2, FontBase.plainFont);
                if (boss.playerId == rs.ownerId)
                    FontBase.centerWriter.drawText(gr, Strings.getOwnerText(), rs.slotX[i] + (facing == 2 ? -5 : 5), rs.slotY[i] - 48, 2, FontBase.plainFont);
                FontBase font = i % 2 == 0 ? FontBase.leftFont : FontBase.boldFont;
                int align = i % 2;
                FontBase styleFont = FontBase.fontStyle;
                // Alternates over a 60-frame cycle. Frames 31 to 59 show the name, and frames 0 to
                // 30 show "SM: " plus pendingTick, or nothing when pendingTick is 0. Left slots
                // use alignment 0 and right slots 1.
                if (GameCore.frameCount % 60 > 30)
                    font.drawText(g, boss.title, i % 2 == 0 ? rs.slotX[i] - 16 : rs.slotX[i] + 16, rs.slotY[i] + 5, i % 2 == 0 ? 0 : 1, styleFont);
                else if (boss.pendingTick != 0)
                    font.drawText(g, new StringBuffer("SM: ").append(boss.pendingTick).toString(), i % 2 == 0 ? rs.slotX[i] - 16 : rs.slotX[i] + 16, rs.slotY[i] + 5, i % 2 == 0 ? 0 : 1, styleFont);
            }
        }
        // Only canvases taller than 220 px try this sprite. Any exception is swallowed so the rest
        // of the frame still paints.
        if (GameCore.canvasHeight > 220)
        {
            try
            {
                if (mode == 5)
                {
                    byte[] arr = null;
                    Boss.drawSprite(arr[arr.length - (MapManager.landCount - selectedIndex3)], GameCore.canvasWidth / 2, GameCore.canvasHeight - 95 - (GameCore.touchEnabled ? 4 : 0), gr);
                }
            }
            catch (Exception ignored) {}
        }
        // Clears the vertical translation so the overlay and info block use screen coordinates.
        gr.translate(0, -gr.getTranslateY());
        if (!GameCore.roomPanel.closed)
            GameCore.drawOverlay(g);
        try
        {
            RoomScreen r2 = this;
            Graphics2 g2 = g;
            // infoY starts at 10 and moves below the map thumbnail. A 60 px image at scale 2 gives
            // infoY 40, the name at 50 and the round line at 65. Canvases under 210 px tall skip
            // the thumbnail and name, so infoY stays 10.
            int infoY = 10;
            if (GameCore.canvasHeight >= 210)
            {
                if (SpriteCache.sprites[MapManager.getMapFile(selectedIndex3).mapId] != null && SpriteCache.sprites[MapManager.getMapFile(selectedIndex3).mapId].image != null)
                    infoY += SpriteCache.sprites[MapManager.getMapFile(selectedIndex3).mapId].image.getHeight() / Graphics2.scale;
                try
                {
                    SpriteCache.draw(g2, MapManager.getMapFile(selectedIndex3).mapId, GameCore.centerX, 10.0F, 0, 17, false);
                    FontBase.centerWriter.drawText(g2, MapManager.getMapFile(selectedIndex3).mapName, GameCore.centerX, infoY + 10, 2, FontBase.plainFont);
                }
                catch (Exception e)
                {
                    g2.drawImage(mapImage, GameCore.centerX, 36, 3);
                    FontBase.centerWriter.drawText(g2, "Unknown", GameCore.centerX, infoY + 10, 2, FontBase.plainFont);
                }
            }
            FontBase.centerWriter.drawText(g2, new StringBuffer(String.valueOf(Strings.getRoundText())).append(" ").append(r2.deathCount).append("-").append(r2.killCount).toString(), GameCore.centerX, infoY + 25, 2, FontBase.plainFont);
            // The stake icon and value are drawn only when a stake is set.
            if (r2.amount != 0)
            {
                g2.drawImage(TabPanel.buffImage, GameCore.centerX - 26, infoY + 37, 0);
                FontBase.rightWriter.drawText(g2, new StringBuffer(String.valueOf(r2.amount)).toString(), GameCore.centerX - 8, infoY + 40, 0, FontBase.plainFont);
            }
            // Draws the empty 50 px bar, then overlays teamAPercent>>1 pixels of fill: 100% fills
            // all 50 px and 40% fills 20 px.
            TrainingScreen.drawBar(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, GameCore.centerX - 25, infoY + 55, 50, g2);
            TrainingScreen.drawBar(TrainingScreen.lineColor20Image, TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image, GameCore.centerX - 25, infoY + 55, 50, teamAPercent >> 1, g2);
            // The two game modes use the four-argument drawText; all other modes pass titleFont as
            // the style.
            if (GameConfig.gameMode == GameConfig.modeA || GameConfig.gameMode == GameConfig.modeB)
            {
                FontBase.boldFont.drawText(g2, new StringBuffer(String.valueOf(teamAPercent)).toString(), GameCore.centerX - 27, infoY + 52, 1);
                FontBase.valueFont.drawText(g2, new StringBuffer(String.valueOf(teamBPercent)).toString(), GameCore.centerX + 27, infoY + 52, 0);
            }
            else
            {
                FontBase.boldFont.drawText(g2, new StringBuffer(String.valueOf(teamAPercent)).toString(), GameCore.centerX - 27, infoY + 52, 1, FontBase.titleFont);
                FontBase.valueFont.drawText(g2, new StringBuffer(String.valueOf(teamBPercent)).toString(), GameCore.centerX + 27, infoY + 52, 0, FontBase.titleFont);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        paintSlotIcons(g, panelX, panelY);
        // Removes every translation and resets the clip, so messages and chat icons are not cut
        // off by earlier clipping.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCore.canvasWidth, GameCore.canvasHeight);
        TrainingScreen.renderMessages(g);
        if (GameCore.touchEnabled)
            g.drawImage(chatIcon, 10, 10, 0);
        // The counter is shown only while there are chats and the panel is open. The icon is
        // anchored by its top-right corner 5 px from the edge, with the count to its left.
        if (GameCore.roomPanel.chatCount > 0 && !GameCore.roomPanel.closed)
        {
            g.drawImage(chatIcon, GameCore.canvasWidth - 5, 45, 24);
            FontBase.centerWriter.drawText(g, String.valueOf(GameCore.roomPanel.chatCount).toString(), GameCore.canvasWidth - 28, 47, 1, FontBase.plainFont);
        }
        super.paint(g);
    }

    /**
     * Sums pendingTick over seated slots, then turns each side's share into a whole percentage.
     * Example: even slots total 1 and odd slots total 2, so A = 100/3 = 33 and B = 200/3 = 66.
     * Integer truncation means the two can sum to less than 100.
     */
    public static void computeScores()
    {
        if (PlayerManager.players == null)
            return;
        totalScore = 0;
        teamAPercent = 0;
        teamBPercent = 0;
        for (int i = 0; i < 8; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && (boss == null || boss.playerId != -1))
                totalScore += boss.pendingTick;
        }
        // With no pending values the early return leaves both percentages at 0, which also avoids
        // dividing by zero.
        if (totalScore == 0)
            return;
        for (int i = 0; i < 8; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && (boss == null || boss.playerId != -1))
            {
                if (i % 2 == 0)
                    teamAPercent += boss.pendingTick;
                else
                    teamBPercent += boss.pendingTick;
            }
        }
        teamAPercent = teamAPercent * 100 / totalScore;
        teamBPercent = teamBPercent * 100 / totalScore;
    }

    /**
     * Empties the map caches and resets the bullet manager and MathUtil for the selected map.
     */
    public static void resetBattle()
    {
        MapManager.imageCache.removeAllElements();
        MapManager.maps.removeAllElements();
        TrainingScreen.bulletManager.resetFor(selectedIndex3);
        MathUtil.init();
    }

    /**
     * Prepares the screen for a fresh room visit. It resets the camera, dialogs and busy flag,
     * loads the background of the selected map, resets the room panel and clears each player's
     * per-battle values before the base activation.
     */
    public final void activate()
    {
        Camera.y = 0;
        Camera.x = 0;
        GameMenu.instance = null;
        TrainingScreen.inChatMode = false;
        // Chat history is cleared only when the active menu is the game menu.
        if (GameCore.activeMenu == GameMenu.getInstance())
            TrainingScreen.chatMessages.removeAllElements();
        GameCore.closeDialog();
        MessageBox.hide();
        Boss.busy = false;
        if (GameCore.trainingScreen != null)
        {
            TrainingScreen trainingScreen = GameCore.trainingScreen;
            TrainingScreen.clearScreens();
        }
        Background.loadBackground(MapManager.getMapFile(selectedIndex3).configKey);
        MathUtil.init();
        GameCore.roomPanel.resetRoom();
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            if (PlayerManager.players[i] != null)
                PlayerManager.players[i].state = 0;
        }
        // In mode 7 shields carry over; in every other mode they are cleared on each seated
        // player.
        if (mode != 7)
        {
            for (int i = 0; i < 8; i++)
            {
                Boss boss = PlayerManager.players[i];
                if (boss != null && boss.playerId != -1)
                    boss.shielded = false;
            }
        }
        // Positions are recomputed from the current screen size and layoutY on each activation.
        initSlotPositions();
        for (int i = 0; i < 8; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId != -1)
            {
                boss.aimTarget = 0;
                boss.boostX = 0;
                boss.bulletAngle = 0;
            }
        }
        super.activate();
        GameMenu.getInstance();
        GameMenu.clearImages();
    }

    /**
     * Draws one box every 30 px, centred on its point. A non-null entry draws its sprite clipped
     * to a 22x22 square around the box. Level code 5 is drawn 11 px to the right with anchor value
     * 10 instead of 3. The clip is reset to the full canvas afterwards so later drawing is not
     * cut.
     */
    private void paintSlotIcons(Graphics2 g, int startX, int startY)
    {
        for (int i = 0; i < Boss.emptySprites.length; i++)
        {
            g.drawImage(TrainingScreen.box1Image, startX + i * 30, startY, 3);
            if (Boss.emptySprites[i] != null)
            {
                g.setClip(startX + i * 30 - 11, startY - 11, 22, 22);
                if (Boss.emptySprites[i].level.code == 5)
                    SpriteCache.draw(g, Boss.scores[i], startX + i * 30 + 11, startY, 0, 10, true);
                else
                    SpriteCache.draw(g, Boss.scores[i], startX + i * 30, startY, 0, 3, true);
                g.setClip(0, 0, GameCore.canvasWidth, GameCore.canvasHeight);
            }
        }
    }

    /**
     * Marks only the owner's slot as lockedOn and leaves other slots as they are; refreshMarks
     * clears the rest.
     */
    public final void setOwner(int ownerPlayerId)
    {
        ownerId = ownerPlayerId;
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId == ownerId)
                boss.lockedOn = true;
        }
    }

    /**
     * Does nothing for a player who is not seated. The bubble appears 40 px above the slot, and
     * the call passes 90 to showAt rather than the duration argument.
     */
    public final void showBubble(int playerId, String message, int duration)
    {
        int slot = findPlayerSlot(playerId);
        if (slot == -1)
            return;
        MessageBox2 dialog = new MessageBox2();
        dialog.showAt(90, slotX[slot], slotY[slot] - 40, message);
    }

    /**
     * A cleared slot keeps its Boss object but gets playerId -1, an empty title and lockedOn
     * false. The seated-player checks elsewhere then skip it.
     */
    public static void clearPlayer(int playerId)
    {
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId == playerId)
            {
                boss.playerId = -1;
                boss.title = "";
                boss.lockedOn = false;
            }
        }
    }

    /**
     * Resets ready marks so that only the owner's slot is lockedOn.
     */
    public final void refreshMarks()
    {
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null)
            {
                if (boss.playerId == ownerId)
                    boss.lockedOn = true;
                else
                    boss.lockedOn = false;
            }
        }
    }

    /**
     * Sets lockedOn for every slot holding this playerId.
     */
    public static void setPlayerFlag(int playerId, boolean flagValue)
    {
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            Boss boss = PlayerManager.players[i];
            if (boss != null && boss.playerId == playerId)
                boss.lockedOn = flagValue;
        }
    }

    /**
     * A new stake clears lockedOn on every non-null slot, the owner included, so everyone has to
     * confirm again.
     */
    public final void setAmount(int amount)
    {
        this.amount = amount;
        for (int i = 0; i < PlayerManager.players.length; i++)
        {
            if (PlayerManager.players[i] != null)
                PlayerManager.players[i].lockedOn = false;
        }
    }

    public static void reserved()
    {}

    /**
     * Returns true exactly for the codes -1 through -7.
     */
    public static boolean isSystemCode(int code)
    {
        if (code == -1 || code == -2 || code == -3 || code == -4 || code == -5 || code == -6 || code == -7)
            return true;
        return false;
    }

    /**
     * Typing starts a chat. When no scroll menu or dialog is open and the panel is showing, any
     * key except 10 and the -1..-7 codes opens the chat dialog and becomes its first character.
     * The base handler still receives every key.
     */
    public final void onKey(int key)
    {
        if (!GameCore.scrollMenu.isOpen && !GameCore.roomPanel.closed)
        {
            if (key != 10 && GameCore.activeDialog == null)
            {
                if (!isSystemCode(key))
                {
                    GameCore.cardDialog.showMessage("Chat", new MenuItem(Strings.getOkText(), this, 1, null), new MenuItem(Strings.getCancelText(), this, 2, null), 0);
                    GameCore.cardDialog.show();
                    GameCore.cardDialog.cardField.handleKey(key);
                    if (GameCore.touchEnabled && Graphics2.scale > 1)
                        GameCore.cardDialog.cardField.clear();
                }
            }
        }
        super.onKey(key);
    }

    /**
     * Each id is tested in its own if, so every test runs for each event. Ids 1 and 2 come from
     * the chat dialog, 1001 to 1015 from the constructor's commands, and the rest from submenus
     * built below.
     */
    public final void onEvent(int eventId, Object data)
    {
        if (eventId == 1)
            sendChatMessage();
        if (eventId == 2)
            GameCore.closeDialog();
        // Builds the main menu from the current state. Owner-only entries are action 1027, plus
        // kick 1031 when others are seated and kickCmd on key phones. Key phones also get exit
        // 2000 and leave. A fresh ScrollMenu replaces the shared one before opening.
        if (eventId == 1001)
        {
            RoomScreen screen = this;
            ItemList menu = new ItemList("do show menu pre");
            if (ownerId == MyMidlet.localPlayer.playerId && !GameCore.touchEnabled)
                menu.addElement(kickCmd);
            MenuItem actionItem = new MenuItem(Strings.getActionText(), screen, 1027, null);
            MenuItem kickItem = new MenuItem("Kick..", screen, 1031, null);
            // Refresh is offered unless the local slot is lockedOn, but the owner always gets it.
            if (!PlayerManager.players[TrainingScreen.currentPlayerIndex].lockedOn || ownerId == MyMidlet.localPlayer.playerId)
                menu.addElement(joinCmd);
            if (ownerId == MyMidlet.localPlayer.playerId)
                menu.addElement(actionItem);
            boolean hasOthers = false;
            for (int i = 0; i < PlayerManager.players.length; i++)
            {
                Boss boss = PlayerManager.players[i];
                if (boss != null && boss.playerId != MyMidlet.localPlayer.playerId && boss.playerId != -1)
                {
                    hasOthers = true;
                    break;
                }
            }
            if (hasOthers)
                menu.addElement(fireCmd);
            if (!GameCore.touchEnabled)
                menu.addElement(new MenuItem(Strings.getExitText(), screen, 2000, null));
            if (hasOthers && ownerId == MyMidlet.localPlayer.playerId)
                menu.addElement(kickItem);
            if (!GameCore.touchEnabled)
                menu.addElement(sellCmd);
            GameCore.scrollMenu = new ScrollMenu();
            GameCore.scrollMenu.open(menu);
        }
        if (eventId == 1002)
            sendChatMessage();
        if (eventId == 1003)
        {
            GameClient.getInstance().refresh();
            MessageBox.show();
        }
        if (eventId == 1004)
        {
            RoomScreen screen = this;
            ItemList menu = new ItemList("do fire friend");
            for (int i = 0; i < PlayerManager.players.length; i++)
            {
                Boss boss = PlayerManager.players[i];
                if (boss != null && boss.playerId != MyMidlet.localPlayer.playerId && boss.playerId != -1)
                    menu.addElement(new MenuItem(boss.title, screen, 1016, boss));
            }
            GameCore.scrollMenu.open(menu);
        }
        if (eventId == 1005)
        {
            GameCore.roomPanel.clearRoomSelection();
            GameCore.roomPanel.refresh();
        }
        if (eventId == 1006)
        {
            GameClient.getInstance().setRoomState(true, -1);
            GameCore.showNotice(Strings.getSentText());
        }
        // Toggles ready, ignored while cooldown runs. Readying needs ammoCount at least the stake:
        // with amount 500 and ammo 300 only a notice appears. Un-readying skips that check and
        // does not restart the cooldown.
        if (eventId == 1007)
        {
            RoomScreen screen = this;
            if (screen.cooldown == 0)
            {
                boolean ready = !PlayerManager.players[TrainingScreen.currentPlayerIndex].lockedOn;
                if (ready)
                {
                    if (MyMidlet.localPlayer.ammoCount < screen.amount)
                    {
                        GameCore.showNotice(Strings.getNotEnoughText());
                    }
                    else
                    {
                        screen.cooldown = 30;
                        MessageBox.show();
                        GameClient.getInstance().setReady(ready);
                    }
                }
                else
                {
                    MessageBox.show();
                    GameClient.getInstance().setReady(ready);
                }
            }
        }
        if (eventId == 1008)
        {
            MessageBox.show();
            GameClient.getInstance().startGame();
        }
        // A ready non-owner is refused. Otherwise the client leaves, the game menu activates and
        // the caches are cleared, like resetBattle but without the bullet-manager reset.
        if (eventId == 1009)
        {
            Boss boss = PlayerManager.players[TrainingScreen.currentPlayerIndex];
            if (boss.lockedOn && boss.playerId != ownerId)
            {
                GameCore.showNotice(Strings.getNotAllowedText());
                return;
            }
            reloadRequested = true;
            GameClient.getInstance().leaveRoom();
            GameMenu.getInstance().activate();
            MapManager.imageCache.removeAllElements();
            MapManager.maps.removeAllElements();
            MathUtil.init();
        }
        if (eventId == 1011)
        {
            GameClient.getInstance().sendAction((byte)0, -1);
            MessageBox.show();
        }
        if (eventId == 1012)
        {
            GameCore.roomPanel.closeMenu();
            GameCore.roomPanel.refresh();
        }
        // When the canvas is wider than two highlight widths, the room dialog and a new TabPanel
        // open side by side; narrower screens get only the room list.
        if (eventId == 1013)
        {
            if (GameCore.canvasWidth > 2 * TabPanel.highlightWidth)
            {
                GameCore.roomPanel.openRoomDialog();
                GameCore.roomPanel.refresh();
                GameCore.tabPanel = new TabPanel();
                GameCore.tabPanel.openSub();
                GameCore.tabPanel.show();
            }
            else
            {
                GameCore.roomPanel.openRoomList();
                GameCore.roomPanel.refresh();
            }
        }
        // Left and right wrap the map index. With pageCount 3, going left from 0 gives 2 and going
        // right from 2 gives 0.
        if (eventId == 1014)
        {
            if (selectedIndex3 > 0)
                selectedIndex3--;
            else
                selectedIndex3 = (byte)(pageCount - 1);
        }
        if (eventId == 1015)
        {
            if (selectedIndex3 < pageCount - 1)
                selectedIndex3++;
            else
                selectedIndex3 = 0;
        }
        // Sends action 1 aimed at the chosen player; 1011 sends action 0 with target -1.
        if (eventId == 1016)
        {
            Boss boss = (Boss)data;
            GameClient.getInstance().sendAction((byte)1, boss.playerId);
            MessageBox.show();
        }
        // A ready player cannot be kicked; a notice is shown instead.
        if (eventId == 1017)
        {
            Boss boss = (Boss)data;
            if (boss.lockedOn)
            {
                GameCore.showNotice(Strings.getKickedText());
                return;
            }
            GameClient.getInstance().kickPlayer(boss.playerId);
        }
        // A value that does not parse throws and is ignored, and so is a negative one; both leave
        // the dialog open. A value above the player's ammo closes the dialog and shows the limit.
        // An accepted value is sent and clears every ready mark.
        if (eventId == 1018)
        {
            try
            {
                int value = Integer.parseInt(GameCore.cardDialog.cardField.getText());
                if (value < 0)
                    return;
                GameCore.closeDialog();
                if (value > MyMidlet.localPlayer.ammoCount)
                {
                    GameCore.showNotice(new StringBuffer(String.valueOf(Strings.getLimitText())).append(MyMidlet.localPlayer.ammoCount).toString());
                    return;
                }
                GameClient.getInstance().setMaxPlayers(value);
                for (int i = 0; i < PlayerManager.players.length; i++)
                    PlayerManager.players[i].lockedOn = false;
            }
            catch (Exception ignored) {}
        }
        if (eventId == 1019)
            GameCore.closeDialog();
        if (eventId == 1020)
        {
            GameClient.getInstance().setRoomName(GameCore.cardDialog.cardField.getText());
            GameCore.showNotice(Strings.getRoomNameText());
        }
        // An empty title is ignored. An accepted one is also kept in TabPanel.lastMessage.
        if (eventId == 1021)
        {
            if (GameCore.cardDialog.cardField.getText().equals(""))
                return;
            String title = GameCore.cardDialog.cardField.getText();
            GameClient.getInstance().setRoomTitle(title);
            TabPanel.lastMessage = title;
            GameCore.showNotice(Strings.getRenamedText());
        }
        // These come from the 1029 list: "N vs N" sends 2×N, so 4 vs 4 sends 8.
        if (eventId == 1022)
            GameClient.getInstance().setMaxTeamSize(8);
        if (eventId == 1023)
            GameClient.getInstance().setMaxTeamSize(6);
        if (eventId == 1024)
            GameClient.getInstance().setMaxTeamSize(4);
        if (eventId == 1025)
            GameClient.getInstance().setMaxTeamSize(2);
        // Stake choices depend on mode. Modes 2 and 3 share the same three ids, and any other mode
        // opens an empty list. Every choice sends setMaxPlayers with its amount through ids 2001
        // to 2011.
        if (eventId == 1026)
        {
            RoomScreen screen = this;
            ItemList menu = new ItemList("menu");
            if (mode == 0)
            {
                menu.addElement(new MenuItem(new StringBuffer("100\n").append(Strings.getGoldText()).toString(), screen, 2001, null));
                menu.addElement(new MenuItem(new StringBuffer("200\n").append(Strings.getGoldText()).toString(), screen, 2002, null));
                menu.addElement(new MenuItem(new StringBuffer("500\n").append(Strings.getGoldText()).toString(), screen, 2003, null));
                menu.addElement(new MenuItem(new StringBuffer("1000\n").append(Strings.getGoldText()).toString(), screen, 2004, null));
            }
            if (mode == 1)
            {
                menu.addElement(new MenuItem(new StringBuffer("1000\n").append(Strings.getGoldText()).toString(), screen, 2005, null));
                menu.addElement(new MenuItem(new StringBuffer("2000\n").append(Strings.getGoldText()).toString(), screen, 2006, null));
                menu.addElement(new MenuItem(new StringBuffer("5000\n").append(Strings.getGoldText()).toString(), screen, 2007, null));
                menu.addElement(new MenuItem(new StringBuffer("10000\n").append(Strings.getGoldText()).toString(), screen, 2008, null));
            }
            if (mode == 2)
            {
                menu.addElement(new MenuItem(new StringBuffer("10000\n").append(Strings.getGoldText()).toString(), screen, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer("20000\n").append(Strings.getGoldText()).toString(), screen, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer("50000\n").append(Strings.getGoldText()).toString(), screen, 2011, null));
            }
            if (mode == 3)
            {
                menu.addElement(new MenuItem(new StringBuffer("10000\n").append(Strings.getGoldText()).toString(), screen, 2009, null));
                menu.addElement(new MenuItem(new StringBuffer("20000\n").append(Strings.getGoldText()).toString(), screen, 2010, null));
                menu.addElement(new MenuItem(new StringBuffer("50000\n").append(Strings.getGoldText()).toString(), screen, 2011, null));
            }
            GameCore.scrollMenu.open(menu);
        }
        // Opens the settings text dialog with input type 3; OK sends 1020 and Cancel sends 1019.
        if (eventId == 1028)
        {
            RoomScreen screen = this;
            GameCore.cardDialog = new CardDialog();
            GameCore.cardDialog.showMessage(Strings.getSettingsText(), new MenuItem("", screen, 1020, null), new MenuItem("", screen, 1019, null), 3);
            GameCore.cardDialog.show();
            if (GameCore.touchEnabled && Graphics2.scale > 1)
                GameCore.cardDialog.cardField.clear();
        }
        if (eventId == 1029)
        {
            RoomScreen screen = this;
            ItemList menu = new ItemList(" do set max player");
            menu.addElement(new MenuItem("4 vs 4", screen, 1022, null));
            menu.addElement(new MenuItem("3 vs 3", screen, 1023, null));
            menu.addElement(new MenuItem("2 vs 2", screen, 1024, null));
            menu.addElement(new MenuItem("1 vs 1", screen, 1025, null));
            GameCore.scrollMenu.open(menu);
        }
        if (eventId == 1030)
        {
            RoomScreen screen = this;
            GameCore.cardDialog.showMessage(Strings.getRenameTitle(), new MenuItem("", screen, 1021, null), new MenuItem("", screen, 1019, null), 0);
            GameCore.cardDialog.show();
            if (GameCore.touchEnabled && Graphics2.scale > 1)
                GameCore.cardDialog.cardField.clear();
        }
        // The owner's action submenu leads on to the stake list, the settings dialog and the
        // team-size list.
        if (eventId == 1027)
        {
            ItemList menu = new ItemList("action 1027");
            menu.addElement(new MenuItem(Strings.getPlayersText(), this, 1026, null));
            menu.addElement(new MenuItem(Strings.getSettingsText(), this, 1028, null));
            menu.addElement(new MenuItem(Strings.getMaxPlayersText(), this, 1029, null));
            GameCore.scrollMenu.open(menu);
        }
        if (eventId == 1031)
            showKickMenu();
        if (eventId == 1032)
            showMessageMenu();
        if (eventId == 1033)
            GameClient.getInstance().resetGame();
        // Does the same as 1012: closes the panel menu and refreshes it.
        if (eventId == 2000)
        {
            GameCore.roomPanel.closeMenu();
            GameCore.roomPanel.refresh();
        }
        // Ids 2004 and 2005 both send 1000, and ids 2008 and 2009 both send 10000, because
        // neighbouring stake lists share those amounts.
        if (eventId == 2001)
            GameClient.getInstance().setMaxPlayers(100);
        if (eventId == 2002)
            GameClient.getInstance().setMaxPlayers(200);
        if (eventId == 2003)
            GameClient.getInstance().setMaxPlayers(500);
        if (eventId == 2004)
            GameClient.getInstance().setMaxPlayers(1000);
        if (eventId == 2005)
            GameClient.getInstance().setMaxPlayers(1000);
        if (eventId == 2006)
            GameClient.getInstance().setMaxPlayers(2000);
        if (eventId == 2007)
            GameClient.getInstance().setMaxPlayers(5000);
        if (eventId == 2008)
            GameClient.getInstance().setMaxPlayers(10000);
        if (eventId == 2009)
            GameClient.getInstance().setMaxPlayers(10000);
        if (eventId == 2010)
            GameClient.getInstance().setMaxPlayers(20000);
        if (eventId == 2011)
            GameClient.getInstance().setMaxPlayers(50000);
    }
}
