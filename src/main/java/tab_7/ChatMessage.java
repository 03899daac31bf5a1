/*
 * Keeps a shared, static list of message entries and draws one entry as a list row. insertMessage
 * is the only writer shown for that list: it replaces an entry with the same messageId or adds a
 * new one, then trims the list to twenty. draw reads the entry's own fields. It picks a font from
 * style and selection, then renders one of two row layouts. Kind 0 shows title, preview and
 * elapsed time; kind 2 shows title and a system label.
 */
package tab_7;

public final class ChatMessage {

    public int messageId;
    public int kind;
    public String text;
    public int sequence;
    public byte style;
    public byte flag;
    public String[] lines;
    public long timestamp;
    public int current;
    public int limit;
    public String[] names;
    /**
     * Shared by every instance; insertMessage keeps it at no more than 20 entries once an insert
     * that adds an entry finishes.
     */
    public static ItemList messages = new ItemList("v Message");

    /**
     * A matching messageId wins over position: the old entry is swapped out in place, or moved to
     * the front when atTop is set, and the method returns without trimming. Otherwise the new
     * entry goes at the end when position is -1, and at the front for any other value.
     */
    public static void insertMessage(ChatMessage message, int position, boolean atTop) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage existing;
            if ((existing = (ChatMessage) messages.elementAt(i)).messageId == message.messageId) {
                messages.removeElement(existing);
                if (!atTop) {
                    messages.insertElementAt(message, i);
                } else {
                    messages.insertElementAt(message, 0);
                }
                return;
            }
            // While scanning, an entry whose nonzero limit has been reached by current is dropped;
            // a limit of 0 means the entry is never dropped here.
            if (existing.limit != 0 && existing.current == existing.limit) {
                messages.removeElement(existing);
            }
        }
        if (position == -1) {
            messages.addElement(message);
        } else {
            messages.insertElementAt(message, 0);
        }
        // Only one surplus entry is removed, from the tail, so an insert that adds an entry to a
        // full list of 20 ends back at 20.
        if (messages.size() > 20) {
            messages.removeElementAt(messages.size() - 1);
        }
    }

    public final void draw(ScaledGraphics graphics, int x, int y, boolean selected) {
        // Style values other than 0, 1 and 2 keep this default font.
        FontRenderer font = !selected ? FontRenderer.fontDefault : FontRenderer.fontSelected;
        if (style == 0) {
            font = !selected ? FontRenderer.fontNormal : FontRenderer.fontSelected;
        } else if (style == 1) {
            font = !selected ? FontRenderer.fontAlt : FontRenderer.fontSelected;
        } else if (style == 2) {
            font = !selected ? FontRenderer.fontSpecial : FontRenderer.fontSelected;
        }
        if (kind == 0) {
            font.drawString(graphics, text, x + 3, y + 1, 0, selected ? FontRenderer.fontDefault : null);
            if (flag == 0) {
                FontRenderer renderer3 = selected ? FontRenderer.fontSelectedSmall : FontRenderer.fontPreview;
                // Needs lines to be non-null with at least one element; "..." marks that more
                // lines follow.
                renderer3.drawString(graphics, new StringBuffer(String.valueOf(lines[0])).append(lines.length > 1 ? "..." : "").toString(), x + 3, y + 11, 0);
            } else {
                FontRenderer renderer3 = selected ? FontRenderer.fontSelectedSmall : FontRenderer.fontPreview;
                renderer3.drawString(graphics, new StringBuffer(String.valueOf(lines[0])).append(lines.length > 1 ? "..." : "").toString(), x + 3, y + 11, 0);
            }
            FontRenderer timeRenderer = !selected ? FontRenderer.fontTime : FontRenderer.fontSelectedSmall;
            // Treats timestamp as seconds, matching the milliseconds-to-seconds division of the
            // clock.
            int elapsedSec = (int) (System.currentTimeMillis() / 1000L - timestamp);
            int elapsedMin = 0;
            // Strictly greater than 60, so exactly 60 seconds still counts as 0 minutes, and then
            // 1 minute below.
            if (elapsedSec > 60) elapsedMin = elapsedSec / 60;
            int elapsedHour = 0;
            // Only more than 60 minutes gives hours. 3700 s gives 61 minutes, then 1 hour and 1
            // minute, shown as "1h1'". Exactly 60 minutes stays in the minute branch as "60ph".
            if (elapsedMin > 60) {
                elapsedHour = elapsedMin / 60;
                elapsedMin %= 60;
            }
            int elapsedDay = 0;
            // Likewise, 53 hours becomes 2 days and 5 hours, shown as "2d5h"; minutes are not
            // shown in that case.
            if (elapsedHour > 24) {
                elapsedDay = elapsedHour / 24;
                elapsedHour %= 24;
            }
            String timeStr = "";
            if (elapsedDay > 0) {
                String daySuffix = new StringBuffer(String.valueOf(timeStr)).append(elapsedDay).toString();
                timeStr = new StringBuffer(String.valueOf(daySuffix)).append("d").toString();
                daySuffix = timeStr;
                timeStr = new StringBuffer(String.valueOf(daySuffix)).append(elapsedHour).append("h").toString();
            } else if (elapsedHour > 0) {
                String hourSuffix = new StringBuffer(String.valueOf(timeStr)).append(elapsedHour).toString();
                timeStr = new StringBuffer(String.valueOf(hourSuffix)).append("h").toString();
                hourSuffix = timeStr;
                timeStr = new StringBuffer(String.valueOf(hourSuffix)).append(elapsedMin).append("'").toString();
            } else {
                // A fresh message (under about a minute) is shown as 1 rather than 0.
                if (elapsedMin == 0) {
                    elapsedMin = 1;
                }
                String minSuffix = new StringBuffer(String.valueOf(timeStr)).append(elapsedMin).toString();
                timeStr = new StringBuffer(String.valueOf(minSuffix)).append("ph").toString();
            }
            String timeText = new StringBuffer(String.valueOf(timeStr)).append(" ").append(Strings.agoText()).toString();
            // Positioned from the shared list panel's width, 3 pixels in from the row's right
            // side, using anchor argument 1.
            timeRenderer.drawString(graphics, timeText, x + tab_7.coreLG.GameCore.listPanel.panelWidth - 3, y + 1, 1);
        }
        if (kind == 2) {
            font.drawString(graphics, text, x + 3, y + 1, 0);
            (selected ? FontRenderer.fontSelectedSmall : FontRenderer.fontNotice).drawString(graphics, Strings.systemText(), x + 3, y + 11, 0);
        }
    }
}
