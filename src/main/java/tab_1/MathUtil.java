/*
 * Static helpers for integer game maths: degree-based sine, cosine and arctangent from tables
 * scaled by 1024, random numbers, rectangle tests, money formatting, string splitting and
 * big-endian reads. buildTables derives the cosine and tangent tables from sinTable and must run
 * before cos or atan2, which read them, while sin needs only sinTable. The save and load helpers
 * pass straight through to Format.
 */
package tab_1;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import tab_1.coreLG.Game;

public final class MathUtil {
   public static final int[] palette = new int[]{1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431};
   private static Random random = new Random();
   // sine of 0..90 degrees, scaled by 1024
   private static short[] sinTable = new short[]{(short)0, (short)18, (short)36, (short)54, (short)71, (short)89, (short)107, (short)125, (short)143, (short)160, (short)178, (short)195, (short)213, (short)230, (short)248, (short)265, (short)282, (short)299, (short)316, (short)333, (short)350, (short)367, (short)384, (short)400, (short)416, (short)433, (short)449, (short)465, (short)481, (short)496, (short)512, (short)527, (short)543, (short)558, (short)573, (short)587, (short)602, (short)616, (short)630, (short)644, (short)658, (short)672, (short)685, (short)698, (short)711, (short)724, (short)737, (short)749, (short)761, (short)773, (short)784, (short)796, (short)807, (short)818, (short)828, (short)839, (short)849, (short)859, (short)868, (short)878, (short)887, (short)896, (short)904, (short)912, (short)920, (short)928, (short)935, (short)943, (short)949, (short)956, (short)962, (short)968, (short)974, (short)979, (short)984, (short)989, (short)994, (short)998, (short)1002, (short)1005, (short)1008, (short)1011, (short)1014, (short)1016, (short)1018, (short)1020, (short)1022, (short)1023, (short)1023, (short)1024, (short)1024};
   private static short[] cosTable;
   // tangent of 0..90 degrees, scaled by 1024
   private static int[] tanTable;
   public static int gridRows = 24;
   public static int gridCols = 36;
   public static int gridSize = 40;
   public static final int anchorTopRight = Graphics.TOP | Graphics.RIGHT;
   public static final int anchorBottomLeft = Graphics.BOTTOM | Graphics.LEFT;
   public static final int anchorBottomRight = Graphics.BOTTOM | Graphics.RIGHT;

   static {
      Game.loadImage("/iconmenu.png");
   }

   /**
    * Reads an int length prefix, then that many bytes. A negative length, a length larger than the
    * bytes still available, or any exception gives null.
    */
   public static byte[] readBytes(Packet packet) {
      try {
         int length = packet.getInputStream().readInt();
         new StringBuffer("lent = ").append(length);
         if(length < 0 || length > packet.getInputStream().available()) {
            return null;
         }
         byte[] data = new byte[length];
         packet.getInputStream().read(data);
         return data;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Retries until the remainder is non-zero. Because nextInt can be negative, the result lies
    * between -(bound-1) and bound-1, excluding 0.
    */
   public static int randomNonZero(int bound) {
      int value;
      for(value = 0; value == 0; value = random.nextInt() % bound) {
         ;
      }

      return value;
   }

   /**
    * Gives min up to max-1, so randomRange(-1, 1) yields -1 or 0. nextInt throws when max is not
    * greater than min.
    */
   public static int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   /**
    * The remainder keeps the sign of nextInt, so randomInt(4) returns -3 to 3, not 0 to 3.
    */
   public static int randomInt(int bound) {
      return random.nextInt() % bound;
   }

   /**
    * True when any bit of the top byte is set, which includes every negative value.
    */
   public static boolean isHighBitSet(int value) {
      return value >> 24 != 0;
   }

   /**
    * The right and bottom edges are exclusive.
    */
   public static boolean pointInRect(int px, int py, int x, int y, int width, int height) {
      return px >= x && px < x + width && py >= y && py < y + height;
   }

   /**
    * Edges are inclusive, so rectangles that only touch count as intersecting.
    */
   public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
   }

   public static final void init() {
   }

   /**
    * Mirrors sinTable to get cosine, then divides sine by cosine with 10 fractional bits. At 45
    * both are 724, giving 1024, and at 90 the zero cosine is stored as Integer.MAX_VALUE.
    */
   public static void buildTables() {
      cosTable = new short[91];
      tanTable = new int[91];

      for(int angle = 0; angle <= 90; ++angle) {
         cosTable[angle] = sinTable[90 - angle];
         tanTable[angle] = cosTable[angle] == 0?Integer.MAX_VALUE:(sinTable[angle] << 10) / cosTable[angle];
      }

   }

   /**
    * Folds each quadrant back onto the 0 to 90 table. For example, sin(210) is -sinTable[30], or
    * -512.
    */
   public static final int sin(int angle) {
      angle = normalizeAngle(angle);
      if(angle >= 0 && angle < 90) {
         return sinTable[angle];
      } else if(angle >= 90 && angle < 180) {
         return sinTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270?-sinTable[angle - 180]:-sinTable[360 - angle];
      }
   }

   /**
    * Uses the same folding with cosine signs: cos(120) is -cosTable[60], which equals
    * -sinTable[30], or -512.
    */
   public static final int cos(int angle) {
      angle = normalizeAngle(angle);
      if(angle >= 0 && angle < 90) {
         return cosTable[angle];
      } else if(angle >= 90 && angle < 180) {
         return -cosTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270?-cosTable[angle - 180]:cosTable[360 - angle];
      }
   }

   /**
    * Takes dx first. It scans tanTable for the first angle whose tangent reaches |dy*1024/dx|,
    * which rounds up to the next degree, then places that angle by the signs. dx=10, dy=10 gives
    * ratio 1024 and angle 45, while dx=-10 with the same dy gives 135. Negative dx with negative
    * dy adds 180, and positive dx with negative dy gives 360 minus the angle. With dx 0, positive
    * dy gives 90 and anything else gives 270.
    */
   public static final int atan2(int dx, int dy) {
      int angle;
      if(dx != 0) {
         int ratio = Math.abs((dy << 10) / dx);
         int index = 0;

         int found;
         while(true) {
            if(index > 90) {
               found = 0;
               break;
            }

            if(tanTable[index] >= ratio) {
               found = index;
               break;
            }

            ++index;
         }

         angle = found;
         if(dy >= 0 && dx < 0) {
            angle = 180 - angle;
         }

         if(dy < 0 && dx < 0) {
            angle += 180;
         }

         if(dy >= 0 || dx < 0) {
            return angle;
         }

         angle = 360 - angle;
      } else {
         angle = dy > 0 ? 90 : 270;
      }

      return angle;
   }

   /**
    * Applies one correction of 360 each way, so only inputs from -360 to 719 land in 0 to 359. For
    * example, 400 becomes 40 and -30 becomes 330.
    */
   public static final int normalizeAngle(int angle) {
      if(angle >= 360) {
         angle -= 360;
      }

      if(angle < 0) {
         angle += 360;
      }

      return angle;
   }

   public static int abs(int value) {
      return value > 0?value:-value;
   }

   /**
    * From a million or a billion upward it shows the whole part, then a comma and one truncated
    * tenth digit when that digit is non-zero, then the suffix. 2,500,000 gives 2,5 plus the
    * million suffix, and 1,050,000 gives just 1 plus it. Smaller or negative amounts print as
    * plain digits.
    */
   public static String formatMoney(int amount) {
      if(amount >= 1000000000) {
         String suffix = Strings.billionSuffix();
         long fraction = amount % 1000000000 / 100000000;
         int whole = amount / 1000000000;
         String wholeText = new StringBuffer(String.valueOf(whole)).toString();
         return fraction > 0L?new StringBuffer(String.valueOf(wholeText)).append(",").append(fraction).append(suffix).toString():new StringBuffer(String.valueOf(wholeText)).append(suffix).toString();
      } else if(amount >= 1000000) {
         String suffix = Strings.millionSuffix();
         long fraction = amount % 1000000 / 100000;
         int whole = amount / 1000000;
         String wholeText = new StringBuffer(String.valueOf(whole)).toString();
         return fraction > 0L?new StringBuffer(String.valueOf(wholeText)).append(",").append(fraction).append(suffix).toString():new StringBuffer(String.valueOf(wholeText)).append(suffix).toString();
      } else {
         return new StringBuffer(String.valueOf(amount)).toString();
      }
   }

   /**
    * Integer Newton iteration. It stops once successive estimates differ by at most 1, then steps
    * down to the integer root, so 16 gives 4 and 1 gives 1. Non-positive input gives 0.
    */
   public static int sqrt(int value) {
      if(value <= 0) {
         return 0;
      } else {
         int estimate = (value + 1) / 2;

         int previous;
         do {
            previous = estimate;
            estimate = (estimate + value / estimate) / 2;
         } while(Math.abs(previous - estimate) > 1);

         while(estimate > value / estimate) {
            --estimate;
         }

         return estimate;
      }
   }

   /**
    * Recurses on the text after each first separator with index+1. The innermost call allocates
    * index+1 slots, and each level fills its own slot on return. Called with index 0, "a,b,c"
    * split on "," gives a, b, c, and a trailing separator leaves a trailing empty string.
    */
   public static String[] splitString(String text, String separator, int index) {
      int end;
      String[] parts;
      if((end = text.indexOf(separator)) >= 0) {
         parts = splitString(text.substring(end + separator.length()), separator, index + 1);
      } else {
         parts = new String[index + 1];
         end = text.length();
      }

      parts[index] = text.substring(0, end);
      return parts;
   }

   public static void saveInt(String key, int value) {
      Format.storeInt(key, value);
   }

   public static void saveString(String key, String value) {
      Format.saveString(key, value);
   }

   public static String loadString(String key) {
      return Format.readString(key);
   }

   /**
    * Joins two bytes into an unsigned big-endian 16-bit value from 0 to 65535; bytes 1 and 2 give
    * 258.
    */
   public static final int readShort(int offset, byte[] data) {
      byte high = data[offset];
      byte low = data[offset + 1];
      return (high & 255) << 8 | low & 255;
   }

   /**
    * saveLink and loadLink share one fixed key, so loadLink reads back the value stored under it.
    */
   public static void saveLink(String link) {
      Format.saveString("ARMYIPlink", link);
   }

   public static String loadLink() {
      return Format.readString("ARMYIPlink");
   }
}
