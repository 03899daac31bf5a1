/*
 * Callbacks that game logic invokes for player flags, scripts, alerts, popups, slot swaps, chat
 * and clan lists, lookups, download prompts, dialogs, saved credentials and session pause and
 * resume. ActionHandler implements every method by routing to screens, static game state or the
 * network.
 */
package tab_3;

public interface ActionCallbacks {

    public void setFlag(int targetId, boolean b);

    public void runScript(String s);

    public void showAlert(String message);

    public void showPopup(String msg, int meId);

    public void swapSlots(int targetId, byte b);

    public void refreshChat();

    public void confirmAction(int npcId, String npcMsg);

    public void showMessage(String m);

    public void appendChatLine(ItemRecord ir);

    public void addChatMessages(MenuList ml);

    public void handleClanList(MenuList ml);

    public void requestLookup(int id);

    public void showDownloadPrompt(String url);

    public void showDialog(String msg, String content, byte type);

    public void saveCredentials();

    public void clearSession();

    public void pauseSession();

    public void resumeSession();
}
