/*
 * Keeps one shared list of chat messages, each drawn as one row with a status-dependent font.
 * addMessage updates the static list that draw's rows come from. It replaces an entry with the
 * same messageId in place or moves it to the top. Otherwise it adds the new entry at one end and
 * keeps the list at no more than 20 entries. While it scans, it also drops entries whose
 * replyCount has reached a nonzero maxReplies.
 */
package tab_4;

public final class ChatMessage {
    public int messageId;
    public int type;
    public int subType;
    public String content;
    public byte status;
    public byte flags;
    public long timestamp;
    public String[] lines;
    public String[] attachments;
    public int replyCount;
    public int maxReplies;
    /**
     * Shared static list used by addMessage. Its order is the display order.
     */
    public static ItemList messages;
    
    static {
        ChatMessage.messages = new ItemList("v Message");
    }
    
    public static void addMessage(final ChatMessage chatMessage, final int position, final boolean toTop) {
        for (int i = 0; i < ChatMessage.messages.size(); ++i) {
            final ChatMessage existing;
            // A match replaces the old entry and returns at once, so the 20-entry cap below is not
            // applied on this path.
            if ((existing = (ChatMessage)ChatMessage.messages.elementAt(i)).messageId == chatMessage.messageId) {
                ChatMessage.messages.removeElement(existing);
                if (!toTop) {
                    ChatMessage.messages.insertElementAt(chatMessage, i);
                    return;
                }
                ChatMessage.messages.insertElementAt(chatMessage, 0);
                return;
            }
            else {
                // Entries with maxReplies of 0 are never pruned. An entry is pruned only once
                // replyCount equals a nonzero maxReplies.
                if (existing.maxReplies == 0 || existing.replyCount != existing.maxReplies) {
                    continue;
                }
                ChatMessage.messages.removeElement(existing);
            }
        }
        // Only -1 appends at the end. Any other position value inserts at the front, and is not
        // used as an index.
        if (position == -1) {
            ChatMessage.messages.addElement(chatMessage);
        }
        else {
            ChatMessage.messages.insertElementAt(chatMessage, 0);
        }
        // At most one entry is removed, the last one. The list stays at 20 as long as each insert
        // adds one.
        if (ChatMessage.messages.size() > 20) {
            ChatMessage.messages.removeElementAt(ChatMessage.messages.size() - 1);
        }
    }
    
    public final void draw(final Graphics2 g, final int x, final int y, final boolean selected) {
        Font2 font;
        if (!selected) {
            font = Font2.normalFont;
        }
        else {
            font = Font2.selectedFont;
        }
        // Status 0 to 2 replaces the font chosen from selected. Any other status keeps the plain
        // normal or selected font.
        if (this.status == 0) {
            font = (selected ? Font2.selectedFont : Font2.statusFont);
        }
        else if (this.status == 1) {
            font = (selected ? Font2.selectedFont : Font2.statusFontAlt);
        }
        else if (this.status == 2) {
            font = (selected ? Font2.selectedFont : Font2.warnFont);
        }
        if (this.type == 0) {
            font.drawStringWithShadow(g, this.content, x + 3, y + 1, 0, selected ? Font2.normalFont : null);
            Font2 previewFont;
            if (this.flags == 0) {
                previewFont = (selected ? Font2.highlightFont : Font2.textFont);
            }
            else {
                previewFont = (selected ? Font2.highlightFont : Font2.textFont);
            }
            // Type 0 needs lines to have at least one element. Only the first line is shown, with
            // "..." added when there are more.
            final String preview = String.valueOf(this.lines[0]) + ((this.lines.length > 1) ? "..." : "");
            previewFont.drawString(g, preview, x + 3, y + 11, 0);
            final Font2 timeFont = selected ? Font2.highlightFont : Font2.timeFont;
            // elapsed time split into minutes, hours and days
            int seconds = (int)(System.currentTimeMillis() / 1000L - this.timestamp);
            int minutes = 0;
            // The comparisons are strict, so 60 seconds still shows as 1 minute and exactly 60
            // minutes shows as "60ph". Example: 4000 seconds gives 66 minutes, then 1 hour and 6
            // minutes, so "1h6'".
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
            String timeText = "";
            if (days > 0) {
                timeText = timeText + days + "d" + hours + "h";
            }
            else if (hours > 0) {
                timeText = timeText + hours + "h" + minutes + "'";
            }
            else {
                // Anything under a minute is shown as 1 so the label never reads zero.
                if (minutes == 0) {
                    minutes = 1;
                }
                timeText = timeText + minutes + "ph";
            }
            // Placed 3 pixels in from the tab panel's width, on the same row as the content.
            timeFont.drawString(g, String.valueOf(timeText) + " " + Strings.agoLabel(), x + GameCore.tabPanel.panelWidth - 3, y + 1, 1);
        }
        // Type 2 rows show the content with a fixed subtitle. Other types besides 0 and 2 draw
        // nothing.
        if (this.type == 2) {
            font.drawString(g, this.content, x + 3, y + 1, 0);
            (selected ? Font2.highlightFont : Font2.subFont).drawString(g, Strings.messageSubtitle(), x + 3, y + 11, 0);
        }
    }
}
