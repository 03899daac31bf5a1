/*
 * Reads the bundled /agent.txt resource when an instance is built and stores its bytes and UTF-8
 * text in static fields that all instances share.
 */
package tab_6;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AgentText {
    private static byte[] agentBytes;
    public static String agentText;

 
    public AgentText() {
        InputStream inputStream;
        
		inputStream = getClass().getResourceAsStream("/agent.txt");
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            agentBytes = buffer.toByteArray();
            agentText = new String(agentBytes, "UTF-8");
        } catch (Exception ex) {
            // Any failure, including a missing resource whose null stream throws on read, leaves
            // agentText empty.
            agentText = "";
        }
    }
}
