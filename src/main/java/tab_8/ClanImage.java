/*
 * Keeps the shared list of clan images and finds entries by imageId. Both lookups scan in order
 * and use the first match.
 */
package tab_8;

public final class ClanImage {
	public String name;
	public short imageId;
	public int offsetX;
	public int offsetY;
	public static ItemList images = new ItemList("vClanImage");

	static {
		new LoggingTable("h id images");
	}

	public static void addImage(ClanImage image) {
		Connection2.getInstance();
		images.addElement(image);
	}

	/**
	 * The byte argument is widened and compared with the short imageId; it returns null when
	 * nothing matches.
	 */
	public static ClanImage findImage(byte imageId) {
		for (int i = 0; i < images.size(); i++) {
			ClanImage clanImage = (ClanImage) images.elementAt(i);
			if (clanImage.imageId == imageId)
				return clanImage;
		}
		return null;
	}

	public static boolean hasImage(int imageId) {
		for (int i = 0; i < images.size(); i++) {
			ClanImage clanImage = (ClanImage) images.elementAt(i);
			if (clanImage.imageId == imageId)
				return true;
		}
		return false;
	}

}
