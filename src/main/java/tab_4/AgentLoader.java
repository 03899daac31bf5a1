/*
 * Reads the whole /agent.txt resource into the static agentText as UTF-8 when an instance is
 * constructed; any failure, including a missing resource, leaves agentText empty.
 */
package tab_4;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AgentLoader {
   private static byte[] fileBytes;
   public static String agentText;

   public AgentLoader() {
      InputStream stream = this.getClass().getResourceAsStream("/agent.txt");

      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[4096];
         int n;
         while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
         // fileBytes is static, so each new instance overwrites the previous content.
         fileBytes = out.toByteArray();
         agentText = new String(fileBytes, "UTF-8");
      } catch (Exception e) {
         agentText = "";
      }

   }
}
