/*
 * Decodes the game server's binary packets and applies them to the client's shared static state.
 * It also turns the client's own button commands back into outgoing packets. onPacket is the
 * inbound path: it switches on the packet's type byte, reads that type's fields from the packet's
 * DataInputStream in a fixed order, and writes them into static fields of screens, players,
 * inventories and caches, or hands them to the ActionCallbacks controller. onMessage is the
 * outbound path: buttons built in onPacket carry this handler, a command code and a payload, and
 * the code decides which packet to send or which dialog to close. All fields of a packet come from
 * one sequential stream, so a case that skips, adds or reorders a read shifts every later field of
 * that packet.
 */
package tab_3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_3.Achievements;
import tab_3.coreLG.MyMidlet;

/**
 * Implements both listener interfaces, so the same object can be passed to Button constructors as
 * the command target and can also receive the connection's callbacks.
 */
public final class GameMessageHandler implements CommandListener2, NetworkListener
{
    /**
     * Receives connection events and the results of several packet types, such as login, chat,
     * friends, invites and alerts. It stays null until setController runs. onError, onConnect and
     * onDisconnect call it directly and would throw a NullPointerException before that. Controller
     * calls inside onPacket fall under that method's catch block instead.
     */
    private static ActionCallbacks controller;
    /**
     * Created by getInstance on its first call and returned unchanged on every later call.
     */
    private static GameMessageHandler instance;
    /**
     * Set to true by packet 20 when a match screen is entered. The next packet 24 clears it and
     * uses it to close the dialog once, on the first turn only.
     */
    private static boolean flag = false;
    public static Object lock = new Object();

    /**
     * Returns the shared handler, creating it the first time it is asked for.
     */
    public static GameMessageHandler getInstance() {
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    /**
     * Handles a button press routed back to this handler; the code picks the action and fixes the
     * payload's type. Codes 1000 to 1007 are tested with separate ifs, but each block matches a
     * single value, so exactly one block runs. A payload of the wrong type throws
     * ClassCastException out of this method, since nothing here catches it. The buttons come from
     * onPacket: 1003 from packet -25, 1004 from -47, 1000 from 63, 1002 from 78, 1006 and 1007
     * from -28, and 1001 from the cancel buttons of -25, 63 and 78.
     */
    public final void onMessage(int code, Object payload) {
        if (code == 1000) {
            // The Pair is built by packet 63: first holds that packet's data string and second its
            // recipient string.
            Pair p = (Pair) payload;
            // The request is handed to AsyncRunner with the data as its text and an sms: target
            // built from the recipient. Its two result buttons report to MyMidlet.listener with
            // codes 1000 and 1001 rather than to this handler, so the outcome is handled there.
            AsyncRunner.runAsync(p.first, "sms://" + p.second,
                    new Button("", MyMidlet.listener, 1000, null),
                    new Button("", MyMidlet.listener, 1001, null));
        }
        if (code == 1001) {
            // Shared cancel path of the confirm dialogs opened by packets -25, 63 and 78; nothing
            // is sent.
            Achievements.closeDialog();
        }
        if (code == 1002) {
            // ItemInfo from packet 78: col holds the room id, row the board id and label the board
            // name.
            ItemInfo info = (ItemInfo) payload;
            // The room and board are recorded for the menu before the join request goes out. The
            // join carries the room, the board and an empty password string.
            BattleScreen.roomId = info.col;
            GameMenuScreen.setBoardInfo(info.row, info.label);
            GameService.getInstance().joinBoard(info.col, info.row, "");
        }
        if (code == 1003) {
            // The payload is the clan id written as decimal text by packet -25, and parseInt turns
            // it back into a number. Text that is not a number throws NumberFormatException out of
            // onMessage.
            int id = Integer.parseInt((String) payload);
            GameService conn = GameService.getInstance();
            MathUtil.noOp();
            // The reply has type -25: a sub-action byte of 1, then the 4-byte clan id, so the
            // payload is 5 bytes.
            DataPacket pkt = new DataPacket((byte) -25);
            try {
                pkt.getOutputStream().writeByte(1);
                pkt.getOutputStream().writeInt(id);
            } catch (IOException e) {
            }
            // In each outgoing path here, closeStreams follows send, releasing the packet's
            // streams once the connection has taken the packet.
            conn.connection.send(pkt);
            pkt.closeStreams();
        }
        if (code == 1004) {
            GameService conn = GameService.getInstance();
            // choiceIndex is the pressed button's position in the list built by packet -47, 0 for
            // the first choice. The byte cast keeps only the low 8 bits.
            byte idx = (byte) ((Item) payload).choiceIndex;
            MathUtil.noOp();
            // The reply has type -47 and carries just the single index byte.
            DataPacket pkt = new DataPacket((byte) -47);
            try {
                pkt.getOutputStream().writeByte(idx);
            } catch (IOException e) {
            }
            conn.connection.send(pkt);
            // A waiting popup is shown, and the message box that offered the choices is cleared
            // after sending.
            MessagePopup.show();
            pkt.closeStreams();
            MessageBox2.current = null;
        }
        if (code == 1005) {
            // Dismisses the current message box without sending anything.
            MessageBox2.current = null;
        }
        if (code == 1006) {
            GameService conn = GameService.getInstance();
            // Reads the password typed into the dialog opened by packet -28 in mode 1. Leading and
            // trailing spaces are trimmed, so "  ab " is sent as "ab".
            String txt = Achievements.inputDialog.textField.getText().trim();
            // The reply has type -28: a sub-action byte of 3, then the password as a
            // length-prefixed UTF string written by writeUTF.
            DataPacket pkt = new DataPacket((byte) -28);
            try {
                pkt.getOutputStream().writeByte(3);
                pkt.getOutputStream().writeUTF(txt);
            } catch (IOException e) {
            }
            conn.connection.send(pkt);
            MessagePopup.show();
            pkt.closeStreams();
            // The input dialog is closed and replaced by a wait message until the server answers.
            Achievements.closeDialog();
            Achievements.showError(Strings.waitText());
        }
        if (code == 1007) {
            // Cancel of the password dialog: hides the waiting popup and closes the dialog without
            // sending anything.
            MessagePopup.hide();
            Achievements.closeDialog();
        }
    }

    /**
     * Runs on a connection error. The controller is told first, then an empty packet of type -102
     * is sent. If setController has not run, the first line throws before anything is sent.
     */
    public final void onError() {
        controller.handleError();
        GameService conn = GameService.getInstance();
        MathUtil.noOp();
        // Type -102 carries no payload; the type byte alone identifies it.
        DataPacket pkt = new DataPacket((byte) -102);
        conn.connection.send(pkt);
        pkt.closeStreams();
        MathUtil.noOp();
    }

    /**
     * Passes the connect event to the controller; nothing is sent from here.
     */
    public final void onConnect() {
        controller.handleConnect();
        MathUtil.noOp();
    }

    /**
     * Passes the disconnect event to the controller.
     */
    public final void onDisconnect() {
        controller.handleDisconnect();
    }

    /**
     * Parses the item catalogue: a version byte, then the item categories, then the item
     * templates. Packet -32 calls it on fresh server bytes and packet -30 on the copy stored under
     * "dataItem", so both paths rebuild the same tables. A short or malformed stream throws
     * IOException to the caller, leaving the tables partly rebuilt.
     */
    private static void readItemData(DataInputStream in)
            throws IOException {
        // The version is saved under "vcItem" so packet -30 can compare it with the server's item
        // version at the next login.
        TrainingScreen.itemVersion = in.readByte();
        SaveData.saveInt("vcItem", TrainingScreen.itemVersion);
        // The old templates are dropped before reading, so ids from an earlier catalogue cannot
        // survive into the new one.
        ItemTemplates.templates.clear();
        // The category count is a signed byte and must be 0 to 127. A larger count arrives
        // negative and the array allocation throws.
        TrainingScreen.slots = new ItemCategory[in.readByte()];
        for (int i = 0; i < TrainingScreen.slots.length; i++) {
            TrainingScreen.slots[i] = new ItemCategory();
            // Each category keeps its own array position as its index.
            TrainingScreen.slots[i].index = i;
            TrainingScreen.slots[i].name = in.readUTF();
            // this byte is not used
            in.readByte();
        }
        // The template count is a signed short. Templates take ids 0 up to size minus 1 in arrival
        // order, so a size of 3 gives ids 0, 1 and 2.
        short size = in.readShort();
        new StringBuffer("nItem template= ").append(size);
        MathUtil.noOp();
        for (int i = 0; i < size; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen exactly as
            // written: two bytes, two UTF strings, two bytes, two shorts. Swapping two arguments
            // would change which wire field lands in which parameter.
            ItemTemplates.add(new ItemTemplate((short) i, in.readByte(),
                    in.readByte(), in.readUTF(), in.readUTF(), in
                            .readByte(), in.readByte(), in.readShort(),
                    in.readShort(), false));
        }
        MathUtil.noOp();
    }

    /**
     * Reads one chat record from the packet and adds it to ChatInfo's list at insertIndex. Packet
     * -106 passes 0, and packet -108 passes -1 for each buffered record. Every record starts with
     * kind, message id, sender id, sender name, status and time; the rest depends on kind. It also
     * decides whether TrainingScreen.chatVisible is raised. Exceptions are printed and swallowed,
     * so a broken record ends only this call, and the caller keeps reading from wherever the
     * stream stopped.
     */
    private static void readChatInfo(DataPacket packet, int insertIndex) {
        try {
            ChatInfo info = new ChatInfo();
            byte kind = packet.getInputStream().readByte();
            info.kind = kind;
            info.messageId = packet.getInputStream().readInt();
            info.senderId = packet.getInputStream().readInt();
            info.senderName = packet.getInputStream().readUTF();
            info.status = packet.getInputStream().readByte();
            // The time is stored 1000000000 above the wire value, so a wire value of 5 is stored
            // as 1000000005.
            info.sentTime = packet.getInputStream().readInt()
                    + 1000000000;
            // largeFont is passed on to addToList and becomes true only for a kind 1 record whose
            // flag byte is 1.
            boolean largeFont = false;
            // The flag starts false for each record; only the kind checks below can raise it.
            TrainingScreen.chatVisible = false;
            // Kind 0 is a text message followed by a style byte; its arrival always sets
            // chatVisible before the screen checks below.
            if (kind == 0) {
                String message = packet.getInputStream().readUTF();
                new StringBuffer("str chat ").append(message);
                MathUtil.noOp();
                TrainingScreen.chatVisible = true;
                // Messages wider than cellWidth minus 60 pixels are wrapped into lines no wider
                // than cellWidth minus 10. With a cellWidth of 200, text wider than 140 pixels is
                // wrapped at 190, and shorter text stays as one line.
                if (TextUtil.textWrapper.width(message) > GameMenuScreen.cellWidth - 60) {
                    info.lines = TextUtil.textWrapper.wrap(
                            message, GameMenuScreen.cellWidth - 10);
                } else {
                    info.lines = new String[1];
                    info.lines[0] = message;
                }
                info.lineStyle = packet.getInputStream().readByte();
            } else if (kind == 1) {
                // Kind 1 carries a current count, a limit and a flag byte. All three are read
                // whatever their values, which keeps the stream aligned for the caller.
                info.readCount = packet.getInputStream().readByte();
                info.maxCount = packet.getInputStream().readByte();
                largeFont = packet.getInputStream().readByte() == 1;
                if (largeFont) {
                    TrainingScreen.chatVisible = true;
                }
                // Boss.current.frameCount holds the local player's id, copied there by packet 3,
                // so actions are attached only to records from someone else.
                if (info.senderId != Boss.current.frameCount) {
                    // While readCount is below maxCount, a single join action is offered. For
                    // example, 2 of 5 offers it, while 5 of 5 sets actions to null.
                    if (info.readCount < info.maxCount) {
                        info.actions = new String[] { Strings.joinLabel() };
                    } else {
                        info.actions = null;
                    }
                }
                MessageBox2 box = Achievements.gameMenu.messageBox;
            } else if (kind == 2 && Boss.current.clanRole == 0) {
                TrainingScreen.chatVisible = true;
                info.actions = new String[] {
                        Strings.acceptLabel(), Strings.declineLabel() };
            }
            // The flag is cleared unless the training screen is current and the menu is not open
            // on tab 21, whose titles packet -108 sets to the clan tabs.
            if (Achievements.currentScreen != TrainingScreen.activeInstance) {
                TrainingScreen.chatVisible = false;
            } else if (Achievements.gameMenu.isOpen
                    && Achievements.gameMenu.currentTab == 21) {
                TrainingScreen.chatVisible = false;
            }
            // The record is added whatever chatVisible ended as; insertIndex and largeFont decide
            // where and how.
            ChatInfo.addToList(info, insertIndex, largeFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Entry point for every inbound packet; a null packet is ignored. The type byte selects a
	 * case, and each case reads its fields in wire order; types with an empty case are dropped
	 * without effect. The whole switch sits in one try, so any exception, from a short read, a bad
	 * array index or a null field, prints a stack trace and abandons the rest of that packet.
	 * Whatever the case already wrote is kept.
	 */
	@Override
    public final void onPacket(DataPacket packet) {
        if (packet == null) {
            return;
        }
        new StringBuffer(">>> nhan ").append(packet.type);
        MathUtil.noOp();
        try {
            switch (packet.type) {
                // Opens the menu on the server's request. When the screen is wider than two cells,
                // for example 400 pixels with a cellWidth of 160, a second GameMenuScreen on the
                // skill tab is shown beside the main menu. Otherwise the main menu is shown alone
                // in single view.
                case -121:
                    MessagePopup.hide();
                    if (Achievements.screenWidth > 2 * GameMenuScreen.cellWidth) {
                        Achievements.gameMenu.prepareSplitView();
                        Achievements.gameMenu.show();
                        (Achievements.secondMenu = new GameMenuScreen()).openSkillTab();
                        Achievements.secondMenu.show();
                        break;
                    }
                    Achievements.gameMenu.prepareSingleView();
                    Achievements.gameMenu.show();
                    break;
                // Equipped-item list: a count byte, then per item a template id and its
                // attributes. A count of 0 breaks out before the array is replaced, so the
                // previous usingItems stays.
                case -119: {
                    byte len = packet.getInputStream().readByte();
                    new StringBuffer("using = ").append(len);
                    MathUtil.noOp();
                    if (len == 0) {
                        break;
                    }
                    Achievements.gameMenu.usingItems = new Item[len];
                    for (int i = 0; i < len; i++) {
                        short templateId = packet.getInputStream().readShort();
                        Achievements.gameMenu.usingItems[i] = new Item();
                        // Templates are looked up by the decimal text of the id, so id 42 is
                        // looked up as "42".
                        Achievements.gameMenu.usingItems[i].template = ItemTemplates.find(new StringBuffer(String
                                .valueOf(templateId)).toString());
                        byte op = packet.getInputStream().readByte();
                        new StringBuffer("option size= ").append(op);
                        MathUtil.noOp();
                        // Attribute block shared by most item lists below: a count byte, then per
                        // attribute a type byte and an unsigned short value. A type of -1 still
                        // consumes its three bytes but leaves that slot null.
                        if (op != 0) {
                            Achievements.gameMenu.usingItems[i].attributes = new Attribute[op];
                            for (int j = 0; j < Achievements.gameMenu.usingItems[i].attributes.length; j++) {
                                byte type = packet.getInputStream().readByte();
                                int val = packet.getInputStream().readUnsignedShort();
                                if (type != -1) {
                                    Achievements.gameMenu.usingItems[i].attributes[j] = new Attribute(
                                            type, val);
                                    // options is reset to GameMenuScreen.zeroValue() whenever a
                                    // real attribute is stored.
                                    Achievements.gameMenu.usingItems[i].options = GameMenuScreen
                                            .zeroValue();
                                }
                            }
                        }
                    }
                    break;
                }
                // Shop page for the menu: page number, page count and item count, then per item a
                // template id, a price int, an amount int and attributes. Both money values are
                // also kept as text from SaveData.formatMoney for display.
                case -118: {
                    Achievements.gameMenu.shopPage = packet.getInputStream().readByte();
                    Achievements.gameMenu.shopMaxPage = packet.getInputStream().readByte();
                    byte nItem = packet.getInputStream().readByte();
                    new StringBuffer("size= ").append(nItem).append(" max= ")
                            .append(Achievements.gameMenu.shopMaxPage);
                    MathUtil.noOp();
                    // The array is replaced even when nItem is 0, unlike the equipped list above,
                    // so an empty page clears the shop list.
                    Achievements.gameMenu.shopItems = new Item[nItem];
                    for (int i = 0; i < nItem; i++) {
                        short sTemp = packet.getInputStream().readShort();
                        Achievements.gameMenu.shopItems[i] = new Item();
                        Achievements.gameMenu.shopItems[i].template = ItemTemplates.find(new StringBuffer(String
                                .valueOf(sTemp)).toString());
                        Achievements.gameMenu.shopItems[i].priceValue = packet.getInputStream().readInt();
                        Achievements.gameMenu.shopItems[i].amount = packet.getInputStream().readInt();
                        Achievements.gameMenu.shopItems[i].priceText = SaveData
                                .formatMoney((long) Achievements.gameMenu.shopItems[i].priceValue);
                        Achievements.gameMenu.shopItems[i].amountText = SaveData
                                .formatMoney((long) Achievements.gameMenu.shopItems[i].amount);
                        new StringBuffer("xu = ").append(Achievements.gameMenu.shopItems[i].priceValue)
                                .append(" luong= ").append(Achievements.gameMenu.shopItems[i].amount);
                        MathUtil.noOp();
                        byte op = packet.getInputStream().readByte();
                        new StringBuffer("option size= ").append(op);
                        MathUtil.noOp();
                        if (op != 0) {
                            Achievements.gameMenu.shopItems[i].attributes = new Attribute[op];
                            for (int j = 0; j < Achievements.gameMenu.shopItems[i].attributes.length; j++) {
                                byte type = packet.getInputStream().readByte();
                                int val = packet.getInputStream().readUnsignedShort();
                                if (type != -1) {
                                    Achievements.gameMenu.shopItems[i].attributes[j] = new Attribute(
                                            type, val);
                                    Achievements.gameMenu.shopItems[i].options = GameMenuScreen
                                            .zeroValue();
                                }
                            }
                        }
                    }
                    // Only when the menu is on sub-tab 2 is the visible list rebuilt and the
                    // cursor and scroll moved back to the top.
                    if (Achievements.gameMenu.subTab == 2) {
                        Achievements.gameMenu.refreshInventory();
                        Achievements.gameMenu.cursor = 0;
                        Achievements.gameMenu.scrollY = 0;
                    }
                    MessagePopup.hide();
                    break;
                }
                // Top clan ranking. Per clan: rank int, id int, name and slogan strings, icon
                // short, role and rank bytes, a string that is read and dropped, points int, owner
                // string, member count as an unsigned byte and a flag byte. A count of 0 keeps the
                // old ranking.
                case -117: {
                    byte len = packet.getInputStream().readByte();
                    if (len == 0) {
                        break;
                    }
                    Achievements.gameMenu.topClans = new EquipSlot[len];
                    for (int i = 0; i < len; i++) {
                        Achievements.gameMenu.topClans[i] = new EquipSlot();
                        Achievements.gameMenu.topClans[i].topRank = packet.getInputStream().readInt();
                        Achievements.gameMenu.topClans[i].id = packet.getInputStream().readInt();
                        Achievements.gameMenu.topClans[i].name = packet.getInputStream().readUTF();
                        Achievements.gameMenu.topClans[i].slogan = packet.getInputStream().readUTF();
                        new StringBuffer("slogan = >").append(
                                Achievements.gameMenu.topClans[i].slogan).append("<");
                        MathUtil.noOp();
                        // Only a non-empty slogan gets a short form: the first line of the slogan
                        // wrapped at 80 pixels.
                        if ((Achievements.gameMenu.topClans[i].slogan != null)
                                && (!Achievements.gameMenu.topClans[i].slogan.equals(""))) {
                            MathUtil.noOp();
                            Achievements.gameMenu.topClans[i].shortSlogan = TextUtil.textWrapper
                                    .wrap(Achievements.gameMenu.topClans[i].slogan, 80)[0];
                        }
                        Achievements.gameMenu.topClans[i].icon = packet.getInputStream().readShort();
                        Achievements.gameMenu.topClans[i].role = packet.getInputStream().readByte();
                        Achievements.gameMenu.topClans[i].rank = packet.getInputStream().readByte();
                        // Read and dropped so that points lines up with its field.
                        packet.getInputStream().readUTF();
                        Achievements.gameMenu.topClans[i].points = packet.getInputStream().readInt();
                        Achievements.gameMenu.topClans[i].owner = packet.getInputStream().readUTF();
                        Achievements.gameMenu.topClans[i].count = packet.getInputStream().readUnsignedByte();
                        Achievements.gameMenu.topClans[i].flag = packet.getInputStream().readByte();
                    }
                    break;
                }
                case -115:
                    break;
                // Clan badge for one player: a player id, then a clan id int and an icon short. A
                // player found on the board gets a fresh EquipSlot holding them. Otherwise, if the
                // id is the local player's and that player already has a clan slot, that slot's id
                // and icon are updated. For any other id the two fields are left unread and the
                // case ends.
                case -114: {
                    MathUtil.noOp();
                    int playerId = packet.getInputStream().readInt();
                    if (PlayerManager.findPlayer(playerId) != null) {
                        PlayerManager.findPlayer(playerId).icon = new EquipSlot();
                        PlayerManager.findPlayer(playerId).clanId = packet
                                .getInputStream().readInt();
                        PlayerManager.findPlayer(playerId).icon.icon = packet
                                .getInputStream().readShort();
                    } else if (Boss.current.icon != null && playerId == Boss.current.frameCount) {
                        Boss.current.icon.id = packet.getInputStream()
                                .readInt();
                        Boss.current.icon.icon = packet.getInputStream()
                                .readShort();
                    }
                    break;
                }
                // Clan search results. Per clan: id int, name, slogan, icon short, a dropped
                // string, owner, role and rank as unsigned bytes, and points int. A count of 0
                // sets the empty-list message and clears the results instead.
                case -113: {
                    MessagePopup.hide();
                    byte numClan = packet.getInputStream().readByte();
                    new StringBuffer("clan = ").append(numClan);
                    MathUtil.noOp();
                    if (numClan != 0) {
                        Achievements.gameMenu.searchedClans = new EquipSlot[numClan];
                        new StringBuffer("clan search lent= ").append(
                                Achievements.gameMenu.searchedClans.length);
                        MathUtil.noOp();
                        for (int i = 0; i < Achievements.gameMenu.searchedClans.length; i++) {
                            Achievements.gameMenu.searchedClans[i] = new EquipSlot();
                            Achievements.gameMenu.searchedClans[i].id = packet.getInputStream()
                                    .readInt();
                            Achievements.gameMenu.searchedClans[i].name = packet.getInputStream()
                                    .readUTF();
                            Achievements.gameMenu.searchedClans[i].slogan = packet.getInputStream()
                                    .readUTF();
                            Achievements.gameMenu.searchedClans[i].icon = packet.getInputStream()
                                    .readShort();
                            packet.getInputStream().readUTF();
                            Achievements.gameMenu.searchedClans[i].owner = packet.getInputStream()
                                    .readUTF();
                            Achievements.gameMenu.searchedClans[i].role = packet.getInputStream()
                                    .readUnsignedByte();
                            Achievements.gameMenu.searchedClans[i].rank = packet.getInputStream()
                                    .readUnsignedByte();
                            Achievements.gameMenu.searchedClans[i].points = packet.getInputStream()
                                    .readInt();
                        }
                    } else {
                        Achievements.gameMenu.emptyMessage = Strings.noClanText();
                        Achievements.gameMenu.searchedClans = null;
                    }
                    // The menu switches to the clan list view, hiding the member list and chat,
                    // and the list is then refreshed.
                    Achievements.gameMenu.showClanList = true;
                    Achievements.gameMenu.showMemberList = false;
                    Achievements.gameMenu.showClanChat = false;
                    if (Achievements.gameMenu.showClanList) {
                        Achievements.gameMenu.refreshClanList();
                    }
                    break;
                }
                // Sprite with frame data: an image id, a block of frame data and a block of
                // encoded image bytes, both read by MathUtil.readBytes. The frame data is attached
                // before the image is decoded. If decoding throws, the object keeps the new frame
                // data but gets no image from this packet.
                case -112: {
                    MathUtil.noOp();
                    short idImage = packet.getInputStream().readShort();
                    byte[] dataFrame = MathUtil.readBytes(packet);
                    SaveData spr;
                    (spr = ImageFactory.create(idImage)).setData(dataFrame);
                    byte[] image = MathUtil.readBytes(packet);
                    spr.image = Image.createImage(image, 0, image.length);
                    break;
                }
                // Shows a banner text at the pixel position given by two ints.
                case -111: {
                    String text = packet.getInputStream().readUTF();
                    int x = packet.getInputStream().readInt();
                    int y = packet.getInputStream().readInt();
                    TrainingScreen.showBanner(text, x, y);
                    break;
                }
                // The local player's own clan. A clan id of -1 means no clan: the clan tab gets
                // two titles, the clan slot, clan chat and both member lists are emptied, and an
                // open clan view on the menu screen is closed. Otherwise the tab gets four titles,
                // and the clan fields, member list and buffered chat are read in that order.
                case -108: {
                    MathUtil.noOp();
                    MessagePopup.hide();
                    int clanId = packet.getInputStream().readInt();
                    new StringBuffer("clanId= ").append(clanId);
                    MathUtil.noOp();
                    if (clanId == -1) {
                        Achievements.gameMenu.clanTabs = new String[][] {
                                { "Bi\u1ec7t", "\u0111\u1ed9i" },
                                { "Top", "\u0111\u1ed9i" } };
                        Achievements.gameMenu.tabTitles[21] = Achievements.gameMenu.clanTabs;
                        Boss.current.icon = null;
                        ChatInfo.messages.removeAllElements();
                        if (Achievements.gameMenu.otherMembers != null) {
                            Achievements.gameMenu.otherMembers.removeAllElements();
                        }
                        if (Achievements.gameMenu.myMembers != null) {
                            Achievements.gameMenu.myMembers.removeAllElements();
                        }
                        if (Achievements.currentScreen == MenuScreen.getInstance()) {
                            Achievements.gameMenu.closeClan();
                        }
                        break;
                    }
                    // The icon picker is dropped so packet -103 creates a new one the next time
                    // icons are listed.
                    Achievements.gameMenu.iconPicker = null;
                    Achievements.gameMenu.clanTabs = new String[][] {
                            { "Bi\u1ec7t", "\u0111\u1ed9i" },
                            { "Top", "\u0111\u1ed9i" },
                            { "C\u1eeda", "h\u00e0ng" }, { "H\u1ed7", "tr\u1ee3" } };
                    Achievements.gameMenu.tabTitles[21] = Achievements.gameMenu.clanTabs;
                    // An existing slot is reused, so anything already holding Boss.current.icon
                    // sees the new values.
                    if (Boss.current.icon == null) {
                        Boss.current.icon = new EquipSlot();
                    }
                    Boss.current.icon.id = clanId;
                    Boss.current.icon.name = packet.getInputStream().readUTF();
                    Boss.current.icon.slogan = packet.getInputStream().readUTF();
                    Boss.current.icon.icon = packet.getInputStream().readShort();
                    packet.getInputStream().readUTF();
                    Boss.current.icon.owner = packet.getInputStream().readUTF();
                    // role is read as an unsigned byte and also sets how many member records
                    // follow; a value of 3 means three records.
                    Boss.current.icon.role = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("curr Member= ").append(Boss.current.icon.role)
                            .append("--------------------");
                    MathUtil.noOp();
                    Boss.current.icon.rank = packet.getInputStream().readUnsignedByte();
                    // clanRole is the local player's role byte. readChatInfo offers kind 2 actions
                    // only when it is 0.
                    Boss.current.clanRole = packet.getInputStream().readByte();
                    // Member record layout used here and in packets -107 and -105: id int, then
                    // type, level and count shorts, name, quality byte, description, two ints that
                    // are dropped, price int, and an int turned into text by
                    // SaveData.formatNumber.
                    Achievements.gameMenu.myMembers = new MenuList("GameCanvas.panel.myMember ");
                    for (int i = 0; i < Boss.current.icon.role; i++) {
                        ItemData2 pBar = new ItemData2();
                        pBar.id = packet.getInputStream().readInt();
                        pBar.type = packet.getInputStream().readShort();
                        new StringBuffer("member head= ").append(pBar.type);
                        MathUtil.noOp();
                        pBar.level = packet.getInputStream().readShort();
                        pBar.count = packet.getInputStream().readShort();
                        pBar.name = packet.getInputStream().readUTF();
                        pBar.quality = packet.getInputStream().readByte();
                        pBar.description = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        pBar.price = packet.getInputStream().readInt();
                        pBar.icon = SaveData.formatNumber(packet.getInputStream().readInt());
                        Achievements.gameMenu.myMembers.addElement(pBar);
                    }
                    // Buffered clan chat follows. Each record is parsed by readChatInfo and
                    // appended with index -1.
                    int lentBuff = packet.getInputStream().readUnsignedByte();
                    for (int i = 0; i < lentBuff; i++) {
                        readChatInfo(packet, -1);
                    }
                    Boss.current.icon.count = packet.getInputStream().readByte();
                    // The clan view is refreshed only when one of its three panels is showing.
                    if ((Achievements.gameMenu.showClanList) || (Achievements.gameMenu.showMemberList)
                            || (Achievements.gameMenu.showClanChat)) {
                        Achievements.gameMenu.refreshClanView();
                    }
                    break;
                }
                // One member change for the local clan: action 0 adds, 1 removes and 2 replaces.
                // Actions 0 and 2 use the member record layout described at packet -108.
                case -107: {
                    byte action = packet.getInputStream().readByte();
                    new StringBuffer("clan update action = ").append(
                            action);
                    MathUtil.noOp();
                    if (action == 0) {
                        ItemData2 pBar = new ItemData2();
                        pBar.id = packet.getInputStream().readInt();
                        pBar.type = packet.getInputStream().readShort();
                        pBar.level = packet.getInputStream().readShort();
                        pBar.count = packet.getInputStream().readShort();
                        pBar.name = packet.getInputStream().readUTF();
                        pBar.quality = packet.getInputStream().readByte();
                        pBar.description = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        pBar.price = packet.getInputStream().readInt();
                        pBar.icon = SaveData.formatNumber(packet.getInputStream()
                                .readInt());
                        // The list is created here if packet -108 has not created it.
                        if (Achievements.gameMenu.myMembers == null) {
                            Achievements.gameMenu.myMembers = new MenuList("ameCanvas.panel.myMember");
                        }
                        // An id already in the list returns from onPacket at once, so a duplicate
                        // is neither added nor followed by the refresh below.
                        for (int i = 0; i < Achievements.gameMenu.myMembers.size(); i++) {
                            ItemData2 overwrite = (ItemData2) Achievements.gameMenu.myMembers
                                    .elementAt(i);
                            if (overwrite.id == pBar.id) {
                                return;
                            }
                        }
                        Achievements.gameMenu.myMembers.addElement(pBar);
                        Achievements.gameMenu.refreshClanList();
                    }
                    if (action == 1) {
                        // Removes the first member with that id. clanItemCount drops by one and
                        // the list is refreshed whether or not a match was found.
                        int removeId = packet.getInputStream().readInt();
                        for (int i = 0; i < Achievements.gameMenu.myMembers.size(); i++) {
                            if (removeId == ((ItemData2) Achievements.gameMenu.myMembers
                                    .elementAt(i)).id) {
                                Achievements.gameMenu.myMembers.removeElementAt(i);
                                break;
                            }
                        }
                        Achievements.gameMenu.clanItemCount--;
                        Achievements.gameMenu.refreshClanList();
                    }
                    if (action == 2) {
                        ItemData2 swap = new ItemData2();
                        swap.id = packet.getInputStream().readInt();
                        swap.type = packet.getInputStream().readShort();
                        swap.level = packet.getInputStream().readShort();
                        swap.count = packet.getInputStream().readShort();
                        swap.name = packet.getInputStream().readUTF();
                        swap.quality = packet.getInputStream().readByte();
                        swap.description = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        swap.price = packet.getInputStream().readInt();
                        swap.icon = SaveData.formatNumber(packet.getInputStream()
                                .readInt());
                        // The record takes the place of the member with the same id, at the same
                        // index. If that member is the local player, the new quality becomes
                        // clanRole. The return ends onPacket right after the swap, with no
                        // refresh; an id not in the list changes nothing.
                        for (int i = 0; i < Achievements.gameMenu.myMembers.size(); i++) {
                            ItemData2 temp = (ItemData2) Achievements.gameMenu.myMembers
                                    .elementAt(i);
                            new StringBuffer("my ID= ").append(Boss.current.frameCount).append(
                                    " memID= ").append(swap.id);
                            MathUtil.noOp();
                            if (temp.id == swap.id) {
                                if (Boss.current.frameCount == swap.id) {
                                    Boss.current.clanRole = swap.quality;
                                    new StringBuffer("server tra ve role= ")
                                            .append(Boss.current.clanRole);
                                    MathUtil.noOp();
                                }
                                Achievements.gameMenu.myMembers.removeElement(temp);
                                Achievements.gameMenu.myMembers.insertElementAt(swap, i);
                                return;
                            }
                        }
                    }
                    break;
                }
                // One new clan chat record, inserted at index 0. The clan list is refreshed only
                // while clan chat is shown on tab 21.
                case -106:
                    MessagePopup.hide();
                    readChatInfo(packet, 0);
                    if ((Achievements.gameMenu.showClanChat)
                            && (Achievements.gameMenu.currentTab == 21)) {
                        Achievements.gameMenu.refreshClanList();
                    }
                    break;
                // Member list for one clan. Records go to myMembers when the id matches the local
                // player's clan, otherwise to otherMembers. The chosen list is replaced, not
                // appended to.
                case -105: {
                    MessagePopup.hide();
                    int idClan = packet.getInputStream().readInt();
                    if ((Boss.current.icon != null) && (Boss.current.icon.id == idClan)) {
                        Achievements.gameMenu.myMembers = new MenuList(".panel.member");
                    } else {
                        Achievements.gameMenu.otherMembers = new MenuList(".panel.member");
                    }
                    byte memberLent = packet.getInputStream().readByte();
                    new StringBuffer("member lent====================================").append(memberLent);
                    MathUtil.noOp();
                    for (int i = 0; i < memberLent; i++) {
                        ItemData2 pBar = new ItemData2();
                        pBar.id = packet.getInputStream().readInt();
                        pBar.type = packet.getInputStream().readShort();
                        pBar.level = packet.getInputStream().readShort();
                        pBar.count = packet.getInputStream().readShort();
                        pBar.name = packet.getInputStream().readUTF();
                        pBar.quality = packet.getInputStream().readByte();
                        pBar.description = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        pBar.price = packet.getInputStream().readInt();
                        pBar.icon = SaveData
                                .formatNumber(packet.getInputStream().readInt());
                        if ((Boss.current.icon != null) && (Boss.current.icon.id == idClan)) {
                            Achievements.gameMenu.myMembers.addElement(pBar);
                        } else {
                            Achievements.gameMenu.otherMembers.addElement(pBar);
                        }
                    }
                    // For the local player's own clan the list is only stored; the view changes
                    // below apply to other clans.
                    if ((Boss.current.icon != null) && (Boss.current.icon.id == idClan)) {
                        break;
                    }
                    // On sub-tab 0 the member list opens with clanItemCount set to the member
                    // count plus 2, so 5 members give 7. On sub-tab 1 the list is marked loaded
                    // and the tab is redrawn.
                    if (Achievements.gameMenu.subTab == 0) {
                        Achievements.gameMenu.showMemberList = true;
                        Achievements.gameMenu.showClanList = false;
                        Achievements.gameMenu.showClanChat = false;
                        Achievements.gameMenu.clanItemCount = (Achievements.gameMenu.otherMembers.size() + 2);
                        Achievements.gameMenu.openMemberList();
                        break;
                    }
                    if (Achievements.gameMenu.subTab == 1) {
                        Achievements.gameMenu.memberListLoaded = true;
                        Achievements.gameMenu.refreshTab();
                    }
                    break;
                }
                // Clan icon catalogue and clan badge changes. Sub-actions 1 and 3 list icons with
                // paging; sub-action 4 changes the local clan's icon and slogan.
                case -103: {
                    MessagePopup.hide();
                    byte cAction = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(cAction);
                    MathUtil.noOp();
                    if ((cAction == 1) || (cAction == 3)) {
                        Achievements.closeDialog();
                        // The catalogue is emptied before refilling, so icons from an earlier page
                        // do not remain.
                        ClanImage.images.removeAllElements();
                        ColorList.currentPage = packet.getInputStream()
                                .readByte();
                        ColorList.pageCount = packet.getInputStream()
                                .readByte();
                        // Each entry is an id short, a name string, then width and height ints.
                        int count = packet.getInputStream()
                                .readUnsignedByte();
                        for (int i = 0; i < count; i++) {
                            ClanImage ima = new ClanImage();
                            ima.id = packet.getInputStream().readShort();
                            new StringBuffer("id icon = ").append(ima.id);
                            MathUtil.noOp();
                            ima.name = packet.getInputStream().readUTF();
                            // For a negative id the received name is replaced by an entry of
                            // ColorList.colorNames one past the loop position, so the first entry
                            // takes colorNames[1].
                            if (ima.id < 0) {
                                ima.name = ColorList.colorNames[(i + 1)];
                            }
                            ima.width = packet.getInputStream().readInt();
                            ima.height = packet.getInputStream().readInt();
                            // A new id is added to the catalogue; a known id has its name and size
                            // updated in place.
                            if (!ClanImage.hasImageId(ima.id)) {
                                ClanImage.addImage(ima);
                            } else {
                                ClanImage.findImageById((byte) ima.id).name = ima.name;
                                ClanImage.findImageById((byte) ima.id).width = ima.width;
                                ClanImage.findImageById((byte) ima.id).height = ima.height;
                            }
                        }
                        // The picker is created on first use and reopened on every listing. The
                        // clan icon view opens only when the local player already has a clan slot.
                        if (Achievements.gameMenu.iconPicker == null) {
                            Achievements.gameMenu.iconPicker = new ColorList();
                        }
                        Achievements.gameMenu.iconPicker.open(false);
                        if (Boss.current.icon != null) {
                            Achievements.gameMenu.openClanIcons();
                        }
                    }
                    // Sub-action 4 writes into the local clan slot, which packet -108 must have
                    // created.
                    if (cAction == 4) {
                        Boss.current.icon.icon = packet.getInputStream().readShort();
                        Boss.current.icon.slogan = packet.getInputStream().readUTF();
                        new StringBuffer("change slogan ").append(
                                Boss.current.icon.slogan);
                        MathUtil.noOp();
                    }
                    break;
                }
                // Types -102 and -100 are accepted and ignored.
                case -102:
                    break;
                case -100:
                    break;
                // Closes any dialog and shows a freshly created character menu.
                case -99:
                    Achievements.closeDialog();
                    (Achievements.characterMenu = new CharacterMenu()).show();
                    break;
                // Crater updates. A reset byte of 1 clears all explosions. A byte of 0 is followed
                // by a crater count, then for each crater an index short into MapManager.craters,
                // a pixel count int and that many ints.
                case -92: {
                    MathUtil.noOp();
                    byte reset = packet.getInputStream().readByte();
                    if (reset == 1) {
                        MapManager.explosions.removeAllElements();
                    }
                    if (reset == 0) {
                        byte numCrater = packet.getInputStream().readByte();
                        for (int i = 0; i < numCrater; i++) {
                            short idPaint = packet.getInputStream().readShort();
                            int paintLent = packet.getInputStream().readInt();
                            new StringBuffer("lent = ").append(paintLent);
                            MathUtil.noOp();
                            ((Crater) MapManager.craters.elementAt(idPaint)).pixels = new int[paintLent];
                            // The crater's pixel array is replaced, and setting dirty afterwards
                            // marks it for redrawing. The index must already exist in the craters
                            // list.
                            for (int j = 0; j < paintLent; j++) {
                                ((Crater) MapManager.craters.elementAt(idPaint)).pixels[j] = packet
                                        .getInputStream().readInt();
                            }
                            ((Crater) MapManager.craters.elementAt(idPaint)).dirty = true;
                        }
                    }
                    break;
                }
                // Skill results, chosen by an action byte that is read before the popup is hidden.
                case -91: {
                    byte action = packet.getInputStream().readByte();
                    MessagePopup.hide();
                    // Action 0 gives player from the look of player to. Before the copy, from's
                    // parts, avenger mode and max HP are saved in originalLook, together with to's
                    // name and team. Both slots must be filled for the copy to happen.
                    if (action == 0) {
                        byte from = packet.getInputStream().readByte();
                        byte to = packet.getInputStream().readByte();
                        if ((PlayerManager.players[to] != null) && (PlayerManager.players[from] != null)) {
                            PlayerManager.players[from].disguised = true;
                            PlayerManager.players[from].originalLook = new Boss();
                            PlayerManager.players[from].originalLook.headPart = PlayerManager.players[from].headPart;
                            PlayerManager.players[from].originalLook.legPart = PlayerManager.players[from].legPart;
                            PlayerManager.players[from].originalLook.bodyPart = PlayerManager.players[from].bodyPart;
                            PlayerManager.players[from].originalLook.weaponPart = PlayerManager.players[from].weaponPart;
                            PlayerManager.players[from].originalLook.hatPart = PlayerManager.players[from].hatPart;
                            PlayerManager.players[from].originalLook.accessoryPart = PlayerManager.players[from].accessoryPart;
                            PlayerManager.players[from].originalLook.avengerMode = PlayerManager.players[from].avengerMode;
                            PlayerManager.players[from].originalLook.maxHp = PlayerManager.players[from].maxHp;
                            PlayerManager.players[from].originalLook.chatText = PlayerManager.players[to].chatText;
                            PlayerManager.players[from].originalLook.team = PlayerManager.players[to].team;
                            PlayerManager.players[from].headPart = PlayerManager.players[to].headPart;
                            PlayerManager.players[from].legPart = PlayerManager.players[to].legPart;
                            PlayerManager.players[from].bodyPart = PlayerManager.players[to].bodyPart;
                            PlayerManager.players[from].weaponPart = PlayerManager.players[to].weaponPart;
                            PlayerManager.players[from].hatPart = PlayerManager.players[to].hatPart;
                            PlayerManager.players[from].accessoryPart = PlayerManager.players[to].accessoryPart;
                            PlayerManager.players[from].avengerMode = PlayerManager.players[to].avengerMode;
                            PlayerManager.players[from].hp = PlayerManager.players[to].hp;
                            PlayerManager.players[from].maxHp = PlayerManager.players[to].maxHp;
                            // The HP bar width is scaled to 25 pixels: 300 of 1200 HP gives 300 *
                            // 25 / 1200 = 6, and integer division rounds down.
                            PlayerManager.players[from].hpBarWidth = PlayerManager.players[to].hp * 25
                                    / PlayerManager.players[to].maxHp;
                        }
                        // An effect of kind 9 is placed at from's position after the swap.
                        new StatImage(PlayerManager.players[from].x, PlayerManager.players[from].y, (byte) 9);
                    }
                    // Actions 1, 2, 3 and 5 arm a targeting skill on the local player and offer a
                    // two-button menu. Code 1019 and the skill's own code are both handled by the
                    // game screen.
                    if (action == 1) {
                        PlayerManager.players[TrainingScreen.myIndex].targetSkill = true;
                        MenuList bf = new MenuList("");
                        bf.addElement(new Button("B\u1eafn", Achievements.gameScreen, 1019, null));
                        bf.addElement(new Button("Ch\u1ecdn m\u1ee5c ti\u00eau", Achievements.gameScreen, 15002,
                                PlayerManager.players[TrainingScreen.myIndex]));
                        Achievements.menu.showMenu(bf);
                    }
                    if (action == 2) {
                        PlayerManager.players[TrainingScreen.myIndex].cloneSkill = true;
                        MenuList bf = new MenuList("");
                        bf.addElement(new Button("B\u1eafn", Achievements.gameScreen, 1019, null));
                        bf.addElement(new Button("Nh\u00e2n b\u1ea3n", Achievements.gameScreen, 15004,
                                PlayerManager.players[TrainingScreen.myIndex]));
                        Achievements.menu.showMenu(bf);
                    }
                    if (action == 3) {
                        PlayerManager.players[TrainingScreen.myIndex].lightningSkill = true;
                        MenuList bf = new MenuList("");
                        bf.addElement(new Button("B\u1eafn", Achievements.gameScreen, 1019, null));
                        bf.addElement(new Button("S\u1ea5m s\u00e9t", Achievements.gameScreen, 15005,
                                PlayerManager.players[TrainingScreen.myIndex]));
                        Achievements.menu.showMenu(bf);
                    }
                    // Action 4 is a strike on several points: a dropped byte, the damage type and
                    // a point count, then x and y shorts per point. More than one point shakes the
                    // camera at level 4.
                    if (action == 4) {
                        packet.getInputStream().readByte();
                        byte skillType = packet.getInputStream().readByte();
                        byte numberIdHornetBullet = packet.getInputStream().readByte();
                        if (numberIdHornetBullet > 1) {
                            Camera.shakeLevel = 4;
                        }
                        short[] xHornetBullet = new short[numberIdHornetBullet];
                        short[] yHornetBullet = new short[numberIdHornetBullet];
                        for (int i = 0; i < numberIdHornetBullet; i++) {
                            xHornetBullet[i] = packet.getInputStream().readShort();
                            yHornetBullet[i] = packet.getInputStream().readShort();
                            // For each point an effect falls from the camera's top edge to the
                            // point. An impact effect and damage text appear there, and three
                            // particles spawn with random spread.
                            new StatImage(xHornetBullet[i], Camera.topY, xHornetBullet[i], yHornetBullet[i],
                                    (byte) 17);
                            new StatImage(xHornetBullet[i], yHornetBullet[i], (byte) 9);
                            TrainingScreen.dialog.addDamage(xHornetBullet[i], yHornetBullet[i], skillType);
                            TrainingScreen.effects.spawn(xHornetBullet[i], yHornetBullet[i],
                                    MathUtil.randomInt(7), MathUtil.randomRange(-11, -8), (byte) 3);
                            TrainingScreen.effects.spawn(xHornetBullet[i], yHornetBullet[i],
                                    MathUtil.randomInt(6), MathUtil.randomRange(-11, -7), (byte) 3);
                            TrainingScreen.effects.spawn(xHornetBullet[i], yHornetBullet[i],
                                    MathUtil.randomInt(5), MathUtil.randomRange(-11, -7), (byte) 3);
                        }
                    }
                    if (action == 5) {
                        PlayerManager.players[TrainingScreen.myIndex].disguiseSkill = true;
                        MenuList bf = new MenuList("");
                        bf.addElement(new Button("B\u1eafn", Achievements.gameScreen, 1019, null));
                        bf.addElement(new Button("Gi\u1ea3 d\u1ea1ng", Achievements.gameScreen, 15000,
                                PlayerManager.players[TrainingScreen.myIndex]));
                        Achievements.menu.showMenu(bf);
                    }
                    break;
                }
                // Local player appearance: a dropped int, then head, leg, body, hat, accessory and
                // weapon parts, then avenger mode. An airborne player is moved to state 2.
                case -90: {
                    packet.getInputStream().readInt();
                    short head = packet.getInputStream().readShort();
                    short leg = packet.getInputStream().readShort();
                    short body = packet.getInputStream().readShort();
                    short hat = packet.getInputStream().readShort();
                    short accessory = packet.getInputStream().readShort();
                    short weapon = packet.getInputStream().readShort();
                    Boss.current.headPart = head;
                    Boss.current.legPart = leg;
                    Boss.current.bodyPart = body;
                    Boss.current.hatPart = hat;
                    Boss.current.accessoryPart = accessory;
                    Boss.current.weaponPart = weapon;
                    Boss.current.avengerMode = packet.getInputStream().readByte();
                    if (Boss.current.isAirborne()) {
                        Boss.current.state = 2;
                    }
                    break;
                }
                // Result of an account request. False carries an error text to show. True clears
                // the name saved under "userAo", closes the dialog and logs in again.
                case -71: {
                    boolean isRes = packet.getInputStream().readBoolean();
                    new StringBuffer("isRes= ").append(isRes);
                    MathUtil.noOp();
                    if (!isRes) {
                        Achievements.showError(packet.getInputStream().readUTF());
                        break;
                    }
                    SaveData.saveString("userAo", "");
                    Achievements.closeDialog();
                    LoginScreen.getInstance().doLogin();
                    break;
                }
                // Server message box with an optional link button. After the text comes an action
                // count. A count of 0 adds only a close button. A count of 1 reads a url and a
                // label, and adds a button with code 1000 carrying the url ahead of the close
                // button. Both buttons target the message box just shown.
                case -70: {
                    MathUtil.noOp();
                    Achievements.closeDialog();
                    MessageBox2.show(packet.getInputStream().readUTF(), 100000);
                    byte actionNumber = packet.getInputStream().readByte();
                    if (actionNumber == 0) {
                        MenuList list = new MenuList("menu");
                        list.addElement(new Button(Strings.closeLabel(),
                                MessageBox2.current, 1001, null));
                        Achievements.menu.showMenu(list);
                    }
                    if (actionNumber == 1) {
                        String url = packet.getInputStream().readUTF();
                        String name = packet.getInputStream().readUTF();
                        MenuList list = new MenuList("menu");
                        list.addElement(new Button(name, MessageBox2.current,
                                1000, url));
                        list.addElement(new Button(Strings.closeLabel(),
                                MessageBox2.current, 1001, null));
                        Achievements.menu.showMenu(list);
                    }
                    break;
                }
                // Opens the game screen, reloads the menu and hides the waiting popup.
                case -67:
                    Achievements.gameScreen.open();
                    Achievements.gameMenu.reload();
                    MessagePopup.hide();
                    break;
                // Uses up battle items after a turn. The sub-action byte decides how items whose
                // template type is 12 are charged; every other item loses one.
                case -66: {
                    byte actionType = packet.getInputStream().readByte();
                    // Type 1: each item not of type 12 loses 1. The first type 12 item loses 5 and
                    // later ones lose 1. Slots at zero or below are cleared, so type 12 items
                    // holding 7 and 3 end at 2 and 2.
                    if (actionType == 1) {
                        int haveBaoHAn = 0;
                        for (int i = 0; i < Boss.battleItems.length; i++) {
                            Item it = Boss.battleItems[i];
                            if (it != null) {
                                if (it.template.type != 12) {
                                    it.count--;
                                    new StringBuffer("so luong bao hiem = ").append(
                                            it.count);
                                    MathUtil.noOp();
                                    if (it.count <= 0) {
                                        new StringBuffer("vi tri thu ").append(i)
                                                .append(" = null");
                                        MathUtil.noOp();
                                        Boss.battleItems[i] = null;
                                    }
                                } else {
                                    haveBaoHAn++;
                                    if (haveBaoHAn == 1) {
                                        it.count -= 5;
                                        if (it.count <= 0) {
                                            Boss.battleItems[i] = null;
                                        }
                                    } else {
                                        it.count--;
                                        if (it.count <= 0) {
                                            Boss.battleItems[i] = null;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Other types: if any item has template type 15, items of type 12 are not
                    // charged at all; every other item loses 1. This branch clears a slot only
                    // when its count lands exactly on 0.
                    int haveBaoHAn = 0;
                    for (int i = 0; i < Boss.battleItems.length; i++) {
                        Item it = Boss.battleItems[i];
                        if (it != null && it.template.type == 15) {
                            haveBaoHAn = 1;
                            break;
                        }
                    }
                    for (int i = 0; i < Boss.battleItems.length; i++) {
                        Item it = Boss.battleItems[i];
                        if (it != null) {
                            if (it.template.type != 12) {
                                it.count--;
                                if (it.count == 0) {
                                    Boss.battleItems[i] = null;
                                }
                            } else if (haveBaoHAn == 0) {
                                it.count--;
                                if (it.count == 0) {
                                    Boss.battleItems[i] = null;
                                }
                            }
                        }
                    }
                    break;
                }
                // Move target for a player slot: an index byte, then x and y shorts. moveRequested
                // is set before the position test, so it stays set even when the player is already
                // there; packet 21 reads it.
                case -64: {
                    byte plIdx = packet.getInputStream().readByte();
                    short x = packet.getInputStream().readShort();
                    short y = packet.getInputStream().readShort();
                    PlayerManager.players[plIdx].targetX = x;
                    PlayerManager.players[plIdx].targetY = y;
                    PlayerManager.players[plIdx].moveRequested = true;
                    // When the target equals the current position, no movement is scheduled and
                    // GameOver.update is not called.
                    if ((PlayerManager.players[plIdx].x == x)
                            && (PlayerManager.players[plIdx].y == y)) {
                        break;
                    }
                    PlayerManager.setNextPosition((int) plIdx, x, y);
                    GameOver.update();
                    break;
                }
                // Spawns a boss or special unit: a dropped byte, slot, id, name, six part shorts,
                // x, y, max HP and a boss type. The unit is stored at its slot, replacing whatever
                // was there.
                case -63: {
                    MessagePopup.hide();
                    packet.getInputStream().readByte();
                    Boss o = new Boss();
                    o.slot = packet.getInputStream().readByte();
                    o.frameCount = packet.getInputStream().readInt();
                    o.chatText = packet.getInputStream().readUTF();
                    o.headPart = packet.getInputStream().readShort();
                    o.legPart = packet.getInputStream().readShort();
                    o.bodyPart = packet.getInputStream().readShort();
                    o.hatPart = packet.getInputStream().readShort();
                    o.accessoryPart = packet.getInputStream().readShort();
                    o.weaponPart = packet.getInputStream().readShort();
                    o.x = packet.getInputStream().readShort();
                    o.y = packet.getInputStream().readShort();
                    o.maxHp = packet.getInputStream().readShort();
                    byte bossType = packet.getInputStream().readByte();
                    new StringBuffer("BOSS TYPE=================================").append(bossType)
                            .append(" hp = ").append(o.maxHp);
                    MathUtil.noOp();
                    o.spawnAt(o.x, o.y,
                            true, o.direction, o.maxHp, 1000);
                    // A negative id makes it a non-player unit on team 2. Otherwise the team
                    // follows slot parity: slot 4 is team 0 and slot 3 is team 1.
                    if (o.frameCount < 0) {
                        o.npc = true;
                        o.team = 2;
                    } else {
                        o.team = (byte) (o.slot % 2 == 0 ? 0
                                : 1);
                    }
                    PlayerManager.players[o.slot] = o;
                    // Type 0 arrives with a balloon placed 30 pixels left of and 150 pixels above
                    // the unit. The unit starts 108 pixels above its landing point and remembers
                    // that ground level. The camera centres on it, and the intro timer is set to
                    // 100.
                    if (bossType == 0) {
                        Balloon effect;
                        (effect = new Balloon((byte) 0, o.y)).speed = 0;
                        effect.x = o.x - 30;
                        effect.y = o.y - 150;
                        // The game screen is created here if no match has created it yet, since
                        // the balloon is added to its list.
                        if (Achievements.gameScreen == null) {
                            Achievements.gameScreen = new TrainingScreen();
                        }
                        Achievements.gameScreen.balloons.addElement(effect);
                        o.groundY = o.y;
                        o.falling = true;
                        o.moveTo(o.x, o.y - 108);
                        if (TrainingScreen.camera != null) {
                            TrainingScreen.camera.focusOnPoint(o.x, o.y);
                            TrainingScreen.notifyTurn();
                        }
                        Achievements.bossIntroTimer = 100;
                    }
                    // Types 3 and 4 start the unit's entrance and descent movements.
                    if (bossType == 3) {
                        o.startEntrance();
                    }
                    if (bossType == 4) {
                        o.startDescent();
                    }
                    // Type 10 carries two more bytes, avenger mode and an owner slot. With an
                    // owner, the unit joins the owner's team and enters state 3.
                    if (bossType == 10) {
                        o.avengerMode = packet.getInputStream().readByte();
                        o.ownerIndex = packet.getInputStream().readByte();
                        if (o.ownerIndex != -1) {
                            o.team = PlayerManager.players[o.ownerIndex].team;
                            o.state = 3;
                        }
                    }
                    break;
                }
                // Recharge information: two pairs of a text and a label. Each text is split into
                // lines at newline characters, and the recharge entry of the main menu gets four
                // options.
                case -62: {
                    String text = packet.getInputStream().readUTF();
                    Achievements.rechargeScroll = 0;
                    Achievements.firstRechargeLines = TextUtil.split(text, "\n");
                    Achievements.firstRechargeText = packet.getInputStream().readUTF();
                    text = packet.getInputStream().readUTF();
                    Achievements.secondRechargeLines = TextUtil.split(text, "\n");
                    Achievements.secondRechargeText = packet.getInputStream().readUTF();
                    Achievements.rechargeInfoLoaded = true;
                    MenuScreen.menuItems[MenuScreen.rechargeMenuIndex] = new String[] {
                            Strings.cardRechargeLabel(), Strings.smsRechargeLabel(), "N\u1ea1p v\u00e0ng",
                            "N\u1ea1p ng\u1ecdc" };
                    break;
                }
                // Download of the large image set. Sub-action 0 compares versions, 1 prepares a
                // download, and 2 delivers one file.
                case -60: {
                    byte cActionType4 = packet.getInputStream().readByte();
                    if (cActionType4 == 0) {
                        TrainingScreen.bigVersion = packet.getInputStream()
                                .readByte();
                        // The server's version is saved as "vcBig" only when
                        // Achievements.getResource finds /Big0.png.
                        if (Achievements.getResource("/Big0.png") != null) {
                            SaveData.saveInt("vcBig", TrainingScreen.bigVersion);
                        }
                        Achievements.loadingScreen.text = packet.getInputStream().readUTF();
                        TrainingScreen.cachedBigVersion = SaveData.loadInt("vcBig");
                        new StringBuffer("vBig= ").append(
                                TrainingScreen.bigVersion).append(" @@ ").append(
                                Achievements.loadingScreen.text).append(" @@ vcBig=")
                                .append(TrainingScreen.cachedBigVersion);
                        MathUtil.noOp();
                        // When versions differ and the device level is not 1, loading is switched
                        // off and the loading screen hidden. Otherwise the large images load now,
                        // and the loading screen is shown unless the login screen is current.
                        if ((TrainingScreen.bigVersion != TrainingScreen.cachedBigVersion)
                                && (Graphics2.deviceLevel != 1)) {
                            ServerSelectMenu.isLoading = false;
                            Achievements.loadingScreen.hide();
                        } else {
                            SpriteCache.loadBigImages();
                            ServerSelectMenu.isLoading = true;
                            if (Achievements.currentScreen != LoginScreen.getInstance()) {
                                Achievements.loadingScreen.show();
                            }
                        }
                    }
                    // Sub-action 1 starts the download, keeps the version to save when it
                    // completes, and stores the number of files expected in counter.
                    if (cActionType4 == 1) {
                        Strings.initDownload();
                        TrainingScreen.cachedBigVersion = packet.getInputStream().readByte();
                        ServerSelectMenu.counter =
                                packet.getInputStream().readShort();
                    }
                    // Sub-action 2 is ignored unless a download is running. Each file is a name, a
                    // length int and that many bytes. A length below 0 or above the bytes left
                    // throws, and the outer catch drops the packet.
                    if (cActionType4 == 2) {
                        if (!ServerSelectMenu.downloading) {
                            break;
                        }
                        String str = packet.getInputStream().readUTF();
                        int dataLent = packet.getInputStream().readInt();
                        if (dataLent < 0 || dataLent > packet.getInputStream().available()) {
                            throw new IOException("invalid data length " + dataLent);
                        }
                        byte[] data = new byte[dataLent];
                        packet.getInputStream().readFully(data, 0, dataLent);
                        SaveData.saveBytes(str, data);
                        // panelY counts the files received, and progress is that count as a
                        // percentage of counter with integer division. The third of 8 files gives
                        // 300 / 8 = 37. counter comes from sub-action 1 and must be nonzero here.
                        ServerSelectMenu.progress =
                                (++ServerSelectMenu.panelY * 100 / ServerSelectMenu
                                        .counter);
                        // After the last file the version is saved as "vcBig", the images load, a
                        // sound plays and the loading screen is shown.
                        if (ServerSelectMenu.panelY == ServerSelectMenu.counter) {
                            SaveData.saveInt("vcBig", TrainingScreen.cachedBigVersion);
                            ServerSelectMenu.ready = true;
                            SpriteCache.loadBigImages();
                            ServerSelectMenu.isLoading = true;
                            Sound.play(0);
                            Achievements.loadingScreen.show();
                        }
                        MathUtil.noOp();
                    }
                    break;
                }
                // Local profile fields, chosen by a sub-code. MyMidlet.player is created when
                // missing, so every sub-code has a profile to write into.
                case -59: {
                    byte subCode = packet.getInputStream().readByte();
                    if (MyMidlet.player == null) {
                        MyMidlet.player = new Boss();
                    }
                    // 0 sets name and title, 1 the rank icon, 2 the local spawn count and 3
                    // another player's spawn count by id; codes 2 and 3 also redraw the board.
                    switch (subCode) {
                        case 0:
                            MyMidlet.player.nameText = packet
                                    .getInputStream().readUTF();
                            MyMidlet.player.titleText = packet
                                    .getInputStream().readUTF();
                            break;
                        case 1:
                            MessagePopup.hide();
                            MyMidlet.player.rankIcon = packet
                                    .getInputStream().readByte();
                            break;
                        case 2:
                            MyMidlet.player.spawnCount = packet
                                    .getInputStream()
                                    .readUnsignedByte();
                            BattleScreen.show();
                            break;
                        case 3: {
                            int bg_id = packet.getInputStream().readInt();
                            int spawnCount = packet.getInputStream()
                                    .readUnsignedByte();
                            if (PlayerManager.findPlayer(bg_id) != null) {
                                PlayerManager.findPlayer(
                                        bg_id).spawnCount = spawnCount;
                            }
                            BattleScreen.show();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                // Automatic login with a name sent by the server. The name is saved under
                // "userAo", and a login request goes out with an empty password while a wait
                // message shows.
                case -58: {
                    LoginScreen.getInstance().autoLogin = true;
                    String username = packet.getInputStream().readUTF();
                    SaveData.saveString("userAo", username);
                    GameService.getInstance().login(username, "", "9.9.9",
                            (byte) 1);
                    Achievements.showMessage(Strings.waitText());
                    break;
                }
                // Top-player rankings. First come the list titles, each stored as the first line
                // of a tab title with an empty second line. Then, per list, come an entry count
                // and the entries: value int, id int, name, head, hat, body, leg, accessory and
                // weapon parts, exp int, status byte, info text and icon short. The part order
                // differs from packet -63's.
                case -57: {
                    byte nTopName = packet.getInputStream().readByte();
                    new StringBuffer("nTop Name= ").append(nTopName);
                    MathUtil.noOp();
                    Boss.topPlayers = new Boss[nTopName][];
                    Achievements.gameMenu.tabTitles[18] = new String[nTopName][];
                    for (int i = 0; i < nTopName; i++) {
                        Achievements.gameMenu.tabTitles[18][i] = new String[2];
                        Achievements.gameMenu.tabTitles[18][i][0] = packet.getInputStream()
                                .readUTF();
                        Achievements.gameMenu.tabTitles[18][i][1] = "";
                    }
                    for (int i = 0; i < nTopName; i++) {
                        byte nTop = packet.getInputStream().readByte();
                        new StringBuffer("i= ").append(i).append(" top size= ").append(
                                nTop);
                        MathUtil.noOp();
                        Boss.topPlayers[i] = new Boss[nTop];
                        for (int j = 0; j < nTop; j++) {
                            Boss.topPlayers[i][j] = new Boss();
                            Boss.topPlayers[i][j].topValue = packet.getInputStream()
                                    .readInt();
                            Boss.topPlayers[i][j].frameCount = packet.getInputStream()
                                    .readInt();
                            Boss.topPlayers[i][j].chatText = packet.getInputStream().readUTF();
                            Boss.topPlayers[i][j].headPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].hatPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].bodyPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].legPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].accessoryPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].weaponPart = packet.getInputStream()
                                    .readShort();
                            Boss.topPlayers[i][j].exp = packet.getInputStream()
                                    .readInt();
                            // The level is derived from exp as soon as exp is read.
                            Boss.topPlayers[i][j].updateLevel();
                            Boss.topPlayers[i][j].status = packet.getInputStream()
                                    .readByte();
                            Boss.topPlayers[i][j].topInfo = packet.getInputStream()
                                    .readUTF();
                            Boss.topPlayers[i][j].icon = new EquipSlot();
                            Boss.topPlayers[i][j].icon.icon = packet.getInputStream()
                                    .readShort();
                        }
                    }
                    MathUtil.noOp();
                    MessagePopup.hide();
                    Achievements.gameMenu.openTopTab();
                    Achievements.gameMenu.show();
                    break;
                }
                case -55:
                    break;
                case -54:
                    break;
                // Level data as a short length and that many bytes, replacing
                // SpriteCache.levelData. The length is signed, so it must be 0 to 32767.
                case -53: {
                    short nByteLevel = packet.getInputStream().readShort();
                    SpriteCache.levelData = new byte[nByteLevel];
                    for (int i = 0; i < nByteLevel; i++) {
                        SpriteCache.levelData[i] = packet.getInputStream().readByte();
                    }
                    break;
                }
                case -52:
                    break;
                // Shows a text message on the training screen, passing -1 as the first argument.
                case -51:
                    TrainingScreen.showMessage(-1, packet.getInputStream().readUTF());
                    break;
                // Server choice box: a text, a choice count and one label per choice. Each button
                // carries an Item whose choiceIndex is its position, and code 1004 sends that
                // index back through onMessage.
                case -47: {
                    MessageBox2.show(packet.getInputStream().readUTF(),
                            100000);
                    byte actionNumber = packet.getInputStream().readByte();
                    new StringBuffer("size=").append(actionNumber);
                    MathUtil.noOp();
                    MenuList list = new MenuList("menu");
                    for (int i = 0; i < actionNumber; i++) {
                        Item item = new Item();
                        item.choiceIndex = i;
                        list.addElement(new Button(packet.getInputStream().readUTF(),
                                this, 1004, item));
                    }
                    Achievements.menu.showMenu(list);
                    // The waiting popup is hidden only if active, and the menu is closed when it
                    // was marked for closing.
                    if (MessagePopup.active) {
                        MessagePopup.hide();
                    }
                    if (Achievements.gameMenu.pendingClose) {
                        Achievements.gameMenu.close();
                    }
                    break;
                }
                // Stats screen, sub-action 0: potential points as a short, six point bytes and six
                // base shorts. Then the stats tab opens, and the menu is shown if it was closed.
                case -46: {
                    byte cActionType3 = packet.getInputStream().readByte();
                    if (cActionType3 == 0) {
                        MyMidlet.player.potentialPoints = packet.getInputStream()
                                .readShort();
                        for (int i = 0; i < 6; i++) {
                            Achievements.gameMenu.pointStats[i] = packet.getInputStream()
                                    .readByte();
                        }
                        for (int i = 0; i < 6; i++) {
                            Achievements.gameMenu.baseStats[i] = packet.getInputStream().readShort();
                        }
                        MessagePopup.hide();
                        Achievements.gameMenu.openStatsTab();
                        if (!Achievements.gameMenu.isOpen) {
                            Achievements.gameMenu.show();
                        }
                    }
                    break;
                }
                // Weapon change: a player slot and a weapon id, then a new icon for the bag slot
                // currently selected on the training screen.
                case -45: {
                    byte who = packet.getInputStream().readByte();
                    short gun = packet.getInputStream().readShort();
                    PlayerManager.players[who].changeWeapon(gun);
                    Boss.bagIcons[TrainingScreen.selectedItem] = packet.getInputStream()
                            .readShort();
                    new StringBuffer("change gun index= ").append(who).append(
                            " gun= ").append(
                            PlayerManager.players[who].weaponPart).append(
                            " index chang =").append(TrainingScreen.selectedItem)
                            .append(" icon id= ")
                            .append(Boss.bagIcons[TrainingScreen.selectedItem]);
                    MathUtil.noOp();
                    break;
                }
                // One shop page for a tab: a tab index, page number, page count, item count and
                // the items. The waiting popup is marked inactive directly.
                case -43: {
                    MessagePopup.active = false;
                    byte tIndxe = packet.getInputStream().readByte();
                    // Index 4 is folded onto 0, so a page for tab 4 fills Boss.shopItems[0],
                    // currentPages[0] and maxPages[0].
                    if (tIndxe == 4) {
                        tIndxe = 0;
                    }
                    new StringBuffer("t Indxe= ").append(tIndxe);
                    MathUtil.noOp();
                    Achievements.gameMenu.currentPages[tIndxe] = packet.getInputStream().readByte();
                    Achievements.gameMenu.maxPages[tIndxe] = packet.getInputStream().readByte();
                    int count = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("max page= ").append(Achievements.gameMenu.maxPages[tIndxe])
                            .append(" curr page= ")
                            .append(Achievements.gameMenu.currentPages[tIndxe]).append(" item lent= ")
                            .append(count);
                    MathUtil.noOp();
                    // Every position gets an Item, even for id -1. A -1 entry is only the id
                    // short; no price, amount or attributes follow it.
                    Boss.shopItems[tIndxe] = new Item[count];
                    for (int j = 0; j < count; j++) {
                        short templateId = packet.getInputStream()
                                .readShort();
                        Boss.shopItems[tIndxe][j] = new Item();
                        if (templateId != -1) {
                            Boss.shopItems[tIndxe][j] = new Item();
                            Boss.shopItems[tIndxe][j].template = ItemTemplates.find(new StringBuffer(String
                                    .valueOf(templateId)).toString());
                            Boss.shopItems[tIndxe][j].priceValue = packet.getInputStream()
                                    .readInt();
                            Boss.shopItems[tIndxe][j].amount = packet.getInputStream()
                                    .readInt();
                            Boss.shopItems[tIndxe][j].priceText = SaveData
                                    .formatMoney((long) Boss.shopItems[tIndxe][j].priceValue);
                            Boss.shopItems[tIndxe][j].amountText = SaveData
                                    .formatMoney((long) Boss.shopItems[tIndxe][j].amount);
                            byte op = packet.getInputStream().readByte();
                            // Here the attribute count is tested against -1 rather than 0, so a
                            // count of 0 gives an empty array.
                            if (op != -1) {
                                Boss.shopItems[tIndxe][j].attributes = new Attribute[op];
                                for (int k = 0; k < Boss.shopItems[tIndxe][j].attributes.length;
                                     k++) {
                                    byte type = packet.getInputStream().readByte();
                                    int val = packet.getInputStream().readUnsignedShort();
                                    if (type != -1) {
                                        Boss.shopItems[tIndxe][j].attributes[k] = new Attribute(
                                                type, val);
                                        Boss.shopItems[tIndxe][j].options = GameMenuScreen
                                                .zeroValue();
                                    }
                                }
                            }
                        }
                    }
                    // The page is redrawn and the cursor and scroll are moved back to the top.
                    Achievements.gameMenu.refreshShopPage();
                    Achievements.gameMenu.cursor = 0;
                    Achievements.gameMenu.scrollY = 0;
                    break;
                }
                // Bag contents, sub-action 0: a count, then per slot a template id. A valid id is
                // followed by count, slot index, two texts, attributes and an inventory index. An
                // id of -1 leaves the slot null with icon 0.
                case -42: {
                    byte action = packet.getInputStream().readByte();
                    new StringBuffer("e Action= ").append(action);
                    MathUtil.noOp();
                    if (action == 0) {
                        int count = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num Balo = ").append(count);
                        MathUtil.noOp();
                        Boss.bag = new Item[count];
                        Boss.bagIcons = new int[count];
                        for (int i = 0; i < count; i++) {
                            short sId = packet.getInputStream().readShort();
                            if (sId != -1) {
                                Boss.bag[i] = new Item();
                                Boss.bag[i].template = ItemTemplates.find(new StringBuffer(String
                                        .valueOf(sId)).toString());
                                // The bag icon is read from the template straight after the
                                // lookup, so the id must exist in the item catalogue.
                                Boss.bagIcons[i] = Boss.bag[i].template.iconId;
                                new StringBuffer("id bale o= ").append(Boss.bagIcons[i]);
                                MathUtil.noOp();
                                Boss.bag[i].count = packet.getInputStream().readByte();
                                Boss.bag[i].slotIndex = packet.getInputStream().readByte();
                                Boss.bag[i].text = packet.getInputStream().readUTF();
                                Boss.bag[i].subText = packet.getInputStream().readUTF();
                                Boss.bag[i].list = new MenuList("");
                                Boss.bag[i].usage = 0;
                                Boss.bag[i].flag = false;
                                byte option = packet.getInputStream().readByte();
                                if (option != 0) {
                                    Boss.bag[i].attributes = new Attribute[option];
                                    for (int x = 0; x < Boss.bag[i].attributes.length; x++) {
                                        byte attType = packet.getInputStream().readByte();
                                        int att = packet.getInputStream().readUnsignedShort();
                                        if (attType != -1) {
                                            Boss.bag[i].attributes[x] = new Attribute(attType, att);
                                        }
                                        // Type 16 attributes count as usages. A nonzero value
                                        // names a linked template whose icon id is added to the
                                        // item's list as text. Type 17 sets value.
                                        if (attType == 16) {
                                            Boss.bag[i].usage++;
                                            ItemTemplate linked;
                                            if (att != 0
                                                    && (linked = ItemTemplates.find(new StringBuffer(String.valueOf(att))
                                                    .toString())) != null) {
                                                Boss.bag[i].list.addElement(new StringBuffer(String
                                                        .valueOf(linked.iconId)).toString());
                                            }
                                        }
                                        if (attType == 17) {
                                            Boss.bag[i].value = att;
                                        }
                                    }
                                }
                                // inventoryIndex links this bag entry to an inventory slot; the
                                // loop below uses it to mark inBag.
                                Boss.bag[i].inventoryIndex = packet.getInputStream().readByte();
                            }
                        }
                        // inBag is rebuilt from scratch: cleared on every inventory item, then set
                        // on each slot named by some bag entry. Bag entries naming 2 and 5 mark
                        // inventory slots 2 and 5.
                        for (int i = 0; i < Boss.inventory.length; i++) {
                            if (Boss.inventory[i] != null) {
                                Boss.inventory[i].inBag = false;
                            }
                        }
                        for (int i = 0; i < Boss.bag.length; i++) {
                            if (Boss.bag[i] != null) {
                                for (int j = 0; j < Boss.inventory.length; j++) {
                                    if (Boss.inventory[j] != null && Boss.bag[i].inventoryIndex == j) {
                                        Boss.inventory[j].inBag = true;
                                    }
                                }
                            }
                        }
                        // && binds tighter than ||, so the popup is hidden on the menu screen with
                        // the menu open, or on the board screen, in both cases only when the menu
                        // tab is not 8.
                        if (Achievements.currentScreen == MenuScreen.getInstance() && Achievements.gameMenu.isOpen
                                && Achievements.gameMenu.currentTab != 8
                                || Achievements.currentScreen == Achievements.boardScreen
                                && Achievements.gameMenu.currentTab != 8) {
                            MessagePopup.hide();
                        }
                    }
                    break;
                }
                // Small image for a sprite frame: an id and a byte block. Decoding goes through
                // toImage, which returns null instead of throwing. If reading the block fails, the
                // frame gets a one-pixel placeholder instead.
                case -41: {
                    MathUtil.noOp();
                    short id = packet.getInputStream().readShort();
                    byte[] data;
                    try {
                        data = MathUtil.readBytes(packet);
                        if (SpriteCache.frames != null) {
                            SpriteCache.frames[id].image = toImage(data);
                        }
                    } catch (Exception e) {
                        data = null;
                        if (SpriteCache.frames != null) {
                            SpriteCache.frames[id].image = Image
                                    .createRGBImage(
                                            new int[] { -2013265920 },
                                            1, 1, true);
                        }
                    }
                    // Read data is cached only on devices above level 1, under device level +
                    // "Small" + id; level 2 and id 15 give "2Small15".
                    if ((data != null)
                            && (Graphics2.deviceLevel > 1)) {
                        SaveData.saveBytes(
                                new StringBuffer(String
                                        .valueOf(Graphics2.deviceLevel))
                                        .append("Small")
                                        .append(id).toString(),
                                data);
                    }
                    break;
                }
                // Bullet image: an id, a bullet type, a byte length and the encoded image bytes.
                // The decoded image is queued in BulletEffect.pending.
                case -40:
                case 0: {
                    short imageId = packet.getInputStream().readShort();
                    byte bulletType = packet.getInputStream().readByte();
                    new StringBuffer("get bull image id= ").append(imageId);
                    MathUtil.noOp();
                    short maxDataBull = packet.getInputStream().readShort();
                    new StringBuffer("idGun= ").append(imageId).append(" bullType= ").append(
                            bulletType);
                    MathUtil.noOp();
                    byte[] maxDataByInfo = new byte[maxDataBull];
                    packet.getInputStream().read(maxDataByInfo, 0, maxDataBull);
                    Image img = Image.createImage(maxDataByInfo, 0, maxDataBull);
                    BulletEffect bm = new BulletEffect(imageId, img, bulletType);
                    BulletEffect.pending.addElement(bm);
                    // Packet 20 counts one pending load for each bullet type it requests. The
                    // reply that brings the count to 0 reports loading done and shows the popup,
                    // unless the game screen is already current. With three requests, the third
                    // reply sends the notice.
                    if (--BulletEffect.pendingLoads == 0
                            && Achievements.currentScreen != Achievements.gameScreen) {
                        GameService.getInstance().sendLoadDone();
                        MessagePopup.show();
                    }
                    break;
                }
                // Map data: a version byte saved as "vcMap" and a byte array saved as "dataMap".
                // The maps are parsed from the stored copy, the same path packet -30 takes when
                // versions match, and then mapReady is set.
                case -38:
                    SaveData.saveInt("vcMap", packet.getInputStream().readByte());
                    SaveData.saveBytes("dataMap", DataPacket
                            .readByteArray(packet.getInputStream()));
                    MapManager.readMapFiles(new DataInputStream(
                            new ByteArrayInputStream(SaveData
                                    .loadBytes("dataMap"))));
                    TrainingScreen.mapReady = true;
                    break;
                // Box contents, sub-action 0: same slot layout as the bag in packet -42 but
                // without the inventory index, and no icons are recorded.
                case -36: {
                    byte actionTypes = packet.getInputStream().readByte();
                    new StringBuffer("d Action= ").append(actionTypes);
                    MathUtil.noOp();
                    if (actionTypes == 0) {
                        int size = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num box = ").append(size);
                        MathUtil.noOp();
                        Boss.boxItems = new Item[size];
                        for (int i = 0; i < size; i++) {
                            short sId = packet.getInputStream().readShort();
                            if (sId != -1) {
                                Boss.boxItems[i] = new Item();
                                Boss.boxItems[i].template = ItemTemplates.find(new StringBuffer(String
                                        .valueOf(sId)).toString());
                                Boss.boxItems[i].count = packet.getInputStream().readByte();
                                Boss.boxItems[i].slotIndex = packet.getInputStream().readByte();
                                Boss.boxItems[i].text = packet.getInputStream().readUTF();
                                Boss.boxItems[i].subText = packet.getInputStream().readUTF();
                                Boss.boxItems[i].list = new MenuList("");
                                Boss.boxItems[i].usage = 0;
                                Boss.boxItems[i].flag = false;
                                byte op = packet.getInputStream().readByte();
                                if (op != 0) {
                                    Boss.boxItems[i].attributes = new Attribute[op];
                                    for (int x = 0; x < Boss.boxItems[i].attributes.length; x++) {
                                        byte attType = packet.getInputStream().readByte();
                                        int att = packet.getInputStream().readUnsignedShort();
                                        if (attType != -1) {
                                            Boss.boxItems[i].attributes[x] = new Attribute(attType, att);
                                        }
                                        if (attType == 16) {
                                            Boss.boxItems[i].usage++;
                                            ItemTemplate linked;
                                            if (att != 0
                                                    && (linked = ItemTemplates.find(new StringBuffer(String.valueOf(att))
                                                    .toString())) != null) {
                                                Boss.boxItems[i].list.addElement(new StringBuffer(String
                                                        .valueOf(linked.iconId)).toString());
                                            }
                                        }
                                        if (attType == 17) {
                                            Boss.boxItems[i].value = att;
                                        }
                                    }
                                }
                            }
                        }
                        MessagePopup.hide();
                    }
                    break;
                }
                // Inventory. Sub-action 0 reads a count and then slots in the bag layout without
                // the inventory index. Sub-action 2 sets one slot's quantity.
                case -35: {
                    byte cActionType2 = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(cActionType2);
                    MathUtil.noOp();
                    if (cActionType2 == 0) {
                        int isAvailable = packet.getInputStream()
                                .readUnsignedByte();
                        // A fresh array of 20 slots each time, so at most 20 entries fit;
                        // positions past the count stay null.
                        Boss.inventory = new Item[20];
                        new StringBuffer("numC=").append(isAvailable);
                        MathUtil.noOp();
                        for (int i = 0; i < isAvailable; i++) {
                            short sId = packet.getInputStream().readShort();
                            if (sId != -1) {
                                Boss.inventory[i] = new Item();
                                Boss.inventory[i].template = ItemTemplates.find(new StringBuffer(String
                                        .valueOf(sId)).toString());
                                Boss.inventory[i].count = packet.getInputStream()
                                        .readByte();
                                new StringBuffer("item quaitly= ").append(
                                        Boss.inventory[i].count);
                                MathUtil.noOp();
                                Boss.inventory[i].slotIndex = packet.getInputStream()
                                        .readByte();
                                Boss.inventory[i].text = packet.getInputStream()
                                        .readUTF();
                                Boss.inventory[i].subText = packet.getInputStream()
                                        .readUTF();
                                Boss.inventory[i].index = i;
                                Boss.inventory[i].list = new MenuList("");
                                Boss.inventory[i].usage = 0;
                                Boss.inventory[i].flag = false;
                                byte option = packet.getInputStream().readByte();
                                if (option != 0) {
                                    Boss.inventory[i].attributes = new Attribute[option];
                                    for (int x = 0; x < Boss.inventory[i].attributes.length; x++) {
                                        byte attType = packet.getInputStream()
                                                .readByte();
                                        int att = packet.getInputStream()
                                                .readUnsignedShort();
                                        if (attType != -1) {
                                            Boss.inventory[i].attributes[x] = new Attribute(
                                                    attType, att);
                                        }
                                        // Type 15 sets flag and splits its value in hours into
                                        // days and hours, so 50 gives 2 days and 2 hours.
                                        if (attType == 15) {
                                            Boss.inventory[i].flag = true;
                                            Boss.inventory[i].days = (att / 24);
                                            Boss.inventory[i].hours = (att % 24);
                                        }
                                        if (attType == 16) {
                                            Boss.inventory[i].usage++;
                                            ItemTemplate linked;
                                            if (att != 0
                                                    && (linked = ItemTemplates.find(new StringBuffer(String.valueOf(att))
                                                    .toString())) != null) {
                                                Boss.inventory[i].list.addElement(new StringBuffer(String
                                                        .valueOf(linked.iconId)).toString());
                                            }
                                        }
                                        if (attType == 17) {
                                            Boss.inventory[i].value = att;
                                        }
                                    }
                                    // options is reset once per item that has any attributes.
                                    Boss.inventory[i].options = GameMenuScreen
                                            .zeroValue();
                                }
                            }
                        }
                        for (int i = 0; i < Boss.inventory.length; i++) {
                            if (Boss.inventory[i] != null) {
                                Boss.inventory[i].inBag = false;
                            }
                        }
                        // inBag is rebuilt against the current bag, which packet -42 must already
                        // have filled. Afterwards every battle item slot is emptied.
                        for (int i = 0; i < Boss.bag.length; i++) {
                            if (Boss.bag[i] != null) {
                                for (int j = 0; j < Boss.inventory.length; j++) {
                                    if ((Boss.inventory[j] != null)
                                            && (Boss.bag[i].inventoryIndex == j)) {
                                        Boss.inventory[j].inBag = true;
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < Boss.battleItems.length; i++) {
                            Boss.battleItems[i] = null;
                        }
                        MessagePopup.hide();
                    }
                    // Sub-action 2: slot and quantity bytes. A quantity of 0 empties the slot.
                    if (cActionType2 == 2) {
                        byte slot = packet.getInputStream().readByte();
                        byte qty = packet.getInputStream().readByte();
                        Boss.inventory[slot].count = qty;
                        if (Boss.inventory[slot].count == 0) {
                            Boss.inventory[slot] = null;
                        }
                        MessagePopup.hide();
                    }
                    break;
                }
                // Equipment worn by the local player. For every sub-action, avenger mode, buff
                // state and action state are first reset to 0 and the weapon part to -1.
                // Sub-action 0 reads a count and per slot the bag layout without the inventory
                // index.
                case -34: {
                    byte cActionType = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(cActionType);
                    MathUtil.noOp();
                    if (Boss.current == null) {
                        Boss.current = new Boss();
                    }
                    Boss.current.avengerMode = 0;
                    Boss.current.buffState = 0;
                    Boss.current.weaponPart = -1;
                    Boss.current.actionState = 0;
                    if (cActionType == 0) {
                        int bodyCount = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num body = ").append(bodyCount);
                        MathUtil.noOp();
                        Boss.equipment = new Item[bodyCount];
                        for (int i = 0; i < bodyCount; i++) {
                            short sId = packet.getInputStream().readShort();
                            new StringBuffer("template id= ").append(sId)
                                    .append(" i= ").append(i);
                            MathUtil.noOp();
                            if (sId != -1) {
                                Boss.equipment[i] = new Item();
                                Boss.equipment[i].template = ItemTemplates.find(new StringBuffer(String
                                        .valueOf(sId)).toString());
                                Boss.equipment[i].count = packet.getInputStream()
                                        .readByte();
                                Boss.equipment[i].slotIndex = packet.getInputStream()
                                        .readByte();
                                Boss.equipment[i].text = packet.getInputStream()
                                        .readUTF();
                                Boss.equipment[i].subText = packet.getInputStream()
                                        .readUTF();
                                Boss.equipment[i].list = new MenuList("");
                                Boss.equipment[i].usage = 0;
                                Boss.equipment[i].flag = false;
                                byte body = packet.getInputStream().readByte();
                                if (body != 0) {
                                    Boss.equipment[i].attributes = new Attribute[body];
                                    for (int x = 0; x < Boss.equipment[i].attributes.length; x++) {
                                        byte attType = packet.getInputStream()
                                                .readByte();
                                        int att = packet.getInputStream()
                                                .readUnsignedShort();
                                        if (attType != -1) {
                                            Boss.equipment[i].attributes[x] = new Attribute(
                                                    attType, att);
                                        }
                                        if (attType == 16) {
                                            Boss.equipment[i].usage++;
                                            ItemTemplate linked;
                                            if (att != 0
                                                    && (linked = ItemTemplates.find(new StringBuffer(String.valueOf(att))
                                                    .toString())) != null) {
                                                Boss.equipment[i].list.addElement(new StringBuffer(String
                                                        .valueOf(linked.iconId)).toString());
                                            }
                                        }
                                        if (attType == 17) {
                                            Boss.equipment[i].value = att;
                                        }
                                    }
                                }
                                // Slots 0 to 5 set the avatar's head, leg, body, hat, accessory
                                // and weapon parts from each template's part. Slots past 5 are
                                // stored only.
                                if (i == 0) {
                                    Boss.current.headPart = Boss.equipment[0].template.part;
                                }
                                if (i == 1) {
                                    Boss.current.legPart = Boss.equipment[1].template.part;
                                }
                                if (i == 2) {
                                    Boss.current.bodyPart = Boss.equipment[2].template.part;
                                }
                                if (i == 3) {
                                    Boss.current.hatPart = Boss.equipment[3].template.part;
                                }
                                if (i == 4) {
                                    Boss.current.accessoryPart = Boss.equipment[4].template.part;
                                }
                                if (i == 5) {
                                    // A weapon template with an id from 391 to 397 leaves the
                                    // weapon part at -1.
                                    if ((Boss.equipment[5].template.id >= 391)
                                            && (Boss.equipment[5].template.id <= 397)) {
                                        Boss.current.weaponPart = -1;
                                    } else {
                                        Boss.current.weaponPart = Boss.equipment[5].template.part;
                                    }
                                }
                            } else {
                                // An empty slot sets the matching part to -1.
                                if (i == 0) {
                                    Boss.current.headPart = -1;
                                }
                                if (i == 1) {
                                    Boss.current.legPart = -1;
                                }
                                if (i == 2) {
                                    Boss.current.bodyPart = -1;
                                }
                                if (i == 3) {
                                    Boss.current.hatPart = -1;
                                }
                                if (i == 4) {
                                    Boss.current.accessoryPart = -1;
                                }
                                if (i == 5) {
                                    Boss.current.weaponPart = -1;
                                }
                            }
                        }
                        MessagePopup.hide();
                    }
                    break;
                }
                // Fresh item catalogue. After parsing, the stream is reset and the whole payload
                // copied into "dataItem". Packet -30 later rebuilds the catalogue from that copy
                // with the same parser.
                case -32: {
                    MathUtil.noOp();
                    readItemData(packet.getInputStream());
                    packet.getInputStream().reset();
                    byte[] data = new byte[packet.getInputStream().available()];
                    packet.getInputStream().readFully(data);
                    SaveData.saveBytes("dataItem", data);
                    TrainingScreen.itemReady = true;
                    break;
                }
                // Fresh game data: a version saved as "vcData", then three byte arrays saved as
                // "dataImage", "dataPart" and "dataLevel" and loaded at once.
                case -31: {
                    MathUtil.noOp();
                    SaveData.saveInt("vcData", packet.getInputStream().readByte());
                    byte[] data = DataPacket.readByteArray(packet.getInputStream());
                    byte[] part = DataPacket.readByteArray(packet.getInputStream());
                    byte[] level = DataPacket.readByteArray(packet.getInputStream());
                    MathUtil.noOp();
                    SaveData.saveBytes("dataImage", data);
                    SaveData.saveBytes("dataPart", part);
                    SaveData.saveBytes("dataLevel", level);
                    SpriteCache.loadSizeTable(data);
                    Achievements.loadPart(part);
                    Achievements.loadLevel(level);
                    TrainingScreen.dataReady = true;
                    break;
                }
                // Version check. Stored versions are loaded, then the server's data, item and map
                // versions are read. Each of the three parts is requested again when its versions
                // differ, or loaded from storage when they match. The ready flags are set here for
                // locally loaded parts, and by packets -38, -31 and -32 otherwise.
                case -30: {
                    TrainingScreen.dataVersion = SaveData.loadInt("vcData");
                    TrainingScreen.itemVersion = SaveData.loadInt("vcItem");
                    TrainingScreen.mapVersion = SaveData.loadInt("vcMap");
                    TrainingScreen.serverDataVersion = packet.getInputStream().readByte();
                    TrainingScreen.serverItemVersion = packet.getInputStream().readByte();
                    TrainingScreen.serverMapVersion = packet.getInputStream().readByte();
                    new StringBuffer("server load vMap= ").append(TrainingScreen.serverMapVersion)
                            .append(" vItem= ").append(TrainingScreen.serverItemVersion)
                            .append(" vData= ").append(TrainingScreen.serverDataVersion);
                    MathUtil.noOp();
                    new StringBuffer("***************************************: Server ")
                            .append(TrainingScreen.serverDataVersion);
                    MathUtil.noOp();
                    if (TrainingScreen.serverMapVersion != TrainingScreen.mapVersion) {
                        GameService.getInstance().requestMapData();
                    } else {
                        MapManager.readMapFiles(new DataInputStream(new ByteArrayInputStream(SaveData
                                .loadBytes("dataMap"))));
                        TrainingScreen.mapReady = true;
                    }
                    if (TrainingScreen.serverDataVersion != TrainingScreen.dataVersion) {
                        GameService.getInstance().requestGameData();
                    } else {
                        Achievements.loadPart((byte[]) null);
                        SpriteCache.loadSizeTable(null);
                        Achievements.loadLevel((byte[]) null);
                        TrainingScreen.dataReady = true;
                    }
                    if (TrainingScreen.serverItemVersion != TrainingScreen.itemVersion) {
                        GameService.getInstance().requestItemData();
                        // break skips the stored parse below, so the item catalogue waits for
                        // packet -32.
                        break;
                    }
                    readItemData(new DataInputStream(new ByteArrayInputStream(SaveData.loadBytes("dataItem"))));
                    TrainingScreen.itemReady = true;
                    break;
                }
                // Room list, or a password prompt when mode is 1. The prompt's buttons use codes
                // 1006 and 1007, handled by onMessage. On touch devices above level 1 its text
                // field gets focus.
                case -28: {
                    MenuList roomList = new MenuList("rommList2");
                    byte mode = packet.getInputStream().readByte();
                    if (mode == 1) {
                        Achievements.inputDialog.show("Nh\u1eadp m\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng",
                                new Button("", this, 1006, null), new Button("", this, 1007, null), 0);
                        Achievements.inputDialog.activate();
                        if (Achievements.touchInput && Graphics2.deviceLevel > 1) {
                            Achievements.inputDialog.textField.focus();
                        }
                        break;
                    }
                    // The list opens with a search entry, then entries are read until the stream
                    // runs out. An id of -1 starts a group: a name string, followed by an added
                    // create entry. Any other id is a room of the latest group. lastIdx starts at
                    // -1, so rooms before any group get -1 and rooms after the first group get 0.
                    byte lastIdx = -1;
                    RoomEntry search = new RoomEntry();
                    search.label = "T\u00ecm khu v\u1ef1c";
                    roomList.addElement(search);
                    while (packet.getInputStream().available() > 0) {
                        RoomEntry room = new RoomEntry();
                        room.roomId = packet.getInputStream().readByte();
                        new StringBuffer("id = ").append(room.roomId);
                        MathUtil.noOp();
                        if (room.roomId != -1) {
                            room.level = packet.getInputStream().readByte();
                            room.mapId = packet.getInputStream().readByte();
                            // players reads as current over maximum, such as "2/4".
                            room.players = new StringBuffer(String.valueOf(packet.getInputStream().readByte()))
                                    .append("/").append(packet.getInputStream().readByte()).toString();
                            room.money = packet.getInputStream().readInt();
                            new StringBuffer("money room= ").append(room.money);
                            MathUtil.noOp();
                            // Map id 100 uses a fixed label instead of a map lookup; any other id
                            // must exist in MapManager.
                            String mapName = room.mapId == 100 ? "Ng\u1eabu nhi\u00ean"
                                    : MapManager.findMap(room.mapId).name;
                            // The label is "P", id, "-", level and a space, with the map name in
                            // parentheses only on screens wider than 200 pixels: "P3-2 (name)", or
                            // "P3-2 " on narrow screens.
                            room.label = new StringBuffer("P").append(room.roomId).append("-").append(room.level)
                                    .append(" ")
                                    .append(Achievements.screenWidth > 200
                                            ? new StringBuffer("(").append(mapName).append(")").toString() : "")
                                    .toString();
                            room.groupIndex = lastIdx;
                            roomList.addElement(room);
                            continue;
                        }
                        room.label = packet.getInputStream().readUTF();
                        new StringBuffer("name= ").append(room.label);
                        MathUtil.noOp();
                        roomList.addElement(room);
                        lastIdx++;
                        RoomEntry create = new RoomEntry();
                        create.label = "T\u1ea1o khu v\u1ef1c";
                        create.groupIndex = lastIdx;
                        create.level = -1;
                        roomList.addElement(create);
                    }
                    Achievements.gameMenu.roomList = roomList;
                    Achievements.gameMenu.openRoomList();
                    Achievements.gameMenu.show();
                    // A running game screen is stopped and its state reset when the room list
                    // opens.
                    if (Achievements.gameScreen != null) {
                        Achievements.gameScreen.stop();
                        TrainingScreen.resetState();
                    }
                    MessagePopup.hide();
                    break;
                }
                // Keeps the provider byte on MyMidlet and persists both provider and agent.
                case -26: {
                    String agent = packet.getInputStream().readUTF();
                    byte provider = packet.getInputStream().readByte();
                    new StringBuffer("agent= ").append(agent).append(
                            " provider= ").append(provider);
                    MathUtil.noOp();
                    MyMidlet.provider = provider;
                    MathUtil.saveInt("provider", provider);
                    MathUtil.saveString("agent", agent);
                    break;
                }
                // Clan request confirmation: a clan id and a message. OK carries the id as text to
                // code 1003, which sends the request; cancel uses code 1001.
                case -25: {
                    int idClan = packet.getInputStream().readInt();
                    String nSms = packet.getInputStream().readUTF();
                    String idText = new StringBuffer(String.valueOf(idClan)).toString();
                    Achievements.showConfirm(nSms, new Button(Strings.okLabel(), this, 1003, idText),
                            new Button(Strings.cancelLabel(), this, 1001, null));
                    break;
                }
                // A dropped byte, then the local profile's expBase.
                case -24: {
                    packet.getInputStream().readByte();
                    int cup = packet.getInputStream().readInt();
                    new StringBuffer("curr CUP= ").append(cup);
                    MathUtil.noOp();
                    MyMidlet.player.expBase = cup;
                    break;
                }
                // Mission list. Records are read until the stream is empty, each an index, flags,
                // name, text, two ints and a dropped boolean. Then the mission tab opens.
                case -23: {
                    MathUtil.noOp();
                    Achievements.closeDialog();
                    MenuList mss = new MenuList("mission");
                    while (packet.getInputStream().available() > 0) {
                        ItemData itemD = new ItemData();
                        itemD.index = packet.getInputStream().readByte();
                        itemD.flags = packet.getInputStream().readByte();
                        itemD.name = packet.getInputStream().readUTF();
                        itemD.text = packet.getInputStream().readUTF();
                        itemD.width = packet.getInputStream().readInt();
                        itemD.height = packet.getInputStream().readInt();
                        packet.getInputStream().readBoolean();
                        new StringBuffer("id = ").append(itemD.index).append(" level= ")
                                .append(itemD.flags)
                                .append(" name= ").append(itemD.name)
                                .append(" require=")
                                .append(itemD.width)
                                .append(" have= ").append(itemD.height)
                                .append(" reward= ").append(itemD.text);
                        MathUtil.noOp();
                        mss.addElement(itemD);
                    }
                    GameMenuScreen.openMissionTab();
                    Achievements.gameMenu.show();
                    break;
                }
                case -22:
                    break;
                // Entry text updates: per record an index, a text and an offset. The text goes to
                // index plus offset plus 1, so 2 and 3 give entry 6.
                case -19: {
                    MathUtil.noOp();
                    byte lentBuff = packet.getInputStream().readByte();
                    for (int i = 0; i < lentBuff; i++) {
                        byte idx = packet.getInputStream().readByte();
                        String text = packet.getInputStream().readUTF();
                        byte n = packet.getInputStream().readByte();
                        Achievements.gameMenu.setEntryText(idx + n + 1, text);
                    }
                    break;
                }
                case -18:
                    break;
                case -17:
                    break;
                // Type -1 replaces the third menu list with lowercased strings. Other types skip a
                // byte and a string, then read records until the stream is empty. Each record is
                // an id, a name, a type byte used as the first index into stats, four skipped
                // fields, five shorts and a skipped string. Afterwards the controller shows
                // achievements.
                case -14: {
                    MathUtil.noOp();
                    byte type = packet.getInputStream().readByte();
                    new StringBuffer("TypE= ").append(type);
                    MathUtil.noOp();
                    if (type == -1) {
                        byte numText = packet.getInputStream().readByte();
                        MenuScreen.menuItems[2] = new String[numText];
                        for (int i = 0; i < numText; i++) {
                            MenuScreen.menuItems[2][i] = packet.getInputStream()
                                    .readUTF()
                                    .toLowerCase();
                        }
                        break;
                    }
                    packet.getInputStream().readByte();
                    packet.getInputStream().readUTF();
                    MenuList bDSecretList = new MenuList("thanh tich");
                    while (packet.getInputStream().available() > 0) {
                        Level a = new Level();
                        a.playerId = packet.getInputStream().readInt();
                        a.name = packet.getInputStream().readUTF();
                        a.type = packet.getInputStream().readByte();
                        packet.getInputStream().readShort();
                        packet.getInputStream().readUnsignedByte();
                        packet.getInputStream().readByte();
                        packet.getInputStream().readUnsignedByte();
                        for (int i = 0; i < 5; i++) {
                            a.stats[a.type][i] = packet.getInputStream().readShort();
                        }
                        packet.getInputStream().readUTF();
                        bDSecretList.addElement(a);
                    }
                    controller.showAchievements();
                    break;
                }
                // Charge item list: a count, then per entry kind, text, two ints, mode and level;
                // the list is shown in the menu.
                case -12: {
                    MathUtil.noOp();
                    Achievements.closeDialog();
                    byte nSize = packet.getInputStream().readByte();
                    new StringBuffer("nCL+ ").append(nSize);
                    MathUtil.noOp();
                    MenuList bDSecretList1 = new MenuList("clItems");
                    for (int i = 0; i < nSize; i++) {
                        SaveRecord b = new SaveRecord();
                        b.kind = packet.getInputStream().readByte();
                        b.text = packet.getInputStream().readUTF();
                        new StringBuffer("name= ").append(b.text);
                        MathUtil.noOp();
                        b.x = packet.getInputStream().readInt();
                        b.y = packet.getInputStream().readInt();
                        b.mode = packet.getInputStream().readByte();
                        b.level = packet.getInputStream().readByte();
                        bDSecretList1.addElement(b);
                    }
                    Achievements.gameMenu.showChargeItems(bDSecretList1);
                    Achievements.gameMenu.show();
                    break;
                }
                // Eight item counts, one byte each.
                case -10:
                    for (int i = 0; i < 8; i++) {
                        TrainingScreen.itemCounts[i] = packet.getInputStream().readByte();
                        new StringBuffer("item num= ").append(TrainingScreen.itemCounts[i]);
                        MathUtil.noOp();
                    }
                    break;
                case -7:
                    break;
                // Map change, ignored while the game screen is current. Otherwise a wait message
                // shows, craters are cleared and the map id is loaded into the training dialog.
                case -6: {
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        break;
                    }
                    MathUtil.noOp();
                    byte tMid = packet.getInputStream().readByte();
                    new StringBuffer("tMID= ").append(tMid);
                    MathUtil.noOp();
                    Achievements.showMessage(Strings.waitText());
                    MapManager.craters.removeAllElements();
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        Achievements.currentScreen = Achievements.boardScreen;
                    }
                    TrainingScreen.dialog.load(tMid);
                    System.gc();
                    break;
                }
                case -3:
                    break;
                case -2:
                    break;
                // Stops and resets the server manager, then lets the login screen reconnect if
                // needed.
                case 2:
                    ServerManager.instance().stop();
                    ServerManager.instance().reset();
                    LoginScreen.connectIfNeeded();
                    break;
                // Login success. A room request goes out first, then a new local profile is read:
                // id, name, two money ints, exp, exp base, clan id short, three dropped ints, a
                // premium byte and two account bytes. Id and name are copied to Boss.current,
                // which must already exist.
                case 3: {
                    GameService.getInstance().requestRoom((byte) -1, -1);
                    MathUtil.noOp();
                    System.currentTimeMillis();
                    Boss temp = new Boss();
                    MyMidlet.player = temp;
                    temp.frameCount = packet.getInputStream().readInt();
                    temp.chatText = packet.getInputStream().readUTF();
                    Boss.current.chatText = temp.chatText;
                    Boss.current.frameCount = temp.frameCount;
                    new StringBuffer("IDDB= ").append(temp.frameCount);
                    MathUtil.noOp();
                    temp.stepSize = packet.getInputStream().readInt();
                    temp.stepDir = packet.getInputStream().readInt();
                    temp.exp = packet.getInputStream().readInt();
                    temp.updateLevel();
                    temp.expBase = packet.getInputStream().readInt();
                    temp.clanId = packet.getInputStream().readShort();
                    packet.getInputStream().readInt();
                    packet.getInputStream().readInt();
                    packet.getInputStream().readInt();
                    // stepSize and stepDir hold the two money amounts, and their formatted text
                    // goes into fullName and shortName.
                    temp.fullName = SaveData.formatMoney((long) temp.stepSize);
                    temp.shortName = SaveData.formatMoney((long) temp.stepDir);
                    MenuScreen.selectTab(0);
                    // The player slots are reset to maxPlayers empty entries.
                    PlayerManager.players = new Boss[PlayerManager.maxPlayers];
                    // premium is true when the byte is 0.
                    MyMidlet.premium = packet.getInputStream().readByte() == 0;
                    Boss.accountLevel = packet.getInputStream()
                            .readByte();
                    Boss.accountStatus = packet.getInputStream()
                            .readByte();
                    controller.onLoginSuccess();
                    break;
                }
                // Login failure: a dropped byte, then a message passed to the controller.
                case 4: {
                    packet.getInputStream().readByte();
                    String name = packet.getInputStream().readUTF();
                    controller.onLoginFail(name);
                    break;
                }
                // Chat message with sender id, title and content, passed to the controller.
                case 5: {
                    MathUtil.noOp();
                    ItemRecord entry = new ItemRecord();
                    entry.senderId = packet.getInputStream().readInt();
                    entry.title = packet.getInputStream().readUTF();
                    entry.content = packet.getInputStream().readUTF();
                    controller.onChatMessage(entry);
                    break;
                }
                case 6:
                    break;
                case 7:
                    break;
                // A player joins a board slot. The slot gets a new player whose team follows slot
                // parity, then id, name, clan id, exp, six parts and avenger mode. Board owner,
                // map and limit follow, then a clan id, with an icon short unless it is -1, and
                // then points.
                case 8: {
                    MathUtil.noOp();
                    byte idx = packet.getInputStream().readByte();
                    new StringBuffer("join index= ").append(idx);
                    MathUtil.noOp();
                    PlayerManager.players[idx] = new Boss();
                    PlayerManager.players[idx].team =
                            (byte) (idx % 2 == 0 ? 0 : 1);
                    PlayerManager.players[idx].frameCount =
                            packet.getInputStream().readInt();
                    PlayerManager.players[idx].chatText = packet.getInputStream().readUTF();
                    PlayerManager.players[idx].clanId = packet.getInputStream().readShort();
                    PlayerManager.players[idx].exp =
                            packet.getInputStream().readInt();
                    PlayerManager.players[idx].updateLevel();
                    PlayerManager.players[idx].headPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].legPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].bodyPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].hatPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].accessoryPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].weaponPart = packet.getInputStream().readShort();
                    PlayerManager.players[idx].avengerMode = packet.getInputStream().readByte();
                    if (PlayerManager.players[idx].isAirborne()) {
                        PlayerManager.players[idx].state = 2;
                    }
                    new StringBuffer("joint id= ").append(PlayerManager.players[idx].frameCount)
                            .append(
                                    ", name=").append(PlayerManager.players[idx].chatText).append(", exp=").append(
                            PlayerManager.players[idx].exp).append(" head= ").append(
                            PlayerManager.players[idx].headPart).append(" leg= ").append(
                            PlayerManager.players[idx].legPart).append(" body=").append(
                            PlayerManager.players[idx].bodyPart).append(" hat= ").append(
                            PlayerManager.players[idx].hatPart).append(" wp= ").append(
                            PlayerManager.players[idx].weaponPart).append(" ??? isAvenger ").append(
                            PlayerManager.players[idx].avengerMode);
                    MathUtil.noOp();
                    // If the joining player is the local one, its slot becomes myIndex and the
                    // profile's spawn count is copied over.
                    if (PlayerManager.players[idx].frameCount == MyMidlet.player.frameCount) {
                        TrainingScreen.myIndex = idx;
                        MyMidlet.player.slot = idx;
                        PlayerManager.players[idx].spawnCount = MyMidlet.player.spawnCount;
                    }
                    Achievements.boardScreen.setOwnerId(packet.getInputStream().readInt());
                    Achievements.boardScreen.mapIndex = packet.getInputStream().readByte();
                    Achievements.boardScreen.playerLimit = packet.getInputStream().readByte();
                    MathUtil.noOp();
                    int clanId = packet.getInputStream().readInt();
                    if (clanId != -1) {
                        PlayerManager.players[idx].icon = new EquipSlot();
                        PlayerManager.players[idx].clanId = clanId;
                        PlayerManager.players[idx].icon.icon = packet.getInputStream().readShort();
                    }
                    PlayerManager.players[idx].points = packet.getInputStream()
                            .readByte();
                    new StringBuffer(String.valueOf(
                            PlayerManager.players[idx].chatText)).append(" v\u1eeba v\u00e0o b\u00e0n point = ")
                            .append(PlayerManager.players[idx].points);
                    BattleScreen.refreshPlayers();
                    break;
                }
                // Private message from a server id, passed on except while the menu screen is
                // current.
                case 9: {
                    int serverId = packet.getInputStream().readInt();
                    String message = packet.getInputStream().readUTF();
                    if (Achievements.currentScreen != MenuScreen.getInstance()) {
                        controller.onPrivateMessage(message, serverId);
                    }
                    break;
                }
                // Notice passed to the controller unless empty; any waiting popup is hidden.
                case 10: {
                    String message = packet.getInputStream().readUTF();
                    if (!message.equals("")) {
                        controller.showNotice(message);
                    }
                    if (MessagePopup.active) {
                        MessagePopup.hide();
                    }
                    break;
                }
                // Kick notice: a dropped short, then the sender id and message.
                case 11: {
                    packet.getInputStream().readShort();
                    int idFrom = packet.getInputStream().readInt();
                    String message = packet.getInputStream().readUTF();
                    controller.onKicked(idFrom, message);
                    new StringBuffer("NHAN M KICK id: ").append(idFrom);
                    MathUtil.noOp();
                    break;
                }
                case 12:
                    break;
                // A player leaves: the leaver's id and the new owner id. If the leaver is the
                // local player, every slot is cleared. Otherwise, on the game screen, the leaver
                // gets action state 5, or its slot is cleared when BattleScreen.mode is 7. Outside
                // mode 7 the camera retargets the current player.
                case 14: {
                    int sceneId = packet.getInputStream().readInt();
                    new StringBuffer("ID leave").append(sceneId);
                    MathUtil.noOp();
                    int newEventId = packet.getInputStream().readInt();
                    BattleScreen.removePlayer(sceneId);
                    Achievements.boardScreen.setOwnerId(newEventId);
                    if (sceneId == MyMidlet.player.frameCount) {
                        for (int i = 0; i < PlayerManager.players.length; i++) {
                            PlayerManager.players[i] = null;
                        }
                    } else {
                        if (Achievements.currentScreen == Achievements.gameScreen) {
                            for (int i = 0; i < PlayerManager.players.length; i++) {
                                if ((PlayerManager.players[i] != null)
                                        && (sceneId == PlayerManager.players[i].frameCount)) {
                                    if (BattleScreen.mode != 7) {
                                        PlayerManager.players[i].actionState = 5;
                                        break;
                                    }
                                    PlayerManager.players[i] = null;
                                    break;
                                }
                            }
                        }
                        if (BattleScreen.mode != 7
                                && Achievements.currentScreen == TrainingScreen.activeInstance) {
                            TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                        }
                    }
                    BattleScreen.show();
                    GameOver.reset();
                    new StringBuffer("<< LeaveBoard ID : ").append(sceneId);
                    MathUtil.noOp();
                    break;
                }
                // Ready change for a server id, passed to the controller.
                case 16: {
                    int serverId = packet.getInputStream().readInt();
                    boolean flag2 = packet.getInputStream().readBoolean();
                    controller.onReadyChanged(serverId, flag2);
                    break;
                }
                case 17:
                    break;
                // Bet amount after a dropped short.
                case 19: {
                    packet.getInputStream().readShort();
                    int bet = packet.getInputStream().readInt();
                    Achievements.boardScreen.setBet(bet);
                    new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(bet);
                    MathUtil.noOp();
                    break;
                }
                // Match start. Pending bullet loads are reset to 0, then the map id, background
                // index, eight slot records, weather and a list of bullet types are read. Each
                // missing bullet image is requested and counted; replies arrive as packet -40 or
                // 0.
                case 20: {
                    BulletEffect.pendingLoads = 0;
                    MathUtil.noOp();
                    byte mapId = packet.getInputStream().readByte();
                    new StringBuffer("MAP ID= ").append(mapId);
                    MathUtil.noOp();
                    byte bgIdx = packet.getInputStream().readByte();
                    short[] effectX = new short[8];
                    short[] effectY = new short[8];
                    short[] hp = new short[8];
                    short[] maxHp = new short[8];
                    short[] angle = new short[8];
                    for (int i = 0; i < 8; i++) {
                        effectX[i] = packet.getInputStream().readShort();
                        // An x of -1 marks an empty slot: no further fields are read for it, and y
                        // is set to -1. Otherwise y, hp, max HP (sent only in mode 5, elsewhere
                        // equal to hp) and angle follow.
                        if (effectX[i] != -1) {
                            effectY[i] = packet.getInputStream()
                                    .readShort();
                            hp[i] = packet.getInputStream().readShort();
                            if (BattleScreen.mode == 5) {
                                maxHp[i] = packet.getInputStream()
                                        .readShort();
                            } else {
                                maxHp[i] = hp[i];
                            }
                            angle[i] = packet.getInputStream().readShort();
                        } else {
                            effectY[i] = -1;
                        }
                        new StringBuffer("X= ").append(effectX[i])
                                .append(" Y= ").append(effectY[i])
                                .append(" curr HP= ").append(maxHp[i]);
                        MathUtil.noOp();
                    }
                    byte weatherType = packet.getInputStream().readByte();
                    byte bulletCount = packet.getInputStream().readByte();
                    new StringBuffer("co tong cong ").append(bulletCount)
                            .append(" loai sung");
                    MathUtil.noOp();
                    for (int i = 0; i < bulletCount; i++) {
                        short sType = packet.getInputStream()
                                .readShort();
                        new StringBuffer("gun ID+ ").append(sType);
                        MathUtil.noOp();
                        if (!BulletEffect.isLoaded(sType)) {
                            GameService.getInstance().requestBulletImage(sType);
                            BulletEffect.pendingLoads++;
                        }
                    }
                    // The game screen is created if needed and training is entered. The menu is
                    // hidden, the offsets reset, and flag set so the next packet 24 closes the
                    // dialog.
                    if (Achievements.gameScreen == null) {
                        Achievements.gameScreen = new TrainingScreen();
                    }
                    Achievements.gameScreen.enterTraining(bgIdx, effectX, effectY,
                            hp, maxHp, angle, weatherType);
                    Achievements.menu.visible = false;
                    Offset.reset();
                    flag = true;
                    break;
                }
                // Position update like packet -64, except GameOver.update runs only for other
                // players whose move was not already requested by packet -64.
                case 21: {
                    byte who = packet.getInputStream().readByte();
                    short x = packet.getInputStream().readShort();
                    short y = packet.getInputStream().readShort();
                    PlayerManager.players[who].targetX = x;
                    PlayerManager.players[who].targetY = y;
                    if (PlayerManager.players[who].x == x && PlayerManager.players[who].y == y) {
                        break;
                    }
                    PlayerManager.setNextPosition((int) who, x, y);
                    if (who != TrainingScreen.myIndex && !PlayerManager.players[who].moveRequested) {
                        GameOver.update();
                    }
                    break;
                }
                // A shot. The header holds shot type, critical percent, shooter slot, bullet type,
                // start x and y, and direction. Bullet types 17 and 19 add an attack type, 14 and
                // 40 an angle and spread, and 44, 45 and 47 an angle. Speed and bullet count
                // follow, then one path per bullet, a super bullet type and optional super
                // coordinates.
                case 22:
                case 84: {
                    MessagePopup.hide();
                    byte typeShoot = packet.getInputStream().readByte();
                    new StringBuffer("TYPE SHOOT= ").append(typeShoot);
                    MathUtil.noOp();
                    byte criticalPercent = packet.getInputStream().readByte();
                    new StringBuffer("FIRE ARMY critical= ").append(criticalPercent);
                    MathUtil.noOp();
                    byte who = packet.getInputStream().readByte();
                    byte bulletType = packet.getInputStream().readByte();
                    new StringBuffer("BULLET TYPE= ").append(bulletType);
                    MathUtil.noOp();
                    short starX = packet.getInputStream().readShort();
                    short starY = packet.getInputStream().readShort();
                    short dirBullet = packet.getInputStream().readShort();
                    byte typeAtk = 0;
                    if ((bulletType == 17) || (bulletType == 19)) {
                        typeAtk = packet.getInputStream().readByte();
                    }
                    if ((bulletType == 14) || (bulletType == 40)) {
                        Offset.angle = packet.getInputStream().readByte();
                        Offset.spread = packet.getInputStream().readByte();
                    }
                    if ((bulletType == 44) || (bulletType == 45) || (bulletType == 47)) {
                        Offset.angle = packet.getInputStream().readByte();
                        new StringBuffer("ANGLE= ").append(Offset.angle);
                        MathUtil.noOp();
                    }
                    byte bulletSpeed = packet.getInputStream().readByte();
                    byte nBull;
                    Offset.bulletCount = nBull = packet.getInputStream().readByte();
                    new StringBuffer("NBULL= ").append(nBull);
                    MathUtil.noOp();
                    short[][] x = new short[nBull][];
                    short[][] y = new short[nBull][];
                    short[][] xHits = new short[nBull][];
                    short[][] yHits = new short[nBull][];
                    for (int i = 0; i < nBull; i++) {
                        short lent = packet.getInputStream().readShort();
                        new StringBuffer("LENT= ").append(lent);
                        MathUtil.noOp();
                        short[] xDir = new short[lent];
                        short[] yDir = new short[lent];
                        short[] xPaint = new short[lent];
                        short[] yPaint = new short[lent];
                        // Shot type 0 sends the first point as two shorts and each later point as
                        // signed byte steps added to the previous point. Start (100, 50) with
                        // steps (3, -2) and (4, -1) gives (103, 48), then (107, 47).
                        if (typeShoot == 0) {
                            for (int z = 0; z < lent; z++) {
                                if (z == 0) {
                                    xDir[z] = packet.getInputStream().readShort();
                                    yDir[z] = packet.getInputStream().readShort();
                                    xPaint[z] = xDir[z];
                                    yPaint[z] = yDir[z];
                                } else {
                                    // For bullet type 49 the last point is sent as absolute shorts
                                    // followed by an explosion offset, halved on large screens.
                                    // The break ends the path at that point.
                                    if ((z == lent - 1)
                                            && (bulletType == 49)) {
                                        try {
                                            xPaint[z] = packet.getInputStream().readShort();
                                            yPaint[z] = packet.getInputStream().readShort();
                                            if (bulletType == 49) {
                                                ExplosionOffset.x = packet.getInputStream().readByte();
                                                ExplosionOffset.y = packet.getInputStream().readByte();
                                                if (ScreenInfo.isLargeScreen()) {
                                                    ExplosionOffset.x /= 2;
                                                    ExplosionOffset.y /= 2;
                                                }
                                            }
                                            break;
                                        } catch (Exception e) {
                                            MathUtil.noOp();
                                            break;
                                        }
                                    }
                                    xDir[z] = packet.getInputStream().readByte();
                                    yDir[z] = packet.getInputStream().readByte();
                                    xPaint[z] = ((short) (xPaint[(z - 1)]
                                            + xDir[z]));
                                    yPaint[z] = ((short) (yPaint[(z - 1)]
                                            + yDir[z]));
                                }
                                if (bulletType == 17) {
                                    new StringBuffer("xPaint= ").append(
                                            xPaint[z]).append("yPaint= ").append(
                                            yPaint[z]);
                                    MathUtil.noOp();
                                }
                            }
                        }
                        // Shot type 1 sends every point as absolute shorts.
                        if (typeShoot == 1) {
                            for (int z = 0; z < lent; z++) {
                                xPaint[z] = packet.getInputStream().readShort();
                                yPaint[z] = packet.getInputStream().readShort();
                            }
                        }
                        x[i] = xPaint;
                        y[i] = yPaint;
                        // Bullet type 48 adds a list of hit points per bullet; for other types the
                        // hit arrays stay null.
                        if (bulletType == 48) {
                            byte numHit = packet.getInputStream().readByte();
                            short[] xHit = new short[numHit];
                            short[] yHit = new short[numHit];
                            for (int k = 0; k < numHit; k++) {
                                xHit[k] = packet.getInputStream().readShort();
                                yHit[k] = packet.getInputStream().readShort();
                                new StringBuffer("xHit= ").append(xHit[k]);
                                MathUtil.noOp();
                            }
                            xHits[i] = xHit;
                            yHits[i] = yHit;
                        }
                    }
                    byte typeSuperBullet = packet.getInputStream().readByte();
                    new StringBuffer("type sieu cao= ").append(typeSuperBullet);
                    MathUtil.noOp();
                    short xSuper = -1;
                    short ySuper = -1;
                    // Super bullet types 1 and 2 carry a point; any other type passes -1, -1.
                    if ((typeSuperBullet == 1) || (typeSuperBullet == 2)) {
                        xSuper = packet.getInputStream().readShort();
                        ySuper = packet.getInputStream().readShort();
                        new StringBuffer("xsuper= ").append(xSuper).append(
                                " ysuper= ").append(ySuper);
                        MathUtil.noOp();
                    }
                    PlayerManager.players[who].attack(
                            criticalPercent, who, starX, starY, bulletType, x, y, bulletSpeed,
                            typeAtk, dirBullet, xHits,
                            yHits, xSuper, ySuper);
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        GameOver.update();
                    }
                    break;
                }
                // Turn start: a player slot and position, a list of point type and value pairs,
                // and the time left; the turn timer restarts. On the first turn after packet 20,
                // flag closes the dialog if the game screen is current.
                case 24: {
                    MathUtil.noOp();
                    byte whoPl = packet.getInputStream().readByte();
                    short plX = packet.getInputStream().readShort();
                    short plY = packet.getInputStream().readShort();
                    Boss.waitingTurn = false;
                    new StringBuffer(">>>>>>>>>>> ").append(plX).append(" ").append(plY);
                    MathUtil.noOp();
                    TrainingScreen.world.setPosition(whoPl, (int) plX, (int) plY);
                    byte numTrans = packet.getInputStream().readByte();
                    TrainingScreen.pointTypes = new int[numTrans];
                    TrainingScreen.pointValues = new int[numTrans];
                    for (int i = 0; i < numTrans; i++) {
                        TrainingScreen.pointTypes[i] = packet.getInputStream().readByte();
                        TrainingScreen.pointValues[i] = packet.getInputStream().readShort();
                    }
                    TrainingScreen.gameState.timeLeft = packet.getInputStream().readByte();
                    new StringBuffer("TIME ============================").append(
                            TrainingScreen.gameState.timeLeft);
                    MathUtil.noOp();
                    TrainingScreen.turnTimer.ticks = 0;
                    if (flag) {
                        flag = false;
                        if (Achievements.currentScreen == Achievements.gameScreen) {
                            Achievements.closeDialog();
                        }
                    }
                    if (TrainingScreen.guideEnabled) {
                        TrainingGuide.pending = true;
                    }
                    break;
                }
                // Wind change: upper and lower wind bytes.
                case 25: {
                    byte upperWindX = packet.getInputStream().readByte();
                    byte lowerWindX = packet.getInputStream().readByte();
                    TrainingScreen.changeWind((int) upperWindX, (int) lowerWindX);
                    new StringBuffer("Nhan Message: CHANGE WIND: ").append(upperWindX).append(
                            " : ").append(lowerWindX);
                    MathUtil.noOp();
                    break;
                }
                // Item use by a player: slot, item type and value, applied with true and 0 as the
                // other arguments.
                case 26: {
                    byte whoPl = packet.getInputStream().readByte();
                    byte typeItem = packet.getInputStream().readByte();
                    short value = packet.getInputStream().readShort();
                    new StringBuffer("USED ITEM = ").append(typeItem);
                    MathUtil.noOp();
                    PlayerManager.players[whoPl].applyItem(typeItem,
                            true, 0, value);
                    break;
                }
                case 27:
                    break;
                // Friend list: a count, then per friend id, name, head, hat, body, leg, accessory
                // and weapon parts, exp, status and icon. The list is passed to the controller.
                case 29: {
                    MenuList friendList = new MenuList(
                            "friendList");
                    byte nFr = packet.getInputStream().readByte();
                    for (int i = 0; i < nFr; i++) {
                        Boss friend = new Boss();
                        friend.frameCount =
                                packet.getInputStream().readInt();
                        friend.chatText = packet.getInputStream().readUTF();
                        friend.headPart = packet.getInputStream().readShort();
                        friend.hatPart = packet.getInputStream().readShort();
                        friend.bodyPart = packet.getInputStream().readShort();
                        friend.legPart = packet.getInputStream().readShort();
                        friend.accessoryPart = packet.getInputStream().readShort();
                        friend.weaponPart = packet.getInputStream().readShort();
                        friend.exp = packet.getInputStream().readInt();
                        friend.updateLevel();
                        friend.status = packet.getInputStream().readByte();
                        friend.icon = new EquipSlot();
                        friend.icon.icon =
                                packet.getInputStream().readShort();
                        friendList.addElement(friend);
                    }
                    controller.showFriends(friendList);
                    MessagePopup.hide();
                    break;
                }
                case 32:
                    packet.getInputStream().readByte();
                    break;
                case 33:
                    controller.onFriendResult(packet.getInputStream().readByte());
                    break;
                case 34:
                    break;
                // Player search results, read until the stream is empty, each an id and a name.
                case 36: {
                    MenuList bDSecretList2 = new MenuList("searchList");
                    while (packet.getInputStream().available() > 0) {
                        Level level1 = new Level();
                        level1.playerId = packet.getInputStream().readInt();
                        level1.name = packet.getInputStream().readUTF();
                        bDSecretList2.addElement(level1);
                    }
                    controller.showSearchResults(bDSecretList2);
                    break;
                }
                case 45:
                    controller.showAlert(packet.getInputStream().readUTF());
                    break;
                case 47:
                    packet.getInputStream().readUTF();
                    break;
                // Invite: the first string goes to the controller, the second is dropped.
                case 48: {
                    ActionCallbacks listener3 = controller;
                    String str1 = packet.getInputStream().readUTF();
                    packet.getInputStream().readUTF();
                    listener3.onInvite(str1);
                    break;
                }
                // Team win: winner, its HP, money reward, an event id and a list of event ids; a
                // count of 0 or below gives an empty list. The board moves to state 5.
                case 50: {
                    byte winnerId = packet.getInputStream().readByte();
                    short winnerHp = packet.getInputStream().readShort();
                    int moneyReward = packet.getInputStream().readInt();
                    short packetEventId = packet.getInputStream().readShort();
                    short[] newEnvent = new short[0];
                    byte eventCount = packet.getInputStream().readByte();
                    if (eventCount > 0) {
                        newEnvent = new short[eventCount];
                        for (int i = 0; i < eventCount; i++) {
                            newEnvent[i] = packet.getInputStream()
                                    .readShort();
                        }
                    }
                    Achievements.gameScreen.onTeamWin(winnerId, winnerHp, moneyReward,
                            packetEventId, newEnvent);
                    Achievements.boardScreen.endMatch();
                    Achievements.boardScreen.state = 5;
                    new StringBuffer("<< team Win ").append(winnerId)
                            .append(" moneyBonus ").append(moneyReward);
                    MathUtil.noOp();
                    GameOver.reset();
                    break;
                }
                // HP update: slot, HP as an unsigned short, a pixel value and a status. An empty
                // slot ignores the update.
                case 51: {
                    byte pla = packet.getInputStream().readByte();
                    new StringBuffer("who update HP= ").append(pla);
                    MathUtil.noOp();
                    int hp = packet.getInputStream().readUnsignedShort();
                    byte pixel = packet.getInputStream().readByte();
                    byte statusHPServer = packet.getInputStream().readByte();
                    if (PlayerManager.players[pla] != null) {
                        PlayerManager.players[pla].setHp(hp, pixel);
                        // The old status is compared before it is overwritten. A change from 2 to
                        // 0 adds a thanks line to the chat.
                        if ((PlayerManager.players[pla].hpStatus == 2) && (statusHPServer == 0)) {
                            TrainingScreen.chatList.addElement(new StringBuffer(String.valueOf(
                                    PlayerManager.players[pla].chatText))
                                    .append(": C\u00e1m \u01a1n \u0111\u1ed3ng \u0111\u1ed9i \u0111\u00e3 c\u1ee9u m\u00ecnh!")
                                    .toString());
                        }
                        PlayerManager.players[pla].hpStatus = statusHPServer;
                        // Status 2 starts a revive lasting 25 ticks. Status 3 empties the slot
                        // unless it holds the local player.
                        if (statusHPServer == 2) {
                            PlayerManager.players[pla].reviving = true;
                            PlayerManager.players[pla].reviveTick = 0;
                            PlayerManager.players[pla].reviveDuration = 25;
                        } else if (statusHPServer == 3
                                && PlayerManager.players[pla] != PlayerManager.getLocalPlayer()) {
                            PlayerManager.players[pla] = null;
                        }
                        new StringBuffer("Nhan Message: UPDATE HP: ").append(pla).append(" nextHP: ")
                                .append(hp).append(" pixel= ").append(pixel);
                        MathUtil.noOp();
                    }
                    break;
                }
                // Bonus money: player id, bonus and new total. For the local player the total
                // becomes stepSize and its text. On the game screen the bonus is shown.
                case 52: {
                    int who = packet.getInputStream().readInt();
                    new StringBuffer(String.valueOf(who)).append(" whoBonus");
                    MathUtil.noOp();
                    int bonus = packet.getInputStream().readInt();
                    int total = packet.getInputStream().readInt();
                    if (who == MyMidlet.player.frameCount) {
                        MyMidlet.player.stepSize = total;
                        MyMidlet.player.fullName = SaveData.formatMoney((long) total);
                    }
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        Achievements.gameScreen.showBonus(bonus, who);
                    }
                    new StringBuffer("<< BonusMoney ID ").append(who).append(" Money ").append(bonus);
                    MathUtil.noOp();
                    break;
                }
                case 53: {
                    MathUtil.noOp();
                    byte who = packet.getInputStream().readByte();
                    short x = packet.getInputStream().readShort();
                    short y = packet.getInputStream().readShort();
                    PlayerManager.teleport(who, x, y);
                    break;
                }
                case 59:
                    TrainingScreen.handleSummon(packet.getInputStream().readByte());
                    break;
                // Confirm for a message request: text, data and recipient. If accepted, the Pair
                // reaches onMessage code 1000.
                case 63: {
                    String text = packet.getInputStream().readUTF();
                    String data = packet.getInputStream().readUTF();
                    String to = packet.getInputStream().readUTF();
                    Pair pair = new Pair();
                    pair.first = data;
                    pair.second = to;
                    Achievements.showConfirm(text, new Button(Strings.okLabel(), this, 1000, pair),
                            new Button(Strings.cancelLabel(), this, 1001, null));
                    new StringBuffer("text: ").append(text).append("    data: ").append(data).append("    to: ")
                            .append(to);
                    MathUtil.noOp();
                    break;
                }
                case 64:
                    break;
                case 70:
                    break;
                case 71: {
                    int playerId = packet.getInputStream().readInt();
                    byte status = packet.getInputStream().readByte();
                    controller.onPlayerStatus(playerId, status);
                    BattleScreen.show();
                    break;
                }
                // Purchase result: pairs of id and quantity, then two ints, all consumed; the
                // popup is hidden.
                case 72: {
                    byte size = packet.getInputStream().readByte();
                    new StringBuffer("nITEM BUY= ").append(size);
                    MathUtil.noOp();
                    byte[] id2 = new byte[size];
                    byte[] qty = new byte[size];
                    for (int i = 0; i < size; i++) {
                        id2[i] = packet.getInputStream().readByte();
                        qty[i] = packet.getInputStream().readByte();
                    }
                    packet.getInputStream().readInt();
                    packet.getInputStream().readInt();
                    MessagePopup.hide();
                    break;
                }
                // Map load, ignored on the game screen. Otherwise BattleScreen.mapId is set, map
                // objects and craters are cleared, and the map is loaded into the training dialog.
                case 75: {
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        break;
                    }
                    byte mId = packet.getInputStream().readByte();
                    new StringBuffer("Map ID = ").append(mId);
                    MathUtil.noOp();
                    BattleScreen.mapId = mId;
                    MapManager.objects.removeAllElements();
                    MapManager.craters.removeAllElements();
                    System.gc();
                    TrainingScreen.dialog.load(mId);
                    System.out.println("CLEAR MAP");
                    break;
                }
                // Board info: room id, board id and board name, then a level byte stored as
                // BattleScreen.mode.
                case 76: {
                    byte roomId;
                    BattleScreen.roomId = roomId = packet.getInputStream().readByte();
                    byte boardId = packet.getInputStream().readByte();
                    String boardName = packet.getInputStream().readUTF();
                    byte roomLevel;
                    BattleScreen.mode = roomLevel = packet.getInputStream().readByte();
                    new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName)
                            .append("roomleve= ").append(roomLevel);
                    MathUtil.noOp();
                    GameMenuScreen.setBoardInfo(boardId, boardName);
                    break;
                }
                // Player search. On success, records of name, id, type, four skipped fields and
                // five stats are read and the result is shown. Otherwise a message with room,
                // board and board name asks to join, and OK sends the ItemInfo to code 1002.
                case 78: {
                    boolean isOk = packet.getInputStream().readBoolean();
                    if (isOk) {
                        byte po = packet.getInputStream().readByte();
                        MenuList bDSecretList5 = new MenuList("find player");
                        for (int i = 0; i < po; i++) {
                            Level a = new Level();
                            a.name = packet.getInputStream().readUTF();
                            a.playerId = packet.getInputStream().readInt();
                            a.type = packet.getInputStream().readByte();
                            packet.getInputStream().readInt();
                            packet.getInputStream().readUnsignedByte();
                            packet.getInputStream().readUnsignedByte();
                            for (int j = 0; j < 5; j++) {
                                a.stats[a.type][j] = packet.getInputStream().readShort();
                            }
                            bDSecretList5.addElement(a);
                        }
                        Achievements.closeDialog();
                        ActionHandler.reset();
                        ActionHandler.showResult();
                        break;
                    }
                    MathUtil.noOp();
                    String nSms = packet.getInputStream().readUTF();
                    byte roomId = packet.getInputStream().readByte();
                    byte boardId = packet.getInputStream().readByte();
                    String nName = packet.getInputStream().readUTF();
                    ItemInfo info = new ItemInfo();
                    info.col = roomId;
                    info.row = boardId;
                    info.label = nName;
                    Achievements.showConfirm(nSms, new Button(Strings.okLabel(), this, 1002, info),
                            new Button(Strings.cancelLabel(), this, 1001, null));
                    break;
                }
                case 80:
                    TrainingScreen.handleGift(packet.getInputStream().readByte());
                    break;
                case 83:
                    MathUtil.noOp();
                    MenuScreen.getInstance().open();
                    TrainingScreen.resetState();
                    GameOver.clear();
                    break;
                // Board invite with title, body and kind, passed to the controller.
                case 86: {
                    String title = packet.getInputStream().readUTF();
                    String body = packet.getInputStream().readUTF();
                    byte kind = packet.getInputStream().readByte();
                    controller.onBoardInvite(title, body, kind);
                    new StringBuffer("B= ").append(body);
                    MathUtil.noOp();
                    break;
                }
                // Sets the local profile's name.
                case 87: {
                    String name = packet.getInputStream().readUTF();
                    new StringBuffer("myName= ").append(name);
                    MathUtil.noOp();
                    MyMidlet.player.chatText = name;
                    break;
                }
                // Event list, replaced on every packet; entries are read only in mode 0. Each
                // entry holds alignment, title, a subtitle wrapped to cellWidth minus 10, style,
                // progress, target and reward, plus a layer byte stored plus 1.
                case 88: {
                    Achievements.gameMenu.eventList = new MenuList("");
                    byte mode = packet.getInputStream().readByte();
                    if (mode == 0) {
                        byte numMess = packet.getInputStream().readByte();
                        for (int i = 0; i < numMess; i++) {
                            MessagePopup mess = new MessagePopup();
                            mess.alignment = packet.getInputStream().readByte();
                            mess.title = packet.getInputStream().readUTF();
                            mess.subtitle = packet.getInputStream().readUTF();
                            mess.lines = TextUtil.textTable.wrap(mess.subtitle,
                                    GameMenuScreen.cellWidth - 10);
                            mess.style = packet.getInputStream().readByte();
                            mess.progress = packet.getInputStream().readInt();
                            mess.target = packet.getInputStream().readInt();
                            // percent is progress * 100 / target, clamped to 0 to 100. 30 of 40
                            // gives 75; 50 of 40 gives 125, cut to 100. A target of 0 throws and
                            // drops the rest of the packet.
                            mess.percent = (mess.progress * 100 / mess.target);
                            if (mess.percent > 100) {
                                mess.percent = 100;
                            }
                            if (mess.percent < 0) {
                                mess.percent = 0;
                            }
                            mess.reward = packet.getInputStream().readInt();
                            mess.layer = packet.getInputStream().readByte();
                            mess.layer++;
                            Achievements.gameMenu.eventList.addElement(mess);
                        }
                    }
                    if (!Achievements.gameMenu.isOpen) {
                        Achievements.gameMenu.openEventTab();
                        Achievements.gameMenu.show();
                    }
                    MessagePopup.hide();
                    break;
                }
                // Gift object in a player slot: slot, gift type, head part, position, and a
                // direction byte where 0 means fromTop. Type 5 drops and type 6 rises.
                case 89: {
                    Boss o = new Boss();
                    o.slot = packet.getInputStream().readByte();
                    byte giftType = packet.getInputStream().readByte();
                    o.headPart = packet.getInputStream().readShort();
                    o.x = packet.getInputStream().readShort();
                    o.y = packet.getInputStream().readShort();
                    boolean fromTop = packet.getInputStream().readByte() == 0;
                    new StringBuffer("GIFT x= ").append(o.x).append(" gift Y= ").append(
                            o.y).append("------------------------- index= ")
                            .append(o.slot).append(" head= ")
                            .append(o.headPart);
                    MathUtil.noOp();
                    boolean flag_local = MyMidlet.player.frameCount != o.frameCount;
                    o.spawnAt(o.x, o.y,
                            flag_local, o.direction, o.maxHp, 1000);
                    o.npc = true;
                    PlayerManager.players[o.slot] = o;
                    if (giftType == 5) {
                        o.startDrop(fromTop);
                    }
                    if (giftType == 6) {
                        o.startRise(fromTop);
                    }
                    break;
                }
                // Destroyed tile ids: a short count and that many shorts, replacing the previous
                // array.
                case 92: {
                    short count = packet.getInputStream().readShort();
                    MapManager.destroyedTiles = new short[count];
                    for (int i = 0; i < count; i++) {
                        MapManager.destroyedTiles[i] = packet.getInputStream().readShort();
                        new StringBuffer("is Destroy tile= ").append(MapManager.destroyedTiles[i]);
                        MathUtil.noOp();
                    }
                    break;
                }
                // Movement start. A player not in avenger mode moves through beginMove. In avenger
                // mode, other players only get action state 1 and the target, and the local player
                // gets nothing here. The camera follows the mover in every case.
                case 93: {
                    byte who = packet.getInputStream().readByte();
                    short x = packet.getInputStream().readShort();
                    short y = packet.getInputStream().readShort();
                    if (PlayerManager.players[who].avengerMode == 0) {
                        PlayerManager.beginMove(who, x, y);
                    } else if (who != MyMidlet.player.slot) {
                        PlayerManager.players[who].actionState = 1;
                        PlayerManager.players[who].targetX = x;
                        PlayerManager.players[who].targetY = y;
                    }
                    TrainingScreen.camera.setTargetIndex(who);
                    if (Achievements.currentScreen == Achievements.gameScreen
                            && PlayerManager.players[who].avengerMode == 0) {
                        GameOver.update();
                    }
                    break;
                }
                case 95: {
                    MathUtil.noOp();
                    byte who = packet.getInputStream().readByte();
                    byte effect = packet.getInputStream().readByte();
                    PlayerManager.players[who].applyEffect(effect);
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        GameOver.update();
                    }
                    break;
                }
                // Hit: the target is marked hit and shaken, and the attacker's animation is set to
                // 3.
                case 96: {
                    byte attacker = packet.getInputStream().readByte();
                    byte target = packet.getInputStream().readByte();
                    PlayerManager.players[target].hit = true;
                    PlayerManager.players[target].shaken = true;
                    PlayerManager.players[attacker].animation = 3;
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        GameOver.update();
                    }
                    break;
                }
                // Experience gain: amount short, new total int and a dropped byte. The level is
                // derived from the total. On the game screen a nonzero gain is shown on the local
                // player.
                case 97: {
                    short expAdd = packet.getInputStream().readShort();
                    MyMidlet.player.exp = packet.getInputStream().readInt();
                    MyMidlet.player.updateLevel();
                    new StringBuffer("expAdd= ").append(expAdd);
                    MathUtil.noOp();
                    packet.getInputStream().readByte();
                    if (Achievements.currentScreen == Achievements.gameScreen && expAdd != 0
                            && PlayerManager.players[TrainingScreen.myIndex] != null) {
                        PlayerManager.players[TrainingScreen.myIndex].addExp(expAdd);
                    }
                    break;
                }
                case 100: {
                    byte who = packet.getInputStream().readByte();
                    new StringBuffer("Lucky ").append(who);
                    MathUtil.noOp();
                    PlayerManager.players[who].showLucky();
                    TrainingScreen.notifyTurn();
                    break;
                }
                case 101:
                    break;
                case 102:
                    break;
                // Shop tabs. The layout uses the same width test as packet -121; on narrow screens
                // one extra tab title is added after the shop tabs. Per tab come an id, a name, a
                // page count, an item count and the items.
                case 103: {
                    MessagePopup.hide();
                    MathUtil.noOp();
                    boolean wide = false;
                    if (Achievements.screenWidth > 2 * GameMenuScreen.cellWidth) {
                        wide = true;
                    }
                    byte selectedTab = packet.getInputStream().readByte();
                    int numTS = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("num TS= ").append(numTS);
                    MathUtil.noOp();
                    Boss.shopItems = new Item[numTS][];
                    Achievements.gameMenu.shopTabNames = new String[(numTS + (wide ? 0 : 1))][2];
                    if (!wide) {
                        Achievements.gameMenu.shopTabNames[numTS] = new String[] {
                                "H\u00e0nh", "Trang" };
                    }
                    Achievements.gameMenu.maxPages = new int[numTS];
                    Achievements.gameMenu.currentPages = new int[numTS];
                    Achievements.gameMenu.shopTabIds = new int[numTS];
                    for (int i = 0; i < numTS; i++) {
                        Achievements.gameMenu.shopTabIds[i] = packet.getInputStream().readByte();
                        String tName = packet.getInputStream().readUTF();
                        byte maxPage = packet.getInputStream().readByte();
                        Achievements.gameMenu.maxPages[i] = maxPage;
                        new StringBuffer("max page= ").append(maxPage);
                        MathUtil.noOp();
                        Achievements.gameMenu.currentPages[i] = 0;
                        new StringBuffer("tName= ").append(tName);
                        MathUtil.noOp();
                        // A name containing one newline becomes a two-line title; a name without
                        // one gets an empty second line.
                        String[] d = MathUtil.splitString(tName, "\n", 0);
                        if (d.length == 2) {
                            Achievements.gameMenu.shopTabNames[i] = d;
                        }
                        if (d.length == 1) {
                            Achievements.gameMenu.shopTabNames[i][0] = d[0];
                            Achievements.gameMenu.shopTabNames[i][1] = "";
                        }
                        int itemCount = packet.getInputStream()
                                .readUnsignedByte();
                        new StringBuffer("so luong item= ").append(
                                itemCount);
                        MathUtil.noOp();
                        Boss.shopItems[i] = new Item[itemCount];
                        for (int j = 0; j < itemCount; j++) {
                            short templateId = packet.getInputStream()
                                    .readShort();
                            new StringBuffer("shop template id= ")
                                    .append(templateId);
                            MathUtil.noOp();
                            if (templateId != -1) {
                                Boss.shopItems[i][j] = new Item();
                                Boss.shopItems[i][j].template = ItemTemplates.find(new StringBuffer(
                                        String.valueOf(templateId)).toString());
                                Boss.shopItems[i][j].priceValue = packet
                                        .getInputStream().readInt();
                                Boss.shopItems[i][j].amount = packet
                                        .getInputStream().readInt();
                                Boss.shopItems[i][j].priceText = SaveData
                                        .formatMoney((long) Boss.shopItems[i][j].priceValue);
                                Boss.shopItems[i][j].amountText = SaveData
                                        .formatMoney((long) Boss.shopItems[i][j].amount);
                            }
                            // Unlike packet -43, the attribute count byte follows every entry,
                            // including -1 entries.
                            byte op = packet.getInputStream().readByte();
                            new StringBuffer("option size= ").append(op);
                            MathUtil.noOp();
                            if (op != 0) {
                                Boss.shopItems[i][j].attributes = new Attribute[op];
                                for (int k = 0; k < Boss.shopItems[i][j].attributes.length; k++) {
                                    byte type = packet.getInputStream()
                                            .readByte();
                                    int val = packet.getInputStream()
                                            .readUnsignedShort();
                                    if (type != -1) {
                                        Boss.shopItems[i][j].attributes[k] = new Attribute(
                                                type, val);
                                        Boss.shopItems[i][j].options = GameMenuScreen
                                                .zeroValue();
                                    }
                                }
                            }
                        }
                    }
                    // On wide screens a second menu opens on the skill tab beside the shop.
                    if (wide) {
                        (Achievements.secondMenu = new GameMenuScreen()).tabTitles[7] = new String[][] {
                                { "" } };
                        Achievements.secondMenu.openSkillTab();
                        Achievements.secondMenu.show();
                    }
                    // Tabs 0 and 1 share the same title array.
                    Achievements.gameMenu.tabTitles[0] = (Achievements.gameMenu.tabTitles[1] = Achievements.gameMenu.shopTabNames);
                    Achievements.gameMenu.setMode(selectedTab);
                    Achievements.gameMenu.show();
                    break;
                }
                case 104:
                    break;
                // Money update for the local profile, followed by account level and status.
                case 105: {
                    int xu = packet.getInputStream().readInt();
                    int luong = packet.getInputStream().readInt();
                    new StringBuffer("xu= ").append(xu).append(" luong= ").append(luong);
                    MathUtil.noOp();
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        TrainingScreen.refreshMoney();
                    }
                    MyMidlet.player.stepSize = xu;
                    MyMidlet.player.stepDir = luong;
                    MyMidlet.player.fullName = SaveData.formatMoney((long) xu);
                    MyMidlet.player.shortName = SaveData.formatMoney((long) luong);
                    Boss.accountLevel = packet.getInputStream().readByte();
                    Boss.accountStatus = packet.getInputStream().readByte();
                    break;
                }
                // The two bytes are passed in the reverse of their arrival order.
                case 106: {
                    byte first = packet.getInputStream().readByte();
                    byte second = packet.getInputStream().readByte();
                    TrainingScreen.onPlayerEvent(second, first);
                    break;
                }
                // As in packet 106, the bytes are passed in reverse order.
                case 107: {
                    byte first = packet.getInputStream().readByte();
                    byte second = packet.getInputStream().readByte();
                    TrainingScreen.onPlayerEffect(second, first);
                    break;
                }
                case 108:
                    TrainingScreen.onTurnEvent(packet.getInputStream().readByte());
                    break;
                // Bomb events chosen by an action byte: 0 adds a bomb at a position with a state,
                // 1 explodes or defuses it and centres the camera on it, 2 sets its percent, 3
                // removes it and 4 reads a new state. Actions 2 to 4 act on the first bomb with
                // the id. In action 1, if no bomb matches, the camera goes to (0, 0).
                case 109: {
                    MathUtil.noOp();
                    byte action = packet.getInputStream().readByte();
                    byte bombId = packet.getInputStream().readByte();
                    if (action == 0) {
                        int bombX = packet.getInputStream().readInt();
                        int bombY = packet.getInputStream().readInt();
                        byte state = packet.getInputStream().readByte();
                        new StringBuffer("bomb x= ").append(bombX).append(" bomb y= ").append(bombY);
                        MathUtil.noOp();
                        Bomb bomb = new Bomb(bombId, bombX, bombY, state);
                        TrainingScreen.addBomb(bomb);
                    }
                    if (action == 1) {
                        new StringBuffer("BOM EXPLORE id=").append(bombId);
                        MathUtil.noOp();
                        byte result = packet.getInputStream().readByte();
                        if (result == 0) {
                            TrainingScreen.explodeBomb((int) bombId);
                        }
                        if (result == 1) {
                            Achievements.gameScreen.defuseBomb((int) bombId);
                        }
                        int bombX = 0;
                        int bombY = 0;
                        for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                            Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                            if (bomb.id == bombId) {
                                bombX = bomb.x;
                                bombY = bomb.y;
                                break;
                            }
                        }
                        TrainingScreen.camera.focusOnPoint(bombX, bombY);
                        GameOver.update();
                    }
                    if (action == 2) {
                        byte percent = packet.getInputStream().readByte();
                        for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                            Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                            if (bomb.id == bombId) {
                                bomb.percent = percent;
                                new StringBuffer("perCent= ").append(percent);
                                MathUtil.noOp();
                                break;
                            }
                        }
                    }
                    if (action == 3) {
                        for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                            if (((Bomb) TrainingScreen.bombs.elementAt(i)).id == bombId) {
                                TrainingScreen.bombs.removeElementAt(i);
                                break;
                            }
                        }
                    }
                    if (action == 4) {
                        for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                            Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                            if (bomb.id == bombId) {
                                bomb.state = packet.getInputStream().readByte();
                                break;
                            }
                        }
                    }
                    break;
                }
                case 110:
                    break;
                // Sets a player's angry value when the slot is filled.
                case 113: {
                    byte who = packet.getInputStream().readByte();
                    byte angry = packet.getInputStream().readByte();
                    new StringBuffer("angry= ").append(angry);
                    MathUtil.noOp();
                    if (PlayerManager.players[who] != null) {
                        PlayerManager.players[who].setAngry(angry);
                    }
                    break;
                }
                case 115:
                    break;
                case 119:
                    break;
                // A dropped string, then the text stored as the server notice.
                case 121:
                    packet.getInputStream().readUTF();
                    GameOver.serverNotice = packet.getInputStream().readUTF();
                    break;
                // Login wait time in seconds for the countdown, with both tick stamps set to the
                // current time.
                case 122: {
                    short seconLogin = packet.getInputStream().readShort();
                    new StringBuffer("second login = ").append(
                            seconLogin);
                    MathUtil.noOp();
                    LoginScreen.countdown = seconLogin;
                    LoginScreen.currentTick = LoginScreen.lastTick = System
                            .currentTimeMillis();
                    Achievements.closeDialog();
                    break;
                }
                // Invite shown as a chat message: the invite text is appended to the title after a
                // space.
                case 123: {
                    MathUtil.noOp();
                    ItemRecord itemr = new ItemRecord();
                    itemr.title = new StringBuffer(String
                            .valueOf(packet.getInputStream()
                                    .readUTF())).append(" ")
                            .append(Strings.inviteText())
                            .toString();
                    itemr.content = packet.getInputStream().readUTF();
                    controller.onChatMessage(itemr);
                    break;
                }
                // A player picks a target and turns to face it.
                case 124: {
                    byte who = packet.getInputStream().readByte();
                    byte target = packet.getInputStream().readByte();
                    PlayerManager.players[who].setTarget((int) target);
                    PlayerManager.players[who].faceTowards(PlayerManager.players[target].x,
                            PlayerManager.players[who].x);
                    if (Achievements.currentScreen == Achievements.gameScreen) {
                        GameOver.update();
                    }
                    break;
                }
                case 125:
                    packet.getInputStream().readByte();
                    break;
                // Material icon, ignored when skipIcons is set. Otherwise an id, a length short
                // and the image bytes.
                case 126: {
                    if (BattleScreen.skipIcons) {
                        break;
                    }
                    short iconId = packet.getInputStream().readShort();
                    short len = packet.getInputStream().readShort();
                    new StringBuffer("Get material Icon ").append(iconId).append(" lent= ")
                            .append(len);
                    MathUtil.noOp();
                    byte[] data = new byte[len];
                    packet.getInputStream().read(data, 0, len);
                    Image image = Image.createImage(data, 0, len);
                    TrainingScreen.dialog.setMaterialIcon(iconId, image);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes image bytes and returns null on any exception, so in packet -41 the placeholder is
     * used only when reading the bytes fails.
     */
    private static Image toImage(byte[] data) {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Installs the receiver for connection events and controller callbacks. It must run before the
     * first network event.
     */
    public static void setController(ActionCallbacks controller) {
        GameMessageHandler.controller = controller;
    }
}
