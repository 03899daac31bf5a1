package tab_4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * Start menu. Items 0 to 3 fire actions 3 (play), 7 (choose account), 5 (server list) and 8
 * (graphics settings) in onEvent. Server data is static so every instance and restoreServers share
 * one list.
 */
public final class ServerSelectScreen extends BaseScreen implements ResultListener
{
    public static String[]  serverNames;
    public static String[]  serverHosts;
    public static short[]   serverPorts;
    private static int     selectedIndex4;
    private static boolean skipLoad;
    private static boolean hasSonyImei;
    private static boolean freeMode;
    private        MenuItem[] menuItems;

    private static String serverListUrl = "http://game-servers.example/srvip/";
    private static String defaultServer = "Mobi Army 3:203.0.113.10:19150:0";
    public static int     selectedServer;
    private boolean connected = false;
    public static boolean ready;
    public static int loadProgress;
    public static int retryCount;
    public static int elapsed;
    public static boolean loading = false;
    private MenuItem     loadingDialog;
    public         String dataName;
    public static  int    selectedRow = -1;
    public static  boolean online;

    public ServerSelectScreen()
    {
        hasSonyImei = System.getProperty("com.sonyericsson.imei") != null;

        int baseWidth = GameCore.screenWidth;

        // The fourth item (graphics settings) exists only on deviceType 1 and never on platforms C
        // or D. The switch below must stay in step with this count.
        int items_count = Graphics2.deviceType == 1 ? 4 : 3;
        if (GameConfig.platform == GameConfig.PLATFORM_C || GameConfig.platform == GameConfig.PLATFORM_D)
        {
            items_count = 3;
        }
        menuItems = new MenuItem[items_count];

        // The first item sits 16 px above the bottom edge and each later item 30 px lower.
        int y = GameCore.screenHeight - 16;
        for (int i = 0; i < menuItems.length; i++)
        {
            switch (i)
            {
                case 0:
                    menuItems[0] = new MenuItem("", this, 3, null);
                    String name;
                    // A null or empty saved account name shows the new-game label, or the continue
                    // label once a guest id is stored under "userAo". activate and reset repeat
                    // this same rule.
                    if ((name = MathUtil.loadPrefString("armyUser")) == null)
                    {
                        menuItems[0].label = "Chơi mới";
                        if (RecordStore2.readString("userAo") != null)
                        {
                            menuItems[0].label = "Chơi tiếp";
                        }
                    } else
                    {
                        if (name.equals(""))
                        {
                            menuItems[0].label = "Chơi mới";
                            if (RecordStore2.readString("userAo") != null)
                            {
                                menuItems[0].label = "Chơi tiếp";
                            }
                        } else
                        {
                            menuItems[0].label = "Chơi TK: " + name;
                            // long account names are cut to fit the button
                            if (menuItems[0].label.length() > 23)
                            {
                                // The 9-character "Chơi TK: " prefix leaves 14 characters of the
                                // name, so the cut label is 26 characters with the dots.
                                menuItems[0].label = menuItems[0].label.substring(0, 23);
                                menuItems[0].label += "...";
                            }
                        }
                    }
                    break;
                case 1:
                    menuItems[1] = new MenuItem("Chọn tài khoản", this, 7, null);
                    break;
                case 2:
                    menuItems[2] = new MenuItem("", this, 5, null);
                    break;
                case 3:
                    menuItems[3] = new MenuItem("Cấu hình", this, 8, null);
                    break;

            }
            menuItems[i].y = y;
            menuItems[i].style = 1;
            // paddingX doubles as the button width for centring, e.g. a 240 px screen gives x =
            // (240 - 160) / 2 = 40.
            menuItems[i].paddingX = 160;
            menuItems[i].textWidth = 80;
            menuItems[i].x = (GameCore.screenWidth - menuItems[i].paddingX) / 2;
            y += 30;
        }
        // Without the full layout, keys drive the menu, so focus starts on item 0.
        if (!GameCore.isFullLayout)
        {
            selectedIndex4 = 0;
            updateSelection();
        }
    }

    /**
     * Fetches the primary and backup lists and parses exactly one of them. A null primary falls
     * back to the built-in single-server entry.
     */
    private static void loadServerList()
    {
        String response = GameConfig.fetchServerList(serverListUrl);
        String responseBackup = GameConfig.fetchBackupList(serverListUrl);
        new StringBuffer("aa= ").append(response);
        MathUtil.init();
        if (response == null)
        {
            response = defaultServer;
        }
        // When the Sony IMEI property is present, the primary text is parsed as is, with no length
        // check and no backup.
        if (hasSonyImei)
        {
            parseServers(response);
            return;
        }
        if (response == null && responseBackup != null)
        {
            if (responseBackup.equals("") || responseBackup.length() < 20)
            {
                responseBackup = defaultServer;
            }
            parseServers(responseBackup);
        }
        // A primary shorter than 20 characters is treated as unusable and replaced by the built-in
        // entry.
        if (response != null && responseBackup == null)
        {
            if (response.equals("") || response.length() < 20)
            {
                response = defaultServer;
            }
            parseServers(response);
        }
        // With both lists present, the longer text wins and a tie goes to the backup.
        if (response != null && responseBackup != null)
        {
            // compare length
            if (response.length() > responseBackup.length())
            {
                parseServers(response);
                return;
            }
            parseServers(responseBackup);
        }
    }

    /**
     * Entries are comma-separated and each one splits on ':' into name, host, port and flag. An
     * entry with fewer than four fields, or a port or flag that is not a number, throws. The port
     * must fit a short, so at most 32767.
     */
    private static void parseServers(String raw)
    {
        new StringBuffer(" ").append(raw);
        MathUtil.init();
        String[] lept;
        lept = MathUtil.splitString(raw.trim(), ",", 0); // split entries
        freeMode = lept[lept.length - 1].equals("0");
        serverNames = new String[lept.length];
        serverHosts = new String[lept.length];
        serverPorts = new short[lept.length];
        serverFlags = new byte[lept.length];

        for (int i = 0; i < lept.length; i++)
        {
            // each entry is name:host:port:flag
            String[] s = MathUtil.splitString(lept[i].trim(), ":", 0);
            serverNames[i] = s[0];
            serverHosts[i] = s[1];
            serverPorts[i] = Short.parseShort(s[2]);
            serverFlags[i] = Byte.parseByte(s[3].trim());
        }

        // save to recordstore
        saveServers();
        GameCore.refreshAll();
    }

    public final void paint(Graphics2 g)
    {
        if (!online)
        {
            // Offline, the translation and clip are reset to the full screen before drawing.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.clipRect(0, 0, screenWidth, screenHeight);
            if (!ready && !loading)
            {
            }
        } else
        {
            Background.draw(g);
        }
        Font2.versionFont.draw(g, "v9.9.9", GameCore.screenWidth - 2, 2, 1);
        int baseX = GameCore.screenWidth;
        if (GameCore.overlay == null)
        {
            if (online)
            {
                int frogY;
                // The logo sits 70 px above the bottom but never higher than y = 45, e.g. a 100 px
                // screen gives 30, which becomes 45.
                if ((frogY = GameCore.screenHeight - 70) < 45) frogY = 45;
                g.drawImage(TrainingScreen.logoImage, GameCore.centerX, frogY, 3);
                for (int i = 0; i < menuItems.length; i++) menuItems[i].draw(g);

                g.setClip(0, 0, screenWidth, screenHeight);
                // selectedRow -1 means no connection state, so the cursor marks the server item.
                // Otherwise a 7x7 frame from row selectedRow of statImage is drawn 10 px left of
                // the centred server label.
                if (selectedRow == -1)
                {
                    GameCore.drawCursor(5, menuItems[2].y + 11, g);
                    return;
                }
                g.drawRegion(TabPanel.statImage, 0, selectedRow * 7, 7, 7, 0, ((GameCore.screenWidth - Font2.metrics.stringWidth(menuItems[2].label)) >> 1) - 10, menuItems[2].y + 3 + 6, 0);
                return;
            }
            if (!ready) // loading configs
            {
                int logoY = GameCore.screenHeight - 32;
                g.drawImage(TrainingScreen.logoImage, GameCore.centerX, logoY, 3);
                if (loading)
                {
                    if (loadingDialog != null)
                    {
                        loadingDialog.draw(g);
                    }
                    Font2.TextWrapper.draw (g, "Đang tải dữ liệu", GameCore.screenWidth / 2, GameCore.screenHeight + 24, 2);
                    // The first bar is drawn full as the track, then the second is drawn over it
                    // filled to loadProgress, 0 to 100.
                    TrainingScreen.drawBar(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, GameCore.screenWidth / 2 - 50, GameCore.screenHeight + 45, 100, 100.0F, g);
                    TrainingScreen.drawBar(TrainingScreen.lineColor20Image, TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image, GameCore.screenWidth / 2 - 50, GameCore.screenHeight + 45, 100, loadProgress, g);
                    return;
                }
                Font2.TextWrapper.draw (g, new StringBuffer("Tải ").append(dataName).append (" dữ liệu để chơi").toString(), GameCore.centerX, GameCore.screenHeight + 24, 2);
                if (loadingDialog != null)
                {
                    loadingDialog.draw(g);
                    return;
                }
            }
        }
    }

    public final void update()
    {
        Background.update();
        if (!GameCore.isFullLayout)
        {
            for (int i = 0; i < menuItems.length; i++)
            {
                menuItems[i].selected = i == selectedIndex4;
            }
        }
        if (!online)
        {
            // While offline, the camera drifts one pixel per frame.
            Camera.x++;
            if (ready || loadProgress == 100)
            {
                loadingDialog = null;
            }
        }
        super.update();
    }

        /**
         * Also makes the focused item the middle soft key, so the fire key activates it. This does
         * nothing unless online or on deviceType 1.
         */
        private void updateSelection()
        {
            if (online || Graphics2.deviceType == 1)
            {
                for (int i = 0; i < menuItems.length; i++)
                {
                    if (i == selectedIndex4)
                    {
                        menuItems[i].selected = true;
                    } else
                    {
                        menuItems[i].selected = false;
                    }
                }
                softKeyMid = menuItems[selectedIndex4];
                return;
            }
        }

    public final void handleSoftKeys()
    {
        if (GameCore.isFullLayout)
        {
            if (!online)
            {
                if (loadingDialog != null && loadingDialog.isPressed())
                {
                    loadingDialog.activate();
                }

                super.handleSoftKeys();
                return;
            }
            // touch screen UI
            for (int i = 0; i < menuItems.length; i++)
            {
                if (menuItems[i] != null && menuItems[i].isPressed())
                {
                    menuItems[i].activate();
                }
            }

        } else
            if (online || Graphics2.deviceType == 1)
            {
                // Key 8 moves down and key 2 moves up, both wrapping around. Each flag is cleared
                // so one press moves exactly one step.
                if (GameCore.keyStates[8])
                {
                    GameCore.keyStates[8] = false;
                    selectedIndex4++;
                    if (selectedIndex4 > menuItems.length - 1)
                    {
                        selectedIndex4 = 0;
                    }
                    updateSelection();
                }
                if (GameCore.keyStates[2])
                {
                    GameCore.keyStates[2] = false;
                    selectedIndex4--;
                    if (selectedIndex4 < 0)
                    {
                        selectedIndex4 = menuItems.length - 1;
                    }
                    updateSelection();
                }
            }
        super.handleSoftKeys();
    }

    private static byte[] serverFlags;

    /**
     * Record layout: boolean freeMode, byte count, then per server UTF name, UTF host, short port
     * and byte flag. restoreServers reads the same order. The count comes back through readByte,
     * so a list must stay at or below 127 entries.
     */
    private static void saveServers()
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try
        {
            dos.writeBoolean(freeMode);
            dos.writeByte(serverNames.length);
            for (int i = 0; i < serverNames.length; i++)
            {
                dos.writeUTF(serverNames[i]);
                dos.writeUTF(serverHosts[i]);
                dos.writeShort(serverPorts[i]);
                dos.writeByte(serverFlags[i]);
            }
            // DataOutputStream writes straight into the byte buffer, so the bytes are complete
            // before close.
            RecordStore2.writeBytes("MAlink", os.toByteArray());
            dos.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Platforms F, D and E always fetch a fresh list. Others use the cached record and fetch only
     * when none is stored. A truncated record throws part way and leaves later entries null or
     * zero.
     */
    public static void restoreServers()
    {
        if (GameConfig.platform == GameConfig.PLATFORM_F || GameConfig.platform == GameConfig.PLATFORM_D || GameConfig.platform == GameConfig.PLATFORM_E)
        {
            loadServerList();
            return;
        }
        byte[] data = RecordStore2.readBytes("MAlink");
        if (data == null)
        {
            loadServerList();
            return;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(is);
        try
        {
            freeMode = dis.readBoolean();
            int nSv = dis.readByte();
            serverNames = new String[nSv];
            serverHosts = new String[nSv];
            serverPorts = new short[nSv];
            serverFlags = new byte[nSv];
            for (int i = 0; i < nSv; i++)
            {
                serverNames[i] = dis.readUTF();
                serverHosts[i] = dis.readUTF();
                serverPorts[i] = dis.readShort();
                serverFlags[i] = dis.readByte();
            }
            dis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void activate()
    {
        Camera.y = 0;
        Camera.x = 0;
        String name;
        if ((name = MathUtil.loadPrefString("armyUser")) == null)
        {
            menuItems[0].label = "Chơi mới";
            if (RecordStore2.readString("userAo") != null)
            {
                menuItems[0].label = "Chơi tiếp";
            }
        } else
        {
            if (name.equals(""))
            {
                menuItems[0].label = "Chơi mới";
                if (RecordStore2.readString("userAo") != null)
                {
                    menuItems[0].label = "Chơi tiếp";
                }
            } else
            {
                menuItems[0].label = "Chơi TK: " + name;
                if (menuItems[0].label.length() > 23)
                {
                    menuItems[0].label = menuItems[0].label.substring(0, 23);
                    menuItems[0].label += "...";
                }
            }
        }
        skipLoad = false;
        LoginScreen.instance = null;
        // Online mode is entered when "vcBig" is positive or on deviceType 1. Otherwise the
        // data-loading screen stays.
        if ((RecordStore2.readInt("vcBig") > 0) || Graphics2.deviceType == 1)
        {
            online = true;
            Background.setMode(6);
        }
        ready = true;
        // This requires a loaded server list and selectedServer within its bounds.
        menuItems[2].label = "Máy chủ: " + serverNames[selectedServer];
        super.activate();
    }

    /**
     * Only the first call records the choice and target. Later calls reconnect to whatever
     * MyMidlet.host and port hold, which action 6 may have changed.
     */
    public final void connect()
    {
        if (!connected)
        {
            selectedRow = 2; // starting CONNECT state
            RecordStore2.writeInt("svselect", selectedServer);
            MyMidlet.host = serverHosts[selectedServer];
            MyMidlet.port = serverPorts[selectedServer];
            MathUtil.saveNetLink(MyMidlet.host + ":" + MyMidlet.port + ":" + "link");
            connected = true;
        }

        GameClient.getInstance().connect(MyMidlet.skipSetup);
        GameClient.getInstance().start();
    }

    /**
     * Dispatches menu actions by number. Several blocks may run for one call, since these are
     * independent ifs.
     */
    public final void onEvent(int action, Object arg)
    {
        new StringBuffer("perform ").append(action);
        MathUtil.init();

        if (action == 1000)
        {
            LoginScreen.connectIfNeeded();
        }

        if (action == 1 || action == 4)
        {

            if (GameCore.currentScreen == null)
            {
                GameCore.currentScreen = new ServerSelectScreen();
            }
            if (!online) TrainingScreen.scrollTarget = -100;
            elapsed = 0;
            loadProgress = 0;
            GameCore.currentScreen.reset();
            loading = false;
            loadingDialog.selected = true;
            softKeyMid = new MenuItem("", this, 2, null);
        }

        // Starts the data download and swaps the prompt for a cancel button (action 4). The
        // loading flag keeps repeated presses from sending a second request.
        if (action == 2)
        {
            LoginScreen.connectIfNeeded();
            loadingDialog = new MenuItem("Hủy", this, 4, null);
            loadingDialog.x = GameCore.screenWidth / 2 - BaseScreen.buttonWidth / 2;
            loadingDialog.y = GameCore.screenHeight + 65;

            softKeyMid = new MenuItem("", this, 4, null);
            if (!loading)
            {
                GameClient.getInstance().requestData();
                if (!GameCore.isFullLayout)
                {
                    loadingDialog.selected = true;
                    softKeyMid = new MenuItem("", this, 4, null);
                }
                loading = true;
            }
        }

        if (action == 3)
        {
            MathUtil.init();
            LoginScreen.getInstance().activate();
            boolean armyName;
            armyName = !(RecordStore2.readString("armyUser") == null);
            if (armyName)
            {
                if (RecordStore2.readString("armyUser").equals(""))
                {
                    armyName = false;
                }
            }
            boolean armyPass;
            armyPass = !(RecordStore2.readString("userAo") == null);
            if (armyPass)
            {
                if (RecordStore2.readString("userAo").equals(""))
                {
                    armyPass = false;
                }
            }

            // With neither an account name nor a guest id stored, a fresh login starts. Otherwise
            // the login screen logs in with its saved data.
            if (!armyName && !armyPass)
            {
                LoginScreen.connectIfNeeded();
                GameCore.showStatus(Strings.connectingText());
                String custId;
                custId = RecordStore2.readString("userAo");
                if (custId != null && !custId.equals(""))
                {
                    LoginScreen.getInstance().hasSavedAccount = true;
                    GameClient.getInstance().loginWith(custId, "", "9.9.9", (byte) 1);
                    GameCore.showStatus(Strings.connectingText());
                } else
                {
                    GameClient.getInstance().startLogin("");
                }
                MathUtil.init();
            } else
            {
                LoginScreen.getInstance().doLogin();
            }
        }

        if (action == 5)
        {
            if (GameConfig.platform == GameConfig.PLATFORM_F || GameConfig.platform == GameConfig.PLATFORM_D || GameConfig.platform == GameConfig.PLATFORM_E) loadServerList();
            // A single server needs no picker.
            if (serverNames.length == 1) return;

            ItemList itemList = new ItemList("");
            for (int i = 0; i < serverNames.length; i++)
            {
                itemList.addElement(new MenuItem(serverNames[i], this, 6, null));
            }
            GameCore.menuList.setList(itemList);
        }
        if (action == 6)
        {
            selectedServer = GameCore.menuList.selectedIndex;

            NetworkManager network = NetworkManager.getInstance();
            // The old connection is closed first so the next connect goes to the newly chosen
            // host. Clearing selectedRow returns the server item to the plain cursor.
            if (network.active) // if connected to the old server
            {
                NetworkManager.getInstance().close();
                selectedRow = -1;
            }

            MyMidlet.host = serverHosts[selectedServer];
            MyMidlet.port = serverPorts[selectedServer];

            LoginScreen.connectIfNeeded();

            menuItems[2].label = "Máy chủ: " + serverNames[selectedServer];
        }
        if (action == 7)
        {
            LoginScreen.getInstance().activate();
        }

        if (action == 8)
        {
            final boolean lowGraphics = RecordStore2.readInt("graphic") == 1;
            ItemList graphList = new ItemList("cau hinh");
            graphList.addElement(new MenuItem("Hình ảnh thấp", this, 9, null));
            graphList.addElement(new MenuItem("Hình ảnh cao", this, 10, null));
            GameCore.menuList.setList(graphList);
            // The list opens on the current setting: index 0 low, index 1 high.
            if (lowGraphics) GameCore.menuList.selectedIndex = 0;
            else GameCore.menuList.selectedIndex = 1;
        }

        if (action == 9)
        {
            // Both keys are written together and take effect only after a restart, which the
            // dialog offers through action 12.
            MathUtil.savePrefInt("graphic", 1);
            MathUtil.savePrefInt("effect", 1);
            GameCore.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.restartNotice(), this, 12, null));
        }

        if (action == 10)
        {
            MathUtil.savePrefInt("graphic", 0);
            MathUtil.savePrefInt("effect", 0);
            GameCore.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.restartNotice(), this, 12, null));
        }

        if (action == 11)
        {
            // perform AO login
            LoginScreen.getInstance().activate();
            LoginScreen.connectIfNeeded();
            GameCore.showStatus(Strings.connectingText());
            String custId;
            custId = GameConfig.getAccount();
            if (custId == null || custId.equals(""))
            {
                // Without a platform account, the guest id is the current millisecond time, an
                // "a", and a value from randomRange(0, 100), e.g. "123456a7". Storing it under
                // "userAo" makes the first item read as continue from then on.
                custId = String.valueOf(System.currentTimeMillis()) + "a" + MathUtil.randomRange(0, 100);
            }
            RecordStore2.writeString("userAo", custId);
            GameClient.getInstance().startLogin(custId);
            MathUtil.init();
        }
        if (action == 12)
        {
            MyMidlet.restart();
        }
    }


    /**
     * Returns to the offline state with a fresh load-data button, then runs activate through the
     * base class.
     */
    public final void reset()
    {
        Camera.y = 0;
        Camera.x = 0;

        String name;
        if ((name = MathUtil.loadPrefString("armyUser")) == null)
        {
            menuItems[0].label = "Chơi mới";
            if (RecordStore2.readString("userAo") != null)
            {
                menuItems[0].label = "Chơi tiếp";
            }
        } else
        {
            if (name.equals(""))
            {
                menuItems[0].label = "Chơi mới";
                if (RecordStore2.readString("userAo") != null)
                {
                    menuItems[0].label = "Chơi tiếp";
                }
            } else
            {
                menuItems[0].label = "Chơi TK: " + name;
                if (menuItems[0].label.length() > 23)
                {
                    menuItems[0].label = menuItems[0].label.substring(0, 23);
                    menuItems[0].label += "...";
                }
            }
        }

        online = false;
        loadProgress = 0;
        ready = false;
        loading = false;
        elapsed = 0;
        Strings.connectingText();
        menuItems[2].label = "Máy chủ: " + serverNames[selectedServer];
        if (!online)
        {
            loadingDialog = new MenuItem("Tải dữ liệu", this, 2, null);
            loadingDialog.selected = true;
            loadingDialog.x = GameCore.screenWidth / 2 - buttonWidth / 2;
            loadingDialog.y = GameCore.screenHeight + 45;
            // The button is kept at least 26 px above maxHeight, e.g. a height of 320 puts it at
            // 365, which a maxHeight of 340 pulls up to 314.
            if (loadingDialog.y > GameCore.maxHeight - 26)
            {
                loadingDialog.y = GameCore.maxHeight - 26;
            }
        }
        if (!GameCore.isFullLayout)
        {
            selectedIndex4 = 0;
            updateSelection();
        }
        super.activate();
    }
}
