package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class InventoryScreen implements ResultListener {
	public boolean active3;
	public int contentRight;
	public int itemHeight;
	public int width;
	public int height;
	private int rowHeight;
	public int pageSize;
	public int scrollY;
	private int dragStartX;
	private int dragStartY;
	private int maxScroll;
	private int[] itemPositions;
	private int scrollX;
	private static Image iconImage = Game.loadImage("/gui/icon.png");
	public static Image statImage = Game.loadImage("/gui/stat.png");
	public int menuType;
	public int categoryIndex;
	private String[][] currentItems;
	private int[] filteredIndices;
	public String[][] labels;
	private static String[][] defaultLabels;

	static {
		String[][] table = new String[][]{new String[]{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, new String[]{"Ba l\u00f4", ""}, new String[]{"H\u00e0nh", "Trang"}};
		defaultLabels = table;
	}

	private String[][] buyLabels;
	private String[][] labelsB;
	public String[][] infoRows;
	private static Image backgroundImage;
	public int itemCount;
	private Item pendingItem;
	public CardSlot[] slots;
	public CardSlot[] equipSlots;
	public MenuList bagItems;
	public MenuList altMemberList;
	public Item[] equipItems;
	public Item[] cardItems;
	private static Image bulletImage;
	public static Image iconImage2;
	public static Image cursorImage;
	public static Image alertIcon;
	public byte currentPage;
	public byte subCount;
	public static int panelWidth;
	private static int textCenterX;
	private int originX;
	private int originY;
	public int viewWidth;
	private int viewHeight;
	public InfoDialog scrollBar;
	private int selectedRow;
	private int hoverRow;
	private boolean needsRebuild;
	public boolean active;
	public boolean isMember;
	public boolean hasSelection;
	private String[][] cachedRows;
	private String titleText;
	public String title;
	private int expandHeight;
	private int animSpeed;
	private String[] statNames;
	public static Image[] icons;
	private int playerLevel;
	private int[] itemAmounts;
	private boolean dirty;
	public boolean active2;
	private MenuList optionItems;
	public ColorMenu popup;
	public MenuList detailInfo;
	private MenuList friendList;
	public MenuList questList;
	private MenuList guildList;
	private String[] lines;
	private int selectedRowHeight;
	private int layoutMaxWidth;
	public short[] statPoints;
	public byte[] flags;
	private boolean isDirty;

	public final void showBagTab() {
		this.menuType = 6;
		setLayoutMode(0);
		handleInput();
	}

	public final void showEquipTab() {
		this.menuType = 4;
		setLayoutMode(1);
		setupSystemTab();
	}

	public final void clearCaches() {
		this.menuType = 19;
		setLayoutMode(0);
		this.itemCount = 2;
		clampScroll();

		int index;
		for (index = 0; index < Boss.selectedItems.length; ++index) {
			Boss.selectedItems[index] = null;
		}

		for (index = 0; index < Boss.itemSlots.length; ++index) {
			// Empty slots are skipped, so only existing entries get their mark cleared.
			if (Boss.itemSlots[index] != null) {
				Boss.itemSlots[index].marked = false;
			}
		}
	}

	public final void showBossList() {
		this.menuType = 17;
		setLayoutMode(0);
		int bossCount = 0;

		for (int index = 0; index < MapManager.maps.size(); ++index) {
			MapFile map;
			// Only map names starting with "Boss" are counted. Room level 4 lists just those maps,
			// and every other level lists the remaining ones.
			if ((map = (MapFile) MapManager.maps.elementAt(index)).name.startsWith("Boss")) {
				++bossCount;
			}
		}

		if (RoomScreen.roomLevel != 4) {
			this.itemCount = MapManager.maps.size() - bossCount;
		} else {
			this.itemCount = bossCount;
		}

		clampScroll();
	}

	public final void showQuestList() {
		menuType = 8;
		setLayoutMode(0);
		itemCount = questList.size();
		clampScroll();
	}

	public final void showFriendList(MenuList list) {
		this.friendList = list;
		(new StringBuffer("set friend size= ")).append(list.size());
		MathUtil.init();
		this.menuType = 9;
		setLayoutMode(0);
		this.itemCount = list.size();
		clampScroll();
	}

	public static void onLoad() {
	}

	public final void openChat() {
		this.menuType = 21;
		NetworkClient.getInstance().sendChatOpen();
		// Clan info and members are only requested when the player has a clan with an id other
		// than -1.
		if (Boss.player.clan != null && Boss.player.clan.id != -1) {
			NetworkClient.getInstance().requestClanInfo();
			NetworkClient.getInstance().requestClanMembers((byte) 0);
		}

		setLayoutMode(0);
		categoryIndex = 0;
		initView();
		Boss.reset();
	}

	private CardSlot getSelectedPrimary() {
		if (this.selectedRow >= 2) {
			// Rows 0 and 1 are header rows, so slots start at row 2: selectedRow 2 maps to
			// slots[0] and the last valid row is slots.length + 1. Anything outside that range
			// returns null.
			if (this.selectedRow > this.slots.length + 1) {
				return null;
			} else {
				return this.slots[this.selectedRow - 2];
			}
		} else {
			return null;
		}
	}

	private EntryInfo getSelectedItem2() {
		if (this.selectedRow >= 2) {
			// This uses the same two-row offset as getSelectedPrimary. bagItems takes priority
			// whenever it is non-null, and altMemberList is used otherwise.
			if (this.selectedRow > (bagItems != null ? this.bagItems.size() : this.altMemberList.size()) + 1) {
				return null;
			} else {
				if (this.bagItems != null) {
					return (EntryInfo) this.bagItems.elementAt(this.selectedRow - 2);
				}

				return (EntryInfo) this.altMemberList.elementAt(this.selectedRow - 2);
			}
		} else {
			return null;
		}
	}

	private void showItemDetail(EntryInfo entry) {
		String text = (new StringBuffer("|0|1|")).append(entry.title).toString();
		String typePrefix = "\n|1|1|";
		if (entry.type == 0) {
			typePrefix = "\n|1|1|";
		}

		if (entry.type == 1) {
			typePrefix = "\n|1|1|";
		}

		if (entry.type == 2) {
			typePrefix = "\n|0|1|";
		}
		text = (new StringBuffer(String.valueOf(text))).append(typePrefix).append(EntryInfo.typeName(entry.type)).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|1|").append(entry.description).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		String fullText = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.detailLabel()).append(": ")
				.append(entry.detail).toString();
		this.setWrappedText(fullText, null);
		int[] location = new int[]{entry.mapId, entry.posX, entry.posY};
		this.pendingItem = null;
	}

	private void showQuestDetail(ChatMessage message) {
		String text = (new StringBuffer("|0|")).append(message.title).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|1|").append(EntryInfo.typeName(message.type)).toString();

		for (int index = 0; index < altMemberList.size(); ++index) {
			EntryInfo entry;
			if (message.entryId == (entry = (EntryInfo) altMemberList.elementAt(index)).id) {
				text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.linkedLabel()).append(": ")
						.append(entry.label).toString();
				int[] location = new int[]{entry.mapId, entry.posX, entry.posY};
				break;
			}
		}

		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		String fullText = text;

		for (int line = 0; line < message.lines.length; ++line) {
			fullText = (new StringBuffer(String.valueOf(fullText))).append("\n").append(message.lines[line]).toString();
		}

		this.setWrappedText(fullText, null);
	}

	private void clearSelectionMenus() {
		// Both buttons report back to this listener with action codes 2004 and 2005.
		Game.dialog.setup(Strings.confirmPrompt(), new MenuItem(Strings.acceptText(), this, 2004, null),
				new MenuItem(Strings.declineText(), this, 2005, null), 0);
		Game.dialog.show();
		if (Game.touchMode && ScaledGraphics.scale > 1) {
			Game.dialog.menu.focus();
		}

	}

	private void refreshList() {
		// Without equip slots the list is left empty and the scroll is not clamped.
		this.needsRebuild = false;
		this.itemCount = 0;
		if (this.equipSlots != null) {
			this.itemCount = this.equipSlots.length;
			this.clampScroll();
		}

	}

	public final void initView() {
		TrainingScreen.overlayShown = false;
		this.rowHeight = 24;
		MathUtil.init();
		this.itemCount = 2;
		if (Boss.player.clan != null) {
			this.isMember = true;
			this.hasSelection = false;
			this.active = false;
		} else {
			this.isMember = false;
			this.hasSelection = false;
			this.active = true;
		}

		if (Boss.player.clan != null) {
			// Clan members list every chat message below the two header rows.
			this.itemCount = ChatMessage.all.size() + 2;
		}

		this.updateLayout();
		// A value of -1 means no row is hovered or selected.
		this.hoverRow = -1;
		if (Boss.player.clan == null) {
			this.title = Strings.noClanTitle();
			NetworkClient.getInstance().setChatTarget("");
		}

		this.selectedRow = -1;
	}

	public final void updateLayout() {
		MathUtil.init();
		if (this.active) {
			// The extra 2 in each count covers the two header rows that come before the list
			// entries.
			this.itemCount = this.slots == null ? 2 : this.slots.length + 2;
			this.titleText = Strings.slotsTitle();
		} else if (this.hasSelection) {
			this.title = "";
			this.itemCount = this.altMemberList == null ? 2 : this.altMemberList.size() + 2;
			this.titleText = Strings.tasksLabel();
		} else if (this.isMember) {
			this.itemCount = ChatMessage.all.size() + 2;
			this.titleText = Strings.messagesTitle();
			this.title = "";
		}

		if (Boss.player.clan == null) {
			this.cachedRows = new String[][]{Strings.createClanRow(), Strings.joinClanRow()};
		} else if (!this.hasSelection) {
			if (this.altMemberList.size() > 1) {
				this.cachedRows = new String[][]{Strings.membersRow(), Strings.leaveRow()};
			} else {
				this.cachedRows = new String[][]{Strings.leaveRow()};
			}
		} else if (Boss.player.clanRole > 0) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow()};
		} else if (this.altMemberList.size() > 1) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow(), Strings.joinRow(), Strings.cancelRow()};
		} else {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.joinRow(), Strings.cancelRow()};
		}

		// The furthest scroll is the list height minus the viewport, floored at 0. For example, 10
		// rows of 24 with viewHeight 200 gives 240 - 200 = 40.
		this.maxScroll = this.itemCount * this.rowHeight - this.viewHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		// The saved offset for this category is restored before clamping, so an offset saved for a
		// longer list is pulled back into 0..maxScroll below.
		if (this.itemPositions != null && this.categoryIndex <= this.itemPositions.length - 1) {
			this.pageSize = this.itemPositions[this.categoryIndex];
			this.scrollY = this.pageSize;
		}

		if (this.scrollY < 0) {
			this.pageSize = 0;
			this.scrollY = 0;
		}

		if (this.scrollY > this.maxScroll) {
			this.pageSize = this.maxScroll;
			this.scrollY = this.maxScroll;
		}
	}

	public final void resetLayout() {
		MathUtil.init();
		this.title = "";
		this.itemCount = this.bagItems == null ? 2 : this.bagItems.size() + 2;
		this.titleText = Strings.tasksLabel();
		if (Boss.player.clan == null) {
			this.cachedRows = new String[][]{Strings.closeRow()};
		} else if (Boss.player.clanRole > 0) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow()};
		} else if (this.bagItems.size() > 1) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow(), Strings.joinRow(), Strings.cancelRow()};
		} else {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.joinRow(), Strings.cancelRow()};
		}

		this.pageSize = 0;
		this.scrollY = 0;
		// In touch mode nothing starts selected. Otherwise the first row starts selected.
		this.selectedRow = Game.touchMode ? -1 : 0;
		this.clampScroll();
	}

	public static void onPause() {
	}

	public final void loadStats() {
		InventoryScreen.loadItemIcons();
		this.playerLevel = MyMidlet.player.level;
		this.itemAmounts = new int[6];

		// Keep a copy of the current stat values
		for (int index = 0; index < 6; ++index) {
			this.itemAmounts[index] = this.statPoints[index];
		}

		this.menuType = 7;
		this.itemCount = this.statNames.length;
		if (!this.active3) {
			setLayoutMode(0);
			clampScroll();
		}
	}

	public final void setGuildList(MenuList list) {
		this.menuType = 15;
		setLayoutMode(0);
		this.guildList = list;
		this.itemCount = this.guildList.size();
		clampScroll();
	}

	/**
	 * This compares the item against the first equipped item of the same kind where both have
	 * stats. It returns false if there is no such match, and then item.stats is left as it was.
	 */
	private boolean applyModifiers(Item item) {
		// Find if there's already a similar item in equipment slots
		for (int i = 0; i < Boss.equippedItems.length; i++) {
			if (Boss.equippedItems[i] != null && Boss.equippedItems[i].template.kind == item.template.kind
					&& item.stats != null && Boss.equippedItems[i].stats != null) {

				// Compare stats and apply modifiers
				Stat[] newStats = item.stats;
				Stat[] oldStats = Boss.equippedItems[i].stats;

				for (int k = 0; k < newStats.length; k++) {
					for (int j = 0; j < oldStats.length; j++) {
						if (newStats[k] != null && oldStats[j] != null && newStats[k].type != null && oldStats[j].type != null) {
							if (newStats[k].type.id == oldStats[j].type.id) {
								// Same stat type, calculate modifier
								newStats[k].delta = newStats[k].value - oldStats[j].value;
								break;
							} else if (j == oldStats.length - 1) {
								// Stat not found in old item, it's new
								newStats[k].delta = newStats[k].value;
							}
						}
					}
				}

				Stat[] newStats2 = copyStats(newStats);

				for (int t = 0; t < oldStats.length; t++) {
					for (int f = 0; f < newStats.length; f++) {
						if (newStats[f] != null && oldStats[t] != null && newStats[f].type != null && oldStats[t].type != null) {
							if (oldStats[t].type.id == newStats[f].type.id) {
								break;
							} else if (f == newStats.length - 1) {
								// Stat only on the equipped item: append it as a loss
								Stat lostStat;
								(lostStat = new Stat()).type = oldStats[t].type;
								lostStat.value = oldStats[t].value;
								lostStat.delta = -1 * oldStats[t].value;
								lostStat.compareOnly = true;
								// The array is grown by one and every earlier entry is copied, so
								// each lost stat adds exactly one element at the end.
								Stat[] grown = new Stat[newStats2.length + 1];

								for (int q = 0; q < newStats2.length; ++q) {
									grown[q] = new Stat();
									grown[q].type = newStats2[q].type;
									grown[q].value = newStats2[q].value;
									grown[q].delta = newStats2[q].delta;
									grown[q].compareOnly = newStats2[q].compareOnly;
								}

								grown[grown.length - 1] = lostStat;
								newStats2 = grown;
							}
						}
					}
				}

				// A fresh copy replaces item.stats, so the stored array does not share Stat
				// objects with the working arrays.
				item.stats = copyStats(newStats2);
				return true;
			}
		}
		return false;
	}

	/**
	 * Types are compared by reference and only the first match is removed. If no type matches, the
	 * same array is returned unchanged.
	 */
	private static Stat[] removeStat(Stat[] ss, Stat s1) {
		int index = 0;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].type == s1.type) {
				index = i;
				break;
			}
			if (i == ss.length - 1) {
				return ss;
			}
		}
		Stat[] s2 = new Stat[ss.length - 1];
		for (int j = 0; j < s2.length; j++) {
			if (j < index) {
				s2[j] = ss[j];
			} else {
				s2[j] = ss[j + 1];
			}
		}
		return s2;
	}

	/**
	 * This is a per-element copy, so edits to the result do not reach the source Stat objects.
	 * Every element must be non-null.
	 */
	private static Stat[] copyStats(Stat[] stat) {
		Stat[] newStats = new Stat[stat.length];

		for (int i = 0; i < stat.length; i++) {
			(newStats[i] = new Stat()).type = stat[i].type;
			newStats[i].value = stat[i].value;
			newStats[i].delta = stat[i].delta;
			newStats[i].compareOnly = stat[i].compareOnly;
		}

		return newStats;
	}

	private void showItemStats(Item item) {
		String text = "";
		if (item.stats != null) {
			// compareOnly entries left over from an earlier comparison are dropped before
			// comparing again, so lost stats do not pile up on repeated display. Types 15, 16 and
			// 17 are kept.
			Stat[] remaining = copyStats(item.stats);
			for (int i = 0; i < item.stats.length; i++) {
				if (item.stats[i].type.id != 15 && item.stats[i].type.id != 16 && item.stats[i].type.id != 17 && item.stats[i].compareOnly) {
					remaining = removeStat(remaining, item.stats[i]);

				}
			}
			item.stats = copyStats(remaining);
			boolean compared = applyModifiers(item);
			for (int i = 0; i < item.stats.length; i++) {
				// Types 15, 16 and 17 never produce a line here.
				if (item.stats[i].type.id != 15 && item.stats[i].type.id != 16 && item.stats[i].type.id != 17) {
					String line;
					if (!compared) {
						if (!(line = item.stats[i].text()).equals("")) {
							if (i != 0) {
								text = (new StringBuffer(String.valueOf(text))).append("\n").toString();
							}

							text = (new StringBuffer(String.valueOf(text))).append("|0|0|").append(line).toString();
						}
					} else {
						if (item.stats[i].compareOnly) {
							line = item.stats[i].lostText();
						} else if (item.stats[i].delta != 0) {
							line = (new StringBuffer(String.valueOf(item.stats[i].text()))).append(" (")
									.append(item.stats[i].delta > 0 ? "+" : "").append(item.stats[i].delta).append(")").toString();
						} else {
							line = item.stats[i].text();
						}

						if (!line.equals("")) {
							if (i != 0) {
								text = (new StringBuffer(String.valueOf(text))).append("\n").toString();
							}

							// The prefix code follows the sign of the delta: gains use |1|, losses
							// use |7| and unchanged values use |0|.
							if (item.stats[i].delta > 0) {
								text = (new StringBuffer(String.valueOf(text))).append("|1|0|").append(line).toString();
							} else if (item.stats[i].delta < 0) {
								text = (new StringBuffer(String.valueOf(text))).append("|7|0|").append(line).toString();
							} else {
								text = (new StringBuffer(String.valueOf(text))).append("|0|0|").append(line).toString();
							}
						}
					}
				}
			}
		}
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|0|C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: ")
				.append(item.template.requiredLevel).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(item.template.description).toString();
		this.setWrappedText(text, item);
	}

	private void showMessage(CardSlot card) {
		String text = (new StringBuffer("|0|")).append(card.title).toString();
		// The description is wrapped 60 px narrower than the view.
		String[] wrapped = Fonts.detail.splitLines(card.description, this.viewWidth - 60);

		for (int line = 0; line < wrapped.length; ++line) {
			text = (new StringBuffer(String.valueOf(text))).append("\n|1|").append(wrapped[line]).toString();
		}

		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|").append(Strings.targetLabel()).append(": ")
				.append(card.target).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|").append(Strings.tasksLabel()).append(": ")
				.append(card.progress).append("/").append(card.goal).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.rewardLabel()).append(": ")
				.append(TextFormat.formatNumber(card.reward)).toString();
		(new StringBuffer("chat= ")).append(text);
		MathUtil.init();
		this.setWrappedText(text, null);
	}

	private void setWrappedText(String text, Item item) {
		this.lines = Fonts.body.splitLines(text, this.layoutMaxWidth - 10);
		if (this.optionItems.size() > 0) {
			// The expanded row is 12 px per wrapped line plus one row, with 33 px more when
			// options exist. For example, 5 lines with rowHeight 24 and options gives 60 + 33 + 24
			// = 117.
			this.selectedRowHeight = this.lines.length * 12 + 33 + this.rowHeight;
		} else {
			this.selectedRowHeight = this.lines.length * 12 + this.rowHeight;
		}

		this.isDirty = item != null ? item.upgradeLevel > 0 : false;
		if (this.isDirty) {
			// Items with an upgrade level above 0 get 10 px more.
			this.selectedRowHeight += 10;
		}

		this.buildChatLines();
		// expandHeight restarts at 0, and animSpeed is the height beyond a collapsed row. For
		// example, 117 - (24 - 1) = 94.
		this.expandHeight = 0;
		this.animSpeed = this.selectedRowHeight - (this.rowHeight - 1);
	}

	public static int getDefaultCount() {
		return 0;
	}

	public static void logEvent(int code, String message) {
		if (message != null && !message.equals("")) {
			(new StringBuffer(String.valueOf(Strings.eventPrefix()))).append(" ").append(message);
		} else {
			(new StringBuffer(String.valueOf(Strings.eventPrefix()))).append(" ").append(code);
			new StringBuffer(String.valueOf(code));
		}
	}

	public final void setEntryText(int index, String text) {
		CharacterInfo entry;
		(entry = (CharacterInfo) this.questList.elementAt(index)).text = text;
	}

	public final void initScrollPane() {
		if (this.popup == null) {
			this.popup = new ColorMenu();
		}

		this.popup.owner = Game.dialog.menu.getCurrent();
		this.popup.show(false);
	}

	public final void showSkillList() {
		this.menuType = 22;
		setLayoutMode(0);
		this.rowHeight = 50;
		this.itemCount = this.detailInfo.size();
		clampScroll();
	}

	private void paintList(ScaledGraphics graphics) {
		// Only visible rows are drawn, and the +1 covers a partly visible last row. For example,
		// scrollY 75, rowHeight 50 and viewHeight 120 give rows 1 up to but not including 4.
		int firstRow = this.scrollY / this.rowHeight;
		int lastRow = (this.scrollY + this.viewHeight) / this.rowHeight + 1;
		if (firstRow < 0) {
			firstRow = 0;
		}

		if (lastRow > this.detailInfo.size()) {
			lastRow = this.detailInfo.size();
		}

		graphics.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
		graphics.translate(0, -this.scrollY);

		for (int row = firstRow; row < lastRow; ++row) {
			Boss boss = (Boss) this.detailInfo.elementAt(row);
			int rowX = this.originX;
			int starY = this.originY + row * this.rowHeight;
			int clipHeight = this.rowHeight - 1;
			int rightX = this.originX + 32;
			int rowY = this.originY + row * this.rowHeight;
			int rightWidth = this.viewWidth - 32;
			int fillHeight = this.rowHeight - 1;
			Fonts font = Fonts.normal;
			if (row == this.selectedRow) {
				fillHeight = this.selectedRowHeight;
				font = Fonts.highlight;
				// The selected row's clip grows with expandHeight, which lets the expansion show
				// as it animates.
				graphics.setClip(2 + this.contentRight, rowY, this.viewWidth, clipHeight + this.expandHeight);
			}

			// Rows below the selection are pushed down by the expanded area
			if (row > this.selectedRow) {
				starY += this.expandHeight;
				rowY += this.expandHeight;
			}

			int color;
			if (row == this.selectedRow) {
				color = 24725;
			} else {
				color = 11657202;
			}

			graphics.setColor(color);
			graphics.fillRect(2 + this.contentRight, rowY, panelWidth, fillHeight);

			for (int star = 0; star < boss.stars; ++star) {
				graphics.drawRegion(iconImage, 0, 14, 12, 14, 0, rowX + 9 + star * 10, starY + 10, 3);
			}

			(row != this.selectedRow ? Fonts.titleNormal : Fonts.titleSelected).drawString(graphics, boss.name,
					this.originX + textCenterX, rowY + 1, 2);
			int barX = this.originX + textCenterX - 50;
			int progress = boss.progress;
			int barY = rowY + 14;
			TrainingScreen.drawBarFrame(TrainingScreen.barFrameLeft, TrainingScreen.barFrameMiddle, TrainingScreen.barFrameRight,
					barX, barY, 100, graphics);
			Image fillLeft = TrainingScreen.barFillLeft;
			Image fillMiddle = TrainingScreen.barFillMiddle;
			Image fillRight = TrainingScreen.barFillRight;
			float barTop = (float) barY;
			float barLeft = (float) barX;
			int filled = 0;

			// Progress bar: left cap, middle pieces, right cap
			for (int step = 15; step <= 70; step += 15) {
				filled += 15;
				if (filled < progress) {
					graphics.drawRegionAt(fillMiddle, 0, 0, progress - filled > 15 ? 15 : progress - filled, 7, 0,
							barLeft + filled, barTop, 0);
				}
			}

			if (fillMiddle == TrainingScreen.barFrameMiddle) {
				if (75 < progress) {
					graphics.drawRegionAt(fillMiddle, 0, 0, progress - 75 > 10 ? 10 : progress - 75, 8, 0,
							barLeft + 75.0F, barTop, 0);
				}
			} else if (75 < progress) {
				graphics.drawRegionAt(fillMiddle, 0, 0, progress - 75 > 10 ? 10 : progress - 75, 7, 0, barLeft + 75.0F,
						barTop, 0);
			}

			if (progress > 0) {
				graphics.drawRegionAt(fillLeft, 0, 0, progress > 15 ? 15 : progress, 7, 0, barLeft + 0.0F, barTop, 0);
			}

			if (85 < progress) {
				graphics.drawRegionAt(fillRight, 0, 0, progress - 85 > 15 ? 15 : progress - 85, 7, 0, barLeft + 85.0F,
						barTop, 0);
			}

			Fonts.highlight.drawString(graphics,
					new StringBuffer(String.valueOf(boss.current)).append("/").append(boss.total).toString(),
					this.originX + (this.viewWidth >> 1), rowY + 12, 2);
			font.drawString(graphics, new StringBuffer(String.valueOf(boss.reward)).toString(), rightX + rightWidth - 17,
					rowY + 5, 1);
			graphics.drawImage(cursorImage, rightX + rightWidth - 16, rowY + 1, 0);

			for (int line = 0; line < boss.lines.length; ++line) {
				font.drawString(graphics, boss.lines[line], this.originX + textCenterX, rowY + 24 + line * 12, 2);
			}

			if (row == this.selectedRow) {
				// paintOptions leaves its own translation and clip behind. The steps below reset
				// the origin, reapply scrollX and contentRight, then restore the list clip and
				// scroll offset so that later rows draw in the same space. This order has to be
				// kept.
				paintOptions(graphics, 2 + this.contentRight, rowY + this.rowHeight - 1);
				graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
				graphics.translate(-this.scrollX, 0);
				graphics.translate(this.contentRight, 0);
				graphics.setClip(-1000, -1000, 2000, 2000);
				graphics.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
				graphics.translate(0, -this.scrollY);
			}
		}
	}
}
