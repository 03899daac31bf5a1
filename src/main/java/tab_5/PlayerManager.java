/*
 * Keeps the match's players in one static array indexed by slot and runs their per-frame update,
 * drawing and turn changes. allocate must be called before any code that touches the position,
 * order or snapshot arrays. players must already hold an array before any loop here runs.
 * setupPlayers places the first 8 slots at match start. updatePlayers then ticks everyone, lists
 * the players still in play and reports a settled shot once nobody moves. setNextPlayer hands the
 * turn to a slot: it places that player, resets the others' in-play flags, sets the status text
 * and starts the turn handler, while drawPlayers and drawTargetMarkers render bodies, names, the
 * turn icon and edge arrows.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class PlayerManager {
    /**
     * Sizes the arrays built by allocate; snapshotPositions indexes them by every slot of players,
     * so players must not be longer.
     */
    public static int maxPlayers = 100;
    public static GameData[] players;
    private static int[] playerX;
    private static int[] playerY;
    /**
     * Rebuilt each update as a compact list of in-play slots, with matching positions in playerX
     * and playerY.
     */
    private static int[] playerOrder;
    /**
     * Slot whose turn it is; it must be a valid index into players wherever it is dereferenced.
     */
    public static byte currentPlayer;
    private static short[] snapX;
    private static short[] snapY;
    private int activeCount;
    private static int animTick;
    private static int bobOffset;
    private int[] bobFrames = {0, 1, 2, 1};
    private int bobFrameIndex = 0;
    private static Image targetImage = GameCanvas.loadImage("/gui2/target.png");
    /**
     * Frames left to show the bobbing turn icon; setNextPlayer sets it to 100, and it counts down
     * only while the view is not paused.
     */
    public int turnTimer;
    private int bobY;
    /**
     * Distinguishes the local player's first turn-start message from later repeats.
     */
    private boolean firstTurnDone;
    public static void allocate() {
        playerX = new int[maxPlayers];
        playerY = new int[maxPlayers];
        playerOrder = new int[maxPlayers];
        snapX = new short[maxPlayers];
        snapY = new short[maxPlayers];
    }

    public static void clearPlayers() {
        for (int i = 0; i < players.length; i++) {
            players[i] = null;
        }
        RoomInfoScreen.gameMode = 0;
        RoomInfoScreen.gameMode = 0;
    }

    /**
     * Each of the first 8 non-empty slots reads its own index from every array, so each array
     * needs an entry for every such slot.
     */
    public final void setupPlayers(final short[] xPositions, final short[] yPositions,
                                    final short[] headGears, final short[] hpValues, final short[] clothesGears) {
        this.firstTurnDone = false;
        this.activeCount = 0;

        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                // Slots whose id differs from the local player's id are set up as
                // computer-controlled.
                boolean isAI = MyMidlet.player.id != players[i].id;
                // Even slots get 2 and team 0; odd slots get 0 and team 1.
                players[i].setup(xPositions[i], yPositions[i], isAI, i % 2 == 0 ? 2 : 0,
                    headGears[i], clothesGears[i]);
                players[i].hp = (int) hpValues[i];
                // Scales health to 0..25 with integer division: hp 60 of 120 gives 6000 / 120 =
                // 50, then 50 * 25 / 100 = 12. maxHp must not be 0.
                players[i].hpPercent = ((players[i].hp * 100
                    / players[i].maxHp * 25) / 100);

                new StringBuffer("o day gan hp = ").append(players[i].hp)
                    .append("---------------------------------------------------------------");
                MathUtil.init();

                players[i].slot = (byte) i;
                players[i].team = (byte) (i % 2 == 0 ? 0 : 1);

                new StringBuffer("px thu ").append(i).append(" = ").append(players[i].x)
                    .append(" px next= ").append(players[i].nextX).append(" iscom= ").append(isAI)
                    .append("-----------------------------------------------------------------------------------");
                MathUtil.init();
            }
            activeCount++;
        }

        new StringBuffer("PLAYER COUNT= ").append(activeCount);
        MathUtil.init();

        // Marks the first 8 listed positions as unset and restores the identity order.
        for (int i = 0; i < 8; i++) {
            playerX[i] = -1;
            playerY[i] = -1;
            playerOrder[i] = i;
        }
    }

    /**
     * Empty slots are skipped. Returns "" when
     * no id matches.
     */
    public static String findNameById(final int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].id == playerId) {
                return players[i].name;
            }
        }
        return "";
    }

    /**
     * Stores each slot's position as a short, with -1 for empty slots; positions outside the short
     * range wrap when cast.
     */
    public static void snapshotPositions() {
        for (int i = 0; i < players.length; i++) {
            GameData obj;
            if ((obj = players[i]) != null) {
                snapX[i] = (short) players[i].x;
                snapY[i] = (short) players[i].y;
            } else {
                snapX[i] = -1;
                snapY[i] = -1;
            }
        }
    }

    /**
     * Scans only the first 8 slots, skipping empty ones. Returns -1 when
     * the id is not among them.
     */
    public static int indexOfPlayer(final int playerId) {
        for (int i = 0; i < 8; i++) {
            final GameData obj = players[i];
            if (obj != null && obj.id == playerId) {
                return i;
            }
        }
        return -1;
    }

    public static GameData currentPlayerObj() {
        if (players[currentPlayer] != null) {
            return players[currentPlayer];
        }
        return null;
    }

    /**
     * Returns the local player's slot, which may be null.
     */
    public static GameData activePlayer() {
        return players[BattleScreen.localSlot];
    }

    public static GameData playerAt(final int index) {
        // Catching the exception turns a bad index, or a players array not yet set, into a null
        // result.
        try {
            return players[index];
        } catch (final Exception e) {
            return null;
        }
    }

    public static GameData findPlayerById(final int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].id == playerId) {
                return players[i];
            }
        }
        return null;
    }

    /**
     * The local slot must be filled, or this call throws.
     */
    public static void resetActive() {
        players[BattleScreen.localSlot].endTurn();
    }

    public static void updateAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].tick();
            }
        }
    }

    public final void updatePlayers() {
        if (this.turnTimer > 0 && !GameCanvas.viewState.isPaused) {
            this.turnTimer--;
            // Every second frame the icon offset steps through 0 to 5 and then starts over.
            if (GameCanvas.frameCount % 2 == 0) {
                this.bobY++;
                if (this.bobY > 5) {
                    this.bobY = 0;
                }
            }
        }

        int activeIndex = 0;
        boolean anyMoving = false;

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].update();
                // Only players marked in play enter the compact order and position lists.
                if (players[i].inPlay) {
                    playerOrder[activeIndex] = i;
                    playerX[activeIndex] = players[i].x;
                    playerY[activeIndex] = players[i].y;
                    activeIndex++;
                }
                // Players in state 5 never count as moving, so they cannot hold back the settle
                // report below.
                if (players[i].moving && players[i].state != 5) {
                    anyMoving = true;
                }
            }
        }

        // Every second frame the offset rises 1 to 5, falls back to 1, then restarts, staying
        // between 1 and 5.
        if (GameCanvas.frameCount % 2 == 0) {
            animTick++;
            if (animTick == 10) {
                bobOffset = 0;
                animTick = 0;
            }
            if (animTick <= 5) {
                bobOffset++;
            } else {
                bobOffset--;
            }
        }

        // once nobody is moving any more, the pending settle is reported to the server
        if (ShotManager.awaitingSettle && !anyMoving) {
            ActionManager.getInstance().flush();
            GameData.ready = false;
            // The current slot must be filled here, since its waiting flag is cleared without a
            // check.
            currentPlayerObj().waiting = false;
            ShotManager.awaitingSettle = false;
            ActionManager.getInstance().sendRequest(MapManager.holeInfo);
        }
    }

    public final void drawPlayers(final Graphics2 g) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                // Bodies and names are drawn only within 75 pixels beyond either horizontal edge
                // of the camera view; in local-only mode, only the local slot is drawn.
                if (players[i].x + 75 > Camera.cameraX
                    && players[i].x - 75 < Camera.cameraX + BaseScreen.screenWidth) {
                    if (BattleScreen.localOnlyDraw) {
                        if (i == BattleScreen.localSlot) {
                            players[i].draw(g);
                            if (BattleScreen.showNames) {
                                players[i].drawName(g, players[i].x - 17, players[i].y - 55 - 12);
                            }
                        }
                    } else {
                        players[i].draw(g);
                        if (BattleScreen.showNames) {
                            players[i].drawName(g, players[i].x - 17, players[i].y - 55 - 12);
                        }
                    }
                }

                // The turn icon sits 80 pixels above the current player, lowered by bobY, and is
                // drawn even when the body was culled.
                if (players[i].slot == currentPlayer && !GameCanvas.viewState.isPaused
                    && this.turnTimer > 0) {
                    g.drawImage(BattleScreen.targetIcon, players[i].x,
                        players[i].y - 80 + this.bobY, 3);
                }
            }
        }

        // A second pass draws the local player's selection after all bodies so it is on top; it
        // appears only on the local turn and never in state 8.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && BattleScreen.playerManager.isLocalTurn()
                && BattleScreen.localSlot == players[i].slot
                && players[i].state != 8) {
                players[i].drawSelection(g);
            }
        }
    }

    public final void drawTargetMarkers(final Graphics2 g) {
        // Steps the arrow animation once per call through frames 0, 1, 2, 1.
        this.bobFrameIndex++;
        if (this.bobFrameIndex > this.bobFrames.length - 1) {
            this.bobFrameIndex = 0;
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].state != 5 && !players[i].hidden) {
                boolean needsArrow = true;
                int arrowX = players[i].x;
                int arrowY = players[i].y - 17;

                // Each coordinate is clamped into the screen band. An arrow is dropped only when
                // that coordinate was left alone and the other lies strictly inside its band. A
                // player at cameraX - 40 at mid-height is clamped to cameraX + 5, which fails the
                // strict test, so the arrow stays.
                if (arrowX < Camera.cameraX + 5) {
                    arrowX = Camera.cameraX + 5;
                } else if (arrowX > Camera.cameraX + BaseScreen.screenWidth - 10) {
                    arrowX = Camera.cameraX + BaseScreen.screenWidth - 10;
                } else if (arrowY > Camera.cameraY + 20
                    && arrowY < Camera.cameraY + BaseScreen.screenHeight - 30) {
                    needsArrow = false;
                }

                if (arrowY < Camera.cameraY + 20) {
                    arrowY = Camera.cameraY + 20;
                } else if (arrowY > Camera.cameraY + BaseScreen.screenHeight - 30) {
                    arrowY = Camera.cameraY + BaseScreen.screenHeight - 30;
                } else if (arrowX > Camera.cameraX + 5
                    && arrowX < Camera.cameraX + BaseScreen.screenWidth - 10) {
                    needsArrow = false;
                }

                if (needsArrow) {
                    // Frames are 9 by 9 pixels stacked vertically in the image, so frame 2 starts
                    // at row 18.
                    g.drawRegion(targetImage, 0, 9 * this.bobFrames[this.bobFrameIndex],
                        9, 9, 0, arrowX, arrowY, 3);
                }
            }
        }
    }

    public static boolean isLocalTurn() {
        return currentPlayer == BattleScreen.localSlot;
    }

    /**
     * Moves the player to (x, y) with its motion state cleared, and makes that slot the current
     * one.
     */
    public final void setNextPlayer(final byte playerIndex, final int x, final int y) {
        this.turnTimer = 100;

        new StringBuffer("SET NEXT PLAYER ").append(playerIndex).append("X= ").append(x)
            .append(" Y= ").append(y).append("------------------------------------");
        MathUtil.init();

        // The rest is skipped unless BattleScreen.chatText is the empty literal; turnTimer is
        // already set by then.
        if (BattleScreen.chatText != "") {
            return;
        }

        if (players[playerIndex] == null) {
            return;
        }

        final GameData player = players[playerIndex];
        final int destX = x;
        final int destY = y;
        player.needsUpdate = true;

        // Players not in state 8 are reset, though every player is then put in state 0 with zero
        // speed and no jump or fall.
        if (player.state != 8) {
            player.state = 0;
            player.reset();
        }

        player.speedX = 0.0f;
        player.direction = -1;
        player.jumping = false;
        player.falling = false;
        player.state = 0;
        player.velX = 0.0f;
        player.velY = 0.0f;
        player.jumping = false;
        player.x = destX;
        player.y = destY;
        player.setItems(player.itemList);

        // The HUD is hidden online and shown offline.
        if (GameCanvas.isOnline) {
            player.showHud = false;
        } else {
            player.showHud = true;
        }

        if (players[BattleScreen.localSlot] != null) {
            players[BattleScreen.localSlot].isSelected = false;
        }

        if (player.isSelected) {
            player.isSelected = false;
        }

        // All other waiting flags clear. Players outside state 5 leave play. The local player's
        // position is sent at most once, guarded by positionSent.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].waiting = false;
                if (players[i].state != 5) {
                    players[i].inPlay = false;
                }
                ShotManager.turnCounter = 0;
                if (i == BattleScreen.localSlot && !players[i].positionSent) {
                    ActionManager.getInstance().sendPosition(
                        (short) players[i].x, (short) players[i].y);
                    players[i].positionSent = true;
                }
            }
        }

        BattleScreen.effectManager.reset();

        // A repeated turn for the same local slot shows the repeat text after the first time; a
        // switch to the local slot shows the normal turn text.
        if (currentPlayer == playerIndex && currentPlayer == BattleScreen.localSlot) {
            if (this.firstTurnDone) {
                GameCanvas.viewState.statusText = Strings.getTurnTextRepeat();
            } else {
                GameCanvas.viewState.statusText = Strings.getTurnText();
                this.firstTurnDone = true;
            }
            GameCanvas.viewState.statusShown = true;
            currentPlayer = playerIndex;
        } else {
            currentPlayer = playerIndex;
            if (BattleScreen.playerManager.isLocalTurn()) {
                GameCanvas.viewState.statusText = Strings.getTurnText();
                GameCanvas.viewState.statusShown = true;
            }
        }

        BattleScreen.turnHandler.startTurn(playerIndex);

        // On the local turn, all four movement locks are released.
        if (BattleScreen.playerManager.isLocalTurn()) {
            players[playerIndex].lockedLeft = false;
            players[playerIndex].lockedRight = false;
            players[playerIndex].lockedUp = false;
            players[playerIndex].lockedDown = false;
        }

        MathUtil.init();

        if (GameCanvas.textTable.skipSetup) {
            GameCanvas.textTable.skipSetup = false;
        }
    }

    /**
     * Queues a move toward (nextX, nextY); moveStep 0 restarts the stepping.
     */
    public static void setLastPosition(final int playerIndex, final short nextX, final short nextY) {
        new StringBuffer("LAST X= ").append(players[playerIndex].x)
            .append("nexx=  ").append(nextX)
            .append(" Last y= ").append(players[playerIndex].y)
            .append("next y= ").append(nextY);
        MathUtil.init();

        players[playerIndex].nextX = nextX;
        players[playerIndex].nextY = nextY;
        players[playerIndex].hasNext = true;
        players[playerIndex].moveStep = 0;
    }

    public static void setTarget(final int playerIndex, final short x, final short y) {
        final GameData player = players[playerIndex];
        player.hasTarget = true;
        player.targetX = x;
        player.targetY = y;
        player.startX = player.x;
        player.startY = player.y;
        // Mode 2 when the target lies to the right of the start point, otherwise 0.
        player.moveMode = player.targetX > player.startX ? 2 : 0;
    }

    /**
     * Sets the current, next and last positions to the same point.
     */
    public static void setPosition(final int playerIndex, final short x, final short y) {
        players[playerIndex].x = x;
        players[playerIndex].y = y;
        players[playerIndex].nextX = x;
        players[playerIndex].lastX = x;
        players[playerIndex].nextY = y;
        players[playerIndex].lastY = y;
    }

    /**
     * Clears needsUpdate for every player, then refreshes only living players whose isCpu flag
     * equals forCpu.
     */
    public static void refreshAll(final boolean forCpu) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].needsUpdate = false;
                if (players[i].hp > 0) {
                    if (players[i].isCpu && forCpu) {
                        players[i].refresh();
                    } else if (!players[i].isCpu && !forCpu) {
                        players[i].refresh();
                    }
                    if (i == BattleScreen.localSlot) {
                        MathUtil.init();
                    }
                }
            }
        }
    }

    /**
     * Clears needsUpdate for every player without refreshing anyone.
     */
    public static void clearAiming() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].needsUpdate = false;
                if (i == BattleScreen.localSlot) {
                    MathUtil.init();
                }
            }
        }
    }
}
