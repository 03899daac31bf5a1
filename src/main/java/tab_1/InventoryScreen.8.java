package tab_1;

import javax.microedition.lcdui.Image;

public final class InventoryScreen implements ResultListener {
	public int width;

	public int itemHeight;

	public int contentRight;

	public int menuType;

	public int categoryIndex;

	public String[][] labels;

	private String[][] buyLabels;

	public int itemCount;

	public CardSlot[] equipSlots;

	public MenuList inventoryMenu;

	public static Image iconImage;

	private int selectedRow;

	private boolean dirty;

	private MenuList buttons;

	private String[][] buttonLabels;

	public MenuList bagItems;

	public MenuList detailInfo;

	public int[] intValues;

	public short[] shortValues;

	public byte[] flags;

	public boolean hasSelection;

	public static String currentTitle;

	private void gemImportMenu() {
		// A slot is shown only for a selected row inside itemCount; an empty slot leaves the
		// previous buttons untouched.
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.importedGems[selectedRow] != null) {
				buttons = new MenuList("");
				buttons.addElement(new MenuItem("Nh\u1eadp ng\u1ecdc", this, 2002, null));
				buttons.addElement(new MenuItem("H\u1ee7y nh\u1eadp", this, 2003, null));
				showItemStats(Boss.importedGems[selectedRow]);
			}
			return;
		}
	}

	private void fireInventoryMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.inventory[selectedRow] != null) {
				buttons = new MenuList("cmd do fire inventory");
				buttons.addElement(new MenuItem("Lấy ra", this, 1053, null));
				showItemStats(Boss.inventory[selectedRow]);
			}
			return;
		}
	}

	private void bagItemMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.backpack[selectedRow] != null) {
				buttons = new MenuList("cmd do fire balo");
				// Items can be used only while the current screen is a TrainingScreen; anywhere else
				// the only choice is removal.
				if (tab_1.coreLG.Game.currentScreen instanceof TrainingScreen) {
					buttons.addElement(new MenuItem("S\u1eed d\u1ee5ng", this, 1057, null));
				} else {
					buttons.addElement(new MenuItem("X\u00F3a", this, 1056, null));
				}

				showItemStats(Boss.backpack[selectedRow]);
			}
			return;
		}
	}

	private void attachMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.attachedItems[selectedRow] != null) {
				buttons = new MenuList("");
				buttons.addElement(new MenuItem("Đính ngọc", this, 1098, null));
				buttons.addElement(new MenuItem("Hủy đính", this, 1099, null));
				showItemStats(Boss.attachedItems[selectedRow]);
			}
			return;
		}
	}

	/**
	 * Must run after buttons is built; labels keep the same order as the buttons, each wrapped to
	 * width 36 in the normal font.
	 */
	private void buildPopupLabels() {
		buttonLabels = new String[buttons.size()][];

		for (int index = 0; index < buttons.size(); index++) {
			MenuItem menuItem = (MenuItem) buttons.elementAt(index);
			buttonLabels[index] = Fonts.normal.wrap(menuItem.text, 36);
		}
	}

	private void equipMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (selectedRow < 7) {
				if (Boss.currentEquip[selectedRow] != null) {
					this.buttons = new MenuList("cmd o fire my equip");
					this.buttons.addElement(new MenuItem("Tháo ra", this, 1050, null));
					this.buttons.addElement(new MenuItem("Sử dụng", this, 1093, null));
					Item item = Boss.currentEquip[selectedRow];
					String description = "";
					int index;
					String statText;

					if (item.stats != null) {
						for (index = 0; index < item.stats.length; index++) {
							if (item.stats[index].definition.id != 15
									&& item.stats[index].definition.id != 16
									&& item.stats[index].definition.id != 17
									&& !(statText = item.stats[index].getText()).equals("")) {

								if (index == 0) {
									description = new StringBuffer(String.valueOf(description)).append("|0|0|")
											.append(statText).toString();
								} else {
									description = new StringBuffer(String.valueOf(description)).append("\n|0|0|")
											.append(statText).toString();
								}
							}
						}
					}

					description = new StringBuffer(String.valueOf(description)).append("\n|0|0|Cấp độ yêu cầu: ")
							.append(item.template.requiredLevel).toString();
					description = new StringBuffer(String.valueOf(description)).append("\n--").toString();
					description = new StringBuffer(String.valueOf(description)).append("\n|3|").append(item.template.description)
							.toString();
					this.setWrappedText(description, item);
				}

				return;
			}

			// Rows 0 to 6 map to currentEquip and every later row to carriedItems shifted by
			// seven, so row 9 shows carriedItems[2].
			if (Boss.carriedItems[selectedRow - 7] != null) {
				this.buttons = new MenuList("cmd do fire my equip");
				if (tab_1.coreLG.Game.currentMap != null && (tab_1.coreLG.Game.currentMap.id == 19
						|| tab_1.coreLG.Game.currentMap.id == 20)) {
					Item item = Boss.carriedItems[selectedRow - 7];
					if (!item.opened) {
						if (item.template.type != 12) {
							this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
						}

						if (item.template.type != 12 && item.template.type != 14
								&& item.template.type != 15) {
							this.buttons.addElement(new MenuItem("Sử dụng", this, 1059, null));
						} else {
							this.buttons.addElement(new MenuItem("Nhập ngọc", this, 2000, item));
						}
					}

					// Matched by reference against both attached slots, so only the very object
					// held there offers detaching, not an equal copy.
					if (item == Boss.attachedItems[0]) {
						this.buttons.addElement(new MenuItem("Hủy đính", this, 1100, item));
					} else if (item == Boss.attachedItems[1]) {
						this.buttons.addElement(new MenuItem("Hủy đính", this, 1100, item));
					} else if (!item.locked && item.template.type != 10) {
						if (!item.opened) {
							// Free sockets are socketCount minus gems already set, so 3 sockets
							// holding 1 gem leaves 2 and offers the option; type 12 gets it
							// regardless of sockets.
							if (item.socketCount - item.gems.size() > 0 || item.template.type == 12) {
								this.buttons.addElement(
										new MenuItem("Đính ngọc", this, 1097, Boss.carriedItems[selectedRow - 7]));
							}
						} else {
							this.buttons.addElement(new MenuItem("Đóng", this, 2001, null));
						}
					}
				} else {
					Item item = Boss.carriedItems[selectedRow - 7];
					int count;
					if (item.template.type == 10) {
						if ((!item.bound || item.template.id == 220
								|| item.template.id == 221)
								&& (count = countItemsByType(item.template.id)) < 2) {
							this.buttons.addElement(new MenuItem("Cất vào balô", this, 1054, null));
						}
					} else if (item.template.type == 5) {
						this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
						if ((!item.bound || item.template.id == 220
								|| item.template.id == 221)
								&& (count = countItemsByType(item.template.id)) < 2) {
							this.buttons.addElement(new MenuItem("Cất vào balô", this, 1054, null));
						}
					} else {
						this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
					}

					this.buttons.addElement(new MenuItem("Cất vào rương", this, 1052, null));
					if (tab_1.coreLG.Game.currentMap.id != 1
							&& tab_1.coreLG.Game.currentMap.id != 0) {
						this.buttons.addElement(new MenuItem("Sử dụng", this, 1059, null));
					} else {
						this.buttons.addElement(new MenuItem("Bán", this, 1058, null));
					}
				}

				this.showItemStats(Boss.carriedItems[selectedRow - 7]);
			}

			return;
		}
	}

	// Counts backpack items with the given id; only ids 220 and 221 are counted.
	private static int countItemsByType(int id) {
		if (id != 220 && id != 221) {
			return -1;
		}

		int count1 = 0;
		int count2 = 0;

		for (int index = 0; index < Boss.backpack.length; index++) {
			if (Boss.backpack[index] != null) {
				if (Boss.backpack[index].template.id == 220) {
					count1++;
				}

				if (Boss.backpack[index].template.id == 221) {
					count2++;
				}
			}
		}

		if (id == 220) {
			return count1;
		} else if (id == 221) {
			return count2;
		} else {
			return -1;
		}
	}

	/**
	 * Returns null when no row is selected instead of indexing with -1.
	 */
	private Item selectedItem() {
		return selectedRow == -1 ? null : Boss.categoryItems[categoryIndex][selectedRow];
	}

	private void showItemDetail(Item item) {
		int index;
		String statText;
		String description = "";
		if (item.stats != null) {
			Stat[] statArray = this.copyStats(item.stats);
			for (index = 0; index < item.stats.length; ++index) {
				if (item.stats[index].temporary) {
					statArray = this.removeStat(statArray, item.stats[index]);
				}
			}
			// The item's own stats array is replaced, so temporary stats are stripped from the
			// item itself before applyModifiers runs on it.
			item.stats = this.copyStats(statArray);
			boolean hasModifiers = this.applyModifiers(item);
			for (index = 0; index < item.stats.length; ++index) {
				// Stats with ids 15, 16 and 17 never appear in the text, the same rule equipMenu
				// uses.
				if (item.stats[index].definition.id == 15
						|| item.stats[index].definition.id == 16
						|| item.stats[index].definition.id == 17) {
					continue;
				}
				if (!hasModifiers) {
					if ((statText = item.stats[index].getText()).equals(""))
						continue;
					// The newline keys off the array index, not off whether text was already
					// written, so a skipped stat 0 still leaves later entries prefixed with a
					// newline.
					if (index != 0) {
						description = new StringBuffer(String.valueOf(description)).append("\n").toString();
					}
					description = new StringBuffer(String.valueOf(description)).append("|0|0|").append(statText)
					.toString();
					continue;
				}
				if (item.stats[index].temporary) {
					statText = item.stats[index].getTemporaryText();
				} else if (item.stats[index].delta != 0) {
					// A delta of 5 reads "text (+5)"; a delta of -3 reads "text (-3)" because the
					// negative number carries its own sign.
					statText = new StringBuffer(String.valueOf(item.stats[index].getText())).append(" (")
							.append(item.stats[index].delta > 0 ? "+" : "").append(item.stats[index].delta).append(")").toString();
				} else {
					statText = item.stats[index].getText();
				}
				if (statText.equals(""))
					continue;
				if (index != 0) {
					description = new StringBuffer(String.valueOf(description)).append("\n").toString();
				}
				// The line prefix depends on the sign of delta: positive, negative and zero each
				// get a different code.
				if (item.stats[index].delta > 0) {
					description = new StringBuffer(String.valueOf(description)).append("|1|0|")
							.append(statText).toString();
					continue;
				} if (item.stats[index].delta < 0) {
					description = new StringBuffer(String.valueOf(description)).append("|7|0|")
							.append(statText).toString();
					continue;
				}
					description = new StringBuffer(String.valueOf(description)).append("|0|0|")
							.append(statText).toString();
			}
		}
		// Every detail ends the same way: required level, a "--" separator, then the template
		// description.
		description = new StringBuffer(String.valueOf(description)).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel)
		.toString();
		description = new StringBuffer(String.valueOf(description)).append("\n--").toString();
		description = new StringBuffer(String.valueOf(description)).append("\n|3|").append(item.template.description)
				.toString();
		this.setWrappedText(description, item);
	}
}
