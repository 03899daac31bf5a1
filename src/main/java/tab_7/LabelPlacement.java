/*
 * Plain holder for a label and its x and y offsets stored as bytes.
 */
package tab_7;

public final class LabelPlacement 
{
	public byte offsetX;
	public byte offsetY;
	public String label;
}
