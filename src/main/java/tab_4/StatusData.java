/*
 * Plain record of four byte fields, a title, a text and an integer value.
 */
package tab_4;

public final class StatusData {

    public byte level;
    public byte rank;
    public byte flags;
    public byte count;

    public String title = "";
    public String text = "";

    public int value;
}
