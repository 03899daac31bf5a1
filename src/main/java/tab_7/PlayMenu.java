/*
 * Drives the start menu: the play, account, server and settings buttons, the data-download prompt,
 * and the server list the game connects to. The server list lives in static parallel arrays
 * indexed by serverIndex. They are filled either by parsing fetched text, which saveServerList
 * then caches under "MAlink", or by reading that cache. Each Button is built with a numeric code
 * that onResult handles: the codes open screens, pick a server, start or cancel the download, log
 * in or exit. Because enter and resetMenu both read serverNames[serverIndex], the list must be
 * loaded before either runs. After that, paint, handleInput and update draw, navigate and animate
 * the menu.
 */
package tab_7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class PlayMenu extends BaseScreen implements TutorialListener {

    /**
     * Three or four buttons, from the top: play, account, server, settings. Index 2 is always the
     * server button, which paint and the label updates rely on.
     */
    private Button[] menuItems;
    /**
     * Static, so the highlighted item is shared by all instances. handleInput's wrap-around keeps
     * it within 0..menuItems.length-1.
     */
    private static int selectedIndex;
    private static boolean locked;
    private boolean linked;
    /**
     * Parallel with hosts, ports and serverFlags. All four are replaced together by
     * parseServerList or loadServerList, and entry serverIndex is the chosen server.
     */
    public static String[] serverNames;
    public static String[] hosts;
    public static short[] ports;
    public static int serverIndex;
    private static boolean usesDirectLink, hasImei;
    /**
     * dataReady, isDownloading and loadProgress decide which part of the prompt paint draws and
     * when update drops the download button.
     */
    public static boolean dataReady;
    public static int loadProgress;
    public static int frameCounter;
    private static String serverListUrl;
    public static int scrollOffset;
    private static byte[] serverFlags;
    public static boolean isDownloading;
    private Button cancelButton;
    public String dataName;
    public static int selectedRow;
    public static boolean inGame;
    /**
     * Fallback list of one entry in the same "name:host:port:flag" form. It is used when a fetch
     * fails or returns fewer than 20 characters.
     */
    private static String defaultServer = "Mobi Army 3:203.0.113.69:19150:0";

    static {
        serverListUrl = "http://servers.example/srvip/";
        // A value of -1 makes paint draw the plain cursor beside the server button instead of a
        // status icon.
        selectedRow = -1;
        isDownloading = false;
    }

    public PlayMenu() {
        // Only the presence of this property matters. When it is set, fetchServerList parses the
        // first response without the comparison.
        hasImei = System.getProperty("com.sonyericsson.imei") != null;
        int y;
        this.linked = false;
        int width = GameCore.screenWidth;
        // There are four buttons only at scale 1 and outside the two listed NetUtil states;
        // otherwise the settings button is not created.
        int n = (ScaledGraphics.scale == 1) ? 4 : 3;
        if (NetUtil.STATE_ONE == NetUtil.STATE_THREE || NetUtil.STATE_ONE == NetUtil.STATE_FOUR) {
            n = 3;
        }
        this.menuItems = new Button[n];
        // Buttons are stacked 30 pixels apart, starting 16 above the screen height.
        y = GameCore.screenHeight - 16;

        for (int h = 0; h < this.menuItems.length; ++h) {
            switch (h) {
                case 0: {
                    this.menuItems[h] = new Button("", this, 3, null);
                    String n2;
                    // A non-empty saved account name gives "Chơi TK: " plus the name, cut to 23
                    // characters and ended with "..." when longer. A 20-character name makes 29
                    // characters, cut to 23, shown as 26. Otherwise the label is "Chơi tiếp" if a
                    // "userAo" value is stored, else "Chơi mới".
                    if ((n2 = MathUtil.loadString("armyUser")) == null) {
                        this.menuItems[h].text = "Chơi mới";
                        if (Storage.readString("userAo") != null) {
                            this.menuItems[h].text = "Chơi tiếp";
                            break;
                        }
                        break;
                    } else if (!n2.equals("")) {
                        this.menuItems[h].text = "Chơi TK: " + n2;
                        if (this.menuItems[h].text.length() > 23) {
                            this.menuItems[h].text = this.menuItems[h].text.substring(0, 23);
                            final Button button = this.menuItems[h];
                            button.text = String.valueOf(button.text) + "...";
                        }
                        break;
                    } else {
                        this.menuItems[h].text = "Chơi mới";
                        if (Storage.readString("userAo") != null) {
                            this.menuItems[h].text = "Chơi tiếp";
                            break;
                        }
                        break;
                    }
                }
                case 1: {
                    this.menuItems[h] = new Button("Chọn tài khoản", this, 7, null);
                    break;
                }
                case 2: {
                    this.menuItems[h] = new Button("", this, 5, null);
                    break;
                }
                case 3: {
                    this.menuItems[h] = new Button("Cấu hình", this, 8, null);
                    break;
                }
            }

            this.menuItems[h].y = y;
            final Button button2 = this.menuItems[h];
            button2.style = 1;
            button2.itemWidth = 160;
            button2.textWidth = 80;
            // Centred: on a 240-pixel screen, x is (240 - 160) / 2 = 40.
            this.menuItems[h].x = (GameCore.screenWidth - this.menuItems[h].itemWidth) / 2;
            y += 30;
        }

        // Without isEmptyView the menu is key-driven, so the first button starts highlighted.
        if (!GameCore.isEmptyView) {
            PlayMenu.selectedIndex = 0;
            this.refreshSelection();
        }
    }

    // Fetches the server list twice and parses the longer (or the default) result
    private static void fetchServerList() {
        String fetchTextAlt = "";
        // Both fetches hit the same URL: the first through fetchTextAlt, the second through
        // fetchText.
        final String fetchText = NetUtil.fetchTextAlt(PlayMenu.serverListUrl);

        String fetchText2 = "";
        fetchText2 = NetUtil.fetchText(PlayMenu.serverListUrl);
        new StringBuffer("aa= ").append(fetchText);
        MathUtil.debug();
        // A failed first fetch is replaced by defaultServer, so fetchTextAlt is non-null from here
        // on.
        if (fetchText == null) {
            fetchTextAlt = PlayMenu.defaultServer;
        } else {
            fetchTextAlt = fetchText;
        }

        // With the property, the first result is used without the comparison. A short or empty one
        // is replaced by the default entry.
        if (hasImei) {
            parseServerList(fetchTextAlt.length() < 20 ? PlayMenu.defaultServer : fetchTextAlt);
        } else {
            if (fetchTextAlt == null && fetchText2 != null) {
                if (fetchText2.equals("") || fetchText2.length() < 20) {
                    fetchText2 = PlayMenu.defaultServer;
                }
                parseServerList(fetchText2);
            }
            // If only the second fetch failed, the first text is used, with the same 20-character
            // fallback.
            if (fetchTextAlt != null && fetchText2 == null) {
                if (fetchTextAlt.equals("") || fetchTextAlt.length() < 20) {
                    fetchTextAlt = PlayMenu.defaultServer;
                }
                parseServerList(fetchTextAlt);
            }
            // When both succeed, the strictly longer text wins and a tie goes to the second fetch.
            // The winner still falls back to defaultServer if it is under 20 characters: 15
            // against 10 picks the first text, then swaps in the default.
            if (fetchTextAlt != null && fetchText2 != null) {
                if (fetchTextAlt.length() > fetchText2.length()) {
                    parseServerList(fetchTextAlt.length() < 20 ? PlayMenu.defaultServer : fetchTextAlt);
                } else {
                    parseServerList(fetchText2.length() < 20 ? PlayMenu.defaultServer : fetchText2);
                }
            }
        }
    }

    // Entries are "name:host:port:flag", separated by commas
    private static void parseServerList(final String s) {
        new StringBuffer(" ").append(s);
        MathUtil.debug();
        // The whole text is trimmed and split on commas, one piece per server.
        final String[] split = MathUtil.split(s.trim(), ",", 0);
        // usesDirectLink is true only when the last comma-separated piece is exactly "0".
        PlayMenu.usesDirectLink = split[split.length - 1].equals("0");
        // The arrays are rebuilt at the new length, dropping the old entries; serverIndex is not
        // adjusted here.
        PlayMenu.serverNames = new String[split.length];
        PlayMenu.hosts = new String[split.length];
        PlayMenu.ports = new short[split.length];
        PlayMenu.serverFlags = new byte[split.length];

        for (int i = 0; i < split.length; ++i) {
            // An entry with fewer than four colon pieces throws ArrayIndexOutOfBoundsException. A
            // port above 32767, or a flag outside -128..127, throws NumberFormatException. Neither
            // is caught here, so the arrays stay partly filled.
            final String[] split2 = MathUtil.split(split[i].trim(), ":", 0);
            PlayMenu.serverNames[i] = split2[0];
            PlayMenu.hosts[i] = split2[1];
            PlayMenu.ports[i] = Short.parseShort(split2[2]);
            PlayMenu.serverFlags[i] = Byte.parseByte(split2[3].trim());
        }

        // Saving happens only after every entry parses, so a failed parse never overwrites the
        // cached copy.
        saveServerList();
        GameCore.refreshLinks();
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        // Outside inGame, the translation is reset to the origin and the whole screen is cleared
        // to black; inGame draws the background instead.
        if (!PlayMenu.inGame) {
            scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
            scaledGraphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            scaledGraphics.setColor(0);
            scaledGraphics.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);

            if (!PlayMenu.dataReady && !PlayMenu.isDownloading) {
            }
        } else {
            Background.draw(scaledGraphics);
        }

        // The version text is drawn in both modes, near the top-right corner.
        FontRenderer.font.drawText(scaledGraphics, "v9.9.9", GameCore.screenWidth - 2, 2, 1);
        int width = GameCore.screenWidth;

        // The menu is drawn only while no other screen is active.
        if (GameCore.activeScreen == null) {
            if (PlayMenu.inGame) {
                int y;
                // The logo sits 70 pixels above the bottom but never higher than y = 45: a height
                // of 100 gives 30, raised to 45.
                if ((y = GameCore.screenHeight - 70) < 45) {
                    y = 45;
                }

                scaledGraphics.drawImage(TrainingScene.logoImage, GameCore.centerX, y, 3);

                for (int h = 0; h < this.menuItems.length; ++h) {
                    this.menuItems[h].paint(scaledGraphics);
                }

                scaledGraphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);

                // A set selectedRow picks a 7×7 cell from statImage at source y = selectedRow × 7
                // (row 2 starts at 14), placed 10 pixels left of the centred server label.
                if (PlayMenu.selectedRow == -1) {
                    GameCore.drawCursor(5, this.menuItems[2].y + 11, scaledGraphics);
                } else {
                    scaledGraphics.drawRegion(ListPanel.statImage, 0, PlayMenu.selectedRow * 7, 7, 7, 0, (GameCore.screenWidth - FontRenderer.metrics.getStringWidth(this.menuItems[2].text) >> 1) - 10, this.menuItems[2].y + 9, 0);
                }
                return;
            }

            // Before data is ready, the download state decides what is drawn. While downloading, a
            // label, a full track bar at 100 and the loadProgress bar over it are drawn. Otherwise
            // the prompt naming dataName and the download button are drawn.
            if (!PlayMenu.dataReady) {
                scaledGraphics.drawImage(TrainingScene.logoImage, GameCore.centerX, GameCore.screenHeight - 32, 3);

                if (PlayMenu.isDownloading) {
                    // update nulls cancelButton once data is ready or progress reaches 100, hence
                    // the check.
                    if (this.cancelButton != null) {
                        this.cancelButton.paint(scaledGraphics);
                    }

                    FontRenderer.TextWrapper.drawText(scaledGraphics, "Đang tải dữ liệu", GameCore.screenWidth / 2, GameCore.screenHeight + 24, 2);
                    TrainingScene.drawFilledBar(TrainingScene.loadBarLeft, TrainingScene.loadBarMid, TrainingScene.loadBarRight, GameCore.screenWidth / 2 - 50, GameCore.screenHeight + 45, 100, 100.0f, scaledGraphics);
                    TrainingScene.drawFilledBar(TrainingScene.progressLeft, TrainingScene.progressMid, TrainingScene.progressRight, GameCore.screenWidth / 2 - 50, GameCore.screenHeight + 45, 100, PlayMenu.loadProgress, scaledGraphics);
                    return;
                }

                String s;
                s = "Tải " + this.dataName + " dữ liệu để chơi";

                FontRenderer.TextWrapper.drawText(scaledGraphics, s, GameCore.centerX, GameCore.screenHeight + 24, 2);

                if (this.cancelButton != null) {
                    this.cancelButton.paint(scaledGraphics);
                }
            }
        }
    }

    // KHOI TẠO TRANG
    public final void enter() {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        String n2;
        // Same label rule as the constructor.
        if ((n2 = MathUtil.loadString("armyUser")) == null) {
            this.menuItems[0].text = "Chơi mới";
            if (Storage.readString("userAo") != null) {
                this.menuItems[0].text = "Chơi tiếp";
            }
        } else if (!n2.equals("")) {
            this.menuItems[0].text = "Chơi TK: " + n2;
            if (this.menuItems[0].text.length() > 23) {
                this.menuItems[0].text = this.menuItems[0].text.substring(0, 23);
                final Button button = this.menuItems[0];
                button.text = String.valueOf(button.text) + "...";
            }
        } else {
            this.menuItems[0].text = "Chơi mới";
            if (Storage.readString("userAo") != null) {
                this.menuItems[0].text = "Chơi tiếp";
            }
        }

        // Clears the lock and LoginScreen's pending value before the menu shows.
        PlayMenu.locked = false;
        LoginScreen.pending = null;
        // A stored "vcBig" above zero, or scale 1, switches to the inGame layout with background
        // mode 6.
        if (Storage.readInt("vcBig") > 0 || ScaledGraphics.scale == 1) {
            PlayMenu.inGame = true;
            Background.setMode(6);
        }
        // enter always marks data as ready; resetMenu is the path that clears it.
        PlayMenu.dataReady = true;

        // Needs serverNames loaded and serverIndex in range, or this line throws.
        this.menuItems[2].text = "Máy chủ: " + PlayMenu.serverNames[PlayMenu.serverIndex];

        super.enter();
    }

    /**
     * Only the inGame layout or scale 1 uses highlighting. In that case only the button at
     * selectedIndex is pressed, and it becomes the centre command.
     */
    private void refreshSelection() {
        if (!PlayMenu.inGame && ScaledGraphics.scale != 1) {
        } else {
            for (int i = 0; i < this.menuItems.length; ++i) {
                if (i == PlayMenu.selectedIndex) {
                    this.menuItems[i].pressed = true;
                } else {
                    this.menuItems[i].pressed = false;
                }
            }

            this.centerCommand = this.menuItems[PlayMenu.selectedIndex];
        }
    }

    public final void handleInput() {
        // With isEmptyView outside inGame, only the download or cancel button is polled; inside
        // inGame every menu button is polled and fired. Each path calls super.handleInput once.
        if (GameCore.isEmptyView) {
            if (!PlayMenu.inGame) {
                if (this.cancelButton != null && this.cancelButton.checkPressed()) {
                    this.cancelButton.fire();
                }

                super.handleInput();
                return;
            }

            for (int h = 0; h < this.menuItems.length; ++h) {
                if (this.menuItems[h] != null && this.menuItems[h].checkPressed()) {
                    this.menuItems[h].fire();
                }
            }
        } else if (PlayMenu.inGame || ScaledGraphics.scale == 1) {
            // Each key flag is cleared on use, so one press moves one step. Key 8 moves forward
            // with wrap-around (with 3 items, index 2 becomes 0). Key 2 moves back, so 0 becomes
            // 2.
            if (GameCore.keyStates[8]) {
                GameCore.keyStates[8] = false;
                PlayMenu.selectedIndex++;

                if (PlayMenu.selectedIndex > this.menuItems.length - 1) {
                    PlayMenu.selectedIndex = 0;
                }

                this.refreshSelection();
            }

            if (GameCore.keyStates[2]) {
                GameCore.keyStates[2] = false;
                PlayMenu.selectedIndex--;

                if (PlayMenu.selectedIndex < 0) {
                    PlayMenu.selectedIndex = this.menuItems.length - 1;
                }

                this.refreshSelection();
            }
        }

        super.handleInput();
    }

    /**
     * Writes the layout loadServerList reads back: the direct-link flag, the count as one byte,
     * then for each server the name and host as UTF strings, the port as a short and the flag as a
     * byte. The count is read back signed, so the layout holds at most 127 entries. An exception
     * before Storage.writeBytes is printed and leaves the cache unchanged.
     */
    private static void saveServerList() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeBoolean(PlayMenu.usesDirectLink);
            dataOutputStream.writeByte(PlayMenu.serverNames.length);

            for (int i = 0; i < PlayMenu.serverNames.length; ++i) {
                dataOutputStream.writeUTF(PlayMenu.serverNames[i]);
                dataOutputStream.writeUTF(PlayMenu.hosts[i]);
                dataOutputStream.writeShort(PlayMenu.ports[i]);
                dataOutputStream.writeByte(PlayMenu.serverFlags[i]);
            }

            Storage.writeBytes("MAlink", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadServerList() {
        // In three NetUtil states the list is always fetched. In the others the cached "MAlink"
        // copy is read, with a fetch only when nothing is cached.
        if (NetUtil.STATE_ONE != NetUtil.STATE_SIX && NetUtil.STATE_ONE != NetUtil.STATE_FOUR && NetUtil.STATE_ONE != NetUtil.STATE_FIVE) {
            final byte[] bytes;
            if ((bytes = Storage.readBytes("MAlink")) == null) {
                fetchServerList();
                return;
            }

            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

            // The arrays are replaced before reading, so an IOException midway leaves later
            // entries null or zero.
            try {
                PlayMenu.usesDirectLink = dataInputStream.readBoolean();
                final byte byte1 = dataInputStream.readByte();
                PlayMenu.serverNames = new String[byte1];
                PlayMenu.hosts = new String[byte1];
                PlayMenu.ports = new short[byte1];
                PlayMenu.serverFlags = new byte[byte1];

                for (int i = 0; i < byte1; ++i) {
                    PlayMenu.serverNames[i] = dataInputStream.readUTF();
                    PlayMenu.hosts[i] = dataInputStream.readUTF();
                    PlayMenu.ports[i] = dataInputStream.readShort();
                    PlayMenu.serverFlags[i] = dataInputStream.readByte();
                }

                dataInputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            fetchServerList();
        }
    }

    /**
     * The first call on an instance does four things: it stores serverIndex under "svselect",
     * copies host and port into MyMidlet, saves a "host:port:link" string, and sets selectedRow to
     * 2 for the status icon. Every call then connects and starts the session.
     */
    public final void connect() {
        if (!this.linked) {
            PlayMenu.selectedRow = 2;
            Storage.writeInt("svselect", PlayMenu.serverIndex);
            MyMidlet.serverHost = PlayMenu.hosts[PlayMenu.serverIndex];
            MyMidlet.serverPort = PlayMenu.ports[PlayMenu.serverIndex];
            MathUtil.saveIpLink(String.valueOf(MyMidlet.serverHost) + ":" + MyMidlet.serverPort + ":link");
            this.linked = true;
        }

        Session.getInstance().connectTo(MyMidlet.provider);
        Session.getInstance().start();
    }

    // KHI 1 THAO TÁC
    public final void onResult(final int n, final Object text) {
        new StringBuffer("perform ").append(n);
        MathUtil.debug();

        // Codes are tested with separate ifs on distinct values, so only the matching block runs.
        if (n == 1000) {
            LoginScreen.connectIfNeeded();
        }

        // Codes 1 and 4 cancel the download. GameCore.labelTable, created if absent, is reset to
        // the download prompt, and progress and scroll return to zero. The centre command becomes
        // code 2, so the next press starts again.
        if (n == 1 || n == 4) {
            if (GameCore.labelTable == null) {
                GameCore.labelTable = new PlayMenu();
            }

            // Outside inGame, the training cursor is moved off screen to x = -100.
            if (!PlayMenu.inGame) {
                TrainingScene.cursorX = -100;
            }

            PlayMenu.scrollOffset = 0;
            PlayMenu.loadProgress = 0;
            GameCore.labelTable.resetMenu();
            PlayMenu.isDownloading = false;
            this.cancelButton.pressed = true;
            this.centerCommand = new Button("", this, 2, null);
        }

        // Code 2 starts the download: a "Hủy" button with code 4 is placed 65 below the screen
        // height. The session disconnect and the isDownloading switch happen only on the first
        // press; repeats just rebuild the buttons.
        if (n == 2) {
            LoginScreen.connectIfNeeded();
            this.cancelButton = new Button("Hủy", this, 4, null);
            this.cancelButton.x = GameCore.screenWidth / 2 - BaseScreen.buttonWidth / 2;
            this.cancelButton.y = GameCore.screenHeight + 65;
            this.centerCommand = new Button("", this, 4, null);

            if (!PlayMenu.isDownloading) {
                Session.getInstance().disconnect();
                if (!GameCore.isEmptyView) {
                    this.cancelButton.pressed = true;
                    this.centerCommand = new Button("", this, 4, null);
                }
                PlayMenu.isDownloading = true;
            }
        }

        // Code 3 plays. When "armyUser" or "userAo" is non-empty, LoginScreen.doLogin takes over.
        // Otherwise a connection is opened and a login or token request is sent.
        if (n == 3) {
            MathUtil.debug();
            LoginScreen.getInstance().enter();
            boolean b = false;
            boolean b2 = false;

            if (Storage.readString("armyUser") == null) {
                b = false;
            } else if (!Storage.readString("armyUser").equals("")) {
                b = true;
            } else {
                b = false;
            }
            if (Storage.readString("userAo") == null) {
                b2 = false;
            } else if (!Storage.readString("userAo").equals("")) {
                b2 = true;
            } else {
                b2 = false;
            }
            if (!b && !b2) {
                LoginScreen.connectIfNeeded();
                GameCore.showMessage(Strings.getDefaultText());
                final String string = Storage.readString("userAo");
                if (string != null && !string.equals("")) {
                    LoginScreen.getInstance().hasSavedUser = true;
                    Session.getInstance().login(string, "", "9.9.9", (byte) 1);
                    GameCore.showMessage(Strings.getDefaultText());
                } else {
                    Session.getInstance().sendToken("");
                }
                MathUtil.debug();
            } else {
                LoginScreen.getInstance().doLogin();
            }
        }

        // Code 5 opens the server picker, fetching the list again first in the three NetUtil
        // states. With a single server, no list is shown.
        if (n == 5) {
            if (NetUtil.STATE_ONE == NetUtil.STATE_SIX || NetUtil.STATE_ONE == NetUtil.STATE_FOUR || NetUtil.STATE_ONE == NetUtil.STATE_FIVE) {
                fetchServerList();
            }

            if (this.serverNames.length == 1) {
                return;
            }
            final ItemList list = new ItemList("");
            for (int i = 0; i < this.serverNames.length; ++i) {
                list.addElement(new Button(this.serverNames[i], this, 6, null));
            }
            GameCore.textTable.showList(list);
        }

        if (n == 6) {
            // Code 6 applies the picked row. An open Session2 is closed and selectedRow returns to
            // -1, so the cursor comes back. Host, port and the server label then follow the new
            // index. "svselect" is not written here; connect does that.
            PlayMenu.serverIndex = GameCore.textTable.index;
            Session2 session;
            if ((session = Session2.getInstance()).pending) {
                Session2.getInstance().close();
                PlayMenu.selectedRow = -1;
            }
            MyMidlet.serverHost = PlayMenu.hosts[PlayMenu.serverIndex];
            MyMidlet.serverPort = PlayMenu.ports[PlayMenu.serverIndex];
            LoginScreen.connectIfNeeded();
            PlayMenu serverNames = this;
            serverNames.menuItems[2].text = "Máy chủ: " + PlayMenu.serverNames[PlayMenu.serverIndex];
        }

        if (n == 7) {
            LoginScreen.getInstance().enter();
        }

        if (n == 8) {
            boolean b4 = false;
            // Code 8 shows the two graphics options and pre-selects the current one: index 0 when
            // "graphic" is 1, else 1. The index is set after showList.
            if (Storage.readInt("graphic") == 1) {
                b4 = true;
            } else {
                b4 = false;
            }
            ItemList list2;
            (list2 = new ItemList("cau hinh")).addElement(new Button("Hình ảnh thấp", this, 9, null));
            list2.addElement(new Button("Hình ảnh cao", this, 10, null));
            GameCore.textTable.showList(list2);
            if (b4) {
                GameCore.textTable.index = 0;
            } else {
                GameCore.textTable.index = 1;
            }
        }

        // Codes 9 and 10 store graphic and effect as 1 or 0 and ask for a restart. The dialog's
        // button carries code 12, which exits.
        if (n == 9) {
            MathUtil.saveInt("graphic", 1);
            MathUtil.saveInt("effect", 1);
            GameCore.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new Button(Strings.getRestartHint(), this, 12, null));
        }

        if (n == 10) {
            MathUtil.saveInt("graphic", 0);
            MathUtil.saveInt("effect", 0);
            GameCore.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new Button(Strings.getRestartHint(), this, 12, null));
        }

        if (n == 11) {
            LoginScreen.getInstance().enter();
            LoginScreen.connectIfNeeded();
            GameCore.showMessage(Strings.getDefaultText());
            String asPrimaryKey;
            // Code 11 builds a guest key: the IMEI, or if it is missing, the current time, "a" and
            // a number from MathUtil.nextRange(0, 100), such as "123456a42". The key is stored as
            // "userAo" and sent as the token.
            if ((asPrimaryKey = NetUtil.getImei()) == null || asPrimaryKey.equals("")) {
                asPrimaryKey = System.currentTimeMillis() + "a" + MathUtil.nextRange(0, 100);
            }
            Storage.writeString("userAo", asPrimaryKey);
            Session.getInstance().sendToken(asPrimaryKey);
            MathUtil.debug();
        }

        if (n == 12) {
            MyMidlet.exit();
        }
    }

    /**
     * Returns the menu to the download prompt. It uses the same label rule as enter, clears
     * inGame, dataReady, isDownloading, progress and scroll, and builds a "Tải dữ liệu" button
     * with code 2. serverNames must already be loaded.
     */
    public final void resetMenu() {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        String n2;
        if ((n2 = MathUtil.loadString("armyUser")) == null) {
            this.menuItems[0].text = "Chơi mới";
            if (Storage.readString("userAo") != null) {
                this.menuItems[0].text = "Chơi tiếp";
            }
        } else if (!n2.equals("")) {
            this.menuItems[0].text = "Chơi TK: " + n2;
            if (this.menuItems[0].text.length() > 23) {
                this.menuItems[0].text = this.menuItems[0].text.substring(0, 23);
                final Button button = this.menuItems[0];
                button.text = String.valueOf(button.text) + "...";
            }
        } else {
            this.menuItems[0].text = "Chơi mới";
            if (Storage.readString("userAo") != null) {
                this.menuItems[0].text = "Chơi tiếp";
            }
        }

        PlayMenu.inGame = false;
        PlayMenu.loadProgress = 0;

        PlayMenu.dataReady = false;
        PlayMenu.isDownloading = false;
        PlayMenu.scrollOffset = 0;
        Strings.getDefaultText();

        this.menuItems[2].text = "Máy chủ: " + PlayMenu.serverNames[PlayMenu.serverIndex];
        if (!PlayMenu.inGame) {
            this.cancelButton = new Button("Tải dữ liệu", this, 2, null);
            this.cancelButton.pressed = true;
            this.cancelButton.x = GameCore.screenWidth / 2 - BaseScreen.buttonWidth / 2;
            this.cancelButton.y = GameCore.screenHeight + 45;

            // The button is kept at least 26 pixels above clipBottom. A height of 320 gives y =
            // 365, clamped to 294 when clipBottom is 320.
            if (this.cancelButton.y > GameCore.clipBottom - 26) {
                this.cancelButton.y = GameCore.clipBottom - 26;
            }
        }

        // In key mode the first button is highlighted again before super.enter runs.
        if (!GameCore.isEmptyView) {
            PlayMenu.selectedIndex = 0;
            this.refreshSelection();
        }

        super.enter();
    }

    public final void update() {
        Background.load();
        // In key mode, every button's pressed flag is re-synced with selectedIndex on each update.
        if (!GameCore.isEmptyView) {
            for (int h = 0; h < this.menuItems.length; ++h) {
                this.menuItems[h].pressed = (h == PlayMenu.selectedIndex);
            }
        }

        // Outside inGame, the camera pans one pixel per update. The download button is dropped
        // once data is ready or progress reaches 100, which is why paint and handleInput check it
        // for null.
        if (!PlayMenu.inGame) {
            final int cameraX = Camera.cameraX + 1;
            Camera.cameraX = cameraX;
            if (PlayMenu.dataReady || PlayMenu.loadProgress == 100) {
                this.cancelButton = null;
            }
        }

        super.update();
    }
}
