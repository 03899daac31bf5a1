/*
 * Runs the start screen that chooses a game server, shows the play, account, server and settings
 * menu, and drives the data-loading panel. The server table lives in static parallel arrays
 * indexed by serverIndex. applyServerList fills those arrays from a comma-separated text list
 * fetched over HTTP, and saveServerList and loadServerList copy them to and from the "MAlink"
 * record. Menu items are built with command ids that onResult dispatches on, to log in, show the
 * server or settings menus, start or cancel loading, or restart. enter and restart read
 * serverNames[serverIndex], so the table must be loaded before either runs. Static flags such as
 * compactLayout, inTransition and isLoading choose what render, update and handleInput do each
 * frame.
 */
package tab_6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class ServerSelectScreen extends Screen2 implements ResultHandler{
	/**
	 * Three or four entries, in this order: play (command 3), account (7), server (5) and, when
	 * present, settings (8).
	 */
	private MenuItem[] menuItems;
	private boolean connected=false;
	private MenuItem loadingPanel;
	private static boolean isSonyEricsson;
	public static boolean inTransition;
	public static int loadProgress;
	private static int menuFocus;
	public static int displayMode;
	public static int tick;
	private static boolean loadPending;
	public static boolean isLoading=false;
	public static int serverIndex;
	public static String[] serverNames;
	public static String[] serverAddresses;
	public static short[] serverPorts;
	private static byte[] serverFlags;
	/**
	 * -1 means no server marker is drawn; connectSelected sets it to 2, and render uses it to pick
	 * the icon row.
	 */
	public static int selectedItem=-1;
	public static boolean compactLayout;
	/**
	 * True when the last raw entry of the most recent list is exactly "0"; it is saved and
	 * restored along with the table.
	 */
	private static boolean lastEntryFree;
	public String serverName;
	private static String serverListUrl = "http://serverlist.example/srvip/";
	private static String defaultServerList = "Mobi Army 3:203.0.113.69:19150:0";

	public ServerSelectScreen() {
		int menuX;
		// Set from a device-specific system property each time the screen is built;
		// fetchServerList uses it to skip comparing the two readings.
		isSonyEricsson = System.getProperty("com.sonyericsson.imei")!= null;
		menuX = ImageLoader.screenWidth;
		// deviceType 1 gets the fourth, settings entry; platform types A and B always get three.
		int menuCount = Graphics2.deviceType == 1 ? 4 : 3;
		if (Platform.type == Platform.TYPE_A || Platform.type == Platform.TYPE_B)
			menuCount = 3;
		this.menuItems = new MenuItem[menuCount];
		int menuY2 = ImageLoader.screenHeight - 16;
		int menuY3 = menuY2;
		// Items stack downward 30 px apart, starting 16 px above the bottom edge, and are centred
		// at 160 px wide; on a 240 px screen left is (240 - 160) / 2 = 40.
		int i = 0;
		while (i < this.menuItems.length) {
			switch (i) {
			case 0:
				this.menuItems[0] = new MenuItem("", this,3, null);
				// Caption rule, repeated in enter and restart: a missing or empty "armyUser" gives
				// "Chơi mới", switched to "Chơi tiếp" when a "userAo" record exists; otherwise the
				// name is shown, cut to 23 characters plus "..." when longer.
				String armyUser = MathUtil.loadString("armyUser");
				if( armyUser == null){ 
					this.menuItems[0].caption = "Chơi mới";
					if (RecordStore2.loadString("userAo") != null)
						this.menuItems[0].caption = "Chơi tiếp";
    			}else if(armyUser.equals("")){
    				this.menuItems[0].caption = "Chơi mới";
    				if (RecordStore2.loadString("userAo") != null)
						this.menuItems[0].caption = "Chơi tiếp";
    			}else{
    				this.menuItems[0].caption = "Chơi TK: " + armyUser;
    				if (this.menuItems[0].caption.length() > 23) {
				  		this.menuItems[0].caption = this.menuItems[0].caption.substring(0, 23);
				  		this.menuItems[0].caption += "...";
				  	}
    			}
				break;
			case 1:
				this.menuItems[1] = new MenuItem("Chọn tài khoản", this, 7, null);
				break;
			case 2:
				this.menuItems[2] = new MenuItem("", this, 5,null);
				break;
			case 3:
				this.menuItems[3] =  new MenuItem("Cấu hình", this, 8,null);
				break;
			}
			
			this.menuItems[i].top = menuY3;
			this.menuItems[i].style = 1;
			this.menuItems[i].itemWidth = 160;
			this.menuItems[i].textOffset = 80;
			this.menuItems[i].left = (ImageLoader.screenWidth - this.menuItems[i].itemWidth) / 2;
			menuY3 += 30;
			i++;
		}
		// Key-driven devices start with focus on the first item.
		if (!ImageLoader.isEmptyView) {
			menuFocus = 0;
			this.refreshMenuFocus();
		}
	}

	private static void fetchServerList()
	{
		String serverList = Platform.readUrl(serverListUrl);
		String serverList1 =Platform.readUrlAlt(serverListUrl);
		StringBuffer log = new StringBuffer("aa= ");
		log.append(serverList);
		MathUtil.clearState();
		// From here serverList is never null, because a failed primary read is replaced by the
		// default list.
		if(serverList==null)serverList = defaultServerList;
		// On devices flagged by isSonyEricsson only this primary text is applied.
		if(isSonyEricsson){
			applyServerList(serverList);
		}else{
			if(serverList==null && serverList1!=null){
				if(serverList1.equals("") || serverList1.length() < 20) serverList1 = defaultServerList;
				applyServerList(serverList1);
			}
			// With no alternate answer, an empty primary or one shorter than 20 characters falls
			// back to the default list.
			if(serverList!=null && serverList1==null){
				if(serverList.equals("") || serverList.length() < 20) serverList = defaultServerList;
				applyServerList(serverList);
			}
			// both sources answered: the longer list wins
			if(serverList!=null && serverList1!=null){
				// A tie in length picks the alternate reading.
				if(serverList.length()> serverList1.length()){
					applyServerList(serverList);
				}else{
					applyServerList(serverList1);
				}
			}
		}
	}

	// entries are comma separated, each one "name:address:port:flag"
	private static void applyServerList(String serverList) {
		StringBuffer log = new StringBuffer(" ");
		log.append(serverList);
		MathUtil.clearState();
		serverList = serverList.trim();
		// Each entry is trimmed and split on ":", and it is kept only with at least four parts and
		// a port and flag that parse; parts after the fourth are ignored. The default list yields
		// one server with port 19150 and flag 0, and a port above 32767 fails Short.parseShort and
		// drops its entry.
		String[] serverEntries = MathUtil.splitString(serverList, ",",0);
		String[] names = new String[serverEntries.length];
		String[] addresses = new String[serverEntries.length];
		short[] ports = new short[serverEntries.length];
		byte[] flags = new byte[serverEntries.length];
		// count is both the number of kept entries and the next free slot, so kept entries stay in
		// source order without gaps.
		int count = 0;
		for (int i = 0; i < serverEntries.length; i++) {
			if (serverEntries[i] == null) continue;
			serverEntries[i] = serverEntries[i].trim();
			String[] parts = MathUtil.splitString(serverEntries[i], ":", 0);
			if (parts == null || parts.length < 4) continue;
			short port;
			byte flag;
			try {
				port = Short.parseShort(parts[2].trim());
				flag = Byte.parseByte(parts[3].trim());
			} catch (NumberFormatException ex) {
				continue;
			}
			names[count] = parts[0];
			addresses[count] = parts[1];
			ports[count] = port;
			flags[count] = flag;
			count++;
		}
		// With nothing usable the default list is applied instead; the equality check stops the
		// recursion when the default itself is the list being applied.
		if (count == 0) {
			if (!serverList.equals(defaultServerList)) applyServerList(defaultServerList);
			return;
		}
		// The flag uses the raw last entry, not the last parsed server; an entry of just "0" has
		// fewer than four parts and is never a server.
		String lastEntry = serverEntries[serverEntries.length - 1];
		lastEntryFree = lastEntry != null && lastEntry.equals("0");
		serverNames = new String[count];
		serverAddresses = new String[count];
		serverPorts = new short[count];
		serverFlags = new byte[count];
		System.arraycopy(names, 0, serverNames, 0, count);
		System.arraycopy(addresses, 0, serverAddresses, 0, count);
		System.arraycopy(ports, 0, serverPorts, 0, count);
		System.arraycopy(flags, 0, serverFlags, 0, count);
		// A selected index that no longer fits the new table resets to the first server.
		if (serverIndex < 0 || serverIndex >= count) serverIndex = 0;
		saveServerList();
		ImageLoader.refresh();
	}

	public final void render(Graphics2 g) {
		int menuX = 0;
		int menuY;
		if(!compactLayout) {
			// The non-compact screen resets translation and clip and clears to black before
			// drawing.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			if (!inTransition) {
				if(!isLoading){
				}
				
			}
		} else {
			Background.drawBackground(g);
		}
		TextUtil.drawer.drawText(g, "v9.9.9", ImageLoader.screenWidth - 2, 2, 1);
		menuX = ImageLoader.screenWidth;
		// While an overlay is showing, only the background and the version label are drawn.
		if (ImageLoader.overlay != null) return;
		if(compactLayout) {
			menuY = ImageLoader.screenHeight - 70;
			// The logo sits 70 px above the bottom but never above y 45; on a 100 px screen it
			// lands at 45, not 30.
			if (menuY < 45) menuY = 45;
			g.drawImage(TrainingScene.logoImage, ImageLoader.centerX, menuY, 3);
			for (int i = 0; i < this.menuItems.length; i++) this.menuItems[i].render(g);
			g.setClip(0, 0,Screen2.screenWidth, Screen2.screenHeight);
			// With no chosen server, a hint is drawn beside the server item. Otherwise a 7x7 cell
			// from statIcon at row selectedItem * 7 (14 for item 2) is drawn 10 px left of the
			// centred server caption.
			if (selectedItem == -1) ImageLoader.drawHint(5, this.menuItems[2].top + 11, g);
			else {
				menuY = this.menuItems[2].top;
				menuX = (ImageLoader.screenWidth - TextUtil.font.stringWidth(this.menuItems[2].caption) >> 1) - 10;
				g.drawRegion(ActionMenu.statIcon, 0, selectedItem * 7, 7, 7, 0, menuX,menuY + 9, 0);
			}
		}else if(!inTransition) {
			g.drawImage(TrainingScene.logoImage, ImageLoader.centerX, ImageLoader.screenHeight - 32, 3);
			if (isLoading) {
				if (this.loadingPanel != null) this.loadingPanel.render(g);
				TextUtil.messageDrawer.drawText(g, "Đang tải dữ liệu",ImageLoader.screenWidth / 2, ImageLoader.screenHeight +24, 2);
				// Both bars share one position: a full bar at 100 first, then the progress bar at
				// loadProgress drawn over it.
				TrainingScene.drawFilledBar(TrainingScene.hpBarLeftImage, TrainingScene.hpBarMidImage,TrainingScene.hpBarRightImage, ImageLoader.screenWidth / 2 -
					50, ImageLoader.screenHeight + 45, 100, 100.0F, g);
				TrainingScene.drawFilledBar(TrainingScene.expLineImage0, TrainingScene.expLineImage1, TrainingScene.expLineImage2,ImageLoader.screenWidth / 2 -
					50, ImageLoader.screenHeight + 45, 100, loadProgress, g);
			} else{
				TextUtil.messageDrawer.drawText(g, "Tải " + this.serverName + " dữ liệu để chơi",ImageLoader.centerX, ImageLoader.screenHeight +24, 2);
				if (this.loadingPanel != null) this.loadingPanel.render(g);
			}
		}
	}

	public final void update(){
		Background.scrollFog();
		if (!ImageLoader.isEmptyView) {
			// On key-driven devices focus is reapplied every frame, so the selection always
			// matches menuFocus.
			for (int i = 0; i < this.menuItems.length; i++) this.menuItems[i].selected = (i == menuFocus);
		}
		if(!compactLayout){
			Camera.cameraX++;
			// The load panel is dropped once a transition starts or loading reaches 100, so it
			// stops rendering and reacting to input.
			if (inTransition || loadProgress == 100) this.loadingPanel = null;
		}
		super.update();
	}

	private void refreshMenuFocus() {
		// Only compact layouts and deviceType 1 track focus, and the focused item also becomes the
		// centre command.
		if (compactLayout || Graphics2.deviceType == 1) {
			for (int i = 0; i < this.menuItems.length; i++) {
				if (i == menuFocus)
					this.menuItems[i].selected = true;
				else
					this.menuItems[i].selected = false;
			}
			centerCommand = this.menuItems[menuFocus];
		}
	}

	public final void handleInput() {
		// With isEmptyView set, items are polled with isTouched: the non-compact screen reacts
		// only to its load panel, and the compact one to each menu item.
		if (ImageLoader.isEmptyView){
			if (!compactLayout) {
				if (this.loadingPanel != null) {
					if (this.loadingPanel.isTouched()) {
						this.loadingPanel.execute();
					}
				}
				super.handleInput();
				return;
			}
			for (int i = 0; i < this.menuItems.length; i++) {
				if(this.menuItems[i]==null) continue;
				if (this.menuItems[i].isTouched()) this.menuItems[i].execute();
			}
		}else{
			if (compactLayout || Graphics2.deviceType == 1) {
				// Each key flag is cleared once read, so one press moves focus one step. Key 8
				// moves forward and key 2 back, with wrapping: with three items, forward from 2
				// gives 0 and back from 0 gives 2.
				if (ImageLoader.keyPressed[8]) {
					ImageLoader.keyPressed[8] = false;
					menuFocus++;
					if (menuFocus > this.menuItems.length - 1) {
						menuFocus = 0;
					}
					refreshMenuFocus();
				}
				if (ImageLoader.keyPressed[2]) {
					ImageLoader.keyPressed[2] = false;
					menuFocus--;
					if (menuFocus < 0) {
						menuFocus = this.menuItems.length - 1;
					}
					refreshMenuFocus();
				}
			}
		}
		super.handleInput();
	}

	private static void saveServerList() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try {
			// Record layout, which loadServerList reads back in the same order: a boolean, a count
			// byte, then for each server a UTF name, a UTF address, a short port and a byte flag.
			dataStream.writeBoolean(lastEntryFree);
			dataStream.writeByte(serverNames.length);
			for (int i = 0; i < serverNames.length; i++) {
				dataStream.writeUTF(serverNames[i]);
				dataStream.writeUTF(serverAddresses[i]);
				dataStream.writeShort(serverPorts[i]);
				dataStream.writeByte(serverFlags[i]);
			}
			RecordStore2.saveRecord("MAlink", byteStream.toByteArray());
			dataStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void loadServerList() {
		// Platform types D, B and C always fetch the list; the others use the cached record and
		// fetch only when none exists.
		if (Platform.type != Platform.TYPE_D && Platform.type != Platform.TYPE_B && Platform.type != Platform.TYPE_C) {
			byte[] recordData = RecordStore2.loadRecord("MAlink");
			if (recordData == null) {
				fetchServerList();
				return;
			}
			ByteArrayInputStream byteStream = new ByteArrayInputStream(recordData);
			DataInputStream dataStream = new DataInputStream(byteStream);
			try {
				lastEntryFree = dataStream.readBoolean();
				byte i = dataStream.readByte();
				serverNames = new String[i];
				serverAddresses = new String[i];
				serverPorts = new short[i];
				serverFlags = new byte[i];
				for (byte j = 0; j < i; j++) {
					serverNames[j] = dataStream.readUTF();
					serverAddresses[j] = dataStream.readUTF();
					serverPorts[j] = dataStream.readShort();
					serverFlags[j] = dataStream.readByte();
				}
				dataStream.close();
			} catch (IOException ex) {
				// After a read error the arrays keep their allocated length, with unread slots
				// left null or zero.
				ex.printStackTrace();
			}
		} else
			fetchServerList();
	}

	public final void enter() {
		Camera.cameraY = 0;
		Camera.cameraX = 0;
		String armyUser = MathUtil.loadString("armyUser");
		if( armyUser == null){ 
			this.menuItems[0].caption = "Chơi mới";
			if (RecordStore2.loadString("userAo") != null)
				this.menuItems[0].caption = "Chơi tiếp";
		}else if(armyUser.equals("")){
			this.menuItems[0].caption = "Chơi mới";
			if (RecordStore2.loadString("userAo") != null)
				this.menuItems[0].caption = "Chơi tiếp";
		}else{
			this.menuItems[0].caption = "Chơi TK: " + armyUser;
			if (this.menuItems[0].caption.length() > 23) {
				this.menuItems[0].caption = this.menuItems[0].caption.substring(0, 23);
				this.menuItems[0].caption += "...";
			}
		}
		ServerSelectScreen.loadPending = false;
		LoginScreen.instance = null;
		// A stored "vcBig" byte above 0, or deviceType 1, switches to the compact layout and loads
		// background 6; only restart clears this flag.
		if (RecordStore2.loadByte("vcBig") > 0 || Graphics2.deviceType == 1) {
			compactLayout = true;
			Background.loadBackground(6);
		}
		inTransition = true;
		// Needs a loaded server table with serverIndex in range, or this line throws.
		this.menuItems[2].caption = "Máy chủ: " + serverNames[serverIndex];
		super.enter();
	}

	public final void connectSelected() {
		// Only the first call records the choice: it saves serverIndex under "svselect", points
		// MyMidlet at that server and saves an "address:port:link" string. Later calls reconnect
		// to whatever MyMidlet then holds.
		if (!connected) {
			selectedItem = 2;
			RecordStore2.saveByte("svselect", serverIndex);
			MyMidlet.serverAddress = serverAddresses[serverIndex];
			MyMidlet.serverPort = serverPorts[serverIndex];
			MathUtil.saveLink(MyMidlet.serverAddress + ":" + MyMidlet.serverPort + ":link");
			connected = true;
		}
		// Every call connects and flushes the client.
		NetworkClient.getInstance().connect(MyMidlet.skipSetup);
		NetworkClient.getInstance().flush();
	}

	/**
	 * Dispatches on commandId, and since the ids are distinct at most one branch runs per call.
	 * Ids 2 to 10 and 12 come from menu items built in this class, while 1, 11 and 1000 are
	 * handled here but not built here.
	 */
	public final void onResult(int commandId, Object result) {
		StringBuffer kq= new StringBuffer("perform ");
		kq.append(commandId);
		MathUtil.clearState();
		if (commandId == 1000) LoginScreen.connectIfNeeded();
		// Cancel (4) and id 1 return to the idle load prompt: progress and mode reset, the current
		// screen restarts, and the centre command becomes load (2); loadingPanel must be non-null
		// at this point.
		if (commandId == 1 || commandId == 4) {
			if (ImageLoader.screen == null) ImageLoader.screen = new ServerSelectScreen();
			if(!compactLayout) TrainingScene.idleState = -100;
			displayMode = 0;
			loadProgress = 0;
			ImageLoader.screen.restart();
			isLoading = false;
			this.loadingPanel.selected = true;
			centerCommand = new MenuItem("", this, 2,null);
		}
		if (commandId == 2) {
			LoginScreen.connectIfNeeded();
			this.loadingPanel = new MenuItem("Hủy", this, 4,null);
			this.loadingPanel.left = ImageLoader.screenWidth / 2 - Screen2.buttonWidth / 2;
			this.loadingPanel.top = ImageLoader.screenHeight + 65;
			centerCommand = new MenuItem("", this, 4, null);
			// Only the first load request stops the client listening and marks loading; repeated
			// requests just rebuild the cancel panel.
			if (!isLoading) {
				NetworkClient.getInstance().stopListening();
				if (!ImageLoader.isEmptyView) {
					this.loadingPanel.selected = true;
					centerCommand = new MenuItem("", this, 4, null);
				}
				isLoading = true;
			}
		}
		if (commandId == 3) {
			MathUtil.clearState();
			LoginScreen.getInstance().stop();
			// An account counts as stored only when its record is non-null and non-empty. With
			// neither account stored the device registers with an empty id; otherwise the login
			// screen performs the login.
			boolean hasArmyUser = false, hasAoUser = false;
			if(RecordStore2.loadString("armyUser") == null) hasArmyUser =false;
			else if(RecordStore2.loadString("armyUser").equals("")) hasArmyUser =  false;
			else hasArmyUser =  true;
			if(RecordStore2.loadString("userAo") == null) hasAoUser =  false;
			else if(RecordStore2.loadString("userAo").equals("")) hasAoUser =  false;
			else hasAoUser =  true;
			if(!hasArmyUser && !hasAoUser){
				LoginScreen.connectIfNeeded();
			ImageLoader.showStatus(Strings.loadingText());
			String userAo = RecordStore2.loadString("userAo");
			if (userAo == null || userAo.equals("")) {
				NetworkClient.getInstance().register("");
			} else {
				LoginScreen.getInstance().autoLogin = true;
				NetworkClient.getInstance().login(userAo, "", "9.9.9", (byte) 1);
				ImageLoader.showStatus(Strings.loadingText());
			}
			MathUtil.clearState();
			}else LoginScreen.getInstance().doLogin();
		}
		if (commandId == 5) {
			
			if (Platform.type == Platform.TYPE_D || Platform.type == Platform.TYPE_B  || Platform.type == Platform.TYPE_C) {
				fetchServerList();
			}
			// A single server opens no menu, and every listed name posts command 6.
			if(serverNames.length == 1) return;
			ObjectList menu = new ObjectList("");
			for (int i = 0; i < serverNames.length; i++) menu.addElement(new MenuItem(serverNames[i], this, 6, null));
			ImageLoader.menu.show(menu);
		}
		if (commandId == 6) {
			// Switching servers closes an active session and clears the marker, then points
			// MyMidlet at the new address; the choice is not saved under "svselect" here.
			serverIndex = ImageLoader.menu.selectedIndex;
			Session session = Session.getInstance();
			if (session.active) {
				Session.getInstance().close();
				selectedItem = -1;
			}
			MyMidlet.serverAddress = serverAddresses[serverIndex];
			MyMidlet.serverPort = serverPorts[serverIndex];
			LoginScreen.connectIfNeeded();
			this.menuItems[2].caption = "Máy chủ: " + serverNames[serverIndex];
		}
		if (commandId == 7) LoginScreen.getInstance().stop();
		if(commandId == 8) {
			 int graphicMode = RecordStore2.loadByte("graphic");
			 boolean isLowGraphic = graphicMode == 1;
			 ObjectList menu = new ObjectList("cau hinh");
			  menu.addElement(new MenuItem("Hình ảnh thấp", this,9, null));
			  menu.addElement(new MenuItem("Hình ảnh cao", this, 10,null));
			  ImageLoader.menu.show(menu);
			  // A stored graphic byte of 1 preselects the low option, and any other value
			  // preselects high.
			  if(isLowGraphic) ImageLoader.menu.selectedIndex = 0;
			  else ImageLoader.menu.selectedIndex = 1;
		}
		if(commandId==9){
			// Both settings take effect only after a restart, which the dialog button triggers
			// through command 12.
			MathUtil.saveInt("graphic", 1);
			MathUtil.saveInt("effect", 1);
			ImageLoader.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.restartText(), this, 12, null));
		}
		if(commandId==10){
			MathUtil.saveInt("graphic", 0);
			MathUtil.saveInt("effect", 0);
			ImageLoader.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.restartText(), this, 12, null));
		}
		if(commandId==11){
			LoginScreen.getInstance().stop();
			LoginScreen.connectIfNeeded();
			ImageLoader.showStatus(Strings.loadingText());
			// Without a device id, a fallback is built from the current milliseconds, then "a",
			// then a number from randomRange(0, 100).
			String did = Platform.getDeviceId(); 
	            if ((did == null) || did.equals("")) {
	                StringBuffer out = new StringBuffer();
	                out.append(System.currentTimeMillis());
					out.append("a");
					out.append(MathUtil.randomRange(0, 100));
					did = out.toString();
	            }
		 // The id is stored as "userAo" before registering, so the play item later shows "Chơi
		 // tiếp".
		 RecordStore2.saveString("userAo", did);
		 NetworkClient.getInstance().register(did);
		 MathUtil.clearState();
		}
		
		if(commandId==12){
			MyMidlet.restart();
		}
	}

	public final void restart() {
		Camera.cameraY = 0;
		Camera.cameraX = 0;
		String armyUser1 = MathUtil.loadString("armyUser");
		if( armyUser1 == null){ 
			this.menuItems[0].caption = "Chơi mới";
			if (RecordStore2.loadString("userAo") != null)
				this.menuItems[0].caption = "Chơi tiếp";
		}else if(armyUser1.equals("")){
			this.menuItems[0].caption = "Chơi mới";
			if (RecordStore2.loadString("userAo") != null)
				this.menuItems[0].caption = "Chơi tiếp";
		}else{
			this.menuItems[0].caption = "Chơi TK: " + armyUser1;
			if (this.menuItems[0].caption.length() > 23) {
				this.menuItems[0].caption = this.menuItems[0].caption.substring(0, 23);
				this.menuItems[0].caption += "...";
			}
		}
		// Always returns to the non-compact layout, with loading and transition cleared.
		compactLayout = false;
		loadProgress = 0;
		inTransition = false;
		isLoading = false;
		displayMode = 0;
		Strings.loadingText();
		this.menuItems[2].caption = "Máy chủ: " + serverNames[serverIndex];
		if (!compactLayout) {
			this.loadingPanel = new MenuItem( "Tải dữ liệu",this, 2, null);
			this.loadingPanel.selected = true;
			this.loadingPanel.left = ImageLoader.screenWidth / 2 - Screen2.buttonWidth / 2;
			this.loadingPanel.top = ImageLoader.screenHeight + 45;
			// The panel top is clamped to 26 px above bottomY: with screenHeight 320 and bottomY
			// 300 it moves from 365 to 274.
			if (this.loadingPanel.top > ImageLoader.bottomY - 26) {
				this.loadingPanel.top = ImageLoader.bottomY - 26;
			}
		}
		if (!ImageLoader.isEmptyView) {
			menuFocus = 0;
			refreshMenuFocus();
		}
		// Calls the base enter directly, so this class's enter, which would set compactLayout and
		// inTransition again, does not run.
		super.enter();
	}
}
