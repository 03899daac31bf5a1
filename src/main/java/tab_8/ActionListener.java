/*
 * Lists the callbacks that network and UI code invokes for screen changes, room, chat and invite
 * events, and dialogs; ActionHandler implements them all.
 */
package tab_8;

public interface ActionListener {
    void saveAccount();

    void showNotice(String text);

    void openRegister();

    void openLogin();

    void openLobby();

    void handleSelect(int id, boolean selected);

    void sendPrivateChat(String text, int targetId);

    void handleReply(int id, String text);

    void updateRoomList(ItemList list);

    void inviteMembers(ItemList list);

    void sendRequest(int id);

    void appendChat(ItemData message);

    void showText(String message);

    void confirmDownload(String url);

    /**
     * ActionHandler treats the second argument as a url and the byte as the dialog type.
     */
    void showDialog(String title, String message, byte type);

    void showInfo(String message);

    void swapSlot(int id, byte newIndex);

    void refreshRoom();
}
