/*
 * Hashtable that keeps a name given at construction; putNamed stores an entry through put and
 * returns the old value, and clear is synchronized.
 */
package tab_4;

import java.util.Hashtable;

public final class NamedTable extends Hashtable {
  private String name;

  public NamedTable(String name) {
    this.name = name;
  }

  public final synchronized void clear() {
    super.clear();
  }

  public final synchronized Object putNamed(String key, Object value) {
    (new StringBuffer()).append("HASSSSSSSSSSSSSSSSSSS name= ").append(this.name).append(" ").append(this.size());
    MathUtil.init();
    return super.put(key, value);
  }
}
