/*
 * Callbacks the network and UI layers use to reach the screens. ActionHandler implements every one
 * of them, mostly by updating shared screen state.
 */
package tab_4;

public interface CommandHandler {
    void saveArmyCredentials();
    void showNotice(final String p0);
    void hideMenu();
    void showMenu();
    void refreshScreen();
    void onSelectItem(final int p0, final boolean p1);
    void replyChat(final String p0, final int p1);
    void onCommandResult(final int p0, final String p1);
    void addChatLog(final ItemList p0);
    void inviteClanMembers(final ItemList p0);
    void requestPlayerInfo(final int p0);
    void appendChatLine(final LabelInfo2 p0);
    void showMessage(final String p0);
    void confirmDownload(final String p0);
    void showError(final String p0);
    void swapSlot(final int p0, final byte p1);
    void showDialog(final String p0, final String p1, final byte p2);
    void resetRoom();
}
