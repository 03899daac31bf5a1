/*
 * Runs the start screen, which offers play, account, server and sometimes settings buttons, and
 * owns the server list the game connects to. The list arrives as comma-separated
 * "name:host:port:type" text from GameOver. It is parsed into four index-aligned static arrays,
 * saved as binary under "MAlink", and read back by restoreServerList on later starts. Button
 * presses reach handleCommand as numeric action codes that open menus, change the server, start
 * the data download or log in. Most state is static and shared with paint and tick: ready,
 * downloading, progress and isLoading decide what is drawn. The list must be loaded before show or
 * resetState, because both index serverNames by selectedServer.
 */
package tab_3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class ServerSelectMenu extends BaseMenu implements CommandListener2
{
    /**
     * Built once in the constructor: index 0 plays, 1 chooses the account, 2 shows and changes the
     * server, and 3 opens settings when it exists.
     */
    private Button[] buttons; 
    /**
     * Keyboard focus within buttons; handleInput wraps it, and it is copied onto the pressed flags
     * each tick.
     */
    private static int selectedIndex;
    /**
     * Makes connectToServer record the chosen host and port only on its first call for this
     * instance.
     */
    private boolean connected = false;
    /**
     * serverNames, serverAddresses, serverPorts and serverTypes are parallel arrays: entry i of
     * each describes the same server.
     */
    public static String[] serverNames;
    public static String[] serverAddresses;
    public static short[] serverPorts;
    private static boolean flag;
    private static boolean hasImei;
    
    private static byte[] serverTypes;
    /**
     * True only when the whole last comma-separated entry of the parsed text is "0"; it is saved
     * and restored with the list.
     */
    private static boolean testMode;
    private static String serverListUrl = "http://gameserver.example/srvip/";
    /**
     * Fallback in the same name:host:port:type form, used when a fetched list is missing or too
     * short, or yields no valid entry.
     */
    private static String defaultServer = "Main Server:203.0.113.10:19150:0";
    /**
     * Index into the server arrays. It must stay below serverNames.length, because show and
     * resetState read serverNames[selectedServer].
     */
    public static int selectedServer;
    public static boolean ready;
    /**
     * Download progress, drawn against a bar whose full value is 100. Reaching 100 while not
     * loading makes tick drop the overlay button.
     */
    public static int progress;
    public static int counter;
    public static int panelY;
    public static boolean downloading = false;
    /**
     * The single button drawn under the logo before ready: first the download button built in
     * resetState, then the cancel button built for action 2.
     */
    private Button overlay;
    public String loadingLabel;
    /**
     * At -1, paint draws a spinner beside the server button; any other value selects the row of
     * 7-pixel icons in statusIcons.
     */
    public static int selectedButton = -1;
    public static boolean isLoading;

    public ServerSelectMenu()
    {
        hasImei = System.getProperty("com.sonyericsson.imei") != null;
        int cw = GameCanvas.canvasWidth;
        // Four buttons are made only in graphics mode 1, and the platform check below cuts back to
        // three on the two listed platforms, so buttons[3] exists only in that case.
        int buttonCount = Graphics2.mode == 1 ? 4 : 3;
        if( GameOver.platform != GameOver.PLATFORM_NO_SETTINGS && GameOver.platform != GameOver.PLATFORM_STATELESS)
        {
        }
        else
            buttonCount = 3;
        buttons = new Button[buttonCount];
        int y = GameCanvas.centerY - 16;
        for(int i = 0; i < buttons.length; i++)
        {
            switch(i)
            {
            case 0:
                buttons[0] = new Button("", this, 3, null);
                String userName = MathUtil.loadString("armyUser");
                // A missing or empty saved name shows the new-game label, switched to the continue
                // label when a "userAo" id is saved. A real name shows the account label.
                if(userName == null)
                {
                    buttons[0].label = "Ch\u01A1i m\u1edbi";
                    if(SaveData.loadString("userAo") != null)
                        buttons[0].label = "Ch\u01A1i ti\u1ebfp";
                } else
                if(userName.equals(""))
                {
                    buttons[0].label = "Ch\u01A1i m\u1edbi";
                    if(SaveData.loadString("userAo") != null)
                        buttons[0].label = "Ch\u01A1i ti\u1ebfp";
                } else
                {
                    buttons[0].label = (new StringBuffer("Ch\u01A1i TK: ")).append(userName).toString();
                    // The account label is capped at 23 characters plus "...". The 9-character
                    // prefix leaves room for 14 name characters, so a 20-character name gives a
                    // 26-character label.
                    if(buttons[0].label.length() > 23)
                    {
                        buttons[0].label = buttons[0].label.substring(0, 23);
                        buttons[0].label += "...";
                    }
                }
                break;

            case 1:
                buttons[1] = new Button("Ch\u1ECDn t\u00E0i kho\u1EA3n", this, 7, null);
                break;

            case 2:
                buttons[2] = new Button("", this, 5, null);
                break;

            case 3:
                buttons[3] = new Button("C\u1EA5u h\u00ECnh", this, 8, null);
                break;
            }
            // Buttons stack downward 30 pixels apart, starting at centerY-16, and are centred
            // horizontally with width 160.
            buttons[i].posY = y;
            buttons[i].style = 1;
            buttons[i].width = 160;
            buttons[i].height = 80;
            buttons[i].posX = (cw - buttons[i].width) / 2;
            y += 30;
        }

        // Without touch, focus starts on the first button; updateSelection only marks it while
        // isLoading is set or in mode 1.
        if(!GameCanvas.touchScreen)
        {
            selectedIndex = 0;
            updateSelection();
        }
    }

    private static void loadServerList()
    {
        // Both remote lists are fetched before either is checked; the branches below choose which
        // one to parse.
        String secondaryList = GameOver.getSecondaryList(serverListUrl);
        String primaryList = GameOver.getPrimaryList(serverListUrl);
        (new StringBuffer("aa= ")).append(secondaryList);
        MathUtil.noOp();
        if(secondaryList == null)
        {
            // From here on secondaryList is never null, so the default stands in for a failed
            // secondary fetch.
            secondaryList = defaultServer;
        }
        // When the Sony Ericsson IMEI system property is present, only the secondary list (or the
        // default) is parsed.
        if(hasImei)
        {
            parseServerList(secondaryList);
            return;
        }
        if(secondaryList == null && primaryList != null)
        {
            if(primaryList.equals("") || primaryList.length() < 20)
                primaryList = defaultServer;
            parseServerList(primaryList);
        }
        // Without a primary list, a secondary list that is empty or shorter than 20 characters is
        // replaced by the default.
        if(secondaryList != null && primaryList == null)
        {
            if(secondaryList.equals("") || secondaryList.length() < 20)
                secondaryList = defaultServer;
            parseServerList(secondaryList);
        }
        // With both lists, the longer one is parsed and a tie goes to the primary. If the chosen
        // text yields no entry, parseServerList falls back to the default itself.
        if(secondaryList != null && primaryList != null)
            if(secondaryList.length() > primaryList.length())
                parseServerList(secondaryList);
            else
                parseServerList(primaryList);
    }

    private static void parseServerList(String rawList)
    {
        (new StringBuffer(" ")).append(rawList);
        MathUtil.noOp();
        // Entries are "name:host:port:type", separated by commas
        String entries[] = MathUtil.splitString(rawList.trim(), ",", 0);
        // testMode looks at the last entry as a whole, so text ending in ",0" sets it.
        testMode = entries[entries.length - 1].equals("0");
        String[] names = new String[entries.length];
        String[] addresses = new String[entries.length];
        short[] ports = new short[entries.length];
        byte[] types = new byte[entries.length];
        int count = 0;
        for(int i = 0; i < entries.length; i++)
        {
            String fields[] = MathUtil.splitString(entries[i].trim(), ":", 0);
            if(fields == null || fields.length < 4)
                continue;
            // Port and type are parsed before anything is stored, and count only advances once all
            // four fields are kept, so a rejected entry leaves the arrays aligned. A port above
            // 32767 fails Short.parseShort, so "A:h:19150:1,B:h:99999:1" keeps only A.
            try
            {
                ports[count] = Short.parseShort(fields[2]);
                types[count] = Byte.parseByte(fields[3].trim());
            }
            catch(NumberFormatException err)
            {
                continue;
            }
            names[count] = fields[0];
            addresses[count] = fields[1];
            count++;
        }
        // When nothing parsed, the default text is parsed instead. The equality test stops the
        // recursion from repeating if the default itself yields nothing.
        if(count == 0 && !rawList.equals(defaultServer))
        {
            parseServerList(defaultServer);
            return;
        }
        // Exact-size copies replace the static arrays; the list is then saved and GameCanvas is
        // told that it has loaded.
        serverNames = new String[count];
        serverAddresses = new String[count];
        serverPorts = new short[count];
        serverTypes = new byte[count];
        System.arraycopy(names, 0, serverNames, 0, count);
        System.arraycopy(addresses, 0, serverAddresses, 0, count);
        System.arraycopy(ports, 0, serverPorts, 0, count);
        System.arraycopy(types, 0, serverTypes, 0, count);

        saveServerList();
        GameCanvas.onServerListLoaded();
    }

    public final void paint(Graphics2 g)
    {
        if(!isLoading)
        {
            // Undoes any translation and clips to the full screen before clearing to black.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            if(!ready && !downloading);
        }
        else
        {
            ScreenFrame.drawBackground(g);
        }
        Fonts.smallFont.drawString(g, "v9.9.9", GameCanvas.canvasWidth - 2, 2, 1);
        int cw = GameCanvas.canvasWidth;
        // While a dialog is open, only the background and the version text are drawn here.
        if(GameCanvas.currentDialog != null)
            return;
        if(isLoading)
        {
            int yoff = GameCanvas.centerY - 70;
            // The logo sits 70 pixels above centre but never higher than y=45.
            if(yoff < 45)
                yoff = 45;
            g.drawImage(TrainingScreen.logoImage, GameCanvas.centerX, yoff, 3);

            for(int i = 0; i < buttons.length; i++)
                buttons[i].draw(g);

            g.setClip(0, 0, screenWidth, screenHeight);
            // The status icon is placed 10 pixels left of the centred server label, using that
            // label's font width.
            if(selectedButton == -1)
                GameCanvas.drawSpinner(5, buttons[2].posY + 11, g);
            else
                g.drawRegion(GameMenuScreen.statusIcons, 0, selectedButton * 7, 7, 7, 0, (GameCanvas.canvasWidth - Fonts.buttonFont.getWidth(buttons[2].label) >> 1) - 10, buttons[2].posY + 9, 0);
        } else
        {
            if(!ready)
            {
                g.drawImage(TrainingScreen.logoImage, GameCanvas.centerX, GameCanvas.centerY - 32, 3);
                if(downloading)
                {
                    if(overlay != null)
                    {
                        overlay.draw(g);
                    }
                    Fonts.textFont.drawString(g, "\u0110ang t\u1EA3i d\u1EEF li\u1EC7u", GameCanvas.canvasWidth / 2, GameCanvas.centerY + 24, 2);
                    // The background bar is drawn full at 100 and the fill bar at progress over
                    // it; both are 100 pixels wide and centred.
                    TrainingScreen.drawProgressBar(TrainingScreen.progressBackLeft, TrainingScreen.progressBackMiddle, TrainingScreen.progressBackRight, GameCanvas.canvasWidth / 2 - 50, GameCanvas.centerY + 45, 100, 100F, g);
                    TrainingScreen.drawProgressBar(TrainingScreen.progressFillLeft, TrainingScreen.progressFillMiddle, TrainingScreen.progressFillRight, GameCanvas.canvasWidth / 2 - 50, GameCanvas.centerY + 45, 100, progress, g);
                } else
                {
                    Fonts.textFont.drawString(g, (new StringBuffer("T\u1EA3i ")).append(loadingLabel).append(" d\u1EEF li\u1EC7u \u0111\u1EC3 ch\u01A1i").toString(), GameCanvas.centerX, GameCanvas.centerY + 24, 2);
                    if(overlay != null)
                    {
                        overlay.draw(g);
                    }
                }
            }
        }
    }


    public final void tick()
    {
        ScreenFrame.update();
        if(!GameCanvas.touchScreen)
        {
            // Keyboard focus is copied onto the pressed flags every tick, overriding any other
            // pressed state.
            for(int i = 0; i < buttons.length; i++)
                buttons[i].pressed = i == selectedIndex;
        }
        if(!isLoading)
        {
            // cameraX advances by one each tick while not loading; show and resetState set it back
            // to zero.
            Camera.cameraX++;
            // Once ready or fully downloaded, the overlay button is discarded, so paint and
            // handleInput stop using it.
            if(ready || progress == 100)
            {
                overlay = null;
            }
        }
        super.tick();
    }

    private void updateSelection()
    {
        // Focus is shown only in the loading layout or in mode 1, and the focused button becomes
        // middleCommand for the base menu.
        if(isLoading || Graphics2.mode == 1)
        {
            for(int i = 0; i < buttons.length; i++)
                if(i == selectedIndex)
                    buttons[i].pressed = true;
                else
                    buttons[i].pressed = false;

            middleCommand = buttons[selectedIndex];
            return;
        }
    }

    public final void handleInput()
    {
        if(GameCanvas.touchScreen)
        {
            // Before loading, only the overlay button takes taps, then the base menu handles input
            // and the method returns. In the loading layout every button is hit-tested, and the
            // base menu still runs at the end.
            if(!isLoading)
            {
                if(overlay != null && overlay.hitTest())
                    overlay.fire();

                super.handleInput();
                return;
            }
            for(int i = 0; i < buttons.length; i++)
            {
                if(buttons[i] != null && buttons[i].hitTest())
                    buttons[i].fire();
            }
        }
        else if(isLoading || Graphics2.mode == 1)
        {
            // Key flags are cleared when consumed, so one press moves focus once. Moving down past
            // the last button wraps to 0, so with three buttons index 2 goes to 0; moving up from
            // 0 wraps to the last button.
            if(GameCanvas.keyPressed[8])
            {
                GameCanvas.keyPressed[8] = false;
                selectedIndex++;
                if(selectedIndex > buttons.length - 1)
                    selectedIndex = 0;
                updateSelection();
            }
            if(GameCanvas.keyPressed[2])
            {
                GameCanvas.keyPressed[2] = false;
                selectedIndex--;
                if(selectedIndex < 0)
                    selectedIndex = buttons.length - 1;
                updateSelection();
            }
        }

        super.handleInput();
    }

    private static void saveServerList()
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);
        try
        {
            // Layout is testMode as a boolean, the count as one byte, then for each server a UTF
            // name, a UTF address, a short port and a byte type. restoreServerList reads exactly
            // this order.
            dos.writeBoolean(testMode);
            dos.writeByte(serverNames.length);
            for(int i = 0; i <  serverNames.length; i++)
            {
                dos.writeUTF(serverNames[i]);
                dos.writeUTF(serverAddresses[i]);
                dos.writeShort(serverPorts[i]);
                dos.writeByte(serverTypes[i]);
            }

            SaveData.saveBytes("MAlink", bo.toByteArray());
            dos.close();
        }catch(Exception err){
            err.printStackTrace();
        }
    }

    public static void restoreServerList()
    {
        // These platforms always fetch the list instead of using the stored copy
        if(GameOver.platform == GameOver.PLATFORM_ALWAYS_FETCH || GameOver.platform == GameOver.PLATFORM_STATELESS || GameOver.platform == GameOver.PLATFORM_NO_CACHE)
        {
            loadServerList();
            return;
        }
        byte buffer[] = SaveData.loadBytes("MAlink");
        // Without a saved copy, the list is fetched and parsed, and parsing also saves it for the
        // next start.
        if(buffer == null)
        {
            loadServerList();
            return;
        }
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bi);
        try
        {
            testMode = dis.readBoolean();
            // The saved count sizes all four arrays before the entries are read back in the order
            // they were written.
            serverNames = new String[dis.readByte()];
            serverAddresses = new String[serverNames.length];
            serverPorts = new short[serverNames.length];
            serverTypes = new byte[serverNames.length];

            for(int i = 0; i < serverNames.length; i++)
            {
                serverNames[i] = dis.readUTF();
                serverAddresses[i] = dis.readUTF();
                serverPorts[i] = dis.readShort();
                serverTypes[i] = dis.readByte();
            }
            dis.close();
        }catch (IOException err){
            err.printStackTrace();
        }
    }

    public final void show()
    {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        String userName = MathUtil.loadString("armyUser");
        if(userName == null)
        {
            buttons[0].label = "Ch\u01A1i m\u1edbi";
            if(SaveData.loadString("userAo") != null)
                buttons[0].label = "Ch\u01A1i ti\u1ebfp";
        } else
        if(userName.equals(""))
        {
            buttons[0].label = "Ch\u01A1i m\u1edbi";
            if(SaveData.loadString("userAo") != null)
                buttons[0].label = "Ch\u01A1i ti\u1ebfp";
        } else
        {
            buttons[0].label = (new StringBuffer("Ch\u01A1i TK: ")).append(userName).toString();
            if(buttons[0].label.length() > 23)
            {
                buttons[0].label = buttons[0].label.substring(0, 23);
                buttons[0].label += "...";
            }
        }

        flag = false;
        LoginScreen.instance = null;

        // A saved "vcBig" above zero, or graphics mode 1, switches to the loading layout with
        // every button shown. ready is set either way, so the download prompt is not drawn.
        if(SaveData.loadInt("vcBig") > 0 || (Graphics2.mode == 1) )
        {
            isLoading = true;
            ScreenFrame.setState(6);
        }
        ready = true;
        // Needs a loaded server list, since it indexes serverNames by selectedServer.
        buttons[2].label = (new StringBuffer("M\u00e1y ch\u1EE7: ")).append(serverNames[selectedServer]).toString();
        super.show();
    }

    public final void connectToServer()
    {
        // Only the first call on this instance records the choice under "svselect", sets the
        // MyMidlet host and port, and saves "host:port:link". Every call initialises and connects
        // Achievements. Setting selectedButton to 2 makes paint show icon row 2 in place of the
        // spinner.
        if(!connected)
        {
            selectedButton = 2;
            SaveData.saveInt("svselect", selectedServer);
            MyMidlet.host = serverAddresses[selectedServer];
            MyMidlet.port = serverPorts[selectedServer];
            MathUtil.saveLink((new StringBuffer()).append(MyMidlet.host).append(":").append(MyMidlet.port).append(":link").toString());
            connected = true;
        }
        Achievements.getInstance().init(MyMidlet.instance);
        Achievements.getInstance().connect();
    }

    public final void handleCommand(int action, Object object)
    {
        (new StringBuffer("perform ")).append(action);
        MathUtil.noOp();
        // Each block tests its own action code, and the codes differ, so one call runs one block.
        // The codes match the third argument of the Buttons built in this class.
        if(action == 1000)
        {
            LoginScreen.connectIfNeeded();
        }
        // Action 4 comes from the cancel button, so cancelling rebuilds the download prompt
        // through resetState. middleCommand then points at action 2, so the centre key starts the
        // download again.
        if(action == 1 || action == 4)
        {
            if(GameCanvas.serverSelectMenu == null)
                GameCanvas.serverSelectMenu = new ServerSelectMenu();
            if (!isLoading)
                TrainingScreen.animOffset = -100;
            panelY = 0;
            progress = 0;
            GameCanvas.serverSelectMenu.resetState();
            downloading = false;
            overlay.pressed = true;
            middleCommand = new Button("", this, 2, null);

        }
        if(action == 2)
        {
            LoginScreen.connectIfNeeded();

            overlay = new Button("H\u1EE7y", this, 4, null);
            overlay.posX = GameCanvas.canvasWidth / 2 - buttonWidth / 2;
            overlay.posY = GameCanvas.centerY + 65;
            middleCommand = new Button("", this, 4, null);
            // The data request is sent only when not already downloading; later presses just
            // rebuild the cancel button.
            if(!downloading)
            {
                Achievements.getInstance().requestData();
                if(!GameCanvas.touchScreen)
                {
                    overlay.pressed = true;
                    middleCommand = new Button("", this, 4, null);
                }
                downloading = true;
            }
        }
        if(action == 3)
        {
        	MathUtil.noOp();
            LoginScreen.getInstance().show();
            boolean ploginSaved;
            // Each saved id counts only when it is non-null and non-empty. With neither saved, a
            // login through Achievements starts after a waiting screen; otherwise
            // LoginScreen.doLogin handles it.
            if(SaveData.loadString("armyUser") == null)
                ploginSaved = false;
            else
            if(SaveData.loadString("armyUser").equals(""))
                ploginSaved = false;
            else
                ploginSaved = true;
            boolean saoSaved;
            if(SaveData.loadString("userAo") == null)
                saoSaved = false;
            else
            if(SaveData.loadString("userAo").equals(""))
                saoSaved = false;
            else
                saoSaved = true;

            if(!ploginSaved && !saoSaved)
            {
                LoginScreen.connectIfNeeded();
                GameCanvas.showWaiting(Strings.loadingText());
                String aoAcc = SaveData.loadString("userAo");
                if(aoAcc != null && !aoAcc.equals(""))
                {
                    LoginScreen.getInstance().autoLogin = true;

                    Achievements.getInstance().login(aoAcc, "", "9.9.9", (byte)1);
                    GameCanvas.showWaiting(Strings.loadingText());
                }
                else
                {
                    Achievements.getInstance().loginWithId("");
                }
                MathUtil.noOp();

            } else
            {
                LoginScreen.getInstance().doLogin();
            }
        }
        if(action == 5)
        {
            // The three always-fetch platforms reload the list before the menu is built, and with
            // only one server no menu opens.
            if(GameOver.platform == GameOver.PLATFORM_ALWAYS_FETCH || GameOver.platform == GameOver.PLATFORM_STATELESS || GameOver.platform == GameOver.PLATFORM_NO_CACHE)
                loadServerList();
            if(serverNames.length == 1)
                return;
            MenuList table = new MenuList("");
            for(int i = 0; i < serverNames.length; i++)
                table.addElement(new Button(serverNames[i], this, 6, null));

            GameCanvas.menu.open(table);
        }
        if(action == 6)
        {
            selectedServer = GameCanvas.menu.selectedIndex;
            ServerManager manager = ServerManager.getInstance();
            // A live ServerManager connection is closed first, and selectedButton returns to -1 so
            // paint shows the spinner again. The new choice is not saved under "svselect" here.
            if(manager.connected)
            {
                ServerManager.getInstance().disconnect();
                selectedButton = -1;
            }
            MyMidlet.host = serverAddresses[selectedServer];
            MyMidlet.port = serverPorts[selectedServer];

            LoginScreen.connectIfNeeded();

            buttons[2].label = (new StringBuffer("M\u00e1y ch\u1EE7: ")).append(serverNames[selectedServer]).toString();
        }
        if(action == 7)
        {
            LoginScreen.getInstance().show();
        }
        if(action == 8)
        {
            boolean isHiEffect = SaveData.loadInt("graphic") == 1;
            MenuList table = new MenuList("cau hinh");
            table.addElement(new Button("H\u00ecnh \u1EA3nh th\u1EA5p", this, 9, null));
            table.addElement(new Button("H\u00ecnh \u1EA3nh cao", this, 10, null));
            GameCanvas.menu.open(table);
            // Focus starts on the row that matches the saved setting: graphic 1 selects low (index
            // 0), and any other value selects high.
            if(isHiEffect)
                GameCanvas.menu.selectedIndex = 0;
            else
                GameCanvas.menu.selectedIndex = 1;

        }
        if(action == 9)
        {
            // Low sets graphic and effect to 1 and high sets them to 0. Both apply only after a
            // restart, and the alert's OK button (action 12) exits the game.
            MathUtil.saveInt("graphic", 1);
            MathUtil.saveInt("effect", 1);
            GameCanvas.showAlert("Vui l\u00F2ng kh\u1EDFi \u0111\u1ed9ng l\u1EA1i game \u0111\u1EC3 thay \u0111\u1ed5i c\u1EA5u h\u00ECnh", new Button(Strings.okText(), this, 12, null));
        }

        if(action == 10)
        {
            MathUtil.saveInt("graphic", 0);
            MathUtil.saveInt("effect", 0);
            GameCanvas.showAlert("Vui l\u00F2ng kh\u1EDFi \u0111\u1ed9ng l\u1EA1i game \u0111\u1EC3 thay \u0111\u1ed5i c\u1EA5u h\u00ECnh", new Button(Strings.okText(), this, 12, null));
        }

        if(action == 11)
        {
            LoginScreen.getInstance().show();
            LoginScreen.connectIfNeeded();
            GameCanvas.showWaiting(Strings.loadingText());
        	String mac = GameOver.getDeviceId();
        	// Without a device id, an id is built from the current time in milliseconds, then "a",
        	// then a number from MathUtil.randomRange(0, 100).
        	if (mac == null || mac.equals("")) {
                mac = (new StringBuffer()).append(System.currentTimeMillis()).append("a").append(MathUtil.randomRange(0, 100)).toString();
			}
            // Saving the id as "userAo" makes the play button read continue, and action 3 then
            // treats an id as saved.
            SaveData.saveString("userAo", mac);
            Achievements.getInstance().loginWithId(mac);
            MathUtil.noOp();
		}
    
        if(action == 12)
        {
            MyMidlet.exit();
        }
    }

    public final void resetState()
    {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        String userName = MathUtil.loadString("armyUser");
        if(userName == null)
        {
            buttons[0].label = "Ch\u01A1i m\u1edbi";
            if(SaveData.loadString("userAo") != null)
                buttons[0].label = "Ch\u01A1i ti\u1ebfp";
        } else
        if(userName.equals(""))
        {
            buttons[0].label = "Ch\u01A1i m\u1edbi";
            if(SaveData.loadString("userAo") != null)
                buttons[0].label = "Ch\u01A1i ti\u1ebfp";
        } else
        {
            buttons[0].label = (new StringBuffer("Ch\u01A1i TK: ")).append(userName).toString();
            if(buttons[0].label.length() > 23)
            {
                buttons[0].label = buttons[0].label.substring(0, 23);
                buttons[0].label += "...";
            }
        }

        ServerSelectMenu serverselectmenu;
        // Returns to the pre-download state: not loading, not ready, not downloading, and progress
        // and panelY at 0.
        isLoading = false;
        progress = 0;
        ready = false;
        downloading = false;
        panelY = 0;
        Strings.loadingText();
        serverselectmenu = this;
        buttons[2].label = (new StringBuffer("M\u00e1y ch\u1EE7: ")).append(serverNames[selectedServer]).toString();
        if(!isLoading)
        {
            // The download button fires action 2 and starts focused.
            serverselectmenu.overlay = new Button("T\u1EA3i d\u1EEF li\u1EC7u", serverselectmenu, 2, null);
            serverselectmenu.overlay.pressed = true;
            serverselectmenu.overlay.posX = GameCanvas.canvasWidth / 2 - buttonWidth / 2;
            serverselectmenu.overlay.posY = GameCanvas.centerY + 45;
            // The button is kept at least 26 pixels above the bottom edge: with canvasHeight 128
            // and centerY 64, 64+45=109 exceeds 102, so posY becomes 102.
            if(serverselectmenu.overlay.posY > GameCanvas.canvasHeight - 26)
                serverselectmenu.overlay.posY = GameCanvas.canvasHeight - 26;
        }
        if(!GameCanvas.touchScreen)
        {
            selectedIndex = 0;
            serverselectmenu.updateSelection();
        }
        super.show();
    }



}
