/*
 * Turns server and UI callbacks into screen changes, dialogs and outgoing packets, as one shared
 * instance. Most methods forward to the static screens held by GameCore or to GraphicsConfig.
 * Room, chat and invite callbacks change GameCore.roomScreen, socialScreen and
 * PlayerManager.players, and some of them send requests through Connection2. Dialog buttons built
 * here pass INSTANCE or this as their listener, along with an integer tag, so pressing one comes
 * back into onResult in this same class.
 */
package tab_8;

import java.io.IOException;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class ActionHandler implements TutorialListener, ActionListener {
    /**
     * Shared instance; the dialog buttons built below pass it as their listener, so their tags
     * reach onResult here.
     */
    public static ActionHandler INSTANCE = new ActionHandler();

    public static ActionHandler getInstance() {
        return INSTANCE;
    }

    public final void openLogin() {
        GraphicsConfig.openLogin();
    }

    public final void openRegister() {
        GraphicsConfig.openRegister();
    }

    public final void openLobby() {
        GraphicsConfig.openLobby();
    }

    public final void showNotice(String text) {
        GraphicsConfig.showNotice(text);
    }

    public final void saveAccount() {
        // In remember mode 1 the current username and password are stored under fixed keys; in any
        // other mode both keys are overwritten with empty strings, so earlier saved values do not
        // survive.
        if (Account.rememberMode == 1) {
            MathUtil.saveString("armyUser", Account.getInstance().userField.getText());
            MathUtil.saveString("armyPass", Account.getInstance().passField.getText());
        } else {
            MathUtil.saveString("armyUser", "");
            MathUtil.saveString("armyPass", "");
        }
        // Only when MyMidlet.returnToMenu is set does saving also close the dialog and return to
        // the game menu.
        if (MyMidlet.returnToMenu) {
            GameCore.closeDialog();
            GameMenu.getInstance().show();
        }
    }

    public final void handleSelect(int type, boolean selected) {
        // The popup is hidden only when the id is the one held in MyMidlet.player.isConfirmed; the
        // ready mark is updated for every id.
        if (type == MyMidlet.player.isConfirmed) {
            Popup.hide();
        }
        GameCore.roomScreen.setReadyById(type, selected);
    }

    public final void sendPrivateChat(String text, int targetId) {
        // The room screen takes priority; there the chat is shown for 90 except in room mode 7,
        // where it is dropped, and otherwise it goes to the training screen if that is active.
        if (GameCore.roomScreen.isActive()) {
            if (GameRoomScreen.roomMode != 7) {
                GameCore.roomScreen.showChat(targetId, text, 90);
            }
        } else if (GameCore.trainingScreen.isActive()) {
            TrainingScreen.showChat(targetId, text);
        }
    }

    public final void handleReply(int type, String name) {
        // The player is removed from the room screen first, whatever follows.
        GameCore.roomScreen.removePlayer(type);
        if (GameRoomScreen.roomMode != 7) {
            // In modes other than 7, when the removed id is the local one, an alert offers an OK
            // button tagged 1005, and onResult then leaves the room.
            if (type == MyMidlet.player.isConfirmed) {
                GameCore.showAlert(name, new MenuItem("OK", INSTANCE, 1005, null));
                return;
            }
            if (PlayerManager.findPlayerById(type) == null) {
                return;
            }
        } else if (type == MyMidlet.player.isConfirmed) {
            if (GameCore.currentScreen == GameCore.roomScreen) {
                GameMenu.getInstance().show();
                if (MyMidlet.player.roomState >= 2) {
                    Connection2 connection = Connection2.getInstance();
                    connection.sendAction((byte) 0, (byte) -1, null);
                    return;
                }
            }
            return;
        }
        // For another player still found, the entry is kept but marked empty: isConfirmed becomes
        // -1 and the name is cleared.
        PlayerManager.findPlayerById(type).isConfirmed = -1;
        PlayerManager.findPlayerById(type).username = "";
    }

    public final void refreshRoom() {
        GameCore.socialScreen.emptyHook();
        GameCore.socialScreen.onEnter();
    }

    public final void updateRoomList(ItemList list) {
        GameCore.socialScreen.showFriends(list);
        GameCore.socialScreen.onEnter();
    }

    public static void reset() {
    }

    /**
     * An empty list only shows the no-members message and sends nothing.
     */
    public final void inviteMembers(ItemList list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Record record = (Record)list.elementAt(i);
                // Each record whose name equals the invite field gets its own notification and its
                // own packet, so duplicate names send several packets.
                if (record.name.equals(GameCore.inviteScreen.nameField.getText())) {
                    GameCore.showNotification(new StringBuffer(String.valueOf(Strings.invitePrefix())).append(" ").append(record.name).append(" ").append(Strings.inviteSuffix()).toString());
                    Connection2 connection = Connection2.getInstance();
                    int slot = record.slot;
                    // Packet type 32 carries just the record's slot as a four-byte int; the packet
                    // is written to the sender and then closed.
                    Packet packet = new Packet((byte) 32);
                    try {
                        packet.getDataOutput().writeInt(slot);
                    } catch (IOException e) {
                    }
                    connection.sender.writePacket(packet);
                    packet.close();
                }
            }
        } else {
            GameCore.showMessage(Strings.noMembers());
        }
    }

    public final void sendRequest(int requestId) {
        GameCore.showMessage(Strings.pleaseWait());
        Connection2 connection = Connection2.getInstance();
        connection.sendRequest((byte) 2, requestId);
    }

    public final void appendChat(ItemData message) {
        // Id -1 marks a line for the chat box, which is shown at once; any other id goes into the
        // social screen's chat list.
        if (message.id == -1) {
            String line = new StringBuffer(String.valueOf(message.name)).append(": ").append(message.description).toString();
            GameCore.chatBox.addLine(line);
            GameCore.chatBox.show();
        } else {
            // Index 0 of the list is always a header entry with id -9999, added when the list is
            // empty, so new messages go in at index 1, newest first.
            if (GameCore.socialScreen.chatMessages.size() == 0) {
                ItemData header = new ItemData();
                header.id = -9999;
                header.name = "Chat thế giới";
                header.description = "";
                GameCore.socialScreen.chatMessages.addElement(header);
            }
            GameCore.socialScreen.chatMessages.insertElementAt(message, 1);
            // The cap of 20 counts the header; with 20 entries, a new message makes 21 and the
            // last one, the oldest, is dropped.
            if (GameCore.socialScreen.chatMessages.size() > 20) {
                GameCore.socialScreen.chatMessages.removeElementAt(GameCore.socialScreen.chatMessages.size() - 1);
            }
            ++GameCore.socialScreen.chatCount;
            // The visible list is rebuilt only when the social screen is loaded and in mode 6;
            // chatCount rises either way.
            if (GameCore.socialScreen.isLoaded && GameCore.socialScreen.mode2 == 6) {
                GameCore.socialScreen.initChatList();
            }
        }
    }

    public final void showText(String message) {
        GameCore.showMessage(message);
    }

    public final void confirmDownload(String url) {
        // Both the Download button and the blank-labelled second button carry tag 1002 with the
        // url, which opens it and ends the app; the later button's tag 1003 only closes the
        // dialog.
        GameCore.confirmDialog.setup(url, new MenuItem("Download", this, 1002, url), new MenuItem("", this, 1002, url), new MenuItem(Strings.laterLabel(), this, 1003, null));
        GameCore.confirmDialog.show();
    }

    public final void showDialog(String message, String url, byte type) {
        if (MyMidlet.player != null && MyMidlet.player.username != null) {
            // The "@username" placeholder in the url is replaced by the player's name once a
            // player and name exist.
            url = Fonts.replaceAll(url, "@username", MyMidlet.player.username);
        }
        // Types 0, 1 and 2 build the same dialog, with accept tagged 1002 and close tagged 1003;
        // type 2 then also calls closeDialog, and other types do nothing.
        if (type == 0) {
            boolean dialogFlag = GameCore.dialogFlag;
            GameCore.confirmDialog.setup(message, new MenuItem(Strings.acceptLabel(), INSTANCE, 1002, url), new MenuItem("", INSTANCE, 1002, url), new MenuItem(Strings.closeLabel(), INSTANCE, 1003, null));
        } else {
            if (type == 1) {
                GameCore.confirmDialog.setup(message, new MenuItem(Strings.acceptLabel(), INSTANCE, 1002, url), new MenuItem("", INSTANCE, 1002, url), new MenuItem(Strings.closeLabel(), INSTANCE, 1003, null));
                return;
            }
            if (type == 2) {
                GameCore.confirmDialog.setup(message, new MenuItem(Strings.acceptLabel(), INSTANCE, 1002, url), new MenuItem("", INSTANCE, 1002, url), new MenuItem(Strings.closeLabel(), INSTANCE, 1003, null));
                GameCore.closeDialog();
            }
        }
    }

    public final void showInfo(String message) {
        GameCore.showMessage(message);
    }

    public final void swapSlot(int slot, byte newIndex) {
        Popup.hide();
        // The player's current array index is looked up by id before the entry moves to newIndex
        // and the old index is set to null.
        int currentIndex = GameCore.roomScreen.findSlotByPlayer(slot);
        PlayerManager.players[newIndex] = PlayerManager.players[currentIndex];
        // Team follows index parity: even indices are team 0, odd ones team 1, so newIndex 3 gives
        // team 1.
        PlayerManager.players[newIndex].team = (byte) (newIndex % 2 == 0 ? 0 : 1);
        PlayerManager.players[currentIndex] = null;
        // Moving the local player also updates TrainingScreen.myIndex so it tracks that player's
        // new index.
        if (slot == MyMidlet.player.isConfirmed) {
            TrainingScreen.myIndex = newIndex;
        }
        new StringBuffer("indexOfme= ").append(TrainingScreen.myIndex);
        MathUtil.clearCache();
    }

    /**
     * Each tag value has its own if, and a call matches at most one of them; data is a url String
     * for tags 1002 and 1004 only.
     */
    public final void onResult(int tag, Object data) {
        if (tag == 5000) {
            if (Account.getInstance().loggedIn) {
                MyMidlet.restart();
            } else {
                GameCore.closeDialog();
            }
        }
        // Tag 1000 sends action 0 with -1 and leaves the dialog as it is.
        if (tag == 1000) {
            Connection2 connection = Connection2.getInstance();
            connection.sendAction((byte) 0, (byte) -1, null);
        }
        if (tag == 1001) {
            GameCore.closeDialog();
        }
        if (tag == 1002) {
            // Tag 1002 asks the platform to open the url and then ends the app; if the request
            // throws, the exception is swallowed and the app keeps running.
            String url = (String)data;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e) {
            }
        }
        if (tag == 1003) {
            GameCore.closeDialog();
        }
        if (tag == 1004) {
            // Tag 1004 opens the url but stays in the app, and the dialog closes even if the
            // request fails.
            String url = (String)data;
            try {
                MyMidlet.instance.platformRequest(url);
            } catch (Exception e) {
            }
            GameCore.closeDialog();
        }
        if (tag == 1005) {
            GameCore.closeDialog();
            // Tag 1005 leaves the current room or training screen; the leave action goes to the
            // server only when roomState is at least 2.
            if (GameCore.currentScreen == GameCore.roomScreen) {
                GameMenu.getInstance().show();
                if (MyMidlet.player.roomState >= 2) {
                    Connection2 connection = Connection2.getInstance();
                    connection.sendAction((byte) 0, (byte) -1, null);
                }
            } else if (GameCore.currentScreen == GameCore.trainingScreen) {
                TrainingScreen training = GameCore.trainingScreen;
                // Training is torn down and the menu reset to its first entry only when
                // returnToMenu is set.
                if (MyMidlet.returnToMenu) {
                    training.leave();
                    TrainingScreen.clearPlayers();
                    GameMenu.getInstance().setSelection(0, 0);
                    GameMenu.getInstance().show();
                    GraphicsConfig.resetView();
                }
                if (MyMidlet.player.roomState >= 2) {
                    Connection2 connection = Connection2.getInstance();
                    connection.sendAction((byte) 0, (byte) -1, null);
                }
            }
        }
        if (tag == 2000) {
            // With exactly one server name the app restarts at once; otherwise the server menu is
            // created on first use and shown.
            if (ServerSelectMenu.serverNames != null && ServerSelectMenu.serverNames.length == 1) {
                MyMidlet.restart();
            } else {
                if (GameCore.serverMenu == null) {
                    GameCore.serverMenu = new ServerSelectMenu();
                }
                GameCore.serverMenu.show();
                GameCore.closeDialog();
            }
        }
        if (tag == 2001) {
            // When the server menu is not to be shown, the app goes back to login or restarts,
            // then resets each loaded social screen; the early return only skips the secondary
            // screen's reset.
            if (!ServerSelectMenu.showMenu) {
                GameCore.closeDialog();
                if (!Account.getInstance().loggedIn) {
                    Account.getInstance().show();
                } else {
                    MyMidlet.restart();
                }
                if (GameCore.socialScreen.isLoaded) {
                    GameCore.socialScreen.reset();
                }
                if (GameCore.secondaryScreen == null || !GameCore.secondaryScreen.isLoaded) {
                    return;
                }
                GameCore.secondaryScreen.reset();
            } else {
                if (ServerSelectMenu.serverNames != null && ServerSelectMenu.serverNames.length == 1) {
                    MyMidlet.restart();
                } else {
                    if (GameCore.serverMenu == null) {
                        GameCore.serverMenu = new ServerSelectMenu();
                    }
                    GameCore.serverMenu.show();
                    GameCore.closeDialog();
                }
            }
        }
    }
}
