/*
 * Constructing an instance loads the /agent.txt resource as UTF-8 into the static agentText, or an
 * empty string on any failure.
 */
package tab_3;

import java.io.InputStream;

public final class AgentText {
	private static byte[] data;
	public static String agentText;

	public AgentText() {
		InputStream stream = this.getClass().getResourceAsStream("/agent.txt");

		try {
			data = new byte[stream.available()];
			stream.read(data);
			agentText = new String(data, "UTF-8");
		} catch (Exception e) {
			agentText = "";
		}

	}
}
