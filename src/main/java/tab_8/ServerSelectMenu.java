/*
 * Runs the start menu that picks a game server and leads into data loading and login. init fills
 * the static server arrays either from a stored record or from a fetched comma-separated list,
 * which is parsed, saved back and then triggers GameCore.reload. show and resetState read
 * serverNames[selectedServer], so init must run first. The screen has two views, chosen by
 * showMenu: a button menu, or a load prompt whose dialog switches between a download button and a
 * cancel button with a progress bar. Button presses and list picks arrive in onResult as integer
 * action codes, and onSelect stores the chosen host and port and starts the network client.
 */
package tab_8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

/**
 * Most state is static, so it outlives any one instance; onResult builds a new instance when
 * GameCore.screen is null.
 */
public final class ServerSelectMenu extends BaseScreen implements TutorialListener {
    /**
     * Parallel arrays with serverAddresses, serverPorts and serverFlags: index i describes the
     * same server in each, and parseServerList and init always replace all four together.
     */
    public static String[] serverNames;
    public static String[] serverAddresses;
    public static short[] serverPorts;
    /**
     * Index of the keyboard-focused button; it wraps at both ends in handleInput.
     */
    private static int focusIndex;
    private static boolean loading;
    private static boolean hasImei;
    private static byte[] serverFlags;
    /**
     * True when the fetched list ends with a bare "0" entry; it is stored first in the saved
     * record.
     */
    private static boolean freeMode;
    private MenuItem[] buttons;
    private static String serverListUrl = "http://servers.example/srvip/";
    /**
     * Fallback entry in the same name:address:port:flag form, used when a fetch fails or yields no
     * valid entry.
     */
    private static String defaultServer = "Mobi Army 3:203.0.113.10:19150:0";
    /**
     * Index into the server arrays; onSelect saves it under "svselect".
     */
    public static int selectedServer;
    /**
     * Makes onSelect store the host, port and link only once per instance.
     */
    private boolean linkSent = false;
    public static boolean done;
    /**
     * Load progress from 0 to 100, drawn as a bar; at 100, update drops the dialog.
     */
    public static int progress;
    public static int pendingCount;
    public static int stage;
    public static boolean dialogShown = false;
    private MenuItem dialog;
    public String serverName;
    /**
     * -1 makes render draw the pointer beside the server button; any other value selects a 7-pixel
     * row of the stat image. onSelect sets it to 2.
     */
    public static int selectedAction = -1;
    /**
     * Chooses between the button menu (true) and the load prompt (false); show sets it and
     * resetState clears it.
     */
    public static boolean showMenu;

    public ServerSelectMenu() {
        hasImei = System.getProperty("com.sonyericsson.imei") != null;
        int btnWidth = GameCore.gameWidth;
        // Four buttons, including the config button, only on device type 1, and platforms C and D
        // are held to three.
        int btnCount = Graphics2.deviceType == 1 ? 4 : 3;
        if (GraphicsConfig.platform == GraphicsConfig.PLATFORM_C || GraphicsConfig.platform == GraphicsConfig.PLATFORM_D) {
            btnCount = 3;
        }
        buttons = new MenuItem[btnCount];
        int btnY = GameCore.gameHeight - 16;
        for (int idx = 0; idx < buttons.length; idx++) {
            switch (idx) {
                case 0:
                    {
                        // Button 0's label depends on stored ids: a missing or empty "armyUser"
                        // gives the new-game text, or the continue text if a "userAo" guest id
                        // exists. Otherwise it shows the account name, cut to 23 characters plus
                        // "..." (26 in all). show and resetState repeat this logic.
                        buttons[0] = new MenuItem("", this, 3, null);
                        String user;
                        if ((user = MathUtil.loadString("armyUser")) == null) {
                            buttons[0].text = "Ch\u01a1i m\u1edbi";
                            if (RecordStore2.loadRecordString("userAo") != null) {
                                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
                            }
                            break;
                        }
                        if (user.equals("")) {
                            buttons[0].text = "Ch\u01a1i m\u1edbi";
                            if (RecordStore2.loadRecordString("userAo") != null) {
                                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
                            }
                            break;
                        }
                        buttons[0].text = new StringBuffer("Ch\u01a1i TK: ").append(user).toString();
                        if (buttons[0].text.length() > 23) {
                            buttons[0].text = buttons[0].text.substring(0, 23);
                            MenuItem item = buttons[0];
                            String text = item.text;
                            item.text = new StringBuffer(String.valueOf(text)).append("...").toString();
                        }
                        break;
                    }
                case 1:
                    // The third argument of each button matches an action code that onResult
                    // branches on (7 here, 3, 5 and 8 for the others).
                    buttons[1] = new MenuItem("Ch\u1ecdn t\u00e0i kho\u1ea3n", this, 7, null);
                    break;
                case 2:
                    // The server label is filled in later by show, resetState and action 6.
                    buttons[2] = new MenuItem("", this, 5, null);
                    break;
                case 3:
                    buttons[3] = new MenuItem("C\u1ea5u h\u00ecnh", this, 8, null);
                    break;
                default:
                    break;
            }
            // Buttons stack 30 pixels apart from gameHeight - 16 and are centered at width 160: a
            // 240-wide game gives posX 40.
            buttons[idx].posY = btnY;
            MenuItem item = buttons[idx];
            item.style = 1;
            item.width = 160;
            item.textWidth = 80;
            buttons[idx].posX = (GameCore.gameWidth - buttons[idx].width) / 2;
            btnY += 30;
        }
        // Only keyboard mode needs an initial focus; in touch mode buttons are fired by touch.
        if (!GameCore.menuMode) {
            focusIndex = 0;
            this.updateFocus();
        }
    }

    private static void loadServerList() {
        // Both reads use the same URL; after the null check below, primary is never null.
        String primary = GraphicsConfig.readPrimary(serverListUrl);
        String backup = GraphicsConfig.readBackup(serverListUrl);
        new StringBuffer("aa= ").append(primary);
        MathUtil.clearCache();
        if (primary == null) {
            primary = defaultServer;
        }
        // With the IMEI property present, the primary result is used without comparing it to the
        // backup.
        if (hasImei) {
            parseServerList(primary);
            return;
        }
        if (primary == null && backup != null) {
            if (backup.equals("") || backup.length() < 20) {
                backup = defaultServer;
            }
            parseServerList(backup);
        }
        // With no backup, a primary shorter than 20 characters is treated as unusable and replaced
        // by the default entry.
        if (primary != null && backup == null) {
            if (primary.equals("") || primary.length() < 20) {
                primary = defaultServer;
            }
            parseServerList(primary);
        }
        // With both present, the longer text wins, and a tie goes to the backup. A list with no
        // valid entry still ends at the default through parseServerList.
        if (primary != null && backup != null) {
            if (primary.length() > backup.length()) {
                parseServerList(primary);
                return;
            }
            parseServerList(backup);
        }
    }

    // Entries are "name:address:port:flag", separated by commas
    private static void parseServerList(String list) {
        new StringBuffer(" ").append(list);
        MathUtil.clearCache();
        String[] entries = MathUtil.splitString(list.trim(), ",", 0);
        if (entries == null || entries.length == 0) {
            // The equality check stops the recursion, so a default entry that fails to parse ends
            // with no change.
            if (!list.equals(defaultServer)) {
                parseServerList(defaultServer);
            }
            return;
        }
        boolean free = entries[entries.length - 1].equals("0");
        String[] names = new String[entries.length];
        String[] addresses = new String[entries.length];
        short[] ports = new short[entries.length];
        byte[] flags = new byte[entries.length];
        int count = 0;

        for (int i = 0; i < entries.length; ++i) {
            String[] parts = MathUtil.splitString(entries[i].trim(), ":", 0);
            if (parts == null || parts.length < 4) {
                continue;
            }
            try {
                // The port must parse as a signed short with no spaces around it, so ports above
                // 32767 or padded values throw and the entry is dropped. Only the flag is trimmed.
                ports[count] = Short.parseShort(parts[2]);
                flags[count] = Byte.parseByte(parts[3].trim());
            } catch (NumberFormatException ex) {
                continue;
            }
            // Names and addresses are stored only after both numbers parse, so count indexes valid
            // entries packed from 0.
            names[count] = parts[0];
            addresses[count] = parts[1];
            count++;
        }
        if (count == 0) {
            if (!list.equals(defaultServer)) {
                parseServerList(defaultServer);
            }
            return;
        }
        // Shared state changes only here, after at least one entry is valid; a bad list leaves the
        // previous servers in place.
        freeMode = free;
        serverNames = new String[count];
        serverAddresses = new String[count];
        serverPorts = new short[count];
        serverFlags = new byte[count];
        System.arraycopy(names, 0, serverNames, 0, count);
        System.arraycopy(addresses, 0, serverAddresses, 0, count);
        System.arraycopy(ports, 0, serverPorts, 0, count);
        System.arraycopy(flags, 0, serverFlags, 0, count);
        // The list is saved before the reload so that init can read it back from the record.
        saveServerList();
        GameCore.reload();
    }

    public final void render(Graphics2 graphics) {
        if (!showMenu) {
            // Translation and clip are reset so that the black fill covers the whole screen
            // whatever the previous frame left.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.clipRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            if (!done && !dialogShown) {
            }
        } else {
            Config.drawBackground(graphics);
        }

        TextUtil.smallFont.drawText(graphics, "v9.9.9", GameCore.gameWidth - 2, 2, 1);
        int width = GameCore.gameWidth;
        // While a popup is open, only the background and version text are drawn.
        if (GameCore.popup == null) {
            if (showMenu) {
                int logoY;
                // The logo sits 70 pixels above the bottom but never above y = 45: a gameHeight of
                // 100 gives 30, which is raised to 45.
                if ((logoY = GameCore.gameHeight - 70) < 45) {
                    logoY = 45;
                }
                graphics.drawImage(TrainingScreen.logoImage, GameCore.centerX, logoY, 3);

                for (int i = 0; i < buttons.length; ++i) {
                    buttons[i].paint(graphics);
                }

                graphics.clipRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
                if (selectedAction == -1) {
                    GameCore.drawPointer(5, buttons[2].posY + 11, graphics);
                    return;
                }
                // The icon sits 10 pixels left of the centered server label text, with the row
                // picked by selectedAction * 7.
                graphics.drawRegion(ListPanel.statImage, 0, selectedAction * 7, 7, 7, 0,
                        (GameCore.gameWidth - TextUtil.font.stringWidth(buttons[2].text) >> 1) - 10,
                        buttons[2].posY + 9, 0);
                return;
            }
            if (!done) {
                graphics.drawImage(TrainingScreen.logoImage, GameCore.centerX, GameCore.gameHeight - 32, 3);
                // Loading view: a full background bar is drawn first, then the fill bar at the
                // current progress.
                if (dialogShown) {
                    if (dialog != null) {
                        dialog.paint(graphics);
                    }
                    TextUtil.normalFont.drawText(graphics, "\u0110ang t\u1ea3i d\u1eef li\u1ec7u",
                            GameCore.gameWidth / 2, GameCore.gameHeight + 24, 2);
                    TrainingScreen.drawProgressBar(TrainingScreen.progressBgLeft, TrainingScreen.progressBgMid,
                            TrainingScreen.progressBgRight, GameCore.gameWidth / 2 - 50, GameCore.gameHeight + 45,
                            100, 100.0F, graphics);
                    TrainingScreen.drawProgressBar(TrainingScreen.progressFillLeft, TrainingScreen.progressFillMid,
                            TrainingScreen.progressFillRight, GameCore.gameWidth / 2 - 50, GameCore.gameHeight + 45,
                            100, progress, graphics);
                    return;
                }
                // Prompt view: the download-data text uses serverName, with the dialog button
                // below it.
                TextUtil.normalFont.drawText(graphics,
                        new StringBuffer("T\u1ea3i ").append(serverName).append(" d\u1eef li\u1ec7u \u0111\u1ec3 ch\u01a1i")
                                .toString(), GameCore.centerX, GameCore.gameHeight + 24, 2);
                if (dialog != null) {
                    dialog.paint(graphics);
                    return;
                }
            }
        }
    }

    public final void update() {
        Config.update();
        // In keyboard mode the pressed flag is set on the focused button every frame.
        if (!GameCore.menuMode) {
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].pressed = i == focusIndex;
            }
        }

        if (!showMenu) {
            Camera.camX++;
            // Once loading is done or progress reaches 100, the dialog button is dropped, so it is
            // neither drawn nor touchable.
            if (done || progress == 100) {
                dialog = null;
            }
        }

        super.update();
    }

    private void updateFocus() {
        // Focus is shown only in the menu view or on device type 1, and the focused button becomes
        // leftButton, so the inherited input handling fires it.
        if (showMenu || Graphics2.deviceType == 1) {
            for (int i = 0; i < buttons.length; i++) {
                if (i == focusIndex) {
                    buttons[i].pressed = true;
                } else {
                    buttons[i].pressed = false;
                }
            }
            leftButton = buttons[focusIndex];
        }
    }

    public final void handleInput() {
        if (GameCore.menuMode) {
            // In the load prompt only the dialog button responds to touch.
            if (!showMenu) {
                if (dialog != null && dialog.isTouched()) {
                    dialog.fire();
                }
                super.handleInput();
                return;
            }
            for (int i = 0; i < buttons.length; ++i) {
                if (buttons[i] != null && buttons[i].isTouched()) {
                    buttons[i].fire();
                }
            }
        } else if (showMenu || Graphics2.deviceType == 1) {
            // Key 8 moves focus forward and key 2 moves it back. Each flag is cleared so that the
            // press is consumed, and focus wraps: with 4 buttons, forward from 3 gives 0.
            if (GameCore.keyStates[8]) {
                GameCore.keyStates[8] = false;
                if (++focusIndex > buttons.length - 1)
                    focusIndex = 0;
                updateFocus();
            }
            if (GameCore.keyStates[2]) {
                GameCore.keyStates[2] = false;
                if (--focusIndex < 0)
                    focusIndex = buttons.length - 1;
                updateFocus();
            }
        }

        super.handleInput();
    }

    /**
     * Record layout: boolean freeMode, count as one byte, then per server UTF name, UTF address,
     * short port and byte flag. init reads the same order, so both must change together.
     */
    private static void saveServerList() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream out  = new DataOutputStream(byteArrayOutputStream);
        try {
            out.writeBoolean(freeMode);
            out.writeByte(serverNames.length);
            for (int i = 0; i < serverNames.length; ++i) {
                out.writeUTF(serverNames[i]);
                out.writeUTF(serverAddresses[i]);
                out.writeShort(serverPorts[i]);
                out.writeByte(serverFlags[i]);
            }
            RecordStore2.saveRecord("MAlink", byteArrayOutputStream.toByteArray());
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void init() {
        int platform = GraphicsConfig.platform;
        // Platforms F, D and E always fetch the list; others use the saved "MAlink" record and
        // fetch only when none is stored.
        if (platform == GraphicsConfig.PLATFORM_F
            || platform == GraphicsConfig.PLATFORM_D
            || platform == GraphicsConfig.PLATFORM_E) {
            loadServerList();
        } 
        else 
        {
            byte[] data = RecordStore2.loadRecordBytes("MAlink");
            if (data == null) {
                loadServerList();
                return;
            }
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream in  = new DataInputStream(byteArrayInputStream);
            try {
                freeMode = in.readBoolean();
                int nServers = in.readByte();
                serverNames = new String[nServers];
                serverAddresses = new String[nServers];
                serverPorts = new short[nServers];
                serverFlags = new byte[nServers];
                for (int i = 0; i < nServers; ++i) {
                    serverNames[i] = in.readUTF();
                    serverAddresses[i] = in.readUTF();
                    serverPorts[i] = in.readShort();
                    serverFlags[i] = in.readByte();
                }
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void show() {
        Camera.camY = 0;
        Camera.camX = 0;
        String user;
        // Same label logic as in the constructor, so the label follows account changes made since
        // it was built.
        if ((user = MathUtil.loadString("armyUser")) == null) {
            buttons[0].text = "Ch\u01a1i m\u1edbi";
            if (RecordStore2.loadRecordString("userAo") != null) {
                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
            }
        } else if (user.equals("")) {
            buttons[0].text = "Ch\u01a1i m\u1edbi";
            if (RecordStore2.loadRecordString("userAo") != null) {
                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
            }
        } else {
            buttons[0].text = new StringBuffer("Ch\u01a1i TK: ").append(user).toString();
            if (buttons[0].text.length() > 23) {
                buttons[0].text = buttons[0].text.substring(0, 23);
                MenuItem item = buttons[0];
                String text = item.text;
                item.text = new StringBuffer(String.valueOf(text)).append("...").toString();
            }
        }

        loading = false;
        Clock.active = null;
        // The menu view is chosen when the stored "vcBig" value is positive or on device type 1;
        // otherwise showMenu keeps its previous value.
        if (RecordStore2.loadIntRecord("vcBig") > 0 || Graphics2.deviceType == 1) {
            showMenu = true;
            Config.setMode(6);
        }

        done = true;
        // Needs serverNames loaded by init, and selectedServer within its bounds.
        buttons[2].text = new StringBuffer("M\u00e1y ch\u1ee7: ").append(serverNames[selectedServer]).toString();
        super.show();
    }

    public final void onSelect() {
        // The first call saves the index, sets host and port, and saves a "host:port:link" string.
        // Later calls only reconnect.
        if (!linkSent) {
            selectedAction = 2;
            RecordStore2.saveInt("svselect", selectedServer);
            MyMidlet.serverHost = serverAddresses[selectedServer];
            MyMidlet.serverPort = serverPorts[selectedServer];
            MathUtil.saveLink(new StringBuffer(String.valueOf(MyMidlet.serverHost)).append(":")
                    .append(MyMidlet.serverPort).append(":link").toString());
            linkSent = true;
        }

        // Every call connects to MyMidlet.serverUrl and starts the client.
        NetworkClient.getInstance().connect(MyMidlet.serverUrl);
        NetworkClient.getInstance().start();
    }

    public final void onResult(int action, Object data) {
        new StringBuffer("perform ").append(action);
        MathUtil.clearCache();
        if (action == 1000) {
            Clock.reset();
        }

        // Codes 1 and 4 return to the load prompt through resetState. Code 4 comes from the cancel
        // button that code 2 creates.
        if (action == 1 || action == 4) {
            if (GameCore.screen == null) {
                GameCore.screen = new ServerSelectMenu();
            }
            if (!showMenu) {
                TrainingScreen.dragOffset = -100;
            }
            stage = 0;
            progress = 0;
            GameCore.screen.resetState();
            dialogShown = false;
            dialog.pressed = true;
            leftButton = new MenuItem("", this, 2, null);
        }

        // Code 2 comes from the download button: it swaps in a cancel button 65 pixels below
        // gameHeight. The first time it also disconnects the client and switches render to the
        // loading view.
        if (action == 2) {
            Clock.reset();
            dialog = new MenuItem("H\u1ee7y", this, 4, null);
            dialog.posX = GameCore.gameWidth / 2 - BaseScreen.buttonWidth / 2;
            dialog.posY = GameCore.gameHeight + 65;
            leftButton = new MenuItem("", this, 4, null);
            if (!dialogShown) {
                NetworkClient.getInstance().disconnect();
                if (!GameCore.menuMode) {
                    dialog.pressed = true;
                    leftButton = new MenuItem("", this, 4, null);
                }
                dialogShown = true;
            }
        }

        // Code 3 comes from button 0. Only when neither an account name nor a guest id is stored
        // does it request a new account with an empty id; otherwise it hides the clock.
        if (action == 3) {
            MathUtil.clearCache();
            Clock.get().refresh();
            int hasAccount;
            if (RecordStore2.loadRecordString("armyUser") == null) {
                hasAccount = 0;
            } else if (RecordStore2.loadRecordString("armyUser").equals("")) {
                hasAccount = 0;
            } else {
                hasAccount = 1;
            }
            int hasGuest;
            if (RecordStore2.loadRecordString("userAo") == null) {
                hasGuest = 0;
            } else if (RecordStore2.loadRecordString("userAo").equals("")) {
                hasGuest = 0;
            } else {
                hasGuest = 1;
            }
            if (hasAccount == 0 && hasGuest == 0) {
                Clock.reset();
                GameCore.setStatus(Strings.getStatusText());
                String guestId;
                if ((guestId = RecordStore2.loadRecordString("userAo")) != null && !guestId.equals("")) {
                    Clock.get().dirty = true;
                    NetworkClient.getInstance().sendLogin(guestId, "", "9.9.9", (byte) 1);
                    GameCore.setStatus(Strings.getStatusText());
                } else {
                    NetworkClient.getInstance().sendAccount("");
                }
                MathUtil.clearCache();
            } else {
                Clock.get().hide();
            }
        }

        // Code 5 comes from the server button. On the fetching platforms it refreshes the list
        // first, and with a single server no picker is shown.
        if (action == 5) {
            if (GraphicsConfig.platform == GraphicsConfig.PLATFORM_F || GraphicsConfig.platform == GraphicsConfig.PLATFORM_D
                    || GraphicsConfig.platform == GraphicsConfig.PLATFORM_E) {
                loadServerList();
            }
            if (serverNames.length == 1) {
                return;
            }
            ItemList list = new ItemList("");
            for (int i = 0; i < serverNames.length; i++) {
                list.addElement(new MenuItem(serverNames[i], this, 6, null));
            }
            GameCore.optionList.setItems(list);
        }

        // Code 6 applies a pick from the option list. If itemImage is loaded, it is reset and the
        // pointer returns, since selectedAction becomes -1.
        if (action == 6) {
            selectedServer = GameCore.optionList.selectedIndex;
            if (itemImage.getInstance().loaded) {
                itemImage.getInstance().reset();
                selectedAction = -1;
            }
            MyMidlet.serverHost = serverAddresses[selectedServer];
            MyMidlet.serverPort = serverPorts[selectedServer];
            Clock.reset();
            buttons[2].text = new StringBuffer("M\u00e1y ch\u1ee7: ").append(serverNames[selectedServer]).toString();
        }

        if (action == 7) {
            Clock.get().refresh();
        }

        if (action == 8) {
            // The picker preselects the current setting: a stored "graphic" of 1 selects low
            // (index 0), anything else selects high.
            int lowGraphics = RecordStore2.loadIntRecord("graphic") == 1 ? 1 : 0;
            ItemList list = new ItemList("cau hinh");
            list.addElement(new MenuItem("H\u00ecnh \u1ea3nh th\u1ea5p", this, 9, null));
            list.addElement(new MenuItem("H\u00ecnh \u1ea3nh cao", this, 10, null));
            GameCore.optionList.setItems(list);
            if (lowGraphics != 0) {
                GameCore.optionList.selectedIndex = 0;
            } else {
                GameCore.optionList.selectedIndex = 1;
            }
        }

        // Codes 9 and 10 store low or high graphics and effects, which take effect only after the
        // restart offered through code 12.
        if (action == 9) {
            MathUtil.saveInt("graphic", 1);
            MathUtil.saveInt("effect", 1);
            GameCore.showDialog("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh",
                    new MenuItem(Strings.getRestartText(), this, 12, null));
        }

        if (action == 10) {
            MathUtil.saveInt("graphic", 0);
            MathUtil.saveInt("effect", 0);
            GameCore.showDialog("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh",
                    new MenuItem(Strings.getRestartText(), this, 12, null));
        }

        if (action == 11) {
            Clock.get().refresh();
            Clock.reset();
            GameCore.setStatus(Strings.getStatusText());
            String userId;
            // With no stored user id, a guest id is built from the current time, "a" and a random
            // number, for example "12345a7". It is saved as "userAo" before it is sent.
            if ((userId = GraphicsConfig.readUserId()) == null || userId.equals("")) {
                userId = new StringBuffer(String.valueOf(System.currentTimeMillis())).append("a")
                        .append(MathUtil.random(0, 100)).toString();
            }
            RecordStore2.saveRecordString("userAo", userId);
            NetworkClient.getInstance().sendAccount(userId);
            MathUtil.clearCache();
        }

        if (action == 12) {
            MyMidlet.restart();
        }
    }

    public final void resetState() {
        Camera.camY = 0;
        Camera.camX = 0;
        String user;
        if ((user = MathUtil.loadString("armyUser")) == null) {
            buttons[0].text = "Ch\u01a1i m\u1edbi";
            if (RecordStore2.loadRecordString("userAo") != null) {
                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
            }
        } else if (user.equals("")) {
            buttons[0].text = "Ch\u01a1i m\u1edbi";
            if (RecordStore2.loadRecordString("userAo") != null) {
                buttons[0].text = "Ch\u01a1i ti\u1ebfp";
            }
        } else {
            buttons[0].text = new StringBuffer("Ch\u01a1i TK: ").append(user).toString();
            if (buttons[0].text.length() > 23) {
                buttons[0].text = buttons[0].text.substring(0, 23);
                MenuItem item = buttons[0];
                String text = item.text;
                item.text = new StringBuffer(String.valueOf(text)).append("...").toString();
            }
        }

        // Returns to the load prompt with all loading state cleared. Because showMenu is false
        // here, the check below always builds the download button.
        showMenu = false;
        progress = 0;
        done = false;
        dialogShown = false;
        stage = 0;
        Strings.getStatusText();
        buttons[2].text = new StringBuffer("M\u00e1y ch\u1ee7: ").append(serverNames[selectedServer]).toString();
        if (!showMenu) {
            dialog = new MenuItem("T\u1ea3i d\u1eef li\u1ec7u", this, 2, null);
            dialog.pressed = true;
            dialog.posX = GameCore.gameWidth / 2 - BaseScreen.buttonWidth / 2;
            dialog.posY = GameCore.gameHeight + 45;
            // The button is kept at least 26 pixels above the screen bottom: gameHeight 300 with
            // screenHeight 320 gives 345, which is clamped to 294.
            if (dialog.posY > GameCore.screenHeight - 26) {
                dialog.posY = GameCore.screenHeight - 26;
            }
        }

        if (!GameCore.menuMode) {
            focusIndex = 0;
            updateFocus();
        }

        super.show();
    }
}
