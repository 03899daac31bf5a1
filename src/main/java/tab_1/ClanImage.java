/*
 * Keeps a static list of clan images, each with a name, an icon id and a size, and looks them up
 * by icon id with a linear scan.
 */
package tab_1;

public final class ClanImage {
	public String name;
	public short iconId;
	public int width;
	public int height;
	public static MenuList images;

	static {
		ClanImage.images = new MenuList("vClanImage");
		new LoggingHashtable("h id images");
	}

	public ClanImage() {
	}

	public static void add(final ClanImage image) {
		NetworkClient.getInstance();
		ClanImage.images.addElement(image);
	}

	/**
	 * add does not check for an existing icon id, so with duplicates the earliest added is
	 * returned; null means no match.
	 */
	public static ClanImage get(final int iconId) {
		for (int i = 0; i < ClanImage.images.size(); ++i) {
			final ClanImage imgData = (ClanImage) ClanImage.images.elementAt(i);
			if (imgData.iconId == iconId) {
				return imgData;
			}
		}
		return null;
	}

	public static boolean contains(final int iconId) {
		for (int i = 0; i < ClanImage.images.size(); ++i) {
			final ClanImage imgData = (ClanImage) ClanImage.images.elementAt(i);
			if (imgData.iconId == iconId) {
				return true;
			}
		}
		return false;
	}
}
