/*
 * Holds one inbox message and a static list, messages, of at most 20 of them. addMessage replaces
 * an entry with the same messageId and, while scanning, drops entries whose read count has reached
 * their limit. Otherwise it adds the new message at the front or the end. draw renders one row,
 * with a font chosen by state and selection and, for kind 0, an age label.
 */
package tab_1;

public final class ChatMessage {
	public int messageId;
	public String text;
	public int kind;
	public int senderId;
	/**
	 * draw subtracts it from the current time in seconds, so it holds epoch seconds.
	 */
	public long time;
	public byte state;
	public String[] lines;
	/**
	 * A non-zero maxCount with readCount equal to it makes the next addMessage scan remove the
	 * message.
	 */
	public int maxCount;
	public int readCount;
	public byte flag;
	public String[] args;
	public static MenuList messages;

	static {
		ChatMessage.messages = new MenuList("v Message");
	}

	public ChatMessage() {
	}

	public static void addMessage(final ChatMessage message, final int insertMode,
			final boolean checked) {
		for (int messageIndex = 0; messageIndex < ChatMessage.messages.size(); ++messageIndex) {
			final ChatMessage chatMessage = (ChatMessage) ChatMessage.messages.elementAt(messageIndex);
			// A matching id swaps in the new object: with checked it moves to the front, otherwise
			// it keeps its index. The scan ends there, so the size is unchanged and later entries
			// are not pruned.
			if (chatMessage.messageId == message.messageId) {
				final ChatMessage existing = message;
				ChatMessage.messages.removeElement(chatMessage);
				if (!checked) {
					ChatMessage.messages.insertElementAt(existing, messageIndex);
					return;
				}
				ChatMessage.messages.insertElementAt(existing, 0);
				return;
			}
			if (chatMessage.maxCount != 0
					&& chatMessage.readCount == chatMessage.maxCount) {
				ChatMessage.messages.removeElement(chatMessage);
				// Stepping back keeps the next entry, which slid into this index, from being
				// skipped.
				--messageIndex;
			}
		}
		// insertMode -1 appends and any other value puts the message first; past 20 entries the
		// last one is removed.
		if (insertMode == -1) {
			ChatMessage.messages.addElement(message);
		} else {
			ChatMessage.messages.insertElementAt(message, 0);
		}
		if (ChatMessage.messages.size() > 20) {
			final MenuList vMsg = ChatMessage.messages;
			vMsg.removeElementAt(vMsg.size() - 1);
		}
	}

	public final void draw(final ScaledGraphics scaledGraphics, final int posX,
			final int posY, final boolean selectedFlag) {
		// States 0, 1 and 2 each pick their own font, other states keep the plain title font, and
		// selection always uses the highlight font.
		FontRenderer font = !selectedFlag ? Fonts.plainTitleFont : Fonts.highlightFont;
		if (this.state == 0) {
			font = (!selectedFlag ? Fonts.primary : Fonts.highlightFont);
		} else if (this.state == 1) {
			font = (!selectedFlag ? Fonts.secondary : Fonts.highlightFont);
		} else if (this.state == 2) {
			font = (!selectedFlag ? Fonts.tertiary : Fonts.highlightFont);
		}
		if (this.kind == 0) {
			font.drawString(scaledGraphics, this.text, posX + 3, posY + 1, 0, selectedFlag ? Fonts.plainTitleFont : null);
			if (this.flag == 0) {
				FontRenderer otherFont;
				if (!selectedFlag) {
					otherFont = Fonts.plainSmallFont;
				} else {
					otherFont = Fonts.highlightSmallFont;
				}
				// Only the first wrapped line shows, with an ellipsis when more lines exist, so
				// kind 0 needs lines to have at least one element.
				otherFont.drawString(scaledGraphics,
						new StringBuffer(String.valueOf(this.lines[0])).append(
								(this.lines.length > 1) ? "..." : "").toString(),
						posX + 3, posY + 11, 0);
			} else {
				FontRenderer otherFont;
				if (!selectedFlag) {
					otherFont = Fonts.plainSmallFont;
				} else {
					otherFont = Fonts.highlightSmallFont;
				}
				otherFont.drawString(scaledGraphics,
						new StringBuffer(String.valueOf(this.lines[0])).append(
								(this.lines.length > 1) ? "..." : "").toString(),
						posX + 3, posY + 11, 0);
			}
			FontRenderer timeFont = selectedFlag ? Fonts.highlightSmallFont : Fonts.dimSmallFont;
			// The age in seconds is split with strict thresholds. 3700 s gives 61 min, then 1 h 1
			// min, shown as 1h1'. Exactly 3600 s stays 60 min. 90000 s gives 25 h, then 1 day 1 h,
			// shown as 1d1h.
			int testTime = (int) (System.currentTimeMillis() / 1000L - this.time);
			int totalMin = 0;
			if (testTime > 60) {
				totalMin = testTime / 60;
			}
			int totalHour = 0;
			if (totalMin > 60) {
				totalHour = totalMin / 60;
				totalMin %= 60;
			}
			int totalDay = 0;
			if (totalHour > 24) {
				totalDay = totalHour / 24;
				totalHour %= 24;
			}
			String timeText = "";
			if (totalDay > 0) {
				timeText = new StringBuffer(String.valueOf(timeText)).append(totalDay).toString();
				timeText = new StringBuffer(String.valueOf(timeText)).append("d").toString();
				timeText = new StringBuffer(String.valueOf(timeText)).append(totalHour).append("h").toString();
			} else if (totalHour > 0) {
				timeText = new StringBuffer(String.valueOf(timeText)).append(totalHour).toString();
				timeText = new StringBuffer(String.valueOf(timeText)).append("h").toString();
				timeText = new StringBuffer(String.valueOf(timeText)).append(totalMin).append("'").toString();
			} else {
				// An age under a minute still reads as 1, so the label never shows 0.
				if (totalMin == 0) {
					totalMin = 1;
				}
				timeText = new StringBuffer(String.valueOf(timeText)).append(totalMin).toString();
				timeText = new StringBuffer(String.valueOf(timeText)).append("ph").toString();
			}
			timeFont.drawString(scaledGraphics,
					String.valueOf(String.valueOf(
							new StringBuffer(String.valueOf(timeText)).append(" ").append(Strings.agoSuffix()))),
					posX + tab_1.coreLG.Game.panel.viewWidth - 3, posY + 1, 1);
		}
		// Kind 2 shows the title and the system message text; kinds other than 0 and 2 draw
		// nothing.
		if (this.kind == 2) {
			font.drawString(scaledGraphics, this.text, posX + 3, posY + 1, 0);
			((selectedFlag ? Fonts.highlightSmallFont : Fonts.noteSmallFont)).drawString(scaledGraphics,
					Strings.systemMessageText(), posX + 3, posY + 11, 0);
		}
	}
}
