/*
 * Plain record of item fields, plus a helper that maps kind codes 0, 1 and 2 to their labels and
 * returns an empty string for any other code.
 */
package tab_7;

public final class ItemInfo {
   public int itemId;
   public String name;
   public String description;
   public byte kind;
   public int value;
   public short level;
   public String iconPath;
   public short price;
   public short rank;
   
   public static String getLabelByCode(int code) {
      if (code == 0) return Strings.firstKindLabel();
      if (code == 1) return Strings.secondKindLabel();
      if (code == 2) return Strings.thirdKindLabel();
      return "";
   }
}
