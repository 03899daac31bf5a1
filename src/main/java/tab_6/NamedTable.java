/*
 * Hashtable with a name. putLogged builds a string from the name and size, calls
 * MathUtil.clearState, then stores the pair through put.
 */
package tab_6;

import java.util.Hashtable;

public final class NamedTable extends Hashtable {
	private String name;

	public NamedTable(String name) {
		this.name = name;
	}

	public final synchronized void clear() {
		super.clear();
	}

	public final synchronized Object putLogged(String key, Object value) {
		(new StringBuffer("HASSSSSSSSSSSSSSSSSSS name= ")).append(this.name).append(" ").append(this.size());
		MathUtil.clearState();
		return super.put(key, value);
	}
}
