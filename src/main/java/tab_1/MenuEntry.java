/*
 * Plain data holder for one menu entry; no behaviour.
 */
package tab_1;

public final class MenuEntry {
    public int kind;
    public String caption;
    public String detail;
    public int x;
    public int y;
    public int count;

    public MenuEntry() {
    }
}
