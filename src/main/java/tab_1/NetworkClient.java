/*
 * Turns each game request into one Packet whose type byte names the request, writes the body field
 * by field with DataOutputStream, and hands the packet to the PacketSender taken from
 * ConnectionManager. Every public method follows the same path: build a fresh packet, write its
 * fields in a fixed order, then call send, which queues and closes it. The body layout is the
 * whole contract with the server, so field order and widths (byte, short, int, UTF string) must
 * match what the server reads. The class is a lazily created singleton, so all callers share its
 * one sender.
 */
package tab_1;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds one request packet per call and queues it on the connection's sender. The request ids
 * are the constants below, which the stand-in server uses too. A queued packet leaves once the
 * handshake is done (see ConnectionManager).
 */
public final class NetworkClient {
    // Sent with literal ids by their callers (ConnectTask, MessageHandler, ActionHandler); the
    // stand-in reads these constants.
    public static final byte HANDSHAKE = -27;
    public static final byte SESSION_READY = -102;
    public static final byte ADD_FRIEND_ID = 32;
    public static final byte PAYMENT_CONFIRM = -25;
    public static final byte SERVER_MENU = -47;
    public static final byte ROOM_PASSWORD = -28;
    // Requests sent by the methods below.
    public static final byte PROVIDER = -26;
    public static final byte SERVER_INFO = -60;
    public static final byte RESOURCE_PACK = -61;
    public static final byte LOGIN = 1;
    public static final byte GUEST_KEY = -58;
    public static final byte REGISTER = -71;
    public static final byte CHANGE_PASSWORD = 13;
    public static final byte LOGOUT = 15;
    public static final byte SUPPORT_REQUEST = 18;
    public static final byte FORGOT_PASSWORD = 23;
    public static final byte CREATE_CHARACTER = -99;
    public static final byte MAP_DATA = -38;
    public static final byte GAME_DATA = -31;
    public static final byte ITEM_DATA = -32;
    public static final byte BULLET_IMAGE = -40;
    public static final byte BULLETS_LOADED = 28;
    public static final byte SMALL_IMAGE = -41;
    public static final byte LAND_IMAGE = 126;
    public static final byte MAP_READY = 30;
    public static final byte EFFECT_DATA = -112;
    public static final byte ROOM_LIST = 35;
    public static final byte ROOM_REQUEST = 76;
    public static final byte JOIN_ROOM = 8;
    public static final byte SHOP = 103;
    public static final byte TRAINING = 39;
    public static final byte DATA_READY = 46;
    public static final byte FRIEND_LIST = 29;
    public static final byte PLAYER_LIST = 44;
    public static final byte TOP_PLAYERS = -57;
    public static final byte RANKING = -14;
    public static final byte ACHIEVEMENTS = -23;
    public static final byte CLAN_SHOP_PAGE = -118;
    public static final byte SHOP_TAB_PAGE = -43;
    public static final byte BUY = 72;
    public static final byte SLOT_ACTION = -35;
    public static final byte USE_CHEST_ROW = -36;
    public static final byte SELL = -37;
    public static final byte USE_BAG_ITEM = -39;
    public static final byte USE_WORN_ITEM = -44;
    public static final byte STAT_POINT = -46;
    public static final byte GEM_SOCKET = -48;
    public static final byte COMBINE_GEMS = -49;
    public static final byte SPECIAL_BUY = -12;
    public static final byte QUEST_REWARD = 88;
    public static final byte MAP_CHOICE = 75;
    public static final byte CHAT = 5;
    public static final byte FRIEND_ACTION = 40;
    public static final byte REQUEST_SENT = 33;
    public static final byte FIND_PLAYER = 36;
    public static final byte CONTACT_ACTION = 37;
    public static final byte SELECT_CLAN = 43;
    public static final byte ANSWER_JOIN = -107;
    public static final byte REQUEST_ANSWER = 123;
    public static final byte CLAN_COMMAND = -103;
    public static final byte CLAN_SEARCH = -113;
    public static final byte LEAVE_CLAN = -109;
    public static final byte CLAN_INFO = -108;
    public static final byte CLAN_MEMBERS = -105;
    public static final byte CLAN_CHAT_OPEN = -106;
    public static final byte CHAT_TARGET = -117;
    public static final byte INVITE = 42;
    public static final byte INVITE_LIST = 79;
    public static final byte FIND_PLAYERS = 81;
    public static final byte READY = 16;
    public static final byte START = 20;
    public static final byte LEAVE_ROOM = 14;
    public static final byte KICK = 11;
    public static final byte BET = 19;
    public static final byte ROOM_PASSWORD_SET = 82;
    public static final byte ROOM_NAME = 85;
    public static final byte MAX_PLAYERS = 90;
    public static final byte REFRESH_ROOM = 91;
    public static final byte ROOM_CHAT = 9;
    public static final byte MOVE = 21;
    public static final byte FALL = 54;
    public static final byte FIRE = 22;
    public static final byte SHOT_FINISHED = 24;
    public static final byte HOLES = 31;
    public static final byte SKIP_TURN = 49;
    public static final byte USE_ITEM = 26;
    public static final byte SKILL_TARGET = -91;
    public static final byte BATTLE_ANSWER = 38;
    public static final byte LEAVE_BATTLE = 83;
    public static final byte TRAINING_FAILED = 41;
    /** The top-up request is in no tab; it takes the id of the server's top-up information (-62). */
    public static final byte TOP_UP = -62;

    /**
     * Set by the first getInstance call. The constructor fetches the sender at that moment, and
     * because the field is final it is never replaced afterwards.
     */
    private static NetworkClient instance;
    /** The connection's send queue; it outlives reconnects. */
    public final PacketSender sender;

    private NetworkClient() {
        // getSender is static and is handed the ConnectionManager instance; its result is stored
        // in the final field, so every later request goes to this same queue.
        sender = ConnectionManager.getSender(ConnectionManager.getInstance());
    }

    public static NetworkClient getInstance() {
        // The first call builds the client; every later call returns that same object.
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    private void send(Packet packet) {
        // The packet is handed to the sender before it is closed. After this call it must not be
        // written to or sent again, which is why every request method builds a new Packet.
        sender.send(packet);
        packet.close();
    }

    /** A null text is sent as an empty one. */
    private static void writeText(DataOutputStream out, String text) throws IOException {
        // writeUTF emits a two-byte length followed by the modified UTF-8 bytes, so a null becomes
        // just the length 0. Text whose encoding exceeds 65535 bytes makes writeUTF throw, and the
        // caller's catch then ends the body at that point.
        out.writeUTF(text == null ? "" : text);
    }

    /**
     * Shared shape for requests whose body is a single byte. writeByte keeps only the low 8 bits
     * of the int, so setMaxPlayers(300) would put 300 - 256 = 44 on the wire. If the write throws,
     * the packet still goes out with whatever was written.
     */
    private void byteRequest(byte type, int value) {
        Packet packet = new Packet(type);
        try {
            packet.getOutputStream().writeByte(value);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /**
     * Same shape with a two-byte big-endian body; only the low 16 bits survive, so
     * requestImage(70000) sends 70000 - 65536 = 4464.
     */
    private void shortRequest(byte type, int value) {
        Packet packet = new Packet(type);
        try {
            packet.getOutputStream().writeShort(value);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /**
     * The body is one UTF string; a null text passes through writeText and arrives as an empty
     * string.
     */
    private void textRequest(byte type, String text) {
        Packet packet = new Packet(type);
        try {
            writeText(packet.getOutputStream(), text);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** The provider byte, sent when a server is chosen. */
    public final void connect(byte provider) {
        // The byte is widened to int for byteRequest and narrowed back by writeByte, so it arrives
        // unchanged.
        byteRequest(PROVIDER, provider);
    }

    /** Asks for the server information and the resource pack version (-60 step 0). */
    public final void start() {
        // Packets with no fields carry only their type byte, so the meaning lies entirely in the
        // id.
        send(new Packet(SERVER_INFO));
    }

    /** Asks for the big resource pack (-60 steps 1 and 2). */
    public final void requestResourcePack() {
        send(new Packet(RESOURCE_PACK));
    }

    /** With autoFlag 1 the user is the stored guest id. */
    public final void login(String user, String password, String version, byte autoFlag) {
        // The body is user, password and version as three UTF strings, then autoFlag as one byte.
        // Any null text is sent empty, so the server cannot tell a null from an empty field.
        Packet packet = new Packet(LOGIN);
        DataOutputStream out = packet.getOutputStream();
        try {
            writeText(out, user);
            writeText(out, password);
            writeText(out, version);
            out.writeByte(autoFlag);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Asks for a new guest account; the reply -58 names it. */
    public final void openSession(String deviceKey) {
        textRequest(GUEST_KEY, deviceKey);
    }

    /** Registers user and password; guestId turns a guest account into this one. */
    public final void sendCredentials(String user, String password, String guestId) {
        // Three UTF strings in the order user, password, guestId; a null guestId goes out as an
        // empty string.
        Packet packet = new Packet(REGISTER);
        DataOutputStream out = packet.getOutputStream();
        try {
            writeText(out, user);
            writeText(out, password);
            writeText(out, guestId);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void changePassword(String oldPassword, String newPassword) {
        // The old password is written first; swapping the arguments would swap the fields the
        // server reads.
        Packet packet = new Packet(CHANGE_PASSWORD);
        DataOutputStream out = packet.getOutputStream();
        try {
            writeText(out, oldPassword);
            writeText(out, newPassword);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void logout() {
        send(new Packet(LOGOUT));
    }

    /** Kind 5 asks for the hotline/support text. */
    public final void sendCommand(byte kind, String text) {
        // The kind byte comes first, then one UTF string, which is written even when the text is
        // null (as an empty string).
        Packet packet = new Packet(SUPPORT_REQUEST);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(kind);
            writeText(out, text);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Account recovery by phone number or account name. */
    public final void sendText(String text) {
        textRequest(FORGOT_PASSWORD, text);
    }

    public final void sendCharacter(String name, short hair, short leg, short body, short vest, short weapon, short cap) {
        // The name goes out as UTF, then six two-byte part ids in the fixed order hair, leg, body,
        // vest, weapon, cap. A four-letter ASCII name gives 2 + 4 + 12 = 18 body bytes.
        Packet packet = new Packet(CREATE_CHARACTER);
        DataOutputStream out = packet.getOutputStream();
        try {
            writeText(out, name);
            out.writeShort(hair);
            out.writeShort(leg);
            out.writeShort(body);
            out.writeShort(vest);
            out.writeShort(weapon);
            out.writeShort(cap);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void requestMap() {
        send(new Packet(MAP_DATA));
    }

    public final void requestData() {
        send(new Packet(GAME_DATA));
    }

    public final void requestItemData() {
        send(new Packet(ITEM_DATA));
    }

    public final void requestItem(short gunId) {
        shortRequest(BULLET_IMAGE, gunId);
    }

    public final void requestReload() {
        send(new Packet(BULLETS_LOADED));
    }

    /**
     * Takes an int but sends only two bytes; see shortRequest for how larger ids wrap around.
     */
    public final void requestImage(int imageId) {
        shortRequest(SMALL_IMAGE, imageId);
    }

    public final void requestLandImage(short landId) {
        shortRequest(LAND_IMAGE, landId);
    }

    public final void sendMapReady() {
        send(new Packet(MAP_READY));
    }

    /** Effect data and image that are not bundled; the reply is -112. */
    public final void requestEffect(short effectId) {
        shortRequest(EFFECT_DATA, effectId);
    }

    public final void requestRoomList(byte mode) {
        byteRequest(ROOM_LIST, mode);
    }

    /** Action 0 quick match, 1 create area (arg = group), 2 find room (text = room*1000+zone). */
    public final void sendRoomRequest(byte action, byte arg, String text) {
        // The layout is the same for every action: action byte, arg byte, then text, whatever the
        // action is. For a room search, room 12 in zone 3 is the text "12003" (12*1000+3).
        Packet packet = new Packet(ROOM_REQUEST);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(action);
            out.writeByte(arg);
            writeText(out, text);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void joinRoom(byte roomId, byte boardId, String password) {
        // The room and board ids each take one byte. The password field is always present, and it
        // is empty when null.
        Packet packet = new Packet(JOIN_ROOM);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(roomId);
            out.writeByte(boardId);
            writeText(out, password);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void requestShop() {
        send(new Packet(SHOP));
    }

    public final void requestTraining() {
        send(new Packet(TRAINING));
    }

    /** The data the login's -30 named is all loaded; the server then completes the login. */
    public final void reset() {
        send(new Packet(DATA_READY));
    }

    public final void requestFriendList() {
        send(new Packet(FRIEND_LIST));
    }

    public final void requestPlayerList() {
        send(new Packet(PLAYER_LIST));
    }

    /** Type -1 asks for the community menu's labels (reply -14), others for the top players lists (reply -57). */
    public final void requestTopPlayers(byte type, int page) {
        // A type byte is followed by a four-byte page number, so type -1 with page 0 gives the
        // five bytes FF 00 00 00 00.
        Packet packet = new Packet(TOP_PLAYERS);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(type);
            out.writeInt(page);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void requestRanking(byte type) {
        byteRequest(RANKING, type);
    }

    public final void requestAchievements() {
        send(new Packet(ACHIEVEMENTS));
    }

    public final void requestPage(byte page) {
        byteRequest(CLAN_SHOP_PAGE, page);
    }

    public final void requestTabPage(byte tabId, byte page) {
        // The tab id comes first, then the page, one byte each.
        Packet packet = new Packet(SHOP_TAB_PAGE);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(tabId);
            out.writeByte(page);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Currency 0 xu, 1 luong. */
    public final void sendItemAction(byte currency, short templateId, byte quantity) {
        // The body is four bytes: currency byte, two-byte template id, then quantity byte. Because
        // quantity is a signed byte, at most 127 can be asked for per request.
        Packet packet = new Packet(BUY);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(currency);
            out.writeShort(templateId);
            out.writeByte(quantity);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendSlotAction(byte action, byte index) {
        Packet packet = new Packet(SLOT_ACTION);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(action);
            out.writeByte(index);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendSlotChoice(byte row) {
        // This method and the next four each send one index byte and differ only in the request
        // id, so mixing up their ids changes which action the server performs.
        byteRequest(USE_CHEST_ROW, row);
    }

    public final void sendBagSlotOption(byte bagIndex) {
        byteRequest(SELL, bagIndex);
    }

    public final void sendBagSlotConfirm(byte bagIndex) {
        byteRequest(USE_BAG_ITEM, bagIndex);
    }

    public final void sendListChoice(byte row) {
        byteRequest(USE_WORN_ITEM, row);
    }

    public final void sendStatIncrease(byte row) {
        byteRequest(STAT_POINT, row);
    }

    public final void sendGemSocket(int itemBagIndex, int gemBagIndex) {
        Packet packet = new Packet(GEM_SOCKET);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Both indices arrive as ints but are written as one byte each, so indices above 255
            // wrap.
            out.writeByte(itemBagIndex);
            out.writeByte(gemBagIndex);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendItems(Item[] items) {
        Packet packet = new Packet(COMBINE_GEMS);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Two passes over items. The first counts the non-null entries so the count byte can
            // come before the indices, and the second writes each non-null entry's bagIndex in
            // array order. For [a, null, b] the body is 2, a.bagIndex, b.bagIndex, and an empty or
            // all-null array sends only a 0. A null array throws NullPointerException, which the
            // IOException catch does not handle.
            int n = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    n++;
                }
            }
            out.writeByte(n);
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    out.writeByte(items[i].bagIndex);
                }
            }
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendRoomCommand(byte action, byte currency, byte id) {
        Packet packet = new Packet(SPECIAL_BUY);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Three bytes in the order action, currency, id.
            out.writeByte(action);
            out.writeByte(currency);
            out.writeByte(id);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Top-up: kind 0 by card with its serial and code, 1 by SMS (the server answers with the message to send). */
    public final void sendTopUp(byte kind, String serial, String code) {
        Packet packet = new Packet(TOP_UP);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeByte(kind);
            // Unlike the other methods, serial and code go straight to writeUTF instead of through
            // writeText, so both must be non-null.
            out.writeUTF(serial);
            out.writeUTF(code);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendNoticeChoice(byte questId) {
        byteRequest(QUEST_REWARD, questId);
    }

    public final void sendMapChoice(byte mapId) {
        byteRequest(MAP_CHOICE, mapId);
    }

    /** A targetId of -1 is the world chat. */
    public final void sendChat(int targetId, String text) {
        Packet packet = new Packet(CHAT);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The target id is a full int written before the text, so -1 goes on the wire as FF FF
            // FF FF.
            out.writeInt(targetId);
            writeText(out, text);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Action 1 adds, 2 removes a friend. */
    public final void sendPlayerAction(byte action, int playerId) {
        Packet packet = new Packet(FRIEND_ACTION);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The action byte is followed by the four-byte player id.
            out.writeByte(action);
            out.writeInt(playerId);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendIntCommand(byte action, int value) {
        Packet packet = new Packet(REQUEST_SENT);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Five body bytes: the action byte, then the int value.
            out.writeByte(action);
            out.writeInt(value);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void findPlayer(String name) {
        textRequest(FIND_PLAYER, name);
    }

    public final void sendRoomAction(int action, String text, int id) {
        Packet packet = new Packet(CONTACT_ACTION);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Here the action is a four-byte int rather than a byte as in the other action
            // requests. It is followed by the text and the id, so the body is 8 bytes plus the
            // text's 2-byte length and encoded bytes.
            out.writeInt(action);
            writeText(out, text);
            out.writeInt(id);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void selectSlot(int id) {
        Packet packet = new Packet(SELECT_CLAN);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The body is only the four-byte id.
            out.writeInt(id);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void answerInvite(int messageId, byte accept) {
        Packet packet = new Packet(ANSWER_JOIN);
        DataOutputStream out = packet.getOutputStream();
        try {
            // messageId takes 4 bytes and is followed by the accept byte.
            out.writeInt(messageId);
            out.writeByte(accept);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendEntryAction(int code, byte choice) {
        Packet packet = new Packet(REQUEST_ANSWER);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeInt(code);
            out.writeByte(choice);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Action 1 or 3 asks for an icon page, 2 creates a clan, 4 changes the icon or slogan. */
    public final void sendClanIcon(byte action, short iconId, String text, byte page) {
        Packet packet = new Packet(CLAN_COMMAND);
        DataOutputStream out = packet.getOutputStream();
        try {
            // All four fields are written whatever the action, in the order action, two-byte icon
            // id, text, page, so the body layout never depends on the action.
            out.writeByte(action);
            out.writeShort(iconId);
            writeText(out, text);
            out.writeByte(page);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendClanRequest(String text) {
        textRequest(CLAN_SEARCH, text);
    }

    public final void sendLeaveRequest() {
        send(new Packet(LEAVE_CLAN));
    }

    public final void requestClanInfo() {
        send(new Packet(CLAN_INFO));
    }

    public final void requestClanMembers(byte type) {
        byteRequest(CLAN_MEMBERS, type);
    }

    public final void sendChatOpen() {
        send(new Packet(CLAN_CHAT_OPEN));
    }

    public final void setChatTarget(String target) {
        textRequest(CHAT_TARGET, target);
    }

    /** Kind 0 lists players to invite, 1 invites playerId. */
    public final void requestFriend(byte kind, int playerId) {
        Packet packet = new Packet(INVITE);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The kind byte is followed by playerId as an int, even for kind 0.
            out.writeByte(kind);
            out.writeInt(playerId);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void invite() {
        send(new Packet(INVITE_LIST));
    }

    public final void sendReadyFor(boolean flag, int id) {
        Packet packet = new Packet(FIND_PLAYERS);
        DataOutputStream out = packet.getOutputStream();
        try {
            // writeBoolean puts one byte, 1 for true and 0 for false, before the four-byte id.
            out.writeBoolean(flag);
            out.writeInt(id);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendReady(boolean ready) {
        Packet packet = new Packet(READY);
        DataOutputStream out = packet.getOutputStream();
        try {
            // One byte: 1 for ready, 0 for not ready.
            out.writeBoolean(ready);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void startGame() {
        send(new Packet(START));
    }

    public final void leaveRoom() {
        send(new Packet(LEAVE_ROOM));
    }

    public final void kick(int playerId) {
        Packet packet = new Packet(KICK);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeInt(playerId);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void setBet(int bet) {
        Packet packet = new Packet(BET);
        DataOutputStream out = packet.getOutputStream();
        try {
            out.writeInt(bet);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void setPassword(String password) {
        textRequest(ROOM_PASSWORD_SET, password);
    }

    public final void setRoomName(String name) {
        textRequest(ROOM_NAME, name);
    }

    public final void setMaxPlayers(int count) {
        // count is an int, but only its low byte is sent (see byteRequest).
        byteRequest(MAX_PLAYERS, count);
    }

    public final void findPlayers() {
        send(new Packet(REFRESH_ROOM));
    }

    /** Room and battle chat. */
    public final void sendChat(String text) {
        textRequest(ROOM_CHAT, text);
    }

    public final void sendPosition(short x, short y) {
        Packet packet = new Packet(MOVE);
        DataOutputStream out = packet.getOutputStream();
        try {
            // x, then y, as two-byte values; coordinates outside -32768..32767 cannot be
            // represented.
            out.writeShort(x);
            out.writeShort(y);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendFallOut(short x, short y) {
        Packet packet = new Packet(FALL);
        DataOutputStream out = packet.getOutputStream();
        try {
            // Same layout as sendPosition under a different id, so the server tells the two apart
            // only by the type byte.
            out.writeShort(x);
            out.writeShort(y);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendShot(byte bulletType, short x, short y, short angle, byte force, byte force2, byte power) {
        Packet packet = new Packet(FIRE);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The layout is the bullet type byte, then x, y and angle as shorts, then force,
            // force2 and power as bytes: ten body bytes in all.
            out.writeByte(bulletType);
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(angle);
            out.writeByte(force);
            out.writeByte(force2);
            out.writeByte(power);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void sendShotFinished() {
        send(new Packet(SHOT_FINISHED));
    }

    public final void sendMapHoles(MenuList holes) {
        Packet packet = new Packet(HOLES);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The count is written as a short before the entries, each of which takes 7 bytes
            // (three shorts and a type byte), so three holes give 2 + 3*7 = 23 body bytes.
            out.writeShort(holes.size());
            // Every element must be a HoleEvent, or the cast throws ClassCastException. The list
            // is emptied only after every entry is written. If a write throws, the catch skips the
            // clearing and the holes stay for the next call.
            for (int i = 0; i < holes.size(); i++) {
                HoleEvent hole = (HoleEvent) holes.elementAt(i);
                out.writeShort(hole.spriteIndex);
                out.writeShort(hole.x);
                out.writeShort(hole.y);
                out.writeByte(hole.type);
            }
            // Each hole is reported once.
            holes.removeAllElements();
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** The turn timer ran out. */
    public final void endTurn() {
        send(new Packet(SKIP_TURN));
    }

    /** An itemId of 100 is the skill. */
    public final void sendUseItem(byte itemId) {
        // itemId goes out as one byte; 100 fits in the signed byte range.
        byteRequest(USE_ITEM, itemId);
    }

    public final void sendSelect(byte skill, byte slotIndex) {
        Packet packet = new Packet(SKILL_TARGET);
        DataOutputStream out = packet.getOutputStream();
        try {
            // skill, then slotIndex, one byte each.
            out.writeByte(skill);
            out.writeByte(slotIndex);
        } catch (IOException ex) {
        }
        send(packet);
    }

    /** Answer 1 yes, 2 no. */
    public final void sendTensor(byte answer, int id, int x, int y) {
        Packet packet = new Packet(BATTLE_ANSWER);
        DataOutputStream out = packet.getOutputStream();
        try {
            // The answer byte is followed by id, x and y as four-byte ints: 13 body bytes.
            out.writeByte(answer);
            out.writeInt(id);
            out.writeInt(x);
            out.writeInt(y);
        } catch (IOException ex) {
        }
        send(packet);
    }

    public final void disconnect() {
        // This only queues a LEAVE_BATTLE packet with no body; it does not touch the connection or
        // the sender here.
        send(new Packet(LEAVE_BATTLE));
    }

    public final void flush() {
        send(new Packet(TRAINING_FAILED));
    }
}
