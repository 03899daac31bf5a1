package tab_3;

/**
 * Button callback. The int selects the action, and data may be null.
 */
public interface CommandListener2 {
	/**
	 * 
	 * @param action
	 *            id
	 * @param data
	 *            data đi kèm
	 */
	public void handleCommand(int action, Object data);
}
