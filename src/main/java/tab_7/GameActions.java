/*
 * Callback contract used by the game's network and UI code. ActionDispatcher implements it here,
 * so each method's effect is described there.
 */
package tab_7;

public interface GameActions {
    void saveCredentials();
    
    void runCommand(String command);
    
    void runShutdown();
    
    void runStartup();
    
    void runPause();

    void handleSelect(int id, boolean selected);

    /**
     * ActionDispatcher passes this second value on as the display time for the message.
     */
    void showMessage(String message, int id);

    void onDialogResult(int id, String data);

    void setChatList(ItemList chatList);

    void handleClanList(ItemList data);

    void requestInfo(int id);

    void receiveChatMessage(LabelInfo message);

    void showText(String text);

    void confirmDownload(String url);

    void showNotice(String text);

    void swapSlot(int id, byte slot);

    void showDialog(String text, String data, byte buttons);

    void refreshChat();
}
