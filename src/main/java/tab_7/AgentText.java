package tab_7;

import java.io.InputStream;

public final class AgentText {

    private static byte[] data;
    public static String text;

    /**
     * Loads /agent.txt as UTF-8. Any failure, including a missing resource, leaves text empty.
     */
    public AgentText() {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/agent.txt");
        try {
            AgentText.data = new byte[resourceAsStream.available()];
            resourceAsStream.read(AgentText.data);
            AgentText.text = new String(AgentText.data, "UTF-8");
        }
        catch (Exception ex) {
            AgentText.text = "";
        }
    }
}
