/*
 * Plain holder for one script item: a type, text, position and two flag bytes.
 */
package tab_5;

public final class ScriptEntry {
    public byte type;
    public String text;
    public int posX;
    public int posY;
    public byte flagA;
    public byte flagB;

    public ScriptEntry() {
    }
}
