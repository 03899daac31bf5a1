/*
 * Plain data record of a title, subtitle, position, height and kind.
 */
package tab_5;

public final class MenuEntryInfo {
	public String title;
	public String subtitle;
	public int posX, posY;
	public int height;
	public int kind;
}
