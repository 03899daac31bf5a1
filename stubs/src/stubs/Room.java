package stubs;

import java.io.DataInputStream;
import java.io.IOException;

import tab_1.NetworkClient;

/**
 * A room: up to 8 slots (team = slot % 2), a host, ready flags, bet, map, password and name; the
 * match played in it (Match). A training room holds one player and a bot.
 */
final class Room {
    /** Room level of a training room (not listed, no room screen requests). */
    static final int TRAINING_LEVEL = 7;
    /** Room level of a boss room: the client lists only the boss maps in it; its players fight a boss together. */
    static final int BOSS_LEVEL = 4;
    /** Map id meaning "random" in the room list. */
    static final int RANDOM_MAP = 100;

    final GameServer server;
    final int id;
    final int mode;
    final int level;
    String name;
    String password = "";
    int bet;
    int mapId;
    int maxPlayers;
    int hostId = -1;
    final Session[] slots = new Session[8];
    final boolean[] ready = new boolean[8];
    /** Rounds won by team 0 and team 1 in this room. */
    final int[] score = new int[2];
    Match match;

    Room(GameServer server, int id, int mode, int level) {
        this.server = server;
        this.id = id;
        this.mode = mode;
        this.level = level;
        this.maxPlayers = level == TRAINING_LEVEL ? 1 : 2 * mode;
        this.name = level == TRAINING_LEVEL ? "Luyện tập" : "Phòng " + id;
        java.util.List<GameData.GameMap> maps = server.data.maps(level == BOSS_LEVEL);
        this.mapId = maps.get(id % maps.size()).id;
    }

    int count() {
        int n = 0;
        for (Session s : slots) {
            n += s != null ? 1 : 0;
        }
        return n;
    }

    int slotOf(Session s) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == s) {
                return i;
            }
        }
        return -1;
    }

    Session byId(int playerId) {
        for (Session s : slots) {
            if (s != null && s.playerId() == playerId) {
                return s;
            }
        }
        return null;
    }

    void broadcast(Msg m) {
        for (Session s : slots) {
            if (s != null) {
                s.send(m);
            }
        }
    }

    void broadcastExcept(Session except, Msg m) {
        for (Session s : slots) {
            if (s != null && s != except) {
                s.send(m);
            }
        }
    }

    /** 8: a player sits in a slot; the score goes team 1's first (the client's right side, read first), then team 0's. */
    Msg seat(int slot) {
        Account a = slots[slot].account;
        GameData d = server.data;
        Msg m = new Msg(8).b(slot).i(a.id).u(a.name).s(a.clan == null ? -1 : a.clan.id).i(a.exp).s(a.part(d, 0))
                .s(a.part(d, 1)).s(a.part(d, 2)).s(a.part(d, 3)).s(a.part(d, 4)).s(a.part(d, 5)).b(0).i(hostId)
                .b(score[1]).b(score[0]);
        if (a.clan == null) {
            m.i(-1);
        } else {
            m.i(a.clan.id).s(a.clan.iconId);
        }
        return m.b(0);
    }

    /** Seats a player in the first free slot of the team with fewer players, and tells everyone. */
    void enter(Session s) {
        int slot = -1;
        int[] teams = new int[2];
        for (int i = 0; i < maxPlayers; i++) {
            if (slots[i] != null) {
                teams[i % 2]++;
            }
        }
        for (int i = 0; i < maxPlayers && slot < 0; i++) {
            if (slots[i] == null && (teams[i % 2] <= teams[1 - i % 2] || level == TRAINING_LEVEL)) {
                slot = i;
            }
        }
        for (int i = 0; i < maxPlayers && slot < 0; i++) {
            if (slots[i] == null) {
                slot = i;
            }
        }
        slots[slot] = s;
        ready[slot] = false;
        s.room = this;
        if (hostId < 0 || byId(hostId) == null) {
            hostId = s.playerId();
        }
        if (level != TRAINING_LEVEL) {
            s.send(new Msg(76).b(mode).b(id).u(name).b(level)); // training shows no room screen
            s.send(new Msg(19).s(0).i(bet)); // first: the client's 19 clears the ready flags
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i] != s) {
                s.send(seat(i));
                if (ready[i]) {
                    s.send(new Msg(16).i(slots[i].playerId()).z(true));
                }
            }
        }
        broadcast(seat(slot));
        s.send(new Msg(75).b(mapId));
    }

    /** A player leaves (or is dropped); the host passes to the next player; an empty room closes. */
    void leave(Session s) {
        int slot = slotOf(s);
        if (slot < 0) {
            return;
        }
        slots[slot] = null;
        ready[slot] = false;
        s.room = null;
        if (match != null) {
            match.leave(slot);
        }
        if (s.playerId() == hostId) {
            hostId = -1;
            for (Session o : slots) {
                if (o != null && hostId < 0) {
                    hostId = o.playerId();
                }
            }
        }
        broadcast(new Msg(14).i(s.playerId()).i(hostId));
        if (count() == 0) {
            match = null;
            server.removeRoom(this);
        }
    }

    private boolean isHost(Session s) {
        return s.playerId() == hostId;
    }

    void request(Session s, byte cmd, DataInputStream in) throws IOException {
        if (match != null && match.request(s, cmd, in)) {
            return;
        }
        int slot = slotOf(s);
        switch (cmd) {
            case NetworkClient.ROOM_CHAT: {
                String text = in.readUTF();
                if (text.trim().length() > 0) {
                    broadcast(new Msg(9).i(s.playerId()).u(text));
                }
                return;
            }
            case NetworkClient.READY:
                ready[slot] = in.readBoolean();
                broadcast(new Msg(16).i(s.playerId()).z(ready[slot]));
                return;
            case NetworkClient.START:
                start(s);
                return;
            case NetworkClient.LEAVE_ROOM:
            case NetworkClient.LEAVE_BATTLE:
                leave(s);
                return;
            case NetworkClient.KICK: {
                Session target = byId(in.readInt());
                if (!isHost(s) || target == null || target == s) {
                    return;
                }
                if (ready[slotOf(target)]) {
                    s.send(new Msg(10).u("Không thể đuổi người chơi đã sẵn sàng."));
                    return;
                }
                broadcast(new Msg(11).s(0).i(target.playerId()).u("Bạn bị chủ phòng mời ra khỏi phòng."));
                leave(target);
                return;
            }
            case NetworkClient.BET: {
                int value = in.readInt();
                if (!isHost(s)) {
                    return;
                }
                if (value < 0 || value > s.account.xu) {
                    s.send(new Msg(10).u("Tiền cược không hợp lệ."));
                    return;
                }
                bet = value;
                broadcast(new Msg(19).s(0).i(bet));
                return;
            }
            case NetworkClient.ROOM_PASSWORD_SET: {
                String text = in.readUTF();
                if (isHost(s)) {
                    password = text.trim();
                    s.send(new Msg(45).u(password.length() == 0 ? "Phòng không còn mật khẩu." : "Đã đặt mật khẩu phòng."));
                }
                return;
            }
            case NetworkClient.ROOM_NAME: {
                String text = in.readUTF().trim();
                if (isHost(s) && text.length() > 0) {
                    name = text;
                    broadcast(new Msg(45).u("Tên phòng: " + name));
                }
                return;
            }
            case NetworkClient.MAX_PLAYERS: {
                int n = in.readByte();
                if (!isHost(s) || n < 2 || n > 8 || n % 2 != 0) {
                    return;
                }
                for (int i = n; i < slots.length; i++) {
                    if (slots[i] != null) {
                        s.send(new Msg(10).u("Phòng đang có người ở chỗ " + (i + 1) + "."));
                        return;
                    }
                }
                maxPlayers = n;
                broadcast(new Msg(45).u("Phòng " + n / 2 + " VS " + n / 2 + "."));
                return;
            }
            case NetworkClient.MAP_CHOICE: {
                int map = in.readByte();
                if (isHost(s) && (map == RANDOM_MAP || server.data.map(map).id == map)) {
                    mapId = map;
                    broadcast(new Msg(75).b(mapId));
                }
                return;
            }
            case NetworkClient.INVITE: {
                int kind = in.readByte();
                int playerId = in.readInt();
                if (kind == 0) {
                    changeTeam(s, slot);
                } else {
                    invite(s, server.account(playerId));
                }
                return;
            }
            case NetworkClient.INVITE_LIST:
                s.send(server.players(s, true));
                s.send(new Msg(10).u("")); // an empty alert only takes down the client's "please wait"
                return;
            case NetworkClient.FIND_PLAYERS: {
                int sent = 0;
                for (Session o : server.sessions) {
                    if (o.account != null && o.account.name != null && o.room == null && count() + sent < maxPlayers) {
                        invite(s, o.account);
                        sent++;
                    }
                }
                s.send(new Msg(45).u("Đã mời " + sent + " người chơi."));
                return;
            }
            case NetworkClient.REFRESH_ROOM:
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) {
                        s.send(seat(i));
                        s.send(new Msg(16).i(slots[i].playerId()).z(ready[i]));
                    }
                }
                s.send(new Msg(19).s(0).i(bet));
                return;
            default:
                break;
        }
    }

    /** Moves a player to a free slot of the other team (71). */
    private void changeTeam(Session s, int slot) {
        for (int i = 1 - slot % 2; i < maxPlayers; i += 2) {
            if (slots[i] == null) {
                slots[i] = s;
                slots[slot] = null;
                ready[i] = ready[slot];
                ready[slot] = false;
                broadcast(new Msg(71).i(s.playerId()).b(i));
                return;
            }
        }
        s.send(new Msg(10).u("Đội bên kia đã đủ người."));
    }

    private void invite(Session s, Account target) {
        if (target == null || target.session == null || target.session.room != null) {
            s.send(new Msg(10).u("Người chơi không rảnh."));
            return;
        }
        target.session.send(new Msg(78).z(false).u(s.account.name + " mời bạn vào " + name + "?").b(id).b(level).u(name));
    }

    /** The host starts: everyone else ready, both teams present, each can pay the bet. */
    private void start(Session s) {
        if (!isHost(s)) {
            return;
        }
        int[] teams = new int[2];
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                continue;
            }
            teams[i % 2]++;
            if (slots[i] != s && !ready[i]) {
                s.send(new Msg(10).u(slots[i].account.name + " chưa sẵn sàng."));
                return;
            }
            if (slots[i].account.xu < bet) {
                s.send(new Msg(10).u(slots[i].account.name + " không đủ tiền cược."));
                return;
            }
        }
        if (level != BOSS_LEVEL && (teams[0] == 0 || teams[1] == 0)) {
            s.send(new Msg(10).u("Cần người chơi ở cả hai đội."));
            return;
        }
        begin();
    }

    /** Starts a match with the seated players (and a bot in a training room). */
    void begin() {
        for (int i = 0; i < ready.length; i++) {
            ready[i] = false;
        }
        match = new Match(this);
        match.begin();
    }
}
