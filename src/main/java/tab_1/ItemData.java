/*
 * Plain data holder for an item's kind, text, position, level and group, with no behaviour of its
 * own.
 */
package tab_1;

public final class ItemData {
   public byte kind;
   public String text;
   public int posX;
   public int posY;
   public byte level;
   public byte group;
}
