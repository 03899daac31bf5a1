/*
 * Constructing an instance reads the bundled /agent.txt resource as UTF-8 into the static text
 * field, and any failure while reading leaves text empty.
 */
package tab_5;

import java.io.InputStream;

public final class AgentTextLoader {
    private static byte[] data;
    public static String text;

    public AgentTextLoader() {
        InputStream in = this.getClass().getResourceAsStream("/agent.txt");
        try {
            data = new byte[in.available()];
            in.read(data);
            text = new String(data, "UTF-8");
        } catch (Exception e) {
            text = "";
        }
    }
}
