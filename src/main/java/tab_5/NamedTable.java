/*
 * Wraps a Hashtable with a name; putEntry stores through Hashtable.put and returns the key's
 * previous value or null, and both methods are synchronized.
 */
package tab_5;

import java.util.Hashtable;

public final class NamedTable extends Hashtable
{
  private String name;

  public NamedTable(String name)
  {
    this.name = name;
  }

  public final synchronized void clear() {
    super.clear();
  }

  public final synchronized Object putEntry(String key, Object value) {
    new StringBuffer("HASSSSSSSSSSSSSSSSSSS name= ").append(this.name).append(" ").append(size());
    MathUtil.init();
    return super.put(key, value);
  }
}
