/*
 * Static helpers: degree-based integer trigonometry scaled by 1024 and built from a quarter-wave
 * sine table, random numbers, integer square root, string splitting and compact number formatting,
 * plus thin wrappers that store preferences through RecordStore2. initTables must run before cos
 * or atan2, since cosTable and atanTable stay null until then; sin needs only the static sinTable.
 */
package tab_4;

import java.util.Random;

public final class MathUtil {
   public static int cellSize = 24;
   public static int rowCount = 36;
   public static int colCount = 40;
   private static int[] atanTable;
   public static final int[] paletteColors = new int[]{1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431};
   // sine of 0..90 degrees, scaled by 1024
   private static short[] sinTable = new short[]{0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
   private static short[] cosTable;
   private static Random random = new Random();

   /**
    * Reads a 4-byte length prefix and then that many bytes; returns null when the length is
    * negative, exceeds the bytes reported available, or any exception occurs.
    */
   public static byte[] readBytes(Packet msg) {
      try {
         int length = msg.getInputStream().readInt();
         new StringBuffer("lent = ").append(length);
         if (length < 0 || length > msg.getInputStream().available()) {
            return null;
         }
         byte[] output = new byte[length];
         msg.getInputStream().read(output);
         return output;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static final void init() {
   }

   public static void initTables() {
      cosTable = new short[91];
      atanTable = new int[91];

      for(int i = 0; i <= 90; ++i) {
         cosTable[i] = sinTable[90 - i];
         if(cosTable[i] == 0) {
            atanTable[i] = Integer.MAX_VALUE;
         } else {
            // Tangent scaled by 1024, e.g. i = 45: (724 << 10) / 724 = 1024; at i = 90 the cosine
            // is 0, so the entry is Integer.MAX_VALUE instead.
            atanTable[i] = (sinTable[i] << 10) / cosTable[i];
         }
      }

   }

   public static final int readShort(int offset, byte[] data) {
      return (data[offset] & 255) << 8 | data[offset + 1] & 255;
   }

   public static int abs(int value) {
      return value > 0?value:-value;
   }

   public static void saveNetLink(String link) {
      RecordStore2.saveString("ARMYIPlink", link);
   }

   public static String loadNetLink() {
      return RecordStore2.loadString("ARMYIPlink");
   }

   /**
    * Maps every quadrant onto the 0..90 table, e.g. sin(200) = -sinTable[20] = -350.
    */
   public static final int sin(int angle) {
      int normalized;
      if((normalized = normalizeAngle(angle)) >= 0 && normalized < 90) {
         return sinTable[normalized];
      } else if(normalized >= 90 && normalized < 180) {
         return sinTable[180 - normalized];
      } else {
         return normalized >= 180 && normalized < 270?-sinTable[normalized - 180]:-sinTable[360 - normalized];
      }
   }

   public static final int cos(int angle) {
      int normalized;
      if((normalized = normalizeAngle(angle)) >= 0 && normalized < 90) {
         return cosTable[normalized];
      } else if(normalized >= 90 && normalized < 180) {
         return -cosTable[180 - normalized];
      } else {
         return normalized >= 180 && normalized < 270?-cosTable[normalized - 180]:cosTable[360 - normalized];
      }
   }

   /**
    * Takes dx first and returns degrees; dx = 0 gives 90 for positive dy and 270 otherwise,
    * including dy = 0.
    */
   public static final int atan2(int dx, int dy) {
      if(dx != 0) {
         // ratio scaled by 1024, matched against the tangent table
         int ratio = Math.abs((dy << 10) / dx);
         int angle = 0;

         for(int i = 0; i <= 90; ++i) {
            // Picks the smallest angle whose tangent reaches the ratio, e.g. dx = dy = 10 gives
            // ratio 1024 and angle 45.
            if(atanTable[i] >= ratio) {
               angle = i;
               break;
            }
         }

         // Quadrant fix-ups: dx = -10, dy = 10 gives 180 - 45 = 135; both negative give 225;
         // negative dy with positive dx gives 360 - 45 = 315.
         if(dy >= 0 && dx < 0) {
            angle = 180 - angle;
         }

         if(dy < 0 && dx < 0) {
            angle += 180;
         }

         if(dy >= 0 || dx < 0) {
            return angle;
         }

         return 360 - angle;
      } else {
         return dy > 0?90:270;
      }
   }

   /**
    * Adds or removes 360 just once, so only inputs from -360 to 719 end up in 0..359.
    */
   public static final int normalizeAngle(int angle) {
      if (angle >= 360) {
         angle -= 360;
      }

      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * Keeps one digit after a comma, e.g. 2,500,000 gives "2,5" plus the million suffix and
    * 3,000,000 gives "3" plus it; values under a million, and negatives, print as plain numbers.
    */
   public static String formatCompact(int value) {
      if (value >= 1000000000) {
         String suffix = Strings.billionSuffix();
         long fraction = (value % 1000000000) / 100000000L;
         int whole = value / 1000000000;
         String wholePart = String.valueOf(whole);
         if (fraction > 0L) {
            return wholePart + "," + fraction + suffix;
         } else {
            return wholePart + suffix;
         }
      } else if (value >= 1000000) {
         String suffix = Strings.millionSuffix();
         long fraction = (value % 1000000) / 100000L;
         int whole = value / 1000000;
         String wholePart = String.valueOf(whole);
         if (fraction > 0L) {
            return wholePart + "," + fraction + suffix;
         } else {
            return wholePart + suffix;
         }
      } else {
         return String.valueOf(value);
      }
   }

   /**
    * Redraws until nonzero; like randomInt, results lie in -(bound - 1)..bound - 1.
    */
   public static int randomNonZero(int bound) {
      int result;
      for(result = 0; result == 0; result = random.nextInt() % bound) {
         ;
      }

      return result;
   }

   public static int randomRange(int min, int max) {
      // The upper bound is exclusive: randomRange(-1, 1) returns -1 or 0.
      return min + random.nextInt(max - min);
   }

   public static int randomInt(int bound) {
      // % keeps the sign of nextInt, so results lie in -(bound - 1)..bound - 1, e.g. bound 4 gives
      // -3..3.
      return random.nextInt() % bound;
   }

   public static boolean isHighBitSet(int value) {
      // True for any negative value or any value of 2^24 or more.
      return value >> 24 != 0;
   }

   public static boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
      return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
   }

   public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
      // Edges are inclusive, so rectangles that only touch count as overlapping, e.g. a at x 0
      // width 10 and b at x 10.
      return ax + aw >= bx && ax <= bx + bw && ay + ah >= by && ay <= by + bh;
   }

   public static int sqrt(int value) {
      if(value <= 1) {
         return value <= 0 ? 0 : 1;
      } else {
         int previous;
         // Integer Newton steps stop once two estimates differ by at most 1; e.g. 10 runs 5, 3, 2
         // and returns 2.
         int estimate = (previous = (value + 1) / 2) / 2 + value / (2 * previous);

         while(abs(previous - estimate) > 1) {
            previous = estimate;
            estimate = estimate / 2 + value / (2 * estimate);
         }

         return estimate;
      }
   }

   /**
    * Each call splits off the text before the first delimiter; the deepest call allocates an array
    * of index + 1 slots and each level fills its own slot on return, e.g. ("a,b,c", ",", 0) gives
    * {"a", "b", "c"}, and a trailing delimiter adds an empty last string.
    */
   public static String[] splitString(String text, String delimiter, int index) {
      int end;
      String[] parts;
      if((end = text.indexOf(delimiter)) >= 0) {
         parts = splitString(text.substring(end + delimiter.length()), delimiter, index + 1);
      } else {
         parts = new String[index + 1];
         end = text.length();
      }

      parts[index] = text.substring(0, end);
      return parts;
   }

   public static void savePrefInt(String key, int value) {
      RecordStore2.saveInt(key, value);
   }

   public static void savePrefString(String key, String value) {
      RecordStore2.saveString(key, value);
   }

   public static String loadPrefString(String key) {
      return RecordStore2.loadString(key);
   }

   static {
      tab_4.coreLG.GameCore.loadImage("/iconmenu.png");
   }
}
