/*
 * Builds the start menu, the data-loading view shown before it, and the static server list that
 * both use. init fills the server arrays from the stored record or from a download, which
 * parseServers splits and saveServers writes back. The constructor lays out the buttons. enter and
 * openAlt refresh the first button's text and switch between the offline loading view (ready
 * false) and the full menu, and paint, update and handleInput each branch on that flag. Button
 * presses come back through onResult as action numbers. init must run before enter or openAlt,
 * since both read entries at selectedIndex.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Start menu. Items 0 to 3 fire actions 3 (play), 7 (choose account), 5 (server list) and 8
 * (graphics settings) in onResult. Server data is static so every instance and init share
 * one list.
 */
public final class Config extends Popup implements ResultListener
{
    /**
     * Display names of the servers. They share an index with serverAddresses, serverPorts and
     * serverFlags, and parseServers or init replaces all four together.
     */
    public static String[]  entries;
    public static String[]  serverAddresses;
    public static short[]   serverPorts;
    /**
     * Index of the key-focused button. handleInput wraps it within menuItems, and update and
     * updateSelection mark that button as selected.
     */
    private static int     focusIndex;
    private static boolean skipLoad;
    private static boolean hasSonyImei;
    /**
     * True when the last comma-separated entry of the parsed list is exactly "0". It is written
     * first in the saved record and init reads it back first.
     */
    private static boolean freeMode;
    /**
     * Its length, 3 or 4, bounds the focus wrapping and every loop over the buttons.
     */
    private        MenuItem[] menuItems;

    private static String serverListUrl = "http://game-servers.example/srvip/";
    private static String defaultServer = "Mobi Army 3:203.0.113.10:19150:0";
    /**
     * Index into the server arrays of the chosen server. Action 6 sets it from the picker, and
     * connect stores it under "svselect".
     */
    public static int     selectedIndex;
    /**
     * Set by the first connect call, so later calls keep the target already in MyMidlet.
     */
    private boolean connected = false;
    /**
     * Set by enter. While it is false in the offline view, paint shows the download prompt or the
     * progress bar.
     */
    public static boolean finished;
    /**
     * Progress of the download, 0 to 100. It fills the second bar in paint, and update drops the
     * loading button once it reaches 100.
     */
    public static int percent;
    public static int total;
    public static int received;
    /**
     * True once a download has been requested. paint then shows the progress bar instead of the
     * prompt, and action 2 will not send another request.
     */
    public static boolean active = false;
    /**
     * The offline button. openAlt first makes it the load-data button (action 2), then action 2
     * swaps in the cancel button (action 4). update clears it when loading ends.
     */
    private MenuItem     loadingDialog;
    /**
     * Text that paint inserts into the download prompt.
     */
    public         String serverInfo;
    /**
     * -1 means no connection state and connect sets 2. Any other value picks a 7 px tall frame row
     * of statImage in paint.
     */
    public static  int    selectedRow = -1;
    /**
     * True for the full menu, false for the offline loading view. enter sets it and openAlt clears
     * it.
     */
    public static  boolean ready;

    public Config()
    {
        // This flag is read only by loadServerList, so it stays false until a Config has been
        // constructed.
        hasSonyImei = System.getProperty("com.sonyericsson.imei") != null;

        int baseWidth = Game.screenWidth;

        // The fourth item (graphics settings) exists only at scale 1 and never on platforms C (STATE_READY)
        // or D (STATE_CLOSED). The switch below must stay in step with this count.
        int items_count = ScaledGraphics.scale == 1 ? 4 : 3;
        if (SysUtil.maxRetry == SysUtil.STATE_READY || SysUtil.maxRetry == SysUtil.STATE_CLOSED)
        {
            items_count = 3;
        }
        menuItems = new MenuItem[items_count];

        // The first item sits 16 px above the screen centre and each later item 30 px lower.
        int y = Game.centerY - 16;
        // Each case creates one button with its action number. The shared code after the switch
        // then places and sizes it.
        for (int i = 0; i < menuItems.length; i++)
        {
            switch (i)
            {
                case 0:
                    // Action 3 starts play. The text is chosen just below from the stored account
                    // data.
                    menuItems[0] = new MenuItem("", this, 3, null);
                    String name;
                    // A null or empty saved account name shows the new-game text, or the continue
                    // text once a guest id is stored under "userAo". enter and openAlt repeat
                    // this same rule.
                    if ((name = MathUtil.loadString("armyUser")) == null)
                    {
                        menuItems[0].text = "Chơi mới";
                        if (Format.readString("userAo") != null)
                        {
                            menuItems[0].text = "Chơi tiếp";
                        }
                    } else
                    {
                        if (name.equals(""))
                        {
                            menuItems[0].text = "Chơi mới";
                            if (Format.readString("userAo") != null)
                            {
                                menuItems[0].text = "Chơi tiếp";
                            }
                        } else
                        {
                            menuItems[0].text = "Chơi TK: " + name;
                            // long account names are cut to fit the button
                            if (menuItems[0].text.length() > 23)
                            {
                                // The 9-character "Chơi TK: " prefix leaves 14 characters of the
                                // name, so the cut text is 26 characters with the dots.
                                menuItems[0].text = menuItems[0].text.substring(0, 23);
                                menuItems[0].text += "...";
                            }
                        }
                    }
                    break;
                case 1:
                    menuItems[1] = new MenuItem("Chọn tài khoản", this, 7, null);
                    break;
                case 2:
                    // The server button starts with empty text. enter and openAlt label it with
                    // the chosen entry.
                    menuItems[2] = new MenuItem("", this, 5, null);
                    break;
                case 3:
                    menuItems[3] = new MenuItem("Cấu hình", this, 8, null);
                    break;

            }
            menuItems[i].y = y;
            menuItems[i].style = 1;
            // width doubles as the button width for centring, e.g. a 240 px screen gives x =
            // (240 - 160) / 2 = 40.
            menuItems[i].width = 160;
            menuItems[i].textWidth = 80;
            menuItems[i].x = (Game.screenWidth - menuItems[i].width) / 2;
            // For example, a centerY of 160 puts the buttons at y 144, 174, 204 and 234.
            y += 30;
        }
        // Without the full layout, keys drive the menu, so focus starts on item 0.
        if (!Game.touchMode)
        {
            focusIndex = 0;
            // updateSelection marks the item only when ready or at scale 1. Otherwise update marks
            // it on the next frame.
            updateSelection();
        }
    }

    /**
     * Fetches the primary and backup lists and parses exactly one of them. A null primary falls
     * back to the built-in single-server entry.
     */
    private static void loadServerList()
    {
        // Both requests use the same URL. The primary text comes from fetchContent and the backup
        // from fetchText.
        String response = SysUtil.fetchContent(serverListUrl);
        String responseBackup = SysUtil.fetchText(serverListUrl);
        new StringBuffer("aa= ").append(response);
        MathUtil.init();
        if (response == null)
        {
            // For example, a failed primary fetch leaves a single built-in server to parse.
            response = defaultServer;
        }
        // When the Sony IMEI property is present, the primary text is parsed with no backup; a short
        // one is replaced by the built-in entry.
        if (hasSonyImei)
        {
            parseServers(response.length() < 20 ? defaultServer : response);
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
                // For example, a 40-character primary against a 35-character backup parses the
                // primary, while 35 against 35 parses the backup.
                parseServers(response.length() < 20 ? defaultServer : response);
                return;
            }
            // The chosen backup is still replaced by the built-in entry when it is shorter than 20
            // characters.
            parseServers(responseBackup.length() < 20 ? defaultServer : responseBackup);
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
        String[] serverEntries;
        // The text is trimmed first so surrounding whitespace does not stick to the first or last
        // entry.
        serverEntries = MathUtil.splitString(raw.trim(), ",", 0); // split entries
        freeMode = serverEntries[serverEntries.length - 1].equals("0");
        entries = new String[serverEntries.length];
        serverAddresses = new String[serverEntries.length];
        serverPorts = new short[serverEntries.length];
        // All four arrays are sized to the entry count before filling. A throw part way leaves
        // later slots null or zero and skips the save below.
        serverFlags = new byte[serverEntries.length];

        for (int i = 0; i < serverEntries.length; i++)
        {
            // each entry is name:host:port:flag
            String[] s = MathUtil.splitString(serverEntries[i].trim(), ":", 0);
            // For example, "Alpha:host.test:1234:0" gives name "Alpha", host "host.test", port
            // 1234 and flag 0.
            entries[i] = s[0];
            serverAddresses[i] = s[1];
            serverPorts[i] = Short.parseShort(s[2]);
            serverFlags[i] = Byte.parseByte(s[3].trim());
        }

        // save to recordstore
        saveServers();
        Game.refreshAll();
    }

    /**
     * Draws either the offline view or the full menu. The full menu has the logo, the buttons and
     * a server status marker. The version text is drawn at the top right in every state.
     */
    public final void paint(ScaledGraphics g)
    {
        if (!ready)
        {
            // Offline, the translation and clip are reset to the full screen before drawing.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.clipRect(0, 0, screenWidth, screenHeight);
            if (!finished && !active)
            {
            }
        } else
        {
            // The full menu draws the shared backdrop instead of clearing the screen.
            ClickHandler.drawBackdrop(g);
        }
        Fonts.smallFont.drawString(g, "v9.9.9", Game.screenWidth - 2, 2, 1);
        int baseX = Game.screenWidth;
        // While a dialog is open, only the background and the version text are drawn here.
        if (Game.activeDialog == null)
        {
            if (ready)
            {
                int frogY;
                // The logo sits 70 px above the bottom but never higher than y = 45, e.g. a 100 px
                // screen gives 30, which becomes 45.
                if ((frogY = Game.centerY - 70) < 45) frogY = 45;
                g.drawImage(TrainingScreen.logoImage, Game.centerX, frogY, 3);
                for (int i = 0; i < menuItems.length; i++) menuItems[i].paint(g);

                g.setClip(0, 0, screenWidth, screenHeight);
                // selectedRow -1 means no connection state, so the cursor marks the server item.
                // Otherwise a 7x7 frame from row selectedRow of statImage is drawn 10 px left of
                // the centred server text.
                if (selectedRow == -1)
                {
                    Game.drawLoading(5, menuItems[2].y + 11, g);
                    return;
                }
                // For example, selectedRow 2 takes the frame at y 14 of statImage. It is placed 9
                // px below the server button's top.
                g.drawRegion(InventoryScreen.statImage, 0, selectedRow * 7, 7, 7, 0, ((Game.screenWidth - Fonts.font.stringWidth(menuItems[2].text)) >> 1) - 10, menuItems[2].y + 3 + 6, 0);
                return;
            }
            // This is reached only in the offline view. After enter sets finished, nothing more is
            // drawn here.
            if (!finished) // loading configs
            {
                int logoY = Game.centerY - 32;
                g.drawImage(TrainingScreen.logoImage, Game.centerX, logoY, 3);
                if (active)
                {
                    if (loadingDialog != null)
                    {
                        loadingDialog.paint(g);
                    }
                    Fonts.textFont.drawString (g, "Đang tải dữ liệu", Game.screenWidth / 2, Game.centerY + 24, 2);
                    // The first bar is drawn full as the track, then the second is drawn over it
                    // filled to percent, 0 to 100.
                    TrainingScreen.drawBarFill(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, Game.screenWidth / 2 - 50, Game.centerY + 45, 100, 100.0F, g);
                    TrainingScreen.drawBarFill(TrainingScreen.lineColor20Image, TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image, Game.screenWidth / 2 - 50, Game.centerY + 45, 100, percent, g);
                    return;
                }
                // Before a download starts, the prompt names serverInfo, and the load-data button
                // is drawn below it.
                Fonts.textFont.drawString (g, new StringBuffer("Tải ").append(serverInfo).append (" dữ liệu để chơi").toString(), Game.centerX, Game.centerY + 24, 2);
                if (loadingDialog != null)
                {
                    loadingDialog.paint(g);
                    return;
                }
            }
        }
    }

    /**
     * Runs each frame: the shared click handling, the key-focus highlight and, in the offline
     * view, the camera drift and removal of the loading button once loading is done.
     */
    public final void update()
    {
        ClickHandler.update();
        if (!Game.touchMode)
        {
            for (int i = 0; i < menuItems.length; i++)
            {
                // This is reapplied every frame, unlike updateSelection, whatever the ready flag
                // or scale.
                menuItems[i].selected = i == focusIndex;
            }
        }
        if (!ready)
        {
            // While offline, the camera drifts one pixel per frame.
            Camera.camX++;
            if (finished || percent == 100)
            {
                // Dropping the button stops paint from drawing it and handleInput from hitting it.
                loadingDialog = null;
            }
        }
        super.update();
    }

        /**
         * Also makes the focused item the middle soft key, so the fire key activates it. This does
         * nothing unless ready or at scale 1.
         */
        private void updateSelection()
        {
            if (ready || ScaledGraphics.scale == 1)
            {
                for (int i = 0; i < menuItems.length; i++)
                {
                    if (i == focusIndex)
                    {
                        menuItems[i].selected = true;
                    } else
                    {
                        menuItems[i].selected = false;
                    }
                }
                midButton = menuItems[focusIndex];
                return;
            }
        }

    /**
     * Touch input hits the offline button or the menu buttons, and key input moves the focus. The
     * base handler runs on every path.
     */
    public final void handleInput()
    {
        if (Game.touchMode)
        {
            if (!ready)
            {
                if (loadingDialog != null && loadingDialog.checkTouch())
                {
                    loadingDialog.activate();
                }

                super.handleInput();
                return;
            }
            // touch screen UI
            for (int i = 0; i < menuItems.length; i++)
            {
                if (menuItems[i] != null && menuItems[i].checkTouch())
                {
                    // Every touched button fires. Each one reaches onResult with its own action
                    // number.
                    menuItems[i].activate();
                }
            }

        } else
            if (ready || ScaledGraphics.scale == 1)
            {
                // Key 8 moves down and key 2 moves up, both wrapping around. Each flag is cleared
                // so one press moves exactly one step.
                if (Game.keyPressed[8])
                {
                    Game.keyPressed[8] = false;
                    focusIndex++;
                    if (focusIndex > menuItems.length - 1)
                    {
                        focusIndex = 0;
                    }
                    updateSelection();
                }
                if (Game.keyPressed[2])
                {
                    Game.keyPressed[2] = false;
                    focusIndex--;
                    if (focusIndex < 0)
                    {
                        focusIndex = menuItems.length - 1;
                    }
                    updateSelection();
                }
            }
        super.handleInput();
    }

    /**
     * The fourth per-server field, indexed like entries. It is written by parseServers, saved by
     * saveServers and read back by init.
     */
    private static byte[] serverFlags;

    /**
     * Record layout: boolean freeMode, byte count, then per server UTF name, UTF host, short port
     * and byte flag. init reads the same order. The count comes back through readByte,
     * so a list must stay at or below 127 entries.
     */
    private static void saveServers()
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try
        {
            dos.writeBoolean(freeMode);
            dos.writeByte(entries.length);
            for (int i = 0; i < entries.length; i++)
            {
                dos.writeUTF(entries[i]);
                dos.writeUTF(serverAddresses[i]);
                dos.writeShort(serverPorts[i]);
                dos.writeByte(serverFlags[i]);
            }
            // DataOutputStream writes straight into the byte buffer, so the bytes are complete
            // before close.
            Format.storeBytes("MAlink", os.toByteArray());
            dos.close();
        } catch (Exception e)
        {
            // A failure is only printed. When it comes before storeBytes, nothing is stored.
            e.printStackTrace();
        }
    }

    /**
     * Platforms F, D and E (STATE_OVER, STATE_CLOSED, STATE_PAUSED) always fetch a fresh list. Others use the cached record and fetch only
     * when none is stored. A truncated record throws part way and leaves later entries null or
     * zero.
     */
    public static void init()
    {
        if (SysUtil.maxRetry == SysUtil.STATE_OVER || SysUtil.maxRetry == SysUtil.STATE_CLOSED || SysUtil.maxRetry == SysUtil.STATE_PAUSED)
        {
            loadServerList();
            return;
        }
        // The same "MAlink" key that saveServers writes.
        byte[] data = Format.loadBytes("MAlink");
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
            // The count is read as a signed byte, the same way saveServers writes it.
            int nSv = dis.readByte();
            entries = new String[nSv];
            serverAddresses = new String[nSv];
            serverPorts = new short[nSv];
            serverFlags = new byte[nSv];
            for (int i = 0; i < nSv; i++)
            {
                entries[i] = dis.readUTF();
                serverAddresses[i] = dis.readUTF();
                serverPorts[i] = dis.readShort();
                serverFlags[i] = dis.readByte();
            }
            dis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the menu: it resets the camera, sets the first button's text by the constructor's
     * rule, switches to the full menu when allowed, and labels the server button.
     */
    public final void enter()
    {
        Camera.camY = 0;
        Camera.camX = 0;
        String name;
        if ((name = MathUtil.loadString("armyUser")) == null)
        {
            menuItems[0].text = "Chơi mới";
            if (Format.readString("userAo") != null)
            {
                menuItems[0].text = "Chơi tiếp";
            }
        } else
        {
            if (name.equals(""))
            {
                menuItems[0].text = "Chơi mới";
                if (Format.readString("userAo") != null)
                {
                    menuItems[0].text = "Chơi tiếp";
                }
            } else
            {
                menuItems[0].text = "Chơi TK: " + name;
                if (menuItems[0].text.length() > 23)
                {
                    menuItems[0].text = menuItems[0].text.substring(0, 23);
                    menuItems[0].text += "...";
                }
            }
        }
        skipLoad = false;
        LoginScreen.instance = null;
        // Online mode is entered when "vcBig" is positive or at scale 1. Otherwise the
        // data-loading screen stays.
        if ((Format.readInt("vcBig") > 0) || ScaledGraphics.scale == 1)
        {
            ready = true;
            ClickHandler.setBackground(6);
        }
        // finished is set on both paths, so the offline view no longer draws the download prompt
        // or the progress bar.
        finished = true;
        // This requires a loaded server list and selectedIndex within its bounds.
        menuItems[2].text = "Máy chủ: " + entries[selectedIndex];
        super.enter();
    }

    /**
     * Only the first call records the choice and target. Later calls reconnect to whatever
     * MyMidlet.serverAddress and port hold, which action 6 may have changed.
     */
    public final void connect()
    {
        if (!connected)
        {
            selectedRow = 2; // starting CONNECT state
            Format.storeInt("svselect", selectedIndex);
            MyMidlet.serverAddress = serverAddresses[selectedIndex];
            MyMidlet.serverPort = serverPorts[selectedIndex];
            MathUtil.saveLink(MyMidlet.serverAddress + ":" + MyMidlet.serverPort + ":" + "link");
            connected = true;
        }

        // Every call, first or not, starts a new connect and start on the network client with the
        // current provider.
        NetworkClient.getInstance().connect(MyMidlet.provider);
        NetworkClient.getInstance().start();
    }

    /**
     * Dispatches menu actions by number. Several blocks may run for one call, since these are
     * independent ifs.
     */
    public final void onResult(int action, Object arg)
    {
        new StringBuffer("perform ").append(action);
        MathUtil.init();

        if (action == 1000)
        {
            LoginScreen.connectSession();
        }

        // Actions 1 and 4 (cancel) return to the offline load-data view through the shared
        // Game.labelTable instance, which is created on first use. Both reset the progress
        // counters.
        if (action == 1 || action == 4)
        {

            if (Game.labelTable == null)
            {
                Game.labelTable = new Config();
            }
            if (!ready) TrainingScreen.scrollTarget = -100;
            received = 0;
            percent = 0;
            Game.labelTable.openAlt();
            active = false;
            loadingDialog.selected = true;
            // The middle soft key now fires action 2, the download.
            midButton = new MenuItem("", this, 2, null);
        }

        // Starts the data download and swaps the prompt for a cancel button (action 4). The
        // active flag keeps repeated presses from sending a second request.
        if (action == 2)
        {
            LoginScreen.connectSession();
            loadingDialog = new MenuItem("Hủy", this, 4, null);
            loadingDialog.x = Game.screenWidth / 2 - Popup.buttonWidth / 2;
            loadingDialog.y = Game.centerY + 65;

            // From here the middle soft key fires action 4, so the fire key cancels.
            midButton = new MenuItem("", this, 4, null);
            if (!active)
            {
                NetworkClient.getInstance().requestResourcePack();
                if (!Game.touchMode)
                {
                    loadingDialog.selected = true;
                    midButton = new MenuItem("", this, 4, null);
                }
                active = true;
            }
        }

        // Play opens the login screen, then checks whether a non-empty account name and guest id
        // are stored.
        if (action == 3)
        {
            MathUtil.init();
            LoginScreen.getInstance().enter();
            boolean armyName;
            armyName = !(Format.readString("armyUser") == null);
            if (armyName)
            {
                if (Format.readString("armyUser").equals(""))
                {
                    armyName = false;
                }
            }
            boolean armyPass;
            armyPass = !(Format.readString("userAo") == null);
            if (armyPass)
            {
                if (Format.readString("userAo").equals(""))
                {
                    armyPass = false;
                }
            }

            // With neither an account name nor a guest id stored, a fresh login starts. Otherwise
            // the login screen logs in with its saved data.
            if (!armyName && !armyPass)
            {
                LoginScreen.connectSession();
                Game.showStatus(Strings.getConnectingText());
                String custId;
                custId = Format.readString("userAo");
                if (custId != null && !custId.equals(""))
                {
                    LoginScreen.getInstance().autoLogin = true;
                    NetworkClient.getInstance().login(custId, "", "9.9.9", (byte) 1);
                    Game.showStatus(Strings.getConnectingText());
                } else
                {
                    NetworkClient.getInstance().openSession("");
                }
                MathUtil.init();
            } else
            {
                // With a stored name or guest id, the login itself is left to the login screen.
                LoginScreen.getInstance().doLogin();
            }
        }

        // Server list: on the three platforms that always fetch, the list is refreshed first. With
        // two or more entries a picker opens, and each of its items fires action 6.
        if (action == 5)
        {
            if (SysUtil.maxRetry == SysUtil.STATE_OVER || SysUtil.maxRetry == SysUtil.STATE_CLOSED || SysUtil.maxRetry == SysUtil.STATE_PAUSED) loadServerList();
            // A single server needs no picker.
            if (entries.length == 1) return;

            MenuList itemList = new MenuList("");
            for (int i = 0; i < entries.length; i++)
            {
                itemList.addElement(new MenuItem(entries[i], this, 6, null));
            }
            Game.menuScroller.open(itemList);
        }
        if (action == 6)
        {
            // The picker's index matches the entries order, since the items were added in that
            // order.
            selectedIndex = Game.menuScroller.selectedIndex;

            ConnectionManager network = ConnectionManager.getInstance();
            // The old connection is closed first so the next connect goes to the newly chosen
            // host. Clearing selectedRow returns the server item to the plain cursor.
            if (network.isConnected) // if connected to the old server
            {
                ConnectionManager.getInstance().disconnect();
                selectedRow = -1;
            }

            // The new target is set directly, so a connect after its first call goes here.
            MyMidlet.serverAddress = serverAddresses[selectedIndex];
            MyMidlet.serverPort = serverPorts[selectedIndex];

            LoginScreen.connectSession();

            // Only the label changes here. No connection is started.
            menuItems[2].text = "Máy chủ: " + entries[selectedIndex];
        }
        if (action == 7)
        {
            LoginScreen.getInstance().enter();
        }

        if (action == 8)
        {
            // A stored "graphic" value of 1 means low. Any other value, including none stored,
            // counts as high.
            final boolean lowGraphics = Format.readInt("graphic") == 1;
            MenuList graphList = new MenuList("cau hinh");
            graphList.addElement(new MenuItem("Hình ảnh thấp", this, 9, null));
            graphList.addElement(new MenuItem("Hình ảnh cao", this, 10, null));
            Game.menuScroller.open(graphList);
            // The list opens on the current setting: index 0 low, index 1 high.
            if (lowGraphics) Game.menuScroller.selectedIndex = 0;
            else Game.menuScroller.selectedIndex = 1;
        }

        if (action == 9)
        {
            // Both keys are written together and take effect only after a restart, which the
            // dialog offers through action 12.
            MathUtil.saveInt("graphic", 1);
            MathUtil.saveInt("effect", 1);
            Game.showMessage("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.yesLabel(), this, 12, null));
        }

        if (action == 10)
        {
            // High graphics writes 0 to both keys.
            MathUtil.saveInt("graphic", 0);
            MathUtil.saveInt("effect", 0);
            Game.showMessage("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.yesLabel(), this, 12, null));
        }

        if (action == 11)
        {
            // perform AO login
            LoginScreen.getInstance().enter();
            LoginScreen.connectSession();
            Game.showStatus(Strings.getConnectingText());
            String custId;
            // The IMEI from SysUtil is used as the guest id when it is non-empty.
            custId = SysUtil.getImei();
            if (custId == null || custId.equals(""))
            {
                // Without a platform account, the guest id is the current millisecond time, an
                // "a", and a value from randomRange(0, 100), e.g. "123456a7". Storing it under
                // "userAo" makes the first item read as continue from then on.
                custId = String.valueOf(System.currentTimeMillis()) + "a" + MathUtil.randomRange(0, 100);
            }
            // The id is saved before the session opens, so the first button shows continue on the
            // next enter.
            Format.saveString("userAo", custId);
            NetworkClient.getInstance().openSession(custId);
            MathUtil.init();
        }
        // The restart confirmation from actions 9 and 10 exits the app.
        if (action == 12)
        {
            MyMidlet.exit();
        }
    }


    /**
     * Returns to the offline state with a fresh load-data button, then runs enter through the
     * base class.
     */
    public final void openAlt()
    {
        Camera.camY = 0;
        Camera.camX = 0;

        String name;
        if ((name = MathUtil.loadString("armyUser")) == null)
        {
            menuItems[0].text = "Chơi mới";
            if (Format.readString("userAo") != null)
            {
                menuItems[0].text = "Chơi tiếp";
            }
        } else
        {
            if (name.equals(""))
            {
                menuItems[0].text = "Chơi mới";
                if (Format.readString("userAo") != null)
                {
                    menuItems[0].text = "Chơi tiếp";
                }
            } else
            {
                menuItems[0].text = "Chơi TK: " + name;
                if (menuItems[0].text.length() > 23)
                {
                    menuItems[0].text = menuItems[0].text.substring(0, 23);
                    menuItems[0].text += "...";
                }
            }
        }

        // Resets all loading state, so the progress starts from zero and the prompt shows again.
        ready = false;
        percent = 0;
        finished = false;
        active = false;
        received = 0;
        Strings.getConnectingText();
        menuItems[2].text = "Máy chủ: " + entries[selectedIndex];
        // ready was just cleared, so this block always runs and builds a fresh load-data button.
        if (!ready)
        {
            // Action 2 starts the download. The button starts selected, so the fire key reaches
            // it.
            loadingDialog = new MenuItem("Tải dữ liệu", this, 2, null);
            loadingDialog.selected = true;
            loadingDialog.x = Game.screenWidth / 2 - buttonWidth / 2;
            loadingDialog.y = Game.centerY + 45;
            // The button is kept at least 26 px above the screen bottom, e.g. a centre of 160 puts it at
            // 205, and a screen height of 220 pulls it up to 194.
            if (loadingDialog.y > Game.screenHeight - 26)
            {
                loadingDialog.y = Game.screenHeight - 26;
            }
        }
        // Key focus goes back to the first button.
        if (!Game.touchMode)
        {
            focusIndex = 0;
            updateSelection();
        }
        super.enter();
    }
}
