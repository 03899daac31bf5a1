/*
 * Singleton that turns game callbacks into screen changes, chat updates and outgoing requests,
 * mostly through the static ScreenManager and Achievements. It also implements CommandListener2:
 * the Buttons it builds carry numeric command codes plus an argument, and pressing one calls
 * handleCommand on the shared instance. For example, 1002 opens a URL and ends the app, 1003
 * closes the popup, and 1005 leaves a battle or training screen. Battle state and player slots are
 * read and written through static fields of BattleScreen, TrainingScreen and PlayerManager.
 */
package tab_3;

import java.io.IOException;

import tab_3.coreLG.MyMidlet;
import tab_3.coreLG.ScreenManager;

public final class ActionHandler implements CommandListener2, ActionCallbacks {

    public final void runScript(String s) {
        GameOver.run(s);
    }

    public final void refreshChat() {
        GameMenuScreen gm = ScreenManager.gameMenu;
        // The static menu state is cleared before the menu is shown, so it opens from a fresh
        // state rather than the last one.
        GameMenuScreen.resetStaticState();
        ScreenManager.gameMenu.show();
    }

    public final void addChatMessages(MenuList ml) {
        ScreenManager.gameMenu.setFriendList(ml);
        ScreenManager.gameMenu.show();
    }

    public static void noop() {
    }

    /**
     * Each entry is cast to Level, and every entry whose name matches the current player adds a
     * chat line and sends its stage. If several entries match, several packets go out. An empty
     * list only shows the world-empty text.
     */
    public final void handleClanList(MenuList ml) {
        if (ml.size() > 0) {
            for (int i = 0; i < ml.size(); i++) {
                Level level = (Level) ml.elementAt(i);
                if (level.name.equals(ScreenManager.menu.playerManager.getCurrentPlayer())) {
                    ScreenManager.addChat(Strings.getChatLabelLeft() + " " + level.name + " " + Strings.getChatLabelRight());
                    Achievements achievements = Achievements.getInstance();
                    int stage = level.stage;
                    // command 32 carries the stage as a single int
                    DataPacket packet = new DataPacket((byte) 32);
                    try {
                        packet.getOutputStream().writeInt(stage);
                    } catch (IOException e) {
                    }
                    // The streams are closed only after the packet has been handed to the
                    // connection.
                    achievements.connection.sendPacket(packet);
                    packet.closeStreams();
                }
            }
        } else {
            ScreenManager.showText(Strings.getWorldEmpty());
        }
    }

    public final void requestLookup(int id) {
        ScreenManager.showText(Strings.getRequestSent());
        // The user sees the confirmation text before the request of kind 2 for this id is sent.
        Achievements.getInstance().sendRequest((byte) 2, id);
    }

    /**
     * A record with code -1 is private chat and goes to the chat box as "name: value". Any other
     * code goes to the world list, where index 0 holds a header record with code -9999. Each new
     * record is inserted at index 1, so the newest sits just under the header. Example: with the
     * header plus 19 messages, the insert makes 21 and the last, oldest entry is dropped, leaving
     * 20.
     */
    public final void appendChatLine(ItemRecord ir) {
        if (ir.code == -1) {
            String t = ir.name + ": " + ir.value;
            ScreenManager.chatBox.addLine(t);
            ScreenManager.chatBox.show();
        } else {
            if (ScreenManager.gameMenu.worldMessages.size() == 0) {
                ItemRecord empty = new ItemRecord();
                empty.code = -9999;
                empty.name = "Chat th\u1ebf gi\u1edbi";
                empty.value = "";
                ScreenManager.gameMenu.worldMessages.addElement(empty);
            }
            ScreenManager.gameMenu.worldMessages.insertElementAt(ir, 1);
            if (ScreenManager.gameMenu.worldMessages.size() > 20) {
                ScreenManager.gameMenu.worldMessages.removeElementAt(ScreenManager.gameMenu.worldMessages.size() - 1);
            }
            // The unread counter always grows, but the list is redrawn only while the menu is
            // active on tab 6.
            ScreenManager.gameMenu.unreadCount++;
            if (ScreenManager.gameMenu.active && ScreenManager.gameMenu.currentTab == 6) {
                ScreenManager.gameMenu.refresh();
            }
        }
    }

    /**
     * Both non-cancel buttons carry command 1002 with the URL, so handleCommand opens it and ends
     * the app. Cancel carries 1003, which only closes the popup.
     */
    public final void showDownloadPrompt(String url) {
        ScreenManager.messagePopup.show(url,
                new Button("Download", this, 1002, url),
                new Button("", this, 1002, url),
                new Button(Strings.getCancelLabel(),
                        this, 1003, null));
        ScreenManager.messagePopup.activate();
    }

    public final void showAlert(String message) {
        ScreenManager.showText(message);
    }

    public final void saveCredentials() {
        // Credentials are kept only when the login screen is in state 1. Otherwise the stored user
        // and password are overwritten with empty strings.
        boolean save = (LoginScreen.screenState == 1) ? true : false;
        if (save) {
            MathUtil.saveString("armyUser", LoginScreen.getInstance().userField.getText());
            MathUtil.saveString("armyPass", LoginScreen.getInstance().passField.getText());
        } else {
            MathUtil.saveString("armyUser", "");
            MathUtil.saveString("armyPass", "");
        }
        // Control returns to the main menu only while a game session is running.
        if (MyMidlet.inGame) {
            ScreenManager.closeCurrent();
            MenuScreen.getInstance().show();
        }
    }

    public final void clearSession() {
        GameOver.close();
    }

    /**
     * The codes are tested with separate ifs. They are all distinct, so at most one branch runs
     * per call.
     */
    public final void handleCommand(int cmd, Object arg) {
        if (cmd == 5000) {
            // With auto-login there is no login screen to go back to, so the app exits.
            if (LoginScreen.getInstance().autoLogin) {
                MyMidlet.exit();
            } else {
                ScreenManager.closeCurrent();
            }
        }
        if (cmd == 1000) {
            Achievements.getInstance().sendAction((byte) 0, (byte) -1, null);
        }
        if (cmd == 1001) {
            ScreenManager.closeCurrent();
        }
        if (cmd == 1002) {
            String url = (String) arg;
            // If platformRequest throws, notifyDestroyed is skipped too, because both calls share
            // this try block.
            try {
                MyMidlet.midlet.platformRequest(url);
                MyMidlet.midlet.notifyDestroyed();
            } catch (Exception e) {
            }
        }
        if (cmd == 1003) {
            ScreenManager.closeCurrent();
        }
        if (cmd == 1004) {
            // Unlike 1002, this opens the URL but keeps the app running and only closes the
            // current screen.
            String url = (String) arg;
            try {
                MyMidlet.midlet.platformRequest(url);
            } catch (Exception e2) {
            }
            ScreenManager.closeCurrent();
        }
        if (cmd == 1005) {
            // The popup is closed first, so the check below sees the screen that lies under it.
            ScreenManager.closeCurrent();
            if (ScreenManager.currentScreen == ScreenManager.battleScreen) {
                MenuScreen.getInstance().show();
                if (MyMidlet.localBoss.levelIndex >= 2) {
                    Achievements.getInstance().sendAction((byte) 0, (byte) -1, null);
                }
            } else if (ScreenManager.currentScreen == ScreenManager.trainingScreen) {
                TrainingScreen t = ScreenManager.trainingScreen;
                // Training resources are released and the menu is reset only inside a game
                // session. The level-based action below is sent either way.
                if (MyMidlet.inGame) {
                    t.releaseResources();
                    TrainingScreen.releaseUnits();
                    MenuScreen.getInstance().selectMenu(0, 0);
                    MenuScreen.getInstance().show();
                    GameOver.reset();
                }
                if (MyMidlet.localBoss.levelIndex >= 2) {
                    Achievements.getInstance().sendAction((byte) 0, (byte) -1, null);
                }
            }
        }
        if (cmd == 2000) {
            // With no server list, or one that has any count other than exactly one, the server
            // menu is built on first use and shown. A single server leaves nothing to choose, so
            // the app exits.
            if (ServerSelectMenu.serverNames == null || ServerSelectMenu.serverNames.length != 1) {
                if (ScreenManager.serverScreen == null) {
                    ScreenManager.serverScreen = new ServerSelectMenu();
                }
                ScreenManager.serverScreen.show();
                ScreenManager.closeCurrent();
            } else {
                MyMidlet.exit();
            }
        }
        if (cmd == 2001) {
            if (ServerSelectMenu.isLoading) {
                if (ServerSelectMenu.serverNames == null || ServerSelectMenu.serverNames.length != 1) {
                    if (ScreenManager.serverScreen == null) {
                        ScreenManager.serverScreen = new ServerSelectMenu();
                    }
                    ScreenManager.serverScreen.show();
                    ScreenManager.closeCurrent();
                } else {
                    MyMidlet.exit();
                }
            } else {
                // The login screen is shown unless auto-login is on, in which case the app exits.
                // The game menu and the second screen are then closed if they are active.
                ScreenManager.closeCurrent();
                if (!LoginScreen.getInstance().autoLogin) {
                    LoginScreen.getInstance().show();
                } else {
                    MyMidlet.exit();
                }
                if (ScreenManager.gameMenu.active) {
                    ScreenManager.gameMenu.exit();
                }
                if (ScreenManager.secondScreen != null && ScreenManager.secondScreen.active) {
                    ScreenManager.secondScreen.exit();
                }
            }
        }
    }

    /**
     * In battle, a bubble is shown for 90 over the given player unless the battle is in mode 7. On
     * the training screen, the message goes to TrainingScreen.handleCommand instead. On any other
     * screen, nothing happens.
     */
    public final void showPopup(String msg, int meId) {
        if (ScreenManager.battleScreen.isActive()) {
            if (BattleScreen.mode != 7) {
                ScreenManager.battleScreen.showBubble(meId, msg, 90);
            }
        } else if (ScreenManager.trainingScreen.isActive()) {
            TrainingScreen trainingScreen = ScreenManager.trainingScreen;
            TrainingScreen.handleCommand(meId, msg);
        }
    }

    public final void setFlag(int targetId, boolean b) {
        // The local boss's frameCount is the value compared with player ids here. A match means
        // the flag concerns the local player, so the popup is hidden.
        if (targetId == MyMidlet.localBoss.frameCount) {
            MessagePopup.hide();
        }
        BattleScreen battleScreen = ScreenManager.battleScreen;
        BattleScreen.setPlayersReady(targetId, b);
    }

    /**
     * Moves a player from its current slot to slot b. findPlayerSlot's result is used directly as
     * an array index, so the player must already be seated. Parity sets the team: moving from slot
     * 3 to slot 4 sets textStyle 0 and clears slot 3.
     */
    public final void swapSlots(int targetId, byte b) {
        MessagePopup.hide();
        BattleScreen battleScreen = ScreenManager.battleScreen;
        BattleScreen screen = battleScreen;
        int meId = targetId;
        byte slot = b;
        int cur = BattleScreen.findPlayerSlot(meId);
        Boss tmp = PlayerManager.players[cur];
        PlayerManager.players[slot] = tmp;
        // even slots are one team, odd slots the other
        PlayerManager.players[slot].textStyle = (byte) (slot % 2 == 0 ? 0 : 1);
        // The old slot is cleared only if it differs from the new one; otherwise the player just
        // placed would be erased.
        if (cur != slot) {
            PlayerManager.players[cur] = null;
        }
        // When the local player moves, its own index follows so later lookups use the new slot.
        if (meId == MyMidlet.localBoss.frameCount) {
            TrainingScreen.ownIndex = slot;
        }
        StringBuffer log = new StringBuffer("indexOfme= ");
        log.append(TrainingScreen.ownIndex);
        MathUtil.noOp();
    }

    /**
     * The player is removed from the battle first. Outside mode 7, the local player gets a dialog
     * whose OK button sends 1005, which leaves the battle. For anyone else, the method stops if
     * they can no longer be found. In mode 7, the local player is sent back to the menu directly.
     */
    public final void confirmAction(int npcId, String npcMsg) {
        BattleScreen battle = ScreenManager.battleScreen;
        BattleScreen.removePlayer(npcId);
        if (BattleScreen.mode != 7) {
            if (npcId == MyMidlet.localBoss.frameCount) {
                ScreenManager.showDialog(npcMsg, new Button("OK",
                        instance, 1005, null));
                return;
            }
            Boss boss = PlayerManager.findPlayer(npcId);
            if (boss == null) {
                return;
            }
        } else {
            if (npcId == MyMidlet.localBoss.frameCount) {
                if (ScreenManager.currentScreen == ScreenManager.battleScreen) {
                    MenuScreen.getInstance().show();
                    if (MyMidlet.localBoss.levelIndex >= 2) {
                        Achievements.getInstance().sendAction((byte) 0, (byte) -1, null);
                    }
                }
                return;
            }
        }
        // The remaining player record is reset: its frameCount becomes -1 and its chat text is
        // cleared.
        PlayerManager.findPlayer(npcId).frameCount = -1;
        PlayerManager.findPlayer(npcId).chatText = "";
    }

    public final void showMessage(String m) {
        ScreenManager.showText(m);
    }

    public final void showDialog(String msg, String content, byte type) {
        // Any "@username" in the content is replaced with the local boss's chatText, but only when
        // both exist.
        if (MyMidlet.localBoss != null && MyMidlet.localBoss.chatText != null) {
            content = Fonts.replaceText(content, "@username", MyMidlet.localBoss.chatText);
        }
        String contentStr = content;
        // Types 0, 1 and 2 build the same popup, whose confirm button sends the content as the
        // 1002 URL. Type 2 also closes the current screen afterwards. Any other type shows
        // nothing.
        if (type == 0) {
            boolean a2 = ScreenManager.flag;
            ScreenManager.messagePopup.show(msg,
                    new Button(Strings.getConfirmLabel(), instance,
                            1002, contentStr),
                    new Button("", instance,
                            1002, contentStr),
                    new Button(Strings.getCloseLabel(), instance, 1003, null));
        } else if (type == 1) {
            ScreenManager.messagePopup.show(msg,
                    new Button(Strings.getConfirmLabel(), instance,
                            1002, contentStr),
                    new Button("", instance,
                            1002, contentStr),
                    new Button(Strings.getCloseLabel(), instance, 1003, null));
        } else if (type == 2) {
            ScreenManager.messagePopup.show(msg,
                    new Button(Strings.getConfirmLabel(), instance,
                            1002, contentStr),
                    new Button("", instance,
                            1002, contentStr),
                    new Button(Strings.getCloseLabel(), instance, 1003, null));
            ScreenManager.closeCurrent();
        }
    }

    /**
     * Created in a static initializer so the buttons built above can point at it.
     */
    public static ActionHandler instance = new ActionHandler();

    public static ActionHandler getInstance() {
        return instance;
    }

    public final void pauseSession() {
        GameOver.pause();
    }

    public final void resumeSession() {
        GameOver.resume();
    }
}
