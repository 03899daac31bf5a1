/*
 * Routes game and dialog events to the screens. The GameCallbacks methods react to server and game
 * events by updating RoomScreen, CharacterManager, the chat panel and the action menu, or by
 * opening dialogs. Each dialog button is a MenuItem that carries an action id, a payload and this
 * object as its handler. When a button fires, onResult dispatches on that id. Shared state lives
 * in static fields of ImageLoader, MyMidlet and the screen classes, not in this object.
 */
package tab_6;

import java.io.IOException;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class ChatActions implements ResultHandler, GameCallbacks {

    /**
     * Single shared handler; the MenuItems built below pass either this field or this, so both
     * routes reach the same object.
     */
    public static ChatActions instance = new ChatActions();

    public static ChatActions getInstance() {
        return instance;
    }

    public final void openShop() {
        Dialogs.show();
    }

    public final void closeMenu() {
        Dialogs.hide();
    }

    public final void openMenu() {
        Dialogs.clear();
    }

    public final void showNotice(String text) {
        Dialogs.show(text);
    }

    /**
     * Persists the login fields only when LoginScreen.state is 1; any other state overwrites both
     * stored keys with empty strings, clearing earlier saved credentials. Once MyMidlet.loggedIn
     * is set, it also closes the dialog and enters the main menu.
     */
    public final void saveCredentials() {
        if (LoginScreen.state == 1) {
            MathUtil.saveString("armyUser", LoginScreen.getInstance().userField.getText());
            MathUtil.saveString("armyPass", LoginScreen.getInstance().passField.getText());
        } else {
            MathUtil.saveString("armyUser", "");
            MathUtil.saveString("armyPass", "");
        }

        if (MyMidlet.loggedIn) {
            ImageLoader.closeDialog();
            MainMenu.getInstance().enter();
        }
    }

    /**
     * Hides the message box only when index equals MyMidlet.player.ammo, the value this class
     * compares player ids against; the ready flag is updated for every index.
     */
    public final void onItemSelected(int index, boolean selected) {
        if (index == MyMidlet.player.ammo) {
            MessageBox.hide();
        }
        RoomScreen.setReadyFor(index, selected);
    }

    /**
     * Shows the text as a bubble with duration 90 over the slot when the room screen is open and
     * RoomScreen.mode is not 7; in mode 7 nothing is shown. Only when the room screen is closed
     * does an open training screen receive it as a battle message.
     */
    public final void showPopup(String text, int slot) {
        if (ImageLoader.roomScreen.isOpen()) {
            if (RoomScreen.mode != 7) {
                ImageLoader.roomScreen.showBubble(slot, text, 90);
                return;
            }
        } else if (ImageLoader.trainingScreen.isOpen()) {
            ImageLoader.trainingScreen.addBattleMessage(slot, text);
        }
    }

    /**
     * Removes the player from the room first, then branches on RoomScreen.mode. Outside mode 7 the
     * local player gets a dialog whose OK button sends action 1005 to onResult. In mode 7 the
     * local player goes straight to the main menu, but only if the room screen is current. For any
     * other player with a unit, the unit's ammo is reset to -1 and its chat text emptied.
     */
    public final void handleDialogResult(int playerId, String name) {
        RoomScreen.clearPlayer(playerId);

        if (RoomScreen.mode != 7) {
            if (playerId == MyMidlet.player.ammo) {
                ImageLoader.showDialog(name, new MenuItem("OK", instance, 1005, null));
                return;
            }
            if (CharacterManager.getUnit(playerId) == null) {
                return;
            }
        } else if (playerId == MyMidlet.player.ammo) {
            if (ImageLoader.currentScreen == ImageLoader.roomScreen) {
                MainMenu.getInstance().enter();
                // Players with rankIndex 2 or above also send command 0 with -1, as onResult does
                // for 1000 and 1005.
                if (MyMidlet.player.rankIndex >= 2) {
                    EffectLoader.getInstance().send((byte) 0, (byte) -1, null);
                }
            }
            return;
        }

        if (CharacterManager.getUnit(playerId) == null) {
            return;
        }
        CharacterManager.getUnit(playerId).ammo = -1;
        CharacterManager.getUnit(playerId).chatText = "";
    }

    public final void refreshView() {
        ActionMenu.reset();
        ImageLoader.actionMenu.show();
    }

    public final void setItemList(ObjectList list) {
        ImageLoader.actionMenu.setList(list);
        ImageLoader.actionMenu.show();
    }

    /**
     * Every slot whose name equals the session profile text gets a chat line and its own outgoing
     * packet, so several matches send several packets; an empty list shows a notice instead.
     */
    public final void handleList(ObjectList list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ItemSlot slot = (ItemSlot) list.elementAt(i);
                if (slot.name.equals(ImageLoader.session.profile.getText())) {
                    ImageLoader.addLine(Strings.matchPrefix() + " " + slot.name + " " + Strings.matchSuffix());
                    EffectLoader loader = EffectLoader.getInstance();
                    // command 32 carries the index of the matching slot
                    Packet packet = new Packet((byte) 32);
                    try {
                        packet.getOutput().writeInt(slot.index);
                    } catch (IOException e) {
                    }
                    loader.connection.sendMessage(packet);
                    // Closes the packet's output stream once it has been handed to sendMessage.
                    packet.close();
                }
            }
        } else {
            ImageLoader.showText(Strings.emptyList());
        }
    }

    public final void onPlayerAction(int action) {
        ImageLoader.showText(Strings.actionNotice());
        EffectLoader.getInstance().send((byte) 2, action);
    }

    /**
     * An itemId of -1 marks a plain chat line for the chat panel. Other entries go to the action
     * menu's category list, whose index 0 is a header row (itemId -9999) created on first use. New
     * entries are inserted at index 1, so the newest always sits just below the header.
     */
    public final void addChatLine(TextInfo text) {
        if (text.itemId == -1) {
            String chatLine = text.title + ": " + text.subtitle;
            ImageLoader.chatPanel.addLine(chatLine);
            ImageLoader.chatPanel.refresh();
        } else {
            if (ImageLoader.actionMenu.categories.size() == 0) {
                TextInfo header = new TextInfo();
                header.itemId = -9999;
                header.title = "Chat thế giới";
                header.subtitle = "";
                ImageLoader.actionMenu.categories.addElement(header);
            }

            ImageLoader.actionMenu.categories.insertElementAt(text, 1);
            // Caps the list at 20 elements including the header by dropping the last, oldest one,
            // which keeps the header and at most 19 messages.
            if (ImageLoader.actionMenu.categories.size() > 20) {
                ImageLoader.actionMenu.categories.removeElementAt(ImageLoader.actionMenu.categories.size() - 1);
            }
            // Incremented for every non-chat entry, including one the cap has just pushed out.
            ImageLoader.actionMenu.extraCount++;

            // Rebuilds the rendered lines only while the menu is animating in mode 6; otherwise
            // only the list changes.
            if (ImageLoader.actionMenu.animating && ImageLoader.actionMenu.menuMode == 6) {
                ImageLoader.actionMenu.buildChatLines();
            }
        }
    }

    public final void showMessage(String text) {
        ImageLoader.showText(text);
    }

    /**
     * Download sends action 1002, which opens the URL and then ends the MIDlet; Cancel sends 1003,
     * which only closes the dialog.
     */
    public final void showDownload(String url) {
        ImageLoader.dialog.show(url, new MenuItem("Download", this, 1002, url),
                new MenuItem("", this, 1002, url),
                new MenuItem(Strings.cancelLabel(), this, 1003, null));
        ImageLoader.dialog.open();
    }

    public final void showConfirm(String message, String data, byte flag) {
        if (MyMidlet.player != null && MyMidlet.player.chatText != null) {
            data = Fonts.replaceAll(data, "@username", MyMidlet.player.chatText);
        }
        String payload = data;

        if (flag == 0) {
            boolean busy = ImageLoader.busy;
            ImageLoader.dialog.show(message, new MenuItem(Strings.openLabel(), instance, 1002, payload),
                    new MenuItem("", instance, 1002, payload),
                    new MenuItem(Strings.closeLabel(), instance, 1003, null));
        } else if (flag == 1) {
            ImageLoader.dialog.show(message, new MenuItem(Strings.openLabel(), instance, 1002, payload),
                    new MenuItem("", instance, 1002, payload),
                    new MenuItem(Strings.closeLabel(), instance, 1003, null));
        } else if (flag == 2) {
            ImageLoader.dialog.show(message, new MenuItem(Strings.openLabel(), instance, 1002, payload),
                    new MenuItem("", instance, 1002, payload),
                    new MenuItem(Strings.closeLabel(), instance, 1003, null));
            ImageLoader.closeDialog();
        }
    }

    public final void showAlert(String text) {
        ImageLoader.showText(text);
    }

    public static void noOp() {
    }

    /**
     * Moves a player's unit from its current slot to targetSlot. The team follows slot parity:
     * even slots are team 0 and odd slots team 1, so moving to slot 3 sets team 1.
     */
    public final void moveSlot(int playerId, byte targetSlot) {
        MessageBox.hide();

        int sourceSlot = RoomScreen.findSlotByPlayer(playerId);
        Unit temp = CharacterManager.units[sourceSlot];
        CharacterManager.units[targetSlot] = temp;
        CharacterManager.units[targetSlot].team = (byte) (targetSlot % 2 == 0 ? 0 : 1);
        // The source slot is cleared only after the target has taken the reference.
        CharacterManager.units[sourceSlot] = null;

        // Keeps TrainingScene.playerIndex pointing at the local player's new slot.
        if (playerId == MyMidlet.player.ammo) {
            TrainingScene.playerIndex = targetSlot;
        }
        new StringBuffer().append("indexOfme= ").append(TrainingScene.playerIndex);
        MathUtil.clearState();
    }

    /**
     * Dispatches on the action id a MenuItem was built with; the ids are tested in separate ifs
     * but are distinct, so at most one branch runs.
     */
    public final void onResult(int actionId, Object payload) {
        // Action 5000 connects at once when auto-login is on; otherwise it just closes the dialog.
        if (actionId == 5000) {
            if (LoginScreen.getInstance().autoLogin) {
                MyMidlet.connect();
            } else {
                ImageLoader.closeDialog();
            }
        }

        if (actionId == 1000) {
            EffectLoader.getInstance().send((byte) 0, (byte) -1, null);
        }

        if (actionId == 1001) {
            ImageLoader.closeDialog();
        }

        // Action 1002 hands the URL to the platform and then ends the MIDlet. Action 1004 below
        // opens the URL but keeps running and closes the dialog. Exceptions from either are
        // discarded.
        if (actionId == 1002) {
            String url = (String) payload;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e) {
            }
        }

        if (actionId == 1003) {
            ImageLoader.closeDialog();
        }

        if (actionId == 1004) {
            String url = (String) payload;
            try {
                MyMidlet.instance.platformRequest(url);
            } catch (Exception e) {
            }
            ImageLoader.closeDialog();
        }

        // Action 1005 follows the OK from handleDialogResult. From the room it returns to the main
        // menu. From training, and only while logged in, it leaves and resets the battle, selects
        // the first menu entry and closes all dialogs. In both cases rank 2 or above also sends
        // command 0 with -1.
        if (actionId == 1005) {
            ImageLoader.closeDialog();
            if (ImageLoader.currentScreen == ImageLoader.roomScreen) {
                MainMenu.getInstance().enter();
                if (MyMidlet.player.rankIndex >= 2) {
                    EffectLoader.getInstance().send((byte) 0, (byte) -1, null);
                }
            } else if (ImageLoader.currentScreen == ImageLoader.trainingScreen) {
                TrainingScene training = ImageLoader.trainingScreen;
                if (MyMidlet.loggedIn) {
                    training.leaveBattle();
                    TrainingScene.resetBattle();
                    MainMenu.getInstance().setSelection(0, 0);
                    MainMenu.getInstance().enter();
                    Dialogs.closeAll();
                }
                if (MyMidlet.player.rankIndex >= 2) {
                    EffectLoader.getInstance().send((byte) 0, (byte) -1, null);
                }
            }
        }

        // Action 2000 connects directly when exactly one server name is known; otherwise it
        // creates the server screen on first need and shows it.
        if (actionId == 2000) {
            if (ServerSelectScreen.serverNames != null && ServerSelectScreen.serverNames.length == 1) {
                MyMidlet.connect();
            } else {
                if (ImageLoader.serverScreen == null) {
                    ImageLoader.serverScreen = new ServerSelectScreen();
                }
                ImageLoader.serverScreen.enter();
                ImageLoader.closeDialog();
            }
        }

        // With the full layout, action 2001 closes the dialog and shows the login screen or
        // connects, depending on autoLogin. It then re-enters the action menu and item screen if
        // they are animating. With the compact layout it behaves like 2000.
        if (actionId == 2001) {
            if (!ServerSelectScreen.compactLayout) {
                ImageLoader.closeDialog();
                if (!LoginScreen.getInstance().autoLogin) {
                    LoginScreen.getInstance().enter();
                } else {
                    MyMidlet.connect();
                }
                if (ImageLoader.actionMenu.animating) {
                    ImageLoader.actionMenu.enter();
                }
                if (ImageLoader.itemScreen != null && ImageLoader.itemScreen.animating) {
                    ImageLoader.itemScreen.enter();
                }
            } else if (ServerSelectScreen.serverNames != null && ServerSelectScreen.serverNames.length == 1) {
                MyMidlet.connect();
            } else {
                if (ImageLoader.serverScreen == null) {
                    ImageLoader.serverScreen = new ServerSelectScreen();
                }
                ImageLoader.serverScreen.enter();
                ImageLoader.closeDialog();
            }
        }
    }
}
