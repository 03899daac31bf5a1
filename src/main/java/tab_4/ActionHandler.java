/*
 * Routes server results and menu actions to the screens: the network side calls the CommandHandler
 * callbacks here, and these update the room, training screen, tab panel, dialog box and player
 * table. The single shared instance is passed into the MenuItems built here. Their ids (1002,
 * 1003, 1005) match branches of onEvent, so a dialog choice comes back through onEvent together
 * with the data stored on its item. Many steps depend on shared static state: the current screen,
 * RoomScreen.mode, MyMidlet.inGame and the local player's fields.
 */
package tab_4;

import java.io.IOException;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class ActionHandler implements ResultListener, CommandHandler {

    /**
     * Eagerly created singleton. Dialog MenuItems built here point back to it, so their actions
     * arrive at onEvent.
     */
    public static ActionHandler instance = new ActionHandler();

    public static ActionHandler getInstance() {
        return instance;
    }

    @Override
    public void showMenu() {
        GameConfig.showMenu();
    }

    @Override
    public void hideMenu() {
        GameConfig.hideMenu();
    }

    @Override
    public void refreshScreen() {
        GameConfig.refreshScreen();
    }

    @Override
    public void showNotice(String msg) {
        GameConfig.showNotice(msg);
    }

    @Override
    public void saveArmyCredentials() {
        // State 1 keeps what is typed in the two login boxes. Any other state overwrites both
        // stored preferences with empty strings.
        if (LoginScreen.state == 1) {
            MathUtil.savePrefString("armyUser", LoginScreen.getInstance().userBox.getText());
            MathUtil.savePrefString("armyPass", LoginScreen.getInstance().passBox.getText());
        }
        else {
            MathUtil.savePrefString("armyUser", "");
            MathUtil.savePrefString("armyPass", "");
        }
        // Outside a game, only the preferences change. In a game, the dialog is closed and the
        // game menu is brought back.
        if (MyMidlet.inGame) {
            GameCore.closeDialog();
            GameMenu.getInstance().activate();
        }
    }

    @Override
    public void onSelectItem(int id, boolean isAlive) {
        // The local player's isConfirmed value is compared with the id here, so only an event
        // about the local player hides the message box.
        if (id == MyMidlet.myPlayer.isConfirmed) {
            MessageBox.hide();
        }
        RoomScreen.setPlayerFlag(id, isAlive);
    }

    @Override
    public void replyChat(String content, int chatIndex) {
        // A room screen in mode 7 shows no bubble. When neither screen is active, the chat is
        // dropped.
        if (GameCore.roomScreen.isActive()) {
            if (RoomScreen.mode != 7) {
                GameCore.roomScreen.showBubble(chatIndex, content, 90);
            }
        }
        else if (GameCore.trainingScreen.isActive()) {
            TrainingScreen.showMessage(chatIndex, content);
        }
    }

    @Override
    public void onCommandResult(int resultCode, String message) {
        // The slot is cleared before any branch runs, so it is cleared even on the early returns
        // below.
        RoomScreen.clearPlayer(resultCode);
        // Outside mode 7, a result for the local player shows an alert whose OK item carries id
        // 1005. onEvent then closes it and returns to the menu. A result for a colour with no
        // known player stops here.
        if (RoomScreen.mode != 7) {
            if (resultCode == MyMidlet.myPlayer.isConfirmed) {
                final MenuItem menuOK = new MenuItem("OK", ActionHandler.getInstance(), 1005, null);
                GameCore.showAlert(message, menuOK);
                return;
            }
            if (PlayerManager.findPlayerByColor(resultCode) == null) {
                return;
            }
        }
        else if (resultCode == MyMidlet.myPlayer.isConfirmed) {
            if (GameCore.currentScreen == GameCore.roomScreen) {
                GameMenu.getInstance().activate();
                if (MyMidlet.myPlayer.level2 >= 2) {
                    final GameClient gameClient = GameClient.getInstance();
                    final byte requestType = 0;
                    gameClient.request(requestType, (byte) -1, null);
                }
            }
            return;
        }
        // Reached for another player who is still known. Their isConfirmed is reset to -1 and
        // their title to empty.
        if (PlayerManager.findPlayerByColor(resultCode) != null) {
            PlayerManager.findPlayerByColor(resultCode).isConfirmed = -1;
            PlayerManager.findPlayerByColor(resultCode).title = "";
        }
    }

    @Override
    public void resetRoom() {
        TabPanel.enterEmpty();
        GameCore.tabPanel.show();
    }

    @Override
    public void addChatLog(ItemList entries) {
        GameCore.tabPanel.setFriends(entries);
        GameCore.tabPanel.show();
    }

    @Override
    public void inviteClanMembers(ItemList memberList) {
        // Only members whose name equals the text in the current user's name field get a chat
        // notice and a type 32 packet carrying that member's id. An empty list shows the
        // no-members text instead.
        if (memberList.size() > 0) {
            for (int i = 0; i < memberList.size(); ++i) {
                final ItemSlot clanMember = (ItemSlot)memberList.elementAt(i);
                if (clanMember.name.equals(GameCore.currentUser.nameField.getText())) {
                    GameCore.postChat(String.valueOf(Strings.inviteSentPrefix()) + " " + clanMember.name + " " + Strings.inviteSentSuffix());
                    final GameClient gameClient = GameClient.getInstance();
                    final Packet packet = new Packet((byte)32);
                    try {
                        packet.getOutputStream().writeInt(clanMember.id);
                    }
                    catch (IOException ex) {}
                    gameClient.connection.sendMessage(packet);
                    // Each packet is closed right after it is handed to the connection.
                    packet.close();
                }
            }
            return;
        }
        GameCore.showText(Strings.noMembersText());
    }

    @Override
    public void requestPlayerInfo(int playerId) {
        GameCore.showText(Strings.waitingText());
        // The waiting text is shown first, so the user sees it while the type 2 request is
        // pending.
        GameClient.getInstance().requestById((byte)2, playerId);
    }

    @Override
    public void appendChatLine(LabelInfo2 line) {
        // Kind -1 lines never enter the chat list. They are shown as "label: hint" in the info
        // box.
        if (line.kind == -1) {
            final String alert = String.valueOf(line.label) + ": " + line.hint;
            GameCore.infoBox.setText(alert);
            GameCore.infoBox.show();
            return;
        }
        // Index 0 always holds a header entry of kind -9999. It is created the first time the list
        // is empty, so new lines can go in at index 1, just under it.
        if (GameCore.tabPanel.chatList.size() == 0) {
            final LabelInfo2 banner = new LabelInfo2();
            banner.kind = -9999;
            banner.label = "Chat th\u1ebf gi\u1edbi";
            banner.hint = "";
            GameCore.tabPanel.chatList.addElement(banner);
        }
        // The newest line is always placed just below the header. The cap of 20 counts the header:
        // with the header plus 19 lines, an insert makes 21 and the oldest, last entry is removed.
        GameCore.tabPanel.chatList.insertElementAt(line, 1);
        if (GameCore.tabPanel.chatList.size() > 20) {
            GameCore.tabPanel.chatList.removeElementAt(GameCore.tabPanel.chatList.size() - 1);
        }
        final TabPanel tabPanel = GameCore.tabPanel;
        ++tabPanel.scrollRange;
        // The visible list is rebuilt only while the panel is active in mode 6. Otherwise only
        // scrollRange grows.
        if (GameCore.tabPanel.active && GameCore.tabPanel.mode == 6) {
            GameCore.tabPanel.buildChatList();
        }
    }

    @Override
    public void showMessage(String msg) {
        GameCore.showText(msg);
    }

    @Override
    public void confirmDownload(String content) {
        // The first two items run action 1002 with the content as their data. onEvent then opens
        // it as a URL and ends the MIDlet. Cancel (1003) only closes the dialog.
        GameCore.dialogBox.set(content, new MenuItem("Download", this, 1002, content), new MenuItem("", this, 1002, content), new MenuItem(Strings.cancelLabel(), this, 1003, null));
        GameCore.dialogBox.open();
    }

    @Override
    public void showDialog(String title, final String message, final byte type) {
        String content = message;
        // "@username" in the message is replaced with the local player's title when there is one.
        if (MyMidlet.myPlayer != null && MyMidlet.myPlayer.title != null) {
            content = Font2.replace(content, "@username", MyMidlet.myPlayer.title);
        }
        // Types 0, 1 and 2 build the same three-item dialog, and only this sets it. Type 2 then
        // closes the dialog at once. Any other type changes nothing.
        if (type == 0) {
            final boolean connecting = GameCore.connecting;
            GameCore.dialogBox.set(title, new MenuItem(Strings.openLinkLabel(), ActionHandler.getInstance(), 1002, content), new MenuItem("", ActionHandler.getInstance(), 1002, content), new MenuItem(Strings.closeLabel(), ActionHandler.getInstance(), 1003, null));
            return;
        }
        if (type == 1) {
            GameCore.dialogBox.set(title, new MenuItem(Strings.openLinkLabel(), ActionHandler.getInstance(), 1002, content), new MenuItem("", ActionHandler.getInstance(), 1002, content), new MenuItem(Strings.closeLabel(), ActionHandler.getInstance(), 1003, null));
            return;
        }
        if (type == 2) {
            GameCore.dialogBox.set(title, new MenuItem(Strings.openLinkLabel(), ActionHandler.getInstance(), 1002, content), new MenuItem("", ActionHandler.getInstance(), 1002, content), new MenuItem(Strings.closeLabel(), ActionHandler.getInstance(), 1003, null));
            GameCore.closeDialog();
        }
    }

    @Override
    public void showError(String msg) {
        GameCore.showText(msg);
    }

    @Override
    public void swapSlot(final int playerId, final byte targetSlot) {
        MessageBox.hide();
        // The player moves from the slot found for playerId to targetSlot, and the old slot is set
        // to null. Rank follows the slot's parity: slot 3 gives rank 1, slot 4 gives rank 0.
        final int indexOfme = RoomScreen.findPlayerSlot(playerId);
        PlayerManager.players[targetSlot] = PlayerManager.players[indexOfme];
        PlayerManager.players[targetSlot].rank = (byte)((targetSlot % 2 == 0) ? 0 : 1);
        PlayerManager.players[indexOfme] = null;
        // When the local player moves, the training screen's index of that player follows them to
        // the new slot.
        if (playerId == MyMidlet.myPlayer.isConfirmed) {
            TrainingScreen.currentPlayerIndex = targetSlot;
        }
        final StringBuffer sb = new StringBuffer("indexOfme= ");
        sb.append(TrainingScreen.currentPlayerIndex);
        MathUtil.init();
    }

    @Override
    public void onEvent(final int actionId, final Object data) {
        // The ids are checked one by one with plain ifs. Since they are all different, at most one
        // branch runs for a call.
        if (actionId == 5000) {
            // A saved account reconnects straight away. Without one, only the dialog is closed.
            if (LoginScreen.getInstance().hasSavedAccount) {
                MyMidlet.reconnect();
            }
            else {
                GameCore.closeDialog();
            }
        }
        if (actionId == 1000) {
            final GameClient gameClient = GameClient.getInstance();
            final byte requestType = 0;
            gameClient.request(requestType, (byte) -1, null);
        }
        if (actionId == 1001) {
            GameCore.closeDialog();
        }
        // Data is a URL string. After the platform request the MIDlet is destroyed, so the app
        // exits. Failures are ignored.
        if (actionId == 1002) {
            final String url = (String)data;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            }
            catch (Exception ex) {}
        }
        if (actionId == 1003) {
            GameCore.closeDialog();
        }
        // Like 1002, but the app keeps running and the dialog is closed afterwards, even if the
        // request failed.
        if (actionId == 1004) {
            final String linkUrl = (String)data;
            try {
                MyMidlet.instance.platformRequest(linkUrl);
            }
            catch (Exception ex2) {}
            GameCore.closeDialog();
        }
        // The action behind the OK alert from onCommandResult. From the room screen it returns to
        // the game menu. From the training screen in a game, it also frees resources, clears the
        // characters and resets the menu. In both cases a type 0 request is sent when level2 is at
        // least 2.
        if (actionId == 1005) {
            GameCore.closeDialog();
            if (GameCore.currentScreen == GameCore.roomScreen) {
                GameMenu.getInstance().activate();
                if (MyMidlet.myPlayer.level2 >= 2) {
                    final GameClient gameClient2 = GameClient.getInstance();
                    final byte requestType2 = 0;
                    gameClient2.request(requestType2, (byte) -1, null);
                }
            }
            else if (GameCore.currentScreen == GameCore.trainingScreen) {
                final TrainingScreen tab = GameCore.trainingScreen;
                if (MyMidlet.inGame) {
                    tab.releaseResources();
                    TrainingScreen.clearCharacters();
                    GameMenu.getInstance().setMenu(0, 0);
                    GameMenu.getInstance().activate();
                    GameConfig.resetMenu();
                }
                if (MyMidlet.myPlayer.level2 >= 2) {
                    final GameClient gameClient3 = GameClient.getInstance();
                    final byte requestType3 = 0;
                    gameClient3.request(requestType3, (byte) -1, null);
                }
            }
        }
        // With exactly one server name, there is nothing to pick, so it reconnects directly.
        // Otherwise the server screen is created on first use and shown.
        if (actionId == 2000) {
            if (ServerSelectScreen.serverNames != null && ServerSelectScreen.serverNames.length == 1) {
                MyMidlet.reconnect();
                return;
            }
            if (GameCore.serverScreen == null) {
                GameCore.serverScreen = new ServerSelectScreen();
            }
            GameCore.serverScreen.activate();
            GameCore.closeDialog();
        }
        if (actionId == 2001) {
            // Offline, it goes back to login, or reconnects when an account is saved, and resets
            // whichever tab panels are active. Online, it behaves the same as action 2000.
            if (!ServerSelectScreen.online) {
                GameCore.closeDialog();
                if (!LoginScreen.getInstance().hasSavedAccount) {
                    LoginScreen.getInstance().activate();
                }
                else {
                    MyMidlet.reconnect();
                }
                if (GameCore.tabPanel.active) {
                    GameCore.tabPanel.reset();
                }
                if (GameCore.secondaryTab != null && GameCore.secondaryTab.active) {
                    GameCore.secondaryTab.reset();
                }
            }
            else {
                if (ServerSelectScreen.serverNames != null && ServerSelectScreen.serverNames.length == 1) {
                    MyMidlet.reconnect();
                    return;
                }
                if (GameCore.serverScreen == null) {
                    GameCore.serverScreen = new ServerSelectScreen();
                }
                GameCore.serverScreen.activate();
                GameCore.closeDialog();
            }
        }
    }
}
