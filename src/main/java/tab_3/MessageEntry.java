/*
 * Message record that paints itself as a list row. A static list of at most 20 entries is kept by
 * addToList, which replaces entries with a matching id and prunes fully read ones.
 */
package tab_3;

import tab_3.coreLG.ScreenManager;

public final class MessageEntry {

    public int messageId;
    public String text;
    public int senderId;
    public byte status;
    public int maxCount;
    public long sentTime;
    public int timestamp;
    public String[] lines;
    public int readCount;
    public String[] extraLines;
    public byte kind;

    /**
     * The font comes from status 0, 1 or 2; any other status uses the regular font. A senderId of
     * 0 draws the title, the first line and the elapsed time. A senderId of 2 draws the title and
     * a notice label. Any other senderId draws nothing.
     */
    public final void paint(Graphics2 g, int x, int y, boolean selected) {
        int lineH = 10;
        Fonts f = !selected ? Fonts.regular : Fonts.selected;
        if (status == 0) {
            f = !selected ? Fonts.mine : Fonts.selected;
        } else if (status == 1) {
            f = !selected ? Fonts.theirs : Fonts.selected;
        } else if (status == 2) {
            f = !selected ? Fonts.system : Fonts.selected;
        }
        if (senderId == 0) {
            // lines must contain at least one element. "..." is appended when more lines exist.
            f.drawStringOutlined(g, text, x + 3, y + 1, 0, selected ? Fonts.regular : (Fonts) null);
            if (kind == 0) {
                (selected ? Fonts.selectedSmall : Fonts.small).drawString(g,
                        lines[0] + ((lines.length > 1) ? "..." : ""), x + 3,
                        y + lineH + 1, 0);
            } else {
                (selected ? Fonts.selectedSmall : Fonts.small).drawString(g,
                        lines[0] + ((lines.length > 1) ? "..." : ""), x + 3,
                        y + lineH + 1, 0);
            }
            Fonts tf = !selected ? Fonts.timeSmall : Fonts.selectedSmall;
            // sentTime is in seconds, since it is subtracted from the current time divided by
            // 1000.
            int val = (int) (System.currentTimeMillis() / 1000L - sentTime);
            int mins = 0;
            // The thresholds are strict: 3700 s gives 61 min, which becomes "1h1'". 90000 s gives
            // 25 h 0 min, which becomes "1d1h". Up to 60 s gives 0 min, which is shown as 1.
            if (val > 60) {
                mins = val / 60;
            }
            int hours = 0;
            if (mins > 60) {
                hours = mins / 60;
                mins %= 60;
            }
            int days = 0;

            if (hours > 24) {
                days = hours / 24;
                hours %= 24;
            }
            String str = "";
            if (days > 0) {
                str += days;
                str += "d";
                str += hours + "h";
            } else if (hours > 0) {
                str += hours;
                str += "h";
                str += mins + "'";
            } else {
                if (mins == 0) {
                    mins = 1;
                }
                str += mins;
                str += "ph";
            }
            tf.drawString(g, str + " " + Strings.getAgoLabel(),
                    x + ScreenManager.gameMenu.listWidth - 3, y + 1, 1);
        }
        if (senderId == 2) {
            f.drawString(g, text, x + 3, y + 1, 0);
            (selected ? Fonts.selectedSmall : Fonts.small2).drawString(g,
                    Strings.getNoticeLabel(),
                    x + 3, y + lineH + 1, 0);
        }
    }

    /**
     * If an entry with the same messageId exists, it is replaced: ok moves it to the front,
     * otherwise it keeps its position. The method then returns without trimming the list.
     */
    public static void addToList(MessageEntry entry, int pos, boolean ok) {
        for (int idx = 0; idx < messages.size(); idx++) {
            MessageEntry old = (MessageEntry) messages.elementAt(idx);
            if (old.messageId == entry.messageId) {
                MessageEntry entryRef = entry;
                MessageEntry oldRef = old;
                messages.removeElement(oldRef);
                if (!ok) {
                    messages.insertElementAt(entryRef, idx);
                } else {
                    messages.insertElementAt(entryRef, 0);
                }
                return;
            }
            // drop entries that have been read completely
            if (old.maxCount != 0 && old.readCount == old.maxCount) {
                messages.removeElement(old);
                // Stepping back means the element that shifted into this index is not skipped.
                idx--;
            }
        }
        // A new entry is appended when pos is -1 and put at the front for any other value. The
        // list is then trimmed back to 20 by dropping the last entry.
        if (pos == -1) {
            messages.addElement(entry);
        } else {
            messages.insertElementAt(entry, 0);
        }
        if (messages.size() > 20) {
            messages.removeElementAt(messages.size() - 1);
        }
    }

    public static MenuList messages = new MenuList("v Message");
}
