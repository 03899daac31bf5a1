/*
 * Plain holder of four byte flags, title, description and price.
 */
package tab_1;

public final class CharacterInfo {
	public byte flagA;
	public byte flagB;
	public byte flagC;
	public byte flagD;
	public String title = "";
	public String description = "";
	public int price;


}
