/*
 * Runs one fight in a room, from placing the fighters to paying out the result. begin() spreads
 * the fighters evenly across the map width, drops each onto the land below it, broadcasts the
 * start and gives the first turn; until it has run, fighterOf finds no one, so request returns
 * false for every command. A FIRE request on the current turn goes to fire, which traces each
 * bullet with path and stops at land, a fighter or the map's edges, then lets blast cut craters
 * into holes and apply damage and falls. After that the match waits until every player still in
 * the room is out of the waiting set before afterShot calls finishIfDecided or nextTurn. The
 * fields turn, turns, inFlight, over and bomb are shared with the turn time-out task, which locks
 * server and acts only if no later turn was given and no shot is in flight.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimerTask;

import tab_1.NetworkClient;

/**
 * A match in a room: turn order by slot, wind,
 * shot paths computed from the angle and force the client sent (hundredths of a pixel, gravity 0.5
 * px/tick², wind/2 per tick), ending on land, a player or off the map; craters, damage, falls, death,
 * the end of the match and its rewards. A training match puts a bot against one player; a match on a
 * boss map puts a flying boss against the players, which drops time bombs. A turn of a room match
 * ends when its seconds run out without a shot.
 */
final class Match {
    static final int TURN_SECONDS = 30;
    static final int MAX_POINTS = 200;
    static final int BLAST_RADIUS = 30;
    static final int BOT_ID = -1;
    static final int BOSS_ID = -2;
    static final int BOSS_HP = 40;
    /** The boss the client draws as a flying body (-63 bossType 3: Boss.loadBossImages, /boss/than.png, treo.png). */
    static final int BOSS_TYPE = 3;
    /** How high above the ground the boss flies. */
    static final int BOSS_HEIGHT = 100;
    /** Turns after its placing at which a time bomb (109) explodes. */
    static final int BOMB_TURNS = 1;
    /**
     * The bot's or boss's slot: past the room's 8, as the client keeps slots 0..7 for the room's
     * players and clears the others when the match is left (TrainingScreen.clearExtraPlayers).
     */
    static final int BOT_SLOT = 8;

    /** A player or the bot in a slot. */
    static final class Fighter {
        final int slot;
        final Session session;
        final int id;
        final int team;
        final int maxHp;
        int hp;
        int x;
        int y;
        int damageDealt;
        int rage; // the skill gauge (113): filled by damage taken, the skill (item 100) needs 100
        final int attack;
        final int defence;
        final int luck;

        Fighter(int slot, Session session, int id, int team, int maxHp, int attack, int defence, int luck) {
            this.slot = slot;
            this.session = session;
            this.id = id;
            this.team = team;
            this.maxHp = maxHp;
            this.hp = maxHp;
            this.attack = attack;
            this.defence = defence;
            this.luck = luck;
        }

        boolean alive() {
            return hp > 0;
        }

        /** The client's HP bar width, 0..25 (the pixel of 51). */
        int bar() {
            return hp * 100 / maxHp * 25 / 100;
        }
    }

    private final Room room;
    private final GameServer server;
    private final GameData.GameMap map;
    private final Random random = new Random();
    final Fighter[] fighters = new Fighter[BOT_SLOT + 1];
    /** Craters: {centre x, centre y, width, height}. */
    private final List<int[]> holes = new ArrayList<int[]>();
    private final Set<Session> waiting = new HashSet<Session>();
    private int turn = -1;
    /** Turns given so far: a time-out ends only the turn it was set for. */
    private int turns;
    /** The boss's ticking time bomb {x, y, turns left, the boss's slot}, or null. */
    private int[] bomb;
    /** A shot was sent and not every player has reported its end (Q72) yet. */
    private boolean inFlight;
    int windX;
    int windY;
    private boolean over;

    Match(Room room) {
        this.room = room;
        this.server = room.server;
        if (room.mapId == Room.RANDOM_MAP) {
            List<GameData.GameMap> maps = server.data.maps(room.level == Room.BOSS_LEVEL);
            map = maps.get(random.nextInt(maps.size()));
            room.broadcast(new Msg(75).b(map.id));
        } else {
            map = server.data.map(room.mapId);
        }
    }

    /** Places the fighters, sends the round start (20), the bot (-63), wind (25) and the first turn (24). */
    void begin() {
        List<Integer> used = new ArrayList<Integer>();
        for (int i = 0; i < room.slots.length; i++) {
            if (room.slots[i] != null) {
                used.add(i);
            }
        }
        boolean training = room.level == Room.TRAINING_LEVEL;
        boolean boss = map.name.startsWith("Boss");
        int botSlot = -1;
        if (training || boss) {
            botSlot = BOT_SLOT;
            used.add(botSlot);
        }
        for (int k = 0; k < used.size(); k++) {
            int slot = used.get(k);
            int x = map.width * (2 * k + 1) / (2 * used.size());
            if (slot == botSlot) {
                fighters[slot] = boss ? new Fighter(slot, null, BOSS_ID, 2, BOSS_HP, 0, 0, 0)
                        : new Fighter(slot, null, BOT_ID, 2, 100, 0, 0, 0);
            } else {
                Session s = room.slots[slot];
                Account a = s.account;
                fighters[slot] = new Fighter(slot, s, a.id, boss ? 0 : slot % 2, server.statValue(a, 0), server.statValue(a, 2),
                        server.statValue(a, 1), server.statValue(a, 3));
            }
            fighters[slot].x = x;
            fighters[slot].y = ground(x, 0) - (fighters[slot].id == BOSS_ID ? BOSS_HEIGHT : 0);
        }
        Set<Integer> guns = new HashSet<Integer>();
        Msg start = new Msg(20).b(map.id).b(used.get(0));
        for (int slot = 0; slot < 8; slot++) {
            Fighter f = fighters[slot];
            if (f == null || f.session == null) {
                start.s(-1);
                continue;
            }
            start.s(f.x).s(f.y).s(f.maxHp).s(f.defence);
            int gun = f.session.account.part(server.data, 5);
            if (gun >= 0) {
                guns.add(gun);
            }
        }
        if (botSlot >= 0) {
            guns.add(GameData.GUNS[0]);
        }
        start.b(server.turnSeconds).b(guns.size());
        for (int gun : guns) {
            start.s(gun);
        }
        room.broadcast(start);
        if (botSlot >= 0) {
            Fighter bot = fighters[botSlot];
            Msg spawn = new Msg(-63).b(0).b(botSlot).i(bot.id).u(boss ? "Boss" : "Lính tập");
            for (int slot = 0; slot < 6; slot++) {
                spawn.s(server.data.basicPart(slot)); // head, leg, body, hat, accessory, weapon
            }
            room.broadcast(spawn.s(bot.x).s(bot.y).s(bot.maxHp).b(boss ? BOSS_TYPE : 1));
        }
        nextTurn();
    }

    /** The y of the feet of someone standing at x, falling from y: the first land pixel below, as the client falls. */
    private int ground(int x, int y) {
        while (y < map.height + 100 && !solid(x, y)) {
            y++;
        }
        return y;
    }

    /** Land at a point: inside a land piece and, unless the land is solid, outside every crater. */
    boolean solid(int x, int y) {
        for (int[] l : map.lands) {
            GameData.Land kind = server.data.land(l[0]);
            if (x < l[1] || y < l[2] || x >= l[1] + kind.width || y >= l[2] + kind.height) {
                continue;
            }
            if (kind.solid || !inHole(x, y)) {
                return true;
            }
        }
        return false;
    }

    private boolean inHole(int x, int y) {
        for (int[] h : holes) {
            long dx = 2L * (x - h[0]) * h[3];
            long dy = 2L * (y - h[1]) * h[2];
            if (dx * dx + dy * dy <= (long) h[2] * h[2] * h[3] * h[3]) {
                return true;
            }
        }
        return false;
    }

    Fighter fighterOf(Session s) {
        for (Fighter f : fighters) {
            if (f != null && f.session == s) {
                return f;
            }
        }
        return null;
    }

    /** Handles a battle request; false if it is not one (the room handles it). */
    boolean request(Session s, byte cmd, DataInputStream in) throws IOException {
        Fighter f = fighterOf(s);
        if (f == null) {
            return false;
        }
        switch (cmd) {
            case NetworkClient.MOVE:
            case NetworkClient.FALL: {
                f.x = in.readShort();
                f.y = in.readShort();
                if (cmd == NetworkClient.MOVE) {
                    room.broadcastExcept(s, new Msg(21).b(f.slot).s(f.x).s(f.y));
                }
                return true;
            }
            case NetworkClient.FIRE: {
                int bulletType = in.readByte();
                int x = in.readShort();
                int y = in.readShort();
                int angle = in.readShort();
                int force = in.readByte();
                int force2 = in.readByte();
                int count = in.readByte();
                if (f.slot == turn && !inFlight && !over) {
                    f.x = x;
                    f.y = y;
                    fire(f, bulletType, angle, force, force2, Math.max(1, Math.min(count, 4)));
                }
                return true;
            }
            case NetworkClient.SHOT_FINISHED:
                if (inFlight && waiting.remove(s) && waiting.isEmpty()) {
                    afterShot();
                }
                return true;
            case NetworkClient.SKIP_TURN:
                if (f.slot == turn && !inFlight && !over) {
                    nextTurn();
                }
                return true;
            case NetworkClient.USE_ITEM: {
                int item = in.readByte();
                if (item == 100 && f.rage < 100) {
                    return true; // the skill is refused until the gauge is full
                }
                if (f.slot == turn && !inFlight && !over) {
                    if (item == 100) {
                        f.rage = 0;
                        room.broadcast(new Msg(113).b(f.slot).b(0));
                    }
                    room.broadcast(new Msg(26).b(f.slot).b(item).s(0));
                }
                return true;
            }
            case NetworkClient.USE_CHEST_ROW: {
                // "use" on a backpack row during the battle
                int row = in.readByte();
                Account a = s.account;
                if (f.slot != turn || inFlight || over || row < 0 || row >= a.backpack.size()) {
                    return true;
                }
                Account.Owned o = a.backpack.get(row);
                GameData.Template t = server.data.template(o.templateId);
                if (t.battleItem < 0) {
                    return true;
                }
                server.consume(a, o);
                room.broadcast(new Msg(26).b(f.slot).b(t.battleItem).s(t.heal));
                if (t.heal > 0 && f.alive()) {
                    f.hp = Math.min(f.maxHp, f.hp + t.heal);
                    room.broadcast(new Msg(51).b(f.slot).s(f.hp).b(f.bar()).b(0));
                }
                return true;
            }
            case NetworkClient.TRAINING_FAILED:
                if (over && room.level == Room.TRAINING_LEVEL) {
                    room.begin();
                    // the client is still on the battle screen with all it needs loaded: it asks for
                    // nothing, so the new match's screen opens at once
                    s.send(new Msg(-67));
                }
                return true;
            case NetworkClient.BULLETS_LOADED:
                s.send(new Msg(-67)); // loaded: the battle screen opens
                return true;
            default:
                return false;
        }
    }

    /** Computes and sends the shot (22), craters and damage (51), then waits for every player's Q72. */
    private void fire(Fighter shooter, int bulletType, int angle, int force, int force2, int count) {
        boolean critical = random.nextInt(100) < shooter.luck;
        Msg m = new Msg(22).b(1).b(critical ? 1 : 0).b(shooter.slot).b(bulletType).s(shooter.x).s(shooter.y).s(angle);
        if (bulletType == 17 || bulletType == 19) {
            m.b(force2);
        }
        if (bulletType == 14 || bulletType == 40) {
            m.b(angle).b(force2);
        }
        if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
            m.b(angle);
        }
        m.b(0).b(count);
        List<int[]> ends = new ArrayList<int[]>();
        for (int k = 0; k < count; k++) {
            List<int[]> path = path(shooter, angle, force);
            m.s(path.size());
            for (int[] p : path) {
                m.s(p[0]).s(p[1]);
            }
            if (bulletType == 48) {
                m.b(0);
            }
            ends.add(path.get(path.size() - 1));
        }
        m.b(0);
        room.broadcast(m);
        blast(shooter, ends, bulletType, critical);
        inFlight = true;
        for (Fighter f : fighters) {
            if (f != null && f.session != null && f.session.room == room) {
                waiting.add(f.session);
            }
        }
        if (waiting.isEmpty()) {
            afterShot();
        }
    }

    /**
     * Craters and damage (51) of explosions at these points; fighters fall to the ground (the
     * flying boss does not). A hit on the boss pays its damage in xu to the player (52).
     */
    private void blast(Fighter shooter, List<int[]> ends, int bulletType, boolean critical) {
        int[] hit = new int[fighters.length];
        for (int[] end : ends) {
            int[] size = GameData.holeSize(bulletType);
            holes.add(new int[] {end[0], end[1], size[0], size[1]});
            for (Fighter f : fighters) {
                if (f == null || !f.alive()) {
                    continue;
                }
                int d = (int) Math.sqrt((double) (f.x - end[0]) * (f.x - end[0]) + (double) (f.y - end[1]) * (f.y - end[1]));
                if (d <= BLAST_RADIUS) {
                    int damage = ((BLAST_RADIUS - d) * 2 + 10) * (critical ? 2 : 1) * (100 + shooter.attack) / 100
                            * 100 / (100 + f.defence);
                    hit[f.slot] += damage;
                }
            }
        }
        for (Fighter f : fighters) {
            if (f == null || !f.alive()) {
                continue;
            }
            if (f.id != BOSS_ID) {
                f.y = ground(f.x, f.y);
            }
            if (f.y >= map.height + 100) {
                hit[f.slot] = Math.max(hit[f.slot], f.hp); // fell off the map
            }
            if (hit[f.slot] > 0) {
                int damage = Math.min(hit[f.slot], f.hp);
                f.hp -= damage;
                if (f.team != shooter.team) {
                    shooter.damageDealt += damage;
                }
                room.broadcast(new Msg(51).b(f.slot).s(f.hp).b(f.bar()).b(f.alive() ? 0 : 5));
                f.rage = Math.min(100, f.rage + damage);
                room.broadcast(new Msg(113).b(f.slot).b(f.rage));
                if (f.id == BOSS_ID && shooter.session != null) {
                    Account a = shooter.session.account;
                    a.xu += damage;
                    room.broadcast(new Msg(52).i(a.id).i(damage).i(a.xu));
                }
            }
        }
    }

    /** One bullet's points, from the muzzle 12 px above the feet until land, a player, off the map or 200 points. */
    List<int[]> path(Fighter shooter, int angle, int force) {
        int cos = (int) Math.round(1024 * Math.cos(Math.toRadians(angle)));
        int sin = (int) Math.round(1024 * Math.sin(Math.toRadians(angle)));
        int x = shooter.x * 100;
        int y = (shooter.y - 12) * 100;
        int vx = force * 100 * cos / 1024;
        int vy = -force * 100 * sin / 1024;
        List<int[]> points = new ArrayList<int[]>();
        points.add(new int[] {x / 100, y / 100});
        while (points.size() < MAX_POINTS) {
            vx += windX / 2;
            vy += 50 + windY / 2;
            x += vx;
            y += vy;
            int[] prev = points.get(points.size() - 1);
            int dx = x / 100 - prev[0];
            int dy = y / 100 - prev[1];
            int steps = Math.max(Math.abs(dx), Math.abs(dy));
            for (int i = 1; i <= steps; i++) {
                int px = prev[0] + dx * i / steps;
                int py = prev[1] + dy * i / steps;
                if (stops(shooter, points.size(), px, py)) {
                    points.add(new int[] {px, py});
                    return points;
                }
            }
            points.add(new int[] {x / 100, y / 100});
        }
        return points;
    }

    private boolean stops(Fighter shooter, int tick, int x, int y) {
        if (x < -100 || x > map.width + 100 || y > map.height + 100 || solid(x, y)) {
            return true;
        }
        for (Fighter f : fighters) {
            if (f != null && f.alive() && (f != shooter || tick > 5) && Math.abs(x - f.x) <= 10 && y >= f.y - 20
                    && y <= f.y) {
                return true;
            }
        }
        return false;
    }

    private void afterShot() {
        inFlight = false;
        if (!finishIfDecided()) {
            nextTurn();
        }
    }

    /** Gives the turn to the next living fighter after the current one, with new wind. */
    private void nextTurn() {
        if (bomb != null && --bomb[2] == 0 && !over) {
            int[] at = bomb;
            bomb = null;
            room.broadcast(new Msg(109).b(1).b(0).b(0)); // bomb 0 explodes
            blast(fighters[at[3]], Collections.singletonList(at), 57, false);
        }
        if (over || finishIfDecided()) {
            return;
        }
        for (int k = 1; k <= fighters.length; k++) {
            Fighter f = fighters[(turn + k + fighters.length) % fighters.length];
            if (f != null && f.alive() && (f.session == null || f.session.room == room)) {
                turn = f.slot;
                break;
            }
        }
        windX = random.nextInt(25) - 12;
        windY = random.nextInt(9) - 4;
        room.broadcast(new Msg(25).b(windX).b(windY));
        Fighter f = fighters[turn];
        room.broadcast(new Msg(24).b(turn).s(f.x).s(f.y).b(0).b(server.turnSeconds));
        final int given = ++turns;
        if (f.session == null) {
            botShot(f);
        } else if (room.level != Room.TRAINING_LEVEL) {
            // the client's clock does not run in training, nor does this one
            server.timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (server) {
                        if (turns == given && !inFlight) {
                            nextTurn();
                        }
                    }
                }
            }, server.turnSeconds * 1000L);
        }
    }

    /**
     * The bot aims at the nearest enemy: the angle and force whose path ends closest, give or take a
     * little. The boss first turns to it (124) and, unless one ticks, drops a time bomb at its feet.
     */
    private void botShot(Fighter bot) {
        Fighter target = null;
        for (Fighter f : fighters) {
            if (f != null && f.alive() && f.team != bot.team
                    && (target == null || Math.abs(f.x - bot.x) < Math.abs(target.x - bot.x))) {
                target = f;
            }
        }
        if (target == null) {
            return;
        }
        if (bot.id == BOSS_ID) {
            room.broadcast(new Msg(124).b(bot.slot).b(target.slot));
            if (bomb == null) {
                bomb = new int[] {target.x, target.y, BOMB_TURNS, bot.slot};
                room.broadcast(new Msg(109).b(0).b(0).i(bomb[0]).i(bomb[1]).b(BOMB_TURNS)); // bomb 0 placed at the target's feet
            }
        }
        int bestAngle = 45;
        int bestForce = 15;
        long best = Long.MAX_VALUE;
        for (int a = 30; a <= 75; a += 15) {
            int angle = target.x >= bot.x ? a : 180 - a;
            for (int force = 5; force <= 30; force++) {
                List<int[]> p = path(bot, angle, force);
                int[] end = p.get(p.size() - 1);
                long d = (long) (end[0] - target.x) * (end[0] - target.x) + (long) (end[1] - target.y) * (end[1] - target.y);
                if (d < best) {
                    best = d;
                    bestAngle = angle;
                    bestForce = force;
                }
            }
        }
        fire(bot, 0, bestAngle, Math.max(1, Math.min(30, bestForce + random.nextInt(5) - 2)), 0, 1);
    }

    /** Ends the match when at most one team is alive: result (50), experience (97) and money (105). */
    private boolean finishIfDecided() {
        if (over) {
            return true;
        }
        Set<Integer> teams = new HashSet<Integer>();
        boolean humans = false;
        for (Fighter f : fighters) {
            if (f != null && f.alive() && (f.session == null || f.session.room == room)) {
                teams.add(f.team);
                humans |= f.session != null;
            }
        }
        if (teams.size() > 1 && humans) {
            return false;
        }
        over = true;
        int winner = teams.size() == 1 ? teams.iterator().next() : -1;
        if (winner >= 0 && winner < 2) {
            room.score[winner]++;
        }
        boolean training = room.level == Room.TRAINING_LEVEL;
        for (Fighter f : fighters) {
            if (f == null || f.session == null || f.session.room != room) {
                continue;
            }
            Account a = f.session.account;
            boolean won = f.team == winner;
            int bonus = training ? 0 : won ? 100 + room.bet : -Math.min(room.bet, a.xu);
            int expAdd = training ? (won ? 50 : 10) : (won ? 100 : 30) + f.damageDealt / 10;
            a.xu += bonus;
            a.exp += expAdd;
            a.matches++;
            if (won) {
                a.wins++;
                a.cup++;
            }
            // this player's result (1 won, 0 lost, 2 draw), experience, xu and cup won, no items
            f.session.send(new Msg(50).b(won ? 1 : winner < 0 ? 2 : 0).s(expAdd).i(bonus).s(won ? 1 : 0).b(0));
            f.session.send(new Msg(97).s(expAdd).i(a.exp).b(0));
            f.session.send(server.money(a));
        }
        if (!training) {
            room.match = null;
            // the seats again, with the new score, for the room the players go back to
            for (int slot = 0; slot < room.slots.length; slot++) {
                if (room.slots[slot] != null) {
                    room.broadcast(room.seat(slot));
                }
            }
        }
        return true;
    }

    /** A player left during the match: out of the fight; the turn moves on if it was theirs. */
    void leave(int slot) {
        Fighter f = fighters[slot];
        if (f == null || over) {
            return;
        }
        f.hp = 0;
        room.broadcast(new Msg(-51).u(f.session.account.name + " đã rời trận."));
        if (inFlight) {
            waiting.remove(f.session);
            if (waiting.isEmpty()) {
                afterShot();
            }
        } else if (!finishIfDecided() && slot == turn) {
            nextTurn();
        }
    }
}
