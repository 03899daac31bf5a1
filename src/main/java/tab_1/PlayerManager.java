/*
 * Keeps the match's player slots in the static players array and drives them each frame. update
 * advances every player, records those whose position changed and reports the end of a shot;
 * render and renderArrows draw them with edge markers; setNextPlayer hands the turn to a slot.
 * Slots are addressed by index, and setupPlayers and indexOfId cover only slots 0 to 7. initArrays
 * creates the scratch arrays, sized by capacity, and must run before setupPlayers, update or
 * saveLastPositions; players itself is never created in this file.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class PlayerManager {
    /**
     * Length of the scratch arrays; saveLastPositions writes lastX and lastY at every players
     * index, so players.length must not exceed it.
     */
    public static int capacity = 100;
    public static Boss[] players;
    /**
     * Compact list filled by update: entry k holds the slot and position of the k-th player that
     * reported a position change that frame.
     */
    private static int[] activeX;
    private static int[] activeY;
    private static int[] activeIndex;
    public static byte currentPlayer;
    /**
     * Positions stored by saveLastPositions, -1 for empty slots.
     */
    private static short[] lastX;
    private static short[] lastY;
    private int playerCount;
    /**
     * Bobbing cycle: frameCounter steps every second tick and bobOffset rises while it is at most
     * 5, then falls.
     */
    private static int frameCounter;
    private static int bobOffset;
    private int[] arrowFrames;
    private int arrowFrame;
    private static Image targetImage = Game.loadImage("/gui2/target.png");
    /**
     * Ticks left for the turn hint icon; setNextPlayer sets it to 100.
     */
    public int hintTimer;
    private int hintBob;
    /**
     * Chooses the "again" banner after the local player's first turn; setupPlayers clears it.
     */
    private boolean firstTurnDone;

    public PlayerManager() {
        // Frame order 0, 1, 2, 1 plays the target arrow forward and then back.
        int[] frames = new int[4];
        frames[1] = 1;
        frames[2] = 2;
        frames[3] = 1;
        this.arrowFrames = frames;
        this.arrowFrame = 0;
    }

    public static void initArrays() {
        activeX = new int[capacity];
        activeY = new int[capacity];
        activeIndex = new int[capacity];
        lastX = new short[capacity];
        lastY = new short[capacity];
    }

    /**
     * Empties every slot and resets RoomScreen.roomLevel.
     */
    public static void clearPlayers() {
        for (int i = 0; i < players.length; i++) {
            players[i] = null;
        }
        RoomScreen.roomLevel = 0;
        RoomScreen.roomLevel = 0;
    }

    /**
     * All five arrays are read by slot index for slots 0 to 7, so each needs at least 8 entries.
     * Even slots get team 0 and facing 2, odd slots team 1 and facing 0, and a player counts as
     * remote when its id differs from the local player's.
     */
    public final void setupPlayers(short[] teamA, short[] teamB, short[] angles, short[] hps, short[] moves) {
        this.firstTurnDone = false;
        this.playerCount = 0;

        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                boolean isRemote = MyMidlet.localPlayer.playerId != players[i].playerId;
                players[i].init(teamA[i], teamB[i], isRemote, i % 2 == 0 ? 2 : 0, angles[i], moves[i]);
                players[i].hp = hps[i];
                // Scales hp to a 25-unit bar: hp 600 of 1000 gives 600 * 100 / 1000 = 60, then 60
                // * 25 / 100 = 15.
                players[i].hpBarValue = players[i].hp * 100 / players[i].maxHp * 25 / 100;
                StringBuffer stringBuffer1 = new StringBuffer("o day gan hp = ").append(players[i].hp).append("---------------------------------------------------------------");
                MathUtil.init();
                players[i].slotIndex = (byte)i;
                players[i].teamId = (byte)(i % 2 == 0 ? 0 : 1);
                StringBuffer stringBuffer2 = new StringBuffer("px thu ").append(i).append(" = ").append(players[i].posX).append(" px next= ").append(players[i].destX).append(" iscom= ").append(isRemote).append("-----------------------------------------------------------------------------------");
                MathUtil.init();
            }
            // The count rises for every slot, empty or not, so it ends at 8.
            this.playerCount++;
        }

        StringBuffer stringBuffer3 = new StringBuffer("PLAYER COUNT= ").append(this.playerCount);
        MathUtil.init();

        // Resets the first 8 entries of the moved-player list, each pointing at its own slot.
        for (int j = 0; j < 8; j++) {
            activeX[j] = -1;
            activeY[j] = -1;
            activeIndex[j] = j;
        }
    }

    /**
     * Returns "" when no slot holds the id.
     */
    public static String getNameById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].playerId == id) {
                return players[i].nameTag;
            }
        }
        return "";
    }

    public static void saveLastPositions() {
        int i = 0;

        while (true) {
            Boss boss;
            if (i >= players.length) {
                return;
            }

            if ((boss = players[i]) != null) {
                lastX[i] = (short)players[i].posX;
                lastY[i] = (short)players[i].posY;
            } else {
                lastX[i] = -1;
                lastY[i] = -1;
            }

            i++;
        }
    }

    /**
     * Searches slots 0 to 7 only and returns -1 when the id is absent.
     */
    public static int indexOfId(int id) {
        for (int i = 0; i < 8; i++) {
            Boss boss;
            if ((boss = players[i]) != null && boss.playerId == id) {
                return i;
            }
        }
        return -1;
    }

    public static Boss getCurrentPlayer() {
        return players[currentPlayer] != null ? players[currentPlayer] : null;
    }

    public static Boss getLocalPlayer() {
        return players[TrainingScreen.selectedPlayer];
    }

    /**
     * An index outside the array yields null through the caught exception instead of throwing.
     */
    public static Boss getPlayer(int index) {
        try {
            return players[index];
        } catch (Exception e) {
            return null;
        }
    }

    public static Boss findPlayerById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].playerId == id) {
                return players[i];
            }
        }
        return null;
    }

    public static void actLocalPlayer() {
        players[TrainingScreen.selectedPlayer].handleInput();
    }

    public static void updateAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].animateIdle();
            }
        }
    }

    public final void update() {
        // While the hint runs and no plane is dropping, the timer counts down and the icon offset
        // cycles 0 to 5 every second tick.
        if (this.hintTimer > 0 && !Game.playScreen.planeDropping) {
            this.hintTimer--;
            if (Game.tick % 2 == 0) {
                this.hintBob++;
                if (this.hintBob > 5) {
                    this.hintBob = 0;
                }
            }
        }

        // count is a byte and indexes the moved-player arrays.
        byte count = 0;
        int anyFalling = 0;

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].update();
                if (players[i].positionChanged) {
                    activeIndex[count] = i;
                    activeX[count] = players[i].posX;
                    activeY[count] = players[i].posY;
                    count++;
                }

                // Players in state 5 are ignored when deciding whether anything is still falling.
                if (players[i].falling && players[i].state != 5) {
                    anyFalling = 1;
                }
            }
        }

        // Starting from 0, bobOffset goes 1 to 5 and back down to 1 as frameCounter goes 1 to 9;
        // at 10 both reset to 0 and the same tick raises bobOffset to 1 again.
        if (Game.tick % 2 == 0) {
            frameCounter++;
            if (frameCounter == 10) {
                bobOffset = 0;
                frameCounter = 0;
            }

            if (frameCounter <= 5) {
                bobOffset++;
            } else {
                bobOffset--;
            }
        }

        // The shot ends once no counted player is falling.
        if (ShotControl.active && anyFalling == 0) {
            // Sends the finish, frees Boss.busy and the current player's wait, and clears
            // ShotControl.active so this runs once per shot, then sends the map holes.
            NetworkClient.getInstance().sendShotFinished();
            Boss.busy = false;
            if (getCurrentPlayer() != null) {
                getCurrentPlayer().waiting = false;
            }
            ShotControl.active = false;
            NetworkClient.getInstance().sendMapHoles(MapManager.holeInfos);
        }
    }

    public final void render(ScaledGraphics graphics) {
        // Players within 75 pixels of the camera's horizontal span are painted; when
        // TrainingScreen.blinded is set only the local slot is. The hint icon over the current
        // player sits outside that check and bobs by hintBob.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                if (players[i].posX + 75 > Camera.camX && players[i].posX - 75 < Camera.camX + Popup.screenWidth) {
                    if (TrainingScreen.blinded) {
                        if (i == TrainingScreen.selectedPlayer) {
                            players[i].paint(graphics);
                            if (TrainingScreen.showIcons) {
                                players[i].drawLevelIcon(graphics, players[i].posX - 17, players[i].posY - 67);
                            }
                        }
                    } else {
                        players[i].paint(graphics);
                        if (TrainingScreen.showIcons) {
                            players[i].drawLevelIcon(graphics, players[i].posX - 17, players[i].posY - 67);
                        }
                    }
                }

                if (players[i].slotIndex == currentPlayer && !Game.playScreen.planeDropping && this.hintTimer > 0) {
                    graphics.drawImage(TrainingScreen.iconMenuImage, players[i].posX, players[i].posY - 80 + this.hintBob, 3);
                }
            }
        }

        // A second pass draws the local player's aim after all bodies so it lies on top; it
        // appears only on the local turn and not in state 8.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                if (isLocalTurn() && TrainingScreen.selectedPlayer == players[i].slotIndex && players[i].state != 8) {
                    players[i].drawAim(graphics);
                }
            }
        }
    }

    /**
     * Each call advances the arrow animation one step and wraps after the fourth frame.
     */
    public final void renderArrows(ScaledGraphics graphics) {
        this.arrowFrame++;
        if (this.arrowFrame > this.arrowFrames.length - 1) {
            this.arrowFrame = 0;
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].state != 5 && !players[i].tripled) {
                // drawX stays 1 when the head point had to be clamped into the margins (5 left, 10
                // right, 20 top, 30 bottom) and becomes 0 when both coordinates lay strictly
                // inside them, so arrows mark players outside the view at the nearest edge point.
                int drawX = 1;
                int x = players[i].posX;
                int y = players[i].posY - 17;
                if (x < Camera.camX + 5) {
                    x = Camera.camX + 5;
                } else if (x > Camera.camX + Popup.screenWidth - 10) {
                    x = Camera.camX + Popup.screenWidth - 10;
                } else if (y > Camera.camY + 20 && y < Camera.camY + Popup.screenHeight - 30) {
                    drawX = 0;
                }

                if (y < Camera.camY + 20) {
                    y = Camera.camY + 20;
                } else if (y > Camera.camY + Popup.screenHeight - 30) {
                    y = Camera.camY + Popup.screenHeight - 30;
                } else if (x > Camera.camX + 5 && x < Camera.camX + Popup.screenWidth - 10) {
                    drawX = 0;
                }

                if (drawX != 0) {
                    // The sprite holds 9 by 9 frames stacked vertically, so frame n starts at y =
                    // 9 * n.
                    graphics.drawRegion(targetImage, 0, 9 * this.arrowFrames[this.arrowFrame], 9, 9, 0, x, y, 3);
                }
            }
        }
    }

    public static boolean isLocalTurn() {
        if (currentPlayer == TrainingScreen.selectedPlayer) {
            return true;
        }
        return false;
    }

    /**
     * The hint timer starts before the early returns. The turn is not applied while
     * TrainingScreen.resultText is not the empty literal, or when the slot is empty.
     */
    public final void setNextPlayer(byte playerIndex, int startX, int startY) {
        this.hintTimer = 100;
        StringBuffer stringBuffer = new StringBuffer("SET NEXT PLAYER ").append(playerIndex).append("X= ").append(startX).append(" Y= ").append(startY).append("------------------------------------");
        MathUtil.init();
        if (TrainingScreen.resultText != "") {
            return;
        }

        if (players[playerIndex] == null) {
            return;
        }

        players[playerIndex].readyToAct = true;
        if (players[playerIndex].state != 8) {
            players[playerIndex].state = 0;
            players[playerIndex].updateFacingFrame();
        }

        // Clears charge, item and release state so the turn starts with no shot in progress,
        // places the player at the given start point and reapplies its current weapon.
        players[playerIndex].chargeTime = 0.0F;
        players[playerIndex].itemCode = -1;
        players[playerIndex].chargeFull = false;
        players[playerIndex].releaseQueued = false;
        players[playerIndex].state = 0;
        players[playerIndex].chargeTime = 0.0F;
        players[playerIndex].releaseTime = 0.0F;
        players[playerIndex].chargeFull = false;
        players[playerIndex].posX = startX;
        players[playerIndex].posY = startY;
        players[playerIndex].changeWeapon(players[playerIndex].weaponSlot);
        // aimReady starts false in touch mode and true with keys.
        if (Game.touchMode) {
            players[playerIndex].aimReady = false;
        } else {
            players[playerIndex].aimReady = true;
        }

        if (players[TrainingScreen.selectedPlayer] != null) {
            players[TrainingScreen.selectedPlayer].usingItem = false;
        }

        if (players[playerIndex].usingItem) {
            players[playerIndex].usingItem = false;
        }

        // Clears every player's waiting flag and, outside state 5, positionChanged; the local
        // player's position is sent once, guarded by positionSent.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].waiting = false;
                if (players[i].state != 5) {
                    players[i].positionChanged = false;
                }

                ShotControl.frame = 0;
                if (i == TrainingScreen.selectedPlayer && !players[i].positionSent) {
                    NetworkClient.getInstance().sendPosition((short)players[i].posX, (short)players[i].posY);
                    players[i].positionSent = true;
                }
            }
        }

        TrainingScreen.countdown.reset();
        // If the turn goes again to the local player already holding it, the banner reads the
        // "again" text after the match's first turn. Otherwise the turn switches and the plain
        // banner appears when the new player is local.
        if (currentPlayer == playerIndex && currentPlayer == TrainingScreen.selectedPlayer) {
            if (this.firstTurnDone) {
                Game.playScreen.bannerText = Strings.yourTurnAgainText();
            } else {
                Game.playScreen.bannerText = Strings.yourTurnText();
                this.firstTurnDone = true;
            }

            Game.playScreen.bannerShown = true;
            currentPlayer = playerIndex;
        } else {
            currentPlayer = playerIndex;
            PlayerManager unused = TrainingScreen.playerManager;
            if (isLocalTurn()) {
                Game.playScreen.bannerText = Strings.yourTurnText();
                Game.playScreen.bannerShown = true;
            }
        }

        // The camera follows the new player; on the local turn the held direction flags are
        // cleared so presses from before the turn do not carry over.
        TrainingScreen.camera.setTargetIndex(playerIndex);
        PlayerManager unused2 = TrainingScreen.playerManager;
        if (isLocalTurn()) {
            players[playerIndex].leftPressed = false;
            players[playerIndex].upPressed = false;
            players[playerIndex].rightPressed = false;
            players[playerIndex].downPressed = false;
        }

        MathUtil.init();
        if (Game.sidePanel.active3) {
            Game.sidePanel.active3 = false;
        }
    }

    /**
     * playerId is used as a slot index; the player gets a new destination and its move timer
     * restarts.
     */
    public static void setNextPosition(int playerId, short nx, short ny) {
        StringBuffer stringBuffer = new StringBuffer("LAST X= ").append(players[playerId].posX).append("nexx=  ").append(nx).append(" Last y= ").append(players[playerId].posY).append("next y= ").append(ny);
        MathUtil.init();
        players[playerId].destX = nx;
        players[playerId].destY = ny;
        players[playerId].moving = true;
        players[playerId].moveTimer = 0;
    }

    /**
     * Starts a move to (tx, ty) from the current position, facing 2 when the target lies to the
     * right and 0 otherwise, the codes setupPlayers gives even and odd slots.
     */
    public static void setMoveTarget(int playerId, short tx, short ty) {
        Boss boss = players[playerId];
        boss.returning = true;
        boss.homeX = tx;
        boss.homeY = ty;
        boss.startX = boss.posX;
        boss.startY = boss.posY;
        if (boss.homeX > boss.startX) {
            boss.facing = 2;
        } else {
            boss.facing = 0;
        }
    }

    /**
     * Sets position, destination and last sent coordinates to the same point.
     */
    public static void teleportPlayer(int playerId, short tx, short ty) {
        players[playerId].posX = tx;
        players[playerId].posY = ty;
        players[playerId].destX = tx;
        players[playerId].lastSentX = tx;
        players[playerId].destY = ty;
        players[playerId].lastSentY = ty;
    }

    /**
     * Every player loses readyToAct; living players whose evenTurn equals isMapChange celebrate,
     * and players with hp at or below 0 skip it.
     */
    public static void refreshPlayers(boolean isMapChange) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].readyToAct = false;
                if (players[i].hp <= 0) {
                    continue;
                }

                if (players[i].evenTurn && isMapChange) {
                    players[i].celebrate();
                } else if (!players[i].evenTurn && !isMapChange) {
                    players[i].celebrate();
                }

                if (i == TrainingScreen.selectedPlayer) {
                    MathUtil.init();
                }
            }
        }
    }

    /**
     * Clears readyToAct on every player.
     */
    public static void resetFlags() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].readyToAct = false;
                if (i == TrainingScreen.selectedPlayer) {
                    MathUtil.init();
                }
            }
        }
    }
}
