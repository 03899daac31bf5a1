/*
 * Keeps the match's fighters in the static playerList array, indexed by slot, and runs their
 * per-frame update, drawing and turn changes. tick updates every fighter, packs those with
 * hitPending into npcposx, npcposy and playerIds, and advances the marker bob. Once
 * Round.textTable is set and no fighter is blocked, tick also ends the turn through Achievements.
 * setNextPlayer moves currentPlayer to a slot and resets that fighter's turn fields, while the
 * static helpers look fighters up by the id held in frameCount or set their movement targets.
 * initArrays must run before tick, updateStats or syncPositions, which write the arrays it
 * creates.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class PlayerManager 
{
    /**
     * Size of the scratch arrays made by initArrays; syncPositions needs lastX and lastY to be at
     * least as long as playerList.
     */
    public static int MAX_PLAYER_COUNT = 100;
    
	public static Boss[] playerList;
	/**
	 * Slot index of the fighter whose turn it is; comparing it with
	 * TrainingScreen.localPlayerIndex decides whether the turn is local.
	 */
	public static byte currentPlayer;
	private static short lastX[],lastY[];

    private int playerCount;

    /**
     * On even frames animTimer counts 1 to 10. flip rises while animTimer is at most 5 and falls
     * after that, then both restart: flip goes 1 to 5, back down to 1, then 1 again.
     */
    private static int animTimer;
	private static int flip;
	
	/**
	 * Frame order for the off-screen arrow, so the 9-pixel rows of target.png play 0, 1, 2, 1 and
	 * loop.
	 */
	private  int[] indexs = new int[] { 0, 1, 2, 1 }; 
	
	private  int  counter = 0;
 
	private static Image images = GameCanvas.loadImage("/gui2/target.png");
	
	private static int[] npcposx;
	private static int[] npcposy;
	private static int[] playerIds;

	/**
	 * Frames left to show the turn marker; setNextPlayer sets it to 100 and tick counts it down.
	 */
	public int timer; 
	
	/**
	 * Vertical bob of the turn marker, cycling 0 to 5.
	 */
	private int waitOffset;
	public static void initArrays() 
	{
		npcposx = new int[MAX_PLAYER_COUNT];
		npcposy = new int[MAX_PLAYER_COUNT];
		playerIds = new int[MAX_PLAYER_COUNT];
		lastX = new short[MAX_PLAYER_COUNT];
		lastY = new short[MAX_PLAYER_COUNT];
	}
    /**
     * Empties every slot without shrinking the array and sets TurnState.mode to 0.
     */
    public static void clearPlayers()
	{
		 
		for(int i = 0; i < playerList.length; i++) 
		{
			playerList[i] = null;
		}
		TurnState.mode = 0;
		TurnState.mode = 0;
	}
	/**
	 * Places each fighter in the first 8 slots from parallel arrays indexed by slot, so every
	 * array needs an entry for each occupied slot below 8. A fighter counts as not local when its
	 * frameCount differs from MyMidlet.myPlayer's. Even slots face 2 and use text style 0, odd
	 * slots face 0 and use style 1, and team becomes the slot index. hasPlayedFirst is cleared so
	 * the next local turn shows the start text.
	 */
	public final void updateStats(short nx[], short ny[], short facing[], short hps[], short fc[]) 
	{
		Boss mp;
		boolean isCom = false;
        
        hasPlayedFirst = false;
        playerCount=0;
		for (int i = 0; i < 8; i++) // TODO Lưu ý: hiện tại chỉ cho max 8 người chơi. Khi đổi lại lớn nâng mảng lên
		{
			mp = playerList[i];
			if (mp != null) 
			{
				isCom = MyMidlet.myPlayer.frameCount != playerList[i].frameCount;
				playerList[i].spawnAt( nx[i], ny[i], isCom, i % 2 == 0?2:0, facing[i],fc[i]);
				playerList[i].hp = hps[i];
				// lastDamage is a quarter of the HP percentage in integer steps: 600 of 1000 gives
				// 60, then 60 * 25 / 100 = 15. A maxHp of 0 throws ArithmeticException.
				playerList[i].lastDamage =playerList[i].hp*100/playerList[i].maxHp*25/100;
				new StringBuffer("o day gan hp = ").append(playerList[i].hp)
						.append("---------------------------------------------------------------");
				MathUtil.noOp();
				 
				mp.team =   (byte)i;
				
				mp.textStyle =  (byte) (i%2==0?0:1);
				
				new StringBuffer("px thu ").append(i).append(" = ").append(playerList[i].posX).append(" px next= ")
						.append(playerList[i].homeX).append(" iscom= ").append(isCom)
						.append("-----------------------------------------------------------------------------------");
				MathUtil.noOp();
			}
			playerCount = playerCount+1;
		}
		new StringBuffer("PLAYER COUNT= ").append(playerCount);
		MathUtil.noOp();
		// Only the first 8 hit entries are reset: positions to -1 and ids to their own index.
		for (int j = 0; j < 8; j++) 
		{
			npcposx[j] = -1;
			npcposy[j] = -1;
			playerIds[j] = j;
		}
	}
	/**
	 * Matches on frameCount, which serves as the player id, returning the first match's chatText
	 * or an empty string.
	 */
	public static  String getPlayerName(int id)
	{
		for (int i = 0; i < playerList.length; i++) {
			if (playerList[i] != null && playerList[i].frameCount == id)
				return  playerList[i].chatText;
		}
		return "";
	}
	/**
	 * Snapshots positions as shorts, storing -1 for empty slots.
	 */
	public static void syncPositions()
	{
		for (int ii = 0; ii < playerList.length; ii++) {
			Boss p = playerList[ii];
			if (p != null) {
				lastX[ii] = (short) playerList[ii].posX;
				lastY[ii] = (short) playerList[ii].posY;
			} else {
				lastX[ii] = -1;
				lastY[ii] = -1;
			}
		}

	}
	/**
	 * Unlike findPlayer, only slots 0 to 7 are searched; the result is the slot index or -1.
	 */
	public static int indexOfPlayer(int id) 
	{
		for (int i = 0; i < 8; i++) 
		{
			Boss instance = playerList[i];
			if (instance != null && instance.frameCount == id)// neu co nv trong danh sach p
			{
				return i;
			}
		}
		return -1;
	}
	public static Boss getCurrentPlayer()
	{ 
		if(playerList[currentPlayer]!=null)
			return playerList[currentPlayer];
		return null;
	}
	 
	public static Boss getLocalPlayer()
	{
		return  playerList[TrainingScreen.localPlayerIndex];
	}
	public static Boss getPlayer(int index)
	{
		// An index outside the array is caught and returns null instead of throwing.
		try {
			return  playerList[index];
		} catch(Exception e)
		{
			return null;
		}
	}

	public static Boss findPlayer(int id) 
	{
		for (int i = 0; i < playerList.length; i++) {
			if (playerList[i] != null && playerList[i].frameCount == id)// neu co nv trong danh sach p
			{
				return playerList[i];
			}
		}
		return null;
	}
	public static void performLocalAction() 
	{
		playerList[TrainingScreen.localPlayerIndex].handleInput(); 
	}

	public static void updateAll() 
	{
		for (int i = 0; i < playerList.length; i++) {
			if (playerList[i] != null)
				playerList[i].animateIdle();
		}
	}

	public final void tick() 
	{
		Boss p;

		// The marker timer and its bob pause while the intro plays; the bob advances on even
		// values of GameCanvas.rowOffset.
		if (timer > 0 && !GameCanvas.viewState.introPlaying) {
			timer--;

			if ((GameCanvas.rowOffset & 1) == 0) {
				waitOffset++;
				if (waitOffset > 5) {
					waitOffset = 0;
				}
			}
		}

		int idx = 0;
		boolean isrun = false;
		// Fighters with hitPending are packed from index 0, so only the first idx entries of the
		// three arrays belong to this frame. isrun records whether any fighter is blocked outside
		// state 5.
		for (int i = 0; i < playerList.length; i++) {
			p = playerList[i];
			if (p == null) {
				continue;
			}
			p.update();
			if (p.hitPending) {
				playerIds[idx] = i;
				npcposx[idx] = p.posX;
				npcposy[idx] = p.posY;
				idx++;
			}

			if (p.blocked && p.state != 5) {
				isrun = true;
			}
		}
		if ((GameCanvas.rowOffset & 1) == 0) {
			animTimer++;
			if (animTimer == 10) {
				flip = 0;
				animTimer = 0;
			}
			if (animTimer <= 5) {
				++flip;
			} else {
				--flip;
			}
		}

		// When Round.textTable is set and no fighter is blocked, the turn is finished and the
		// current fighter stops moving. The flag is then cleared so this runs only once, and
		// MapManager.holeInfo is sent.
		if (Round.textTable && !isrun)
		{
			Achievements.getInstance().finishTurn();
			Boss.busy = false;
			getCurrentPlayer().moving = false;
			 
			Round.textTable = false;
			Achievements.getInstance().sendHoleInfo(MapManager.holeInfo); 
		}
	}

	public final void drawPlayers(Graphics2 g)
	{
		Boss p;
		boolean visible;
		for (int i = 0; i < playerList.length; i++) 
		{
			p = playerList[i];
			if (p == null)
				continue;

			visible = false;

			// A fighter is drawn when its x lies within 75 pixels of the camera's horizontal span:
			// with cameraX 100 and width 240, any x from 26 to 414. During blackout only the local
			// fighter is drawn.
			if (p.posX + 75 > Camera.cameraX && p.posX - 75 < Camera.cameraX + BaseMenu.viewWidth) { // Nhan vat trong tam nhin
				visible = true;
			}
			if (visible) // ve nhan vat
			{
				if (!TrainingScreen.blackout || (i == TrainingScreen.localPlayerIndex)) 
				{
					p.render(g);
					if (TrainingScreen.showNames )
						p.drawItemIcon(g, p.posX-17, p.posY - 67);
				}

			}
			// The marker goes to the fighter whose team equals currentPlayer, which is its slot
			// after updateStats. It is drawn 80 pixels above the fighter plus the bob, whether or
			// not the fighter is on screen.
			if (p.team == currentPlayer && GameCanvas.viewState.introPlaying==false && timer>0)
			{
				g.drawImage(TrainingScreen.markerImage, p.posX, p.posY-80+ waitOffset, 3);//ve (.) mui ten duoi nhay
			}
		}

		// Name tags are drawn in a second pass, on top of all fighters. Only the local fighter
		// gets one, during its own turn and unless its state is 8.
		boolean ishow = false;
		for (int i = 0; i < playerList.length; i++)
		{
			p = playerList[i];
			if(p==null)continue;
			ishow = TrainingScreen.world.isLocalTurn() &&
			 (TrainingScreen.localPlayerIndex == p.team)
			 && p.state!=8;
			if(ishow) { 
				p.drawNameTag(g);
			}
		}
	}

	/**
	 * Pins an animated arrow to the view edge for each fighter outside the view. x is clamped
	 * between 5 pixels from the left and 10 from the right, and y between 20 from the top and 30
	 * from the bottom. The arrow is dropped when the point already lies inside both bands; with
	 * cameraX 0 and width 240, a fighter at x 300 gets its arrow at x 230. Fighters in state 5 or
	 * with hasShield get none.
	 */
	public final void drawOffscreenArrows(Graphics2 g) 
	{
		boolean show = false;
		Boss p;

		// The frame advances once per call, before any fighter is checked.
		if (++counter > indexs.length - 1) 
		{
			counter = 0;
		}
 
		for (int i = 0; i < playerList.length; i++) 
		{
			if (playerList[i] == null)
				continue;
			show = true;

			p = playerList[i];
			if( p.state==5
					|| p.hasShield)continue;
			int x = p.posX, y = p.posY-17;
			if (x < Camera.cameraX + 5) {
				x = Camera.cameraX + 5;
			} else if (x > Camera.cameraX + BaseMenu.viewWidth - 10) {
				x = Camera.cameraX + BaseMenu.viewWidth - 10;
			} else if (y > Camera.cameraY + 20
					&& y < Camera.cameraY + BaseMenu.viewHeight - 30) {
				show = false;
			}

			if (y < Camera.cameraY + 20) {
				y = Camera.cameraY + 20;
			} else if (y > Camera.cameraY + BaseMenu.viewHeight - 30) {
				y = Camera.cameraY + BaseMenu.viewHeight - 30;
			} else if (x > Camera.cameraX + 5 && x < Camera.cameraX + BaseMenu.viewWidth - 10) {
				show = false;
			}

			if (show) {
				g.drawRegion(images, 0,  9 * indexs[counter],  9, 9, 0, x, y,  3);
			}
		}

	}
	public static boolean isLocalTurn() 
	{
		if (currentPlayer == TrainingScreen.localPlayerIndex){
			return true;
		}
		return false;
	}
	  private boolean hasPlayedFirst;
/**
 * Hands the turn to slot m_currentPlayerr and moves that fighter to x, y. timer is reset first, so
 * the marker restarts even when a pending message makes the call return early.
 */
public final void setNextPlayer(byte m_currentPlayerr, int x, int y)
{
	
	this.timer = 100;
	new StringBuffer("SET NEXT PLAYER ").append(m_currentPlayerr).append("X= ").append(x).append(" Y= ").append(y).append("------------------------------------");
	MathUtil.noOp();
	if (TrainingScreen.pendingMessage != "")
	{
		return;
	}

	Boss p1 = playerList[m_currentPlayerr];
	if (p1 == null) {
		return;
	}
	// Clears the charge, item and movement fields so the new turn starts idle.
	playerList[m_currentPlayerr].canMove =  true;
	if( playerList[m_currentPlayerr].state!=8) 
	{
		playerList[m_currentPlayerr].state=0; // Trạng thái tinh thường.
	    playerList[m_currentPlayerr].updateAngleFrame();
	}
	playerList[m_currentPlayerr].moveBudget = 0;
	playerList[m_currentPlayerr].pendingItem = -1;// Mặc định không sử dụng item nào đã chọn
	playerList[m_currentPlayerr].charging = false;
	playerList[m_currentPlayerr].chargeRelease = false;
	 
	playerList[m_currentPlayerr].state = 0; // Trạng thái tinh thường.
	playerList[m_currentPlayerr].chargeTime = 0; // Khởi tạo đếm lực phóng = 0
	playerList[m_currentPlayerr].releaseTime = 0;
	playerList[m_currentPlayerr].charging = false;
	
	playerList[m_currentPlayerr].posX = x;
	playerList[m_currentPlayerr].posY = y;
	playerList[m_currentPlayerr].setRage(playerList[m_currentPlayerr].hpPercent);

	// standing is false when GameCanvas.isEmptyView is set, and true otherwise.
	if (GameCanvas.isEmptyView) {
		 playerList[m_currentPlayerr].standing =  false;
		 
	} else {
		 playerList[m_currentPlayerr].standing =   true;
	}
	if (playerList[TrainingScreen.localPlayerIndex]!= null) {
		playerList[TrainingScreen.localPlayerIndex].itemInUse = false;
	}
	if (playerList[m_currentPlayerr].itemInUse) {
		playerList[m_currentPlayerr].itemInUse = false;
	}
	Boss p;
	// Every fighter stops moving and loses hitPending unless it is in state 5. The local fighter
	// sends its position only once, guarded by ready.
	for (int i = 0; i < playerList.length; i++) {
		p = playerList[i];
		if (p == null) {
			continue;
		}
		p.moving = false;
		if (p.state != 5) {
			p.hitPending = false;
		}
		Round.pageIndex = 0;
		 
		if (i == TrainingScreen.localPlayerIndex && !p.ready)
		{
			Achievements.getInstance().sendPosition((short) p.posX, (short) p.posY);
			p.ready = true;
		}

	}
   TrainingScreen.gameState.clear();
	// This compares currentPlayer before it is reassigned, so only a local fighter taking a second
	// turn in a row can see the again text. The first such turn after updateStats shows the start
	// text instead.
	if(currentPlayer==m_currentPlayerr&& currentPlayer==TrainingScreen.localPlayerIndex) 
	{
		if(hasPlayedFirst){
 			GameCanvas.viewState. statusText= Strings.turnAgainText();//text bao luot danh
		}else {
 			GameCanvas.viewState. statusText = Strings.turnStartText();//text bao luot danh
			hasPlayedFirst = true;
		}
		 
		 GameCanvas.viewState. statusShown = true;
		 
		currentPlayer = m_currentPlayerr;
	} 
	else
	{
		currentPlayer = m_currentPlayerr;
		if (TrainingScreen.world.isLocalTurn()) {
			 GameCanvas.viewState.statusText= Strings.turnStartText();//text bao luot danh
 		GameCanvas.viewState.statusShown = true;
		}
	} 
	
		// The camera follows the new slot.
		TrainingScreen.camera.setTargetIndex(m_currentPlayerr);
		
	if(TrainingScreen.world.isLocalTurn() ) 
	{ 
		playerList[m_currentPlayerr].waiting = false;
		playerList[m_currentPlayerr].reversed = false;
		playerList[m_currentPlayerr].dying = false;
		playerList[m_currentPlayerr].charged = false;
	}

	MathUtil.noOp();
	if(GameCanvas.textTable.skipSetup){
		GameCanvas.textTable.skipSetup = false;
	}
}
/**
 * Sets a return target and starts the return with returnTimer 0; eventIndex must be an occupied
 * slot.
 */
public static void setNextPosition(int eventIndex, short lastX, short lastY)
{
	new StringBuffer("LAST X= ").append(playerList[eventIndex].posX).append("nexx=  ").append(lastX).append(" Last y= ").append(playerList[eventIndex].posY).append("next y= ").append(lastY);
	MathUtil.noOp();
	playerList[eventIndex].homeX = lastX;
	playerList[eventIndex].homeY = lastY;
	playerList[eventIndex].returning = true;
	playerList[eventIndex].returnTimer = 0;
}
/**
 * Starts a move from the current position to nTX, nTY. Facing is 2 when the target lies right of
 * the start and 0 otherwise, so a target at the same x faces 0.
 */
public static void beginMove(int playerId, short nTX, short nTY) 
{
	playerList[playerId].wandering = true;// Bảo nhân vật sẽ bắt đầu di chuyển

	playerList[playerId].spawnX = nTX;
	playerList[playerId].spawnY = nTY;
	
	// Xác định hướng nhân vật quay mặt lại dựa vào hướng di chuyển
	playerList[playerId].respawnX = playerList[playerId].posX;// Vị trí bóm lúc này
	playerList[playerId].respawnY = playerList[playerId].posY;

	if (playerList[playerId].spawnX > playerList[playerId].respawnX)
	{
		playerList[playerId].facing = 2;
	}
	else
	{
		playerList[playerId].facing = 0;
	}
 
}

/**
 * Sets position, home and last position to the same point.
 */
public static void teleportPlayer(int playerId, short x, short y) 
{
	playerList[playerId].posX = x;
	playerList[playerId].posY = y;
	
	playerList[playerId].homeX =x ;
	playerList[playerId].lastX=x ;
	
	playerList[playerId].homeY = y;
	playerList[playerId].lastY=y ;
}
/**
 * Stops every fighter's canMove. Living fighters whose isEvenTurn equals b enter dash, so true
 * selects the even group and false the rest; fighters with 0 HP or less are only stopped.
 */
public static void applyFlagToAll(boolean b) {
	Boss player;
	for (int i = 0; i < playerList.length; i++) 
	{
		if (playerList[i] == null) {
			continue;
		}
		player =  playerList[i];
		player.canMove = false;
		if (player.hp > 0) 
		{
			if (player.isEvenTurn && b)
			{
				player.enterDash();
			} else if(!player.isEvenTurn && !b)
			{
				player.enterDash();
			}
			if (i == TrainingScreen.localPlayerIndex) 
			{
				MathUtil.noOp();
			}

		}
	}

}
   
/**
 * Clears canMove on every occupied slot.
 */
public static void clearAiFlags() 
{
	for (int i = 0 ; i < playerList.length ; i++)
	{
		if (playerList[i]==null) 
			continue;
		playerList[i].canMove=false;
		if (i == TrainingScreen.localPlayerIndex) 
		{
			MathUtil.noOp();
		}
	}

}

}
