/*
 * Stand-in for the game's server, for running and testing the client (tab_1) on this machine. The
 * real server cannot be had. This one binds 127.0.0.1, speaks the client's protocol (frames of a
 * command byte, an unsigned short length and the payload; the -27 handshake; the request ids of
 * tab_1.NetworkClient) and answers the requests the jobs need from what the client sent and what it
 * holds in memory: accounts with passwords, characters, money, items, stats, friends, clans, rooms
 * and a match (Match). Nothing is stored on disk. Top-up by card or SMS is never paid. It is not the
 * game server and does only what the client's jobs need.
 *
 * Start: java -cp <test classes>:<classes> stubs.GameServer [port]   (default 19150); each line
 * typed on its console then sends a server message to a player (console).
 */
package stubs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import tab_1.NetworkClient;

public final class GameServer {
    public static final int DEFAULT_PORT = 19150;
    /** Seconds a new login waits after it closed the account's previous session (message 122). */
    static final int RELOGIN_SECONDS = 3;
    static final int START_XU = 10000;
    static final int START_LUONG = 100;
    static final int START_POINTS = 5;
    /** Lượng an achievement gives once reached. */
    static final int QUEST_LUONG = 10;

    private final ServerSocket serverSocket;
    final GameData data = new GameData();
    /** Accounts by lower-case user name. */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<Session> sessions = new ArrayList<Session>();
    final List<Room> rooms = new ArrayList<Room>();
    final List<Clan> clans = new ArrayList<Clan>();
    /** Command byte of every request received, in arrival order (for tests to see what reached the server). */
    public final List<Byte> received = new CopyOnWriteArrayList<Byte>();
    /** Ends turns that run out of time (Match). */
    final Timer timer = new Timer("stand-in turn clock", true);
    /** Seconds of a turn in a room match (24). */
    int turnSeconds = Match.TURN_SECONDS;
    private int nextAccountId = 1;
    private int nextClanId = 1;
    private int nextMessageId = 1;
    private int nextOrderId = 1;

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        final GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in game server on 127.0.0.1:" + server.port());
        Thread console = new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        try {
                            System.out.println(server.console(line));
                        } catch (NumberFormatException e) {
                            System.out.println("Not a number: " + e.getMessage());
                        }
                    }
                } catch (IOException e) {
                    // no console: the server runs on
                }
            }
        }, "stand-in console");
        console.setDaemon(true);
        console.start();
        server.serve();
    }

    /** The bound port (useful when started on port 0). */
    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Accepts clients on a background thread. */
    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "stand-in server");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(this, socket);
                synchronized (this) {
                    sessions.add(session);
                }
                Thread t = new Thread(session, "stand-in client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // socket closed
            }
        }
    }

    /** Creates an account as registering does; returns false if the name is taken. */
    public synchronized boolean register(String user, String password) {
        String key = user.trim().toLowerCase();
        if (key.length() == 0 || accounts.containsKey(key)) {
            return false;
        }
        accounts.put(key, newAccount(key, password));
        return true;
    }

    /**
     * Creates an account whose character, named name, is already made in the first style of each
     * worn slot; false if the user name is taken.
     */
    public synchronized boolean register(String user, String password, String name) {
        if (!register(user, password)) {
            return false;
        }
        Account a = accounts.get(user.trim().toLowerCase());
        a.name = name;
        for (int slot = 0; slot < 6; slot++) {
            int t = data.templateForPart(slot, data.basicPart(slot));
            a.worn[slot] = t < 0 ? null : new Account.Owned(t, 1);
        }
        return true;
    }

    /** Character names of an account's friends, or null if there is no such account. */
    public synchronized List<String> friends(String user) {
        Account a = accounts.get(user.toLowerCase());
        if (a == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (int id : a.friends) {
            names.add(account(id).name);
        }
        return names;
    }

    /** Money of an account: {xu, luong}, or null if there is no such account. */
    public synchronized int[] money(String user) {
        Account a = accounts.get(user.toLowerCase());
        return a == null ? null : new int[] {a.xu, a.luong};
    }

    /** An account's fighter in its match: {slot, x, y, hp}, or null when it is in none. */
    public synchronized int[] fighter(String user) {
        Match m = match(user);
        Match.Fighter f = m == null ? null : m.fighterOf(accounts.get(user.toLowerCase()).session);
        return f == null ? null : new int[] {f.slot, f.x, f.y, f.hp};
    }

    /** The boss of an account's match: {slot, x, y, hp}, or null when there is none. */
    public synchronized int[] boss(String user) {
        Match m = match(user);
        for (int slot = 0; m != null && slot < m.fighters.length; slot++) {
            Match.Fighter f = m.fighters[slot];
            if (f != null && f.id == Match.BOSS_ID) {
                return new int[] {slot, f.x, f.y, f.hp};
            }
        }
        return null;
    }

    /** Sets the seconds of the turns given from now on (a test makes them short). */
    public synchronized void turnSeconds(int seconds) {
        turnSeconds = seconds;
    }

    /** Sets the skill gauge of an account's fighter, as damage taken would fill it, and tells the room (113). */
    public synchronized void anger(String user, int rage) {
        Account a = accounts.get(user.toLowerCase());
        Match m = match(user);
        Match.Fighter f = m.fighterOf(a.session);
        f.rage = rage;
        a.session.room.broadcast(new Msg(113).b(f.slot).b(rage));
    }

    /** Whether the land of an account's match is at (x, y), craters taken out. */
    public synchronized boolean land(String user, int x, int y) {
        return match(user).solid(x, y);
    }

    /** Where a shot of an account's fighter at this angle and force would end now, {x, y}: a test aims with it as a player would by eye. */
    public synchronized int[] shotEnd(String user, int angle, int force) {
        Match m = match(user);
        List<int[]> path = m.path(m.fighterOf(accounts.get(user.toLowerCase()).session), angle, force);
        return path.get(path.size() - 1);
    }

    /** The wind of an account's match: {x, y}. */
    public synchronized int[] wind(String user) {
        Match m = match(user);
        return new int[] {m.windX, m.windY};
    }

    private Match match(String user) {
        Account a = accounts.get(user.toLowerCase());
        return a == null || a.session == null || a.session.room == null ? null : a.session.room.match;
    }

    /** Makes an account one that has won its training, as a player who has played before. */
    public synchronized void trained(String user) {
        accounts.get(user.toLowerCase()).trained = true;
    }

    /** Gives an account a stack of the item of this name, put in its backpack, as bought and packed for battle (an online account is told). */
    public synchronized void pack(String user, String item, int quantity) {
        Account a = accounts.get(user.toLowerCase());
        for (GameData.Template t : data.templates) {
            if (t.name.equals(item)) {
                Account.Owned o = new Account.Owned(t.id, quantity);
                a.bag.add(o);
                a.backpack.add(o);
            }
        }
        if (a.session != null) {
            a.session.send(bag(a));
            a.session.send(backpack(a));
        }
    }

    /** Template ids in an account's bag, or null if there is no such account. */
    public synchronized List<Integer> bag(String user) {
        Account a = accounts.get(user.toLowerCase());
        if (a == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (Account.Owned o : a.bag) {
            ids.add(o.templateId);
        }
        return ids;
    }

    /** Current password of an account, or null. */
    public synchronized String password(String user) {
        Account a = accounts.get(user.toLowerCase());
        return a == null ? null : a.password;
    }

    /**
     * An operator's message to an online account (notices): the fields in order, a String as
     * utf, a Boolean as bool, a number as a byte. The options of a -47 menu are kept to answer the
     * choice. False when the account is not online.
     */
    public synchronized boolean tell(String user, int cmd, Object... fields) {
        Account a = accounts.get(user.toLowerCase());
        if (a == null || a.session == null) {
            return false;
        }
        Msg m = new Msg(cmd);
        List<String> texts = new ArrayList<String>();
        for (Object f : fields) {
            if (f instanceof String) {
                m.u((String) f);
                texts.add((String) f);
            } else if (f instanceof Boolean) {
                m.z((Boolean) f);
            } else {
                m.b(((Number) f).intValue());
            }
        }
        if (cmd == NetworkClient.SERVER_MENU) {
            a.session.menu = texts.subList(1, texts.size());
        }
        a.session.send(m);
        return true;
    }

    /**
     * A line typed on the operator's console: a server message, the player (user or character name)
     * and the message's fields split by '|'; returns what the console prints.
     * <pre>
     * 86 player title|link[|type]         link notice ("@username" in the link: the player's name)
     * 48 player url                        new version offer
     * -70 player text[|link|caption]      information box, with a button that opens the link
     * -47 player text|option|option...    server menu; the choice comes back as -47
     * </pre>
     */
    public synchronized String console(String line) {
        String[] words = line.trim().split(" +", 3);
        String[] f = (words.length < 3 ? "" : words[2]).split("\\|", -1);
        Account a = null;
        for (Account o : accounts.values()) {
            if (words.length > 1 && (words[1].equalsIgnoreCase(o.user) || words[1].equalsIgnoreCase(o.name))) {
                a = o;
            }
        }
        Object[] fields;
        if (words[0].equals("86")) {
            fields = new Object[] {f[0], f.length > 1 ? f[1] : "", f.length > 2 ? Integer.valueOf(f[2].trim()) : 0};
        } else if (words[0].equals("48")) {
            fields = new Object[] {f[0], ""};
        } else if (words[0].equals("-70")) {
            fields = f.length > 2 ? new Object[] {f[0], 1, f[1], f[2]} : new Object[] {f[0], 0};
        } else if (words[0].equals("-47")) {
            fields = new Object[f.length + 1];
            fields[0] = f[0];
            fields[1] = f.length - 1;
            System.arraycopy(f, 1, fields, 2, f.length - 1);
        } else {
            return "Usage: 86|48|-70|-47 <player> <fields split by |>";
        }
        return a != null && tell(a.user, Integer.parseInt(words[0]), fields) ? "Sent " + words[0] + " to " + a.user + "."
                : "No player " + (words.length > 1 ? words[1] : "") + " online.";
    }

    private Account newAccount(String user, String password) {
        Account a = new Account(nextAccountId++, user, password);
        a.xu = START_XU;
        a.luong = START_LUONG;
        a.freePoints = START_POINTS;
        return a;
    }

    synchronized void closed(Session s) {
        sessions.remove(s);
        logout(s);
    }

    private void logout(Session s) {
        leaveRoom(s);
        if (s.account != null && s.account.session == s) {
            s.account.session = null;
        }
        s.account = null;
    }

    synchronized void received(Session s, byte cmd, DataInputStream in) throws IOException {
        received.add(cmd);
        if (!s.handshaken) {
            if (cmd == NetworkClient.HANDSHAKE) {
                s.handshaken = true;
                s.send(new Msg(NetworkClient.HANDSHAKE));
            }
            return;
        }
        try {
            handle(s, cmd, in);
        } catch (IOException e) {
            // a short or malformed request: nothing to answer
        } catch (RuntimeException e) {
            e.printStackTrace(); // a request the stand-in cannot serve: the connection stays
        }
    }

    private void handle(Session s, byte cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case NetworkClient.SERVER_INFO:
                s.send(new Msg(-60).b(0).b(data.packVersion).u("Máy chủ thử: " + online() + " người đang chơi"));
                return;
            case NetworkClient.RESOURCE_PACK:
                s.send(new Msg(-60).b(1).b(data.packVersion).s(0));
                return;
            case NetworkClient.LOGIN: {
                String user = in.readUTF();
                String password = in.readUTF();
                in.readUTF(); // client version
                login(s, user, password, in.readByte());
                return;
            }
            case NetworkClient.DATA_READY:
                dataReady(s);
                return;
            case NetworkClient.GUEST_KEY:
                guest(s, str(in));
                return;
            case NetworkClient.REGISTER:
                registerRequest(s, in.readUTF(), in.readUTF(), str(in));
                return;
            case NetworkClient.FORGOT_PASSWORD:
                forgot(s, in.readUTF());
                return;
            case NetworkClient.SUPPORT_REQUEST:
                s.send(new Msg(45).u("Máy chủ thử 127.0.0.1:" + port() + ", " + accounts.size() + " tài khoản, "
                        + online() + " người đang chơi."));
                return;
            case NetworkClient.MAP_DATA:
                s.send(new Msg(-38).b(data.mapVersion).blob(data.mapFiles()));
                return;
            case NetworkClient.GAME_DATA:
                s.send(new Msg(-31).b(data.dataVersion).blob(data.imageTable()).blob(data.partData()).blob(data.levelData()));
                return;
            case NetworkClient.ITEM_DATA:
                s.send(data.itemTemplates(new Msg(-32)));
                return;
            case NetworkClient.SMALL_IMAGE: {
                short id = in.readShort();
                s.send(new Msg(-41).s(id).blob(data.smallImage(id)));
                return;
            }
            case NetworkClient.LAND_IMAGE: {
                short id = in.readShort();
                s.send(new Msg(126).s(id).shortBlob(data.landImage(id)));
                return;
            }
            case NetworkClient.EFFECT_DATA: {
                short id = in.readShort();
                s.send(new Msg(-112).s(id).blob(data.effectData()).blob(GameData.png(24, 24, 0xf0a030)));
                return;
            }
            case NetworkClient.BULLET_IMAGE: {
                short gun = in.readShort();
                s.send(new Msg(-40).s(gun).b(data.bulletType(gun)).shortBlob(data.bulletImage(gun)));
                return;
            }
            case NetworkClient.SERVER_MENU: {
                int option = in.readByte();
                s.send(new Msg(45).u(s.menu != null && option >= 0 && option < s.menu.size()
                        ? "Đã chọn: " + s.menu.get(option) + "." : "Lựa chọn không còn."));
                s.menu = null;
                return;
            }
            case NetworkClient.PAYMENT_CONFIRM:
                // billing stand-in: a payment is never made, so nothing is credited
                in.readByte();
                s.send(new Msg(10).u("Giao dịch " + in.readInt() + " chưa được thanh toán."));
                return;
            default:
                break;
        }
        if (s.account == null) {
            return; // everything below needs a logged-in account
        }
        Account a = s.account;
        switch (cmd) {
            case NetworkClient.CREATE_CHARACTER:
                createCharacter(s, in);
                return;
            case NetworkClient.CHANGE_PASSWORD: {
                String old = in.readUTF();
                String next = in.readUTF();
                if (!a.password.equals(old)) {
                    s.send(new Msg(10).u("Mật khẩu cũ không đúng."));
                } else if (next.length() == 0) {
                    s.send(new Msg(10).u("Mật khẩu mới không được để trống."));
                } else {
                    a.password = next;
                    s.send(new Msg(10).u("Đổi mật khẩu thành công."));
                }
                return;
            }
            case NetworkClient.LOGOUT:
                logout(s);
                return;
            case NetworkClient.TOP_PLAYERS:
                if (in.readByte() == -1) {
                    s.send(rankMenu());
                } else {
                    topLists(s);
                }
                return;
            case NetworkClient.RANKING:
                if (in.readByte() == -1) {
                    s.send(rankMenu());
                }
                s.send(new Msg(10).u("")); // closes the menu's waiting notice
                return;
            case NetworkClient.ACHIEVEMENTS:
                s.send(achievements(a));
                return;
            case NetworkClient.QUEST_REWARD:
                questReward(s, in.readByte());
                return;
            case NetworkClient.SHOP:
                shop(s);
                return;
            case NetworkClient.SHOP_TAB_PAGE: {
                int tab = in.readByte();
                shopPage(s, tab, in.readByte());
                return;
            }
            case NetworkClient.BUY: {
                int currency = in.readByte();
                int template = in.readShort();
                buy(s, currency, template, in.readByte());
                return;
            }
            case NetworkClient.SLOT_ACTION: {
                int action = in.readByte();
                slotAction(s, action, in.readByte());
                return;
            }
            case NetworkClient.SELL:
                sell(s, in.readByte());
                return;
            case NetworkClient.USE_BAG_ITEM:
                useBagItem(s, in.readByte());
                return;
            case NetworkClient.TOP_UP: {
                // billing stand-in: a card top-up asks to confirm its order (-25), which is then not paid; an SMS
                // top-up offers the message the phone sends (63)
                int kind = in.readByte();
                String serial = in.readUTF();
                if (kind == 0) {
                    s.send(new Msg(-25).i(nextOrderId).u("Nạp thẻ seri " + serial + ": xác nhận đơn hàng " + nextOrderId++ + "?"));
                } else {
                    s.send(new Msg(63).u("Nạp ngọc: gửi tin nhắn NAP " + a.user + " tới 8085?").u("NAP " + a.user).u("8085"));
                }
                return;
            }
            case NetworkClient.GEM_SOCKET: {
                int item = in.readByte();
                setGem(s, item, in.readByte());
                return;
            }
            case NetworkClient.COMBINE_GEMS: {
                int[] picks = new int[in.readByte()];
                for (int i = 0; i < picks.length; i++) {
                    picks[i] = in.readByte();
                }
                combineGems(s, picks);
                return;
            }
            case NetworkClient.SPECIAL_BUY: {
                int action = in.readByte();
                int currency = in.readByte();
                int id = in.readByte();
                if (action == 0) {
                    s.send(rentals());
                } else {
                    buy(s, currency, id, 1);
                }
                return;
            }
            case NetworkClient.STAT_POINT: {
                int row = in.readByte();
                if (row >= 0 && row < 6 && a.freePoints > 0) {
                    a.freePoints--;
                    a.points[row]++;
                }
                s.send(stats(a));
                return;
            }
            case NetworkClient.FRIEND_LIST:
                s.send(friendList(a));
                return;
            case NetworkClient.FRIEND_ACTION: {
                int action = in.readByte();
                friendAction(s, action, in.readInt());
                return;
            }
            case NetworkClient.FIND_PLAYER: {
                String name = in.readUTF().trim().toLowerCase();
                Msg m = new Msg(36);
                for (Account o : accounts.values()) {
                    if (o != a && o.name != null && name.length() > 0 && o.name.toLowerCase().contains(name)) {
                        m.i(o.id).u(o.name);
                    }
                }
                s.send(m);
                s.send(new Msg(10).u("")); // an empty alert only takes down the client's "please wait"
                return;
            }
            case NetworkClient.ADD_FRIEND_ID:
                friendAction(s, 1, in.readInt());
                return;
            case NetworkClient.PLAYER_LIST:
                s.send(players(s, false));
                s.send(new Msg(10).u(""));
                return;
            case NetworkClient.CHAT:
                chat(s, in.readInt(), in.readUTF());
                return;
            case NetworkClient.CLAN_INFO:
                s.send(clanInfo(a));
                return;
            case NetworkClient.CLAN_MEMBERS:
                if (a.clan != null) {
                    s.send(clanMembers(a.clan));
                }
                return;
            case NetworkClient.CLAN_CHAT_OPEN: // each opening of the clan panel, with or without a clan: its "Top đội"
                clanTop(s);
                return;
            case NetworkClient.CLAN_SEARCH:
                clanSearch(s, str(in));
                return;
            case NetworkClient.SELECT_CLAN: {
                Clan c = clan(in.readInt());
                if (c != null) {
                    s.send(clanMembers(c));
                }
                return;
            }
            case NetworkClient.CLAN_COMMAND: {
                int action = in.readByte();
                int icon = in.readShort();
                String text = str(in);
                clanCommand(s, action, icon, text);
                return;
            }
            case NetworkClient.CONTACT_ACTION: {
                int action = in.readInt();
                String text = str(in);
                clanAction(s, action, text, in.available() >= 4 ? in.readInt() : -1);
                return;
            }
            case NetworkClient.ANSWER_JOIN: {
                int messageId = in.readInt();
                answerJoin(s, messageId, in.readByte() == 1);
                return;
            }
            case NetworkClient.REQUEST_ANSWER: {
                int memberId = in.readInt();
                memberAction(s, memberId, in.readByte());
                return;
            }
            case NetworkClient.CLAN_SHOP_PAGE:
                clanShop(s, in.readByte());
                return;
            case NetworkClient.USE_CHEST_ROW:
                if (s.room != null && s.room.match != null) {
                    break; // in battle the row is a backpack row (Match)
                }
                useChestItem(s, in.readByte());
                return;
            case NetworkClient.LEAVE_CLAN:
                leaveClan(a);
                s.send(clanInfo(a));
                return;
            default:
                break;
        }
        roomRequest(s, cmd, in);
    }

    static String str(DataInputStream in) throws IOException {
        return in.available() >= 2 ? in.readUTF() : "";
    }

    /** Accounts with an open session: a closed connection counts once the stand-in has seen it close. */
    public synchronized int online() {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.session != null) {
                n++;
            }
        }
        return n;
    }

    Account account(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- login, account

    private void login(Session s, String user, String password, int auto) {
        Account a = accounts.get(user.trim().toLowerCase());
        boolean ok = a != null && (a.password.equals(password) || (a.guest && auto == 1));
        if (!ok) {
            s.send(new Msg(4).b(0).u(a == null ? "Tài khoản " + user + " không tồn tại." : "Sai mật khẩu."));
            return;
        }
        long now = System.currentTimeMillis();
        if (a.session != null && a.session != s) {
            // the account is logged in elsewhere: close that session, this one waits and retries
            Session old = a.session;
            old.send(new Msg(2));
            logout(old);
            old.close();
            a.lockedUntil = now + RELOGIN_SECONDS * 1000L;
        }
        if (a.lockedUntil > now) {
            s.send(new Msg(122).s((int) ((a.lockedUntil - now + 999) / 1000)));
            return;
        }
        if (s.account != null && s.account != a) {
            logout(s);
        }
        s.account = a;
        a.session = s;
        // The client asks for the data it lacks; once it holds all of it, it sends DATA_READY.
        s.send(new Msg(-30).b(data.dataVersion).b(data.itemVersion).b(data.mapVersion));
    }

    /** The client holds the data the login's -30 named: the login completes. */
    private void dataReady(Session s) {
        Account a = s.account;
        if (a == null) {
            return;
        }
        loginSuccess(s);
        if (a.name == null) {
            // after 3: the character screen needs the player list that 3 sets up
            s.send(new Msg(-99));
        }
    }

    private void loginSuccess(Session s) {
        Account a = s.account;
        // -34 first: it makes the client's own player figure, which 3 fills in
        s.send(worn(a));
        s.send(new Msg(3).i(a.id).u(a.name).i(a.xu).i(a.luong).i(a.exp).i(a.cup).s(a.clan == null ? -1 : a.clan.id)
                .i(a.wins).i(a.matches).i(a.friends.size()).b(a.trained ? 0 : 1).b(0).b(0));
        s.send(data.solidLands(new Msg(92)));
        s.send(money(a));
        s.send(bag(a));
        s.send(backpack(a));
        s.send(chest(a));
        s.send(look(a));
        s.send(clanInfo(a)); // the clan panel opens from what this leaves behind (its tabs, the own clan)
        s.send(new Msg(-62).u("Thẻ 10.000đ\nThẻ 20.000đ\nThẻ 50.000đ").u("").u("Tin nhắn 15.000đ").u(""));
        s.send(new Msg(-59).b(0).u("Máy chủ thử").u("Chào " + a.name + ", " + online() + " người đang chơi."));
        if (!a.trained && a.name != null) {
            training(s); // a new player's training comes before the main menu
        }
    }

    private void guest(Session s, String deviceKey) {
        Account a = null;
        for (Account o : accounts.values()) {
            if (o.guest && deviceKey.length() > 0 && deviceKey.equals(o.deviceKey)) {
                a = o;
            }
        }
        if (a == null) {
            a = newAccount("", "");
            a.user = "guest" + a.id;
            a.guest = true;
            a.deviceKey = deviceKey;
            accounts.put(a.user, a);
        }
        s.send(new Msg(-58).u(a.user));
    }

    private void registerRequest(Session s, String user, String password, String guestId) {
        String key = user.trim().toLowerCase();
        if (key.length() == 0 || password.length() == 0) {
            s.send(new Msg(-71).z(false).u("Tên tài khoản và mật khẩu không được để trống."));
            return;
        }
        if (accounts.containsKey(key)) {
            s.send(new Msg(-71).z(false).u("Tài khoản " + key + " đã tồn tại."));
            return;
        }
        Account a = accounts.get(guestId.trim().toLowerCase());
        if (a != null && a.guest) {
            // the guest account becomes a real one, keeping its character and items
            accounts.remove(a.user);
            a.user = key;
            a.password = password;
            a.guest = false;
            accounts.put(key, a);
        } else {
            accounts.put(key, newAccount(key, password));
        }
        s.send(new Msg(-71).z(true));
    }

    private void forgot(Session s, String text) {
        String key = text.trim().toLowerCase();
        Account a = accounts.get(key);
        s.send(new Msg(45).u(a == null || a.guest ? "Không tìm thấy tài khoản " + text + "."
                : "Tài khoản " + key + " đã được ghi nhận, mật khẩu sẽ được gửi lại cho chủ tài khoản."));
    }

    private void createCharacter(Session s, DataInputStream in) throws IOException {
        Account a = s.account;
        String name = in.readUTF().trim();
        short[] parts = new short[6];
        for (int i = 0; i < 6; i++) {
            parts[i] = in.readShort(); // hair, leg, body, vest, weapon, cap
        }
        if (a.name != null) {
            loginSuccess(s);
            return;
        }
        if (name.length() == 0) {
            s.send(new Msg(10).u("Hãy nhập tên nhân vật."));
            return;
        }
        for (Account o : accounts.values()) {
            if (name.equalsIgnoreCase(o.name)) {
                s.send(new Msg(10).u("Tên " + name + " đã có người dùng."));
                return;
            }
        }
        a.name = name;
        // worn slots: head, leg, body, hat, accessory, weapon; the six styles give hair, leg, body, vest, weapon, cap
        short[] bySlot = {parts[0], parts[1], parts[2], parts[5], parts[3], parts[4]};
        for (int slot = 0; slot < 6; slot++) {
            int t = data.templateForPart(slot, bySlot[slot]);
            a.worn[slot] = t < 0 ? null : new Account.Owned(t, 1);
        }
        loginSuccess(s);
    }

    // ---------------------------------------------------------------- account messages

    Msg money(Account a) {
        return new Msg(105).i(a.xu).i(a.luong).b(0).b(0);
    }

    private Msg owned(Msg m, Account.Owned o) {
        if (o == null) {
            return m.s(-1);
        }
        GameData.Template t = data.template(o.templateId);
        m.s(o.templateId).b(o.quantity).b(0).u(t.description).u("");
        // a worn-slot item has one socket: option 16 with the gem set in it, 0 while free
        return t.slot < 0 ? m.b(0) : m.b(1).b(16).s(o.gem < 0 ? 0 : o.gem);
    }

    Msg bag(Account a) {
        Msg m = new Msg(-35).b(0).b(a.bag.size());
        for (Account.Owned o : a.bag) {
            owned(m, o);
        }
        return m;
    }

    Msg backpack(Account a) {
        Msg m = new Msg(-42).b(0).b(a.backpack.size());
        for (Account.Owned o : a.backpack) {
            owned(m, o).b(a.bag.indexOf(o));
        }
        return m;
    }

    Msg worn(Account a) {
        Msg m = new Msg(-34).b(0).b(6);
        for (Account.Owned o : a.worn) {
            owned(m, o);
        }
        return m;
    }

    Msg chest(Account a) {
        Msg m = new Msg(-36).b(0).b(a.chest.size());
        for (Account.Owned o : a.chest) {
            owned(m, o);
        }
        return m;
    }

    Msg look(Account a) {
        return new Msg(-90).i(a.id).s(a.part(data, 0)).s(a.part(data, 1)).s(a.part(data, 2)).s(a.part(data, 3))
                .s(a.part(data, 4)).s(a.part(data, 5)).b(0);
    }

    /** Attribute panel: free points, what one point adds per row (the client adds it at once), and the values. */
    Msg stats(Account a) {
        Msg m = new Msg(-46).b(0).s(a.freePoints);
        for (int row = 0; row < 6; row++) {
            m.b(row == 0 ? 10 : 1);
        }
        for (int row = 0; row < 6; row++) {
            m.s(statValue(a, row));
        }
        return m;
    }

    /** Row 0 is HP (base 100, +10 a point), the others 0 + 1 a point, plus what worn items add. */
    int statValue(Account a, int row) {
        int v = row == 0 ? 100 + 10 * a.points[0] : a.points[row];
        for (Account.Owned o : a.worn) {
            if (o != null) {
                v += data.template(o.templateId).stats[row];
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- shop and items

    private void shop(Session s) {
        Msg m = new Msg(103).b(0).b(data.shopTabs.length);
        for (int tab = 0; tab < data.shopTabs.length; tab++) {
            List<GameData.Template> items = data.shopItems(tab);
            int pages = (items.size() + GameData.PAGE - 1) / GameData.PAGE;
            m.b(tab).u(data.shopTabs[tab]).b(Math.max(0, pages - 1));
            shopItems(m, items, 0);
        }
        s.send(m);
    }

    private void shopPage(Session s, int tab, int page) {
        if (tab < 0 || tab >= data.shopTabs.length) {
            return;
        }
        List<GameData.Template> items = data.shopItems(tab);
        int pages = (items.size() + GameData.PAGE - 1) / GameData.PAGE;
        page = Math.max(0, Math.min(page, pages - 1));
        Msg m = new Msg(-43).b(tab).b(page).b(Math.max(0, pages - 1));
        shopItems(m, items, page);
        s.send(m);
    }

    private void shopItems(Msg m, List<GameData.Template> items, int page) {
        int from = page * GameData.PAGE;
        int to = Math.min(items.size(), from + GameData.PAGE);
        m.b(Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            GameData.Template t = items.get(i);
            m.s(t.id).i(t.xu).i(t.luong);
            int n = 0;
            for (int v : t.stats) {
                n += v != 0 ? 1 : 0;
            }
            m.b(n);
            for (int row = 0; row < 6; row++) {
                if (t.stats[row] != 0) {
                    m.b(row).s(t.stats[row]);
                }
            }
        }
    }

    private void buy(Session s, int currency, int templateId, int quantity) {
        Account a = s.account;
        GameData.Template t = templateId >= 0 && templateId < data.templates.size() ? data.template(templateId) : null;
        if (t == null || t.shopTab < 0 || quantity <= 0) {
            s.send(new Msg(45).u("Vật phẩm không bán."));
            return;
        }
        int price = (currency == 0 ? t.xu : t.luong) * quantity;
        if ((currency == 0 ? t.xu : t.luong) <= 0) {
            s.send(new Msg(45).u(t.name + " không bán bằng " + (currency == 0 ? "xu" : "lượng") + "."));
            return;
        }
        if ((currency == 0 ? a.xu : a.luong) < price) {
            s.send(new Msg(45).u("Không đủ " + (currency == 0 ? "xu" : "lượng") + " để mua " + t.name + "."));
            return;
        }
        Account.Owned stack = null;
        if (t.stackable) {
            for (Account.Owned o : a.bag) {
                if (o.templateId == t.id && o.quantity + quantity <= 127) {
                    stack = o;
                }
            }
        }
        if (stack == null && a.bag.size() + (t.stackable ? 1 : quantity) > GameData.BAG_SIZE) {
            s.send(new Msg(45).u("Hành trang đã đầy."));
            return;
        }
        if (currency == 0) {
            a.xu -= price;
        } else {
            a.luong -= price;
        }
        if (stack != null) {
            stack.quantity += quantity;
        } else if (t.stackable) {
            a.bag.add(new Account.Owned(t.id, quantity));
        } else {
            for (int i = 0; i < quantity; i++) {
                a.bag.add(new Account.Owned(t.id, 1));
            }
        }
        s.send(money(a));
        s.send(bag(a));
        s.send(new Msg(45).u("Đã mua " + quantity + " " + t.name + "."));
    }

    /** Sets a bag gem into the free socket of a bag item (Q39). */
    private void setGem(Session s, int itemIndex, int gemIndex) {
        Account a = s.account;
        Account.Owned item = bagItem(a, itemIndex);
        Account.Owned gem = bagItem(a, gemIndex);
        if (item == null || gem == null || data.template(item.templateId).slot < 0 || item.gem >= 0
                || !data.template(gem.templateId).gem) {
            s.send(new Msg(45).u("Không đính được ngọc."));
            return;
        }
        item.gem = gem.templateId;
        a.bag.remove(gem);
        s.send(bag(a));
        s.send(new Msg(45).u("Đã đính " + data.template(gem.templateId).name + " vào " + data.template(item.templateId).name + "."));
    }

    /** Combines the picked bag gems (Q40): two or more of one kind that combines give one of the next kind. */
    private void combineGems(Session s, int[] picks) {
        Account a = s.account;
        List<Account.Owned> gems = new ArrayList<Account.Owned>();
        for (int index : picks) {
            Account.Owned o = bagItem(a, index);
            if (o != null && !gems.contains(o)) {
                gems.add(o);
            }
        }
        int kind = gems.isEmpty() ? -1 : gems.get(0).templateId;
        for (Account.Owned o : gems) {
            if (o.templateId != kind) {
                kind = -1;
            }
        }
        if (gems.size() < 2 || kind < 0 || data.template(kind).combinesInto < 0) {
            s.send(new Msg(45).u("Cần hai viên ngọc cùng loại để ghép."));
            return;
        }
        a.bag.removeAll(gems);
        a.bag.add(new Account.Owned(data.template(kind).combinesInto, 1));
        s.send(bag(a));
        s.send(new Msg(45).u("Đã ghép được " + data.template(data.template(kind).combinesInto).name + "."));
    }

    /** Squad item rental list (-12): the battle items, each for a day, from level 1; a price of -1 is not offered. */
    private Msg rentals() {
        List<GameData.Template> items = new ArrayList<GameData.Template>();
        for (GameData.Template t : data.templates) {
            if (t.battleItem >= 0) {
                items.add(t);
            }
        }
        Msg m = new Msg(-12).b(items.size());
        for (GameData.Template t : items) {
            m.b(t.id).u(t.name).i(t.xu > 0 ? t.xu : -1).i(t.luong > 0 ? t.luong : -1).b(24).b(1);
        }
        return m;
    }

    /** Clan shop (-118): the battle items, a page at a time. */
    private void clanShop(Session s, int page) {
        List<GameData.Template> items = data.shopItems(1);
        int pages = Math.max(1, (items.size() + GameData.PAGE - 1) / GameData.PAGE);
        page = Math.max(0, Math.min(page, pages - 1));
        int from = page * GameData.PAGE;
        int to = Math.min(items.size(), from + GameData.PAGE);
        Msg m = new Msg(-118).b(page).b(pages - 1).b(to - from);
        for (int i = from; i < to; i++) {
            GameData.Template t = items.get(i);
            m.s(t.id).i(t.xu).i(t.luong).b(0);
        }
        s.send(m);
    }

    /** Uses one of a stackable chest item. */
    private void useChestItem(Session s, int row) {
        Account a = s.account;
        if (row < 0 || row >= a.chest.size() || data.template(a.chest.get(row).templateId).slot >= 0) {
            return;
        }
        Account.Owned o = a.chest.get(row);
        if (--o.quantity <= 0) {
            a.chest.remove(o);
        }
        s.send(chest(a));
        s.send(new Msg(45).u("Đã dùng " + data.template(o.templateId).name + "."));
    }

    private Account.Owned bagItem(Account a, int index) {
        return index >= 0 && index < a.bag.size() ? a.bag.get(index) : null;
    }

    /**
     * Equipment panel buttons: 0 chest row to bag, 1 bag to chest, 4 equip, 5 unequip (worn row),
     * 6 bag item into the backpack, 7 backpack row out of the backpack.
     */
    private void slotAction(Session s, int action, int index) {
        Account a = s.account;
        switch (action) {
            case 0:
                if (index >= 0 && index < a.chest.size() && a.bag.size() < GameData.BAG_SIZE) {
                    a.bag.add(a.chest.remove(index));
                }
                break;
            case 1: {
                Account.Owned o = bagItem(a, index);
                if (o != null) {
                    a.bag.remove(o);
                    a.backpack.remove(o);
                    a.chest.add(o);
                }
                break;
            }
            case 4: {
                Account.Owned o = bagItem(a, index);
                if (o != null && data.template(o.templateId).slot >= 0) {
                    int slot = data.template(o.templateId).slot;
                    a.bag.remove(o);
                    a.backpack.remove(o);
                    if (a.worn[slot] != null) {
                        a.bag.add(a.worn[slot]);
                    }
                    a.worn[slot] = o;
                }
                break;
            }
            case 5:
                if (index >= 0 && index < 6 && a.worn[index] != null && a.bag.size() < GameData.BAG_SIZE) {
                    a.bag.add(a.worn[index]);
                    a.worn[index] = null;
                }
                break;
            case 6: {
                Account.Owned o = bagItem(a, index);
                if (o != null && !a.backpack.contains(o) && data.template(o.templateId).slot < 0) {
                    a.backpack.add(o);
                }
                break;
            }
            case 7:
                if (index >= 0 && index < a.backpack.size()) {
                    a.backpack.remove(index);
                }
                break;
            default:
                return;
        }
        s.send(bag(a));
        s.send(backpack(a));
        s.send(worn(a));
        s.send(chest(a));
        s.send(look(a));
        if (action == 4 || action == 5) {
            s.send(stats(a)); // what is worn changes the attribute values; the client opens its attribute panel on them
        }
    }

    /** Sells a bag item for half its xu price. */
    private void sell(Session s, int index) {
        Account a = s.account;
        Account.Owned o = bagItem(a, index);
        if (o == null) {
            return;
        }
        GameData.Template t = data.template(o.templateId);
        int got = t.xu / 2 * o.quantity;
        a.bag.remove(o);
        a.backpack.remove(o);
        a.xu += got;
        s.send(money(a));
        s.send(bag(a));
        s.send(backpack(a));
        s.send(new Msg(45).u("Đã bán " + t.name + " được " + got + " xu."));
    }

    /** Uses one of a stackable bag item. */
    private void useBagItem(Session s, int index) {
        Account a = s.account;
        Account.Owned o = bagItem(a, index);
        if (o == null || data.template(o.templateId).slot >= 0) {
            return;
        }
        consume(a, o);
        s.send(new Msg(45).u("Đã dùng " + data.template(o.templateId).name + "."));
    }

    /**
     * Takes one of a bag item away and sends the bag change (the whole bag when the stack is gone),
     * and the backpack when the item is in it: the backpack's rows (the battle panel's) hold their own count.
     */
    void consume(Account a, Account.Owned o) {
        int index = a.bag.indexOf(o);
        boolean packed = a.backpack.contains(o);
        o.quantity--;
        if (o.quantity <= 0) {
            a.bag.remove(o);
            a.backpack.remove(o);
            a.session.send(bag(a));
        } else {
            a.session.send(new Msg(-35).b(2).b(index).b(o.quantity));
        }
        if (packed) {
            a.session.send(backpack(a));
        }
    }

    // ---------------------------------------------------------------- friends, players, chat

    private Msg friendList(Account a) {
        List<Account> list = new ArrayList<Account>();
        for (int id : a.friends) {
            Account f = account(id);
            if (f != null && f.name != null) {
                list.add(f);
            }
        }
        Msg m = new Msg(29).b(list.size());
        for (Account f : list) {
            m.i(f.id).u(f.name).s(f.part(data, 0)).s(f.part(data, 3)).s(f.part(data, 2)).s(f.part(data, 1))
                    .s(f.part(data, 4)).s(f.part(data, 5)).i(f.exp).b(f.session != null ? 1 : 0)
                    .s(f.clan == null ? 0 : f.clan.iconId);
        }
        return m;
    }

    /** 1 adds the player as a friend (the player gets a request, 123), 2 removes it. */
    private void friendAction(Session s, int action, int id) {
        Account a = s.account;
        Account f = account(id);
        if (f == null || f.name == null || f == a) {
            s.send(new Msg(45).u("Không tìm thấy người chơi."));
            s.send(new Msg(10).u("")); // an empty alert only takes down the client's "please wait"
            return;
        }
        if (action == 1) {
            boolean added = a.friends.add(f.id);
            s.send(new Msg(10).u(""));
            s.send(new Msg(45).u(added ? "Đã thêm " + f.name + " vào danh sách bạn." : f.name + " đã có trong danh sách bạn."));
            if (added && f.session != null) {
                f.session.send(new Msg(123).u(a.name).u("Kết bạn với " + a.name + "?"));
            }
        } else if (action == 2) {
            a.friends.remove(f.id);
            s.send(new Msg(45).u("Đã xóa " + f.name + " khỏi danh sách bạn."));
            s.send(friendList(a));
        }
    }

    /** Players online (not the asker; with idle, only those in no room), for the player list / invite screen (78). */
    Msg players(Session s, boolean idle) {
        List<Account> list = new ArrayList<Account>();
        for (Account o : accounts.values()) {
            if (o.session != null && o != s.account && o.name != null && !(idle && o.session.room != null) && list.size() < 20) {
                list.add(o);
            }
        }
        Msg m = new Msg(78).z(true).b(list.size());
        for (Account o : list) {
            m.u(o.name).i(o.id).b(0).i(o.level(data)).b(0).b(0);
            for (int slot = 0; slot < 5; slot++) {
                m.s(o.part(data, slot));
            }
        }
        return m;
    }

    /** World chat (target -1) to everyone, or a private message to one player. */
    private void chat(Session s, int target, String text) {
        Account a = s.account;
        if (text.trim().length() == 0) {
            return;
        }
        Msg m = new Msg(5).i(a.id).u(a.name).u(text);
        if (target == -1) {
            for (Session o : sessions) {
                if (o.account != null) {
                    o.send(m);
                }
            }
            return;
        }
        Account t = account(target);
        if (t == null || t.session == null) {
            s.send(new Msg(45).u("Người chơi không trực tuyến."));
            return;
        }
        t.session.send(m);
    }

    // ---------------------------------------------------------------- rankings

    private List<Account> ranked(Comparator<Account> by) {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (a.name != null) {
                list.add(a);
            }
        }
        Collections.sort(list, by);
        return list.size() > 10 ? list.subList(0, 10) : list;
    }

    private static final Comparator<Account> BY_EXP = new Comparator<Account>() {
        public int compare(Account x, Account y) {
            return y.exp - x.exp;
        }
    };

    private static final Comparator<Account> BY_CUP = new Comparator<Account>() {
        public int compare(Account x, Account y) {
            return y.cup - x.cup;
        }
    };

    /** -14 type -1: the community menu labels. */
    private Msg rankMenu() {
        Msg m = new Msg(-14).b(-1).b(data.rankMenu.length);
        for (String label : data.rankMenu) {
            m.u(label);
        }
        return m;
    }

    /** -57: one tab per ranking (experience, cups). */
    private void topLists(Session s) {
        String[] names = {"Kinh nghiệm", "Cúp"};
        List<List<Account>> tabs = new ArrayList<List<Account>>();
        tabs.add(ranked(BY_EXP));
        tabs.add(ranked(BY_CUP));
        Msg m = new Msg(-57).b(names.length);
        for (String n : names) {
            m.u(n);
        }
        for (List<Account> tab : tabs) {
            m.b(tab.size());
            int rank = 1;
            for (Account a : tab) {
                m.i(rank++).i(a.id).u(a.name).s(a.part(data, 0)).s(a.part(data, 3)).s(a.part(data, 2))
                        .s(a.part(data, 1)).s(a.part(data, 4)).s(a.part(data, 5)).i(a.exp).b(0)
                        .u(a.clan == null ? "" : a.clan.name).s(a.clan == null ? 0 : a.clan.iconId);
            }
        }
        s.send(m);
    }

    /** Achievement goals of an account: {quest id, progress, required}. */
    private static int[][] goals(Account a) {
        return new int[][] {{1, a.wins, 10}, {2, a.matches, 20}, {3, a.friends.size(), 1}};
    }

    /**
     * 88: the achievements as the client's quest list, with the account's progress; a reached goal
     * whose reward (lượng) is not taken yet is claimable (type 1).
     */
    private Msg achievements(Account a) {
        String[] names = {"Thắng 10 trận", "Chơi 20 trận", "Kết bạn"};
        int[][] goals = goals(a);
        Msg m = new Msg(88).b(0).b(goals.length);
        for (int i = 0; i < goals.length; i++) {
            boolean claimable = goals[i][1] >= goals[i][2] && !a.rewarded.contains(goals[i][0]);
            m.b(goals[i][0]).u(names[i]).u(a.rewarded.contains(goals[i][0]) ? "Đã nhận thưởng." : "Nhận " + QUEST_LUONG + " lượng.")
                    .b(claimable ? 1 : 0).i(Math.min(goals[i][1], goals[i][2])).i(goals[i][2]).i(QUEST_LUONG).b(0);
        }
        return m;
    }

    /** Takes the reward of a reached goal once, then sends the money and the list again. */
    private void questReward(Session s, int questId) {
        Account a = s.account;
        for (int[] goal : goals(a)) {
            if (goal[0] == questId && goal[1] >= goal[2] && a.rewarded.add(questId)) {
                a.luong += QUEST_LUONG;
                s.send(money(a));
            }
        }
        s.send(achievements(a));
    }

    // ---------------------------------------------------------------- clans

    Clan clan(int id) {
        for (Clan c : clans) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private Msg member(Msg m, Clan c, Account a) {
        return m.i(a.id).s(a.part(data, 0)).s(a.part(data, 2)).s(a.part(data, 1)).u(a.name).b(c.role(a))
                .u(a.session != null ? "Trực tuyến" : "").i(0).i(0).i(a.exp).i(a.xu);
    }

    private Msg chatEntry(Msg m, Clan.Entry e) {
        m.b(e.kind).i(e.messageId).i(e.sender.id).u(e.sender.name).b(0).i(e.time);
        if (e.kind == 0) {
            m.u(e.text).b(0);
        }
        return m;
    }

    private Msg clanInfo(Account a) {
        Clan c = a.clan;
        if (c == null) {
            return new Msg(-108).i(-1);
        }
        Msg m = new Msg(-108).i(c.id).u(c.name).u(c.slogan).s(c.iconId).u("").u(c.members.size() + " thành viên")
                .b(c.members.size()).b(Clan.MAX_MEMBERS).b(c.role(a));
        for (Account o : c.members) {
            member(m, c, o);
        }
        List<Clan.Entry> chat = c.chat.size() > 20 ? c.chat.subList(c.chat.size() - 20, c.chat.size()) : c.chat;
        m.b(chat.size());
        for (Clan.Entry e : chat) {
            chatEntry(m, e);
        }
        return m.b(0);
    }

    private Msg clanMembers(Clan c) {
        Msg m = new Msg(-105).i(c.id).b(c.members.size());
        for (Account o : c.members) {
            member(m, c, o);
        }
        return m;
    }

    private void clanTop(Session s) {
        List<Clan> list = new ArrayList<Clan>(clans);
        Collections.sort(list, new Comparator<Clan>() {
            public int compare(Clan x, Clan y) {
                return y.points() - x.points();
            }
        });
        Msg m = new Msg(-117).b(list.size());
        int rank = 1;
        for (Clan c : list) {
            m.i(rank++).i(c.id).u(c.name).u(c.slogan).s(c.iconId).b(c.members.size()).b(Clan.MAX_MEMBERS).u("")
                    .i(c.points()).u(c.leader().name).b(c.level()).b(0);
        }
        s.send(m);
    }

    private void clanSearch(Session s, String text) {
        List<Clan> list = new ArrayList<Clan>();
        for (Clan c : clans) {
            if (c.name.toLowerCase().contains(text.trim().toLowerCase())) {
                list.add(c);
            }
        }
        Msg m = new Msg(-113).b(list.size());
        for (Clan c : list) {
            m.i(c.id).u(c.name).u(c.slogan).s(c.iconId).u("").u(c.leader().name).b(c.members.size())
                    .b(Clan.MAX_MEMBERS).i(c.points());
        }
        s.send(m);
    }

    /** 1/3: icon list page; 2: create a clan with an icon and a name; 4: change the slogan. */
    private void clanCommand(Session s, int action, int icon, String text) {
        Account a = s.account;
        if (action == 1 || action == 3) {
            Msg m = new Msg(-103).b(action).b(0).b(1).b(data.clanIcons.length);
            for (int i = 0; i < data.clanIcons.length; i++) {
                m.s(i).u(data.clanIcons[i]).i(data.clanIconPrice(i)).i(0);
            }
            s.send(m);
        } else if (action == 2) {
            String name = text.trim();
            if (a.clan != null) {
                s.send(new Msg(45).u("Bạn đã ở trong biệt đội " + a.clan.name + "."));
            } else if (name.length() == 0) {
                s.send(new Msg(45).u("Hãy nhập tên biệt đội."));
            } else if (clanNamed(name) != null) {
                s.send(new Msg(45).u("Tên biệt đội " + name + " đã có."));
            } else if (a.xu < data.clanIconPrice(icon)) {
                s.send(new Msg(45).u("Không đủ xu để lập biệt đội."));
            } else {
                a.xu -= data.clanIconPrice(icon);
                Clan c = new Clan(nextClanId++, name, icon, a);
                clans.add(c);
                a.clan = c;
                s.send(money(a));
                s.send(clanInfo(a));
            }
        } else if (action == 4 && a.clan != null && a.clan.role(a) == 0) {
            a.clan.slogan = text;
            for (Account o : a.clan.members) {
                if (o.session != null) {
                    o.session.send(new Msg(-103).b(4).s(a.clan.iconId).u(text));
                }
            }
        }
    }

    private Clan clanNamed(String name) {
        for (Clan c : clans) {
            if (c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /** 0: a chat message to the clan; 2: ask to join the clan with that id. */
    private void clanAction(Session s, int action, String text, int id) {
        Account a = s.account;
        if (action == 0 && a.clan != null && text.trim().length() > 0) {
            addClanEntry(a.clan, new Clan.Entry(0, nextMessageId++, a, text.trim(), now()));
        } else if (action == 2) {
            Clan c = clan(id);
            if (c == null) {
                s.send(new Msg(45).u("Không tìm thấy biệt đội."));
            } else if (a.clan != null) {
                s.send(new Msg(45).u("Bạn đã ở trong biệt đội " + a.clan.name + "."));
            } else {
                addClanEntry(c, new Clan.Entry(2, nextMessageId++, a, "", now()));
                s.send(new Msg(45).u("Đã gửi yêu cầu gia nhập " + c.name + "."));
            }
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000 - 1000000000);
    }

    private void addClanEntry(Clan c, Clan.Entry e) {
        c.chat.add(e);
        for (Account o : c.members) {
            if (o.session != null) {
                o.session.send(chatEntry(new Msg(-106), e));
            }
        }
    }

    /** The leader accepts or rejects a join request. */
    private void answerJoin(Session s, int messageId, boolean accept) {
        Account a = s.account;
        Clan c = a.clan;
        if (c == null || c.role(a) != 0) {
            return;
        }
        Clan.Entry request = null;
        for (Clan.Entry e : c.chat) {
            if (e.kind == 2 && e.messageId == messageId) {
                request = e;
            }
        }
        if (request == null) {
            return;
        }
        c.chat.remove(request);
        Account joiner = request.sender;
        if (accept && joiner.clan == null && c.members.size() < Clan.MAX_MEMBERS) {
            c.members.add(joiner);
            joiner.clan = c;
            Msg added = member(new Msg(-107).b(0), c, joiner);
            for (Account o : c.members) {
                if (o.session != null) {
                    o.session.send(o == joiner ? clanInfo(o) : added);
                }
            }
        } else if (joiner.session != null) {
            joiner.session.send(new Msg(45).u("Biệt đội " + c.name + " không nhận bạn."));
        }
        s.send(clanInfo(a));
    }

    /**
     * Member buttons of the clan panel: 0 remove (leader), 1 approve a member as officer, 2 promote
     * an officer to leader (the leader becomes officer), -1 back to plain member.
     */
    private void memberAction(Session s, int memberId, int choice) {
        Account a = s.account;
        Clan c = a.clan;
        Account m = account(memberId);
        if (c == null || m == null || m == a || m.clan != c || c.role(a) >= c.role(m) && choice != 1) {
            return;
        }
        if (choice == 0 && c.role(a) == 0) {
            leaveClan(m);
            if (m.session != null) {
                m.session.send(clanInfo(m));
            }
            return;
        }
        if (choice == 1 && c.role(a) < 2 && c.role(m) == 2) {
            c.roles.put(m, 1);
        } else if (choice == 2 && c.role(a) == 0 && c.role(m) == 1) {
            c.roles.put(a, 1);
            c.roles.put(m, 0);
        } else if (choice == -1) {
            c.roles.put(m, 2);
        } else {
            return;
        }
        for (Account o : c.members) {
            if (o.session != null) {
                o.session.send(member(new Msg(-107).b(2), c, m));
                o.session.send(member(new Msg(-107).b(2), c, a));
            }
        }
    }

    private void leaveClan(Account a) {
        Clan c = a.clan;
        if (c == null) {
            return;
        }
        boolean leader = c.role(a) == 0;
        c.members.remove(a);
        c.roles.remove(a);
        a.clan = null;
        if (c.members.isEmpty()) {
            clans.remove(c);
            return;
        }
        if (leader) {
            c.roles.put(c.members.get(0), 0);
        }
        for (Account o : c.members) {
            if (o.session != null) {
                o.session.send(new Msg(-107).b(1).i(a.id));
            }
        }
    }

    // ---------------------------------------------------------------- rooms (Room, Match)

    Room room(int id) {
        for (Room r : rooms) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    void leaveRoom(Session s) {
        if (s.room != null) {
            s.room.leave(s);
        }
    }

    private void roomRequest(Session s, byte cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case NetworkClient.ROOM_LIST:
                s.listMode = Math.max(1, Math.min(4, in.readByte()));
                s.send(roomList(s.listMode));
                return;
            case NetworkClient.ROOM_REQUEST: {
                int action = in.readByte();
                int arg = in.readByte();
                String text = str(in);
                if (action == 0) {
                    quickMatch(s);
                } else if (action == 1) {
                    join(s, newRoom(s.listMode, arg == 1 ? Room.BOSS_LEVEL : 1), "", false);
                } else if (action == 2) {
                    Room r = null;
                    try {
                        int n = Integer.parseInt(text.trim());
                        r = room(n / 1000);
                        if (r != null && r.level != n % 1000) {
                            r = null;
                        }
                    } catch (NumberFormatException e) {
                        r = null;
                    }
                    if (r == null) {
                        s.send(new Msg(10).u("Không tìm thấy phòng " + text + "."));
                    } else {
                        join(s, r, "", true);
                    }
                }
                return;
            }
            case NetworkClient.JOIN_ROOM: {
                Room r = room(in.readByte());
                in.readByte();
                String password = str(in);
                if (r == null) {
                    s.send(new Msg(10).u("Phòng không còn."));
                } else {
                    join(s, r, password, true);
                }
                return;
            }
            case NetworkClient.ROOM_PASSWORD:
                if (in.readByte() == 3 && s.pendingRoom != null) {
                    Room r = s.pendingRoom;
                    s.pendingRoom = null;
                    join(s, r, in.readUTF(), false);
                }
                return;
            case NetworkClient.TRAINING:
                training(s);
                return;
            case NetworkClient.LEAVE_BATTLE:
                if (s.room != null && s.room.level == Room.TRAINING_LEVEL && s.room.match != null) {
                    // the client leaves a training it has won (its win sends this): the player is trained
                    Match.Fighter me = s.room.match.fighterOf(s);
                    boolean won = me != null && me.alive();
                    for (Match.Fighter f : s.room.match.fighters) {
                        won &= f == null || f.session == s || !f.alive();
                    }
                    s.account.trained |= won;
                }
                break;
            default:
                break;
        }
        if (s.room != null) {
            s.room.request(s, cmd, in);
        }
    }

    /** A training room for the player alone, whose match against a bot begins at once. */
    private void training(Session s) {
        leaveRoom(s);
        Room training = newRoom(1, Room.TRAINING_LEVEL);
        join(s, training, "", false);
        training.begin();
    }

    /** -28 list for a mode: two groups (the client's "create" of group 1 asks for a boss room), each header then its rooms. */
    private Msg roomList(int mode) {
        Msg m = new Msg(-28).b(0);
        for (int group = 0; group < 2; group++) {
            m.b(-1).u(group == 0 ? mode + " VS " + mode : "Đánh boss");
            for (Room r : rooms) {
                if (r.mode == mode && r.level != Room.TRAINING_LEVEL && (r.level == Room.BOSS_LEVEL) == (group == 1)) {
                    m.b(r.id).b(r.level).b(r.mapId).b(r.count()).b(r.maxPlayers).i(r.bet);
                }
            }
        }
        return m;
    }

    private Room newRoom(int mode, int level) {
        int id = 0;
        while (room(id) != null) {
            id++;
        }
        Room r = new Room(this, id, mode, level);
        rooms.add(r);
        return r;
    }

    /** Joins a waiting room of the list's mode with a free slot and no password, or makes one. */
    private void quickMatch(Session s) {
        for (Room r : rooms) {
            if (r.mode == s.listMode && r.level != Room.TRAINING_LEVEL && r.match == null && r.password.length() == 0
                    && r.count() < r.maxPlayers && r != s.room) {
                join(s, r, "", false);
                return;
            }
        }
        join(s, newRoom(s.listMode, 1), "", false);
    }

    private void join(Session s, Room r, String password, boolean askPassword) {
        if (r.password.length() > 0 && !r.password.equals(password)) {
            if (askPassword && password.length() == 0) {
                s.pendingRoom = r;
                s.send(new Msg(-28).b(1));
            } else {
                s.send(new Msg(10).u("Sai mật khẩu phòng."));
            }
            return;
        }
        if (r.match != null) {
            s.send(new Msg(10).u("Phòng đang chơi."));
            return;
        }
        if (r.count() >= r.maxPlayers) {
            s.send(new Msg(10).u("Phòng đã đủ người."));
            return;
        }
        if (s.room != r) {
            leaveRoom(s);
            r.enter(s);
        }
    }

    void removeRoom(Room r) {
        rooms.remove(r);
    }
}
