/*
 * Plain data holder pairing a code with label and hint.
 */
package tab_1;

public final class MenuInfo {
    public int code;
    public String label;
    public String hint;

    public MenuInfo() {
    }
}
