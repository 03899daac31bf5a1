/*
 * Turns each server packet into changes to shared static game state and UI calls, and sends a few
 * replies. sendPacket switches on the packet type and reads that type's fields from the packet's
 * input stream in the exact order the server wrote them. The results go into static holders such
 * as Game.panel, PlayerManager.players, the Boss item arrays and TrainingScreen; any exception is
 * printed and ends the handling of that packet. UI work not done directly goes through the static
 * sink, which setSink must supply before packets arrive. Confirm menus built here carry command
 * codes that come back to onResult, which sends the matching answer packet. Several in-game
 * handlers end in SysUtil.waitLock, while the leave, result and return-to-menu packets call
 * notifyAllLock or notifyLock.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * One object plays two roles: as a NetworkListener it receives connection events and incoming
 * packets, and as a ResultListener it receives the command codes of menu items it creates itself,
 * passing "this" to MenuItem. Most of the state it touches is static and lives in other classes,
 * so the object itself carries no per-instance data.
 */
public final class MessageHandler implements ResultListener, NetworkListener {
    /**
     * UI callback target shared by every instance. It stays null until setSink runs. connect,
     * disconnect and reset2 dereference it outside any try block. Inside sendPacket a null sink
     * raises a NullPointerException that the outer catch prints, which abandons the rest of that
     * packet.
     */
    private static UiActions sink;
    private static MessageHandler instance;
    /**
     * Set when a round-start packet (type 20) finishes setting up the board. The next turn packet
     * (type 24) clears it and hides the dialog then on screen, so the dialog is hidden once per
     * round, not on every turn.
     */
    private static boolean pendingSpawn = false;
    public static Object lock = new Object();

    /**
     * Lazily creates the single handler on first call and returns that same object on every later
     * call.
     */
    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    /**
     * Hides the overlay through the sink and sends a packet of type -102 that has no payload. The
     * packet is closed only after send has been called on it. An incoming packet of type -102 is a
     * no-op in sendPacket.
     */
    public final void reset2() {
        sink.hideOverlay();
        NetworkClient client = NetworkClient.getInstance();
        MathUtil.init();
        Packet packet = new Packet((byte) -102);
        client.sender.send(packet);
        packet.close();
        MathUtil.init();
    }

    /**
     * On connection only asks the sink to refresh the current screen; nothing is sent to the
     * server here.
     */
    public final void connect() {
        sink.refreshScreen();
        MathUtil.init();
    }

    /**
     * On disconnection only asks the sink to clear the screen; no static game state is reset here.
     */
    public final void disconnect() {
        sink.clearScreen();
    }

    /**
     * Parses an item-template block that starts with a version byte. It is called with the live
     * packet stream by type -32 and with the cached "dataItem" bytes by type -30, so both sources
     * must have the same layout: version byte, category count byte, per category a UTF name and
     * one more byte, a short template count, then the template records. Template ids are assigned
     * by position, so the first record read becomes id 0.
     */
    private static void readItemTemplates(DataInputStream stream) throws IOException {
        // The version is stored under "vcItem" right away, so the next type -30 handshake compares
        // the server's item version against this value.
        TrainingScreen.itemVersion = stream.readByte();
        Format.storeInt("vcItem", TrainingScreen.itemVersion);
        // Clearing first lets a second load replace the templates instead of adding to them.
        ItemTemplates.templates.clear();
        // The category count is a signed byte, so a wire value above 127 reads as negative and the
        // array allocation throws.
        TrainingScreen.slots = new ItemCategory[stream.readByte()];
        for (int i = 0; i < TrainingScreen.slots.length; i++) {
            TrainingScreen.slots[i] = new ItemCategory();
            TrainingScreen.slots[i].id = i;
            TrainingScreen.slots[i].name = stream.readUTF();
            ItemCategory[] categories = TrainingScreen.slots;
            // The byte after each category name is read only to keep the stream aligned; its value
            // is dropped.
            stream.readByte();
        }
        short n = stream.readShort();
        new StringBuffer("nItem template= ").append(n);
        MathUtil.init();
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen in wire
            // order: two bytes, two UTF strings, two bytes, two shorts. The trailing false is a
            // constant and is not read from the stream.
            ItemTemplate item = new ItemTemplate(
                    (short) i,
                    stream.readByte(),
                    stream.readByte(),
                    stream.readUTF(),
                    stream.readUTF(),
                    stream.readByte(),
                    stream.readByte(),
                    stream.readShort(),
                    stream.readShort(),
                    false);
            ItemTemplates.add(item);
        }
        MathUtil.init();
    }

    /**
     * Parses one chat record and hands it to ChatMessage.addMessage together with mode: -1 when a
     * record arrives inside the clan info packet (type -108), and 0 for a single pushed message
     * (type -106). Every record starts with kind, message id, sender id, text, state and time;
     * kinds 0, 1 and 2 then add their own fields. An exception here is only printed, so the
     * message is not added and the caller keeps reading from wherever the stream stopped.
     */
    private static void readChatEntry(Packet packet, int mode) {
        try {
            ChatMessage chat = new ChatMessage();
            byte type = packet.getInputStream().readByte();
            chat.kind = type;
            chat.messageId = packet.getInputStream().readInt();
            chat.senderId = packet.getInputStream().readInt();
            chat.text = packet.getInputStream().readUTF();
            chat.state = packet.getInputStream().readByte();
            // The wire carries a 32-bit int that is offset by a fixed base; for example, a wire
            // value of 5 is stored as 1000000005.
            chat.time = 1000000000 + packet.getInputStream().readInt();
            boolean limited = false;
            // Cleared at the start of every record. It is set again only by kind 0, by kind 1 with
            // the limit flag, or by kind 2 when Boss.self.role is 0. After that, the screen checks
            // below may force it back to false.
            TrainingScreen.chatBlocked = false;

            // Kind 0 carries a second UTF body and one trailing flag byte after the common header.
            if (type == 0) {
                String text = packet.getInputStream().readUTF();
                new StringBuffer("str chat ").append(text);
                MathUtil.init();
                TrainingScreen.chatBlocked = true;
                // Wrapping is decided against panelWidth - 60 but done at panelWidth - 10. With
                // panelWidth 200, a body 150 pixels wide is wrapped into lines up to 190 pixels
                // wide, while a body 130 pixels wide stays as one line.
                int maxWidth = InventoryScreen.panelWidth - 60;
                if (Fonts.wrapper.stringWidth(text) > maxWidth) {
                    chat.lines = Fonts.wrapper.wrapText(text, InventoryScreen.panelWidth - 10);
                } else {
                    chat.lines = new String[1];
                    chat.lines[0] = text;
                }
                chat.flag = packet.getInputStream().readByte();
            } else if (type == 1) {
                // Kind 1 reads a current count, a maximum count and a flag byte, and only the
                // value 1 counts as limited.
                chat.readCount = packet.getInputStream().readByte();
                chat.maxCount = packet.getInputStream().readByte();
                limited = packet.getInputStream().readByte() == 1;
                if (limited) {
                    TrainingScreen.chatBlocked = true;
                }
                // A request button is offered only on messages from other players, and only while
                // readCount is below maxCount. For the player's own messages args is left as the
                // new ChatMessage made it.
                if (chat.senderId != Boss.self.playerId) {
                    if (chat.readCount < chat.maxCount) {
                        chat.args = new String[]{Strings.requestButtonText()};
                    } else {
                        chat.args = null;
                    }
                }
                InfoDialog dialog = Game.panel.infoDialog;
            } else if (type == 2) {
                // Kind 2 has no extra wire fields. Accept and reject buttons, plus the blocked
                // flag, appear only when the local member's role is 0.
                if (Boss.self.role == 0) {
                    TrainingScreen.chatBlocked = true;
                    chat.args = new String[]{Strings.acceptText(), Strings.rejectText()};
                }
            }

            // The blocked flag is allowed to stay true only on the training screen, and not there
            // while the panel has active3 set with menuType 21.
            if (Game.currentScreen != TrainingScreen.instance) {
                TrainingScreen.chatBlocked = false;
            } else if (Game.panel.active3 && Game.panel.menuType == 21) {
                TrainingScreen.chatBlocked = false;
            }

            ChatMessage.addMessage(chat, mode, limited);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Central dispatcher. A null packet returns at once. Each case must consume exactly the fields
     * the server wrote for that type and in that order, because a missed or extra read shifts
     * every later field. The single try around the switch prints any exception, such as end of
     * stream, a null slot or a bad index, and leaves whatever state was already written.
     */
    public final void sendPacket(Packet packet) {
        if (packet != null) {
            new StringBuffer(">>> nhan ").append(packet.type);
            MathUtil.init();
        } else {
            return;
        }
        try {
            switch (packet.type) {
                // Opens the equipment view. On a screen wider than two panels, for example 480
                // against a panelWidth of 200, the main panel is prepared in wide mode and a
                // freshly built side panel shows the equip tab. Otherwise only the single panel is
                // shown.
                case -121:
                    Notice.hide();
                    if (Game.screenWidth > 2 * InventoryScreen.panelWidth) {
                        Game.panel.prepareEquipmentWide();
                        Game.panel.show();
                        Game.sidePanel = new InventoryScreen();
                        Game.sidePanel.showEquipTab();
                        Game.sidePanel.show();
                        break;
                    }
                    Game.panel.prepareEquipment();
                    Game.panel.show();
                    break;

                case -119: {
                    // Card items: a count byte, then per item a template short and its options. A
                    // count of 0 leaves the previous cardItems array untouched.
                    byte usingCount = packet.getInputStream().readByte();
                    new StringBuffer("using = ").append(usingCount);
                    MathUtil.init();
                    if (usingCount != 0) {
                        Game.panel.cardItems = new Item[usingCount];
                        for (int i = 0; i < usingCount; i++) {
                            short templateId = packet.getInputStream().readShort();
                            Game.panel.cardItems[i] = new Item();
                            // Templates are looked up by the decimal string of the wire id, so id
                            // 42 is searched as "42".
                            Game.panel.cardItems[i].template = ItemTemplates.find(String.valueOf(templateId));
                            byte optionCount = packet.getInputStream().readByte();
                            new StringBuffer("option size= ").append(optionCount);
                            MathUtil.init();
                            if (optionCount != 0) {
                                Game.panel.cardItems[i].stats = new Stat[optionCount];
                                for (int j = 0; j < Game.panel.cardItems[i].stats.length; j++) {
                                    byte statType = packet.getInputStream().readByte();
                                    int statValue = packet.getInputStream().readUnsignedShort();
                                    // An option type of -1 leaves that stat slot null, but its
                                    // value short was still read, which keeps the stream aligned
                                    // for the next option.
                                    if (statType != -1) {
                                        Game.panel.cardItems[i].stats[j] = new Stat(statType, statValue);
                                        Game.panel.cardItems[i].defaultCount = InventoryScreen.getDefaultCount();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case -118: {
                    // Shop page: current page byte, sub count byte and item count byte, then per
                    // item a template, xu and luong prices as ints, and options.
                    Game.panel.currentPage = packet.getInputStream().readByte();
                    Game.panel.subCount = packet.getInputStream().readByte();
                    byte shopSize = packet.getInputStream().readByte();
                    new StringBuffer("size= ").append(shopSize).append(" max= ").append(Game.panel.subCount);
                    MathUtil.init();
                    Game.panel.equipItems = new Item[shopSize];
                    for (int i = 0; i < shopSize; i++) {
                        short templateId = packet.getInputStream().readShort();
                        Item item = new Item();
                        Game.panel.equipItems[i] = item;
                        item.template = ItemTemplates.find(String.valueOf(templateId));
                        item.xuPrice = packet.getInputStream().readInt();
                        item.luongPrice = packet.getInputStream().readInt();
                        // The formatted labels are built once here, so later displays can reuse
                        // them instead of formatting the prices again.
                        item.xuLabel = Format.formatMoney(item.xuPrice);
                        item.luongLabel = Format.formatMoney(item.luongPrice);
                        new StringBuffer("xu = ").append(item.xuPrice).append(" luong= ").append(item.luongPrice);
                        MathUtil.init();
                        byte optionCount = packet.getInputStream().readByte();
                        new StringBuffer("option size= ").append(optionCount);
                        MathUtil.init();
                        if (optionCount != 0) {
                            item.stats = new Stat[optionCount];
                            for (int j = 0; j < item.stats.length; j++) {
                                byte statType = packet.getInputStream().readByte();
                                int statValue = packet.getInputStream().readUnsignedShort();
                                if (statType != -1) {
                                    item.stats[j] = new Stat(statType, statValue);
                                    item.defaultCount = InventoryScreen.getDefaultCount();
                                }
                            }
                        }
                    }
                    // Selection and scroll are reset only when the panel is already on category 2;
                    // other categories keep their cursor position.
                    if (Game.panel.categoryIndex == 2) {
                        Game.panel.resetList();
                        Game.panel.selectedRow = 0;
                        Game.panel.scrollY = 0;
                    }
                    Notice.hide();
                    break;
                }

                case -117: {
                    // Ranked clan list stored into equipSlots. A count of 0 breaks early and keeps
                    // the previous array.
                    byte clanCount = packet.getInputStream().readByte();
                    if (clanCount == 0) {
                        break;
                    }
                    Game.panel.equipSlots = new CardSlot[clanCount];
                    for (int i = 0; i < clanCount; i++) {
                        CardSlot clan = new CardSlot();
                        Game.panel.equipSlots[i] = clan;
                        clan.rank = packet.getInputStream().readInt();
                        clan.id = packet.getInputStream().readInt();
                        clan.name = packet.getInputStream().readUTF();
                        clan.slogan = packet.getInputStream().readUTF();
                        new StringBuffer("slogan = >").append(clan.slogan).append("<");
                        MathUtil.init();
                        // Only a non-empty slogan is wrapped, at width 80, and only the first
                        // wrapped line is kept. An empty slogan leaves sloganLine as the new
                        // CardSlot had it.
                        if (clan.slogan != null && !clan.slogan.equals("")) {
                            MathUtil.init();
                            clan.sloganLine = Fonts.wrapper.wrapText(clan.slogan, 80)[0];
                        }
                        clan.iconId = packet.getInputStream().readShort();
                        clan.memberCount = packet.getInputStream().readByte();
                        clan.maxMembers = packet.getInputStream().readByte();
                        // The UTF string between maxMembers and points is read and dropped to keep
                        // alignment; the clan search (-113) and own clan (-108) packets skip one
                        // UTF string in their records too.
                        packet.getInputStream().readUTF();
                        clan.points = packet.getInputStream().readInt();
                        clan.info = packet.getInputStream().readUTF();
                        // Level is unsigned (0 to 255) while percent is a signed byte.
                        clan.level = packet.getInputStream().readUnsignedByte();
                        clan.percent = packet.getInputStream().readByte();
                    }
                    break;
                }

                case -115:
                    break;

                case -114: {
                    // Clan badge change for one player. If the id is found among the players, that
                    // player's slot is replaced by a new CardSlot before the clan id and icon are
                    // read into it. If the id is the local member's and Boss.self already has a
                    // slot, that slot gets the values instead. Any other id leaves the two fields
                    // unread.
                    MathUtil.init();
                    int memberId = packet.getInputStream().readInt();
                    if (PlayerManager.findPlayerById(memberId) != null) {
                        PlayerManager.findPlayerById(memberId).slot = new CardSlot();
                        PlayerManager.findPlayerById(memberId).clanId = packet.getInputStream().readInt();
                        PlayerManager.findPlayerById(memberId).slot.iconId = packet.getInputStream().readShort();
                    } else if (Boss.self.slot != null && memberId == Boss.self.playerId) {
                        Boss.self.slot.id = packet.getInputStream().readInt();
                        Boss.self.slot.iconId = packet.getInputStream().readShort();
                    }
                    break;
                }

                case -113: {
                    // Clan search results. Member counts here are unsigned bytes, unlike the
                    // signed point and count bytes in the ranking packet.
                    Notice.hide();
                    byte clanCount = packet.getInputStream().readByte();
                    new StringBuffer("clan = ").append(clanCount);
                    MathUtil.init();
                    if (clanCount != 0) {
                        Game.panel.slots = new CardSlot[clanCount];
                        new StringBuffer("clan search lent= ").append(Game.panel.slots.length);
                        MathUtil.init();
                        for (int i = 0; i < Game.panel.slots.length; i++) {
                            CardSlot clan = new CardSlot();
                            Game.panel.slots[i] = clan;
                            clan.id = packet.getInputStream().readInt();
                            clan.name = packet.getInputStream().readUTF();
                            clan.slogan = packet.getInputStream().readUTF();
                            clan.iconId = packet.getInputStream().readShort();
                            packet.getInputStream().readUTF();
                            clan.info = packet.getInputStream().readUTF();
                            clan.memberCount = packet.getInputStream().readUnsignedByte();
                            clan.maxMembers = packet.getInputStream().readUnsignedByte();
                            clan.points = packet.getInputStream().readInt();
                        }
                    } else {
                        // No results shows the "no clan" title and nulls the slots array so
                        // nothing stale is listed.
                        Game.panel.title = Strings.noClanText();
                        Game.panel.slots = null;
                    }
                    // Active is set true just before it is tested, so updateLayout always runs for
                    // this packet.
                    Game.panel.active = true;
                    Game.panel.hasSelection = false;
                    Game.panel.isMember = false;
                    if (Game.panel.active) {
                        Game.panel.updateLayout();
                    }
                    break;
                }

                case -112: {
                    MathUtil.init();
                    // Clan icon: an id, then two length-prefixed byte blocks. The first fills the
                    // Format object from ImageFactory.get(iconId) and the second is decoded into
                    // its image. Bytes that do not decode throw, and the outer catch drops the
                    // packet.
                    short iconId = packet.getInputStream().readShort();
                    byte[] data = MathUtil.readBytes(packet);
                    Format format = ImageFactory.get(iconId);
                    format.readFromBytes(data);
                    byte[] imageData = MathUtil.readBytes(packet);
                    format.image = Image.createImage(imageData, 0, imageData.length);
                    break;
                }

                case -111: {
                    // Confirm prompt with a text and two int values that are passed straight to
                    // TrainingScreen.showConfirm.
                    String text = packet.getInputStream().readUTF();
                    int first = packet.getInputStream().readInt();
                    int second = packet.getInputStream().readInt();
                    TrainingScreen.showConfirm(text, first, second);
                    break;
                }

                case -108: {
                    // Own clan info. A clan id of -1 means no clan: two tabs, no self slot, and
                    // cleared chat, bag and member lists. Any other id gives four tabs and reads
                    // the full record: name, slogan, icon, one skipped UTF, info, member count,
                    // max members, own role, the member records, an unsigned chat count with that
                    // many chat records, and finally the level.
                    MathUtil.init();
                    Notice.hide();
                    int clanId = packet.getInputStream().readInt();
                    new StringBuffer("clanId= ").append(clanId);
                    MathUtil.init();
                    if (clanId == -1) {
                        Game.panel.clanTabs = new String[][]{{"Biệt", "đội"}, {"Top", "đội"}};
                        Game.panel.tabTitles[21] = Game.panel.clanTabs;
                        Boss.self.slot = null;
                        ChatMessage.messages.removeAllElements();
                        if (Game.panel.bagItems != null) {
                            Game.panel.bagItems.removeAllElements();
                        }
                        if (Game.panel.altMemberList != null) {
                            Game.panel.altMemberList.removeAllElements();
                        }
                        // The view is rebuilt only when the main menu is current; elsewhere the
                        // cleared lists simply wait for the next view.
                        if (Game.currentScreen == MainMenuScreen.getInstance()) {
                            Game.panel.initView();
                        }
                        break;
                    }
                    // Dropping the popup makes the next clan image packet (-103) create a fresh
                    // ColorMenu.
                    Game.panel.popup = null;
                    Game.panel.clanTabs = new String[][]{{"Biệt", "đội"}, {"Top", "đội"}, {"Cửa", "hàng"},
                            {"Hỗ", "trợ"}};
                    Game.panel.tabTitles[21] = Game.panel.clanTabs;
                    // An existing self slot is reused, so fields the packet does not carry keep
                    // their old values.
                    if (Boss.self.slot == null) {
                        Boss.self.slot = new CardSlot();
                    }
                    Boss.self.slot.id = clanId;
                    Boss.self.slot.name = packet.getInputStream().readUTF();
                    Boss.self.slot.slogan = packet.getInputStream().readUTF();
                    Boss.self.slot.iconId = packet.getInputStream().readShort();
                    packet.getInputStream().readUTF();
                    Boss.self.slot.info = packet.getInputStream().readUTF();
                    // Member and max counts are unsigned bytes, so up to 255 member records can
                    // follow.
                    Boss.self.slot.memberCount = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("curr Member= ").append(Boss.self.slot.memberCount).append("--------------------");
                    MathUtil.init();
                    Boss.self.slot.maxMembers = packet.getInputStream().readUnsignedByte();
                    Boss.self.role = packet.getInputStream().readByte();
                    // The member list is replaced, not merged, so members missing from this packet
                    // disappear.
                    Game.panel.altMemberList = new MenuList("GameCanvas.panel.myMember ");
                    for (int i = 0; i < Boss.self.slot.memberCount; i++) {
                        EntryInfo member = new EntryInfo();
                        member.id = packet.getInputStream().readInt();
                        member.head = packet.getInputStream().readShort();
                        new StringBuffer("member head= ").append(member.head);
                        MathUtil.init();
                        member.body = packet.getInputStream().readShort();
                        member.leg = packet.getInputStream().readShort();
                        member.name = packet.getInputStream().readUTF();
                        member.role = packet.getInputStream().readByte();
                        member.info = packet.getInputStream().readUTF();
                        // Two ints between info and exp are read and dropped; every member record
                        // in -107 and -105 has the same shape and skips them the same way.
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        member.exp = packet.getInputStream().readInt();
                        member.xuText = Format.formatMoney(packet.getInputStream().readInt());
                        Game.panel.altMemberList.addElement(member);
                    }
                    // The chat count sits after the member records and before the level byte, so
                    // the member loop must consume every member field for the level to be read
                    // correctly.
                    int chatCount = packet.getInputStream().readUnsignedByte();
                    for (int i = 0; i < chatCount; i++) {
                        readChatEntry(packet, -1);
                    }
                    Boss.self.slot.level = packet.getInputStream().readByte();
                    // The view is rebuilt only if one of the three panel modes is showing.
                    if (Game.panel.active || Game.panel.hasSelection || Game.panel.isMember) {
                        Game.panel.initView();
                    }
                    break;
                }

                case -107: {
                    // Incremental member change: action 0 adds a member, 1 removes one by id, 2
                    // replaces one in place. Each action reads its own fields; any other action
                    // value reads nothing more.
                    byte action = packet.getInputStream().readByte();
                    new StringBuffer("clan update action = ").append(action);
                    MathUtil.init();
                    if (action == 0) {
                        EntryInfo member = new EntryInfo();
                        member.id = packet.getInputStream().readInt();
                        member.head = packet.getInputStream().readShort();
                        member.body = packet.getInputStream().readShort();
                        member.leg = packet.getInputStream().readShort();
                        member.name = packet.getInputStream().readUTF();
                        member.role = packet.getInputStream().readByte();
                        member.info = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        member.exp = packet.getInputStream().readInt();
                        member.xuText = Format.formatMoney(packet.getInputStream().readInt());
                        // A first member can arrive before any full member list, so the list is
                        // created here if needed.
                        if (Game.panel.altMemberList == null) {
                            Game.panel.altMemberList = new MenuList("ameCanvas.panel.myMember");
                        }
                        for (int i = 0; i < Game.panel.altMemberList.size(); i++) {
                            EntryInfo existing = (EntryInfo) Game.panel.altMemberList.elementAt(i);
                            if (existing.id == member.id) {
                                // A duplicate id returns from sendPacket altogether, so the layout
                                // is not updated for a member who is already listed.
                                return;
                            }
                        }
                        Game.panel.altMemberList.addElement(member);
                        Game.panel.updateLayout();
                    }
                    if (action == 1) {
                        // Only the first matching entry is removed. itemCount is then decremented
                        // and the layout refreshed in any case.
                        int memberId = packet.getInputStream().readInt();
                        for (int i = 0; i < Game.panel.altMemberList.size(); i++) {
                            if (memberId == ((EntryInfo) Game.panel.altMemberList.elementAt(i)).id) {
                                Game.panel.altMemberList.removeElementAt(i);
                                break;
                            }
                        }
                        Game.panel.itemCount--;
                        Game.panel.updateLayout();
                    }
                    if (action == 2) {
                        EntryInfo member = new EntryInfo();
                        member.id = packet.getInputStream().readInt();
                        member.head = packet.getInputStream().readShort();
                        member.body = packet.getInputStream().readShort();
                        member.leg = packet.getInputStream().readShort();
                        member.name = packet.getInputStream().readUTF();
                        member.role = packet.getInputStream().readByte();
                        member.info = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        member.exp = packet.getInputStream().readInt();
                        member.xuText = Format.formatMoney(packet.getInputStream().readInt());
                        for (int i = 0; i < Game.panel.altMemberList.size(); i++) {
                            EntryInfo existing = (EntryInfo) Game.panel.altMemberList.elementAt(i);
                            new StringBuffer("my ID= ").append(Boss.self.playerId).append(" memID= ").append(member.id);
                            MathUtil.init();
                            if (existing.id == member.id) {
                                // When the replaced member is the local player, the new role is
                                // copied to Boss.self, which is the role readChatEntry checks for
                                // kind-2 buttons.
                                if (Boss.self.playerId == member.id) {
                                    Boss.self.role = member.role;
                                    new StringBuffer("server tra ve role= ").append(Boss.self.role);
                                    MathUtil.init();
                                }
                                // Removing then inserting at the same index keeps the member's
                                // place in the list.
                                Game.panel.altMemberList.removeElement(existing);
                                Game.panel.altMemberList.insertElementAt(member, i);
                                return;
                            }
                        }
                    }
                    break;
                }

                case -106:
                    // One pushed chat message; the layout is refreshed only while the panel is on
                    // menuType 21 with a selection.
                    Notice.hide();
                    readChatEntry(packet, 0);
                    if (Game.panel.hasSelection && Game.panel.menuType == 21) {
                        Game.panel.updateLayout();
                    }
                    break;

                case -105: {
                    // Member list of the clan with the given id. The local player's own clan fills
                    // altMemberList and any other clan fills bagItems, and the same test runs
                    // again per record and after the loop.
                    Notice.hide();
                    int clanId = packet.getInputStream().readInt();
                    if (Boss.self.slot != null && Boss.self.slot.id == clanId) {
                        Game.panel.altMemberList = new MenuList(".panel.member");
                    } else {
                        Game.panel.bagItems = new MenuList(".panel.member");
                    }
                    // The count is a signed byte here, unlike the unsigned member count of -108,
                    // so more than 127 members reads as negative and the loop runs zero times.
                    byte memberCount = packet.getInputStream().readByte();
                    new StringBuffer("member lent====================================").append(memberCount);
                    MathUtil.init();
                    for (int i = 0; i < memberCount; i++) {
                        EntryInfo member = new EntryInfo();
                        member.id = packet.getInputStream().readInt();
                        member.head = packet.getInputStream().readShort();
                        member.body = packet.getInputStream().readShort();
                        member.leg = packet.getInputStream().readShort();
                        member.name = packet.getInputStream().readUTF();
                        member.role = packet.getInputStream().readByte();
                        member.info = packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        packet.getInputStream().readInt();
                        member.exp = packet.getInputStream().readInt();
                        member.xuText = Format.formatMoney(packet.getInputStream().readInt());
                        if (Boss.self.slot != null && Boss.self.slot.id == clanId) {
                            Game.panel.altMemberList.addElement(member);
                        } else {
                            Game.panel.bagItems.addElement(member);
                        }
                    }
                    if (Boss.self.slot != null && Boss.self.slot.id == clanId) {
                        break;
                    }
                    // For another clan, category 0 opens the member view with itemCount set to the
                    // list size plus 2, so 5 members give 7. Category 1 opens the member picker
                    // instead.
                    if (Game.panel.categoryIndex == 0) {
                        Game.panel.isMember = true;
                        Game.panel.active = false;
                        Game.panel.hasSelection = false;
                        Game.panel.itemCount = Game.panel.bagItems.size() + 2;
                        Game.panel.showMembers();
                        break;
                    }
                    if (Game.panel.categoryIndex == 1) {
                        Game.panel.hasSelection2 = true;
                        Game.panel.openMemberPicker();
                    }
                    break;
                }

                case -103: {
                    // Clan images. Actions 1 and 3 rebuild the image list: page index, page count,
                    // an unsigned item count, then per item an icon id, name, width and height.
                    // Action 4 reads the local clan's new icon and slogan. Other actions read
                    // nothing after the action byte.
                    Notice.hide();
                    byte action = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(action);
                    MathUtil.init();
                    if (action == 1 || action == 3) {
                        Game.hideDialog();
                        // The list is emptied before the loop, so the contains check below can
                        // only match an id repeated within this packet; the later record then
                        // overwrites name, width and height.
                        ClanImage.images.removeAllElements();
                        ColorMenu.pageIndex = packet.getInputStream().readByte();
                        ColorMenu.pageCount = packet.getInputStream().readByte();
                        int itemCount = packet.getInputStream().readUnsignedByte();
                        for (int i = 0; i < itemCount; i++) {
                            ClanImage item = new ClanImage();
                            item.iconId = packet.getInputStream().readShort();
                            new StringBuffer("id icon = ").append(item.iconId);
                            MathUtil.init();
                            item.name = packet.getInputStream().readUTF();
                            // A negative icon id takes its name from colorNames at position i + 1,
                            // so the first record uses colorNames[1]. The name read from the wire
                            // has still been consumed.
                            if (item.iconId < 0) {
                                item.name = ColorMenu.colorNames[i + 1];
                            }
                            item.width = packet.getInputStream().readInt();
                            item.height = packet.getInputStream().readInt();
                            if (!ClanImage.contains(item.iconId)) {
                                ClanImage.add(item);
                            } else {
                                ClanImage.get(item.iconId).name = item.name;
                                ClanImage.get(item.iconId).width = item.width;
                                ClanImage.get(item.iconId).height = item.height;
                            }
                        }
                        // A single ColorMenu is kept on the panel and reused; only a null popup
                        // (as set by -108) creates a new one.
                        if (Game.panel.popup == null) {
                            Game.panel.popup = new ColorMenu();
                        }
                        Game.panel.popup.show(false);
                        if (Boss.self.slot != null) {
                            Game.panel.updateClanHeader();
                        }
                    }
                    if (action == 4) {
                        // This needs Boss.self.slot; without it the NullPointerException is caught
                        // and the slogan is not read.
                        Boss.self.slot.iconId = packet.getInputStream().readShort();
                        Boss.self.slot.slogan = packet.getInputStream().readUTF();
                        new StringBuffer("change slogan ").append(Boss.self.slot.slogan);
                        MathUtil.init();
                    }
                    break;
                }

                case -102:
                    break;

                case -100:
                    break;

                case -99:
                    // A new LoadoutScreen is built every time, so no loadout state survives from
                    // an earlier visit.
                    Game.hideDialog();
                    Game.loadout = new LoadoutScreen();
                    Game.loadout.enter();
                    break;

                case -67:
                    // Enters the play screen, resets the panel and hides the notice, in that
                    // order; the packet has no fields.
                    Game.playScreen.enter();
                    Game.panel.reset();
                    Notice.hide();
                    break;

                case 8: {
                    // A player takes seat b. Team is by parity: even seats are team 0 and odd
                    // seats team 1, so seat 3 joins team 1. The wire order of the part slots here
                    // is head, leg, body, shield, extra, weapon.
                    MathUtil.init();
                    byte b = packet.getInputStream().readByte();
                    new StringBuffer("join index= ").append(b);
                    MathUtil.init();
                    PlayerManager.players[b] = new Boss();
                    PlayerManager.players[b].teamId = (byte) ((b % 2 == 0) ? 0 : 1);
                    PlayerManager.players[b].playerId = packet.getInputStream().readInt();
                    PlayerManager.players[b].nameTag = packet.getInputStream().readUTF();
                    PlayerManager.players[b].clanId = packet.getInputStream().readShort();
                    PlayerManager.players[b].expGained = packet.getInputStream().readInt();
                    // Level is recomputed from the experience just read, so expGained must be set
                    // first.
                    PlayerManager.players[b].updateLevel();
                    PlayerManager.players[b].headSlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].legSlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].bodySlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].shieldSlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].extraSlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].weaponSlot = packet.getInputStream().readShort();
                    PlayerManager.players[b].kind = packet.getInputStream().readByte();
                    if (PlayerManager.players[b].isSkillKind()) {
                        PlayerManager.players[b].state = 2;
                    }
                    new StringBuffer("joint id= ").append(PlayerManager.players[b].playerId).append(", name=").append(PlayerManager.players[b].nameTag).append(", exp=").append(PlayerManager.players[b].expGained).append(" head= ").append(PlayerManager.players[b].headSlot).append(" leg= ").append(PlayerManager.players[b].legSlot).append(" body=").append(PlayerManager.players[b].bodySlot).append(" hat= ").append(PlayerManager.players[b].shieldSlot).append(" wp= ").append(PlayerManager.players[b].weaponSlot).append(" ??? isAvenger ").append(PlayerManager.players[b].kind);
                    MathUtil.init();
                    // When the joining id is the local player's, the seat becomes the selected
                    // player and the local strength is copied into the seat's Boss.
                    if (PlayerManager.players[b].playerId == MyMidlet.localPlayer.playerId) {
                        TrainingScreen.selectedPlayer = b;
                        MyMidlet.localPlayer.slotIndex = b;
                        PlayerManager.players[b].strength = MyMidlet.localPlayer.strength;
                    }
                    // Host id and the two score bytes belong to the room and are read between the
                    // player fields.
                    Game.room.setHostId(packet.getInputStream().readInt());
                    Game.room.scoreHigh = packet.getInputStream().readByte();
                    Game.room.scoreLow = packet.getInputStream().readByte();
                    MathUtil.init();
                    // A guild id of -1 means no icon short follows. Any other value replaces the
                    // clanId read earlier from a short and is followed by the icon id.
                    int guildId = packet.getInputStream().readInt();
                    if (guildId != -1) {
                        PlayerManager.players[b].slot = new CardSlot();
                        PlayerManager.players[b].clanId = guildId;
                        PlayerManager.players[b].slot.iconId = packet.getInputStream().readShort();
                    }
                    PlayerManager.players[b].seat = packet.getInputStream().readByte();
                    RoomScreen room = Game.room;
                    new StringBuffer().append(PlayerManager.players[b].nameTag).append(" vừa vào bàn point = ").append(PlayerManager.players[b].seat);
                    RoomScreen.onIdle();
                    break;
                }

                case 9: {
                    // Chat line from a sender, shown through the sink on every screen except the
                    // main menu; it is still read there to keep the stream consistent.
                    int senderId = packet.getInputStream().readInt();
                    String message = packet.getInputStream().readUTF();
                    if (Game.currentScreen != MainMenuScreen.getInstance()) {
                        sink.sendMessage(message, senderId);
                    }
                    break;
                }

                case 10: {
                    // An empty alert string shows nothing, but a visible Notice is hidden in both
                    // cases.
                    String alert = packet.getInputStream().readUTF();
                    if (!alert.equals("")) {
                        sink.displayMessage(alert);
                    }
                    if (Notice.visible) {
                        Notice.hide();
                    }
                    break;
                }

                case 11: {
                    // The leading short is dropped; the id and type string are handed to the
                    // sink's handleReply.
                    packet.getInputStream().readShort();
                    int kickId = packet.getInputStream().readInt();
                    String kickType = packet.getInputStream().readUTF();
                    sink.handleReply(kickId, kickType);
                    new StringBuffer("NHAN M KICK id: ").append(kickId);
                    MathUtil.init();
                    break;
                }

                case 12:
                    break;

                case 14: {
                    // A player leaves and a new host id follows. If the leaver is the local
                    // player, every seat is emptied. Otherwise, on the play screen the leaver's
                    // seat is marked state 5, or nulled when roomLevel is 7. On the training
                    // screen with roomLevel other than 7, the camera then follows the current
                    // player.
                    int leaveId = packet.getInputStream().readInt();
                    new StringBuffer("ID leave").append(leaveId);
                    MathUtil.init();
                    int hostId = packet.getInputStream().readInt();
                    RoomScreen clearRoom = Game.room;
                    RoomScreen.clearPlayer(leaveId);
                    Game.room.setHostId(hostId);
                    if (leaveId == MyMidlet.localPlayer.playerId) {
                        for (int idx = 0; idx < PlayerManager.players.length; idx++) {
                            PlayerManager.players[idx] = null;
                        }
                    } else {
                        if (Game.currentScreen == Game.playScreen) {
                            for (int idx = 0; idx < PlayerManager.players.length; idx++) {
                                Boss p = PlayerManager.players[idx];
                                if ((p == null) || (leaveId != p.playerId)) {
                                    continue;
                                }
                                if (RoomScreen.roomLevel != 7) {
                                    PlayerManager.players[idx].state = 5;
                                } else {
                                    PlayerManager.players[idx] = null;
                                }
                                break;
                            }
                        }
                        if ((RoomScreen.roomLevel != 7) && (Game.currentScreen == TrainingScreen.instance)) {
                            TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                        }
                    }
                    // Percentages are recomputed and all waiters are notified whatever the branch,
                    // so a reader blocked in waitLock by an earlier packet can proceed.
                    RoomScreen.refreshPercentages();
                    SysUtil.notifyAllLock();
                    new StringBuffer("<< LeaveBoard ID : ").append(leaveId);
                    MathUtil.init();
                    break;
                }

                case 16: {
                    // Ready state of one player, passed to the sink together with that player's
                    // id.
                    int cPlayerId = packet.getInputStream().readInt();
                    boolean ready = packet.getInputStream().readBoolean();

                    sink.selectItem(cPlayerId, ready);
                    break;
                }

                case 17:
                    break;

                case 19: {
                    // The leading short is dropped and the int is the room's new bet.
                    packet.getInputStream().readShort();
                    int betTime = packet.getInputStream().readInt();
                    Game.room.setBet(betTime);
                    new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(betTime);
                    MathUtil.init();
                    break;
                }

                case 20: {
                    // Round start. The pending bullet-image count restarts at 0 before any gun is
                    // requested. The map id byte and a seed byte follow, then eight fixed seats,
                    // the round mode, and the list of guns in use.
                    BulletEffect.pending = 0;
                    MathUtil.init();
                    byte mapId = packet.getInputStream().readByte();
                    new StringBuffer("MAP ID= ").append(mapId);
                    MathUtil.init();
                    byte seed = packet.getInputStream().readByte();

                    short[] px = new short[8];
                    short[] py = new short[8];
                    short[] energy = new short[8];
                    short[] hp = new short[8];
                    short[] armor = new short[8];

                    // Each of the eight seats starts with an x short. An x of -1 marks an empty
                    // seat: y is set to -1 and nothing more is read for it. Otherwise y, energy,
                    // an hp short only when roomLevel is 5 (elsewhere hp copies energy) and armor
                    // follow.
                    for (int slot = 0; slot < 8; slot++) {
                        px[slot] = packet.getInputStream().readShort();
                        if (px[slot] != -1) {
                            py[slot] = packet.getInputStream().readShort();
                            energy[slot] = packet.getInputStream().readShort();
                            if (RoomScreen.roomLevel == 5) {
                                hp[slot] = packet.getInputStream().readShort();
                            } else {
                                hp[slot] = energy[slot];
                            }
                            armor[slot] = packet.getInputStream().readShort();
                        } else {
                            py[slot] = -1;
                        }
                        new StringBuffer("X= ").append(px[slot]).append(" Y= ").append(py[slot]).append(" curr HP= ").append(hp[slot]);
                        MathUtil.init();
                    }

                    byte roundMode = packet.getInputStream().readByte();
                    byte gunCount = packet.getInputStream().readByte();
                    new StringBuffer("co tong cong ").append(gunCount).append(" loai sung");
                    MathUtil.init();
                    for (int gunIndex = 0; gunIndex < gunCount; gunIndex++) {
                        short gunId = packet.getInputStream().readShort();
                        new StringBuffer("gun ID+ ").append(gunId);
                        MathUtil.init();
                        // Each gun whose bullet image is not loaded yet is requested and counted.
                        // Type 0 and -40 packets later count down, and the last one to arrive
                        // triggers a reload request when off the play screen.
                        if (!BulletEffect.isLoaded(gunId)) {
                            NetworkClient.getInstance().requestItem(gunId);
                            BulletEffect.pending++;
                        }
                    }
                    // The play screen is created on demand, so the first round can start before
                    // any play screen exists.
                    if (Game.playScreen == null) {
                        Game.playScreen = new TrainingScreen();
                    }
                    Game.playScreen.initTraining(seed, px, py, energy, hp, armor, roundMode);
                    Game.menuScroller.opened = false;
                    ShotControl.reset();
                    // The spawn flag is set only after the board is fully set up, so the next turn
                    // packet hides the dialog once.
                    pendingSpawn = true;
                    break;
                }

                case 21: {
                    // Move message - update player position
                    byte playerIndex = packet.getInputStream().readByte();
                    short nextX = packet.getInputStream().readShort();
                    short nextY = packet.getInputStream().readShort();

                    // The target is stored even when the player is already there, so later
                    // movement code always sees the server's latest position.
                    PlayerManager.players[playerIndex].targetX = nextX;
                    PlayerManager.players[playerIndex].targetY = nextY;

                    if ((PlayerManager.players[playerIndex].posX != nextX) ||
                            (PlayerManager.players[playerIndex].posY != nextY)) {
                        PlayerManager manager = TrainingScreen.playerManager;
                        PlayerManager.setNextPosition(playerIndex, nextX, nextY);

                        // Only players other than the selected one who have not been flagged as
                        // moved make this reader wait; a -64 packet sets that flag.
                        if ((playerIndex != TrainingScreen.selectedPlayer) &&
                                !PlayerManager.players[playerIndex].moved) {
                            SysUtil.waitLock();
                        }
                    }
                    break;
                }

                case 22:
                // Shot, which arrives as type 22 or 84 with one layout. After the fixed header,
                // the bullet type decides which optional bytes follow: an extra byte for 17 and
                // 19, ShotControl angle and power for 14 and 40, and an angle only for 44, 45 and
                // 47. The shot flag, a bullet count and one path per bullet come next, then the
                // super type.
                case 84: {
                    Notice.hide();
                    byte shootType = packet.getInputStream().readByte();
                    new StringBuffer("TYPE SHOOT= ").append(shootType);
                    MathUtil.init();
                    byte critical = packet.getInputStream().readByte();
                    new StringBuffer("FIRE ARMY critical= ").append(critical);
                    MathUtil.init();
                    byte shooterIndex = packet.getInputStream().readByte();
                    byte bulletType = packet.getInputStream().readByte();
                    new StringBuffer("BULLET TYPE= ").append(bulletType);
                    MathUtil.init();
                    short power = packet.getInputStream().readShort();
                    short angle = packet.getInputStream().readShort();
                    short force = packet.getInputStream().readShort();
                    byte extra = 0;
                    if ((bulletType == 17) || (bulletType == 19)) {
                        extra = packet.getInputStream().readByte();
                    }
                    if ((bulletType == 14) || (bulletType == 40)) {
                        ShotControl.angle = packet.getInputStream().readByte();
                        ShotControl.power = packet.getInputStream().readByte();
                    }
                    if ((bulletType == 44) || (bulletType == 45) || (bulletType == 47)) {
                        ShotControl.angle = packet.getInputStream().readByte();
                        new StringBuffer("ANGLE= ").append(ShotControl.angle);
                        MathUtil.init();
                    }
                    byte shotFlag = packet.getInputStream().readByte();
                    byte bulletCount = packet.getInputStream().readByte();
                    ShotControl.count = bulletCount;
                    new StringBuffer("NBULL= ").append(bulletCount);
                    MathUtil.init();
                    short[][] pathX = new short[bulletCount][];
                    short[][] pathY = new short[bulletCount][];
                    short[][] hitX = new short[bulletCount][];
                    short[][] hitY = new short[bulletCount][];
                    // Each bullet starts with a point count. Shoot type 0 sends the first point as
                    // two absolute shorts and every later point as byte deltas that are added up:
                    // a start of (100, 50) with deltas (3, -2) and (3, -1) gives (103, 48) then
                    // (106, 47). Shoot type 1 sends every point as absolute shorts.
                    for (int bullet = 0; bullet < bulletCount; bullet++) {
                        short length = packet.getInputStream().readShort();
                        new StringBuffer("LENT= ").append(length);
                        MathUtil.init();
                        short[] deltaX = new short[length];
                        short[] deltaY = new short[length];
                        short[] pointX = new short[length];
                        short[] pointY = new short[length];
                        if (shootType == 0) {
                            for (int step = 0; step < length; step++) {
                                if (step == 0) {
                                    deltaX[step] = packet.getInputStream().readShort();
                                    deltaY[step] = packet.getInputStream().readShort();
                                    pointX[step] = deltaX[step];
                                    pointY[step] = deltaY[step];
                                } else if ((step == length - 1) && (bulletType == 49)) {
                                    // A failure while reading that last point is swallowed here,
                                    // so parsing carries on with the hit list and the super type.
                                    try {
                                        pointX[step] = packet.getInputStream().readShort();
                                        pointY[step] = packet.getInputStream().readShort();
                                        if (bulletType == 49) {
                                            Pos.x = packet.getInputStream().readByte();
                                            Pos.y = packet.getInputStream().readByte();
                                            if (Popup.isAdvanced()) {
                                                Pos.x /= 2;
                                                Pos.y /= 2;
                                            }
                                        }
                                    } catch (Exception e2) {
                                        MathUtil.init();
                                    }
                                    break;
                                } else {
                                    deltaX[step] = packet.getInputStream().readByte();
                                    deltaY[step] = packet.getInputStream().readByte();
                                    pointX[step] = ((short) (pointX[(step - 1)] + deltaX[step]));
                                    pointY[step] = ((short) (pointY[(step - 1)] + deltaY[step]));
                                }
                                if (bulletType == 17) {
                                    new StringBuffer("xPaint= ").append(pointX[step]).append("yPaint= ").append(pointY[step]);
                                    MathUtil.init();
                                }
                            }
                        }
                        if (shootType == 1) {
                            for (int step = 0; step < length; step++) {
                                pointX[step] = packet.getInputStream().readShort();
                                pointY[step] = packet.getInputStream().readShort();
                            }
                        }
                        pathX[bullet] = pointX;
                        pathY[bullet] = pointY;
                        // Only bullet type 48 carries a hit list per bullet, given as a count byte
                        // and coordinate shorts. For other bullet types hitX and hitY keep null
                        // entries.
                        if (bulletType == 48) {
                            short[] hitsX = new short[packet.getInputStream().readByte()];
                            short[] hitsY = new short[hitsX.length];
                            for (int step = 0; step < hitsX.length; step++) {
                                hitsX[step] = packet.getInputStream().readShort();
                                hitsY[step] = packet.getInputStream().readShort();
                                new StringBuffer("xHit= ").append(hitsX[step]);
                                MathUtil.init();
                            }
                            hitX[bullet] = hitsX;
                            hitY[bullet] = hitsY;
                        }
                    }
                    byte superType = packet.getInputStream().readByte();
                    new StringBuffer("type sieu cao= ").append(superType);
                    MathUtil.init();
                    // The super coordinates stay -1 unless the super type is 1 or 2.
                    short superX = -1;
                    short superY = -1;
                    if ((superType == 1) || (superType == 2)) {
                        superX = packet.getInputStream().readShort();
                        superY = packet.getInputStream().readShort();
                        new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY);
                        MathUtil.init();
                    }
                    // All parsed arrays go to the shooter's Boss. On the play screen the reader
                    // then waits.
                    PlayerManager.players[shooterIndex].onShot(critical, shooterIndex, power, angle, bulletType, pathX, pathY, shotFlag, extra, force, hitX, hitY, superX, superY);
                    if (Game.currentScreen == Game.playScreen) {
                        SysUtil.waitLock();
                    }
                    break;
                }

                case 24: {
                    MathUtil.init();
                    // Next turn: the player index and two time shorts, an effect list of id byte
                    // and value short pairs, and the countdown seconds. The turn-pending flag is
                    // cleared before the player manager switches turns.
                    byte playerIdx = packet.getInputStream().readByte();
                    short turnTime = packet.getInputStream().readShort();
                    short roundTime = packet.getInputStream().readShort();
                    Boss.turnPending = false;
                    new StringBuffer(">>>>>>>>>>> ").append(turnTime).append(" ").append(roundTime);
                    MathUtil.init();

                    TrainingScreen.playerManager.setNextPlayer(playerIdx, turnTime, roundTime);
                    byte effectCount = packet.getInputStream().readByte();
                    // The score arrays are replaced with exactly effectCount entries, so a count
                    // of 0 empties them.
                    TrainingScreen.scoreIds = new int[effectCount];
                    TrainingScreen.scoreValues = new int[effectCount];
                    for (int i = 0; i < effectCount; i++) {
                        TrainingScreen.scoreIds[i] = packet.getInputStream().readByte();
                        TrainingScreen.scoreValues[i] = packet.getInputStream().readShort();
                    }
                    TrainingScreen.countdown.seconds = packet.getInputStream().readByte();
                    new StringBuffer("TIME ============================").append(TrainingScreen.countdown.seconds);
                    MathUtil.init();
                    TrainingScreen.actorList.frame = 0;
                    // Only the first turn after a round start hides the dialog, and only when the
                    // play screen is current.
                    if (pendingSpawn) {
                        pendingSpawn = false;
                        if (Game.currentScreen == Game.playScreen) {
                            Game.hideDialog();
                        }
                    }
                    if (TrainingScreen.trainingMode) {
                        TutorialScreen.aimLocked = true;
                    }
                    break;
                }

                case 25: {
                    // Two signed bytes passed unchanged to TrainingScreen.setAimAngle.
                    byte windX = packet.getInputStream().readByte();
                    byte windY = packet.getInputStream().readByte();
                    TrainingScreen.setAimAngle(windX, windY);
                    new StringBuffer("Nhan Message: CHANGE WIND: ").append(windX).append(" : ").append(windY);
                    MathUtil.init();
                    break;
                }

                case 26: {
                    // Item use by the player in the given seat, applied through useItem with true
                    // and 0 as fixed arguments.
                    byte userIndex = packet.getInputStream().readByte();
                    byte itemId = packet.getInputStream().readByte();
                    short itemValue = packet.getInputStream().readShort();
                    new StringBuffer("USED ITEM = ").append(itemId);
                    MathUtil.init();
                    PlayerManager.players[userIndex].useItem(itemId, true, 0, itemValue);
                    break;
                }

                case 27:
                    break;

                case 29: {
                    // Friend list. The part slots here arrive in the order head, shield, body,
                    // leg, extra, weapon, which differs from the join packet. Each friend gets a
                    // new CardSlot holding only the icon id.
                    MenuList friends = new MenuList("friendList");

                    byte friendCount = packet.getInputStream().readByte();
                    for (int i = 0; i < friendCount; i++) {
                        Boss friend = new Boss();
                        friend.playerId = packet.getInputStream().readInt();
                        friend.nameTag = packet.getInputStream().readUTF();
                        friend.headSlot = packet.getInputStream().readShort();
                        friend.shieldSlot = packet.getInputStream().readShort();
                        friend.bodySlot = packet.getInputStream().readShort();
                        friend.legSlot = packet.getInputStream().readShort();
                        friend.extraSlot = packet.getInputStream().readShort();
                        friend.weaponSlot = packet.getInputStream().readShort();
                        friend.expGained = packet.getInputStream().readInt();
                        friend.updateLevel();
                        friend.grade = packet.getInputStream().readByte();

                        friend.slot = new CardSlot();
                        friend.slot.iconId = packet.getInputStream().readShort();
                        friends.addElement(friend);
                    }
                    sink.updateList(friends);
                    Notice.hide();
                    break;
                }

                case 32:
                    // The single byte is read and dropped.
                    packet.getInputStream().readByte();
                    break;

                case 33: {
                    // One request byte forwarded to the sink.
                    byte request = packet.getInputStream().readByte();
                    sink.sendRequest(request);
                    break;
                }

                case 34:
                    break;

                case 36: {
                    // The entries carry no count: int and UTF pairs are read until the stream
                    // reports no bytes left.
                    MenuList results = new MenuList("searchList");
                    while (packet.getInputStream().available() > 0) {
                        ItemData2 entry = new ItemData2();
                        entry.selectedIndex = packet.getInputStream().readInt();
                        entry.label = packet.getInputStream().readUTF();
                        results.addElement(entry);
                    }
                    sink.handleSelections(results);
                    break;
                }

                case 45: {
                    String infoText = packet.getInputStream().readUTF();

                    sink.displayText(infoText);
                    break;
                }

                case 47:
                    // The UTF string is read and dropped.
                    packet.getInputStream().readUTF();
                    break;

                case 48: {
                    UiActions actions = sink;
                    // Two strings arrive; only the first reaches the download prompt, and the
                    // second is dropped.
                    String downloadText = packet.getInputStream().readUTF();
                    packet.getInputStream().readUTF();
                    actions.promptDownload(downloadText);
                    break;
                }

                case 50: {
                    // Round result: winning team, a short id, a bonus int, a seconds short, then a
                    // signed count of score shorts. A count of 0 or less leaves an empty score
                    // array.
                    byte winTeam = packet.getInputStream().readByte();
                    short winId = packet.getInputStream().readShort();
                    int winBonus = packet.getInputStream().readInt();
                    short seconds = packet.getInputStream().readShort();
                    short[] playerScores = new short[0];
                    byte entryCount = packet.getInputStream().readByte();
                    if (entryCount > 0) {
                        playerScores = new short[entryCount];
                        for (int i = 0; i < entryCount; i++) {
                            playerScores[i] = packet.getInputStream().readShort();
                        }
                    }
                    // After the result is shown the room finishes the round with a countdown of 5,
                    // and every waiter is notified so a reader blocked during the round can go on.
                    Game.playScreen.showResult(winTeam, winId, winBonus, seconds, playerScores);
                    Game.room.finishRound();
                    Game.room.countdown = 5;
                    new StringBuffer("<< team Win ").append(winTeam).append(" moneyBonus ").append(winBonus);
                    MathUtil.init();
                    SysUtil.notifyAllLock();
                    break;
                }

                case 51: {
                    // HP change for one seat. The fields are read even when the seat is empty, so
                    // the stream stays aligned.
                    byte index = packet.getInputStream().readByte();
                    new StringBuffer("who update HP= ").append(index);
                    MathUtil.init();
                    int nextHp = packet.getInputStream().readUnsignedShort();
                    byte pixel = packet.getInputStream().readByte();
                    byte state = packet.getInputStream().readByte();
                    if (PlayerManager.players[index] != null) {
                        PlayerManager.players[index].updateHp(nextHp, pixel);

                        // The previous hpState is compared before being overwritten, so a player
                        // going from state 2 to incoming state 0 adds one thank-you line to the
                        // chat list.
                        if ((PlayerManager.players[index].hpState == 2) && (state == 0)) {
                            String reviveMsg = PlayerManager.players[index].nameTag + ": Cám ơn đồng đội đã cứu mình!";
                            TrainingScreen.chatList.addElement(reviveMsg);
                        }
                        PlayerManager.players[index].hpState = state;
                        // State 2 starts a revive timer with a maximum of 25. State 3 clears the
                        // seat, but never the local player's seat.
                        if (state == 2) {
                            PlayerManager.players[index].revived = true;
                            PlayerManager.players[index].reviveTimer = 0;
                            PlayerManager.players[index].reviveMax = 25;
                        } else if ((state == 3) && (PlayerManager.players[index] != PlayerManager.getLocalPlayer())) {
                            PlayerManager.players[index] = null;
                        }
                        new StringBuffer("Nhan Message: UPDATE HP: ").append(index).append(" nextHP: ").append(nextHp).append(" pixel= ").append(pixel);
                        MathUtil.init();
                    }
                    break;
                }

                case 52: {
                    // Money bonus. The total int replaces the local player's xu outright rather
                    // than adding the bonus to it, and only when the id is the local player's. On
                    // the play screen the bonus amount is shown for whichever player id it names.
                    int bonusPlayerId = packet.getInputStream().readInt();
                    new StringBuffer().append(bonusPlayerId).append(" whoBonus");
                    MathUtil.init();
                    int bonusMoney = packet.getInputStream().readInt();
                    int totalMoney = packet.getInputStream().readInt();
                    if (bonusPlayerId == MyMidlet.localPlayer.playerId) {
                        MyMidlet.localPlayer.xu = totalMoney;
                        MyMidlet.localPlayer.xuLabel = Format.formatMoney(totalMoney);
                    }
                    if (Game.currentScreen == Game.playScreen) {
                        Game.playScreen.onChatCommand(bonusMoney, bonusPlayerId);
                    }
                    new StringBuffer("<< BonusMoney ID ").append(bonusPlayerId).append(" Money ").append(bonusMoney);
                    MathUtil.init();
                    break;
                }

                case 53: {
                    MathUtil.init();
                    // Seat index and two shorts passed unchanged to PlayerManager.teleportPlayer.
                    byte carryIndex = packet.getInputStream().readByte();
                    short transformSlot = packet.getInputStream().readShort();
                    short transformTarget = packet.getInputStream().readShort();
                    PlayerManager manager = TrainingScreen.playerManager;
                    PlayerManager.teleportPlayer(carryIndex, transformSlot, transformTarget);
                    break;
                }

                case 59: {
                    // One seat index passed to TrainingScreen.setTankAlive.
                    byte tankIndex = packet.getInputStream().readByte();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.setTankAlive(tankIndex);
                    break;
                }

                case 63: {
                    String getString = packet.getInputStream().readUTF();
                    String getStringCode = packet.getInputStream().readUTF();
                    String destStringCode = packet.getInputStream().readUTF();
                    KeyValuePair stringCode = new KeyValuePair();
                    stringCode.key = getStringCode;
                    stringCode.value = destStringCode;
                    Game.showConfirm(getString, new MenuItem(Strings.yesLabel(), this, 1000, stringCode),
                            new MenuItem(Strings.noLabel(), this, 1001, null));
                    new StringBuffer("text: ").append(getString).append("    data: ").append(getStringCode).append("    to: ").append(destStringCode);
                    MathUtil.init();
                    break;
                }

                case 64:
                    break;

                case 70:
                    break;

                case 71: {
                    // An int and a byte passed to the sink's moveItem, then the room percentages
                    // are recomputed.
                    int receive = packet.getInputStream().readInt();
                    byte arg = packet.getInputStream().readByte();
                    sink.moveItem(receive, arg);
                    RoomScreen.refreshPercentages();
                    break;
                }

                case 75: {
                    // Ignored while the play screen is current, before anything is read. Otherwise
                    // the new map id replaces the room's map, the old holes and map sprites are
                    // dropped, and the map manager loads the new one.
                    if (Game.currentScreen == Game.playScreen) {
                        break;
                    }
                    byte newMapId = packet.getInputStream().readByte();
                    new StringBuffer("Map ID = ").append(newMapId);
                    MathUtil.init();
                    RoomScreen.mapId = newMapId;
                    MapManager.holeInfos.removeAllElements();
                    MapManager.maps.removeAllElements();
                    System.gc();
                    TrainingScreen.mapManager.loadMap(newMapId);
                    System.out.println("CLEAR MAP");
                    break;
                }

                case 76: {
                    // Enter a board: mode and level go to RoomScreen statics before the board is
                    // opened and the room screen entered.
                    byte roomMode = packet.getInputStream().readByte();
                    RoomScreen.roomMode = roomMode;
                    byte boardId = packet.getInputStream().readByte();
                    String boardName = packet.getInputStream().readUTF();
                    byte roomLevel = packet.getInputStream().readByte();
                    RoomScreen.roomLevel = roomLevel;
                    new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName).append("roomleve= ").append(roomLevel);
                    MathUtil.init();
                    InventoryScreen.openBoard(boardId, boardName);
                    Game.room.enter();
                    break;
                }

                case 78: {
                    // The boolean selects between two layouts. True brings a found-player list of
                    // name, id, level, one skipped int, two skipped unsigned bytes and five shorts
                    // per entry. False brings an invitation: text, mode, board and label.
                    boolean isAvailable = packet.getInputStream().readBoolean();

                    if (isAvailable) {
                        byte foundCount = packet.getInputStream().readByte();
                        MenuList searchList = new MenuList("find player");
                        for (int i = 0; i < foundCount; i++) {
                            ItemData2 info = new ItemData2();
                            info.label = packet.getInputStream().readUTF();
                            info.selectedIndex = packet.getInputStream().readInt();
                            info.level = packet.getInputStream().readByte();
                            packet.getInputStream().readInt();

                            packet.getInputStream().readUnsignedByte();
                            packet.getInputStream().readUnsignedByte();

                            for (int j = 0; j < 5; j++) {
                                // The level byte picks the grid row, so a level outside the grid
                                // throws and the outer catch ends the packet.
                                info.grid[info.level][j] = packet.getInputStream().readShort();
                            }
                            searchList.addElement(info);
                        }
                        Game.hideDialog();
                        // the first commit's SearchScreen.init()/show(): this handler and its empty
                        // method, the pair every tab calls here, so the list reaches no screen
                        ActionHandler.getInstance();
                        ActionHandler.doNothing();
                    } else {
                        MathUtil.init();
                        String inviteText = packet.getInputStream().readUTF();
                        byte inviteMode = packet.getInputStream().readByte();
                        byte inviteBoard = packet.getInputStream().readByte();
                        String inviteLabel = packet.getInputStream().readUTF();
                        // The invitation's mode, board and label ride on the yes item (command
                        // 1002), which onResult turns into openBoard and joinRoom.
                        ItemInfo roomId = new ItemInfo();
                        roomId.columnIndex = inviteMode;
                        roomId.rowIndex = inviteBoard;
                        roomId.label = inviteLabel;
                        Game.showConfirm(inviteText, new MenuItem(Strings.yesLabel(), this, 1002, roomId),
                                new MenuItem(Strings.noLabel(), this, 1001, null));
                    }
                    break;
                }

                case 80: {
                    // One seat index passed to TrainingScreen.setTankIdle.
                    byte tankIndex = packet.getInputStream().readByte();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.setTankIdle(tankIndex);
                    break;
                }

                case 83: {
                    // Back to the main menu: extra players are cleared before a single waiter is
                    // notified.
                    MathUtil.init();
                    MainMenuScreen.getInstance().enter();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.clearExtraPlayers();
                    SysUtil.notifyLock();
                    break;
                }

                case 86: {
                    // Title, data string and a type byte handed to the sink's showDialog.
                    String dialogTitle = packet.getInputStream().readUTF();
                    String bData = packet.getInputStream().readUTF();
                    byte dialogType = packet.getInputStream().readByte();
                    sink.showDialog(dialogTitle, bData, dialogType);
                    new StringBuffer("B= ").append(bData);
                    MathUtil.init();
                    break;
                }

                case 87: {
                    // Only the local player's name tag changes; Boss.self keeps its own copy.
                    String myName = packet.getInputStream().readUTF();
                    new StringBuffer("myName= ").append(myName);
                    MathUtil.init();
                    MyMidlet.localPlayer.nameTag = myName;
                    break;
                }

                case 88: {
                    // The list is always replaced, but only list type 0 carries entries, so any
                    // other type leaves it empty.
                    Game.panel.detailInfo = new MenuList("");
                    byte listType = packet.getInputStream().readByte();
                    if (listType == 0) {
                        byte noticeCount = packet.getInputStream().readByte();
                        for (int i = 0; i < noticeCount; i++) {
                            Notice notice = new Notice();

                            notice.alignX = packet.getInputStream().readByte();
                            notice.title = packet.getInputStream().readUTF();
                            notice.hint = packet.getInputStream().readUTF();
                            // Hints are wrapped at panelWidth - 10 with the fixed-width wrapper as
                            // they are read.
                            notice.lines = Fonts.fixedWrapper.wrapText(notice.hint, InventoryScreen.panelWidth - 10);
                            notice.alignY = packet.getInputStream().readByte();
                            notice.ofsX = packet.getInputStream().readInt();
                            notice.ofsY = packet.getInputStream().readInt();
                            // lineGap is ofsX as a percentage of ofsY, clamped to 0..100: 30 and
                            // 120 give 25, and 150 and 100 give 150, clamped to 100. An ofsY of 0
                            // throws an ArithmeticException that ends the packet.
                            notice.lineGap = notice.ofsX * 100 / notice.ofsY;
                            if (notice.lineGap > 100) {
                                notice.lineGap = 100;
                            }
                            if (notice.lineGap < 0) {
                                notice.lineGap = 0;
                            }
                            notice.padding = packet.getInputStream().readInt();
                            notice.style = packet.getInputStream().readByte();
                            // The style is stored one higher than the wire value.
                            notice.style++;
                            Game.panel.detailInfo.addElement(notice);
                        }
                    }
                    // The missions view is shown only if active3 is not set on the panel; the
                    // notice is hidden either way.
                    if (!Game.panel.active3) {
                        Game.panel.showMissions();
                        Game.panel.show();
                    }
                    Notice.hide();
                    break;
                }

                case 89: {
                    // Places a new bot Boss in the given seat. A flag byte of 0 means true. Type 5
                    // then starts a bubble and type 6 a walker drop, and other types only place
                    // the bot.
                    Boss gift = new Boss();
                    gift.slotIndex = packet.getInputStream().readByte();
                    byte giftType = packet.getInputStream().readByte();
                    gift.headSlot = packet.getInputStream().readShort();
                    gift.posX = packet.getInputStream().readShort();
                    gift.posY = packet.getInputStream().readShort();
                    boolean giftFlag = packet.getInputStream().readByte() == 0;
                    new StringBuffer("GIFT x= ").append(gift.posX).append(" gift Y= ").append(gift.posY).append("------------------------- index= ").append(gift.slotIndex).append(" head= ").append(gift.headSlot);
                    MathUtil.init();
                    boolean flag = MyMidlet.localPlayer.playerId != gift.playerId;
                    gift.init(gift.posX, gift.posY, flag, gift.facing, gift.maxHp, 1000);
                    gift.isBot = true;
                    PlayerManager.players[gift.slotIndex] = gift;

                    if (giftType == 5) {
                        gift.startBubble(giftFlag);
                    }
                    if (giftType == 6) {
                        gift.startWalkerDrop(giftFlag);
                    }
                    break;
                }

                case 92:
                    // Solid land ids: a short count followed by that many shorts, replacing the
                    // whole array.
                    MapManager.solidLandIds = new short[packet.getInputStream().readShort()];
                    for (int tile = 0; tile < MapManager.solidLandIds.length; tile++) {
                        MapManager.solidLandIds[tile] = packet.getInputStream().readShort();
                        new StringBuffer("is Destroy tile= ").append(MapManager.solidLandIds[tile]);
                        MathUtil.init();
                    }
                    break;

                case 93: {
                    // Move target for a seat. Kind 0 goes through PlayerManager.setMoveTarget.
                    // Other kinds are set to state 1 with the target directly, unless the seat is
                    // the local player's. The camera follows the mover in every case.
                    byte moverIndex = packet.getInputStream().readByte();
                    short moveTargetX = packet.getInputStream().readShort();
                    short moveTargetY = packet.getInputStream().readShort();

                    if (PlayerManager.players[moverIndex].kind == 0) {
                        PlayerManager manager = TrainingScreen.playerManager;
                        PlayerManager.setMoveTarget(moverIndex, moveTargetX, moveTargetY);
                    } else if (moverIndex != MyMidlet.localPlayer.slotIndex) {
                        PlayerManager.players[moverIndex].state = 1;
                        PlayerManager.players[moverIndex].targetX = moveTargetX;
                        PlayerManager.players[moverIndex].targetY = moveTargetY;
                    }
                    TrainingScreen.camera.setTargetIndex(moverIndex);

                    // Only kind 0 movers on the play screen make the reader wait.
                    if ((Game.currentScreen == Game.playScreen) && (PlayerManager.players[moverIndex].kind == 0)) {
                        SysUtil.waitLock();
                    }
                    break;
                }

                case 95: {
                    MathUtil.init();
                    // Seat index and new state passed to setState; the reader waits on the play
                    // screen.
                    byte stateIndex = packet.getInputStream().readByte();
                    byte newState = packet.getInputStream().readByte();
                    PlayerManager.players[stateIndex].setState(newState);
                    if (Game.currentScreen == Game.playScreen) {
                        SysUtil.waitLock();
                    }
                    break;
                }

                case 96: {
                    // The victim is marked blocked and bloodied and the attacker's turnState
                    // becomes 3 before the reader waits on the play screen.
                    byte attackerIndex = packet.getInputStream().readByte();
                    byte victimIndex = packet.getInputStream().readByte();
                    PlayerManager.players[victimIndex].blocked = true;
                    PlayerManager.players[victimIndex].bloodied = true;
                    PlayerManager.players[attackerIndex].turnState = 3;
                    if (Game.currentScreen == Game.playScreen) {
                        SysUtil.waitLock();
                    }
                    break;
                }

                case 97: {
                    // Experience reward message
                    short expAmount = packet.getInputStream().readShort();
                    MyMidlet.localPlayer.expGained = packet.getInputStream().readInt();
                    MyMidlet.localPlayer.updateLevel();
                    new StringBuffer("expAdd= ").append(expAmount);
                    MathUtil.init();
                    packet.getInputStream().readByte();

                    // The amount floats over the selected seat only on the play screen, for a
                    // non-zero amount and an occupied seat.
                    if ((Game.currentScreen == Game.playScreen) && (expAmount != 0) && (PlayerManager.players[TrainingScreen.selectedPlayer] != null)) {
                        PlayerManager.players[TrainingScreen.selectedPlayer].setExp(expAmount);
                    }
                    break;
                }

                case 100: {
                    // The seat's player celebrates, then the end of the turn is signalled.
                    byte luckyIndex = packet.getInputStream().readByte();
                    new StringBuffer("Lucky ").append(luckyIndex);
                    MathUtil.init();
                    PlayerManager.players[luckyIndex].celebrate();
                    TrainingScreen.notifyTurnEnded();
                    break;
                }

                case 101:
                    break;
                case 102:
                    break;
                case 103: {
                    // Shop. The tab count fixes the rows of Boss.itemSlots and the tab bookkeeping
                    // arrays. On a narrow screen one extra fixed tab is added at the end. Each tab
                    // brings an id, a name, a max page and its items. A name with a newline gives
                    // two labels; a one-line name gets an empty second label.
                    Notice.hide();
                    MathUtil.init();

                    boolean isWideScreen = Game.screenWidth > 2 * InventoryScreen.panelWidth;

                    byte shopMsgType = packet.getInputStream().readByte();
                    int tabCount = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("num TS= ").append(tabCount);
                    MathUtil.init();

                    Boss.itemSlots = new Item[tabCount][];

                    // With 4 tabs on a narrow screen the array has 5 rows, and row 4 receives the
                    // fixed labels below.
                    Game.panel.shopTabs = new String[tabCount + (isWideScreen ? 0 : 1)][2]; // +1 cho tab Hành trang nếu màn hình không rộng

                    if (!isWideScreen) {
                        Game.panel.shopTabs[tabCount] = new String[]{"Hành", "Trang"};
                    }

                    Game.panel.levels = new int[tabCount];
                    Game.panel.counts = new int[tabCount];
                    Game.panel.tabIds = new int[tabCount];

                    for (int tab = 0; tab < tabCount; tab++) {
                        Game.panel.tabIds[tab] = packet.getInputStream().readByte();
                        String tabName = packet.getInputStream().readUTF();
                        int maxPage = packet.getInputStream().readByte();
                        Game.panel.levels[tab] = maxPage;
                        new StringBuffer("max page= ").append(maxPage);
                        MathUtil.init();
                        // Every tab starts at page 0; the -43 page packet later updates this
                        // entry.
                        Game.panel.counts[tab] = 0;
                        new StringBuffer("tName= ").append(tabName);
                        MathUtil.init();
                        String[] tabLines = MathUtil.splitString(tabName, "\n", 0);
                        if (tabLines.length == 2) {
                            Game.panel.shopTabs[tab] = tabLines;
                        }
                        if (tabLines.length == 1) {
                            Game.panel.shopTabs[tab][0] = tabLines[0];
                            Game.panel.shopTabs[tab][1] = "";
                        }

                        int itemCount = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("so luong item= ").append(itemCount);
                        MathUtil.init();

                        Boss.itemSlots[tab] = new Item[itemCount];

                        for (int j = 0; j < itemCount; j++) {
                            short templateId = packet.getInputStream().readShort();
                            new StringBuffer("shop template id= ").append(templateId);
                            MathUtil.init();
                            // An id of -1 leaves the slot null and skips the two prices, but the
                            // option count byte is still read next.
                            if (templateId != -1) {
                                Boss.itemSlots[tab][j] = new Item();
                                Boss.itemSlots[tab][j].template = ItemTemplates.find(String.valueOf(templateId));
                                Boss.itemSlots[tab][j].xuPrice = packet.getInputStream().readInt();
                                Boss.itemSlots[tab][j].luongPrice = packet.getInputStream().readInt();
                                Boss.itemSlots[tab][j].xuLabel = Format.formatMoney(Boss.itemSlots[tab][j].xuPrice);
                                Boss.itemSlots[tab][j].luongLabel = Format.formatMoney(Boss.itemSlots[tab][j].luongPrice);
                            }

                            int optionCount = packet.getInputStream().readByte();
                            new StringBuffer("option size= ").append(optionCount);
                            MathUtil.init();

                            if (optionCount != 0) {
                                Stat[] options = new Stat[optionCount];
                                Boss.itemSlots[tab][j].stats = options;

                                for (int k = 0; k < Boss.itemSlots[tab][j].stats.length; k++) {
                                    byte statNum = packet.getInputStream().readByte();
                                    int statValue = packet.getInputStream().readUnsignedShort();
                                    if (statNum != -1) {
                                        Boss.itemSlots[tab][j].stats[k] = new Stat(statNum, statValue);
                                        Item shopItem = Boss.itemSlots[tab][j];
                                        InventoryScreen panel = Game.panel;
                                        Item[][] allShopItems = Boss.itemSlots;
                                        shopItem.defaultCount = InventoryScreen.getDefaultCount();
                                    }
                                }
                            }
                        }
                    }

                    // On a wide screen a fresh side panel is built with its tab 7 titled by a
                    // single empty label, and it shows the equip tab next to the shop.
                    if (isWideScreen) {
                        Game.sidePanel = new InventoryScreen();
                        Game.sidePanel.tabTitles[7] = new String[][]{{""}};
                        Game.sidePanel.showEquipTab();
                        Game.sidePanel.show();
                    }

                    // Panel tabs 0 and 1 share one title array, so changing one changes both.
                    Game.panel.tabTitles[0] = Game.panel.shopTabs;
                    Game.panel.tabTitles[1] = Game.panel.shopTabs;

                    // The type byte read first picks the tab that opens.
                    Game.panel.selectShopTab(shopMsgType);
                    Game.panel.show();
                    break;
                }

                case 104:
                    break;
                case 105: {
                    // Money update: xu and luong ints, then star and medal bytes. On the play
                    // screen refreshMoney is called before the new totals are stored on the local
                    // player.
                    int xu = packet.getInputStream().readInt();
                    int luong = packet.getInputStream().readInt();

                    // Log received currency data
                    new StringBuffer("xu= ").append(xu)
                            .append(" luong= ").append(luong);
                    MathUtil.init();

                    // Update in-game money if in training
                    if (Game.currentScreen == Game.playScreen) {
                        TrainingScreen screen = Game.playScreen;
                        TrainingScreen.refreshMoney();
                    }

                    // Set local player's wealth
                    MyMidlet.localPlayer.xu = xu;
                    MyMidlet.localPlayer.luong = luong;
                    MyMidlet.localPlayer.xuLabel = Format.formatMoney(xu);
                    MyMidlet.localPlayer.luongLabel = Format.formatMoney(luong);

                    Boss.stars = packet.getInputStream().readByte();
                    Boss.medals = packet.getInputStream().readByte();
                    break;
                }
                case 106: {
                    // The two bytes are passed in swapped order, second before first, to
                    // setPlayerBlind.
                    byte first = packet.getInputStream().readByte();
                    byte second = packet.getInputStream().readByte();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.setPlayerBlind(second, first);
                    break;
                }

                case 107: {
                    // Same swap as the previous packet: setTankEnabled receives the second byte
                    // first.
                    byte first = packet.getInputStream().readByte();
                    byte second = packet.getInputStream().readByte();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.setTankEnabled(second, first);
                    break;
                }

                case 108: {
                    // One target byte passed to setTankReady.
                    byte target = packet.getInputStream().readByte();
                    TrainingScreen screen = Game.playScreen;
                    TrainingScreen.setTankReady(target);
                    break;
                }

                case 109: {
                    // Bomb update message
                    MathUtil.init();
                    // Time bombs keyed by a bomb id: 0 adds one, 1 explodes one, 2 sets its
                    // progress, 3 removes it, and 4 sets its timeLeft. The bomb id is read for
                    // every action.
                    byte bombAction = packet.getInputStream().readByte();
                    byte bombId = packet.getInputStream().readByte();

                    if (bombAction == 0) {
                        // New bomb placed
                        int bombX = packet.getInputStream().readInt();
                        int bombY = packet.getInputStream().readInt();
                        byte bombType = packet.getInputStream().readByte();

                        new StringBuffer("bomb x= ").append(bombX)
                                .append(" bomb y= ").append(bombY);
                        MathUtil.init();

                        PotionEffect bombEntity = new PotionEffect(bombId, bombX, bombY, bombType);

                        TrainingScreen screen = Game.playScreen;
                        TrainingScreen.addTimeBomb(bombEntity);
                    }

                    if (bombAction == 1) {
                        new StringBuffer("BOM EXPLORE id=").append(bombId);
                        MathUtil.init();

                        // Explosion type 0 detonates the bomb and type 1 activates a super power
                        // with the same id.
                        byte explodeType = packet.getInputStream().readByte();

                        if (explodeType == 0) {
                            TrainingScreen screen = Game.playScreen;
                            TrainingScreen.detonateTimeBomb(bombId);
                        }

                        if (explodeType == 1) {
                            Game.playScreen.activateSuperPower(bombId);
                        }

                        int bombX = 0;
                        int bombY = 0;
                        // The camera is anchored at the matching bomb in the list; if none with
                        // that id is listed, it anchors at (0, 0).
                        for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
                            PotionEffect bombInfo = (PotionEffect) TrainingScreen.timeBombList.elementAt(i);
                            if (bombInfo.id == bombId) {
                                bombX = bombInfo.x;
                                bombY = bombInfo.y;
                                break;
                            }
                        }
                        TrainingScreen.camera.anchorAt(bombX, bombY);
                        // the reader waits out the shake, whose end (Game.update) lets it read on
                        Game.lastTick = 0;
                        Game.repaintNeeded = true;
                        SysUtil.waitLock();
                    }

                    if (bombAction == 2) {
                        // Update bomb percentage
                        byte percent = packet.getInputStream().readByte();

                        for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
                            PotionEffect bomb = (PotionEffect) TrainingScreen.timeBombList.elementAt(i);
                            if (bomb.id == bombId) {
                                bomb.progress = percent;
                                new StringBuffer("perCent= ").append(percent);
                                MathUtil.init();
                                break;
                            }
                        }
                    }

                    if (bombAction == 3) {
                        // Remove bomb
                        for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
                            PotionEffect bomb = (PotionEffect) TrainingScreen.timeBombList.elementAt(i);
                            if (bomb.id == bombId) {
                                TrainingScreen.timeBombList.removeElementAt(i);
                                break;
                            }
                        }
                    }

                    if (bombAction == 4) {
                        // Update bomb frame
                        for (int i = 0; i < TrainingScreen.timeBombList.size(); i++) {
                            PotionEffect bomb = (PotionEffect) TrainingScreen.timeBombList.elementAt(i);
                            if (bomb.id == bombId) {
                                // The frame byte is read only when a matching bomb exists;
                                // otherwise it stays unread, at the end of the packet.
                                bomb.timeLeft = packet.getInputStream().readByte();
                                break;
                            }
                        }
                    }
                    break;
                }

                case 110:
                    break;

                case 113: {
                    // Both bytes are read even for an empty seat; only an occupied seat gets
                    // setShield.
                    byte angryIndex = packet.getInputStream().readByte();
                    byte angryValue = packet.getInputStream().readByte();
                    new StringBuffer("angry= ").append(angryValue);
                    MathUtil.init();
                    if (PlayerManager.players[angryIndex] != null) {
                        PlayerManager.players[angryIndex].setShield(angryValue);
                    }
                    break;
                }
                case 115:
                    break;
                case 119:
                    break;
                case 121:
                    // The first UTF string is dropped; the second becomes SysUtil.lastResponse.
                    packet.getInputStream().readUTF();
                    SysUtil.lastResponse = packet.getInputStream().readUTF();
                    break;

                case 122: {
                    // Seconds to wait before logging in again. Both login timestamps get the same
                    // current time, so the countdown starts from zero elapsed.
                    short secondLogin = packet.getInputStream().readShort();
                    new StringBuffer("second login = ").append(secondLogin);
                    MathUtil.init();

                    LoginScreen.countdown = secondLogin;
                    LoginScreen.lastTickTime = LoginScreen.nowMillis = System.currentTimeMillis();
                    Game.hideDialog();
                    break;
                }

                case 123: {
                    MathUtil.init();
                    // The invite label is the user name, a space and the localized invite suffix;
                    // the second string becomes the hint.
                    MenuInfo menuInfo = new MenuInfo();

                    // Build label with username
                    String username = packet.getInputStream().readUTF();
                    menuInfo.label = new StringBuffer().append(username).append(" ").append(Strings.inviteSuffix()).toString();
                    menuInfo.hint = packet.getInputStream().readUTF();
                    sink.addChatMessage(menuInfo);
                    break;
                }

                case 124: {
                    byte shooter = packet.getInputStream().readByte();
                    byte target = packet.getInputStream().readByte();

                    // The attack is queued before turning, and the facing uses the target's x
                    // against the shooter's own x.
                    PlayerManager.players[shooter].queueAttack(target);

                    PlayerManager.players[shooter].faceToward(
                            PlayerManager.players[target].posX,
                            PlayerManager.players[shooter].posX);
                    if (Game.currentScreen == Game.playScreen) {
                        // the reader waits out the shake, whose end (Game.update) lets it read on
                        Game.lastTick = 0;
                        Game.repaintNeeded = true;
                        SysUtil.waitLock();
                    }
                    break;
                }

                case 125:
                    // The single byte is read and dropped.
                    packet.getInputStream().readByte();
                    break;

                case 126: {
                    // Skipped with nothing read while the room has a reset pending.
                    if (RoomScreen.pendingReset) {
                        break;
                    }
                    short iconId = packet.getInputStream().readShort();
                    // A land image arrives as an id and a byte length followed by that many raw
                    // bytes, decoded and handed to the map manager under the same id.
                    short iconLength = packet.getInputStream().readShort();
                    new StringBuffer("Get material Icon ").append(iconId).append(" lent= ").append(iconLength);
                    MathUtil.init();
                    byte[] iconData = new byte[iconLength];
                    packet.getInputStream().read(iconData, 0, iconLength);
                    Image iconImage = Image.createImage(iconData, 0, iconLength);
                    TrainingScreen.mapManager.onLandImageLoaded(iconId, iconImage);
                    break;
                }

                case -92: {
                    MathUtil.init();
                    // Action 1 clears all hole infos. Action 0 brings pixel data for map sprites:
                    // a count, then per sprite an index short, an int length and that many ints.
                    byte action = packet.getInputStream().readByte();
                    if (action == 1) {
                        MapManager.holeInfos.removeAllElements();
                    }
                    if (action == 0) {
                        byte mapCount = packet.getInputStream().readByte();
                        for (int i = 0; i < mapCount; i++) {
                            short mapIndex = packet.getInputStream().readShort();
                            int length = packet.getInputStream().readInt();
                            new StringBuffer("lent = ").append(length);
                            MathUtil.init();
                            ((HoleSprite) MapManager.maps.elementAt(mapIndex)).pixels = new int[length];
                            // The sprite at that index gets a new pixel array of the given length
                            // and is marked dirty once filled.
                            for (int j = 0; j < length; j++) {
                                ((HoleSprite) MapManager.maps.elementAt(mapIndex)).pixels[j] = packet.getInputStream().readInt();
                            }
                            ((HoleSprite) MapManager.maps.elementAt(mapIndex)).dirty = true;
                        }
                    }
                    break;
                }

                case -91: {
                    // Skill effects. Skill 0 has one seat copy another's looks. Skills 1, 2, 3 and
                    // 5 flag the selected player and open a two-item menu. Skill 4 strikes the map
                    // at listed points.
                    byte skill = packet.getInputStream().readByte();
                    Notice.hide();
                    if (skill == 0) {
                        byte first = packet.getInputStream().readByte();
                        byte second = packet.getInputStream().readByte();
                        // The first seat keeps its own parts, kind and maxHp in a linked Boss that
                        // takes the target's name and team. It then takes the target's parts,
                        // kind, hp and maxHp. Both seats must be occupied.
                        if (PlayerManager.players[second] != null && PlayerManager.players[first] != null) {
                            Boss player = PlayerManager.players[first];
                            Boss target = PlayerManager.players[second];
                            player.useLinked = true;
                            player.linked = new Boss();
                            player.linked.headSlot = player.headSlot;
                            player.linked.legSlot = player.legSlot;
                            player.linked.bodySlot = player.bodySlot;
                            player.linked.weaponSlot = player.weaponSlot;
                            player.linked.shieldSlot = player.shieldSlot;
                            player.linked.extraSlot = player.extraSlot;
                            player.linked.kind = player.kind;
                            player.linked.maxHp = player.maxHp;
                            player.linked.nameTag = target.nameTag;
                            player.linked.teamId = target.teamId;
                            player.headSlot = target.headSlot;
                            player.legSlot = target.legSlot;
                            player.bodySlot = target.bodySlot;
                            player.weaponSlot = target.weaponSlot;
                            player.shieldSlot = target.shieldSlot;
                            player.extraSlot = target.extraSlot;
                            player.kind = target.kind;
                            player.hp = target.hp;
                            player.maxHp = target.maxHp;
                            // HP bar scaled to 25: hp 300 of maxHp 1200 gives 6.
                            player.hpBarValue = target.hp * 25 / target.maxHp;
                        }
                        new Marker(PlayerManager.players[first].posX, PlayerManager.players[first].posY, (byte) 9);
                    }
                    if (skill == 1) {
                        // Each of these skills sets one flag on the selected player. The menu
                        // pairs a shoot item (command 1019) with a skill command handled by the
                        // play screen: 15002 here, 15004 for skill 2, 15005 for skill 3 and 15000
                        // for skill 5.
                        PlayerManager.players[TrainingScreen.selectedPlayer].targeting = true;
                        MenuList menu = new MenuList("");
                        menu.addElement(new MenuItem("Bắn", Game.playScreen, 1019, null));
                        menu.addElement(new MenuItem("Chọn mục tiêu", Game.playScreen, 15002,
                                PlayerManager.players[TrainingScreen.selectedPlayer]));
                        Game.menuScroller.open(menu);
                    }
                    if (skill == 2) {
                        PlayerManager.players[TrainingScreen.selectedPlayer].cloning = true;
                        MenuList menu = new MenuList("");
                        menu.addElement(new MenuItem("Bắn", Game.playScreen, 1019, null));
                        menu.addElement(new MenuItem("Nhân bản", Game.playScreen, 15004,
                                PlayerManager.players[TrainingScreen.selectedPlayer]));
                        Game.menuScroller.open(menu);
                    }
                    if (skill == 3) {
                        PlayerManager.players[TrainingScreen.selectedPlayer].lightning = true;
                        MenuList menu = new MenuList("");
                        menu.addElement(new MenuItem("Bắn", Game.playScreen, 1019, null));
                        menu.addElement(new MenuItem("Sấm sét", Game.playScreen, 15005,
                                PlayerManager.players[TrainingScreen.selectedPlayer]));
                        Game.menuScroller.open(menu);
                    }
                    if (skill == 4) {
                        // One byte is dropped, then hole size, strike count and a coordinate pair
                        // per strike. More than one strike switches the camera shake to type 4.
                        packet.getInputStream().readByte();
                        byte holeSize = packet.getInputStream().readByte();
                        byte strikeCount = packet.getInputStream().readByte();
                        if (strikeCount > 1) {
                            Camera.shakeType = 4;
                        }
                        short[] strikeX = new short[strikeCount];
                        short[] strikeY = new short[strikeCount];
                        for (int i = 0; i < strikeCount; i++) {
                            strikeX[i] = packet.getInputStream().readShort();
                            strikeY[i] = packet.getInputStream().readShort();
                            // Each strike draws a marker from the camera top down to the point and
                            // an impact marker. It cuts a hole of holeSize into the land and
                            // throws three particle bursts with random ranges.
                            new Marker(strikeX[i], Camera.camY, strikeX[i], strikeY[i], (byte) 17);
                            new Marker(strikeX[i], strikeY[i], (byte) 9);
                            TrainingScreen.mapManager.touchLand(strikeX[i], strikeY[i], holeSize);
                            TrainingScreen.particleSystem.spawnTyped(strikeX[i], strikeY[i], MathUtil.randomInt(7), MathUtil.randomRange(-11, -8), (byte) 3);
                            TrainingScreen.particleSystem.spawnTyped(strikeX[i], strikeY[i], MathUtil.randomInt(6), MathUtil.randomRange(-11, -7), (byte) 3);
                            TrainingScreen.particleSystem.spawnTyped(strikeX[i], strikeY[i], MathUtil.randomInt(5), MathUtil.randomRange(-11, -7), (byte) 3);
                        }
                    }
                    if (skill == 5) {
                        PlayerManager.players[TrainingScreen.selectedPlayer].disguising = true;
                        MenuList menu = new MenuList("");
                        menu.addElement(new MenuItem("Bắn", Game.playScreen, 1019, null));
                        menu.addElement(new MenuItem("Giả dạng", Game.playScreen, 15000,
                                PlayerManager.players[TrainingScreen.selectedPlayer]));
                        Game.menuScroller.open(menu);
                    }
                    break;
                }

                case -90: {
                    // A leading int is dropped. The six part shorts arrive as head, leg, body,
                    // hat, accessory, weapon, and the hat goes into shieldSlot.
                    packet.getInputStream().readInt();
                    short head = packet.getInputStream().readShort();
                    short leg = packet.getInputStream().readShort();
                    short body = packet.getInputStream().readShort();
                    short hat = packet.getInputStream().readShort();
                    short accessory = packet.getInputStream().readShort();
                    short weapon = packet.getInputStream().readShort();
                    Boss.self.headSlot = head;
                    Boss.self.legSlot = leg;
                    Boss.self.bodySlot = body;
                    Boss.self.shieldSlot = hat;
                    Boss.self.extraSlot = accessory;
                    Boss.self.weaponSlot = weapon;
                    Boss.self.kind = packet.getInputStream().readByte();
                    // Skill kinds put the local Boss into state 2, as the join packet does for
                    // other players.
                    if (Boss.self.isSkillKind()) {
                        Boss.self.state = 2;
                    }
                    break;
                }

                case -71: {
                    // Registration result. On failure only the server message is shown. On success
                    // the saved "userAo" entry is emptied and the login screen opens.
                    boolean registered = packet.getInputStream().readBoolean();
                    new StringBuffer("isRes= ").append(registered);
                    MathUtil.init();
                    if (!registered) {
                        Game.showMessage(packet.getInputStream().readUTF());
                        break;
                    }
                    Format.saveString("userAo", "");
                    Game.hideDialog();
                    LoginScreen.getInstance().enter();
                    break;
                }

                case -70: {
                    // An info dialog with 100000 as its second argument. Menu type 0 adds only a
                    // close item; type 1 adds an action item that carries the data string (command
                    // 1000) before the close item (1001). Both go to InfoDialog.current.
                    MathUtil.init();
                    Game.hideDialog();
                    String dialogText = packet.getInputStream().readUTF();
                    InfoDialog.show(dialogText, 100000);
                    byte menuType = packet.getInputStream().readByte();
                    if (menuType == 0) {
                        MenuList menu = new MenuList("menu");
                        menu.addElement(new MenuItem(Strings.closeLabel(), InfoDialog.current, 1001, null));
                        Game.menuScroller.open(menu);
                    }
                    if (menuType == 1) {
                        String actionData = packet.getInputStream().readUTF();
                        String actionCaption = packet.getInputStream().readUTF();
                        MenuList menu = new MenuList("menu");
                        menu.addElement(new MenuItem(actionCaption, InfoDialog.current, 1000, actionData));
                        menu.addElement(new MenuItem(Strings.closeLabel(), InfoDialog.current, 1001, null));
                        Game.menuScroller.open(menu);
                    }
                    break;
                }

                case -66: {
                    // Insurance consumption. Mode 1 takes 1 from every non-type-12 item and
                    // removes it at 0 or below. The first type-12 item loses 5 and later type-12
                    // items lose 1: two type-12 items with 6 and 3 end at 1 and 2.
                    byte mode = packet.getInputStream().readByte();
                    if (mode == 1) {
                        int shieldCount = 0;
                        for (int i = 0; i < Boss.insurance.length; i++) {
                            Item item = Boss.insurance[i];
                            if (item != null) {
                                if (item.template.type != 12) {
                                    item.quantity--;
                                    new StringBuffer("so luong bao hiem = ").append(item.quantity);
                                    MathUtil.init();
                                    if (item.quantity <= 0) {
                                        new StringBuffer("vi tri thu ").append(i).append(" = null");
                                        MathUtil.init();
                                        Boss.insurance[i] = null;
                                    }
                                } else if (++shieldCount == 1) {
                                    item.quantity -= 5;
                                    if (item.quantity <= 0) {
                                        Boss.insurance[i] = null;
                                    }
                                } else {
                                    item.quantity--;
                                    if (item.quantity <= 0) {
                                        Boss.insurance[i] = null;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Any other mode first checks for a type-15 item. If one exists, type-12 items
                    // are left untouched while every other item still loses 1.
                    boolean protectedFound = false;
                    for (int i = 0; i < Boss.insurance.length; i++) {
                        Item item = Boss.insurance[i];
                        if (item != null && item.template.type == 15) {
                            protectedFound = true;
                            break;
                        }
                    }
                    for (int i = 0; i < Boss.insurance.length; i++) {
                        Item item = Boss.insurance[i];
                        if (item != null) {
                            if (item.template.type != 12) {
                                item.quantity--;
                                // In this mode an item is removed only when its count reaches
                                // exactly 0.
                                if (item.quantity == 0) {
                                    Boss.insurance[i] = null;
                                }
                            } else if (!protectedFound) {
                                item.quantity--;
                                if (item.quantity == 0) {
                                    Boss.insurance[i] = null;
                                }
                            }
                        }
                    }
                    break;
                }

                case -64: {
                    byte moverIndex = packet.getInputStream().readByte();
                    short nextX = packet.getInputStream().readShort();
                    short nextY = packet.getInputStream().readShort();
                    // The moved flag is set before the position check, so a later type 21 move of
                    // this player does not wait. Unlike type 21, this packet waits on every screen
                    // whenever the position changes.
                    PlayerManager.players[moverIndex].targetX = nextX;
                    PlayerManager.players[moverIndex].targetY = nextY;
                    PlayerManager.players[moverIndex].moved = true;
                    if (PlayerManager.players[moverIndex].posX == nextX && PlayerManager.players[moverIndex].posY == nextY) {
                        break;
                    }
                    PlayerManager.setNextPosition(moverIndex, nextX, nextY);
                    SysUtil.waitLock();
                    break;
                }

                case -63: {
                    Notice.hide();
                    // Spawns a boss or bot in a seat. A leading byte is dropped; parts, position
                    // and maxHp follow, then a boss type byte. A negative player id makes a bot on
                    // team 2; otherwise the team comes from seat parity.
                    packet.getInputStream().readByte();
                    Boss boss = new Boss();
                    boss.slotIndex = packet.getInputStream().readByte();
                    boss.playerId = packet.getInputStream().readInt();
                    boss.nameTag = packet.getInputStream().readUTF();
                    boss.headSlot = packet.getInputStream().readShort();
                    boss.legSlot = packet.getInputStream().readShort();
                    boss.bodySlot = packet.getInputStream().readShort();
                    boss.shieldSlot = packet.getInputStream().readShort();
                    boss.extraSlot = packet.getInputStream().readShort();
                    boss.weaponSlot = packet.getInputStream().readShort();
                    boss.posX = packet.getInputStream().readShort();
                    boss.posY = packet.getInputStream().readShort();
                    boss.maxHp = packet.getInputStream().readShort();
                    byte bossType = packet.getInputStream().readByte();
                    new StringBuffer("BOSS TYPE=================================").append(bossType)
                            .append(" hp = ").append(boss.maxHp);
                    MathUtil.init();
                    boss.init(boss.posX, boss.posY, true, boss.facing, boss.maxHp, 1000);
                    if (boss.playerId < 0) {
                        boss.isBot = true;
                        boss.teamId = 2;
                    } else {
                        boss.teamId = (byte) (boss.slotIndex % 2 == 0 ? 0 : 1);
                    }
                    PlayerManager.players[boss.slotIndex] = boss;
                    if (bossType == 0) {
                        // boss drops in from above the map
                        Walker drop = new Walker((byte) 0, boss.posY);
                        drop.step = 0;
                        drop.x = boss.posX - 30;
                        drop.y = boss.posY - 150;
                        // A play screen is created if none exists so the walker has a list to
                        // join.
                        if (Game.playScreen == null) {
                            Game.playScreen = new TrainingScreen();
                        }
                        Game.playScreen.airPlaneList.addElement(drop);
                        boss.sinkTargetY = boss.posY;
                        boss.falling = true;
                        boss.setPosition(boss.posX, boss.posY - 108);
                        if (TrainingScreen.camera != null) {
                            TrainingScreen.camera.anchorAt(boss.posX, boss.posY);
                            TrainingScreen.notifyTurnEnded();
                        }
                        Game.effectTimer = 100;
                    }
                    if (bossType == 3) {
                        boss.loadBossImages();
                    }
                    if (bossType == 4) {
                        boss.setDead();
                    }
                    // Type 10 adds a kind and an owner seat. An owner other than -1 puts the boss
                    // on the owner's team in state 3, so the owner seat must be occupied.
                    if (bossType == 10) {
                        boss.kind = packet.getInputStream().readByte();
                        boss.ownerIndex = packet.getInputStream().readByte();
                        if (boss.ownerIndex != -1) {
                            boss.teamId = PlayerManager.players[boss.ownerIndex].teamId;
                            boss.state = 3;
                        }
                    }
                    break;
                }

                case -62: {
                    // Two charge texts, each split on newlines and each followed by its target
                    // string. The ready flag is raised once all four are stored, and the play menu
                    // then lists four entries.
                    String textA = packet.getInputStream().readUTF();
                    Game.chargeScroll = 0;
                    Game.chargeLinesA = MathUtil.splitString(textA, "\n", 0);
                    Game.chargeTargetA = packet.getInputStream().readUTF();
                    String textB = packet.getInputStream().readUTF();
                    Game.chargeLinesB = MathUtil.splitString(textB, "\n", 0);
                    Game.chargeTargetB = packet.getInputStream().readUTF();
                    Game.chargeInfoReady = true;
                    MainMenuScreen.menuItems[MainMenuScreen.menuPlay] = new String[]{Strings.friendListLabel(),
                            Strings.playerListLabel(), "Nạp vàng", "Nạp ngọc"};
                    break;
                }

                case -60: {
                    // Big image download. Step 0 compares the server version with the stored
                    // "vcBig". A mismatch at a scale other than 1 opens the alternate label table
                    // and marks the config not ready; otherwise the big images load now.
                    byte step = packet.getInputStream().readByte();
                    if (step == 0) {
                        TrainingScreen.serverBigVersion = packet.getInputStream().readByte();
                        // The server version is stored only when "/Big0.png" can be loaded, so the
                        // comparison just below sees a match in that case.
                        if (Game.loadImage("/Big0.png") != null) {
                            Format.storeInt("vcBig", TrainingScreen.serverBigVersion);
                        }
                        Game.labelTable.serverInfo = packet.getInputStream().readUTF();
                        TrainingScreen.bigVersion = Format.readInt("vcBig");
                        new StringBuffer("vBig= ").append(TrainingScreen.serverBigVersion).append(" @@ ")
                                .append(Game.labelTable.serverInfo).append(" @@ vcBig=").append(TrainingScreen.bigVersion);
                        MathUtil.init();
                        if (TrainingScreen.serverBigVersion != TrainingScreen.bigVersion && ScaledGraphics.scale != 1) {
                            Config.ready = false;
                            Game.labelTable.openAlt();
                        } else {
                            ImageLoader.loadBigImages();
                            Config.ready = true;
                            if (Game.currentScreen != LoginScreen.getInstance()) {
                                Game.labelTable.enter();
                            }
                        }
                    }
                    // Step 1 resets the strings and records the version and the total number of
                    // pieces that step 2 will deliver.
                    if (step == 1) {
                        Strings.reset();
                        TrainingScreen.bigVersion = packet.getInputStream().readByte();
                        Config.total = packet.getInputStream().readShort();
                    }
                    if (step == 2) {
                        // Pieces are stored only while the config is active; otherwise the step-2
                        // fields stay unread.
                        if (!Config.active) {
                            break;
                        }
                        String key = packet.getInputStream().readUTF();
                        int length = packet.getInputStream().readInt();
                        byte[] data = new byte[length];
                        packet.getInputStream().read(data, 0, length);
                        Format.storeBytes(key, data);
                        // Progress in percent: the 10th of 40 pieces gives 25. When the last piece
                        // arrives the version is stored and the images load.
                        Config.percent = ++Config.received * 100 / Config.total;
                        if (Config.received == Config.total) {
                            Format.storeInt("vcBig", TrainingScreen.bigVersion);
                            Config.finished = true;
                            ImageLoader.loadBigImages();
                            Config.ready = true;
                            ClickHandler.setBackground(0);
                            Game.labelTable.enter();
                        }
                        MathUtil.init();
                    }
                    break;
                }

                case -59: {
                    // Player status updates. The local player is created if needed. Action 0 sets
                    // notice title and text, 1 the privilege, 2 the own strength, and 3 another
                    // player's strength by id. Actions 2 and 3 recompute room percentages.
                    byte action = packet.getInputStream().readByte();
                    if (MyMidlet.localPlayer == null) {
                        MyMidlet.localPlayer = new Boss();
                    }
                    switch (action) {
                        case 0:
                            MyMidlet.localPlayer.noticeTitle = packet.getInputStream().readUTF();
                            MyMidlet.localPlayer.noticeText = packet.getInputStream().readUTF();
                            break;
                        case 1:
                            Notice.hide();
                            MyMidlet.localPlayer.privilege = packet.getInputStream().readByte();
                            break;
                        case 2:
                            MyMidlet.localPlayer.strength = packet.getInputStream().readUnsignedByte();
                            RoomScreen.refreshPercentages();
                            break;
                        case 3: {
                            int bonusPlayerId = packet.getInputStream().readInt();
                            int bonus = packet.getInputStream().readUnsignedByte();
                            if (PlayerManager.findPlayerById(bonusPlayerId) != null) {
                                PlayerManager.findPlayerById(bonusPlayerId).strength = bonus;
                            }
                            RoomScreen.refreshPercentages();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case -58: {
                    // Auto login with a user name from the server. The name is saved under
                    // "userAo" and login is called with an empty second argument, a fixed version
                    // string and mode 1.
                    LoginScreen.getInstance().autoLogin = true;
                    String user = packet.getInputStream().readUTF();
                    Format.saveString("userAo", user);
                    NetworkClient.getInstance().login(user, "", "9.9.9", (byte) 1);
                    Game.showStatus(Strings.getConnectingText());
                    break;
                }

                case -57: {
                    // Top lists: first every list's title, then every list's players, so all
                    // titles come before any player record. Part shorts here arrive as head,
                    // shield, body, leg, extra, weapon.
                    byte topCount = packet.getInputStream().readByte();
                    new StringBuffer("nTop Name= ").append(topCount);
                    MathUtil.init();
                    Boss.bossGrid = new Boss[topCount][];
                    Game.panel.tabTitles[18] = new String[topCount][];
                    for (int i = 0; i < topCount; i++) {
                        Game.panel.tabTitles[18][i] = new String[2];
                        Game.panel.tabTitles[18][i][0] = packet.getInputStream().readUTF();
                        // Each tab title has two labels and the second is always empty.
                        Game.panel.tabTitles[18][i][1] = "";
                    }
                    for (int i = 0; i < topCount; i++) {
                        byte topSize = packet.getInputStream().readByte();
                        new StringBuffer("i= ").append(i).append(" top size= ").append(topSize);
                        MathUtil.init();
                        Boss.bossGrid[i] = new Boss[topSize];
                        for (int j = 0; j < topSize; j++) {
                            Boss player = new Boss();
                            Boss.bossGrid[i][j] = player;
                            player.rank = packet.getInputStream().readInt();
                            player.playerId = packet.getInputStream().readInt();
                            player.nameTag = packet.getInputStream().readUTF();
                            player.headSlot = packet.getInputStream().readShort();
                            player.shieldSlot = packet.getInputStream().readShort();
                            player.bodySlot = packet.getInputStream().readShort();
                            player.legSlot = packet.getInputStream().readShort();
                            player.extraSlot = packet.getInputStream().readShort();
                            player.weaponSlot = packet.getInputStream().readShort();
                            player.expGained = packet.getInputStream().readInt();
                            player.updateLevel();
                            player.grade = packet.getInputStream().readByte();
                            player.levelText = packet.getInputStream().readUTF();
                            player.slot = new CardSlot();
                            player.slot.iconId = packet.getInputStream().readShort();
                        }
                    }
                    MathUtil.init();
                    Notice.hide();
                    Game.panel.showTop();
                    Game.panel.show();
                    break;
                }

                case -55:
                    break;

                case -54:
                    break;

                case -53: {
                    // A short count then that many bytes, replacing ImageLoader.checksums.
                    short flagCount = packet.getInputStream().readShort();
                    ImageLoader.checksums = new byte[flagCount];
                    for (int i = 0; i < flagCount; i++) {
                        ImageLoader.checksums[i] = packet.getInputStream().readByte();
                    }
                    break;
                }

                case -52:
                    break;

                case -51:
                    // The line is shown with -1 as its first argument.
                    TrainingScreen.showChatLine(-1, packet.getInputStream().readUTF());
                    break;

                case -47: {
                    // Choice dialog. Each option's text becomes a menu item with command 1004 and
                    // an Item that carries the option's position. onResult sends that position
                    // back as a -47 packet.
                    InfoDialog.show(packet.getInputStream().readUTF(), 100000);
                    byte optionCount = packet.getInputStream().readByte();
                    new StringBuffer("size=").append(optionCount);
                    MathUtil.init();
                    MenuList menu = new MenuList("menu");
                    for (int i = 0; i < optionCount; i++) {
                        Item option = new Item();
                        option.index = i;
                        menu.addElement(new MenuItem(packet.getInputStream().readUTF(), this, 1004, option));
                    }
                    Game.menuScroller.open(menu);
                    if (Notice.visible) {
                        Notice.hide();
                    }
                    if (Game.panel.active3) {
                        Game.panel.resetState2();
                    }
                    break;
                }

                case -46: {
                    byte action = packet.getInputStream().readByte();
                    // Only action 0 has data: free points, then six flag bytes and six stat shorts
                    // written into fixed slots 0..5.
                    if (action == 0) {
                        MyMidlet.localPlayer.freePoints = packet.getInputStream().readShort();
                        for (int i = 0; i < 6; i++) {
                            Game.panel.flags[i] = packet.getInputStream().readByte();
                        }
                        for (int i = 0; i < 6; i++) {
                            Game.panel.itemStatValues[i] = packet.getInputStream().readShort();
                        }
                        Notice.hide();
                        Game.panel.showAttributes();
                        if (!Game.panel.active3) {
                            Game.panel.show();
                        }
                    }
                    break;
                }

                case -45: {
                    // The weapon changes for the owner's seat, but the icon short goes to
                    // speedTable at the currently selected item, whoever the owner is.
                    byte gunOwner = packet.getInputStream().readByte();
                    short gunId = packet.getInputStream().readShort();
                    PlayerManager.players[gunOwner].changeWeapon(gunId);
                    Boss.speedTable[TrainingScreen.selectedItem] = packet.getInputStream().readShort();
                    new StringBuffer("change gun index= ").append(gunOwner).append(" gun= ")
                            .append(PlayerManager.players[gunOwner].weaponSlot).append(" index chang =").append(TrainingScreen.selectedItem)
                            .append(" icon id= ").append(Boss.speedTable[TrainingScreen.selectedItem]);
                    MathUtil.init();
                    break;
                }

                case -43: {
                    // Shop page for one tab. Tab index 4 is stored at 0. The current and max page
                    // bytes fill counts and levels.
                    Notice.visible = false;
                    byte tab = packet.getInputStream().readByte();
                    if (tab == 4) {
                        tab = 0;
                    }
                    new StringBuffer("t Indxe= ").append(tab);
                    MathUtil.init();
                    Game.panel.counts[tab] = packet.getInputStream().readByte();
                    Game.panel.levels[tab] = packet.getInputStream().readByte();
                    int itemCount = packet.getInputStream().readUnsignedByte();
                    new StringBuffer("max page= ").append(Game.panel.levels[tab]).append(" curr page= ")
                            .append(Game.panel.counts[tab]).append(" item lent= ").append(itemCount);
                    MathUtil.init();
                    Boss.itemSlots[tab] = new Item[itemCount];
                    for (int i = 0; i < itemCount; i++) {
                        short templateId = packet.getInputStream().readShort();
                        // Unlike the full shop packet, an id of -1 leaves an empty Item in the
                        // slot rather than null, and reads nothing more for it.
                        Boss.itemSlots[tab][i] = new Item();
                        if (templateId != -1) {
                            Boss.itemSlots[tab][i] = new Item();
                            Item item = Boss.itemSlots[tab][i];
                            item.template = ItemTemplates.find(String.valueOf(templateId));
                            item.xuPrice = packet.getInputStream().readInt();
                            item.luongPrice = packet.getInputStream().readInt();
                            item.xuLabel = Format.formatMoney(item.xuPrice);
                            item.luongLabel = Format.formatMoney(item.luongPrice);
                            byte optionCount = packet.getInputStream().readByte();
                            // Here -1 is the count that skips options, and a count of 0 gives an
                            // empty stat array.
                            if (optionCount != -1) {
                                item.stats = new Stat[optionCount];
                                for (int j = 0; j < item.stats.length; j++) {
                                    byte statType = packet.getInputStream().readByte();
                                    int statValue = packet.getInputStream().readUnsignedShort();
                                    if (statType != -1) {
                                        item.stats[j] = new Stat(statType, statValue);
                                        item.defaultCount = InventoryScreen.getDefaultCount();
                                    }
                                }
                            }
                        }
                    }
                    // After the page is stored the tab is rebuilt with selection and scroll back
                    // at the top.
                    Game.panel.setupTab();
                    Game.panel.selectedRow = 0;
                    Game.panel.scrollY = 0;
                    break;
                }

                case -42: {
                    // Equipped backpack list, action 0 only. Each non-empty slot gets its
                    // template, its icon in speedTable, quantity, grade, two texts, options and a
                    // bag slot byte.
                    byte action = packet.getInputStream().readByte();
                    new StringBuffer("e Action= ").append(action);
                    MathUtil.init();
                    if (action == 0) {
                        int backpackCount = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num Balo = ").append(backpackCount);
                        MathUtil.init();
                        Boss.emptyItems = new Item[backpackCount];
                        Boss.speedTable = new int[backpackCount];
                        for (int i = 0; i < backpackCount; i++) {
                            short templateId = packet.getInputStream().readShort();
                            if (templateId != -1) {
                                Item item = new Item();
                                Boss.emptyItems[i] = item;
                                item.template = ItemTemplates.find(String.valueOf(templateId));
                                Boss.speedTable[i] = item.template.iconId;
                                new StringBuffer("id bale o= ").append(Boss.speedTable[i]);
                                MathUtil.init();
                                item.quantity = packet.getInputStream().readByte();
                                item.grade = packet.getInputStream().readByte();
                                item.description = packet.getInputStream().readUTF();
                                item.extraInfo = packet.getInputStream().readUTF();
                                item.gemIcons = new MenuList("");
                                item.gemCount = 0;
                                item.hasExpiry = false;
                                byte optionCount = packet.getInputStream().readByte();
                                if (optionCount != 0) {
                                    item.stats = new Stat[optionCount];
                                    for (int j = 0; j < item.stats.length; j++) {
                                        byte statType = packet.getInputStream().readByte();
                                        int statValue = packet.getInputStream().readUnsignedShort();
                                        if (statType != -1) {
                                            item.stats[j] = new Stat(statType, statValue);
                                        }
                                        // Option 16 counts a gem slot even when its value is 0,
                                        // but only a non-zero value whose template is found adds
                                        // an icon. Option 17 is the upgrade level.
                                        if (statType == 16) {
                                            item.gemCount++;
                                            if (statValue != 0) {
                                                ItemTemplate gem = ItemTemplates.find(String.valueOf(statValue));
                                                if (gem != null) {
                                                    item.gemIcons.addElement(String.valueOf(gem.iconId));
                                                }
                                            }
                                        }
                                        if (statType == 17) {
                                            item.upgradeLevel = statValue;
                                        }
                                    }
                                }
                                item.bagSlot = packet.getInputStream().readByte();
                            }
                        }
                        // Equipped marks are rebuilt from scratch: all cleared, then set for every
                        // bag index named by a backpack item's bagSlot.
                        for (int i = 0; i < Boss.bagItems.length; i++) {
                            if (Boss.bagItems[i] != null) {
                                Boss.bagItems[i].equipped = false;
                            }
                        }
                        for (int i = 0; i < Boss.emptyItems.length; i++) {
                            if (Boss.emptyItems[i] != null) {
                                for (int j = 0; j < Boss.bagItems.length; j++) {
                                    if (Boss.bagItems[j] != null && Boss.emptyItems[i].bagSlot == j) {
                                        Boss.bagItems[j].equipped = true;
                                    }
                                }
                            }
                        }
                        // The notice is hidden only on the main menu with active3 and menuType
                        // other than 8, or in the room with menuType other than 8.
                        if (Game.currentScreen == MainMenuScreen.getInstance() && Game.panel.active3 && Game.panel.menuType != 8
                                || Game.currentScreen == Game.room && Game.panel.menuType != 8) {
                            Notice.hide();
                        }
                    }
                    break;
                }

                case -41: {
                    MathUtil.init();
                    // Small region image by id. Bytes that do not decode give a null image without
                    // an exception. An exception while reading leaves a one-pixel RGB placeholder
                    // and skips caching.
                    short regionId = packet.getInputStream().readShort();
                    byte[] regionData;
                    try {
                        regionData = MathUtil.readBytes(packet);
                        if (ImageLoader.smallImages != null) {
                            ImageLoader.smallImages[regionId].image = decodeImage(regionData);
                        }
                    } catch (Exception ex) {
                        regionData = null;
                        if (ImageLoader.smallImages != null) {
                            ImageLoader.smallImages[regionId].image = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
                        }
                    }
                    // Decoded data is cached only above scale 1, under the scale, "Small" and the
                    // id; scale 2 and id 15 give "2Small15".
                    if (regionData != null && ScaledGraphics.scale > 1) {
                        Format.storeBytes(String.valueOf(ScaledGraphics.scale) + "Small" + regionId, regionData);
                    }
                    break;
                }

                case 0:
                case -40: {
                    // Bullet image for a gun
                    short effectId = packet.getInputStream().readShort();
                    byte effectType = packet.getInputStream().readByte();
                    new StringBuffer("get bull image id= ").append(effectId);
                    MathUtil.init();

                    short imageSize = packet.getInputStream().readShort();

                    new StringBuffer("idGun= ").append(effectId).append(" bullType= ").append(effectType);
                    MathUtil.init();

                    byte[] imageData = new byte[imageSize];
                    packet.getInputStream().read(imageData, 0, imageSize);
                    Image effectImage = Image.createImage(imageData, 0, imageSize);

                    BulletEffect effect = new BulletEffect(effectId, effectImage, effectType);
                    BulletEffect.bullets.addElement(effect);
                    // Each image counts down the pending total set by the round start. When it
                    // reaches exactly 0 off the play screen, a reload is requested and the notice
                    // shown.
                    if (--BulletEffect.pending == 0) {
                        if (Game.currentScreen != Game.playScreen) {
                            NetworkClient.getInstance().requestReload();
                            Notice.show();
                        }
                    }
                    break;
                }

                case -38: {
                    // The map version is stored, the map bytes cached under "dataMap", and the map
                    // files are parsed back from that cache, as the handshake does when versions
                    // match.
                    Format.storeInt("vcMap", packet.getInputStream().readByte());
                    Format.storeBytes("dataMap", Packet.readByteArray(packet.getInputStream()));
                    DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(Format.loadBytes("dataMap")));
                    MapManager.loadMapFiles(inputStream);
                    TrainingScreen.secondReady = true;
                    break;
                }

                case -36: {
                    // Box message - update box items
                    byte boxAction = packet.getInputStream().readByte();
                    new StringBuffer("d Action= ").append(boxAction);
                    MathUtil.init();

                    if (boxAction == 0) {
                        int boxItemCount = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num box = ").append(boxItemCount);
                        MathUtil.init();

                        Boss.weaponItems = new Item[boxItemCount];

                        for (int i = 0; i < boxItemCount; i++) {
                            short templateId = packet.getInputStream().readShort();

                            if (templateId != -1) {
                                Boss.weaponItems[i] = new Item();
                                Boss.weaponItems[i].template = ItemTemplates.find(String.valueOf(templateId));

                                ItemTemplate template = Boss.weaponItems[i].template;
                                Boss.weaponItems[i].quantity = packet.getInputStream().readByte();
                                Boss.weaponItems[i].grade = packet.getInputStream().readByte();
                                Boss.weaponItems[i].description = packet.getInputStream().readUTF();
                                Boss.weaponItems[i].extraInfo = packet.getInputStream().readUTF();

                                Boss.weaponItems[i].gemIcons = new MenuList("");
                                Boss.weaponItems[i].gemCount = 0;
                                Boss.weaponItems[i].hasExpiry = false;

                                int optionCount = packet.getInputStream().readByte();
                                if (optionCount != 0) {
                                    Boss.weaponItems[i].stats = new Stat[optionCount];

                                    for (int partnerIdx = 0; partnerIdx < Boss.weaponItems[i].stats.length; partnerIdx++) {
                                        byte pType = packet.getInputStream().readByte();
                                        int pValue = packet.getInputStream().readUnsignedShort();
                                        if (pType != -1) {
                                            Boss.weaponItems[i].stats[partnerIdx] = new Stat(pType, pValue);
                                        }

                                        if (pType == 16) {
                                            Boss.weaponItems[i].gemCount++;
                                            if (pValue != 0) {
                                                ItemTemplate spriteTemplate = ItemTemplates.find(String.valueOf(pValue));
                                                if (spriteTemplate != null) {
                                                    Boss.weaponItems[i].gemIcons.addElement(String.valueOf(spriteTemplate.iconId));
                                                }
                                            }
                                        }
                                        if (pType == 17) {
                                            Boss.weaponItems[i].upgradeLevel = pValue;
                                        }
                                    }
                                }
                            }
                        }
                        Notice.hide();
                    }
                    break;
                }

                case -35: {
                    // Bag contents. Action 0 rebuilds the bag and action 2 changes one item's
                    // quantity.
                    byte bagAction = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(bagAction);
                    MathUtil.init();

                    if (bagAction == 0) {
                        int bagCount = packet.getInputStream().readUnsignedByte();

                        // The bag always has 20 slots whatever the count, so more than 20 records
                        // overruns it and ends the packet.
                        Boss.bagItems = new Item[20];
                        new StringBuffer("numC=").append(bagCount);
                        MathUtil.init();
                        for (int i = 0; i < bagCount; i++) {
                            short templateId = packet.getInputStream().readShort();
                            if (templateId != -1) {
                                Boss.bagItems[i] = new Item();
                                Boss.bagItems[i].template = ItemTemplates.find(String.valueOf(templateId));

                                Boss.bagItems[i].quantity = packet.getInputStream().readByte();
                                new StringBuffer("item quaitly= ").append(Boss.bagItems[i].quantity);
                                MathUtil.init();
                                Boss.bagItems[i].grade = packet.getInputStream().readByte();
                                Boss.bagItems[i].description = packet.getInputStream().readUTF();
                                Boss.bagItems[i].extraInfo = packet.getInputStream().readUTF();
                                Boss.bagItems[i].bagIndex = i;

                                Boss.bagItems[i].gemIcons = new MenuList("");
                                Boss.bagItems[i].gemCount = 0;
                                Boss.bagItems[i].hasExpiry = false;

                                byte bagOptionCount = packet.getInputStream().readByte();
                                if (bagOptionCount != 0) {
                                    Boss.bagItems[i].stats = new Stat[bagOptionCount];
                                    for (int j = 0; j < Boss.bagItems[i].stats.length; j++) {
                                        byte statType = packet.getInputStream().readByte();
                                        int statValue = packet.getInputStream().readUnsignedShort();
                                        if (statType != -1) {
                                            Boss.bagItems[i].stats[j] = new Stat(statType, statValue);
                                        }

                                        // Option 15 marks an expiry and splits the value by 24: 50
                                        // gives silver 2 and gold 2.
                                        if (statType == 15) {
                                            Boss.bagItems[i].hasExpiry = true;
                                            Boss.bagItems[i].silver = statValue / 24;
                                            Boss.bagItems[i].gold = statValue % 24;
                                        }
                                        if (statType == 16) {
                                            Boss.bagItems[i].gemCount++;
                                            if (statValue != 0) {
                                                ItemTemplate gem = ItemTemplates.find(String.valueOf(statValue));
                                                if (gem != null) {
                                                    Boss.bagItems[i].gemIcons.addElement(String.valueOf(gem.iconId));
                                                }
                                            }
                                        }
                                        if (statType == 17) {
                                            Boss.bagItems[i].upgradeLevel = statValue;
                                        }
                                    }
                                    Item currentItem = Boss.bagItems[i];
                                    InventoryScreen inventory = Game.panel;
                                    Item[] items = Boss.bagItems;
                                    int defaultCount = InventoryScreen.getDefaultCount();
                                    currentItem.defaultCount = defaultCount;
                                }
                            }
                        }

                        for (int i = 0; i < Boss.bagItems.length; i++) {
                            if (Boss.bagItems[i] != null) {
                                Boss.bagItems[i].equipped = false;
                            }
                        }
                        // Equipped marks are rebuilt from the backpack's bag slots. This needs
                        // Boss.emptyItems from an earlier -42 packet.
                        for (int i = 0; i < Boss.emptyItems.length; i++) {
                            if (Boss.emptyItems[i] != null) {
                                for (int j = 0; j < Boss.bagItems.length; j++) {
                                    if ((Boss.bagItems[j] != null) && (Boss.emptyItems[i].bagSlot == j)) {
                                        Boss.bagItems[j].equipped = true;
                                    }
                                }
                            }
                        }
                        // A fresh bag clears every insurance slot.
                        for (int i = 0; i < Boss.insurance.length; i++) {
                            Boss.insurance[i] = null;
                        }

                        Notice.hide();
                    }
                    if (bagAction == 2) {
                        // A new quantity of 0 empties the slot.
                        byte bagIndex = packet.getInputStream().readByte();
                        byte newQuantity = packet.getInputStream().readByte();
                        int oldQuantity = Boss.bagItems[bagIndex].quantity;
                        Boss.bagItems[bagIndex].quantity = newQuantity;
                        if (Boss.bagItems[bagIndex].quantity == 0) {
                            Boss.bagItems[bagIndex] = null;
                        }
                        Notice.hide();
                    }
                    break;
                }

                case -34: {
                    // Equipped body parts. Boss.self's kind, shot count, weapon and state are
                    // reset before the action is checked, so they change for any action value.
                    byte bodyAction = packet.getInputStream().readByte();
                    new StringBuffer("cAction= ").append(bodyAction);
                    MathUtil.init();

                    if (Boss.self == null) {
                        Boss.self = new Boss();
                    }

                    Boss.self.kind = 0;
                    Boss.self.shotCount = 0;
                    Boss.self.weaponSlot = -1;
                    Boss.self.state = 0;
                    if (bodyAction == 0) {
                        int bodyItemCount = packet.getInputStream().readUnsignedByte();
                        new StringBuffer("num body = ").append(bodyItemCount);
                        MathUtil.init();
                        Boss.bodyItems = new Item[bodyItemCount];

                        for (int i = 0; i < bodyItemCount; i++) {
                            short templateId = packet.getInputStream().readShort();
                            new StringBuffer("template id= ").append(templateId).append(" i= ").append(i);
                            MathUtil.init();

                            if (templateId != -1) {
                                Boss.bodyItems[i] = new Item();
                                Boss.bodyItems[i].template = ItemTemplates.find(String.valueOf(templateId));
                                ItemTemplate bodyTemplate = Boss.bodyItems[i].template;
                                Boss.bodyItems[i].quantity = packet.getInputStream().readByte();
                                Boss.bodyItems[i].grade = packet.getInputStream().readByte();
                                Boss.bodyItems[i].description = packet.getInputStream().readUTF();
                                Boss.bodyItems[i].extraInfo = packet.getInputStream().readUTF();

                                Boss.bodyItems[i].gemIcons = new MenuList("");
                                Boss.bodyItems[i].gemCount = 0;
                                Boss.bodyItems[i].hasExpiry = false;

                                int statCount = packet.getInputStream().readByte();
                                if (statCount != 0) {
                                    Boss.bodyItems[i].stats = new Stat[statCount];
                                    for (int partnerIdx = 0; partnerIdx < Boss.bodyItems[i].stats.length; partnerIdx++) {
                                        byte statType = packet.getInputStream().readByte();
                                        int statValue = packet.getInputStream().readUnsignedShort();
                                        if (statType != -1) {
                                            Boss.bodyItems[i].stats[partnerIdx] = new Stat(statType, statValue);
                                        }

                                        if (statType == 16) {
                                            Boss.bodyItems[i].gemCount++;
                                            if (statValue != 0) {
                                                ItemTemplate gem = ItemTemplates.find(String.valueOf(statValue));
                                                if (gem != null) {
                                                    Boss.bodyItems[i].gemIcons.addElement(String.valueOf(gem.iconId));
                                                }
                                            }
                                        }
                                        if (statType == 17) {
                                            Boss.bodyItems[i].upgradeLevel = statValue;
                                        }
                                    }
                                }

                                // Slot position fixes the body part: 0 head, 1 leg, 2 body, 3
                                // shield, 4 extra, 5 weapon. Each gets the template's partId, or
                                // -1 when the slot id was -1.
                                if (i == 0) {
                                    Boss.self.headSlot = Boss.bodyItems[0].template.partId;
                                }
                                if (i == 1) {
                                    Boss.self.legSlot = Boss.bodyItems[1].template.partId;
                                }
                                if (i == 2) {
                                    Boss.self.bodySlot = Boss.bodyItems[2].template.partId;
                                }
                                if (i == 3) {
                                    Boss.self.shieldSlot = Boss.bodyItems[3].template.partId;
                                }
                                if (i == 4) {
                                    Boss.self.extraSlot = Boss.bodyItems[4].template.partId;
                                }
                                if (i == 5) {
                                    // Weapon templates with ids 391 to 397 inclusive leave
                                    // weaponSlot at -1.
                                    if ((Boss.bodyItems[5].template.id >= 391) && (Boss.bodyItems[5].template.id <= 397)) {
                                        Boss.self.weaponSlot = -1;
                                    } else {
                                        Boss.self.weaponSlot = Boss.bodyItems[5].template.partId;
                                    }
                                }
                            } else {
                                if (i == 0) {
                                    Boss.self.headSlot = -1;
                                }
                                if (i == 1) {
                                    Boss.self.legSlot = -1;
                                }
                                if (i == 2) {
                                    Boss.self.bodySlot = -1;
                                }
                                if (i == 3) {
                                    Boss.self.shieldSlot = -1;
                                }
                                if (i == 4) {
                                    Boss.self.extraSlot = -1;
                                }
                                if (i == 5) {
                                    Boss.self.weaponSlot = -1;
                                }
                            }
                        }
                        Notice.hide();
                    }
                    break;
                }

                case -32: {
                    MathUtil.init();
                    readItemTemplates(packet.getInputStream());

                    // rewind and keep the raw bytes for the local cache
                    packet.getInputStream().reset();
                    // After the rewind, every available byte is stored under "dataItem", and the
                    // -30 handshake later replays that copy through readItemTemplates. The stored
                    // bytes must therefore start with the version byte.
                    byte[] itemData = new byte[packet.getInputStream().available()];
                    packet.getInputStream().readFully(itemData);
                    Format.storeBytes("dataItem", itemData);
                    // This flag, like firstReady and secondReady, marks one of the three startup
                    // resources as loaded.
                    TrainingScreen.thirdReady = true;
                    break;
                }

                case -31: {
                    MathUtil.init();
                    // Data resources: a version byte stored under "vcData", then three
                    // length-prefixed arrays that are cached and loaded in turn.
                    Format.storeInt("vcData", packet.getInputStream().readByte());
                    byte[] imageTable = Packet.readByteArray(packet.getInputStream());
                    byte[] partData = Packet.readByteArray(packet.getInputStream());
                    byte[] levelData = Packet.readByteArray(packet.getInputStream());
                    MathUtil.init();
                    Format.storeBytes("dataImage", imageTable);
                    Format.storeBytes("dataPart", partData);
                    Format.storeBytes("dataLevel", levelData);
                    ImageLoader.loadRegionTable(imageTable);
                    Game.loadParts(partData);
                    Game.loadLevels(levelData);
                    TrainingScreen.firstReady = true;
                    break;
                }

                case -30: {
                    // Version handshake. For map, data and items, a server version that differs
                    // from the cached one requests a download (answered by -38, -31 and -32). A
                    // matching version loads from cache and sets the ready flag at once.
                    TrainingScreen.dataVersion = Format.readInt("vcData");
                    TrainingScreen.itemVersion = Format.readInt("vcItem");
                    TrainingScreen.mapVersion = Format.readInt("vcMap");
                    TrainingScreen.serverDataVersion = packet.getInputStream().readByte();
                    TrainingScreen.serverItemVersion = packet.getInputStream().readByte();
                    TrainingScreen.serverMapVersion = packet.getInputStream().readByte();
                    new StringBuffer("server load vMap= ").append(TrainingScreen.serverMapVersion).append(" vItem= ").append(TrainingScreen.serverItemVersion).append(" vData= ").append(TrainingScreen.serverDataVersion);
                    MathUtil.init();
                    new StringBuffer("***************************************: Server ").append(TrainingScreen.serverDataVersion);
                    MathUtil.init();
                    if (TrainingScreen.serverMapVersion != TrainingScreen.mapVersion) {
                        NetworkClient.getInstance().requestMap();
                    } else {
                        DataInputStream mapStream = new DataInputStream(new ByteArrayInputStream(Format.loadBytes("dataMap")));
                        MapManager.loadMapFiles(mapStream);
                        TrainingScreen.secondReady = true;
                    }
                    if (TrainingScreen.serverDataVersion != TrainingScreen.dataVersion) {
                        NetworkClient.getInstance().requestData();
                    } else {
                        // The cached data path calls the three loaders with null instead of fresh
                        // bytes.
                        Game.loadParts((byte[]) null);
                        ImageLoader.loadRegionTable((byte[]) null);
                        Game.loadLevels((byte[]) null);
                        TrainingScreen.firstReady = true;
                    }
                    if (TrainingScreen.serverItemVersion != TrainingScreen.itemVersion) {
                        NetworkClient.getInstance().requestItemData();
                    } else {
                        DataInputStream itemStream = new DataInputStream(new ByteArrayInputStream(Format.loadBytes("dataItem")));
                        readItemTemplates(itemStream);
                        TrainingScreen.thirdReady = true;
                    }
                    break;
                }

                case -28: {
                    MenuList roomList = new MenuList("rommList2");
                    // Room list. List type 1 only asks for a room password, with OK (1006) and
                    // cancel (1007) going to onResult; the field gets focus in touch mode above
                    // scale 1.
                    byte listType = packet.getInputStream().readByte();
                    if (listType == 1) {
                        Game.inputDialog.showInput("Nhập mật khẩu của phòng",
                                new MenuItem("", this, 1006, null),
                                new MenuItem("", this, 1007, null), 0);
                        Game.inputDialog.activate();
                        if ((Game.touchMode) && (ScaledGraphics.scale > 1)) {
                            Game.inputDialog.cardField.focus();
                        }
                        break;
                    }

                    byte group = -1;
                    CharacterInfo searchEntry = new CharacterInfo();
                    searchEntry.title = "Tìm khu vực";
                    roomList.addElement(searchEntry);
                    // Records carry no count and are read until the stream is empty. A room id of
                    // -1 starts a new area: its name, then a "create" entry tagged with the new
                    // group. Rooms before the first header keep group -1.
                    while (packet.getInputStream().available() > 0) {
                        CharacterInfo room = new CharacterInfo();
                        room.flagA = packet.getInputStream().readByte(); // idRoom
                        new StringBuffer("id = ").append(room.flagA);
                        MathUtil.init();

                        if (room.flagA != -1) {
                            room.flagB = packet.getInputStream().readByte(); // levelRoom
                            room.flagD = packet.getInputStream().readByte(); // ModesType
                            // The two bytes are joined as "current/max", for example "2/4".
                            room.description = packet.getInputStream().readByte() + "/" + packet.getInputStream().readByte(); // playerNo
                            room.price = packet.getInputStream().readInt();
                            new StringBuffer("money room= ").append(room.price);
                            MathUtil.init();
                            String mapName;
                            // Map id 100 uses a fixed label; any other id is looked up by the map
                            // manager.
                            if (room.flagD == 100) {
                                mapName = "Ngẫu nhiên";
                            } else {
                                mapName = MapManager.findMapById(room.flagD).mapName;
                            }
                            // The title joins room id and level and, on screens wider than 200,
                            // the map name: room 3 at level 2 gives "P3-2 (name)".
                            room.title = "P" + room.flagA + "-" + room.flagB + " " + (Game.screenWidth > 200 ? "(" + mapName + ")" : "");
                            room.flagC = group;
                            roomList.addElement(room);
                        } else {
                            room.title = packet.getInputStream().readUTF();
                            new StringBuffer("name= ").append(room.title);
                            MathUtil.init();
                            roomList.addElement(room);
                            group++;

                            CharacterInfo createEntry = new CharacterInfo();
                            createEntry.title = "Tạo khu vực";
                            createEntry.flagC = group;
                            createEntry.flagB = -1;
                            roomList.addElement(createEntry);
                        }
                    }
                    Game.panel.inventoryMenu = roomList;
                    Game.panel.showRoomList();
                    Game.panel.show();
                    // Leaving the play screen for the room list frees its images and extra
                    // players.
                    if (Game.playScreen != null) {
                        Game.playScreen.clearImages();
                        TrainingScreen screen = Game.playScreen;
                        TrainingScreen.clearExtraPlayers();
                    }
                    Notice.hide();
                    break;
                }

                case -26: {
                    // Agent and provider are kept on the midlet and saved under "provider" and
                    // "agent".
                    String agent = packet.getInputStream().readUTF();
                    byte provider = packet.getInputStream().readByte();
                    new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider);
                    MathUtil.init();
                    MyMidlet.provider = provider;
                    MathUtil.saveInt("provider", provider);
                    MathUtil.saveString("agent", agent);
                    break;
                }

                case -25: {
                    // Payment prompt. The int id becomes a string on the yes item (1003), and
                    // onResult parses it back.
                    int orderId = packet.getInputStream().readInt();
                    String paymentText = packet.getInputStream().readUTF();
                    String orderIdStr = new StringBuffer().append(orderId).toString();

                    Game.showConfirm(paymentText,
                            new MenuItem(Strings.yesLabel(), this, 1003, orderIdStr),
                            new MenuItem(Strings.noLabel(), this, 1001, null));
                    break;
                }

                case -24: {
                    // A byte is dropped; the int becomes the local player's cup.
                    packet.getInputStream().readByte();
                    int cup = packet.getInputStream().readInt();
                    new StringBuffer().append("curr CUP= ").append(cup);
                    MathUtil.init();
                    MyMidlet.localPlayer.cup = cup;
                    break;
                }

                case -23: {
                    MathUtil.init();
                    Game.hideDialog();
                    MenuList missionList = new MenuList("mission");
                    // Mission records are read until the stream is empty, with one boolean per
                    // record dropped.
                    while (packet.getInputStream().available() > 0) {
                        MenuEntry mission = new MenuEntry();
                        mission.kind = packet.getInputStream().readByte();
                        mission.count = packet.getInputStream().readByte();
                        mission.caption = packet.getInputStream().readUTF();
                        mission.detail = packet.getInputStream().readUTF();
                        mission.x = packet.getInputStream().readInt();
                        mission.y = packet.getInputStream().readInt();
                        packet.getInputStream().readBoolean();
                        new StringBuffer("id = ").append(mission.kind).append(" level= ").append(mission.count).append(" name= ").append(mission.caption).append(" require=").append(mission.x).append(" have= ").append(mission.y).append(" reward= ").append(mission.detail);
                        MathUtil.init();
                        missionList.addElement(mission);
                    }
                    InventoryScreen panel = Game.panel;
                    InventoryScreen.onPause();
                    Game.panel.show();
                    break;
                }

                case -22:
                    break;

                case -19: {
                    MathUtil.init();
                    // Each entry is placed at index plus offset plus one: index 2 with offset 3
                    // goes to 6.
                    byte entryCount = packet.getInputStream().readByte();
                    for (int i = 0; i < entryCount; i++) {
                        byte entryIndex = packet.getInputStream().readByte();
                        String entryText = packet.getInputStream().readUTF();
                        int entryOffset = packet.getInputStream().readByte();
                        Game.panel.setEntryText(entryIndex + entryOffset + 1, entryText);
                    }
                    break;
                }

                case -18:
                    break;
                case -17:
                    break;
                case -14: {
                    MathUtil.init();
                    // Type -1 fills the names of main menu row 2 in lower case. Any other type
                    // skips a byte and a string and reads records until empty, then refreshes the
                    // chat panel.
                    byte recordType = packet.getInputStream().readByte();
                    new StringBuffer("TypE= ").append(recordType);
                    MathUtil.init();
                    if (recordType == -1) {
                        byte nameCount = packet.getInputStream().readByte();
                        MainMenuScreen.menuItems[2] = new String[nameCount];

                        for (int i = 0; i < nameCount; i++) {
                            MainMenuScreen.menuItems[2][i] = packet.getInputStream().readUTF().toLowerCase();
                        }
                    } else {
                        packet.getInputStream().readByte();
                        packet.getInputStream().readUTF();
                        MenuList achievements = new MenuList("thanh tich");

                        while (packet.getInputStream().available() > 0) {
                            ItemData2 entry = new ItemData2();
                            entry.selectedIndex = packet.getInputStream().readInt();
                            entry.label = packet.getInputStream().readUTF();
                            entry.level = packet.getInputStream().readByte();
                            packet.getInputStream().readShort();
                            packet.getInputStream().readUnsignedByte();
                            packet.getInputStream().readByte();
                            packet.getInputStream().readUnsignedByte();
                            for (int i = 0; i < 5; i++) {
                                entry.grid[entry.level][i] = packet.getInputStream().readShort();
                            }
                            packet.getInputStream().readUTF();
                            achievements.addElement(entry);
                        }
                        sink.refreshChatPanel();
                    }
                    break;
                }
                case -12: {
                    MathUtil.init();
                    Game.hideDialog();
                    // Item list: per item a kind byte, a text, two int positions, a level byte and
                    // a group byte, shown on the panel.
                    byte itemCount = packet.getInputStream().readByte();
                    new StringBuffer("nCL+ ").append(itemCount);
                    MathUtil.init();
                    MenuList itemList = new MenuList("clItems");
                    for (int i = 0; i < itemCount; i++) {
                        ItemData data = new ItemData();
                        data.kind = packet.getInputStream().readByte();
                        data.text = packet.getInputStream().readUTF();
                        new StringBuffer("name= ").append(data.text);
                        MathUtil.init();
                        data.posX = packet.getInputStream().readInt();
                        data.posY = packet.getInputStream().readInt();
                        data.level = packet.getInputStream().readByte();
                        data.group = packet.getInputStream().readByte();
                        itemList.addElement(data);
                    }

                    Game.panel.showItems(itemList);
                    Game.panel.show();
                    break;
                }
                case -10:
                    // Exactly eight item count bytes fill TrainingScreen.itemCounts.
                    for (int i = 0; i < 8; i++) {
                        TrainingScreen.itemCounts[i] = packet.getInputStream().readByte();
                        new StringBuffer("item num= ").append(TrainingScreen.itemCounts[i]);
                        MathUtil.init();
                    }
                    break;
                case -7:
                    break;
                case -6: {
                    // Ignored while the play screen is current; otherwise the map sprites are
                    // cleared and the content package loads under a connecting status.
                    if (Game.currentScreen == Game.playScreen) {
                        break;
                    }
                    MathUtil.init();
                    byte contentPackageId = packet.getInputStream().readByte();
                    new StringBuffer("tMID= ").append(contentPackageId);
                    MathUtil.init();
                    Game.showStatus(Strings.getConnectingText());
                    MapManager.maps.removeAllElements();
                    if (Game.currentScreen == Game.playScreen) {
                        Game.currentScreen = Game.room;
                    }
                    TrainingScreen.mapManager.loadMap(contentPackageId);
                    System.gc();
                    break;
                }

                case -3:
                    break;
                case -2:
                    break;

                case 2:
                    // The connection is closed and reset before the login screen opens.
                    ConnectionManager.getInstance().close();
                    ConnectionManager.getInstance().reset();
                    LoginScreen.getInstance().enter();
                    break;

                case 3: {
                    // Login success. Top players are requested before the local profile is read. A
                    // new local Boss replaces the old one and Boss.self mirrors its name and id.
                    NetworkClient.getInstance().requestTopPlayers((byte) -1, -1);
                    MathUtil.init();
                    System.currentTimeMillis();
                    Boss player = new Boss();
                    MyMidlet.localPlayer = player;
                    Boss me = player;
                    me.playerId = packet.getInputStream().readInt();
                    me.nameTag = packet.getInputStream().readUTF();
                    if (Boss.self == null) {
                        Boss.self = new Boss();
                    }
                    Boss.self.nameTag = me.nameTag;
                    Boss.self.playerId = me.playerId;
                    new StringBuffer("IDDB= ").append(me.playerId);
                    MathUtil.init();
                    me.xu = packet.getInputStream().readInt();
                    me.luong = packet.getInputStream().readInt();
                    me.expGained = packet.getInputStream().readInt();
                    me.updateLevel();
                    me.cup = packet.getInputStream().readInt();
                    me.clanId = packet.getInputStream().readShort();
                    // Three ints after the clan id are dropped.
                    packet.getInputStream().readInt();
                    packet.getInputStream().readInt();
                    packet.getInputStream().readInt();
                    me.xuLabel = Format.formatMoney(me.xu);
                    me.luongLabel = Format.formatMoney(me.luong);
                    MainMenuScreen.show(0);

                    // The seats array is recreated at full capacity, so no seat survives from a
                    // previous session.
                    PlayerManager.players = new Boss[PlayerManager.capacity];
                    // Logged-in is true when the byte is 0. The account is saved through the sink
                    // only after all fields are read.
                    MyMidlet.loggedIn = packet.getInputStream().readByte() == 0;
                    Boss.stars = packet.getInputStream().readByte();
                    Boss.medals = packet.getInputStream().readByte();

                    sink.saveAccount();

                    break;
                }

                case 4: {
                    // A byte is dropped; the error text goes to the sink.
                    packet.getInputStream().readByte();
                    String loginError = packet.getInputStream().readUTF();
                    sink.showMessage(loginError);
                    break;
                }

                case 5: {
                    MathUtil.init();
                    // A request with an int code, a label and a hint, passed to the sink as a chat
                    // message.
                    MenuInfo request = new MenuInfo();
                    request.code = packet.getInputStream().readInt();
                    request.label = packet.getInputStream().readUTF();
                    request.hint = packet.getInputStream().readUTF();

                    sink.addChatMessage(request);
                    break;
                }

                case 6:
                    break;

                case 7:
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the bytes are not a decodable image; the region image
     * packet uses this.
     */
    private static Image decodeImage(byte[] bytes) {
        try {
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Must run before any packet or connection event that uses the sink.
     */
    public static void setSink(UiActions actions) {
        MessageHandler.sink = actions;
    }

    public final void onResult(int i, Object o1) {
        if (i == 1000) {
            // The KeyValuePair comes from the type 63 prompt: key is the text to send and value
            // the destination.
            KeyValuePair smsData = (KeyValuePair) o1;
            ThreadLauncher.send(smsData.key, "sms://" + smsData.value,
                    new MenuItem("", MyMidlet.instance, 1000, null), new MenuItem("", MyMidlet.instance, 1001, null));
        }
        if (i == 1001) {
            Game.hideDialog();
        }
        if (i == 1002) {
            // The invitation from type 78: columnIndex is the room mode and rowIndex the board, so
            // the board opens locally before the join request goes out.
            ItemInfo roomItem = (ItemInfo) o1;
            RoomScreen.roomMode = roomItem.columnIndex;
            InventoryScreen.openBoard(roomItem.rowIndex, roomItem.label);
            NetworkClient.getInstance().joinRoom(roomItem.columnIndex, roomItem.rowIndex, "");
        }
        if (i == 1003) {
            // The id string was built from an int in type -25, so parseInt turns it straight back
            // into that int.
            int id = Integer.parseInt((String) o1);
            NetworkClient client = NetworkClient.getInstance();
            MathUtil.init();
            Packet packet = new Packet((byte) -25);
            try {
                // The answer is action byte 1 followed by the order id; an IOException while
                // writing is ignored and the packet is still sent.
                packet.getOutputStream().writeByte(1);
                packet.getOutputStream().writeInt(id);
            } catch (IOException ex) {}
            client.sender.send(packet);
            packet.close();
        }
        if (i == 1004) {
            NetworkClient client = NetworkClient.getInstance();
            // The index is the position the option had in the -47 choice menu, and it is sent back
            // in a -47 packet.
            byte index = (byte) ((Item) o1).index;
            MathUtil.init();
            Packet packet = new Packet((byte) -47);
            try {
                packet.getOutputStream().writeByte(index);
            } catch (IOException ex) {}
            client.sender.send(packet);
            Notice.show();
            packet.close();
            // The dialog reference is cleared only after the answer is sent and the notice shown.
            InfoDialog.current = null;
        }

        if (i == 1005) {
            InfoDialog.current = null;
        }
        if (i == 1006) {
            NetworkClient client = NetworkClient.getInstance();
            // The password is trimmed and sent after action byte 3 in a -28 packet, then a
            // connecting message replaces the dialog.
            String password = Game.inputDialog.cardField.getText().trim();
            Packet packet = new Packet((byte) -28);
            try {
                packet.getOutputStream().writeByte(3);
                packet.getOutputStream().writeUTF(password);
            } catch (IOException ex) {}
            client.sender.send(packet);
            Notice.show();
            packet.close();
            Game.hideDialog();
            Game.showMessage(Strings.getConnectingText());
        }
        if (i == 1007) {
            Notice.hide();
            Game.hideDialog();
        }
        // OK of the card top-up dialog (Game.topUp): both fields are needed.
        if (i == 1008) {
            String serial = Game.inputDialog.serialField.getText();
            String code = Game.inputDialog.cardField.getText();
            if (serial.equals("") || code.equals("")) {
                Game.showMessage(Strings.emptyInputMessage());
                return;
            }
            // Both fields go out as entered, with a leading 0 byte, and a connecting status
            // replaces the dialog.
            NetworkClient.getInstance().sendTopUp((byte) 0, serial, code);
            Game.hideDialog();
            Game.showStatus(Strings.getConnectingText());
        }
    }
}
