/*
 * Takes callbacks from the network and UI layers, through TutorialListener and GameActions, and
 * turns them into screen changes on the shared GameCore objects, Session requests and saved
 * settings. The dialog buttons it builds name this class as their handler and carry result codes
 * 1002 to 1005. A press therefore comes back through onResult, which branches on the code. Nearly
 * every method reads and changes static state in GameCore, RoomScreen, PlayerManager,
 * TrainingScene and MyMidlet, so those must be set up before any callback arrives.
 */
package tab_7;

import java.io.IOException;

import tab_7.coreLG.MyMidlet;

public final class ActionDispatcher implements TutorialListener, GameActions {
    
    /**
     * Created when the class loads. Buttons built with `instance` keep a reference to this object,
     * so replacing the field later would leave existing buttons calling back into the old one.
     */
    public static ActionDispatcher instance = new ActionDispatcher();
    public static ActionDispatcher getInstance() { return instance; }

    /**
     * The startup, shutdown, pause and command hooks do nothing themselves; each one forwards
     * straight to a NetUtil method.
     */
    public final void runStartup() {
        NetUtil.onNoResponse();
    }

    public final void runShutdown() {
        NetUtil.closeScene();
    }

    public final void runPause() {
        NetUtil.tick();
    }

    public final void runCommand(String command) {
        NetUtil.showMessage(command);
    }

    /**
     * The login fields are stored under "armyUser" and "armyPass" only when
     * LoginScreen.screenState is 1. Any other state writes empty strings over both keys, which
     * clears the saved login. The dialog is closed and the main menu entered only once
     * MyMidlet.ready is set.
     */
    public final void saveCredentials() {
        if (LoginScreen.screenState == 1) {
            MathUtil.saveString("armyUser", LoginScreen.getInstance().userField.getText());
            MathUtil.saveString("armyPass", LoginScreen.getInstance().passField.getText());
        } else {
            MathUtil.saveString("armyUser", "");
            MathUtil.saveString("armyPass", "");
        }
        if (MyMidlet.ready) {
            tab_7.coreLG.GameCore.closeDialog();
            MainMenu.getInstance().enter();
        }
    }

    public final void handleSelect(int id, boolean selected) {
        // An id equal to MyMidlet.screen.isConfirmed is treated as the local player, so the
        // message box is reset only for the local player's own selection.
        if (id == MyMidlet.screen.isConfirmed) {
            MessageBox.reset();
        }
        RoomScreen room = tab_7.coreLG.GameCore.roomScreen;
        RoomScreen.setReady(id, selected);
    }

    /**
     * A chat line goes to the room screen when it is active, with 90 as the last argument, but is
     * dropped in game mode 7. Otherwise it goes to the training scene. If neither screen is
     * active, nothing is shown.
     */
    public final void showMessage(String text, int time) {
        if (tab_7.coreLG.GameCore.roomScreen.isActive()) {
            if (RoomScreen.gameMode != 7) {
                tab_7.coreLG.GameCore.roomScreen.showChat(time, text, 90);
            }
        } else if (tab_7.coreLG.GameCore.trainingScene.isActive()) {
            TrainingScene trainingScene = tab_7.coreLG.GameCore.trainingScene;
            TrainingScene.showBattleMessage(time, text);
        }
    }

    /**
     * The player slot is always cleared first. Outside mode 7, the local player gets a confirm
     * dialog whose OK button sends code 1005, and onResult then leaves the room. In mode 7, the
     * local player goes straight to the main menu and asks for the room list. Other players, in
     * either mode, are reset to isConfirmed -1 and an empty userName, but only if they can still
     * be found.
     */
    public final void onDialogResult(int status, String playerName) {
        RoomScreen room = tab_7.coreLG.GameCore.roomScreen;
        RoomScreen.clearPlayer(status);
        if (RoomScreen.gameMode != 7) {
            if (status == MyMidlet.screen.isConfirmed) {
                tab_7.coreLG.GameCore.showConfirm(playerName, new Button("OK", instance, 1005, null));
                return;
            }
            if (PlayerManager.findPlayerById(status) == null) return;
        } else if (status == MyMidlet.screen.isConfirmed) {
            if (tab_7.coreLG.GameCore.currentScreen == tab_7.coreLG.GameCore.roomScreen) {
                MainMenu.getInstance().enter();
                if (MyMidlet.screen.playState >= 2) {
                    Session session;
                    (session = Session.getInstance()).requestRoom((byte) 0, (byte) -1, null);
                }
            }
            return;
        }
        // findPlayerById is called again for every access; the null check here is what keeps the
        // two assignments below from dereferencing a missing player.
        if (PlayerManager.findPlayerById(status) == null) return;
        PlayerManager.findPlayerById(status).isConfirmed = -1;
        PlayerManager.findPlayerById(status).userName = "";
    }

    public final void refreshChat() {
        ListPanel panel = tab_7.coreLG.GameCore.listPanel;
        ListPanel.noop2();
        tab_7.coreLG.GameCore.listPanel.open();
    }

    public final void setChatList(ItemList chatList) {
        tab_7.coreLG.GameCore.listPanel.showFriends(chatList);
        tab_7.coreLG.GameCore.listPanel.open();
    }

    public static void doNothing() {
    }

    /**
     * Each entry whose name exactly matches the invite name field shows an info line and sends a
     * type-32 packet holding the entry's index. A name that appears twice therefore sends two
     * packets. An empty list shows a notice instead.
     */
    public final void handleClanList(ItemList clanList) {
        if (clanList.size() > 0) {
            for (int i = 0; i < clanList.size(); i++) {
                ItemData item;
                if ((item = (ItemData) clanList.elementAt(i)).name.equals(tab_7.coreLG.GameCore.inviteScreen.nameField.getText())) {
                    tab_7.coreLG.GameCore.showInfo(new StringBuffer(String.valueOf(Strings.clanMessagePrefix())).append(" ").append(item.name).append(" ").append(Strings.clanMessageSuffix()).toString());
                    Session session = Session.getInstance();
                    int rank = item.index;
                    Session session2 = session;
                    Packet packet = new Packet((byte) 32);
                    // A failed write is swallowed, and the packet is still sent and closed below.
                    try {
                        packet.getOutput().writeInt(rank);
                    } catch (IOException ex) {
                    }
                    session2.channel.send(packet);
                    packet.close();
                }
            }
        } else {
            tab_7.coreLG.GameCore.showNotice(Strings.clanListEmpty());
        }
    }

    public final void requestInfo(int playerId) {
        // The wait notice is shown before the type-2 request goes out, so it is already visible
        // while the reply is pending.
        tab_7.coreLG.GameCore.showNotice(Strings.pleaseWait());
        Session.getInstance().request((byte) 2, playerId);
    }

    public final void receiveChatMessage(LabelInfo message) {
        // Id -1 marks a popup message. It is shown as "title: content" and never stored in the
        // chat list.
        if (message.id == -1) {
            String text = new StringBuffer(String.valueOf(message.title)).append(": ").append(message.content).toString();
            tab_7.coreLG.GameCore.chatPopup.setText(text);
            tab_7.coreLG.GameCore.chatPopup.show();
            return;
        }
        // On the first stored message a header entry with id -9999 is placed at index 0. New
        // messages are then inserted at index 1, so the newest sits right under the header.
        if (tab_7.coreLG.GameCore.listPanel.itemList.size() == 0) {
            LabelInfo by2;
            (by2 = new LabelInfo()).id = -9999;
            by2.title = "Chat thế giới";
            by2.content = "";
            tab_7.coreLG.GameCore.listPanel.itemList.addElement(by2);
        }
        tab_7.coreLG.GameCore.listPanel.itemList.insertElementAt(message, 1);
        // Caps the list at 20 entries, header included. For example, header plus 20 messages makes
        // 21, so the oldest (last) entry is dropped.
        if (tab_7.coreLG.GameCore.listPanel.itemList.size() > 20) {
            tab_7.coreLG.GameCore.listPanel.itemList.removeElementAt(tab_7.coreLG.GameCore.listPanel.itemList.size() - 1);
        }
        tab_7.coreLG.GameCore.listPanel.messageCount++;
        // The open chat view is rebuilt only when the panel is animating in mode 6.
        if (tab_7.coreLG.GameCore.listPanel.animating && tab_7.coreLG.GameCore.listPanel.mode == 6) {
            tab_7.coreLG.GameCore.listPanel.initChat();
        }
    }

    public final void showText(String text) {
        tab_7.coreLG.GameCore.showNotice(text);
    }

    public final void confirmDownload(String url) {
        // Both the "Download" button and the blank-labelled one carry code 1002 and the URL. In
        // onResult, 1002 opens the URL and then destroys the MIDlet. Cancel carries 1003, which
        // only closes the dialog.
        tab_7.coreLG.GameCore.linkDialog.setup(url, new Button("Download", this, 1002, url), new Button("", this, 1002, url), new Button(Strings.cancelText(), this, 1003, null));
        tab_7.coreLG.GameCore.linkDialog.show();
    }

    public final void showDialog(String dialogText, String link, byte linkType) {
        // "@username" in the link is replaced only when a current user name exists; otherwise it
        // stays in the text as is.
        if (MyMidlet.screen != null && MyMidlet.screen.userName != null) {
            link = FontRenderer.replaceAll(link, "@username", MyMidlet.screen.userName);
        }
        String linkTarget = link;
        // Link types 0, 1 and 2 build the same three buttons. Type 2 also closes the dialog right
        // after setting it up. Any other linkType leaves the dialog untouched.
        if (linkType == 0) {
            boolean hasParent = tab_7.coreLG.GameCore.hasParent;
            Button yesBtn = new Button(Strings.openLinkText(), instance, 1002, linkTarget);
            Button noBtn = new Button("", instance, 1002, linkTarget);
            Button closeBtn = new Button(Strings.closeText(), instance, 1003, null);
            tab_7.coreLG.GameCore.linkDialog.setup(dialogText, yesBtn, noBtn, closeBtn);
        } else if (linkType == 1) {
            Button yesBtn = new Button(Strings.openLinkText(), instance, 1002, linkTarget);
            Button noBtn = new Button("", instance, 1002, linkTarget);
            Button closeBtn = new Button(Strings.closeText(), instance, 1003, null);
            tab_7.coreLG.GameCore.linkDialog.setup(dialogText, yesBtn, noBtn, closeBtn);
        } else if (linkType == 2) {
            Button yesBtn = new Button(Strings.openLinkText(), instance, 1002, linkTarget);
            Button noBtn = new Button("", instance, 1002, linkTarget);
            Button closeBtn = new Button(Strings.closeText(), instance, 1003, null);
            tab_7.coreLG.GameCore.linkDialog.setup(dialogText, yesBtn, noBtn, closeBtn);
            tab_7.coreLG.GameCore.closeDialog();
        }
    }

    public final void showNotice(String noticeText) {
        tab_7.coreLG.GameCore.showNotice(noticeText);
    }

    /**
     * Moves the player from its current index to `slot` and sets the team from the slot's parity:
     * slot 4 gives team 0, slot 5 gives team 1. The old index is then set to null. findPlayerIndex
     * must return a valid array index.
     */
    public final void swapSlot(int playerId, byte slot) {
        MessageBox.reset();
        RoomScreen room = tab_7.coreLG.GameCore.roomScreen;
        byte targetSlot = slot;
        int playerIndex = playerId;
        RoomScreen roomCopy = room;
        int oldIndex = RoomScreen.findPlayerIndex(playerIndex);
        Boss boss = PlayerManager.players[oldIndex];
        PlayerManager.players[targetSlot] = boss;
        PlayerManager.players[targetSlot].team = (byte)(targetSlot % 2 == 0 ? 0 : 1);
        PlayerManager.players[oldIndex] = null;
        // When the local player moves, TrainingScene.myIndex follows the new slot.
        if (playerIndex == MyMidlet.screen.isConfirmed) {
            TrainingScene.myIndex = targetSlot;
        }
        new StringBuffer("indexOfme= ").append(TrainingScene.myIndex);
        MathUtil.reset();
    }

    /**
     * Each result code is tested in its own if, and at most one matches. 5000 exits when a user is
     * saved and otherwise closes the dialog. 1000 requests the room list. 1001 and 1003 close the
     * dialog. Failures to open a URL are ignored.
     */
    public final void onResult(int resultCode, Object data) {
        if (resultCode == 5000) {
            if (LoginScreen.getInstance().hasSavedUser) {
                MyMidlet.exit();
            } else {
                tab_7.coreLG.GameCore.closeDialog();
            }
        }
        if (resultCode == 1000) {
            Session session;
            (session = Session.getInstance()).requestRoom((byte) 0, (byte) -1, null);
        }
        if (resultCode == 1001) {
            tab_7.coreLG.GameCore.closeDialog();
        }
        if (resultCode == 1002) {
            String url = (String) data;
            try {
                MyMidlet.instance.platformRequest(url);
                // Under code 1002 the app is destroyed right after handing the URL to the
                // platform. Code 1004 opens the URL but keeps running and closes the dialog.
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception ex) {
            }
        }
        if (resultCode == 1003) {
            tab_7.coreLG.GameCore.closeDialog();
        }
        if (resultCode == 1004) {
            String url = (String) data;
            try {
                MyMidlet.instance.platformRequest(url);
            } catch (Exception ex) {
            }
            tab_7.coreLG.GameCore.closeDialog();
        }
        // Leaves the room or training screen for the main menu. In the training branch, images and
        // the battle cache are released only when MyMidlet.ready is set. In both branches the
        // room-list request depends only on playState being 2 or more.
        if (resultCode == 1005) {
            tab_7.coreLG.GameCore.closeDialog();
            if (tab_7.coreLG.GameCore.currentScreen == tab_7.coreLG.GameCore.roomScreen) {
                MainMenu.getInstance().enter();
                if (MyMidlet.screen.playState >= 2) {
                    Session session;
                    (session = Session.getInstance()).requestRoom((byte) 0, (byte) -1, null);
                }
            } else if (tab_7.coreLG.GameCore.currentScreen == tab_7.coreLG.GameCore.trainingScene) {
                TrainingScene trainingScene = tab_7.coreLG.GameCore.trainingScene;
                if (MyMidlet.ready) {
                    trainingScene.releaseImages();
                    TrainingScene.clearBattleCache();
                    MainMenu.getInstance().showMenu(0, 0);
                    MainMenu.getInstance().enter();
                    NetUtil.notifyOne();
                }
                if (MyMidlet.screen.playState >= 2) {
                    Session session;
                    (session = Session.getInstance()).requestRoom((byte) 0, (byte) -1, null);
                }
            }
        }
        // With exactly one server name the app exits. Otherwise the PlayMenu is created on first
        // use and opened.
        if (resultCode == 2000) {
            if (PlayMenu.serverNames != null && PlayMenu.serverNames.length == 1) {
                MyMidlet.exit();
                return;
            }
            if (tab_7.coreLG.GameCore.playMenu == null) {
                tab_7.coreLG.GameCore.playMenu = new PlayMenu();
            }
            tab_7.coreLG.GameCore.playMenu.open();
            tab_7.coreLG.GameCore.closeDialog();
        }
        if (resultCode == 2001) {
            // Outside a game, code 2001 closes the dialog and goes to login, or exits when a user
            // is saved, then closes any open panels. Inside a game it behaves like 2000.
            if (!PlayMenu.inGame) {
                tab_7.coreLG.GameCore.closeDialog();
                if (!LoginScreen.getInstance().hasSavedUser) {
                    LoginScreen.getInstance().enter();
                } else {
                    MyMidlet.exit();
                }
                if (tab_7.coreLG.GameCore.listPanel.animating) {
                    tab_7.coreLG.GameCore.listPanel.close();
                }
                if (tab_7.coreLG.GameCore.subPanel != null && tab_7.coreLG.GameCore.subPanel.animating) {
                    tab_7.coreLG.GameCore.subPanel.close();
                    return;
                }
            } else {
                if (PlayMenu.serverNames != null && PlayMenu.serverNames.length == 1) {
                    MyMidlet.exit();
                    return;
                }
                if (tab_7.coreLG.GameCore.playMenu == null) {
                    tab_7.coreLG.GameCore.playMenu = new PlayMenu();
                }
                tab_7.coreLG.GameCore.playMenu.open();
                tab_7.coreLG.GameCore.closeDialog();
            }
        }
    }
}
