/*
 * Keeps every fighter in the static players array indexed by slot, and runs their turn state,
 * per-frame updates and drawing. allocateArrays() must run before updatePlayerStats(),
 * tickPlayers() or saveAllPositions(), since those write to the position arrays it creates;
 * players itself is not allocated here. A round starts with updatePlayerStats(), then each turn
 * goes through setNextPlayer(), which resets the new player, announces the turn and moves the
 * camera. Every frame tickPlayers() updates all players, collects the ones hit, animates the hint
 * arrow and ends the turn once a pending reset sees nobody moving. Players are looked up either by
 * slot or by matching their spawnTick against a colour value.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class PlayerManager {
	/**
	 * Length of the position and order arrays; saveAllPositions() writes one entry per players
	 * slot, so players must not be longer than this.
	 */
	public static int MAX_PLAYERS = 100;

	public static Boss[] players;
	private static int[] playerX;
	private static int[] playerY;
	/**
	 * After tickPlayers(), the first entries hold the slots and positions of the players whose
	 * hitFlag was set that frame, packed from index 0.
	 */
	private static int[] playerOrder;
	/**
	 * Slot whose turn it is; isCurrentPlayerActive() compares it with
	 * TrainingScreen.currentPlayerIndex.
	 */
	public static byte currentPlayer;
	private static short[] savedXs;
	private static short[] savedYs;

	private int playerCount;
	private static int frameTick;
	private static int bobOffset;
	/**
	 * Frame row sequence for the off-screen marker, played 0, 1, 2, 1 so the animation swings back
	 * and forth.
	 */
	private int[] frameIndices = { 0, 1, 2, 1 };
	private int frameCursor = 0;
	private static Image targetImage = GameCore.loadImage("/gui2/target.png");
	public int hintTimer = 0;
	/**
	 * Vertical jiggle of the turn hint icon, cycling 0 to 5 every other frame.
	 */
	private int hintOffset;
	private boolean firstTurnDone;
	
	public static void allocateArrays() {
		playerX = new int[MAX_PLAYERS];
		playerY = new int[MAX_PLAYERS];
		playerOrder = new int[MAX_PLAYERS];
		savedXs = new short[MAX_PLAYERS];
		savedYs = new short[MAX_PLAYERS];
	}
	/**
	 * Empties every slot and resets RoomScreen.mode to 0.
	 */
	public static void clearPlayers() {
    	for (int i = 0; i < players.length; i++) {
			
    		players[i] = null;
				
		}
    	RoomScreen.mode = 0;
		RoomScreen.mode = 0;
    }

	/**
	 * Re-spawns the first eight slots from server arrays indexed by slot; even slots get spawn
	 * argument 2 and rank 0, odd slots 0 and rank 1, and each slot's side equals its index.
	 */
	public final void updatePlayerStats(short[] xPositions, short[] yPositions, short[] levels, short[] hps, short[] extras) {
		 
		firstTurnDone = false;
		playerCount = 0;

		for (int i = 0; i < 8; i++) {
			if (players[i] != null) {
				// True when the local player's isConfirmed value differs from this slot's
				// spawnTick; it is passed as the third spawn argument.
				boolean isComputer = MyMidlet.localPlayer.isConfirmed != players[i].spawnTick;
				players[i].spawn(xPositions[i], yPositions[i], isComputer, i % 2 == 0 ? 2 : 0, levels[i], extras[i]);
				players[i].hp = hps[i];
				int hp = players[i].hp;
				int maxHp = players[i].maxHp;
				
				// HP bar width on a 0 to 25 scale, using integer steps: hp 150 of 200 gives 15000
				// / 200 = 75, then 75 * 25 / 100 = 18.
				players[i].hpBarWidth = hp * 100 / maxHp * 25 / 100;
				
				new StringBuffer("o day gan hp = ").append(players[i].hp)
						.append("---------------------------------------------------------------");
				DebugTag.log();

				players[i].side = (byte) i;
				players[i].rank = (byte) (i % 2 == 0 ? 0 : 1);

				new StringBuffer("px thu ").append(i).append(" = ").append(players[i].posX).append(" px next= ")
						.append(players[i].destX).append(" iscom= ").append(isComputer)
						.append("-----------------------------------------------------------------------------------");
				DebugTag.log();

			}
			// Incremented for every slot, empty or not, so the count always ends at 8.
			playerCount++;
		}
		new StringBuffer("PLAYER COUNT= ").append(playerCount);
		DebugTag.log();

		// Clears the hit lists for the new round: positions -1 and order back to the slot numbers.
		for (int idx = 0; idx < 8; idx++) {
			playerX[idx] = -1;
			playerY[idx] = -1;
			playerOrder[idx] = idx;
		}
	}

	/**
	 * Returns the title of the first player whose spawnTick equals the given value, or an empty
	 * string.
	 */
	public static String getNameByColor(final int color) {
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null && players[idx].spawnTick == color) {
				return players[idx].title;
			}
		}
		return "";
	}

	/**
	 * Stores each slot's position as a short, using -1 for empty slots.
	 */
	public static void saveAllPositions() {
		for (int i = 0; i < players.length; i++) {
			Boss player = players[i];
			if (player != null) {
				savedXs[i] = (short) players[i].posX;
				savedYs[i] = (short) players[i].posY;
			} else {
				savedXs[i] = -1;
				savedYs[i] = -1;
			}
		}
	}

	/**
	 * Searches only the first eight slots, unlike findPlayerByColor(), which searches the whole
	 * array; returns -1 when nothing matches.
	 */
	public static int indexOfColor(final int color) {
		for (int idx = 0; idx < 8; idx++) {
			Boss player = players[idx];
			if (player != null && player.spawnTick == color) {
				return idx;
			}
		}
		return -1;
	}
	public static Boss getCurrentPlayer() {
		if (players[currentPlayer] != null)
			return players[currentPlayer];
		return null;
	}

	public static Boss getActivePlayer() {
		return players[TrainingScreen.currentPlayerIndex];
	}

	/**
	 * An out-of-range index gives null, caught here, instead of an exception.
	 */
	public static Boss getPlayerAt(final int index) {
		try {
			return players[index];
		} catch (Exception e) {
			return null;
		}
	}

	public static Boss findPlayerByColor(final int color) {
		for (int idx = 0; idx < players.length; idx++) {
			if ((players[idx] != null) && (players[idx].spawnTick == color))
				return players[idx];
		}
		return null;
	}

	public static void updateActivePlayer() {
		 
		players[TrainingScreen.currentPlayerIndex].handleInput();
	}

	public static void updateAllPlayers() {
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
				players[idx].animateIdle();
			}
		}
	}

	/**
	 * Per-frame update of all players; it also ends the turn when a reset is pending and nobody is
	 * moving.
	 */
	public final void tickPlayers() {
		boolean anyMoving;
		byte killed;
		// The hint timer only counts down while the view is not paused.
		if (hintTimer > 0 && !GameCore.viewState.paused) {
			hintTimer--;
			if (GameCore.frameCount % 2 == 0) {
				hintOffset++;
				if (hintOffset > 5)
					hintOffset = 0;
			}
		}

		killed = 0;
		anyMoving = false;
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
				players[idx].update();
				if (players[idx].hitFlag) {
					playerOrder[killed] = idx;
					playerX[killed] = players[idx].posX;
					playerY[killed] = players[idx].posY;
					killed++;
				}
				// Players in state 5 are not counted as moving, so they cannot hold up the end of
				// the turn.
				if (players[idx].posChanged && (players[idx].state != 5)) {
					anyMoving = true;
				}
			}
		}
		// Every second frame frameTick counts to 10 and wraps; after a wrap bobOffset rises from 1
		// to 6 over ticks 1 to 5, falls back to 2 by tick 9, then resets to 1.
		if (GameCore.frameCount % 2 == 0) {
			if (++frameTick == 10) {
				bobOffset = 0;
				frameTick = 0;
			}
			if (frameTick <= 5) {
				bobOffset++;
			} else {
				bobOffset--;
			}
		}

		// The turn ends only once nothing is moving: the server is told, the busy flag and the
		// current player's moving flag are cleared, and the hole info is sent.
		if (Flags.resetPending && !anyMoving) {
			GameClient.getInstance().finishTurn();
			Boss.busy = false;
			getCurrentPlayer().moving = false;
			Flags.resetPending = false;
			GameClient.getInstance().sendHoleInfo(MapManager.holeInfo);
		}
	}

	/**
	 * Draws players within 75 pixels of the horizontal view; during a turnFlag phase only the slot
	 * at TrainingScreen.currentPlayerIndex is drawn.
	 */
	public final void drawPlayers(Graphics2 graphics) {
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {

				if ((players[idx].posX + 75 > Camera.x)
						&& (players[idx].posX - 75 < Camera.x + BaseScreen.screenWidth)) {
					if (TrainingScreen.turnFlag) {
						if (idx == TrainingScreen.currentPlayerIndex) {
							players[idx].render(graphics);
							if (TrainingScreen.debugToggle) {
								players[idx].renderBullet(graphics, players[idx].posX - 17, players[idx].posY - 67);
							}
						}
					} else {
						players[idx].render(graphics);
						if (TrainingScreen.debugToggle) {
							players[idx].renderBullet(graphics, players[idx].posX - 17, players[idx].posY - 67);
						}
					}
				}
				// The bobbing turn icon sits 80 pixels above the player whose side matches
				// currentPlayer while the hint timer runs.
				if (players[idx].side == currentPlayer && !GameCore.viewState.paused && hintTimer > 0) {
					graphics.drawImage(TrainingScreen.menuIconImage, players[idx].posX, players[idx].posY - 80 + hintOffset, 3);
				}
			}
		}

		// A second pass draws renderFrame after every body, so it appears on top, only on the
		// local player's own turn and not in state 8.
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
				PlayerManager pmgr = TrainingScreen.battleField;
				if ((isCurrentPlayerActive() && TrainingScreen.currentPlayerIndex == players[idx].side)
						&& players[idx].state != 8)
					players[idx].renderFrame(graphics);
			}
		}
	}

	/**
	 * Draws an animated 9 by 9 arrow, pinned to the view edge, for each player that is outside the
	 * visible area and neither in state 5 nor raging.
	 */
	public final void drawOffscreenMarkers(final Graphics2 graphics) {

		frameCursor++;

		if (frameCursor > frameIndices.length - 1) {
			frameCursor = 0;
		}

		for (int idx = 0; idx < players.length; idx++) {
			if ((players[idx] != null) && (players[idx].state != 5) && !players[idx].rage) {
				// A marker is drawn unless both axes end up strictly inside the margins; a player
				// 40 pixels left of the view is clamped to Camera.x + 5, the second check fails on
				// the equal x, and the marker is drawn at the left edge.
				boolean outOfBounds = true;
				int posX = players[idx].posX;
				int posY = players[idx].posY - 17;

				if (posX < Camera.x + 5) {
					posX = Camera.x + 5;
				} else if (posX > Camera.x + BaseScreen.screenWidth - 10) {
					posX = Camera.x + BaseScreen.screenWidth - 10;
				} else if ((posY > Camera.y + 20) && (posY < Camera.y + BaseScreen.screenHeight - 30)) {
					outOfBounds = false;
				}

				if (posY < Camera.y + 20) {
					posY = Camera.y + 20;
				} else if (posY > Camera.y + BaseScreen.screenHeight - 30) {
					posY = Camera.y + BaseScreen.screenHeight - 30;
				} else if ((posX > Camera.x + 5) && (posX < Camera.x + BaseScreen.screenWidth - 10)) {
					outOfBounds = false;
				}

				if (outOfBounds) {
					graphics.drawRegion(targetImage, 0, 9 * frameIndices[frameCursor], 9, 9, 0, posX, posY, 3);
				}
			}
		}
	}

	public static boolean isCurrentPlayerActive() {

		if (PlayerManager.currentPlayer == TrainingScreen.currentPlayerIndex)
			return true;
		else
			return false;
	}

	/**
	 * Hands the turn to the given slot: resets its per-turn fields, places it at the target
	 * position, clears movement and hit flags on everyone, shows the turn banner and points the
	 * camera at it.
	 */
	public final void setNextPlayer(byte playerID, int targetX, int targetY) {
    	// Starts the hint icon for 100 ticks; no other turn state changes while a status text is
    	// showing or the slot is empty.
    	hintTimer = 100;
		new StringBuffer("SET NEXT PLAYER ").append(playerID).append("X= ").append(targetX).append(" Y= ").append(targetY)
				.append("------------------------------------");
		DebugTag.log();
		if (TrainingScreen.statusText != "") {
			return;
		}
        if (players[playerID] == null)
        {
            return;
         }
        players[playerID].pendingUse = true;
		if (players[playerID].state != 8)
		{
			players[playerID].state = 0;
			players[playerID].updateAngle();
		}
		players[playerID].energy       		= 0;
        players[playerID].pendingItem      = -1;
        players[playerID].hasShot     		= false;
        players[playerID].pendingPower   	= false;
        players[playerID].state      	= 0;
        players[playerID].power     = 0.0F;
        players[playerID].chargeTime   		= 0.0F;
        players[playerID].hasShot   		= false;
		players[playerID].posX = targetX;
		players[playerID].posY = targetY;

		players[playerID].equipItem(players[playerID].currentItem);

			// Aiming starts on only when not in multiplayer.
			if (GameCore.isMultiplayer) {
				players[playerID].aiming = false;
			} else {
				players[playerID].aiming = true;
			}
			if (players[TrainingScreen.currentPlayerIndex] != null) {
				players[TrainingScreen.currentPlayerIndex].usingItem = false;
			}

		if (players[playerID].usingItem) {
			{

				players[playerID].usingItem = false;
			}
		}

		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
 				players[idx].moving = false;

				if (players[idx].state != 5) {
					players[idx].hitFlag = false;
				}

				Flags.timer = 0;

				// The local player sends its position once, and flying marks that it has been
				// sent.
				if (idx == TrainingScreen.currentPlayerIndex && !players[idx].flying) {
					GameClient.getInstance().sendPosition((short) players[idx].posX, (short) players[idx].posY);
					players[idx].flying = true;
				}
			}
		}

		TrainingScreen.hudManager.refresh();

		// When the local player keeps the turn, the banner shows the first-turn text once per
		// round, since updatePlayerStats() resets firstTurnDone, and the next-turn text after
		// that.
		if (currentPlayer == playerID && currentPlayer == TrainingScreen.currentPlayerIndex) {
			if (firstTurnDone) {
				GameCore.viewState.playerName = Strings.nextTurnText();
			} else {
				GameCore.viewState.playerName = Strings.firstTurnText();
				firstTurnDone = true;
			}
			GameCore.viewState.hpBarAnimating = true;
			currentPlayer = playerID;
		} else {
			currentPlayer = playerID;
			PlayerManager pmgr = TrainingScreen.battleField;
			if (PlayerManager.isCurrentPlayerActive()) {
				GameCore.viewState.playerName = Strings.firstTurnText();
				GameCore.viewState.hpBarAnimating = true;
			}
		}

		TrainingScreen.cameraHelper.follow(playerID);

		PlayerManager pmgr = TrainingScreen.battleField;
		// On the local player's turn, the new player's casting, hurt, falling and dead flags are
		// cleared.
		if (PlayerManager.isCurrentPlayerActive()) {
			players[playerID].casting = false;
			players[playerID].hurt = false;
			players[playerID].falling = false;
			players[playerID].dead = false;
 		}

		DebugTag.log();
		if (GameCore.textTable.skipSetup) { 
			GameCore.textTable.skipSetup = false;
		}
	}

	/**
	 * Gives the player a destination to return to and restarts its return timer.
	 */
	public static void setLastPosition(final int playerID, final short targetX, final short targetY) {
		new StringBuffer("LAST X= ").append(players[playerID].posX).append("nexx=  ").append(targetX)
				.append(" Last y= ").append(players[playerID].posY).append("next y= ").append(targetY);
		DebugTag.log();
		players[playerID].destX = targetX;
		players[playerID].destY = targetY;
		players[playerID].returning = true;
		players[playerID].returnTimer = 0;
	}

	/**
	 * Starts a move from the current position to the given point, facing 2 when the target is
	 * further right and 0 otherwise.
	 */
	public static void setTargetPosition(final int playerID, final short x, final short y) {
		players[playerID].falling2 = true;
		players[playerID].homeX = x;
		players[playerID].homeY = y;
		players[playerID].spawnX = players[playerID].posX;
		players[playerID].spawnY = players[playerID].posY;
		if (players[playerID].homeX > players[playerID].spawnX) {
			players[playerID].facing = 2;
		} else {
			players[playerID].facing = 0;
		}
	}

	/**
	 * Sets current, destination and last positions to the same point, so no movement toward an old
	 * target remains.
	 */
	public static void teleportPlayer(final int playerID, final short targetX, final short targetY) {
		players[playerID].posX = targetX;
		players[playerID].posY = targetY;
		players[playerID].destX = targetX;
		players[playerID].lastX = targetX;
		players[playerID].destY = targetY;
		players[playerID].lastY = targetY;
	}

	/**
	 * Clears pendingUse on everyone, and starts a taunt on each living player whose evenFrame
	 * equals isMoving.
	 */
	public static void setAllMoving(boolean isMoving) {
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
				players[idx].pendingUse = false;
				if (players[idx].hp > 0) {

					if (players[idx].evenFrame && isMoving) {
						players[idx].startTaunt();
					} else if (!players[idx].evenFrame && !isMoving) {
						players[idx].startTaunt();
					}
					if (idx == TrainingScreen.currentPlayerIndex) {
						DebugTag.log();
					}
				}
			}
		}
	}

	public static void clearMovingFlags() {
		for (int idx = 0; idx < players.length; idx++) {
			if (players[idx] != null) {
				players[idx].pendingUse = false;
				if (idx == TrainingScreen.currentPlayerIndex) {
					DebugTag.log();
				}
			}
		}
	}
}
