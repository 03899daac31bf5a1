/*
 * Routes UI and network callbacks to screens, dialogs and the player table through static state in
 * GameCanvas, MyMidlet, RoomInfoScreen and PlayerManager. Several methods build dialog buttons
 * that carry an event code and optional data, with this handler as listener. handleEvent reacts to
 * the same codes by opening a URL, closing the dialog, leaving the room or battle, or going back
 * to login or server selection. INSTANCE is the single instance created here.
 */
package tab_5;

import java.io.IOException;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

// Implementación centralizada de los callbacks de `GameActions`.
///////////////////////////////////////////////////////////////////////////////////////////////////////
public final class GameActionHandler implements TutorialListener, GameActions {
///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public static GameActionHandler INSTANCE = new GameActionHandler();
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static GameActionHandler getInstance() {
        return INSTANCE;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void openMainMenu() {
        DeviceInfo.openMainMenu();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void openShop() {
        DeviceInfo.openShop();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void openInventory() {
        DeviceInfo.openInventory();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showMessage(String message) {
        DeviceInfo.showMessage(message);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void saveLoginCredentials() {
        // In mode 1, the typed user name and password are stored under fixed keys. Any other mode
        // overwrites both keys with empty strings, which erases what mode 1 saved.
        if (LoginScreen.mode == 1) {
            MathUtil.saveString("armyUser", LoginScreen.getInstance().nameField.getText());
            MathUtil.saveString("armyPass", LoginScreen.getInstance().passField.getText());
        } else {
            MathUtil.saveString("armyUser", "");
            MathUtil.saveString("armyPass", "");
        }
        // The dialog is closed and the main menu re-entered only once the game has started. Before
        // that, the call only saves.
        if (MyMidlet.gameStarted) {
            GameCanvas.closeDialog();
            MainMenu.getInstance().onEnter();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void onTabChanged(int tab, boolean ready) {
        // tab is compared with the current player's id and is also passed on as a player id. The
        // message box is therefore reset only for the current player, while the ready flag is
        // always applied.
        if (tab == MyMidlet.currentPlayer.id) {
            MessageBox.reset();
        }
        RoomInfoScreen.setPlayerReady(tab, ready);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showTimedNotice(String message, int duration) {
        // The room screen takes precedence. It shows a bubble unless gameMode is 7, and in mode 7
        // nothing is shown at all. The battle bubble appears only when the room screen is not
        // showing.
        if (GameCanvas.roomScreen.isShowing()) {
            if (RoomInfoScreen.gameMode != 7) {
                GameCanvas.roomScreen.showBubble(duration, message, 90);
                return;
            }
        } else if (GameCanvas.battleScreen.isShowing()) {
            BattleScreen.showBubble(duration, message);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void onDialogResult(int userId, String message) {
        // The player is removed from the room before any branch runs. Outside mode 7, the current
        // player gets a notice whose OK button carries code 1005, which handleEvent uses to leave
        // the room or battle. For another player, the call ends if PlayerManager does not know
        // them.
        RoomInfoScreen.removePlayer(userId);
        if (RoomInfoScreen.gameMode != 7) {
            if (userId == MyMidlet.currentPlayer.id) {
                GameCanvas.showNotice(message, new Button("OK", INSTANCE, 1005, null));
                return;
            }
            if (PlayerManager.findPlayerById(userId) == null) {
                return;
            }
        } else if (userId == MyMidlet.currentPlayer.id) {
            if (GameCanvas.currentScreen == GameCanvas.roomScreen) {
                MainMenu.getInstance().onEnter();
                if (MyMidlet.currentPlayer.status >= 2) {
                    ActionManager.getInstance().sendCommand((byte) 0, (byte) -1, null);
                    return;
                }
            }
            return;
        }
        // Other players reach this point, and their slot is marked empty with id -1 and an empty
        // name.
        PlayerManager.findPlayerById(userId).id = -1;
        PlayerManager.findPlayerById(userId).name = "";
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void refreshChatPanel() {
        ItemMenu chatPanel = GameCanvas.itemMenu;
        ItemMenu.clearState();
        GameCanvas.itemMenu.open();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void addChatLine(ItemList itemList) {
        GameCanvas.itemMenu.setFriends(itemList);
        GameCanvas.itemMenu.open();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sin efecto.
    public static void noop() {
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void updateClanList(ItemList clanList) {
        // An empty list only shows an alert. Otherwise, each record whose name exactly equals the
        // search field text shows an info message and puts its index into a type-32 packet for the
        // session's handlePacket. Several matches send several packets, and no match shows
        // nothing.
        if (clanList.size() > 0) {
            for (int index = 0; index < clanList.size(); index++) {
                Record record;
                if ((record = (Record) clanList.elementAt(index)).name.equals(GameCanvas.searchScreen.inputField.getText())) {
                    GameCanvas.showInfo(Strings.clanMatchPrefix() + " " + record.name + " " + Strings.clanMatchSuffix());
                    ActionManager manager = ActionManager.getInstance();
                    int clanId = record.index;
                    Packet packet = new Packet((byte) 32);
                    try {
                        // The int is written into an in-memory byte buffer, whose writes do not
                        // fail, so the empty catch is not expected to run.
                        packet.getOutput().writeInt(clanId);
                    } catch (IOException e) {
                    }
                    manager.session.handlePacket(packet);
                    packet.close();
                }
            }
        } else {
            GameCanvas.showAlert(Strings.clanListEmpty());
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void requestClanInfo(int playerId) {
        GameCanvas.showAlert(Strings.clanInfoLoading());
        ActionManager.getInstance().sendRequest((byte) 2, playerId);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void appendChatMessage(ItemLabel item) {
        // An item with index -1 only goes to the notice box as "label: hint" and is never added to
        // the chat list.
        if (item.index == -1) {
            String msg = item.label + ": " + item.hint;
            GameCanvas.noticeBox.setText(msg);
            GameCanvas.noticeBox.show();
            return;
        } else {
            // An empty list first gets a header item with index -9999. Because later items are
            // inserted at index 1, the header stays on top and the newest message sits right below
            // it.
            if (GameCanvas.itemMenu.chatList.size() == 0) {
                ItemLabel label = new ItemLabel();
                label.index = -9999;
                label.label = "Chat thế giới";
                label.hint = "";
                GameCanvas.itemMenu.chatList.addElement(label);
            }
            GameCanvas.itemMenu.chatList.insertElementAt(item, 1);
            // The header counts toward the cap of 20, so at most 19 messages are kept. For
            // example, a new message that makes the size 21 drops the oldest one from the end.
            if (GameCanvas.itemMenu.chatList.size() > 20) {
                GameCanvas.itemMenu.chatList.removeElementAt(GameCanvas.itemMenu.chatList.size() - 1);
            }
            // The new-message counter grows for every added message, but the list is refreshed
            // only while the menu is active with menuType 6.
            GameCanvas.itemMenu.newMessageCount++;
            if (GameCanvas.itemMenu.active3 && GameCanvas.itemMenu.menuType == 6) {
                GameCanvas.itemMenu.refreshList();
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showError(String message) {
        GameCanvas.showAlert(message);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void confirmDownload(String url) {
        // Both the Download button and the blank second button carry code 1002 with the URL, so
        // either one makes handleEvent open the URL and then end the MIDlet. The third button
        // carries 1003, which only closes the dialog.
        GameCanvas.promptDialog.setContent(url,
                new Button("Download", this, 1002, url),
                new Button("", this, 1002, url),
                new Button(Strings.cancelDownloadLabel(), this, 1003, null));
        GameCanvas.promptDialog.show();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showPrompt(String message, String url, byte category) {
        // The "@username" placeholder is filled in only when a current player with a name exists;
        // otherwise the URL keeps it.
        if (MyMidlet.currentPlayer != null && MyMidlet.currentPlayer.name != null) {
            url = Fonts.replaceAll(url, "@username", MyMidlet.currentPlayer.name);
        }
        // Categories 0, 1 and 2 fill the prompt with the same three buttons, and none of them
        // calls show. Category 2 also closes the current dialog, and other categories only apply
        // the placeholder replacement.
        if (category == 0) {
            boolean isOpen = GameCanvas.dialogVisible;
            GameCanvas.promptDialog.setContent(message,
                    new Button(Strings.acceptLabel(), INSTANCE, 1002, url),
                    new Button("", INSTANCE, 1002, url),
                    new Button(Strings.cancelLabel(), INSTANCE, 1003, null));
            return;
        }
        if (category == 1) {
            GameCanvas.promptDialog.setContent(message,
                    new Button(Strings.acceptLabel(), INSTANCE, 1002, url),
                    new Button("", INSTANCE, 1002, url),
                    new Button(Strings.cancelLabel(), INSTANCE, 1003, null));
            return;
        }
        if (category == 2) {
            GameCanvas.promptDialog.setContent(message,
                    new Button(Strings.acceptLabel(), INSTANCE, 1002, url),
                    new Button("", INSTANCE, 1002, url),
                    new Button(Strings.cancelLabel(), INSTANCE, 1003, null));
            GameCanvas.closeDialog();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showAlert(String message) {
        GameCanvas.showAlert(message);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void swapItemSlot(int userId, byte target) {
        // Moves userId's player into slot target and empties the old slot. The team follows the
        // target's parity: even slots get team 0 and odd slots team 1, so target 3 gives team 1.
        MessageBox.reset();
        int oldIndex = RoomInfoScreen.indexOfPlayer(userId);
        GameData player = PlayerManager.players[oldIndex];
        PlayerManager.players[target] = player;
        PlayerManager.players[target].team = (byte) (target % 2 == 0 ? 0 : 1);
        PlayerManager.players[oldIndex] = null;
        // When the moved player is the current player, myIndex follows them to the new slot.
        if (userId == MyMidlet.currentPlayer.id) {
            BattleScreen.myIndex = target;
        }
        new StringBuffer("indexOfme= ").append(BattleScreen.myIndex);
        MathUtil.init();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void handleEvent(int eventType, Object data) {
        if (eventType == 5000) {
            // Code 5000 restarts when auto-login is on and otherwise only closes the dialog.
            if (LoginScreen.getInstance().autoLogin) {
                MyMidlet.restart();
            } else {
                GameCanvas.closeDialog();
            }
        }

        if (eventType == 1000) {
            // The cast keeps only the low byte of 0xFFFFFFFF, which gives -1, the same value
            // onDialogResult sends.
            ActionManager.getInstance().sendCommand((byte) 0, (byte) 0xFFFFFFFF, null);
        }

        if (eventType == 1001) {
            GameCanvas.closeDialog();
        }

        // Code 1002 opens the URL in data and then ends the MIDlet. If platformRequest throws, the
        // exception is swallowed and notifyDestroyed is skipped.
        if (eventType == 1002) {
            String url = (String) data;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception exception) {
            }
        }

        if (eventType == 1003) {
            GameCanvas.closeDialog();
        }

        // Code 1004 opens the URL but keeps running, and it closes the dialog even if the request
        // failed.
        if (eventType == 1004) {
            String url = (String) data;
            try {
                MyMidlet.instance.platformRequest(url);
            } catch (Exception exception) {
            }
            GameCanvas.closeDialog();
        }

        // Code 1005 closes the dialog and leaves the current screen. From the room it enters the
        // main menu. From battle, it frees resources, clears slots and resets the menu to 0, 0,
        // but only once the game has started. In both cases, status 2 or higher also sends command
        // 0 with -1.
        if (eventType == 1005) {
            GameCanvas.closeDialog();
            if (GameCanvas.currentScreen == GameCanvas.roomScreen) {
                MainMenu.getInstance().onEnter();
                if (MyMidlet.currentPlayer.status >= 2) {
                    ActionManager.getInstance().sendCommand((byte) 0, (byte) 0xFFFFFFFF, null);
                }
            } else if (GameCanvas.currentScreen == GameCanvas.battleScreen) {
                BattleScreen battle = GameCanvas.battleScreen;
                if (MyMidlet.gameStarted) {
                    battle.releaseResources();
                    BattleScreen.clearSlots();
                    MainMenu.getInstance().setMenu(0, 0);
                    MainMenu.getInstance().onEnter();
                    DeviceInfo.onLeaveBattle();
                }
                if (MyMidlet.currentPlayer.status >= 2) {
                    ActionManager.getInstance().sendCommand((byte) 0, (byte) 0xFFFFFFFF, null);
                }
            }
        }

        // Code 2000 restarts when exactly one server name is known. Otherwise it creates the main
        // menu screen on first use, enters it and closes the dialog.
        if (eventType == 2000) {
            if (MainMenuScreen.serverNames != null && MainMenuScreen.serverNames.length == 1) {
                MyMidlet.restart();
                return;
            }
            if (GameCanvas.mainMenuScreen == null) {
                GameCanvas.mainMenuScreen = new MainMenuScreen();
            }
            GameCanvas.mainMenuScreen.onEnter();
            GameCanvas.closeDialog();
        }

        if (eventType == 2001) {
            // Code 2001 outside game mode returns to the login screen, or restarts under
            // auto-login, and resets any active item menu and sub menu. In game mode it behaves
            // like code 2000.
            if (!MainMenuScreen.inGameMode) {
                GameCanvas.closeDialog();
                if (!LoginScreen.getInstance().autoLogin) {
                    LoginScreen.getInstance().onEnter();
                } else {
                    MyMidlet.restart();
                }
                if (GameCanvas.itemMenu.active3) {
                    GameCanvas.itemMenu.resetState();
                }
                if (GameCanvas.subMenu != null && GameCanvas.subMenu.active3) {
                    GameCanvas.subMenu.resetState();
                    return;
                }
                return;
            }
            if (MainMenuScreen.serverNames != null && MainMenuScreen.serverNames.length == 1) {
                MyMidlet.restart();
                return;
            }
            if (GameCanvas.mainMenuScreen == null) {
                GameCanvas.mainMenuScreen = new MainMenuScreen();
            }
            GameCanvas.mainMenuScreen.onEnter();
            GameCanvas.closeDialog();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
}
