package tab_6;

import java.io.InputStream;

public final class AgentText {
    private static byte[] agentBytes;
    public static String agentText;

 
    /**
     * Loads /agent.txt as UTF-8 into the static agentText. A missing resource or any read error
     * leaves it empty.
     */
    public AgentText() {
        InputStream inputStream;
        
		inputStream = getClass().getResourceAsStream("/agent.txt");
        try {
            agentBytes = new byte[inputStream.available()];
            inputStream.read(agentBytes);
            agentText = new String(agentBytes, "UTF-8");
        } catch (Exception ex) {
            agentText = "";
        }
    }
}
