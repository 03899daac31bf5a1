/*
 * A labelled Hashtable whose putLogged, holding the table lock, builds a message from the label
 * and current size, calls MathUtil.reset, then stores the pair through put.
 */
package tab_7;

import java.util.Hashtable;

public final class DebugHashtable extends Hashtable {
    private String label;

    public DebugHashtable(String label) {
        this.label = label;
    }

    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object putLogged(String key, Object val) {
        new StringBuffer().append("HASSSSSSSSSSSSSSSSSSS name= ").append(label).append(" ").append(size());
        MathUtil.reset();
        return super.put(key, val);
    }
}
