package stubs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An account the stand-in holds in memory: login, character, money, items, stats, friends, clan. */
final class Account {
    /** One owned item: a template and a quantity. */
    static final class Owned {
        final int templateId;
        int quantity;
        /** Gem set in the socket of a worn-slot item, -1 while the socket is free. */
        int gem = -1;

        Owned(int templateId, int quantity) {
            this.templateId = templateId;
            this.quantity = quantity;
        }
    }

    final int id;
    String user;
    String password;
    boolean guest;
    /** Has won the training (the login tells the client; a new player is sent to it first). */
    boolean trained;
    String deviceKey;
    /** Character name; null until the character is created. */
    String name;
    int xu;
    int luong;
    int exp;
    int cup;
    int wins;
    int matches;
    /** Worn items: head, leg, body, hat, accessory, weapon. */
    final Owned[] worn = new Owned[6];
    final List<Owned> bag = new ArrayList<Owned>();
    final List<Owned> chest = new ArrayList<Owned>();
    /** Bag items put in the backpack (battle items). */
    final List<Owned> backpack = new ArrayList<Owned>();
    int freePoints;
    final int[] points = new int[6];
    final Set<Integer> friends = new LinkedHashSet<Integer>();
    /** Achievements whose reward was taken. */
    final Set<Integer> rewarded = new LinkedHashSet<Integer>();
    Clan clan;
    Session session;
    /** Until when a new login must wait after the previous session of this account was closed. */
    long lockedUntil;

    Account(int id, String user, String password) {
        this.id = id;
        this.user = user;
        this.password = password;
    }

    /** Part id worn in a slot, -1 when empty. */
    short part(GameData data, int slot) {
        return worn[slot] == null ? -1 : (short) data.template(worn[slot].templateId).partId;
    }

    int level(GameData data) {
        return data.level(exp);
    }
}
