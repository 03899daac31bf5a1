package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A clan ("Biệt đội"): its members with their roles, its chat and join requests. */
final class Clan {
    /** A clan chat entry: kind 0 = message, kind 2 = a join request the leader answers. */
    static final class Entry {
        final int kind;
        final int messageId;
        final Account sender;
        final String text;
        final int time;

        Entry(int kind, int messageId, Account sender, String text, int time) {
            this.kind = kind;
            this.messageId = messageId;
            this.sender = sender;
            this.text = text;
            this.time = time;
        }
    }

    static final int MAX_MEMBERS = 20;

    final int id;
    String name;
    String slogan = "";
    int iconId;
    final List<Account> members = new ArrayList<Account>();
    /** 0 = leader, 1 = officer, 2 = member. */
    final Map<Account, Integer> roles = new HashMap<Account, Integer>();
    final List<Entry> chat = new ArrayList<Entry>();

    Clan(int id, String name, int iconId, Account leader) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        members.add(leader);
        roles.put(leader, 0);
    }

    int role(Account a) {
        Integer r = roles.get(a);
        return r == null ? 2 : r;
    }

    Account leader() {
        for (Account a : members) {
            if (role(a) == 0) {
                return a;
            }
        }
        return members.get(0);
    }

    int points() {
        int p = 0;
        for (Account a : members) {
            p += a.exp;
        }
        return p;
    }

    int level() {
        return 1 + points() / 10000;
    }
}
