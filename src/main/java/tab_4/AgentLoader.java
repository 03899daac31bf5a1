package tab_4;

import java.io.InputStream;

public final class AgentLoader {
   private static byte[] fileBytes;
   public static String agentText;

   /**
    * Reads /agent.txt as UTF-8. Any failure, including a missing resource, leaves agentText empty.
    */
   public AgentLoader() {
      InputStream stream = this.getClass().getResourceAsStream("/agent.txt");

      try {
         fileBytes = new byte[stream.available()];
         stream.read(fileBytes);
         agentText = new String(fileBytes, "UTF-8");
      } catch (Exception e) {
         agentText = "";
      }

   }
}
