/*
 * Turns each server packet into client state changes. send(Packet) switches on the packet's type
 * byte, reads that type's fields from the packet's input stream in a fixed order, and writes them
 * into shared static state such as PlayerManager.players, the Boss item arrays, GameCore.tabPanel,
 * TrainingScreen and MapManager before refreshing screens. Several handlers build menus whose
 * items point back at this object, and onEvent turns the picked command (1000 to 1007) into a
 * reply packet, a join or a dialog change. close, flush, release and many packet cases forward to
 * a static CommandHandler that setClientHandler must supply first.
 */
package tab_4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * One shared object serves both roles: the network side hands it packets through send, and the
 * menu items it creates hand the picked commands back through onEvent.
 */
public final class PacketDispatcher implements ResultListener, PacketSink {
	/**
	 * Set only by setClientHandler. close, flush, release and every packet case that forwards to
	 * the handler dereference it without a null check, so it has to be set before the first packet
	 * or menu callback arrives.
	 */
	private static CommandHandler clientHandler;
	private static PacketDispatcher instance;
	/**
	 * Set by the match start packet (type 20) and cleared by the first turn packet (type 24) after
	 * it, so dialogs are hidden once, on the first turn of a new map, and not on later turns.
	 */
	private static boolean mapLoaded = false;
	public static Object lock = new Object();

	/**
	 * Creates the instance on the first call and returns that same object afterwards. There is no
	 * synchronization, so whichever call first finds it null decides the object every later caller
	 * shares.
	 */
	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}
		return instance;
	}

	/**
	 * Parses the item catalogue in wire order: a version byte, the categories, then the templates.
	 * Both the live packet (type -32) and the cached copy replayed by the version check (type -30)
	 * go through here. This works because -32 stores its whole packet body unchanged, so both
	 * sources have the same layout.
	 */
	private static void loadItems(DataInputStream stream) throws IOException {
		TrainingScreen.localItemVersion = stream.readByte();
		// The version is saved before the table is rebuilt, and it is this saved value that the
		// next version check (type -30) loads and compares against the server's item version.
		Config.saveInt("vcItem", TrainingScreen.localItemVersion);
		// The table is emptied first so templates from an older catalogue do not outlive a reload.
		ItemTemplates.table.clear();
		// The category count is a signed byte. A value above 127 arrives negative and the
		// allocation throws, which the callers' catch blocks absorb, leaving the table empty.
		TrainingScreen.categories = new Category[stream.readByte()];
		for (int i = 0; i < TrainingScreen.categories.length; i++) {
			TrainingScreen.categories[i] = new Category();
			TrainingScreen.categories[i].id = i;
			TrainingScreen.categories[i].name = stream.readUTF();
			// Each category carries one more byte that is read only to keep the stream aligned
			// with the next record.
			stream.readByte();
		}
		short templateCount = stream.readShort();
		new StringBuffer("nItem template= ").append(templateCount);
		MathUtil.init();
		// Template ids are the loop index rather than a field of the record, so the n-th record on
		// the wire always gets id n.
		for (int i = 0; i < templateCount; i++) {
			// Java evaluates constructor arguments left to right, so the reads happen in the order
			// written: two bytes, two UTF strings, two bytes, two shorts. Reordering the arguments
			// would misread this record and every record after it.
			ItemTemplates.add(new ItemTemplate((short) i, stream.readByte(), stream.readByte(), stream.readUTF(),
					stream.readUTF(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(),
					false));
		}
		MathUtil.init();
	}

	/**
	 * Reads one chat message and hands it to ChatMessage.addMessage with the caller's position.
	 * Type -106 passes 0 for a new message and the clan packet -108 passes -1 for each stored one.
	 * Any exception is caught here, so a broken message does not abort the caller, but the
	 * caller's later reads then start wherever this one stopped.
	 */
	private static void readChatPacket(final Packet p, final int position) {
		try {
			ChatMessage chatMessage1 = new ChatMessage();
			final byte type = p.getInputStream().readByte();
			chatMessage1.type = type;

			// These header fields are common to every chat type; the type byte read above picks
			// which extra fields follow below.
			chatMessage1.messageId = p.getInputStream().readInt();
			chatMessage1.subType = p.getInputStream().readInt();
			chatMessage1.content = p.getInputStream().readUTF();
			chatMessage1.status = p.getInputStream().readByte();
			// the server sends the time relative to this base
			chatMessage1.timestamp = p.getInputStream().readInt() + 1000000000;
			boolean useDialog = false;
			// The popup flag is shared by all messages and starts false for each one. The type
			// branches may raise it, and the screen checks after them may lower it again.
			TrainingScreen.showChatPopup = false;

			// Type 0 carries a second text, the one that is displayed, followed by a trailing
			// flags byte.
			if (type == 0) {
				String s1 = p.getInputStream().readUTF();
				new StringBuffer("str chat ").append(s1);
				MathUtil.init();
				TrainingScreen.showChatPopup = true;
				// Text wider than the panel width minus 60 pixels is wrapped into lines at most
				// the panel width minus 10 wide. With a 240-pixel panel, a 200-pixel text is
				// wrapped at 230 and a 150-pixel text stays as one line.
				if (Font2.mainFont.getWidth(s1) > TabPanel.screenWidth - 60) {
					chatMessage1.lines = Font2.mainFont.splitLines(s1,
							TabPanel.screenWidth - 10);
				} else {
					chatMessage1.lines = new String[1];
					chatMessage1.lines[0] = s1;
				}
				chatMessage1.flags = p.getInputStream().readByte();
			} else if (type == 1) {
				chatMessage1.replyCount = p.getInputStream().readByte();
				chatMessage1.maxReplies = p.getInputStream().readByte();
				useDialog = p.getInputStream().readByte() == 1;
				if (useDialog) {
					TrainingScreen.showChatPopup = true;
				}
				// A message whose subType equals the local player's spawnTick keeps the
				// attachments a new ChatMessage starts with. For anyone else, the reply option is
				// offered only while replies remain: 2 of 5 offers it, and 5 of 5 clears the
				// attachments.
				if (chatMessage1.subType != Boss.instance.spawnTick) {
					if (chatMessage1.replyCount < chatMessage1.maxReplies) {
						chatMessage1.attachments = new String[] { Strings.clanChatOption() };
					} else {
						chatMessage1.attachments = null;
					}
				}
				TextDialog c1 = GameCore.tabPanel.callback;
			} else if (type == 2 && Boss.instance.clanRole == 0) {
				TrainingScreen.showChatPopup = true;
				chatMessage1.attachments = new String[] { Strings.clanOptionFirst(), Strings.clanOptionSecond() };
			}

			// Whatever the type branches decided, the popup is always suppressed away from the
			// training screen, and also while the tab panel is open on tab 21.
			if (GameCore.currentScreen != TrainingScreen.instance) {
				TrainingScreen.showChatPopup = false;
			} else if (GameCore.tabPanel.opened && GameCore.tabPanel.currentTab == 21) {
				TrainingScreen.showChatPopup = false;
			}
			ChatMessage.addMessage(chatMessage1, position, useDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the handler's menu, then sends an empty packet of type -102 and closes it after
	 * sending. An incoming type -102 is ignored by send.
	 */
	public final void close() {
		clientHandler.hideMenu();
		GameClient client = GameClient.getInstance();
		MathUtil.init();
		Packet packet = new Packet((byte) -102);
		client.session.sendMessage(packet);
		packet.close();
		MathUtil.init();
	}

	/**
	 * Asks the handler to show its menu again.
	 */
	public final void flush() {
		clientHandler.showMenu();
		MathUtil.init();
	}

	/**
	 * Forwards to the handler's onRelease. Like close and flush, it needs clientHandler to be set.
	 */
	public final void release() {
		clientHandler.onRelease();
	}

	/**
	 * Handles commands from menu items this class created. Each command expects the source type
	 * that was set when its item was built, and a mismatched source fails the cast with no catch
	 * here. The checks are separate ifs, but the command values differ, so at most one branch
	 * runs.
	 */
	public final void onEvent(final int command, final Object source) {
		if (command == 1000) {
			KeyValue keyValue = (KeyValue) source;
			TaskLauncher.start2(keyValue.content,
					new StringBuffer("sms://").append(keyValue.number).toString(),
					new MenuItem("", MyMidlet.instance, 1000, null),
					new MenuItem("", MyMidlet.instance, 1001, null));
		}

		// Command 1001 is the shared No or Close answer and only hides dialogs.
		if (command == 1001) {
			GameCore.hideDialogs();
		}

		// Command 1002 comes from the room prompt of packet 78. It records the room kind, logs the
		// board, then joins that board with an empty password.
		if (command == 1002) {
			LabelInfo labelInfo = (LabelInfo) source;
			RoomScreen.kindA = labelInfo.roomKind;
			TabPanel.logAction(labelInfo.boardId, labelInfo.boardName);
			GameClient.getInstance().joinBoard(labelInfo.roomKind, labelInfo.boardId, "");
		}

		// Command 1003 comes from packet -25, whose menu item carries the room id as a String;
		// parseInt throws on anything else. The reply is type -25 with a leading byte 1 and the
		// id.
		if (command == 1003) {
			int roomId = Integer.parseInt((String) source);
			GameClient client = GameClient.getInstance();
			MathUtil.init();
			Packet packet = new Packet((byte) -25);
			try {
				packet.getOutputStream().writeByte(1);
				packet.getOutputStream().writeInt(roomId);
			} catch (IOException e) {
			}
			// Any IOException while writing the body is swallowed, and the packet is sent either
			// way.
			client.session.sendMessage(packet);
			packet.close();
		}

		// Command 1004 comes from the list built for packet -47. The Item's index is narrowed to a
		// byte, so index 130 would go out as -126. The reply is type -47 carrying that byte.
		if (command == 1004) {
			GameClient client = GameClient.getInstance();
			byte itemIndex = (byte) ((Item) source).index;
			MathUtil.init();
			Packet packet = new Packet((byte) -47);
			try {
				packet.getOutputStream().writeByte(itemIndex);
			} catch (IOException e) {
			}
			client.session.sendMessage(packet);
			MessageBox.show();
			packet.close();
			// Clearing the current text dialog after sending drops the prompt that packet -47
			// opened.
			TextDialog.current = null;
		}

		if (command == 1005) {
			TextDialog.current = null;
		}

		// Command 1006 is the OK of the room password prompt opened by packet -28. The trimmed
		// text goes out as type -28 with a leading byte 3, and a wait alert replaces the dialog.
		if (command == 1006) {
			GameClient client = GameClient.getInstance();
			String t = GameCore.inputDialog.textField.getText().trim();
			Packet packet = new Packet((byte) -28);
			try {
				packet.getOutputStream().writeByte(3);
				packet.getOutputStream().writeUTF(t);
			} catch (IOException e) {
			}
			client.session.sendMessage(packet);
			MessageBox.show();
			packet.close();
			GameCore.hideDialogs();
			GameCore.showAlert(Strings.pleaseWait());
		}

		// Command 1007 is the Cancel of that same prompt; it hides the wait box and the dialogs.
		if (command == 1007) {
			MessageBox.hide();
			GameCore.hideDialogs();
		}
	}

	/**
	 * Entry point for every incoming packet. Each case must read exactly the fields the server
	 * wrote, in the same order and widths, because each read starts where the previous one
	 * stopped. An exception from any case lands in the catch at the end and is only printed,
	 * leaving whatever the case had already written. A return inside a case leaves send at once,
	 * skipping any UI refresh that case would do later.
	 */
	public final void send(Packet packet) {
		// A null packet is ignored.
		if (packet == null) {
			return;
		}

		new StringBuffer(">>> nhan ").append(packet.type);
		MathUtil.init();

		try {
			switch (packet.type) {
			case -102:
				break;
			case -100:
				break;

			// Type -99 replaces any open dialog with a new team selection screen.
			case -99: {
				GameCore.hideDialogs();
				GameCore.teamScreen = new TeamSelectScreen();
				GameCore.teamScreen.show();
			}
				break;
			// Type -92 updates map holes. A first byte of 1 clears the changed-object list, 0 is
			// followed by a count of records, and any other value does nothing.
			case -92: {
				MathUtil.init();
				byte reset = packet.getInputStream().readByte();
				if (reset == 1) {
					MapManager.changedObjects.removeAllElements();
				}
				if (reset == 0) {
					byte k = packet.getInputStream().readByte();
					for (int i = 0; i < k; ++i) {
						// Each record names an index into MapManager.objects, whose element there
						// must be a HoleSprite. It is followed by an int count and that many ints,
						// which replace the sprite's points; the sprite is then flagged as
						// changed.
						final short idx = packet.getInputStream().readShort();
						int number = packet.getInputStream().readInt();
						new StringBuffer("lent = ").append(number);
						MathUtil.init();
						((HoleSprite) MapManager.objects.elementAt(idx)).points = new int[number];
						for (int b = 0; b < number; ++b) {
							((HoleSprite) MapManager.objects.elementAt(idx)).points[b] = packet
									.getInputStream().readInt();
						}
						((HoleSprite) MapManager.objects.elementAt(idx)).changed = true;
					}
				}
			}
				break;
			// Type -91 is a skill packet whose first byte selects the kind. The message box is
			// hidden for every kind.
			case -91: {
				final byte teleportType = packet.getInputStream().readByte();
				MessageBox.hide();
				// Kind 0 makes the player at indexTo take the look and hit points of the player at
				// indexFrom, saving its own parts first in originalLook. The swap happens only
				// when both slots are filled.
				if (teleportType == 0) {
					final byte indexTo = packet.getInputStream().readByte();
					final byte indexFrom = packet.getInputStream().readByte();
					if (PlayerManager.players[indexFrom] != null
							&& PlayerManager.players[indexTo] != null) {
						final Boss source = PlayerManager.players[indexFrom];
						final Boss target = PlayerManager.players[indexTo];
						target.transformed = true;
						target.originalLook = new Boss();
						target.originalLook.headPart = target.headPart;
						target.originalLook.legPart = target.legPart;
						target.originalLook.bodyPart = target.bodyPart;
						target.originalLook.weaponPart = target.weaponPart;
						target.originalLook.hatPart = target.hatPart;
						target.originalLook.extraPart = target.extraPart;
						target.originalLook.avenger = target.avenger;
						target.originalLook.maxHp = target.maxHp;
						// The saved look takes title and team from the source rather than the
						// target, while the parts, avenger flag and maxHp are the target's own.
						target.originalLook.title = source.title;
						target.originalLook.team = source.team;

						target.headPart = source.headPart;
						target.legPart = source.legPart;
						target.bodyPart = source.bodyPart;
						target.weaponPart = source.weaponPart;
						target.hatPart = source.hatPart;
						target.extraPart = source.extraPart;
						target.avenger = source.avenger;
						target.hp = source.hp;
						target.maxHp = source.maxHp;
						// The bar scale is 25: with 600 of 1200 hit points the bar is 600 * 25 /
						// 1200 = 12. A source maxHp of 0 would throw here and end this packet.
						target.hpBar = source.hp * 25 / source.maxHp;
					}
					new Effect(PlayerManager.players[indexTo].posX, PlayerManager.players[indexTo].posY,
							(byte) 9);
				}

				// Kinds 1, 2, 3 and 5 share one pattern. Each sets a skill flag on the local
				// player and shows a two-item menu. The first item uses command 1019; the second
				// uses a kind-specific command with the local player as data. Both items are
				// handled by the training screen.
				if (teleportType == 1) {
					PlayerManager.players[TrainingScreen.currentPlayerIndex].targetSkill = true;
					ItemList menu2 = new ItemList("");

					menu2.addElement(new MenuItem("B\u1eafn",
							GameCore.trainingScreen, 1019, null));

					menu2.addElement(new MenuItem("Ch\u1ecdn m\u1ee5c ti\u00eau",
							GameCore.trainingScreen, 15002,
							PlayerManager.players[TrainingScreen.currentPlayerIndex]));

					GameCore.menu.show(menu2);
				}
				if (teleportType == 2) {
					PlayerManager.players[TrainingScreen.currentPlayerIndex].cloneSkill = true;
					ItemList menu2 = new ItemList("");

					menu2.addElement(new MenuItem("B\u1eafn",
							GameCore.trainingScreen, 1019, null));

					menu2.addElement(new MenuItem("Nh\u00e2n b\u1ea3n",
							GameCore.trainingScreen, 15004,
							PlayerManager.players[TrainingScreen.currentPlayerIndex]));

					GameCore.menu.show(menu2);
				}
				if (teleportType == 3) {
					PlayerManager.players[TrainingScreen.currentPlayerIndex].lightningSkill = true;
					ItemList menu2 = new ItemList("");

					menu2.addElement(new MenuItem("B\u1eafn",
							GameCore.trainingScreen, 1019, null));

					menu2.addElement(new MenuItem("S\u1ea5m s\u00e9t",
							GameCore.trainingScreen, 15005,
							PlayerManager.players[TrainingScreen.currentPlayerIndex]));

					GameCore.menu.show(menu2);
				}
				// Kind 4 is a strike on a list of points: an ignored byte, a row value passed to
				// addCrater, then a count and that many x, y pairs. More than one point also sets
				// the camera shake level.
				if (teleportType == 4) {
					packet.getInputStream().readByte();
					byte row = packet.getInputStream().readByte();
					byte num = packet.getInputStream().readByte();
					if (num > 1) {
						Camera.shakeLevel = 4;
					}
					short[] xx = new short[num];
					short[] yy = new short[num];
					for (int n = 0; n < num; n++) {
						xx[n] = packet.getInputStream().readShort();
						yy[n] = packet.getInputStream().readShort();
						// Each point gets an effect running from the top of the view down to it,
						// an impact effect, a crater and three debris pieces with random
						// parameters.
						new Effect(xx[n], Camera.topY,
								xx[n], yy[n], (byte) 17);
						new Effect(xx[n], yy[n], (byte) 9);
						TrainingScreen.bulletManager.addCrater(xx[n], yy[n], row);
						TrainingScreen.bombManager.spawnDebris(xx[n], yy[n],
								MathUtil.randomInt(7),
								MathUtil.randomRange(-11, -8),
								(byte) 3);
						TrainingScreen.bombManager.spawnDebris(xx[n], yy[n],
								MathUtil.randomInt(6),
								MathUtil.randomRange(-11, -7),
								(byte) 3);
						TrainingScreen.bombManager.spawnDebris(xx[n], yy[n],
								MathUtil.randomInt(5),
								MathUtil.randomRange(-11, -7),
								(byte) 3);
					}
				}
				if (teleportType == 5) {
					PlayerManager.players[TrainingScreen.currentPlayerIndex].disguiseSkill = true;
					ItemList menu2 = new ItemList("");

					menu2.addElement(new MenuItem("B\u1eafn",
							GameCore.trainingScreen, 1019, null));

					menu2.addElement(new MenuItem("Gi\u1ea3 d\u1ea1ng",
							GameCore.trainingScreen, 15000,
							PlayerManager.players[TrainingScreen.currentPlayerIndex]));

					GameCore.menu.show(menu2);
				}
			}
				break;

			// Type -90 refreshes the local Boss look after one ignored int. The local variable
			// names do not match their use: by position, the six shorts are the head, leg, body,
			// hat, extra and weapon parts.
			case -90: {
				packet.getInputStream().readInt();
				final short index = packet.getInputStream().readShort();
				final short x = packet.getInputStream().readShort();
				final short y = packet.getInputStream().readShort();
				final short hp = packet.getInputStream().readShort();
				final short quantity = packet.getInputStream().readShort();
				final short gun = packet.getInputStream().readShort();
				Boss.instance.headPart = index;
				Boss.instance.legPart = x;
				Boss.instance.bodyPart = y;
				Boss.instance.hatPart = hp;
				Boss.instance.extraPart = quantity;
				Boss.instance.weaponPart = gun;
				Boss.instance.avenger = packet.getInputStream().readByte();
				// A guarded Boss is put in state 2, as player joins (type 8) do too.
				if (Boss.instance.isGuarded()) {
					Boss.instance.state = 2;
				}
			}
				break;
			// Type -121 opens the tab panel. When the canvas is more than twice the panel width,
			// for example 500 against 240, it also builds and shows a separate side panel.
			case -121: {
				MessageBox.hide();
				if (GameCore.canvasWidth > 2 * TabPanel.screenWidth) {
					GameCore.tabPanel.showWideLayout();
					GameCore.tabPanel.show();
					GameCore.sidePanel = new TabPanel();
					GameCore.sidePanel.initSidePanel();
					GameCore.sidePanel.show();
				} else {
					GameCore.tabPanel.showLayout();
					GameCore.tabPanel.show();
				}
			}
				break;
			// Type -119 lists the items in use. A count of 0 keeps the previous array. Each item
			// is a template id looked up by its decimal string, then an option count and that many
			// type and unsigned-short pairs.
			case -119: {
				byte size = packet.getInputStream().readByte();
				new StringBuffer("using = ").append(size);
				MathUtil.init();
				if (size != 0) {
					GameCore.tabPanel.usingItems = new Item[size];

					for (int n = 0; n < size; n++) {
						final short id = packet.getInputStream().readShort();
						GameCore.tabPanel.usingItems[n] = new Item();
						GameCore.tabPanel.usingItems[n].template = ItemTemplates
								.get(new StringBuffer(String.valueOf(id))
										.toString());

						byte optionSize = packet.getInputStream().readByte();
						new StringBuffer("option size= ").append(optionSize);
						MathUtil.init();
						if (optionSize != 0) {
							GameCore.tabPanel.usingItems[n].stats = new Stat[optionSize];
							for (int j = 0; j < GameCore.tabPanel.usingItems[n].stats.length; j++) {
								byte type = packet.getInputStream().readByte();
								int value = packet.getInputStream()
										.readUnsignedShort();
								// A stat type of -1 still consumes its value but leaves that array
								// slot null, so readers of stats must skip null entries.
								if (type != -1) {
									GameCore.tabPanel.usingItems[n].stats[j] = new Stat(
											type, value);
									GameCore.tabPanel.usingItems[n].summary = TabPanel
											.zero();
								}
							}
						}
					}
				}
			}
				break;
			// Type -118 is a shop page: page number, page count, then priced items in the same
			// stat layout as -119. The shop view is rebuilt only when the panel is in view mode 2;
			// otherwise the data waits in shopItems.
			case -118: {
				GameCore.tabPanel.itemPage = packet.getInputStream().readByte();
				GameCore.tabPanel.itemPageMax = packet.getInputStream().readByte();

				final byte size = packet.getInputStream().readByte();
				new StringBuffer("size= ").append(size).append(" max= ")
						.append(GameCore.tabPanel.itemPageMax);
				MathUtil.init();
				GameCore.tabPanel.shopItems = new Item[size];

				for (int n = 0; n < size; n++) {
					final short id = packet.getInputStream().readShort();
					GameCore.tabPanel.shopItems[n] = new Item();
					GameCore.tabPanel.shopItems[n].template = ItemTemplates
							.get(new StringBuffer(String.valueOf(id))
									.toString());

					GameCore.tabPanel.shopItems[n].priceXu = packet.getInputStream()
							.readInt();
					GameCore.tabPanel.shopItems[n].priceLuong = packet.getInputStream()
							.readInt();
					GameCore.tabPanel.shopItems[n].priceXuText = Config
							.formatMoney((long) GameCore.tabPanel.shopItems[n].priceXu);
					GameCore.tabPanel.shopItems[n].priceLuongText = Config
							.formatMoney((long) GameCore.tabPanel.shopItems[n].priceLuong);
					new StringBuffer("xu = ")
							.append(GameCore.tabPanel.shopItems[n].priceXu)
							.append(" luong= ").append(
									GameCore.tabPanel.shopItems[n].priceLuong);
					MathUtil.init();

					final byte optionSize = packet.getInputStream().readByte();
					new StringBuffer("option size= ").append(optionSize);
					MathUtil.init();
					if (optionSize != 0) {
						GameCore.tabPanel.shopItems[n].stats = new Stat[optionSize];
						for (int j = 0; j < GameCore.tabPanel.shopItems[n].stats.length; j++) {
							byte type = packet.getInputStream().readByte();
							int value = packet.getInputStream()
									.readUnsignedShort();
							if (type != -1) {
								GameCore.tabPanel.shopItems[n].stats[j] = new Stat(
										type, value);
								GameCore.tabPanel.shopItems[n].summary = TabPanel.zero();
							}
						}
					}
				}
				if (GameCore.tabPanel.viewMode == 2) {
					GameCore.tabPanel.refreshShop();
					GameCore.tabPanel.scrollY = 0;
					GameCore.tabPanel.selectedIndex = 0;
				}
				MessageBox.hide();
			}
				break;

			// Type -117 fills the clan ranking. A count of 0 returns from send at once, keeping
			// the old ranking.
			case -117: {
				byte size = packet.getInputStream().readByte();
				if (size == 0) {
					return;
				}
				GameCore.tabPanel.clanRanking = new ItemSlot2[size];
				for (int i = 0; i < size; i++) {
					GameCore.tabPanel.clanRanking[i] = new ItemSlot2();
					GameCore.tabPanel.clanRanking[i].rank = packet.getInputStream()
							.readInt();
					GameCore.tabPanel.clanRanking[i].id = packet.getInputStream()
							.readInt();
					GameCore.tabPanel.clanRanking[i].name = packet.getInputStream()
							.readUTF();
					GameCore.tabPanel.clanRanking[i].slogan = packet.getInputStream()
							.readUTF();

					new StringBuffer("slogan = >")
							.append(GameCore.tabPanel.clanRanking[i].slogan).append("<");
					MathUtil.init();

					// Only the first line of the slogan wrapped at 80 pixels is kept as the short
					// slogan. An empty slogan leaves shortSlogan as it was.
					if (GameCore.tabPanel.clanRanking[i].slogan != null
							&& !GameCore.tabPanel.clanRanking[i].slogan.equals("")) {
						MathUtil.init();
						GameCore.tabPanel.clanRanking[i].shortSlogan = Font2.mainFont.splitLines(
								GameCore.tabPanel.clanRanking[i].slogan, 80)[0];
					}
					GameCore.tabPanel.clanRanking[i].iconId = packet.getInputStream()
							.readShort();

					GameCore.tabPanel.clanRanking[i].memberCount = packet.getInputStream()
							.readByte();
					GameCore.tabPanel.clanRanking[i].maxMembers = packet.getInputStream()
							.readByte();
					// An unused UTF field sits between the member limit and the money on the wire.
					packet.getInputStream().readUTF();
					GameCore.tabPanel.clanRanking[i].money = packet.getInputStream().readInt();
					GameCore.tabPanel.clanRanking[i].info = packet.getInputStream().readUTF();
					GameCore.tabPanel.clanRanking[i].level = packet.getInputStream().readUnsignedByte();
					GameCore.tabPanel.clanRanking[i].levelPercent = packet.getInputStream().readByte();
				}
			}
				break;

			case -115:
				break;
			// Type -114 updates clan membership. The fields it reads depend on local state: if no
			// player matches the id, the int and short meant for that player are taken by the next
			// block instead. If the local clan is also null, they are left unread.
			case -114: {
				MathUtil.init();
				final int id = packet.getInputStream().readInt();
				if (PlayerManager.findPlayerByColor(id) != null) {
					PlayerManager.findPlayerByColor(id).clan = new ItemSlot2();
					PlayerManager.findPlayerByColor(id).clanId = packet.getInputStream().readInt();
					PlayerManager.findPlayerByColor(id).clan.iconId = packet.getInputStream().readShort();
				}
				if (Boss.instance.clan != null) {
					Boss.instance.clan.id = packet.getInputStream()
							.readInt();
					Boss.instance.clan.iconId = packet.getInputStream()
							.readShort();
				}
			}
				break;

			// Type -113 holds clan search results. A count of 0 shows the no-clan notice and nulls
			// the list. Either way, the panel switches to search mode and turns the member and
			// chat modes off.
			case -113: {
				MessageBox.hide();
				final byte clanMem = packet.getInputStream().readByte();
				new StringBuffer("clan = ").append(clanMem);
				MathUtil.init();
				if (clanMem != 0) {
					GameCore.tabPanel.clanSearchResults = new ItemSlot2[clanMem];
					new StringBuffer("clan search lent= ").append(GameCore.tabPanel.clanSearchResults.length);
					MathUtil.init();
					for (int i = 0; i < GameCore.tabPanel.clanSearchResults.length; i++) {
						GameCore.tabPanel.clanSearchResults[i] = new ItemSlot2();
						GameCore.tabPanel.clanSearchResults[i].id = packet.getInputStream().readInt();
						GameCore.tabPanel.clanSearchResults[i].name = packet.getInputStream().readUTF();
						GameCore.tabPanel.clanSearchResults[i].slogan = packet.getInputStream().readUTF();
						GameCore.tabPanel.clanSearchResults[i].iconId = packet.getInputStream().readShort();
						// Search records carry an unused UTF field after the icon id. The member
						// counts here are unsigned bytes, unlike in the ranking packet.
						packet.getInputStream().readUTF();
						GameCore.tabPanel.clanSearchResults[i].info = packet.getInputStream().readUTF();
						GameCore.tabPanel.clanSearchResults[i].memberCount = packet.getInputStream().readUnsignedByte();
						GameCore.tabPanel.clanSearchResults[i].maxMembers = packet.getInputStream().readUnsignedByte();
						GameCore.tabPanel.clanSearchResults[i].money = packet.getInputStream().readInt();
					}
				} else {
					GameCore.tabPanel.notice = Strings.noClanFound();
					GameCore.tabPanel.clanSearchResults = null;
				}
				GameCore.tabPanel.clanSearchMode = true;
				GameCore.tabPanel.clanMemberMode = false;
				GameCore.tabPanel.clanChatMode = false;
				if (GameCore.tabPanel.clanSearchMode)
					GameCore.tabPanel.updateClanList();
			}
				break;

			// Type -112 carries two byte blocks for one image holder. The first is stored with
			// setData and the second is decoded into its image, so the order on the wire must
			// match.
			case -112: {
				MathUtil.init();
				short id = packet.getInputStream().readShort();
				byte[] data = MathUtil.readBytes(packet);
				Config holder = ImageFactory.get(id);
				holder.setData(data);
				byte[] imagePacket = MathUtil.readBytes(packet);
				holder.image = Image.createImage(imagePacket, 0, imagePacket.length);
			}
				break;

			// Type -111 shows a confirmation built from a text and two ints.
			case -111: {
				final String text = packet.getInputStream().readUTF();
				final int p = packet.getInputStream().readInt();
				final int b = packet.getInputStream().readInt();
				TrainingScreen.showConfirm(text, p, b);
			}
				break;

			// Type -108 is the local clan state; a clan id of -1 means the player has no clan.
			case -108: {
				MathUtil.init();
				MessageBox.hide();
				final int clanID = packet.getInputStream().readInt();
				new StringBuffer("clanId= ").append(clanID);
				MathUtil.init();
				// Without a clan, only two tab labels remain, the clan and every chat message and
				// member list are dropped, and the clan panel is cleared only when the game menu
				// is the current screen.
				if (clanID == -1) {
					GameCore.tabPanel.clanTabs = new String[][] {
							{ "Bi\u1ec7t", "\u0111\u1ed9i" },
							{ "Top", "\u0111\u1ed9i" } };
					GameCore.tabPanel.tabTitles[21] = GameCore.tabPanel.clanTabs;
					Boss.instance.clan = null;
					ChatMessage.messages.removeAllElements();
					if (GameCore.tabPanel.otherMembers != null) {
						GameCore.tabPanel.otherMembers.removeAllElements();
					}
					if (GameCore.tabPanel.myMembers != null) {
						GameCore.tabPanel.myMembers.removeAllElements();
					}
					if (GameCore.currentScreen == GameMenu.getInstance()) {
						GameCore.tabPanel.clearClan();
					}
				} else {
					// With a clan, the icon picker is dropped so that packet -103 creates a fresh
					// one, and four tab labels are set.
					GameCore.tabPanel.iconPicker = null;
					GameCore.tabPanel.clanTabs = new String[][] {
							{ "Bi\u1ec7t", "\u0111\u1ed9i" },
							{ "Top", "\u0111\u1ed9i" },
							{ "C\u1eeda", "h\u00e0ng" },
							{ "H\u1ed7", "tr\u1ee3" } };

					GameCore.tabPanel.tabTitles[21] = GameCore.tabPanel.clanTabs;
					if (Boss.instance.clan == null) {
						Boss.instance.clan = new ItemSlot2();
					}
					Boss.instance.clan.id = clanID;
					Boss.instance.clan.name = packet.getInputStream().readUTF();
					Boss.instance.clan.slogan = packet.getInputStream().readUTF();
					Boss.instance.clan.iconId = packet.getInputStream().readShort();
					packet.getInputStream().readUTF();
					Boss.instance.clan.info = packet.getInputStream().readUTF();
					Boss.instance.clan.memberCount = packet.getInputStream()
							.readUnsignedByte();
					new StringBuffer("curr Member= ").append(
							Boss.instance.clan.memberCount).append(
							"--------------------");
					MathUtil.init();
					Boss.instance.clan.maxMembers = packet.getInputStream()
							.readUnsignedByte();
					Boss.instance.clanRole = packet.getInputStream().readByte();

					// Member records share one layout with -107 and -105: id; head, leg and body
					// shorts; name; role; rank name; two unused ints; contribution; and a money
					// int shown through formatNumber.
					GameCore.tabPanel.myMembers = new ItemList("GameCanvas.panel.myMember ");
					for (int m = 0; m < Boss.instance.clan.memberCount; m++) {
						ItemData2 member = new ItemData2();
						member.playerId = packet.getInputStream().readInt();
						member.headPart = packet.getInputStream().readShort();
						new StringBuffer("member head= ").append(member.headPart);
						MathUtil.init();
						member.legPart = packet.getInputStream().readShort();
						member.bodyPart = packet.getInputStream().readShort();
						member.name = packet.getInputStream().readUTF();
						member.role = packet.getInputStream().readByte();
						member.rankName = packet.getInputStream().readUTF();
						packet.getInputStream().readInt();
						packet.getInputStream().readInt();
						member.contribution = packet.getInputStream().readInt();
						member.moneyText = Config.formatNumber(
								packet.getInputStream().readInt());
						GameCore.tabPanel.myMembers.addElement(member);
					}
					// Stored chat messages follow, each read by readChatPacket, then the clan
					// level byte. A chat message that fails to parse shifts where the level is
					// read from.
					int chatCount = packet.getInputStream().readUnsignedByte();
					for (int i = 0; i < chatCount; i++) {
						readChatPacket(packet, -1);
					}

					Boss.instance.clan.level = packet.getInputStream().readByte();
					// The clan panel is refreshed only when it is showing search, member or chat
					// mode.
					if (GameCore.tabPanel.clanSearchMode || GameCore.tabPanel.clanMemberMode
							|| GameCore.tabPanel.clanChatMode) {
						GameCore.tabPanel.updateClanInfo();
					}
				}
			}
				break;
			// Type -107 edits one entry of the local member list: action 0 adds, 1 removes and 2
			// replaces.
			case -107: {
				final byte clanUpdateAction = packet.getInputStream().readByte();
				new StringBuffer("clan update action = ").append(clanUpdateAction);
				MathUtil.init();
				if (clanUpdateAction == 0) {
					final ItemData2 itemData2 = new ItemData2();
					itemData2.playerId = packet.getInputStream().readInt();
					itemData2.headPart = packet.getInputStream().readShort();
					itemData2.legPart = packet.getInputStream().readShort();
					itemData2.bodyPart = packet.getInputStream().readShort();
					itemData2.name = packet.getInputStream().readUTF();
					itemData2.role = packet.getInputStream().readByte();
					itemData2.rankName = packet.getInputStream().readUTF();
					packet.getInputStream().readInt();
					packet.getInputStream().readInt();
					itemData2.contribution = packet.getInputStream().readInt();
					itemData2.moneyText = Config.formatNumber(packet.getInputStream()
							.readInt());
					if (GameCore.tabPanel.myMembers == null) {
						GameCore.tabPanel.myMembers = new ItemList("ameCanvas.panel.myMember");
					}
					// A member already listed with the same playerId makes the handler return from
					// send without adding or refreshing.
					for (int m = 0; m < GameCore.tabPanel.myMembers.size(); m++) {
						final ItemData2 existing = (ItemData2) GameCore.tabPanel.myMembers
								.elementAt(m);
						if (existing.playerId == itemData2.playerId) {
							return;
						}
					}
					GameCore.tabPanel.myMembers.addElement(itemData2);
					GameCore.tabPanel.updateClanList();
				}
				// Removal drops the first entry with the id. rowCount is decreased and the list
				// refreshed even when no entry matched, and myMembers must already exist here.
				if (clanUpdateAction == 1) {
					final int deletedMemberId = packet.getInputStream().readInt();
					for (int i = 0; i < GameCore.tabPanel.myMembers.size(); i++) {
						final ItemData2 member = (ItemData2) GameCore.tabPanel.myMembers
								.elementAt(i);
						if (deletedMemberId == member.playerId) {
							GameCore.tabPanel.myMembers.removeElementAt(i);
							break;
						}
					}
					GameCore.tabPanel.rowCount--;
					GameCore.tabPanel.updateClanList();
				}
				if (clanUpdateAction == 2) {
					final ItemData2 itemData2 = new ItemData2();
					itemData2.playerId = packet.getInputStream().readInt();
					itemData2.headPart = packet.getInputStream().readShort();
					itemData2.legPart = packet.getInputStream().readShort();
					itemData2.bodyPart = packet.getInputStream().readShort();
					itemData2.name = packet.getInputStream().readUTF();
					itemData2.role = packet.getInputStream().readByte();
					itemData2.rankName = packet.getInputStream().readUTF();
					packet.getInputStream().readInt();
					packet.getInputStream().readInt();
					itemData2.contribution = packet.getInputStream().readInt();
					itemData2.moneyText = Config.formatNumber(packet.getInputStream()
							.readInt());
					// Replacement keeps the member's position by removing the old entry and
					// inserting the new one at the same index. If the member is the local player,
					// the new role becomes the local clan role. A member not already in the list
					// is not added.
					for (int i = 0; i < GameCore.tabPanel.myMembers.size(); i++) {
						final ItemData2 oldMember = (ItemData2) GameCore.tabPanel.myMembers
								.elementAt(i);

						new StringBuffer("my ID= ")
								.append(Boss.instance.spawnTick)
								.append(" memID= ").append(
										itemData2.playerId);
						MathUtil.init();
						if (oldMember.playerId == itemData2.playerId) {
							if (Boss.instance.spawnTick == itemData2.playerId) {
								Boss.instance.clanRole = itemData2.role;
								new StringBuffer(
										"server tra ve role= ")
										.append(
												Boss.instance.clanRole);
								MathUtil.init();
							}
							GameCore.tabPanel.myMembers.removeElement(oldMember);
							GameCore.tabPanel.myMembers.insertElementAt(itemData2, i);
							break;
						}
					}
				}
			}
				break;

			// Type -106 is one new clan chat message, added at position 0. The clan list refreshes
			// only in chat mode on tab 21.
			case -106: {
				MessageBox.hide();
				readChatPacket(packet, 0);
				if (GameCore.tabPanel.clanChatMode && GameCore.tabPanel.currentTab == 21) {
					GameCore.tabPanel.updateClanList();
				}
			}
				break;
			// Type -105 is a member list for clan whoClanId. It replaces myMembers when that is
			// the local clan and otherMembers for any other clan.
			case -105: {
				MessageBox.hide();
				final int whoClanId = packet.getInputStream().readInt();
				if (Boss.instance.clan != null
						&& Boss.instance.clan.id == whoClanId) {
					GameCore.tabPanel.myMembers = new ItemList(".panel.member");
				} else {
					GameCore.tabPanel.otherMembers = new ItemList(".panel.member");
				}
				final byte memSize = packet.getInputStream().readByte();
				int count = 0;
				new StringBuffer("member lent====================================").append(memSize);
				MathUtil.init();
				while (count < memSize) {
					final ItemData2 itemData2 = new ItemData2();
					itemData2.playerId = packet.getInputStream().readInt();
					itemData2.headPart = packet.getInputStream().readShort();
					itemData2.legPart = packet.getInputStream().readShort();
					itemData2.bodyPart = packet.getInputStream().readShort();
					itemData2.name = packet.getInputStream().readUTF();
					itemData2.role = packet.getInputStream().readByte();
					itemData2.rankName = packet.getInputStream().readUTF();
					packet.getInputStream().readInt();
					packet.getInputStream().readInt();
					itemData2.contribution = packet.getInputStream().readInt();
					itemData2.moneyText = Config.formatNumber(packet.getInputStream()
							.readInt());
					if (Boss.instance.clan != null
							&& Boss.instance.clan.id == whoClanId) {
						GameCore.tabPanel.myMembers.addElement(itemData2);
					} else {
						GameCore.tabPanel.otherMembers.addElement(itemData2);
					}
					count++;
				}
				// The local clan's list is only stored; the screen changes below apply only to
				// another clan's list.
				if (Boss.instance.clan != null
						&& Boss.instance.clan.id == whoClanId)
					return;
				if (GameCore.tabPanel.viewMode == 0) {
					GameCore.tabPanel.clanMemberMode = true;
					GameCore.tabPanel.clanSearchMode = false;
					GameCore.tabPanel.clanChatMode = false;
					// Two extra rows are counted beyond the members, so 8 members give 10 rows.
					GameCore.tabPanel.rowCount = GameCore.tabPanel.otherMembers.size() + 2;
					GameCore.tabPanel.showClanMembers();
				} else if (GameCore.tabPanel.viewMode == 1) {
					GameCore.tabPanel.memberListReady = true;
					GameCore.tabPanel.showMemberList();
				}
			}
				break;
			// Type -103 is clan icon data. Actions 1 and 3 carry an icon page; action 4 carries
			// the local clan's new icon and slogan.
			case -103: {
				MessageBox.hide();
				byte index = packet.getInputStream().readByte();
				new StringBuffer("cAction= ").append(index);
				MathUtil.init();
				if (index == 1 || index == 3) {
					GameCore.hideDialogs();
					ClanImage.images.removeAllElements();
					ItemPickerDialog.currentPage = packet.getInputStream().readByte();
					ItemPickerDialog.pageCount = packet.getInputStream().readByte();
					final int num = packet.getInputStream().readUnsignedByte();
					for (int i = 0; i < num; i++) {
						ClanImage clanImage = new ClanImage();
						clanImage.id = packet.getInputStream().readShort();
						new StringBuffer("id icon = ").append(clanImage.id);
						MathUtil.init();
						clanImage.name = packet.getInputStream().readUTF();
						// Icons with negative ids take their name from colorNames by list
						// position, i + 1, not by id, so the first icon uses colorNames[1].
						if (clanImage.id < 0)
							clanImage.name = ItemPickerDialog.colorNames[i + 1];
						clanImage.priceXu = packet.getInputStream().readInt();
						clanImage.priceLuong = packet.getInputStream().readInt();
						// Known icons keep their object and only get the new name and prices.
						// findClanImage takes a byte, so the id is narrowed before each lookup.
						if (!ClanImage.hasClanImage(clanImage.id)) {
							ClanImage.addClanImage(clanImage);
						} else {
							ClanImage.findClanImage((byte) clanImage.id)
									.name = clanImage.name;
							ClanImage.findClanImage((byte) clanImage.id)
									.priceXu = clanImage.priceXu;
							ClanImage.findClanImage((byte) clanImage.id)
									.priceLuong = clanImage.priceLuong;
						}
					}
					if (GameCore.tabPanel.iconPicker == null) {
						GameCore.tabPanel.iconPicker = new ItemPickerDialog();
					}
					GameCore.tabPanel.iconPicker.refresh(false);
					if (Boss.instance.clan != null) {
						GameCore.tabPanel.refreshClanIcon();
					}
				}
				// Action 4 writes into the local clan without a null check, so a clan must already
				// exist.
				if (index == 4) {
					Boss.instance.clan.iconId = packet.getInputStream().readShort();
					Boss.instance.clan.slogan = packet.getInputStream().readUTF();
					new StringBuffer("change slogan ").append(Boss.instance.clan.slogan);
					MathUtil.init();
				}
			}
				break;
			// Type -71 answers a registration. False shows the server's message; true clears the
			// saved userAo string and opens the login screen.
			case -71: {
				final boolean registered = packet.getInputStream().readBoolean();
				new StringBuffer("isRes= ").append(registered);
				MathUtil.init();
				if (!registered) {
					GameCore.showAlert(packet.getInputStream().readUTF());
					break;
				}
				Config.saveString("userAo", "");
				GameCore.hideDialogs();
				LoginScreen.getInstance().open();
			}
				break;
			// Type -70 shows a server text with one of two menus. Action 0 shows only a close
			// item. Action 1 also adds an item carrying a data string under command 1000. Both
			// items target TextDialog.current, not this object.
			case -70: {
				MathUtil.init();
				GameCore.hideDialogs();
				final String str = packet.getInputStream().readUTF();
				TextDialog.show(str, 100000);

				final byte action2 = packet.getInputStream().readByte();
				if (action2 == 0) {
					final ItemList menu2 = new ItemList("menu");
					menu2.addElement(new MenuItem(Strings.closeLabel(),
							TextDialog.current, 1001, null));
					GameCore.menu.show(menu2);
				}
				if (action2 == 1) {
					final String data2 = packet.getInputStream().readUTF();
					final String opName2 = packet.getInputStream().readUTF();
					final ItemList menu2 = new ItemList("menu");
					menu2.addElement(new MenuItem(opName2, TextDialog.current,
							1000, data2));
					menu2.addElement(new MenuItem(Strings.closeLabel(),
							TextDialog.current, 1001, null));
					GameCore.menu.show(menu2);
				}
			}
				break;

			// Type -67 resets the training screen and the tab panel.
			case -67: {
				GameCore.trainingScreen.resetGame();
				GameCore.tabPanel.reset();
				MessageBox.hide();
			}
				break;
			// Type -66 counts down the active items in Boss.effectSprites; the first byte picks
			// between two rules.
			case -66: {
				byte b = packet.getInputStream().readByte();
				// Rule 1: every non-type-12 item loses 1, the first type-12 item found loses 5 and
				// any later ones lose 1, and a slot is cleared at 0 or below. A first type-12 item
				// at 7 drops to 2; one at 3 is cleared.
				if (b == 1) {
					int specialCount = 0;
					for (int i = 0; i < Boss.effectSprites.length; i++) {
						Item ctmpItem = Boss.effectSprites[i];
						if (ctmpItem != null) {
							if (ctmpItem.template.type != 12) {
								ctmpItem.quantity--;
								new StringBuffer("so luong bao hiem = ")
										.append(ctmpItem.quantity);
								MathUtil.init();
								if (ctmpItem.quantity <= 0) {
									new StringBuffer(
											"vi tri thu ").append(i)
											.append(" = null");
									MathUtil.init();
									Boss.effectSprites[i] = null;
								}
							} else {
								specialCount++;

								if (specialCount == 1) {
									ctmpItem.quantity = ctmpItem.quantity - 5;
									if (ctmpItem.quantity <= 0) {
										Boss.effectSprites[i] = null;
									}
								} else {
									ctmpItem.quantity--;
									if (ctmpItem.quantity <= 0) {
										Boss.effectSprites[i] = null;
									}
								}
							}
						}
					}
				} else {
					// Otherwise, type-12 items are spared entirely while any type-15 item is
					// present, and everything else loses 1. Here a slot is cleared only when the
					// count lands exactly on 0.
					boolean hasType15 = false;

					for (int i = 0; i < Boss.effectSprites.length; i++) {
						final Item ctmpItem = Boss.effectSprites[i];
						if (ctmpItem == null || ctmpItem.template.type != 15) {
							continue;
						}
						hasType15 = true;
						break;
					}
					for (int i = 0; i < Boss.effectSprites.length; i++) {
						final Item ctmpItem = Boss.effectSprites[i];
						if (ctmpItem != null) {
							if (ctmpItem.template.type != 12) {
								ctmpItem.quantity--;
								if (ctmpItem.quantity == 0) {
									Boss.effectSprites[i] = null;
								}
							} else {
								if (!hasType15) {
									ctmpItem.quantity--;
									if (ctmpItem.quantity == 0) {
										Boss.effectSprites[i] = null;
									}
								}
							}
						}
					}
				}
			}
				break;

			// Type -64 starts an automatic move of one player. If the player already stands on the
			// target, the handler returns before moving or notifying.
			case -64: {
				final byte index = packet.getInputStream().readByte();
				final short x = packet.getInputStream().readShort();
				final short y = packet.getInputStream().readShort();
				PlayerManager.players[index].targetX = x;
				PlayerManager.players[index].targetY = y;
				PlayerManager.players[index].autoMoving = true;

				if (PlayerManager.players[index].posX == x
						&& PlayerManager.players[index].posY == y) {
					return;
				}

				PlayerManager.movePlayer(index, x, y);
				Notifier.onAction();
			}
				break;

			// Type -63 places a boss or NPC in the slot it names, after an ignored leading byte.
			case -63: {
				MessageBox.hide();
				packet.getInputStream().readByte();
				final Boss boss1 = new Boss();
				boss1.slot = packet.getInputStream().readByte();
				boss1.spawnTick = packet.getInputStream().readInt();
				boss1.title = packet.getInputStream().readUTF();
				boss1.headPart = packet.getInputStream().readShort();
				boss1.legPart = packet.getInputStream().readShort();
				boss1.bodyPart = packet.getInputStream().readShort();
				boss1.hatPart = packet.getInputStream().readShort();
				boss1.extraPart = packet.getInputStream().readShort();
				boss1.weaponPart = packet.getInputStream().readShort();
				boss1.posX = packet.getInputStream().readShort();
				boss1.posY = packet.getInputStream().readShort();
				boss1.maxHp = packet.getInputStream().readShort();
				final byte type3 = packet.getInputStream().readByte();
				new StringBuffer("BOSS TYPE=================================").append(type3).append(" hp = ").append(boss1.maxHp);
				MathUtil.init();

				boss1.spawn(boss1.posX, boss1.posY, true, boss1.size, boss1.maxHp, 1000);

				// A negative spawnTick marks an NPC on team 2. Otherwise the team follows slot
				// parity, so slot 3 is team 1 and slot 4 is team 0.
				if (boss1.spawnTick < 0) {
					boss1.npc = true;
					boss1.team = 2;
				} else {
					boss1.team = (boss1.slot % 2 == 0) ? (byte) 0 : (byte) 1;
				}
				// The new Boss replaces whatever held that slot.
				PlayerManager.players[boss1.slot] = boss1;

				// Kind 0 drops in from above. A marker overlay is added 30 left of and 150 above
				// the spawn point, and the boss is placed 108 higher with its ground at the spawn
				// y and set falling. The camera moves there if the helper exists, and bossTimer
				// starts at 100.
				if (type3 == 0) {
					final MenuButton menuItem = new MenuButton(
							(byte) 0,
							boss1.posY);
					menuItem.state = 0;
					menuItem.x = (boss1.posX - 30);
					menuItem.y = (boss1.posY - 150);

					if (GameCore.trainingScreen == null) {
						GameCore.trainingScreen = new TrainingScreen();
					}
					GameCore.trainingScreen.overlays.addElement(menuItem);
					boss1.groundY = boss1.posY;
					boss1.falling = true;
					boss1.setPosition(boss1.posX,
							boss1.posY - 108);
					if (TrainingScreen.cameraHelper != null) {
						TrainingScreen.cameraHelper.moveTo(boss1.posX,
								boss1.posY);
						TrainingScreen.refreshGame();
					}
					GameCore.bossTimer = 100;
				}
				if (type3 == 3) {
					boss1.initBossVariant();
				}
				if (type3 == 4) {
					boss1.initBossAlternate();
				}
				// Kind 10 is owned. When the owner slot is not -1, the boss joins the owner's team
				// and goes to state 3; the owner slot must already hold a player.
				if (type3 == 10) {
					boss1.avenger = packet.getInputStream().readByte();
					boss1.ownerSlot = packet.getInputStream().readByte();
					if (boss1.ownerSlot != -1) {
						boss1.team = PlayerManager.players[boss1.ownerSlot].team;
						boss1.state = 3;
					}
				}
			}
				break;

			// Type -62 sets two info texts, each split on newlines with its own code, then
			// replaces the payment menu's entries with four labels.
			case -62: {
				String s = packet.getInputStream().readUTF();
				GameCore.infoOffset = 0;
				GameCore.firstInfoLines = Font2.split(s, "\n");
				GameCore.firstInfoCode = packet.getInputStream().readUTF();
				String s2 = packet.getInputStream().readUTF();
				GameCore.secondInfoLines = Font2.split(s2, "\n");
				GameCore.secondInfoCode = packet.getInputStream().readUTF();
				GameCore.infoReady = true;
				GameMenu.menuItems[GameMenu.paymentMenu] = new String[] { Strings.menuFirstLabel(),
						Strings.menuSecondLabel(), "N\u1ea1p v\u00e0ng",
						"N\u1ea1p ng\u1ecdc" };
			}
				break;

			// Type -60 drives the big image download: kind 0 announces the server version, kind 1
			// starts a download and kind 2 delivers one file.
			case -60: {
				final byte type = packet.getInputStream().readByte();
				if (type == 0) {
					TrainingScreen.serverBigVersion = packet.getInputStream().readByte();
					// When the bundled /Big0.png loads, the server version is saved as the local
					// one before it is read back. The comparison below then sees equal versions,
					// and nothing is downloaded.
					if (GameCore.loadImage("/Big0.png") != null) {
						Config.saveInt("vcBig", TrainingScreen.serverBigVersion);
					}
					GameCore.downloadScreen.bigDataName = packet.getInputStream().readUTF();
					TrainingScreen.localBigVersion = Config.loadInt("vcBig");

					new StringBuffer("vBig= ")
							.append(TrainingScreen.serverBigVersion)
							.append(" @@ ")
							.append(GameCore.downloadScreen.bigDataName)
							.append(" @@ vcBig=").append(
									TrainingScreen.localBigVersion);
					MathUtil.init();
					// A download starts only when the versions differ and the zoom level is not 1.
					// Otherwise the cached images are loaded at once, and the download screen
					// closes unless the login screen is showing.
					if (TrainingScreen.serverBigVersion != TrainingScreen.localBigVersion
							&& Graphics2.zoomLevel != 1) {
						DownloadScreen.bigLoaded = false;
						GameCore.downloadScreen.startDownload();
					} else {
						SpriteCache.loadBigImages();
						DownloadScreen.bigLoaded = true;
						if (GameCore.currentScreen != LoginScreen.getInstance()) {
							GameCore.downloadScreen.finish();
						}
					}
				}
				// Kind 1 stores the incoming version and the expected file count in retryCount,
				// which kind 2 uses as the total.
				if (type == 1) {
					Strings.prepareDownload();
					TrainingScreen.localBigVersion = packet.getInputStream().readByte();
					DownloadScreen.retryCount = packet.getInputStream()
							.readShort();
				}

				// Files are ignored unless the download screen is active. A length that is
				// negative or longer than the bytes left ends the handler without saving.
				if (type == 2) {
					if (!DownloadScreen.active) {
						return;
					}
					final String fName = packet.getInputStream().readUTF();
					final int len = packet.getInputStream().readInt();
					if (len < 0 || len > packet.getInputStream().available()) {
						return;
					}
					final byte[] data = new byte[len];
					// The earlier check against available() keeps this array no larger than what
					// remains in the packet.
					packet.getInputStream().read(data, 0, len);
					Config.saveBytes(fName, data);

					++DownloadScreen.elapsed;
					// Progress is the percentage of files saved, so 3 of 12 gives 25. The version
					// is saved and the images loaded only when the last file arrives, so an
					// interrupted download keeps the old saved version. A total of 0 throws here.
					DownloadScreen.loadProgress = (DownloadScreen.elapsed * 100 / DownloadScreen.retryCount);
					if (DownloadScreen.elapsed == DownloadScreen.retryCount) {
						Config.saveInt("vcBig", TrainingScreen.localBigVersion);
						DownloadScreen.ready = true;
						SpriteCache.loadBigImages();
						DownloadScreen.bigLoaded = true;
						Background.select(0);
						GameCore.downloadScreen.finish();
					}
					MathUtil.init();
				}
			}
				break;
			// Type -59 updates MyMidlet.player, creating it if absent; the sub-id picks which
			// field changes.
			case -59: {
				final byte postId = packet.getInputStream().readByte();
				if (MyMidlet.player == null) {
					MyMidlet.player = new Boss();
				}
				switch (postId) {
				case 0:
					MyMidlet.player.infoLink = packet.getInputStream().readUTF();
					MyMidlet.player.infoText = packet.getInputStream().readUTF();
					break;

				case 1:
					MessageBox.hide();
					MyMidlet.player.noticeFlag = packet.getInputStream().readByte();
					break;

				case 2:
					MyMidlet.player.rankPoint = packet.getInputStream()
							.readUnsignedByte();
					RoomScreen.computeScores();
					break;

				case 3:
					final int memberId = packet.getInputStream().readInt();
					final int memberScore = packet.getInputStream()
							.readUnsignedByte();
					// Sub-id 3 sets another player's rank points when that player is found; scores
					// are recomputed either way.
					if (PlayerManager.findPlayerByColor(memberId) != null) {
						PlayerManager.findPlayerByColor(memberId).rankPoint = memberScore;
					}
					RoomScreen.computeScores();
					break;
				}
				break;
			}

			// Type -58 stores the server-issued userAo string and logs in with it at once, using
			// the fixed values shown here for the other login arguments.
			case -58: {
				LoginScreen.getInstance().autoLogin = true;
				String ao = packet.getInputStream().readUTF();
				Config.saveString("userAo", ao);
				GameClient.getInstance().login(ao, "", "9.9.9", (byte) 1);
				GameCore.showLoading(Strings.pleaseWait());
				break;
			}

			// Type -57 fills the top lists. All list names come first, filling tab 18's titles,
			// and then each list's entries in the same order.
			case -57: {
				final byte top = packet.getInputStream().readByte();
				new StringBuffer("nTop Name= ").append(top);
				MathUtil.init();

				Boss.bossGrid = new Boss[top][];
				GameCore.tabPanel.tabTitles[18] = new String[top][];
				for (int i = 0; i < top; i++) {
					GameCore.tabPanel.tabTitles[18][i] = new String[2];
					GameCore.tabPanel.tabTitles[18][i][0] = packet.getInputStream().readUTF();
					GameCore.tabPanel.tabTitles[18][i][1] = "";
				}

				for (int i = 0; i < top; i++) {
					final byte lent = packet.getInputStream().readByte();
					new StringBuffer("i= ").append(i).append(" top size= ").append(lent);
					MathUtil.init();
					Boss.bossGrid[i] = new Boss[lent];
					for (int a = 0; a < lent; a++) {
						Boss.bossGrid[i][a] = new Boss();
						Boss.bossGrid[i][a].frame = packet.getInputStream().readInt();
						Boss.bossGrid[i][a].spawnTick = packet.getInputStream().readInt();
						Boss.bossGrid[i][a].title = packet.getInputStream().readUTF();
						Boss.bossGrid[i][a].headPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].hatPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].bodyPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].legPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].extraPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].weaponPart = packet.getInputStream().readShort();
						Boss.bossGrid[i][a].exp = packet.getInputStream().readInt();
						Boss.bossGrid[i][a].updateLevel();
						Boss.bossGrid[i][a].rank = packet.getInputStream().readByte();
						Boss.bossGrid[i][a].rankName = packet.getInputStream().readUTF();
						Boss.bossGrid[i][a].clan = new ItemSlot2();
						Boss.bossGrid[i][a].clan.iconId = packet.getInputStream().readShort();
					}
				}

				MathUtil.init();
				MessageBox.hide();
				GameCore.tabPanel.showTopList();
				GameCore.tabPanel.show();
				break;
			}
			case -55:
				break;
			case -54:
				break;
			// Type -53 replaces SpriteCache.sizeTable with a short count followed by that many
			// bytes.
			case -53: {
				final short sizeofTab = packet.getInputStream().readShort();
				SpriteCache.sizeTable = new byte[sizeofTab];
				for (int i = 0; i < sizeofTab; i++) {
					SpriteCache.sizeTable[i] = packet.getInputStream().readByte();
				}
			}
				break;
			case -52:
				break;
			case -51: {
				final String msg = packet.getInputStream().readUTF();
				TrainingScreen.showMessage(-1, msg);
			}
				break;
			// Type -47 shows a text and a list of option names. Each option's Item records its
			// list position, which onEvent 1004 sends back.
			case -47: {
				TextDialog.show(packet.getInputStream().readUTF(),
						100000);
				final byte size = packet.getInputStream().readByte();

				new StringBuffer("size=").append(size);
				MathUtil.init();
				final ItemList itemList = new ItemList("menu");
				Item ctmpItem;
				for (int i = 0; i < size; i++) {
					ctmpItem = new Item();
					ctmpItem.index = i;
					itemList.addElement(new MenuItem(packet
							.getInputStream().readUTF(), this, 1004, ctmpItem));
				}

				GameCore.menu.show(itemList);

				if (MessageBox.visible) {
					MessageBox.hide();
				}
				if (GameCore.tabPanel.waitingResult) {
					GameCore.tabPanel.finishWaiting();
				}
			}
				break;
			// Type -46 sub 0 reads upgrade points, six ability levels and six values, then shows
			// the upgrade view, opening the panel if it is closed. MyMidlet.player must exist.
			case -46: {
				final byte op2 = packet.getInputStream().readByte();
				if (op2 == 0) {
					MyMidlet.player.upgradePoints = packet.getInputStream()
							.readShort();
					for (int i = 0; i < 6; i++) {
						GameCore.tabPanel.abilityLevels[i] = packet.getInputStream().readByte();
					}
					for (int i = 0; i < 6; i++) {
						GameCore.tabPanel.abilityValues[i] = packet.getInputStream().readShort();
					}
					MessageBox.hide();
					GameCore.tabPanel.showUpgrade();
					if (!GameCore.tabPanel.opened) {
						GameCore.tabPanel.show();
					}
				}
			}
				break;

			// Type -45 changes a player's gun and stores the next short as the score of the
			// currently selected skill slot.
			case -45: {
				final byte index = packet.getInputStream().readByte();
				final short newGun = packet.getInputStream().readShort();
				PlayerManager.players[index].changeGun(newGun);
				Boss.scores[TrainingScreen.selectedSkill] = packet.getInputStream()
						.readShort();

				new StringBuffer("change gun index= ").append(index)
						.append(" gun= ").append(
								PlayerManager.players[index].weaponPart)
						.append(" index chang =").append(
								TrainingScreen.selectedSkill)
						.append(" icon id= ").append(
								Boss.scores[TrainingScreen.selectedSkill]);
				MathUtil.init();
			}
				break;
			// Type -43 fills one shop tab's page; tab index 4 is stored in slot 0.
			case -43: {
				MessageBox.visible = false;
				byte tIdx = packet.getInputStream().readByte();
				if (tIdx == 4) {
					tIdx = 0;
				}

				new StringBuffer("t Indxe= ").append(tIdx);
				MathUtil.init();

				GameCore.tabPanel.currentPages[tIdx] = packet.getInputStream().readByte();
				GameCore.tabPanel.maxPages[tIdx] = packet.getInputStream().readByte();
				final int size = packet.getInputStream().readUnsignedByte();

				new StringBuffer("max page= ")
						.append(GameCore.tabPanel.maxPages[tIdx]).append(" curr page= ")
						.append(GameCore.tabPanel.currentPages[tIdx])
						.append(" item lent= ").append(size);
				MathUtil.init();
				// The tab's item array is replaced whole and sized by an unsigned count, so it can
				// hold up to 255 slots.
				Boss.sprites[tIdx] = new Item[size];

				// Every slot gets an Item. An id of -1 leaves a blank one and reads nothing more
				// for that slot.
				for (int k = 0; k < size; k++) {
					final short itemId = packet.getInputStream().readShort();
					Boss.sprites[tIdx][k] = new Item();

					if (itemId != -1) {
						Boss.sprites[tIdx][k] = new Item();
						Boss.sprites[tIdx][k].template = ItemTemplates
								.get(new StringBuffer(String.valueOf(itemId))
										.toString());

						Boss.sprites[tIdx][k].priceXu = packet.getInputStream()
								.readInt();
						Boss.sprites[tIdx][k].priceLuong = packet.getInputStream()
								.readInt();
						Boss.sprites[tIdx][k].priceXuText = Config
								.formatMoney((long) Boss.sprites[tIdx][k].priceXu);
						Boss.sprites[tIdx][k].priceLuongText = Config
								.formatMoney((long) Boss.sprites[tIdx][k].priceLuong);

						final byte optionSize = packet.getInputStream()
								.readByte();
						// Here only -1 skips the stats, so 0 gives an empty stats array, unlike
						// the other item lists where 0 skips.
						if (optionSize != -1) {
							Boss.sprites[tIdx][k].stats = new Stat[optionSize];
							for (int i = 0; i < Boss.sprites[tIdx][k].stats.length; i++) {
								final byte type = packet.getInputStream()
										.readByte();
								final int value = packet.getInputStream()
										.readUnsignedShort();
								if (type != -1) {
									Boss.sprites[tIdx][k].stats[i] = new Stat(
											type, value);
									Boss.sprites[tIdx][k].summary = TabPanel
											.zero();
								}
							}
						}
					}
				}

				// After the page loads, the shop view is rebuilt and its scroll and selection go
				// back to the top.
				GameCore.tabPanel.refreshShopPage();
				GameCore.tabPanel.scrollY = 0;
				GameCore.tabPanel.selectedIndex = 0;
			}
				break;

			// Type -42 sub 0 rebuilds the bag in Boss.emptySprites, with each item's icon id kept
			// in Boss.scores at the same index.
			case -42: {
				final byte type = packet.getInputStream().readByte();
				new StringBuffer("e Action= ").append(type);
				MathUtil.init();
				if (type == 0) {
					final int ballS = packet.getInputStream().readUnsignedByte();
					new StringBuffer("num Balo = ").append(ballS);
					MathUtil.init();
					Boss.emptySprites = new Item[ballS];
					Boss.scores = new int[ballS];

					int i = 0;
					short templateId = 0;
					// A template id of -1 leaves the slot null and its score 0, and reads nothing
					// more.
					while (i < ballS) {
						templateId = packet.getInputStream().readShort();

						if (templateId != -1) {
							Boss.emptySprites[i] = new Item();
							Boss.emptySprites[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
							Boss.scores[i] = Boss.emptySprites[i].template.iconId;
							new StringBuffer("id bale o= ")
									.append(Boss.scores[i]);
							MathUtil.init();

							// Bag records read quantity and level bytes, then name and
							// description, then the stats, and end with a linkedSlot byte.
							Boss.emptySprites[i].quantity = packet.getInputStream().readByte();
							Boss.emptySprites[i].level = packet.getInputStream().readByte();

							Boss.emptySprites[i].name = packet.getInputStream().readUTF();
							Boss.emptySprites[i].description = packet.getInputStream().readUTF();
							Boss.emptySprites[i].gemNames = new ItemList("");
							Boss.emptySprites[i].gemCount = 0;
							Boss.emptySprites[i].hasExpiry = false;

							final byte nOpt = packet.getInputStream().readByte();
							if (nOpt != 0) {
								Boss.emptySprites[i].stats = new Stat[nOpt];
								for (int j = 0; j < Boss.emptySprites[i].stats.length; j++) {
									final byte m = packet.getInputStream().readByte();
									final int k = packet.getInputStream().readUnsignedShort();
									if (m != -1) {
										Boss.emptySprites[i].stats[j] = new Stat(
												m, k);
									}
									// Stat type 16 counts a gem slot and, for a non-zero value,
									// records the gem template's icon id as a string. Type 17 sets
									// the upgrade level.
									if (m == 16) {
										Boss.emptySprites[i].gemCount += 1;

										if (k != 0) {
											final ItemTemplate template = ItemTemplates
													.get(new StringBuffer(
															String.valueOf(k))
															.toString());
											if (template != null) {
												Boss.emptySprites[i].gemNames
														.addElement(new StringBuffer(
																String.valueOf(template.iconId)).toString());
											}
										}
									}
									if (m == 17) {
										Boss.emptySprites[i].upgradeLevel = k;
									}
								}
							}
							Boss.emptySprites[i].linkedSlot = packet.getInputStream()
									.readByte();
						}

						i++;
					}
					// After the bag loads, every equipped item's linked flag is recomputed:
					// cleared, then set when some bag item names that slot in linkedSlot. Packet
					// -35 repeats the same pass after loading the equipped list, so either arrival
					// order gives the same flags.
					for (i = 0; i < Boss.fullSprites.length; i++) {
						if (Boss.fullSprites[i] != null) {
							Boss.fullSprites[i].linked = false;
						}
					}

					for (i = 0; i < Boss.emptySprites.length; i++) {
						if (Boss.emptySprites[i] != null) {
							for (int j = 0; j < Boss.fullSprites.length; j++) {
								if (Boss.fullSprites[j] != null
										&& Boss.emptySprites[i].linkedSlot == j) {
									Boss.fullSprites[j].linked = true;
								}
							}
						}
					}
					// The wait box is hidden only on the game menu with the panel open, or on the
					// room screen, and in both cases only when tab 8 is not current.
					if ((GameCore.currentScreen == GameMenu.getInstance() && GameCore.tabPanel.opened
							&& GameCore.tabPanel.currentTab != 8)
							|| (GameCore.currentScreen == GameCore.roomScreen && GameCore.tabPanel.currentTab != 8)) {
						MessageBox.hide();
					}
				}
			}
				break;

			// Type -41 is a small sprite image by id. decodeImage returns null on a bad image
			// instead of throwing, so the 1x1 placeholder is used only when reading the bytes or
			// indexing the sprites fails.
			case -41: {
				MathUtil.init();
				short id = packet.getInputStream().readShort();
				byte[] imagePacket;
				try {
					imagePacket = MathUtil.readBytes(packet);
					if (SpriteCache.sprites != null) {
						SpriteCache.sprites[id].image = decodeImage(imagePacket);
					}
				} catch (Exception er) {
					imagePacket = null;
					if (SpriteCache.sprites != null) {
						SpriteCache.sprites[id].image = Image.createRGBImage(new int[] { 0x88000000 }, 1, 1, true);
					}
				}
				// With zoom above 1, the raw bytes are also saved under the zoom level, Small and
				// the id; zoom 2 and id 15 give the key 2Small15.
				if (imagePacket != null && Graphics2.zoomLevel > 1) {
					Config.saveBytes(Graphics2.zoomLevel + "Small" + id, imagePacket);
				}
				break;
			}
			// Types -40 and 0 carry a bullet image: id, bullet type, a short length and that many
			// bytes.
			case -40:
			case 0: {
				MathUtil.init();
				final short id = packet.getInputStream().readShort();
				final byte bullType = packet.getInputStream().readByte();
				new StringBuffer("get bull image id= ").append(id);
				MathUtil.init();
				final short lent = packet.getInputStream().readShort();
				new StringBuffer("idGun= ").append(id).append(" bullType= ")
						.append(bullType);
				MathUtil.init();
				final byte[] imagePacket = new byte[lent];
				packet.getInputStream().read(imagePacket, 0, lent);
				final Image bullImg = Image.createImage(imagePacket, 0, lent);
				final WeaponInfo bullet = new WeaponInfo(id, bullImg, bullType);
				WeaponInfo.bullets.addElement(bullet);
				// Each arrival lowers the count of bullets that the match start (type 20)
				// requested. When the count reaches 0 outside the training screen, the client
				// reports ready. With 3 images requested, only the third one triggers it.
				if (--WeaponInfo.pendingCount == 0 && GameCore.currentScreen != GameCore.trainingScreen) {
					GameClient.getInstance().sendReady();
					MessageBox.show();
				}
			}
				break;

			// Type -38 saves the map version and data, then parses the copy read back from
			// storage, so what is parsed is exactly what -30 replays later.
			case -38: {
				Config.saveInt("vcMap", packet.getInputStream().readByte());
				Config.saveBytes("dataMap",
						Packet.readByteArray(packet.getInputStream()));
				DataInputStream dis2 = new DataInputStream(
						new ByteArrayInputStream(Config.loadBytes("dataMap")));
				MapManager.readMapFiles(dis2);
				TrainingScreen.flagS = true;
			}
				break;

			// Type -36 sub 0 rebuilds Boss.headSprites with the same record layout as the bag, but
			// without the trailing linkedSlot byte.
			case -36: {
				final byte hAction = packet.getInputStream().readByte();
				new StringBuffer("d Action= ").append(hAction);
				MathUtil.init();
				if (hAction == 0) {
					final int head = packet.getInputStream().readUnsignedByte();
					new StringBuffer("num box = ").append(head);
					MathUtil.init();
					Boss.headSprites = new Item[head];
					int i = 0;
					short templateId = 0;
					while (i < head) {
						templateId = packet.getInputStream().readShort();

						if (templateId != -1) {
							Boss.headSprites[i] = new Item();
							Boss.headSprites[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
							Boss.headSprites[i].quantity = packet.getInputStream().readByte();
							Boss.headSprites[i].level = packet.getInputStream().readByte();

							Boss.headSprites[i].name = packet.getInputStream().readUTF();
							Boss.headSprites[i].description = packet.getInputStream().readUTF();
							Boss.headSprites[i].gemNames = new ItemList("");
							Boss.headSprites[i].gemCount = 0;
							Boss.headSprites[i].hasExpiry = false;

							final byte nOpt = packet.getInputStream().readByte();

							if (nOpt != 0) {
								Boss.headSprites[i].stats = new Stat[nOpt];
								for (int j = 0; j < Boss.headSprites[i].stats.length; j++) {
									final byte m = packet.getInputStream().readByte();
									final int k = packet.getInputStream().readUnsignedShort();
									if (m != -1) {
										Boss.headSprites[i].stats[j] = new Stat(
												m, k);
									}
									if (m == 16) {
										Boss.headSprites[i].gemCount += 1;

										if (k != 0) {
											final ItemTemplate template = ItemTemplates
													.get(new StringBuffer(
															String.valueOf(k))
															.toString());
											if (template != null) {
												Boss.headSprites[i].gemNames
														.addElement(new StringBuffer(
																String.valueOf(template.iconId)).toString());
											}
										}
									}
									if (m == 17) {
										Boss.headSprites[i].upgradeLevel = k;
									}
								}
							}
						}

						i++;
					}

					MessageBox.hide();
				}
			}
				break;

			// Type -35 sub 0 rebuilds the equipped item list in a fixed array of 20 slots; a count
			// above 20 throws.
			case -35: {
				final byte cAction = packet.getInputStream().readByte();
				new StringBuffer("cAction= ").append(cAction);
				MathUtil.init();
				if (cAction == 0) {
					final int slotCount = packet.getInputStream()
							.readUnsignedByte();
					short templateId;
					Boss.fullSprites = new Item[20];
					new StringBuffer("numC=").append(slotCount);
					MathUtil.init();
					for (int i = 0; i < slotCount; i++) {
						templateId = packet.getInputStream().readShort();

						if (templateId != -1) {
							Boss.fullSprites[i] = new Item();
							Boss.fullSprites[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());

							Boss.fullSprites[i].quantity = packet
									.getInputStream().readByte();
							new StringBuffer("item quaitly= ").append(Boss.fullSprites[i].quantity);
							MathUtil.init();
							Boss.fullSprites[i].level = packet
									.getInputStream().readByte();

							Boss.fullSprites[i].name = packet
									.getInputStream().readUTF();
							Boss.fullSprites[i].description = packet
									.getInputStream().readUTF();
							// slotIndex keeps the wire position, which is the value bag items name
							// in linkedSlot.
							Boss.fullSprites[i].slotIndex = i;
							Boss.fullSprites[i].gemNames = new ItemList("");
							Boss.fullSprites[i].gemCount = 0;
							Boss.fullSprites[i].hasExpiry = false;

							final byte nOpt = packet.getInputStream()
									.readByte();
							if (nOpt != 0) {
								Boss.fullSprites[i].stats = new Stat[nOpt];
								for (int j = 0; j < Boss.fullSprites[i].stats.length; j++) {
									final byte m = packet.getInputStream()
											.readByte();
									final int k = packet.getInputStream()
											.readUnsignedShort();
									if (m != -1) {
										Boss.fullSprites[i].stats[j] = new Stat(
												m, k);
									}
									// the value holds the remaining time in hours
									if (m == 15) {
										Boss.fullSprites[i].hasExpiry = true;
										// For example, 50 hours gives 2 days and 2 hours.
										Boss.fullSprites[i].expiryDays = (k / 24);
										Boss.fullSprites[i].expiryHours = (k % 24);
									}
									if (m == 16) {
										Boss.fullSprites[i].gemCount += 1;
										if (k != 0) {
											final ItemTemplate template = ItemTemplates
													.get(new StringBuffer(
															String.valueOf(k))
															.toString());
											if (template != null) {
												Boss.fullSprites[i].gemNames
														.addElement(new StringBuffer(
																String.valueOf(template.iconId)).toString());
											}
										}
									}
									if (m == 17) {
										Boss.fullSprites[i].upgradeLevel = k;
									}
								}

								// The summary is reset once per item, after its stats, and only
								// when it has any.
								Boss.fullSprites[i].summary = TabPanel
										.zero();
							}
						}
					}
					for (int i = 0; i < Boss.fullSprites.length; i++) {
						if (Boss.fullSprites[i] != null) {
							Boss.fullSprites[i].linked = false;
						}
					}

					for (int i = 0; i < Boss.emptySprites.length; i++) {
						if (Boss.emptySprites[i] != null) {
							for (int j = 0; j < Boss.fullSprites.length; j++) {
								if (Boss.fullSprites[j] != null
										&& Boss.emptySprites[i].linkedSlot == j) {
									Boss.fullSprites[j].linked = true;
								}
							}
						}
					}

					// Loading this list also empties every effect slot.
					for (int i = 0; i < Boss.effectSprites.length; i++) {
						Boss.effectSprites[i] = null;
					}
					MessageBox.hide();
				}
				// Sub 2 sets one slot's quantity and clears the slot at 0; the slot must hold an
				// item.
				if (cAction == 2) {
					final byte selectedIndex = packet.getInputStream()
							.readByte();
					final byte amount = packet.getInputStream().readByte();
					Boss.fullSprites[selectedIndex].quantity = amount;
					if (Boss.fullSprites[selectedIndex].quantity == 0) {
						Boss.fullSprites[selectedIndex] = null;
					}
					MessageBox.hide();
				}
			}
				break;
			// Type -34 rebuilds Boss.bodySprites and derives the local look from it, creating
			// Boss.instance if needed. The avenger flag, equip state, weapon part and status are
			// reset before the sub-id is checked.
			case -34: {
				final byte cAction = packet.getInputStream().readByte();
				new StringBuffer("cAction= ").append(cAction);
				MathUtil.init();
				if (Boss.instance == null) {
					Boss.instance = new Boss();
				}
				Boss.instance.avenger = 0;
				Boss.instance.equipState = 0;
				Boss.instance.weaponPart = -1;
				Boss.instance.status = 0;
				if (cAction == 0) {
					final int partsCount = packet.getInputStream()
							.readUnsignedByte();
					new StringBuffer("num body = ").append(partsCount);
					MathUtil.init();
					Boss.bodySprites = new Item[partsCount];
					for (int i = 0; i < partsCount; i++) {
						final short templateId = packet.getInputStream()
								.readShort();

						new StringBuffer("template id= ").append(templateId)
								.append(" i= ").append(i);
						MathUtil.init();
						if (templateId != -1) {
							Boss.bodySprites[i] = new Item();
							Boss.bodySprites[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());

							Boss.bodySprites[i].quantity = packet.getInputStream().readByte();
							Boss.bodySprites[i].level = packet.getInputStream().readByte();

							Boss.bodySprites[i].name = packet.getInputStream().readUTF();
							Boss.bodySprites[i].description = packet.getInputStream().readUTF();
							Boss.bodySprites[i].gemNames = new ItemList("");
							Boss.bodySprites[i].gemCount = 0;
							Boss.bodySprites[i].hasExpiry = false;

							final byte nOpt = packet.getInputStream()
									.readByte();
							if (nOpt != 0) {
								Boss.bodySprites[i].stats = new Stat[nOpt];
								for (int j = 0; j < Boss.bodySprites[i].stats.length; j++) {
									final byte m = packet.getInputStream()
											.readByte();
									final int k = packet.getInputStream()
											.readUnsignedShort();
									if (m != -1) {
										Boss.bodySprites[i].stats[j] = new Stat(
												m, k);
									}
									if (m == 16) {
										Boss.bodySprites[i].gemCount += 1;

										if (k != 0) {
											final ItemTemplate template = ItemTemplates
													.get(new StringBuffer(
															String.valueOf(k))
															.toString());
											if (template != null) {
												Boss.bodySprites[i].gemNames
														.addElement(new StringBuffer(
																String.valueOf(template.iconId)).toString());
											}
										}
									}
									if (m == 17) {
										Boss.bodySprites[i].upgradeLevel = k;
									}
								}
							}
							// Slots 0 to 5 set the head, leg, body, hat, extra and weapon parts
							// from the template's partId; an empty slot sets that part to -1.
							if (i == 0) {
								Boss.instance.headPart = Boss.bodySprites[0].template.partId;
							}
							if (i == 1) {
								Boss.instance.legPart = Boss.bodySprites[1].template.partId;
							}
							if (i == 2) {
								Boss.instance.bodyPart = Boss.bodySprites[2].template.partId;
							}
							if (i == 3) {
								Boss.instance.hatPart = Boss.bodySprites[3].template.partId;
							}
							if (i == 4) {
								Boss.instance.extraPart = Boss.bodySprites[4].template.partId;
							}
							if (i == 5) {
								// Weapon templates 391 to 397 leave the weapon part at -1, as if
								// the slot were empty.
								if (Boss.bodySprites[5].template.id >= 391
										&& Boss.bodySprites[5].template.id <= 397) {
									Boss.instance.weaponPart = -1;
								} else {
									Boss.instance.weaponPart = Boss.bodySprites[5].template.partId;
								}
							}
						} else {
							if (i == 0) {
								Boss.instance.headPart = -1;
							}
							if (i == 1) {
								Boss.instance.legPart = -1;
							}
							if (i == 2) {
								Boss.instance.bodyPart = -1;
							}
							if (i == 3) {
								Boss.instance.hatPart = -1;
							}
							if (i == 4) {
								Boss.instance.extraPart = -1;
							}
							if (i == 5) {
								Boss.instance.weaponPart = -1;
							}
						}
					}

					MessageBox.hide();
				}
			}
				break;
			case -32: {
				MathUtil.init();
				loadItems(packet.getInputStream());

				// The stream is rewound after parsing so the saved dataItem is the whole packet
				// body, which -30 later feeds back to loadItems unchanged.
				packet.getInputStream().reset();
				final byte[] data = new byte[packet.getInputStream().available()];
				packet.getInputStream().readFully(data);
				Config.saveBytes("dataItem", data);

				TrainingScreen.itemsLoaded = true;
			}
				break;

			// Type -31 carries the data version and three tables. Each table is saved under its
			// own key and loaded right away, and flagQ marks that the data is ready.
			case -31: {
				MathUtil.init();
				Config.saveInt("vcData", packet.getInputStream().readByte());

				final byte[] imageTable2 = Packet.readByteArray(packet
						.getInputStream());
				final byte[] partTable2 = Packet.readByteArray(packet
						.getInputStream());
				final byte[] levelTable2 = Packet.readByteArray(packet
						.getInputStream());
				MathUtil.init();
				Config.saveBytes("dataImage", imageTable2);
				Config.saveBytes("dataPart", partTable2);
				Config.saveBytes("dataLevel", levelTable2);
				SpriteCache.loadBigTable(imageTable2);
				GameCore.loadPartData(partTable2);
				GameCore.loadLevelData(levelTable2);
				TrainingScreen.flagQ = true;
			}
				break;

			// Type -30 compares the saved and server versions for maps, data and items. For each
			// kind, a mismatch sends a request. A match instead parses the saved copy here and
			// sets the same ready flag (flagS, flagQ or itemsLoaded) that -38, -31 or -32 sets
			// after storing new data.
			case -30: {
				TrainingScreen.localDataVersion = Config.loadInt("vcData");
				TrainingScreen.localItemVersion = Config.loadInt("vcItem");
				TrainingScreen.localMapVersion = Config.loadInt("vcMap");
				TrainingScreen.serverDataVersion = packet.getInputStream().readByte();
				TrainingScreen.serverItemVersion = packet.getInputStream().readByte();
				TrainingScreen.serverMapVersion = packet.getInputStream().readByte();
				new StringBuffer("server load vMap= ").append(TrainingScreen.serverMapVersion)
						.append(" vItem= ").append(TrainingScreen.serverItemVersion)
						.append(" vData= ").append(TrainingScreen.serverDataVersion);
				MathUtil.init();

				new StringBuffer("***************************************: Server ")
						.append(TrainingScreen.serverDataVersion);
				MathUtil.init();
				if (TrainingScreen.serverMapVersion != TrainingScreen.localMapVersion) {
					GameClient.getInstance().requestMapData();
				} else {
					final DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(Config.loadBytes("dataMap")));
					MapManager.readMapFiles(dis);
					TrainingScreen.flagS = true;
				}

				if (TrainingScreen.serverDataVersion != TrainingScreen.localDataVersion) {
					GameClient.getInstance().requestGameData();
				} else {
					// the client already holds the preloaded data
					GameCore.loadPartData(null);
					SpriteCache.loadBigTable(null);
					GameCore.loadLevelData(null);
					TrainingScreen.flagQ = true;
				}
				if (TrainingScreen.serverItemVersion != TrainingScreen.localItemVersion) {
					GameClient.getInstance().requestItemData();
				} else {
					loadItems(new DataInputStream(
							new ByteArrayInputStream(Config.loadBytes("dataItem"))));
					TrainingScreen.itemsLoaded = true;
				}
			}
				break;

			// Type -28 is either a password prompt or the room list.
			case -28: {
				final ItemList roomList = new ItemList("rommList2");
				final byte pageSize = packet.getInputStream().readByte();
				// A first byte of 1 opens the password dialog, whose OK and Cancel come back as
				// 1006 and 1007. The text field gets focus when auto focus is on and zoom is above
				// 1.
				if (pageSize == 1) {
					GameCore.inputDialog.setup(
							"Nh\u1eadp m\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng",
							new MenuItem("", this, 1006, null),
							new MenuItem("", this, 1007, null), 0);

					GameCore.inputDialog.show();
					if (GameCore.autoFocus && Graphics2.zoomLevel > 1) {
						GameCore.inputDialog.textField.requestFocus();
					}
					break;
				}
				final StatusData tempItem = new StatusData();
				byte currentCount = -1;
				tempItem.label = "T\u00ecm khu v\u1ef1c";
				roomList.addElement(tempItem);
				StatusData tempItem2;
				// The rest is read until the stream is empty. An id of -1 is a group header with a
				// name, followed by a create button added for that group. Any other id is a room
				// tagged with the current group, which is -1 before the first header.
				while (packet.getInputStream().available() > 0) {
					tempItem2 = new StatusData();
					tempItem2.id = packet.getInputStream().readByte();

					new StringBuffer("id = ").append(tempItem2.id);
					MathUtil.init();

					if (tempItem2.id != -1) {
						tempItem2.level = packet.getInputStream().readByte();
						tempItem2.mapId = packet.getInputStream().readByte();
						tempItem2.playerText = new StringBuffer(String.valueOf(packet
								.getInputStream().readByte())).append("/")
								.append(packet.getInputStream().readByte()).toString();
						tempItem2.money = packet.getInputStream().readInt();
						new StringBuffer("money room= ").append(tempItem2.money);
						MathUtil.init();

						// Map id 100 gets a fixed label instead of a map lookup. The map name is
						// appended in parentheses only on canvases wider than 200, so room 3 at
						// level 2 on map X reads P3-2 (X) there, and P3-2 with a trailing space
						// otherwise.
						final String area = tempItem2.mapId == 100 ? "Ng\u1eabu nhi\u00ean"
								: MapManager.getMap(tempItem2.mapId).name;
						tempItem2.label = new StringBuffer("P").append(tempItem2.id)
								.append("-")
								.append(tempItem2.level)
								.append(" ")
								.append(GameCore.canvasWidth > 200
										? new StringBuffer("(").append(area).append(")").toString()
										: "")
								.toString();
						tempItem2.group = currentCount;
						roomList.addElement(tempItem2);
					} else {
						tempItem2.label = packet.getInputStream().readUTF();
						new StringBuffer("name= ").append(tempItem2.label);
						MathUtil.init();
						roomList.addElement(tempItem2);
						currentCount = (byte) (currentCount + 1);
						final StatusData jofButton = new StatusData();
						jofButton.label = "T\u1ea1o khu v\u1ef1c";
						jofButton.group = currentCount;
						jofButton.level = -1;
						roomList.addElement(jofButton);
					}
				}
				GameCore.tabPanel.roomList = roomList;
				GameCore.tabPanel.showRoomList();
				GameCore.tabPanel.show();
				// Showing the list leaves any running training screen and clears its characters.
				if (GameCore.trainingScreen != null) {
					GameCore.trainingScreen.leave();
					TrainingScreen.clearCharacters();
				}
				MessageBox.hide();
			}
				break;

			// Type -26 keeps the provider and agent in memory and in preferences.
			case -26: {
				String agent = packet.getInputStream().readUTF();
				byte provider = packet.getInputStream().readByte();
				new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider);
				MathUtil.init();
				MyMidlet.provider = provider;
				MathUtil.savePrefInt("provider", provider);
				MathUtil.savePrefString("agent", agent);
			}
				break;

			// Type -25 asks the user to join a named room; the id travels as a String to onEvent
			// 1003.
			case -25: {
				final int roomId2 = packet.getInputStream().readInt();
				final String roomName2 = packet.getInputStream().readUTF();
				final String roomKindA = new StringBuffer(String.valueOf(roomId2))
						.toString();
				GameCore.showConfirm(roomName2, new MenuItem(Strings.yesLabel(), this, 1003, roomKindA),
						new MenuItem(Strings.noLabel(), this, 1001, null));
				break;
			}
			// Type -24 skips a byte and sets the player's cup count.
			case -24: {
				packet.getInputStream().readByte();
				final int cup = packet.getInputStream().readInt();
				new StringBuffer("curr CUP= ").append(cup);
				MathUtil.init();
				MyMidlet.player.cups = cup;
				break;
			}

			// Type -23 reads mission records until the stream is empty, then opens the mission
			// tab.
			case -23: {
				MathUtil.init();
				GameCore.hideDialogs();
				final ItemList menu7 = new ItemList("mission");
				ItemData missItem;
				while (packet.getInputStream().available() > 0) {
					missItem = new ItemData();
					missItem.id = packet.getInputStream().readByte();
					missItem.level = packet.getInputStream().readByte();
					missItem.name = packet.getInputStream().readUTF();
					missItem.reward = packet.getInputStream().readUTF();
					missItem.required = packet.getInputStream().readInt();
					missItem.progress = packet.getInputStream().readInt();
					packet.getInputStream().readBoolean();
					new StringBuffer("id = ").append(missItem.id).append(
							" level= ").append(missItem.level).append(
							" name= ").append(missItem.name)
							.append(" require=").append(missItem.required).append(
							" have= ").append(missItem.progress)
							.append(" reward= ").append(missItem.reward);
					MathUtil.init();
					menu7.addElement(missItem);
				}

				TabPanel.openMissionTab();
				GameCore.tabPanel.show();
			}
				break;

			case -22:
				break;

			// Type -19 sets tab titles at the first byte plus the second byte plus 1, so 2 and 3
			// give tab 6.
			case -19: {
				MathUtil.init();
				final byte numB = packet.getInputStream().readByte();
				for (int n = 0; n < numB; ++n) {
					final byte j3 = packet.getInputStream().readByte();
					final String mess = packet.getInputStream().readUTF();
					final byte j4 = packet.getInputStream().readByte();
					GameCore.tabPanel.setTabTitle(j3 + j4 + 1, mess);
				}
			}
				break;
			case -18:
				break;
			case -17:
				break;

			// Type -14 with sub-type -1 replaces menuItems[2] with lowercased names and stops. Any
			// other sub-type carries achievement records, read until the stream is empty.
			case -14: {
				MathUtil.init();
				final byte type = packet.getInputStream().readByte();
				new StringBuffer("TypE= ").append(type);
				MathUtil.init();
				if (type == -1) {
					final byte lent = packet.getInputStream().readByte();
					GameMenu.menuItems[2] = new String[lent];
					for (int k = 0; k < lent; k++) {
						GameMenu.menuItems[2][k] = packet.getInputStream().readUTF().toLowerCase();
					}
					break;
				}

				packet.getInputStream().readByte();
				packet.getInputStream().readUTF();
				final ItemList menu8 = new ItemList("thanh tich");
				ItemSlot achieveItem;
				int i;
				while (packet.getInputStream().available() > 0) {
					achieveItem = new ItemSlot();
					achieveItem.playerId = packet.getInputStream().readInt();
					achieveItem.name = packet.getInputStream().readUTF();
					achieveItem.gameType = packet.getInputStream().readByte();

					packet.getInputStream().readShort();
					packet.getInputStream().readUnsignedByte();
					packet.getInputStream().readByte();
					packet.getInputStream().readUnsignedByte();
					for (i = 0; i < 5; i++) {
						// gameType indexes the first dimension of stats, so it must be within that
						// array's range.
						achieveItem.stats[achieveItem.gameType][i] = packet.getInputStream().readShort();
					}

					packet.getInputStream().readUTF();
					menu8.addElement(achieveItem);
				}
				clientHandler.resetRoom();
				break;
			}

			// Type -12 lists records that are passed to showClItems and opens the panel.
			case -12: {
				MathUtil.init();
				GameCore.hideDialogs();
				final byte clMember = packet.getInputStream().readByte();
				new StringBuffer("nCL+ ").append(clMember);
				MathUtil.init();

				final ItemList menu2 = new ItemList("clItems");

				for (int k1 = 0; k1 < clMember; k1++) {
					final Marker clItem = new Marker();
					clItem.id = packet.getInputStream().readByte();
					clItem.name = packet.getInputStream().readUTF();
					new StringBuffer("name= ").append(clItem.name);
					MathUtil.init();
					clItem.priceXu = packet.getInputStream().readInt();
					clItem.priceLuong = packet.getInputStream().readInt();
					clItem.level = packet.getInputStream().readByte();
					clItem.state = packet.getInputStream().readByte();
					menu2.addElement(clItem);
				}

				GameCore.tabPanel.showClItems(menu2);
				GameCore.tabPanel.show();
			}
				break;

			// Type -10 always reads exactly eight counts.
			case -10: {
				for (int k = 0; k < 8; k++) {
					TrainingScreen.itemCounts[k] = packet.getInputStream().readByte();
					new StringBuffer("item num= ").append(TrainingScreen.itemCounts[k]);
					MathUtil.init();
				}
			}
				break;

			case -7:
				break;

			// Type -6 loads a map by id, except while the training screen is showing, where the
			// packet is skipped unread.
			case -6: {
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					break;
				}
				MathUtil.init();
				final byte tMid = packet.getInputStream().readByte();
				new StringBuffer("tMID= ").append(tMid);
				MathUtil.init();
				GameCore.showLoading(Strings.pleaseWait());
				MapManager.objects.removeAllElements();
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					GameCore.currentScreen = GameCore.roomScreen;
				}
				TrainingScreen.bulletManager.loadMap(tMid);
				System.gc();
				break;
			}
			case -3:
				break;
			case -2:
				break;
			// Type 2 closes and resets the network connection and logs out.
			case 2:
				NetworkManager.getInstance().close();
				NetworkManager.getInstance().reset();
				LoginScreen.logout();
				break;

			// Type 3 is the login result for the local player. It needs Boss.instance to exist,
			// because the id and title are copied into it. The player array is recreated empty,
			// and singleMode is set when its byte is 0.
			case 3: {
				GameClient.getInstance().selectRoom((byte) -1, -1);
				MathUtil.init();

				System.currentTimeMillis();
				final Boss currentPlayer = new Boss();
				MyMidlet.player = currentPlayer;
				final Boss whoJoint = currentPlayer;
				whoJoint.spawnTick = packet.getInputStream().readInt();
				whoJoint.title = packet.getInputStream().readUTF();
				Boss.instance.title = whoJoint.title;
				Boss.instance.spawnTick = whoJoint.spawnTick;
				new StringBuffer("IDDB= ").append(whoJoint.spawnTick);
				MathUtil.init();
				whoJoint.xu = packet.getInputStream().readInt();
				whoJoint.luong = packet.getInputStream().readInt();
				whoJoint.exp = packet.getInputStream().readInt();
				whoJoint.updateLevel();
				whoJoint.cups = packet.getInputStream().readInt();
				// Three ints after the clan id are read only to stay aligned.
				whoJoint.clanId = packet.getInputStream().readShort();
				packet.getInputStream().readInt();
				packet.getInputStream().readInt();
				packet.getInputStream().readInt();

				whoJoint.xuText = Config.formatMoney((long) whoJoint.xu);
				whoJoint.luongText = Config.formatMoney((long) whoJoint.luong);

				GameMenu.initMenus(0);

				PlayerManager.players = new Boss[PlayerManager.MAX_PLAYERS];
				MyMidlet.singleMode = packet.getInputStream().readByte() == 0;
				Boss.mode = packet.getInputStream().readByte();
				Boss.speedMode = packet.getInputStream().readByte();
				// Credentials are saved through the handler only after every field has been read.
				clientHandler.saveArmyCredentials();
				break;
			}
			// Type 4 skips a byte and passes a notice to the handler.
			case 4: {
				packet.getInputStream().readByte();
				String message = packet.getInputStream().readUTF();
				clientHandler.showNotice(message);
				break;
			}

			// Type 5 is a chat line with sender id, sender name and text.
			case 5: {
				MathUtil.init();
				final LabelInfo2 labelInfo = new LabelInfo2();
				labelInfo.senderId = packet.getInputStream().readInt();
				labelInfo.sender = packet.getInputStream().readUTF();
				labelInfo.text = packet.getInputStream().readUTF();
				clientHandler.appendChatLine(labelInfo);
				break;
			}
			case 6:
				break;
			case 7:
				break;
			// Type 8 is a player joining the room at the given slot; as with bosses, the team
			// follows slot parity.
			case 8: {
				MathUtil.init();
				byte index = packet.getInputStream().readByte();
				new StringBuffer("join index= ").append(index);
				MathUtil.init();
				PlayerManager.players[index] = new Boss();
				PlayerManager.players[index].team = (index % 2 == 0) ? (byte) 0 : (byte) 1;
				PlayerManager.players[index].spawnTick = packet.getInputStream().readInt();
				PlayerManager.players[index].title = packet.getInputStream().readUTF();
				PlayerManager.players[index].clanId = packet.getInputStream().readShort();
				PlayerManager.players[index].exp = packet.getInputStream().readInt();
				PlayerManager.players[index].updateLevel();
				PlayerManager.players[index].headPart = packet.getInputStream().readShort();
				PlayerManager.players[index].legPart = packet.getInputStream().readShort();
				PlayerManager.players[index].bodyPart = packet.getInputStream().readShort();
				PlayerManager.players[index].hatPart = packet.getInputStream().readShort();
				PlayerManager.players[index].extraPart = packet.getInputStream().readShort();
				PlayerManager.players[index].weaponPart = packet.getInputStream().readShort();
				PlayerManager.players[index].avenger = packet.getInputStream().readByte();

				if (PlayerManager.players[index].isGuarded())
					PlayerManager.players[index].state = 2;

				new StringBuffer("joint id= ").append(
						PlayerManager.players[index].spawnTick).append(", name=").
						append(PlayerManager.players[index].title).append(", exp=").
						append(PlayerManager.players[index].exp).append(" head= ").
						append(PlayerManager.players[index].headPart).append(" leg= ").
						append(PlayerManager.players[index].legPart).append(" body=").
						append(PlayerManager.players[index].bodyPart).append(" hat= ").
						append(PlayerManager.players[index].hatPart).append(" wp= ").
						append(PlayerManager.players[index].weaponPart).append(" ??? isAvenger ").
						append(PlayerManager.players[index].avenger);
				MathUtil.init();

				// When the joining id is the local player's, that slot becomes the current player
				// index and the local rank points are carried over.
				if (PlayerManager.players[index].spawnTick == MyMidlet.player.spawnTick) {
					TrainingScreen.currentPlayerIndex = index;
					MyMidlet.player.slot = index;
					PlayerManager.players[index].rankPoint = MyMidlet.player.rankPoint;
				}

				GameCore.roomScreen.setMaster(packet.getInputStream()
						.readInt());
				GameCore.roomScreen.roomType = packet.getInputStream().readByte();
				GameCore.roomScreen.roomMap = packet.getInputStream().readByte();

				MathUtil.init();
				final int iconID = packet.getInputStream().readInt();
				// An int of -1 means no clan, and no icon short follows. Otherwise the int becomes
				// clanId and an icon id follows.
				if (iconID != -1) {
					PlayerManager.players[index].clan = new ItemSlot2();
					PlayerManager.players[index].clanId = iconID;
					PlayerManager.players[index].clan.iconId = packet.getInputStream().readShort();
				}

				PlayerManager.players[index].point = packet.getInputStream()
						.readByte();

				new StringBuffer(String.valueOf(PlayerManager.players[index].title)).append(
						" v\u1eeba v\u00e0o b\u00e0n point = ").append(PlayerManager.players[index].point);
				RoomScreen.refreshPlayers();
				break;
			}

			// Type 9 is a private message, passed on unless the game menu is showing.
			case 9: {
				final int fromId = packet.getInputStream().readInt();
				final String msg2 = packet.getInputStream().readUTF();
				if (GameCore.currentScreen != GameMenu.getInstance()) {
					clientHandler.showPrivateMessage(msg2, fromId);
				}
				break;
			}

			// Type 10 is an error. An empty text shows nothing but still hides the wait box.
			case 10: {
				final String msg3 = packet.getInputStream().readUTF();
				if (!msg3.equals("")) {
					clientHandler.showError(msg3);
				}

				if (MessageBox.visible) {
					MessageBox.hide();
				}
				break;
			}

			// Type 11 skips a short, then passes the kicked id and the message.
			case 11: {
				packet.getInputStream().readShort();
				final int id2 = packet.getInputStream().readInt();
				final String mess2 = packet.getInputStream().readUTF();
				clientHandler.onKicked(id2, mess2);
				new StringBuffer("NHAN M KICK id: ").append(id2);
				MathUtil.init();
				break;
			}

			case 12:
				break;

			// Type 14 is a player leaving, together with the new room master.
			case 14: {
				final int leaveId = packet.getInputStream().readInt();
				new StringBuffer("ID leave").append(leaveId);
				MathUtil.init();
				final int leaveMasterId = packet.getInputStream().readInt();
				RoomScreen.clearPlayer(leaveId);
				GameCore.roomScreen.setMaster(leaveMasterId);

				// When the local player leaves, every slot is cleared. Otherwise, during a match,
				// the leaver's slot is set to status 5, or emptied when the room mode is 7.
				// Outside mode 7, the camera goes back to the current player.
				if (leaveId == MyMidlet.player.spawnTick) {
					for (int i = 0; i < PlayerManager.players.length; i++)
						PlayerManager.players[i] = null;
				} else {
					if (GameCore.currentScreen == GameCore.trainingScreen) {
						for (int i = 0; i < PlayerManager.players.length; i++) {
							final Boss player = PlayerManager.players[i];
							if (player != null && leaveId == player.spawnTick) {
								if (RoomScreen.mode != 7) {
									PlayerManager.players[i].status = 5;
								} else {
									PlayerManager.players[i] = null;
								}
								break;
							}
						}
					}

					if (RoomScreen.mode != 7 && GameCore.currentScreen == TrainingScreen.instance) {
						TrainingScreen.cameraHelper.follow(PlayerManager.currentPlayer);
					}
				}

				RoomScreen.computeScores();
				Notifier.onRoundChange();

				new StringBuffer("<< LeaveBoard ID : ").append(leaveId);
				MathUtil.init();
				break;
			}

			case 16: {
				final int oUpId = packet.getInputStream().readInt();
				final boolean ohoi = packet.getInputStream().readBoolean();
				clientHandler.setReady(oUpId, ohoi);
			}
				break;
			case 17:
				break;

			// Type 19 skips a short and sets the room bet.
			case 19: {
				packet.getInputStream().readShort();
				final int moneyBet = packet.getInputStream().readInt();
				GameCore.roomScreen.setBet(moneyBet);

				new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(
						moneyBet);
				MathUtil.init();
				break;
			}

			// Type 20 starts a match.
			case 20: {
				// The pending bullet count restarts at 0 before the gun list below raises it once
				// for each missing bullet image.
				WeaponInfo.pendingCount = 0;
				MathUtil.init();
				final byte mapId = packet.getInputStream().readByte();
				new StringBuffer("MAP ID= ").append(mapId);
				MathUtil.init();

				final byte mapType = packet.getInputStream().readByte();
				final short[] xPos = new short[8];
				final short[] yPos = new short[8];
				final short[] xCra = new short[8];
				final short[] currHp = new short[8];
				final short[] yCra = new short[8];
				// Eight slots follow. An x of -1 marks an empty slot, sets y to -1 and reads
				// nothing more. A filled slot reads y and a third short, then a separate current
				// hp short in room mode 5 (otherwise current hp copies the third short), and last
				// a fifth short.
				for (int count = 0; count < 8; count++) {
					xPos[count] = packet.getInputStream().readShort();

					if (xPos[count] != -1) {
						yPos[count] = packet.getInputStream().readShort();
						xCra[count] = packet.getInputStream().readShort();
						if (RoomScreen.mode == 5) {
							currHp[count] = packet.getInputStream().readShort();
						} else {
							currHp[count] = xCra[count];
						}
						yCra[count] = packet.getInputStream().readShort();
					} else {
						yPos[count] = -1;
					}
					new StringBuffer("X= ").append(xPos[count]).append(
							" Y= ").append(yPos[count]).append(
							" curr HP= ").append(currHp[count]);
					MathUtil.init();
				}

				final byte windX = packet.getInputStream().readByte();

				final byte gSize = packet.getInputStream().readByte();
				new StringBuffer("co tong cong ").append(gSize).append(
						" loai sung");
				MathUtil.init();
				for (int i = 0; i < gSize; i++) {
					final short gID = packet.getInputStream().readShort();
					new StringBuffer("gun ID+ ").append(gID);
					MathUtil.init();
					// Only guns without a cached bullet are requested, and each request raises the
					// pending count that types -40 and 0 lower.
					if (!WeaponInfo.hasBullet(gID)) {
						GameClient.getInstance().requestBullet(gID);
						WeaponInfo.pendingCount++;
					}
				}

				// The training screen is created on first use, so a match can start before it was
				// ever shown.
				if (GameCore.trainingScreen == null) {
					GameCore.trainingScreen = new TrainingScreen();
				}

				GameCore.trainingScreen.startMatch(mapType, xPos, yPos, xCra, currHp, yCra, windX);
				GameCore.menu.visible = false;

				ShotInfo.reset();

				// Tells the next turn packet (type 24) that this is the first turn on the new map.
				mapLoaded = true;

				break;
			}

			// Type 21 moves a player. Nothing happens when the player is already there, and the
			// notifier fires only for other players that are not on an automatic move.
			case 21: {
				final byte idx = packet.getInputStream().readByte();
				final short x = packet.getInputStream().readShort();
				final short y = packet.getInputStream().readShort();

				PlayerManager.players[idx].targetX = x;
				PlayerManager.players[idx].targetY = y;

				if (PlayerManager.players[idx].posX == x
						&& PlayerManager.players[idx].posY == y) {
					break;
				}

				PlayerManager.movePlayer(idx, x, y);

				if (idx != TrainingScreen.currentPlayerIndex && !PlayerManager.players[idx].autoMoving) {
					Notifier.onAction();
				}
				break;
			}

			// Types 22 and 84 are a shot. Several fields exist only for certain bullet types, so
			// the bullet type decides how much is read after the start point.
			case 22:
			case 84: {
				MessageBox.hide();
				final byte shootType = packet.getInputStream().readByte();
				new StringBuffer("TYPE SHOOT= ").append(shootType);
				MathUtil.init();
				final byte critical = packet.getInputStream().readByte();
				new StringBuffer("FIRE ARMY critical= ").append(critical);
				MathUtil.init();
				final byte shooterIndex = packet.getInputStream().readByte();
				final byte bulletType = packet.getInputStream().readByte();
				new StringBuffer("BULLET TYPE= ").append(bulletType);
				MathUtil.init();
				final short startX = packet.getInputStream().readShort();
				final short startY = packet.getInputStream().readShort();
				final short shotForce = packet.getInputStream().readShort();
				byte extraFlag = 0;
				if (bulletType == 17 || bulletType == 19) {
					extraFlag = packet.getInputStream().readByte();
				}
				if (bulletType == 14 || bulletType == 40) {
					ShotInfo.angle = packet.getInputStream().readByte();
					ShotInfo.force = packet.getInputStream().readByte();
				}
				if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
					ShotInfo.angle = packet.getInputStream().readByte();
					new StringBuffer("ANGLE= ").append(ShotInfo.angle);
					MathUtil.init();
				}
				// After power come the number of bullets and, for each bullet, its path length and
				// points.
				final byte power = packet.getInputStream().readByte();
				byte bulletCount;
				ShotInfo.bulletCount = bulletCount = packet.getInputStream().readByte();
				new StringBuffer("NBULL= ").append(bulletCount);
				MathUtil.init();
				short[][] xPaths = new short[bulletCount][];
				short[][] yPaths = new short[bulletCount][];
				short[][] xHits = new short[bulletCount][];
				short[][] yHits = new short[bulletCount][];
				for (int i = 0; i < bulletCount; i++) {
					final short length = packet.getInputStream().readShort();
					new StringBuffer("LENT= ").append(length);
					MathUtil.init();
					short[] dx = new short[length];
					short[] dy = new short[length];
					short[] xs = new short[length];
					short[] ys = new short[length];
					// Starting at 100, 200 with deltas 3, -2 then 4, -1 gives the points 103, 198
					// and 107, 197.
					if (shootType == 0) {
						// the first point is absolute, the others are byte deltas
						for (int j = 0; j < length; j++) {
							if (j == 0) {
								dx[j] = packet.getInputStream().readShort();
								dy[j] = packet.getInputStream().readShort();
								xs[j] = dx[j];
								ys[j] = dy[j];
							} else {
								// For bullet type 49, the last point is absolute and is followed
								// by two offset bytes that are halved on low-resolution screens;
								// the break ends that path's loop there.
								if (j == length - 1 && bulletType == 49) {
									try {
										xs[j] = packet.getInputStream().readShort();
										ys[j] = packet.getInputStream().readShort();
										if (bulletType == 49) {
											BeamInfo.offsetX = packet.getInputStream().readByte();
											BeamInfo.offsetY = packet.getInputStream().readByte();
											if (ScreenInfo.isLowRes()) {
												BeamInfo.offsetX /= 2;
												BeamInfo.offsetY /= 2;
											}
										}
										break;
									} catch (Exception e) {
										MathUtil.init();
										break;
									}
								}
								dx[j] = packet.getInputStream().readByte();
								dy[j] = packet.getInputStream().readByte();
								xs[j] = (short) (xs[j - 1] + dx[j]);
								ys[j] = (short) (ys[j - 1] + dy[j]);
							}
							if (bulletType == 17) {
								new StringBuffer("xPaint= ").append(xs[j]).append("yPaint= ")
										.append(ys[j]);
								MathUtil.init();
							}
						}
					}
					// Shoot type 1 sends every point as absolute shorts.
					if (shootType == 1) {
						for (int j = 0; j < length; j++) {
							xs[j] = packet.getInputStream().readShort();
							ys[j] = packet.getInputStream().readShort();
						}
					}
					xPaths[i] = xs;
					yPaths[i] = ys;
					// Bullet type 48 adds its own list of hit points per bullet; other types leave
					// the hit entries null.
					if (bulletType == 48) {
						byte hitCount;
						short[] hitX = new short[hitCount = packet.getInputStream().readByte()];
						short[] hitY = new short[hitCount];
						for (int j = 0; j < hitCount; j++) {
							hitX[j] = packet.getInputStream().readShort();
							hitY[j] = packet.getInputStream().readShort();
							new StringBuffer("xHit= ").append(hitX[j]);
							MathUtil.init();
						}
						xHits[i] = hitX;
						yHits[i] = hitY;
					}
				}
				final byte superType = packet.getInputStream().readByte();
				new StringBuffer("type sieu cao= ").append(superType);
				MathUtil.init();
				short superX = -1;
				short superY = -1;
				// Super types 1 and 2 carry a position; otherwise both coordinates stay -1.
				if (superType == 1 || superType == 2) {
					superX = packet.getInputStream().readShort();
					superY = packet.getInputStream().readShort();
					new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY);
					MathUtil.init();
				}
				// The shooter slot must hold a player. All decoded paths, hits and the super
				// position are handed to it in one call.
				PlayerManager.players[shooterIndex].fire(critical, shooterIndex, startX, startY, bulletType,
						xPaths, yPaths, power, extraFlag, shotForce, xHits, yHits, superX, superY);
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					Notifier.onAction();
				}
				break;
			}

			// Type 24 starts a turn. It places a player, sets the per-player ids and scores and
			// the turn time, and resets the effect counter.
			case 24: {
				MathUtil.init();
				final byte index2 = packet.getInputStream().readByte();
				final short newX = packet.getInputStream().readShort();
				final short newY = packet.getInputStream().readShort();
				Boss.busy = false;

				new StringBuffer(">>>>>>>>>>> ").append(newX).append(" ")
						.append(newY);
				MathUtil.init();
				TrainingScreen.battleField.placePlayer(index2, newX, newY);
				int i;
				final byte playerCount = packet.getInputStream().readByte();

				// Ids and scores are parallel arrays sized by the count byte.
				TrainingScreen.playerIds = new int[playerCount];
				TrainingScreen.playerScores = new int[playerCount];
				for (i = 0; i < playerCount; i++) {
					TrainingScreen.playerIds[i] = packet.getInputStream().readByte();
					TrainingScreen.playerScores[i] = packet.getInputStream().readShort();
				}

				TrainingScreen.hudManager.turnTime = packet.getInputStream()
						.readByte();
				new StringBuffer("TIME ============================").append(
						TrainingScreen.hudManager.turnTime);
				MathUtil.init();

				TrainingScreen.effectManager.counter = 0;

				// Only the first turn after a map load hides dialogs, and only if the training
				// screen is current; the flag is consumed either way.
				if (mapLoaded) {
					mapLoaded = false;
					if (GameCore.currentScreen == GameCore.trainingScreen) {
						GameCore.hideDialogs();
					}
				}
				if (TrainingScreen.inChatMode) {
					TrainingTutorial.fired = true;
				}
			}
				break;

			case 25: {
				final byte wind = packet.getInputStream().readByte();
				final byte angle2 = packet.getInputStream().readByte();
				TrainingScreen.setAim(wind, angle2);

				new StringBuffer("Nhan Message: CHANGE WIND: ").append(wind)
						.append(" : ").append(angle2);
				MathUtil.init();
				break;
			}

			// Type 26 makes a player use an item.
			case 26: {
				final byte index3 = packet.getInputStream().readByte();
				final byte id2 = packet.getInputStream().readByte();
				final short r = packet.getInputStream().readShort();
				new StringBuffer("USED ITEM = ").append(id2);
				MathUtil.init();

				PlayerManager.players[index3].useItem(id2, true, 0, r);
				break;
			}

			case 27:
				break;

			// Type 29 builds Boss records for a friend list and passes them to addChatLog.
			case 29: {
				ItemList friendList = new ItemList("friendList");
				final byte friendSize = packet.getInputStream().readByte();
				Boss temp;
				for (int i = 0; i < friendSize; i++) {
					temp = new Boss();
					temp.spawnTick = packet.getInputStream().readInt();
					temp.title = packet.getInputStream().readUTF();
					temp.headPart = packet.getInputStream().readShort();
					temp.hatPart = packet.getInputStream().readShort();
					temp.bodyPart = packet.getInputStream().readShort();
					temp.legPart = packet.getInputStream().readShort();
					temp.extraPart = packet.getInputStream().readShort();
					temp.weaponPart = packet.getInputStream().readShort();
					temp.exp = packet.getInputStream().readInt();
					temp.updateLevel();
					temp.rank = packet.getInputStream().readByte();
					temp.clan = new ItemSlot2();
					temp.clan.iconId = packet.getInputStream().readShort();
					friendList.addElement(temp);
				}
				clientHandler.addChatLog(friendList);
				MessageBox.hide();
			}
				break;

			case 32: {
				packet.getInputStream().readByte();
				break;
			}

			case 33: {
				final byte pId = packet.getInputStream().readByte();
				clientHandler.requestPlayerInfo(pId);
				break;
			}

			case 34:
				break;

			case 36: {
				ItemList menu10 = new ItemList("searchList");
				ItemSlot member;
				while (packet.getInputStream().available() > 0) {
					member = new ItemSlot();
					member.playerId = packet.getInputStream().readInt();
					member.name = packet.getInputStream().readUTF();
					menu10.addElement(member);
				}

				clientHandler.inviteClanMembers(menu10);
				break;
			}

			case 45:
				clientHandler.showMessage(packet.getInputStream().readUTF());
				break;

			case 47: {
				packet.getInputStream().readUTF();
				break;
			}

			case 48: {
				String text = packet.getInputStream().readUTF();
				packet.getInputStream().readUTF();
				clientHandler.confirmDownload(text);
			}
				break;

			// Type 50 ends the match with the result, the bonus money and a possibly empty list of
			// bonus item ids, then moves the room screen to state 5.
			case 50: {
				final byte tMoney = packet.getInputStream().readByte();
				final short newslot = packet.getInputStream().readShort();
				final int mbonus = packet.getInputStream().readInt();
				final short numBonus = packet.getInputStream().readShort();
				short[] itemMBonus = new short[0];
				final byte num = packet.getInputStream().readByte();
				if (num > 0) {
					itemMBonus = new short[num];
					for (int i = 0; i < num; i++) {
						itemMBonus[i] = packet.getInputStream().readShort();
					}
				}

				GameCore.trainingScreen.showResult(
						tMoney, newslot, mbonus,
						numBonus, itemMBonus);

				GameCore.roomScreen.endGame();
				GameCore.roomScreen.state = 5;

				new StringBuffer("<< team Win ").append(tMoney)
						.append(" moneyBonus ").append(mbonus);
				MathUtil.init();
				Notifier.onRoundChange();
				break;
			}

			// Type 51 updates a player's hp. An empty slot ends the handler after all fields are
			// read.
			case 51: {
				final byte whoHpUpdate = packet.getInputStream().readByte();
				new StringBuffer("who update HP= ").append(whoHpUpdate);
				MathUtil.init();
				final int nextHp = packet.getInputStream().readUnsignedShort();
				final byte pixel = packet.getInputStream().readByte();
				final byte aST = packet.getInputStream().readByte();

				if (PlayerManager.players[whoHpUpdate] == null)
					break;

				PlayerManager.players[whoHpUpdate].updateHp(nextHp,
						pixel);
				// A player going from life state 2 to state 0 adds a fixed chat line with the
				// player's title.
				if (PlayerManager.players[whoHpUpdate].lifeState == 2 && aST == 0) {
					TrainingScreen.chatMessages
							.addElement(new StringBuffer(String.valueOf(PlayerManager.players[whoHpUpdate].title))
									.append(": C\u00e1m \u01a1n \u0111\u1ed3ng \u0111\u1ed9i \u0111\u00e3 c\u1ee9u m\u00ecnh!")
									.toString());
				}
				// The new life state is stored before the checks below. State 2 sets the shield
				// with shieldTime 25, and state 3 empties the slot unless it holds the active
				// player.
				PlayerManager.players[whoHpUpdate].lifeState = aST;
				if (aST == 2) {
					PlayerManager.players[whoHpUpdate].shielded = true;
					PlayerManager.players[whoHpUpdate].shieldFrame = 0;
					PlayerManager.players[whoHpUpdate].shieldTime = 25;
				} else if (aST == 3
						&& PlayerManager.players[whoHpUpdate] != PlayerManager.getActivePlayer()) {
					PlayerManager.players[whoHpUpdate] = null;
				}

				new StringBuffer(
						"Nhan Message: UPDATE HP: ").append(
						whoHpUpdate).append(" nextHP: ").append(
						nextHp).append(" pixel= ").append(pixel);
				MathUtil.init();
			}
				break;

			// Type 52 updates the local coins when the id is the local player's, and shows the
			// bonus during a match.
			case 52: {
				final int whoBonus = packet.getInputStream().readInt();
				new StringBuffer(String.valueOf(whoBonus)).append(" whoBonus");
				MathUtil.init();
				final int bonusMoney = packet.getInputStream().readInt();
				final int xxu = packet.getInputStream().readInt();
				if (whoBonus == MyMidlet.player.spawnTick) {
					MyMidlet.player.xu = xxu;
					MyMidlet.player.xuText = Config.formatMoney((long) xxu);
				}
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					GameCore.trainingScreen.addBonus(bonusMoney, whoBonus);
				}
				new StringBuffer("<< BonusMoney ID ").append(whoBonus).append(
						" Money ")
						.append(bonusMoney);
				MathUtil.init();
				break;
			}
			case 53: {
				MathUtil.init();
				final byte index4 = packet.getInputStream().readByte();
				final short x2 = packet.getInputStream().readShort();
				final short y2 = packet.getInputStream().readShort();
				PlayerManager.teleport(index4, x2, y2);
				break;
			}

			case 59: {
				final byte idx = packet.getInputStream().readByte();
				TrainingScreen.clearPlayerQueue(idx);
				break;
			}

			// Type 63 asks the user to confirm sending a message; Yes carries the content and
			// number to onEvent 1000.
			case 63: {
				final String text = packet.getInputStream().readUTF();
				final String data = packet.getInputStream().readUTF();
				final String to = packet.getInputStream().readUTF();
				KeyValue keyValue = new KeyValue();
				keyValue.content = data;
				keyValue.number = to;

				GameCore.showConfirm(text, new MenuItem(Strings.yesLabel(), this, 1000,
						keyValue), new MenuItem(Strings.noLabel(), this, 1001, null));
				new StringBuffer("text: ").append(text).append("    data: ").append(data).append("    to: ").append(to);
				MathUtil.init();
			}
				break;

			case 64:
				break;

			case 70:
				break;

			case 71: {
				int whoUpdate = packet.getInputStream().readInt();
				byte bid = packet.getInputStream().readByte();
				clientHandler.swapSlot(whoUpdate, bid);
				RoomScreen.computeScores();
			}
				break;

			// Type 72 reads purchase indexes and ids and two ints, and only hides the wait box.
			case 72: {
				byte nItem = packet.getInputStream().readByte();
				new StringBuffer("nITEM BUY= ").append(nItem);
				MathUtil.init();
				byte[] buyIdx = new byte[nItem];
				byte[] templateIds = new byte[nItem];
				for (int y = 0; y < nItem; y++) {
					buyIdx[y] = packet.getInputStream().readByte();
					templateIds[y] = packet.getInputStream().readByte();
				}
				packet.getInputStream().readInt();
				packet.getInputStream().readInt();
				MessageBox.hide();
				break;
			}

			// Type 75 changes the map outside a match. Both the layer and object lists are emptied
			// before the new id is loaded.
			case 75: {
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					break;
				}

				final byte newMapID = packet.getInputStream().readByte();
				new StringBuffer("Map ID = ").append(newMapID);
				MathUtil.init();
				RoomScreen.mapId = newMapID;
				MapManager.layers.removeAllElements();
				MapManager.objects.removeAllElements();

				System.gc();
				TrainingScreen.bulletManager.loadMap(newMapID);

				System.out.println("CLEAR MAP");
				break;
			}

			// Type 76 sets the room kind and mode and logs the board.
			case 76: {
				RoomScreen.kindA = packet.getInputStream().readByte();
				byte boardID = packet.getInputStream().readByte();
				final String boardName = packet.getInputStream().readUTF();
				RoomScreen.mode = packet.getInputStream().readByte();
				new StringBuffer("boardID= ").append(boardID)
						.append(" boardName= ").append(
								boardName)
						.append("roomleve= ").append(
								RoomScreen.mode);
				MathUtil.init();
				TabPanel.logAction(boardID, boardName);
				break;
			}

			// Type 78 is either a player search result or a room prompt whose Yes joins through
			// onEvent 1002.
			case 78: {
				final boolean find = packet.getInputStream().readBoolean();
				if (find) {
					byte playerSize = packet.getInputStream().readByte();
					ItemList menu2 = new ItemList("find player");
					for (int i = 0; i < playerSize; i++) {
						ItemSlot clPlayer = new ItemSlot();
						clPlayer.name = packet.getInputStream().readUTF();
						clPlayer.playerId = packet.getInputStream().readInt();
						clPlayer.gameType = packet.getInputStream().readByte();
						packet.getInputStream().readInt();
						packet.getInputStream().readUnsignedByte();
						packet.getInputStream().readUnsignedByte();
						for (int g = 0; g < 5; g++)
							clPlayer.stats[clPlayer.gameType][g] = packet.getInputStream().readShort();

						menu2.addElement(clPlayer);
					}

					GameCore.hideDialogs();
					ActionHandler.getInstance();
					ActionHandler.noop();
				} else {
					MathUtil.init();
					String roomPassword = packet.getInputStream().readUTF();
					byte ROOMID = packet.getInputStream().readByte();
					byte LEVEL = packet.getInputStream().readByte();
					String ROOMNAME = packet.getInputStream().readUTF();
					LabelInfo bq = new LabelInfo();
					bq.roomKind = ROOMID;
					bq.boardId = LEVEL;
					bq.boardName = ROOMNAME;
					GameCore.showConfirm(roomPassword, new MenuItem(Strings.yesLabel(), this, 1002, bq),
							new MenuItem(Strings.noLabel(), this, 1001, null));
				}
				break;
			}

			case 80: {
				final byte idx = packet.getInputStream().readByte();
				TrainingScreen.clearPlayerFlag(idx);
				break;
			}

			case 83: {
				MathUtil.init();
				GameMenu.getInstance().refresh();
				TrainingScreen.clearCharacters();
				Notifier.onBossEnter();
				break;
			}

			case 86: {
				String title = packet.getInputStream().readUTF();
				final String content = packet.getInputStream().readUTF();
				final byte minHeight = packet.getInputStream().readByte();
				clientHandler.showDialog(title, content, minHeight);
				new StringBuffer("B= ").append(content);
				MathUtil.init();
			}
				break;

			case 87: {
				final String str = packet.getInputStream().readUTF();
				new StringBuffer("myName= ").append(str);
				MathUtil.init();
				MyMidlet.player.title = str;
			}
				break;

			// Type 88 fills the event list; a first byte other than 0 leaves it empty. The panel
			// opens on the events view only if it was closed.
			case 88: {
				GameCore.tabPanel.eventList = new ItemList("");

				if (packet.getInputStream().readByte() == 0) {
					final byte lent = packet.getInputStream().readByte();
					for (int n = 0; n < lent; ++n) {
						final MessageBox item = new MessageBox();
						item.type = packet.getInputStream().readByte();
						item.title = packet.getInputStream().readUTF();
						item.content = packet.getInputStream().readUTF();
						item.lines = Font2.noteFont.splitLines(
								item.content, TabPanel.screenWidth - 10);
						item.status = packet.getInputStream().readByte();
						item.current = packet.getInputStream().readInt();
						item.target = packet.getInputStream().readInt();
						// Progress is current * 100 / target, clamped to 0 to 100: 30 of 40 gives
						// 75, and 50 of 40 gives 100. A target of 0 throws.
						item.percent = item.current * 100 / item.target;
						if (item.percent > 100) {
							item.percent = 100;
						}
						if (item.percent < 0) {
							item.percent = 0;
						}
						item.reward = packet.getInputStream().readInt();
						item.rank = packet.getInputStream().readByte();
						// The rank is stored one higher than the value sent.
						++item.rank;
						GameCore.tabPanel.eventList.addElement(item);
					}
				}

				if (!GameCore.tabPanel.opened) {
					GameCore.tabPanel.showEvents();
					GameCore.tabPanel.show();
				}
				MessageBox.hide();
			}
				break;

			// Type 89 spawns a gift as an NPC in the given slot. Kinds 5 and 6 call different
			// initializers, each passing a flag that is true when its byte is 0.
			case 89: {
				final Boss boss = new Boss();
				boss.slot = packet.getInputStream().readByte();
				final byte giftType = packet.getInputStream().readByte();
				boss.headPart = packet.getInputStream().readShort();

				boolean m = false;
				boss.posX = packet.getInputStream().readShort();
				boss.posY = packet.getInputStream().readShort();
				m = packet.getInputStream().readByte() == 0;

				new StringBuffer("GIFT x= ").append(boss.posX).append(" gift Y= ").append(boss.posY).append("------------------------- index= ").append(boss.slot).append(" head= ").append(boss.headPart);
				MathUtil.init();

				boolean isShadow = MyMidlet.player.spawnTick != boss.spawnTick;

				boss.spawn(boss.posX, boss.posY, isShadow, boss.size, boss.maxHp, 1000);
				boss.npc = true;
				PlayerManager.players[boss.slot] = boss;

				if (giftType == 5) {
					boss.initGift(m);
				}

				if (giftType == 6) {
					boss.initBonusGift(m);
				}
			}
				break;

			// Type 92 replaces the destroyed tile list.
			case 92: {
				final short tileCount = packet.getInputStream().readShort();
				MapManager.destroyedTiles = new short[tileCount];
				for (int i = 0; i < tileCount; i++) {
					MapManager.destroyedTiles[i] = packet.getInputStream().readShort();
					new StringBuffer("is Destroy tile= ").append(MapManager.destroyedTiles[i]);
					MathUtil.init();
				}
				break;
			}

			// Type 93 moves a player. With avenger 0 it goes through setTarget; otherwise it sets
			// status 1 and the target directly, except for the local player's own slot. The camera
			// focuses on that player either way.
			case 93: {
				final byte fixIndex = packet.getInputStream().readByte();
				final short x = packet.getInputStream().readShort();
				final short y = packet.getInputStream().readShort();

				if (PlayerManager.players[fixIndex].avenger == 0) {
					PlayerManager.setTarget(fixIndex, x, y);
				} else if (fixIndex != MyMidlet.player.slot) {
					PlayerManager.players[fixIndex].status = 1;
					PlayerManager.players[fixIndex].targetX = x;
					PlayerManager.players[fixIndex].targetY = y;
				}
				TrainingScreen.cameraHelper.focusOn(fixIndex);
				if (GameCore.currentScreen == GameCore.trainingScreen
						&& PlayerManager.players[fixIndex].avenger == 0) {
					Notifier.onAction();
				}
				break;
			}

			case 95: {
				MathUtil.init();
				final byte idx = packet.getInputStream().readByte();
				final byte speed = packet.getInputStream().readByte();
				PlayerManager.players[idx].setSpeed(speed);
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					Notifier.onAction();
				}
			}
				break;

			// Type 96 flags the player at the second index, and the player at the first index gets
			// shotCount 3.
			case 96: {
				final byte idx = packet.getInputStream().readByte();
				final byte currRange = packet.getInputStream().readByte();
				PlayerManager.players[currRange].isMine = true;
				PlayerManager.players[currRange].effectOn = true;
				PlayerManager.players[idx].shotCount = 3;
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					Notifier.onAction();
				}
			}
				break;

			// Type 97 carries a short gain and the new total exp. The gain is shown on the current
			// player during a match when it is non-zero.
			case 97: {
				final short exp = packet.getInputStream().readShort();
				MyMidlet.player.exp = packet.getInputStream().readInt();
				MyMidlet.player.updateLevel();

				new StringBuffer("expAdd= ").append(exp);
				MathUtil.init();

				packet.getInputStream().readByte();
				if (GameCore.currentScreen == GameCore.trainingScreen && exp != 0
						&& PlayerManager.players[TrainingScreen.currentPlayerIndex] != null) {
					PlayerManager.players[TrainingScreen.currentPlayerIndex].addExp(exp);
				}
				break;
			}

			case 100: {
				final byte idx = packet.getInputStream().readByte();
				new StringBuffer("Lucky ").append(idx);
				MathUtil.init();
				PlayerManager.players[idx].drawEffects();
				TrainingScreen.refreshGame();
			}
				break;

			case 101:
				break;

			case 102:
				break;

			// Type 103 builds all shop tabs.
			case 103: {
				MessageBox.hide();
				MathUtil.init();
				boolean isHightResolution = false;

				if (GameCore.canvasWidth > 2 * TabPanel.screenWidth) {
					isHightResolution = true;
				}

				final byte shopIndex = packet.getInputStream().readByte();
				final int tSize = packet.getInputStream().readUnsignedByte();
				new StringBuffer("num TS= ").append(tSize);
				MathUtil.init();
				// Boss.sprites, the page arrays and the tab ids are all resized to the tab count,
				// discarding earlier pages.
				Boss.sprites = new Item[tSize][];
				// On layouts not more than twice the panel width, an extra last tab with fixed
				// labels is added. On wider ones, a side panel is created further down instead.
				GameCore.tabPanel.shopTabNames = new String[tSize + (isHightResolution ? 0 : 1)][2];
				if (!isHightResolution) {
					GameCore.tabPanel.shopTabNames[tSize] = new String[] { "H\u00e0nh", "Trang" };
				}

				GameCore.tabPanel.maxPages = new int[tSize];
				GameCore.tabPanel.currentPages = new int[tSize];
				GameCore.tabPanel.shopTabIds = new int[tSize];

				for (int k = 0; k < tSize; k++) {
					GameCore.tabPanel.shopTabIds[k] = packet.getInputStream().readByte();
					final String tName = packet.getInputStream().readUTF();
					final byte maxPage = packet.getInputStream().readByte();
					GameCore.tabPanel.maxPages[k] = maxPage;
					new StringBuffer("max page= ").append(maxPage);
					MathUtil.init();
					GameCore.tabPanel.currentPages[k] = 0;
					new StringBuffer("tName= ").append(tName);
					MathUtil.init();
					// A tab name with one newline becomes two labels, and one without a newline
					// becomes the first label with an empty second. Any other split leaves the
					// pair unset.
					final String[] splitter = MathUtil.splitString(
							tName, "\n", 0);
					if (splitter.length == 2) {
						GameCore.tabPanel.shopTabNames[k] = splitter;
					}

					if (splitter.length == 1) {
						GameCore.tabPanel.shopTabNames[k][0] = splitter[0];
						GameCore.tabPanel.shopTabNames[k][1] = "";
					}

					final int size = packet.getInputStream().readUnsignedByte();

					new StringBuffer("so luong item= ").append(size);
					MathUtil.init();

					Boss.sprites[k] = new Item[size];
					for (int id = 0; id < size; id++) {
						final short templateId = packet.getInputStream().readShort();

						new StringBuffer("shop template id= ").append(
								templateId);
						MathUtil.init();

						// An id of -1 leaves the slot null, but the option count is still read for
						// every slot.
						if (templateId != -1) {
							Boss.sprites[k][id] = new Item();
							Boss.sprites[k][id].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());

							Boss.sprites[k][id].priceXu = packet.getInputStream().readInt();
							Boss.sprites[k][id].priceLuong = packet.getInputStream().readInt();
							Boss.sprites[k][id].priceXuText = Config.formatMoney(
									(long) Boss.sprites[k][id].priceXu);
							Boss.sprites[k][id].priceLuongText = Config.formatMoney(
									(long) Boss.sprites[k][id].priceLuong);
						}

						final byte nOpt = packet.getInputStream().readByte();
						new StringBuffer("option size= ").append(nOpt);
						MathUtil.init();
						if (nOpt != 0) {
							Boss.sprites[k][id].stats = new Stat[nOpt];
							for (int j = 0; j < Boss.sprites[k][id].stats.length; j++) {
								final byte m = packet.getInputStream().readByte();
								final int p = packet.getInputStream()
										.readUnsignedShort();
								if (m != -1) {
									Boss.sprites[k][id].stats[j] = new Stat(
											m, p);
									Boss.sprites[k][id].summary = TabPanel
											.zero();
								}
							}
						}
					}
				}
				if (isHightResolution) {
					GameCore.sidePanel = new TabPanel();
					GameCore.sidePanel.tabTitles[7] = new String[][] { { "" } };
					GameCore.sidePanel.initSidePanel();
					GameCore.sidePanel.show();
				}

				// Tabs 0 and 1 share the same label array.
				GameCore.tabPanel.tabTitles[0] = GameCore.tabPanel.tabTitles[1] = GameCore.tabPanel.shopTabNames;
				GameCore.tabPanel.selectShop(shopIndex);
				GameCore.tabPanel.show();
			}
				break;

			case 104:
				break;

			// Type 105 sets the xu and luong values and their formatted text, then the mode and
			// speed mode.
			case 105: {
				final int xu = packet.getInputStream().readInt();
				final int luong = packet.getInputStream().readInt();
				new StringBuffer("xu= ").append(xu).append(" luong= ").append(luong);
				MathUtil.init();
				if (GameCore.currentScreen == GameCore.trainingScreen) {
					TrainingScreen.onEnter();
				}
				MyMidlet.player.xu = xu;
				MyMidlet.player.luong = luong;
				MyMidlet.player.xuText = Config.formatMoney((long) xu);
				MyMidlet.player.luongText = Config.formatMoney((long) luong);

				Boss.mode = packet.getInputStream().readByte();
				Boss.speedMode = packet.getInputStream().readByte();
			}
				break;

			case 106: {
				final byte type = packet.getInputStream().readByte();
				final byte effect = packet.getInputStream().readByte();
				TrainingScreen.setVisibility(effect, type);
				break;
			}

			case 107: {
				final byte type = packet.getInputStream().readByte();
				final byte effect = packet.getInputStream().readByte();
				TrainingScreen.setEnabled(effect, type);
				break;
			}

			case 108: {
				final byte effect = packet.getInputStream().readByte();
				TrainingScreen.activateSuperPower(effect);
				break;
			}

			// Type 109 handles timed bombs by sub-type: 0 adds, 1 resolves, 2 sets the percent, 3
			// removes and 4 sets the state.
			case 109: {
				MathUtil.init();

				final byte type = packet.getInputStream().readByte();
				final byte index = packet.getInputStream().readByte();

				if (type == 0) {
					final int x = packet.getInputStream().readInt();
					final int y = packet.getInputStream().readInt();
					byte bombMode = packet.getInputStream().readByte();
					new StringBuffer("bomb x= ").append(x)
							.append(" bomb y= ").append(y);
					MathUtil.init();
					final PotionEffect effectItem = new PotionEffect(
							index, x, y, bombMode);
					TrainingScreen.addTimeBomb(effectItem);
				}
				if (type == 1) {
					new StringBuffer("BOM EXPLORE id=").append(index);
					MathUtil.init();

					final byte enabled = packet.getInputStream().readByte();
					if (enabled == 0) {
						TrainingScreen.removeTimeBomb(index);
					}
					if (enabled == 1) {
						GameCore.trainingScreen.activateSuperPowerAt(index);
					}
					// The camera moves to the bomb with this id that is still in the list, or to
					// 0, 0 when none is found.
					int bx = 0;
					int by = 0;
					for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
						final PotionEffect effectItem = (PotionEffect) TrainingScreen.timeBombList
								.elementAt(i);
						if (effectItem.id == index) {
							bx = effectItem.x;
							by = effectItem.y;
							break;
						}
					}
					TrainingScreen.cameraHelper.moveTo(bx, by);
					Notifier.onAction();
				}
				if (type == 2) {
					final byte per = packet.getInputStream().readByte();
					for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
						final PotionEffect effectItem = (PotionEffect) TrainingScreen.timeBombList
								.elementAt(i);
						if (effectItem.id == index) {
							effectItem.percent = per;
							new StringBuffer("perCent= ").append(per);
							MathUtil.init();
							break;
						}
					}
				}
				if (type == 3) {
					for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
						final PotionEffect effectItem = (PotionEffect) TrainingScreen.timeBombList
								.elementAt(i);
						if (effectItem.id == index) {
							TrainingScreen.timeBombList.removeElementAt(i);
							break;
						}
					}
				}
				// Sub-type 4 reads its state byte only when the bomb is found; otherwise the byte
				// is left unread.
				if (type == 4) {
					for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
						final PotionEffect effectItem = (PotionEffect) TrainingScreen.timeBombList
								.elementAt(i);
						if (effectItem.id == index) {
							effectItem.state = packet.getInputStream().readByte();
							break;
						}
					}
				}
			}
				break;

			case 110:
				break;

			case 113: {
				final byte index = packet.getInputStream().readByte();
				final byte effect = packet.getInputStream().readByte();
				new StringBuffer("angry= ").append(effect);
				MathUtil.init();
				if (PlayerManager.players[index] != null)
					PlayerManager.players[index].setAngry(effect);
				break;
			}

			case 115:
				break;

			case 119:
				break;

			case 121: {
				packet.getInputStream().readUTF();
				Notifier.inputTip = packet.getInputStream().readUTF();
				break;
			}

			// Type 122 starts the login countdown from the current time.
			case 122: {
				final short s = packet.getInputStream().readShort();
				new StringBuffer("second login = ").append(s);
				MathUtil.init();
				LoginScreen.countdown = s;
				LoginScreen.lastTickMillis = LoginScreen.now = System.currentTimeMillis();
				GameCore.hideDialogs();
				break;
			}

			case 123: {
				MathUtil.init();
				final LabelInfo2 labelInfo = new LabelInfo2();
				labelInfo.sender = new StringBuffer(String.valueOf(packet.getInputStream().readUTF())).append(" ")
						.append(Strings.friendRequestSuffix()).toString();
				labelInfo.text = packet.getInputStream().readUTF();

				clientHandler.appendChatLine(labelInfo);
				break;
			}

			// Type 124 makes the player at idx take the id as input and face according to the
			// other player's x compared with its own.
			case 124: {
				final byte idx = packet.getInputStream().readByte();
				final byte id = packet.getInputStream().readByte();

				PlayerManager.players[idx].acceptInput((int) id);

				PlayerManager.players[idx]
						.setFacing(PlayerManager.players[id].posX,
								PlayerManager.players[idx].posX);

				if (GameCore.currentScreen == GameCore.trainingScreen) {
					Notifier.onAction();
				}
				break;
			}

			case 125: {
				packet.getInputStream().readByte();
				break;
			}

			// Type 126 adds a material icon, unless a reload is pending, in which case it is
			// skipped unread.
			case 126: {
				if (RoomScreen.reloadRequested) {
					break;
				}
				final short imgId = packet.getInputStream().readShort();
				final short len = packet.getInputStream().readShort();
				new StringBuffer("Get material Icon ").append(imgId).append(" lent= ").append(len);
				MathUtil.init();
				final byte[] imagePacket = new byte[len];
				packet.getInputStream().read(imagePacket, 0, len);
				final Image icon = Image.createImage(imagePacket, 0, len);

				TrainingScreen.bulletManager.addMaterialIcon(imgId, icon);
				break;
			}

			default:
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes image bytes, returning null instead of throwing when they are not a valid image.
	 */
	private static Image decodeImage(byte bytes[]) {
		Image image = null;
		try {
			image = Image.createImage(bytes, 0, bytes.length);
		} catch (Exception ex) {
			image = null;
		}
		return image;
	}

	/**
	 * Must run before any packet or menu callback that uses the handler; a later call replaces it
	 * for all of them.
	 */
	public static void setClientHandler(final CommandHandler handler) {
		clientHandler = handler;
	}
}
