/*
 * Declares the game and UI events a handler must serve. ChatActions implements it and responds by
 * opening dialogs, updating screens and sending requests.
 */
package tab_6;

/**
 * Game event callback interface.
 */
public interface GameCallbacks {

    void saveCredentials();

    void showNotice(String message);

    void closeMenu();

    void openShop();

    void openMenu();

    void onItemSelected(int itemId, boolean selected);

    void showPopup(String message, int slot);

    void handleDialogResult(int actionId, String data);

    void setItemList(ObjectList list);

    void handleList(ObjectList list);

    void onPlayerAction(int actionId);

    void addChatLine(TextInfo line);

    void showMessage(String message);

    void showDownload(String data);

    void showAlert(String message);

    void moveSlot(int fromSlot, byte toSlot);

    void showConfirm(String data, String action, byte type);

    void refreshView();
}
