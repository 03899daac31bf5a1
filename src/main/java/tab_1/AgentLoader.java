/*
 * Each construction loads the /agent.txt resource into the shared static fields as UTF-8 text, and
 * any failure, including a missing resource, leaves agentText empty.
 */
package tab_1;

import java.io.InputStream;

public final class AgentLoader {
   private static byte[] agentBytes;
   public static String agentText;

   public AgentLoader() {
      InputStream in = this.getClass().getResourceAsStream("/agent.txt");
      try {
         agentBytes = new byte[in.available()];
         in.read(agentBytes);
         agentText = new String(agentBytes, "UTF-8");
      } catch (Exception e) {
         agentText = "";
      }
   }
}
