/*
 * Hashtable that carries a name; putLogged clears the MathUtil cache, then stores the pair and
 * returns the key's previous value, or null.
 */
package tab_8;

import java.util.Hashtable;

public final class LoggingTable extends Hashtable {

    private String name;

    public LoggingTable(String name) {
        this.name = name;
    }

    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object putLogged(String key, Object value) {
        new StringBuffer("HASSSSSSSSSSSSSSSSSSS name= ").append(name).append(" ").append(size());
        MathUtil.clearCache();

        return super.put(key, value);
    }
}
