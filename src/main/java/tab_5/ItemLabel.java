/*
 * Plain data record holding an int category plus label and hint strings.
 */
package tab_5;

public final class ItemLabel {
	public int category;
	public String label;
	public String hint;
}
