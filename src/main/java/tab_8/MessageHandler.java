/*
 * Decodes packets from the game server and applies them to the client's shared static state.
 * sendPacket switches on the packet's type byte and reads that type's fields from the packet's
 * data input in a fixed order. It writes the values into static fields of GameCore,
 * TrainingScreen, BattleField, BossActor and similar classes, then opens screens, menus or popups.
 * readChatInfo and readItemTemplates are shared readers used by several cases. Menus built here
 * name this object as their listener, so onResult later receives codes 1000 to 1007 and sends
 * reply packets. The static handler must be set through setHandler before any path that calls it.
 */
package tab_8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

/**
 * Listens for tutorial and packet events. All state it touches is static, either its own or on
 * other classes, so the single object from getInstance serves only as the listener passed to menus
 * and as the receiver of packets.
 */
public final class MessageHandler implements TutorialListener, PacketListener {

    /**
     * Screen and notification callbacks used by close, flush, open and by many packet cases. It
     * stays null until setHandler runs, and it is dereferenced without a check. A call before
     * setHandler therefore throws NullPointerException; inside sendPacket the outer catch swallows
     * it, and state changed earlier in the same case is kept.
     */
    private static ActionListener handler;

    /**
     * Shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static MessageHandler instance;

    // set when a round starts; the next turn packet then closes the open dialog
    private static boolean roundStarting = false;

    public static Object lock = new Object();

    /**
     * Creates the instance on the first call and returns that same object on later calls. The null
     * check is not synchronized.
     */
    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    /**
     * Switches the listener to the register screen, then sends a packet of type -102 with an empty
     * payload over PacketSender's connection. The packet is recycled only after sendPacket on the
     * connection returns, so the connection has finished with it by then.
     */
    public final void close() {
        handler.openRegister();
        final PacketSender sender = PacketSender.getInstance();
        MathUtil.clearCache();
        final Packet packet = new Packet((byte) -102);
        sender.connection.sendPacket(packet);
        packet.recycle();
        MathUtil.clearCache();
    }

    /**
     * Switches the listener to the login screen. Unlike close, it sends nothing to the server.
     */
    public final void flush() {
        handler.openLogin();
        MathUtil.clearCache();
    }

    /**
     * Switches the listener to the lobby screen; no packet is sent.
     */
    public final void open() {
        handler.openLobby();
    }

    /**
     * Parses the item-data block into TrainingScreen.tankList and ItemTemplates. Case -32 calls it
     * on a fresh packet and case -30 on the copy stored under "dataItem", so both inputs must
     * share one layout: a version byte, a category count byte, then each category as a UTF name
     * plus one byte. After that come a short template count and the template records. Any change
     * to the layout must match what case -32 stores.
     */
    private static void readItemTemplates(DataInputStream inputStream) throws IOException {
        TrainingScreen.itemVersion = inputStream.readByte();
        // The version is saved right away, so case -30 can compare it with the server's item
        // version on the next start without parsing the block again.
        Formatter.saveInt("vcItem", TrainingScreen.itemVersion);

        // Clears the existing templates first, so a second load replaces them instead of adding
        // duplicates next to the old entries.
        ItemTemplates.templates.clear();

        // The category count is a signed byte, so at most 127 categories fit. A negative byte
        // makes the array constructor throw NegativeArraySizeException.
        TrainingScreen.tankList = new ItemCategory[inputStream.readByte()];
        for (int i = 0; i < TrainingScreen.tankList.length; i++) {
            TrainingScreen.tankList[i] = new ItemCategory();
            // Each category's id is its position in tankList, so ids run 0, 1, 2 and so on, in
            // wire order.
            TrainingScreen.tankList[i].id = i;
            TrainingScreen.tankList[i].name = inputStream.readUTF();
            // One byte per category is read and dropped. The read keeps the stream aligned for the
            // next category name.
            inputStream.readByte();
        }

        // A signed short count. A value of zero or less skips the loop and leaves ItemTemplates
        // empty after the clear above.
        final short nTemplates = inputStream.readShort();
        new StringBuffer("nItem template= ").append(nTemplates);
        MathUtil.clearCache();

        for (int i = 0; i < nTemplates; i++) {
            // The loop index becomes the template id, so templates are numbered by their wire
            // order. Java evaluates the constructor arguments left to right, so the reads happen
            // in the order listed: two bytes, two UTF strings, two bytes, two shorts. The final
            // argument is always false.
            final ItemTemplate t = new ItemTemplate((short) i,
                    inputStream.readByte(),
                    inputStream.readByte(),
                    inputStream.readUTF(),
                    inputStream.readUTF(),
                    inputStream.readByte(),
                    inputStream.readByte(),
                    inputStream.readShort(),
                    inputStream.readShort(),
                    false);

            ItemTemplates.add(t);
        }
        MathUtil.clearCache();
    }

    /**
     * Reads one chat entry and hands it to ChatMessage.addMessage with teamId, which is 0 from
     * case -106 and -1 for each history entry in case -108. The common header is type, message id,
     * player id, name, extra type and time, and a tail depending on the type follows. Any
     * exception is caught and printed here. The caller then goes on reading from wherever this
     * method stopped.
     */
    private static void readChatInfo(final Packet packet, final int teamId) {
        try {
            final ChatMessage message = new ChatMessage();
            final byte messageType = packet.getDataInput().readByte();
            message.messageType = messageType;
            message.messageId = packet.getDataInput().readInt();
            message.playerId = packet.getDataInput().readInt();
            message.playerName = packet.getDataInput().readUTF();
            message.extraType = packet.getDataInput().readByte();
            // The received int is shifted by one billion before storing; a received 5 is stored as
            // 1000000005.
            message.time = packet.getDataInput().readInt() + 1000000000;

            boolean play = false;
            // chatVisible starts false for every entry. Only the type branches below set it true,
            // and the screen checks after them can force it back to false.
            TrainingScreen.chatVisible = false;

            // Type 0 carries the message text and, after it, a text-type byte.
            if (messageType == 0) {
                final String s = packet.getDataInput().readUTF();
                new StringBuffer("str chat ").append(s);
                MathUtil.clearCache();
                TrainingScreen.chatVisible = true;

                // Wraps only when the text is wider than the panel width minus 60, and then wraps
                // at the panel width minus 10. With screenWidth 240, text wider than 180 pixels is
                // split into lines of up to 230 pixels, and narrower text becomes a one-element
                // array.
                if (TextUtil.normalFont.getWidth(s) > ListPanel.screenWidth - 60) {
                    message.liveLines = TextUtil.normalFont.splitToLines(s, ListPanel.screenWidth - 10);
                } else {
                    message.liveLines = new String[1];
                    message.liveLines[0] = s;
                }

                message.textType = packet.getDataInput().readByte();
            } else if (messageType == 1) {
                message.playerCount = packet.getDataInput().readByte();
                message.maxPlayers = packet.getDataInput().readByte();
                // Assignment inside the condition: play becomes true exactly when the flag byte
                // equals 1, and that value is later passed to addMessage.
                if (play = packet.getDataInput().readByte() == 1) {
                    TrainingScreen.chatVisible = true;
                }

                // The menu is set only for entries from other players. With 3 of 4 places taken,
                // the entry gets the single waiting text; at 4 of 4 the menu is null. Entries from
                // the local player keep their default menu.
                if (message.playerId != BossActor.localPlayer.playerId) {
                    if (message.playerCount < message.maxPlayers) {
                        message.menu = new String[]{Strings.getWaitingText()};
                    } else {
                        message.menu = null;
                    }
                }
            } else if (messageType == 2 && BossActor.localPlayer.role == 0) {
                TrainingScreen.chatVisible = true;
                message.menu = new String[]{Strings.getTeamLabel(), Strings.getShopLabel()};
            }

            // Chat stays visible only while the current screen is TrainingScreen.viewState and the
            // list panel is not loaded in screen mode 21.
            if (GameCore.currentScreen != TrainingScreen.viewState) {
                TrainingScreen.chatVisible = false;
            } else if (GameCore.listPanel.isLoaded && GameCore.listPanel.screenMode == 21) {
                TrainingScreen.chatVisible = false;
            }

            // play is false for every entry except a type-1 entry whose flag byte was 1.
            ChatMessage.addMessage(message, teamId, play);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives one server packet; a null packet is ignored. Each case must read its fields in
     * exactly the server's order and count, because one missing or extra read shifts every later
     * field. Any exception, such as EOFException from a short packet or an index error from an
     * index the server sent, is caught at the end and printed. Changes made before the failure
     * stay in place, and no further packet of that kind is affected.
     */
    public final void sendPacket(final Packet packet) {
        if (packet != null) {
            new StringBuffer(">>> nhan ").append(packet.type);
            MathUtil.clearCache();
            try {
                switch (packet.type) {
                    // Hides the popup and opens the list views. A display more than twice the
                    // panel width gets a left view plus a new side panel on the right: 480 against
                    // a 200-wide panel gets both, while 400 gets the single view, because 400 is
                    // not greater than 400.
                    case -121: {
                        Popup.hide();
                        if (GameCore.displayWidth > 2 * ListPanel.screenWidth) {
                            GameCore.listPanel.openLeftView();
                            GameCore.listPanel.onEnter();
                            (GameCore.sidePanel = new ListPanel()).openRightView();
                            GameCore.sidePanel.onEnter();
                            // The wide-screen path must break here, so the single-view calls below
                            // do not reopen the main panel.
                            break;
                        }
                        GameCore.listPanel.openSingleView();
                        GameCore.listPanel.onEnter();
                        break;
                    }

                    // Replaces the item slots. A count of zero leaves the previous itemSlots array
                    // untouched. Each slot is a template id short, an option count byte, and then
                    // per option a type byte and an unsigned-short value.
                    case -119: {
                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("using = ").append(count);
                        MathUtil.clearCache();

                        if (count != 0) {
                            GameCore.listPanel.itemSlots = new Item[count];

                            for (int i = 0; i < count; i++) {
                                final short templateId = packet.getDataInput().readShort();
                                GameCore.listPanel.itemSlots[i] = new Item();
                                // Templates are looked up by the decimal text of the id, so id 12
                                // becomes the key "12".
                                GameCore.listPanel.itemSlots[i].template = ItemTemplates.findTemplate(templateId + "");
                                final byte optionCount = packet.getDataInput().readByte();
                                new StringBuffer("option size= ").append(optionCount);
                                MathUtil.clearCache();
                                if (optionCount != 0) {
                                    GameCore.listPanel.itemSlots[i].attributes = new Attribute[optionCount];
                                    for (int a = 0; a < GameCore.listPanel.itemSlots[i].attributes.length; a++) {
                                        final byte attrType = packet.getDataInput().readByte();
                                        final int attrValue = packet.getDataInput().readUnsignedShort();
                                        // A type of -1 marks an empty option. Its three bytes are
                                        // still read, but that array element stays null.
                                        if (attrType != -1) {
                                            GameCore.listPanel.itemSlots[i].attributes[a] = new Attribute(attrType, attrValue);
                                            // Every stored option resets bonus to
                                            // ListPanel.getZero(), so an item with at least one
                                            // real option always ends with that value.
                                            GameCore.listPanel.itemSlots[i].bonus = ListPanel.getZero();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // A page of priced items: current page, page count, then items. Unlike -119, a
                    // count of zero still replaces equipItems with an empty array.
                    case -118: {
                        GameCore.listPanel.currentPage = packet.getDataInput().readByte();
                        GameCore.listPanel.pageCount = packet.getDataInput().readByte();

                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("size= ").append(count).append(" max= ").append(GameCore.listPanel.pageCount);
                        MathUtil.clearCache();
                        GameCore.listPanel.equipItems = new Item[count];

                        for (int i = 0; i < count; i++) {
                            final short templateId2 = packet.getDataInput().readShort();
                            GameCore.listPanel.equipItems[i] = new Item();
                            GameCore.listPanel.equipItems[i].template = ItemTemplates.findTemplate(templateId2 + "");
                            // Two int prices follow the template id in a fixed order, and each is
                            // also kept as formatted text for display.
                            GameCore.listPanel.equipItems[i].priceXu = packet.getDataInput().readInt();
                            GameCore.listPanel.equipItems[i].priceLuong = packet.getDataInput().readInt();
                            GameCore.listPanel.equipItems[i].priceXuText = Formatter.formatMoney((long) GameCore.listPanel.equipItems[i].priceXu);
                            GameCore.listPanel.equipItems[i].priceLuongText = Formatter.formatMoney((long) GameCore.listPanel.equipItems[i].priceLuong);
                            new StringBuffer("xu = ").append(GameCore.listPanel.equipItems[i].priceXu).append(" luong= ")
                                    .append(GameCore.listPanel.equipItems[i].priceLuong);
                            MathUtil.clearCache();

                            final byte optionCount = packet.getDataInput().readByte();
                            new StringBuffer("option size= ").append(optionCount);
                            MathUtil.clearCache();

                            // A count of zero leaves attributes unset; a negative count would
                            // throw when the array is created.
                            if (optionCount != 0) {
                                GameCore.listPanel.equipItems[i].attributes = new Attribute[optionCount];
                                for (int b = 0; b < GameCore.listPanel.equipItems[i].attributes.length; b++) {
                                    final byte attrType2 = packet.getDataInput().readByte();
                                    final int attrValue2 = packet.getDataInput().readUnsignedShort();
                                    if (attrType2 != -1) {
                                        GameCore.listPanel.equipItems[i].attributes[b] = new Attribute(attrType2, attrValue2);
                                        GameCore.listPanel.equipItems[i].bonus = ListPanel.getZero();
                                    }
                                }
                            }
                        }

                        // Only mode 2 switches to the sell list and resets both scroll offsets to
                        // 0. The popup below is hidden in every mode.
                        if (GameCore.listPanel.mode == 2) {
                            GameCore.listPanel.openSellList();
                            GameCore.listPanel.scrollY = 0;
                            GameCore.listPanel.scrollY2 = 0;
                        }
                        Popup.hide();
                        break;
                    }

                    // Reads clan entries into bagSlots. A count of zero breaks before the array is
                    // replaced, so the previous list stays visible.
                    case -117: {
                        final byte count = packet.getDataInput().readByte();

                        if (count == 0) {
                            break;
                        }

                        GameCore.listPanel.bagSlots = new Slot[count];

                        for (int i = 0; i < count; i++) {
                            GameCore.listPanel.bagSlots[i] = new Slot();
                            GameCore.listPanel.bagSlots[i].serial = packet.getDataInput().readInt();
                            GameCore.listPanel.bagSlots[i].clanId = packet.getDataInput().readInt();
                            GameCore.listPanel.bagSlots[i].clanName = packet.getDataInput().readUTF();
                            GameCore.listPanel.bagSlots[i].slogan = packet.getDataInput().readUTF();

                            new StringBuffer("slogan = >").append(GameCore.listPanel.bagSlots[i].slogan).append("<");
                            MathUtil.clearCache();

                            // Only a non-empty slogan gets a display line: the first line of the
                            // slogan wrapped at 80 pixels. An empty slogan leaves sloganLine as it
                            // was.
                            if ((GameCore.listPanel.bagSlots[i].slogan != null) && !GameCore.listPanel.bagSlots[i].slogan.equals("")) {
                                MathUtil.clearCache();
                                GameCore.listPanel.bagSlots[i].sloganLine = TextUtil.normalFont.splitToLines(GameCore.listPanel.bagSlots[i].slogan, 80)[0];
                            }
                            GameCore.listPanel.bagSlots[i].level = packet.getDataInput().readShort();
                            GameCore.listPanel.bagSlots[i].rank = packet.getDataInput().readByte();
                            GameCore.listPanel.bagSlots[i].role = packet.getDataInput().readByte();
                            // A UTF string sits between role and score on the wire. It is read
                            // only to keep the later fields aligned.
                            packet.getDataInput().readUTF();
                            GameCore.listPanel.bagSlots[i].score = packet.getDataInput().readInt();
                            GameCore.listPanel.bagSlots[i].leader = packet.getDataInput().readUTF();
                            // Read unsigned, so the member count ranges 0 to 255.
                            GameCore.listPanel.bagSlots[i].memberCount = packet.getDataInput().readUnsignedByte();
                            GameCore.listPanel.bagSlots[i].status = packet.getDataInput().readByte();
                        }
                        break;
                    }

                    case -115: {
                        break;
                    }

                    // Updates one player's clan rank and level, then the local player's clan id
                    // and level. Each pair of fields is read only when its target object exists,
                    // so the bytes consumed depend on local state.
                    case -114: {
                        MathUtil.clearCache();
                        final int playerId = packet.getDataInput().readInt();
                        if (BattleField.getPlayer(playerId) != null) {
                            // A fresh Slot replaces any existing clan object, so only level is
                            // filled in for that player afterwards.
                            BattleField.getPlayer(playerId).clan = new Slot();
                            BattleField.getPlayer(playerId).rank = packet.getDataInput().readInt();
                            BattleField.getPlayer(playerId).clan.level = packet.getDataInput().readShort();
                        }
                        if (BossActor.localPlayer.clan != null) {
                            BossActor.localPlayer.clan.clanId = packet.getDataInput().readInt();
                            BossActor.localPlayer.clan.level = packet.getDataInput().readShort();
                        }
                        break;
                    }

                    // Clan search results. A count of zero shows the empty-clan hint and nulls the
                    // results instead of leaving an old list.
                    case -113: {
                        Popup.hide();
                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("clan = ").append(count);
                        MathUtil.clearCache();
                        if (count != 0) {
                            GameCore.listPanel.searchResults = new Slot[count];

                            new StringBuffer("clan search lent= ").append(GameCore.listPanel.searchResults.length);
                            MathUtil.clearCache();
                            for (int i = 0; i < GameCore.listPanel.searchResults.length; i++) {
                                GameCore.listPanel.searchResults[i] = new Slot();
                                GameCore.listPanel.searchResults[i].clanId = packet.getDataInput().readInt();
                                GameCore.listPanel.searchResults[i].clanName = packet.getDataInput().readUTF();
                                GameCore.listPanel.searchResults[i].slogan = packet.getDataInput().readUTF();
                                GameCore.listPanel.searchResults[i].level = packet.getDataInput().readShort();
                                // A UTF field between level and leader is skipped to keep
                                // alignment.
                                packet.getDataInput().readUTF();
                                GameCore.listPanel.searchResults[i].leader = packet.getDataInput().readUTF();
                                GameCore.listPanel.searchResults[i].rank = packet.getDataInput().readUnsignedByte();
                                GameCore.listPanel.searchResults[i].role = packet.getDataInput().readUnsignedByte();
                                GameCore.listPanel.searchResults[i].score = packet.getDataInput().readInt();
                            }
                        } else {
                            GameCore.listPanel.hintText = Strings.getEmptyClanText();
                            GameCore.listPanel.searchResults = null;
                        }
                        // Puts the panel in the confirmed state, clearing the detailed and guild
                        // flags. The test that follows is always true, because confirmed was set
                        // just above.
                        GameCore.listPanel.confirmed = true;
                        GameCore.listPanel.detailed = false;
                        GameCore.listPanel.guildMode = false;

                        if (GameCore.listPanel.confirmed) {
                            GameCore.listPanel.updateLayout();
                        }
                        break;
                    }

                    // Loads one entry for ImageFactory. A short id is followed by two
                    // length-prefixed byte arrays: the first is parsed by readData, the second
                    // decoded as an image.
                    case -112: {
                        MathUtil.clearCache();
                        final short id = packet.getDataInput().readShort();
                        byte[] bytes = MathUtil.readByteArray(packet);
                        final Formatter npc = ImageFactory.createEntry(id);
                        npc.readData(bytes);
                        bytes = MathUtil.readByteArray(packet);
                        // Image.createImage throws IllegalArgumentException on data it cannot
                        // decode. The outer catch handles that, and the entry keeps the data
                        // already read but gets no image.
                        npc.image = Image.createImage(bytes, 0, bytes.length);
                        break;
                    }

                    // Timed message: text, a font id int and a duration int, passed unchanged to
                    // TrainingScreen.addTimedMessage.
                    case -111: {
                        final String notice = packet.getDataInput().readUTF();
                        final int fontId = packet.getDataInput().readInt();
                        final int duration = packet.getDataInput().readInt();
                        TrainingScreen.addTimedMessage(notice, fontId, duration);
                        break;
                    }

                    // The local player's clan state. A clan id of -1 means no clan: the tab labels
                    // shrink to two pairs, the clan is cleared and chat and member lists are
                    // emptied. The trade view opens if the game menu is showing. Any other id
                    // carries the full clan record, the members and the recent chat.
                    case -108: {
                        MathUtil.clearCache();
                        Popup.hide();
                        final int clanId = packet.getDataInput().readInt();
                        new StringBuffer("clanId= ").append(clanId);
                        MathUtil.clearCache();

                        if (clanId == -1) {
                            // Two-tab layout for a player without a clan. details[21] points at
                            // the same array as labels.
                            GameCore.listPanel.labels = new String[][]{{"Biệt", "đội"}, {"Top", "đội"}};
                            GameCore.listPanel.details[21] = GameCore.listPanel.labels;
                            BossActor.localPlayer.clan = null;
                            ChatMessage.chatMessages.removeAllElements();
                            if (GameCore.listPanel.candidateList != null) {
                                GameCore.listPanel.candidateList.removeAllElements();
                            }
                            if (GameCore.listPanel.alternateList != null) {
                                GameCore.listPanel.alternateList.removeAllElements();
                            }
                            if (GameCore.currentScreen == GameMenu.getInstance()) {
                                GameCore.listPanel.enterTradeView();
                            }
                            break;
                        }

                        // A player in a clan gets four tab pairs, and any open dialog is dropped
                        // first.
                        GameCore.listPanel.dialog = null;
                        GameCore.listPanel.labels = new String[][]{{"Biệt", "đội"}, {"Top", "đội"}, {"Cửa", "hàng"}, {"Hỗ", "trợ"}};
                        GameCore.listPanel.details[21] = GameCore.listPanel.labels;

                        // An existing clan object is reused and overwritten field by field, rather
                        // than replaced.
                        if (BossActor.localPlayer.clan == null) {
                            BossActor.localPlayer.clan = new Slot();
                        }
                        BossActor.localPlayer.clan.clanId = clanId;
                        BossActor.localPlayer.clan.clanName = packet.getDataInput().readUTF();
                        BossActor.localPlayer.clan.slogan = packet.getDataInput().readUTF();
                        BossActor.localPlayer.clan.level = packet.getDataInput().readShort();
                        packet.getDataInput().readUTF();
                        BossActor.localPlayer.clan.leader = packet.getDataInput().readUTF();
                        // The unsigned byte stored in clan.rank is also the number of member
                        // records that follow, and the loop at 395 reads that many.
                        BossActor.localPlayer.clan.rank = packet.getDataInput().readUnsignedByte();
                        new StringBuffer("curr Member= ").append(BossActor.localPlayer.clan.rank).append("--------------------");
                        MathUtil.clearCache();
                        BossActor.localPlayer.clan.role = packet.getDataInput().readUnsignedByte();
                        BossActor.localPlayer.role = packet.getDataInput().readByte();

                        // A new member list replaces the old one each time, so members from an
                        // earlier packet do not remain.
                        GameCore.listPanel.alternateList = new ItemList("GameCanvas.panel.myMember ");
                        for (int i = 0; i < BossActor.localPlayer.clan.rank; i++) {
                            final Record ii = new Record();
                            ii.name = packet.getDataInput().readInt();
                            ii.slot = packet.getDataInput().readShort();
                            new StringBuffer("member head= ").append(ii.slot);
                            MathUtil.clearCache();
                            ii.kind = packet.getDataInput().readShort();
                            ii.grid = packet.getDataInput().readShort();
                            ii.nick = packet.getDataInput().readUTF();
                            ii.role = packet.getDataInput().readByte();
                            ii.title = packet.getDataInput().readUTF();

                            // Two int fields of each member record are read and dropped.
                            packet.getDataInput().readInt();
                            packet.getDataInput().readInt();
                            ii.points = packet.getDataInput().readInt();
                            // Only the formatted text of the member's money int is kept, not the
                            // number itself.
                            ii.moneyText = Formatter.formatMoney(packet.getDataInput().readInt());

                            GameCore.listPanel.alternateList.addElement(ii);
                        }

                        // Count of recent chat entries, read unsigned (0 to 255). Each entry is
                        // parsed by readChatInfo with team -1.
                        final int lent = packet.getDataInput().readUnsignedByte();
                        for (int i = 0; i < lent; i++) {
                            readChatInfo(packet, -1);
                        }

                        // The member-count byte comes after the chat entries, so it must be read
                        // last.
                        BossActor.localPlayer.clan.memberCount = packet.getDataInput().readByte();
                        // The craft view reopens only when the panel is already in the confirmed,
                        // detailed or guild state; otherwise the data is just stored.
                        if (GameCore.listPanel.confirmed || GameCore.listPanel.detailed || GameCore.listPanel.guildMode) {
                            GameCore.listPanel.openCraftView();
                        }
                        break;
                    }

                    // Incremental member update: action 0 adds a member, 1 removes one by id, 2
                    // replaces one in place. Actions 0 and 2 carry the same member record layout
                    // as case -108.
                    case -107: {
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("clan update action = ").append(action);
                        MathUtil.clearCache();
                        if (action == 0) {
                            final Record i2 = new Record();
                            i2.name = packet.getDataInput().readInt();
                            i2.slot = packet.getDataInput().readShort();
                            i2.kind = packet.getDataInput().readShort();
                            i2.grid = packet.getDataInput().readShort();
                            i2.nick = packet.getDataInput().readUTF();
                            i2.role = packet.getDataInput().readByte();
                            i2.title = packet.getDataInput().readUTF();

                            packet.getDataInput().readInt();
                            packet.getDataInput().readInt();
                            i2.points = packet.getDataInput().readInt();
                            i2.moneyText = Formatter.formatMoney(packet.getDataInput().readInt());
                            // The list is created on demand, so an add can arrive before any full
                            // member list.
                            if (GameCore.listPanel.alternateList == null) {
                                GameCore.listPanel.alternateList = new ItemList("ameCanvas.panel.myMember");
                            }

                            // A member already present is detected by the int stored in name. The
                            // method then returns at once, so no duplicate is added and
                            // updateLayout is skipped.
                            for (int z = 0; z < GameCore.listPanel.alternateList.size(); z++) {
                                final Record j = (Record) GameCore.listPanel.alternateList.elementAt(z);
                                if (j.name == i2.name) {
                                    return;
                                }
                            }
                            GameCore.listPanel.alternateList.addElement(i2);
                            GameCore.listPanel.updateLayout();
                        }

                        // Removes the first member with that id. itemCount is decremented whether
                        // or not a match was found.
                        if (action == 1) {
                            final int memberId = packet.getDataInput().readInt();
                            for (int i = 0; i < GameCore.listPanel.alternateList.size(); i++) {
                                if (memberId == ((Record) GameCore.listPanel.alternateList.elementAt(i)).name) {
                                    GameCore.listPanel.alternateList.removeElementAt(i);
                                    break;
                                }
                            }
                            GameCore.listPanel.itemCount--;
                            GameCore.listPanel.updateLayout();
                        }

                        // Replaces a member, keeping its position. If the record is the local
                        // player, the local role is updated as well. A record with no matching
                        // member is dropped.
                        if (action == 2) {
                            final Record i2 = new Record();
                            i2.name = packet.getDataInput().readInt();
                            i2.slot = packet.getDataInput().readShort();
                            i2.kind = packet.getDataInput().readShort();
                            i2.grid = packet.getDataInput().readShort();
                            i2.nick = packet.getDataInput().readUTF();
                            i2.role = packet.getDataInput().readByte();
                            i2.title = packet.getDataInput().readUTF();

                            packet.getDataInput().readInt();
                            packet.getDataInput().readInt();
                            i2.points = packet.getDataInput().readInt();
                            i2.moneyText = Formatter.formatMoney(packet.getDataInput().readInt());

                            for (int i = 0; i < GameCore.listPanel.alternateList.size(); i++) {
                                final Record j = (Record) GameCore.listPanel.alternateList.elementAt(i);
                                new StringBuffer("my ID= ").append(BossActor.localPlayer.playerId).append(" memID= ").append(i2.name);
                                MathUtil.clearCache();
                                if (j.name == i2.name) {
                                    if (BossActor.localPlayer.playerId == i2.name) {
                                        BossActor.localPlayer.role = i2.role;
                                        new StringBuffer("server tra ve role= ").append(BossActor.localPlayer.role);
                                        MathUtil.clearCache();
                                    }

                                    // Removing the old record and inserting at the same index
                                    // keeps the order: for [A, B, C] with B updated at index 1,
                                    // the result is [A, B', C].
                                    final Record r = i2;
                                    GameCore.listPanel.alternateList.removeElement(j);
                                    GameCore.listPanel.alternateList.insertElementAt(r, i);
                                    return;
                                }
                            }
                        }
                        break;
                    }

                    // A single new clan chat entry with team 0. The layout is refreshed only while
                    // the panel shows the guild view in screen mode 21.
                    case -106: {
                        Popup.hide();
                        readChatInfo(packet, 0);
                        if (GameCore.listPanel.guildMode && GameCore.listPanel.screenMode == 21) {
                            GameCore.listPanel.updateLayout();
                        }
                        break;
                    }

                    // A clan's member list. It goes to alternateList when the clan id matches the
                    // local player's clan, and to candidateList for any other clan.
                    case -105: {
                        Popup.hide();

                        final int clanId = packet.getDataInput().readInt();
                        if (BossActor.localPlayer.clan != null && BossActor.localPlayer.clan.clanId == clanId) {
                            GameCore.listPanel.alternateList = new ItemList(".panel.member");
                        } else {
                            GameCore.listPanel.candidateList = new ItemList(".panel.member");
                        }

                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("member lent====================================").append(count);
                        MathUtil.clearCache();
                        for (int j = 0; j < count; j++) {
                            final Record ii = new Record();
                            ii.name = packet.getDataInput().readInt();
                            ii.slot = packet.getDataInput().readShort();
                            ii.kind = packet.getDataInput().readShort();
                            ii.grid = packet.getDataInput().readShort();
                            ii.nick = packet.getDataInput().readUTF();
                            ii.role = packet.getDataInput().readByte();
                            ii.title = packet.getDataInput().readUTF();

                            packet.getDataInput().readInt();
                            packet.getDataInput().readInt();
                            ii.points = packet.getDataInput().readInt();
                            ii.moneyText = Formatter.formatMoney(packet.getDataInput().readInt());
                            // The test is the same for every member, so all members of one packet
                            // go to the same list.
                            if (BossActor.localPlayer.clan != null && BossActor.localPlayer.clan.clanId == clanId) {
                                GameCore.listPanel.alternateList.addElement(ii);
                            } else {
                                GameCore.listPanel.candidateList.addElement(ii);
                            }
                        }
                        // The player's own clan list needs no view change, so the case ends after
                        // storing it.
                        if (BossActor.localPlayer.clan != null && BossActor.localPlayer.clan.clanId == clanId) {
                            break;
                        }
                        // Mode 0 opens the loading view with two rows beyond the members (5
                        // members give itemCount 7). Mode 1 marks the panel ready and opens
                        // recipes; other modes only store the list.
                        if (GameCore.listPanel.mode == 0) {
                            GameCore.listPanel.detailed = true;
                            GameCore.listPanel.confirmed = false;
                            GameCore.listPanel.guildMode = false;
                            GameCore.listPanel.itemCount = GameCore.listPanel.candidateList.size() + 2;
                            GameCore.listPanel.enterLoadingView();
                        } else if (GameCore.listPanel.mode == 1) {
                            GameCore.listPanel.ready = true;
                            GameCore.listPanel.openRecipes();
                        }
                        break;
                    }

                    // Actions 1 and 3 load a page of clan icons and open the picker. Action 4
                    // updates the clan level and slogan. Other actions read nothing more.
                    case -103: {
                        Popup.hide();
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.clearCache();
                        if (action == 1 || action == 3) {
                            GameCore.close();

                            // The cached icons are cleared first, so the page replaces them
                            // instead of growing the list.
                            ClanImage.images.removeAllElements();
                            ColorPickerPanel.pageIndex = packet.getDataInput().readByte();
                            ColorPickerPanel.pageCount = packet.getDataInput().readByte();

                            final int count = packet.getDataInput().readUnsignedByte();

                            for (int i = 0; i < count; i++) {
                                final ClanImage clanImage = new ClanImage();
                                clanImage.imageId = packet.getDataInput().readShort();
                                new StringBuffer("id icon = ").append(clanImage.imageId);
                                MathUtil.clearCache();
                                clanImage.name = packet.getDataInput().readUTF();

                                // A negative icon id replaces the server's name with iconNames[i +
                                // 1], so the page position must stay within that array.
                                if (clanImage.imageId < 0) {
                                    clanImage.name = ColorPickerPanel.iconNames[i + 1];
                                }
                                clanImage.offsetX = packet.getDataInput().readInt();
                                clanImage.offsetY = packet.getDataInput().readInt();

                                // A new id is added, and an existing one is updated in place.
                                // findImage takes the id cast to a byte.
                                if (!ClanImage.hasImage(clanImage.imageId)) {
                                    ClanImage.addImage(clanImage);
                                } else {
                                    ClanImage.findImage((byte) clanImage.imageId).name = clanImage.name;
                                    ClanImage.findImage((byte) clanImage.imageId).offsetX = clanImage.offsetX;
                                    ClanImage.findImage((byte) clanImage.imageId).offsetY = clanImage.offsetY;
                                }
                            }

                            // The picker dialog is created once and reused. openDialog is called
                            // only when the local player belongs to a clan.
                            if (GameCore.listPanel.dialog == null) {
                                GameCore.listPanel.dialog = new ColorPickerPanel();
                            }
                            GameCore.listPanel.dialog.open(false);

                            if (BossActor.localPlayer.clan != null) {
                                GameCore.listPanel.openDialog();
                            }
                        }
                        if (action == 4) {
                            BossActor.localPlayer.clan.level = packet.getDataInput().readShort();
                            BossActor.localPlayer.clan.slogan = packet.getDataInput().readUTF();
                            new StringBuffer("change slogan ").append(BossActor.localPlayer.clan.slogan);
                            MathUtil.clearCache();
                        }
                        break;
                    }

                    case -102: {
                        break;
                    }

                    case -100: {
                        break;
                    }

                    // Closes the current GameCore dialog and shows a new ClothesScreen, which is
                    // also kept in GameCore.clothesScreen.
                    case -99: {
                        GameCore.close();
                        (GameCore.clothesScreen = new ClothesScreen()).show();
                        break;
                    }

                    // Map hole data. Action 1 clears holeInfo. Action 0 replaces the pixel data of
                    // listed Crater entries: each has an index into MapManager.maps, an int count
                    // and that many ints.
                    case -92: {
                        MathUtil.clearCache();
                        final byte action = packet.getDataInput().readByte();

                        if (action == 1) {
                            MapManager.holeInfo.removeAllElements();
                        }

                        if (action == 0) {
                            final byte nHoles = packet.getDataInput().readByte();
                            for (int i = 0; i < nHoles; i++) {
                                final short id = packet.getDataInput().readShort();
                                final int lent = packet.getDataInput().readInt();
                                new StringBuffer("lent = ").append(lent);
                                MathUtil.clearCache();

                                ((Crater) MapManager.maps.elementAt(id)).pixels = new int[lent];
                                // Each pixel arrives as a full int, so a count n takes 4n bytes of
                                // the packet.
                                for (int ii = 0; ii < lent; ii++) {
                                    ((Crater) MapManager.maps.elementAt(id)).pixels[ii] = packet.getDataInput().readInt();
                                }

                                ((Crater) MapManager.maps.elementAt(id)).needsRebuild = true;
                            }
                        }
                        break;
                    }

                    // Special-skill actions. 0 swaps appearances between two players, 1, 2, 3 and
                    // 5 arm a skill and show a two-entry menu, and 4 plays a strike at
                    // server-given points.
                    case -91: {
                        final byte action = packet.getDataInput().readByte();
                        Popup.hide();

                        if (action == 0) {
                            final byte nextIndex = packet.getDataInput().readByte();
                            final byte prevIndex = packet.getDataInput().readByte();

                            // The copy keeps nextIndex's own look, hp, and prevIndex's name and
                            // side. nextIndex then takes prevIndex's parts and hp. hpBar scales
                            // current over max hp to 25: 300 of 1200 gives 6.
                            if (BattleField.players[prevIndex] != null && BattleField.players[nextIndex] != null) {
                                BattleField.players[nextIndex].hasCopy = true;
                                BattleField.players[nextIndex].copy = new BossActor();
                                BattleField.players[nextIndex].copy.head = BattleField.players[nextIndex].head;
                                BattleField.players[nextIndex].copy.leg = BattleField.players[nextIndex].leg;
                                BattleField.players[nextIndex].copy.body = BattleField.players[nextIndex].body;
                                BattleField.players[nextIndex].copy.weapon = BattleField.players[nextIndex].weapon;
                                BattleField.players[nextIndex].copy.hat = BattleField.players[nextIndex].hat;
                                BattleField.players[nextIndex].copy.accessory = BattleField.players[nextIndex].accessory;
                                BattleField.players[nextIndex].copy.avenger = BattleField.players[nextIndex].avenger;
                                BattleField.players[nextIndex].copy.hp = BattleField.players[nextIndex].hp;

                                BattleField.players[nextIndex].copy.name = BattleField.players[prevIndex].name;
                                BattleField.players[nextIndex].copy.side = BattleField.players[prevIndex].side;

                                BattleField.players[nextIndex].head = BattleField.players[prevIndex].head;
                                BattleField.players[nextIndex].leg = BattleField.players[prevIndex].leg;
                                BattleField.players[nextIndex].body = BattleField.players[prevIndex].body;
                                BattleField.players[nextIndex].weapon = BattleField.players[prevIndex].weapon;
                                BattleField.players[nextIndex].hat = BattleField.players[prevIndex].hat;
                                BattleField.players[nextIndex].accessory = BattleField.players[prevIndex].accessory;
                                BattleField.players[nextIndex].avenger = BattleField.players[prevIndex].avenger;
                                BattleField.players[nextIndex].currentHp = BattleField.players[prevIndex].currentHp;
                                BattleField.players[nextIndex].hp = BattleField.players[prevIndex].hp;
                                BattleField.players[nextIndex].hpBar = (BattleField.players[prevIndex].currentHp * 25) / BattleField.players[prevIndex].hp;
                            }

                            // Effect type 9 is spawned at nextIndex's position after the swap.
                            new StatEffect(BattleField.players[nextIndex].posX, BattleField.players[nextIndex].posY, (byte) 9);
                        }

                        // Arms target selection on the local player. The menu offers command 1019
                        // and command 15002, both handled by GameCore.viewState.
                        if (action == 1) {
                            BattleField.players[TrainingScreen.localIndex].selectingTarget = true;
                            final ItemList menu0 = new ItemList("");
                            menu0.addElement(new MenuItem("Bắn", GameCore.viewState, 1019, null));
                            menu0.addElement(new MenuItem("Chọn mục tiêu", GameCore.viewState, 15002, BattleField.players[TrainingScreen.localIndex]));

                            GameCore.menuPanel.show(menu0);
                        }

                        // Same pattern as action 1, but it arms cloning and uses command 15004.
                        if (action == 2) {
                            BattleField.players[TrainingScreen.localIndex].cloning = true;

                            final ItemList menu0 = new ItemList("");
                            menu0.addElement(new MenuItem("Bắn", GameCore.viewState, 1019, null));
                            menu0.addElement(new MenuItem("Nhân bản", GameCore.viewState, 15004, BattleField.players[TrainingScreen.localIndex]));

                            GameCore.menuPanel.show(menu0);
                        }

                        // Same pattern again: it arms lightning and uses command 15005.
                        if (action == 3) {
                            BattleField.players[TrainingScreen.localIndex].lightning = true;

                            final ItemList menu0 = new ItemList("");
                            menu0.addElement(new MenuItem("Bắn", GameCore.viewState, 1019, null));
                            menu0.addElement(new MenuItem("Sấm sét", GameCore.viewState, 15005, BattleField.players[TrainingScreen.localIndex]));

                            GameCore.menuPanel.show(menu0);
                        }

                        // After one skipped byte come a skill byte, a point count and short x,y
                        // pairs. More than one point switches EffectConfig.typeValue to 4. Each
                        // point spawns a falling effect from EffectConfig.startY, an impact effect
                        // and three debris pieces, and passes the point to world.onTouch.
                        if (action == 4) {
                            packet.getDataInput().readByte();
                            final byte skill = packet.getDataInput().readByte();
                            final byte nX = packet.getDataInput().readByte();
                            if (nX > 1) {
                                EffectConfig.typeValue = 4;
                            }
                            final short[] xs = new short[nX];
                            final short[] ys = new short[nX];
                            for (int a = 0; a < nX; a++) {
                                xs[a] = packet.getDataInput().readShort();
                                ys[a] = packet.getDataInput().readShort();
                                new StatEffect(xs[a], EffectConfig.startY, xs[a], ys[a], (byte) 17);
                                new StatEffect(xs[a], ys[a], (byte) 9);
                                TrainingScreen.world.onTouch(xs[a], ys[a], skill);

                                // Three debris pieces per point, each with values from MathUtil's
                                // random helpers and kind 3.
                                TrainingScreen.mapItems.spawnLimited(xs[a], ys[a], MathUtil.randomInt(7), MathUtil.randomRange(-11, -8), (byte) 3);
                                TrainingScreen.mapItems.spawnLimited(xs[a], ys[a], MathUtil.randomInt(6), MathUtil.randomRange(-11, -7), (byte) 3);
                                TrainingScreen.mapItems.spawnLimited(xs[a], ys[a], MathUtil.randomInt(5), MathUtil.randomRange(-11, -7), (byte) 3);
                            }
                        }

                        // Same pattern as actions 1 to 3: it arms disguising and uses command
                        // 15000.
                        if (action == 5) {
                            BattleField.players[TrainingScreen.localIndex].disguising = true;

                            final ItemList menu0 = new ItemList("");
                            menu0.addElement(new MenuItem("Bắn", GameCore.viewState, 1019, null));
                            menu0.addElement(new MenuItem("Giả dạng", GameCore.viewState, 15000, BattleField.players[TrainingScreen.localIndex]));

                            GameCore.menuPanel.show(menu0);
                        }
                        break;
                    }

                    // The local player's new outfit. After one skipped int come six part shorts in
                    // the order head, leg, body, hat, accessory, weapon, then the avenger byte.
                    case -90: {
                        packet.getDataInput().readInt();

                        final short head = packet.getDataInput().readShort();
                        final short leg = packet.getDataInput().readShort();
                        final short body = packet.getDataInput().readShort();
                        final short hat = packet.getDataInput().readShort();
                        final short accessory = packet.getDataInput().readShort();
                        final short weapon = packet.getDataInput().readShort();

                        BossActor.localPlayer.head = head;
                        BossActor.localPlayer.leg = leg;
                        BossActor.localPlayer.body = body;
                        BossActor.localPlayer.hat = hat;
                        BossActor.localPlayer.accessory = accessory;
                        BossActor.localPlayer.weapon = weapon;
                        BossActor.localPlayer.avenger = packet.getDataInput().readByte();
                        // A flying look switches the local player to animation state 2.
                        if (BossActor.localPlayer.isFlying()) {
                            BossActor.localPlayer.animState = 2;
                        }
                        break;
                    }

                    // Result of a request that, on success, clears the stored "userAo" name and
                    // starts a new account session. On failure only the server's message is shown.
                    case -71: {
                        final boolean isSuccess = packet.getDataInput().readBoolean();
                        new StringBuffer("isRes= ").append(isSuccess);
                        MathUtil.clearCache();
                        if (!isSuccess) {
                            GameCore.showMessage(packet.getDataInput().readUTF());
                            break;
                        }
                        Formatter.saveString("userAo", "");
                        GameCore.close();
                        Account.getInstance().startSession();
                        break;
                    }

                    // Server dialog. The text is shown first, then the byte rs chooses the menu. 0
                    // gives just a close entry; 1 reads a command and its label and offers both.
                    // The entries target PopupDialog.current with codes 1000 and 1001, not this
                    // class.
                    case -70: {
                        MathUtil.clearCache();
                        GameCore.close();

                        PopupDialog.show(packet.getDataInput().readUTF(), 100000);

                        final byte rs = packet.getDataInput().readByte();
                        if (rs == 0) {
                            final ItemList menu0 = new ItemList("menu");
                            menu0.addElement(new MenuItem(Strings.getCloseText(), PopupDialog.current, 1001, null));
                            GameCore.menuPanel.show(menu0);
                        }

                        if (rs == 1) {
                            final String cmd = packet.getDataInput().readUTF();
                            final String cmdText = packet.getDataInput().readUTF();
                            final ItemList menu0 = new ItemList("menu");
                            menu0.addElement(new MenuItem(cmdText, PopupDialog.current, 1000, cmd));
                            menu0.addElement(new MenuItem(Strings.getCloseText(), PopupDialog.current, 1001, null));
                            GameCore.menuPanel.show(menu0);
                        }
                        break;
                    }

                    // Shows GameCore.viewState, resets the list panel and hides the popup.
                    case -67: {
                        GameCore.viewState.show();
                        GameCore.listPanel.reset();
                        Popup.hide();
                        break;
                    }

                    // Uses up the insurance items. Action 1: non-type-12 items lose one and are
                    // cleared at zero or below. The first type-12 item loses five, later ones lose
                    // one each: type-12 items holding 7 and 3 end at 2 and 2. Any other action
                    // takes the branch below.
                    case -66: {
                        final byte action = packet.getDataInput().readByte();
                        if (action == 1) {
                            int countCarm = 0;

                            for (int i = 0; i < BossActor.insuranceItems.length; i++) {
                                final Item check = BossActor.insuranceItems[i];

                                if (check != null) {
                                    if (check.template.type != 12) {
                                        check.quantity--;
                                        new StringBuffer("so luong bao hiem = ").append(check.quantity);
                                        MathUtil.clearCache();

                                        if (check.quantity <= 0) {
                                            new StringBuffer("vi tri thu ").append(i).append(" = null");
                                            MathUtil.clearCache();
                                            BossActor.insuranceItems[i] = null;
                                        }
                                    } else if (++countCarm == 1) {
                                        check.quantity -= 5;
                                        if (check.quantity <= 0) {
                                            BossActor.insuranceItems[i] = null;
                                        }
                                    } else {
                                        check.quantity--;
                                        if (check.quantity <= 0) {
                                            BossActor.insuranceItems[i] = null;
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        // For other actions, type-12 items lose one only when no type-15 item is
                        // present. Non-type-12 items always lose one. Items are cleared only when
                        // the count reaches exactly zero.
                        boolean remainNhua = false;
                        for (int i = 0; i < BossActor.insuranceItems.length; i++) {
                            final Item check = BossActor.insuranceItems[i];
                            if (check != null && check.template.type == 15) {
                                remainNhua = true;
                                break;
                            }
                        }

                        for (int i = 0; i < BossActor.insuranceItems.length; i++) {
                            final Item check = BossActor.insuranceItems[i];
                            if (check != null) {
                                if (check.template.type != 12) {
                                    check.quantity--;
                                    if (check.quantity == 0) {
                                        BossActor.insuranceItems[i] = null;
                                    }
                                } else if (!remainNhua) {
                                    check.quantity--;
                                    if (check.quantity == 0) {
                                        BossActor.insuranceItems[i] = null;
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Sets a player's move target and marks it moved. A target equal to the
                    // current position ends the case without starting movement or refreshing.
                    case -64: {
                        final byte index = packet.getDataInput().readByte();
                        final short newX = packet.getDataInput().readShort();
                        final short newY = packet.getDataInput().readShort();
                        BattleField.players[index].targetX = newX;
                        BattleField.players[index].targetY = newY;
                        BattleField.players[index].moved = true;

                        if (BattleField.players[index].posX == newX && BattleField.players[index].posY == newY) {
                            break;
                        }
                        BattleField.setMoveTarget((int) index, newX, newY);
                        GameView.refresh();
                        break;
                    }

                    // Spawns a boss or bot into a player slot. After one skipped byte come slot,
                    // id, name, six part shorts, position and hp, then a type byte that selects
                    // extra setup.
                    case -63: {
                        Popup.hide();

                        packet.getDataInput().readByte();
                        final BossActor boss = new BossActor();
                        boss.slot = packet.getDataInput().readByte();
                        boss.playerId = packet.getDataInput().readInt();
                        boss.name = packet.getDataInput().readUTF();
                        boss.head = packet.getDataInput().readShort();
                        boss.leg = packet.getDataInput().readShort();
                        boss.body = packet.getDataInput().readShort();
                        boss.hat = packet.getDataInput().readShort();
                        boss.accessory = packet.getDataInput().readShort();
                        boss.weapon = packet.getDataInput().readShort();
                        boss.posX = packet.getDataInput().readShort();
                        boss.posY = packet.getDataInput().readShort();
                        boss.hp = packet.getDataInput().readShort();

                        final byte bossType = packet.getDataInput().readByte();

                        new StringBuffer("BOSS TYPE=================================").append(bossType)
                                .append(" hp = ").append(boss.hp);
                        MathUtil.clearCache();

                        boss.spawn(boss.posX, boss.posY, true, boss.maxHp, boss.hp, 1000);

                        // A negative id marks a dead entity on side 2. Otherwise the side follows
                        // slot parity: slot 4 is side 0, slot 3 side 1.
                        if (boss.playerId < 0) {
                            boss.dead = true;
                            boss.side = 2;
                        } else {
                            boss.side = (byte) (boss.slot % 2 == 0 ? 0 : 1);
                        }

                        // Stored in the slot given by the server, replacing whatever was there.
                        BattleField.players[boss.slot] = boss;

                        // Type 0 adds a stationary mascot 30 pixels left of and 150 above the
                        // boss. The boss is lifted 108 pixels, its original y kept in savedY with
                        // pendingMove set. The camera is fixed on it and effectTimer is set to
                        // 100. viewState is created first if missing, because the mascot is added
                        // to its popup list.
                        if (bossType == 0) {
                            final Mascot mascot = new Mascot((byte) 0, boss.posY);
                            mascot.speed = 0;
                            mascot.posX = boss.posX - 30;
                            mascot.posY = boss.posY - 150;
                            if (GameCore.viewState == null) {
                                GameCore.viewState = new TrainingScreen();
                            }

                            GameCore.viewState.popupList.addElement(mascot);

                            boss.savedY = boss.posY;
                            boss.pendingMove = true;
                            boss.setPosition(boss.posX, boss.posY - 108);
                            if (TrainingScreen.cameraControl != null) {
                                TrainingScreen.cameraControl.fixPoint(boss.posX, boss.posY);
                                TrainingScreen.notifyChange();
                            }

                            GameCore.effectTimer = 100;
                        }

                        if (bossType == 3) {
                            boss.loadBossImages();
                        }

                        if (bossType == 4) {
                            boss.markDying();
                        }

                        // Type 10 reads two more bytes. A target index other than -1 copies that
                        // player's side and sets animation state 3.
                        if (bossType == 10) {
                            boss.avenger = packet.getDataInput().readByte();
                            boss.targetIndex = packet.getDataInput().readByte();
                            if (boss.targetIndex != -1) {
                                boss.side = BattleField.players[boss.targetIndex].side;
                                boss.animState = 3;
                            }
                        }
                        break;
                    }

                    // Event text for the shop screen. Event and body strings are split on
                    // newlines, and the title and footer are kept whole. chatReady is set, and the
                    // shop menu row is replaced with four labels.
                    case -62: {
                        final String event = packet.getDataInput().readUTF();
                        GameCore.chatIndex = 0;
                        GameCore.chatLines = TextUtil.split(event, "\n");

                        GameCore.chatTitle = packet.getDataInput().readUTF();
                        final String cHtml = packet.getDataInput().readUTF();
                        GameCore.chatBodyLines = TextUtil.split(cHtml, "\n");
                        GameCore.chatFooter = packet.getDataInput().readUTF();
                        GameCore.chatReady = true;

                        GameMenu.menuItems[GameMenu.shopMenuIndex] = new String[]{Strings.getDepositLabel(), Strings.getMenuLabel(), "Nạp vàng", "Nạp ngọc"};
                        break;
                    }

                    // Resource-bundle update. Action 0 compares versions and either starts a
                    // download or loads the stored images. Action 1 sets the target version and
                    // the number of records to expect. Action 2 stores one record and counts
                    // progress.
                    case -60: {
                        final byte action = packet.getDataInput().readByte();

                        if (action == 0) {
                            TrainingScreen.bigVersionServer = packet.getDataInput().readByte();
                            // The server version is recorded as the stored one only if "/Big0.png"
                            // can be loaded, so a build that bundles that image counts as current.
                            if (GameCore.loadImage("/Big0.png") != null) {
                                Formatter.saveInt("vcBig", TrainingScreen.bigVersionServer);
                            }

                            GameCore.labelTable.titleText = packet.getDataInput().readUTF();
                            TrainingScreen.bigVersion = Formatter.loadInt("vcBig");
                            new StringBuffer("vBig= ").append(TrainingScreen.bigVersionServer).append(" @@ ").append(GameCore.labelTable.titleText)
                                    .append(" @@ vcBig=").append(TrainingScreen.bigVersion);
                            MathUtil.clearCache();

                            // With stored version 4 and server version 5, a scale other than 1
                            // starts the download. With scale 1 the stored images are always
                            // loaded, whatever the versions.
                            if (TrainingScreen.bigVersionServer != TrainingScreen.bigVersion && ScreenConfig.scale != 1) {
                                ServerSelectMenu.showMenu = false;
                                GameCore.labelTable.startDownload();
                            } else {
                                ImageCache.loadImages();
                                ServerSelectMenu.showMenu = true;
                                // The menu is opened here only when the account screen is not
                                // current.
                                if (GameCore.currentScreen != Account.getInstance()) {
                                    GameCore.labelTable.openMenu();
                                }
                            }
                        }

                        // Prepares a download: strings are reloaded, the target version is kept in
                        // bigVersion, and pendingCount gives how many action-2 records will
                        // follow.
                        if (action == 1) {
                            Strings.reloadStrings();
                            TrainingScreen.bigVersion = packet.getDataInput().readByte();
                            ServerSelectMenu.pendingCount = packet.getDataInput().readShort();
                        }

                        if (action == 2) {
                            // Without hasImei the record is not read at all, so it is neither
                            // stored nor counted.
                            if (!ServerSelectMenu.hasImei) {
                                break;
                            }

                            final String cName = packet.getDataInput().readUTF();
                            final int size = packet.getDataInput().readInt();
                            // Rejects a negative size or one larger than the bytes left. The
                            // IOException goes to the outer catch, so nothing is saved and the
                            // stage counter does not advance.
                            if (size < 0 || size > packet.getDataInput().available()) {
                                throw new IOException("invalid record size " + size);
                            }

                            final byte[] bytes = new byte[size];
                            packet.getDataInput().readFully(bytes, 0, size);
                            Formatter.saveBytes(cName, bytes);

                            // The stage is incremented before the percentage is computed: the 3rd
                            // of 12 records gives 25.
                            ServerSelectMenu.progress = ++ServerSelectMenu.stage * 100 / ServerSelectMenu.pendingCount;
                            // After the last record the target version is stored, the images load
                            // and the menu opens. Storing the version only at this point means an
                            // interrupted download is retried on the next start.
                            if (ServerSelectMenu.stage == ServerSelectMenu.pendingCount) {
                                Formatter.saveInt("vcBig", TrainingScreen.bigVersion);

                                ServerSelectMenu.done = true;
                                ImageCache.loadImages();
                                ServerSelectMenu.showMenu = true;
                                Config.setMode(0);
                                GameCore.labelTable.openMenu();
                            }
                            MathUtil.clearCache();
                        }
                        break;
                    }

                    // Player-info updates for MyMidlet.myPlayer, which is created if missing.
                    // Subtype 0 sets two info strings, 1 the card level, 2 the local ticket count,
                    // 3 another player's ticket.
                    case -59: {
                        final byte type = packet.getDataInput().readByte();
                        if (MyMidlet.myPlayer == null) {
                            MyMidlet.myPlayer = new BossActor();
                        }
                        switch (type) {
                            case 0: {
                                MyMidlet.myPlayer.info1 = packet.getDataInput().readUTF();
                                MyMidlet.myPlayer.info2 = packet.getDataInput().readUTF();
                                break;
                            }
                            case 1: {
                                Popup.hide();
                                MyMidlet.myPlayer.cardLevel = packet.getDataInput().readByte();
                                break;
                            }
                            case 2: {
                                MyMidlet.myPlayer.ticket = packet.getDataInput().readUnsignedByte();
                                DisplayUtil.show();
                                break;
                            }
                            case 3: {
                                final int id = packet.getDataInput().readInt();
                                final int ticket = packet.getDataInput().readUnsignedByte();
                                // A ticket for a player not in the battlefield is read and
                                // dropped; the display is refreshed either way.
                                if (BattleField.getPlayer(id) != null) {
                                    BattleField.getPlayer(id).ticket = ticket;
                                }
                                DisplayUtil.show();
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }

                    // A new account name from the server. It is marked logged in, saved under
                    // "userAo", and a login is sent right away with an empty password, a fixed
                    // version string and type 1.
                    case -58: {
                        Account.getInstance().loggedIn = true;
                        final String newUser = packet.getDataInput().readUTF();
                        Formatter.saveString("userAo", newUser);

                        PacketSender.getInstance().login(newUser, "", "9.9.9", (byte) 1);

                        GameCore.showPopup(Strings.getOkText());
                        break;
                    }

                    // Ranking lists. All list names come first, stored in details[18] with a blank
                    // second column. Then each list in the same order as a length byte and its
                    // player records.
                    case -57: {
                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("nTop Name= ").append(count);
                        MathUtil.clearCache();
                        BossActor.rankedPlayers = new BossActor[count][];

                        GameCore.listPanel.details[18] = new String[count][];

                        for (int i = 0; i < count; i++) {
                            GameCore.listPanel.details[18][i] = new String[2];
                            GameCore.listPanel.details[18][i][0] = packet.getDataInput().readUTF();
                            GameCore.listPanel.details[18][i][1] = "";
                        }
                        for (int i = 0; i < count; i++) {
                            final byte lent = packet.getDataInput().readByte();
                            new StringBuffer("i= ").append(i).append(" top size= ").append(lent);
                            MathUtil.clearCache();

                            BossActor.rankedPlayers[i] = new BossActor[lent];
                            for (int a = 0; a < lent; a++) {
                                BossActor.rankedPlayers[i][a] = new BossActor();
                                BossActor.rankedPlayers[i][a].id = packet.getDataInput().readInt();
                                BossActor.rankedPlayers[i][a].playerId = packet.getDataInput().readInt();
                                BossActor.rankedPlayers[i][a].name = packet.getDataInput().readUTF();
                                BossActor.rankedPlayers[i][a].head = packet.getDataInput().readShort();
                                BossActor.rankedPlayers[i][a].hat = packet.getDataInput().readShort();
                                BossActor.rankedPlayers[i][a].body = packet.getDataInput().readShort();
                                BossActor.rankedPlayers[i][a].leg = packet.getDataInput().readShort();
                                BossActor.rankedPlayers[i][a].accessory = packet.getDataInput().readShort();
                                BossActor.rankedPlayers[i][a].weapon = packet.getDataInput().readShort();
                                // The level is derived from exp by updateLevel, so exp must be
                                // read first.
                                BossActor.rankedPlayers[i][a].exp = packet.getDataInput().readInt();
                                BossActor.rankedPlayers[i][a].updateLevel();
                                BossActor.rankedPlayers[i][a].rankIcon = packet.getDataInput().readByte();
                                BossActor.rankedPlayers[i][a].title = packet.getDataInput().readUTF();
                                BossActor.rankedPlayers[i][a].clan = new Slot();
                                BossActor.rankedPlayers[i][a].clan.level = packet.getDataInput().readShort();
                            }
                        }

                        MathUtil.clearCache();
                        Popup.hide();
                        GameCore.listPanel.openSlotView();
                        GameCore.listPanel.onEnter();
                        break;
                    }

                    case -55: {
                        break;
                    }

                    case -54: {
                        break;
                    }

                    // Fills ImageCache.keys with a short count of bytes, replacing the previous
                    // array.
                    case -53: {
                        final short csum = packet.getDataInput().readShort();
                        ImageCache.keys = new byte[csum];
                        for (int k2 = 0; k2 < csum; k2++) {
                            ImageCache.keys[k2] = packet.getDataInput().readByte();
                        }
                        break;
                    }

                    case -52: {
                        break;
                    }

                    // One line added to the battle chat with sender index -1.
                    case -51: {
                        TrainingScreen.addChatLine(-1, packet.getDataInput().readUTF());
                        break;
                    }

                    // Server dialog with a list of options. Each option becomes an Item carrying
                    // its position and a menu entry with code 1004 to this object. onResult then
                    // sends that position back in a -47 packet.
                    case -47: {
                        PopupDialog.show(packet.getDataInput().readUTF(), 100000);

                        final byte length = packet.getDataInput().readByte();
                        new StringBuffer("size=").append(length);
                        MathUtil.clearCache();

                        final ItemList menu0 = new ItemList("menu");
                        for (int i = 0; i < length; i++) {
                            final Item item = new Item();
                            item.index = i;
                            menu0.addElement(new MenuItem(packet.getDataInput().readUTF(), this, 1004, item));
                        }

                        GameCore.menuPanel.show(menu0);

                        // Any open popup and list panel are closed, so the option menu is the only
                        // thing on screen.
                        if (Popup.visible) {
                            Popup.hide();
                        }

                        if (GameCore.listPanel.isShowing) {
                            GameCore.listPanel.closePanel();
                        }
                        break;
                    }

                    // Action 0 carries the stat points, six category ids and six flags, in that
                    // order, then reloads the stats view. MyMidlet.myPlayer must already exist.
                    // The panel is entered only if it is not loaded yet.
                    case -46: {
                        final byte action = packet.getDataInput().readByte();
                        if (action == 0) {
                            MyMidlet.myPlayer.statPoints = packet.getDataInput().readShort();
                            for (int i = 0; i < 6; i++) {
                                GameCore.listPanel.categoryIds[i] = packet.getDataInput().readByte();
                            }

                            for (int i = 0; i < 6; i++) {
                                GameCore.listPanel.itemFlags[i] = packet.getDataInput().readShort();
                            }

                            Popup.hide();
                            GameCore.listPanel.loadStats();

                            if (!GameCore.listPanel.isLoaded) {
                                GameCore.listPanel.onEnter();
                            }
                        }
                        break;
                    }

                    // Weapon change for one player: the short is handed to setTargetX, and a new
                    // bag icon is written at TrainingScreen.menuIndex.
                    case -45: {
                        final byte index = packet.getDataInput().readByte();
                        final short weapon = packet.getDataInput().readShort();
                        BattleField.players[index].setTargetX(weapon);
                        BossActor.bagIcons[TrainingScreen.menuIndex] = packet.getDataInput().readShort();
                        new StringBuffer("change gun index= ").append(index).append(" gun= ")
                                .append(BattleField.players[index].weapon).append(" index chang =").append(TrainingScreen.menuIndex)
                                .append(" icon id= ").append(BossActor.bagIcons[TrainingScreen.menuIndex]);
                        MathUtil.clearCache();
                        break;
                    }

                    // One page of one shop tab. Tab 4 is stored as tab 0. The page arrays and
                    // shopItems rows are sized by case 103, so the tab must fall within the tab
                    // count it set up.
                    case -43: {
                        Popup.visible = false;
                        byte tab = packet.getDataInput().readByte();

                        if (tab == 4) {
                            tab = 0;
                        }

                        new StringBuffer("t Indxe= ").append(tab);
                        MathUtil.clearCache();

                        GameCore.listPanel.currentPages[tab] = packet.getDataInput().readByte();
                        GameCore.listPanel.maxPages[tab] = packet.getDataInput().readByte();

                        final int count = packet.getDataInput().readUnsignedByte();
                        new StringBuffer("max page= ").append(GameCore.listPanel.maxPages[tab]).append(" curr page= ")
                                .append(GameCore.listPanel.currentPages[tab]).append(" item lent= ")
                                .append(count);
                        MathUtil.clearCache();
                        BossActor.shopItems[tab] = new Item[count];

                        for (int i = 0; i < count; i++) {
                            final short templateId = packet.getDataInput().readShort();

                            // An Item is created for every slot. A template id of -1 leaves an
                            // empty Item rather than null, and no price or option bytes follow it.
                            BossActor.shopItems[tab][i] = new Item();
                            if (templateId != -1) {
                                BossActor.shopItems[tab][i] = new Item();
                                BossActor.shopItems[tab][i].template = ItemTemplates.findTemplate(templateId + "");
                                BossActor.shopItems[tab][i].priceXu = packet.getDataInput().readInt();
                                BossActor.shopItems[tab][i].priceLuong = packet.getDataInput().readInt();
                                BossActor.shopItems[tab][i].priceXuText = Formatter.formatMoney((long) BossActor.shopItems[tab][i].priceXu);
                                BossActor.shopItems[tab][i].priceLuongText = Formatter.formatMoney((long) BossActor.shopItems[tab][i].priceLuong);

                                final byte optionCount = packet.getDataInput().readByte();

                                // Here -1 marks a missing option list. A count of 0 creates an
                                // empty attribute array.
                                if (optionCount != -1) {
                                    BossActor.shopItems[tab][i].attributes = new Attribute[optionCount];
                                    for (int b = 0; b < BossActor.shopItems[tab][i].attributes.length; b++) {
                                        final byte attrType = packet.getDataInput().readByte();
                                        final int attrValue = packet.getDataInput().readUnsignedShort();

                                        if (attrType != -1) {
                                            BossActor.shopItems[tab][i].attributes[b] = new Attribute(attrType, attrValue);
                                            BossActor.shopItems[tab][i].bonus = ListPanel.getZero();
                                        }
                                    }
                                }
                            }
                        }

                        // The list is refreshed and both scroll offsets reset to 0, so a new page
                        // shows from its top.
                        GameCore.listPanel.refreshList();
                        GameCore.listPanel.scrollY = 0;
                        GameCore.listPanel.scrollY2 = 0;
                        break;
                    }

                    // Action 0 replaces the bag. Each slot is a template id; -1 leaves the slot
                    // null with no more bytes. A filled slot has quantity, level, name,
                    // description, options and a card-slot byte. The bag icon array is rebuilt
                    // alongside.
                    case -42: {
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("e Action= ").append(action);
                        MathUtil.clearCache();

                        if (action == 0) {
                            final int lent1 = packet.getDataInput().readUnsignedByte();
                            new StringBuffer("num Balo = ").append(lent1);
                            MathUtil.clearCache();
                            BossActor.bagItems = new Item[lent1];
                            BossActor.bagIcons = new int[lent1];
                            for (int i = 0; i < lent1; i++) {
                                final short templateId2 = packet.getDataInput().readShort();
                                if (templateId2 != -1) {
                                    BossActor.bagItems[i] = new Item();
                                    BossActor.bagItems[i].template = ItemTemplates.findTemplate(templateId2 + "");
                                    BossActor.bagIcons[i] = BossActor.bagItems[i].template.iconId;
                                    new StringBuffer("id bale o= ").append(BossActor.bagIcons[i]);
                                    MathUtil.clearCache();

                                    BossActor.bagItems[i].quantity = packet.getDataInput().readByte();
                                    BossActor.bagItems[i].level = packet.getDataInput().readByte();
                                    BossActor.bagItems[i].name = packet.getDataInput().readUTF();
                                    BossActor.bagItems[i].description = packet.getDataInput().readUTF();
                                    BossActor.bagItems[i].gemIcons = new ItemList("");
                                    BossActor.bagItems[i].gemCount = 0;
                                    BossActor.bagItems[i].hasExpiry = false;

                                    final byte optionCount2 = packet.getDataInput().readByte();
                                    if (optionCount2 != 0) {
                                        BossActor.bagItems[i].attributes = new Attribute[optionCount2];
                                        for (int b = 0; b < BossActor.bagItems[i].attributes.length; b++) {
                                            final byte attrType2 = packet.getDataInput().readByte();
                                            final int attrValue2 = packet.getDataInput().readUnsignedShort();
                                            if (attrType2 != -1) {
                                                BossActor.bagItems[i].attributes[b] = new Attribute(attrType2, attrValue2);
                                            }

                                            // Option type 16 is a socketed gem. Each one counts,
                                            // and a non-zero value whose template exists adds that
                                            // template's icon id, as text, to gemIcons.
                                            if (attrType2 == 16) {
                                                BossActor.bagItems[i].gemCount++;

                                                final ItemTemplate property;
                                                if (attrValue2 != 0
                                                        && (property = ItemTemplates.findTemplate(attrValue2 + "")) != null) {
                                                    BossActor.bagItems[i].gemIcons.addElement(property.iconId + "");
                                                }
                                            }

                                            // Option type 17 stores the upgrade value; a later
                                            // type-17 option overwrites an earlier one.
                                            if (attrType2 == 17) {
                                                BossActor.bagItems[i].upgradeValue = attrValue2;
                                            }
                                        }
                                    }
                                    // The card-slot byte comes after the options and ties this bag
                                    // item to a card index.
                                    BossActor.bagItems[i].cardSlot = packet.getDataInput().readByte();
                                }
                            }

                            // The equipped flags are rebuilt from scratch: all are cleared, then a
                            // card is marked when some bag item's cardSlot equals its index. A bag
                            // item with cardSlot 2 marks cardItems[2]; values outside the array
                            // mark nothing.
                            for (int i = 0; i < BossActor.cardItems.length; i++) {
                                if (BossActor.cardItems[i] != null) {
                                    BossActor.cardItems[i].equipped = false;
                                }
                            }

                            for (int i = 0; i < BossActor.bagItems.length; i++) {
                                if (BossActor.bagItems[i] != null) {
                                    for (int a = 0; a < BossActor.cardItems.length; a++) {
                                        if (BossActor.cardItems[a] != null && BossActor.bagItems[i].cardSlot == a) {
                                            BossActor.cardItems[a].equipped = true;
                                        }
                                    }
                                }
                            }

                            // && binds tighter than ||, so the popup hides on the game menu with
                            // the panel loaded, or on the GameCore.pageIndex screen, in both cases
                            // only outside screen mode 8.
                            if (GameCore.currentScreen == GameMenu.getInstance() && GameCore.listPanel.isLoaded && GameCore.listPanel.screenMode != 8
                                    || GameCore.currentScreen == GameCore.pageIndex && GameCore.listPanel.screenMode != 8) {
                                Popup.hide();
                            }
                        }
                        break;
                    }

                    // One small image for ImageCache.cache[id1]. decodeImage returns null rather
                    // than throwing, so the catch handles failures of the array read or the cache
                    // index. In that case a 1x1 RGB placeholder is stored instead.
                    case -41: {
                        MathUtil.clearCache();
                        final short id1 = packet.getDataInput().readShort();
                        byte[] b2;
                        try {
                            b2 = MathUtil.readByteArray(packet);
                            if (ImageCache.cache != null) {
                                ImageCache.cache[id1].image = decodeImage(b2);
                            }
                        } catch (final Exception ex33) {
                            b2 = null;
                            if (ImageCache.cache != null) {
                                ImageCache.cache[id1].image = Image.createRGBImage(new int[]{0x88000000}, 1, 1, true);
                            }
                        }

                        // Bytes that were read are stored only at scale above 1, under scale +
                        // "Small" + id: scale 2 and id 15 give "2Small15".
                        if (b2 != null && ScreenConfig.scale > 1) {
                            Formatter.saveBytes(ScreenConfig.scale + "" + "Small" + id1, b2);
                        }
                        break;
                    }

                    // A bullet image for a gun: id, bullet type, a short length and the image
                    // bytes. It is added to BulletEffect.bullets.
                    case -40:
                    case 0: {
                        final short id = packet.getDataInput().readShort();
                        final byte type = packet.getDataInput().readByte();
                        new StringBuffer("get bull image id= ").append(id);
                        MathUtil.clearCache();
                        final short bytesLent = packet.getDataInput().readShort();

                        new StringBuffer("idGun= ").append(id).append(" bullType= ").append(type);
                        MathUtil.clearCache();
                        final byte[] bytes = new byte[bytesLent];
                        packet.getDataInput().read(bytes, 0, bytesLent);

                        final Image img = Image.createImage(bytes, 0, bytesLent);
                        final BulletEffect gunImage = new BulletEffect(id, img, type);
                        BulletEffect.bullets.addElement(gunImage);

                        // Each arrival lowers the count of outstanding requests set up in case 20.
                        // When it reaches 0 outside the battle view, loading is finished and the
                        // popup restarts.
                        if (--BulletEffect.pendingCount == 0 && GameCore.currentScreen != GameCore.viewState) {
                            PacketSender.getInstance().finishLoading();
                            Popup.start();
                        }
                        break;
                    }

                    // Map data. The version is saved as "vcMap" and the bytes as "dataMap". The
                    // parse then reads the stored copy, the same path case -30 uses when the
                    // versions match.
                    case -38: {
                        Formatter.saveInt("vcMap", packet.getDataInput().readByte());
                        Formatter.saveBytes("dataMap", Packet.readByteArray(packet.getDataInput()));
                        final DataInputStream inputStreamX = new DataInputStream(new ByteArrayInputStream(Formatter.loadBytes("dataMap")));
                        MapManager.readMapFiles(inputStreamX);
                        TrainingScreen.mapLoaded = true;
                        break;
                    }

                    // Action 0 replaces the box items. The record layout is the bag's from -42
                    // without the trailing card-slot byte.
                    case -36: {
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("d Action= ").append(action);
                        MathUtil.clearCache();
                        if (action == 0) {
                            final int lent2 = packet.getDataInput().readUnsignedByte();
                            new StringBuffer("num box = ").append(lent2);
                            MathUtil.clearCache();
                            BossActor.boxItems = new Item[lent2];

                            for (int i = 0; i < lent2; i++) {
                                final short templateId2 = packet.getDataInput().readShort();
                                if (templateId2 != -1) {
                                    BossActor.boxItems[i] = new Item();
                                    BossActor.boxItems[i].template = ItemTemplates.findTemplate(templateId2 + "");

                                    BossActor.boxItems[i].quantity = packet.getDataInput().readByte();
                                    BossActor.boxItems[i].level = packet.getDataInput().readByte();
                                    BossActor.boxItems[i].name = packet.getDataInput().readUTF();
                                    BossActor.boxItems[i].description = packet.getDataInput().readUTF();
                                    BossActor.boxItems[i].gemIcons = new ItemList("");
                                    BossActor.boxItems[i].gemCount = 0;
                                    BossActor.boxItems[i].hasExpiry = false;

                                    final byte optionCount2 = packet.getDataInput().readByte();
                                    if (optionCount2 != 0) {
                                        BossActor.boxItems[i].attributes = new Attribute[optionCount2];
                                        for (int b = 0; b < BossActor.boxItems[i].attributes.length; b++) {
                                            final byte attrType2 = packet.getDataInput().readByte();
                                            final int attrValue2 = packet.getDataInput().readUnsignedShort();
                                            if (attrType2 != -1) {
                                                BossActor.boxItems[i].attributes[b] = new Attribute(attrType2, attrValue2);
                                            }

                                            if (attrType2 == 16) {
                                                BossActor.boxItems[i].gemCount++;

                                                final ItemTemplate property;
                                                if (attrValue2 != 0
                                                        && (property = ItemTemplates.findTemplate(attrValue2 + "")) != null) {
                                                    BossActor.boxItems[i].gemIcons.addElement(property.iconId + "");
                                                }
                                            }

                                            if (attrType2 == 17) {
                                                BossActor.boxItems[i].upgradeValue = attrValue2;
                                            }
                                        }
                                    }
                                }
                            }
                            // The popup is hidden only after action 0 has read the whole list.
                            Popup.hide();
                        }
                        break;
                    }

                    // Action 0 replaces the cards in a fixed 20-slot array, whatever the count.
                    // Action 2 sets one card's quantity and removes the card at zero.
                    case -35: {
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.clearCache();
                        if (action == 0) {
                            final int lent1 = packet.getDataInput().readUnsignedByte();
                            BossActor.cardItems = new Item[20];
                            new StringBuffer("numC=").append(lent1);
                            MathUtil.clearCache();
                            for (int i = 0; i < lent1; i++) {
                                final short templateId2 = packet.getDataInput().readShort();

                                if (templateId2 != -1) {
                                    BossActor.cardItems[i] = new Item();
                                    BossActor.cardItems[i].template = ItemTemplates.findTemplate(templateId2 + "");

                                    BossActor.cardItems[i].quantity = packet.getDataInput().readByte();
                                    new StringBuffer("item quaitly= ").append(BossActor.cardItems[i].quantity);
                                    MathUtil.clearCache();
                                    BossActor.cardItems[i].level = packet.getDataInput().readByte();
                                    BossActor.cardItems[i].name = packet.getDataInput().readUTF();
                                    BossActor.cardItems[i].description = packet.getDataInput().readUTF();
                                    BossActor.cardItems[i].slot = i;
                                    BossActor.cardItems[i].gemIcons = new ItemList("");
                                    BossActor.cardItems[i].gemCount = 0;
                                    BossActor.cardItems[i].hasExpiry = false;

                                    final byte optionCount2 = packet.getDataInput().readByte();

                                    if (optionCount2 != 0) {
                                        BossActor.cardItems[i].attributes = new Attribute[optionCount2];
                                        for (int b = 0; b < BossActor.cardItems[i].attributes.length; b++) {
                                            final byte attrType2 = packet.getDataInput().readByte();
                                            final int attrValue2 = packet.getDataInput().readUnsignedShort();
                                            if (attrType2 != -1) {
                                                BossActor.cardItems[i].attributes[b] = new Attribute(attrType2, attrValue2);
                                            }

                                            // Option type 15 is a duration in hours, split into
                                            // days and hours: 50 becomes 2 days and 2 hours.
                                            if (attrType2 == 15) {
                                                BossActor.cardItems[i].hasExpiry = true;
                                                BossActor.cardItems[i].expireDays = attrValue2 / 24;
                                                BossActor.cardItems[i].expireHours = attrValue2 % 24;
                                            }

                                            if (attrType2 == 16) {
                                                BossActor.cardItems[i].gemCount++;

                                                final ItemTemplate property;
                                                if (attrValue2 != 0
                                                        && (property = ItemTemplates.findTemplate(attrValue2 + "")) != null) {
                                                    BossActor.cardItems[i].gemIcons.addElement(property.iconId + "");
                                                }
                                            }

                                            if (attrType2 == 17) {
                                                BossActor.cardItems[i].upgradeValue = attrValue2;
                                            }
                                        }

                                        // bonus is reset once per card that has options, after all
                                        // of them are read.
                                        BossActor.cardItems[i].bonus = ListPanel.getZero();
                                    }
                                }
                            }

                            // Same equipped rebuild as in -42. It uses the bag already held, so a
                            // bag sent later recomputes the flags again.
                            for (int i = 0; i < BossActor.cardItems.length; i++) {
                                if (BossActor.cardItems[i] != null) {
                                    BossActor.cardItems[i].equipped = false;
                                }
                            }

                            for (int i = 0; i < BossActor.bagItems.length; i++) {
                                if (BossActor.bagItems[i] != null) {
                                    for (int a = 0; a < BossActor.cardItems.length; a++) {
                                        if (BossActor.cardItems[a] != null && BossActor.bagItems[i].cardSlot == a) {
                                            BossActor.cardItems[a].equipped = true;
                                        }
                                    }
                                }
                            }

                            // A new card list also empties every insurance slot.
                            for (int b5 = 0; b5 < BossActor.insuranceItems.length; b5++) {
                                BossActor.insuranceItems[b5] = null;
                            }

                            Popup.hide();
                        }

                        if (action == 2) {
                            final byte i3 = packet.getDataInput().readByte();
                            final byte newQ = packet.getDataInput().readByte();

                            // The card index comes straight from the server. A quantity of 0
                            // removes the card.
                            BossActor.cardItems[i3].quantity = newQ;

                            if (BossActor.cardItems[i3].quantity == 0) {
                                BossActor.cardItems[i3] = null;
                            }

                            Popup.hide();
                        }
                        break;
                    }

                    // The local player's worn items. The look fields are reset before any action
                    // is checked, so even an action other than 0 leaves the player with no weapon
                    // and zero avenger, buff and action state.
                    case -34: {
                        final byte action = packet.getDataInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.clearCache();

                        if (BossActor.localPlayer == null) {
                            BossActor.localPlayer = new BossActor();
                        }
                        BossActor.localPlayer.avenger = 0;
                        BossActor.localPlayer.buffValue = 0;
                        BossActor.localPlayer.weapon = -1;
                        BossActor.localPlayer.actionState = 0;

                        if (action == 0) {
                            final int lent1 = packet.getDataInput().readUnsignedByte();
                            new StringBuffer("num body = ").append(lent1);
                            MathUtil.clearCache();
                            BossActor.bodyItems = new Item[lent1];

                            for (int i = 0; i < lent1; i++) {
                                final short templateId2 = packet.getDataInput().readShort();
                                new StringBuffer("template id= ").append(templateId2).append(" i= ").append(i);
                                MathUtil.clearCache();

                                if (templateId2 != -1) {
                                    BossActor.bodyItems[i] = new Item();
                                    BossActor.bodyItems[i].template = ItemTemplates.findTemplate(templateId2 + "");

                                    BossActor.bodyItems[i].quantity = packet.getDataInput().readByte();
                                    BossActor.bodyItems[i].level = packet.getDataInput().readByte();
                                    BossActor.bodyItems[i].name = packet.getDataInput().readUTF();
                                    BossActor.bodyItems[i].description = packet.getDataInput().readUTF();
                                    BossActor.bodyItems[i].gemIcons = new ItemList("");
                                    BossActor.bodyItems[i].gemCount = 0;
                                    BossActor.bodyItems[i].hasExpiry = false;

                                    final byte optionCount2 = packet.getDataInput().readByte();
                                    if (optionCount2 != 0) {
                                        BossActor.bodyItems[i].attributes = new Attribute[optionCount2];
                                        for (int b = 0; b < BossActor.bodyItems[i].attributes.length; b++) {
                                            final byte attrType2 = packet.getDataInput().readByte();
                                            final int attrValue2 = packet.getDataInput().readUnsignedShort();
                                            if (attrType2 != -1) {
                                                BossActor.bodyItems[i].attributes[b] = new Attribute(attrType2, attrValue2);
                                            }

                                            if (attrType2 == 16) {
                                                BossActor.bodyItems[i].gemCount++;

                                                final ItemTemplate property;
                                                if (attrValue2 != 0
                                                        && (property = ItemTemplates.findTemplate(attrValue2 + "")) != null) {
                                                    BossActor.bodyItems[i].gemIcons.addElement(property.iconId + "");
                                                }
                                            }

                                            if (attrType2 == 17) {
                                                BossActor.bodyItems[i].upgradeValue = attrValue2;
                                            }
                                        }
                                    }

                                    // Slots 0 to 5 drive the look in order head, leg, body, hat,
                                    // accessory, weapon, each taken from the template's partId.
                                    if (i == 0) {
                                        BossActor.localPlayer.head = BossActor.bodyItems[0].template.partId;
                                    }

                                    if (i == 1) {
                                        BossActor.localPlayer.leg = BossActor.bodyItems[1].template.partId;
                                    }

                                    if (i == 2) {
                                        BossActor.localPlayer.body = BossActor.bodyItems[2].template.partId;
                                    }

                                    if (i == 3) {
                                        BossActor.localPlayer.hat = BossActor.bodyItems[3].template.partId;
                                    }

                                    if (i == 4) {
                                        BossActor.localPlayer.accessory = BossActor.bodyItems[4].template.partId;
                                    }

                                    if (i == 5) {
                                        // Weapon templates with ids 391 to 397 leave the weapon at
                                        // -1 instead of using their partId.
                                        if (BossActor.bodyItems[5].template.id >= 391 && BossActor.bodyItems[5].template.id <= 397) {
                                            BossActor.localPlayer.weapon = -1;
                                        } else {
                                            BossActor.localPlayer.weapon = BossActor.bodyItems[5].template.partId;
                                        }
                                    }
                                } else {
                                    if (i == 0) {
                                        BossActor.localPlayer.head = -1;
                                    }

                                    if (i == 1) {
                                        BossActor.localPlayer.leg = -1;
                                    }

                                    if (i == 2) {
                                        BossActor.localPlayer.body = -1;
                                    }

                                    if (i == 3) {
                                        BossActor.localPlayer.hat = -1;
                                    }

                                    if (i == 4) {
                                        BossActor.localPlayer.accessory = -1;
                                    }

                                    if (i == 5) {
                                        BossActor.localPlayer.weapon = -1;
                                    }
                                }
                            }

                            Popup.hide();
                        }
                        break;
                    }

                    // Fresh item templates. After parsing, reset rewinds the input and everything
                    // then available is stored as "dataItem". Case -30 later parses that stored
                    // copy with readItemTemplates, so the stored bytes must begin with the version
                    // byte.
                    case -32: {
                        MathUtil.clearCache();
                        readItemTemplates(packet.getDataInput());
                        packet.getDataInput().reset();
                        final byte[] bytes = new byte[packet.getDataInput().available()];
                        packet.getDataInput().readFully(bytes);
                        Formatter.saveBytes("dataItem", bytes);
                        TrainingScreen.itemLoaded = true;
                        break;
                    }

                    // Image, part and level data. The version is saved as "vcData", each array is
                    // stored, and each is then handed to its loader, with image regions loaded
                    // before part and level data.
                    case -31: {
                        MathUtil.clearCache();
                        Formatter.saveInt("vcData", packet.getDataInput().readByte());

                        final byte[] bytes = Packet.readByteArray(packet.getDataInput());
                        final byte[] part = Packet.readByteArray(packet.getDataInput());
                        final byte[] levl = Packet.readByteArray(packet.getDataInput());

                        MathUtil.clearCache();
                        Formatter.saveBytes("dataImage", bytes);
                        Formatter.saveBytes("dataPart", part);
                        Formatter.saveBytes("dataLevel", levl);

                        ImageCache.loadRegions(bytes);

                        GameCore.loadPartData(part);
                        GameCore.loadLevelData(levl);
                        TrainingScreen.dataLoaded = true;
                        break;
                    }

                    // Startup version check for map, data and items. Each stored version is
                    // compared with the server's: a mismatch requests fresh data, a match loads
                    // the stored copy and sets its loaded flag. With stored vcMap 3 and server 4,
                    // requestMapData is sent and mapLoaded waits for case -38.
                    case -30: {
                        TrainingScreen.dataVersion = Formatter.loadInt("vcData");
                        TrainingScreen.itemVersion = Formatter.loadInt("vcItem");
                        TrainingScreen.mapVersion = Formatter.loadInt("vcMap");

                        TrainingScreen.serverDataVersion = packet.getDataInput().readByte();
                        TrainingScreen.serverItemVersion = packet.getDataInput().readByte();
                        TrainingScreen.serverMapVersion = packet.getDataInput().readByte();

                        new StringBuffer("server load vMap= ").append(TrainingScreen.serverMapVersion).append(" vItem= ").append(TrainingScreen.serverItemVersion)
                                .append(" vData= ").append(TrainingScreen.serverDataVersion);
                        MathUtil.clearCache();

                        new StringBuffer("***************************************: Server ").append(TrainingScreen.serverDataVersion);
                        MathUtil.clearCache();

                        if (TrainingScreen.serverMapVersion != TrainingScreen.mapVersion) {
                            PacketSender.getInstance().requestMapData();
                        } else {
                            final DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(Formatter.loadBytes("dataMap")));
                            MapManager.readMapFiles(inputStream);
                            TrainingScreen.mapLoaded = true;
                        }

                        if (TrainingScreen.serverDataVersion != TrainingScreen.dataVersion) {
                            PacketSender.getInstance().requestDataImages();
                        } else {
                            // Passes null instead of fresh bytes to each loader when the data
                            // version matches.
                            GameCore.loadPartData(null);
                            ImageCache.loadRegions(null);
                            GameCore.loadLevelData(null);
                            TrainingScreen.dataLoaded = true;
                        }

                        // The item branch comes last because its mismatch path breaks out of the
                        // case before the stored-copy parse.
                        if (TrainingScreen.serverItemVersion != TrainingScreen.itemVersion) {
                            PacketSender.getInstance().requestItemData();
                            break;
                        }
                        final DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(Formatter.loadBytes("dataItem")));
                        readItemTemplates(inputStream);
                        TrainingScreen.itemLoaded = true;
                        break;
                    }

                    case -28: { // room list, or a password prompt for a locked room
                        final ItemList board3 = new ItemList("rommList2");
                        final byte typeZZ = packet.getDataInput().readByte();
                        // Type 1 opens a password prompt. Its confirm code 1006 and cancel code
                        // 1007 are handled by onResult.
                        if (typeZZ == 1) {
                            GameCore.inputDialog.show("Nhập mật khẩu của phòng", new MenuItem("", this, 1006, null),
                                    new MenuItem("", this, 1007, null), 0);
                            GameCore.inputDialog.activate();
                            if (GameCore.roomLocked && ScreenConfig.scale > 1) {
                                GameCore.inputDialog.textField.focus();
                            }
                            break;
                        }

                        // Headers start new groups. Rooms before the first header get group -1,
                        // and each header raises the counter, which its create entry and the rooms
                        // after it share.
                        byte group = -1;
                        final Info rommple = new Info();
                        rommple.label = "Tìm khu vực";
                        board3.addElement(rommple);
                        // Records are read until the input is exhausted, so this must be the last
                        // content of the packet.
                        while (packet.getDataInput().available() > 0) {
                            final Info room = new Info();

                            room.id = packet.getDataInput().readByte();
                            new StringBuffer("id = ").append(room.id);
                            MathUtil.clearCache();
                            if (room.id != -1) {
                                room.number = packet.getDataInput().readByte();
                                room.mapId = packet.getDataInput().readByte();
                                room.players = packet.getDataInput().readByte() + "/" + packet.getDataInput().readByte();
                                room.money = packet.getDataInput().readInt();
                                new StringBuffer("money room= ").append(room.money);
                                MathUtil.clearCache();

                                // Map id 100 uses a fixed label; any other id takes the name of
                                // the map file with that id.
                                final String mName = room.mapId == 100 ? "Ngẫu nhiên" : MapManager.findMapFileById(room.mapId).name;

                                // Room id 2, number 5 on a display wider than 200 gives "P2-5 ("
                                // plus the map name and ")". Narrower displays get just "P2-5 ".
                                room.label = "P" + room.id + "-" + room.number + " " + (GameCore.displayWidth > 200 ? "(" + mName + ")" : "");
                                room.group = group;

                                board3.addElement(room);
                                continue;
                            }
                            // An id of -1 is a group header carrying its own label, followed by a
                            // generated create entry with number -1.
                            room.label = packet.getDataInput().readUTF();
                            new StringBuffer("name= ").append(room.label);
                            MathUtil.clearCache();

                            board3.addElement(room);

                            group++;

                            final Info rooms = new Info();
                            rooms.label = "Tạo khu vực";
                            rooms.group = group;
                            rooms.number = -1;
                            board3.addElement(rooms);
                        }

                        GameCore.listPanel.entries = board3;
                        GameCore.listPanel.openSecondView();
                        GameCore.listPanel.onEnter();

                        // Entering the room list releases the battle view's images and clears its
                        // managers.
                        if (GameCore.viewState != null) {
                            GameCore.viewState.releaseImages();
                            TrainingScreen.clearManagers();
                        }

                        Popup.hide();
                        break;
                    }

                    // Saves the agent string and provider byte, and also sets MyMidlet.provider.
                    case -26: {
                        final String agent = packet.getDataInput().readUTF();
                        final byte provider = packet.getDataInput().readByte();
                        new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider);
                        MathUtil.clearCache();

                        MyMidlet.provider = provider;
                        MathUtil.saveInt("provider", provider);
                        MathUtil.saveString("agent", agent);
                        break;
                    }

                    // Invitation. The room id is kept as text for accept code 1003, which onResult
                    // parses back and sends in a -25 reply.
                    case -25: {
                        final int roomId2 = packet.getDataInput().readInt();
                        final String message = packet.getDataInput().readUTF();
                        final String data = roomId2 + "";
                        GameCore.showConfirm(message, new MenuItem(Strings.getAcceptText(), this, 1003, data),
                                new MenuItem(Strings.getRejectText(), this, 1001, null));
                        break;
                    }

                    // Skips one byte, then sets MyMidlet.myPlayer's cup count.
                    case -24: {
                        packet.getDataInput().readByte();
                        final int cup = packet.getDataInput().readInt();
                        new StringBuffer("curr CUP= ").append(cup);
                        MathUtil.clearCache();
                        MyMidlet.myPlayer.cup = cup;
                        break;
                    }

                    // Reads mission records until the input is exhausted. Each is id, level, name,
                    // reward, required, current and a boolean that is read and dropped.
                    case -23: {
                        MathUtil.clearCache();
                        GameCore.close();
                        final ItemList mission = new ItemList("mission");

                        while (packet.getDataInput().available() > 0) {
                            final MessageInfo task = new MessageInfo();
                            task.id = packet.getDataInput().readByte();
                            task.level = packet.getDataInput().readByte();
                            task.name = packet.getDataInput().readUTF();
                            task.reward = packet.getDataInput().readUTF();
                            task.required = packet.getDataInput().readInt();
                            task.current = packet.getDataInput().readInt();

                            packet.getDataInput().readBoolean();
                            new StringBuffer("id = ").append(task.id).append(" level= ").append(task.level)
                                    .append(" name= ").append(task.name).append(" require=").append(task.required)
                                    .append(" have= ").append(task.current).append(" reward= ").append(task.reward);
                            MathUtil.clearCache();
                            mission.addElement(task);
                        }
                        ListPanel.openMissionList();
                        GameCore.listPanel.onEnter();
                        break;
                    }

                    case -22: {
                        break;
                    }

                    // Each entry is logged at index id4 + id5 + 1; bytes 2 and 3 give index 6.
                    case -19: {
                        MathUtil.clearCache();
                        final byte count = packet.getDataInput().readByte();
                        for (int i = 0; i < count; i++) {
                            final byte id4 = packet.getDataInput().readByte();
                            final String cmd2 = packet.getDataInput().readUTF();
                            final byte id5 = packet.getDataInput().readByte();

                            GameCore.listPanel.logValue(id4 + id5 + 1, cmd2);
                        }
                        break;
                    }

                    case -18: {
                        break;
                    }

                    case -17: {
                        break;
                    }

                    // Type -1 replaces menu row 2 with lowercased strings. Any other type skips a
                    // byte and a string, reads player entries to the end of input and opens the
                    // ranking view.
                    case -14: {
                        MathUtil.clearCache();
                        final byte type = packet.getDataInput().readByte();
                        new StringBuffer("TypE= ").append(type);
                        MathUtil.clearCache();
                        if (type == -1) {
                            final byte count = packet.getDataInput().readByte();

                            GameMenu.menuItems[2] = new String[count];
                            for (int i = 0; i < count; i++) {
                                GameMenu.menuItems[2][i] = packet.getDataInput().readUTF().toLowerCase();
                            }
                            break;
                        }

                        packet.getDataInput().readByte();
                        packet.getDataInput().readUTF();
                        final ItemList leftList = new ItemList("thanh tich");
                        while (packet.getDataInput().available() > 0) {
                            final PlayerEntry c5 = new PlayerEntry();
                            c5.id = packet.getDataInput().readInt();
                            c5.name = packet.getDataInput().readUTF();
                            c5.type = packet.getDataInput().readByte();
                            packet.getDataInput().readShort();
                            packet.getDataInput().readUnsignedByte();
                            packet.getDataInput().readByte();
                            packet.getDataInput().readUnsignedByte();
                            for (int i = 0; i < 5; i++) {
                                // Each entry writes its five stats into the row chosen by its own
                                // type byte.
                                c5.stats[c5.type][i] = packet.getDataInput().readShort();
                            }
                            packet.getDataInput().readUTF();
                            leftList.addElement(c5);
                        }
                        MessageHandler.handler.openRanking();
                        break;
                    }

                    // A list of map entries handed to the list panel as its target, after closing
                    // the current dialog.
                    case -12: {
                        MathUtil.clearCache();
                        GameCore.close();
                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("nCL+ ").append(count);
                        MathUtil.clearCache();
                        final ItemList clList = new ItemList("clItems");
                        for (int i = 0; i < count; i++) {
                            final MapEntry item = new MapEntry();
                            item.id = packet.getDataInput().readByte();
                            item.name = packet.getDataInput().readUTF();
                            new StringBuffer("name= ").append(item.name);
                            MathUtil.clearCache();
                            item.price = packet.getDataInput().readInt();
                            item.mark = packet.getDataInput().readInt();
                            item.currency = packet.getDataInput().readByte();
                            item.status = packet.getDataInput().readByte();
                            clList.addElement(item);
                        }
                        GameCore.listPanel.setTarget(clList);
                        GameCore.listPanel.onEnter();
                        break;
                    }

                    // Always exactly eight item-count bytes, one per item kind.
                    case -10: {
                        for (int i = 0; i < 8; i++) {
                            TrainingScreen.itemCounts[i] = packet.getDataInput().readByte();
                            new StringBuffer("item num= ").append(TrainingScreen.itemCounts[i]);
                            MathUtil.clearCache();
                        }
                        break;
                    }

                    case -7: {
                        break;
                    }

                    // Ignored while the battle view is showing; the map id is not even read then.
                    // Otherwise the maps are cleared and the new map loaded.
                    case -6: {
                        if (GameCore.currentScreen == GameCore.viewState) {
                            break;
                        }
                        MathUtil.clearCache();
                        final byte mapId = packet.getDataInput().readByte();
                        new StringBuffer("tMID= ").append(mapId);
                        MathUtil.clearCache();

                        GameCore.showPopup(Strings.getOkText());
                        MapManager.maps.removeAllElements();

                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameCore.currentScreen = GameCore.pageIndex;
                        }
                        TrainingScreen.world.loadMap(mapId);

                        System.gc();
                        break;
                    }

                    case -3: {
                        break;
                    }

                    case -2: {
                        break;
                    }

                    // Ends the session and logs out.
                    case 2: {
                        Session.getInstance().begin();
                        Session.getInstance().end();
                        Account.logout();
                        break;
                    }

                    // Login success. A room change to -1 is sent first, then a new
                    // MyMidlet.myPlayer is built. Its name and id are copied to
                    // BossActor.localPlayer, which must already exist. The battlefield slots are
                    // reset and the listener is told at the end.
                    case 3: {
                        PacketSender.getInstance().changeRoom((byte) -1, -1);
                        MathUtil.clearCache();
                        System.currentTimeMillis();

                        final BossActor player = new BossActor();
                        MyMidlet.myPlayer = player;
                        player.playerId = packet.getDataInput().readInt();
                        player.name = packet.getDataInput().readUTF();
                        BossActor.localPlayer.name = player.name;
                        BossActor.localPlayer.playerId = player.playerId;
                        new StringBuffer("IDDB= ").append(player.playerId);
                        MathUtil.clearCache();

                        player.gold = packet.getDataInput().readInt();
                        player.gems = packet.getDataInput().readInt();
                        player.exp = packet.getDataInput().readInt();
                        // updateLevel runs right after exp is read, since the level comes from
                        // exp.
                        player.updateLevel();
                        player.cup = packet.getDataInput().readInt();
                        player.rank = packet.getDataInput().readShort();

                        // Three int fields are read and dropped.
                        packet.getDataInput().readInt();
                        packet.getDataInput().readInt();
                        packet.getDataInput().readInt();

                        player.goldText = Formatter.formatMoney((long) player.gold);
                        player.gemsText = Formatter.formatMoney((long) player.gems);

                        GameMenu.initMenus(0);

                        // A fresh slot array of MAX_PLAYERS drops any players from an earlier
                        // room.
                        BattleField.players = new BossActor[BattleField.MAX_PLAYERS];
                        // serverFlag is true when the byte is 0.
                        MyMidlet.serverFlag = packet.getDataInput().readByte() == 0;
                        BossActor.cardTier = packet.getDataInput().readByte();
                        BossActor.cardCount = packet.getDataInput().readByte();
                        MessageHandler.handler.onLoginSuccess();
                        break;
                    }

                    // Login failure. One byte is skipped and the username is passed to the
                    // listener.
                    case 4: {
                        packet.getDataInput().readByte();
                        final String uname2 = packet.getDataInput().readUTF();
                        MessageHandler.handler.onLoginFail(uname2);
                        break;
                    }

                    // A notice with id, title and content, shown through the listener.
                    case 5: {
                        MathUtil.clearCache();
                        final Notice note = new Notice();

                        note.id = packet.getDataInput().readInt();
                        note.title = packet.getDataInput().readUTF();
                        note.content = packet.getDataInput().readUTF();
                        MessageHandler.handler.showNotice(note);
                        break;
                    }

                    case 6: {
                        break;
                    }

                    case 7: {
                        break;
                    }

                    // A player joins at a server-given slot. The side follows slot parity, and the
                    // record is read field by field with the level derived from exp.
                    case 8: {
                        MathUtil.clearCache();
                        final byte index = packet.getDataInput().readByte();
                        new StringBuffer("join index= ").append(index);
                        MathUtil.clearCache();

                        BattleField.players[index] = new BossActor();
                        BattleField.players[index].side = (byte) (index % 2 == 0 ? 0 : 1);
                        BattleField.players[index].playerId = packet.getDataInput().readInt();
                        BattleField.players[index].name = packet.getDataInput().readUTF();
                        BattleField.players[index].rank = packet.getDataInput().readShort();
                        BattleField.players[index].exp = packet.getDataInput().readInt();
                        BattleField.players[index].updateLevel();
                        BattleField.players[index].head = packet.getDataInput().readShort();
                        BattleField.players[index].leg = packet.getDataInput().readShort();
                        BattleField.players[index].body = packet.getDataInput().readShort();
                        BattleField.players[index].hat = packet.getDataInput().readShort();
                        BattleField.players[index].accessory = packet.getDataInput().readShort();
                        BattleField.players[index].weapon = packet.getDataInput().readShort();
                        BattleField.players[index].avenger = packet.getDataInput().readByte();
                        if (BattleField.players[index].isFlying()) {
                            BattleField.players[index].animState = 2;
                        }

                        new StringBuffer("joint id= ").append(BattleField.players[index].playerId).append(", name=")
                                .append(BattleField.players[index].name).append(", exp=").append(BattleField.players[index].exp)
                                .append(" head= ").append(BattleField.players[index].head).append(" leg= ")
                                .append(BattleField.players[index].leg).append(" body=").append(BattleField.players[index].body)
                                .append(" hat= ").append(BattleField.players[index].hat).append(" wp= ")
                                .append(BattleField.players[index].weapon).append(" ??? isAvenger ").append(BattleField.players[index].avenger);
                        MathUtil.clearCache();
                        // The join of the local player also fixes TrainingScreen.localIndex,
                        // records the slot on MyMidlet.myPlayer and copies its ticket count.
                        if (BattleField.players[index].playerId == MyMidlet.myPlayer.playerId) {
                            TrainingScreen.localIndex = index;
                            MyMidlet.myPlayer.slot = index;
                            BattleField.players[index].ticket = MyMidlet.myPlayer.ticket;
                        }
                        GameCore.pageIndex.setOwner(packet.getDataInput().readInt());

                        GameCore.pageIndex.killCount = packet.getDataInput().readByte();
                        GameCore.pageIndex.deathCount = packet.getDataInput().readByte();

                        MathUtil.clearCache();
                        final int clanId = packet.getDataInput().readInt();
                        // A clan id of -1 means no clan, and then no level short follows.
                        if (clanId != -1) {
                            BattleField.players[index].clan = new Slot();
                            BattleField.players[index].rank = clanId;
                            BattleField.players[index].clan.level = packet.getDataInput().readShort();
                        }

                        BattleField.players[index].team = packet.getDataInput().readByte();
                        new StringBuffer(String.valueOf(BattleField.players[index].name))
                                .append(" vừa vào bàn point = ").append(BattleField.players[index].team);
                        DisplayUtil.refreshBoard();
                        break;
                    }

                    // Chat from a player. It is forwarded to the listener unless the game menu is
                    // showing, and is read either way.
                    case 9: {
                        final int playerx = packet.getDataInput().readInt();
                        final String message2 = packet.getDataInput().readUTF();
                        if (GameCore.currentScreen != GameMenu.getInstance()) {
                            MessageHandler.handler.onChat(message2, playerx);
                        }
                        break;
                    }

                    // An empty string shows no alert, but the popup is still hidden.
                    case 10: {
                        final String msg = packet.getDataInput().readUTF();
                        if (!msg.equals("")) {
                            MessageHandler.handler.showAlert(msg);
                        }
                        if (Popup.visible) {
                            Popup.hide();
                        }
                        break;
                    }

                    // Skips a short, then passes the kicked id and message to the listener.
                    case 11: {
                        packet.getDataInput().readShort();
                        final int kickedId = packet.getDataInput().readInt();
                        final String kickMessage = packet.getDataInput().readUTF();
                        MessageHandler.handler.onKick(kickedId, kickMessage);
                        new StringBuffer("NHAN M KICK id: ").append(kickedId);
                        MathUtil.clearCache();
                        break;
                    }

                    case 12: {
                        break;
                    }

                    // A player left. The owner is updated first. If it was the local player, every
                    // slot is cleared.
                    case 14: {
                        final int leaveId = packet.getDataInput().readInt();
                        new StringBuffer("ID leave").append(leaveId);
                        MathUtil.clearCache();
                        final int ownerId = packet.getDataInput().readInt();
                        DisplayUtil.removePlayer(leaveId);

                        GameCore.pageIndex.setOwner(ownerId);

                        if (leaveId == MyMidlet.myPlayer.playerId) {
                            for (int i = 0; i < BattleField.players.length; i++) {
                                BattleField.players[i] = null;
                            }
                        } else {
                            // In the battle view another player's slot is nulled at once in room
                            // level 7. At any other level the player gets action state 5 and stays
                            // in the slot.
                            if (GameCore.currentScreen == GameCore.viewState) {
                                for (int i = 0; i < BattleField.players.length; i++) {
                                    final BossActor leaving = BattleField.players[i];
                                    if (leaving != null && leaveId == leaving.playerId) {
                                        if (DisplayUtil.roomLevel != 7) {
                                            BattleField.players[i].actionState = 5;
                                            break;
                                        }
                                        BattleField.players[i] = null;
                                        break;
                                    }
                                }
                            }

                            // Outside room level 7, the camera follows the current player again.
                            if (DisplayUtil.roomLevel != 7 && GameCore.currentScreen == TrainingScreen.viewState) {
                                TrainingScreen.cameraControl.followIndex(BattleField.currentPlayer);
                            }
                        }

                        DisplayUtil.show();
                        GameView.repaint();
                        new StringBuffer("<< LeaveBoard ID : ").append(leaveId);
                        MathUtil.clearCache();
                        break;
                    }

                    // Passes a player's ready state to the listener.
                    case 16: {
                        final int playerId = packet.getDataInput().readInt();
                        final boolean ready2 = packet.getDataInput().readBoolean();
                        MessageHandler.handler.onReady(playerId, ready2);
                        break;
                    }

                    case 17: {
                        break;
                    }

                    // Skips a short, then sets the room's bet on GameCore.pageIndex.
                    case 19: {
                        packet.getDataInput().readShort();
                        final int cost = packet.getDataInput().readInt();
                        GameCore.pageIndex.setCost(cost);
                        new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(cost);
                        MathUtil.clearCache();
                        break;
                    }

                    // Round start. Bullet requests are counted from zero, eight slot records and
                    // the wind are read, missing bullet images are requested, and the round
                    // begins. roundStarting is then set, so the next turn packet (case 24) closes
                    // the open dialog.
                    case 20: {
                        BulletEffect.pendingCount = 0;

                        MathUtil.clearCache();
                        final byte mapId = packet.getDataInput().readByte();
                        new StringBuffer("MAP ID= ").append(mapId);
                        MathUtil.clearCache();
                        final byte cUser2 = packet.getDataInput().readByte();

                        final short[] xs = new short[8];
                        final short[] ys = new short[8];
                        final short[] hps = new short[8];
                        final short[] currentHps = new short[8];
                        final short[] extras = new short[8];
                        // The slot records are fixed at eight. An x of -1 marks an empty slot,
                        // with no further shorts and y set to -1. Otherwise y, hp, an optional
                        // current hp and an extra value follow.
                        for (int i = 0; i < 8; i++) {
                            xs[i] = packet.getDataInput().readShort();
                            if (xs[i] != -1) {
                                ys[i] = packet.getDataInput().readShort();
                                hps[i] = packet.getDataInput().readShort();

                                // Only room level 5 sends a separate current hp; elsewhere it
                                // equals the full hp.
                                if (DisplayUtil.roomLevel == 5) {
                                    currentHps[i] = packet.getDataInput().readShort();
                                } else {
                                    currentHps[i] = hps[i];
                                }

                                extras[i] = packet.getDataInput().readShort();
                            } else {
                                ys[i] = -1;
                            }
                            new StringBuffer("X= ").append(xs[i]).append(" Y= ").append(ys[i]).append(" curr HP= ")
                                    .append(currentHps[i]);
                            MathUtil.clearCache();
                        }
                        final byte wind2 = packet.getDataInput().readByte();

                        final byte gunCount = packet.getDataInput().readByte();
                        new StringBuffer("co tong cong ").append(gunCount).append(" loai sung");
                        MathUtil.clearCache();

                        for (int i = 0; i < gunCount; i++) {
                            final short idGun = packet.getDataInput().readShort();
                            new StringBuffer("gun ID+ ").append(idGun);
                            MathUtil.clearCache();
                            // Each missing bullet image is requested and counted; each -40 reply
                            // lowers the count until loading finishes.
                            if (!BulletEffect.isLoaded(idGun)) {
                                PacketSender.getInstance().requestBulletImage(idGun);
                                BulletEffect.pendingCount++;
                            }
                        }

                        // The battle view is created on first use before startRound, since later
                        // cases use GameCore.viewState directly.
                        if (GameCore.viewState == null) {
                            GameCore.viewState = new TrainingScreen();
                        }

                        GameCore.viewState.startRound(cUser2, xs, ys, hps, currentHps, extras, wind2);

                        GameCore.menuPanel.isShowing = false;

                        Stage2.prepare();
                        roundStarting = true;
                        break;
                    }

                    // Sets a move target like case -64, but without setting moved. A refresh
                    // happens only for other players who are not already marked as moved.
                    case 21: {
                        final byte index = packet.getDataInput().readByte();
                        final short ms = packet.getDataInput().readShort();
                        final short ms1 = packet.getDataInput().readShort();

                        BattleField.players[index].targetX = ms;
                        BattleField.players[index].targetY = ms1;

                        if (BattleField.players[index].posX == ms && BattleField.players[index].posY == ms1) {
                            break;
                        }
                        BattleField.setMoveTarget((int) index, ms, ms1);

                        if (index != TrainingScreen.localIndex && !BattleField.players[index].moved) {
                            GameView.refresh();
                        }
                        break;
                    }

                    // A shot. After the header come optional fields chosen by bullet type: one
                    // extra byte for 17 and 19, angle and power for 14 and 40, angle alone for 44,
                    // 45 and 47. Then force, a path per bullet, optional hit points and a
                    // super-shot block, all handed to the shooter's applyShot.
                    case 22:
                    case 84: {
                        Popup.hide();
                        final byte shootType = packet.getDataInput().readByte();
                        new StringBuffer("TYPE SHOOT= ").append(shootType);
                        MathUtil.clearCache();

                        final byte critical = packet.getDataInput().readByte();
                        new StringBuffer("FIRE ARMY critical= ").append(critical);
                        MathUtil.clearCache();
                        final byte shooterIndex = packet.getDataInput().readByte();
                        final byte bulletType = packet.getDataInput().readByte();
                        new StringBuffer("BULLET TYPE= ").append(bulletType);
                        MathUtil.clearCache();
                        final short xGun = packet.getDataInput().readShort();
                        final short yGun = packet.getDataInput().readShort();

                        final short hp = packet.getDataInput().readShort();
                        byte extra = 0;
                        if (bulletType == 17 || bulletType == 19) {
                            extra = packet.getDataInput().readByte();
                        }
                        if (bulletType == 14 || bulletType == 40) {
                            Stage2.angle = packet.getDataInput().readByte();
                            Stage2.power = packet.getDataInput().readByte();
                        }

                        if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                            Stage2.angle = packet.getDataInput().readByte();
                            new StringBuffer("ANGLE= ").append(Stage2.angle);
                            MathUtil.clearCache();
                        }

                        final byte force = packet.getDataInput().readByte();
                        final byte bullet2 = packet.getDataInput().readByte();
                        Stage2.bulletCount = bullet2;
                        new StringBuffer("NBULL= ").append(bullet2);
                        MathUtil.clearCache();

                        final short[][] idx = new short[bullet2][];
                        final short[][] idy = new short[bullet2][];
                        final short[][] hitXs = new short[bullet2][];
                        final short[][] hitYs = new short[bullet2][];
                        for (int i = 0; i < bullet2; i++) {
                            final short lent = packet.getDataInput().readShort();
                            new StringBuffer("LENT= ").append(lent);
                            MathUtil.clearCache();
                            final short[] deltaX = new short[lent];
                            final short[] deltaY = new short[lent];
                            final short[] sumX = new short[lent];
                            final short[] sumY = new short[lent];
                            // Shoot type 0 sends the first point as absolute shorts and each later
                            // point as a byte delta added to the previous point. Start (100,200)
                            // with deltas (3,-2) and (4,-1) gives (103,198) and (107,197).
                            if (shootType == 0) {
                                for (int j = 0; j < lent; j++) {
                                    if (j == 0) {
                                        deltaX[j] = packet.getDataInput().readShort();
                                        deltaY[j] = packet.getDataInput().readShort();
                                        sumX[j] = deltaX[j];
                                        sumY[j] = deltaY[j];
                                    } else {
                                        // For bullet type 49 the last point is absolute shorts,
                                        // followed by two shot bytes that are halved on low-level
                                        // devices. The loop ends there either way. A read failure
                                        // on this point alone is caught and also ends the path.
                                        if (j == lent - 1 && bulletType == 49) {
                                            try {
                                                sumX[j] = packet.getDataInput().readShort();
                                                sumY[j] = packet.getDataInput().readShort();
                                                if (bulletType == 49) {
                                                    ShotInfo.shotX = packet.getDataInput().readByte();
                                                    ShotInfo.shotY = packet.getDataInput().readByte();

                                                    if (DeviceProfile.isLowLevel()) {
                                                        ShotInfo.shotX /= 2;
                                                        ShotInfo.shotY /= 2;
                                                    }
                                                }
                                                break;
                                            } catch (Exception ex) {
                                                MathUtil.clearCache();
                                                break;
                                            }
                                        }

                                        deltaX[j] = packet.getDataInput().readByte();
                                        deltaY[j] = packet.getDataInput().readByte();
                                        sumX[j] = (short) (sumX[j - 1] + deltaX[j]);
                                        sumY[j] = (short) (sumY[j - 1] + deltaY[j]);
                                    }

                                    if (bulletType == 17) {
                                        new StringBuffer("xPaint= ").append(sumX[j]).append("yPaint= ").append(sumY[j]);
                                        MathUtil.clearCache();
                                    }
                                }
                            }
                            // Shoot type 1 sends every point as absolute shorts.
                            if (shootType == 1) {
                                for (int j = 0; j < lent; j++) {
                                    sumX[j] = packet.getDataInput().readShort();
                                    sumY[j] = packet.getDataInput().readShort();
                                }
                            }

                            idx[i] = sumX;
                            idy[i] = sumY;
                            // Bullet type 48 adds a list of hit points after each bullet's path.
                            if (bulletType == 48) {
                                final byte num = packet.getDataInput().readByte();
                                final short[] xHit = new short[num];
                                final short[] yHit = new short[num];
                                for (int j = 0; j < num; j++) {
                                    xHit[j] = packet.getDataInput().readShort();
                                    yHit[j] = packet.getDataInput().readShort();
                                    new StringBuffer("xHit= ").append(xHit[j]);
                                    MathUtil.clearCache();
                                }
                                hitXs[i] = xHit;
                                hitYs[i] = yHit;
                            }
                        }

                        final byte superType = packet.getDataInput().readByte();
                        new StringBuffer("type sieu cao= ").append(superType);
                        MathUtil.clearCache();
                        short checkDollar = -1;
                        short checkJuice = -1;

                        // Super types 1 and 2 carry two more shorts. Otherwise both stay -1 when
                        // passed to applyShot.
                        if (superType == 1 || superType == 2) {
                            checkDollar = packet.getDataInput().readShort();
                            checkJuice = packet.getDataInput().readShort();
                            new StringBuffer("xsuper= ").append(checkDollar).append(" ysuper= ").append(checkJuice);
                            MathUtil.clearCache();
                        }
                        BattleField.players[shooterIndex].applyShot(critical, shooterIndex, xGun, yGun, bulletType, idx, idy, force, extra, hp, hitXs, hitYs, checkDollar, checkJuice);
                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameView.refresh();
                        }
                        break;
                    }

                    // Next turn. It moves the active player to the given position, replaces the
                    // usable item list, sets the turn clock and resets the spawner count.
                    case 24: {
                        MathUtil.clearCache();
                        final byte who = packet.getDataInput().readByte();
                        final short nextX = packet.getDataInput().readShort();
                        final short nextY = packet.getDataInput().readShort();
                        BossActor.dirty = false;
                        new StringBuffer(">>>>>>>>>>> ").append(nextX).append(" ").append(nextY);
                        MathUtil.clearCache();

                        TrainingScreen.battleField.setNextPlayer(who, (int) nextX, (int) nextY);
                        final byte n = packet.getDataInput().readByte();
                        TrainingScreen.itemTypes = new int[n];
                        TrainingScreen.itemIds = new int[n];
                        for (int i = 0; i < n; i++) {
                            TrainingScreen.itemTypes[i] = packet.getDataInput().readByte();
                            TrainingScreen.itemIds[i] = packet.getDataInput().readShort();
                        }
                        TrainingScreen.turnClock.seconds = packet.getDataInput().readByte();
                        new StringBuffer("TIME ============================").append(TrainingScreen.turnClock.seconds);
                        MathUtil.clearCache();
                        TrainingScreen.spawner.count = 0;

                        // The first turn after a round start closes the dialog left open by case
                        // 20, if the battle view is showing. The flag is cleared so later turns do
                        // not.
                        if (roundStarting) {
                            roundStarting = false;
                            if (GameCore.currentScreen == GameCore.viewState) {
                                GameCore.close();
                            }
                        }
                        // During the tutorial each new turn switches aiming on.
                        if (TrainingScreen.tutorialActive) {
                            TrainingTutorial.aiming = true;
                        }
                        break;
                    }

                    // Both wind bytes go to TrainingScreen.changeWind.
                    case 25: {
                        final byte type = packet.getDataInput().readByte();
                        final byte type2 = packet.getDataInput().readByte();
                        TrainingScreen.changeWind((int) type, (int) type2);
                        new StringBuffer("Nhan Message: CHANGE WIND: ").append(type).append(" : ").append(type2);
                        MathUtil.clearCache();
                        break;
                    }

                    // A player used an item. applyItem gets the item index, true, 0 and the heal
                    // amount.
                    case 26: {
                        final byte playerIndex = packet.getDataInput().readByte();
                        final byte index = packet.getDataInput().readByte();
                        final short heal = packet.getDataInput().readShort();
                        new StringBuffer("USED ITEM = ").append(index);
                        MathUtil.clearCache();
                        BattleField.players[playerIndex].applyItem(index, true, 0, heal);
                        break;
                    }

                    case 27: {
                        break;
                    }

                    // Friend records with outfit, exp-derived level, rank icon and clan level,
                    // passed to the listener as one list.
                    case 29: {
                        final ItemList friends = new ItemList("friendList");
                        final byte count = packet.getDataInput().readByte();
                        for (int i = 0; i < count; i++) {
                            final BossActor friend = new BossActor();
                            friend.playerId = packet.getDataInput().readInt();
                            friend.name = packet.getDataInput().readUTF();
                            friend.head = packet.getDataInput().readShort();
                            friend.hat = packet.getDataInput().readShort();
                            friend.body = packet.getDataInput().readShort();
                            friend.leg = packet.getDataInput().readShort();
                            friend.accessory = packet.getDataInput().readShort();
                            friend.weapon = packet.getDataInput().readShort();
                            friend.exp = packet.getDataInput().readInt();
                            friend.updateLevel();
                            friend.rankIcon = packet.getDataInput().readByte();
                            friend.clan = new Slot();
                            friend.clan.level = packet.getDataInput().readShort();
                            friends.addElement(friend);
                        }
                        MessageHandler.handler.showFriendList(friends);
                        Popup.hide();
                        break;
                    }

                    case 32: {
                        packet.getDataInput().readByte();
                        break;
                    }

                    case 33: {
                        final byte result = packet.getDataInput().readByte();
                        MessageHandler.handler.onFriendResult(result);
                        break;
                    }

                    case 34: {
                        break;
                    }

                    // Search results are read until the input is exhausted. Each result is just an
                    // id and a name.
                    case 36: {
                        final ItemList results = new ItemList("searchList");
                        while (packet.getDataInput().available() > 0) {
                            final PlayerEntry entry = new PlayerEntry();
                            entry.id = packet.getDataInput().readInt();
                            entry.name = packet.getDataInput().readUTF();
                            results.addElement(entry);
                        }
                        MessageHandler.handler.showSearchResult(results);
                        break;
                    }

                    case 45: {
                        MessageHandler.handler.showServerMessage(packet.getDataInput().readUTF());
                        break;
                    }

                    case 47: {
                        packet.getDataInput().readUTF();
                        break;
                    }

                    // Shows the first string; the second is read and dropped.
                    case 48: {
                        final ActionListener listener = MessageHandler.handler;
                        final String text = packet.getDataInput().readUTF();
                        packet.getDataInput().readUTF();
                        listener.showInfo(text);
                        break;
                    }

                    // End of match. Team, exp, money, cup and a reward item list are shown. The
                    // page index ends the match and starts a countdown of 5. An item count of zero
                    // or less gives an empty array.
                    case 50: {
                        final byte team = packet.getDataInput().readByte();
                        final short exp = packet.getDataInput().readShort();
                        final int money = packet.getDataInput().readInt();
                        final short cup = packet.getDataInput().readShort();
                        short[] items = new short[0];
                        final byte itemCount = packet.getDataInput().readByte();
                        if (itemCount > 0) {
                            items = new short[itemCount];
                            for (int i = 0; i < itemCount; i++) {
                                items[i] = packet.getDataInput().readShort();
                            }
                        }
                        GameCore.viewState.showResult(team, exp, money, cup, items);
                        GameCore.pageIndex.endMatch();
                        GameCore.pageIndex.countdown = 5;
                        new StringBuffer("<< team Win ").append(team).append(" moneyBonus ").append(money);
                        MathUtil.clearCache();
                        GameView.repaint();
                        break;
                    }

                    // HP update for one slot; an empty slot ignores the data that was read.
                    case 51: {
                        final byte who2 = packet.getDataInput().readByte();
                        new StringBuffer("who update HP= ").append(who2);
                        MathUtil.clearCache();
                        final int nextHp = packet.getDataInput().readUnsignedShort();
                        final byte pixel = packet.getDataInput().readByte();
                        final byte status = packet.getDataInput().readByte();
                        if (BattleField.players[who2] != null) {
                            BattleField.players[who2].setHp(nextHp, pixel);

                            // A change from status 2 to 0 logs a thank-you line under the player's
                            // name.
                            if (BattleField.players[who2].status == 2 && status == 0) {
                                TrainingScreen.messageLog.addElement(BattleField.players[who2].name + ": Cám ơn đồng đội đã cứu mình!");
                            }

                            BattleField.players[who2].status = status;

                            // Status 2 starts the rescue display with timer 0 and value 25. Status
                            // 3 removes the slot unless it holds the active player.
                            if (status == 2) {
                                BattleField.players[who2].rescued = true;
                                BattleField.players[who2].rescueTimer = 0;
                                BattleField.players[who2].rescueValue = 25;
                            } else if (status == 3 && BattleField.players[who2] != BattleField.getActivePlayer()) {
                                BattleField.players[who2] = null;
                            }

                            new StringBuffer("Nhan Message: UPDATE HP: ").append(who2).append(" nextHP: ")
                                    .append(nextHp).append(" pixel= ").append(pixel);
                            MathUtil.clearCache();
                        }
                        break;
                    }

                    // A money bonus. The local gold is updated when the id is the local player's.
                    // The bonus animation runs only in the battle view.
                    case 52: {
                        final int who = packet.getDataInput().readInt();
                        new StringBuffer(String.valueOf(who)).append(" whoBonus");
                        MathUtil.clearCache();
                        final int bonus = packet.getDataInput().readInt();
                        final int newMoney = packet.getDataInput().readInt();
                        if (who == MyMidlet.myPlayer.playerId) {
                            MyMidlet.myPlayer.gold = newMoney;
                            MyMidlet.myPlayer.goldText = Formatter.formatMoney((long) newMoney);
                        }

                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameCore.viewState.addBonus(bonus, who);
                        }

                        new StringBuffer("<< BonusMoney ID ").append(who).append(" Money ").append(bonus);
                        MathUtil.clearCache();
                        break;
                    }

                    case 53: {
                        MathUtil.clearCache();
                        final byte index = packet.getDataInput().readByte();
                        final short x = packet.getDataInput().readShort();
                        final short y = packet.getDataInput().readShort();
                        BattleField.updatePosition(index, x, y);
                        break;
                    }

                    case 59: {
                        TrainingScreen.setSpecialState(packet.getDataInput().readByte());
                        break;
                    }

                    case 63: {
                        final String text = packet.getDataInput().readUTF();
                        final String content = packet.getDataInput().readUTF();
                        final String target = packet.getDataInput().readUTF();
                        final Pair pair = new Pair();
                        pair.content = content;
                        pair.target = target;
                        GameCore.showConfirm(text, new MenuItem(Strings.getAcceptText(), this, 1000, pair),
                                new MenuItem(Strings.getRejectText(), this, 1001, null));
                        new StringBuffer("text: ").append(text).append("    data: ").append(content).append("    to: ")
                                .append(target);
                        MathUtil.clearCache();
                        break;
                    }

                    case 64: {
                        break;
                    }

                    case 70: {
                        break;
                    }

                    // Passes a player's status to the listener and refreshes the display.
                    case 71: {
                        final int playerId = packet.getDataInput().readInt();
                        final byte status = packet.getDataInput().readByte();
                        MessageHandler.handler.onPlayerStatus(playerId, status);
                        DisplayUtil.show();
                        break;
                    }

                    // Purchase result. The id and amount pairs and two ints are read, and only the
                    // popup is hidden.
                    case 72: {
                        final byte count = packet.getDataInput().readByte();
                        new StringBuffer("nITEM BUY= ").append(count);
                        MathUtil.clearCache();
                        final byte[] ids = new byte[count];
                        final byte[] amounts = new byte[count];
                        for (int i = 0; i < count; i++) {
                            ids[i] = packet.getDataInput().readByte();
                            amounts[i] = packet.getDataInput().readByte();
                        }
                        packet.getDataInput().readInt();
                        packet.getDataInput().readInt();
                        Popup.hide();
                        break;
                    }

                    // Like case -6, ignored in the battle view. Otherwise the map id is kept in
                    // DisplayUtil, objects and maps are cleared, and the map loads.
                    case 75: {
                        if (GameCore.currentScreen == GameCore.viewState) {
                            break;
                        }
                        final byte mapId = packet.getDataInput().readByte();
                        new StringBuffer("Map ID = ").append(mapId);
                        MathUtil.clearCache();
                        DisplayUtil.mapId = mapId;
                        MapManager.mapObjects.removeAllElements();
                        MapManager.maps.removeAllElements();
                        System.gc();
                        TrainingScreen.world.loadMap(mapId);
                        System.out.println("CLEAR MAP");
                        break;
                    }

                    // Room type, board id and name, and room level. Type and level go into
                    // DisplayUtil, id and name into ListPanel.setBoardInfo.
                    case 76: {
                        final byte roomType = packet.getDataInput().readByte();
                        DisplayUtil.roomType = roomType;
                        final byte boardId = packet.getDataInput().readByte();
                        final String boardName = packet.getDataInput().readUTF();
                        final byte roomLevel = packet.getDataInput().readByte();
                        DisplayUtil.roomLevel = roomLevel;
                        new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName)
                                .append("roomleve= ").append(roomLevel);
                        MathUtil.clearCache();
                        ListPanel.setBoardInfo(boardId, boardName);
                        break;
                    }

                    // Player lookup. If found, entries are read and the search view opens. If not,
                    // the packet carries an invitation text and room details, kept in a TextSlot
                    // for accept code 1002, which joins that room.
                    case 78: {
                        final boolean found = packet.getDataInput().readBoolean();
                        if (found) {
                            final byte count = packet.getDataInput().readByte();
                            final ItemList players = new ItemList("find player");
                            for (int i = 0; i < count; i++) {
                                final PlayerEntry entry = new PlayerEntry();
                                entry.name = packet.getDataInput().readUTF();
                                entry.id = packet.getDataInput().readInt();
                                entry.type = packet.getDataInput().readByte();
                                packet.getDataInput().readInt();
                                packet.getDataInput().readUnsignedByte();
                                packet.getDataInput().readUnsignedByte();
                                for (int i1 = 0; i1 < 5; i1++) {
                                    entry.stats[entry.type][i1] = packet.getDataInput().readShort();
                                }
                                players.addElement(entry);
                            }
                            GameCore.close();
                            SearchView.init();
                            SearchView.show();
                            break;
                        }
                        MathUtil.clearCache();
                        final String text = packet.getDataInput().readUTF();
                        final byte roomType = packet.getDataInput().readByte();
                        final byte boardId = packet.getDataInput().readByte();
                        final String boardName = packet.getDataInput().readUTF();
                        final TextSlot slot = new TextSlot();
                        slot.roomType = roomType;
                        slot.boardId = boardId;
                        slot.boardName = boardName;
                        GameCore.showConfirm(text, new MenuItem(Strings.getAcceptText(), this, 1002, slot),
                                new MenuItem(Strings.getRejectText(), this, 1001, null));
                        break;
                    }

                    case 80: {
                        TrainingScreen.setBattleEvent(packet.getDataInput().readByte());
                        break;
                    }

                    // Resets the game menu view, the battle managers and the game view.
                    case 83: {
                        MathUtil.clearCache();
                        GameMenu.getInstance().resetView();
                        TrainingScreen.clearManagers();
                        GameView.resetView();
                        break;
                    }

                    // A message box with title, body and a type byte, shown through the listener.
                    case 86: {
                        final String title = packet.getDataInput().readUTF();
                        final String body = packet.getDataInput().readUTF();
                        final byte type = packet.getDataInput().readByte();
                        MessageHandler.handler.showMessageBox(title, body, type);
                        new StringBuffer("B= ").append(body);
                        MathUtil.clearCache();
                        break;
                    }

                    case 87: {
                        final String myName = packet.getDataInput().readUTF();
                        new StringBuffer("myName= ").append(myName);
                        MathUtil.clearCache();
                        MyMidlet.myPlayer.name = myName;
                        break;
                    }

                    // Quest list. The list is replaced before the action is read, so any action
                    // other than 0 leaves it empty.
                    case 88: {
                        GameCore.listPanel.questList = new ItemList("");
                        final byte action = packet.getDataInput().readByte();
                        if (action == 0) {
                            final byte count = packet.getDataInput().readByte();
                            for (int i = 0; i < count; i++) {
                                final Popup quest = new Popup();
                                quest.questId = packet.getDataInput().readByte();
                                quest.title = packet.getDataInput().readUTF();
                                quest.description = packet.getDataInput().readUTF();
                                quest.descriptionLines = TextUtil.smallFont.splitToLines(quest.description, ListPanel.screenWidth - 10);
                                quest.questType = packet.getDataInput().readByte();
                                quest.progress = packet.getDataInput().readInt();
                                quest.target = packet.getDataInput().readInt();
                                // Progress 30 of 40 gives 75, and 50 of 40 gives 125, clamped to
                                // 100. A target of 0 throws ArithmeticException; the outer catch
                                // stops the case with the list only partly filled.
                                quest.percent = quest.progress * 100 / quest.target;
                                if (quest.percent > 100) {
                                    quest.percent = 100;
                                }
                                if (quest.percent < 0) {
                                    quest.percent = 0;
                                }
                                quest.reward = packet.getDataInput().readInt();
                                quest.level = packet.getDataInput().readByte();
                                // The level byte is stored one higher than received.
                                quest.level++;
                                GameCore.listPanel.questList.addElement(quest);
                            }
                        }
                        // The quest view is opened only if the panel is not already loaded; the
                        // popup is hidden in both cases.
                        if (!GameCore.listPanel.isLoaded) {
                            GameCore.listPanel.openQuestView();
                            GameCore.listPanel.onEnter();
                        }
                        Popup.hide();
                        break;
                    }

                    // A gift box placed in a slot. A flag byte of 0 gives true. Gifts are always
                    // marked dead. Type 5 sets up a box gift, type 6 a bag gift.
                    case 89: {
                        final BossActor gift = new BossActor();
                        gift.slot = packet.getDataInput().readByte();
                        final byte giftType = packet.getDataInput().readByte();
                        gift.head = packet.getDataInput().readShort();
                        gift.posX = packet.getDataInput().readShort();
                        gift.posY = packet.getDataInput().readShort();
                        final boolean flag = packet.getDataInput().readByte() == 0;
                        new StringBuffer("GIFT x= ").append(gift.posX).append(" gift Y= ").append(gift.posY)
                                .append("------------------------- index= ").append(gift.slot).append(" head= ")
                                .append(gift.head);
                        MathUtil.clearCache();
                        final boolean notMine = MyMidlet.myPlayer.playerId != gift.playerId;
                        gift.spawn(gift.posX, gift.posY, notMine, gift.maxHp, gift.hp, 1000);
                        gift.dead = true;
                        BattleField.players[gift.slot] = gift;
                        if (giftType == 5) {
                            gift.initBoxGift(flag);
                        }
                        if (giftType == 6) {
                            gift.initBagGift(flag);
                        }
                        break;
                    }

                    // The destroyed tile indexes replace MapManager.destroyedTiles as a whole.
                    case 92: {
                        final short count = packet.getDataInput().readShort();
                        MapManager.destroyedTiles = new short[count];
                        for (int i = 0; i < count; i++) {
                            MapManager.destroyedTiles[i] = packet.getDataInput().readShort();
                            new StringBuffer("is Destroy tile= ").append(MapManager.destroyedTiles[i]);
                            MathUtil.clearCache();
                        }
                        break;
                    }

                    // Flight. A player with avenger 0 starts flying to the point. Other players
                    // with avenger set get action state 1 and a target, while the local player's
                    // slot is left unchanged. The camera follows the slot either way.
                    case 93: {
                        final byte index = packet.getDataInput().readByte();
                        final short x = packet.getDataInput().readShort();
                        final short y = packet.getDataInput().readShort();
                        if (BattleField.players[index].avenger == 0) {
                            BattleField.startFly(index, x, y);
                        } else if (index != MyMidlet.myPlayer.slot) {
                            BattleField.players[index].actionState = 1;
                            BattleField.players[index].targetX = x;
                            BattleField.players[index].targetY = y;
                        }
                        TrainingScreen.cameraControl.followIndex(index);
                        if (GameCore.currentScreen == GameCore.viewState && BattleField.players[index].avenger == 0) {
                            GameView.refresh();
                        }
                        break;
                    }

                    // Sets the bullet type for one player and refreshes the battle view if it is
                    // showing.
                    case 95: {
                        MathUtil.clearCache();
                        final byte who2 = packet.getDataInput().readByte();
                        final byte index = packet.getDataInput().readByte();
                        BattleField.players[who2].setBulletType(index);
                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameView.refresh();
                        }
                        break;
                    }

                    // Stuns the target and sets the attacker's attack state to 3.
                    case 96: {
                        final byte attacker = packet.getDataInput().readByte();
                        final byte target = packet.getDataInput().readByte();
                        BattleField.players[target].stunned = true;
                        BattleField.players[target].stunShown = true;
                        BattleField.players[attacker].attackState = 3;
                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameView.refresh();
                        }
                        break;
                    }

                    // The total exp is read and the level recomputed. The gain is shown only in
                    // the battle view, when it is non-zero and the local slot is filled.
                    case 97: {
                        final short expAdd = packet.getDataInput().readShort();
                        MyMidlet.myPlayer.exp = packet.getDataInput().readInt();
                        MyMidlet.myPlayer.updateLevel();
                        new StringBuffer("expAdd= ").append(expAdd);
                        MathUtil.clearCache();
                        packet.getDataInput().readByte();
                        if (GameCore.currentScreen == GameCore.viewState && expAdd != 0 && BattleField.players[TrainingScreen.localIndex] != null) {
                            BattleField.players[TrainingScreen.localIndex].showExpGain(expAdd);
                        }
                        break;
                    }

                    case 100: {
                        final byte index = packet.getDataInput().readByte();
                        new StringBuffer("Lucky ").append(index);
                        MathUtil.clearCache();
                        BattleField.players[index].showLucky();
                        TrainingScreen.notifyChange();
                        break;
                    }

                    case 101: {
                        break;
                    }

                    case 102: {
                        break;
                    }

                    // Full shop layout. Narrow screens get one extra last tab with a fixed label
                    // pair. Each tab brings its id, a name split on newlines, a page count and its
                    // first items.
                    case 103: {
                        Popup.hide();
                        MathUtil.clearCache();
                        boolean wideScreen = false;
                        if (GameCore.displayWidth > 2 * ListPanel.screenWidth) {
                            wideScreen = true;
                        }
                        final byte selected = packet.getDataInput().readByte();
                        final int tabCount = packet.getDataInput().readUnsignedByte();
                        new StringBuffer("num TS= ").append(tabCount);
                        MathUtil.clearCache();
                        BossActor.shopItems = new Item[tabCount][];
                        GameCore.listPanel.tabNames = new String[tabCount + (wideScreen ? 0 : 1)][2];
                        if (!wideScreen) {
                            GameCore.listPanel.tabNames[tabCount] = new String[]{"Hành", "Trang"};
                        }
                        GameCore.listPanel.maxPages = new int[tabCount];
                        GameCore.listPanel.currentPages = new int[tabCount];
                        GameCore.listPanel.tabIds = new int[tabCount];
                        for (int i1 = 0; i1 < tabCount; i1++) {
                            GameCore.listPanel.tabIds[i1] = packet.getDataInput().readByte();
                            final String tabName = packet.getDataInput().readUTF();
                            final byte maxPage = packet.getDataInput().readByte();
                            GameCore.listPanel.maxPages[i1] = maxPage;
                            new StringBuffer("max page= ").append(maxPage);
                            MathUtil.clearCache();
                            GameCore.listPanel.currentPages[i1] = 0;
                            new StringBuffer("tName= ").append(tabName);
                            MathUtil.clearCache();
                            final String[] parts = MathUtil.split(tabName, "\n", 0);
                            // A two-part name fills both label rows; a single part leaves the
                            // second row blank.
                            if (parts.length == 2) {
                                GameCore.listPanel.tabNames[i1] = parts;
                            }
                            if (parts.length == 1) {
                                GameCore.listPanel.tabNames[i1][0] = parts[0];
                                GameCore.listPanel.tabNames[i1][1] = "";
                            }
                            final int itemCount = packet.getDataInput().readUnsignedByte();
                            new StringBuffer("so luong item= ").append(itemCount);
                            MathUtil.clearCache();
                            BossActor.shopItems[i1] = new Item[itemCount];
                            for (int i2 = 0; i2 < itemCount; i2++) {
                                final short templateId = packet.getDataInput().readShort();
                                new StringBuffer("shop template id= ").append(templateId);
                                MathUtil.clearCache();
                                // A template id of -1 leaves the slot null. Unlike case -43, the
                                // option count byte follows every slot, including empty ones.
                                if (templateId != -1) {
                                    BossActor.shopItems[i1][i2] = new Item();
                                    BossActor.shopItems[i1][i2].template = ItemTemplates.findTemplate(templateId + "");
                                    BossActor.shopItems[i1][i2].priceXu = packet.getDataInput().readInt();
                                    BossActor.shopItems[i1][i2].priceLuong = packet.getDataInput().readInt();
                                    BossActor.shopItems[i1][i2].priceXuText = Formatter.formatMoney((long) BossActor.shopItems[i1][i2].priceXu);
                                    BossActor.shopItems[i1][i2].priceLuongText = Formatter.formatMoney((long) BossActor.shopItems[i1][i2].priceLuong);
                                }
                                final byte optionCount = packet.getDataInput().readByte();
                                new StringBuffer("option size= ").append(optionCount);
                                MathUtil.clearCache();
                                if (optionCount != 0) {
                                    BossActor.shopItems[i1][i2].attributes = new Attribute[optionCount];
                                    for (int i3 = 0; i3 < BossActor.shopItems[i1][i2].attributes.length; i3++) {
                                        final byte attrType = packet.getDataInput().readByte();
                                        final int attrValue = packet.getDataInput().readUnsignedShort();
                                        if (attrType != -1) {
                                            BossActor.shopItems[i1][i2].attributes[i3] = new Attribute(attrType, attrValue);
                                            BossActor.shopItems[i1][i2].bonus = ListPanel.getZero();
                                        }
                                    }
                                }
                            }
                        }
                        // Wide screens open a new side panel with a one-cell placeholder in
                        // details[7] instead of the extra tab.
                        if (wideScreen) {
                            (GameCore.sidePanel = new ListPanel()).details[7] = new String[][]{{""}};
                            GameCore.sidePanel.openRightView();
                            GameCore.sidePanel.onEnter();
                        }
                        // details[0] and details[1] share the tabNames array itself, so a later
                        // change to one shows in both.
                        GameCore.listPanel.details[0] = GameCore.listPanel.details[1] = GameCore.listPanel.tabNames;
                        GameCore.listPanel.selectTab(selected);
                        GameCore.listPanel.onEnter();
                        break;
                    }

                    case 104: {
                        break;
                    }

                    // Sets gold and gems with their formatted texts, then card tier and count.
                    case 105: {
                        final int gold = packet.getDataInput().readInt();
                        final int gems = packet.getDataInput().readInt();
                        new StringBuffer("xu= ").append(gold).append(" luong= ").append(gems);
                        MathUtil.clearCache();
                        if (GameCore.currentScreen == GameCore.viewState) {
                            TrainingScreen.refreshMoney();
                        }
                        MyMidlet.myPlayer.gold = gold;
                        MyMidlet.myPlayer.gems = gems;
                        MyMidlet.myPlayer.goldText = Formatter.formatMoney((long) gold);
                        MyMidlet.myPlayer.gemsText = Formatter.formatMoney((long) gems);
                        BossActor.cardTier = packet.getDataInput().readByte();
                        BossActor.cardCount = packet.getDataInput().readByte();
                        break;
                    }

                    // Passes the second byte first, then the first, to addMarker.
                    case 106: {
                        final byte first = packet.getDataInput().readByte();
                        final byte second = packet.getDataInput().readByte();
                        TrainingScreen.addMarker(second, first);
                        break;
                    }

                    // Same reversed argument order as addMarker.
                    case 107: {
                        final byte first = packet.getDataInput().readByte();
                        final byte second = packet.getDataInput().readByte();
                        TrainingScreen.updateMarker(second, first);
                        break;
                    }

                    case 108: {
                        TrainingScreen.removeMarker(packet.getDataInput().readByte());
                        break;
                    }

                    // Bomb events. 0 adds a bomb, 1 explodes or defuses it and centres the camera
                    // on it, 2 updates its percent, 3 removes it, 4 changes its state.
                    case 109: {
                        MathUtil.clearCache();
                        final byte action = packet.getDataInput().readByte();
                        final byte bombId = packet.getDataInput().readByte();
                        if (action == 0) {
                            final int x = packet.getDataInput().readInt();
                            final int y = packet.getDataInput().readInt();
                            final byte state = packet.getDataInput().readByte();
                            new StringBuffer("bomb x= ").append(x).append(" bomb y= ").append(y);
                            MathUtil.clearCache();
                            final Bomb bomb = new Bomb(bombId, x, y, state);
                            TrainingScreen.addBomb(bomb);
                        }
                        if (action == 1) {
                            new StringBuffer("BOM EXPLORE id=").append(bombId);
                            MathUtil.clearCache();
                            final byte result = packet.getDataInput().readByte();
                            if (result == 0) {
                                TrainingScreen.explodeBomb((int) bombId);
                            }
                            // Result 1 defuses through the battle view's instance method, while
                            // result 0 uses the static explodeBomb.
                            if (result == 1) {
                                GameCore.viewState.defuseBomb((int) bombId);
                            }
                            // If no bomb with that id is listed, the camera is fixed on (0,0).
                            int bombX = 0;
                            int bombY = 0;
                            for (int i2 = 0; i2 < TrainingScreen.bombs.size(); i2++) {
                                final Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i2);
                                if (bomb.id == bombId) {
                                    bombX = bomb.x;
                                    bombY = bomb.y;
                                    break;
                                }
                            }
                            TrainingScreen.cameraControl.fixPoint(bombX, bombY);
                            GameView.refresh();
                        }
                        if (action == 2) {
                            final byte percent = packet.getDataInput().readByte();
                            for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                                final Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                                if (bomb.id == bombId) {
                                    bomb.percent = percent;
                                    new StringBuffer("perCent= ").append(percent);
                                    MathUtil.clearCache();
                                    break;
                                }
                            }
                        }
                        if (action == 3) {
                            for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                                final Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                                if (bomb.id == bombId) {
                                    TrainingScreen.bombs.removeElementAt(i);
                                    break;
                                }
                            }
                        }
                        // The state byte is read only when the bomb is found. The method then
                        // returns at once instead of breaking.
                        if (action == 4) {
                            for (int i = 0; i < TrainingScreen.bombs.size(); i++) {
                                final Bomb bomb = (Bomb) TrainingScreen.bombs.elementAt(i);
                                if (bomb.id == bombId) {
                                    bomb.state = packet.getDataInput().readByte();
                                    return;
                                }
                            }
                        }
                        break;
                    }

                    case 110: {
                        break;
                    }

                    // Sets anger on a filled slot; for an empty slot the byte is read and ignored.
                    case 113: {
                        final byte index = packet.getDataInput().readByte();
                        final byte anger = packet.getDataInput().readByte();
                        new StringBuffer("angry= ").append(anger);
                        MathUtil.clearCache();
                        if (BattleField.players[index] != null) {
                            BattleField.players[index].setAnger(anger);
                        }
                        break;
                    }

                    case 115: {
                        break;
                    }

                    case 119: {
                        break;
                    }

                    // Skips one string and keeps the second as the view's last message.
                    case 121: {
                        packet.getDataInput().readUTF();
                        GameView.lastMessage = packet.getDataInput().readUTF();
                        break;
                    }

                    // Login delay. lastActive and loginTime get the same current time, so both
                    // count from this packet.
                    case 122: {
                        final short delay = packet.getDataInput().readShort();
                        new StringBuffer("second login = ").append(delay);
                        MathUtil.clearCache();
                        Account.loginDelay = delay;
                        Account.lastActive = Account.loginTime = System.currentTimeMillis();
                        GameCore.close();
                        break;
                    }

                    // An invitation notice. Its title is the sender text followed by the invite
                    // label.
                    case 123: {
                        MathUtil.clearCache();
                        final Notice note = new Notice();
                        note.title = packet.getDataInput().readUTF() + " " + Strings.getInviteText();
                        note.content = packet.getDataInput().readUTF();
                        MessageHandler.handler.showNotice(note);
                        break;
                    }

                    // The second byte is used both as the animation value and as the index of the
                    // player to face.
                    case 124: {
                        final byte index = packet.getDataInput().readByte();
                        final byte other = packet.getDataInput().readByte();
                        BattleField.players[index].setAnimation((int) other);
                        BattleField.players[index].setFacingByX(BattleField.players[other].posX, BattleField.players[index].posX);
                        if (GameCore.currentScreen == GameCore.viewState) {
                            GameView.refresh();
                        }
                        break;
                    }

                    case 125: {
                        packet.getDataInput().readByte();
                        break;
                    }

                    // When skipMaterials is set the icon is skipped without reading its bytes.
                    // Otherwise a short id and length precede the image bytes.
                    case 126: {
                        if (DisplayUtil.skipMaterials) {
                            break;
                        }
                        final short iconId = packet.getDataInput().readShort();
                        final short size = packet.getDataInput().readShort();
                        new StringBuffer("Get material Icon ").append(iconId).append(" lent= ").append(size);
                        MathUtil.clearCache();
                        final byte[] bytes = new byte[size];
                        packet.getDataInput().read(bytes, 0, size);
                        final Image image = Image.createImage(bytes, 0, size);
                        TrainingScreen.world.setMaterialIcon(iconId, image);
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null on any decoding exception, so callers store null rather than see the exception.
     */
    private static Image decodeImage(byte[] bytes) {
        try {
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Must run before any packet or method that calls the listener.
     */
    public static void setHandler(ActionListener listener) {
        MessageHandler.handler = listener;
    }

    /**
     * Handles the menu commands built in sendPacket, by code: 1000 sends an SMS, 1001 closes, 1002
     * joins a room, 1003 accepts an invitation, 1004 returns a dialog option, 1005 clears the
     * dialog, 1006 sends a room password and 1007 cancels it. Other codes do nothing.
     */
    public final void onResult(int actionCode, Object data) {
        if (actionCode == 1000) { // accept: send the SMS
            final Pair itemm = (Pair) data;
            // The SMS thread gets MyMidlet.listener callbacks with codes 1000 and 1001.
            ThreadLauncher.startThread(itemm.content, "sms://" + itemm.target, new MenuItem("", MyMidlet.listener, 1000, null), new MenuItem("", MyMidlet.listener, 1001, null));
            return;
        }
        if (actionCode == 1001) { // cancel
            GameCore.close();
            return;
        }
        if (actionCode == 1002) { // join the offered room
            // Sets the room type and board info before sending the join, with an empty password.
            final TextSlot itemyyy = (TextSlot) data;
            DisplayUtil.roomType = itemyyy.roomType;
            ListPanel.setBoardInfo(itemyyy.boardId, itemyyy.boardName);
            PacketSender.getInstance().joinRoom(itemyyy.roomType, itemyyy.boardId, "");
            return;
        }
        if (actionCode == 1003) {
            // The data is the room id as text from case -25; it is parsed back and sent after a
            // sub-command byte of 1.
            final int roomId = Integer.parseInt((String) data);
            final PacketSender sender = PacketSender.getInstance();
            MathUtil.clearCache();
            final Packet packet = new Packet((byte) -25);
            try {
                packet.getDataOutput().writeByte(1);
                packet.getDataOutput().writeInt(roomId);
            } catch (IOException ex) {
            }
            // A write failure is ignored, so the packet is sent with whatever was written.
            sender.connection.sendPacket(packet);
            packet.recycle();
            return;
        }
        if (actionCode == 1004) { // chosen popup option
            // The option's position in the dialog, cast to a byte, is sent in a -47 packet. The
            // popup restarts and the current dialog is cleared.
            final byte option = (byte) ((Item) data).index;
            final PacketSender sender = PacketSender.getInstance();
            MathUtil.clearCache();
            final Packet packet = new Packet((byte) -47);
            try {
                packet.getDataOutput().writeByte(option);
            } catch (IOException ex) {
            }
            sender.connection.sendPacket(packet);
            Popup.start();
            packet.recycle();
            PopupDialog.current = null;
            return;
        }
        if (actionCode == 1005) {
            PopupDialog.current = null;
            return;
        }
        if (actionCode == 1006) { // room password entered
            final PacketSender sender = PacketSender.getInstance();
            // The typed password is trimmed and sent in a -28 packet after a sub-command byte of
            // 3. The dialog then closes and a confirmation message is shown.
            final String password = GameCore.inputDialog.textField.getText().trim();
            final Packet packet = new Packet((byte) -28);
            try {
                packet.getDataOutput().writeByte(3);
                packet.getDataOutput().writeUTF(password);
            } catch (IOException ex) {
            }
            sender.connection.sendPacket(packet);
            Popup.start();
            packet.recycle();
            GameCore.close();
            GameCore.showMessage(Strings.getOkText());
            return;
        }

        if (actionCode == 1007) { // room password cancelled
            Popup.hide();
            GameCore.close();
            return;
        }
    }
}
