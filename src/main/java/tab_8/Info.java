/*
 * Holds four byte edges, a text and a hint (both empty by default), and a score.
 */
package tab_8;

public final class Info {
    public byte left;
    public byte top;
    public byte right;
    public byte bottom;
    public String text = "";
    public String hint = "";
    public int score;
}
