/*
 * Reads the classpath resource /agent.txt in 4096-byte chunks into the static data array when an
 * instance is built, and publishes its UTF-8 decoding in the static text field.
 */
package tab_7;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AgentText {

    private static byte[] data;
    public static String text;

    public AgentText() {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/agent.txt");
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = resourceAsStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            AgentText.data = out.toByteArray();
            AgentText.text = new String(AgentText.data, "UTF-8");
        }
        catch (Exception ex) {
            // A missing resource or a failed read or decode ends here and sets text to empty.
            AgentText.text = "";
        }
    }
}
