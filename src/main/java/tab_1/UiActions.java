/*
 * Callbacks for UI events, implemented by ActionHandler, that show messages and dialogs, update
 * room and player state, and send requests.
 */
package tab_1;

public interface UiActions {

	public void saveAccount();

	public void showMessage(final String text);

	public void hideOverlay();

	public void refreshScreen();

	public void clearScreen();

	public void selectItem(final int itemId, final boolean state);

	public void sendMessage(final String message, final int color);

	public void handleReply(final int accountId, final String ttText);

	public void updateList(final MenuList menuList);

	public void handleSelections(final MenuList menuList);

	public void sendRequest(final int accountId);

	public void addChatMessage(final MenuInfo menuInfo);

	public void displayText(final String text);

	public void promptDownload(final String url);

	public void displayMessage(final String text);

	public void moveItem(final int accountId, final byte toPos);

	/**
	 * ActionHandler treats b as a view mode: 0, 1 and 2 build the link dialog, and 2 then hides
	 * it.
	 */
	public void showDialog(final String message, final String data, final byte b);

	public void refreshChatPanel();
}
