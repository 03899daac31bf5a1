/*
 * Routes UI and network callbacks into the game's static screens and shared state in tab_1 and
 * tab_1.coreLG. This handler is passed as the listener of the MenuItems it builds, each tagged
 * with a numeric code such as 1002, 1003 or 1005. The user's choice comes back through onResult,
 * which dispatches on that code. Most other methods read or change static fields such as
 * Game.panel, RoomScreen.roomLevel and PlayerManager.players, and some send requests through
 * NetworkClient.
 */
package tab_1;

import java.io.IOException;

public final class ActionHandler implements ResultListener, UiActions {
	/**
	 * Shared handler returned by getInstance and handed to MenuItems as their listener.
	 */
	public static ActionHandler INSTANCE = new ActionHandler();

	public static ActionHandler getInstance() {
		return INSTANCE;
	}

	public final void refreshScreen() {
		SysUtil.checkConnection();
	}

	public final void hideOverlay() {
		SysUtil.closeConnection();
	}

	public final void clearScreen() {
		SysUtil.checkUpdate();
	}

	public final void showMessage(final String text) {
		SysUtil.showMessage(text);
	}

	public final void saveAccount() {
		// Credentials are stored only in login phase 1; in any other phase both saved keys are
		// overwritten with empty strings, so no earlier account stays stored.
		if (LoginScreen.screenPhase == 1) {
			MathUtil.saveString("armyUser", LoginScreen.getInstance().userField.getText());
			MathUtil.saveString("armyPass", LoginScreen.getInstance().passField.getText());
		} else {
			MathUtil.saveString("armyUser", "");
			MathUtil.saveString("armyPass", "");
		}
		// The dialog is hidden and the main menu entered only once logged in; otherwise the
		// current screen stays.
		if (tab_1.coreLG.MyMidlet.loggedIn) {
			tab_1.coreLG.Game.hideDialog();
			tab_1.MainMenuScreen.getInstance().enter();
		}
	}

	public final void selectItem(final int itemId, final boolean state) {
		// The notice is hidden only when the local player's state changes, while the room records
		// the ready flag of every player.
		if (itemId == tab_1.coreLG.MyMidlet.localPlayer.playerId) {
			Notice.hide();
		}
		tab_1.RoomScreen.setPlayerReady(itemId, state);
	}

	public final void sendMessage(final String message, final int color) {
		// Room chat shows as a popup with duration 90, except at room level 7 where it is not
		// shown. Otherwise it goes to the play screen's chat, and with neither screen active
		// nothing is shown.
		if (tab_1.coreLG.Game.room.isActive()) {
			if (tab_1.RoomScreen.roomLevel != 7) {
				tab_1.coreLG.Game.room.showPopup(color, message, 90);
			}
		} else if (tab_1.coreLG.Game.playScreen.isActive()) {
			tab_1.TrainingScreen.showChatLine(color, message);
		}
	}

	public final void handleReply(final int accountId, final String ttText) {
		// The slot is cleared first for every reply. Outside room level 7 the local player gets a
		// message whose OK item carries code 1005, which onResult turns into leaving the room.
		// Another player is looked up and, if found, reaches the reset at the end.
		tab_1.RoomScreen.clearPlayer(accountId);
		if (tab_1.RoomScreen.roomLevel != 7) {
			if (accountId == tab_1.coreLG.MyMidlet.localPlayer.playerId) {
				tab_1.coreLG.Game.showMessage(ttText, new MenuItem(
						"OK", INSTANCE, 1005, null));
				return;
			} else {
				final Boss player = tab_1.PlayerManager.findPlayerById(accountId);
				if (player == null) {
					return;
				}
			}
		} else { // room level = 7
			// At level 7 the local player leaves without a message, and only from the room screen:
			// back to the main menu, plus a room request (0, -1, null) when levelNum is 2 or more.
			// Other players fall through to the reset.
			if (accountId == tab_1.coreLG.MyMidlet.localPlayer.playerId) {
				if (tab_1.coreLG.Game.currentScreen == tab_1.coreLG.Game.room) {
					MainMenuScreen.getInstance().enter();
					if (tab_1.coreLG.MyMidlet.localPlayer.levelNum >= 2) {
						NetworkClient.getInstance().sendRoomRequest((byte) 0, (byte) -1, null);
					}
				}
				return;
			}
		}
		final Boss player = tab_1.PlayerManager.findPlayerById(accountId);
		if (player == null) {
			return;
		}
		// Resets the found player's id to -1 and clears its name tag.
		player.playerId = -1;
		player.nameTag = "";
	}

	public final void refreshChatPanel() {
		tab_1.coreLG.Game.panel.resetList();
		tab_1.coreLG.Game.panel.show();
	}

	public final void updateList(final MenuList menuList) {
		tab_1.coreLG.Game.panel.showFriendList(menuList);
		tab_1.coreLG.Game.panel.show();
	}

	public static void doNothing() {
	}

	public final void handleSelections(final MenuList menuList) {
		// Every entry whose label equals the text in the input dialog's card field gets a status
		// line and its own packet of type 32, holding that entry's selectedIndex as an int.
		// Duplicate labels therefore send several packets, and an empty list only shows the
		// no-selection message.
		if (menuList.size() > 0) {
			for (int i = 0; i < menuList.size(); i++) {
				final ItemData2 itemDate = (ItemData2) menuList.elementAt(i);
				if (itemDate.label.equals(tab_1.coreLG.Game.inputDialog.cardField.getText())) {
					tab_1.coreLG.Game.showStatus(new StringBuffer(String.valueOf(Strings.nameMessagePrefix()))
							.append(" ").append(itemDate.label).append(" ")
							.append(Strings.nameMessageSuffix()).toString());
					final NetworkClient client = NetworkClient.getInstance();
					final int selectedIndex = itemDate.selectedIndex;
					final Packet packet = new Packet((byte) 32);
					try {
						packet.getOutputStream().writeInt(selectedIndex);
					} catch (final IOException ex) {
					}
					client.sender.send(packet);
					packet.close();
				}
			}
		} else {
			tab_1.coreLG.Game.showMessage(Strings.noSelectionMessage());
		}
	}

	public final void sendRequest(final int accountId) {
		// The connecting text shows before command 2 carrying the account id is sent.
		tab_1.coreLG.Game.showMessage(Strings.getConnectingText());
		NetworkClient.getInstance().sendIntCommand((byte) 2, accountId);
	}

	public final void addChatMessage(final MenuInfo menuInfo) {
		// Code -1 marks a direct line: it is written as label, colon, hint into the chat box and
		// queued.
		if (menuInfo.code == -1) {
			final String chatLine = new StringBuffer(String.valueOf(menuInfo.label))
					.append(": ").append(menuInfo.hint).toString();
			tab_1.coreLG.Game.chatBox.addMessage(chatLine);
			tab_1.coreLG.Game.chatBox.enqueue();
		} else {
			// Other codes go to the panel's list, whose index 0 is a header with code -9999, added
			// when the list is empty. Each new entry is inserted at index 1, just below the
			// header, so the newest comes first.
			if (tab_1.coreLG.Game.panel.actionInfo.size() == 0) {
				final MenuInfo headerInfo = new MenuInfo();
				headerInfo.code = -9999;
				headerInfo.label = "Chat th\u1ebf gi\u1edbi";
				headerInfo.hint = "";
				tab_1.coreLG.Game.panel.actionInfo.addElement(headerInfo);
			}
			tab_1.coreLG.Game.panel.actionInfo.insertElementAt(menuInfo, 1);
			// The cap of 20 counts the header: with 20 entries an insert makes 21, and the entry
			// at index 20, the oldest, is dropped.
			if (tab_1.coreLG.Game.panel.actionInfo.size() > 20) {
				tab_1.coreLG.Game.panel.actionInfo.removeElementAt(tab_1.coreLG.Game.panel.actionInfo.size() - 1);
			}
			final InventoryScreen friendScreen = tab_1.coreLG.Game.panel;
			++friendScreen.unreadCount;
			// The unread count always grows; chat lines are rebuilt only while the panel is active
			// and showing menu type 6.
			if (tab_1.coreLG.Game.panel.active3 && tab_1.coreLG.Game.panel.menuType == 6) {
				tab_1.coreLG.Game.panel.buildChatLines();
			}
		}
	}

	public final void displayText(final String text) {
		tab_1.coreLG.Game.showMessage(text);
	}

	public final void promptDownload(final String url) {
		// Both the Download item and the empty-label item carry code 1002 and the URL, so onResult
		// opens it and then ends the app; cancel carries 1003, which only hides the dialog.
		tab_1.coreLG.Game.linkDialog.setup(url, new MenuItem("Download", this, 1002, url), new MenuItem("", this, 1002, url), new MenuItem(tab_1.Strings.cancelLabel(), this, 1003, null));
		tab_1.coreLG.Game.linkDialog.show();
	}

	public final void showDialog(final String message, String link, final byte isView) {
		// @username in the link is replaced with the local player's name tag only when both the
		// player and the tag exist; otherwise the link is used unchanged.
		if (tab_1.coreLG.MyMidlet.localPlayer != null && tab_1.coreLG.MyMidlet.localPlayer.nameTag != null) {
			link = Format.replaceAll(link, "@username", tab_1.coreLG.MyMidlet.localPlayer.nameTag);
		}
		String action = link;
		// View modes 0, 1 and 2 set up the same link dialog (link 1002, close 1003); any other
		// value sets nothing up.
		if (isView == 0) {
			final boolean dialogOpen = tab_1.coreLG.Game.dialogOpen;
			tab_1.coreLG.Game.linkDialog.setup(message,
					new MenuItem(tab_1.Strings.linkLabel(), ActionHandler.INSTANCE,
							1002, action),
					new MenuItem("", ActionHandler.INSTANCE, 1002,
							action),
					new MenuItem(tab_1.Strings.closeLabel(),
							ActionHandler.INSTANCE, 1003, null));
		} else if (isView == 1) {
			tab_1.coreLG.Game.linkDialog.setup(message,
					new MenuItem(tab_1.Strings.linkLabel(), ActionHandler.INSTANCE,
							1002, action),
					new MenuItem("", ActionHandler.INSTANCE, 1002,
							action),
					new MenuItem(tab_1.Strings.closeLabel(),
							ActionHandler.INSTANCE, 1003, null));
		} else if (isView == 2) {
			tab_1.coreLG.Game.linkDialog.setup(message,
					new MenuItem(tab_1.Strings.linkLabel(), ActionHandler.INSTANCE,
							1002, action),
					new MenuItem("", ActionHandler.INSTANCE, 1002,
							action),
					new MenuItem(tab_1.Strings.closeLabel(),
							ActionHandler.INSTANCE, 1003, null));
			// Mode 2 calls hideDialog straight after the setup.
			tab_1.coreLG.Game.hideDialog();
		}
	}

	public final void displayMessage(final String text) {
		tab_1.coreLG.Game.showMessage(text);
	}

	/**
	 * Even slots join team 0 and odd slots join team 1, so slot 3 is team 1.
	 */
	public final void moveItem(final int accountId, final byte toPos) {
		Notice.hide();
		final int fromPos = RoomScreen.findPlayerSlot2(accountId);
		// The player reference is copied to the target slot before the old slot is emptied.
		tab_1.PlayerManager.players[toPos] = tab_1.PlayerManager.players[fromPos];
		tab_1.PlayerManager.players[toPos].teamId = (byte) ((toPos % 2 == 0) ? 0 : 1);
		// Clearing without this check would null the player just placed when both slots are equal,
		// so the old slot is cleared only when it differs.
		if (fromPos != toPos) {
			tab_1.PlayerManager.players[fromPos] = null;
		}
		// Only the local player's move updates TrainingScreen.selectedPlayer.
		if (accountId == tab_1.coreLG.MyMidlet.localPlayer.playerId) {
			tab_1.TrainingScreen.selectedPlayer = toPos;
		}
		new StringBuffer("indexOfme= ").append(tab_1.TrainingScreen.selectedPlayer);
		MathUtil.init();
	}

	public final void onResult(final int resultId, final Object data) {
		// 5000 is the OK of a failed login (reply 4 through showMessage): a guest logs in again, an
		// account goes back to its emptied password (the login screen's 1018).
		if (resultId == 5000) {
			if (tab_1.LoginScreen.getInstance().autoLogin) {
				tab_1.coreLG.MyMidlet.enterGame();
			} else {
				tab_1.LoginScreen.getInstance().onResult(1018, null);
			}
		}
		if (resultId == 1000) {
			// 1000 sends the room request with arguments 0, -1 and null.
			NetworkClient.getInstance().sendRoomRequest((byte) 0, (byte) -1, null);
		}
		if (resultId == 1001) {
			tab_1.coreLG.Game.hideDialog();
		}
		if (resultId == 1002) {
			final String url = (String) data;
			// If platformRequest throws, notifyDestroyed is skipped and the app keeps running; the
			// exception is dropped.
			try {
				tab_1.coreLG.MyMidlet.instance.platformRequest(url);
				tab_1.coreLG.MyMidlet.instance.notifyDestroyed();
			} catch (final Exception ex) {
			}
		}
		if (resultId == 1003) {
			tab_1.coreLG.Game.hideDialog();
		}
		if (resultId == 1004) {
			// 1004 opens the URL without ending the app, and hides the dialog even when the
			// request fails.
			final String url = (String) data;
			try {
				tab_1.coreLG.MyMidlet.instance.platformRequest(url);
			} catch (final Exception ex2) {
			}
			tab_1.coreLG.Game.hideDialog();
		}
		if (resultId == 1005) {
			// 1005 is the OK of handleReply's message. From the room it returns to the main menu.
			// From the play screen it clears images and extra players and enters menu 0, 0 only
			// when logged in, while the room request for levelNum 2 or more is sent either way.
			tab_1.coreLG.Game.hideDialog();
			if (tab_1.coreLG.Game.currentScreen == tab_1.coreLG.Game.room) {
				MainMenuScreen.getInstance().enter();
				if (tab_1.coreLG.MyMidlet.localPlayer.levelNum >= 2) {
					NetworkClient.getInstance().sendRoomRequest((byte) 0, (byte) -1, null);
				}
			} else if (tab_1.coreLG.Game.currentScreen == tab_1.coreLG.Game.playScreen) {
				final TrainingScreen trainingScreen = tab_1.coreLG.Game.playScreen;
				if (tab_1.coreLG.MyMidlet.loggedIn) {
					trainingScreen.clearImages();
					TrainingScreen.clearExtraPlayers();
					MainMenuScreen.getInstance().showMenu(0, 0);
					MainMenuScreen.getInstance().enter();
					SysUtil.notifyLock();
				}
				if (tab_1.coreLG.MyMidlet.localPlayer.levelNum >= 2) {
					NetworkClient.getInstance().sendRoomRequest((byte) 0, (byte) -1, null);
				}
			}
		}
		if (resultId == 2000) {
			// Exactly one Config entry goes straight into the game; otherwise the label table,
			// created on first use, is entered and the dialog hidden.
			if (Config.entries != null
					&& Config.entries.length == 1) {
				tab_1.coreLG.MyMidlet.enterGame();
			} else {
				if (tab_1.coreLG.Game.labelTable == null) {
					tab_1.coreLG.Game.labelTable = new Config();
				}
				tab_1.coreLG.Game.labelTable.enter();
				tab_1.coreLG.Game.hideDialog();
			}
		}
		if (resultId == 2001) {
			// Before Config is ready, 2001 returns to the login screen, or enters the game when
			// autoLogin is set, and resets the panel and side panel when they are active. Once
			// ready, it behaves like 2000.
			if (!Config.ready) {
				tab_1.coreLG.Game.hideDialog();
				if (!LoginScreen.getInstance().autoLogin) {
					LoginScreen.getInstance().enter();
				} else {
					tab_1.coreLG.MyMidlet.enterGame();
				}
				if (tab_1.coreLG.Game.panel.active3) {
					tab_1.coreLG.Game.panel.resetState2();
				}
				if (tab_1.coreLG.Game.sidePanel != null && tab_1.coreLG.Game.sidePanel.active3) {
					tab_1.coreLG.Game.sidePanel.resetState2();
				}
			} else {
				if (Config.entries != null
						&& Config.entries.length == 1) {
					tab_1.coreLG.MyMidlet.enterGame();
				} else {
					if (tab_1.coreLG.Game.labelTable == null) {
						tab_1.coreLG.Game.labelTable = new Config();
					}
					tab_1.coreLG.Game.labelTable.enter();
					tab_1.coreLG.Game.hideDialog();
				}
			}
		}
	}
}
