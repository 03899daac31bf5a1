/*
 * A plain data holder whose public fields the caller sets.
 */
package tab_1;

/**
 * One item category of the template data (reply -32): its position in the list and its name.
 */
public final class ItemCategory {
    public int id;
    public String name;
}
