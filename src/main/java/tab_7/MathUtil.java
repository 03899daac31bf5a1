/*
 * Static helpers shared across the game. They cover whole-degree sine, cosine and arctangent from
 * lookup tables scaled by 1024, random draws from one shared Random, rectangle and integer tests,
 * number formatting, a recursive string split, byte decoding and thin wrappers over Storage. sin
 * reads the fixed sine table directly. cos and atan2 read cosineTable and tangentTable, which
 * exist only after initTables has run.
 */
package tab_7;

import java.util.Random;
import tab_7.coreLG.GameCore;

public final class MathUtil {

    public static int baseWidth = 24;
    public static int baseHeight = 36;
    public static int baseRadius = 40;

    public static final int[] palette;
    // sine of 0..90 degrees, scaled by 1024
    private static short[] sineTable;
    /**
     * Tangent of 0..90 degrees scaled by 1024; entry 90, where cosine is 0, holds
     * Integer.MAX_VALUE.
     */
    private static int[] tangentTable;
    private static short[] cosineTable;

    private static Random random;

    static {
        MathUtil.random = new Random();
        MathUtil.sineTable = new short[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
        palette = new int[] { 1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431 };
        GameCore.loadImage("/iconmenu.png");
    }

    /**
     * Derives cosine by reading the sine table backwards, and tangent as sine shifted left 10 over
     * cosine; at 45 degrees both are 724, giving (724 << 10) / 724 = 1024.
     */
    public static void initTables() {
        MathUtil.cosineTable = new short[91];
        MathUtil.tangentTable = new int[91];
        for (int i = 0; i <= 90; i += 1) {
            MathUtil.cosineTable[i] = MathUtil.sineTable[90 - i]; 
            if (MathUtil.cosineTable[i] == 0) {
                MathUtil.tangentTable[i] = Integer.MAX_VALUE;
            }
            else {
                MathUtil.tangentTable[i] = (MathUtil.sineTable[i] << 10) / MathUtil.cosineTable[i];
            }
        }
    }

    public static int abs(final int n) {
        if (n > 0) {
            return n;
        }
        return -n;
    }

    public static void saveIpLink(final String str) {
        Storage.saveString("ARMYIPlink", str);
    }

    public static String loadIpLink() {
        return Storage.loadString("ARMYIPlink");
    }

    /**
     * Reads a 4-byte length, then that many bytes; returns null when the length is negative or
     * larger than what is still available, or when reading throws.
     */
    public static byte[] readBytes(final Packet packet) {
        try {
            final int int1 = packet.getInput().readInt();
            new StringBuffer("lent = ").append(int1);
            if (int1 < 0 || int1 > packet.getInput().available()) {
                return null;
            }
            final byte[] b = new byte[int1];
            packet.getInput().read(b);
            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Folds the angle into the 0..90 table with sign changes: 150 reads entry 30 for 512, 200
     * reads entry 20 for -350, and 300 reads entry 60 for -887.
     */
    public static final int sin(int normalizeAngle) {
        normalizeAngle = normalizeAngle(normalizeAngle);
        if (normalizeAngle >= 0 && normalizeAngle < 90) {
            return MathUtil.sineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return MathUtil.sineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.sineTable[normalizeAngle - 180];
        }
        return -MathUtil.sineTable[360 - normalizeAngle];
    }

    /**
     * Uses the same quadrant folding on cosineTable: cos(60) returns sineTable[30] = 512, and
     * cos(120) returns -512.
     */
    public static final int cos(int normalizeAngle) {
        normalizeAngle = normalizeAngle(normalizeAngle);
        if (normalizeAngle >= 0 && normalizeAngle < 90) {
            return MathUtil.cosineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return -MathUtil.cosineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.cosineTable[normalizeAngle - 180];
        }
        return MathUtil.cosineTable[360 - normalizeAngle];
    }

    /**
     * n acts as the x component and n2 as the y component. The ratio |n2| * 1024 / |n| is matched
     * to the first tangentTable entry that reaches it, and the signs then choose the quadrant.
     * When n is 0, the result is 90 for positive n2 and 270 otherwise. Example: (100, 100) gives
     * ratio 1024, first reached at entry 45, so 45; (-100, 100) gives 135.
     */
    public static final int atan2(final int n, final int n2) {
        int n3;
        if (n != 0) {
            int i = 0;
            final int abs = Math.abs((n2 << 10) / n);
            int n4 = 0;
            // first angle whose tangent reaches the ratio
            while (true) {
                if (n4 > 90) {
                    i = 0;
                    break;
                }
                if (MathUtil.tangentTable[n4] >= abs) {
                    i = n4;
                    break;
                }
                n4++;
            }
            n3 = i;
            if (n2 >= 0 && n < 0) {
                n3 = 180 - i;
            }
            if (n2 < 0 && n < 0) {
                n3 = i + 180;
            }
            if (n2 < 0 && n >= 0) {
                n3 = 360 - i;
            }
        }
        else if (n2 > 0) {
            n3 = 90;
        }
        else {
            n3 = 270;
        }
        return n3;
    }

    /**
     * Makes at most one 360 step each way, so only inputs from -360 to 719 land in 0..359; 370
     * gives 10 and -30 gives 330.
     */
    public static final int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    /**
     * From one million up, prints the whole units, then one truncated decimal digit after a comma
     * when nonzero, then the suffix from Strings. For example, 1,250,000,000 gives 1,2 plus the
     * billion suffix, and 3,000,000 gives 3 plus the million suffix.
     */
    public static String formatNumber(final int n) {
        if (n >= 1000000000) {
            final String billionSuffix = Strings.billionSuffix();
            final long n2 = n % 1000000000 / 100000000;
            return String.valueOf(new StringBuffer(String.valueOf(n / 1000000000)).toString()) + ((n2 > 0L) ? ("," + n2 + billionSuffix) : (new StringBuffer(String.valueOf(billionSuffix)).toString()));
        }
        if (n >= 1000000) {
            final String millionSuffix = Strings.millionSuffix();
            final long n3 = n % 1000000 / 100000;
            return String.valueOf(new StringBuffer(String.valueOf(n / 1000000)).toString()) + ((n3 > 0L) ? ("," + n3 + millionSuffix) : (new StringBuffer(String.valueOf(millionSuffix)).toString()));
        }
        return new StringBuffer(String.valueOf(n)).toString();
    }

    public static final void reset() {
    }

    /**
     * Redraws until nonzero, so the result lies in -(n-1)..n-1 without 0; n must be at least 2,
     * since for 1 every draw is 0.
     */
    public static int nextNonZero(final int n) {
        int nextInt;
        do {
            nextInt = nextInt(n);
        } while (nextInt == 0);
        return nextInt;
    }

    /**
     * Returns a value from n up to but not including n2, so n2 must exceed n; nextRange(-1, 1)
     * gives -1 or 0.
     */
    public static int nextRange(final int n, final int n2) {
        return n + MathUtil.random.nextInt(n2 - n);
    }

    public static int nextInt(final int n) {
        return MathUtil.random.nextInt() % n;
    }

    public static boolean hasHighBits(final int n) {
        return n >> 24 != 0;
    }

    public static boolean inRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return n >= n3 && n < n3 + n5 && n2 >= n4 && n2 < n4 + n6;
    }

    /**
     * Edges count, so rectangles that only touch overlap: (0, 0, 10, 10) and (10, 0, 5, 5) return
     * true.
     */
    public static boolean rectsOverlap(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        return n + n3 >= n5 && n <= n5 + n7 && n2 + n4 >= n6 && n2 <= n6 + n8;
    }

    public static int sqrt(final int n) {
        // Inputs below 1, negatives included, return 0 and 1 returns 1; for n of at least 2 the
        // estimate never reaches 0, so the division below stays defined.
        if (n <= 1) {
            return (n < 1) ? 0 : 1;
        }
        // Newton iteration until the estimate settles
        int i = (n + 1) / 2;
        int j;
        do {
            j = i;
            i = i / 2 + n / (2 * i);
        } while (Math.abs(j - i) > 1);
        return i;
    }

    /**
     * Each level cuts at the first separator and recurses on the rest with n + 1. The last level
     * allocates n + 1 slots, and every level fills slot n on return. Callers pass 0: split("a,b,",
     * ",", 0) yields a, b and a trailing empty string.
     */
    public static String[] split(final String s, final String s2, final int n) {
        final int index = s.indexOf(s2);
        String[] array;
        int length;
        if (index >= 0) {
            array = split(s.substring(index + s2.length()), s2, n + 1);
            length = index;
        }
        else {
            array = new String[n + 1];
            length = s.length();
        }
        array[n] = s.substring(0, length);
        return array;
    }

    public static final int readUnsignedShort(final int n, final byte[] array) {
        return (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
    }

    public static void saveInt(final String s, final int n) {
        Storage.saveInt(s, n);
    }

    public static void saveString(final String s, final String s2) {
        Storage.saveString(s, s2);
    }

    public static String loadString(final String s) {
        return Storage.loadString(s);
    }
}
