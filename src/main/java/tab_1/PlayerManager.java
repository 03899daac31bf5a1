package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Static slot table plus per-turn display state. setupPlayers, indexOfId and the initial active
 * lists touch only slots 0..7, so players must hold at least 8 entries.
 */
public final class PlayerManager {
    public static int capacity = 100;
    public static Boss[] players;
    private static int[] activeX;
    private static int[] activeY;
    private static int[] activeIndex;
    public static byte currentPlayer;
    private static short[] lastX;
    private static short[] lastY;
    private int playerCount;
    private static int frameCounter;
    private static int bobOffset;
    private int[] arrowFrames;
    private int arrowFrame;
    private static Image targetImage = Game.loadImage("/gui2/target.png");
    public int hintTimer;
    private int hintBob;
    private boolean firstTurnDone;

    public PlayerManager() {
        // The arrow frame sequence is 0,1,2,1. The target arrow therefore swings back and forth
        // through three 9-pixel rows of its sprite.
        int[] frames = new int[4];
        frames[1] = 1;
        frames[2] = 2;
        frames[3] = 1;
        this.arrowFrames = frames;
        this.arrowFrame = 0;
    }

    /**
     * Must run before setupPlayers or update, which write these arrays. lastX/lastY must be at
     * least players.length long for saveLastPositions.
     */
    public static void initArrays() {
        activeX = new int[capacity];
        activeY = new int[capacity];
        activeIndex = new int[capacity];
        lastX = new short[capacity];
        lastY = new short[capacity];
    }

    public static void clearPlayers() {
        for (int i = 0; i < players.length; i++) {
            players[i] = null;
        }
        RoomScreen.roomLevel = 0;
        RoomScreen.roomLevel = 0;
    }

    /**
     * Every array argument needs at least 8 entries, indexed by slot. Even slots face 2 and join
     * team 0; odd slots face 0 and join team 1.
     */
    public final void setupPlayers(short[] teamA, short[] teamB, short[] angles, short[] hps, short[] moves) {
        this.firstTurnDone = false;
        this.playerCount = 0;

        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                boolean isRemote = MyMidlet.user.id != players[i].id;
                players[i].setup(teamA[i], teamB[i], isRemote, i % 2 == 0 ? 2 : 0, angles[i], moves[i]);
                players[i].hp = hps[i];
                // Scales hp to a bar 25 units wide, truncating at each step. Example: hp 50 of
                // maxHp 200 gives 50*100/200 = 25, then 25*25/100 = 6. A maxHp of 0 throws
                // ArithmeticException.
                players[i].hpBarWidth = players[i].hp * 100 / players[i].maxHp * 25 / 100;
                StringBuffer stringBuffer1 = new StringBuffer("o day gan hp = ").append(players[i].hp).append("---------------------------------------------------------------");
                MathUtil.init();
                players[i].index = (byte)i;
                players[i].team = (byte)(i % 2 == 0 ? 0 : 1);
                StringBuffer stringBuffer2 = new StringBuffer("px thu ").append(i).append(" = ").append(players[i].x).append(" px next= ").append(players[i].nextX).append(" iscom= ").append(isRemote).append("-----------------------------------------------------------------------------------");
                MathUtil.init();
            }
            // Counted for empty slots too, so playerCount always ends at 8.
            this.playerCount++;
        }

        StringBuffer stringBuffer3 = new StringBuffer("PLAYER COUNT= ").append(this.playerCount);
        MathUtil.init();

        for (int j = 0; j < 8; j++) {
            activeX[j] = -1;
            activeY[j] = -1;
            activeIndex[j] = j;
        }
    }

    public static String getNameById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].id == id) {
                return players[i].name;
            }
        }
        // Returns an empty name, not null, when no player has the id.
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
                lastX[i] = (short)players[i].x;
                lastY[i] = (short)players[i].y;
            } else {
                // -1 marks an empty slot. Occupied coordinates are narrowed to short and wrap
                // outside its range.
                lastX[i] = -1;
                lastY[i] = -1;
            }

            i++;
        }
    }

    public static int indexOfId(int id) {
        // Searches only slots 0..7, unlike findPlayerById, which scans the whole array.
        for (int i = 0; i < 8; i++) {
            Boss boss;
            if ((boss = players[i]) != null && boss.id == id) {
                return i;
            }
        }
        return -1;
    }

    public static Boss getCurrentPlayer() {
        return players[currentPlayer] != null ? players[currentPlayer] : null;
    }

    public static Boss getLocalPlayer() {
        return players[TrainingScreen.myIndex];
    }

    public static Boss getPlayer(int index) {
        try {
            // An out-of-range index yields null instead of throwing.
            return players[index];
        } catch (Exception e) {
            return null;
        }
    }

    public static Boss findPlayerById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].id == id) {
                return players[i];
            }
        }
        return null;
    }

    public static void actLocalPlayer() {
        players[TrainingScreen.myIndex].act();
    }

    public static void updateAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].animate();
            }
        }
    }

    public final void update() {
        if (this.hintTimer > 0 && !Game.screen.paused) {
            this.hintTimer--;
            if (Game.tick % 2 == 0) {
                this.hintBob++;
                if (this.hintBob > 5) {
                    this.hintBob = 0;
                }
            }
        }

        byte count = 0;
        int anyFalling = 0;

        // Packs the players with positionChanged set into the front of the active arrays. Entries
        // past count keep stale values.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].update();
                if (players[i].positionChanged) {
                    activeIndex[count] = i;
                    activeX[count] = players[i].x;
                    activeY[count] = players[i].y;
                    count++;
                }

                // A falling player in state 5 does not hold back the end of a shot.
                if (players[i].falling && players[i].state != 5) {
                    anyFalling = 1;
                }
            }
        }

        // Every other tick frameCounter runs 1..10. bobOffset climbs to 5 by step 5, falls back to
        // 1, then restarts at 1 after the reset at 10.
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

        // The shot ends once no counted player is falling. getCurrentPlayer() is dereferenced
        // here, so the current slot must be occupied.
        if (ShotControl.active && anyFalling == 0) {
            NetworkClient.getInstance().sendShotFinished();
            Boss.shotActive = false;
            getCurrentPlayer().waiting = false;
            ShotControl.active = false;
            NetworkClient.getInstance().sendMapHoles(MapManager.holeInfos);
        }
    }

    public final void render(ScaledGraphics graphics) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                // Culls horizontally only, with a 75-pixel margin on each side.
                if (players[i].x + 75 > Camera.camX && players[i].x - 75 < Camera.camX + Popup.screenWidth) {
                    if (TrainingScreen.showOnlyMine) {
                        if (i == TrainingScreen.myIndex) {
                            players[i].draw(graphics);
                            if (TrainingScreen.showInfo) {
                                players[i].drawInfo(graphics, players[i].x - 17, players[i].y - 67);
                            }
                        }
                    } else {
                        players[i].draw(graphics);
                        if (TrainingScreen.showInfo) {
                            players[i].drawInfo(graphics, players[i].x - 17, players[i].y - 67);
                        }
                    }
                }

                // The turn marker sits outside the cull check and the showOnlyMine filter, so it
                // is drawn for the current player whenever the hint timer runs.
                if (players[i].index == currentPlayer && !Game.screen.paused && this.hintTimer > 0) {
                    graphics.drawImage(TrainingScreen.turnMarker, players[i].x, players[i].y - 80 + this.hintBob, 3);
                }
            }
        }

        // A second pass draws the aim over every player sprite.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                PlayerManager unused = TrainingScreen.playerManager;
                if (isLocalTurn() && TrainingScreen.myIndex == players[i].index && players[i].state != 8) {
                    players[i].drawAim(graphics);
                }
            }
        }
    }

    public final void renderArrows(ScaledGraphics graphics) {
        this.arrowFrame++;
        if (this.arrowFrame > this.arrowFrames.length - 1) {
            this.arrowFrame = 0;
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].state != 5 && !players[i].hidden) {
                int drawX = 1;
                int x = players[i].x;
                int y = players[i].y - 17;
                // Clamps the arrow into [camX+5, camX+width-10] by [camY+20, camY+height-30]. The
                // flag clears only when both coordinates lie inside those bounds, so the arrow
                // shows just for players off the inner screen area.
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
                    graphics.drawRegion(targetImage, 0, 9 * this.arrowFrames[this.arrowFrame], 9, 9, 0, x, y, 3);
                }
            }
        }
    }

    public static boolean isLocalTurn() {
        if (currentPlayer == TrainingScreen.myIndex) {
            return true;
        }
        return false;
    }

    public final void setNextPlayer(byte playerIndex, int startX, int startY) {
        // Set before the early returns, so the marker countdown restarts even when no turn is
        // handed over.
        this.hintTimer = 100;
        StringBuffer stringBuffer = new StringBuffer("SET NEXT PLAYER ").append(playerIndex).append("X= ").append(startX).append(" Y= ").append(startY).append("------------------------------------");
        MathUtil.init();
        if (TrainingScreen.endText != "") {
            return;
        }

        if (players[playerIndex] == null) {
            return;
        }

        players[playerIndex].isTurn = true;
        // Animation resets only outside state 8. The state itself is forced to 0 below in either
        // case.
        if (players[playerIndex].state != 8) {
            players[playerIndex].state = 0;
            players[playerIndex].resetAnimation();
        }

        players[playerIndex].power = 0.0F;
        players[playerIndex].selectedItem = -1;
        players[playerIndex].fired = false;
        players[playerIndex].skipped = false;
        players[playerIndex].state = 0;
        players[playerIndex].velocityX = 0.0F;
        players[playerIndex].velocityY = 0.0F;
        players[playerIndex].fired = false;
        players[playerIndex].x = startX;
        players[playerIndex].y = startY;
        players[playerIndex].setDirection(players[playerIndex].direction);
        if (Game.touchMode) {
            players[playerIndex].keyControl = false;
        } else {
            players[playerIndex].keyControl = true;
        }

        // The local player is unfrozen on every turn change, whoever takes the turn.
        if (players[TrainingScreen.myIndex] != null) {
            players[TrainingScreen.myIndex].frozen = false;
        }

        if (players[playerIndex].frozen) {
            players[playerIndex].frozen = false;
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].waiting = false;
                if (players[i].state != 5) {
                    players[i].positionChanged = false;
                }

                ShotControl.frame = 0;
                // Sends the local position once. positionSent is set here and never cleared in
                // this class.
                if (i == TrainingScreen.myIndex && !players[i].positionSent) {
                    NetworkClient.getInstance().sendPosition((short)players[i].x, (short)players[i].y);
                    players[i].positionSent = true;
                }
            }
        }

        TrainingScreen.turnTimer.restart();
        // Same local player again: the first repeat shows the normal turn text and sets
        // firstTurnDone; later repeats show the "again" text.
        if (currentPlayer == playerIndex && currentPlayer == TrainingScreen.myIndex) {
            if (this.firstTurnDone) {
                Game.screen.message = Strings.yourTurnAgainText();
            } else {
                Game.screen.message = Strings.yourTurnText();
                this.firstTurnDone = true;
            }

            Game.screen.messageVisible = true;
            currentPlayer = playerIndex;
        } else {
            currentPlayer = playerIndex;
            PlayerManager unused = TrainingScreen.playerManager;
            if (isLocalTurn()) {
                Game.screen.message = Strings.yourTurnText();
                Game.screen.messageVisible = true;
            }
        }

        TrainingScreen.turnPanel.setPlayer(playerIndex);
        PlayerManager unused2 = TrainingScreen.playerManager;
        // Clears held direction keys so input from before the turn does not move the player.
        if (isLocalTurn()) {
            players[playerIndex].leftPressed = false;
            players[playerIndex].upPressed = false;
            players[playerIndex].rightPressed = false;
            players[playerIndex].downPressed = false;
        }

        MathUtil.init();
        if (Game.dialog.visible) {
            Game.dialog.visible = false;
        }
    }

    /**
     * playerId is used as a slot index into players, not matched against Boss.id.
     */
    public static void setNextPosition(int playerId, short nx, short ny) {
        StringBuffer stringBuffer = new StringBuffer("LAST X= ").append(players[playerId].x).append("nexx=  ").append(nx).append(" Last y= ").append(players[playerId].y).append("next y= ").append(ny);
        MathUtil.init();
        players[playerId].nextX = nx;
        players[playerId].nextY = ny;
        players[playerId].hasNextPosition = true;
        players[playerId].moveTicks = 0;
        if (playerId == TrainingScreen.myIndex) {
            Boss boss = players[playerId];
            short unusedY = ny;
            short unusedX = nx;
            Boss unusedBoss = boss;
            byte unusedFlag = TrainingScreen.myIndex;
        }
    }

    /**
     * Facing becomes 2 when the target lies to the right and 0 otherwise, including equal x.
     */
    public static void setMoveTarget(int playerId, short tx, short ty) {
        Boss boss = players[playerId];
        short dummyY = ty;
        short dummyX = tx;
        Boss target = boss;
        boss.walking = true;
        target.walkToX = dummyX;
        target.walkToY = dummyY;
        target.walkFromX = target.x;
        target.walkFromY = target.y;
        if (target.walkToX > target.walkFromX) {
            target.facing = 2;
        } else {
            target.facing = 0;
        }
    }

    /**
     * Current, next and sync coordinates are all set to the same point.
     */
    public static void teleportPlayer(int playerId, short tx, short ty) {
        players[playerId].x = tx;
        players[playerId].y = ty;
        players[playerId].nextX = tx;
        players[playerId].syncX = tx;
        players[playerId].nextY = ty;
        players[playerId].syncY = ty;

        if (playerId == TrainingScreen.myIndex) {
            Boss boss = players[playerId];
            short dummyY = ty;
            short dummyX = tx;
            Boss ref = boss;
            byte who = TrainingScreen.myIndex;
        }
    }

    /**
     * isTurn is cleared before the hp check, so players at hp <= 0 lose it too but are not
     * refreshed. Allies refresh only on a map change; others only when not.
     */
    public static void refreshPlayers(boolean isMapChange) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].isTurn = false;
                if (players[i].hp <= 0) {
                    continue;
                }

                if (players[i].isAlly && isMapChange) {
                    players[i].refresh();
                } else if (!players[i].isAlly && !isMapChange) {
                    players[i].refresh();
                }

                if (i == TrainingScreen.myIndex) {
                    MathUtil.init();
                }
            }
        }
    }

    public static void resetFlags() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].isTurn = false;
                if (i == TrainingScreen.myIndex) {
                    MathUtil.init();
                }
            }
        }
    }
}
