/*
 * Keeps the static roster of BossActor players, indexed by slot, and runs their turns: spawning,
 * per-frame updates, drawing and turn hand-over. tick updates every player's frame and records the
 * players with inOrder set into parallel position arrays. When an end of turn has been requested
 * and nobody is still moving, tick flushes the connection and sends the map's hole info.
 * setNextPlayer starts a turn: it resets the new player's aiming state, moves it, shows the turn
 * text and points the camera at it. Positions and the currentPlayer index live in static arrays,
 * so initArrays must run before updatePlayerStats, tick or syncPositions.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class PlayerManager
{

    /**
     * Size of the position arrays made by initArrays. tick and syncPositions index them by slot,
     * so the players array must not be longer than this.
     */
    public static int MAX_PLAYERS = 100;
    public static BossActor[] players;
    private static int[] playerXs;
    private static int[] playerYs;
    private static int[] playerOrder;
    public static byte currentPlayer;
    private static short[] playerXShorts;
    private static short[] playerYShorts;
    private int playerCount;
    private static int frameCounter;
    private static int bobOffset;
    /**
     * Frame order for the edge marker. Each frame is a 9-pixel row of target.png, giving source y
     * 0, 9, 18, 9 and repeating.
     */
    private int[] indicatorFrames = {
        0, 1, 2, 1
    };
    private int frameIndex;
    private static Image targetImage;
    /**
     * Number of ticks the bobbing turn marker stays visible. setNextPlayer sets it to 100, and
     * tick counts it down while the view is not paused.
     */
    public int indicatorTimer;
    /**
     * Vertical bob of the turn marker, from 0 to 5. It advances every second tick while the timer
     * runs.
     */
    private int bobPhase;
    /**
     * Lets setNextPlayer pick between the first-turn and next-turn text when the local player gets
     * another turn. updatePlayerStats clears it.
     */
    private boolean nextPlayerSet;

    static 
    {
        targetImage = GameCore.loadImage("/gui2/target.png");
    }

    public PlayerManager()
    {
        frameIndex = 0;
    }

    public static void initArrays()
    {
        playerXs = new int[MAX_PLAYERS];
        playerYs = new int[MAX_PLAYERS];
        playerOrder = new int[MAX_PLAYERS];
        playerXShorts = new short[MAX_PLAYERS];
        playerYShorts = new short[MAX_PLAYERS];
    }

    /**
     * Empties every slot but keeps the array, and resets the room mode to 0.
     */
    public static void clearPlayers()
    {
        for(int i = 0; i < players.length; i++)
            players[i] = null;

        GameRoomScreen.roomMode = 0;
        GameRoomScreen.roomMode = 0;
    }

    /**
     * Spawns the players in the first 8 slots from the parallel arrays, which need an entry at
     * every occupied slot index. Even slots join team 0 and are spawned with direction 2. Odd
     * slots join team 1 with direction 0. A player counts as a computer when its id differs from
     * the local player's.
     */
    public final void updatePlayerStats(short xs[], short ys[], short extras[], short hps[], short moreExtras[])
    {
        nextPlayerSet = false;
        playerCount = 0;
        for(int i = 0; i < 8; i++)
        {
            if(players[i] != null)
            {
                boolean isComputer = MyMidlet.localPlayer.playerId != players[i].playerId;
                players[i].spawn(xs[i], ys[i], isComputer, i % 2 == 0 ? 2 : 0, extras[i], moreExtras[i]);
                players[i].hp = hps[i];
                // Scales hp to a 25-pixel bar. With hp 60 and maxHp 80 this gives 6000 / 80 = 75,
                // then 75 * 25 / 100 = 18. Integer division truncates, and maxHp must not be 0.
                players[i].hpBarWidth = players[i].hp * 100 / players[i].maxHp * 25 / 100;
                (new StringBuffer("o day gan hp = ")).append(players[i].hp).append("---------------------------------------------------------------");
                MathUtil.clearCache();
                players[i].slotIndex = (byte)i;
                players[i].team = (byte)(i % 2 == 0 ? 0 : 1);
                (new StringBuffer("px thu ")).append(i).append(" = ").append(players[i].posX).append(" px next= ").append(players[i].nextX).append(" iscom= ").append(isComputer).append("-----------------------------------------------------------------------------------");
                MathUtil.clearCache();
            }
            playerCount++;
        }

        (new StringBuffer("PLAYER COUNT= ")).append(playerCount);
        MathUtil.clearCache();
        // Clears the first 8 recorded positions to -1 and resets the order to slot order, ready
        // for tick to fill them.
        for(int j = 0; j < 8; j++)
        {
            playerXs[j] = -1;
            playerYs[j] = -1;
            playerOrder[j] = j;
        }

    }

    /**
     * Linear search over all slots. It returns an empty string when no player has the id.
     */
    public static String getNameById(int i)
    {
        for(int j = 0; j < players.length; j++)
            if(players[j] != null && players[j].playerId == i)
                return players[j].name;

        return "";
    }

    /**
     * Copies every slot's position into the short arrays, using -1 for empty slots. Casting to
     * short wraps coordinates above 32767.
     */
    public static void syncPositions()
    {
        for(int i = 0; i < players.length; i++)
            if(players[i] != null)
            {
                playerXShorts[i] = (short)players[i].posX;
                playerYShorts[i] = (short)players[i].posY;
            } else
            {
                playerXShorts[i] = -1;
                playerYShorts[i] = -1;
            }

    }

    /**
     * Searches only the first 8 slots, unlike findPlayerById, which scans the whole array. It
     * returns -1 when the id is not found.
     */
    public static int indexOfPlayer(int i)
    {
        for(int j = 0; j < 8; j++)
            if(players[j] != null && players[j].playerId == i)
                return j;

        return -1;
    }

    /**
     * currentPlayer must be a valid slot index. An empty slot gives null.
     */
    public static BossActor getCurrentPlayer()
    {
        if (players[PlayerManager.currentPlayer] != null) {
	        return players[PlayerManager.currentPlayer];
        } else {
	        return null;
        }
    }

    public static BossActor getActivePlayer()
    {
        return players[TrainingScreen.localPlayerIndex];
    }

    /**
     * An index out of range, or a missing array, is caught and turned into null, so callers only
     * have to check for null.
     */
    public static BossActor getPlayerAt(int index)
    {
    	 BossActor actor = null;
        try
        {
            actor = players[index];
            if (actor == null) { return null; }
            return actor;
        }
        catch(Exception exception) {
        	return null;
        }
       
    }

    public static BossActor findPlayerById(int id)
    {
        for(int i = 0; i < players.length; i++)
            if(players[i] != null && players[i].playerId == id)
                return players[i];

        return null;
    }

    /**
     * Expects the local player's slot to be occupied.
     */
    public static void useActiveItem()
    {
        BossActor boss = players[TrainingScreen.localPlayerIndex];
        boss.handleInput();
    }

    public static void updateAllPlayers()
    {
        for(int i = 0; i < players.length; i++)
            if(players[i] != null)
                players[i].animateIdle();

    }

    /**
     * Runs once per frame. It advances every player, rebuilds the list of players with inOrder set
     * and their positions, and ends the turn when one has been requested and has settled.
     */
    public final void tick()
    {
        int stillMoving = 0;
        if(indicatorTimer > 0 && !GameCore.viewState.isPaused)
        {
            indicatorTimer--;
            if(GameCore.tickCount % 2 == 0)
            {
                bobPhase++;
                if(bobPhase > 5)
                    bobPhase = 0;
            }
        }
        byte orderCount = 0;
        for(int i = 0; i < players.length; i++)
            if(players[i] != null)
            {
                players[i].updateFrame();
                if(players[i].inOrder)
                {
                    // Players with inOrder set are packed to the front of the arrays in slot
                    // order. orderCount is their count for this frame.
                    playerOrder[orderCount] = i;
                    playerXs[orderCount] = players[i].posX;
                    playerYs[orderCount] = players[i].posY;
                    orderCount++;
                }
                // Players in state 5 never hold back the end of the turn, even if marked as
                // moving.
                if(players[i].moving && players[i].state != 5)
                    stillMoving = 1;
            }

        if(GameCore.tickCount % 2 == 0)
        {
            // Every second tick bobOffset follows 1, 2, 3, 4, 5, 4, 3, 2, 1, and then the reset at
            // 10 starts the cycle again.
            frameCounter++;
            if(frameCounter == 10)
            {
                bobOffset = 0;
                frameCounter = 0;
            }
            if(frameCounter <= 5)
                bobOffset++;
            else
                bobOffset--;
        }

        // The turn hand-over waits until no player is still moving. It then flushes pending
        // messages, clears the waiting flags and the request, and sends the map's hole info.
        // getCurrentPlayer must be non-null here.
        if(Stage2.endTurnRequested && stillMoving == 0)
        {
            Connection2.instance().flush();
            BossActor.waitingForTurn = false;
            getCurrentPlayer().waiting = false;
            Stage2.endTurnRequested = false;
            Connection2.instance().sendMapState(MapManager.holeInfo);
        }
    }

    public final void renderPlayers(Graphics2 gra2)
    {
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] == null)
                continue;
            // Culls horizontally with a 75-pixel margin. With camX 100 and a screen 240 wide,
            // players are drawn when 25 < posX < 415. With focusLocalOnly set, only the local
            // player is drawn.
            if(players[i].posX + 75 > Camera.camX && players[i].posX - 75 < Camera.camX + BaseScreen.screenWidth)
                if(TrainingScreen.focusLocalOnly)
                {
                    if(i == TrainingScreen.localPlayerIndex)
                    {
                        players[i].draw(gra2);
                        if(TrainingScreen.showPlayerNames)
                            players[i].drawInfo(gra2, players[i].posX - 17, players[i].posY - 67);
                    }
                } else
                {
                    players[i].draw(gra2);
                    if(TrainingScreen.showPlayerNames)
                        players[i].drawInfo(gra2, players[i].posX - 17, players[i].posY - 67);
                }
            // The turn marker is outside the culling test. It is drawn above whichever player's
            // slotIndex matches currentPlayer, while the timer runs and the view is not paused.
            if(players[i].slotIndex == PlayerManager.currentPlayer && !GameCore.viewState.isPaused && indicatorTimer > 0)
                gra2.drawImage(TrainingScreen.targetMarker, players[i].posX, (players[i].posY - 80) + bobPhase, 3);
        }

        for(int j = 0; j < players.length; j++)
        {
            if(players[j] == null)
                continue;
            PlayerManager battleField = TrainingScreen.battleField;
            // The aim guide is drawn only for the local player, during the local turn, and not in
            // state 8.
            if(isLocalTurn() && TrainingScreen.localPlayerIndex == players[j].slotIndex && players[j].state != 8)
                players[j].drawAim(gra2);
        }

    }

    // Draws a blinking marker at the screen edge for each player outside the visible area.
    public final void renderTargetIndicators(Graphics2 graphics)
    {
        // Steps to the next marker frame on every call, cycling through all four entries.
        frameIndex++;
        if(frameIndex > indicatorFrames.length - 1)
            frameIndex = 0;
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] == null || players[i].state == 5 || players[i].hidden)
                continue;
            boolean flag = true;
            int k = players[i].posX;
            int l = players[i].posY - 17;
            // Clamps the marker to the screen edge margins. A player inside both the horizontal
            // and the vertical margins gets no marker. The strict test at the end keeps a marker
            // whose x was clamped: a player far to the left ends up at camX + 5, which is not
            // greater than camX + 5, so the flag stays set.
            if(k < Camera.camX + 5)
                k = Camera.camX + 5;
            else
            if(k > (Camera.camX + BaseScreen.screenWidth) - 10)
                k = (Camera.camX + BaseScreen.screenWidth) - 10;
            else
            if(l > Camera.camY + 20 && l < (Camera.camY + BaseScreen.screenHeight) - 30)
                flag = false;
            if(l < Camera.camY + 20)
                l = Camera.camY + 20;
            else
            if(l > (Camera.camY + BaseScreen.screenHeight) - 30)
                l = (Camera.camY + BaseScreen.screenHeight) - 30;
            else
            if(k > Camera.camX + 5 && k < (Camera.camX + BaseScreen.screenWidth) - 10)
                flag = false;
            if(flag)
                graphics.drawImageRegion(targetImage, 0, 9 * indicatorFrames[frameIndex], 9, 9, 0, k, l, 3);
        }

    }

    public static boolean isLocalTurn()
    {
        if(currentPlayer == TrainingScreen.localPlayerIndex)
            return true;
        return false;
    }

    public final void setNextPlayer(byte index, int x, int y)
    {
        // The marker timer is set before the early returns, so it restarts even when nothing else
        // changes.
        indicatorTimer = 100;
        (new StringBuffer("SET NEXT PLAYER ")).append(index).append("X= ").append(x).append(" Y= ").append(y).append("------------------------------------");
        MathUtil.clearCache();
        if(TrainingScreen.activeCommand != "")
            return;
        if(players[index] == null)
            return;
        // Resets the aiming and shooting state, places the player at the given position and
        // reloads its items.
        players[index].inTurn = true;
        if(players[index].state != 8)
        {
            players[index].state = 0;
            players[index].resetState();
        }
        players[index].charge = 0.0F;
        players[index].lockedTarget = -1;
        players[index].fired = false;
        players[index].aimLocked = false;
        players[index].state = 0;
        players[index].velX = 0.0F;
        players[index].velY = 0.0F;
        players[index].fired = false;
        players[index].posX = x;
        players[index].posY = y;
        players[index].setItems(players[index].items);
        if(GameCore.isServer)
            players[index].nameHidden = false;
        else
            players[index].nameHidden = true;
        if(players[TrainingScreen.localPlayerIndex] != null)
            players[TrainingScreen.localPlayerIndex].selected = false;
        if(players[index].selected)
            players[index].selected = false;
        // Clears waiting for every player, and inOrder for all but state-5 players. The local
        // player's position is sent only once, guarded by positionSent.
        for(int k = 0; k < players.length; k++)
            if(players[k] != null)
            {
                players[k].waiting = false;
                if(players[k].state != 5)
                    players[k].inOrder = false;
                Stage2.pageIndex = 0;
                if(k == TrainingScreen.localPlayerIndex && !players[k].positionSent)
                {
                    Connection2.instance().sendPosition((short)players[k].posX, (short)players[k].posY);
                    players[k].positionSent = true;
                }
            }

        TrainingScreen.effectManager.updateEffects();
        // When the local player gets another turn in a row, the first-turn text is shown once and
        // the next-turn text after that. Otherwise currentPlayer is updated before isLocalTurn is
        // checked, so the text appears only when the new turn is local.
        if(currentPlayer == index && currentPlayer == TrainingScreen.localPlayerIndex)
        {
            if(nextPlayerSet)
            {
                GameCore.viewState.turnText = Strings.nextTurnText();
            } else
            {
                GameCore.viewState.turnText = Strings.firstTurnText();
                nextPlayerSet = true;
            }
            GameCore.viewState.turnTextVisible = true;
            currentPlayer = index;
        } else
        {
            currentPlayer = index;
            PlayerManager battleField = TrainingScreen.battleField;
            if(isLocalTurn())
            {
                GameCore.viewState.turnText = Strings.firstTurnText();
                GameCore.viewState.turnTextVisible = true;
            }
        }
        TrainingScreen.cameraControl.followIndex(index);
        PlayerManager battleField = TrainingScreen.battleField;
        // On the local turn the four status flags of the new player are cleared.
        if(isLocalTurn())
        {
            players[index].statusA = false;
            players[index].statusB = false;
            players[index].statusC = false;
            players[index].statusD = false;
        }
        MathUtil.clearCache();
        if(GameCore.setupState.skipSetup)
            GameCore.setupState.skipSetup = false;
    }

    public static void setMoveTarget(int playerId, short x, short y)
    {
        (new StringBuffer("LAST X= ")).append(players[playerId].posX).append("nexx=  ").append(x).append(" Last y= ").append(players[playerId].posY).append("next y= ").append(y);
        MathUtil.clearCache();
        // Queues a move to x, y and restarts the move counter. The position itself is not changed
        // here.
        players[playerId].nextX = x;
        players[playerId].nextY = y;
        players[playerId].hasNextMove = true;
        players[playerId].moveCounter = 0;
        if(playerId == TrainingScreen.localPlayerIndex)
        {
            BossActor boss = players[playerId];
            short targetY = y;
            short targetX = x;
            byte localIndex = TrainingScreen.localPlayerIndex;
        }
    }

    public static void setPlayerTarget(int playerId, short x, short y)
    {
        BossActor boss = players[playerId];
        boss.hasMoveTarget = true;
        boss.moveTargetX = x;
        boss.moveTargetY = y;
        boss.lastX = boss.posX;
        boss.lastY = boss.posY;
        // The direction is 2 when the target is to the right of the current x, otherwise 0,
        // including when they are equal.
        if(boss.moveTargetX > boss.lastX)
            boss.moveDirection = 2;
        else
            boss.moveDirection = 0;
    }

    public static void setPlayerPosition(int playerId, short x, short y)
    {
        // Sets the current, next and sync coordinates to the same point, so no pending move
        // remains.
        players[playerId].posX = x;
        players[playerId].posY = y;
        players[playerId].nextX = x;
        players[playerId].syncX = x;
        players[playerId].nextY = y;
        players[playerId].syncY = y;
        if(playerId == TrainingScreen.localPlayerIndex)
        {
            BossActor boss = players[playerId];
            short targetY = y;
            short targetX = x;
            byte localIndex = TrainingScreen.localPlayerIndex;
        }
    }

    /**
     * Clears inTurn for every player. For living players, setStateSpecial runs only when the
     * player's special flag equals matchSpecial.
     */
    public static void setAllIdle(boolean matchSpecial)
    {
        for(int i = 0; i < players.length; i++)
            if(players[i] != null)
            {
                players[i].inTurn = false;
                if(players[i].hp > 0)
                {
                    if(players[i].special && matchSpecial)
                        players[i].setStateSpecial();
                    else
                    if(!players[i].special && !matchSpecial)
                        players[i].setStateSpecial();
                    if(i == TrainingScreen.localPlayerIndex)
                        MathUtil.clearCache();
                }
            }

    }

    public static void clearTurnFlags()
    {
        for(int i = 0; i < players.length; i++)
            if(players[i] != null)
            {
                players[i].inTurn = false;
                if(i == TrainingScreen.localPlayerIndex)
                    MathUtil.clearCache();
            }

    }

}
