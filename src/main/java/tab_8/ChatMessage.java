/*
 * Holds one inbox message and the shared list of recent messages, at most 20 long. addMessage
 * merges by id and prunes fully read entries, and draw renders one row with a font chosen by kind
 * and focus.
 */
package tab_8;

public final class ChatMessage {
    public int id;
    public int type;
    public int time;
    public String content;
    public long timestamp;
    public String[] lines;
    public byte flag;
    public byte kind;
    public int readCount;
    public int totalCount;
    public String[] extraLines;
    /**
     * Shared list, newest first when inserted at the front, capped at 20 by addMessage.
     */
    public static ItemList messages = new ItemList("v Message");

    /**
     * A message with an id already present replaces that entry, in the same place when grouped is
     * false or at the front when true, and the method returns without the cap check.
     */
    public static void addMessage(ChatMessage message, int mode, boolean grouped) {
        for (int i = 0; i < messages.size(); ++i) {
            ChatMessage existing = (ChatMessage) messages.elementAt(i);
            if (existing.id == message.id) {
                ChatMessage copy = message;
                messages.removeElement(existing);
                if (!grouped) {
                    messages.insertElementAt(copy, i);
                } else {
                    messages.insertElementAt(copy, 0);
                }
                return;
            }
            // Entries ahead of a match with a nonzero totalCount equal to readCount are fully read
            // and dropped; the index steps back so the element that shifts into that slot is still
            // checked.
            if (existing.totalCount != 0 && existing.readCount == existing.totalCount) {
                messages.removeElement(existing);
                --i;
            }
        }
        // A new id is appended when mode is -1 and put at the front otherwise, after which the
        // last entry is dropped if the list passed 20.
        if (mode == -1) {
            messages.addElement(message);
        } else {
            messages.insertElementAt(message, 0);
        }
        if (messages.size() > 20) {
            messages.removeElementAt(messages.size() - 1);
        }
    }

    public final void draw(Graphics2 gfx, int x, int y, boolean focused) {
        // Focused rows always use focusedFont; otherwise kinds 0 to 2 pick their own font and any
        // other kind keeps defaultFont.
        Fonts normal = !focused ? Fonts.defaultFont : Fonts.focusedFont;
        if (kind == 0) {
            normal = !focused ? Fonts.kindZeroFont : Fonts.focusedFont;
        } else if (kind == 1) {
            normal = !focused ? Fonts.kindOneFont : Fonts.focusedFont;
        } else if (kind == 2) {
            normal = !focused ? Fonts.kindTwoFont : Fonts.focusedFont;
        }
        if (type == 0) {
            normal.drawWithShadow(gfx, content, x + 3, y + 1, 0, focused ? Fonts.defaultFont : null);
            // The preview is the first of lines, followed by "..." when more lines follow; lines
            // must hold at least one entry.
            String previewLine = new StringBuffer(String.valueOf(lines[0])).append(lines.length > 1 ? "..." : "").toString();
            if (flag == 0) {
                (focused ? Fonts.focusedSmallFont : Fonts.previewFont).drawString(gfx, previewLine, x + 3, y + 11, 0);
            } else {
                (focused ? Fonts.focusedSmallFont : Fonts.previewFont).drawString(gfx, previewLine, x + 3, y + 11, 0);
            }
            Fonts timeFont = !focused ? Fonts.timeFont : Fonts.focusedSmallFont;
            // The value here is whole seconds since time; each step below divides it again. For
            // example, 7500 gives hours 125, then remainingMinutes 2 and hours 5, so the text
            // reads "2h5'".
            int minutes = (int) (System.currentTimeMillis() / 1000L - time);
            int hours = 0;
            if (minutes > 60) {
                hours = minutes / 60;
            }
            int remainingMinutes = 0;
            if (hours > 60) {
                remainingMinutes = hours / 60;
                hours %= 60;
            }
            int days = 0;
            if (remainingMinutes > 24) {
                days = remainingMinutes / 24;
                remainingMinutes %= 24;
            }
            String timeText = "";
            if (days > 0) {
                timeText = new StringBuffer(String.valueOf(timeText)).append(days).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("d").toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append(remainingMinutes).append("h").toString();
            } else if (remainingMinutes > 0) {
                timeText = new StringBuffer(String.valueOf(timeText)).append(remainingMinutes).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("h").toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append(hours).append("'").toString();
            } else {
                // Under one step the count is raised to 1, so 30 seconds reads "1ph".
                if (hours == 0) {
                    hours = 1;
                }
                timeText = new StringBuffer(String.valueOf(timeText)).append(hours).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("ph").toString();
            }
            timeText = new StringBuffer(String.valueOf(timeText)).append(" ").append(Strings.agoLabel()).toString();
            // The age text is anchored near the social screen's clip width, 3 pixels in from the
            // right edge of the row.
            timeFont.drawString(gfx, timeText, x + tab_8.coreLG.GameCore.socialScreen.clipWidth - 3, y + 1, 1);
        }
        // Type 2 rows show the content and a fixed notice line instead of a preview and an age.
        if (type == 2) {
            normal.drawString(gfx, content, x + 3, y + 1, 0);
            (focused ? Fonts.focusedSmallFont : Fonts.noticeFont).drawString(gfx, Strings.noticeText(), x + 3, y + 11, 0);
        }
    }
}
