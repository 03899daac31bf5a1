/*
 * Holds the shared table of Boss player slots and runs turn flow and drawing over it. init must
 * size the static arrays before positions are saved or collected, and the players array itself
 * comes from elsewhere. setPlayerStats loads state for slots 0 to 7, and setNextPlayer starts a
 * turn by resetting that player and moving currentTurn and the camera. tick updates every player
 * each frame, compacts listed players' positions, and sends the end of turn once it is requested
 * and no player is busy. draw, drawNameplate and drawOffscreenArrows render players, the turn
 * marker and edge markers, while the static lookups scan slots by player id.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class PlayerManager
{

	/**
	 * Sizes the arrays built by init, not the players array.
	 */
	public static int maxPlayers = 100;
	public static Boss[] players;
	/**
	 * Filled by tick in compacted order: entry j is the j-th listed player's slot and position.
	 */
	private static int[] playerX;
	private static int[] playerY;
	private static int[] playerOrder;
	/**
	 * Slot index whose turn it is; isCurrentTurn compares it with TrainingScene.localIndex.
	 */
	public static byte currentTurn;
	/**
	 * Snapshot from savePositions, with -1 for empty slots.
	 */
	private static short[] shortX;
	private static short[] shortY;
	private int count;
	/**
	 * Every second tick frameCount counts up to 10 and resets, while bobOffset rises for counts up
	 * to 5 and falls after, giving a triangle wave.
	 */
	private static int frameCount;
	private static int bobOffset;
	/**
	 * Ping-pong sequence picking which 9-pixel row of the target image to draw.
	 */
	private int[] arrowFrames = {
		0, 1, 2, 1
	};
	private int arrowFrame;
	private static Image targetImage = GameCore.loadImage("/gui2/target.png");
	/**
	 * Set to 100 by setNextPlayer and lowered once per unpaused tick; while positive, the turn
	 * marker above the current player bobs down by bobStep, 0 to 5.
	 */
	public int turnTimer;
	private int bobStep;
	private boolean firstSet;
	/**
	 * Must run before savePositions, tick or setPlayerStats touch the position arrays.
	 */
	public static void init()
	{
		playerX = new int[maxPlayers];
		playerY = new int[maxPlayers];
		playerOrder = new int[maxPlayers];
		shortX = new short[maxPlayers];
		shortY = new short[maxPlayers];
	}

	public PlayerManager()
	{
		arrowFrame = 0;
	}

	public static void clearPlayers()
	{
		for (int i = 0; i < players.length; i++)
			players[i] = null;

		RoomScreen.gameMode = 0;
		RoomScreen.gameMode = 0;
	}

	/**
	 * Only slots 0 to 7 are read, so each array must hold at least 8 entries. Each player is a
	 * computer player unless its id matches the local id, and even slots get 2 and side 0, odd
	 * slots 0 and side 1.
	 */
	public final void setPlayerStats(short posX[], short posY[], short turnIni[], short face[], short side[])
	{
		firstSet = false;
		count = 0;
		for (int i = 0; i < 8; i++)
		{
			if (players[i] != null)
			{
				boolean isCom = MyMidlet.screen.localId != players[i].playerId;
				players[i].applyState(posX[i], posY[i], isCom, i % 2 == 0 ? 2 : 0, turnIni[i], side[i]);
				players[i].hp = face[i];
				// Health quarter from 0 to 25: hp 60 of 120 gives 60*100/120 = 50, then 50*25/100
				// = 12.
				players[i].damageType = (players[i].hp * 100) / players[i].maxHp * 25 / 100;
				new StringBuffer().append("o day gan hp = ").append(players[i].hp).append("---------------------------------------------------------------");
				MathUtil.reset();
				players[i].turnIndex = (byte)i;
				players[i].side = (byte)(i % 2 == 0 ? 0 : 1);
				new StringBuffer().append("px thu ").append(i).append(" = ").append(players[i].x).append(" px next= ").append(players[i].nextX).append(" iscom= ").append(isCom).append("-----------------------------------------------------------------------------------");
				MathUtil.reset();
			}
			count++;
		}

		new StringBuffer().append("PLAYER COUNT= ").append(count);
		MathUtil.reset();
		// Resets the first 8 compacted entries to empty and the order to identity.
		for (int i = 0; i < 8; i++)
		{
			playerX[i] = -1;
			playerY[i] = -1;
			playerOrder[i] = i;
		}

	}

	public static String getPlayerName(int id)
	{
		for (int i = 0; i < players.length; i++)
			if (players[i] != null && players[i].playerId == id)
				return players[i].displayName;

		return "";
	}

	public static void savePositions()
	{
		for (int i = 0; i < players.length; i++)
		{
			Boss player;
			if ((player = players[i]) != null)
			{
				shortX[i] = (short)players[i].x;
				shortY[i] = (short)players[i].y;
			} else
			{
				shortX[i] = -1;
				shortY[i] = -1;
			}
		}

	}

	/**
	 * Unlike the other lookups this scans only slots 0 to 7, returning -1 if none match.
	 */
	public static int indexOfPlayer(int id)
	{
		for (int i = 0; i < 8; i++)
		{
			Boss player;
			if ((player = players[i]) != null && player.playerId == id)
				return i;
		}

		return -1;
	}

	public static Boss getCurrentPlayer()
	{
		if (players[currentTurn] != null)
			return players[currentTurn];
		else
			return null;
	}

	public static Boss getSelectedPlayer()
	{
		return players[TrainingScene.localIndex];
	}

	/**
	 * Any exception, such as an out-of-range index, yields null.
	 */
	public static Boss getPlayer(int idx)
	{
		try
		{
			return players[idx];
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Boss findPlayerById(int id)
	{
		for (int i = 0; i < players.length; i++)
			if (players[i] != null && players[i].playerId == id)
				return players[i];

		return null;
	}

	public static void restartSelected()
	{
		players[TrainingScene.localIndex].handleInput();
	}

	public static void updateAll()
	{
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
				players[i].animateNormal();

	}

	public final void tick()
	{
		if (turnTimer > 0 && !GameCore.gameState.paused)
		{
			turnTimer--;
			if (GameCore.tickCounter % 2 == 0)
			{
				bobStep++;
				if (bobStep > 5)
					bobStep = 0;
			}
		}
		// j counts listed players, so the compacted arrays are valid up to j.
		byte j = 0;
		boolean busy = false;
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
			{
				players[i].update();
				if (players[i].listed)
				{
					playerOrder[j] = i;
					playerX[j] = players[i].x;
					playerY[j] = players[i].y;
					j++;
				}
				// Any busy player not in state 5 holds back the end of turn below.
				if (players[i].busy && players[i].stateId != 5)
					busy = true;
			}

		if (GameCore.tickCounter % 2 == 0)
		{
			if (++frameCount == 10)
			{
				bobOffset = 0;
				frameCount = 0;
			}
			if (frameCount <= 5)
				bobOffset++;
			else
				bobOffset--;
		}
		// The end of turn is sent only after every player has settled, then the current player is
		// released and the hole data follows.
		if (Hero.turnEndRequested && !busy)
		{
			Session.getInstance().sendEndTurn();
			Boss.paused = false;
			if (PlayerManager.getCurrentPlayer() != null)
				PlayerManager.getCurrentPlayer().stopped = false;
			Hero.turnEndRequested = false;
			Session.getInstance().sendCommand(MapLoader.holeInfos);
		}
	}

	public final void draw(ScaledGraphics gj)
	{
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				// Players are culled unless within 75 pixels of the horizontal view; spectator
				// mode draws only the local player.
				if (players[i].x + 75 > Camera.cameraX && players[i].x - 75 < Camera.cameraX + BaseScreen.screenWidth)
				{
					if (TrainingScene.spectatorMode)
					{
						if (i == TrainingScene.localIndex)
						{
							players[i].render(gj);
							if (TrainingScene.showHudIcons)
								players[i].drawHudIcon(gj, players[i].x - 17, players[i].y - 67);
						}
					} else
					{
						players[i].render(gj);
						if (TrainingScene.showHudIcons)
							players[i].drawHudIcon(gj, players[i].x - 17, players[i].y - 67);
					}
				}
				// The turn marker is drawn even for culled players.
				if (players[i].turnIndex == currentTurn && !GameCore.gameState.paused && turnTimer > 0)
					gj.drawImage(TrainingScene.menuIconImage, players[i].x, (players[i].y - 80) + bobStep, 3);
			}
		}

		// The nameplate appears only on the local player during its own turn and outside state 8.
		for (int i = 0; i < players.length; i++)
			if (players[i] != null && isCurrentTurn() && TrainingScene.localIndex == players[i].turnIndex && players[i].stateId != 8)
				players[i].drawNameplate(gj);

	}

	/**
	 * The frame advances on every call. Edges are 5 pixels left, 10 right, 20 top and 30 bottom.
	 * Example with camera x 100: a player at x 50 is clamped to 105, and since 105 is not greater
	 * than 105 the second check cannot clear offscreen, so the marker is drawn.
	 */
	public final void drawOffscreenArrows(ScaledGraphics gj)
	{
		if (++arrowFrame > arrowFrames.length - 1)
			arrowFrame = 0;
		for (int i = 0; i < players.length; i++)
			if (players[i] != null && players[i].stateId != 5 && !players[i].hasLaser)
			{
				// the marker is clamped to the screen edges and only drawn while the player is outside the view
				boolean offscreen = true;
				int px = players[i].x;
				int py = players[i].y - 17;
				if (px < Camera.cameraX + 5)
				{
					px = Camera.cameraX + 5;
				} else
				if (px > (Camera.cameraX + BaseScreen.screenWidth) - 10)
				{
					px = (Camera.cameraX + BaseScreen.screenWidth) - 10;
				} else
				if (py > Camera.cameraY + 20 && py < (Camera.cameraY + BaseScreen.screenHeight) - 30)
				{
					offscreen = false;
				}
				if (py < Camera.cameraY + 20)
				{
					py = Camera.cameraY + 20;
				} else
				if (py > (Camera.cameraY + BaseScreen.screenHeight) - 30)
				{
					py = (Camera.cameraY + BaseScreen.screenHeight) - 30;
				} else
				if (px > Camera.cameraX + 5 && px < (Camera.cameraX + BaseScreen.screenWidth) - 10)
				{
					offscreen = false;
				}
				if (offscreen)
					gj.drawRegion(targetImage, 0, 9 * arrowFrames[arrowFrame], 9, 9, 0, px, py, 3);
			}

	}

	public static void clearMoving()
	{
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
			{
				players[i].turnActive = false;
				if (i == TrainingScene.localIndex)
					MathUtil.reset();
			}

	}

	/**
	 * turnTimer restarts before the early returns, which skip the rest while a chat message is
	 * pending or the slot is empty.
	 */
	public final void setNextPlayer(byte id, int x, int y)
	{
		turnTimer = 100;
		new StringBuffer().append("SET NEXT PLAYER ").append(id).append("X= ").append(x).append(" Y= ").append(y).append("------------------------------------");
		MathUtil.reset();
		if (!"".equals(TrainingScene.chatMessage))
			return;
		if (players[(int)id] == null)
			return;
		players[(int)id].turnActive = true;
		if (players[(int)id].stateId != 8)
		{
			players[(int)id].stateId = 0;
			players[(int)id].updateFacingFrame();
		}
		players[(int)id].energy = 0.0F;
		players[(int)id].pendingItem = -1;
		players[(int)id].shotFired = false;
		players[(int)id].falling = false;
		players[(int)id].stateId = 0;
		players[(int)id].chargeTime = 0.0F;
		players[(int)id].releaseTime = 0.0F;
		players[(int)id].shotFired = false;
		players[(int)id].x = x;
		players[(int)id].y = y;
		players[(int)id].setItemList(players[(int)id].itemList);
		// Touch mode starts the turn with inAction off; key mode starts it on.
		if (GameCore.touchMode)
			players[(int)id].inAction = false;
		else
			players[(int)id].inAction = true;
		if (players[TrainingScene.localIndex] != null)
			players[TrainingScene.localIndex].usingItem = false;
		if (players[id].usingItem)
			players[id].usingItem = false;
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
			{
				players[i].stopped = false;
				if (players[i].stateId != 5)
					players[i].listed = false;
				Hero.stepCounter = 0;
				// The local position is sent at most once, guarded by positionSent.
				if (i == TrainingScene.localIndex && !players[i].positionSent)
				{
					Session.getInstance().sendPosition((short)players[i].x, (short)players[i].y);
					players[i].positionSent = true;
				}
			}

		TrainingScene.turnManager.reset();
		// firstSet shows the first-turn message for the first local turn and the plain turn
		// message afterwards.
		if (currentTurn == id && currentTurn == TrainingScene.localIndex)
		{
			if (firstSet)
			{
				GameCore.gameState.statusMessage = Strings.getTurnMessage();
			} else
			{
				GameCore.gameState.statusMessage = Strings.getFirstTurnMessage();
				firstSet = true;
			}
			GameCore.gameState.statusVisible = true;
			currentTurn = id;
		} else
		{
			currentTurn = id;
			if (isCurrentTurn())
			{
				GameCore.gameState.statusMessage = Strings.getFirstTurnMessage();
				GameCore.gameState.statusVisible = true;
			}
		}
		TrainingScene.camera.followIndexTo(id);
		if (isCurrentTurn())
		{
			players[(int)id].movingLeft = false;
			players[(int)id].movingRight = false;
			players[(int)id].movingUp = false;
			players[(int)id].movingDown = false;
		}
		MathUtil.reset();
		if (GameCore.turnState.dirty)
		{
			GameCore.turnState.dirty = false;
		}
	}

	/**
	 * Queues a destination in nextX and nextY rather than moving the player now.
	 */
	public static void setNextPosition(int i, short x, short y)
	{
		new StringBuffer().append("LAST X= ").append(players[i].x).append("nexx=  ").append(x).append(" Last y= ").append(players[i].y).append("next y= ").append(y);
		MathUtil.reset();
		players[i].nextX = x;
		players[i].nextY = y;
		players[i].hasNextPos = true;
		players[i].resetTimer = 0;
	}

	public static void setTarget(int idx, short x, short y)
	{
		Boss target;
		short tx = x;
		short ty = y;
		(target = players[idx]).hasTarget = true;
		target.targetX = tx;
		target.targetY = ty;
		target.startX = target.x;
		target.startY = target.y;
		// Facing 2 is used only when the target lies strictly to the right; equal or left gives 0.
		if (target.targetX > target.startX)
			target.facing = 2;
		else
			target.facing = 0;
	}

	/**
	 * Setting current, next and last coordinates together leaves no pending move.
	 */
	public static void setPosition(int idx, short x, short y)
	{
		players[idx].x = x;
		players[idx].y = y;
		players[idx].nextX = x;
		players[idx].lastX = x;
		players[idx].nextY = y;
		players[idx].lastY = y;
	}

	/**
	 * Living players enter running when flipped matches the direction flag: flipped with left, or
	 * unflipped with right.
	 */
	public static void setMoving(boolean left)
	{
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
			{
				players[i].turnActive = false;
				if (players[i].hp > 0)
				{
					if (players[i].flipped && left)
						players[i].enterRunning();
					else
					if (!players[i].flipped && !left)
						players[i].enterRunning();
					if (i == TrainingScene.localIndex)
						MathUtil.reset();
				}
			}

	}

	public static boolean isCurrentTurn()
	{
		if ((int)currentTurn == TrainingScene.localIndex)
			return true;
		else
			return false;
	}
}
