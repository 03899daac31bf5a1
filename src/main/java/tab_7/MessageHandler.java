/*
 * Turns each packet from the server into changes of client state, and turns presses on the buttons
 * it creates into reply packets. sendPacket reads packet.type and switches on it. Each branch
 * reads fields from packet.getInput() in a fixed order and writes them into shared static state on
 * GameCore, Boss, PlayerManager, TrainingScene, MapLoader, ImageCache and others, or hands them to
 * the registered GameActions listener. onResult is the return path: buttons built here carry
 * request codes 1000 to 1007 plus a data object, and a press either sends a matching packet
 * through the session's channel or closes a dialog. setListener has to run before any packet or
 * lifecycle call that reaches the static listener, because the listener is used without a null
 * check.
 */
package tab_7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

/**
 * There is one shared instance, handed out by getInstance. Despite its name, sendPacket here
 * parses an incoming packet and dispatches it. It writes nothing back itself. Only onResult and
 * disconnect build outgoing packets.
 */
public final class MessageHandler implements ActionListener, PacketChannel {
    /**
     * Receives the events this class forwards: login results, chat, friends, alerts, notices, team
     * changes and lifecycle calls. The field is static and set only through setListener.
     * disconnect, flush, connect and many packet cases call it directly, so it must be set before
     * any of them run.
     */
    private static GameActions listener;
    private static MessageHandler instance;
    // Set when a match starts; cleared when its first turn arrives.
    private static boolean initialized = false;
    public static Object lock = new Object();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no locking, so the lazy check relies on the first call finishing before any other
     * call.
     */
    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    /**
     * Runs the listener's shutdown step first, then sends an outgoing packet of type -102 through
     * the current session's channel and closes it. The packet has no payload. The matching
     * incoming case -102 in sendPacket reads nothing either.
     */
    public final void disconnect() {
        listener.runShutdown();
        Session session = Session.getInstance();
        MathUtil.reset();
        Packet packet = new Packet((byte) -102);
        session.channel.sendPacket(packet);
        packet.close();
        MathUtil.reset();
    }

    /**
     * Only asks the listener to run its startup step. Nothing is read from or sent to the network.
     */
    public final void flush() {
        listener.runStartup();
        MathUtil.reset();
    }

    /**
     * Only forwards to the listener's pause step. No packet is sent, despite the method name.
     */
    public final void connect() {
        listener.runPause();
    }

    // Parses the item categories and the item template table.
    private static void readItemData(DataInputStream stream) throws IOException {
        // The stream layout, in order, is: a version byte, a category count byte, then for each
        // category a UTF name and one extra byte, then a short template count, then per template
        // the ten constructor fields. A change to the server format has to be matched field by
        // field here, because nothing marks where one record ends.
        TrainingScene.itemVersion = stream.readByte();
        // The version is stored under vcItem right away. Case -30 later compares this stored value
        // with the server's item version to decide whether to ask for item data again.
        Storage.putInt("vcItem", TrainingScene.itemVersion);
        // Clearing the table first means templates from an earlier load never mix with the new
        // one. Reading the cached copy in case -30 and a fresh download in case -32 both pass
        // through here.
        ItemTemplates.templates.clear();
        // The category array is sized from a signed byte, and each category's id is its position,
        // so ids run from 0 to n-1 in the order they were sent.
        TrainingScene.categories = new ItemCategory[stream.readByte()];
        for (int i = 0; i < TrainingScene.categories.length; i++) {
            TrainingScene.categories[i] = new ItemCategory();
            TrainingScene.categories[i].id = i;
            TrainingScene.categories[i].name = stream.readUTF();
            ItemCategory[] categories = TrainingScene.categories;
            // This byte is read only to move past it, so the next category name starts at the
            // right place. Its value is not kept.
            stream.readByte();
        }
        // Template ids are not sent. Each template takes its loop index as its id, so the order of
        // entries fixes the ids. Callers later look a template up by the decimal text of an id:
        // the sixth entry gets id 5 and is found under the key "5".
        short readShort = stream.readShort();
        new StringBuffer("nItem template= ").append(readShort);
        MathUtil.reset();
        for (int i = 0; i < readShort; i++) {
            ItemTemplate item;
            // Java evaluates the constructor arguments left to right, so the wire order is: two
            // bytes, two UTF strings, two bytes, two shorts. The final false is a constant and
            // does not come from the stream.
            ItemTemplates.add(item = new ItemTemplate((short) i, stream.readByte(), stream.readByte(), stream.readUTF(), stream.readUTF(),
                    stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), false));
        }
        MathUtil.reset();
    }

    /**
     * Reads one chat record and files it through ChatMessage.add at the given index. Case -106
     * passes 0 and the member loop of case -108 passes -1. The common header is a kind byte, two
     * ints, a UTF text, a style byte and a time int, followed by a tail that depends on the kind.
     * Exceptions are caught and printed here, so an error in one record never reaches sendPacket's
     * catch. The caller keeps reading from wherever this method stopped.
     */
    private static void readChatMessage(Packet packet, int index) {
        try {
            ChatMessage message = new ChatMessage();
            byte readByte = packet.getInput().readByte();
            message.kind = readByte;
            message.messageId = packet.getInput().readInt();
            message.sequence = packet.getInput().readInt();
            message.text = packet.getInput().readUTF();
            message.style = packet.getInput().readByte();
            // The time value arrives offset and 1000000000 is added back. A wire value of 234567
            // becomes 1000234567.
            message.timestamp = packet.getInput().readInt() + 1000000000;
            // z becomes the third argument to ChatMessage.add and is only changed in the kind 1
            // branch. hasNewChat is cleared first so that each kind branch decides it afresh.
            boolean z = false;
            TrainingScene.hasNewChat = false;
            // Kind 0 carries its own body text and one trailing flag byte. Reading it always marks
            // new chat, until the screen checks further down possibly clear the mark again.
            if (readByte == 0) {
                String chatText = packet.getInput().readUTF();
                new StringBuffer("str chat ").append(chatText);
                MathUtil.reset();
                TrainingScene.hasNewChat = true;
                if (FontRenderer.normal.width(chatText) > ListPanel.cellWidth - 60) {
                    message.lines = FontRenderer.normal.wrap(chatText, ListPanel.cellWidth - 10);
                } else {
                    message.lines = new String[1];
                    message.lines[0] = chatText;
                }
                message.flag = packet.getInput().readByte();
            } else if (readByte == 1) {
                // Kind 1 reads current and limit bytes, then a byte whose value 1 sets z and marks
                // new chat. The assignment inside the if keeps z for the final ChatMessage.add
                // call.
                message.current = packet.getInput().readByte();
                message.limit = packet.getInput().readByte();
                if (z = packet.getInput().readByte() == 1) {
                    TrainingScene.hasNewChat = true;
                }
                // names changes only when the record's sequence differs from the current Boss's
                // isConfirmed value. Then a request label is offered while current is below limit:
                // 2 of 5 shows it, 5 of 5 sets names to null. When the sequence matches, names
                // stays as the constructor left it.
                if (message.sequence != Boss.current.isConfirmed) {
                    if (message.current < message.limit) {
                        message.names = new String[]{Strings.requestLabel()};
                    } else {
                        message.names = null;
                    }
                }
                Splash placeholderSplash = GameCore.panel.splash;
            } else if (readByte == 2 && Boss.current.clanRole == 0) {
                TrainingScene.hasNewChat = true;
                message.names = new String[]{Strings.acceptLabel(), Strings.declineLabel()};
            }
            // The new-chat mark is dropped when the training scene is not on screen, and also when
            // the panel is open on tab 21. Only a record that arrives while that scene shows
            // something else keeps the mark set.
            if (GameCore.currentScreen != TrainingScene.instance) {
                TrainingScene.hasNewChat = false;
            } else if (GameCore.panel.isOpen && GameCore.panel.tabIndex == 21) {
                TrainingScene.hasNewChat = false;
            }
            ChatMessage.add(message, index, z);
        } catch (Exception ex) {
            Exception error = ex;
            ex.printStackTrace();
        }
    }

    // Dispatches a message received from the server by its type.
    public final void sendPacket(Packet packet) {
        // A null packet is ignored. Every case reads fields in exactly the order the server wrote
        // them, and reading one field too few or too many shifts every later field of that packet.
        // One try block wraps the whole switch. An exception, such as the input ending early or an
        // array index out of range, stops this packet, prints a stack trace and leaves any fields
        // already assigned in place.
        if (packet != null) {
            new StringBuffer(">>> nhan ").append(packet.type);
            MathUtil.reset();
            try {
                switch (packet.type) {
                    // Opens the shop layout. When the screen is wider than two cells, for example
                    // 480 against 2 * 200, the wide shop is shown together with a new side panel.
                    // Otherwise only the main panel gets the normal shop. No fields are read.
                    case -121:
                        MessageBox.reset();
                        if (GameCore.screenWidth > 2 * ListPanel.cellWidth) {
                            GameCore.panel.initWideShop();
                            GameCore.panel.show();
                            (GameCore.secondPanel = new ListPanel()).initSidePanel();
                            GameCore.secondPanel.show();
                        } else {
                            GameCore.panel.initShop();
                            GameCore.panel.show();
                        }
                        break;
                    case -119: {
                        // Fills panel.usingItems with count items, each made of a template id and
                        // a list of options. With count 0 the old array is kept as it was, unlike
                        // case -118, which always replaces its array.
                        byte count = packet.getInput().readByte();
                        new StringBuffer("using = ").append(count);
                        MathUtil.reset();
                        if (count != 0) {
                            GameCore.panel.usingItems = new Item[count];
                            for (int i = 0; i < count; i++) {
                                short templateId = packet.getInput().readShort();
                                GameCore.panel.usingItems[i] = new Item();
                                // Templates are looked up by the decimal text of the id. Id 37 is
                                // looked up under the key "37", matching how readItemData numbers
                                // templates by position. Every item reader in this method uses the
                                // same lookup.
                                GameCore.panel.usingItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                byte optionCount = packet.getInput().readByte();
                                new StringBuffer("option size= ").append(optionCount);
                                MathUtil.reset();
                                if (optionCount != 0) {
                                    GameCore.panel.usingItems[i].options = new Attribute[optionCount];
                                    for (int i1 = 0; i1 < GameCore.panel.usingItems[i].options.length; i1++) {
                                        byte optionType = packet.getInput().readByte();
                                        // Option values are read unsigned, so the two bytes 0xFFFF
                                        // arrive as 65535 and not as -1. Only the type byte is
                                        // checked for the -1 marker.
                                        int optionValue = packet.getInput().readUnsignedShort();
                                        // An option with type -1 still uses up its three bytes but
                                        // leaves its slot in options null. Code reading options
                                        // must therefore expect null entries.
                                        if (optionType != -1) {
                                            GameCore.panel.usingItems[i].options[i1] = new Attribute(optionType, optionValue);
                                            Item item1 = GameCore.panel.usingItems[i];
                                            ListPanel panel1 = GameCore.panel;
                                            Item[] v1 = GameCore.panel.usingItems;
                                            item1.height = ListPanel.zeroHeight();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case -118: {
                        // Fills the store list: the used and maximum slot counts, then count
                        // items, each with a template, coin and gold prices, and options. Unlike
                        // case -119, a count of 0 still replaces storeItems, here with an empty
                        // array.
                        GameCore.panel.usedSlots = packet.getInput().readByte();
                        GameCore.panel.maxSlots = packet.getInput().readByte();
                        byte count = packet.getInput().readByte();
                        new StringBuffer("size= ").append(count).append(" max= ").append(GameCore.panel.maxSlots);
                        MathUtil.reset();
                        GameCore.panel.storeItems = new Item[count];
                        for (int i = 0; i < count; i++) {
                            short templateId = packet.getInput().readShort();
                            GameCore.panel.storeItems[i] = new Item();
                            GameCore.panel.storeItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                            GameCore.panel.storeItems[i].priceCoins = packet.getInput().readInt();
                            GameCore.panel.storeItems[i].priceGold = packet.getInput().readInt();
                            // The Storage.format text of each price is stored next to its raw int.
                            // Both are set from the same packet value, so a later reader gets
                            // matching number and text whichever one it uses.
                            GameCore.panel.storeItems[i].priceCoinsText = Storage.format((long) GameCore.panel.storeItems[i].priceCoins);
                            GameCore.panel.storeItems[i].priceGoldText = Storage.format((long) GameCore.panel.storeItems[i].priceGold);
                            new StringBuffer("xu = ").append(GameCore.panel.storeItems[i].priceCoins).append(" luong= ")
                                    .append(GameCore.panel.storeItems[i].priceGold);
                            MathUtil.reset();
                            byte optionCount = packet.getInput().readByte();
                            new StringBuffer("option size= ").append(optionCount);
                            MathUtil.reset();
                            if (optionCount != 0) {
                                GameCore.panel.storeItems[i].options = new Attribute[optionCount];
                                for (int i1 = 0; i1 < GameCore.panel.storeItems[i].options.length; i1++) {
                                    byte optionType = packet.getInput().readByte();
                                    int optionValue = packet.getInput().readUnsignedShort();
                                    if (optionType != -1) {
                                        GameCore.panel.storeItems[i].options[i1] = new Attribute(optionType, optionValue);
                                        Item item1 = GameCore.panel.storeItems[i];
                                        ListPanel panel1 = GameCore.panel;
                                        Item[] u1 = GameCore.panel.storeItems;
                                        item1.height = ListPanel.zeroHeight();
                                    }
                                }
                            }
                        }
                        // Only in panel mode 2 is the store view refreshed, with the scroll offset
                        // and selection set back to the top. In other modes the new array is
                        // stored and nothing is redrawn.
                        if (GameCore.panel.mode == 2) {
                            GameCore.panel.refreshStore();
                            ListPanel panel1 = GameCore.panel;
                            GameCore.panel.scrollOffset = 0;
                            panel1.selectedIndex = 0;
                        }
                        MessageBox.reset();
                        break;
                    }
                    case -117: {
                        byte count;
                        // A clan ranking. A count of 0 returns from sendPacket at once, so the
                        // previous clans array is kept rather than emptied. Each clan then carries
                        // rank, id, name, slogan, icon, member counts, one skipped string, points,
                        // date text, level and status.
                        if ((count = packet.getInput().readByte()) == 0) {
                            return;
                        }
                        GameCore.panel.clans = new ItemSlot[count];
                        for (int i = 0; i < count; i++) {
                            GameCore.panel.clans[i] = new ItemSlot();
                            GameCore.panel.clans[i].rank = packet.getInput().readInt();
                            GameCore.panel.clans[i].id = packet.getInput().readInt();
                            GameCore.panel.clans[i].name = packet.getInput().readUTF();
                            GameCore.panel.clans[i].slogan = packet.getInput().readUTF();
                            new StringBuffer("slogan = >").append(GameCore.panel.clans[i].slogan).append("<");
                            MathUtil.reset();
                            // Only a slogan that is not empty gets a sloganLine: the first line of
                            // the slogan wrapped at 80 wide. An empty slogan leaves sloganLine as
                            // the new ItemSlot set it.
                            if (GameCore.panel.clans[i].slogan != null && !GameCore.panel.clans[i].slogan.equals("")) {
                                MathUtil.reset();
                                GameCore.panel.clans[i].sloganLine = FontRenderer.normal.wrap(GameCore.panel.clans[i].slogan, 80)[0];
                            }
                            GameCore.panel.clans[i].iconId = packet.getInput().readShort();
                            GameCore.panel.clans[i].memberCount = packet.getInput().readByte();
                            GameCore.panel.clans[i].maxMembers = packet.getInput().readByte();
                            ItemSlot[] slots1 = GameCore.panel.clans;
                            // One UTF string sits at this point of each clan record. It is read
                            // only to step past it. Cases -113 and -108 skip a string at the same
                            // place in their records.
                            packet.getInput().readUTF();
                            GameCore.panel.clans[i].points = packet.getInput().readInt();
                            GameCore.panel.clans[i].dateText = packet.getInput().readUTF();
                            GameCore.panel.clans[i].level = packet.getInput().readUnsignedByte();
                            GameCore.panel.clans[i].status = packet.getInput().readByte();
                        }
                        break;
                    }
                    case -115:
                        break;
                    case -114: {
                        // Updates one player's clan id and clan icon, looked up by player id. The
                        // clan int and icon short are read only when a player with that id is
                        // present in PlayerManager.
                        MathUtil.reset();
                        int readInt;
                        if (PlayerManager.findPlayerById(readInt = packet.getInput().readInt()) != null) {
                            PlayerManager.findPlayerById(readInt).effect = new ItemSlot();
                            PlayerManager.findPlayerById(readInt).clanId = packet.getInput().readInt();
                            PlayerManager.findPlayerById(readInt).effect.iconId = packet.getInput().readShort();
                        }
                        // The current Boss's clan data is changed only when its effect object
                        // already exists, taking the next int as id and the short after it as
                        // icon.
                        if (Boss.current.effect != null) {
                            Boss.current.effect.id = packet.getInput().readInt();
                            Boss.current.effect.iconId = packet.getInput().readShort();
                        }
                        break;
                    }
                    case -113: {
                        // Clan search results. A count of 0 sets clanResults to null and fills
                        // emptyMessage instead. Either way, the three view flags end with only the
                        // clan list active, and refreshClan runs.
                        MessageBox.reset();
                        byte count = packet.getInput().readByte();
                        new StringBuffer("clan = ").append(count);
                        MathUtil.reset();
                        if (count != 0) {
                            GameCore.panel.clanResults = new ItemSlot[count];
                            new StringBuffer("clan search lent= ").append(GameCore.panel.clanResults.length);
                            MathUtil.reset();
                            for (int i = 0; i < GameCore.panel.clanResults.length; i++) {
                                GameCore.panel.clanResults[i] = new ItemSlot();
                                GameCore.panel.clanResults[i].id = packet.getInput().readInt();
                                GameCore.panel.clanResults[i].name = packet.getInput().readUTF();
                                GameCore.panel.clanResults[i].slogan = packet.getInput().readUTF();
                                GameCore.panel.clanResults[i].iconId = packet.getInput().readShort();
                                ItemSlot[] slots1 = GameCore.panel.clanResults;
                                packet.getInput().readUTF();
                                GameCore.panel.clanResults[i].dateText = packet.getInput().readUTF();
                                // Member counts here are read as unsigned bytes, so 200 stays 200.
                                // Case -117 reads the same counts as signed bytes, where 200 would
                                // become -56.
                                GameCore.panel.clanResults[i].memberCount = packet.getInput().readUnsignedByte();
                                GameCore.panel.clanResults[i].maxMembers = packet.getInput().readUnsignedByte();
                                GameCore.panel.clanResults[i].points = packet.getInput().readInt();
                            }
                        } else {
                            GameCore.panel.emptyMessage = Strings.noClanFound();
                            GameCore.panel.clanResults = null;
                        }
                        GameCore.panel.showClanList = true;
                        GameCore.panel.showMemberList = false;
                        GameCore.panel.showClanChat = false;
                        if (GameCore.panel.showClanList) {
                            GameCore.panel.refreshClan();
                            break;
                        }
                        break;
                    }
                    case -112: {
                        MathUtil.reset();
                        // Loads one image resource by id. The first byte block is handed to the
                        // load method of the object ImageFactory.get returns. The second block is
                        // decoded with Image.createImage and stored as that object's image.
                        short imageId = packet.getInput().readShort();
                        byte[] bs = MathUtil.readBytes(packet);
                        Storage factory;
                        (factory = ImageFactory.get(imageId)).load(bs);
                        byte[] bs1 = MathUtil.readBytes(packet);
                        factory.image = Image.createImage(bs1, 0, bs1.length);
                        break;
                    }
                    case -111: {
                        // A notice made of a string and two ints, passed straight to
                        // TrainingScene.addNotice. The scene local taken from GameCore is not used
                        // for the static call.
                        String s1 = packet.getInput().readUTF();
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.addNotice(s1, readInt, readInt1);
                        break;
                    }
                    case -108: {
                        MathUtil.reset();
                        MessageBox.reset();
                        // Details of the player's own clan. A clan id of -1 means no clan. Then
                        // the tabs shrink to two pairs, the clan object, all chat messages and
                        // both member lists are cleared, and the clan view closes if the main menu
                        // is on screen. No further fields are read in that branch.
                        int readInt = packet.getInput().readInt();
                        new StringBuffer("clanId= ").append(readInt);
                        MathUtil.reset();
                        if (readInt == -1) {
                            GameCore.panel.clanTabs = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"},
                                    {"Top", "\u0111\u1ed9i"}};
                            // tabNames[21] is given the same array object as clanTabs, so a later
                            // change to the contents of either one is seen through the other.
                            GameCore.panel.tabNames[21] = GameCore.panel.clanTabs;
                            Boss.current.effect = null;
                            ChatMessage.messages.removeAllElements();
                            if (GameCore.panel.memberList != null) {
                                GameCore.panel.memberList.removeAllElements();
                            }
                            if (GameCore.panel.myMembers != null) {
                                GameCore.panel.myMembers.removeAllElements();
                            }
                            if (GameCore.currentScreen == MainMenu.getInstance()) {
                                GameCore.panel.closeClan();
                            }
                            break;
                        }
                        // With a clan, itemMenu is dropped so that the next icon page in case -103
                        // builds a new menu, and four tab pairs are set instead of two.
                        GameCore.panel.itemMenu = null;
                        GameCore.panel.clanTabs = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"},
                                {"Top", "\u0111\u1ed9i"}, {"C\u1eeda", "h\u00e0ng"}, {"H\u1ed7", "tr\u1ee3"}};
                        GameCore.panel.tabNames[21] = GameCore.panel.clanTabs;
                        // An existing effect object is reused, so every other reference to it sees
                        // the new values. A new one is created only when the player had none.
                        if (Boss.current.effect == null) {
                            Boss.current.effect = new ItemSlot();
                        }
                        Boss.current.effect.id = readInt;
                        Boss.current.effect.name = packet.getInput().readUTF();
                        Boss.current.effect.slogan = packet.getInput().readUTF();
                        Boss.current.effect.iconId = packet.getInput().readShort();
                        ItemSlot leader = Boss.current.effect;
                        packet.getInput().readUTF();
                        Boss.current.effect.dateText = packet.getInput().readUTF();
                        Boss.current.effect.memberCount = packet.getInput().readUnsignedByte();
                        new StringBuffer("curr Member= ").append(Boss.current.effect.memberCount).append("--------------------");
                        MathUtil.reset();
                        Boss.current.effect.maxMembers = packet.getInput().readUnsignedByte();
                        // This role also decides chat: readChatMessage gives kind 2 records accept
                        // and decline labels only while clanRole is 0.
                        Boss.current.clanRole = packet.getInput().readByte();
                        // myMembers is replaced rather than appended to, so members from an
                        // earlier clan packet never linger.
                        GameCore.panel.myMembers = new ItemList("GameCanvas.panel.myMember ");
                        // The loop runs effect.memberCount times. That count was just read as an
                        // unsigned byte, so between 0 and 255 member records follow.
                        for (int i = 0; i < Boss.current.effect.memberCount; i++) {
                            ItemInfo member;
                            (member = new ItemInfo()).id = packet.getInput().readInt();
                            member.head = packet.getInput().readShort();
                            new StringBuffer("member head= ").append(member.head);
                            MathUtil.reset();
                            member.leg = packet.getInput().readShort();
                            member.body = packet.getInput().readShort();
                            member.name = packet.getInput().readUTF();
                            member.role = packet.getInput().readByte();
                            member.info = packet.getInput().readUTF();
                            packet.getInput().readInt();
                            packet.getInput().readInt();
                            member.exp = packet.getInput().readInt();
                            member.expText = Storage.format(packet.getInput().readInt());
                            GameCore.panel.myMembers.addElement(member);
                        }
                        // After the members come an unsigned count of chat records, each parsed
                        // with index -1, and then a byte for the clan level. readChatMessage
                        // catches its own errors, so the level byte is read from wherever the last
                        // chat record stopped.
                        int readUnsignedByte = packet.getInput().readUnsignedByte();
                        for (int i = 0; i < readUnsignedByte; i++) {
                            readChatMessage(packet, -1);
                        }
                        Boss.current.effect.level = packet.getInput().readByte();
                        // refreshMyClan runs only when one of the three clan views is active.
                        // Otherwise the data is just stored for when a view opens.
                        if (GameCore.panel.showClanList || GameCore.panel.showMemberList || GameCore.panel.showClanChat) {
                            GameCore.panel.refreshMyClan();
                            break;
                        }
                        break;
                    }
                    case -107: {
                        // An incremental change to the player's own member list, chosen by action:
                        // 0 adds a member, 1 removes one by id, 2 replaces one in place. Any other
                        // action reads nothing more.
                        byte action = packet.getInput().readByte();
                        new StringBuffer("clan update action = ").append(action);
                        MathUtil.reset();
                        if (action == 0) {
                            ItemInfo member;
                            (member = new ItemInfo()).id = packet.getInput().readInt();
                            member.head = packet.getInput().readShort();
                            member.leg = packet.getInput().readShort();
                            member.body = packet.getInput().readShort();
                            member.name = packet.getInput().readUTF();
                            member.role = packet.getInput().readByte();
                            member.info = packet.getInput().readUTF();
                            packet.getInput().readInt();
                            packet.getInput().readInt();
                            member.exp = packet.getInput().readInt();
                            member.expText = Storage.format(packet.getInput().readInt());
                            // myMembers may still be null if case -108 never arrived, so it is
                            // created here before the duplicate check and the add.
                            if (GameCore.panel.myMembers == null) {
                                GameCore.panel.myMembers = new ItemList("ameCanvas.panel.myMember");
                            }
                            // A member whose id is already listed makes sendPacket return at once.
                            // The list stays as it was and refreshClan is skipped.
                            for (int i = 0; i < GameCore.panel.myMembers.size(); i++) {
                                ItemInfo existing;
                                if ((existing = (ItemInfo) GameCore.panel.myMembers.elementAt(i)).id == member.id) {
                                    return;
                                }
                            }
                            GameCore.panel.myMembers.addElement(member);
                            GameCore.panel.refreshClan();
                        }
                        if (action == 1) {
                            // Removes the first entry whose id matches, then lowers panel.rowCount
                            // by one and refreshes the clan view.
                            int readInt = packet.getInput().readInt();
                            for (int i = 0; i < GameCore.panel.myMembers.size(); i++) {
                                if (readInt == ((ItemInfo) GameCore.panel.myMembers.elementAt(i)).id) {
                                    GameCore.panel.myMembers.removeElementAt(i);
                                    break;
                                }
                            }
                            GameCore.panel.rowCount--;
                            GameCore.panel.refreshClan();
                        }
                        if (action == 2) {
                            ItemInfo member;
                            (member = new ItemInfo()).id = packet.getInput().readInt();
                            member.head = packet.getInput().readShort();
                            member.leg = packet.getInput().readShort();
                            member.body = packet.getInput().readShort();
                            member.name = packet.getInput().readUTF();
                            member.role = packet.getInput().readByte();
                            member.info = packet.getInput().readUTF();
                            packet.getInput().readInt();
                            packet.getInput().readInt();
                            member.exp = packet.getInput().readInt();
                            member.expText = Storage.format(packet.getInput().readInt());
                            // Finds the entry with the same id and swaps the new record into its
                            // position, so the order of the list is kept. When the changed member
                            // is the local player, meaning its id equals Boss.current.isConfirmed,
                            // the local clanRole takes the new role. If no entry matches, the list
                            // is left unchanged. This action does not refresh the view.
                            for (int i = 0; i < GameCore.panel.myMembers.size(); i++) {
                                ItemInfo existing = (ItemInfo) GameCore.panel.myMembers.elementAt(i);
                                new StringBuffer("my ID= ").append(Boss.current.isConfirmed).append(" memID= ").append(member.id);
                                MathUtil.reset();
                                if (existing.id == member.id) {
                                    if (Boss.current.isConfirmed == member.id) {
                                        Boss.current.clanRole = member.role;
                                        new StringBuffer("server tra ve role= ").append(Boss.current.clanRole);
                                        MathUtil.reset();
                                    }
                                    ItemInfo replacement = member;
                                    // The old element was at index i, so removing it and inserting
                                    // at i puts the replacement exactly where the old one was.
                                    GameCore.panel.myMembers.removeElement(existing);
                                    GameCore.panel.myMembers.insertElementAt(replacement, i);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case -106:
                        // One clan chat message, inserted through readChatMessage at index 0. The
                        // clan view is refreshed only when clan chat is showing on tab 21.
                        MessageBox.reset();
                        readChatMessage(packet, 0);
                        if (GameCore.panel.showClanChat && GameCore.panel.tabIndex == 21) {
                            GameCore.panel.refreshClan();
                            break;
                        }
                        break;
                    case -105: {
                        MessageBox.reset();
                        int readInt = packet.getInput().readInt();
                        // The member list of some clan. When the id is the player's own clan,
                        // meaning effect exists and has the same id, the rows replace myMembers.
                        // Otherwise they replace memberList. Both lists are created fresh before
                        // the rows are read.
                        if (Boss.current.effect != null && Boss.current.effect.id == readInt) {
                            GameCore.panel.myMembers = new ItemList(".panel.member");
                        } else {
                            GameCore.panel.memberList = new ItemList(".panel.member");
                        }
                        byte count = packet.getInput().readByte();
                        new StringBuffer("member lent====================================").append(count);
                        MathUtil.reset();
                        for (int i = 0; i < count; i++) {
                            ItemInfo member;
                            (member = new ItemInfo()).id = packet.getInput().readInt();
                            member.head = packet.getInput().readShort();
                            member.leg = packet.getInput().readShort();
                            member.body = packet.getInput().readShort();
                            member.name = packet.getInput().readUTF();
                            member.role = packet.getInput().readByte();
                            member.info = packet.getInput().readUTF();
                            packet.getInput().readInt();
                            packet.getInput().readInt();
                            member.exp = packet.getInput().readInt();
                            member.expText = Storage.format(packet.getInput().readInt());
                            // The own-clan test is repeated for each row with the same values, so
                            // all rows go into the list created above.
                            if (Boss.current.effect != null && Boss.current.effect.id == readInt) {
                                GameCore.panel.myMembers.addElement(member);
                            } else {
                                GameCore.panel.memberList.addElement(member);
                            }
                        }
                        // For the player's own clan nothing else happens: the data is updated
                        // quietly and no view changes.
                        if (Boss.current.effect != null && Boss.current.effect.id == readInt) {
                            break;
                        }
                        // Panel mode 0 opens the member list, with rowCount set to the member
                        // count plus 2, so 8 members give 10 rows. Mode 1 opens the member popup.
                        // Any other mode only stores the list.
                        if (GameCore.panel.mode == 0) {
                            GameCore.panel.showMemberList = true;
                            GameCore.panel.showClanList = false;
                            GameCore.panel.showClanChat = false;
                            GameCore.panel.rowCount = GameCore.panel.memberList.size() + 2;
                            GameCore.panel.openMemberList();
                            break;
                        }
                        if (GameCore.panel.mode == 1) {
                            GameCore.panel.memberView = true;
                            GameCore.panel.openMemberPopup();
                            break;
                        }
                        break;
                    }
                    case -103: {
                        MessageBox.reset();
                        // Clan icon data. Actions 1 and 3 close the dialog, empty ClanImage.icons,
                        // read the page index and page count, read a list of icons, and then open
                        // the item menu. Action 4 updates the own clan's icon and slogan.
                        byte action = packet.getInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.reset();
                        if (action == 1 || action == 3) {
                            GameCore.endDialog();
                            ClanImage.icons.removeAllElements();
                            ItemMenu.pageIndex = packet.getInput().readByte();
                            ItemMenu.pageCount = packet.getInput().readByte();
                            int readUnsignedByte = packet.getInput().readUnsignedByte();
                            for (int i = 0; i < readUnsignedByte; i++) {
                                ClanImage clanImage;
                                (clanImage = new ClanImage()).id = packet.getInput().readShort();
                                new StringBuffer("id icon = ").append(clanImage.id);
                                MathUtil.reset();
                                clanImage.name = packet.getInput().readUTF();
                                // A negative icon id replaces the sent name with
                                // ItemMenu.defaultNames[i + 1], which depends on the entry's
                                // position in this page. The third entry, with i = 2, uses
                                // defaultNames[3]. The name string is still read first, to keep
                                // the stream in step.
                                if (clanImage.id < 0) {
                                    clanImage.name = ItemMenu.defaultNames[i + 1];
                                }
                                clanImage.coinPrice = packet.getInput().readInt();
                                clanImage.goldPrice = packet.getInput().readInt();
                                // An icon that already exists keeps its object, and only its name
                                // and prices are overwritten. ClanImage.get takes the id cast to
                                // byte, so only ids from -128 to 127 map to themselves.
                                if (!ClanImage.exists(clanImage.id)) {
                                    ClanImage.add(clanImage);
                                } else {
                                    ClanImage.get((byte) clanImage.id).name = clanImage.name;
                                    ClanImage.get((byte) clanImage.id).coinPrice = clanImage.coinPrice;
                                    ClanImage.get((byte) clanImage.id).goldPrice = clanImage.goldPrice;
                                }
                            }
                            // The menu is created only when missing. Case -108 sets itemMenu to
                            // null when a clan is joined, so the first icon page after that builds
                            // a new menu.
                            if (GameCore.panel.itemMenu == null) {
                                GameCore.panel.itemMenu = new ItemMenu();
                            }
                            GameCore.panel.itemMenu.open(false);
                            // showClanIcons runs only when the current player belongs to a clan.
                            if (Boss.current.effect != null) {
                                GameCore.panel.showClanIcons();
                            }
                        }
                        if (action == 4) {
                            // Action 4 carries the own clan's new icon short and slogan, written
                            // into Boss.current.effect.
                            Boss.current.effect.iconId = packet.getInput().readShort();
                            Boss.current.effect.slogan = packet.getInput().readUTF();
                            new StringBuffer("change slogan ").append(Boss.current.effect.slogan);
                            MathUtil.reset();
                            break;
                        }
                        break;
                    }
                    case -102:
                        break;
                    case -100:
                        break;
                    case -99:
                        // Closes any dialog and opens a newly created LoadoutScreen, which
                        // replaces any earlier one.
                        GameCore.endDialog();
                        (GameCore.loadoutScreen = new LoadoutScreen()).open();
                        break;
                    case -92: {
                        MathUtil.reset();
                        byte action;
                        // Action 1 clears MapLoader.holes. Action 0 fills hole data: for each
                        // entry, a sprite position, an int length and that many ints, after which
                        // the sprite is marked ready. Other actions read nothing more.
                        if ((action = packet.getInput().readByte()) == 1) {
                            MapLoader.holes.removeAllElements();
                        }
                        if (action == 0) {
                            byte count = packet.getInput().readByte();
                            for (int i = 0; i < count; i++) {
                                short mapId = packet.getInput().readShort();
                                int readInt = packet.getInput().readInt();
                                new StringBuffer("lent = ").append(readInt);
                                MathUtil.reset();
                                ((HoleSprite) MapLoader.sprites.elementAt(mapId)).data = new int[readInt];
                                for (int i1 = 0; i1 < readInt; i1++) {
                                    ((HoleSprite) MapLoader.sprites.elementAt(mapId)).data[i1] = packet.getInput().readInt();
                                }
                                ((HoleSprite) MapLoader.sprites.elementAt(mapId)).ready = true;
                            }
                        }
                        break;
                    }
                    case -91: {
                        byte action = packet.getInput().readByte();
                        MessageBox.reset();
                        // Action 0 makes the player at fromIndex take on the look and stats of
                        // toIndex. The copy happens only when both slots hold players.
                        if (action == 0) {
                            byte fromIndex = packet.getInput().readByte();
                            byte toIndex = packet.getInput().readByte();
                            if (PlayerManager.players[toIndex] != null && PlayerManager.players[fromIndex] != null) {
                                PlayerManager.players[fromIndex].isMorphed = true;
                                // original keeps fromIndex's own parts and maxHp, but the name and
                                // team stored in it are copied from toIndex, not from fromIndex.
                                PlayerManager.players[fromIndex].original = new Boss();
                                PlayerManager.players[fromIndex].original.head = PlayerManager.players[fromIndex].head;
                                PlayerManager.players[fromIndex].original.leg = PlayerManager.players[fromIndex].leg;
                                PlayerManager.players[fromIndex].original.body = PlayerManager.players[fromIndex].body;
                                PlayerManager.players[fromIndex].original.weapon = PlayerManager.players[fromIndex].weapon;
                                PlayerManager.players[fromIndex].original.hat = PlayerManager.players[fromIndex].hat;
                                PlayerManager.players[fromIndex].original.wing = PlayerManager.players[fromIndex].wing;
                                PlayerManager.players[fromIndex].original.avenger = PlayerManager.players[fromIndex].avenger;
                                PlayerManager.players[fromIndex].original.maxHp = PlayerManager.players[fromIndex].maxHp;
                                PlayerManager.players[fromIndex].original.name = PlayerManager.players[toIndex].name;
                                PlayerManager.players[fromIndex].original.team = PlayerManager.players[toIndex].team;
                                PlayerManager.players[fromIndex].head = PlayerManager.players[toIndex].head;
                                PlayerManager.players[fromIndex].leg = PlayerManager.players[toIndex].leg;
                                PlayerManager.players[fromIndex].body = PlayerManager.players[toIndex].body;
                                PlayerManager.players[fromIndex].weapon = PlayerManager.players[toIndex].weapon;
                                PlayerManager.players[fromIndex].hat = PlayerManager.players[toIndex].hat;
                                PlayerManager.players[fromIndex].wing = PlayerManager.players[toIndex].wing;
                                PlayerManager.players[fromIndex].avenger = PlayerManager.players[toIndex].avenger;
                                PlayerManager.players[fromIndex].hp = PlayerManager.players[toIndex].hp;
                                PlayerManager.players[fromIndex].maxHp = PlayerManager.players[toIndex].maxHp;
                                // hpBar is scaled to 25 with integer division: hp 300 of maxHp
                                // 1200 gives 300 * 25 / 1200 = 6.
                                PlayerManager.players[fromIndex].hpBar = PlayerManager.players[toIndex].hp * 25 / PlayerManager.players[toIndex].maxHp;
                            }
                            new statImage(PlayerManager.players[fromIndex].posX, PlayerManager.players[fromIndex].posY, (byte) 9);
                        }
                        // Actions 1, 2, 3 and 5 each set one mode flag on the local player, found
                        // at TrainingScene.myIndex, and show a two-button menu on gameScene. The
                        // first button always uses code 1019. The second uses 15002, 15004, 15005
                        // or 15000 and carries the local player as its data.
                        if (action == 1) {
                            PlayerManager.players[TrainingScene.myIndex].targetMode = true;
                            ItemList menu;
                            (menu = new ItemList("")).addElement(new Button("B\u1eafn", GameCore.gameScene, 1019, null));
                            menu.addElement(new Button("Ch\u1ecdn m\u1ee5c ti\u00eau", GameCore.gameScene, 15002, PlayerManager.players[TrainingScene.myIndex]));
                            GameCore.menu.show(menu);
                        }
                        if (action == 2) {
                            PlayerManager.players[TrainingScene.myIndex].cloneMode = true;
                            ItemList menu;
                            (menu = new ItemList("")).addElement(new Button("B\u1eafn", GameCore.gameScene, 1019, null));
                            menu.addElement(new Button("Nh\u00e2n b\u1ea3n", GameCore.gameScene, 15004, PlayerManager.players[TrainingScene.myIndex]));
                            GameCore.menu.show(menu);
                        }
                        if (action == 3) {
                            PlayerManager.players[TrainingScene.myIndex].thunderMode = true;
                            ItemList menu;
                            (menu = new ItemList("")).addElement(new Button("B\u1eafn", GameCore.gameScene, 1019, null));
                            menu.addElement(new Button("S\u1ea5m s\u00e9t", GameCore.gameScene, 15005, PlayerManager.players[TrainingScene.myIndex]));
                            GameCore.menu.show(menu);
                        }
                        if (action == 4) {
                            // Action 4 skips a byte, then reads the source index and a point
                            // count. More than one point sets Camera.shakeMode to 4. Each (x, y)
                            // pair then creates two statImage effects and a map hole attributed to
                            // fromIndex, and spawns three particles with random values.
                            packet.getInput().readByte();
                            byte fromIndex = packet.getInput().readByte();
                            byte count;
                            if ((count = packet.getInput().readByte()) > 1) {
                                Camera.shakeMode = 4;
                            }
                            short[] ss = new short[count];
                            short[] ss1 = new short[count];
                            for (int i = 0; i < count; i++) {
                                ss[i] = packet.getInput().readShort();
                                ss1[i] = packet.getInput().readShort();
                                new statImage(ss[i], Camera.cameraY, ss[i], ss1[i], (byte) 17);
                                new statImage(ss[i], ss1[i], (byte) 9);
                                TrainingScene.map.makeHole(ss[i], ss1[i], fromIndex);
                                TrainingScene.particles.spawn(ss[i], ss1[i], MathUtil.nextInt(7), MathUtil.nextRange(-11, -8), (byte) 3);
                                TrainingScene.particles.spawn(ss[i], ss1[i], MathUtil.nextInt(6), MathUtil.nextRange(-11, -7), (byte) 3);
                                TrainingScene.particles.spawn(ss[i], ss1[i], MathUtil.nextInt(5), MathUtil.nextRange(-11, -7), (byte) 3);
                            }
                        }
                        if (action == 5) {
                            PlayerManager.players[TrainingScene.myIndex].disguiseMode = true;
                            ItemList menu;
                            (menu = new ItemList("")).addElement(new Button("B\u1eafn", GameCore.gameScene, 1019, null));
                            menu.addElement(new Button("Gi\u1ea3 d\u1ea1ng", GameCore.gameScene, 15000, PlayerManager.players[TrainingScene.myIndex]));
                            GameCore.menu.show(menu);
                            break;
                        }
                        break;
                    }
                    case -90: {
                        // The current Boss's new appearance. An int is skipped, then six part
                        // shorts in the order head, leg, body, hat, wing, weapon, then the avenger
                        // byte. If isTransformed reports true afterwards, state is set to 2, the
                        // same as in case 8.
                        packet.getInput().readInt();
                        short head = packet.getInput().readShort();
                        short leg = packet.getInput().readShort();
                        short body = packet.getInput().readShort();
                        short hat = packet.getInput().readShort();
                        short wing = packet.getInput().readShort();
                        short weapon = packet.getInput().readShort();
                        Boss.current.head = head;
                        Boss.current.leg = leg;
                        Boss.current.body = body;
                        Boss.current.hat = hat;
                        Boss.current.wing = wing;
                        Boss.current.weapon = weapon;
                        Boss.current.avenger = packet.getInput().readByte();
                        if (Boss.current.isTransformed()) {
                            Boss.current.state = 2;
                        }
                        break;
                    }
                    case -71: {
                        // A false result shows the next string in an alert. A true result clears
                        // the stored userAo string and opens the login screen. In the true branch
                        // no string is read.
                        boolean readBoolean = packet.getInput().readBoolean();
                        new StringBuffer("isRes= ").append(readBoolean);
                        MathUtil.reset();
                        if (!readBoolean) {
                            GameCore.showAlert(packet.getInput().readUTF());
                            break;
                        }
                        Storage.putString("userAo", "");
                        GameCore.endDialog();
                        LoginScreen.getInstance().open();
                        break;
                    }
                    case -70: {
                        MathUtil.reset();
                        GameCore.endDialog();
                        String s1;
                        // Shows the first string in a Splash with 100000 as its second argument,
                        // then builds a menu. Action 0 offers only a close button, with code 1001.
                        // Action 1 adds a button labelled with the third string whose data is the
                        // second string, with code 1000. All buttons go to Splash.handler.
                        Splash.show(s1 = packet.getInput().readUTF(), 100000);
                        byte action;
                        if ((action = packet.getInput().readByte()) == 0) {
                            ItemList menu;
                            (menu = new ItemList("menu")).addElement(new Button(Strings.closeLabel(), Splash.handler, 1001, null));
                            GameCore.menu.show(menu);
                        }
                        if (action == 1) {
                            String s2 = packet.getInput().readUTF();
                            String s3 = packet.getInput().readUTF();
                            ItemList menu;
                            (menu = new ItemList("menu")).addElement(new Button(s3, Splash.handler, 1000, s2));
                            menu.addElement(new Button(Strings.closeLabel(), Splash.handler, 1001, null));
                            GameCore.menu.show(menu);
                            break;
                        }
                        break;
                    }
                    case -67:
                        // Leaves the game scene, clears the panel and resets the message box. No
                        // fields are read.
                        GameCore.gameScene.leave();
                        GameCore.panel.clear();
                        MessageBox.reset();
                        break;
                    case -66: {
                        byte action;
                        // Uses up the items in Boss.activeItems. With action 1, every item whose
                        // kind is not 12 loses 1, the first kind-12 item loses 5, and any later
                        // kind-12 items lose 1. Slots at 0 or below are cleared. A first kind-12
                        // stack of 7 drops to 2, and a second stack of 3 drops to 2.
                        if ((action = packet.getInput().readByte()) == 1) {
                            int i = 0;
                            for (int i1 = 0; i1 < Boss.activeItems.length; i1++) {
                                Item item1;
                                if ((item1 = Boss.activeItems[i1]) != null) {
                                    if (item1.template.kind != 12) {
                                        item1.quantity--;
                                        new StringBuffer("so luong bao hiem = ").append(item1.quantity);
                                        MathUtil.reset();
                                        if (item1.quantity <= 0) {
                                            new StringBuffer("vi tri thu ").append(i1).append(" = null");
                                            MathUtil.reset();
                                            Boss.activeItems[i1] = null;
                                        }
                                    } else if (++i == 1) {
                                        item1.quantity -= 5;
                                        if (item1.quantity <= 0) {
                                            Boss.activeItems[i1] = null;
                                        }
                                    } else {
                                        item1.quantity--;
                                        if (item1.quantity <= 0) {
                                            Boss.activeItems[i1] = null;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // For any other action, i becomes 1 when any active item has kind 15.
                        // While i is 1, kind-12 items are not decremented in the loop below.
                        int i = 0;
                        for (int i1 = 0; i1 < Boss.activeItems.length; i1++) {
                            Item item1;
                            if ((item1 = Boss.activeItems[i1]) != null && item1.template.kind == 15) {
                                i = 1;
                                break;
                            }
                        }
                        // Every item whose kind is not 12 loses one. A slot is cleared when its
                        // quantity reaches exactly 0.
                        for (int i1 = 0; i1 < Boss.activeItems.length; i1++) {
                            Item item1;
                            if ((item1 = Boss.activeItems[i1]) != null) {
                                if (item1.template.kind != 12) {
                                    item1.quantity--;
                                    if (item1.quantity == 0) {
                                        Boss.activeItems[i1] = null;
                                    }
                                } else if (i == 0) {
                                    item1.quantity--;
                                    if (item1.quantity == 0) {
                                        Boss.activeItems[i1] = null;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case -64: {
                        // A move driven by the server. The target and serverMoved are set before
                        // anything else. If the player already stands at (x, y), nothing more
                        // runs. Otherwise PlayerManager.moveTo is called and NetUtil.notifyAction
                        // follows.
                        byte index = packet.getInput().readByte();
                        short x = packet.getInput().readShort();
                        short y = packet.getInput().readShort();
                        PlayerManager.players[index].targetX = x;
                        PlayerManager.players[index].targetY = y;
                        // Case 21 reads this flag: a later move of a player that is not local and
                        // has serverMoved set does not call notifyAction.
                        PlayerManager.players[index].serverMoved = true;
                        if (PlayerManager.players[index].posX == x && PlayerManager.players[index].posY == y) {
                            break;
                        }
                        PlayerManager db1 = TrainingScene.playerManager;
                        PlayerManager.moveTo((int) index, x, y);
                        NetUtil.notifyAction();
                        break;
                    }
                    case -63: {
                        MessageBox.reset();
                        // Adds a boss or other figure at the index sent, after skipping a leading
                        // byte. Fields run id, name, six parts in the order head, leg, body, hat,
                        // wing, weapon, position and maxHp, then a type byte.
                        packet.getInput().readByte();
                        Boss boss;
                        (boss = new Boss()).index = packet.getInput().readByte();
                        boss.isConfirmed = packet.getInput().readInt();
                        boss.name = packet.getInput().readUTF();
                        boss.head = packet.getInput().readShort();
                        boss.leg = packet.getInput().readShort();
                        boss.body = packet.getInput().readShort();
                        boss.hat = packet.getInput().readShort();
                        boss.wing = packet.getInput().readShort();
                        boss.weapon = packet.getInput().readShort();
                        boss.posX = packet.getInput().readShort();
                        boss.posY = packet.getInput().readShort();
                        boss.maxHp = packet.getInput().readShort();
                        byte bossType = packet.getInput().readByte();
                        new StringBuffer("BOSS TYPE=================================").append(bossType)
                                .append(" hp = ").append(boss.maxHp);
                        MathUtil.reset();
                        // init gets the position, true, the current bodyWidth, the new maxHp and
                        // 1000. It runs before team and isBoss are set.
                        boss.init(boss.posX, boss.posY, true, boss.bodyWidth, boss.maxHp, 1000);
                        // A negative id marks a boss on team 2. Otherwise the team alternates by
                        // index: index 3 gives team 1 and index 4 gives team 0.
                        if (boss.isConfirmed < 0) {
                            boss.isBoss = true;
                            boss.team = 2;
                        } else {
                            boss.team = (byte) (boss.index % 2 == 0 ? 0 : 1);
                        }
                        // The new object overwrites whatever player was in that slot.
                        PlayerManager.players[boss.index] = boss;
                        // Type 0 drops in from above. A marker is placed 30 to the left of the
                        // boss and 150 above it. The boss keeps its target y as baseY, starts 108
                        // higher with falling set, and the camera moves there. For a boss at (500,
                        // 400), the marker sits at (470, 250) and the boss starts at y 292.
                        if (bossType == 0) {
                            Marker marker;
                            (marker = new Marker((byte) 0, boss.posY)).frame = 0;
                            marker.x = boss.posX - 30;
                            marker.y = boss.posY - 150;
                            // gameScene is created on demand so that the marker has a list to go
                            // into even before a match has started.
                            if (GameCore.gameScene == null) {
                                GameCore.gameScene = new TrainingScene();
                            }
                            GameCore.gameScene.markers.addElement(marker);
                            boss.baseY = boss.posY;
                            boss.falling = true;
                            boss.setPosition(boss.posX, boss.posY - 108);
                            if (TrainingScene.camera != null) {
                                TrainingScene.camera.moveTo(boss.posX, boss.posY);
                                TrainingScene.refreshCamera();
                            }
                            GameCore.effectTimer = 100;
                        }
                        if (bossType == 3) {
                            boss.setupGhost();
                        }
                        if (bossType == 4) {
                            boss.setupGiant();
                        }
                        // Only type 10 carries two more bytes, avenger and owner index. An owner
                        // other than -1 puts the boss on the owner's team with state 3, and that
                        // owner slot has to be filled.
                        if (bossType == 10) {
                            boss.avenger = packet.getInput().readByte();
                            boss.ownerIndex = packet.getInput().readByte();
                            if (boss.ownerIndex != -1) {
                                boss.team = PlayerManager.players[boss.ownerIndex].team;
                                boss.state = 3;
                                break;
                            }
                        }
                        break;
                    }
                    case -62: {
                        // Top-up texts. Two text blocks are split on newlines, each followed by
                        // its own syntax string. hasTopUp is set, and the battle category of the
                        // main menu gets four entries.
                        String s1 = packet.getInput().readUTF();
                        GameCore.topUpIndex = 0;
                        GameCore.goldLines = FontRenderer.split(s1, "\n");
                        GameCore.goldSyntax = packet.getInput().readUTF();
                        String s2;
                        GameCore.gemLines = FontRenderer.split(s2 = packet.getInput().readUTF(), "\n");
                        GameCore.gemSyntax = packet.getInput().readUTF();
                        GameCore.hasTopUp = true;
                        MainMenu.menus[MainMenu.categoryBattle] = new String[]{Strings.shopLabel(), Strings.chargeLabel(), "N\u1ea1p v\u00e0ng", "N\u1ea1p ng\u1ecdc"};
                        break;
                    }
                    case -60: {
                        byte readByte;
                        // Syncs the large resource set in three phases, chosen by the first byte.
                        // 0 compares versions and then either starts a download or loads the
                        // cached set. 1 announces how many files follow. 2 delivers one file.
                        if ((readByte = packet.getInput().readByte()) == 0) {
                            TrainingScene.serverBigVersion = packet.getInput().readByte();
                            // The server version is stored as vcBig only if /Big0.png can be
                            // loaded. In that case bigVersion, read back just below, equals the
                            // server version and no download starts.
                            if (GameCore.loadImage("/Big0.png") != null) {
                                Storage.putInt("vcBig", TrainingScene.serverBigVersion);
                            }
                            GameCore.updateScreen.notice = packet.getInput().readUTF();
                            TrainingScene.bigVersion = Storage.getInt("vcBig");
                            new StringBuffer("vBig= ").append(TrainingScene.serverBigVersion).append(" @@ ").append(GameCore.updateScreen.notice)
                                    .append(" @@ vcBig=").append(TrainingScene.bigVersion);
                            MathUtil.reset();
                            // A download starts only when the versions differ and
                            // ScaledGraphics.scale is not 1. At scale 1 the cached path runs even
                            // when the versions differ.
                            if (TrainingScene.serverBigVersion != TrainingScene.bigVersion && ScaledGraphics.scale != 1) {
                                PlayMenu.bigLoaded = false;
                                GameCore.updateScreen.startDownload();
                            } else {
                                ImageCache.load();
                                PlayMenu.bigLoaded = true;
                                if (GameCore.currentScreen != LoginScreen.getInstance()) {
                                    GameCore.updateScreen.open();
                                }
                            }
                        }
                        if (readByte == 1) {
                            Strings.prepareDownload();
                            TrainingScene.bigVersion = packet.getInput().readByte();
                            PlayMenu.fileCount = packet.getInput().readShort();
                        }
                        if (readByte == 2) {
                            // A file is ignored unless a download is in progress. Each file is
                            // stored under its name, and progress becomes filesDone * 100 /
                            // fileCount: the third of 8 files gives 37. When the last file
                            // arrives, the version is saved, the cache is loaded and the update
                            // screen opens.
                            if (!PlayMenu.downloading) {
                                break;
                            }
                            String s1 = packet.getInput().readUTF();
                            int readInt;
                            byte[] bs = new byte[readInt = packet.getInput().readInt()];
                            packet.getInput().read(bs, 0, readInt);
                            Storage.putBytes(s1, bs);
                            PlayMenu.progress = ++PlayMenu.filesDone * 100 / PlayMenu.fileCount;
                            if (PlayMenu.filesDone == PlayMenu.fileCount) {
                                Storage.putInt("vcBig", TrainingScene.bigVersion);
                                PlayMenu.finished = true;
                                ImageCache.load();
                                PlayMenu.bigLoaded = true;
                                Config.setState(0);
                                GameCore.updateScreen.open();
                            }
                            MathUtil.reset();
                            break;
                        }
                        break;
                    }
                    case -59: {
                        // Small updates to MyMidlet.player, which is created here if missing.
                        // Action 0 sets the notice title and text, 1 sets charm, 2 sets the
                        // player's badge, and 3 sets the badge of another player found by id.
                        // Actions 2 and 3 refresh the room screen.
                        byte action = packet.getInput().readByte();
                        if (MyMidlet.player == null) {
                            MyMidlet.player = new Boss();
                        }
                        switch (action) {
                            case 0:
                                MyMidlet.player.noticeTitle = packet.getInput().readUTF();
                                MyMidlet.player.noticeText = packet.getInput().readUTF();
                                break;
                            case 1:
                                MessageBox.reset();
                                MyMidlet.player.charm = packet.getInput().readByte();
                                break;
                            case 2:
                                MyMidlet.player.badge = packet.getInput().readUnsignedByte();
                                RoomScreen.refresh();
                                break;
                            case 3: {
                                int readInt = packet.getInput().readInt();
                                int readUnsignedByte = packet.getInput().readUnsignedByte();
                                if (PlayerManager.findPlayerById(readInt) != null) {
                                    PlayerManager.findPlayerById(readInt).badge = readUnsignedByte;
                                }
                                RoomScreen.refresh();
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case -58: {
                        // The server supplies a user string. It is saved as userAo, autoLogin is
                        // set, and a login is sent with that string, an empty second argument, the
                        // text 9.9.9 and the byte 1. A waiting screen is then shown.
                        LoginScreen.getInstance().autoLogin = true;
                        String s1 = packet.getInput().readUTF();
                        Storage.putString("userAo", s1);
                        Session.getInstance().login(s1, "", "9.9.9", (byte) 1);
                        GameCore.showWaiting(Strings.loadingText());
                        break;
                    }
                    case -57: {
                        // Top rankings. First come count category names, each stored in
                        // tabNames[18] as a pair with an empty second part. Then comes one block
                        // of players per category, in the same order.
                        byte count = packet.getInput().readByte();
                        new StringBuffer("nTop Name= ").append(count);
                        MathUtil.reset();
                        Boss.topPlayers = new Boss[count][];
                        GameCore.panel.tabNames[18] = new String[count][];
                        for (int i = 0; i < count; i++) {
                            GameCore.panel.tabNames[18][i] = new String[2];
                            GameCore.panel.tabNames[18][i][0] = packet.getInput().readUTF();
                            GameCore.panel.tabNames[18][i][1] = "";
                        }
                        for (int i = 0; i < count; i++) {
                            byte topCount = packet.getInput().readByte();
                            new StringBuffer("i= ").append(i).append(" top size= ").append(topCount);
                            MathUtil.reset();
                            Boss.topPlayers[i] = new Boss[topCount];
                            for (int i1 = 0; i1 < topCount; i1++) {
                                Boss.topPlayers[i][i1] = new Boss();
                                Boss.topPlayers[i][i1].rank = packet.getInput().readInt();
                                Boss.topPlayers[i][i1].isConfirmed = packet.getInput().readInt();
                                Boss.topPlayers[i][i1].name = packet.getInput().readUTF();
                                // The part order for ranked players is head, hat, body, leg, wing,
                                // weapon. This differs from cases 8 and -63, which read leg
                                // second. updateLevel runs after exp is read, before status.
                                Boss.topPlayers[i][i1].head = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].hat = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].body = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].leg = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].wing = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].weapon = packet.getInput().readShort();
                                Boss.topPlayers[i][i1].exp = packet.getInput().readInt();
                                Boss.topPlayers[i][i1].updateLevel();
                                Boss.topPlayers[i][i1].status = packet.getInput().readByte();
                                Boss.topPlayers[i][i1].info = packet.getInput().readUTF();
                                Boss.topPlayers[i][i1].effect = new ItemSlot();
                                Boss.topPlayers[i][i1].effect.iconId = packet.getInput().readShort();
                            }
                        }
                        MathUtil.reset();
                        MessageBox.reset();
                        GameCore.panel.showTop();
                        GameCore.panel.show();
                        break;
                    }
                    case -55:
                        break;
                    case -54:
                        break;
                    case -53: {
                        short length;
                        // Replaces ImageCache.flags with a new array whose length is a short from
                        // the packet, filled one byte per entry.
                        ImageCache.flags = new byte[length = packet.getInput().readShort()];
                        for (int i = 0; i < length; i++) {
                            ImageCache.flags[i] = packet.getInput().readByte();
                        }
                        break;
                    }
                    case -52:
                        break;
                    case -51: {
                        TrainingScene viewScene = GameCore.gameScene;
                        // A line of text added to the scene's messages with -1 as the first
                        // argument.
                        TrainingScene.addMessage(-1, packet.getInput().readUTF());
                        break;
                    }
                    case -47: {
                        // A list of choices. The text goes into a Splash, then count options
                        // follow. Each option becomes a button with code 1004 on this handler,
                        // carrying an Item whose choice is its position. onResult 1004 sends that
                        // position back in a -47 packet.
                        Splash.show(packet.getInput().readUTF(), 100000);
                        byte count = packet.getInput().readByte();
                        new StringBuffer("size=").append(count);
                        MathUtil.reset();
                        ItemList menu = new ItemList("menu");
                        for (int i = 0; i < count; i++) {
                            Item item1;
                            (item1 = new Item()).choice = i;
                            menu.addElement(new Button(packet.getInput().readUTF(), this, 1004, item1));
                        }
                        GameCore.menu.show(menu);
                        // The message box and the panel's waiting state are closed once the menu
                        // is up, so neither covers it.
                        if (MessageBox.visible) {
                            MessageBox.reset();
                        }
                        if (GameCore.panel.isWaiting) {
                            GameCore.panel.closeWaiting();
                            break;
                        }
                        break;
                    }
                    case -46: {
                        byte readByte;
                        // Stat data arrives only with a first byte of 0: free points, then six
                        // stat bytes into statPoints and six shorts into statValues. The panel is
                        // shown only if it is not already open. Any other first byte reads nothing
                        // more.
                        if ((readByte = packet.getInput().readByte()) == 0) {
                            MyMidlet.player.freePoints = packet.getInput().readShort();
                            for (int i = 0; i < 6; i++) {
                                GameCore.panel.statPoints[i] = packet.getInput().readByte();
                            }
                            for (int i = 0; i < 6; i++) {
                                GameCore.panel.statValues[i] = packet.getInput().readShort();
                            }
                            MessageBox.reset();
                            GameCore.panel.showStats();
                            if (!GameCore.panel.isOpen) {
                                GameCore.panel.show();
                                break;
                            }
                        }
                        break;
                    }
                    case -45: {
                        // Weapon change: changeGun is called for the player at index, then the
                        // next short becomes the icon at
                        // Boss.bagIcons[TrainingScene.changingSlot], a slot chosen on the client
                        // before this packet arrives.
                        byte index = packet.getInput().readByte();
                        short iconId = packet.getInput().readShort();
                        PlayerManager.players[index].changeGun(iconId);
                        Boss.bagIcons[TrainingScene.changingSlot] = packet.getInput().readShort();
                        new StringBuffer("change gun index= ").append(index).append(" gun= ")
                                .append(PlayerManager.players[index].weapon).append(" index chang =").append(TrainingScene.changingSlot)
                                .append(" icon id= ").append(Boss.bagIcons[TrainingScene.changingSlot]);
                        MathUtil.reset();
                        break;
                    }
                    case -43: {
                        MessageBox.visible = false;
                        byte page;
                        // One page of a shop tab. A tab number of 4 is mapped to 0 before
                        // indexing. The current page, maximum pages and an unsigned item count
                        // follow, and Boss.shopItems[page] is replaced.
                        if ((page = packet.getInput().readByte()) == 4) {
                            page = 0;
                        }
                        new StringBuffer("t Indxe= ").append(page);
                        MathUtil.reset();
                        GameCore.panel.currentPages[page] = packet.getInput().readByte();
                        GameCore.panel.maxPages[page] = packet.getInput().readByte();
                        int readUnsignedByte = packet.getInput().readUnsignedByte();
                        new StringBuffer("max page= ").append(GameCore.panel.maxPages[page]).append(" curr page= ")
                                .append(GameCore.panel.currentPages[page]).append(" item lent= ")
                                .append(readUnsignedByte);
                        MathUtil.reset();
                        // Every position gets an Item, even for id -1, but an id of -1 carries no
                        // further fields. The option count marker also differs here: -1 means no
                        // options, while the other item readers use 0. A count of 0 here gives an
                        // empty options array.
                        Boss.shopItems[page] = new Item[readUnsignedByte];
                        for (int i = 0; i < readUnsignedByte; i++) {
                            short templateId = packet.getInput().readShort();
                            Boss.shopItems[page][i] = new Item();
                            if (templateId != -1) {
                                Boss.shopItems[page][i] = new Item();
                                Boss.shopItems[page][i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                Boss.shopItems[page][i].priceCoins = packet.getInput().readInt();
                                Boss.shopItems[page][i].priceGold = packet.getInput().readInt();
                                Boss.shopItems[page][i].priceCoinsText = Storage.format((long) Boss.shopItems[page][i].priceCoins);
                                Boss.shopItems[page][i].priceGoldText = Storage.format((long) Boss.shopItems[page][i].priceGold);
                                byte optionCount;
                                if ((optionCount = packet.getInput().readByte()) != -1) {
                                    Boss.shopItems[page][i].options = new Attribute[optionCount];
                                    for (int i1 = 0; i1 < Boss.shopItems[page][i].options.length; i1++) {
                                        byte optionType = packet.getInput().readByte();
                                        int optionValue = packet.getInput().readUnsignedShort();
                                        if (optionType != -1) {
                                            Boss.shopItems[page][i].options[i1] = new Attribute(optionType, optionValue);
                                            Item item1 = Boss.shopItems[page][i];
                                            ListPanel panel1 = GameCore.panel;
                                            Item[][] bU = Boss.shopItems;
                                            item1.height = ListPanel.zeroHeight();
                                        }
                                    }
                                }
                            }
                        }
                        // The shop view is rebuilt and scrolling and selection go back to the
                        // first row for every page received.
                        GameCore.panel.refreshShop();
                        ListPanel panel1 = GameCore.panel;
                        GameCore.panel.scrollOffset = 0;
                        panel1.selectedIndex = 0;
                        break;
                    }
                    case -42: {
                        byte action = packet.getInput().readByte();
                        new StringBuffer("e Action= ").append(action);
                        MathUtil.reset();
                        // Action 0 rebuilds the bag. An unsigned slot count is followed, per slot,
                        // by a template id, where -1 leaves the slot null, and the item data.
                        // bagIcons keeps each template's iconId, and empty slots keep 0 from the
                        // new int array.
                        if (action == 0) {
                            int readUnsignedByte = packet.getInput().readUnsignedByte();
                            new StringBuffer("num Balo = ").append(readUnsignedByte);
                            MathUtil.reset();
                            Boss.bagItems = new Item[readUnsignedByte];
                            Boss.bagIcons = new int[readUnsignedByte];
                            for (int i = 0; i < readUnsignedByte; i++) {
                                short templateId;
                                if ((templateId = packet.getInput().readShort()) != -1) {
                                    Boss.bagItems[i] = new Item();
                                    Boss.bagItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                    Boss.bagIcons[i] = Boss.bagItems[i].template.iconId;
                                    new StringBuffer("id bale o= ").append(Boss.bagIcons[i]);
                                    MathUtil.reset();
                                    ItemTemplate template = Boss.bagItems[i].template;
                                    Boss.bagItems[i].quantity = packet.getInput().readByte();
                                    Boss.bagItems[i].upgrade = packet.getInput().readByte();
                                    Boss.bagItems[i].name = packet.getInput().readUTF();
                                    Boss.bagItems[i].description = packet.getInput().readUTF();
                                    Boss.bagItems[i].gemList = new ItemList("");
                                    Boss.bagItems[i].gemCount = 0;
                                    Boss.bagItems[i].hasExpiry = false;
                                    byte optionCount;
                                    if ((optionCount = packet.getInput().readByte()) != 0) {
                                        Boss.bagItems[i].options = new Attribute[optionCount];
                                        for (int i1 = 0; i1 < Boss.bagItems[i].options.length; i1++) {
                                            byte optionType = packet.getInput().readByte();
                                            int optionValue = packet.getInput().readUnsignedShort();
                                            if (optionType != -1) {
                                                Boss.bagItems[i].options[i1] = new Attribute(optionType, optionValue);
                                            }
                                            // Option type 16 counts a socket in gemCount. A
                                            // non-zero value is also a template id, and when that
                                            // template exists its iconId is added to gemList as
                                            // text, so value 210 adds the icon id of template
                                            // "210". Type 17 stores its value in bonusValue.
                                            if (optionType == 16) {
                                                Boss.bagItems[i].gemCount++;
                                                ItemTemplate template1;
                                                if (optionValue != 0 && (template1 = ItemTemplates.get(new StringBuffer(String.valueOf(optionValue)).toString())) != null) {
                                                    Boss.bagItems[i].gemList.addElement(new StringBuffer(String.valueOf(template1.iconId)).toString());
                                                }
                                            }
                                            if (optionType == 17) {
                                                Boss.bagItems[i].bonusValue = optionValue;
                                            }
                                        }
                                    }
                                    // equipSlot is the equipItems position this bag item refers
                                    // to. The loops below use it to mark isEquipped.
                                    Boss.bagItems[i].equipSlot = packet.getInput().readByte();
                                }
                            }
                            // isEquipped is recomputed from scratch: every equip item is cleared,
                            // then any slot named by a bag item's equipSlot is set, so a bag item
                            // with equipSlot 3 marks equipItems[3]. equipItems is read without a
                            // null check, so case -35 must have set it first.
                            for (int i = 0; i < Boss.equipItems.length; i++) {
                                if (Boss.equipItems[i] != null) {
                                    Boss.equipItems[i].isEquipped = false;
                                }
                            }
                            for (int i = 0; i < Boss.bagItems.length; i++) {
                                if (Boss.bagItems[i] != null) {
                                    for (int i1 = 0; i1 < Boss.equipItems.length; i1++) {
                                        if (Boss.equipItems[i1] != null && Boss.bagItems[i].equipSlot == i1) {
                                            Boss.equipItems[i1].isEquipped = true;
                                        }
                                    }
                                }
                            }
                            // && binds tighter than ||, so the message box is reset in two cases:
                            // the main menu with the panel open on a tab other than 8, or the room
                            // screen with a tab other than 8.
                            if (GameCore.currentScreen == MainMenu.getInstance() && GameCore.panel.isOpen && GameCore.panel.tabIndex != 8 || GameCore.currentScreen == GameCore.roomScreen && GameCore.panel.tabIndex != 8) {
                                MessageBox.reset();
                                break;
                            }
                        }
                        break;
                    }
                    case -41: {
                        MathUtil.reset();
                        // One small image by id, decoded into ImageCache.images[imageId].
                        // createImage catches decode errors and returns null, so a bad image
                        // leaves null in the slot. The 1x1 RGB image below is used only when
                        // readBytes or the slot access throws.
                        short imageId = packet.getInput().readShort();
                        byte[] bs;
                        try {
                            bs = MathUtil.readBytes(packet);
                            if (ImageCache.images != null) {
                                ImageCache.images[imageId].image = createImage(bs);
                            }
                        } catch (Exception ex) {
                            bs = null;
                            if (ImageCache.images != null) {
                                ImageCache.images[imageId].image = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
                            }
                        }
                        // When scale is above 1, the raw bytes are also stored under a key built
                        // from scale, "Small" and the id. Scale 2 and id 15 give "2Small15".
                        if (bs != null && ScaledGraphics.scale > 1) {
                            Storage.putBytes(new StringBuffer(String.valueOf(ScaledGraphics.scale)).append("Small").append(imageId).toString(),
                                    bs);
                            break;
                        }
                        break;
                    }
                    case -40:
                    case 0: {
                        // A bullet image: a gun id, a gun type and a length-prefixed image block.
                        // It is added to BulletEffect.bullets and pending is lowered by one. When
                        // pending reaches 0 outside the game scene, sendLoaded is sent. Case 20
                        // raises pending once per missing gun, so with 3 missing guns the third
                        // image triggers it.
                        short imageId = packet.getInput().readShort();
                        byte gunType = packet.getInput().readByte();
                        new StringBuffer("get bull image id= ").append(imageId);
                        MathUtil.reset();
                        short length = packet.getInput().readShort();
                        new StringBuffer("idGun= ").append(imageId).append(" bullType= ").append(gunType);
                        MathUtil.reset();
                        byte[] bs = new byte[length];
                        packet.getInput().read(bs, 0, length);
                        Image image = Image.createImage(bs, 0, length);
                        BulletEffect bullet = new BulletEffect(imageId, image, gunType);
                        BulletEffect.bullets.addElement(bullet);
                        if (--BulletEffect.pending == 0 && GameCore.currentScreen != GameCore.gameScene) {
                            Session.getInstance().sendLoaded();
                            MessageBox.show();
                        }
                        break;
                    }
                    case -38: {
                        // Map data. The version goes to vcMap and the block to dataMap, and the
                        // map is then parsed from the stored copy instead of from the packet. The
                        // cached branch of case -30 uses this same parsing path.
                        Storage.putInt("vcMap", packet.getInput().readByte());
                        Storage.putBytes("dataMap", Packet.readBlock(packet.getInput()));
                        DataInputStream stream;
                        MapLoader.load(stream = new DataInputStream(new ByteArrayInputStream(Storage.getBytes("dataMap"))));
                        TrainingScene.mapLoaded = true;
                        break;
                    }
                    case -36: {
                        // Box items. The layout matches bag items in case -42, but there are no
                        // icons, no equipSlot byte and no isEquipped pass. Only action 0 reads
                        // data.
                        byte action = packet.getInput().readByte();
                        new StringBuffer("d Action= ").append(action);
                        MathUtil.reset();
                        if (action == 0) {
                            int readUnsignedByte = packet.getInput().readUnsignedByte();
                            new StringBuffer("num box = ").append(readUnsignedByte);
                            MathUtil.reset();
                            Boss.boxItems = new Item[readUnsignedByte];
                            for (int i = 0; i < readUnsignedByte; i++) {
                                short templateId;
                                if ((templateId = packet.getInput().readShort()) != -1) {
                                    Boss.boxItems[i] = new Item();
                                    Boss.boxItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                    ItemTemplate template = Boss.boxItems[i].template;
                                    Boss.boxItems[i].quantity = packet.getInput().readByte();
                                    Boss.boxItems[i].upgrade = packet.getInput().readByte();
                                    Boss.boxItems[i].name = packet.getInput().readUTF();
                                    Boss.boxItems[i].description = packet.getInput().readUTF();
                                    Boss.boxItems[i].gemList = new ItemList("");
                                    Boss.boxItems[i].gemCount = 0;
                                    Boss.boxItems[i].hasExpiry = false;
                                    byte optionCount;
                                    if ((optionCount = packet.getInput().readByte()) != 0) {
                                        Boss.boxItems[i].options = new Attribute[optionCount];
                                        for (int i1 = 0; i1 < Boss.boxItems[i].options.length; i1++) {
                                            byte optionType = packet.getInput().readByte();
                                            int optionValue = packet.getInput().readUnsignedShort();
                                            if (optionType != -1) {
                                                Boss.boxItems[i].options[i1] = new Attribute(optionType, optionValue);
                                            }
                                            if (optionType == 16) {
                                                Boss.boxItems[i].gemCount++;
                                                ItemTemplate template1;
                                                if (optionValue != 0 && (template1 = ItemTemplates.get(new StringBuffer(String.valueOf(optionValue)).toString())) != null) {
                                                    Boss.boxItems[i].gemList.addElement(new StringBuffer(String.valueOf(template1.iconId)).toString());
                                                }
                                            }
                                            if (optionType == 17) {
                                                Boss.boxItems[i].bonusValue = optionValue;
                                            }
                                        }
                                    }
                                }
                            }
                            MessageBox.reset();
                            break;
                        }
                        break;
                    }
                    case -35: {
                        byte action = packet.getInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.reset();
                        // Action 0 loads the equipped items into a fresh 20-slot array. Each
                        // item's slot field is its position, and positions beyond the sent count
                        // stay null.
                        if (action == 0) {
                            int readUnsignedByte = packet.getInput().readUnsignedByte();
                            Boss.equipItems = new Item[20];
                            new StringBuffer("numC=").append(readUnsignedByte);
                            MathUtil.reset();
                            for (int i = 0; i < readUnsignedByte; i++) {
                                short templateId;
                                if ((templateId = packet.getInput().readShort()) != -1) {
                                    Boss.equipItems[i] = new Item();
                                    Boss.equipItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                    Boss.equipItems[i].quantity = packet.getInput().readByte();
                                    new StringBuffer("item quaitly= ").append(Boss.equipItems[i].quantity);
                                    MathUtil.reset();
                                    Boss.equipItems[i].upgrade = packet.getInput().readByte();
                                    Boss.equipItems[i].name = packet.getInput().readUTF();
                                    Boss.equipItems[i].description = packet.getInput().readUTF();
                                    Boss.equipItems[i].slot = i;
                                    Boss.equipItems[i].gemList = new ItemList("");
                                    Boss.equipItems[i].gemCount = 0;
                                    Boss.equipItems[i].hasExpiry = false;
                                    byte optionCount;
                                    if ((optionCount = packet.getInput().readByte()) != 0) {
                                        Boss.equipItems[i].options = new Attribute[optionCount];
                                        for (int i1 = 0; i1 < Boss.equipItems[i].options.length; i1++) {
                                            byte optionType = packet.getInput().readByte();
                                            int optionValue = packet.getInput().readUnsignedShort();
                                            if (optionType != -1) {
                                                Boss.equipItems[i].options[i1] = new Attribute(optionType, optionValue);
                                            }
                                            // Option type 15 sets an expiry and splits the value
                                            // into days and hours, so 50 gives 2 days and 2 hours.
                                            if (optionType == 15) {
                                                Boss.equipItems[i].hasExpiry = true;
                                                Boss.equipItems[i].days = optionValue / 24;
                                                Boss.equipItems[i].hours = optionValue % 24;
                                            }
                                            if (optionType == 16) {
                                                Boss.equipItems[i].gemCount++;
                                                ItemTemplate template1;
                                                if (optionValue != 0 && (template1 = ItemTemplates.get(new StringBuffer(String.valueOf(optionValue)).toString())) != null) {
                                                    Boss.equipItems[i].gemList.addElement(new StringBuffer(String.valueOf(template1.iconId)).toString());
                                                }
                                            }
                                            if (optionType == 17) {
                                                Boss.equipItems[i].bonusValue = optionValue;
                                            }
                                        }
                                        Item item1 = Boss.equipItems[i];
                                        ListPanel panel1 = GameCore.panel;
                                        Item[] bW = Boss.equipItems;
                                        item1.height = ListPanel.zeroHeight();
                                    }
                                    Boss.equipItems[i].template.getClass();
                                }
                            }
                            // isEquipped is recomputed the same way as in case -42, so bagItems
                            // has to exist already. A full equip reload also empties
                            // Boss.activeItems.
                            for (int i = 0; i < Boss.equipItems.length; i++) {
                                if (Boss.equipItems[i] != null) {
                                    Boss.equipItems[i].isEquipped = false;
                                }
                            }
                            for (int i = 0; i < Boss.bagItems.length; i++) {
                                if (Boss.bagItems[i] != null) {
                                    for (int i1 = 0; i1 < Boss.equipItems.length; i1++) {
                                        if (Boss.equipItems[i1] != null && Boss.bagItems[i].equipSlot == i1) {
                                            Boss.equipItems[i1].isEquipped = true;
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < Boss.activeItems.length; i++) {
                                Boss.activeItems[i] = null;
                            }
                            MessageBox.reset();
                        }
                        if (action == 2) {
                            // Action 2 sets a new quantity for one slot. A quantity of 0 removes
                            // the item from its slot.
                            byte index = packet.getInput().readByte();
                            byte count = packet.getInput().readByte();
                            int n = Boss.equipItems[index].quantity;
                            Boss.equipItems[index].quantity = count;
                            if (Boss.equipItems[index].quantity == 0) {
                                Boss.equipItems[index] = null;
                            }
                            MessageBox.reset();
                            break;
                        }
                        break;
                    }
                    case -34: {
                        byte action = packet.getInput().readByte();
                        new StringBuffer("cAction= ").append(action);
                        MathUtil.reset();
                        // Every -34 packet first resets the current Boss's avenger, effectState
                        // and action to 0 and its weapon to -1, creating Boss.current if missing.
                        // Only action 0 then reads the body slots.
                        if (Boss.current == null) {
                            Boss.current = new Boss();
                        }
                        Boss.current.avenger = 0;
                        Boss.current.effectState = 0;
                        Boss.current.weapon = -1;
                        Boss.current.action = 0;
                        if (action == 0) {
                            int readUnsignedByte = packet.getInput().readUnsignedByte();
                            new StringBuffer("num body = ").append(readUnsignedByte);
                            MathUtil.reset();
                            Boss.bodyItems = new Item[readUnsignedByte];
                            for (int i = 0; i < readUnsignedByte; i++) {
                                short templateId = packet.getInput().readShort();
                                new StringBuffer("template id= ").append(templateId).append(" i= ").append(i);
                                MathUtil.reset();
                                if (templateId != -1) {
                                    Boss.bodyItems[i] = new Item();
                                    Boss.bodyItems[i].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                    ItemTemplate template = Boss.bodyItems[i].template;
                                    Boss.bodyItems[i].quantity = packet.getInput().readByte();
                                    Boss.bodyItems[i].upgrade = packet.getInput().readByte();
                                    Boss.bodyItems[i].name = packet.getInput().readUTF();
                                    Boss.bodyItems[i].description = packet.getInput().readUTF();
                                    Boss.bodyItems[i].gemList = new ItemList("");
                                    Boss.bodyItems[i].gemCount = 0;
                                    Boss.bodyItems[i].hasExpiry = false;
                                    byte optionCount;
                                    if ((optionCount = packet.getInput().readByte()) != 0) {
                                        Boss.bodyItems[i].options = new Attribute[optionCount];
                                        for (int i1 = 0; i1 < Boss.bodyItems[i].options.length; i1++) {
                                            byte optionType = packet.getInput().readByte();
                                            int optionValue = packet.getInput().readUnsignedShort();
                                            if (optionType != -1) {
                                                Boss.bodyItems[i].options[i1] = new Attribute(optionType, optionValue);
                                            }
                                            if (optionType == 16) {
                                                Boss.bodyItems[i].gemCount++;
                                                ItemTemplate template1;
                                                if (optionValue != 0 && (template1 = ItemTemplates.get(new StringBuffer(String.valueOf(optionValue)).toString())) != null) {
                                                    Boss.bodyItems[i].gemList.addElement(new StringBuffer(String.valueOf(template1.iconId)).toString());
                                                }
                                            }
                                            if (optionType == 17) {
                                                Boss.bodyItems[i].bonusValue = optionValue;
                                            }
                                        }
                                    }
                                    // Slot positions map to parts: 0 head, 1 leg, 2 body, 3 hat, 4
                                    // wing, 5 weapon. Each takes its template's partId, and an
                                    // empty slot (-1) sets that part to -1. Positions above 5 are
                                    // stored only in bodyItems.
                                    if (i == 0) {
                                        Boss.current.head = Boss.bodyItems[0].template.partId;
                                    }
                                    if (i == 1) {
                                        Boss.current.leg = Boss.bodyItems[1].template.partId;
                                    }
                                    if (i == 2) {
                                        Boss.current.body = Boss.bodyItems[2].template.partId;
                                    }
                                    if (i == 3) {
                                        Boss.current.hat = Boss.bodyItems[3].template.partId;
                                    }
                                    if (i == 4) {
                                        Boss.current.wing = Boss.bodyItems[4].template.partId;
                                    }
                                    if (i == 5) {
                                        // A slot-5 template with an id from 391 to 397 leaves
                                        // weapon at -1 instead of using its partId.
                                        if (Boss.bodyItems[5].template.id >= 391 && Boss.bodyItems[5].template.id <= 397) {
                                            Boss.current.weapon = -1;
                                        } else {
                                            Boss.current.weapon = Boss.bodyItems[5].template.partId;
                                        }
                                    }
                                } else {
                                    if (i == 0) {
                                        Boss.current.head = -1;
                                    }
                                    if (i == 1) {
                                        Boss.current.leg = -1;
                                    }
                                    if (i == 2) {
                                        Boss.current.body = -1;
                                    }
                                    if (i == 3) {
                                        Boss.current.hat = -1;
                                    }
                                    if (i == 4) {
                                        Boss.current.wing = -1;
                                    }
                                    if (i == 5) {
                                        Boss.current.weapon = -1;
                                    }
                                }
                            }
                            MessageBox.reset();
                            break;
                        }
                        break;
                    }
                    case -32: {
                        MathUtil.reset();
                        // Item data. It is parsed with readItemData, then the input is reset and
                        // whatever available() reports is copied into storage as dataItem. Case
                        // -30 parses that stored copy when the item version already matches.
                        readItemData(packet.getInput());
                        packet.getInput().reset();
                        byte[] bs = new byte[packet.getInput().available()];
                        packet.getInput().readFully(bs);
                        Storage.putBytes("dataItem", bs);
                        TrainingScene.itemsLoaded = true;
                        break;
                    }
                    case -31: {
                        MathUtil.reset();
                        // Three length-prefixed blocks for images, parts and levels, preceded by a
                        // version byte stored as vcData. Each block is stored under its own key
                        // and then loaded.
                        Storage.putInt("vcData", packet.getInput().readByte());
                        byte[] bs = Packet.readBlock(packet.getInput());
                        byte[] bs1 = Packet.readBlock(packet.getInput());
                        byte[] bs2 = Packet.readBlock(packet.getInput());
                        MathUtil.reset();
                        Storage.putBytes("dataImage", bs);
                        Storage.putBytes("dataPart", bs1);
                        Storage.putBytes("dataLevel", bs2);
                        ImageCache.loadData(bs);
                        GameCore.loadParts(bs1);
                        GameCore.loadLevels(bs2);
                        TrainingScene.dataLoaded = true;
                        break;
                    }
                    case -30: {
                        // A version check for the map, data and item sets. The local versions come
                        // from vcMap, vcData and vcItem. A different server byte sends a request,
                        // and cases -38, -31 and -32 store exactly these keys when they reply. A
                        // matching version loads the stored copy directly and sets the loaded
                        // flag.
                        TrainingScene.dataVersion = Storage.getInt("vcData");
                        TrainingScene.itemVersion = Storage.getInt("vcItem");
                        TrainingScene.mapVersion = Storage.getInt("vcMap");
                        TrainingScene.serverDataVersion = packet.getInput().readByte();
                        TrainingScene.serverItemVersion = packet.getInput().readByte();
                        TrainingScene.serverMapVersion = packet.getInput().readByte();
                        new StringBuffer("server load vMap= ").append(TrainingScene.serverMapVersion).append(" vItem= ").append(TrainingScene.serverItemVersion)
                                .append(" vData= ").append(TrainingScene.serverDataVersion);
                        MathUtil.reset();
                        new StringBuffer("***************************************: Server ").append(TrainingScene.serverDataVersion);
                        MathUtil.reset();
                        if (TrainingScene.serverMapVersion != TrainingScene.mapVersion) {
                            Session.getInstance().requestMap();
                        } else {
                            DataInputStream stream;
                            MapLoader.load(stream = new DataInputStream(new ByteArrayInputStream(Storage.getBytes("dataMap"))));
                            TrainingScene.mapLoaded = true;
                        }
                        if (TrainingScene.serverDataVersion != TrainingScene.dataVersion) {
                            Session.getInstance().requestData();
                        } else {
                            // With matching data versions, the three loaders are called with null
                            // instead of fresh bytes.
                            GameCore.loadParts((byte[]) null);
                            ImageCache.loadData(null);
                            GameCore.loadLevels((byte[]) null);
                            TrainingScene.dataLoaded = true;
                        }
                        if (TrainingScene.serverItemVersion != TrainingScene.itemVersion) {
                            Session.getInstance().requestItems();
                            break;
                        }
                        DataInputStream stream;
                        readItemData(stream = new DataInputStream(new ByteArrayInputStream(Storage.getBytes("dataItem"))));
                        TrainingScene.itemsLoaded = true;
                        break;
                    }
                    case -28: {
                        ItemList roomList = new ItemList("rommList2");
                        byte mode;
                        // Mode 1 asks for a room password. An input dialog is shown with buttons
                        // 1006, which sends the text, and 1007, which cancels. Both are handled in
                        // onResult. On touch screens with scale above 1, the field gets focus.
                        if ((mode = packet.getInput().readByte()) == 1) {
                            GameCore.inputDialog.show("Nh\u1eadp m\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng", new Button("", this, 1006, null), new Button("", this, 1007, null), 0);
                            GameCore.inputDialog.open();
                            if (GameCore.isTouch && ScaledGraphics.scale > 1) {
                                GameCore.inputDialog.field.focus();
                                break;
                            }
                            break;
                        }
                        // Entries are read until the input is empty. An id of -1 is a section
                        // name: it is added, b1 rises by one, and a generated footer with level -1
                        // in the new group follows. Rooms take the current b1, so rooms before the
                        // first section get group -1 and rooms after the first section get group
                        // 0.
                        byte b1 = -1;
                        TextStyle header;
                        (header = new TextStyle()).label = "T\u00ecm khu v\u1ef1c";
                        roomList.addElement(header);
                        while (packet.getInput().available() > 0) {
                            TextStyle room;
                            (room = new TextStyle()).id = packet.getInput().readByte();
                            new StringBuffer("id = ").append(room.id);
                            MathUtil.reset();
                            if (room.id != -1) {
                                room.level = packet.getInput().readByte();
                                room.mapId = packet.getInput().readByte();
                                // Arguments are evaluated left to right, so the first byte is the
                                // number before the slash: bytes 3 and 8 give "3/8".
                                room.playerText = new StringBuffer(String.valueOf(packet.getInput().readByte())).append("/").append(packet.getInput().readByte()).toString();
                                room.money = packet.getInput().readInt();
                                new StringBuffer("money room= ").append(room.money);
                                MathUtil.reset();
                                // Map id 100 uses a fixed label instead of a map name. The name in
                                // parentheses is added only on screens wider than 200, so a narrow
                                // screen shows just P12-3.
                                String s1 = room.mapId == 100 ? "Ng\u1eabu nhi\u00ean" : MapLoader.getMap(room.mapId).name;
                                room.label = new StringBuffer("P").append(room.id).append("-").append(room.level).append(" ").append(GameCore.screenWidth > 200 ? new StringBuffer("(").append(s1).append(")").toString() : "").toString();
                                room.group = b1;
                                roomList.addElement(room);
                                continue;
                            }
                            room.label = packet.getInput().readUTF();
                            new StringBuffer("name= ").append(room.label);
                            MathUtil.reset();
                            roomList.addElement(room);
                            b1++;
                            TextStyle footer;
                            (footer = new TextStyle()).label = "T\u1ea1o khu v\u1ef1c";
                            footer.group = b1;
                            footer.level = -1;
                            roomList.addElement(footer);
                        }
                        GameCore.panel.roomList = roomList;
                        GameCore.panel.showRooms();
                        GameCore.panel.show();
                        // A running game scene is stopped and TrainingScene reset whenever the
                        // room list appears.
                        if (GameCore.gameScene != null) {
                            GameCore.gameScene.stop();
                            TrainingScene viewScene = GameCore.gameScene;
                            TrainingScene.reset();
                        }
                        MessageBox.reset();
                        break;
                    }
                    case -26: {
                        // Saves the agent string and provider byte both in MyMidlet.provider and
                        // through MathUtil's save helpers.
                        String s1 = packet.getInput().readUTF();
                        byte provider = packet.getInput().readByte();
                        new StringBuffer("agent= ").append(s1).append(" provider= ").append(provider);
                        MathUtil.reset();
                        MyMidlet.provider = provider;
                        MathUtil.saveInt("provider", provider);
                        MathUtil.saveString("agent", s1);
                        break;
                    }
                    case -25: {
                        // A prompt whose yes button carries the id as text with code 1003.
                        // onResult parses it back and sends a -25 packet with the byte 1 and that
                        // id.
                        int readInt = packet.getInput().readInt();
                        String s1 = packet.getInput().readUTF();
                        String s2 = new StringBuffer(String.valueOf(readInt)).toString();
                        GameCore.showConfirm(s1, new Button(Strings.yesLabel(), this, 1003, s2), new Button(Strings.noLabel(), this, 1001, null));
                        break;
                    }
                    case -24: {
                        // Skips a byte and sets the local player's cups from the next int.
                        packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        new StringBuffer("curr CUP= ").append(readInt);
                        MathUtil.reset();
                        MyMidlet.player.cups = readInt;
                        break;
                    }
                    case -23: {
                        MathUtil.reset();
                        GameCore.endDialog();
                        ItemList missions = new ItemList("mission");
                        // Mission records are read until the input is empty: id, level, name,
                        // reward, required and progress, plus one boolean that is skipped.
                        while (packet.getInput().available() > 0) {
                            MenuItemData mission;
                            (mission = new MenuItemData()).id = packet.getInput().readByte();
                            mission.level = packet.getInput().readByte();
                            mission.name = packet.getInput().readUTF();
                            mission.reward = packet.getInput().readUTF();
                            mission.required = packet.getInput().readInt();
                            mission.progress = packet.getInput().readInt();
                            packet.getInput().readBoolean();
                            new StringBuffer("id = ").append(mission.id).append(" level= ").append(mission.level)
                                    .append(" name= ").append(mission.name).append(" require=").append(mission.required)
                                    .append(" have= ").append(mission.progress).append(" reward= ").append(mission.reward);
                            MathUtil.reset();
                            missions.addElement(mission);
                        }
                        ListPanel panel1 = GameCore.panel;
                        ListPanel.showMissions();
                        GameCore.panel.show();
                        break;
                    }
                    case -22: {
                        break;
                    }
                    case -19: {
                        MathUtil.reset();
                        // Renames tabs. Each entry names tab first + second + 1, so bytes 2 and 3
                        // name tab 6.
                        byte count = packet.getInput().readByte();
                        for (int i = 0; i < count; i++) {
                            byte first = packet.getInput().readByte();
                            String s1 = packet.getInput().readUTF();
                            byte second = packet.getInput().readByte();
                            GameCore.panel.setTabName(first + second + 1, s1);
                        }
                        break;
                    }
                    case -18:
                        break;
                    case -17:
                        break;
                    case -14: {
                        MathUtil.reset();
                        byte achievementType = packet.getInput().readByte();
                        new StringBuffer("TypE= ").append(achievementType);
                        MathUtil.reset();
                        // Type -1 fills MainMenu.menus[2] with lower-cased names and stops. Other
                        // types skip a byte and a string, then read records until the input is
                        // empty, each storing five part shorts in parts[kind], before calling the
                        // listener.
                        if (achievementType == -1) {
                            byte count = packet.getInput().readByte();
                            MainMenu.menus[2] = new String[count];
                            for (int i = 0; i < count; i++) {
                                MainMenu.menus[2][i] = packet.getInput().readUTF().toLowerCase();
                            }
                            break;
                        }
                        packet.getInput().readByte();
                        packet.getInput().readUTF();
                        ItemList achievements = new ItemList("thanh tich");
                        while (packet.getInput().available() > 0) {
                            ItemData achievement;
                            (achievement = new ItemData()).id = packet.getInput().readInt();
                            achievement.name = packet.getInput().readUTF();
                            achievement.kind = packet.getInput().readByte();
                            packet.getInput().readShort();
                            packet.getInput().readUnsignedByte();
                            packet.getInput().readByte();
                            packet.getInput().readUnsignedByte();
                            for (int i = 0; i < 5; i++) {
                                achievement.parts[achievement.kind][i] = packet.getInput().readShort();
                            }
                            packet.getInput().readUTF();
                            achievements.addElement(achievement);
                        }
                        MessageHandler.listener.onAchievements();
                        break;
                    }
                    case -12: {
                        MathUtil.reset();
                        GameCore.endDialog();
                        // A list of count records with id, name, coin and gold prices, type and
                        // count, shown through showCustomItems.
                        byte count = packet.getInput().readByte();
                        new StringBuffer("nCL+ ").append(count);
                        MathUtil.reset();
                        ItemList clItems = new ItemList("clItems");
                        for (int i = 0; i < count; i++) {
                            RecordData record;
                            (record = new RecordData()).id = packet.getInput().readByte();
                            record.name = packet.getInput().readUTF();
                            new StringBuffer("name= ").append(record.name);
                            MathUtil.reset();
                            record.coins = packet.getInput().readInt();
                            record.gold = packet.getInput().readInt();
                            record.type = packet.getInput().readByte();
                            record.count = packet.getInput().readByte();
                            clItems.addElement(record);
                        }
                        GameCore.panel.showCustomItems(clItems);
                        GameCore.panel.show();
                        break;
                    }
                    case -10:
                        // Exactly eight item counts, one byte each, into TrainingScene.itemCounts.
                        for (int i = 0; i < 8; i++) {
                            TrainingScene.itemCounts[i] = packet.getInput().readByte();
                            new StringBuffer("item num= ").append(TrainingScene.itemCounts[i]);
                            MathUtil.reset();
                        }
                        break;
                    case -7:
                        break;
                    case -6: {
                        // Ignored while the game scene is on screen, and then the map id byte is
                        // not read. Otherwise a waiting screen is shown, the map sprites are
                        // dropped and the map with that id is loaded.
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            break;
                        }
                        MathUtil.reset();
                        byte readByte = packet.getInput().readByte();
                        new StringBuffer("tMID= ").append(readByte);
                        MathUtil.reset();
                        GameCore.showWaiting(Strings.loadingText());
                        MapLoader.sprites.removeAllElements();
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            GameCore.currentScreen = GameCore.roomScreen;
                        }
                        TrainingScene.map.load(readByte);
                        System.gc();
                        break;
                    }
                    case -3:
                        break;
                    case -2:
                        break;
                    case 2:
                        // Stops and resets the GameClient instance and shows the login screen. No
                        // fields are read.
                        GameClient.getInstance().stop();
                        GameClient.getInstance().reset();
                        LoginScreen.show();
                        break;
                    case 3: {
                        // Login success. A room list request goes out first, then a new
                        // MyMidlet.player is filled in. Boss.current must already exist, because
                        // the name and id are copied onto it.
                        Session.getInstance().requestRooms((byte) -1, -1);
                        MathUtil.reset();
                        System.currentTimeMillis();
                        Boss boss1 = new Boss();
                        MyMidlet.player = boss1;
                        // boss1 and boss2 refer to the same new object.
                        Boss boss2 = boss1;
                        boss1.isConfirmed = packet.getInput().readInt();
                        boss2.name = packet.getInput().readUTF();
                        Boss.current.name = boss2.name;
                        Boss.current.isConfirmed = boss2.isConfirmed;
                        new StringBuffer("IDDB= ").append(boss2.isConfirmed);
                        MathUtil.reset();
                        boss2.coins = packet.getInput().readInt();
                        boss2.gold = packet.getInput().readInt();
                        boss2.exp = packet.getInput().readInt();
                        boss2.updateLevel();
                        boss2.cups = packet.getInput().readInt();
                        boss2.clanId = packet.getInput().readShort();
                        // Three ints are skipped after the clan short. The players array is then
                        // recreated with maxPlayers empty slots. firstLogin is true when the next
                        // byte is 0.
                        packet.getInput().readInt();
                        packet.getInput().readInt();
                        packet.getInput().readInt();
                        boss2.coinsText = Storage.format((long) boss2.coins);
                        boss2.goldText = Storage.format((long) boss2.gold);
                        MainMenu.select(0);
                        PlayerManager.players = new Boss[PlayerManager.maxPlayers];
                        MyMidlet.firstLogin = packet.getInput().readByte() == 0;
                        Boss.vipLevel = packet.getInput().readByte();
                        Boss.vipStep = packet.getInput().readByte();
                        MessageHandler.listener.onLoginSuccess();
                        break;
                    }
                    case 4: {
                        // A byte is skipped and the failure text is passed to the listener.
                        packet.getInput().readByte();
                        String s1 = packet.getInput().readUTF();
                        MessageHandler.listener.onLoginFailed(s1);
                        break;
                    }
                    case 5: {
                        MathUtil.reset();
                        // A chat with id, title and text, forwarded to the listener.
                        ChatInfo chat;
                        (chat = new ChatInfo()).id = packet.getInput().readInt();
                        chat.title = packet.getInput().readUTF();
                        chat.text = packet.getInput().readUTF();
                        MessageHandler.listener.onChat(chat);
                        break;
                    }
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8: {
                        MathUtil.reset();
                        // A player joins the room at index. The team follows parity, so index 5 is
                        // team 1. Parts are read in the order head, leg, body, hat, wing, weapon,
                        // then avenger.
                        byte index = packet.getInput().readByte();
                        new StringBuffer("join index= ").append(index);
                        MathUtil.reset();
                        PlayerManager.players[index] = new Boss();
                        PlayerManager.players[index].team = (byte) (index % 2 == 0 ? 0 : 1);
                        PlayerManager.players[index].isConfirmed = packet.getInput().readInt();
                        PlayerManager.players[index].name = packet.getInput().readUTF();
                        PlayerManager.players[index].clanId = packet.getInput().readShort();
                        PlayerManager.players[index].exp = packet.getInput().readInt();
                        PlayerManager.players[index].updateLevel();
                        PlayerManager.players[index].head = packet.getInput().readShort();
                        PlayerManager.players[index].leg = packet.getInput().readShort();
                        PlayerManager.players[index].body = packet.getInput().readShort();
                        PlayerManager.players[index].hat = packet.getInput().readShort();
                        PlayerManager.players[index].wing = packet.getInput().readShort();
                        PlayerManager.players[index].weapon = packet.getInput().readShort();
                        PlayerManager.players[index].avenger = packet.getInput().readByte();
                        if (PlayerManager.players[index].isTransformed()) {
                            PlayerManager.players[index].state = 2;
                        }
                        new StringBuffer("joint id= ").append(PlayerManager.players[index].isConfirmed).append(", name=")
                                .append(PlayerManager.players[index].name).append(", exp=").append(PlayerManager.players[index].exp)
                                .append(" head= ").append(PlayerManager.players[index].head).append(" leg= ")
                                .append(PlayerManager.players[index].leg).append(" body=").append(PlayerManager.players[index].body)
                                .append(" hat= ").append(PlayerManager.players[index].hat).append(" wp= ")
                                .append(PlayerManager.players[index].weapon).append(" ??? isAvenger ").append(PlayerManager.players[index].avenger);
                        MathUtil.reset();
                        // When the joining id equals the local player's id, the index is recorded
                        // in both TrainingScene.myIndex and the player, and the local badge is
                        // copied onto the slot.
                        if (PlayerManager.players[index].isConfirmed == MyMidlet.player.isConfirmed) {
                            TrainingScene.myIndex = index;
                            MyMidlet.player.index = index;
                            PlayerManager.players[index].badge = MyMidlet.player.badge;
                        }
                        // Room data follows: the owner id, capacity and a map byte. Then comes a
                        // clan int. -1 means no clan and no icon short follows. Any other value
                        // replaces the clanId read earlier and an icon short follows. Finally the
                        // point byte.
                        GameCore.roomScreen.setOwner(packet.getInput().readInt());
                        GameCore.roomScreen.capacity = packet.getInput().readByte();
                        GameCore.roomScreen.boardMap = packet.getInput().readByte();
                        MathUtil.reset();
                        int readInt;
                        if ((readInt = packet.getInput().readInt()) != -1) {
                            PlayerManager.players[index].effect = new ItemSlot();
                            PlayerManager.players[index].clanId = readInt;
                            PlayerManager.players[index].effect.iconId = packet.getInput().readShort();
                        }
                        PlayerManager.players[index].point = packet.getInput().readByte();
                        RoomScreen room = GameCore.roomScreen;
                        new StringBuffer(String.valueOf(PlayerManager.players[index].name)).append(" v\u1eeba v\u00e0o b\u00e0n point = ")
                                .append(PlayerManager.players[index].point);
                        RoomScreen.refreshBoard();
                        break;
                    }
                    case 9: {
                        // A server message forwarded to the listener, except while the main menu
                        // is on screen. The fields are read either way.
                        int readInt = packet.getInput().readInt();
                        String s1 = packet.getInput().readUTF();
                        if (GameCore.currentScreen != MainMenu.getInstance()) {
                            MessageHandler.listener.onServerMessage(s1, readInt);
                            break;
                        }
                        break;
                    }
                    case 10: {
                        String s1;
                        // An empty text is not forwarded. A visible message box is reset in every
                        // case.
                        if (!(s1 = packet.getInput().readUTF()).equals("")) {
                            MessageHandler.listener.onAlert(s1);
                        }
                        if (MessageBox.visible) {
                            MessageBox.reset();
                            break;
                        }
                        break;
                    }
                    case 11: {
                        // A short is skipped, then the id and text are passed to the listener as a
                        // kick.
                        packet.getInput().readShort();
                        int readInt = packet.getInput().readInt();
                        String s1 = packet.getInput().readUTF();
                        MessageHandler.listener.onKick(readInt, s1);
                        new StringBuffer("NHAN M KICK id: ").append(readInt);
                        MathUtil.reset();
                        break;
                    }
                    case 12:
                        break;
                    case 14: {
                        // A player left. The room removes that id and takes the new owner id. When
                        // the player leaving is the local player, every slot is cleared.
                        int readInt = packet.getInput().readInt();
                        new StringBuffer("ID leave").append(readInt);
                        MathUtil.reset();
                        int readInt1 = packet.getInput().readInt();
                        RoomScreen room = GameCore.roomScreen;
                        RoomScreen.removePlayer(readInt);
                        GameCore.roomScreen.setOwner(readInt1);
                        if (readInt == MyMidlet.player.isConfirmed) {
                            for (int i = 0; i < PlayerManager.players.length; i++) {
                                PlayerManager.players[i] = null;
                            }
                        } else {
                            // During a match, the leaving player's slot gets action 5, or is
                            // cleared when the room level is 7. Outside level 7 the camera then
                            // follows whoever's turn it is.
                            if (GameCore.currentScreen == GameCore.gameScene) {
                                for (int i = 0; i < PlayerManager.players.length; i++) {
                                    Boss boss;
                                    if ((boss = PlayerManager.players[i]) != null && readInt == boss.isConfirmed) {
                                        if (RoomScreen.roomLevel != 7) {
                                            PlayerManager.players[i].action = 5;
                                            break;
                                        }
                                        PlayerManager.players[i] = null;
                                        break;
                                    }
                                }
                            }
                            if (RoomScreen.roomLevel != 7 && GameCore.currentScreen == TrainingScene.instance) {
                                TrainingScene.camera.followPlayer(PlayerManager.turnIndex);
                            }
                        }
                        RoomScreen.refresh();
                        NetUtil.notifyEnd();
                        new StringBuffer("<< LeaveBoard ID : ").append(readInt);
                        MathUtil.reset();
                        break;
                    }
                    case 16: {
                        // A ready flag for a player id, passed to the listener.
                        int readInt = packet.getInput().readInt();
                        boolean readBoolean = packet.getInput().readBoolean();
                        MessageHandler.listener.onReady(readInt, readBoolean);
                        break;
                    }
                    case 17:
                        break;
                    case 19: {
                        // A short is skipped and the bet amount is given to the room screen.
                        packet.getInput().readShort();
                        int readInt = packet.getInput().readInt();
                        GameCore.roomScreen.setBet(readInt);
                        new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(readInt);
                        MathUtil.reset();
                        break;
                    }
                    case 20: {
                        // Match start. pending is set to 0 before guns are counted. Eight player
                        // slots follow, each starting with an x short where -1 means an empty
                        // slot, and then only y is set, to -1. A filled slot reads four more
                        // shorts, and the third of them is sent only in room level 5, otherwise it
                        // copies the second.
                        BulletEffect.pending = 0;
                        MathUtil.reset();
                        byte mapId = packet.getInput().readByte();
                        new StringBuffer("MAP ID= ").append(mapId);
                        MathUtil.reset();
                        byte count = packet.getInput().readByte();
                        short[] ss = new short[8];
                        short[] ss1 = new short[8];
                        short[] ss2 = new short[8];
                        short[] ss3 = new short[8];
                        short[] ss4 = new short[8];
                        for (int i = 0; i < 8; i++) {
                            ss[i] = packet.getInput().readShort();
                            if (ss[i] != -1) {
                                ss1[i] = packet.getInput().readShort();
                                ss2[i] = packet.getInput().readShort();
                                if (RoomScreen.roomLevel == 5) {
                                    ss3[i] = packet.getInput().readShort();
                                } else {
                                    ss3[i] = ss2[i];
                                }
                                ss4[i] = packet.getInput().readShort();
                            } else {
                                ss1[i] = -1;
                            }
                            new StringBuffer("X= ").append(ss[i]).append(" Y= ").append(ss1[i]).append(" curr HP= ").append(ss3[i]);
                            MathUtil.reset();
                        }
                        byte playerCount = packet.getInput().readByte();
                        byte gunCount = packet.getInput().readByte();
                        new StringBuffer("co tong cong ").append(gunCount).append(" loai sung");
                        MathUtil.reset();
                        // Each gun id that BulletEffect does not yet hold gets a request and
                        // raises pending. The -40 and 0 handler counts each arriving image back
                        // down.
                        for (int i = 0; i < gunCount; i++) {
                            short gunId = packet.getInput().readShort();
                            new StringBuffer("gun ID+ ").append(gunId);
                            MathUtil.reset();
                            if (!BulletEffect.has(gunId)) {
                                Session.getInstance().requestBullet(gunId);
                                BulletEffect.pending++;
                            }
                        }
                        if (GameCore.gameScene == null) {
                            GameCore.gameScene = new TrainingScene();
                        }
                        // startMatch receives the slot arrays and player count. The menu is
                        // hidden, Hero is reset and initialized is set, so that case 24 can close
                        // the dialog on the first turn.
                        GameCore.gameScene.startMatch(count, ss, ss1, ss2, ss3, ss4, playerCount);
                        GameCore.menu.visible = false;
                        Hero.reset();
                        initialized = true;
                        break;
                    }
                    case 21: {
                        // A move. The target is always stored. When the position differs, moveTo
                        // runs, and notifyAction is sent only for players other than the local one
                        // that were not moved by case -64.
                        byte index = packet.getInput().readByte();
                        short x = packet.getInput().readShort();
                        short y = packet.getInput().readShort();
                        PlayerManager.players[index].targetX = x;
                        PlayerManager.players[index].targetY = y;
                        if (PlayerManager.players[index].posX == x && PlayerManager.players[index].posY == y) {
                            break;
                        }
                        PlayerManager db1 = TrainingScene.playerManager;
                        PlayerManager.moveTo((int) index, x, y);
                        if (index != TrainingScene.myIndex && !PlayerManager.players[index].serverMoved) {
                            NetUtil.notifyAction();
                            break;
                        }
                        break;
                    }
                    case 22:
                    case 84: {
                        // A full shot: shot type, critical, shooter index, bullet type, origin and
                        // angle. Extra bytes follow for some bullet types: 17 and 19 send one
                        // byte, 14 and 40 send angle and spread into Hero, and 44, 45 and 47 send
                        // an angle. Then power and the bullet count.
                        MessageBox.reset();
                        byte shootType = packet.getInput().readByte();
                        new StringBuffer("TYPE SHOOT= ").append(shootType);
                        MathUtil.reset();
                        byte critical = packet.getInput().readByte();
                        new StringBuffer("FIRE ARMY critical= ").append(critical);
                        MathUtil.reset();
                        byte playerIndex = packet.getInput().readByte();
                        byte bulletType = packet.getInput().readByte();
                        new StringBuffer("BULLET TYPE= ").append(bulletType);
                        MathUtil.reset();
                        short shotX = packet.getInput().readShort();
                        short shotY = packet.getInput().readShort();
                        short shotAngle = packet.getInput().readShort();
                        byte extra = 0;
                        if (bulletType == 17 || bulletType == 19) {
                            extra = packet.getInput().readByte();
                        }
                        if (bulletType == 14 || bulletType == 40) {
                            Hero.angle = packet.getInput().readByte();
                            Hero.spread = packet.getInput().readByte();
                        }
                        if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                            Hero.angle = packet.getInput().readByte();
                            new StringBuffer("ANGLE= ").append(Hero.angle);
                            MathUtil.reset();
                        }
                        byte power = packet.getInput().readByte();
                        byte count;
                        Hero.bulletCount = count = packet.getInput().readByte();
                        new StringBuffer("NBULL= ").append(count);
                        MathUtil.reset();
                        short[][] ss = new short[count][];
                        short[][] ss1 = new short[count][];
                        short[][] ss2 = new short[count][];
                        short[][] ss3 = new short[count][];
                        for (int i = 0; i < count; i++) {
                            short length = packet.getInput().readShort();
                            new StringBuffer("LENT= ").append(length);
                            MathUtil.reset();
                            short[] ss4 = new short[length];
                            short[] ss5 = new short[length];
                            short[] ss6 = new short[length];
                            short[] ss7 = new short[length];
                            // Shot type 0 sends each path relative to the point before it. The
                            // first point is two shorts, and each later point is a pair of signed
                            // bytes added to the previous point. A start of (100, 50), then (3,
                            // -2), gives (103, 48), and then (4, -1) gives (107, 47).
                            if (shootType == 0) {
                                for (int i1 = 0; i1 < length; i1++) {
                                    if (i1 == 0) {
                                        ss4[i1] = packet.getInput().readShort();
                                        ss5[i1] = packet.getInput().readShort();
                                        ss6[i1] = ss4[i1];
                                        ss7[i1] = ss5[i1];
                                    } else {
                                        // For bullet type 49, the last point is sent as two
                                        // absolute shorts, followed by beam width and height
                                        // bytes, which are halved on small screens, so 20 becomes
                                        // 10. break then leaves the point loop. An exception there
                                        // is caught and also ends the loop.
                                        if (i1 == length - 1 && bulletType == 49) {
                                            try {
                                                ss6[i1] = packet.getInput().readShort();
                                                ss7[i1] = packet.getInput().readShort();
                                                if (bulletType == 49) {
                                                    BeamEffect.width = packet.getInput().readByte();
                                                    BeamEffect.height = packet.getInput().readByte();
                                                    if (Device.isSmallScreen()) {
                                                        BeamEffect.width /= 2;
                                                        BeamEffect.height /= 2;
                                                    }
                                                }
                                                break;
                                            } catch (Exception ex) {
                                                MathUtil.reset();
                                                break;
                                            }
                                        }
                                        ss4[i1] = packet.getInput().readByte();
                                        ss5[i1] = packet.getInput().readByte();
                                        // The sum is cast back to short, so the absolute path
                                        // point is what ss6 and ss7 hold and shoot receives.
                                        ss6[i1] = (short) (ss6[i1 - 1] + ss4[i1]);
                                        ss7[i1] = (short) (ss7[i1 - 1] + ss5[i1]);
                                    }
                                    if (bulletType == 17) {
                                        new StringBuffer("xPaint= ").append(ss6[i1]).append("yPaint= ").append(ss7[i1]);
                                        MathUtil.reset();
                                    }
                                }
                            }
                            // Shot type 1 sends every point as two absolute shorts, with no
                            // offsets.
                            if (shootType == 1) {
                                for (int i1 = 0; i1 < length; i1++) {
                                    ss6[i1] = packet.getInput().readShort();
                                    ss7[i1] = packet.getInput().readShort();
                                }
                            }
                            ss[i] = ss6;
                            ss1[i] = ss7;
                            // Bullet type 48 adds a list of hit points for each bullet into ss2
                            // and ss3. For other types those rows stay null.
                            if (bulletType == 48) {
                                byte hitCount;
                                short[] ss8 = new short[hitCount = packet.getInput().readByte()];
                                short[] ss9 = new short[hitCount];
                                for (int i1 = 0; i1 < hitCount; i1++) {
                                    ss8[i1] = packet.getInput().readShort();
                                    ss9[i1] = packet.getInput().readShort();
                                    new StringBuffer("xHit= ").append(ss8[i1]);
                                    MathUtil.reset();
                                }
                                ss2[i] = ss8;
                                ss3[i] = ss9;
                            }
                        }
                        byte superType = packet.getInput().readByte();
                        new StringBuffer("type sieu cao= ").append(superType);
                        MathUtil.reset();
                        short superX = -1;
                        short superY = -1;
                        // Super types 1 and 2 carry a point. For any other type, superX and superY
                        // stay -1 when passed to shoot.
                        if (superType == 1 || superType == 2) {
                            superX = packet.getInput().readShort();
                            superY = packet.getInput().readShort();
                            new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY);
                            MathUtil.reset();
                        }
                        PlayerManager.players[playerIndex].shoot(critical, playerIndex, shotX, shotY, bulletType, ss, ss1, power, extra, shotAngle, ss2, ss3, superX, superY);
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            NetUtil.notifyAction();
                            break;
                        }
                        break;
                    }
                    case 24: {
                        MathUtil.reset();
                        // Turn start. The turn begins for timeIndex at a position, a count of
                        // bonus type and value pairs follows, then the turn seconds, and the shot
                        // power is reset to 0.
                        byte timeIndex = packet.getInput().readByte();
                        short timeX = packet.getInput().readShort();
                        short timeY = packet.getInput().readShort();
                        Boss.isShooting = false;
                        new StringBuffer(">>>>>>>>>>> ").append(timeX).append(" ").append(timeY);
                        MathUtil.reset();
                        TrainingScene.playerManager.startTurn(timeIndex, (int) timeX, (int) timeY);
                        byte count;
                        TrainingScene.bonusTypes = new int[count = packet.getInput().readByte()];
                        TrainingScene.bonusValues = new int[count];
                        for (int i = 0; i < count; i++) {
                            TrainingScene.bonusTypes[i] = packet.getInput().readByte();
                            TrainingScene.bonusValues[i] = packet.getInput().readShort();
                        }
                        TrainingScene.turnTimer.seconds = packet.getInput().readByte();
                        new StringBuffer("TIME ============================").append(TrainingScene.turnTimer.seconds);
                        MathUtil.reset();
                        TrainingScene.shotPower.value = 0;
                        // Only the first turn after case 20 takes this branch. It clears the flag
                        // and closes the dialog if the game scene is on screen.
                        if (initialized) {
                            initialized = false;
                            if (GameCore.currentScreen == GameCore.gameScene) {
                                GameCore.endDialog();
                            }
                        }
                        // With autoMode on, AutoPlay is switched on at the start of every turn.
                        if (TrainingScene.autoMode) {
                            AutoPlay.active = true;
                            break;
                        }
                        break;
                    }
                    case 25: {
                        // Two wind bytes passed as ints to TrainingScene.setWind.
                        byte first = packet.getInput().readByte();
                        byte second = packet.getInput().readByte();
                        TrainingScene.setWind((int) first, (int) second);
                        new StringBuffer("Nhan Message: CHANGE WIND: ").append(first).append(" : ").append(second);
                        MathUtil.reset();
                        break;
                    }
                    case 26: {
                        // A player at index uses an item of the given type, and the short value is
                        // passed on to useItem.
                        byte index = packet.getInput().readByte();
                        byte itemType = packet.getInput().readByte();
                        short itemValue = packet.getInput().readShort();
                        new StringBuffer("USED ITEM = ").append(itemType);
                        MathUtil.reset();
                        PlayerManager.players[index].useItem(itemType, true, 0, itemValue);
                        break;
                    }
                    case 27:
                        break;
                    case 29: {
                        // A friend list. Each friend has id, name, parts in the order head, hat,
                        // body, leg, wing, weapon, exp with updateLevel, status and a clan icon.
                        // It goes to the listener and the message box is reset.
                        ItemList friends = new ItemList("friendList");
                        byte count = packet.getInput().readByte();
                        for (int i = 0; i < count; i++) {
                            Boss friend;
                            (friend = new Boss()).isConfirmed = packet.getInput().readInt();
                            friend.name = packet.getInput().readUTF();
                            friend.head = packet.getInput().readShort();
                            friend.hat = packet.getInput().readShort();
                            friend.body = packet.getInput().readShort();
                            friend.leg = packet.getInput().readShort();
                            friend.wing = packet.getInput().readShort();
                            friend.weapon = packet.getInput().readShort();
                            friend.exp = packet.getInput().readInt();
                            friend.updateLevel();
                            friend.status = packet.getInput().readByte();
                            friend.effect = new ItemSlot();
                            friend.effect.iconId = packet.getInput().readShort();
                            friends.addElement(friend);
                        }
                        MessageHandler.listener.onFriendList(friends);
                        MessageBox.reset();
                        break;
                    }
                    case 32: {
                        // A single byte is read and discarded.
                        packet.getInput().readByte();
                        break;
                    }
                    case 33: {
                        // A result byte for a friend request, passed to the listener.
                        byte flag = packet.getInput().readByte();
                        MessageHandler.listener.onFriendResult(flag);
                        break;
                    }
                    case 34:
                        break;
                    case 36: {
                        ItemList searchList = new ItemList("searchList");
                        // Search results are read until the input is empty, each an id and a name.
                        while (packet.getInput().available() > 0) {
                            ItemData found;
                            (found = new ItemData()).id = packet.getInput().readInt();
                            found.name = packet.getInput().readUTF();
                            searchList.addElement(found);
                        }
                        MessageHandler.listener.onSearchResult(searchList);
                        break;
                    }
                    case 45:
                        MessageHandler.listener.onNotice(packet.getInput().readUTF());
                        break;
                    case 47: {
                        // One string is read and discarded.
                        packet.getInput().readUTF();
                        break;
                    }
                    case 48: {
                        // Only the first of two strings is passed to the listener.
                        String s1 = packet.getInput().readUTF();
                        packet.getInput().readUTF();
                        MessageHandler.listener.onInfo(s1);
                        break;
                    }
                    case 50: {
                        // Match result. showResult gets a byte, a short, a money int, another
                        // short and a short list, which is an empty array when the count is 0 or
                        // negative. The room then ends the match and moves to state 5.
                        byte first = packet.getInput().readByte();
                        short second = packet.getInput().readShort();
                        int readInt = packet.getInput().readInt();
                        short third = packet.getInput().readShort();
                        short[] ss = new short[0];
                        byte count;
                        if ((count = packet.getInput().readByte()) > 0) {
                            ss = new short[count];
                            for (int i = 0; i < count; i++) {
                                ss[i] = packet.getInput().readShort();
                            }
                        }
                        GameCore.gameScene.showResult(first, second, readInt, third, ss);
                        GameCore.roomScreen.endMatch();
                        GameCore.roomScreen.state = 5;
                        new StringBuffer("<< team Win ").append(first).append(" moneyBonus ").append(readInt);
                        MathUtil.reset();
                        NetUtil.notifyEnd();
                        break;
                    }
                    case 51: {
                        // An HP update. All fields are read before the null check, so a packet for
                        // an empty slot is still consumed in full.
                        byte index = packet.getInput().readByte();
                        new StringBuffer("who update HP= ").append(index);
                        MathUtil.reset();
                        int readUnsignedShort = packet.getInput().readUnsignedShort();
                        byte hpValue = packet.getInput().readByte();
                        byte state = packet.getInput().readByte();
                        if (PlayerManager.players[index] != null) {
                            PlayerManager.players[index].updateHp(readUnsignedShort, hpValue);
                            // Going from liveState 2 back to state 0 adds a fixed thank-you line
                            // with the player's name to the chat lines.
                            if (PlayerManager.players[index].liveState == 2 && state == 0) {
                                TrainingScene.chatLines.addElement(new StringBuffer(String.valueOf(PlayerManager.players[index].name)).append(": C\u00e1m \u01a1n \u0111\u1ed3ng \u0111\u1ed9i \u0111\u00e3 c\u1ee9u m\u00ecnh!").toString());
                            }
                            PlayerManager.players[index].liveState = state;
                            // State 2 starts a downed timer at 0 with a limit of 25. State 3
                            // clears the slot, except for the local player, which stays in place.
                            if (state == 2) {
                                PlayerManager.players[index].isDown = true;
                                PlayerManager.players[index].downTimer = 0;
                                PlayerManager.players[index].downLimit = 25;
                            } else if (state == 3 && PlayerManager.players[index] != PlayerManager.getMyPlayer()) {
                                PlayerManager.players[index] = null;
                            }
                            new StringBuffer("Nhan Message: UPDATE HP: ").append(index).append(" nextHP: ").append(readUnsignedShort).append(" pixel= ").append(hpValue);
                            MathUtil.reset();
                            break;
                        }
                        break;
                    }
                    case 52: {
                        // Bonus money. For the local player, coins take the third int. In the game
                        // scene, addBonus shows the second int for that player id.
                        int readInt = packet.getInput().readInt();
                        new StringBuffer(String.valueOf(readInt)).append(" whoBonus");
                        MathUtil.reset();
                        int readInt1 = packet.getInput().readInt();
                        int readInt2 = packet.getInput().readInt();
                        if (readInt == MyMidlet.player.isConfirmed) {
                            MyMidlet.player.coins = readInt2;
                            MyMidlet.player.coinsText = Storage.format((long) readInt2);
                        }
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            GameCore.gameScene.addBonus(readInt1, readInt);
                        }
                        new StringBuffer("<< BonusMoney ID ").append(readInt).append(" Money ").append(readInt1);
                        MathUtil.reset();
                        break;
                    }
                    case 53: {
                        MathUtil.reset();
                        // Moves the player at index straight to the given point through
                        // PlayerManager.teleport.
                        byte index = packet.getInput().readByte();
                        short x = packet.getInput().readShort();
                        short y = packet.getInput().readShort();
                        PlayerManager db1 = TrainingScene.playerManager;
                        PlayerManager.teleport(index, x, y);
                        break;
                    }
                    case 59: {
                        // Highlights the player at index in the scene.
                        byte index = packet.getInput().readByte();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.highlightPlayer(index);
                        break;
                    }
                    case 63: {
                        // A prompt whose yes button carries a StringPair of content and phone with
                        // code 1000. onResult then passes the content to SmsSender with an sms
                        // address built from the phone text.
                        String s1 = packet.getInput().readUTF();
                        String s2 = packet.getInput().readUTF();
                        String s3 = packet.getInput().readUTF();
                        StringPair pair;
                        (pair = new StringPair()).content = s2;
                        pair.phone = s3;
                        GameCore.showConfirm(s1, new Button(Strings.yesLabel(), this, 1000, pair), new Button(Strings.noLabel(), this, 1001, null));
                        new StringBuffer("text: ").append(s1).append("    data: ").append(s2).append("    to: ").append(s3);
                        MathUtil.reset();
                        break;
                    }
                    case 64:
                        break;
                    case 70:
                        break;
                    case 71: {
                        // A team change for a player id, passed to the listener, then the room
                        // screen is refreshed.
                        int readInt = packet.getInput().readInt();
                        byte readByte = packet.getInput().readByte();
                        MessageHandler.listener.onTeamChange(readInt, readByte);
                        RoomScreen.refresh();
                        break;
                    }
                    case 72: {
                        // Reads count byte pairs and two ints, then resets the message box.
                        byte count = packet.getInput().readByte();
                        new StringBuffer("nITEM BUY= ").append(count);
                        MathUtil.reset();
                        byte[] bs = new byte[count];
                        byte[] bs1 = new byte[count];
                        for (int i = 0; i < count; i++) {
                            bs[i] = packet.getInput().readByte();
                            bs1[i] = packet.getInput().readByte();
                        }
                        packet.getInput().readInt();
                        packet.getInput().readInt();
                        MessageBox.reset();
                        break;
                    }
                    case 75: {
                        // Ignored during a match, in which case the map byte is not read.
                        // Otherwise RoomScreen.mapId is set, tiles and sprites are dropped and the
                        // map is loaded.
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            break;
                        }
                        byte mapId = packet.getInput().readByte();
                        new StringBuffer("Map ID = ").append(mapId);
                        MathUtil.reset();
                        RoomScreen.mapId = mapId;
                        MapLoader.tiles.removeAllElements();
                        MapLoader.sprites.removeAllElements();
                        System.gc();
                        TrainingScene.map.load(mapId);
                        System.out.println("CLEAR MAP");
                        break;
                    }
                    case 76: {
                        byte roomType;
                        // The room type, board id, board name and room level. The level decides
                        // later choices in cases 14 and 20.
                        RoomScreen.roomType = roomType = packet.getInput().readByte();
                        byte boardId = packet.getInput().readByte();
                        String boardName = packet.getInput().readUTF();
                        byte roomLevel;
                        RoomScreen.roomLevel = roomLevel = packet.getInput().readByte();
                        new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName).append("roomleve= ").append(roomLevel);
                        MathUtil.reset();
                        ListPanel.setBoard(boardId, boardName);
                        break;
                    }
                    case 78: {
                        boolean found;
                        // true brings a list of found players, each with name, id, kind, skipped
                        // fields and five part shorts, after which ActionDispatcher opens. false
                        // brings a prompt whose yes button carries a LabelPlacement with code
                        // 1002, so onResult can set the room type and board and join.
                        if (found = packet.getInput().readBoolean()) {
                            byte count = packet.getInput().readByte();
                            ItemList findList = new ItemList("find player");
                            for (int i = 0; i < count; i++) {
                                ItemData player;
                                (player = new ItemData()).name = packet.getInput().readUTF();
                                player.id = packet.getInput().readInt();
                                player.kind = packet.getInput().readByte();
                                packet.getInput().readInt();
                                packet.getInput().readUnsignedByte();
                                packet.getInput().readUnsignedByte();
                                for (int i1 = 0; i1 < 5; i1++) {
                                    player.parts[player.kind][i1] = packet.getInput().readShort();
                                }
                                findList.addElement(player);
                            }
                            GameCore.endDialog();
                            ActionDispatcher.init();
                            ActionDispatcher.open();
                            break;
                        }
                        MathUtil.reset();
                        String s1 = packet.getInput().readUTF();
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        String s2 = packet.getInput().readUTF();
                        LabelPlacement placement;
                        (placement = new LabelPlacement()).roomType = readByte;
                        placement.boardId = readByte1;
                        placement.boardName = s2;
                        GameCore.showConfirm(s1, new Button(Strings.yesLabel(), this, 1002, placement), new Button(Strings.noLabel(), this, 1001, null));
                        break;
                    }
                    case 80: {
                        // Marks the player at index in the scene.
                        byte index = packet.getInput().readByte();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.markPlayer(index);
                        break;
                    }
                    case 83: {
                        // Back to the main menu: the menu is refreshed, TrainingScene is reset and
                        // NetUtil is notified.
                        MathUtil.reset();
                        MainMenu.getInstance().refresh();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.reset();
                        NetUtil.notifyMenu();
                        break;
                    }
                    case 86: {
                        // A message box with two strings and a byte, passed to the listener.
                        String s1 = packet.getInput().readUTF();
                        String s2 = packet.getInput().readUTF();
                        byte readByte = packet.getInput().readByte();
                        MessageHandler.listener.onMessageBox(s1, s2, readByte);
                        new StringBuffer("B= ").append(s2);
                        MathUtil.reset();
                        break;
                    }
                    case 87: {
                        // Renames the local player.
                        String s1 = packet.getInput().readUTF();
                        new StringBuffer("myName= ").append(s1);
                        MathUtil.reset();
                        MyMidlet.player.name = s1;
                        break;
                    }
                    case 88: {
                        // Events. eventList is replaced with an empty list even when the action is
                        // not 0. Each event's percent is progress * 100 / target, held between 0
                        // and 100: 45 of 60 gives 75, and 90 of 60 gives 150, which becomes 100.
                        GameCore.panel.eventList = new ItemList("");
                        byte action;
                        if ((action = packet.getInput().readByte()) == 0) {
                            byte count = packet.getInput().readByte();
                            for (int i = 0; i < count; i++) {
                                MessageBox entry;
                                (entry = new MessageBox()).id = packet.getInput().readByte();
                                entry.title = packet.getInput().readUTF();
                                entry.content = packet.getInput().readUTF();
                                entry.lines = FontRenderer.small.wrap(entry.content, ListPanel.cellWidth - 10);
                                entry.type = packet.getInput().readByte();
                                entry.progress = packet.getInput().readInt();
                                entry.target = packet.getInput().readInt();
                                entry.percent = entry.progress * 100 / entry.target;
                                if (entry.percent > 100) {
                                    entry.percent = 100;
                                }
                                if (entry.percent < 0) {
                                    entry.percent = 0;
                                }
                                entry.reward = packet.getInput().readInt();
                                entry.state = packet.getInput().readByte();
                                // The state is stored one higher than it was sent, so a wire 0
                                // becomes 1.
                                entry.state++;
                                GameCore.panel.eventList.addElement(entry);
                            }
                        }
                        if (!GameCore.panel.isOpen) {
                            GameCore.panel.showEvents();
                            GameCore.panel.show();
                        }
                        MessageBox.reset();
                        break;
                    }
                    case 89: {
                        Boss gift;
                        (gift = new Boss()).index = packet.getInput().readByte();
                        byte giftType = packet.getInput().readByte();
                        gift.head = packet.getInput().readShort();
                        gift.posX = packet.getInput().readShort();
                        gift.posY = packet.getInput().readShort();
                        boolean z = packet.getInput().readByte() == 0;
                        new StringBuffer("GIFT x= ").append(gift.posX).append(" gift Y= ").append(gift.posY)
                                .append("------------------------- index= ").append(gift.index).append(" head= ").append(gift.head);
                        MathUtil.reset();
                        boolean z1 = MyMidlet.player.isConfirmed != gift.isConfirmed;
                        gift.init(gift.posX, gift.posY, z1, gift.bodyWidth, gift.maxHp, 1000);
                        gift.isBoss = true;
                        PlayerManager.players[gift.index] = gift;
                        if (giftType == 5) {
                            gift.spawnGift(z);
                        }
                        if (giftType == 6) {
                            gift.spawnChest(z);
                            break;
                        }
                        break;
                    }
                    case 92: {
                        short count;
                        // Replaces MapLoader.destroyedTiles with a short count of tile shorts.
                        MapLoader.destroyedTiles = new short[count = packet.getInput().readShort()];
                        for (int i = 0; i < count; i++) {
                            MapLoader.destroyedTiles[i] = packet.getInput().readShort();
                            new StringBuffer("is Destroy tile= ").append(MapLoader.destroyedTiles[i]);
                            MathUtil.reset();
                        }
                        break;
                    }
                    case 93: {
                        byte index = packet.getInput().readByte();
                        short x = packet.getInput().readShort();
                        short y = packet.getInput().readShort();
                        // A player with avenger 0 falls through PlayerManager.fall. Other players,
                        // except the local one, get action 1 and a target instead. The camera
                        // follows index in either case.
                        if (PlayerManager.players[index].avenger == 0) {
                            PlayerManager db1 = TrainingScene.playerManager;
                            PlayerManager.fall(index, x, y);
                        } else if (index != MyMidlet.player.index) {
                            PlayerManager.players[index].action = 1;
                            PlayerManager.players[index].targetX = x;
                            PlayerManager.players[index].targetY = y;
                        }
                        TrainingScene.camera.followPlayer(index);
                        if (GameCore.currentScreen == GameCore.gameScene && PlayerManager.players[index].avenger == 0) {
                            NetUtil.notifyAction();
                            break;
                        }
                        break;
                    }
                    case 95: {
                        MathUtil.reset();
                        // Sets a pose value on the player at index, and notifies when in the game
                        // scene.
                        byte index = packet.getInput().readByte();
                        byte value = packet.getInput().readByte();
                        PlayerManager.players[index].setPose(value);
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            NetUtil.notifyAction();
                        }
                        break;
                    }
                    case 96: {
                        // otherIndex is marked hit and stunned, and the attacker at index gets
                        // attackState 3.
                        byte index = packet.getInput().readByte();
                        byte otherIndex = packet.getInput().readByte();
                        PlayerManager.players[otherIndex].hit = true;
                        PlayerManager.players[otherIndex].stunned = true;
                        PlayerManager.players[index].attackState = 3;
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            NetUtil.notifyAction();
                            break;
                        }
                        break;
                    }
                    case 97: {
                        // Sets the local exp and level. A byte is skipped. A non-zero gain is
                        // shown over the local player during a match.
                        short expAdd = packet.getInput().readShort();
                        MyMidlet.player.exp = packet.getInput().readInt();
                        MyMidlet.player.updateLevel();
                        new StringBuffer("expAdd= ").append(expAdd);
                        MathUtil.reset();
                        packet.getInput().readByte();
                        if (GameCore.currentScreen == GameCore.gameScene && expAdd != 0 && PlayerManager.players[TrainingScene.myIndex] != null) {
                            PlayerManager.players[TrainingScene.myIndex].showExp(expAdd);
                            break;
                        }
                        break;
                    }
                    case 100: {
                        // Shows the lucky effect for the player at index and refreshes the camera.
                        byte index = packet.getInput().readByte();
                        new StringBuffer("Lucky ").append(index);
                        MathUtil.reset();
                        PlayerManager.players[index].showLucky();
                        TrainingScene.refreshCamera();
                        break;
                    }
                    case 101:
                        break;
                    case 102:
                        break;
                    case 103: {
                        MessageBox.reset();
                        MathUtil.reset();
                        // Full shop. i is 1 on screens wider than two cells. Then shopTabs has no
                        // extra pair and a side panel is shown. On narrow screens shopTabs gets
                        // one extra fixed pair at the end, so 5 tabs give a length of 6.
                        int i = 0;
                        if (GameCore.screenWidth > 2 * ListPanel.cellWidth) {
                            i = 1;
                        }
                        byte readByte = packet.getInput().readByte();
                        int readUnsignedByte = packet.getInput().readUnsignedByte();
                        new StringBuffer("num TS= ").append(readUnsignedByte);
                        MathUtil.reset();
                        Boss.shopItems = new Item[readUnsignedByte][];
                        GameCore.panel.shopTabs = new String[readUnsignedByte + (i != 0 ? 0 : 1)][2];
                        if (i == 0) {
                            GameCore.panel.shopTabs[readUnsignedByte] = new String[]{"H\u00e0nh", "Trang"};
                        }
                        GameCore.panel.maxPages = new int[readUnsignedByte];
                        GameCore.panel.currentPages = new int[readUnsignedByte];
                        GameCore.panel.shopTabIds = new int[readUnsignedByte];
                        for (int i1 = 0; i1 < readUnsignedByte; i1++) {
                            GameCore.panel.shopTabIds[i1] = packet.getInput().readByte();
                            String s1 = packet.getInput().readUTF();
                            byte readByte1 = packet.getInput().readByte();
                            GameCore.panel.maxPages[i1] = readByte1;
                            new StringBuffer("max page= ").append(readByte1);
                            MathUtil.reset();
                            GameCore.panel.currentPages[i1] = 0;
                            new StringBuffer("tName= ").append(s1);
                            MathUtil.reset();
                            String[] ss;
                            // A tab name is split on newlines. Two parts become the pair, and one
                            // part becomes the first entry with an empty second. A name with three
                            // or more lines matches neither test, so its pair keeps the null
                            // entries from new String[n][2].
                            if ((ss = MathUtil.split(s1, "\n", 0)).length == 2) {
                                GameCore.panel.shopTabs[i1] = ss;
                            }
                            if (ss.length == 1) {
                                GameCore.panel.shopTabs[i1][0] = ss[0];
                                GameCore.panel.shopTabs[i1][1] = "";
                            }
                            int readUnsignedByte1 = packet.getInput().readUnsignedByte();
                            new StringBuffer("so luong item= ").append(readUnsignedByte1);
                            MathUtil.reset();
                            Boss.shopItems[i1] = new Item[readUnsignedByte1];
                            for (int i2 = 0; i2 < readUnsignedByte1; i2++) {
                                short templateId = packet.getInput().readShort();
                                new StringBuffer("shop template id= ").append(templateId);
                                MathUtil.reset();
                                if (templateId != -1) {
                                    Boss.shopItems[i1][i2] = new Item();
                                    Boss.shopItems[i1][i2].template = ItemTemplates.get(new StringBuffer(String.valueOf(templateId)).toString());
                                    Boss.shopItems[i1][i2].priceCoins = packet.getInput().readInt();
                                    Boss.shopItems[i1][i2].priceGold = packet.getInput().readInt();
                                    Boss.shopItems[i1][i2].priceCoinsText = Storage.format((long) Boss.shopItems[i1][i2].priceCoins);
                                    Boss.shopItems[i1][i2].priceGoldText = Storage.format((long) Boss.shopItems[i1][i2].priceGold);
                                }
                                byte optionCount = packet.getInput().readByte();
                                new StringBuffer("option size= ").append(optionCount);
                                MathUtil.reset();
                                if (optionCount != 0) {
                                    Boss.shopItems[i1][i2].options = new Attribute[optionCount];
                                    for (int i3 = 0; i3 < Boss.shopItems[i1][i2].options.length; i3++) {
                                        byte optionType = packet.getInput().readByte();
                                        int optionValue = packet.getInput().readUnsignedShort();
                                        if (optionType != -1) {
                                            Boss.shopItems[i1][i2].options[i3] = new Attribute(optionType, optionValue);
                                            Item item1 = Boss.shopItems[i1][i2];
                                            ListPanel panel1 = GameCore.panel;
                                            Item[][] bU = Boss.shopItems;
                                            item1.height = ListPanel.zeroHeight();
                                        }
                                    }
                                }
                            }
                        }
                        if (i != 0) {
                            (GameCore.secondPanel = new ListPanel()).tabNames[7] = new String[][]{{""}};
                            GameCore.secondPanel.initSidePanel();
                            GameCore.secondPanel.show();
                        }
                        // tabNames[0] and tabNames[1] both point to shopTabs. selectTab then opens
                        // the tab given by the first byte.
                        GameCore.panel.tabNames[0] = GameCore.panel.tabNames[1] = GameCore.panel.shopTabs;
                        GameCore.panel.selectTab(readByte);
                        GameCore.panel.show();
                        break;
                    }
                    case 104:
                        break;
                    case 105: {
                        // Coins and gold. In the game scene the scene's money display is updated
                        // before the new values are stored. VIP level and step follow.
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        new StringBuffer("xu= ").append(readInt).append(" luong= ").append(readInt1);
                        MathUtil.reset();
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            TrainingScene viewScene = GameCore.gameScene;
                            TrainingScene.updateMoney();
                        }
                        MyMidlet.player.coins = readInt;
                        MyMidlet.player.gold = readInt1;
                        MyMidlet.player.coinsText = Storage.format((long) readInt);
                        MyMidlet.player.goldText = Storage.format((long) readInt1);
                        Boss.vipLevel = packet.getInput().readByte();
                        Boss.vipStep = packet.getInput().readByte();
                        break;
                    }
                    case 106: {
                        // The value comes before the index on the wire, while setPlayerEffect
                        // takes the index first.
                        byte value = packet.getInput().readByte();
                        byte index = packet.getInput().readByte();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.setPlayerEffect(index, value);
                        break;
                    }
                    case 107: {
                        // The same order as case 106, passed to setPlayerState.
                        byte value = packet.getInput().readByte();
                        byte index = packet.getInput().readByte();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.setPlayerState(index, value);
                        break;
                    }
                    case 108: {
                        byte index = packet.getInput().readByte();
                        TrainingScene viewScene = GameCore.gameScene;
                        TrainingScene.freezePlayer(index);
                        break;
                    }
                    case 109: {
                        // Bombs by action: 0 adds one at an int position with a power, 1 explodes
                        // or removes it and moves the camera, 2 sets its percent, 3 removes it
                        // from the list, and 4 sets its state.
                        MathUtil.reset();
                        byte action = packet.getInput().readByte();
                        byte bombId = packet.getInput().readByte();
                        if (action == 0) {
                            int bombX = packet.getInput().readInt();
                            int bombY = packet.getInput().readInt();
                            byte power = packet.getInput().readByte();
                            new StringBuffer("bomb x= ").append(bombX).append(" bomb y= ").append(bombY);
                            MathUtil.reset();
                            Effect bomb = new Effect(bombId, bombX, bombY, power);
                            TrainingScene viewScene = GameCore.gameScene;
                            TrainingScene.addBomb(bomb);
                        }
                        if (action == 1) {
                            new StringBuffer("BOM EXPLORE id=").append(bombId);
                            MathUtil.reset();
                            byte explodeKind;
                            if ((explodeKind = packet.getInput().readByte()) == 0) {
                                TrainingScene viewScene = GameCore.gameScene;
                                TrainingScene.explodeBomb((int) bombId);
                            }
                            if (explodeKind == 1) {
                                GameCore.gameScene.removeBomb((int) bombId);
                            }
                            // The camera moves to the bomb's position if it is still in
                            // TrainingScene.bombs after the explode or remove call. Otherwise it
                            // moves to (0, 0).
                            int i = 0;
                            int i1 = 0;
                            for (int i2 = 0; i2 < TrainingScene.bombs.size(); i2++) {
                                Effect effect;
                                if ((effect = (Effect) TrainingScene.bombs.elementAt(i2)).id == bombId) {
                                    i = effect.x;
                                    i1 = effect.y;
                                    break;
                                }
                            }
                            TrainingScene.camera.moveTo(i, i1);
                            NetUtil.notifyAction();
                        }
                        if (action == 2) {
                            byte percent = packet.getInput().readByte();
                            for (int i = 0; i < TrainingScene.bombs.size(); i++) {
                                Effect effect;
                                if ((effect = (Effect) TrainingScene.bombs.elementAt(i)).id == bombId) {
                                    effect.percent = percent;
                                    new StringBuffer("perCent= ").append(percent);
                                    MathUtil.reset();
                                    break;
                                }
                            }
                        }
                        if (action == 3) {
                            for (int i = 0; i < TrainingScene.bombs.size(); i++) {
                                Effect effect;
                                if ((effect = (Effect) TrainingScene.bombs.elementAt(i)).id == bombId) {
                                    TrainingScene.bombs.removeElementAt(i);
                                    break;
                                }
                            }
                        }
                        if (action == 4) {
                            for (int i = 0; i < TrainingScene.bombs.size(); i++) {
                                Effect effect;
                                if ((effect = (Effect) TrainingScene.bombs.elementAt(i)).id == bombId) {
                                    // The state byte is read only when a bomb with that id is
                                    // found. With no match, the byte is left unread.
                                    effect.state = packet.getInput().readByte();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 110:
                        break;
                    case 113: {
                        byte index = packet.getInput().readByte();
                        byte angry = packet.getInput().readByte();
                        new StringBuffer("angry= ").append(angry);
                        MathUtil.reset();
                        // The angry value is applied only to an existing player. Both bytes are
                        // read first.
                        if (PlayerManager.players[index] != null) {
                            PlayerManager.players[index].setAngry(angry);
                            break;
                        }
                        break;
                    }
                    case 115:
                        break;
                    case 119:
                        break;
                    case 121: {
                        // A string is skipped and the next one is stored as NetUtil.link.
                        packet.getInput().readUTF();
                        NetUtil.link = packet.getInput().readUTF();
                        break;
                    }
                    case 122: {
                        // The login wait in seconds. lastTick and loginTime are set to the same
                        // current time.
                        short seconds = packet.getInput().readShort();
                        new StringBuffer("second login = ").append(seconds);
                        MathUtil.reset();
                        LoginScreen.waitSeconds = seconds;
                        LoginScreen.lastTick = LoginScreen.loginTime = System.currentTimeMillis();
                        GameCore.endDialog();
                        break;
                    }
                    case 123: {
                        MathUtil.reset();
                        ChatInfo chat;
                        (chat = new ChatInfo()).title = new StringBuffer(String.valueOf(packet.getInput().readUTF())).append(" ").append(Strings.invitationSuffix()).toString();
                        chat.text = packet.getInput().readUTF();
                        MessageHandler.listener.onChat(chat);
                        break;
                    }
                    case 124: {
                        byte index = packet.getInput().readByte();
                        byte otherIndex = packet.getInput().readByte();
                        // Attaches the player at index to otherIndex and turns it toward
                        // otherIndex's x position.
                        PlayerManager.players[index].attach((int) otherIndex);
                        PlayerManager.players[index].faceTowards(PlayerManager.players[otherIndex].posX, PlayerManager.players[index].posX);
                        if (GameCore.currentScreen == GameCore.gameScene) {
                            NetUtil.notifyAction();
                            break;
                        }
                        break;
                    }
                    case 125: {
                        packet.getInput().readByte();
                        break;
                    }
                    case 126: {
                        // With skipIcons set, the icon packet is not read at all.
                        if (RoomScreen.skipIcons) {
                            break;
                        }
                        // A material icon: an id, a short length and that many image bytes,
                        // decoded and handed to the map.
                        short iconId = packet.getInput().readShort();
                        short length = packet.getInput().readShort();
                        new StringBuffer("Get material Icon ").append(iconId).append(" lent= ").append(length);
                        MathUtil.reset();
                        byte[] bs = new byte[length];
                        packet.getInput().read(bs, 0, length);
                        Image image = Image.createImage(bs, 0, length);
                        TrainingScene.map.setIcon(iconId, image);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception ex) {
                Exception error = ex;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null on any exception instead of throwing, so callers get null for bytes that cannot
     * be decoded.
     */
    private static Image createImage(byte[] bs) {
        try {
            return Image.createImage(bs, 0, bs.length);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Sets the static listener used by every instance method and packet case.
     */
    public static void setListener(GameActions listener) {
        MessageHandler.listener = listener;
    }

    /**
     * Handles presses on buttons built in sendPacket, matched by requestCode, with data holding
     * what the button carried. Each code is tested separately, and codes outside 1000 to 1007 do
     * nothing.
     */
    public final void onResult(int requestCode, Object data) {
        if (requestCode == 1000) {
            StringPair pair;
            // 1000 passes the content to SmsSender with an sms address built from the phone text,
            // plus two buttons on MyMidlet.instance.
            SmsSender.send((pair = (StringPair) data).content, new StringBuffer("sms://").append(pair.phone).toString(),
                    new Button("", MyMidlet.instance, 1000, null), new Button("", MyMidlet.instance, 1001, null));
        }
        if (requestCode == 1001) {
            GameCore.endDialog();
        }
        if (requestCode == 1002) {
            LabelPlacement placement;
            // 1002 sets the room type and board from the LabelPlacement and sends a join with an
            // empty string as the last argument.
            RoomScreen.roomType = (placement = (LabelPlacement) data).roomType;
            ListPanel.setBoard(placement.boardId, placement.boardName);
            Session.getInstance().joinBoard(placement.roomType, placement.boardId, "");
        }
        if (requestCode == 1003) {
            // 1003 parses the id text from case -25 and sends a -25 packet with the byte 1 and
            // that id. An IOException while writing is ignored and the packet is still sent.
            int parsed = Integer.parseInt((String) data);
            Session session = Session.getInstance();
            int i1 = parsed;
            int i2 = 1;
            Session session2 = session;
            MathUtil.reset();
            Packet packet = new Packet((byte) -25);
            try {
                packet.getOutput().writeByte(1);
                packet.getOutput().writeInt(i1);
            } catch (IOException ex) {
            }
            session2.channel.sendPacket(packet);
            packet.close();
        }
        if (requestCode == 1004) {
            Session session = Session.getInstance();
            // 1004 sends the chosen position from case -47 as one byte in a -47 packet, shows the
            // message box and clears Splash.handler.
            byte itemIndex = (byte) ((Item) data).choice;
            Session session2 = session;
            MathUtil.reset();
            Packet packet = new Packet((byte) -47);
            try {
                packet.getOutput().writeByte(itemIndex);
            } catch (IOException ex) {
            }
            session2.channel.sendPacket(packet);
            MessageBox.show();
            packet.close();
            Splash.handler = null;
        }
        if (requestCode == 1005) {
            Splash.handler = null;
        }
        if (requestCode == 1006) {
            Session session = Session.getInstance();
            // 1006 sends the trimmed password text in a -28 packet with the byte 3, then closes
            // the dialog and shows a loading alert.
            String roomPass = GameCore.inputDialog.field.getText().trim();
            Session session2 = session;
            Packet packet = new Packet((byte) -28);
            try {
                packet.getOutput().writeByte(3);
                packet.getOutput().writeUTF(roomPass);
            } catch (IOException ex) {
            }
            session2.channel.sendPacket(packet);
            MessageBox.show();
            packet.close();
            GameCore.endDialog();
            GameCore.showAlert(Strings.loadingText());
        }
        // 1007 cancels the password dialog without sending anything.
        if (requestCode == 1007) {
            MessageBox.reset();
            GameCore.endDialog();
        }
    }
}
