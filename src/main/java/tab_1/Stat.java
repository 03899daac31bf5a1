/*
 * Holds one item attribute as a shared Type plus a value and turns it into a display line. Types
 * are cached per id in a static table, so any two Stats with the same id hold the same Type
 * object. delta and compareOnly are filled only while two items are compared, and they feed
 * lostText.
 */
package tab_1;

import java.util.Hashtable;

/**
 * One attribute of an item (the item options of the protocol: a type and a value). The type ids 0 to
 * 5 are the six player attributes; 15 (expiry in hours), 16 (gem socket) and 17 (upgrade level) are
 * read by the message handler and never shown as a line.
 */
public final class Stat {

    /**
     * The shared description of one type id. Every stat of one id holds the same Type, so types
     * can be compared by reference.
     */
    public static final class Type {
        public final int id;
        /** "" for a type that has no line of text. */
        public final String name;

        private Type(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Names of the type ids 0 to 5, the same six attributes as the attribute panel. */
    public static final String[] NAMES = {"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn",
            "\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};
    /**
     * Maps the boxed id to its Type; entries are added by typeOf and never removed.
     */
    private static Hashtable types = new Hashtable();

    public Type type;
    public int value;
    /** Difference to the worn item of the same kind, set while comparing. */
    public int delta;
    /** Set on a stat that only the worn item has: it is added to show what would be lost. */
    public boolean compareOnly;

    /**
     * Leaves type null, so getText and lostText throw NullPointerException until a type is set.
     */
    public Stat() {
    }

    public Stat(int typeId, int value) {
        this.type = typeOf(typeId);
        this.value = value;
    }

    private static Type typeOf(int id) {
        // Hashtable keys must be objects, so the id is boxed.
        Integer key = new Integer(id);
        Type type = (Type) types.get(key);
        if (type == null) {
            // Ids outside 0 to 5 get the empty name and so yield no text line; 15, 16 and 17 each
            // get such a Type.
            type = new Type(id, id >= 0 && id < NAMES.length ? NAMES[id] : "");
            types.put(key, type);
        }
        return type;
    }

    /**
     * "Name +value", or "" when the type has no name.
     */
    public final String getText() {
        if (type.name.equals("")) {
            return "";
        }
        // For example, value 12 on id 0 gives NAMES[0] followed by " +12".
        return type.name + " +" + value;
    }

    /**
     * The line of a compareOnly stat: its name with the value that would be lost, for example
     * "May m\u1eafn -5".
     */
    public final String lostText() {
        if (type.name.equals("")) {
            return "";
        }
        // delta is printed with its own sign: -5 gives "-5", and a positive delta shows without a
        // plus.
        return type.name + " " + delta;
    }
}
