/*
 * Reads the bundled /agent.txt resource into the shared static agentText as UTF-8 each time an
 * instance is built. Any failure while reading, including a missing resource, leaves agentText
 * empty.
 */
package tab_8;

import java.io.InputStream;

public final class AgentLoader {
    private static byte[] data;
    public static String agentText;

    public AgentLoader() {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/agent.txt");
        try {
            AgentLoader.data = new byte[resourceAsStream.available()];
            resourceAsStream.read(AgentLoader.data);
            AgentLoader.agentText = new String(AgentLoader.data, "UTF-8");
        }
        catch (Exception ex) {
            AgentLoader.agentText = "";
        }
    }
}
