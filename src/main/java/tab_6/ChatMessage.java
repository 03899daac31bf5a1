/*
 * Holds one inbox or notice entry and the shared list of them. add keeps messageList keyed by id,
 * at most 20 long, and prunes finished entries. draw renders one entry as a list row: type 0 shows
 * a title, a one-line preview and an age label, and type 2 shows a title and a hint.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class ChatMessage {

    public long timestamp;
    public byte style;
    public String text;
    public int type;
    public byte status;
    public String[] lines;
    public int progress;
    public int maxProgress;
    public int time;
    public String[] subLines;
    public int id;
    public static ObjectList messageList = new ObjectList("v Message");

    /**
     * Scans for an entry with the same id. If one is found, the new message replaces it in place,
     * or moves to the front when flag is true, and the method returns without applying the size
     * cap. Entries passed on the way whose progress has reached a nonzero maxProgress are dropped,
     * and i steps back so the next entry is not skipped. A new id is appended when pos is -1 and
     * put at the front for any other pos.
     */
    public static void add(ChatMessage msg, int pos, boolean flag) {
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessage existing = (ChatMessage) messageList.elementAt(i);
            if (existing.id == msg.id) {
                messageList.removeElement(existing);
                if (!flag) {
                    messageList.insertElementAt(msg, i);
                } else {
                    messageList.insertElementAt(msg, 0);
                }
                return;
            }

            if (existing.maxProgress != 0 && existing.progress == existing.maxProgress) {
                messageList.removeElement(existing);
                i--;
            }
        }

        if (pos == -1) {
            messageList.addElement(msg);
        } else {
            messageList.insertElementAt(msg, 0);
        }

        // Trims to 20 by removing the last element; when a new message was appended to a full
        // list, that removed element is the new message itself.
        if (messageList.size() > 20) {
            messageList.removeElementAt(messageList.size() - 1);
        }
    }

    public final void draw(Graphics2 g, int x, int y, boolean selected) {
        // Styles 0 to 2 pick their own unselected font, and other styles keep the default; a
        // selected row always uses the highlight font.
        Fonts font = !selected ? Fonts.font : Fonts.fontHighlight;
        if (style == 0) {
            font = !selected ? Fonts.fontA : Fonts.fontHighlight;
        } else if (style == 1) {
            font = !selected ? Fonts.fontB : Fonts.fontHighlight;
        } else if (style == 2) {
            font = !selected ? Fonts.fontC : Fonts.fontHighlight;
        }

        if (type == 0) {
            font.draw(g, text, x + 3, y + 1, 0, selected ? Fonts.font : null);
            if (status == 0) {
                (selected ? Fonts.fontSelected : Fonts.fontDim).draw(g,
                        lines[0] + (lines.length > 1 ? "..." : ""), x + 3, y + 11, 0);
            } else {
                (selected ? Fonts.fontSelected : Fonts.fontDim).draw(g,
                        lines[0] + (lines.length > 1 ? "..." : ""), x + 3, y + 11, 0);
            }

            Fonts timeFont = !selected ? Fonts.fontTime : Fonts.fontSelected;
            // Age in whole seconds, which treats timestamp as seconds. Each unit rolls over only
            // when it exceeds its limit. For example, 3725 s gives 62 minutes, then 1 hour and 2
            // minutes, shown as 1h2'. 90000 s gives 25 hours, then 1d1h. Anything up to 60 seconds
            // shows as 1ph.
            int seconds = (int) (System.currentTimeMillis() / 1000L - timestamp);
            int minutes = 0;
            if (seconds > 60) {
                minutes = seconds / 60;
            }
            int hours = 0;
            if (minutes > 60) {
                hours = minutes / 60;
                minutes %= 60;
            }
            int days = 0;
            if (hours > 24) {
                days = hours / 24;
                hours %= 24;
            }

            String timeStr = "";
            if (days > 0) {
                timeStr = new StringBuffer().append(timeStr).append(days).toString();
                timeStr = new StringBuffer().append(timeStr).append("d").toString();
                timeStr = new StringBuffer().append(timeStr).append(hours).append("h").toString();
            } else if (hours > 0) {
                timeStr = new StringBuffer().append(timeStr).append(hours).toString();
                timeStr = new StringBuffer().append(timeStr).append("h").toString();
                timeStr = new StringBuffer().append(timeStr).append(minutes).append("'").toString();
            } else {
                if (minutes == 0) {
                    minutes = 1;
                }
                timeStr = new StringBuffer().append(timeStr).append(minutes).toString();
                timeStr = new StringBuffer().append(timeStr).append("ph").toString();
            }

            // Anchored at x plus the action menu's listWidth, so the age lines up with the row's
            // right edge.
            timeFont.draw(g, new StringBuffer().append(timeStr).append(" ").append(Strings.timeSuffix()).toString(),
                    x + ImageLoader.actionMenu.listWidth - 3, y + 1, 1);
        }

        // Type 2 rows show the title and a fixed hint in place of a preview and age.
        if (type == 2) {
            font.draw(g, text, x + 3, y + 1, 0);
            (selected ? Fonts.fontSelected : Fonts.fontSubtle).draw(g, Strings.messageHint(), x + 3, y + 11, 0);
        }
    }
}
