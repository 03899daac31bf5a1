/*
 * A named Hashtable whose logPut calls MathUtil.init and then stores the pair through the
 * inherited put, returning the value it replaced, if any.
 */
package tab_1;

import java.util.Hashtable;

public final class LoggingHashtable extends Hashtable {

   private String name;

   public LoggingHashtable(String name) {
      this.name = name;
   }

   public final synchronized void clear() {
      super.clear();
   }

   public final synchronized Object logPut(String key, Object value) {
      new StringBuffer("HASSSSSSSSSSSSSSSSSSS name= ").append(this.name).append(" ").append(this.size());
      MathUtil.init();
      return super.put(key, value);
   }
}
