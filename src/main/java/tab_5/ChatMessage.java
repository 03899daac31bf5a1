/*
 * Keeps one chat entry, a list of entries shared through the static messages field, and the
 * drawing of one entry as a list row. insertMessage puts a message with an existing messageId in
 * place of the old entry, at the old entry's index or at the front. While scanning, it drops
 * entries whose count has reached a nonzero maxCount. Otherwise it adds the message at the end or
 * the front, then trims the list back to 20. draw picks a font from flagB and the selection state,
 * then writes the sender, a preview line and, for type 0, the entry's age measured from timestamp.
 */
package tab_5;

///////////////////////////////////////////////////////////////////////////
public final class ChatMessage {
///////////////////////////////////////////////////////////////////////////

    public int messageId;
    public String sender;
    public String[] lines;
    public int type;
    public int time;
    /**
     * Static, so every instance and insertMessage work on this one list.
     */
    public static ItemList messages =
            new ItemList("v Message");
    public byte flagA;
    public byte flagB;
    /**
     * Taken as seconds, since draw subtracts it from the current time divided by 1000.
     */
    public long timestamp;
    public int count;
    /**
     * When this is nonzero and equal to count, insertMessage removes the entry as it scans past
     * it.
     */
    public int maxCount;
    public String[] extraLines;

    /**
     * direction -1 appends a new message at the end, and any other value puts it first. replace
     * only matters when an entry with the same messageId exists: true moves the message to the
     * front, false keeps the old index.
     */
    public static void insertMessage(ChatMessage message, int direction, boolean replace)
    {
        for(int index = 0; index < messages.size(); index++)
        {
            ChatMessage last;
            if((last = (ChatMessage)messages.elementAt(index)).messageId ==
                    message.messageId)
            {
                ChatMessage redundant = message;
                messages.removeElement(last);
                if(!replace)
                    messages.insertElementAt(redundant, index);
                else
                    messages.insertElementAt(redundant, 0);
                // Returning here skips the size trim, because one entry was swapped for another
                // and the list did not grow.
                return;
            }

            if(last.maxCount != 0 && last.count == last.maxCount)
                messages.removeElement(last);
        }

        if(direction == -1)
        {
            messages.addElement(message);
        } else
        {
            messages.insertElementAt(message, 0);
        }

        // Only one element goes, so the cap of 20 holds as long as the list was within it before
        // the call.
        if(messages.size() > 20)
            messages.removeElementAt(messages.size() - 1);
    }



    public final void draw(Graphics2 g, int x, int y, boolean selected)
    {
        Fonts font = Fonts.nameFont;
        if(!selected)
            font = Fonts.nameFont;
        else
            font = Fonts.selectedFont;

        // flagB values 0, 1 and 2 pick a rank font, any other value keeps the name font, and
        // selection swaps in selectedFont either way.
        if(this.flagB == 0) {
            font = Fonts.firstRankFont;
            if(!selected)
                font = Fonts.firstRankFont;
            else  font = Fonts.selectedFont;
        } else if(flagB == 1) {
            font = Fonts.secondRankFont;
            if(!selected)
                font = Fonts.secondRankFont;
            else  font = Fonts.selectedFont;
        } else if(flagB == 2) {
            font = Fonts.thirdRankFont;
            if(!selected)
                font = Fonts.thirdRankFont;
            else  font = Fonts.selectedFont;
        }

        if(type == 0) {
            font.drawStringBorder(g, sender, x + 3, y + 1, 0, selected?Fonts.nameFont:null);  // draw name
            // Only the first line is shown, with an ellipsis when more lines follow.
            if(flagA == 0) {
                (selected?Fonts.selectedTextFont:Fonts.previewFont).drawString(g, lines[0] + (lines.length>1?"...":""), x + 3, y + 11, 0);
            } else {
                (selected?Fonts.selectedTextFont:Fonts.previewFont).drawString(g, lines[0] + (lines.length>1?"...":""), x + 3, y + 11, 0);
            }

            // Seconds since timestamp, each later step carries the value up only when it is
            // strictly over its limit.
            int hour = (int) (System.currentTimeMillis() / 1000L - timestamp);
            Fonts title = Fonts.timeFont;
            if(!selected){
                title = Fonts.timeFont;
            }  else  title = Fonts.selectedTextFont;
            int min = 0;
            if(hour > 60)
            {
                min = hour / 60;
            }
            int day = 0;
            if(min > 60)
            {
                day = min / 60;
                min %= 60;
            }
            int month = 0;
            if(day > 24)
            {
                month = day / 24;
                day %= 24;
            }
            String am = "";
            String timeText;
            // For 4000 seconds, min becomes 66, then day 1 and min 6, so the text is 1h6'. For
            // 90000 seconds, month is 1 and day is 1, giving 1d1h.
            if(month > 0)
            {
                timeText = new StringBuffer(String.valueOf(am)).append(month).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("d").toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append(day).append("h").toString();
            } else if(day > 0)
            {
                timeText = new StringBuffer(String.valueOf(am)).append(day).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("h").toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append(min).append("'").toString();
            } else
            {
                // At 60 seconds or less, min is still 0 and is shown as 1, so the label never
                // reads zero.
                min = min == 0 ? 1 : min;
                timeText = new StringBuffer(String.valueOf(am)).append(min).toString();
                timeText = new StringBuffer(String.valueOf(timeText)).append("ph").toString();
            }
            // time label, right-aligned
            title.drawString(g, new StringBuffer(String.valueOf(timeText)).append(" ").append(Strings.timeSuffix()).toString(), x + GameCanvas.itemMenu.listWidth - 3, y + 1, 1);
        }
        // type 2 rows show no age, and their second line is a fixed preview string rather than the
        // message lines.
        if(type == 2) {
            font.drawString(g, sender, x + 3, y + 1, 0); // draw name
            (selected?Fonts.selectedTextFont:Fonts.hintFont).drawString(g, Strings.messagePreview(), x + 3, y + 11, 0);
        }
    }

}
